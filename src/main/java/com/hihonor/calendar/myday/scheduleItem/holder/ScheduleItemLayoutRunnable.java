/*
 * Starts the holder's expand animation with its content view, bound position and adapter callback,
 * which are read only when run executes.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

class ScheduleItemLayoutRunnable implements Runnable {

    final MyDayEventHolder holder;

    ScheduleItemLayoutRunnable(MyDayEventHolder holder) {
        this.holder = holder;
    }
    @Override
    public final void run() {
        holder.animateExpand(MyDayEventHolder.getContentView(holder), MyDayEventHolder.getBoundPosition(holder), MyDayEventHolder.getAdapterCallback(holder));
    }
}
