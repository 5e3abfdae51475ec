package obfuscated;

/**
 * Told when a change of a contact (its sound, its photo or another detail) has been stored.
 */
public interface SoundChangeCallback {

    /**
     * Called once the change is stored.
     */
    void onSoundChanged();
}
