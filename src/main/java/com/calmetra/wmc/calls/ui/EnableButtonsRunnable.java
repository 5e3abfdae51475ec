/*
 * Runnable that enables up to three buttons on a CallCSOverlayView, each one according to the
 * owner's matching capability check.
 */
package com.calmetra.wmc.calls.ui;

class EnableButtonsRunnable implements Runnable {
    final CallCSOverlayView owner;
    final boolean enableFirstButton;
    final boolean enableSecondButton;
    final boolean enableThirdButton;

    EnableButtonsRunnable(CallCSOverlayView owner, boolean enableFirstButton, boolean enableSecondButton, boolean enableThirdButton) {
        this.owner = owner;
        this.enableFirstButton = enableFirstButton;
        this.enableSecondButton = enableSecondButton;
        this.enableThirdButton = enableThirdButton;
    }

    @Override
    public void run() {
        // A false flag leaves that button's enabled state as it is; a true flag sets it from the
        // capability, which may disable it.
        if (enableFirstButton) {
            owner.openChatButton.setEnabled(owner.hasChatCapability());
        }
        if (enableSecondButton) {
            owner.shareVideoButton.setEnabled(owner.hasShareVideoCapability());
        }
        if (enableThirdButton) {
            owner.shareButton.setEnabled(owner.hasShareCapability());
        }
    }
}
