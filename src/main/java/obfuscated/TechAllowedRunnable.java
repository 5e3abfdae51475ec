package obfuscated;

/**
 * Updates the tech state behind the UI thread.
 */
class TechAllowedRunnable implements  Runnable {

    private final TechSwitchController owner;
    private final boolean value;

    TechAllowedRunnable(final TechSwitchController owner, final boolean value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        // Delivers the value computed when posted, even if the techs changed since.
        owner.view.onTechSwitchAllowed(value);
    }
}
