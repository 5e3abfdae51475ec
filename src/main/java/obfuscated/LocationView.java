/*
 * UI side of LocationController: shows location updates and chats, sends text messages and
 * supplies the hosting activity.
 */
package obfuscated;

import android.support.v4.app.FragmentActivity;

import com.dortatra.wcl.Location;
import com.calmetra.wmc.chats.object.BaseMessageEntry;

public interface LocationView {
    void showLocation(Location location);

    void showChat(BaseMessageEntry messageEntry);

    boolean onSendMessage(String text);

    FragmentActivity getActivity();
}
