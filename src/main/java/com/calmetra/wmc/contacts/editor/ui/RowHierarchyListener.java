/*
 * Forwards child add and remove events from a ViewGroup to the owner's onRowAdded and
 * onRowRemoved, passing the stored container, the changed view and the stored child.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * Listener for row hierarchy changes
 */
class RowHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

    private final ContactEditorFragment owner;

    private final ViewGroup container;

    private final View child;

    RowHierarchyListener(ContactEditorFragment owner, ViewGroup container, View child) {
        this.owner = owner;
        this.container = container;
        this.child = child;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The parameter named child hides the field, so this.child is needed to pass the stored
        // view rather than the added one.
        owner.onRowAdded(container, child, this.child);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        owner.onRowRemoved(container, child, this.child);
    }
}
