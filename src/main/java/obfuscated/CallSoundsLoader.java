package obfuscated;

import android.media.SoundPool;
import android.os.AsyncTask;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs on a background thread. It copies the bundled call sounds once and fills the caller's map
 * with SoundPool ids for the DTMF keys.
 */
public class CallSoundsLoader extends AsyncTask<HashMap<String, Integer>, Void, Void> {

    private SoundPool soundPool;

    private boolean copyFailed;

    public CallSoundsLoader(SoundPool soundPool) {
        this.soundPool = soundPool;
    }

    /**
     * Copy the call sound files on first run and load the DTMF sounds
     * @param hashMaps A map used to store the ids of the sounds loaded in the SoundPool
     */
    @Override
    protected Void doInBackground(HashMap<String, Integer>... hashMaps) {

        // The first-run flag is cleared only when listing and copying succeed, so a failed copy is
        // retried on later runs.
        if (AppPreferences.isLoadSoundsFirstTime()) {
            loadCallSoundFiles();
            if (!copyFailed) {
                AppPreferences.clearLoadSoundsFirstTime();
            }
        }
        // Requires a map as the first execute argument, or the array access throws. The map is
        // written on the background thread.
        loadDtmfSounds(soundPool, hashMaps[0]);

        // Whatever we return here comes here in onPostExecute
        return null;
    }

    /**
     * Copy call sounds from the assets folder to the app files folder
     */
    private void loadCallSoundFiles() {
        ReportManagerAPI.debug("CallSoundsLoaderTask", "Loading call sounds");

        String[] files;
        try {
            files = WmcApplication.getContext().getAssets().list("sound");
            // A missing asset list is treated like an empty folder and nothing is copied.
            if (files == null) {
                return;
            }
        } catch (IOException e) {
            ReportManagerAPI.error("CallSoundsLoaderTask",
                    "Failed loading call sounds: " + e.getLocalizedMessage());
            copyFailed = true;
            return;
        }

        File folder = new File(WmcApplication.getContext().getFilesDir().getAbsolutePath(), "sound");
        folder.mkdirs();

        for (String file : files) {
            try {
                // A failing file is logged and skipped, and the remaining files are still copied.
                AppUtils.copyAssetToFiles("sound/" + file, file, true);
            } catch (IOException e) {
                ReportManagerAPI.warn("CallSoundsLoaderTask",
                        "Failed loading call sounds: " + e.getLocalizedMessage());
                copyFailed = true;
            }
        }

        // Logged even when some individual copies failed.
        ReportManagerAPI.debug("CallSoundsLoaderTask", "Call sounds successfully loaded");
    }

    /**
     * Load the DTMF sounds used during a call
     * @param soundPool The SoundPool where the sounds are loaded
     * @param soundMap  A map used to store the ids of the sounds loaded, by key
     */
    private void loadDtmfSounds(SoundPool soundPool, Map<String, Integer> soundMap) {
        // Keys are the dialpad characters as strings. SoundPool loads asynchronously, so an id may
        // be stored before its sound can play.
        soundMap.put("0", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_0, 1));
        soundMap.put("1", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_1, 1));
        soundMap.put("2", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_2, 1));
        soundMap.put("3", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_3, 1));
        soundMap.put("4", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_4, 1));
        soundMap.put("5", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_5, 1));
        soundMap.put("6", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_6, 1));
        soundMap.put("7", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_7, 1));
        soundMap.put("8", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_8, 1));
        soundMap.put("9", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_9, 1));
        soundMap.put("#", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_pound, 1));
        soundMap.put("*", soundPool.load(COMLib.getContext(), R.raw.call_dtmf_star, 1));
    }

}
