package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class that encapsulates a configuration parameter present in the local
 * configuration file. The parameter itself has three string objects associated
 * with it.
 * <p>
 * 
 */
public class ConfigParam
{
    // Placeholder associated with the parameter
    private DefaultPlaceholder placeholder;
    // Overwrite placeholder associated with the parameter
    private OverwritePlaceholder overwritePlaceholder;
    // Parameter name
    private String name;
    // Parameter default value
    private String value;
    // Parameter overwrite state
    private String overwrite;

    /**
     * Creates a new configuration parameter with its three string objects.
     * <p>
     * 
     * @param name The configuration name associated with the parameter
     * @param value The configuration value associated with the parameter
     * @param overwrite The flag that tells if the parameter value can be
     *            re-set
     */
    public ConfigParam(String name, String value, String overwrite)
    {
        this.name = name;
        this.value = value;
        // The raw strings are kept unchanged. The placeholders parsed below are extra metadata
        // about them.
        this.overwrite = overwrite;

        // Parse the value and overwrite for potential placeholders
        parseValue();
        // The two fields are parsed independently. A parameter can have a value placeholder, an
        // overwrite placeholder, both or neither.
        parseOverwrite();
    }

    /**
     * Parses the value field for potential placeholders.
     * <p>
     * If a valid placeholder is found then a new {@link DefaultPlaceholder} is
     * created.
     * <p>
     * The field can have the following format:
     * <p>
     * - [place_holder_name|place_holder_index|place_holder_type|
     * place_holder_default_value|place_holder_hint]
     * <p>
     * Fields that do not respect this format will be discarded.
     */
    private void parseValue()
    {
        // For example, "[port|2|integer|5060|Port]" gives a name, position 2, INTEGER type,
        // default 5060 and a hint. Only 3 to 5 parts are accepted.
        String[] holderArgs;

        // Check if not empty param
        if (TextUtils.isEmpty(value))
        {
            // Param is empty
            return;
        }

        // Split the string representing the placeholder by the | symbol
        holderArgs = splitPlaceholder(value);

        // If the string has less than three or more than five arguments then
        // it is not a valid placeholder
        if (holderArgs.length <= 2 || holderArgs.length >= 6)
        {
            // String.split drops trailing empty parts. "[a|1|string||]" therefore yields 3 parts,
            // and the default and hint become null.
            return;
        }

        // Extract the placeholders information
        String pName;
        int pPosition;
        ConfigParamPlaceholder.PlaceholderType pType;
        String pDefaultValue;
        String pHint;

        // Retrieve the name of the placeholder
        pName = holderArgs[0];

        // Retrieve the position of the placeholder
        try
        {
            // The position is parsed without trimming, so " 2" fails and the placeholder is
            // dropped.
            pPosition = Integer.parseInt(holderArgs[1]);
        }
        catch (Exception ex)
        {
            // If the position is not a integer then the placeholder
            // is not parsed
            ReportManagerAPI.error("ConfigParam", "Failed parsing the configuration file: " + ex.getLocalizedMessage());
            return;
        }

        // Retrieve the placeholder type
        pType = ConfigParamPlaceholder.PlaceholderType.fromString(holderArgs[2]);

        // If no type was found then the placeholder is an error
        if (pType == null)
        {
            ReportManagerAPI.error("ConfigParam", "Failed parsing the configuration file (Invalid placeholder type): " + holderArgs[2]);
            return;
        }

        // Check if a placeholder default value is present
        if (holderArgs.length > 3)
        {
            // Retrieve the default value
            pDefaultValue = holderArgs[3];
        }
        else
        {
            // If no default value was given then it is an
            // empty object
            pDefaultValue = null;
        }

        // Check if a placeholder hint is present
        if (holderArgs.length > 4)
        {
            // Retrieve the hint
            pHint = holderArgs[4];
        }
        else
        {
            // If no hint was given then it is an
            // empty object
            pHint = null;
        }

        // The constructor takes the hint before the default value, which is the reverse of their
        // order in the template text.
        placeholder = new DefaultPlaceholder(pName, pPosition, pType, pHint, pDefaultValue);
    }

    /**
     * Parses the overwrite field for potential placeholders.
     * <p>
     * If a valid placeholder is found then a new {@link OverwritePlaceholder}
     * is created.
     * <p>
     * The field can have the following format:
     * - [place_holder_name|place_holder_index|place_holder_type|
     * place_holder_overwrite|place_holder_hint]
     * <p>
     * Fields that do not respect this format will be discarded as this
     * placeholder is not valid.
     */
    private void parseOverwrite()
    {
        String[] holderArgs;

        // Check if not empty param
        if (TextUtils.isEmpty(overwrite))
        {
            // Param is empty
            return;
        }

        // Split the string representing the placeholder by the | symbol
        holderArgs = splitPlaceholder(overwrite);

        // If the string has less than three or more than five arguments then
        // it is not a valid placeholder
        if (holderArgs.length <= 2 || holderArgs.length >= 6)
        {
            return;
        }

        // Extract the placeholders information
        String pName;
        int pPosition;
        ConfigParamPlaceholder.PlaceholderType pType;
        // Only "true" (any case) or "1" turn the flag on. Any other text, or a missing fourth
        // part, gives false.
        boolean pOverwrite;
        String pHint;

        // Retrieve the name of the placeholder
        pName = holderArgs[0];

        // Retrieve the position of the placeholder
        try
        {
            // The rules are the same as in parseValue: the text must be a plain integer, otherwise
            // no overwrite placeholder is created.
            pPosition = Integer.parseInt(holderArgs[1]);
        }
        catch (Exception ex)
        {
            // If the position is not a integer then the placeholder
            // is not parsed
            ReportManagerAPI.error("ConfigParam", "Failed parsing the configuration file: " + ex.getLocalizedMessage());
            return;
        }

        // Retrieve the placeholder type
        pType = ConfigParamPlaceholder.PlaceholderType.fromString(holderArgs[2]);

        // If no type was found then the placeholder is an error
        if (pType == null)
        {
            // If the type is not found or is not one of the above then
            // the placeholder is not parsed
            ReportManagerAPI.error("ConfigParam", "Failed parsing the configuration file (Invalid placeholder type): " + holderArgs[2]);
            return;
        }

        // Check if a placeholder overwrite value is present
        if (holderArgs.length > 3)
        {
            // Retrieve the overwrite flag
            pOverwrite = "true".equalsIgnoreCase(holderArgs[3]) || "1".equals(holderArgs[3]);
        }
        else
        {
            // If no overwrite value was given then it is false
            pOverwrite = false;
        }

        // Check if a placeholder hint is present
        if (holderArgs.length > 4)
        {
            // Retrieve the hint
            pHint = holderArgs[4];
        }
        else
        {
            // If no hint was given then it is an
            // empty object
            pHint = null;
        }

        // Create a new placeholder with the parsed information
        overwritePlaceholder = new OverwritePlaceholder(pName, pPosition, pType, pHint, pOverwrite);
    }

    /**
     * This method splits the information contained in the given placeholder by
     * the | character.
     * <p>
     * 
     * @param item The string with the placeholder information
     * @return The placeholder information contained by the |
     */
    private String[] splitPlaceholder(String item)
    {
        // Regex pattern for the placeholder
        Pattern pattern = Pattern.compile("\\[(.*)\\]");
        // The match is greedy, so "[a][b]" captures "a][b". Text around the brackets is allowed
        // and ignored.
        Matcher matcher = pattern.matcher(item);

        // Find the [..] regex in the value
        if (matcher.find())
        {
            // Retrieve the complete match index
            String info = item.substring(matcher.start(1), matcher.end(1));

            // "[]" captures an empty string, and no brackets means no match. Both give an empty
            // array, which the callers reject as fewer than three parts.
            if (!TextUtils.isEmpty(info))
            {
                // If there is information in the match then
                // split the match in every | occurrence
                return info.split("\\|");
            }
        }

        // If no match was found then return a empty array
        // meaning that no information exists
        return new String[] {};
    }

    /**
     * This method resolves a parameter value against a template, extracting only
     * the custom part of the parameter that corresponds to the template
     * placeholder
     * <p>
     * 
     * @param toCompare Parameter to compare
     */
    public String resolveValue(ConfigParam toCompare)
    {
        // toCompare is the template and this parameter holds the concrete value. The template's
        // text around its brackets is stripped from this value.
        String value = toCompare.getValue();

        // Create a pattern for the regex
        Pattern pattern = Pattern.compile("\\[(.*)\\]");
        Matcher matcher = pattern.matcher(value);

        // Search for the pattern
        if (!matcher.find())
        {
            // No placeholder found
            return "";
        }

        // start and end are the positions just inside the brackets. extraGap steps over the '['
        // and ']' themselves.
        int start = matcher.start(1);
        int end = matcher.end(1);

        // For template "sip:[user|0|string]@host", start is 5 and end is 18. That gives before
        // "sip:" and after "@host", so "sip:alice@host" resolves to "alice".
        final int extraGap = 1;

        // Beforehand piece of string
        String before = "";

        // If the index of the match is the
        // beginning of the string then there
        // is no before string
        if (start - extraGap > 0)
        {
            // Capture the substring starting in 0 and ending just before the
            // regex match first character
            before = value.substring(0, start - extraGap);
        }

        // Afterwards piece of string
        String after = "";

        // If the index of the match is the
        // ending of the string then there
        // is no after string
        if (end + extraGap < value.length())
        {
            // Capture the substring starting just after the regex match last
            // character until the end of the string
            after = value.substring(end + extraGap, value.length());
        }

        // Remove the before and afterwards string chunks from the value
        value = this.getValue().replace(before, "").replace(after, "");

        // replace removes every occurrence of before and after anywhere in the value, not only at
        // its ends.
        return value;
    }

    /**
     * Gets the parameter name
     * 
     * @return The parameter name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the parameter value
     * 
     * @return The parameter value
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Gets the overwrite value of the parameter
     * 
     * @return The parameter overwrite value
     */
    public String getOverwrite()
    {
        return overwrite;
    }

    /**
     * Checks if the current parameter has an associated placeholder
     * 
     * @return True if exists a placeholder; false otherwise
     */
    public boolean hasPlaceholder()
    {
        return placeholder != null;
    }

    /**
     * Returns the placeholder attached to this parameter value, or null if no
     * placeholder is present
     * 
     * @return The placeholder in the parameter value or <code>null</code> if no
     *         placeholder is present
     */
    public DefaultPlaceholder getPlaceholder()
    {
        return placeholder;
    }

    /**
     * Checks if the current parameter overwrite has an associated placeholder
     * 
     * @return True if exists a placeholder; false otherwise
     */
    public boolean hasOverwritePlaceholder()
    {
        return overwritePlaceholder != null;
    }

    /**
     * Returns the placeholder attached to this parameter overwrite, or null if
     * no placeholder is present
     * 
     * @return The placeholder in the parameter overwrite or <code>null</code> if
     *         no placeholder is present
     */
    public OverwritePlaceholder getOverwritePlaceholder()
    {
        return overwritePlaceholder;
    }

    @Override
    public String toString()
    {
        return "ConfigParam [mName=" + name + ", mValue=" + value + ", mOverwrite=" + overwrite + "]";
    }
}
