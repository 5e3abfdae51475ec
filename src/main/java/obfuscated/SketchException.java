/*
 * Unchecked exception with two constructors, with or without a message.
 */
package obfuscated;

public class SketchException extends RuntimeException {

    public SketchException() {
        super();
    }

    public SketchException(String message) {
        super(message);
    }
}
