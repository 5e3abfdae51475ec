/*
 * Single enum instance that wraps one platform MediaMetadataRetriever and turns an audio source's
 * duration metadata into display text through AudioUtils.formatDuration. Call init before
 * extractDuration and release when done, because all callers share the one retriever field.
 */
package obfuscated;

import android.media.MediaMetadataRetriever;

import com.dortatra.wcl.ReportManagerAPI;

import java.io.IOException;

public enum MetadataRetriever
{
    INSTANCE;

    MediaMetadataRetriever retriever;

    public void init()
    {
        retriever = new MediaMetadataRetriever();
    }

    public void release()
    {
        if (retriever != null)
        {
            try
            {
                retriever.release();
            }
            catch (IOException e)
            {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "AudioMetadataRetriever", e.toString());
            }
            retriever = null;
        }
    }

    /**
     * A null url returns the placeholder text without touching the retriever. Any other failure is
     * logged and formatted as a zero duration, including a call before init or after release.
     */
    public String extractDuration(String url)
    {
        if (url == null)
        {
            return "-:--";
        }

        String text;
        try
        {
            retriever.setDataSource(url);
            text = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (text == null)
            {
                text = "0";
            }
        }
        catch (Exception e)
        {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "AudioMetadataRetriever", e.toString());
            text = "0";
        }

        // The metadata duration is in milliseconds and is handed to AudioUtils.formatDuration as a
        // long.
        return AudioUtils.formatDuration(Long.valueOf(text).longValue());
    }
}
