package obfuscated;

final class ReleaseResultHandler implements DialogAction {
    @Override
    public void onAction(android.support.v4.app.n callingFragment) {
        DialogManager.removeDialog(callingFragment);
    }
}
