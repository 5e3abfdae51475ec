package obfuscated;

import android.widget.CompoundButton;

class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    final VCardController fragment;

    CheckedChangeHandler(VCardController paramFragmentVcard) {
        fragment = paramFragmentVcard;
    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean isChecked) {
        if (!isChecked) {
            fragment.syncCheckedState(paramCompoundButton);
        }
    }
}
