package com.calmetra.wmc.contacts.profile.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one action cell of the contact profile.
 */
class ActionViewHolder {
    View actionsContainer;
    ImageView icon;
    TextView name;
    TextView notification;
}
