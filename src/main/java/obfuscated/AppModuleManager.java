package obfuscated;

import android.util.Xml;

import com.calmetra.wmc.WmcApplication;
import com.dortatra.wcl.ReportManagerAPI;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the module configuration of the application, read from the asset "modules.xml": the
 * modules (tabs and the managers they depend on), their arguments and the themes offered.
 * <p>
 * Format: a root element holding &lt;theme name=""/&gt; and &lt;module name="" class="" layout=""
 * enabled="" default=""&gt; elements; a module holds &lt;argument name="" value=""/&gt; elements and
 * the modules it depends on.
 */
public class AppModuleManager
{
    private static final String TAG = "AppModuleManager";

    private static final String MODULES_ASSET = "modules.xml";

    /** Separator of the items of a list argument */
    private static final String LIST_SEPARATOR = "\\|";

    private static AppModuleManager instance;

    private volatile List<AppModule> modules = new ArrayList<AppModule>();

    private volatile List<String> themes = new ArrayList<String>();

    private volatile boolean loaded;

    private AppModuleManager()
    {
    }

    public static synchronized AppModuleManager getInstance()
    {
        if (instance == null)
        {
            instance = new AppModuleManager();
        }
        return instance;
    }

    /**
     * Reads the modules configuration from the assets.
     */
    public synchronized void initModules()
    {
        List<AppModule> modules = new ArrayList<AppModule>();
        List<String> themes = new ArrayList<String>();
        InputStream stream = null;
        try
        {
            stream = WmcApplication.getContext().getAssets().open(MODULES_ASSET);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            List<AppModule> parents = new ArrayList<AppModule>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();
                    if ("theme".equals(tag))
                    {
                        themes.add(parser.getAttributeValue(null, "name"));
                    }
                    else if ("module".equals(tag))
                    {
                        String enabled = parser.getAttributeValue(null, "enabled");
                        AppModule module = new AppModule(parser.getAttributeValue(null, "name"),
                                parser.getAttributeValue(null, "class"),
                                parser.getAttributeValue(null, "layout"),
                                enabled == null || Boolean.parseBoolean(enabled),
                                Boolean.parseBoolean(parser.getAttributeValue(null, "default")));
                        if (parents.isEmpty())
                        {
                            modules.add(module);
                        }
                        else
                        {
                            parents.get(parents.size() - 1).getDependencies().add(module);
                        }
                        parents.add(module);
                    }
                    else if ("argument".equals(tag) && !parents.isEmpty())
                    {
                        parents.get(parents.size() - 1).getArguments().put(
                                parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                    }
                }
                else if (event == XmlPullParser.END_TAG && "module".equals(parser.getName()))
                {
                    parents.remove(parents.size() - 1);
                }
            }
        }
        catch (Exception e)
        {
            ReportManagerAPI.error(TAG, "Failed reading the modules configuration: " + e);
        }
        finally
        {
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
        // the lists are swapped whole, so readers never see a half read configuration
        this.modules = modules;
        this.themes = themes;
        loaded = true;
    }

    private void ensureLoaded()
    {
        if (!loaded)
        {
            synchronized (this)
            {
                if (!loaded)
                {
                    initModules();
                }
            }
        }
    }

    /**
     * @return the top level modules, in the order of the configuration
     */
    public List<AppModule> getModules()
    {
        ensureLoaded();
        return modules;
    }

    /**
     * @return the names of the themes the application offers
     */
    public List<String> getThemes()
    {
        ensureLoaded();
        return themes;
    }

    private AppModule findModule(List<AppModule> list, String name)
    {
        for (AppModule module : list)
        {
            if (module.getName() != null && module.getName().equals(name))
            {
                return module;
            }
            AppModule found = findModule(module.getDependencies(), name);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * @return true if the module is declared and enabled
     */
    public boolean isModuleActive(String moduleName)
    {
        ensureLoaded();
        AppModule module = findModule(modules, moduleName);
        return module != null && module.isEnabled();
    }

    public boolean isModuleEnabled(String moduleName)
    {
        return isModuleActive(moduleName);
    }

    /**
     * @return the value of the argument of the module, or null if the module or argument is not declared
     */
    public String getArgument(String moduleName, String key)
    {
        ensureLoaded();
        AppModule module = findModule(modules, moduleName);
        return module != null ? module.getArguments().get(key) : null;
    }

    public String getString(String moduleName, String key)
    {
        return getArgument(moduleName, key);
    }

    public String getValue(String moduleName, String key)
    {
        return getArgument(moduleName, key);
    }

    public String getModuleSetting(String moduleName, String key)
    {
        return getArgument(moduleName, key);
    }

    public boolean getBooleanArgument(String moduleName, String key)
    {
        return Boolean.parseBoolean(getArgument(moduleName, key));
    }

    public boolean getBoolean(String moduleName, String key)
    {
        return getBooleanArgument(moduleName, key);
    }

    public boolean getBooleanSetting(String moduleName, String key)
    {
        return getBooleanArgument(moduleName, key);
    }

    public boolean isFeatureEnabled(String moduleName, String key)
    {
        return getBooleanArgument(moduleName, key);
    }

    /**
     * @return the integer value of the argument, or 0 when it is not declared or not a number
     */
    public int getIntArgument(String moduleName, String key)
    {
        return (int) getLong(moduleName, key);
    }

    public int getIntValue(String moduleName, String key)
    {
        return getIntArgument(moduleName, key);
    }

    public long getLong(String moduleName, String key)
    {
        String value = getArgument(moduleName, key);
        try
        {
            return value != null ? Long.parseLong(value.trim()) : 0;
        }
        catch (NumberFormatException e)
        {
            ReportManagerAPI.warn(TAG, "Not a number: " + moduleName + "/" + key + "=" + value);
            return 0;
        }
    }

    /**
     * Tells whether a list argument ("A|B|C") holds the given item.
     */
    public boolean argumentContains(String moduleName, String key, String item)
    {
        String value = getArgument(moduleName, key);
        return value != null && Arrays.asList(value.split(LIST_SEPARATOR)).contains(item);
    }

    /**
     * Tells whether an option whose argument lists the chat types it is offered in is enabled
     * for the given chat type.
     */
    public boolean isEnabledForChatType(String moduleName, String key, String chatType)
    {
        return argumentContains(moduleName, key, chatType);
    }
}
