/*
 * Hosts the call composer screen. It sets the log tag, inflates the container layout and places a
 * CallComposerFragment, built from the launch intent, into R.id.container.
 */
package com.calmetra.wmc.calls.composer;

import android.os.Bundle;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

/**
 * Activity that hosts the call composer fragment.
 */
public class CallComposerActivity extends BaseActivity {

	/**
	 * Default constructor
	 */
	public CallComposerActivity() {
		tag = "CallComposerActivity";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_composer_activity);

		// After recreation the fragment manager restores the existing fragment, so adding another
		// one here would stack a duplicate.
		if (savedInstanceState == null) {
			CallComposerFragment fragment = CallComposerFragment.newInstance(getIntent());
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}
}
