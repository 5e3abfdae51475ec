/*
 * Login variant that sends the entered credentials to a configured server and receives a
 * configuration in return. login reads the normalized username and the possibly hashed password.
 * If both are non-empty, it passes them with the config_server_url argument to the login handler,
 * which answers through onSuccess or onFailure. onSuccess writes the JSON to the config path,
 * saves or clears the remembered credentials and loads the config, leaving the progress dialog to
 * BaseLoginFragment's registration handling. Failures cancel the dialog and show a toast chosen by
 * status code.
 */
package com.calmetra.wmc.login.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.control.ControlManager;

import java.io.IOException;
import java.net.HttpURLConnection;

import obfuscated.AppModuleManager;
import obfuscated.DialogManager;
import obfuscated.LoginCallback;
import obfuscated.LoginHandlerFactory;

/**
 * Handles the login, when configuration files are obtained from a given server.
 */
public class ServerLoginFragment extends LoginInputFragment implements LoginCallback {

    /**
     * Gets a new instance of this login fragment.
     *
     * @return The ServerLoginFragment instance
     */
    public static ServerLoginFragment newInstance() {
        return new ServerLoginFragment();
    }

    public ServerLoginFragment() {
        super();
        TAG = "LoginFromServerFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null || getView() == null) {
            return;
        }

        // Runs after the base class has reset loginPending and possibly started country-code
        // detection, and only when both activity and view exist.
        setupLoginForm();
    }

    @Override
    protected void login() {
        // Create the request to retrieve the configuration files
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "Creating request to communicate with the server");

        // Kept in fields because saveCredentials, called later from onSuccess, reads them.
        username = getUsername();
        password = getPassword();

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // Request the configuration from the server
            String configUrl = AppModuleManager.getInstance().getArgument("Login", "config_server_url");
            LoginHandlerFactory.getInstance().performLogin(getActivity(), this, configUrl, username, password);
        } else {
            // Display error if username or password are empty
            String[] errorCodeArray = getResources().getStringArray(R.array.error_code_reg);
            // Index 2 of error_code_reg is the entry BaseLoginFragment also shows for
            // REG_ERROR_CREDENTIALS.
            String errorMessage = errorCodeArray[2];

            // The click listener already showed the progress dialog, so it is hidden here, since
            // no request is sent.
            hideProgress();
            showToast(errorMessage);
        }
    }

    @Override
    public void onSuccess(String json) {
        try {
            // If writing throws, credentials are not saved and no config is loaded.
            String configPath = writeConfigFile(json);
            saveCredentials();
            ControlManager.getInstance().loadConfig(configPath);
        } catch (IOException e) {
            DialogManager.cancelDialog("Register provisioning");
            ReportManagerAPI.error(TAG, "Error handling response: " + e.getMessage());
            showToast(getString(R.string.login_unable_to_authenticate));
        }
    }

    @Override
    public void onFailure(int statusCode, String errorMessage) {
        DialogManager.cancelDialog("Register provisioning");
        // Handle error and display corresponding error message to user
        switch (statusCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
                // Incorrect login
                errorMessage = getString(R.string.login_credentials_error);
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                errorMessage = getString(R.string.login_server_down);
                break;
            case 417:
                errorMessage = getString(R.string.login_password_maximum_attempts_exceeded);
                break;
            // -1 gets the same credentials message as 401 and 403.
            case -1:
                errorMessage = getString(R.string.login_credentials_error);
                break;
            // The incoming errorMessage is replaced in every branch, so the handler's own text is
            // never shown.
            default:
                // Return a default error message in case anything else happened
                errorMessage = getString(R.string.login_unable_to_authenticate);
                break;
        }
        showToast(errorMessage);
    }
}
