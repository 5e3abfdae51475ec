/*
 * Defines a class whose toString call always throws a RuntimeException.
 */
package obfuscated;

public class PlaceholderObject {

    @Override
    public String toString() {
        throw new RuntimeException("Stub!");
    }
}
