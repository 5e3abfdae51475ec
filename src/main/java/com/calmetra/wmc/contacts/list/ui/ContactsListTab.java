/*
 * Tab header view for the contacts page, driven by fragment callbacks. When shown, it sets its
 * label and themed icon and, on non-tablet devices, replaces its layout params with full width,
 * wrapped height and weight 0.5. When hidden, it asks TabUtils to show the tab named Contacts. The
 * finish and cancel callbacks do nothing.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.FragmentCallbacks;
import com.calmetra.wmc.components.TabUtils;
import com.calmetra.wmc.utils.DeviceUtils;

/**
 * Contacts tab
 */
public class ContactsListTab extends RelativeLayout implements FragmentCallbacks {

    /**
     * Default constructor
     *
     * @param context Context
     */
    @SuppressWarnings("unused")
    public ContactsListTab(Context context) {
        // Both shorter constructors delegate to the three-argument one, passing null attributes
        // and a zero default style where missing.
        this(context, null, 0);
    }

    /**
     * Default constructor
     *
     * @param context Context
     * @param attrs   Attributes
     */
    @SuppressWarnings("WeakerAccess")
    public ContactsListTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Default constructor
     *
     * @param context      Context
     * @param attrs        Attributes
     * @param defStyleAttr Default style
     */
    @SuppressWarnings("WeakerAccess")
    public ContactsListTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onShown() {
        if (!DeviceUtils.isTabletDevice()) {
            // Tablets keep whatever layout params they already had.
            setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
        }
        ((TextView) findViewById(R.id.tv_tab_name))
                .setText(R.string.tab_contacts);
        ((ImageView) findViewById(R.id.iv_tab_icon))
                .setImageResource(BaseActivity.getThemeAttributeResourceId(R.attr.tabContacts));
    }

    @Override
    public void onHidden() {
        // The view's context must be a FragmentActivity, otherwise this cast throws.
        TabUtils.showTab((FragmentActivity) getContext(), "Contacts");
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onCancelled() {
    }
}
