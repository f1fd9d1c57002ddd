package com.hihonor.calendar.myday.view;

import android.app.Activity;
import android.content.Context;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.ReminderCard;

import java.util.ArrayList;
import java.util.List;

/**
 * An interface for reloading mydayView.
 */
public interface IMydayView {
    /**
     * Returns the context to be view related.
     *
     * @return Context.
     */
    Context getContext();
    /**
     * Returns the activity to be view related.
     *
     * @return activity.
     */
    Activity getActivity();

    /**
     * callback for schedule data has been ready.
     * @param cards data.
     */
    void onScheduleLoadComplete(List<Object> scheduleCard, List<ReminderCard> cards);

    /**
     * callback for weather data has been ready,but weather may be not need load.
     * @param cards data.
     */
    void onWeatherLoadComplete(List<ReminderCard> cards);

    /**
     * callback for holiday data has been ready.
     * @param events data.
     */
    void onHolidayLoadComplete(ArrayList<ArrayList<Event>> events);

    /**
     * Unregister the provider listener.
     */
    void unRegisterProviderChangeListener();
}
