package com.calmetra.wmc.login.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.Session;
import com.dortatra.wcl.SessionAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.ConfigUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import obfuscated.AppModuleManager;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base fragment for the different login screen strategies.
 */
public abstract class BaseLoginFragment extends BaseFragment implements SessionAPI.EventRegistrationCallback {

    private String countryCallingCode;

    /**
     * Tells if the server is validating credentials for login
     */
    protected boolean loginPending;

    /**
     * The login mode configured on the application
     */
    private LoginActivity.LoginMode loginMode = LoginActivity.LoginMode.MANUAL;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() == null || getView() == null) {
            return;
        }

        // Clear current login pending checks
        loginPending = false;

        if (AppModuleManager.getInstance().getBooleanArgument("Login", "internationalize_phone_number")) {
            CountryCodeTask codeTask = new CountryCodeTask();
            codeTask.execute();
        }

        loginMode = LoginActivity.LoginMode.fromString(AppModuleManager.getInstance().getArgument("Login", "login_mode"));
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionAPI.subscribeRegistrationEvent(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SessionAPI.unsubscribeRegistrationEvent(this);
    }

    @Override
    public void onEventRegistration(Session.SessionState sessionState, Session.SessionRegistrationError sessionRegistrationError, int reason) {
        ReportManagerAPI.debug(TAG, "SessionState=" + sessionState + "; sessionRegistrationError=" + sessionRegistrationError + "; reasonCause=" + reason);

        // If this screen is alive, and this fragment started a login (or from a config file), handle registration result
        if (loginPending && getActivity() != null && isAdded()) {
            switch (sessionState) {
                case REG_STATE_REGISTERED: {
                    ReportManagerAPI.debug(TAG, "COMLib initialized: " + sessionState);
                    if (loginMode == LoginActivity.LoginMode.TEMPLATE) {
                        AppPreferences.setLastConfigSuccessful(true);
                    }
                    String message = getString(R.string.login_server_authentication_succeed);
                    showToast(message);
                    hideProgress();
                    //Start app home
                    startActivity(IntentCreator.HomeIntents.createGoAppHomeIntent(getActivity()));
                    //Dismiss COMLib initialization error dialog
                    DialogManager.cancelDialog("COMLib initialization error");
                    //Finish login
                    getActivity().finish();
                }
                break;

                default: {
                    if (loginMode == LoginActivity.LoginMode.TEMPLATE) {
                        AppPreferences.setLastConfigSuccessful(false);
                    }
                    handleRegistrationError(sessionRegistrationError, reason);
                }
                break;
            }
        }
    }

    /**
     * Handles registration error cases
     *
     * @param sessionRegistrationError Error on login
     * @param reason                   Further information about the error that may have occurred
     */
    private void handleRegistrationError(final Session.SessionRegistrationError sessionRegistrationError, int reason) {
        ReportManagerAPI.debug(TAG, "sessionError=" + sessionRegistrationError);

        String[] errorCodeArray = getResources().getStringArray(R.array.error_code_reg);
        String errorMessage;
        switch (sessionRegistrationError) {
            case REG_ERROR_FEATURE_CHANGED:
            case REG_ERROR_PENDING_UNREGISTER:
            case REG_ERROR_NONE:
            case REG_ERROR_OTHER:
            case REG_ERROR_ALREADY_REGISTERING:
            case REG_ERROR_CONFIGURATION:
                break;

            case REG_ERROR_DNS:
                errorMessage = errorCodeArray[6];
                showToast(errorMessage);
                hideProgress();
                ConfigUtils.deleteConfigFiles(getActivity());
                break;

            case REG_ERROR_SERVER:
                errorMessage = errorCodeArray[4];
                showToast(errorMessage);
                hideProgress();
                ConfigUtils.deleteConfigFiles(getActivity());
                break;

            case REG_ERROR_CREDENTIALS:
                errorMessage = errorCodeArray[2];
                errorMessage = getCredentialsErrorMessage(reason, errorMessage);
                showToast(errorMessage);
                hideProgress();
                ConfigUtils.deleteConfigFiles(getActivity());
                break;

            case REG_ERROR_NETWORK:
                errorMessage = errorCodeArray[3];
                showToast(errorMessage);
                hideProgress();
                ConfigUtils.deleteConfigFiles(getActivity());
                break;

            default:
                errorMessage = errorCodeArray[11];
                showToast(errorMessage);
                hideProgress();
                ConfigUtils.deleteConfigFiles(getActivity());
                break;
        }
    }

    /**
     * Gets the message for a credentials error reason
     *
     * @param statusCode   The reason of the credentials error
     * @param errorMessage The message returned when the reason is not known
     * @return The error message
     */
    private String getCredentialsErrorMessage(int statusCode, String errorMessage) {

        switch (statusCode) {
            case -3:
                errorMessage = getString(R.string.error_code_credentials_password_is_not_valid);
                break;
            case -2:
                errorMessage = getString(R.string.error_code_credentials_max_simultaneous_logins_reached);
                break;
            case -1:
                errorMessage = getString(R.string.error_code_credentials_server_internal_error);
                break;
            case 0:
                errorMessage = getString(R.string.error_code_credentials_undefined_error);
                break;
            case 1:
                errorMessage = getString(R.string.error_code_credentials_subscriver_not_found);
                break;
            case 2:
                errorMessage = getString(R.string.error_code_credentials_subscriver_not_at_home);
                break;
            case 3:
                errorMessage = getString(R.string.error_code_credentials_service_unavailable);
                break;
            case 4:
                errorMessage = getString(R.string.error_code_credentials_service_suspended);
                break;
            case 5:
                errorMessage = getString(R.string.error_code_credentials_service_not_active);
                break;
            case 6:
                errorMessage = getString(R.string.error_code_credentials_service_error);
                break;
            case 7:
                errorMessage = getString(R.string.error_code_credentials_subscriver_not_authenticated);
                break;
        }

        return errorMessage;
    }

    /**
     * Hides the login progress.
     */
    protected void hideProgress() {
        DialogManager.cancelDialog("Register provisioning");
    }

    /**
     * Show a toast in the user interface thread. Because this method can be called from a thread, is necessary to do it in a runnable in the UI thread.
     *
     * @param message The message to displayed
     */
    protected void showToast(String message) {
        if (getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new ToastRunnable(this, message));
        }
    }

    /**
     * Shows a progress dialog while logging in.
     */
    protected void showProgress() {
        DialogManager.enqueue(new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Register provisioning")
                .setMode(DialogOptions.DialogMode.PROGRESS_MESSAGE)
                .setNegativeButton(getString(R.string.dialog_registering))
                .setFullscreen(true)
                .build());
    }

    /**
     * Writes the configuration file in the appropriate location.
     *
     * @param configJsonString The configuration file in a json format
     * @return The path were the configuration file was written
     */
    protected String writeConfigFile(String configJsonString) throws IOException {
        String filePath = ConfigUtils.getConfigPath(getActivity());
        FileWriter writer = new FileWriter(filePath);
        try {
            writer.write(configJsonString);
            writer.flush();
        } finally {
            writer.close();
        }

        return filePath;
    }

    /**
     * Normalizes the string key for phone number to be in the international format (+[country code][phone number])
     *
     * @param number The String key (phone number)
     * @return The normalized phone number
     */
    protected String normalizeNumber(String number) {
        if (!TextUtils.isEmpty(countryCallingCode) && !number.startsWith("+")) {
            if (number.startsWith("00")) {
                number = "+" + number.substring(2);
            } else if (number.startsWith("0")) {
                number = "+" + countryCallingCode + number.substring(1);
            } else {
                number = "+" + countryCallingCode + number;
            }
        }

        return number;
    }

    /**
     * Detect user country code, by using SIM country or the cellphones' roaming infomation
     *
     * @return The user country code
     */
    private String detectCountryCode() {
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        if (manager == null) {
            return null;
        }

        String countryCode;

        // If available, try to get the country by the SIM. If not, get the country by the cellphones' roaming info
        String countryISO = manager.getSimCountryIso();
        if (!TextUtils.isEmpty(countryISO)) {
            countryCode = getCallingCode(countryISO);
        } else {
            countryISO = manager.getNetworkCountryIso();
            if (!TextUtils.isEmpty(countryISO)) {
                countryCode = getCallingCode(countryISO);
            } else {
                countryCode = null;
            }
        }

        return countryCode;
    }

    /**
     * After getting the user country, search for its corresponding country code
     *
     * @param countryISO The user current country ISO
     * @return The country calling code corresponding to the current ISO
     */
    private String getCallingCode(String countryISO) {
        String countryCode;

        // Convert local ISO to uppercase
        countryISO = countryISO.toUpperCase();

        // Read the country codes json
        Map<String, String> isoCodesMap = loadCountryCodes();

        // Get correct country ISO
        if (isoCodesMap.containsKey(countryISO)) {
            countryCode = isoCodesMap.get(countryISO);
        } else {
            countryCode = null;
        }

        return countryCode;
    }

    /**
     * Load the json with each ISO country and its calling code
     *
     * @return A map with each ISO country and its calling code
     */
    private Map<String, String> loadCountryCodes() {
        Map<String, String> isoCodesMap;
        // Create a new map of values, where the key is the country ISO and the value is the callingcode
        String calling = readAssetText("countrycodes/callingCodes.json");
        if (calling == null || calling.isEmpty()) {
            isoCodesMap = new HashMap<>();
        } else {
            isoCodesMap = new HashMap<>();
            try {
                JSONObject isoCodes = new JSONObject(calling);
                Iterator<String> iterator = isoCodes.keys();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    isoCodesMap.put(key, isoCodes.getString(key));
                }
            } catch (JSONException e) {
                ReportManagerAPI.error(TAG, "Error parsing countrycodes file: " + e.getMessage());
            }
        }

        return isoCodesMap;
    }

    /**
     * Reads an asset text file and returns the inner content
     *
     * @param fileName The file name to read
     * @return The inner content
     */
    private String readAssetText(String fileName) {
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open(fileName)));
            // Read the file contents into a string builder
            String tempBuffer;
            while ((tempBuffer = reader.readLine()) != null) {
                buffer.append(tempBuffer);
            }
        } catch (FileNotFoundException e) {
            ReportManagerAPI.error(TAG, "Error loading iso countrycodes from file: " + e.getMessage());
        } catch (IOException e) {
            ReportManagerAPI.error(TAG, "Error loading iso countrycodes from file: " + e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ReportManagerAPI.error(TAG, "Error loading iso countrycodes from file: " + e.getMessage());
                }
            }
        }

        return buffer == null ? "" : buffer.toString();
    }

    private class CountryCodeTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disable login button to avoid login start while the user country code isn't detected yet
            getActivity().findViewById(R.id.bt_login).setEnabled(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return BaseLoginFragment.this.detectCountryCode();
        }

        @Override
        protected void onPostExecute(String countryCallingCode) {
            super.onPostExecute(countryCallingCode);
            BaseLoginFragment.this.countryCallingCode = countryCallingCode;
            // Enable login button, allowing the login to start
            if (getActivity() != null) {
                getActivity().findViewById(R.id.bt_login).setEnabled(true);
            }
        }
    }
}
