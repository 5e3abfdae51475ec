/*
 * Declares one accessor that supplies a FragmentActivity to its callers.
 */
package obfuscated;

import android.support.v4.app.FragmentActivity;

public interface ActivityProvider {
    FragmentActivity getActivity();
}
