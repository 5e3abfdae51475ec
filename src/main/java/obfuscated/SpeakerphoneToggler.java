package obfuscated;

import com.dortatra.wcl.sdk.platform.PlatformService;

final class SpeakerphoneToggler implements Runnable {

    @Override
    public final void run() {
        // Flips the current speakerphone state, then reports the change to CallUtils.CallAudioHelper.
        PlatformService.setSpeakerphoneOn(!PlatformService.isSpeakerphoneOn());
        CallUtils.CallAudioHelper.notifySpeakerChanged();
    }

}
