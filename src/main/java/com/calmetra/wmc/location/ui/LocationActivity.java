/*
 * Hosts the location screen in the activity's content view. onCreate refuses to run without
 * external-storage write permission: it shows a toast, drops any fragment restored from saved
 * state, and finishes. On a fresh start it also checks Google Play services. When they are
 * unavailable it finishes with a no-map toast; otherwise it creates the location fragment from the
 * launch intent. Key releases are offered to the content fragment first.
 */
package com.calmetra.wmc.location.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.PermissionUtils;

public class LocationActivity extends BaseActivity
{
    public LocationActivity()
    {
        tag = "LocationActivity";
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Check storage permission
        if ( !PermissionUtils.hasPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
        {
            PermissionUtils.showPermissionDeniedToast( this, Manifest.permission.WRITE_EXTERNAL_STORAGE );
            // Remove fragments that might have been restored
            final Fragment restoredFragment = getSupportFragmentManager().findFragmentById( android.R.id.content );
            // Removing the fragment keeps one that super.onCreate restored from being resumed in
            // an activity that is finishing.
            if ( restoredFragment != null )
                getSupportFragmentManager().beginTransaction().remove( restoredFragment ).commit();
            // Finish activity
            finish();
            return;
        }

        // After recreation the fragment manager already restores the fragment, and replacing it
        // again would throw away its state.
        if ( savedInstanceState == null )
        {
            Intent intent = getIntent();

            // 0 means Google Play services are available
            if ( com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable( getApplicationContext() ) != 0 )
            {
                Toast.makeText( this, getString( R.string.location_no_map ), Toast.LENGTH_LONG ).show();
                finish();
            } else
            {
                LocationFragment fragment = LocationFragment.newInstance( intent );
                getSupportFragmentManager().beginTransaction().replace( android.R.id.content, fragment ).commit();
            }
        }
    }

    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        // The content fragment must be a BaseFragment. The event is consumed only when the
        // fragment handles the key; otherwise default handling runs.
        final BaseFragment fragment = ( BaseFragment ) getSupportFragmentManager().findFragmentById( android.R.id.content );
        if ( fragment != null && fragment.handleKeyUp( keyCode ) )
        {
            return true;
        }
        return super.onKeyUp( keyCode, event );
    }
}
