/*
 * Login handler that ignores its arguments and never invokes the callback.
 */
package obfuscated;

import android.app.Activity;

public class NoOpLoginHandler implements LoginHandler
{
    @Override
    public void performLogin(Activity activity, LoginCallback callback, String... params)
    {
        // No op
    }
}
