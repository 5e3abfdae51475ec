package obfuscated;

import java.io.IOException;

/**
 * Thrown when a store file cannot be fetched or saved to the device.
 */
public class AppConfigException extends IOException
{
    public AppConfigException(String message)
    {
        super(message);
    }
}
