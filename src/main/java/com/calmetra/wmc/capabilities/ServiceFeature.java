package com.calmetra.wmc.capabilities;

import android.text.TextUtils;

import com.dortatra.wcl.BlackListDefinitions;
import com.calmetra.wmc.WmcApplication;

import java.util.Arrays;

/**
 * Enumeration with all the features that can be used in app.
 */
public enum ServiceFeature {

    /**
     * JOYNOffline feature identifier supported.
     */
    JOYN_OFFLINE,
    /**
     * RCSE enabled feature identifier supported.
     */
    RCSE_ENABLED,
    /**
     * IM feature identifier supported.
     */
    IM,
    /**
     * IP Voice Call feature identifier supported.
     */
    IP_VOICE_CALL,
    /**
     * IP Video Call feature identifier supported.
     */
    IP_VIDEO_CALL,
    /**
     * IP Group Voice Call feature identifier.
     */
    GROUP_VOICE_CALL,
    /**
     * IP Group Video Call feature identifier.
     */
    GROUP_VIDEO_CALL,
    /**
     * File Transfer feature identifier supported.
     */
    FILE_TRANSFER,
    /**
     * Geolocation Push feature identifier supported.
     */
    GEOLOCATION_PUSH,
    /**
     * Image Share feature identifier supported.
     */
    IMAGE_SHARE,
    /**
     * Video Share feature identifier supported.
     */
    VIDEO_SHARE,
    /**
     * Call composer feature identifier supported.
     */
    CALL_COMPOSER,
    /**
     * Share feature identifier.
     */
    SHARE,
    /**
     * Call feature identifier.
     */
    CALL,
    /**
     * IP Voice Call Breakout
     */
    IP_VOICE_CALL_BREAKOUT,
    /**
     * IP Video Call Breakout
     */
    IP_VIDEO_CALL_BREAKOUT,
    /**
     * Group Chat
     */
    GROUP_CHAT,
    /**
     * SMS Broadcast
     */
    SMS_BROADCAST,
    /**
     * CS Call
     */
    CS_CALL,
    /**
     * SMS
     */
    SMS,
    /**
     * EMAIL
     */
    EMAIL;

    /**
     * List of supported features in the app. This variable is used to identify the
     * position of the features to use it after.
     */
    private static ServiceFeature[] supportedFeatures = {
            IM,
            SMS,
            FILE_TRANSFER,
            IP_VOICE_CALL,
            IP_VOICE_CALL_BREAKOUT,
            IP_VIDEO_CALL,
            IP_VIDEO_CALL_BREAKOUT,
            GEOLOCATION_PUSH,
            SHARE,
            IMAGE_SHARE,
            VIDEO_SHARE,
            CS_CALL,
            EMAIL
    };

    /**
     * The actions that belong to this feature. By default this
     * is empty.
     */
    private String[] actions = {};
    /**
     * Identifies the action blacklist tags for this feature. By default, it has no tags.
     */
    private long blacklistTags = BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS.value();
    /**
     * List of flags required to activate this feature. By default, all flags are required.
     */
    private long requiredMask = -1;

    private CapabilityMimetype enabledConfig;
    private CapabilityMimetype disabledConfig;

    private FeatureLabels positiveLabels = new FeatureLabels();
    private FeatureLabels negativeLabels = new FeatureLabels();

    /**
     * Defaults to 0 until setDisplayOrder is called.
     */
    private int displayOrder;

    public String[] getActions() {
        return actions;
    }

    public long getRequiredMask() {
        return requiredMask;
    }

    public long getBlacklistTags() {
        return blacklistTags;
    }

    /**
     * Returns null for whichever side was never configured.
     */
    public CapabilityMimetype getConfig(final boolean configEnabled) {
        return configEnabled ? enabledConfig : disabledConfig;
    }

    /**
     * Index within supportedFeatures, or -1 for features not in it, such as JOYN_OFFLINE or CALL.
     * Reordering that array changes every index.
     */
    public int getSupportedIndex() {
        for (int i = 0; i < supportedFeatures.length; i++) {
            if (this == supportedFeatures[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Enum constants are single instances, so these setters change the feature for the whole
     * process. The array is stored as given, not copied, and returning this allows chained setup.
     */
    public ServiceFeature setActions(String... actions) {
        this.actions = actions;
        return this;
    }

    public ServiceFeature setBlacklistTags(BlackListDefinitions.BlackListTags... tags) {
        this.blacklistTags = toTagMask(tags);
        return this;
    }

    /**
     * Set flags required to be contained in capabilities.
     * If no flags are received, default mask = -1 will be used
     *
     * @param flags list of managed flags that must be present in the capability
     * @return feature instance
     */
    public ServiceFeature setRequiredMask(int... flags) {
        this.requiredMask = toRequiredMask(flags);
        return this;
    }

    public ServiceFeature setEnabledConfig(String config, boolean state) {
        this.enabledConfig = new CapabilityMimetype(true, config, state);
        return this;
    }

    public ServiceFeature setDisabledConfig(String config, boolean state) {
        this.disabledConfig = new CapabilityMimetype(false, config, state);
        return this;
    }

    /**
     * A non-empty text label takes precedence over a resource id in getLabel. An empty string
     * falls back to the id.
     */
    public void setLabels(String positiveLabel, String negativeLabel) {
        this.positiveLabels.label = positiveLabel;
        this.negativeLabels.label = negativeLabel;
    }

    /**
     * The negative side is set to 0 (none), replacing any earlier negative resource id.
     */
    public void setPositiveLabelResId(int resId) {
        setLabelResIds(resId, 0);
    }

    public void setLabelResIds(int positiveResId, int negativeResId) {
        this.positiveLabels.labelResId = positiveResId;
        this.negativeLabels.labelResId = negativeResId;
    }

    public String getLabel(boolean positive) {
        return positive ? this.positiveLabels.getLabel() : this.negativeLabels.getLabel();
    }

    /**
     * For example, label "Chat" with suffix "2" gives "Chat (2)". With no label at all the result
     * is " (2)".
     */
    public String getLabelWithSuffix(boolean positive, String suffix) {
        return getLabel(positive) + " (" + suffix + ")";
    }

    public void setDescriptions(String positiveDescription, String negativeDescription) {
        this.positiveLabels.description = positiveDescription;
        this.negativeLabels.description = negativeDescription;
    }

    public void setPositiveDescriptionResId(int resId) {
        setDescriptionResIds(resId, 0);
    }

    public void setDescriptionResIds(int positiveResId, int negativeResId) {
        this.positiveLabels.descriptionResId = positiveResId;
        this.negativeLabels.descriptionResId = negativeResId;
    }

    public String getDescription(boolean positive) {
        return positive ? this.positiveLabels.getDescription() : this.negativeLabels.getDescription();
    }

    public String getDescriptionWithSuffix(boolean positive, String suffix) {
        return getDescription(positive) + " (" + suffix + ")";
    }

    public void setIconResIds(int positiveResId, int negativeResId) {
        this.positiveLabels.iconResId = positiveResId;
        this.negativeLabels.iconResId = negativeResId;
    }

    public int getIconResId(boolean positive) {
        return positive ? this.positiveLabels.iconResId : this.negativeLabels.iconResId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * Null or empty input gives the NO_TAGS value; otherwise the result is the bitwise OR of the
     * tag values.
     */
    private long toTagMask(BlackListDefinitions.BlackListTags... tags) {
        if (tags == null || tags.length == 0) {
            return BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS.value();
        }
        long mask = 0L;
        for (BlackListDefinitions.BlackListTags tag : tags) {
            mask |= tag.value();
        }
        return mask;
    }

    /**
     * True only when the mask differs from the NO_TAGS value.
     */
    public boolean hasBlacklistTags() {
        return this.blacklistTags != BlackListDefinitions.BlackListTags.BLACKLIST_NO_TAGS.value();
    }

    /**
     * Get flags from specified capability read flags
     *
     * @param flags array of flags
     * @return mask with all the flags contained on flags array
     */
    private long toRequiredMask(int... flags) {
        // No flags gives -1, with all 64 bits set, so every flag counts as required.
        if (flags == null || flags.length == 0) {
            return -1;
        }
        long mask = 0l;
        for (int flag : flags) {
            // A negative int flag is sign-extended when widened. For example, 0x80000000 becomes
            // 0xFFFFFFFF80000000, which also sets the upper 32 bits.
            mask |= flag;
        }
        return mask;
    }

    @Override
    public String toString() {
        // Prints the action strings rather than the constant name; a feature without actions
        // prints "[]". Use name() for the constant.
        return Arrays.toString(actions);
    }

    /**
     * Text and resource ids for one side (positive or negative) of a feature. A resource id of 0
     * means none is set.
     */
    public static class FeatureLabels {

        public int labelResId = 0;
        public int descriptionResId = 0;
        public String label = "";
        public String description = "";
        public int iconResId = 0;

        /**
         * Tries the literal label first, then the resource via the application context, and
         * otherwise returns an empty string, so the result is never null.
         */
        public String getLabel() {
            if (!TextUtils.isEmpty(label)) {
                return label;
            } else if (labelResId != 0) {
                return WmcApplication.getContext().getString(labelResId);
            }
            return "";
        }

        public String getDescription() {
            if (!TextUtils.isEmpty(description)) {
                return description;
            } else if (descriptionResId != 0) {
                return WmcApplication.getContext().getString(descriptionResId);
            }
            return "";
        }

    }

}
