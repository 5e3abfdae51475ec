package com.calmetra.wmc.store.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

/**
 * Finishes the activity when the back action is executed
 */
class BackActionListener implements ActionItem.OnActionListener
{

    final StoreFragment fragment;

    BackActionListener(StoreFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAction()
    {
        fragment.getActivity().finish();
    }
}
