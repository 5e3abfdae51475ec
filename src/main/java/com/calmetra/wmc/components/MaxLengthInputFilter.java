package com.calmetra.wmc.components;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthInputFilter implements InputFilter {

    private int maxLength;

    private boolean limitReached = false;

    private MaxLengthListener listener;

    public MaxLengthInputFilter(int maxLength, MaxLengthListener listener) {
        this.maxLength = maxLength;
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence res = null;

        int sourceLength = end - start;
        // Room left after the replaced range is removed. For example, max 10, 8 chars in dest and
        // 2 being replaced give keep = 10 - 6 = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            // Beyond border => allow nothing
            notifyLimitReached();
            res = "";
        } else if (keep >= sourceLength) {
            // Re-arms the limit notification once an edit fits entirely.
            limitReached = false;

            // Can keep it all => allow all
            res = null;
        } else {
            // Can partially keep it => allow partial source
            res = source.subSequence(start, start + keep);

            // Verify that last character is not a high surrogate, so a surrogate pair is not split
            if (Character.isHighSurrogate(res.charAt(res.length() - 1))) {
                // If the only kept char would be a high surrogate, nothing is inserted and the
                // limit is reported.
                if (res.length() - 1 == 0) {
                    notifyLimitReached();
                    res = "";
                } else {
                    res = res.subSequence(0, res.length() - 1);
                }
            }

        }

        return res;
    }

    /**
     * The listener fires at most once until an edit fits entirely again. Partial truncation
     * neither notifies nor re-arms.
     */
    private void notifyLimitReached() {
        if (!limitReached && listener != null && !limitReached) {
            listener.onMaxLengthReached();
            limitReached = true;
        }
    }
}
