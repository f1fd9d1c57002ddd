package com.hihonor.calendar.myday.view;

import android.view.View;

import com.hihonor.calendar.myday.presenter.OutdatedTaskPresenter;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

/**
 * CheckBox view click listener
 */
final class TaskCheckClickListener implements View.OnClickListener {
    /**
     * Outdated task checkbox position
     */
    final int position;

    /**
     * Task changes when checkbox clicked by user
     */
    final EntityTask task;

    /**
     * Checkbox clicked by user
     */
    final HwCheckBox checkBox;

    /**
     * Outdated task adapter for checkbox view
     */
    final OutdatedTaskAdapter adapter;

    /**
     * Check box click listener constructor
     *
     * @param outdatedTaskAdapter Outdated task adapter class
     * @param position Checkbox position
     * @param task Task of the checkbox in the list
     * @param checkBox Checkbox clicked by user
     */
    TaskCheckClickListener(OutdatedTaskAdapter outdatedTaskAdapter, int position, EntityTask task, HwCheckBox checkBox) {
        this.adapter = outdatedTaskAdapter;
        this.position = position;
        this.task = task;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        // The checkbox state is read when the click is handled, not at construction. The position
        // is the one captured at bind time.
        OutdatedTaskPresenter presenter = OutdatedTaskAdapter.getPresenter(adapter);
        // The returned activity is discarded.
        OutdatedTaskAdapter.getActivity(adapter);
        presenter.setTaskComplete(position, task, checkBox.isChecked());
    }
}
