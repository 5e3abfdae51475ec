package com.calmetra.wmc.sketch.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

/**
 * Sketch activity
 */
public class SketchActivity extends BaseActivity
{

    public SketchActivity()
    {
        tag = "SketchActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sketch_activity);

        // Keep a stable layout (API level 16+)
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            applyStableLayout();
        }
        else
        {
            // Set flag to not hide status bar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Below API 16 there is no stable-layout flag, so the window is kept out of fullscreen
            // instead, leaving the status bar visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        if (getIntent() != null)
        {
            // On recreation the fragment saved under "mFragment" in onSaveInstanceState is reused.
            // The key must match in both places.
            Fragment fragment = savedInstanceState != null
                    ? getSupportFragmentManager().getFragment(savedInstanceState, "mFragment")
                    : new SketchFragment();
            // Passing false keeps the root fragment off the back stack.
            replaceFragment(fragment, false);
        }
    }

    /**
     * Replace the current fragment
     *
     * @param fragment Fragment the replace the current fragment
     * @param addToBackStack Boolean that indicates if the transaction is added to the back stack
     */
    protected void replaceFragment(Fragment fragment, boolean addToBackStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_root, fragment);
        transaction.show(fragment);
        if (addToBackStack)
        {
            transaction.addToBackStack((String) null);
        }
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Save the current fragment
        getSupportFragmentManager().putFragment(outState, "mFragment", getCurrentFragment());
    }

    /**
     * Get the fragment shown in the root container
     *
     * @return the sketch fragment
     */
    private SketchFragment getCurrentFragment()
    {
        // The cast assumes only a SketchFragment is ever placed in fl_fragment_root.
        return (SketchFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_root);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK is forwarded, and any other result leaves the
        // activity open. data is read without a null check, so the caller must return an intent.
        if (requestCode == 19 && resultCode == RESULT_OK)
        {
            // Get file path
            final String path = data.getStringExtra("com.singtel.wavee.release.intent.extra.FILE_PATH");
            // Copy back to the return intent
            Intent intent = new Intent();
            // getStringExtra yields null when the extra is missing, and that null is passed on
            // unchanged.
            intent.putExtra("com.singtel.wavee.release.intent.extra.FILE_PATH", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Method used to keep the layout stable (called only for api level 16+)
     */
    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    private void applyStableLayout()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

}
