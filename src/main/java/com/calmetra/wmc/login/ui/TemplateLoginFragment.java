package com.calmetra.wmc.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.control.ControlManager;
import com.calmetra.wmc.utils.ConfigUtils;

import java.io.IOException;

import obfuscated.TemplateConfigBuilder;
import obfuscated.TemplateConfigConstants;
import obfuscated.TemplateConfigParser;

/**
 * Handles the login, when configuration files are obtained from a template file.
 */
public class TemplateLoginFragment extends LoginInputFragment implements TemplateConfigBuilder.PlaceholderResolver {

    /**
     * Gets a new instance of this login fragment.
     *
     * @return The TemplateLoginFragment instance.
     */
    public static TemplateLoginFragment newInstance() {
        return new TemplateLoginFragment();
    }

    /**
     * Instantiates a new TemplateLoginFragment
     */
    public TemplateLoginFragment() {
        super();
        TAG = "LoginFromTemplateFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The open() will throw an exception if the file is not found, then stop login activity
        if (!isConfigPresent()) {
            ReportManagerAPI.error(TAG, "Template config file could not be found. Login screen will finish");
            Toast.makeText(getActivity(), R.string.dialog_configuration_message, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else {
            setupLoginForm();
        }
    }

    /**
     * Checks if the template config file exists in the assets
     *
     * @return If the config file exists
     */
    private boolean isConfigPresent() {
        boolean exists = false;
        try {
            getActivity().getAssets().open(TemplateConfigConstants.CONFIG_PATH).close();
            exists = true;
        } catch (IOException e) { // Template config file not found
            exists = false;
        }
        return exists;
    }

    @Override
    protected void login() {
        ReportManagerAPI.debug(TAG, "Starting a login from template");
        username = getUsername();
        password = getPassword();

        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

            // Creates and stores a new configuration based on the template stored in the asset folder
            if (storeConfig()) {
                String configFilepath = ConfigUtils.getConfigPath(getActivity());
                ControlManager.getInstance().loadConfig(configFilepath);
                saveCredentials();
            } else {
                showToast(getString(R.string.login_unable_to_authenticate));
            }

            hideProgress();
        } else {
            // Display error if username or password are empty
            String[] errorCodeArray = getResources().getStringArray(R.array.error_code_reg);
            String errorMessage = errorCodeArray[2];

            hideProgress();
            showToast(errorMessage);
        }
    }

    /**
     * Stores a new local configuration file
     *
     * @return If a new config was stored with success
     */
    private boolean storeConfig() {
        boolean stored;
        try {
            String newConfig = TemplateConfigBuilder.buildConfig(TemplateConfigParser.loadLocalConfig(), this);
            ConfigUtils.saveConfig(getActivity(), newConfig);
            stored = true;
        } catch (Exception e) {
            ReportManagerAPI.debug(TAG, "Error storing new local config: " + e.getLocalizedMessage());
            stored = false;
        }
        return stored;
    }

    @Override
    public String resolveValue(int placeholder) {
        String value;
        switch (placeholder) {
            case 0:
                // Username placeholder
                value = username;
                break;
            case 1:
                // Password placeholder
                value = password;
                break;
            default:
                value = null;
                break;
        }
        return value;
    }

    @Override
    public boolean resolveOverwrite(int placeholder) {
        return false;
    }
}
