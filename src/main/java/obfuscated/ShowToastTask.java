/*
 * Runnable that shows a toast using a custom inflated layout, with the message text and duration
 * stored at construction.
 */
package obfuscated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;

final class ShowToastTask implements Runnable {
    final String message;
    final int duration;

    ShowToastTask(String message, int duration) {
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        LayoutInflater inflater = (LayoutInflater) COMLib.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view belongs only to the toast.
        View view = inflater.inflate(R.layout.transient_notification, null);
        ((TextView) view.findViewById(R.id.message)).setText(message);
        
        // The toast is built from the application context, so no activity reference is needed.
        Toast toast = new Toast(COMLib.getContext());
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }
}
