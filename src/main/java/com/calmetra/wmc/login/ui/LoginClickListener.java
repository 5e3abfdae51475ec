/*
 * Starts a login on click by marking it pending so registration events are handled, showing
 * progress, then calling login.
 */
package com.calmetra.wmc.login.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final LoginInputFragment fragment;

    LoginClickListener(LoginInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loginPending = true;
        fragment.showProgress();
        fragment.login();
    }
}
