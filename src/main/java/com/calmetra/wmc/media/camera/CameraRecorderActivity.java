package com.calmetra.wmc.media.camera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.URI;
import com.dortatra.wcl.URIUtils;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;

import obfuscated.CallStateListener;
import obfuscated.CallInfo;

/**
 * Activity used to control the camera flux
 */
public class CameraRecorderActivity
        extends BaseActivity implements CallEventManager.CallEventListener, CallStateListener {

    private PhotoCameraFragment photoFragment;
    private VideoRecordFragment videoFragment;
    private URI callUri = null;

    /**
     * default constructor
     */
    public CameraRecorderActivity() {
        tag = "CameraRecorderActivity";
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView().
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_layout);

        // Fragments are added only on first creation. After recreation the fragment manager
        // restores them, and the fields are taken from the restored fragment.
        if (savedInstanceState == null) {
            // The launching intent must carry the camera-mode extra. Any value other than the
            // video one opens the photo camera.
            if (getIntent().getExtras().getString("com.singtel.wavee.release.intent.extra.CAMERA_MODE")
                    .equalsIgnoreCase("com.singtel.wavee.release.intent.extra.CAMERA_VIDEO")) {
                videoFragment = new VideoRecordFragment();
                videoFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_fragment_root, videoFragment)
                        .commit();
            } else {
                photoFragment = new PhotoCameraFragment();
                photoFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_fragment_root, photoFragment)
                        .commit();
            }
        } else {
            BaseFragment restored = getCurrentFragment();
            if (restored instanceof VideoRecordFragment) {
                videoFragment = (VideoRecordFragment) restored;
            } else if (restored instanceof PhotoCameraFragment) {
                photoFragment = (PhotoCameraFragment) restored;
            }
        }
        callUri = (URI)getIntent().getSerializableExtra("com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI");


    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        updateFullscreenFlags();
        // The listeners added here are removed in onPause(), so call events are handled only while
        // the activity is resumed.
        CallsManager.getInstance().subscribeCallStateOngoing(this);
        CallEventManager.getInstance().addCallStateListener(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();
        CallsManager.getInstance().unsubscribeCallStateOngoing(this);
        CallEventManager.getInstance().removeCallStateListener(this);

        // Video recording is released whenever the activity leaves the foreground.
        if(videoFragment != null)
            videoFragment.releaseRecorder();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment currentFragment = getCurrentFragment();
        // The visible fragment gets the first chance to handle key-up events.
        if (currentFragment != null && currentFragment.handleKeyUp(keyCode))
            return true;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Retrieve the current visible fragment
     *
     * @return Current BaseFragment object
     */
    private BaseFragment getCurrentFragment() {
        // The fragment in the root container must be a BaseFragment or null.
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_root);
    }

    /**
     * Update the fullscreen window flags according to the call state.
     */
    public void updateFullscreenFlags() {
        // Only one of the two fullscreen flags is set at a time: fullscreen outside a call, forced
        // non-fullscreen during one.
        if (!CallEventManager.getInstance().isCsCallActive()) {
            //addFlags to go fullscreen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //clearFlags from FORCE NOT FULLSCREEN
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        } else {
            //addFlags to force not fullscreen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            //clearFlags from FULLSCREEN
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Start camera preview operation
     */
    public void startCamera() {
        if (photoFragment != null) {
            photoFragment.startCamera();
        }
    }

    /**
     * Release the video fragment and finish the activity
     */
    public void releaseRecorderAndFinish() {
        // The release is skipped when the activity is already finishing, while finish() runs in
        // both cases.
        if (!isFinishing()) {
            if (videoFragment != null) videoFragment.releaseRecorder();
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onCallStateChanged(Call.State newState) {
    }

    @Override
    public void onCallTerminated(Call call) {
        // Events are ignored unless the activity was opened for a call. It closes when no current
        // call is left or the current call's remote party matches that URI.
        if (callUri != null) {
            if (CallsManager.getInstance().getCurrentCall() == null
                    || URIUtils.compare(CallsManager.getInstance().getCurrentCall().getPeer(), callUri)) {
                releaseRecorderAndFinish();
            }
        }
    }

    @Override
    public void onCallStateUpdate(CallInfo callInfo) {
        // Closes on a disconnect when no current call is left or when the current call is with the
        // same remote party.
        if (callUri != null &&
                (CallEventManager.getInstance().getCurrentCall() == null || URIUtils.compare(
                        CallEventManager.getInstance().getCurrentCall().getPeer(), callUri))) {
            if (callInfo.getState() == Call.State.STATE_DISCONNECTED) {
                releaseRecorderAndFinish();
            }
        }
    }
}
