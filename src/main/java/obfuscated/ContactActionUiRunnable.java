/*
 * UI-thread half of ContactActionRunnable: reads the captured URI, contact and tech back from it
 * and calls the controller's shareContact.
 */
package obfuscated;

class ContactActionUiRunnable implements Runnable {
    final ContactActionRunnable action;

    ContactActionUiRunnable(ContactActionRunnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.controller.shareContact(action.uri, action.contact, action.messageTech);
    }
}
