/*
 * Default behavior each SettingsItem starts with, holding its owning item.
 */
package obfuscated;

class ItemBehaviorImpl extends SettingsItem.ItemBehavior {

    final SettingsItem item;

    ItemBehaviorImpl(SettingsItem item) {
        this.item = item;
    }
}
