/*
 * Handles the continue button of the OTP dialog shown when an end user request is an opt-in. It
 * reads the typed text. When the text is non-empty, it replaces the OTP dialog with the end user
 * request dialog built from the stored texts, so the accept or reject listener of that dialog
 * later hands this OTP to the callback. When the text is empty, the OTP dialog stays open and a
 * short toast asks for input.
 */
package com.calmetra.wmc;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.UserInputInterface;

import obfuscated.CustomButtonDialog;
import obfuscated.DialogAction;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

class OtpSubmitListener implements DialogAction
{
    final UserInputHandler                            handler;
    final UserInputInterface.EndUserRequestCallback   callback;
    /**
     * message and detail become the request dialog's subtitle and body, and positiveLabel and
     * negativeLabel its button labels, in the order UserInputHandler.createOtpListener passes
     * them.
     */
    final String                                      message;
    final String                                      detail;
    final String                                      positiveLabel;
    final String                                      negativeLabel;
    final Context                                     context;

    OtpSubmitListener(UserInputHandler userInputHandler, UserInputInterface.EndUserRequestCallback cb, String text, String msg, String labelYes, String labelNo, Context wrappedCtx)
    {
        handler = userInputHandler;
        callback = cb;
        message = text;
        detail = msg;
        positiveLabel = labelYes;
        negativeLabel = labelNo;
        context = wrappedCtx;
    }

    @Override
    public void onAction(DialogFragment dialogFragment)
    {
        String otp = ((CustomButtonDialog) dialogFragment).getInputText();
        // TextUtils.isEmpty treats null and the empty string alike, so either one keeps the OTP
        // dialog open.
        if (!TextUtils.isEmpty(otp))
        {
            // remove otp dialog
            DialogManager.removeDialog(dialogFragment);

            // create end user request dialog
            // the entered value is passed on to the end user request callback
            DialogOptions dialog = handler.buildEndUserRequestDialog(callback, message, detail, positiveLabel, negativeLabel, otp);
            // show end user request dialog
            DialogManager.enqueue(dialog);
        }
        else
        {
            // warn the user the the OTP field is empty
            Toast.makeText(WmcApplication.getContext(), context.getString(R.string.dialog_otp_warn), Toast.LENGTH_SHORT).show();
        }
    }
}
