/*
 * Orders action bar items by their id against a fixed list of labels that is built on the first
 * comparison. compare casts both arguments to ActionItem, so any other type fails with
 * ClassCastException, and hands them to compareItems.
 */
package com.calmetra.wmc.chats.ui;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

class ActionBarItemComparator implements Comparator {

    /**
     * Filled lazily by ensureOrderedLabels; an item's position in this list is its sort rank.
     */
    private List<String> orderedLabels;

    final SingleChatFragment owner;

    ActionBarItemComparator(SingleChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems(((com.calmetra.wmc.components.actionbar.ActionItem) lhs), ((com.calmetra.wmc.components.actionbar.ActionItem) rhs));
    }

    private void ensureOrderedLabels() {
        if (orderedLabels == null) {
            orderedLabels = new LinkedList<>();
            orderedLabels.add("Switch tech");
            orderedLabels.add("Multi delete mode");
            orderedLabels.add("Delete");
            orderedLabels.add("Star contact");
            orderedLabels.add("Add contact");
            orderedLabels.add("Go to contact card");
            orderedLabels.add("Add participants");
            orderedLabels.add("Block services");
            orderedLabels.add("Change background");
        }
    }

    public int compareItems(com.calmetra.wmc.components.actionbar.ActionItem lhs, com.calmetra.wmc.components.actionbar.ActionItem rhs) {
        ensureOrderedLabels();
        String firstItem = lhs.getId();
        String secondItem = rhs.getId();

        int result = 0;

        if (orderedLabels.contains(firstItem) && orderedLabels.contains(secondItem)) {
            // When both ids are listed, the result is the difference of their positions: "Delete"
            // (2) against "Switch tech" (0) gives 2, so Delete sorts after. If either id is
            // unlisted, the pair counts as equal (0).
            result = orderedLabels.indexOf(firstItem) - orderedLabels.indexOf(secondItem);
        }
        return result;
    }
}
