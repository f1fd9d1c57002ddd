/*
 * Copies the description field into the presenter's original model on every edit and shows a toast
 * once the text length reaches 5000.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.hihonor.calendar.R;

class DescribeTextWatcher implements TextWatcher {
    final DescribeEditTaskItem item;

    DescribeTextWatcher(DescribeEditTaskItem item) {
        this.item = item;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Equality, not >=, so the toast fires on the edit that lands exactly on 5000. The focus
        // check keeps text set while the field is unfocused from showing it.
        if (s.length() == 5000) {
            DescribeEditTaskItem describeEditTaskItem = this.item;
            if (describeEditTaskItem.descriptionView.isFocused()) {
                Toast.makeText(describeEditTaskItem.context, R.string.str_desc_max_toast, 1).show();
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        DescribeEditTaskItem describeEditTaskItem = this.item;
        // This runs after every edit, so mDescription never lags the field before updateLayout is
        // asked for.
        describeEditTaskItem.presenter.getOriginalModel().mDescription = describeEditTaskItem.descriptionView.getText().toString();
        describeEditTaskItem.presenter.updateLayout();
    }
}
