package obfuscated;

/**
 * Configuration template placeholder with overwrite support.
 * <p>
 * 
 */
public class OverwritePlaceholder extends ConfigParamPlaceholder
{
    // The placeholder overwrite flag
    private boolean overwrite;

    /**
     * Initializes the generic holder of a configuration placeholder
     */
    public OverwritePlaceholder(String name, int position, PlaceholderType type, String hint, boolean overwrite)
    {
        super(name, position, type, hint);
        // The flag comes from the fourth field of the overwrite placeholder text.
        this.overwrite = overwrite;
    }

    /**
     * Retrieves the placeholder overwrite flag
     */
    public boolean isOverwrite()
    {
        return overwrite;
    }

    @Override
    public String toString()
    {
        return "ConfigParamOverwritePlaceholder [name=" + name + ", position=" + position + ", type=" + type + ", hint=" + hint +
            ", mOverwrite=" + overwrite + "]";
    }
}
