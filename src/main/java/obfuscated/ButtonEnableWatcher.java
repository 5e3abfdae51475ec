package obfuscated;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps a dialog button enabled only while the dialog input holds some text.
 */
class ButtonEnableWatcher implements TextWatcher {

    final CustomButtonDialog dialog;
    final TextView button;

    ButtonEnableWatcher(CustomButtonDialog dialog, TextView button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // only the text after the change matters
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // only the text after the change matters
    }

    @Override
    public void afterTextChanged(Editable s) {
        button.setEnabled(!TextUtils.isEmpty(s));
    }
}
