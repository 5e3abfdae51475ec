package com.calmetra.wmc.components;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BackHandler;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;

import obfuscated.AppModule;
import obfuscated.AppModuleManager;

/**
 * Utility class to interact with tabs.
 */
public abstract class TabUtils {

    /**
     * Adds a given tab to the GUI.
     *
     * @param activity Current activity.
     * @param tag      Name of the tab.
     */
    public static void showTab(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // An existing fragment with this tag is reused. Only a newly created one is added to the
        // back stack under the tag.
        BaseFragment container = findFragment(activity, tag);
        if (container == null) {
            container = createFragment(tag);
            ft.addToBackStack(tag);
        }
        // Also reached when no module is registered for the tag or its class cannot be
        // instantiated.
        if (container == null) {
            ReportManagerAPI.error("TabUtils", "onTabChanged. Failed getting or creating the fragment");
            return;
        }
        ft.replace(R.id.tabcontent, container, tag);
        ft.commit();

        // The activity must be a BaseActivity, otherwise the cast throws ClassCastException.
        BaseActivity.class.cast(activity).executePendingTransitions(fragmentManager);
    }

    /**
     * Adds a given {@link Fragment} to the GUI.
     *
     * @param activity Current activity.
     * @param fragment Reference to the fragment.
     * @param tag      Tag id.
     */
    public static void showTabFragment(FragmentActivity activity, Fragment fragment, String tag) {
        // A null fragment is logged and ignored.
        if (fragment == null) {
            ReportManagerAPI.error("TabUtils", "onTabChanged. Failed getting or creating the fragment");
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.tabcontent, fragment, tag);
        ft.commitAllowingStateLoss();

        BaseActivity.class.cast(activity).executePendingTransitions(fragmentManager);
    }

    /**
     * Searches for a {@link BaseFragment} by its tag id.
     *
     * @param activity Current activity.
     * @param tag      Tag id.
     * @return Instance of the fragment, or null if nothing was found.
     */
    private static BaseFragment findFragment(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            // Throws ClassCastException if the tagged fragment is not a BaseFragment.
            return BaseFragment.class.cast(fragment);
        }
        return null;
    }

    /**
     * Creates a fragment for a given id.
     *
     * @param id Fragment id.
     * @return Fragment instance.
     */
    @SuppressWarnings("unchecked")
    private static BaseFragment createFragment(String id) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "TabUtils", "createFragment. tag=" + id);

        try {
            // An empty id throws IllegalArgumentException here, and none of the catches below
            // handle it.
            String className = getFragmentClassName(id);
            if (TextUtils.isEmpty(className)) {
                ReportManagerAPI.warn("TabUtils", "createFragment. tag not found: " + id);
                return null;
            }

            Class fragmentClass = BaseFragment.class;
            Class cls = Class.forName(className);
            // The class must extend BaseFragment and implement BackHandler. Anything else is
            // rejected with a warning.
            if (!fragmentClass.isAssignableFrom(cls) || !BackHandler.class.isAssignableFrom(cls)) {
                ReportManagerAPI.warn("TabUtils", "createFragment. Invalid class. cls=" + cls);
                return null;
            }

            ReportManagerAPI.debug("TabUtils", "createFragment. Creating a new fragment. tag=" + id + "; className=" + className);
            // Needs an accessible no-argument constructor; otherwise the exception is logged and
            // null is returned.
            return BaseFragment.class.cast(cls.asSubclass(fragmentClass).newInstance());
        } catch (ClassNotFoundException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "TabUtils", e.getMessage());
        } catch (IllegalAccessException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "TabUtils", e.getMessage());
        } catch (InstantiationException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "TabUtils", e.getMessage());
        }

        ReportManagerAPI.warn("TabUtils", "createFragment. Failed creating a fragment: tag=" + id);
        return null;
    }

    /**
     * Gets the implementation class name of the given fragment id.
     *
     * @param id Fragment id.
     * @return Implementation class name.
     */
    private static String getFragmentClassName(String id) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("Invalid tag: " + id);
        }
        // The first module whose name equals the id wins. Returns null when none match.
        for (AppModule module : AppModuleManager.getInstance().getModules()) {
            if (id.equals(module.getName())) {
                return module.getClassName();
            }
        }
        return null;
    }
}
