package obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that encapsulates a configuration characteristic present in the local
 * configuration file. The configuration characteristic can represent a the root
 * element configuration characteristic or a sub-characteristic. The class has
 * information about its type and the list of parameters. Additional children
 * characteristics may also be contained in this class
 * <p>
 * 
 */
public class ConfigCharacteristic
{
    // Characteristic parameters
    private List<ConfigParam> params = new ArrayList<ConfigParam>();
    // Characteristic children
    private List<ConfigCharacteristic> children = new ArrayList<ConfigCharacteristic>();
    // Characteristic type
    private String type;

    /**
     * Creates a new characteristic with the given type.
     * <p>
     * 
     * @param type The configuration element type
     */
    public ConfigCharacteristic(String type)
    {
        this.type = type;
    }

    /**
     * Gets the type of this characteristic.
     * <p>
     * 
     * @return The configuration designation of the element that is mapped by
     *         this object.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Get the parameters contained in this characteristic.
     * <p>
     * 
     * @return {@link List} of {@link ConfigParam} objects each representing a
     *         parameter contained in this characteristic
     */
    public List<ConfigParam> getParams()
    {
        return params;
    }

    /**
     * Adds a parameter to the list of existent parameters of the
     * characteristic.
     * <p>
     * 
     * @param param The parameter added to the characteristic.
     */
    public void addParam(ConfigParam param)
    {
        params.add(param);
    }

    /**
     * Checks if the characteristic is a shell for multiple child
     * characteristics.
     * <p>
     * 
     * @return True if the characteristic has a list of children characteristics
     */
    public boolean hasChildren()
    {
        // Reports whether the live children list is non-empty. An empty characteristic used as a
        // container returns false.
        return !children.isEmpty();
    }

    /**
     * Gets the children characteristics of the current characteristic.
     * <p>
     * 
     * @return The children characteristics, empty if there are none
     */
    public List<ConfigCharacteristic> getChildren()
    {
        // The live list is returned, so changes made by the caller change this characteristic.
        return children;
    }

    /**
     * Adds a child characteristic to the current characteristic
     * allowing the creation of a tree of configuration characteristics.
     * <p>
     * 
     * @param child A {@link ConfigCharacteristic} object representing a child
     *            of this characteristic.
     */
    public void addChild(ConfigCharacteristic child)
    {
        children.add(child);
    }

    /**
     * Looks for a parameter with a given name in this characteristic and in all
     * its children. If the specified parameter is not found it returns
     * <code>null</code>.
     * <p>
     * 
     * @param paramName Name of the parameter to find
     * @return The parameter with the given or <code>null</code> if none was
     *         found.
     */
    public ConfigParam findParam(String paramName)
    {
        // The search is depth-first and checks this characteristic's own params before its
        // children. The first match wins when names repeat.
        for (ConfigParam p : params)
        {
            // A parameter with a null name makes this call throw NullPointerException.
            if (p.getName().equals(paramName))
            {
                return p;
            }
        }

        for (ConfigCharacteristic c : children)
        {
            ConfigParam p = c.findParam(paramName);

            if (p != null)
            {
                return p;
            }
        }

        return null;
    }

    @Override
    public String toString()
    {
        return "ConfigCharacteristic [mType=" + type + "]";
    }
}
