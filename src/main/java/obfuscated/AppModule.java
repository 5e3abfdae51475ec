package obfuscated;

import android.content.Context;

import com.calmetra.wmc.WmcApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One module of the application, as declared in the modules configuration file
 * (see {@link AppModuleManager}): its name, the class that implements it, the layout of its tab,
 * its arguments and the modules it depends on.
 */
public class AppModule
{
    private final String name;
    private final String className;
    private final String layoutName;
    private final boolean enabled;
    private final boolean defaultActive;
    private final Map<String, String> arguments = new HashMap<String, String>();
    private final List<AppModule> dependencies = new ArrayList<AppModule>();

    public AppModule(String name, String className, String layoutName, boolean enabled, boolean defaultActive)
    {
        this.name = name;
        this.className = className;
        this.layoutName = layoutName;
        this.enabled = enabled;
        this.defaultActive = defaultActive;
    }

    public String getName()
    {
        return name;
    }

    public String getClassName()
    {
        return className;
    }

    /**
     * @return the resource id of the tab layout of this module, or 0 when the module has no tab
     */
    public int getLayout()
    {
        if (layoutName == null || layoutName.length() == 0)
        {
            return 0;
        }
        Context context = WmcApplication.getContext();
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isDefaultActive()
    {
        return defaultActive;
    }

    public List<AppModule> getDependencies()
    {
        return dependencies;
    }

    Map<String, String> getArguments()
    {
        return arguments;
    }
}
