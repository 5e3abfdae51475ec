/*
 * Extends the Apache HTTP ParseException; it can be built with or without a message.
 */
package obfuscated;

import org.apache.http.ParseException;

public class SketchParseException extends ParseException {

    public SketchParseException() {
        super();
    }

    public SketchParseException(String message) {
        super(message);
    }
}
