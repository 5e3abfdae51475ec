/*
 * Binds settings for a tree of app modules on a background thread. For each enabled module it
 * loads the named class by reflection and calls its bindSettings method, then walks the module's
 * dependencies the same way. A set of class names seen so far means each class is tried at most
 * once per task, even when several modules share dependencies.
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

public class SettingsBinderAsyncTask extends AsyncTask<Void, Void, Void>
{
	private List<AppModule> modules;

	/**
	 * Class names are added before the class is loaded, so a class that fails to load or bind is
	 * not retried for another module.
	 */
	private Set<String> boundClassNames = new HashSet<String>();

	public SettingsBinderAsyncTask(List<AppModule> modules)
	{
		this.modules = modules;
	}

	@Override
	protected Void doInBackground(Void... parameters)
	{
		if (modules == null)
		{
			ReportManagerAPI.warn("SettingsBinderAsyncTask",
					"null modules, impossible to bind settings");
		}
		else
		{
			bindModules(modules);
		}
		return null;
	}

	private void bindModules(List<AppModule> modules)
	{
		if (modules == null)
			return;

		for (AppModule module : modules)
		{
			// A disabled module is skipped together with all of its dependencies.
			if (!module.isEnabled())
				continue;
			if (!TextUtils.isEmpty(module.getClassName())
					&& !boundClassNames.contains(module.getClassName()))
				try
				{
					boundClassNames.add(module.getClassName());
					Class<?> moduleClass = Class.forName(module.getClassName());
					// Fragment modules are not bound here
					if (!BaseFragment.class.isAssignableFrom(moduleClass))
					{
						Method m = moduleClass.getMethod("bindSettings");

						if (m != null)
						{
							ReportManagerAPI.debug("SettingsBinderAsyncTask",
									"Binding settings. Module=" + module.getName()
											+ "; Class name="
											+ moduleClass.getName());
							// A null target means bindSettings must be static; otherwise the call
							// throws, and the general catch below logs the error.
							m.invoke(null);
						}
					}
				}
				catch (NoSuchMethodException nsme)
				{
					// no need to print a stack trace: this module has no
					// bindSettings method
				}
				catch (Exception e)
				{
					ReportManagerAPI.error("SettingsBinderAsyncTask",
							"Failed binding settings: " + e);
					e.printStackTrace();
				}
			// Dependencies are walked even when this module's class was empty, already bound or
			// failed. A null dependency list ends that branch at the null check at the top.
			bindModules(module.getDependencies());
		}
	}
}
