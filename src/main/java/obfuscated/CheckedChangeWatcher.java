package obfuscated;

import android.widget.CompoundButton;

class CheckedChangeWatcher implements CompoundButton.OnCheckedChangeListener {
    final VCardController fragment;

    CheckedChangeWatcher(VCardController paramFragmentVcard) {
        fragment = paramFragmentVcard;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (!isChecked) {
            fragment.syncCheckedState(view);
        }
    }
}
