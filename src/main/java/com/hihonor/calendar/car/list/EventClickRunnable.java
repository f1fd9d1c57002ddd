/*
 * Opens the details of a clicked car-list event once CarEventHolder.processItemClick's delay has
 * passed. Birthday events go through the holder's CalendarController.viewEvent. Every other event
 * starts EventInfoForCarActivity with the event's content URI and its begin and end times as
 * extras.
 */
package com.hihonor.calendar.car.list;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.hihonor.calendar.car.info.EventInfoForCarActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.event.Event;

import app.helper.CommonUtils;

/**
 * 事件点击跳转runnable
 */
final class EventClickRunnable implements Runnable {
  final CarEventHolder holder;
  final Event event;

  EventClickRunnable(CarEventHolder holder, Event event) {
    this.holder = holder;
    this.event = event;
  }

  @Override
  public void run() {
    Event localEvent = event;
    // Birthday events are opened through the calendar controller
    if (localEvent.isBirthday()) {
      CarEventHolder.getCalendarController(holder).viewEvent(this, localEvent.getId(),
              localEvent.getBegin(), localEvent.getEnd(), localEvent.getSelectMillis(),
              CommonUtils.getItemType(localEvent));
    } else {
      // launch details activity
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // Builds the CalendarContract events URI with the event id appended, for example events/42
      // for id 42.
      Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, localEvent.getId());
      intent.setData(eventUri);
      intent.setClass(CarEventHolder.getContext(holder), EventInfoForCarActivity.class);
      // SINGLE_TOP with REORDER_TO_FRONT brings an existing details activity forward instead of
      // stacking another copy.
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.putExtra("beginTime", localEvent.getBegin());
      intent.putExtra("endTime", localEvent.getEnd());
      CalendarHelper2.startActivitySafely(CarEventHolder.getContext(holder),
              "CarEventHolder", intent);
    }
  }
}
