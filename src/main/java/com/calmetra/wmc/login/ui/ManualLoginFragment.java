/*
 * Lets the user pick one of the config_*.xml templates bundled under the comlib assets, shows an
 * input row for each placeholder field in it, and saves a config built from those inputs.
 * onActivityCreated reads the last applied server name, parses the stored device config (used only
 * to prefill values), lists the asset templates and builds the views. Each spinner change clears
 * and rebuilds the rows. The rows are kept in inputs in ascending placeholder position, and
 * resolveValue and resolveOverwrite read that list when TemplateConfigBuilder builds the new
 * config. Apply runs on a worker thread and posts its result toasts back to the UI thread.
 */
package com.calmetra.wmc.login.ui;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.FontEditText;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.components.FontUtils;
import com.calmetra.wmc.debugtools.ui.ManualConfigurationActivity;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.CipherUtils;
import com.calmetra.wmc.utils.ConfigUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obfuscated.ConfigCharacteristic;
import obfuscated.ConfigParam;
import obfuscated.ConfigParamPlaceholder;
import obfuscated.ConfigTemplate;
import obfuscated.DefaultPlaceholder;
import obfuscated.OverwritePlaceholder;
import obfuscated.TemplateConfigBuilder;
import obfuscated.TemplateConfigParser;

/**
 * Fragment implementation displayed for manual login.
 */
public class ManualLoginFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
                TemplateConfigBuilder.PlaceholderResolver {

    /**
     * Compared with the lower-cased placeholder name, so a field called "PWD" or "Password" gets a
     * masked input.
     */
    private static final List<String> PASSWORD_KEYS = Arrays.asList("password", "pwd");

    //============================================================================================
    // PRIVATE ATTRIBUTES
    //============================================================================================

    private String xmlName;

    /**
     * Same order as the spinner entries, so a spinner position indexes straight into this list;
     * index 0 is always the "None" entry added by listConfigFiles.
     */
    private List<ConfigOption> configOptions = new ArrayList<>();

    /**
     * Config currently stored on the device; it only supplies prefill values and overwrite flags,
     * and stays null if parsing fails.
     */
    private ConfigTemplate defaultConfig;

    /**
     * Template parsed from the selected asset; null when nothing is selected or the read failed,
     * which yields no input rows.
     */
    private ConfigTemplate comlibConfig;

    /**
     * One holder per rendered field, in ascending placeholder position; it is cleared before every
     * rebuild so indexes don't shift or duplicate.
     */
    private List<InputHolder> inputs = new ArrayList<>();

    //============================================================================================
    // PUBLIC METHODS
    //============================================================================================

    public ManualLoginFragment() {
        // TAG is used by every log call in this fragment.
        TAG = "ManualLoginFragment";
    }

    public static ManualLoginFragment newInstance() {

        return new ManualLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.manual_login_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The last applied server must be read before setupViews, because it chooses both the
        // spinner selection and which template is loaded.
        this.xmlName = AppPreferences.getLastServer();
        ReportManagerAPI.debug(TAG, "onActivityCreated. mXmlName=" + xmlName);

        // Order matters: defaultConfig must exist before buildInputViews prefills rows, and
        // configOptions must exist before the spinner is filled.
        loadDefaultConfig();
        listConfigFiles();
        setupViews();
    }

    private void loadDefaultConfig() {

        try {
            // Any failure is only logged, so defaultConfig keeps its previous value and the
            // prefill lookups return null.
            defaultConfig = TemplateConfigParser.parseConfig(ConfigUtils.openConfigStream(getActivity()));

        } catch (Exception e) {
            ReportManagerAPI.warn(TAG, "Failed reading the default config file: " + e.getLocalizedMessage());
        }
    }

    private void loadComlibConfig(String xmlFileName) {

        // Reset first so that a failed read leaves no stale template from an earlier selection.
        comlibConfig = null;
        InputStream assetConfigStream = null;
        try {
            assetConfigStream = ConfigUtils.openAssetConfig(getActivity(), "comlib/" + xmlFileName);
            comlibConfig = TemplateConfigParser.parseConfig(CipherUtils.decryptStream(assetConfigStream));

        } catch (IOException e) {
            ReportManagerAPI.error(TAG, "Failed reading the config (" + xmlFileName + "): " + e.getLocalizedMessage());

            // Inform the user that the configuration could not be read
            Toast.makeText(getActivity(), R.string.dialog_configuration_message, Toast.LENGTH_LONG).show();
        } finally {
            if (assetConfigStream != null) {
                try {
                    assetConfigStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void listConfigFiles() {
        if (getActivity() == null) {
            return;
        }

        // Rebuilt from scratch on each call; "None" is used as both the label and the file name
        // and means no template.
        configOptions = new ArrayList<>();
        configOptions.add(new ConfigOption("None", "None"));

        try {
            String assetPath = "comlib";
            // find() picks up the part between "config_" and ".xml"; for example "config_lab.xml"
            // becomes an option labelled "lab" with file name "config_lab.xml". Non-matching files
            // are skipped.
            Pattern pattern = Pattern.compile("config_(.*)\\.xml");
            AssetManager assetManager = getActivity().getAssets();
            String[] fileNames = assetManager.list(assetPath);

            for (String fileName : fileNames) {
                Matcher matcher = pattern.matcher(fileName);
                if (matcher.find()) {
                    String displayName = matcher.group(1);
                    configOptions.add(new ConfigOption(displayName, fileName));
                }
            }
        } catch (IOException e) {
            ReportManagerAPI.warn(TAG, "Failed trying to list configuration files on: " + "comlib");
        }
    }

    private void setupViews() {
        // Both the activity and the inflated layout are needed, since every step below looks up
        // views or resources.
        if (getActivity() == null || getView() == null) {
            return;
        }

        // Setup spinner
        if (!configOptions.isEmpty()) {
            // Labels come from getXmlNames in configOptions order, which keeps spinner positions
            // aligned with configOptions.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getXmlNames());
            Spinner spinnerView = (Spinner) getView().findViewById(R.id.sp_manual_login_spinner);
            spinnerView.setAdapter(adapter);
            // Falls back to position 0 ("None") when the stored name isn't among the assets.
            spinnerView.setSelection(findSelectedIndex());
            spinnerView.setOnItemSelectedListener(this);
        }

        boolean isVisible = false;
        // Rows and buttons appear only for a real template name; an empty or "None" name leaves
        // the inputs empty and hides the buttons.
        if (!TextUtils.isEmpty(xmlName) && !"None".equalsIgnoreCase(xmlName)) {
            loadComlibConfig(xmlName);
            buildInputViews();
            isVisible = !xmlName.equalsIgnoreCase("None");
        }

        // When not showing other views, hide apply/cancel button as well
        getView().findViewById(R.id.ll_manual_login_buttons).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            // Setup apply/cancel buttons
            View applyButton = getView().findViewById(R.id.bt_apply);
            applyButton.setOnClickListener(this);
            FontUtils.applyFontByIndex(applyButton, getActivity(), FontUtils.FontStyle.REGULAR.ordinal());

            View cancelButton = getView().findViewById(R.id.bt_cancel);
            cancelButton.setOnClickListener(this);
            FontUtils.applyFontByIndex(cancelButton, getActivity(), FontUtils.FontStyle.REGULAR.ordinal());
        }
    }

    private List<String> getXmlNames() {
        List<String> xmlNames = new ArrayList<>();

        for (ConfigOption option : configOptions) {
            xmlNames.add(option.displayName);
        }

        return xmlNames;
    }

    /**
     * Matches file names case-insensitively; with options [None, config_a.xml, config_b.xml] and
     * xmlName "CONFIG_B.XML" the result is 2.
     */
    private int findSelectedIndex() {
        int index = 0;
        for (ConfigOption option : configOptions) {
            if (option.xmlName.equalsIgnoreCase(this.xmlName)) {
                return index;
            }

            index++;
        }

        return 0;
    }

    private List<ConfigParam> getSortedFields(ConfigTemplate configTemplate) {
        List<ConfigParam> fieldInfos;

        // A null template gives an empty list, so buildInputViews adds no rows.
        if (configTemplate == null) {
            fieldInfos = new ArrayList<>();

        } else {
            // Keying by position removes duplicates: a later param with the same position replaces
            // an earlier one before sorting.
            Map<Integer, ConfigParam> fieldMap = collectFieldMap(configTemplate.getCharacteristics());
            fieldInfos = new ArrayList<>(fieldMap.values());

            // Sort collected fields
            Collections.sort(fieldInfos, new SortComparator(this));
        }

        return fieldInfos;
    }

    @SuppressLint("UseSparseArrays")
    private Map<Integer, ConfigParam> collectFieldMap(List<ConfigCharacteristic> characteristics) {
        // Walks the characteristic tree depth-first, keeping only params that carry a placeholder.
        Map<Integer, ConfigParam> fieldMap = new HashMap<>();

        for (ConfigCharacteristic characteristic : characteristics) {
            for (ConfigParam param : characteristic.getParams()) {
                if (param.hasPlaceholder()) {
                    fieldMap.put(param.getPlaceholder().getPosition(), param);
                }
            }

            if (characteristic.hasChildren()) {
                // Child results are merged after the parent's own params, so a child param with a
                // clashing position wins.
                fieldMap.putAll(collectFieldMap(characteristic.getChildren()));
            }
        }

        return fieldMap;
    }

    private void buildInputViews() {

        ViewGroup parentView = (ViewGroup) getView().findViewById(R.id.rl_manual_login_inputs);

        // Each field becomes a horizontal row: name label, then the input, then an optional
        // overwrite checkbox.
        for (ConfigParam fieldInfo : getSortedFields(comlibConfig)) {
            DefaultPlaceholder placeholder = fieldInfo.getPlaceholder();

            LinearLayout container = new LinearLayout(getActivity());
            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            FontTextView nameView = new FontTextView(getActivity());
            nameView.setText(placeholder.getName());
            final String hint = placeholder.getHint();
            if (!TextUtils.isEmpty(hint)) {
                nameView.setOnLongClickListener(new FieldHintListener(this, hint));
            }
            container.addView(nameView);

            String prevValue = null;
            String prevOverwrite = null;
            // Stored values are reused only when the template on screen is the one last applied;
            // after switching templates the rows show the template defaults.
            if (AppPreferences.getLastServer().equalsIgnoreCase(xmlName)) {
                prevValue = findDefaultValue(fieldInfo);
                if (fieldInfo.hasOverwritePlaceholder()) {
                    prevOverwrite = findDefaultFlag(fieldInfo);
                }
            }

            CheckBox overwriteView = null;
            if (fieldInfo.hasOverwritePlaceholder()) {
                overwriteView = new CheckBox(getActivity());
            }

            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 15dp side margins converted to pixels and truncated; at a density of 2.0 that is
            // 30px. The weight of 1 lets the input take the space the label and checkbox leave.
            textLp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()),
                    0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()), 0);
            textLp.weight = 1;

            LinearLayout.LayoutParams parentLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parentLp.gravity = Gravity.CENTER_HORIZONTAL;
            parentLp.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

            switch (placeholder.getType()) {
                case STRING:
                case INTEGER:
                    EditText textField = new FontEditText(getActivity());
                    textField.setSingleLine();
                    textField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    // Password fields get masked text input and the font named by the
                    // fontPasswordProvisioning theme attribute.
                    if (PASSWORD_KEYS.contains(placeholder.getName().toLowerCase())) {
                        textField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        String fontName = BaseActivity.getThemeAttributeString(R.attr.fontPasswordProvisioning);
                        textField.setTypeface(FontUtils.loadTypeface(getActivity(), fontName));
                    }

                    textField.setLayoutParams(textLp);
                    // An empty stored value counts as absent, so the template default is used
                    // instead.
                    if (!TextUtils.isEmpty(prevValue)) {
                        textField.setText(prevValue);
                    } else if (!TextUtils.isEmpty(placeholder.getDefaultValue())) {
                        textField.setText(placeholder.getDefaultValue());
                    }

                    // Show integer or string hint depending on the field type
                    if (placeholder.getType() == ConfigParamPlaceholder.PlaceholderType.STRING) {
                        textField.setHint(getString(R.string.setting_external_hint_string));
                    } else {
                        textField.setHint(getString(R.string.setting_external_hint_integer));
                    }

                    container.addView(textField);
                    parentView.addView(container, parentLp);
                    // Text rows keep their overwrite checkbox in the holder, so resolveOverwrite
                    // can read it.
                    inputs.add(new InputHolder(textField, overwriteView, fieldInfo));
                    break;

                case BOOLEAN:
                    ToggleButton toggle = new ToggleButton(getActivity());
                    toggle.setTextOn("True");
                    toggle.setTextOff("False");
                    toggle.setLayoutParams(textLp);

                    // Here only a null stored value falls back to the default; parseBoolean gives
                    // true only for "true" in any case, so an empty or null value means unchecked.
                    String toggleDefaultValue = prevValue == null ? placeholder.getDefaultValue() : prevValue;
                    toggle.setChecked(Boolean.parseBoolean(toggleDefaultValue));
                    container.addView(toggle);
                    parentView.addView(container, parentLp);
                    // This holder is built without the checkbox, so resolveOverwrite reports false
                    // for toggle rows.
                    inputs.add(new InputHolder(toggle, fieldInfo));
                    break;

                // Other placeholder types get no input view and no holder, so the row is never
                // attached.
                default:
                    break;
            }

            if (overwriteView != null) {
                OverwritePlaceholder overwritePlaceholder = fieldInfo.getOverwritePlaceholder();

                // Use values from previously applied configuration (if present)
                if (prevOverwrite == null) {
                    // With no stored flag, the template's own overwrite setting decides the
                    // initial state.
                    overwriteView.setChecked(overwritePlaceholder.isOverwrite());
                } else {
                    // A stored flag counts as checked for "true" in any case or "1"; any other
                    // value, such as "yes" or "0", leaves the box unchecked.
                    boolean checked = "true".equalsIgnoreCase(prevOverwrite) || "1".equals(prevOverwrite);
                    overwriteView.setChecked(checked);
                }

                final String overwriteHint = overwritePlaceholder.getHint();
                if (!TextUtils.isEmpty(overwriteHint)) {
                    overwriteView.setOnLongClickListener(new FieldDetailListener(this, overwriteHint));
                }
                container.addView(overwriteView);
            }
        }
    }

    /**
     * Aux method to get values from previously applied configuration, based on the given field info.
     */
    private String findDefaultValue(ConfigParam fieldInfo) {

        // Missing or empty stored config means there is nothing to prefill.
        if (defaultConfig == null || defaultConfig.getCharacteristics().isEmpty()) {
            return null;
        }

        for (ConfigCharacteristic characteristic : defaultConfig.getCharacteristics()) {
            // Only top-level characteristics are searched by param name, and the first match wins.
            ConfigParam found = characteristic.findParam(fieldInfo.getName());
            if (found != null) {
                return found.resolveValue(fieldInfo);
            }
        }

        return null;
    }

    /**
     * Aux method to resolve overwrite flag from previously applied configuration, based on the given field info.
     */
    private String findDefaultFlag(ConfigParam fieldInfo) {

        if (defaultConfig == null || defaultConfig.getCharacteristics().isEmpty()) {
            return null;
        }

        for (ConfigCharacteristic characteristic : defaultConfig.getCharacteristics()) {
            ConfigParam found = characteristic.findParam(fieldInfo.getName());
            if (found != null) {
                // Returns the raw stored flag string, which buildInputViews then reads as a
                // boolean.
                return found.getOverwrite();
            }
        }

        return null;
    }

    private boolean isBoxChecked(CheckBox overwriteBox) {
        // A row without a checkbox reports false.
        return overwriteBox != null && overwriteBox.isChecked();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-scans the comlib assets into configOptions.
        listConfigFiles();
    }

    @Override
    public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.bt_apply:
                // Building and saving the config run off the UI thread; toasts come back through
                // showToast.
                Thread thread = new Thread(new ApplyRunnable(this));
                thread.start();
                break;

            case R.id.bt_cancel:
                // Cancel closes the activity without saving anything.
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    final void applyConfig() {

        if (getActivity() == null) {
            return;
        }

        // Marks the config as changed before saving, even if the save then fails.
        if (getActivity() instanceof ManualConfigurationActivity) {
            ((ManualConfigurationActivity) getActivity()).setConfigChanged(true);
        }

        // The last server is recorded only after a successful save, so a failed apply keeps the
        // previous selection for the next launch.
        if (storeConfig()) {
            AppPreferences.setLastServer(xmlName);
            showToast(R.string.setting_external_config_success, false);
            getActivity().finish();

        } else {
            showToast(R.string.error_code_registration, true);
        }
    }

    private boolean storeConfig() {

        try {
            // The builder gets this fragment as its PlaceholderResolver, whose resolveValue and
            // resolveOverwrite read the current input rows. Any exception from building or saving
            // is logged and reported as false.
            String newConfig = TemplateConfigBuilder.buildConfig(comlibConfig, this);
            ConfigUtils.saveConfig(getActivity(), newConfig);

            return true;

        } catch (Exception e) {
            ReportManagerAPI.error(TAG, "Error storing new local config: " + e.getLocalizedMessage());
        }

        return false;
    }

    private void showToast(int stringId, boolean longDuration) {
        if (getActivity() != null) {
            // Toasts must be shown on the UI thread because applyConfig runs on a worker thread;
            // nothing is shown once the fragment has no activity.
            getActivity().runOnUiThread(new ResourceToastRunnable(this, stringId, longDuration));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Valid because getXmlNames fills the adapter in configOptions order.
        String xmlName = this.configOptions.get(position).xmlName;

        // Check if the selection changed
        if (this.xmlName.equalsIgnoreCase(xmlName)) {
            // No change, return and keep current view(s)
            return;
        }

        ReportManagerAPI.debug(TAG, "onItemSelected. xmlName=" + xmlName);

        // Update selected config
        this.xmlName = xmlName;

        // Reset view(s)
        ((ViewGroup) getView().findViewById(R.id.rl_manual_login_inputs)).removeAllViews();
        // Views and holders are cleared together before setupViews so inputs matches the new rows.
        inputs.clear();
        setupViews();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public String resolveValue(int id) {
        String value = null;

        // id is used as an index into inputs, which is in ascending placeholder position; an index
        // past the end yields null.
        if (inputs.size() > id) {
            InputHolder holder = inputs.get(id);

            switch (holder.fieldInfo.getPlaceholder().getType()) {
                case BOOLEAN:
                    // Booleans are written back as the lowercase strings "true" and "false".
                    value = holder.toggleButton.isChecked() ? "true" : "false";
                    break;

                case INTEGER:
                case STRING:
                    value = holder.editText.getText().toString();
                    break;
            }
        }

        return value;
    }

    @Override
    public boolean resolveOverwrite(int id) {
        // Out-of-range ids and rows without a checkbox both give false.
        if (inputs.size() > id) {
            return isBoxChecked(inputs.get(id).checkBox);
        } else {
            return false;
        }
    }

    //============================================================================================
    // PRIVATE CLASS
    //============================================================================================

    private static class InputHolder {

        /**
         * Exactly one of toggleButton or editText is set, depending on the placeholder type;
         * checkBox is set only for text rows.
         */
        public ToggleButton toggleButton;
        public EditText editText;
        public CheckBox checkBox;
        public ConfigParam fieldInfo;

        InputHolder(EditText editText, CheckBox checkBox, ConfigParam fieldInfo) {
            this.editText = editText;
            this.checkBox = checkBox;
            this.fieldInfo = fieldInfo;
        }

        InputHolder(ToggleButton toggleButton, ConfigParam fieldInfo) {
            this.toggleButton = toggleButton;
            this.fieldInfo = fieldInfo;
        }
    }

    private static class ConfigOption {
        /**
         * displayName is the regex capture shown in the spinner; xmlName is the asset file name
         * used for loading and stored as the last server.
         */
        public String displayName;
        public String xmlName;

        public ConfigOption(String displayName, String xmlName) {
            this.displayName = displayName;
            this.xmlName = xmlName;
        }
    }
}
