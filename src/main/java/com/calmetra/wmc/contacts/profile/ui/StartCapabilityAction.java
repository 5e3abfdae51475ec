/*
 * Dialog action for choosing one contact point: it removes the dialog and asks the fragment to
 * start the given service feature on that point's value, a phone number or email address string.
 */
package com.calmetra.wmc.contacts.profile.ui;

import com.calmetra.wmc.capabilities.ServiceFeature;
import com.calmetra.wmc.contacts.entities.IContactPoint;

import obfuscated.DialogAction;
import obfuscated.DialogManager;

/**
 * Encapsulates the action of starting a communication when the Dialog requests a phone number or an email address
 */
class StartCapabilityAction implements DialogAction
{
    final ContactProfileBase fragment;

    final ServiceFeature capability;

    final IContactPoint contactPoint;

    StartCapabilityAction(
        final ContactProfileBase fragment,
        final ServiceFeature capability,
        final IContactPoint contactPoint
    )
    {
        this.fragment = fragment;
        this.capability = capability;
        this.contactPoint = contactPoint;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment dialog)
    {
        DialogManager.removeDialog(dialog);
        // Passes the raw value string, whereas StartCapabilityUiRunnable passes a URI's original
        // string to the same startAction method.
        fragment.startAction(capability, contactPoint.getValue());
    }
}
