package obfuscated;

import android.text.TextUtils;
import android.util.Xml;

import com.dortatra.wcl.ReportManagerAPI;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;

import org.xmlpull.v1.XmlSerializer;

/**
 * Turns a parsed ConfigTemplate back into wap-provisioningdoc XML. Placeholders are replaced with
 * values from a PlaceholderResolver.
 */
public abstract class TemplateConfigBuilder
{
    private static final String TAG = "ConfigBuilder";

    /**
     * This method is responsible for creating a new template configuration
     * file. In order to do so it uses the given configuration template and a
     * placeholder resolver that will supply the custom values for the template
     * placeholders.
     * <p>
     * 
     * @param configTemplate The configuration template
     * @param placeholderResolver An implementation of the placeholder resolver
     *            that will be used get the placeholder values
     * @return The string that represents the XML with the generated
     *         configuration or <code>null</code> if a problem occurs while the
     *         XML is being created.
     */
    public static String buildConfig(ConfigTemplate configTemplate, PlaceholderResolver placeholderResolver)
    {
        ReportManagerAPI.debug(TAG, "Building local template config");

        String config = null;

        // Build the configuration XML
        try
        {
            // Everything from here to the end of the document is inside one try block. Any
            // exception, including a runtime one thrown by the resolver, makes the method return
            // null rather than partial XML.
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            // This is the standard XmlPull feature for pretty-printed output. It only changes
            // whitespace, not content.
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startDocument("UTF-8", null);

            // Create the document tag
            serializer.startTag(TemplateConfigConstants.XML_NAMESPACE, "wap-provisioningdoc");

            // Retrieve the configuration version
            String version = configTemplate.getVersion();
            serializer.attribute(TemplateConfigConstants.XML_NAMESPACE, "version", version);

            // Get the mapping of placeholder ids
            Collection<Integer> ids = new ArrayList<Integer>(collectIntegerIds(configTemplate.getCharacteristics()));
            // The resolver is given a rank in this sorted list, not the raw position. Template
            // positions {3, 7, 12} reach the resolver as 0, 1 and 2. Duplicates were already
            // merged by the HashSet, so parameters that share a position get the same index.
            Collections.sort((List<Integer>) ids);

            List<ConfigCharacteristic> configCharacteristic = configTemplate.getCharacteristics();

            for (ConfigCharacteristic characteristic : configCharacteristic)
            {
                // The same sorted id list is passed down the whole tree, so ranks are global
                // across all characteristics.
                writeCharacteristic(serializer, characteristic, placeholderResolver, (List<Integer>) ids);
            }

            // Close the document tag
            serializer.endTag(TemplateConfigConstants.XML_NAMESPACE, "wap-provisioningdoc");

            serializer.endDocument();

            // This is only reached after endDocument has flushed the serializer, so the writer
            // holds the complete document.
            config = writer.toString();
        }
        catch (Exception ex)
        {
            // Log the error if a exception
            ReportManagerAPI.error(TAG, "Failed trying to save the config file: " + ex.getLocalizedMessage());
        }

        return config;

    }

    /**
     * Collects recursively all placeholder ids from the characteristics.
     * 
     * @param characteristics Characteristics collection to parse
     * @return Collection of placeholder ids
     */
    private static Collection<Integer> collectIntegerIds(List<ConfigCharacteristic> characteristics)
    {
        // A set is used so that one position used by several parameters is counted once. Only
        // value placeholders are collected here; overwrite placeholder positions are not added.
        Collection<Integer> ids = new HashSet<Integer>();
        for (ConfigCharacteristic characteristic : characteristics)
        {
            for (ConfigParam param : characteristic.getParams())
            {
                if (param.hasPlaceholder())
                {
                    ids.add(param.getPlaceholder().getPosition());
                }
            }

            if (characteristic.hasChildren())
            {
                // This recurses depth-first, so positions from nested characteristics are included
                // at any depth.
                ids.addAll(collectIntegerIds(characteristic.getChildren()));
            }
        }
        return ids;
    }

    /**
     * This method is responsible for creating the a XML tag for the
     * characteristic object. It will also create the XML tag for all the
     * parameters that are part of the characteristic.
     * <p>
     * This method will also recursively process the child characteristics
     * contained in the root characteristic.
     * <p>
     * 
     * @param serializer The XML serializer used to create the XML file
     * @param characteristic The current characteristic being processed
     * @param placeholderResolver An implementation of the placeholder resolver
     *            that provides the values of the placeholders
     * @throws IOException If a problem occurs while writing the characteristic
     *             xml
     */
    private static void writeCharacteristic(XmlSerializer serializer, ConfigCharacteristic characteristic,
        PlaceholderResolver placeholderResolver, List<Integer> ids) throws IOException
    {
        // Create the characteristic tag
        serializer.startTag(TemplateConfigConstants.XML_NAMESPACE, "characteristic");
        serializer.attribute(TemplateConfigConstants.XML_NAMESPACE, "type", characteristic.getType());

        // Create the parameters tag for the known parameters
        List<ConfigParam> params = characteristic.getParams();
        for (ConfigParam param : params)
        {
            // Start the param tag
            serializer.startTag(TemplateConfigConstants.XML_NAMESPACE, "parm");
            serializer.attribute(TemplateConfigConstants.XML_NAMESPACE, "name", param.getName());

            // With a null resolver, placeholder parameters are written with their raw template
            // value, brackets included.
            if (param.hasPlaceholder() && placeholderResolver != null)
            {
                // If the parameter contains a placeholder then the placeholder
                // custom value is going to be used
                final String customValueIndex = placeholderResolver.resolveValue(
                    ids.indexOf(param.getPlaceholder().getPosition()));

                // Replace the placeholder [] with the custom value
                final String valueWithCustomValue = applyPattern(param.getValue(), customValueIndex);

                // Set the attribute of the parameter tag
                serializer.attribute(TemplateConfigConstants.XML_NAMESPACE, "value", valueWithCustomValue);
            }
            else
            {
                // If no placeholder is used then the default value is used
                serializer.attribute(TemplateConfigConstants.XML_NAMESPACE, "value", param.getValue());
            }

            // The overwrite position is looked up in the list built from value placeholders. A
            // position that no value placeholder uses yields an index of -1. The resolver's true
            // or false is written as "1" or "0".
            if (param.hasOverwritePlaceholder() && placeholderResolver != null)
            {
                // If the parameter contains a placeholder then the placeholder
                // custom value is going to be used
                final String customValueIndex = placeholderResolver.resolveOverwrite(
                    ids.indexOf(param.getOverwritePlaceholder().getPosition()))
                    ? "1"
                    : "0";

                // Replace the placeholder [] with the custom value
                final String valueWithCustomValue = applyPattern(param.getOverwrite(), customValueIndex);

                // Set the attribute of the parameter tag
                serializer.attribute(TemplateConfigConstants.XML_NAMESPACE, "overwrite", valueWithCustomValue);
            }
            else if (!TextUtils.isEmpty(param.getOverwrite()))
            {
                // If no placeholder is used in overwrite parameter then the default value
                // is used
                serializer.attribute(TemplateConfigConstants.XML_NAMESPACE, "overwrite", param.getOverwrite());
            }

            // Parameters are written before child characteristics. This keeps the order the parser
            // expects when it rebuilds the tree.
            serializer.endTag(TemplateConfigConstants.XML_NAMESPACE, "parm");
        }

        // Start the iterating the characteristics children
        List<ConfigCharacteristic> childs = characteristic.getChildren();
        for (ConfigCharacteristic child : childs)
        {
            // For each child process it accordingly
            writeCharacteristic(serializer, child, placeholderResolver, ids);
        }

        // End the characteristic tag
        serializer.endTag(TemplateConfigConstants.XML_NAMESPACE, "characteristic");
    }

    /**
     * This method is responsible for applying the pattern of the already
     * existing default value of the parameter. The the replacement occurs it
     * means that the custom value given by the user will be applied instead of
     * the default one.
     * <p>
     * 
     * @param value Original value of the parameter
     * @param replacement The new value that will be applied over the pattern
     * @return The replaced value
     */
    private static String applyPattern(String value, String replacement)
    {
        // Value to store the final value
        String finalValue = null;

        // Search for a pattern in the parameter value
        finalValue = value.replaceFirst("\\[(.*)\\]", Matcher.quoteReplacement(replacement));

        // The greedy pattern replaces everything from the first '[' to the last ']'. For example,
        // "sip:[user|0|string]@host" with "alice" gives "sip:alice@host". The replacement is
        // quoted, so '$' and '\' in it are kept literally.
        return finalValue;
    }

    /**
     * The template placeholder resolver provides the interface for resolving the
     * template placeholders. The template resolver provides the values of the
     * placeholders according to their position. It provides two different type
     * of resolvers, one for parameter values and another for parameter
     * overwrites
     * <p>
     * 
     */
    public interface PlaceholderResolver
    {
        /**
         * This method is responsible for getting the custom parameter value
         * at a given position.
         * <p>
         * 
         * @param position The placeholder position
         * @return The custom value of the parameter at the given position
         */
        public String resolveValue(int position);

        /**
         * This method is responsible for checking the option of a parameter
         * overwrite.
         * <p>
         * 
         * @param position The overwrite placeholder position
         * @return The overwriting state of the parameter at the given position
         */
        public boolean resolveOverwrite(int position);
    }
}
