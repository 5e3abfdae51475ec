package obfuscated;

import android.view.View;

/**
 * Class that represents a listener of a bar click event.
 */
class QuickShareBarClickListener implements View.OnClickListener {

    final QuickShareFragment fragment;

    QuickShareBarClickListener(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Taps on the bar are consumed here and trigger no action.
     */
    @Override
    public void onClick(View view) {
        //Does nothing
    }

}
