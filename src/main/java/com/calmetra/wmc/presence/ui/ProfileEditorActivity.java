package com.calmetra.wmc.presence.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Activity that represents the profile editor.
 */
public class ProfileEditorActivity extends BaseActivity
{

    public ProfileEditorActivity()
    {
        // Tag used to identify this activity in log output.
        tag = "ProfileEditorActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_editor_activity);

        // The editor fragment is added only on a fresh start; on re-creation the restored one is
        // kept, so adding it again would duplicate it.
        if (savedInstanceState == null)
        {
            addEditorFragment();
        }

        setupActionBar();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The fragment can consume back while a mandatory photo or alias is missing, which keeps
        // the activity open; with no fragment the key gets default handling.
        if (getProfileFragment() != null && getProfileFragment().handleKeyUp(keyCode))
            return true;
        return super.onKeyUp(keyCode, event);
    }

	/**
	 * Sets up the action bar with the back action
	 */
	private void setupActionBar()
	{
		ActionBar actionBar = (ActionBar) findViewById(R.id.ab_actionbar);
		actionBar.setDisplayOptions(1);
		// This back action calls finish() directly and does not pass through handleKeyUp; changes
		// are then saved by the fragment's onPause.
		actionBar.setBackAction(createBackAction());
	}

	/**
	 * Builds the back action of the action bar
	 *
	 * @return action item for back button
	 */
	private ActionItem createBackAction()
	{
		// back button
		return new ActionItem("Back")
				.setTitleResId(R.string.myprofile)
				.setListener(new BackActionListener(this)
		);
	}

    /**
     * Adds the profile editor fragment to the layout.
     */
    private void addEditorFragment()
    {
        //Show profile editor fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_profile_fragment, ProfileEditorFragment.newInstance()).commit();
    }

    private ProfileEditorFragment getProfileFragment()
    {
        return (ProfileEditorFragment) getSupportFragmentManager().findFragmentById(R.id.fl_profile_fragment);
    }
}
