package com.calmetra.wmc.social;

public class ShareStatus {

    /**
     * Held in SocialInviteUtils.shareState. Share calls reset it to NONE, and
     * FacebookShareCallback sets SUCCESS.
     */
    public enum ShareState {
        SHARE_STATE_NONE, //!< No share result yet
        SHARE_STATE_PENDING, //!< Share operation is pending
        SHARE_STATE_SUCCESS, //!< Shared successfully
        SHARE_STATE_ERROR
    }
    
}
