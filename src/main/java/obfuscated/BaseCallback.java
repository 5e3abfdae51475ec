package obfuscated;

/**
 * Marker interface shared by callback interfaces.
 */
public interface BaseCallback {

}
