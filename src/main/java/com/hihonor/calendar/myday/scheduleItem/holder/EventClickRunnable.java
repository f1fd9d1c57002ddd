/*
 * Opens the detail screen for an event tapped in the day list; MyDayEventHolder posts it after a
 * short delay. Birthday events go straight to the controller's view launch with no card animation.
 * Other events are handed to EventManager and then opened through ActivityCardAnimationHelper,
 * which animates from the holder's card layout and clip rect. The holder's calendar, controller,
 * context and content view are read through its static accessors, so the holder must already be
 * bound.
 */
package com.hihonor.calendar.myday.scheduleItem.holder;

import com.android.calendar.ActivityCardAnimationHelper;
import com.android.calendar.AllInOneActivity;
import com.android.calendar.util.ControllerSaveData;
import com.hihonor.calendar.R;
import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.animation.TransitionViews;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.eventdata.EventManager;
import app.helper.CommonUtils;

final class EventClickRunnable implements Runnable {
    final MyDayEventHolder holder;

    final Event event;

    EventClickRunnable(MyDayEventHolder holder, Event event) {
        this.holder = holder;
        this.event = event;
    }

    @Override
    public final void run() {
        Event event = this.event;
        // Birthdays take the plain launch path and return early, so no save data, event caching or
        // card transition happens for them.
        if (event.isBirthday()) {
            MyDayEventHolder.getController(holder).launchViewEvent(this, event.getId(), event.getStart(),
                    event.getEnd(), event.getSelectMillis(), CommonUtils.getItemType(event));
            return;
        }
        // An event with id 0 gets save data built from its title, its country and the Julian day
        // of the selected date; that day is computed in the holder's shared CalendarTime, which
        // this step moves to selectMillis.
        if (event.getId() == 0) {
            final ControllerSaveData saveData = new ControllerSaveData();
            saveData.setTitle(event.getTitle());
            CalendarTime calendarTime = MyDayEventHolder.getCalendar(holder);
            calendarTime.set(event.getSelectMillis());
            saveData.setStartDay(calendarTime.getJulianDay());
            saveData.setCountry(event.getCountry());
            MyDayEventHolder.getController(holder).setSaveData(saveData);
        }
        EventManager.getInstance().saveEvent(event);
        // The title text is the transition's content view, and the whole content view serves as
        // both the switcher and the label view.
        TransitionViews transitionViews = new TransitionViews();
        HwTextView title = MyDayEventHolder.getContentView(holder).findViewById(R.id.
                title_my_day_list_item_event);
        transitionViews.setContentView(title);
        transitionViews.setSwitcherView(MyDayEventHolder.getContentView(holder));
        transitionViews.setLabelView(MyDayEventHolder.getContentView(holder));
        CardTransitionAnimHelper animHelper = null;
        // Only an AllInOneActivity context supplies an animation controller; any other context
        // passes null.
        if (MyDayEventHolder.getContext(holder) instanceof AllInOneActivity) {
            animHelper = ((AllInOneActivity) MyDayEventHolder.getContext(holder)).getAnimationController();
        }
        ActivityCardAnimationHelper.getInstance(MyDayEventHolder.getContext(holder))
                .startEventActivity(MyDayEventHolder.getContext(holder),
                event.getId(), event.originalStartMillis, event.originalEndMillis,
                MyDayEventHolder.getCardLayout(holder), MyDayEventHolder.getClipRect(holder),
                new ActivityCardAnimationHelper.AnimationEndCallback() {
                    @Override
                    public final void onAnimationEnd() {
                        // Puts the card back to full scale once the transition finishes, undoing
                        // any scaling applied during it.
                        MyDayEventHolder.getCardLayout(holder).setScaleX(1f);
                        MyDayEventHolder.getCardLayout(holder).setScaleY(1f);
                    }
                }, 102, transitionViews, animHelper);
    }
}
