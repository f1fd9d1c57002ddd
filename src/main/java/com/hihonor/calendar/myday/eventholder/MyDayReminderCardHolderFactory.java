/*
 * Creates the reminder card view holder for a card type code. Each supported code from 0 to 6
 * inflates its own layout into a new view and wraps it in the matching BaseCardHolder subclass,
 * which gets the context and the My Day presenter. Any other code skips inflation and returns
 * null, so callers must handle a missing holder. The class has only this static method and cannot
 * be instantiated.
 */
package com.hihonor.calendar.myday.eventholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;

public class MyDayReminderCardHolderFactory {
    private static final String TAG = "MyDayReminderCardHolderFactory";

    /**
     * Private, so the factory is used only through its static method.
     */
    private MyDayReminderCardHolderFactory(Context context) {
    }

    public static BaseCardHolder buildViewHolder(ViewGroup parent, Context context, int eventType,
            int cellWidth, MyDayPresenter myDayPresenter) {
        // Stays null for codes outside 0 to 6; for example, 7 falls to the default branch and the
        // method returns null.
        BaseCardHolder holder = null;
        View view;
        switch (eventType) {
            case 0: // departure
                // Inflating with attachToRoot false lets the parent supply layout parameters while
                // the RecyclerView adds the view itself.
                view = LayoutInflater.from(context).inflate(R.layout.agenda_list_item_content_my_day_reminder_departure,
                        parent, false);
                holder = new MyDayReminderDepartureEventHolder(context, view, myDayPresenter);
                break;

            case 4: // important days
                view = LayoutInflater.from(context).inflate(R.layout.agenda_list_item_content_my_day_reminder_important,
                        parent, false);
                holder = new MyDayReminderImportantCardHolder(context, view, myDayPresenter);
                break;

            // Code 3 matches the type that the birthday holder passes to its base class, so clicks
            // report the same code.
            case 3: // birthday
                view = LayoutInflater.from(context).inflate(R.layout.agenda_list_item_content_my_day_reminder_birthday,
                        parent, false);
                holder = new MyDayReminderBirthdayCardHolder(context, view, myDayPresenter);
                break;

            case 5: // outdated task
                view = LayoutInflater.from(context).inflate(
                        R.layout.agenda_list_item_content_my_day_reminder_outdated_task, parent, false);
                holder = new MyDayReminderOutdatedTaskCardHolder(context, view, myDayPresenter);
                break;

            case 1: // conflict
                view = LayoutInflater.from(context).inflate(
                        R.layout.agenda_list_item_content_my_day_reminder_conflict, parent, false);
                holder = new MyDayReminderConflictCardHolder(context, view, myDayPresenter);
                break;

            case 6: // footprint
                view = LayoutInflater.from(context).inflate(R.layout.agenda_list_item_content_my_day_reminder_footprint,
                        parent, false);
                holder = new MyDayReminderFootprintCardHolder(context, view, myDayPresenter);
                break;

            case 2: // care weather
                view = LayoutInflater.from(context).inflate(
                        R.layout.agenda_list_item_content_my_day_reminder_careweather, parent, false);
                holder = new MyDayReminderCareWeatherEventHolder(context, view, myDayPresenter);
                break;

            // Unknown codes inflate nothing, leaving holder null.
            default:
                break;

        }
        return holder;
    }
}
