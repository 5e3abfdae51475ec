/*
 * Sorts action bar items into a fixed order by looking up each item's id in a rank table. compare
 * casts both arguments to ActionItem and passes them to compareActions, which fills the table on
 * first use.
 */
package com.calmetra.wmc.chats.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

class ActionOrderComparator implements Comparator {
    /**
     * Maps an action id to its rank; a lower rank sorts earlier. It stays null until the first
     * comparison.
     */
    private Map<String, Integer> actionOrder;

    final GroupChatFragment fragment;

    ActionOrderComparator(GroupChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Fills the table only once, because later calls find it non-null.
     */
    private void initOrderMap() {
        if (actionOrder == null) {
            actionOrder = new HashMap<>();
            actionOrder.put("Multi delete mode", Integer.valueOf(1));
            actionOrder.put("Delete", Integer.valueOf(2));
            actionOrder.put("View participants", Integer.valueOf(3));
            actionOrder.put("Leave group chat", Integer.valueOf(4));
            actionOrder.put("Mute GroupChat", Integer.valueOf(5));
            actionOrder.put("Change background", Integer.valueOf(6));
            actionOrder.put("Show us on map", Integer.valueOf(7));
        }
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareActions((ActionItem) obj, (ActionItem) obj1);
    }

    /**
     * Returns the difference of the two ranks. For example, Delete (2) against Show us on map (7)
     * gives 2 - 7 = -5, so Delete sorts first.
     */
    public int compareActions(ActionItem item, ActionItem otherItem) {
        initOrderMap();
        String id = item.getId();
        String otherId = otherItem.getId();
        int i;
        // If either id has no rank, the pair counts as equal (0). A null id is never a key, so it
        // also gives 0.
        if (actionOrder.containsKey(id) && actionOrder.containsKey(otherId)) {
            i = actionOrder.get(id).intValue();
            i -= actionOrder.get(otherId).intValue();
        } else {
            i = 0;
        }
        return i;
    }
}
