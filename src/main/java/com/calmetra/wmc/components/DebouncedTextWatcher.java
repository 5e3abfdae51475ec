package com.calmetra.wmc.components;

import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Text watcher that can debounce queries if using for auto completion.
 */
public class DebouncedTextWatcher {

    /**
     * Listener for query completion.
     */
    TextSubmitListener listener;

    /*
     * Editable to be observed.
     */
    private EditText editText;

    /**
     * Query text in the editable.
     */
    String query;

    private TextWatcher textWatcher;
    private View.OnAttachStateChangeListener attachListener;
    private Handler handler;
    private long delayMillis;

    /**
     * Constructor.
     *
     * @param delayMillis Debouncing delay in milliseconds.
     * @param listener    Text submit listener.
     */
    public DebouncedTextWatcher(long delayMillis, TextSubmitListener listener) {
        this.delayMillis = delayMillis;
        this.listener = listener;
        // Handler binds to the constructing thread's Looper, so this must be constructed on a
        // thread that has one.
        this.handler = new Handler();
        this.textWatcher = createWatcher();
        this.attachListener = new ViewDetachListener(this);
    }

    private TextWatcher createWatcher() {
        return new QueryTextWatcher(this);
    }

    public void attachTo(EditText editText) {
        this.editText = editText;
        this.editText.addTextChangedListener(textWatcher);
        this.editText.addOnAttachStateChangeListener(attachListener);
    }

    final void detach() {
        if (editText != null) {
            editText.removeTextChangedListener(textWatcher);
            editText.removeOnAttachStateChangeListener(attachListener);
            // After detach, pending queries are dropped and listener is null, so no further onText
            // calls occur.
            handler.removeCallbacksAndMessages(null);
            listener = null;
        }
    }

    final void scheduleQuery() {
        // Each change cancels the pending task, so onText fires once, delayMillis after the last
        // edit.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new DelayedQueryTask(this), delayMillis);
    }
}
