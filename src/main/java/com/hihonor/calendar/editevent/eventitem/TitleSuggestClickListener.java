/*
 * Applies a tapped title suggestion. The title field receives the suggested event's title and the
 * suggestion list closes with an animation. The event's fields are then copied into the
 * presenter's original model, and the presenter is notified with request code 8 and the suggested
 * event's id.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.util.AnimUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;

final class TitleSuggestClickListener implements View.OnClickListener {
    final TitleEditEventItem titleItem;

    final Event event;

    TitleSuggestClickListener(TitleEditEventItem titleItem, Event event) {
        this.titleItem = titleItem;
        this.event = event;
    }

    @Override
    public void onClick(View view) {
        CalendarReporter.reportEvent307();
        TitleEditEventItem titleItem = this.titleItem;
        TitleEditEventItem.setSuggestShown(titleItem, true);
        Event suggestItemEvent = event;
        // A null title clears the field and puts the cursor at 0; otherwise the cursor goes to the
        // end of the title.
        if (suggestItemEvent.title == null) {
            TitleEditEventItem.getTitleEditText(titleItem).setFullText("");
            TitleEditEventItem.getTitleEditText(titleItem).setSelection(0);
        } else {
            TitleEditEventItem.getTitleEditText(titleItem).setFullText(suggestItemEvent.title);
            TitleEditEventItem.getTitleEditText(titleItem).setSelection(suggestItemEvent.title.length());
        }
        // Update listeners are removed from the current suggestion animator's value-animator
        // children before a close animator replaces it.
        for (Animator animator : TitleEditEventItem.getSuggestAnimator(titleItem).getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).removeAllUpdateListeners();
            }
        }
        TitleEditEventItem.setSuggestAnimator(
            titleItem, AnimUtils.getCloseSuggestListAnimator(
                TitleEditEventItem.getSuggestContainer(titleItem), titleItem.context,
                TitleEditEventItem.getTitleRow(titleItem)));
        TitleEditEventItem.getSuggestAnimator(titleItem).start();
        // The shown flag ends false once the close animation has started.
        TitleEditEventItem.setSuggestShown(titleItem, false);
        CalendarEventModel model = titleItem.presenter.getOriginalModel();
        model.mTitle = suggestItemEvent.title;
        model.mLocation = suggestItemEvent.location;
        model.mLongitude = suggestItemEvent.longitude;
        model.mLatitude = suggestItemEvent.latitude;
        model.mDescription = suggestItemEvent.description;
        model.mAvailability = suggestItemEvent.getAvailability();
        model.mAccessLevel = suggestItemEvent.getAccessLevel();
        // A non-positive calendar id keeps the model's current calendar; every other field is
        // overwritten with the suggestion's value, even when that value is null.
        if (suggestItemEvent.calendarId > 0) {
            model.mCalendarId = suggestItemEvent.calendarId;
        }
        model.mHasAlarm = suggestItemEvent.hasAlarm;
        model.mAllDay = suggestItemEvent.allDay;
        model.mRrule = suggestItemEvent.rRule;
        model.mTimezone = suggestItemEvent.timezone;
        model.mStart = suggestItemEvent.startMillis;
        model.mEnd = suggestItemEvent.endMillis;
        Bundle bundle = new Bundle();
        // The suggestion's id travels to the presenter in the bundle under
        // key_suggest_item_event_id.
        bundle.putLong("key_suggest_item_event_id", suggestItemEvent.id);
        titleItem.presenter.onActivityResultData(8, bundle);
    }
}
