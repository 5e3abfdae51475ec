/*
 * Wraps an existing Dialog in a support-library DialogFragment so a FragmentManager can show it,
 * with cancellation forwarded to an optional listener. Instances come from the static a(...)
 * factory, which strips the dialog's own cancel and dismiss listeners.
 */
package com.google.android.gms.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class d extends DialogFragment {

	private Dialog a = null;
	private DialogInterface.OnCancelListener b = null;

	public static d a(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
		d dialogFragment = new d();
		Dialog localDialog = com.google.android.gms.common.internal.x.a(dialog, "Cannot display null dialog");
		localDialog.setOnCancelListener(null);
		localDialog.setOnDismissListener(null);
		dialogFragment.a = localDialog;
		if (cancelListener != null)
			dialogFragment.b = cancelListener;
		return dialogFragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The listener is optional, so a cancel is forwarded only when the factory received one.
		if (this.b != null)
			this.b.onCancel(dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An instance made directly with new d() has no dialog, so it stops showing one rather
		// than handing null to the fragment.
		if (this.a == null) {
			setShowsDialog(false);
		}
		return this.a;
	}

	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		super.show(fragmentManager, tag);
	}
}
