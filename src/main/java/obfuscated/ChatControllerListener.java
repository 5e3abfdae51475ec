package obfuscated;

/**
 * Marks the chat screens that a {@link ChatController} drives: besides being its
 * {@link FileTransferView}, such a screen hosts the input form whose text the controller sends.
 */
public interface ChatControllerListener {
}
