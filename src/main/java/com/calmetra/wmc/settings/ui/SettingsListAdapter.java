/*
 * Turns a list of SettingsItem objects into rows of a settings list. getView picks a layout by the
 * item's type and reuses a recycled row only when its tag holds the same type ordinal. It binds
 * texts, icons and enabled state from the item's behavior, and hides the separator before headers
 * and after the last row. Each bound row gets a small listener object that keeps this adapter and
 * the item and calls back into it, for example to open the list or text dialogs. The shared flag
 * read by isSettingsLocked disables rows in setEnabledRecursive, hides toggles and swaps the right
 * icon for a spinning one.
 */
package com.calmetra.wmc.settings.ui;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.CustomSeekBar;
import com.calmetra.wmc.components.ProgressWheel;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import obfuscated.CollectionItem;
import obfuscated.ContainerItem;
import obfuscated.CustomItem;
import obfuscated.CustomLayoutItem;
import obfuscated.DialogButton;
import obfuscated.DialogManager;
import obfuscated.DialogOptions;
import obfuscated.HeaderItem;
import obfuscated.ListItem;
import obfuscated.ProgressItem;
import obfuscated.SeekBarItem;
import obfuscated.SettingsCacheHolder;
import obfuscated.SettingsItem;
import obfuscated.TextItem;
import obfuscated.ToggleItem;

/**
 * The adapter for the settings list.
 */
public class SettingsListAdapter extends BaseAdapter {

    /**
     * String log tag.
     */
    private final static String LOG_TAG = "SettingsListAdapter";
    /**
     * Built from the fragment's activity in the constructor and used for each row that inflateRow
     * creates.
     */
    private LayoutInflater inflater;
    /**
     * Backing list read by getCount, getItemAt and refreshAll; it must not be null, since getCount
     * calls size on it.
     */
    private List<SettingsItem> items;
    /**
     * Null means list dialogs keep the PRIORITY_LOW given to their builder.
     */
    private DialogOptions.Priority dialogCallback = null;
    /**
     * Package-private so the row listeners can pass it to item behaviors; it also supplies the
     * activity for inflating, dialogs and animations.
     */
    Fragment fragment;

    /**
     * The fragment must already have an activity here, because the inflater is taken from it; the
     * list starts empty.
     */
    public SettingsListAdapter(final Fragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.fragment.getActivity());
        setItems(new ArrayList<SettingsItem>());
    }

    /**
     * Delegates to the one-argument constructor, so an empty list is set first and then replaced
     * by items.
     */
    public SettingsListAdapter(final Fragment fragment, final List<SettingsItem> items) {
        this(fragment);
        setItems(items);
    }

    public void setItems(List<SettingsItem> items) {
        // Stores the caller's list reference as is; nothing here calls notifyDataSetChanged, so
        // the list view is not told about the change.
        this.items = items;
    }

    /**
     * Sets the priority of the dialog that will be shown for list items
     */
    public void setDialogCallback(DialogOptions.Priority dialogCallback) {
        // Passing null restores the default PRIORITY_LOW for later list dialogs.
        this.dialogCallback = dialogCallback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public SettingsItem getItemAt(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row position rather than the item.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type's ordinal, which lies between 0 and getViewTypeCount() - 1, so the list
        // view offers a recycled row only to a row of the same type.
        return getItemAt(position).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return SettingsItem.ItemType.values().length;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        SettingsItem item = getItemAt(position);

        // Each case inflates or reuses the layout for the type and casts the item to its subclass;
        // the cast relies on getType matching the item's actual class.
        switch (item.getType()) {
            case HEADER:
                view = inflateRow(item, convertView, parent, R.layout.settings_header_row);
                bindHeaderRow((HeaderItem) item, view);
                break;
            case COLLECTION:
                view = inflateRow(item, convertView, parent, R.layout.settings_base_row);
                bindCollectionRow((CollectionItem) item, view);
                break;
            case TOGGLE:
                view = inflateRow(item, convertView, parent, R.layout.settings_toggle_row);
                bindToggleRow((ToggleItem) item, view);
                break;
            case LIST:
                view = inflateRow(item, convertView, parent, R.layout.settings_base_row);
                bindListRow((ListItem) item, view);
                break;
            case TEXT:
                view = inflateRow(item, convertView, parent, R.layout.settings_base_row);
                bindTextRow((TextItem) item, view);
                break;
            case SEEKBAR:
                view = inflateRow(item, convertView, parent, R.layout.settings_seekbar_row);
                bindSeekBarRow((SeekBarItem) item, view);
                break;
            case CUSTOM:
                view = inflateRow(item, convertView, parent, R.layout.settings_base_row);
                bindCustomRow((CustomItem) item, view);
                break;
            case PROGRESS:
                view = inflateRow(item, convertView, parent, R.layout.settings_progress_row);
                bindProgressRow((ProgressItem) item, view);
                break;
            case CUSTOM_LAYOUT:
                // Custom layout rows skip inflateRow and are built by a class named in the item,
                // so they carry no row type tag.
                view = createCustomRow(convertView, (CustomLayoutItem) item, parent);
                break;
        }

        // Hide separator in last row and before headers
        View separator = ViewCacheUtils.findViewCached(view, R.id.v_separator);
        if (separator != null) {
            // The size check comes first, so getItemAt is never called past the end; with five
            // items, position 4 gives 4 + 1 == 5 and hides the separator.
            if (position + 1 == items.size() || SettingsItem.ItemType.HEADER.equals(getItemAt(position + 1).getType())) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Loads the class named by the item's secondary text, creates it through its constructor
     * taking a Fragment, and calls its getView(ViewGroup, CustomLayoutItem) to get the row. On any
     * of the caught reflection failures the error is logged and convertView is returned as it came
     * in.
     */
    private View createCustomRow(View convertView, CustomLayoutItem customLayoutItem, ViewGroup parent) {
        View view = convertView;

        Class[] params = new Class[1];
        params[0] = Fragment.class;

        try {
            Class customLayoutClass = Class.forName(customLayoutItem.getSecondaryText());

            // getDeclaredConstructor finds the constructor even when it is not public, but
            // newInstance still needs access to it or throws IllegalAccessException.
            Constructor con = customLayoutClass.getDeclaredConstructor(params); //setting the constructor params

            Object classRow = con.newInstance(new Object[]{this.fragment});

            // invoke getView on the custom row class
            view = (View) customLayoutClass.getMethod("getView", ViewGroup.class, CustomLayoutItem.class)
                                           .invoke(classRow, parent, customLayoutItem);
        } catch (ClassNotFoundException e) {
            ReportManagerAPI.error(LOG_TAG, "Class not found exception", e);
        } catch (InstantiationException e) {
            ReportManagerAPI.error(LOG_TAG, "InstantiationException", e);
        } catch (IllegalAccessException e) {
            ReportManagerAPI.error(LOG_TAG, "Illegal Access", e);
        } catch (NoSuchMethodException e) {
            ReportManagerAPI.error(LOG_TAG, "NoSuchMethodException", e);
        } catch (InvocationTargetException e) {
            ReportManagerAPI.error(LOG_TAG, "InvocationTargetException", e);
        }

        return view;
    }

    /**
     * Reuses convertView only when its row type tag equals this item's type ordinal; a null view,
     * a missing tag or another type's ordinal leads to inflating layout fresh and tagging it. The
     * tag is unboxed for the comparison, so equal ordinals match by value.
     */
    private View inflateRow(final SettingsItem item, final View convertView, final ViewGroup container,
                            final int layout) {
        View view = convertView;
        if (view == null || view.getTag(R.id.tag_key_list_row_type) == null || ((Integer) view.getTag(R.id.tag_key_list_row_type) != item.getType()
                                                                                                                                       .ordinal())) {
            // attachToRoot is false because the list view adds the returned row itself.
            view = inflater.inflate(layout, container, false);
            view.setTag(R.id.tag_key_list_row_type, item.getType()
                                                        .ordinal());
        }
        return view;
    }

    private void bindHeaderRow(final HeaderItem headerItem, final View view) {
        TextView tvTitle = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_title);
        // The header title is always shown in upper case.
        tvTitle.setText(headerItem.getBehavior()
                                  .resolveTitle(headerItem)
                                  .toUpperCase());
        // createRowClickListener returns null for HEADER, which clears any listener left on a
        // recycled view.
        setRowClickListener(view, createRowClickListener(headerItem));
    }

    private void bindCollectionRow(final CollectionItem collectionItem, final View view) {
        bindBaseRow(collectionItem, view);
        // The collection row is enabled only when at least one child, counted recursively, is
        // actionable.
        int numActionableChildren = countActionable(collectionItem.getChildren());
        setEnabledRecursive(view, numActionableChildren > 0);
    }

    private void bindToggleRow(final ToggleItem toggleItem, final View view) {
        bindBaseRow(toggleItem, view);
        CheckBox cbToggle = (CheckBox) ViewCacheUtils.findViewCached(view, R.id.cb_toggle);
        // The checked state is set from the toggle behavior on each bind, so a recycled checkbox
        // does not keep the previous row's state.
        cbToggle.setChecked(toggleItem.getToggleBehavior().isChecked());
        // The listener goes on the checkbox, not the row; bindBaseRow gave the row the null
        // listener that createRowClickListener returns for TOGGLE.
        setRowClickListener(cbToggle, createToggleListener(toggleItem));

        // Hide the checkbox in case the settings are locked
        if (isSettingsLocked()) {
            cbToggle.setVisibility(View.GONE);
        } else {
            cbToggle.setVisibility(View.VISIBLE);
        }

        // The behavior's enabled value is then combined with the lock flag inside
        // setEnabledRecursive.
        setEnabledRecursive(view, toggleItem.getToggleBehavior().isEnabled());
    }

    private void bindListRow(final ListItem listItem, final View view) {
        bindBaseRow(listItem, view);
        setEnabledRecursive(view, listItem.getListBehavior().isEnabled());
    }

    private void bindTextRow(final TextItem textItem, final View view) {
        bindBaseRow(textItem, view);
        setEnabledRecursive(view, textItem.getTextBehavior().isEnabled());
    }

    private void bindSeekBarRow(final SeekBarItem seekBarItem, final View view) {
        bindBaseRow(seekBarItem, view);
        TextView tvAmount = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_amount);
        // The label is filled from the same behavior value the bar is set to below.
        int progress = seekBarItem.getSeekBarBehavior()
                                  .getValue();
        tvAmount.setText(seekBarItem.getSeekBarBehavior()
                                    .formatValue(fragment, progress));

        CustomSeekBar seekBar = (CustomSeekBar) ViewCacheUtils.findViewCached(view, R.id.sb_amount);
        // The range is set before the progress, so the value is applied against this item's bounds
        // rather than those left on a recycled bar.
        seekBar.setMin(seekBarItem.getMin());
        seekBar.setMax(seekBarItem.getMax());
        seekBar.setProgress(seekBarItem.getSeekBarBehavior()
                                    .getValue());
        // A new listener is attached on each bind, so callbacks use this row's item and label.
        seekBar.setOnSeekBarChangeListener(createSeekBarListener(seekBarItem, tvAmount));

        setEnabledRecursive(view, seekBarItem.getSeekBarBehavior()
                                             .isEnabled());
    }

    private void bindCustomRow(final CustomItem customItem, final View view) {
        bindBaseRow(customItem, view);
        setEnabledRecursive(view, customItem.getCustomBehavior()
                                             .isEnabled());
    }

    private void bindProgressRow(final ProgressItem progressItem, final View view) {
        bindBaseRow(progressItem, view);
        setEnabledRecursive(view, progressItem.getProgressBehavior()
                                              .isEnabled());

        TextView progressTitle = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_title);
        ImageView progressIcon = (ImageView) ViewCacheUtils.findViewCached(view, R.id.iv_progress_icon);
        ProgressWheel progressWheel = (ProgressWheel) ViewCacheUtils.findViewCached(view, R.id.pw_polling_progress);

        // Progress wheel is not required
        if (!progressItem.getProgressBehavior()
                          .hasRemaining()) {
            // With nothing remaining, the row shows the static title and secondary icon instead of
            // the wheel.
            progressIcon.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);

            progressTitle.setText(progressItem.getTitleResId());
            progressIcon.setImageResource(progressItem.getSecondaryIconResource());

        } else {
            progressIcon.setVisibility(View.GONE);

            // Initialize with title and progress wheel
            int optTitle = progressItem.getProgressTitleResId();
            // A zero resource id means no progress title, which leaves the title that bindBaseRow
            // set.
            if (optTitle != 0) {
                progressTitle.setText(optTitle);
            }

            // Start progress wheel
            if (progressItem.isProgressWheelEnabled()) {
                progressWheel.setVisibility(View.VISIBLE);

                // We must be able to calculate the percentage to be displayed
                long goalValue = progressItem.getProgressBehavior()
                                             .getTotal();
                long remainingValue = progressItem.getProgressBehavior()
                                                  .getRemaining();
                // A percentage is drawn only when both values are positive; otherwise the wheel
                // spins as indeterminate with empty text.
                if (goalValue > 0 && remainingValue > 0) {
                    // Example: a total of 200 and a remaining value of 50 give (150 * 100) / 200 =
                    // 75; the product is taken in long before dividing, so integer division keeps
                    // the whole percent.
                    int percentage = goalValue > 0 ? (int) (((goalValue - remainingValue) * 100) / goalValue) : 0;
                    int color = progressItem.getProgressBehavior()
                                            .getProgressColor(fragment, this);
                    progressWheel.setIndeterminate(false);
                    progressWheel.setProgress(percentage, 100, color);
                } else {
                    progressWheel.setIndeterminate(true);
                    progressWheel.setText("");
                }
            } else {
                progressWheel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the views shared by most row layouts: the title, then the subtitle, left icon and
     * right icon, each of which is skipped when the layout lacks it. The title is not
     * null-checked, so the layout must contain tv_title. It finishes by setting the activated
     * state and the row listener.
     */
    private void bindBaseRow(final SettingsItem item, View view) {
        TextView tvTitle = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_title);
        tvTitle.setText(item.getBehavior()
                            .resolveTitle(item));
        // A nonzero getSortOrder value is passed to setTextColor; zero leaves the current color.
        if (item.getSortOrder() != 0) {
            tvTitle.setTextColor(item.getSortOrder());
        }

        TextView tvSubtitle = (TextView) ViewCacheUtils.findViewCached(view, R.id.tv_subtitle);

        if (tvSubtitle != null) {
            // An empty or null summary hides the subtitle rather than leaving a blank line.
            if (!TextUtils.isEmpty(item.getBehavior()
                                       .resolveSummary(item))) {
                tvSubtitle.setVisibility(View.VISIBLE);
                tvSubtitle.setText(item.getBehavior()
                                       .resolveSummary(item));
                if (item.getSortOrder() != 0) {
                    tvSubtitle.setTextColor(item.getSortOrder());
                }
            } else {
                tvSubtitle.setVisibility(View.GONE);
            }
        }

        ImageView ivIcon = (ImageView) ViewCacheUtils.findViewCached(view, R.id.iv_icon);
        if (ivIcon != null) {
            // A zero icon resource hides the left icon.
            if (item.getIconResource() != 0) {
                ivIcon.setImageResource(item.getIconResource());
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
        }

        ImageView ivRightIcon = (ImageView) ViewCacheUtils.findViewCached(view, R.id.iv_right_icon);
        if (ivRightIcon != null) {
            // Right icon visibility is dependent on lock state
            final boolean isSettingsLocked = isSettingsLocked();
            // Any running rotation is cleared first, so a recycled row does not keep spinning once
            // it leaves the locked branch.
            ivRightIcon.clearAnimation();
            final int ivRightIconResource = item.getBehavior()
                                                .resolveIconResource(item);
            // The lock flag overrides the item's icon: unlocked with an icon shows that icon,
            // locked shows the theme's progress icon rotating, and unlocked without an icon hides
            // the view.
            if (ivRightIconResource != 0 && !isSettingsLocked) {
                ivRightIcon.setImageResource(ivRightIconResource);
                ivRightIcon.setVisibility(View.VISIBLE);
            } else if (isSettingsLocked) {
                ivRightIcon.setVisibility(View.VISIBLE);
                int progressRes = BaseActivity.getThemeAttributeResourceId(R.attr.iconRightSettingsProgress);
                ivRightIcon.setImageResource(progressRes);
                Animation progressRotationAnimation = AnimationUtils.loadAnimation(fragment.getActivity(),
                                                                                   R.anim.rotate_indefinitely);
                ivRightIcon.startAnimation(progressRotationAnimation);
            } else {
                ivRightIcon.setVisibility(View.GONE);
            }
        }

        view.setActivated(item.getBehavior()
                               .isActivated());

        // The listener is chosen by type and may be null.
        setRowClickListener(view, createRowClickListener(item));
    }

    private void setRowClickListener(final View view, final OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * Counts the direct entries of items that are actionable; an expandable entry counts once when
     * its own children contain an actionable entry at any depth. Example: children made of an
     * actionable text item and a collection whose children are all non-actionable give 1.
     */
    private int countActionable(final List<SettingsItem> items) {
        int actionable = 0;
        for (final SettingsItem setingsItem : items) {
            if (setingsItem.getType()
                           .isExpandable()) {
                final SettingsItem item = setingsItem;
                // The cast assumes that every expandable type is a ContainerItem.
                if (countActionable(((ContainerItem) item).getChildren()) > 0) {
                    actionable++;
                }
            } else {
                final SettingsItem item = setingsItem;
                if (item.getBehavior()
                         .isActionable()) {
                    actionable++;
                }
            }
        }
        return actionable;
    }

    /**
     * Returns a listener for COLLECTION, LIST, TEXT, CUSTOM and PROGRESS rows and null for all
     * other types; setting a null listener on a view removes the one it had.
     */
    private android.view.View.OnClickListener createRowClickListener(final SettingsItem settingsItem) {
        OnClickListener listener = null;

        switch (settingsItem.getType()) {
            case COLLECTION:
                listener = new CollectionClickListener(this, settingsItem);
                break;
            case LIST:
                listener = new ListItemClickListener(this, settingsItem);
                break;
            case TEXT:
                listener = new TextItemClickListener(this, settingsItem);
                break;
            case CUSTOM:
                listener = new CustomItemClickListener(this, settingsItem);
                break;
            case PROGRESS:
                listener = new ProgressItemClickListener(this, settingsItem);
                break;
            default:
                break;
        }

        return listener;
    }

    private android.view.View.OnClickListener createToggleListener(final ToggleItem toggleItem) {
        return new ToggleItemClickListener(this, toggleItem);
    }

    private android.widget.SeekBar.OnSeekBarChangeListener createSeekBarListener(
            final SeekBarItem seekBarItem,
            final TextView tvAmount
                                                                                ) {
        return new SeekBarChangeListener(this, seekBarItem, tvAmount);
    }

    /**
     * A true request becomes false when isSettingsLocked returns true, and the result is passed to
     * each child, so one disabled parent disables its whole subtree. Example: enabled true with
     * the flag set gives false on the row and on all of its descendants.
     */
    private void setEnabledRecursive(final View view, final boolean enabled) {
        // Disable the item if the settings are locked
        final boolean newEnabled = enabled ? !isSettingsLocked() : false;
        view.setEnabled(newEnabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setEnabledRecursive(viewGroup.getChildAt(i), newEnabled);
            }
        }
    }

    /**
     * Builds a list dialog with one entry per option. The entry at the behavior's selected index
     * gets the theme's radio-on drawable and the others get radio-off, and each entry gets a
     * ListChoiceCallback holding its position. Example: options a, b, c with selected index 1 mark
     * only b; an index matching no position, such as -1, marks none.
     */
    void showListDialog(final ListItem listItem) {
        DialogOptions.Builder builder = new DialogOptions.Builder(
                DialogOptions.DialogType.DIALOG_LIST, DialogOptions.Priority.PRIORITY_LOW)
                .setInputText(listItem.getId())
                .setSubtitle(listItem.getListBehavior()
                                     .getDialogTitle(listItem))
                .setTitleResId(listItem.getIconResource());

        int selectedItem = listItem.getListBehavior()
                                   .getSelectedIndex();
        int itemPosition = 0;
        for (final String item : listItem.getOptions()) {
            builder.addItem(item, BaseActivity.getThemeAttributeResourceId(selectedItem == itemPosition ?
                                                                      R.attr.radioButtonOn : R.attr.radioButtonOff),
                            new ListChoiceCallback(this, listItem, itemPosition));
            itemPosition++;
        }

        // Show the dialog on the requested dialog callback
        if (dialogCallback != null) {
            // Applied only when set; otherwise the PRIORITY_LOW passed to the builder stays.
            builder.setPriority(dialogCallback);
        }

        // Enqueued for the fragment's activity, unlike text dialogs, which go through
        // DialogManager.enqueue without an activity.
        DialogManager.enqueueInActivity(builder.build(), fragment.getActivity());
    }

    /**
     * This dialog is always PRIORITY_LOW, since dialogCallback is not consulted here. The current
     * text fills the input; a negative maximum length or input type is not applied, and the hint
     * is added only for non-empty text.
     */
    public static void showTextInputDialog(final TextItem textItem, final Fragment fragment,
                                           final SettingsListAdapter adapter) {
        // The save button's TextInputCallback carries this item, fragment and adapter so the
        // entered text reaches the text behavior; numeric items get number input mode instead of
        // text mode.
        DialogOptions.Builder builder = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                                                                  DialogOptions.Priority.PRIORITY_LOW)
                .setInputText(textItem.getId())
                .setSubtitle(fragment.getString(textItem.getTitleResId()))
                .setTitleResId(textItem.getIconResource())
                .setMode(textItem.isNumeric() ? DialogOptions.DialogMode.INPUT_NUMBER
                                              : DialogOptions.DialogMode.INPUT_TEXT)
                .setNegativeButton(textItem.getTextBehavior()
                                           .getValue())
                .addButton(fragment.getString(R.string.dialog_save), DialogButton.ButtonType.BUTTON_POSITIVE,
                           new TextInputCallback(textItem, fragment, adapter))
                .setPrimaryAction(new RemoveDialogAction());

        if (textItem.getSelectedIndex() >= 0) {
            builder.setSelectedIndex(textItem.getSelectedIndex());
        }
        if (textItem.getInputType() >= 0) {
            builder.setInputType(textItem.getInputType());
        }
        if (!TextUtils.isEmpty(textItem.getNeutralButtonText())) {
            builder.setNeutralButton(textItem.getNeutralButtonText());
        }

        DialogManager.enqueue(builder.build());
    }

    void launchTextInput(TextItem textItem) {
        // Instance entry used by TextItemClickListener, supplying this adapter's fragment.
        showTextInputDialog(textItem, fragment, this);
    }

    // Verify if the settings are locked
    private boolean isSettingsLocked() {
        // Reads the shared SettingsCacheHolder instance on every call, so each bind reflects the
        // current flag.
        return SettingsCacheHolder.getInstance()
                                  .isSettingsEnabled();
    }

    /**
     * Asks each item's behavior to refresh with this fragment and adapter; this method does not
     * call notifyDataSetChanged itself, so any redraw depends on what the behaviors do.
     */
    public void refreshAll() {
        for (SettingsItem item : items) {
            item.getBehavior()
                .refresh(fragment, this);
        }
    }

}
