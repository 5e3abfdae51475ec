/*
 * When the task executor goes idle, sends the owner's photo changes if any are pending; otherwise
 * it does nothing.
 */
package com.calmetra.wmc.contacts;

class ReloadOnChangeListener implements TaskExecutor.IdleListener {

    final AddressBookListener owner;

    ReloadOnChangeListener(AddressBookListener owner) {
        this.owner = owner;
    }

    @Override
    public void onIdle() {
        if (owner.photoPending) {
            owner.notifyPhotoChanges();
        }
    }
}
