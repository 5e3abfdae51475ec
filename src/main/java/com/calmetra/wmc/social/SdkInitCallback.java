package com.calmetra.wmc.social;

/**
 * Runs when SDK initialisation completes, so the callback manager exists before the first share.
 */
final class SdkInitCallback implements com.facebook.FacebookSdk.InitializeCallback {
    @Override
    public void onInitialized() {
        // Create the callback manager once the SDK is initialized
        SocialInviteUtils.getCallbackManager();
    }
}
