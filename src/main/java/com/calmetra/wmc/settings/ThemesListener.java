/*
 * Backs the theme list: a selection saves that theme name and locks portrait, and the selected
 * index is the position of the saved name. The item is clickable only while no VoIP call is
 * active. To keep that state current, each bind subscribes a CallStateObserver that redraws the
 * adapter on call changes.
 */
package com.calmetra.wmc.settings;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.themes.ThemesManager;
import com.calmetra.wmc.utils.AppUtils;

import java.util.List;
import java.util.Map;

import obfuscated.CallStateListener;
import obfuscated.ListItem;

/**
 * The associated class for {@link ThemesSetting}.
 */
class ThemesListener extends ListItem.ListItemBehavior {

    final ThemesSetting owner;

    final List themes;

    /**
     * Created by ThemesSetting; holds the current call observer under the CallStateListener class
     * key.
     */
    final Map<Class<? extends CallStateListener>, CallStateListener> observers;

    ThemesListener(ThemesSetting owner, List themes, Map<Class<? extends CallStateListener>, CallStateListener> observers) {
        this.owner = owner;
        this.themes = themes;
        this.observers = observers;
    }

    @Override
    public boolean isClickable() {
        return !CallsManager.getInstance().isVoipCallActive();
    }

    @Override
    public void onItemSelected(Fragment fragment, BaseAdapter adapter, int which) {
        String selectedTheme = (String) themes.get(which);

        // Set the specified theme:
        ThemesManager.getInstance().saveThemeName(selectedTheme);

        AppUtils.lockPortrait(fragment.getActivity());
    }

    @Override
    public int getSelectedIndex() {
        // indexOf gives -1 when the saved theme name is not among the listed themes.
        return themes.indexOf(ThemesManager.getInstance().getThemeName());
    }

    /**
     * Every bind registers a new call observer and replaces the stored one under the fixed key,
     * unsubscribing the one it replaces.
     */
    @Override
    public void onBind(Fragment fragment, BaseAdapter adapter) {
        // Unsubscribing the stored observer first means repeated binds leave only one
        // subscription. On the first bind the map is empty, so null is passed to unsubscribe.
        onDetach();
        CallStateListener internalObserver = new CallStateObserver(this, fragment, adapter);
        observers.put(CallStateListener.class, internalObserver);

        CallsManager.getInstance().subscribeCallStateOngoing(internalObserver);
    }

    @Override
    public void onDetach() {
        CallStateListener internalObserver = observers.get(CallStateListener.class);
        // The map entry is kept, so a later onDetach or onBind unsubscribes the same observer
        // again.
        CallsManager.getInstance().unsubscribeCallStateOngoing(internalObserver);
    }

}
