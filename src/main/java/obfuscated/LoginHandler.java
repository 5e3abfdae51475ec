package obfuscated;

import android.app.Activity;

/**
 * Interface defining a login handler
 */
public interface LoginHandler
{
    /**
     * Function used to perform the client login to the server
     * 
     * @param activity Activity from where this method is called
     * @param callback Callback used to notify the result of the login operation
     * @param params Additional parameters to perform login (server url, authentication id and password)
     */
    void performLogin(Activity activity, LoginCallback callback, String... params);
}
