package obfuscated;

/**
 * Configuration template placeholder holder.
 * <p>
 * 
 */
public abstract class ConfigParamPlaceholder
{
    /**
     * The placeholder types enumerator
     * <p>
     * 
     */
    public enum PlaceholderType
    {
        STRING, // String placeholder
        INTEGER, // Integer placeholder
        BOOLEAN, // Boolean placeholder
        CHECKBOX; // Checkbox placeholder

        /**
         * Retrieves the placeholder enumerator that corresponds to the provided
         * string.
         * <p>
         * 
         * @param value the string of the placeholder
         * @return the placeholder enumerator
         */
        public static PlaceholderType fromString(String value)
        {
            // Matching ignores case, and a null input matches nothing.
            if ("string".equalsIgnoreCase(value))
            {
                return STRING;
            }
            else if ("integer".equalsIgnoreCase(value))
            {
                return INTEGER;
            }
            else if ("bool".equalsIgnoreCase(value) || "boolean".equalsIgnoreCase(value))
            {
                // Both "bool" and "boolean" map to BOOLEAN.
                return BOOLEAN;
            }
            else if ("checkbox".equalsIgnoreCase(value))
            {
                return CHECKBOX;
            }

            // Unknown or null names return null. ConfigParam then rejects the placeholder.
            return null;
        }
    }

    // Placeholder name
    protected String name;
    // Placeholder position
    protected int position;
    // Type of placeholder
    protected PlaceholderType type;
    // Placeholder hint
    protected String hint;

    /**
     * Initializes the generic holder of a configuration placeholder
     */
    public ConfigParamPlaceholder(String name, int position, PlaceholderType type, String hint)
    {
        this.name = name;
        this.position = position;
        this.type = type;
        this.hint = hint;
    }

    /**
     * Retrieves the placeholder name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Retrieves the placeholder position
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Retrieves the placeholder type
     */
    public PlaceholderType getType()
    {
        return type;
    }

    /**
     * Retrieves the placeholder hint
     */
    public String getHint()
    {
        return hint;
    }

    @Override
    public String toString()
    {
        return "ConfigParamPlaceholder [name=" + name + ", position=" + position + ", type=" + type + ", hint=" + hint + "]";
    }
}
