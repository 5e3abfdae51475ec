package obfuscated;

import java.util.LinkedList;
import java.util.List;

/**
 * Class that encapsulates the configuration template parsed from the local
 * configuration file.
 * <p>
 * 
 */
public class ConfigTemplate
{
    // Configuration template version
    private String version;
    // List containing the characteristics contained in the template
    private List<ConfigCharacteristic> characteristics;

    /**
     * Creates a new configuration template
     */
    public ConfigTemplate()
    {
        // Starts with an empty list, so addCharacteristic works without calling setCharacteristics
        // first.
        setCharacteristics(new LinkedList<ConfigCharacteristic>());
    }

    /**
     * Gets the configuration template version
     * 
     * @return The template version
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Sets the configuration template version
     * 
     * @param version The configuration template version
     */
    public void setVersion(String version)
    {
        this.version = version;
    }

    /**
     * Returns the characteristics contained in the template.
     * <p>
     * 
     * @return A {@link List} of {@link ConfigCharacteristic} objects contained
     *         in the configuration template
     */
    public List<ConfigCharacteristic> getCharacteristics()
    {
        return characteristics;
    }

    /**
     * Modifies the characteristics contained in this configuration template.
     * <p>
     * 
     * @param characteristics A {@link List} of {@link ConfigCharacteristic}
     *            objects that are going to replace the existing characteristics
     *            in the configuration template.
     */
    public void setCharacteristics(List<ConfigCharacteristic> characteristics)
    {
        // The given list is kept, not copied, and later addCharacteristic calls append to it.
        this.characteristics = characteristics;
    }

    /**
     * Adds a characteristic to the current list of characteristics.
     * <p>
     * 
     * @param characteristic The {@link ConfigCharacteristic} added to the
     *            current characteristics
     */
    public void addCharacteristic(ConfigCharacteristic characteristic)
    {
        // Characteristics are kept in the order added, which for the parser is document order of
        // the top-level elements.
        characteristics.add(characteristic);
    }
}
