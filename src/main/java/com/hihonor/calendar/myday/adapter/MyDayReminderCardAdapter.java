/*
 * RecyclerView card adapter for the day view's reminder cards. It is driven by a list of DayItem
 * objects set through setDataSource, and each item's view type picks a holder class and layout.
 * Binding hands the holder the item plus a time zone id and text direction captured at
 * construction. Listeners and grouped events given through the setters are only stored and passed
 * to the matching holders on the next bind; setting them triggers no refresh. Each item forms its
 * own card group, apart from items whose CommonUtils type is 2.
 */
package com.hihonor.calendar.myday.adapter;

import app.helper.CommonUtils;
import app.log.ActionDispatcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.month.MonthActionAdapter;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.eventholder.BirthdayEventHolder;
import com.hihonor.calendar.myday.eventholder.MyDayConflictEventHolder;
import com.hihonor.calendar.myday.eventholder.MyDayEventHolder;
import com.hihonor.calendar.myday.eventholder.MyDayImportantEventHolder;
import com.hihonor.calendar.myday.eventholder.ReminderDepartureEventHolder;
import com.hihonor.calendar.myday.eventholder.ReminderImportantEventHolder;
import com.hihonor.calendar.myday.eventholder.ReminderMonthReviewCardHolder;
import com.hihonor.calendar.myday.eventholder.ReminderOutdatedTasksCardHolder;
import com.hihonor.calendar.myday.model.DayItem;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.calendar.myday.view.MyDayReminderCardView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MyDayReminderCardAdapter extends HnAbsCardAdapter {

    /**
     * Passed with careWeatherListener to conflict-event holders on bind; set together with
     * listener through setMonthView.
     */
    private MonthActionAdapter monthView;

    private ActionDispatcher listener;

    private MyDayPresenter presenter;

    /**
     * Set through setCareWeatherDataChangeListener and handed only to MyDayConflictEventHolder.
     */
    private MyDayReminderCardView.CardCallback careWeatherListener;

    private Context context;

    /**
     * Holds the value of CalendarUtils.getTimeZoneId, read once in the constructor and passed to
     * every bindData call.
     */
    private String dateFormat;

    /**
     * Raw list read by the position methods; getItemViewType and onBindViewHolder cast its
     * elements to DayItem.
     */
    private ArrayList items = new ArrayList();

    /**
     * The caller's list is stored by reference and passed to setFestivalTitle on each
     * important-event holder.
     */
    private ArrayList<ArrayList<Event>> groupedEvents;

    /**
     * Captured once at construction from CalendarHelper2.isRtlLanguage and passed to every
     * bindData call.
     */
    private boolean isRtl;

    public MyDayReminderCardAdapter(Context context, MyDayPresenter presenter) {
        this.context = context;
        this.dateFormat = CalendarUtils.getTimeZoneId(context, null);
        this.isRtl = CalendarHelper2.isRtlLanguage();
        this.presenter = presenter;
    }

    /**
     * Refills the existing list instead of swapping it; a null or empty source leaves it empty,
     * and every call rebinds all rows through notifyDataSetChanged.
     */
    public final void setDataSource(List<DayItem> dataSource) {
        this.items.clear();
        if (dataSource != null && !dataSource.isEmpty()) {
            this.items.addAll(dataSource);
        }
        CalendarLog.logInfoDetail("MyDayReminderCardAdapter", "notify change setDataSource cards size " + this.items.size());
        notifyDataSetChanged();
    }

    /**
     * Only stores the list; rows already bound keep the old value until they are bound again.
     */
    public final void setGroupedEvents(ArrayList<ArrayList<Event>> list) {
        this.groupedEvents = list;
    }

    public final void setMonthView(MonthActionAdapter mAdapter, ActionDispatcher mListener) {
        this.monthView = mAdapter;
        this.listener = mListener;
    }

    @Override
    protected final int getGroupId(int position) {
        // Example: an item at position 4 whose type is not 2 returns 4, a group of its own; a null
        // item also returns its position.
        Object item = this.items.get(position);
        // items of type 2 belong to no card group
        return item == null ? position : CommonUtils.getItemType(item) == 2 ? -1 : position;
    }

    @Override
    public final boolean isCardEffectEnable() {
        return false;
    }

    @Override
    public final int getItemCount() {
        ArrayList list = this.items;
        return list == null ? 0 : list.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Out-of-range positions and null items give -1; otherwise the DayItem supplies its own
        // type.
        if (position >= 0 && position < this.items.size()) {
            Object item = this.items.get(position);
            if (item != null) {
                return ((DayItem) item).getViewType();
            }
        }
        return -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0 and 1 build holders from just the context and view; types 2 to 6 also get
        // the presenter. Each layout is inflated with attachToRoot false so the RecyclerView
        // attaches it.
        Context context = this.context;
        MyDayPresenter presenter = this.presenter;
        MyDayEventHolder myDayEventHolder;
        switch (viewType) {
            case 0:
                myDayEventHolder = new ReminderDepartureEventHolder(context,
                        LayoutInflater.from(context)
                                .inflate(R.layout.agenda_list_item_content_my_day_reminder_departure, parent, false));
                break;
            case 1:
                myDayEventHolder = new MyDayConflictEventHolder(context,
                        LayoutInflater.from(context)
                                .inflate(R.layout.agenda_list_item_content_my_day_reminder_conflict, parent, false));
                break;
            case 2:
                myDayEventHolder = new MyDayImportantEventHolder(context,
                        LayoutInflater.from(context)
                                .inflate(R.layout.agenda_list_item_content_my_day_reminder_careweather, parent, false),
                        presenter);
                break;
            case 3:
                myDayEventHolder = new BirthdayEventHolder(context,
                        LayoutInflater.from(context)
                                .inflate(R.layout.agenda_list_item_content_my_day_reminder_birthday, parent, false),
                        presenter);
                break;
            case 4:
                myDayEventHolder = new ReminderImportantEventHolder(context,
                        LayoutInflater.from(context)
                                .inflate(R.layout.agenda_list_item_content_my_day_reminder_important, parent, false),
                        presenter);
                break;
            case 5:
                myDayEventHolder = new ReminderOutdatedTasksCardHolder(context,
                        LayoutInflater.from(context)
                                .inflate(R.layout.agenda_list_item_content_my_day_reminder_outdated_task, parent, false),
                        presenter);
                break;
            case 6:
                myDayEventHolder = new ReminderMonthReviewCardHolder(context,
                        LayoutInflater.from(context)
                                .inflate(R.layout.agenda_list_item_content_my_day_reminder_monthreview, parent, false),
                        presenter);
                break;
            default:
                myDayEventHolder = null;
        }
        return myDayEventHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holder-specific setup runs before bindData, so the listeners and grouped events are in
        // place when the item is bound; super runs last for every holder, including ones that are
        // not MyDayEventHolder.
        if (holder instanceof MyDayEventHolder) {
            MyDayEventHolder eventHolder = (MyDayEventHolder) holder;
            if ((eventHolder instanceof MyDayImportantEventHolder)) {
                int itemCount = this.getItemCount();
                MyDayImportantEventHolder importantHolder = (MyDayImportantEventHolder) eventHolder;
                importantHolder.setFestivalTitle(this.groupedEvents);
                // Gets the total card count, not this row's position.
                importantHolder.setCardWidthMode(itemCount);
                importantHolder.setListener(this.listener);
            }

            if ((eventHolder instanceof MyDayConflictEventHolder)) {
                ((MyDayConflictEventHolder) eventHolder).setListeners(this.monthView, this.careWeatherListener);
            }

            // Bounds check mirrors getItemViewType; outside the range the holder is still
            // configured above but bindData is skipped.
            if (position >= 0 && position < this.items.size()) {
                eventHolder.bindData((DayItem) this.items.get(position), this.dateFormat, this.isRtl);
            }
        }

        super.onBindViewHolder(holder, position);
    }

    /**
     * Stored only; reaches conflict holders when they are next bound.
     */
    public void setCareWeatherDataChangeListener(MyDayReminderCardView.CardCallback listener) {
        this.careWeatherListener = listener;
    }
}
