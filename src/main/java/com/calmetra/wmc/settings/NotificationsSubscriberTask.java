/*
 * Runs on a background thread and calls a static subscribeNotifications method on each enabled
 * module's class, walking module dependencies recursively. Class names already tried are kept in
 * mSubscribedClassNames, so each is loaded and invoked at most once per task even when several
 * modules share a dependency. Classes that extend BaseFragment are skipped, and classes lacking
 * the method are passed over silently. Loading or invoking failures are logged and do not stop the
 * walk.
 */
package com.calmetra.wmc.settings;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import obfuscated.AppModule;

/**
 * Global notifications subscribing class.
 *
 */
public class NotificationsSubscriberTask extends AsyncTask<Void, Void, Void> {

    /**
     * Modules list
     */
    private List<AppModule> mModulesList;

    /**
     * Set of already subscribed notifications
     */
    private Set<String> mSubscribedClassNames = new HashSet<>();

    /**
     * Constructor
     *
     * @param modules   List of modules for initializing the user interface
     */
    public NotificationsSubscriberTask(final List<AppModule> modules) {
        mModulesList = modules;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // A null list is only logged and nothing is subscribed.
        if (mModulesList == null) {
            ReportManagerAPI.warn("NotificationsSubscriberAsyncTask",
                    "null modules, impossible to bind settings");
        } else {
            subscribeModules(mModulesList);
        }
        return null;
    }

    /**
     * Perform the subscription of the notifications of the module and their dependencies.
     *
     * @param modules List of modules
     */
    private void subscribeModules(final List<AppModule> modules) {
        if (modules != null) {
            for (AppModule appModule : modules) {
                // A disabled module is skipped together with all of its dependencies.
                if (appModule.isEnabled()) {
                    if (!TextUtils.isEmpty(appModule.getClassName())) {
                        if (!mSubscribedClassNames.contains(appModule.getClassName())) {
                            try {
                                // Recorded before loading so a class that fails to load or invoke
                                // is not retried within this task.
                                mSubscribedClassNames.add(appModule.getClassName());
                                Class<?> parent = BaseFragment.class;
                                Class<?> child = Class.forName(appModule.getClassName());
                                // Only classes that are not BaseFragment subclasses are
                                // subscribed.
                                if (!parent.isAssignableFrom(child)) {
                                    // getMethod finds only public methods, inherited ones
                                    // included, and throws NoSuchMethodException when there is
                                    // none, which is ignored below.
                                    Method mSubscribeMethod = child.getMethod("subscribeNotifications");
                                    if (mSubscribeMethod != null) {
                                        ReportManagerAPI.debug("NotificationsSubscriberAsyncTask",
                                                "Subscribing notifications. Module=" + appModule.getName()
                                                        + "; Class name="
                                                        + child.getName());
                                        // Invoked with a null receiver, so the method has to be
                                        // static; an instance method throws here and the exception
                                        // is logged.
                                        mSubscribeMethod.invoke(null);
                                    }
                                }
                            } catch (NoSuchMethodException ignored) {

                            } catch (Exception e) {
                                ReportManagerAPI.error("NotificationsSubscriberAsyncTask",
                                        "Failed subscribing notifications: " + e);
                                e.printStackTrace();
                            }
                        }
                    }

                    /*
                     * If module has dependencies, subscribe as well dependency notifications
                     */
                    subscribeModules(appModule.getDependencies());
                }
            }
        }
    }
}
