package obfuscated;

import android.content.res.AssetManager;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.CipherUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class is responsible for the parsing of the local configuration template
 * file.
 * <p>
 * 
 */
public abstract class TemplateConfigParser
{
    // Stack containing the parsed characteristics
    private static Stack<ConfigCharacteristic> characteristicStack;
    // Holder the configuration template
    private static ConfigTemplate configHolder;

    /** Tag name for this class logs */
    private static final String TAG = "TemplateConfigParser";

    /**
     * This method is responsible for loading the local configuration provided
     * with the Client and parsing it. The configuration file is stored in the
     * Assets directory. If the configuration file can not be read the method
     * returns <code>null</code>.
     * <p>
     * 
     * @return The configuration template parsed from the local configuration
     *         file
     */
    public static ConfigTemplate loadLocalConfig()
    {
        // Any failure here, including a missing asset, gives null. Callers must handle a null
        // template.
        ReportManagerAPI.debug(TAG, "Parsing the local template config");

        ConfigTemplate config = null;

        try
        {
            // Retrieve the configuration file from assets
            AssetManager assetManager = WmcApplication.getContext().getAssets();
            // The asset is stored encrypted and is only parsed after decryption.
            InputStream inStream = assetManager.open(TemplateConfigConstants.CONFIG_PATH);

            // Decrypt the file and parse the configuration file
            config = parseConfig(CipherUtils.decryptStream(inStream));

            // The stream is only closed here when parsing did not throw.
            inStream.close();
        }
        catch (Exception ex)
        {
            // Log the exception
            ReportManagerAPI.error(TAG, "Failed reading the template config: " + ex.getLocalizedMessage());
        }

        return config;
    }

    /**
     * This method is responsible for parsing the given configuration file. If
     * any problem occurs during the process of parsing <code>null</code> is
     * returned.
     * <p>
     * 
     * @param inputStream An {@link InputStream} containing the configuration
     *            file
     * @return The configuration template parsed from the configuration file
     */
    public static ConfigTemplate parseConfig(InputStream inputStream)
    {
        ReportManagerAPI.debug(TAG, "Parsing the config file");

        // The holder and the stack are static and are reset on every call. Two parses must not run
        // at the same time, or they will write into each other's tree.
        configHolder = new ConfigTemplate();

        // Create a new stack
        characteristicStack = new Stack<ConfigCharacteristic>();

        try
        {
            // Create a new instance of the pull parser
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace awareness on, the null namespace used below matches only attributes
            // that carry no namespace prefix.
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(inputStream, "UTF-8");

            // Events are handled in document order. The stack only stays consistent if every
            // characteristic start tag is matched by an end tag.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
            {
                handleEvent(parser, eventType);
            }

            // The stream is closed only on success. On a parse or read error it is left to the
            // caller.
            inputStream.close();
        }
        catch (XmlPullParserException ex)
        {
            ReportManagerAPI.error(TAG, "Failed parsing the config: " + ex.getLocalizedMessage());

            // Only parser and IO errors are caught here. A runtime exception from handleEvent
            // propagates to the caller.
            return null;
        }
        catch (IOException ex)
        {
            ReportManagerAPI.error(TAG, "Failed reading the config: " + ex.getLocalizedMessage());

            return null;
        }

        // The result of the parse process
        return configHolder;
    }

    /**
     * This method is responsible for handling the retrieved events from the
     * parsed configuration file. The managed events for this parser are all
     * those related with the start and end of the parsed tags of the XML
     * configuration file.
     * <p>
     * 
     * @param xmlParser The underlying {@link XmlPullParser} that parsed the
     *            configuration file
     * @param type The event type
     */
    private static void handleEvent(XmlPullParser xmlParser, int type)
    {
        // Tag names are compared ignoring case, so "Characteristic" and "PARM" are accepted too.
        final String name = xmlParser.getName();

        switch (type)
        {
            case XmlPullParser.START_TAG:
            {
                // Stack.add pushes onto the top, so peek and pop below see this characteristic
                // until its end tag arrives.
                if ("characteristic".equalsIgnoreCase(name))
                {
                    // For a new characteristic
                    // Retrieve the type of the characteristic
                    String characterisitcType = xmlParser.getAttributeValue(TemplateConfigConstants.XML_NAMESPACE, "type");

                    // Create a new characteristic object with the given type
                    ConfigCharacteristic characteristic = new ConfigCharacteristic(characterisitcType);

                    // Add the new characteristic to the stack
                    characteristicStack.add(characteristic);
                }
                else if ("parm".equalsIgnoreCase(name))
                {
                    // Retrieve all the attributes belonging to the parameter
                    String name2 = xmlParser.getAttributeValue(TemplateConfigConstants.XML_NAMESPACE, "name");
                    // Missing attributes come back as null. ConfigParam treats a null or empty
                    // value as having no placeholder.
                    String value = xmlParser.getAttributeValue(TemplateConfigConstants.XML_NAMESPACE, "value");
                    String overwrite = xmlParser.getAttributeValue(TemplateConfigConstants.XML_NAMESPACE, "overwrite");

                    // Create a new parameter with the given values
                    ConfigParam param = new ConfigParam(name2, value, overwrite);

                    // Add the new parameter to the peek element in the stack
                    characteristicStack.peek().addParam(param);
                }
                else if ("wap-provisioningdoc".equalsIgnoreCase(name))
                {
                    // Retrieve the version of the configuration file
                    String version = xmlParser.getAttributeValue(TemplateConfigConstants.XML_NAMESPACE, "version");

                    // Set the configuration version
                    configHolder.setVersion(version);
                }
                // A parm outside any characteristic makes peek throw EmptyStackException, which
                // parseConfig does not catch.
                break;
            }
            case XmlPullParser.END_TAG:
            {
                // Children are attached only when closed. Each characteristic is therefore
                // complete, params and grandchildren included, before it is added to its parent or
                // to the template.
                if ("characteristic".equalsIgnoreCase(name))
                {
                    // If the characteristic is finished
                    // Retrieve the current characteristic
                    ConfigCharacteristic lastCharac = characteristicStack.pop();

                    // Check if the stack is not empty
                    if (!characteristicStack.isEmpty())
                    {
                        // If so a the new characteristic is a children
                        // Add the characteristic to the children of the peek
                        // element
                        characteristicStack.peek().addChild(lastCharac);
                    }
                    else
                    {
                        // If the stack is empty then the new characteristic is
                        // a root characteristic
                        // Add the characteristic to the template
                        configHolder.addCharacteristic(lastCharac);
                    }
                }
                break;
            }
            default:
            {
                // Ignore the other events
                break;
            }
        }
    }
}
