/*
 * An EditText that keeps its own line and character limits, which a LimitedEditTextWatcher reads
 * directly to undo edits that exceed them.
 */
package com.calmetra.wmc.sketch.components;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit text limited by number of lines (not block of text)
 * and characters
 */
public class LimitedEditText extends EditText {
    /**
     * Package-private so the watcher can read them; both are checked on every text change.
     */
    int maxLines = 5;
    int maxCharacters = 250;
    private TextWatcher watcher;

    public LimitedEditText(Context context) {
        super(context);
        watcher = new LimitedEditTextWatcher(this);
    }

    public LimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        watcher = new LimitedEditTextWatcher(this);
    }

    public int getMaxCharacters() {
        return maxCharacters;
    }

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Stores the limit only, without calling the EditText version, so the view's own line cap is
     * left unchanged.
     */
    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Replaces the watcher made in the constructor before registering it.
        watcher = new LimitedEditTextWatcher(this);
        addTextChangedListener(watcher);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a single registration when the view is attached after
        // onFinishInflate has already added the watcher.
        removeTextChangedListener(watcher);
        addTextChangedListener(watcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the watcher added in onAttachedToWindow.
        removeTextChangedListener(watcher);
    }
}
