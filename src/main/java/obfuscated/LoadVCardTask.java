/*
 * Loads a vCard off the main thread for VCardController.loadVCard. The background step asks the
 * controller to parse the file at path, which also caches the result. The parsed card is then
 * handed to the callback.
 */
package obfuscated;

import android.os.AsyncTask;

import com.dortatra.wcl.vcard.VCard;

class LoadVCardTask extends AsyncTask<Void, Void, VCard> {
    final VCardController controller;
    final String path;
    final VCardController.VCardLoadListener callback;

    LoadVCardTask(VCardController controller, String path, VCardController.VCardLoadListener
            callback) {
        this.controller = controller;
        this.path = path;
        this.callback = callback;
    }

    protected VCard doInBackground(Void[] params) {
        return loadVCardInBackground(params);
    }

    protected void onPostExecute(VCard vCard) {
        deliverResult(vCard);
    }

    protected VCard loadVCardInBackground(Void... params) {
        return controller.loadVCardFromFile(path);
    }

    /**
     * Called through onPostExecute on the main thread; vCard is null when the file held no card.
     */
    protected void deliverResult(VCard vCard) {
        callback.onLoaded(vCard);
    }
}
