package obfuscated;

class ContactActionUiRunnable implements Runnable {
    final ContactActionRunnable action;

    ContactActionUiRunnable(ContactActionRunnable enumVcardAction) {
        action = enumVcardAction;
    }

    @Override
    public void run() {
        action.fragment.shareContact(action.uri, action.contact, action.messageTech);
    }
}
