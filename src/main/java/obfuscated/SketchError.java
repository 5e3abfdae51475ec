/*
 * Unchecked exception with two constructors, with or without a message.
 */
package obfuscated;

public class SketchError extends RuntimeException {

    public SketchError() {
        super();
    }

    public SketchError(String message) {
        super(message);
    }
}
