/*
 * Posted by TaskItemHolder.bindItem so that it runs after layout. It expands the holder's content
 * view by the holder's position value, and the adapter callback clears the animation state when it
 * ends.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

class AnimateRunnable implements Runnable {
    final TaskItemHolder holder;

    AnimateRunnable(TaskItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.animateExpand(TaskItemHolder.getContentView(holder),
                TaskItemHolder.getPosition(holder), TaskItemHolder.getAdapterCallback(holder));
    }
}
