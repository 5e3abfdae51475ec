/*
 * Behaves like CheckedChangeHandler: only un-check events reach the controller's syncCheckedState
 * with the toggled button, while checking is ignored.
 */
package obfuscated;

import android.widget.CompoundButton;

class CheckedChangeWatcher implements CompoundButton.OnCheckedChangeListener {
    final VCardController controller;

    CheckedChangeWatcher(VCardController controller) {
        this.controller = controller;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (!isChecked) {
            controller.syncCheckedState(view);
        }
    }
}
