/*
 * Audio focus listener that only logs each focus change code at debug level under the CallUtils
 * tag and takes no other action.
 */
package obfuscated;

import android.media.AudioManager;

import com.dortatra.wcl.ReportManagerAPI;

final class AudioFocusLogger implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CallUtils", "Audio focus change | onAudioFocusChange=" + focusChange);
    }
}
