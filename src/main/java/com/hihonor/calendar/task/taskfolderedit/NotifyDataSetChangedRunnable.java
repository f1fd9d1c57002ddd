/*
 * Calls notifyDataSetChanged on one adapter when run, so a refresh can be posted instead of made
 * during layout.
 */
package com.hihonor.calendar.task.taskfolderedit;

class NotifyDataSetChangedRunnable implements Runnable {
    final FolderEditAdapter adapter;

    NotifyDataSetChangedRunnable(FolderEditAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.adapter.notifyDataSetChanged();
    }
}
