package com.calmetra.wmc.components.actionbar;

import android.text.TextUtils;

import com.calmetra.wmc.utils.AppUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * ActionItemManager class - Responsible to keep track of actions' positioning and visibility
 */
public class ActionItemManager
{

    private Map<Long, ActionItem> shownItems;
    private Map<Long, ActionItem> overflowItems;
    private ActionBarPolicy host;
    /**
     * Last value stored by computeFreeSlots, and -1 before the first call; rebalance reads it as
     * the previous free-slot count before recomputing.
     */
    private int freeSlots = -1;

    public ActionItemManager(ActionBarPolicy host) {
        this.host = host;
        Comparator<Long> keyComparator = new LongKeyComparator();
        this.shownItems = new TreeMap<>(keyComparator);
        this.overflowItems = new TreeMap<>(keyComparator);
    }

    /**
     * Returns the set of items that are visible
     *
     * @return collection with the visible items
     */
    public Collection<ActionItem> getShownItems() {
        // TreeMap.values() is a live view, so later changes to the manager show through it.
        return shownItems.values();
    }

    /**
     * Return the set of items that are behind the overflow menu
     *
     * @return collection with overflow items
     */
    public Collection<ActionItem> getOverflowItems() {
        return overflowItems.values();
    }

    /**
     * Computes the total number of items that are visible
     *
     * @return shown items count
     */
    public int getShownCount() {
        return shownItems.size();
    }

    /**
     * Whether there are no actions to show
     *
     * @return true if there are neither shown nor overflow items
     */
    public boolean isEmpty() {
        return shownItems.isEmpty() && overflowItems.isEmpty();
    }

    /**
     * Removes all the items
     *
     * @return number of removed items
     */
    public int removeAll() {
        int removed = shownItems.size() + overflowItems.size();
        shownItems.clear();
        overflowItems.clear();
        return removed;
    }

    /**
     * Adds a specific item to the manager. If the item already exist, a update will be performed
     *
     * @param item item to be added
     */
    public void addItem(ActionItem item) {
        // An item already present is re-put in its current map and the method returns, so its show
        // policy is not re-checked and no slots are recomputed.
        if (shownItems.values().contains(item)) {
            long position = AppUtils.getKeyByValue(shownItems, item, System.currentTimeMillis());
            shownItems.put(position, item);
            return;
        }

        if (overflowItems.values().contains(item)) {
            long position = AppUtils.getKeyByValue(overflowItems, item, System.currentTimeMillis());
            overflowItems.put(position, item);
            return;
        }

        // ALWAYS items are inserted first, then the oldest IF_ROOM items are pushed out until the
        // count fits. Example: max 3 with overflow needed, shown A(ALWAYS), B and C(IF_ROOM);
        // adding ALWAYS D gives 3-4-1 = -2, so B and C move to overflow. Without enough IF_ROOM
        // items, shown stays over the maximum.
        if (item.getShowPolicy() == ActionItem.ShowPolicy.ALWAYS) {
            putWithUniqueKey(shownItems, item);

            // check if there's room.
            int availableSlots = computeFreeSlots();

            // if an overflow item will be required, make room for that slot
            if (needsOverflowSlot()) {
                // The overflow button occupies one of the action slots.
                availableSlots--;
            }

            // if there was an excess of slots, move any IF_ROOM item for the overflow menu
            if (availableSlots < 0) {
                Iterator<Map.Entry<Long, ActionItem>> iterator = shownItems.entrySet().iterator();
                // Removal goes through the iterator; removing from the map directly while
                // iterating would throw ConcurrentModificationException. Moved items keep their
                // key, so their order is preserved.
                while (iterator.hasNext() && availableSlots < 0) {
                    Map.Entry<Long, ActionItem> entry = iterator.next();
                    if (entry.getValue().getShowPolicy() == ActionItem.ShowPolicy.IF_ROOM) {
                        overflowItems.put(entry.getKey(), entry.getValue());
                        iterator.remove();
                        availableSlots++;
                    }
                }
            }
            // if the item should never be shown, add it to the collection behind the "overflow" button
        } else if (item.getShowPolicy() == ActionItem.ShowPolicy.NEVER) {
            putWithUniqueKey(overflowItems, item);
        } else if (item.getShowPolicy() == ActionItem.ShowPolicy.IF_ROOM) {

            // check if there's room
            int availableSlots = computeFreeSlots();

            // if an overflow item will be required, make room for that slot
            if (needsOverflowSlot()) {
                availableSlots--;
            }

            // check if there's room for that item
            if (availableSlots > 0) {
                putWithUniqueKey(shownItems, item);
            } else {
                // otherwise, just put it behind the overflow menu
                putWithUniqueKey(overflowItems, item);
            }
        }
    }

    /**
     * Removes an item from the current manager. The removal is based on the item id.
     *
     * @param id id of the item that will be removed
     * @return count of menu items that were removed
     */
    public int removeByLabel(String id) {
        // Only the first matching item is removed, so the result is 0 or 1. The method returns
        // right after rebalance because rebalance changes shownItems under this iterator.
        Iterator<Map.Entry<Long, ActionItem>> iterator = shownItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, ActionItem> entry = iterator.next();
            // TextUtils.equals accepts null, so a null id matches an item whose id is null.
            if (TextUtils.equals(id, entry.getValue().getId())) {
                iterator.remove();
                rebalance(true);
                return 1;
            }
        }

        // Removing an overflow item frees no action slot, so no rebalance is done.
        iterator = overflowItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, ActionItem> entry = iterator.next();
            if (TextUtils.equals(id, entry.getValue().getId())) {
                iterator.remove();
                return 1;
            }
        }

        return 0;
    }

    /**
     * Searches shown items first, then overflow; returns null when no id matches.
     */
    public ActionItem findByLabel(String id) {
        Iterator<Map.Entry<Long, ActionItem>> iterator = shownItems.entrySet().iterator();
        while (iterator.hasNext()) {
            ActionItem item = iterator.next().getValue();
            if (TextUtils.equals(id, item.getId())) {
                return item;
            }
        }
        iterator = overflowItems.entrySet().iterator();
        while (iterator.hasNext()) {
            ActionItem item = iterator.next().getValue();
            if (TextUtils.equals(id, item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Verifies whether there are actions that should be show in the ActionBar rather
     * than being behind the "More" button on this refresh
     */
    public void refresh() {
        rebalance(false);
    }

    /**
     * Rebalances the ActionBar in case a menu item was added or removed
     *
     * @param forceRebalance if the item was deleted, a forced rebalance should be made
     */
    private void rebalance(boolean forceRebalance) {
        // Delta is the current free slots minus the previous ones. Example: previously 1, now 2
        // after a removal: -1 + 2 = 1, so IF_ROOM items are brought back. A negative delta only
        // pushes items out.
        int initialFreeSlots = -freeSlots;
        int currentFreeSlots = computeFreeSlots();
        int itemCountDelta = initialFreeSlots + currentFreeSlots;
        if (forceRebalance || itemCountDelta != 0) {
            int availableSlots = computeFreeSlots();
            if (needsOverflowSlot()) {
                availableSlots--;
            }
            // Zero means shown items exactly fill the slots, so nothing moves even when forced.
            if (availableSlots != 0) {
                // the number of free slots changed, move IF_ROOM items accordingly
                if (itemCountDelta < 0) {
                    // only move items when there are more shown items than slots
                    if (availableSlots < 0) {
                        // move IF_ROOM items behind the overflow menu
                        Iterator<Map.Entry<Long, ActionItem>> iterator = shownItems.entrySet().iterator();
                        while (iterator.hasNext() && availableSlots < 0) {
                            Map.Entry<Long, ActionItem> entry = iterator.next();
                            if (entry.getValue().getShowPolicy() == ActionItem.ShowPolicy.IF_ROOM) {
                                overflowItems.put(entry.getKey(), entry.getValue());
                                iterator.remove();
                                availableSlots++;
                            }
                        }
                    }
                } else {
                    // dont move items if there are no more free slots
                    if (availableSlots > 0) {
                        // bring IF_ROOM items back from the overflow menu to the shown positions
                        Iterator<Map.Entry<Long, ActionItem>> iterator = overflowItems.entrySet().iterator();
                        // Only IF_ROOM items return, oldest key first; NEVER items always stay in
                        // overflow.
                        while (iterator.hasNext() && availableSlots > 0) {
                            Map.Entry<Long, ActionItem> entry = iterator.next();
                            if (entry.getValue().getShowPolicy() == ActionItem.ShowPolicy.IF_ROOM) {
                                shownItems.put(entry.getKey(), entry.getValue());
                                iterator.remove();
                                availableSlots--;
                            }
                        }
                    }
                }
            }
        }
    }

    private void putWithUniqueKey(Map<Long, ActionItem> map, ActionItem item) {
        // Keys are bumped by one until free, so items added in the same millisecond neither
        // overwrite each other nor lose their insertion order.
        long position = System.currentTimeMillis();
        while (map.containsKey(position)) {
            position++;
        }
        map.put(position, item);
    }

    /**
     * Computes the number of free slots in the ActionBar
     *
     * @return number of free slots
     */
    private int computeFreeSlots() {
        // Has a side effect: stores the result in freeSlots. It is negative when more items are
        // shown than the host allows.
        freeSlots = host.getMaxActions() - shownItems.size();
        return freeSlots;
    }

    /**
     * Returns whether an overflow button will take one of the action slots.
     *
     * @return true if the host needs an overflow button and there are overflow items
     * or more shown items than the maximum number of actions
     */
    private boolean needsOverflowSlot() {
        return host.isOverflowNeeded() && (!overflowItems.isEmpty() || shownItems.size() > host.getMaxActions());
    }

}
