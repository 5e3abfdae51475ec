package obfuscated;

import android.view.Menu;

/**
 * Wrapper interface that extends {@link android.view.Menu}
 */
public interface AppMenu extends Menu {
}
