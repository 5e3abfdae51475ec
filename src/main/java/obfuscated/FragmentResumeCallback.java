/*
 * Dialog action that only closes the dialog; the ChatController it holds is not used.
 */
package obfuscated;

class FragmentResumeCallback implements DialogAction {

    final ChatController owner;

    FragmentResumeCallback(ChatController controller) {
        super();
        owner = controller;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment fragment) {
        DialogManager.removeDialog(fragment);
    }

}
