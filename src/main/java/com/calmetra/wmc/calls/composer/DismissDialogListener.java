/*
 * Button handler that closes and clears the dialog held in CallInterceptUtils' static field.
 */
package com.calmetra.wmc.calls.composer;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CallInterceptUtils.dismissDialog();
    }
}
