/*
 * Re-checks the login button after every edit by calling
 * CalDavICloudLoginActivity.updateLoginButton. The before and during callbacks do nothing.
 * onCreate attaches it to the username and server fields.
 */
package com.hihonor.calendar.account;

import android.text.Editable;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {
    final CalDavICloudLoginActivity activity;

    LoginTextWatcher(CalDavICloudLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        CalDavICloudLoginActivity.updateLoginButton(activity);
    }
}
