package obfuscated;

import android.app.Activity;
import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the credentials as JSON and reports the HTTP result. The call blocks on the caller's
 * thread until the exchange finishes or fails.
 */
public class ServerLoginHandler implements LoginHandler
{
    private static final String TAG = "LoginManager";

    @Override
    public void performLogin(Activity activity, LoginCallback callback, String... params)
    {
        // Check that we have all of the necessary parameters to perform the login to server
        if (params.length < 3)
        {
            // params[0] is the server URL, params[1] the auth name and params[2] the password.
            // Extra entries are ignored.
            if (callback != null)
            {
                callback.onFailure(-1, null);
            }
            return;
        }

        // Create request
        String jsonAuthRequest = buildAuthJson(params[1], params[2]);

        // An empty name or password gives a null request. Like every local failure, this is
        // reported as code -1 with a null message.
        if (TextUtils.isEmpty(jsonAuthRequest))
        {
            // Handle error
            if (callback != null)
            {
                callback.onFailure(-1, null);
            }
            return;
        }

        // A null response means a network or IO failure. A non-null one carries whatever status
        // the server sent.
        ServerResponse response = sendLoginRequest(params[0], jsonAuthRequest);

        if (callback != null)
        {
            if (response == null)
            {
                // The request could not be performed
                callback.onFailure(-1, null);
            }
            else if (response.getCode() == 200)
            {
                // Only status 200 counts as success. Any other status, including other 2xx codes,
                // goes to onFailure with the server's body.
                callback.onSuccess(response.getMessage());
            }
            else
            {
                callback.onFailure(response.getCode(), response.getMessage());
            }
        }
    }

    /**
     * This method is responsible for building the authentication JSON data to be
     * sent to the Authentication Server. The authentication JSON only contains a
     * password and the auth name to be used to authenticate the client.
     * <p>
     * 
     * @param authName Authentication name to be set in the JSON data
     * @param password Password to be set in the JSON Data
     * @return A {@link String} representing the authentication JSON
     */
    private String buildAuthJson(String authName, String password)
    {
        String result = null;

        // Validation of input arguments
        if (TextUtils.isEmpty(authName) || TextUtils.isEmpty(password))
        {
            // If any of the arguments are not present then the JSON is empty
            return result;
        }

        try
        {
            // Create the JSON
            JSONObject authJson = new JSONObject();
            // For example, the body is {"user":{"password":"...","authname":"..."}}.
            authJson.put("user", new JSONObject().put("password", password).put("authname", authName));

            // Get the String representation of the JSON data
            result = authJson.toString();
        }
        catch (JSONException e)
        {
            // Log the exception
            ReportManagerAPI.warn(TAG, "Error creating the authentication JSON request: " + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * This method is responsible for sending the authentication request to the
     * authentication server. The authentication server URL and the authentication
     * JSON data are given as parameters to this method.
     * <p>
     * 
     * @param serverURL The URL of the authentication server
     * @param jsonAuthRequest The JSON data representing the authentication data
     * @return a {@link ServerResponse} with the HTTP status code returned by the
     *         server and the JSON data containing the response message. If any
     *         problem occurs <code>null</code> is returned.
     */
    private ServerResponse sendLoginRequest(String serverURL, String jsonAuthRequest)
    {
        // Log
        ReportManagerAPI.info(TAG, "login. Server URL: " + serverURL);

        ServerResponse serverResponse = null;

        try
        {
            // Create a new HTTP client
            TrustAllHttpClient httpClient = new TrustAllHttpClient();
            // Expect-continue is turned off on both the client and the request. The body is then
            // sent with the headers instead of waiting for a 100 Continue reply.
            httpClient.getParams().setParameter("http.protocol.expect-continue", false);

            // Create the HTTP POST request
            HttpPost newPostHttp = new HttpPost(serverURL);
            newPostHttp.getParams().setParameter("http.protocol.expect-continue", Boolean.FALSE);

            // Create the request entity
            StringEntity requestEntity = new StringEntity(jsonAuthRequest, "UTF-8");
            requestEntity.setContentType("application/json");

            // Set the request entity
            newPostHttp.setEntity(requestEntity);

            // Execute the HTTP request
            HttpResponse response = httpClient.execute(newPostHttp);

            // Read the body of the response
            HttpEntity entity = response.getEntity();
            int responseCode = response.getStatusLine().getStatusCode();

            // The body is decoded as UTF-8. Any failure while reading it falls into the catch and
            // returns null.
            String responseText = EntityUtils.toString(entity, "UTF-8");

            // Build the object representing the server response
            serverResponse = new ServerResponse(responseCode, responseText);

            // Log
            ReportManagerAPI.info(TAG, "Server response: " + serverResponse);
        }
        catch (Exception ex)
        {
            ReportManagerAPI.error(TAG, "Failed trying to authenticate: " + ex.getLocalizedMessage());
        }

        return serverResponse;
    }
}
