package obfuscated;

/**
 * Thrown when a store file cannot be fetched or saved to the device.
 */
public class AppConfigException extends Exception
{
    public AppConfigException(String message)
    {
        super(message);
    }
}
