package obfuscated;

import android.widget.Toast;

import com.singtel.wavee.release.R;

/**
 * Shows the download-later notice. It must run on the UI thread.
 */
class DownloadLaterToast implements Runnable {

    final FileTransferController owner;

    DownloadLaterToast(FileTransferController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.callback.getActivity(), R.string.download_later, Toast.LENGTH_SHORT).show();
    }

}
