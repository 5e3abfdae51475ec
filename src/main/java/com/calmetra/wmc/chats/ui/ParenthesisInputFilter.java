package com.calmetra.wmc.chats.ui;

import android.text.InputFilter;
import android.text.Spanned;

class ParenthesisInputFilter implements InputFilter {

    final MessageComposerFragment fragment;

    ParenthesisInputFilter(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end,
                               Spanned dst, int dstart, int dend) {
        // This applies only when the inserted text is exactly ")". dst is the text before the edit
        // and is checked just before dstart, where the text is inserted.
        if (dst != null && (dst.subSequence(0, dstart).toString().endsWith(", ") || dst
                .subSequence(0, dstart).toString().endsWith("; ")) && (src.equals(
                ")"))) {
            // a closing parenthesis right after a separator gets a leading space
            return " )";
        }
        // Returning null keeps the input unchanged.
        return null;
    }


}
