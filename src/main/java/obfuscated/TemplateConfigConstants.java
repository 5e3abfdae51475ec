package obfuscated;

import java.io.File;

/**
 * Holder of the template configuration constants.
 * <p>
 * 
 */
public abstract class TemplateConfigConstants
{
    /**
     * A null namespace means provisioning tags and attributes are written and read without any
     * namespace.
     */
    public static final String XML_NAMESPACE = null;
    /**
     * The path is relative to the assets root, so it resolves to comlib/template-config.xml on
     * Android.
     */
    public static final String CONFIG_PATH = "comlib" + File.separator + "template-config.xml";
}
