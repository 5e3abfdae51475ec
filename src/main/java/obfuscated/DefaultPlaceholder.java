package obfuscated;

/**
 * Configuration template placeholder with default support.
 * <p>
 * 
 */
public class DefaultPlaceholder extends ConfigParamPlaceholder
{
    // Placeholder default value
    private String defaultValue;

    /**
     * Initializes the generic holder of a configuration placeholder with a
     * default value
     */
    public DefaultPlaceholder(String name, int position, PlaceholderType type, String hint, String defaultValue)
    {
        super(name, position, type, hint);
        // This may be null when the template gives no fourth field, or when that field was empty
        // and dropped by split.
        this.defaultValue = defaultValue;
    }

    /**
     * Retrieves the placeholder default value
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }

    @Override
    public String toString()
    {
        return "ConfigParamPlaceholder [name=" + name + ", position=" + position + ", type=" + type + ", hint=" + hint +
            ", defaultValue=" + defaultValue + "]";
    }
}
