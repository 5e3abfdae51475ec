package obfuscated;

/**
 * Subtype of CapabilitiesListener that adds no methods of its own.
 */
public interface CapabilitiesObserver extends CapabilitiesListener {
}
