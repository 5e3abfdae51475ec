/*
 * Activity that hosts the store fragment in a single container, sends the results for one request
 * code to StoreManager, and gives that fragment first claim on key-up events.
 */
package com.calmetra.wmc.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.store.StoreManager;

public class StoreActivity extends BaseActivity {

    public StoreActivity() {
        // tag is the name this activity uses when it logs, as in onActivityResult.
        this.tag = "StoreActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inappstore_activity_layout);
        // After the activity is recreated, the fragment manager restores the existing fragment, so
        // a fragment is added only on a fresh start and no second copy replaces it.
        if (savedInstanceState == null) {
            final FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.fl_fragment_layout, StoreFragment.newInstance(getIntent()));
            // Transition 0 means the swap is not animated.
            mFragmentTransaction.setTransition(0);
            mFragmentTransaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ReportManagerAPI.debug(tag, "onActivityResult. requestCode=" + requestCode
            + "; resultCode=" + resultCode
            + "; data=" + data);
        switch (requestCode) {
            // Request code 40 goes to StoreManager, and any other code falls through to the base
            // class.
            case 40:
                StoreManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_layout);
        // If the fragment handles the key, super.onKeyUp is not called. The fragment in the
        // container must be a BaseFragment or the cast throws.
        return (fragment != null && fragment.handleKeyUp(keyCode)) || super.onKeyUp(keyCode, event);
    }
}
