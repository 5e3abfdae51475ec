package com.calmetra.wmc.sketch.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

/**
 * Activity responsible to control the SelfieStickerFragment
 */
public class SelfieStickerActivity extends BaseActivity
{
    public SelfieStickerActivity()
    {
        tag = "SelfieStickerActivity";
    }

    /**
     * {@inheritDoc}
     */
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

        if (getIntent() != null)
        {
            // On recreation the fragment saved under "mFragment" in onSaveInstanceState is reused
            // instead of a new one. The key must stay equal in both places.
            Fragment fragment = savedInstanceState != null
                    ? getSupportFragmentManager().getFragment(savedInstanceState, "mFragment")
                    : new SelfieStickerFragment();
            // Passing false keeps the root fragment off the back stack.
            replaceFragment(fragment, false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Replace the current fragment
     *
     * @param fragmen Fragment the replace the current fragment
     * @param addToBackStack Boolean that indicates if the transaction is added to the back stack
     */
    protected void replaceFragment(Fragment fragmen, boolean addToBackStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_root, fragmen);
        transaction.show(fragmen);
        if (addToBackStack)
        {
            transaction.addToBackStack((String) null);
        }
        transaction.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // This runs on every focus gain, including after dialogs close. processSketch only
        // regenerates when the components are marked modified.
        if (hasFocus)
        {
            // Generate the selfie sticker
            getCurrentFragment().processSketch();
        }
    }

    /**
     * {@inheritDoc}
     */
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
     * @return the selfie sticker fragment
     */
    private SelfieStickerFragment getCurrentFragment()
    {
        // The cast assumes only a SelfieStickerFragment is ever placed in fl_fragment_root.
        return (SelfieStickerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_root);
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
