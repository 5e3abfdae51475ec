package obfuscated;

/**
 * A message could not be handed over for sending.
 */
public class MessageSendException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessageSendException(String message) {
        super(message);
    }
}
