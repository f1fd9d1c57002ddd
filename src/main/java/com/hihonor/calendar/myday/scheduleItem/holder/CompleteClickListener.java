package com.hihonor.calendar.myday.scheduleItem.holder;

import android.view.View;

import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

class CompleteClickListener implements View.OnClickListener {
    final TaskItemHolder holder;

    CompleteClickListener(TaskItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        TaskItemHolder.getAdapterCallback(holder).setClickId(TaskItemHolder.getTask(holder).getId());
        // This runs before the flip, so setCompleteColors inside it sees the previous completion
        // state.
        TaskItemHolder.inflateTaskLayout(holder);
        boolean isComplete = !TaskItemHolder.getTask(holder).getIsComplete();
        TaskItemHolder.getTask(holder).complete = isComplete ? 1 : 0;
        if (view instanceof HwCheckBox) {
            TaskItemHolder.refreshCheckBox(holder, (HwCheckBox)view, isComplete);
        }
        holder.updateTitle(TaskItemHolder.getTask(holder).importance, false);
        TaskItemHolder.getTodoUpdater(holder).updateTodoComplete(TaskItemHolder.getTask(holder));
    }
}
