package standin;

import com.calmetra.wmc.WmcApplication;

/**
 * Stands in for the phone's boot before the app starts: Robolectric builds the app's Application
 * (robolectric.properties names this subclass) on a bare device, where a phone has its SIM,
 * storage and providers ready before the app's process starts. {@link Phone#setUp()} runs first,
 * then the app's own onCreate.
 */
public class PhoneApplication extends WmcApplication {

    @Override
    public void onCreate() {
        Phone.setUp();
        super.onCreate();
    }
}
