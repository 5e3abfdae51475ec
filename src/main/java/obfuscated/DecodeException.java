package obfuscated;

/**
 * Thrown when a text is not a valid {@link BinaryEncoder} encoding.
 */
public class DecodeException extends Exception
{
    public DecodeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
