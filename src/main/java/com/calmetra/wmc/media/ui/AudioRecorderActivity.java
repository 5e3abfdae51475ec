/*
 * Hosts one AudioRecorderFragment in the content area. The fragment is built from the launching
 * intent on first creation and is replaced by a new one whenever a new intent reaches the running
 * activity. Key-up events go to the fragment first and fall back to default handling only when it
 * does not consume them.
 */
package com.calmetra.wmc.media.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;

public class AudioRecorderActivity extends BaseActivity {

    public AudioRecorderActivity() {
        tag = "AudioRecorderActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            showRecorderFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, so that showRecorderFragment builds from the new intent
        // rather than the original one.
        setIntent(intent);

        showRecorderFragment();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean result;
        BaseFragment fragment = getRecorderFragment();
        // The lookup is null until the first transaction is applied, so the key goes to default
        // handling then.
        if (fragment != null && fragment.handleKeyUp(keyCode)) {
            result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }

        return result;
    }

    private void showRecorderFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, AudioRecorderFragment.newInstance(getIntent()));
        transaction.commit();
    }

    private AudioRecorderFragment getRecorderFragment() {
        // showRecorderFragment places only AudioRecorderFragment in this container, and the cast
        // relies on that.
        return (AudioRecorderFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
