/*
 * Keeps the rename dialog's confirm button in step with its text field, so an empty account name
 * can't be confirmed.
 */
package com.android.calendar.editaccount;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class AccountNameWatcher implements TextWatcher {
    final AccountInfoActivity activity;

    AccountNameWatcher(AccountInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged acts, and only while a dialog exists. E.g. deleting the last
        // character disables the button; typing one enables it again.
        if (AccountInfoActivity.getDialog(activity) != null) {
            AccountInfoActivity.getDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(!TextUtils.isEmpty(s));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
