/*
 * Relays add and remove events from a watched ViewGroup to the owner's onRowAdded and
 * onRowRemoved, passing the stored container, the affected view and the stored child each time.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Listener for row hierarchy changes
 */
class ContainerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    private final ContactEditorFragment owner;

    private final ViewGroup container;

    private final View child;

    ContainerHierarchyListener(ContactEditorFragment owner, ViewGroup container, View child) {
        this.owner = owner;
        this.container = container;
        this.child = child;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The child parameter shadows the field, so this.child is what passes the stored view
        // rather than the one just added.
        owner.onRowAdded(container, child, this.child);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        owner.onRowRemoved(container, child, this.child);
    }
}
