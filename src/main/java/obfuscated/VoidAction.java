package obfuscated;

/**
 * Action without arguments
 */
public interface VoidAction {

    /**
     * Performs the action
     */
    void onTrigger();
}
