package obfuscated;

/**
 * An MMS could not be stored, loaded or coded.
 */
public class MmsException extends Exception {
    private static final long serialVersionUID = 1L;

    public MmsException(String message) {
        super(message);
    }

    public MmsException(Throwable cause) {
        super(cause);
    }
}
