/*
 * Watches a field on the CalDAV/iCloud login screen and refreshes the login button after every
 * change. While the login-in-progress flag is set, the first edit carrying spans clears the flag
 * and rewrites the password field with its trimmed text.
 */
package com.hihonor.calendar.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * CalDav 登录操作的文本监听器
 *
 */
class CalDavLoginTextWatcher implements TextWatcher {
    final CalDavICloudLoginActivity activity;

    CalDavLoginTextWatcher(CalDavICloudLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        CalDavICloudLoginActivity.updateLoginButton(activity);
        if (CalDavICloudLoginActivity.isLoginInProgress(activity) && editable != null) {
            Object[] compositionSpans = editable.getSpans(0, editable.length(), Object.class);
            // Text with no spans leaves the flag set, to be handled by a later edit.
            if (compositionSpans == null || compositionSpans.length <= 0) {
                return;
            }
            CalDavICloudLoginActivity.clearLoginInProgress(activity);
            String inputText = editable.toString().trim();
            // The watcher detaches before setText and reattaches afterward, so the rewrite does
            // not re-enter this method; the cursor is placed at the end of the trimmed text.
            CalDavICloudLoginActivity.getPasswordField(activity).removeTextChangedListener(this);
            CalDavICloudLoginActivity.getPasswordField(activity).setText(inputText);
            CalDavICloudLoginActivity.getPasswordField(activity).setSelection(inputText.length());
            CalDavICloudLoginActivity.getPasswordField(activity).addTextChangedListener(this);
        }
    }
}
