/*
 * When the task description field gains focus, this shows a long toast if its text is exactly 5000
 * characters, then calls the presenter's onActivityResultData(1, null). Losing focus does nothing.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

class DescribeFocusListener implements View.OnFocusChangeListener {
    final DescribeEditTaskItem item;

    DescribeFocusListener(DescribeEditTaskItem item) {
        this.item = item;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            DescribeEditTaskItem describeEditTaskItem = this.item;
            if (view == describeEditTaskItem.descriptionView) {
                if (describeEditTaskItem.descriptionView.getText().length() == 5000) {
                    Context context = describeEditTaskItem.context;
                    Toast.makeText(context, R.string.str_desc_max_toast, 1).show();
                }
            } else {
                // Any other view only logs here, and the presenter call below still runs.
                CalendarLog.logDebug("DescribeEditEventItem", "FocusChanged, view is unknown.");
            }
            describeEditTaskItem.presenter.onActivityResultData(1, null);
        }
    }
}
