package com.calmetra.wmc.login.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;

import obfuscated.AppModuleManager;

/**
 * Parent fragment of the available login screens.
 */
public abstract class LoginInputFragment extends BaseLoginFragment {

    /**
     * Username for authentication
     */
    protected String username;

    /**
     * Password for authentication
     */
    protected String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_input_form, container, false);
    }

    /**
     * Sets up the login form fields, the remember me checkbox and the login button.
     */
    protected void setupLoginForm() {
        // Setup the text fields
        final int maxCharacters = AppModuleManager.getInstance().getIntArgument("Login", "max_field_characters");

        EditText username = (EditText) getActivity().findViewById(R.id.et_login_username);
        if (maxCharacters > 0) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxCharacters);
            username.setFilters(fArray);
        }
        UsernameType usernameType = UsernameType.fromString(AppModuleManager.getInstance().getArgument("Login", "login_username_type"));
        if(usernameType == UsernameType.PHONE) {
            username.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        final EditText password = (EditText) getActivity().findViewById(R.id.et_login_password);
        if (maxCharacters > 0) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(maxCharacters);
            password.setFilters(fArray);
        }

        if (AppPreferences.isLoginRememberMe()) {
            String usernameLogin = AppPreferences.getLoginUsername();
            if (!TextUtils.isEmpty(usernameLogin)) {
                username.setText(usernameLogin);
            }
            String passwordLogin = AppPreferences.getLoginPassword();
            if (!TextUtils.isEmpty(passwordLogin)) {
                password.setText(passwordLogin);
            }
        }

        // Remember me checkbox
        final CheckBox rememberMe = (CheckBox) getActivity().findViewById(R.id.cb_remember_me);
        rememberMe.setChecked(AppPreferences.isLoginRememberMe());
        rememberMe.setOnCheckedChangeListener(new RememberMeListener(this));

        // Login button
        final View btLogin = getActivity().findViewById(R.id.bt_login);
        btLogin.setOnClickListener(new LoginClickListener(this));
    }

    /**
     * Starts the login with the filled out credentials.
     */
    protected abstract void login();

    /**
     * Gets the filled out username, removing white spaces and normalizing the phone number, if that is the case.
     *
     * @return The filled out username
     */
    protected String getUsername() {
        String username = ((EditText) getActivity().findViewById(R.id.et_login_username)).getText().toString().replaceAll("\\s", "");
        return normalizeNumber(username);
    }

    /**
     * Gets the filled out password, encrypting it, if needed.
     *
     * @return The filled out password
     */
    protected String getPassword() {
        EditText passwordET = (EditText) getActivity().findViewById(R.id.et_login_password);
        PasswordEncryption encryption = PasswordEncryption.fromString(AppModuleManager.getInstance().getArgument("Login", "password_encrypted"));
        String password;
        switch (encryption) {
            case MD5:
                password = AppUtils.md5Hex(passwordET.getText().toString());
                break;

            case SHA1:
                password = AppUtils.sha1Hex(passwordET.getText().toString());
                break;

            default:
                password = passwordET.getText().toString();
                break;
        }
        return password;
    }

    /**
     * Save username and password into preferences
     */
    protected void saveCredentials() {
        if (AppPreferences.isLoginRememberMe()) {
            AppPreferences.setLoginCredentials(username, password);
        } else {
            AppPreferences.clearLoginCredentials();
        }
    }

    /**
     * Enumeration used to define the different username types (phone or text)
     */
    protected enum UsernameType {
        PHONE,
        TEXT,
        UNKNOWN;

        public static UsernameType fromString(String type) {
            return AppUtils.getEnumByName(UsernameType.class, type, UNKNOWN);
        }
    }

    public enum PasswordEncryption {
        MD5,
        SHA1,
        UNKNOWN;

        public static PasswordEncryption fromString(String passwordEncrypted) {
            return AppUtils.getEnumByName(PasswordEncryption.class, passwordEncrypted, UNKNOWN);
        }
    }
}
