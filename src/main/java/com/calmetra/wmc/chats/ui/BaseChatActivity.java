package com.calmetra.wmc.chats.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.actionbar.ActionBar;

/**
 * Base of the phone activities that host one chat screen fragment in the content container. The
 * fragment is built from the starting intent (its action and extras become the fragment
 * arguments); on tablets the same fragments live inside TabNavActivity instead.
 */
public abstract class BaseChatActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; on recreation the framework restores the fragment.
        if (savedInstanceState == null) {
            BaseFragment fragment = createFragment(getIntent());
            if (fragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // A new intent for this screen replaces the fragment, which then handles the new action.
        BaseFragment fragment = createFragment(intent);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Builds the fragment shown for the given intent, or null when the intent holds nothing to show.
     */
    protected abstract BaseFragment createFragment(Intent intent);

    /**
     * Returns the fragment in the content container.
     */
    protected BaseFragment getFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Returns the action bar at the top of the hosted screen.
     */
    public ActionBar getTopActionBar() {
        return (ActionBar) findViewById(R.id.ab_actionbar);
    }

    /**
     * Key-up goes to the content fragment first. Only keys it does not handle reach the activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment fragment = getFragment();
        if (fragment != null && fragment.handleKeyUp(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
