package obfuscated;

import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.ViewCacheUtils;

/**
 * Runs on the UI thread to redraw the progress label of a store row after a progress event.
 */
class ProgressRefreshRunnable implements Runnable
{
    final StickerEntry entry;

    ProgressRefreshRunnable(StickerEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public void run()
    {
        // A recycled entry has no view any more, and nothing is redrawn.
        if (entry.itemView != null)
        {
            TextView progress = ViewCacheUtils.findViewCached(entry.itemView, R.id.tv_progress);
            entry.bindProgress(progress);
        }
    }
}
