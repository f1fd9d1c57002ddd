/*
 * Text watcher for the dialog owned by EditAccountAdapter; it enables that dialog's positive
 * button only while the field holds text.
 */
package com.android.calendar.editaccount;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

final class AdapterTextWatcher implements TextWatcher {
    final EditAccountAdapter adapter;

    AdapterTextWatcher(EditAccountAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (EditAccountAdapter.getDialog(adapter) != null) {
            // getButton can return null, so the button is checked as well as the dialog. Clearing
            // the field to an empty string disables it.
            Button button = EditAccountAdapter.getDialog(adapter).getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setEnabled(!TextUtils.isEmpty(s));
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
