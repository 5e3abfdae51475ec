/*
 * Listens for compound-button toggles and forwards only un-check events, with the button, to the
 * controller's syncCheckedState; checking is ignored.
 */
package obfuscated;

import android.widget.CompoundButton;

class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    final VCardController controller;

    CheckedChangeHandler(VCardController controller) {
        this.controller = controller;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (!isChecked) {
            controller.syncCheckedState(view);
        }
    }
}
