/*
 * Base for settings items that own an ordered list of child items, filled through addChild or the
 * live list from getChildren. Its fluent setters return this so that configuration calls can be
 * chained.
 */
package obfuscated;

import java.util.ArrayList;
import java.util.List;

public abstract class ContainerItem extends SettingsItem {

    private List<SettingsItem> children = new ArrayList<>();

    protected ContainerItem(ItemType type) {
        super(type);
    }

    /**
     * Each child is copied with its own copy(), in order, so the new container gets separate
     * children. The listener set and behavior are taken by reference from the source.
     */
    protected ContainerItem(ContainerItem source) {
        super(source);

        for (SettingsItem item : source.getChildren())
            getChildren().add(item.copy());
    }

    public List<SettingsItem> getChildren() {
        return children;
    }

    public ContainerItem setId(String id) {
        this.id = id;
        return this;
    }

    public ContainerItem setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        return this;
    }

    public ContainerItem setSummaryResId(int summaryResId) {
        this.summaryResId = summaryResId;
        return this;
    }

    public ContainerItem setIconAttr(int iconAttr) {
        this.iconAttr = iconAttr;
        return this;
    }

    public ContainerItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public ContainerItem addChild(SettingsItem child) {
        children.add(child);
        return this;
    }

    /**
     * Returns the stored behavior, which by default is the ItemBehaviorImpl created for this item.
     */
    @Override
    public SettingsItem.ItemBehavior getBehavior() {
        return behavior;
    }
}
