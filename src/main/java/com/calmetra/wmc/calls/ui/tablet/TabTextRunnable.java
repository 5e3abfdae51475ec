/*
 * Posted by CallsTabView.updateCallState, this sets the label text, the label colour and the tab
 * icon. It expects bindTab to have already bound those views.
 */
package com.calmetra.wmc.calls.ui.tablet;

class TabTextRunnable implements Runnable {

    final CallsTabView owner;

    final String text;

    final int textColor;

    final int iconRes;

    TabTextRunnable(CallsTabView owner, String text, int textColor, int iconRes) {
        this.owner = owner;
        this.text = text;
        this.textColor = textColor;
        this.iconRes = iconRes;
    }

    @Override
    public void run() {
        owner.label.setText(text);
        owner.label.setTextColor(textColor);
        owner.tabIcon.setImageResource(iconRes);
    }

}
