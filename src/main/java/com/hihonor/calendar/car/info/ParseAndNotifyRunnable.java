/*
 * Job that scans an event's text for time and address positions, then builds linked text from the
 * time positions and stores it on the fragment. It then sends message 1 to the fragment's handler,
 * carrying the raw text, so the handler can act on the stored result.
 */
package com.hihonor.calendar.car.info;

import android.os.Message;

import com.hihonor.calendar.common.utils.CalendarMapUtils;

final class ParseAndNotifyRunnable implements Runnable {

    final EventInfoFragmentForCar fragment;
    final String text;

    ParseAndNotifyRunnable(EventInfoFragmentForCar eventInfoFragment, final String text) {
        fragment = eventInfoFragment;
        this.text = text;
    }

    @Override
    public final void run() {
        int[] phonePositions = CalendarMapUtils.getTimePositions(text);
        CalendarMapUtils.getAddressPositions(text);
        EventInfoFragmentForCar.getHostActivity(fragment);
        EventInfoFragmentForCar.setLinkedText(
                fragment,
                CalendarMapUtils.extractLinks(phonePositions, text, true)
        );

        // Message.obtain takes a message from the shared pool instead of allocating one; what and
        // obj identify this update to the handler.
        final Message message = Message.obtain();
        message.what = 1;
        message.obj = text;
        EventInfoFragmentForCar.getHandler(fragment).sendMessage(message);
    }

}
