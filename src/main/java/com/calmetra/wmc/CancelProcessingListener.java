/*
 * Cancel-button action of the progress dialog that ReceivedImageProcessor shows while copying
 * shared files.
 */
package com.calmetra.wmc;

import android.support.v4.app.DialogFragment;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

class CancelProcessingListener
        implements DialogAction {

    final ReceivedImageProcessor processor;

    CancelProcessingListener(ReceivedImageProcessor processor) {
        super();
        this.processor = processor;
    }

    /**
     * Finishing here is needed because a cancelled AsyncTask skips onPostExecute, which would
     * otherwise finish the activity.
     */
    @Override
    public void onAction(DialogFragment dialog) {
        //remove dialog from manager
        DialogManager.removeDialog(dialog);

        //cancel task
        processor.cancel(true);

        //finish current activity
        processor.activity.finish();
    }
}
