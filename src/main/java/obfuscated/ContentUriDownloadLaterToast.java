package obfuscated;

import android.widget.Toast;

import com.singtel.wavee.release.R;

/**
 * Shows the download-later notice. It must run on the UI thread.
 */
class ContentUriDownloadLaterToast implements Runnable {

    final FileTransferController owner;

    ContentUriDownloadLaterToast(FileTransferController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.callback.getActivity(), R.string.download_later, Toast.LENGTH_SHORT).show();
    }

}
