/*
 * Supplies the communication library's app settings by overriding AppSettingsDefault. Most getters
 * read AppPreferences on every call and keep no cache, so a changed preference takes effect on the
 * next call. A few getters read module configuration through AppModuleManager, and the rest return
 * fixed values. Storage paths are built on StorageManager's default path.
 */
package com.calmetra.wmc.settings;

import android.util.Pair;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.AppSettingsDefinitionsFormatData;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.sdk.appsettings.AppSettingsDefault;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.chats.ChatEnums;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import obfuscated.AppModuleManager;

public class AppSettings extends AppSettingsDefault {

    @Override
    public String getReceivedFilesPath() {
        // The default storage path is the base handed to AppPreferences, which returns the
        // received-files folder; the avatar and temporary paths follow the same pattern.
        return AppPreferences.getPathReceived(
                StorageManager.getInstance().getDefaultPath());
    }

    @Override
    public String getAvatarFilesPath() {
        return AppPreferences.getPathAvatar(
                StorageManager.getInstance().getDefaultPath());
    }

    @Override
    public String getSoundFilePath(int type, String callId) {
        // Tone files sit in the app's private files directory, not in the storage path used above;
        // callId plays no part.
        String rootFolder = COMLib.getContext().getFilesDir().getAbsolutePath();
        switch (type) {
            case 0:
                // Busy tone
                return rootFolder + "/call-busy.wav";
            case 1:
                // Call ringing
                return rootFolder + "/call-calling.wav";
            case 2:
                // Call Dial tone
                return rootFolder + "/call-dial.wav";
            case 3:
                // Call ended
                return rootFolder + "/call-end.wav";
            case 5:
                // Call Waiting
                return rootFolder + "/call-waiting.wav";
            case 6:
                // Fast busy
                return rootFolder + "/call-fast-busy.wav";
        }
        // Type 4 and any other unlisted code fall through to an empty string, e.g. type 3 gives
        // "<filesDir>/call-end.wav" but type 4 gives "".
        return "";
    }

    @Override
    public String getTemporaryFilesPath() {
        return AppPreferences.getPathTemporary(
                StorageManager.getInstance().getDefaultPath());
    }

    @Override
    public FTAutoAccept getFtAutoAcceptCfg() {
        // Turns the boolean preference into the library's two-value enum.
        return AppPreferences.isFtAutoAccept() ? FTAutoAccept.FT_AUTO_ACCEPT_YES
                : FTAutoAccept.FT_AUTO_ACCEPT_NO;
    }

    @Override
    public boolean getFtAutoAcceptAddressBookOnlyCfg() {
        // Each of the following file-transfer getters returns one preference flag, split by media
        // kind (images, videos, audios, other) and by network: mobile, Wi-Fi or roaming.
        return AppPreferences.isFtAutoAcceptAddressbookOnly();
    }

    @Override
    public boolean getFtAutoAcceptMobileImagesCfg() {
        return AppPreferences.isFtAutoAcceptMobileImages();
    }

    @Override
    public boolean getFtAutoAcceptMobileVideosCfg() {
        return AppPreferences.isFtAutoAcceptMobileVideos();
    }

    @Override
    public boolean getFtAutoAcceptMobileAudiosCfg() {
        return AppPreferences.isFtAutoAcceptMobileAudios();
    }

    @Override
    public boolean getFtAutoAcceptMobileOtherCfg() {
        return AppPreferences.isFtAutoAcceptMobileOther();
    }

    @Override
    public boolean getFtAutoAcceptWifiImagesCfg() {
        return AppPreferences.isFtAutoAcceptWifiImages();
    }

    @Override
    public boolean getFtAutoAcceptWifiVideosCfg() {
        return AppPreferences.isFtAutoAcceptWifiVideos();
    }

    @Override
    public boolean getFtAutoAcceptWifiAudiosCfg() {
        return AppPreferences.isFtAutoAcceptWifiAudios();
    }

    @Override
    public boolean getFtAutoAcceptWifiOtherCfg() {
        return AppPreferences.isFtAutoAcceptWifiOther();
    }

    @Override
    public boolean getFtAutoAcceptRoamingImagesCfg() {
        return AppPreferences.isFtAutoAcceptRoamingImages();
    }

    @Override
    public boolean getFtAutoAcceptRoamingVideosCfg() {
        return AppPreferences.isFtAutoAcceptRoamingVideos();
    }

    @Override
    public boolean getFtAutoAcceptRoamingAudiosCfg() {
        return AppPreferences.isFtAutoAcceptRoamingAudios();
    }

    @Override
    public boolean getFtAutoAcceptRoamingOtherCfg() {
        return AppPreferences.isFtAutoAcceptRoamingOther();
    }

    @Override
    public RoamingAccess getRoamingAccessType() {
        return AppPreferences.getRoamingAccess();
    }

    @Override
    public boolean getRoamingAutoAcceptCfg() {
        return AppPreferences.isRoamingAutoAccept();
    }

    @Override
    public boolean isXmsInterceptActive() {
        // Read from the "intercept_sms" argument of the "Configurations" module, not from user
        // preferences.
        return AppModuleManager.getInstance()
                .getBooleanArgument("Configurations", "intercept_sms");
    }

    @Override
    public boolean isMmsUserSettingsActive() {
        return AppPreferences.isMmsUserSettings();
    }

    @Override
    public boolean isMmsRequestDeliveryReportActive() {
        // The report getters pair "request" with the *Requested preferences and "send" with the
        // *Response preferences.
        return AppPreferences.isMmsDeliveryReportRequested();
    }

    @Override
    public boolean isMmsSendDeliveryReportActive() {
        return AppPreferences.isMmsDeliveryReportResponse();
    }

    @Override
    public boolean isMmsRequestReadReportActive() {
        return AppPreferences.isMmsReadReportRequested();
    }

    @Override
    public boolean isMmsSendReadReportActive() {
        return AppPreferences.isMmsReadReportResponse();
    }

    @Override
    public String getMmscUrl() {
        // The MMSC URL and the proxy host and port come straight from preferences, with no default
        // applied here.
        return AppPreferences.getMmscUrl();
    }

    @Override
    public String getMmsProxyHost() {
        return AppPreferences.getMmsProxyHost();
    }

    @Override
    public int getMmsProxyPort() {
        return AppPreferences.getMmsProxyPort();
    }

    @Override
    public int getMaxMmsSize() {
        // 256 * 1000 = 256000, a decimal product and not 256 * 1024 = 262144.
        return 256 * 1000;
    }

    @Override
    public long getMmsAutoAcceptCfgTimeMillis() {
        return AppPreferences.getMmsAutoAcceptMillis();
    }

    @Override
    public long getMmsRoamingAutoAcceptCfgTimeMillis() {
        return AppPreferences.getMmsRoamingAutoAcceptMillis();
    }

    @Override
    public VideoQuality getVideoQualityCellular() {
        // Video quality is held separately for cellular and for wideband networks.
        return AppPreferences.getVideoQualityCellular();
    }

    @Override
    public VideoQuality getVideoQualityWideband() {
        return AppPreferences.getVideoQualityWideband();
    }

    @Override
    public boolean isMasterSwitchEnabled() {
        return AppPreferences.isRcseEnabled();
    }

    @Override
    public boolean isPrimaryDevice() {
        // Counts as primary only when DeviceUtils reports a phone, so a device that isn't a phone
        // reports false.
        return DeviceUtils.isPhoneDevice();
    }

    @Override
    public boolean isSendImDisplayNotificationEnabled() {
        return AppPreferences.isImSendDisplayNotification();
    }

    @Override
    public boolean isUseLastActiveEnabled() {
        // Needs both the user preference and a "display_last_active" module value other than
        // HIDDEN. The value is looked up by enum name with HIDDEN passed as the default.
        return AppPreferences.isLastActiveShown()
                && (AppUtils.getEnumByName(ChatEnums.RolloutVisibility.class,
                AppModuleManager.getInstance().getArgument(
                        "Recent", "display_last_active"),
                ChatEnums.RolloutVisibility.HIDDEN)
                != ChatEnums.RolloutVisibility.HIDDEN);
    }

    @Override
    public boolean isFirstRun() {
        // True while the wizard is unseen, and also when it was seen but its stored time is 0.
        return !AppPreferences.isOobeWizardSeen(COMLib.getContext())
                || AppPreferences.getOobeWizardTime() == 0;
    }

    @Override
    public OIROverride getOIROverride() {
        return AppPreferences.getOirOverride();
    }

    @Override
    public boolean getTIPEnabled() {
        return AppPreferences.isTipEnabled();
    }

    @Override
    public boolean isSMSDeliveryReportsEnabled() {
        return AppPreferences.isSmsDeliveryReportRequested();
    }

    @Override
    public TIROverride getTIROverride() {
        return AppPreferences.getTirOverride();
    }

    @Override
    public String getTrialId() {
        return AppPreferences.getTrialId();
    }

    @Override
    public boolean isReportingEnabled() {
        return AppPreferences.isReportingEnabled();
    }

    @Override
    public int getReportingEnvironment() {
        // Always environment 0; no preference affects it.
        return 0;
    }

    @Override
    public Map<String, String> getAdditionalConfigSettings(ConfigJobType configJobType) {
        // The job type is ignored, so every job type gets the same extra parameters.
        return AppPreferences.getAdditionalConfigParams();
    }

    @Override
    public boolean isCallSynchronizationActive() {
        return AppPreferences.isCallsSynchronizationEnabled();
    }

    @Override
    public List<Pair<String, String>> getFtPluginRegexMap() {
        // A new empty list on every call, so no plugin patterns are supplied.
        return new ArrayList<>();
    }

    @Override
    public boolean isVideoShareMobileNetworkEnabled() {
        // Always true, whatever the preferences say.
        return true;
    }

    @Override
    public boolean isVoiceOverWiFiEnabled() {
        // Follows whether the "VoWIFI" module is active, not a user preference.
        return AppModuleManager.getInstance().isModuleActive("VoWIFI");
    }

    @Override
    public boolean isCallWaitingEnabled(){
        return AppPreferences.isCallWaitingEnabled();
    }

    @Override
    public List<String> getVoiceOverWifiSSIDs() {
        // Keeps only whitelist entries whose value is true, e.g. {A=true, B=false} yields [A]; the
        // order follows the map's iteration order.
        List<String> selectedSsids = new LinkedList<>();
        for (Map.Entry<String, Boolean> entry : AppPreferences.getVowifiWhitelist().entrySet()) {
            if (entry.getValue()) {
                selectedSsids.add(entry.getKey());
            }
        }
        return selectedSsids;
    }

    @Override
    public String getFormattedString(int type, AppSettingsDefinitionsFormatData formatData) {
        // Returned for any type other than 0 and 1.
        String message = "";
        switch (type) {
            case 0:
                // File transfer link sent by SMS
                String expiration = AppUtils.formatChatMessageTimestamp(
                        formatData.getFTExpireDate());
                String filesize = AppUtils.formatFileSize(
                        formatData.getFTSize());
                return WmcApplication.getContext().getString(
                        R.string.file_transfer_http_sms_format,
                        formatData.getFTURL(),
                        filesize,
                        formatData.getFTMediaType().getMinortype(),
                        expiration
                );
            case 1:
                // Location sent by SMS
                return WmcApplication.getContext().getString(
                        R.string.geolocation_sms_format,
                        formatData.getLocationAddress(),
                        formatData.getLocationUrl()
                );
        }
        return message;
    }

    @Override
    public boolean isSMSQueuedSyncEnabled() {
        return AppPreferences.isSmsQueuedSyncEnabled();
    }
}
