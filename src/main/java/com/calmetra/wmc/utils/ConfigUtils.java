package com.calmetra.wmc.utils;

import android.content.Context;

import com.calmetra.wmc.WmcApplication;
import com.dortatra.wcl.InitConfiguration;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import obfuscated.AppModuleManager;

/**
 * Paths and files of the COMLib configuration: the init configuration handed to the core, and the
 * local configuration file (copied from the assets "comlib/" folder or written by the login screens)
 * that the core starts from.
 */
public class ConfigUtils
{
    /** Name of the local configuration file in the application files folder */
    private static final String CONFIG_FILE_NAME = "config.cfg";

    /** Other name the local configuration may be copied under (see ControlManagerImpl) */
    private static final String CONFIG_XML_FILE_NAME = "config.xml";

    /** Folder of the databases, with a trailing separator */
    public static final String CONFIG_DIR_PATH_DATABASES = WmcApplication.getContext().getFilesDir().getPath()
            + File.separator + "databases" + File.separator;

    /**
     * Fills the init configuration of COMLib: databases and their templates, logs, certificates,
     * the local configuration file and the synchronization options.
     */
    public static void applyInitConfiguration(Context context, InitConfiguration config)
    {
        String filesDir = context.getFilesDir().getPath() + File.separator;
        config.setDbDir(CONFIG_DIR_PATH_DATABASES);
        config.setDbOriginalGlobalFilePath(new FileStorePath(CONFIG_DIR_PATH_DATABASES + "global.template.db"));
        config.setDbOriginalUserFilePath(new FileStorePath(CONFIG_DIR_PATH_DATABASES + "user.template.db"));
        config.setLogDir(filesDir + "logs");
        config.setCACertsFilePath(new FileStorePath(filesDir + "cacert.pem"));
        config.setLocalConfigFilePath(new FileStorePath(getConfigPath(context)));
        config.setSingleUserDatabase(AppModuleManager.getInstance().getBooleanArgument("Configurations", "is_single_database"));
        config.setSyncSMSEnabled(AppModuleManager.getInstance().getBooleanArgument("Configurations", "synchronize_sms"));
        config.setSyncCallEnabled(AppModuleManager.getInstance().getBooleanArgument("Calls", "calls_synchronization_enabled"));
        // the core runs in this process
        config.setIPCPackageName(null);
    }

    /**
     * @return a new init configuration filled by {@link #applyInitConfiguration(Context, InitConfiguration)}
     */
    public static InitConfiguration createInitConfiguration(Context context)
    {
        InitConfiguration config = new InitConfiguration();
        applyInitConfiguration(context, config);
        return config;
    }

    /**
     * @return the path of the local configuration file
     */
    public static String getConfigPath(Context context)
    {
        return context.getFilesDir().getPath() + File.separator + CONFIG_FILE_NAME;
    }

    /**
     * Deletes the local configuration files, so that the next start needs a new configuration.
     */
    public static void deleteConfigFiles(Context context)
    {
        new File(getConfigPath(context)).delete();
        new File(context.getFilesDir(), CONFIG_XML_FILE_NAME).delete();
    }

    /**
     * Writes the local configuration file.
     */
    public static void saveConfig(Context context, String config) throws IOException
    {
        Writer writer = new OutputStreamWriter(new FileOutputStream(getConfigPath(context)), "UTF-8");
        try
        {
            writer.write(config);
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * Opens the local configuration file.
     */
    public static InputStream openConfigStream(Context context) throws IOException
    {
        return new FileInputStream(getConfigPath(context));
    }

    /**
     * Opens a configuration file of the assets.
     */
    public static InputStream openAssetConfig(Context context, String assetPath) throws IOException
    {
        return context.getAssets().open(assetPath);
    }
}
