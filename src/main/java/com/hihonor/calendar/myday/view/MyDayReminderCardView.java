/*
 * Shows My Day reminder cards in a horizontal recycler view and refreshes them from staged event
 * lists. setEvents stages a list in pendingEvents under viewKey and always posts a refresh
 * message, removing any queued one first. The handler's updateAllEvents copies the staged list
 * into allEvents and gives it to the adapter. initView must run before either, because it creates
 * the adapter and sets up the recycler view.
 */
package com.hihonor.calendar.myday.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.calendar.month.MonthActionAdapter;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.adapter.MyDayReminderCardAdapter;
import com.hihonor.calendar.myday.presenter.MyDayPresenter;
import com.hihonor.calendar.subscription.report.ExposureTracker;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.log.ActionDispatcher;

public class MyDayReminderCardView extends FrameLayout {
    private Context context;
    /**
     * When setEvents receives a different key, it drops the staged events of the previous key.
     */
    private volatile int viewKey;
    private boolean fabToToday;
    private boolean isNeedUpdate;
    private Handler updateHandler;
    private CopyOnWriteArrayList allEvents = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList pendingEvents = new CopyOnWriteArrayList();
    public static final int DEFAULT_VIEW_TYPE = 0;

    private MyDayReminderCardAdapter adapter;
    private HwRecyclerView recyclerView;
    private int cardHeight = -1;

    public MyDayReminderCardView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MyDayReminderCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public MyDayReminderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.isNeedUpdate = true;
        // Created on the constructing thread's looper; message 0 is the only one handled, and it
        // runs updateAllEvents.
        this.updateHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                if (message.what == 0) {
                    MyDayReminderCardView.updateAllEvents(MyDayReminderCardView.this);
                }

            }
        };
        new ExposureTracker();
        this.context = context;
    }

    public final void setFabToToday(boolean fabToToday) {
        this.fabToToday = fabToToday;
    }

    @Override
    public final boolean canScrollVertically(int direction) {
        return this.recyclerView.canScrollVertically(direction);
    }

    /**
     * Builds the adapter with the presenter and sets up the recycler view: fixed size, a linear
     * layout, edge spacing from spacing and the current text direction, then the adapter. The
     * adapter receives the month action adapter and dispatcher only after it is attached.
     */
    public final void initView(MonthActionAdapter monthActionAdapter, ActionDispatcher actionDispatcher, int spacing, MyDayPresenter presenter) {
        boolean isRtl = CalendarHelper2.isRtlLanguage();
        this.hashCode();
        this.adapter = new MyDayReminderCardAdapter(this.context, presenter);
        presenter.getClass();
        this.recyclerView = (HwRecyclerView) this.findViewById(R.id.myday_card_schedule_view_list);
        // The recycler view's own size does not depend on adapter content, so data changes do not
        // need to relayout it.
        this.recyclerView.setHasFixedSize(true);
        // Orientation 0 is horizontal, and the item order is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, 0, false);
        this.recyclerView.setLayoutManager(layoutManager);
        EdgeSpacingDecoration decoration = new EdgeSpacingDecoration(spacing, isRtl);
        this.recyclerView.addItemDecoration(decoration);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setMonthView(monthActionAdapter, actionDispatcher);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the first positive height seen; because cardHeight starts at -1, later heights are
        // not recorded.
        if (this.cardHeight < 0 && this.getHeight() > 0 && this.cardHeight != this.getHeight()) {
            this.cardHeight = this.getHeight();
        }

    }

    /**
     * list must be non-null. An update is needed unless the list is non-empty and equals the
     * staged list element by element. For example, two equal lists of 3 need no update, while an
     * empty list always does. The staged list is replaced only when an update is needed, and it
     * stays empty if the first element is null.
     */
    public static void setEvents(final MyDayReminderCardView view, ArrayList list, int viewKey) {
        if (view.viewKey != viewKey) {
            view.viewKey = viewKey;
            view.pendingEvents.clear();
        }

        boolean needUpdate = false;
        CopyOnWriteArrayList oldPendingEvents = view.pendingEvents;
        boolean emptyList = list.size() <= 0;
        boolean eventsEqual = false;
        if (oldPendingEvents != null) {
            int size1 = oldPendingEvents.size();
            if (size1 == list.size()) {
                for (int i = 0; i < size1; i++) {
                    if (!util.CalendarUtils.areFieldsEqual(oldPendingEvents.get(i),
                            list.get(i))) {
                        break;
                    }
                    // eventsEqual is set only when the comparison reaches the last index without
                    // finding a mismatch.
                    if (i == size1 - 1) {
                        eventsEqual = true;
                    }
                }
            }
        }

        if (!emptyList && eventsEqual) {
            needUpdate = false;
        } else {
            needUpdate = true;
        }

        if (needUpdate) {
            oldPendingEvents.clear();
            if (list.size() != 0 && list.get(0) != null) {
                oldPendingEvents.addAll(list);
            }
        }

        view.isNeedUpdate = needUpdate;
        // Removing any queued message first means only the newest refresh runs.
        if (view.updateHandler.hasMessages(0)) {
            CalendarLog.logWarnDetail("MyDayReminderCardView", "remove message isNeedUpdate " + view.isNeedUpdate);
            view.updateHandler.removeMessages(0);
        }

        view.updateHandler.sendEmptyMessage(0);
    }

    /**
     * Refreshes from pendingEvents regardless of isNeedUpdate, which only goes into the log. An
     * empty result is logged as an error but is still passed to the adapter.
     */
    static void updateAllEvents(final MyDayReminderCardView view) {
        view.allEvents.clear();
        view.allEvents.addAll(view.pendingEvents);
        if (view.allEvents.isEmpty()) {
            CalendarLog.logErrorDetail("MyDayReminderCardView", "card list is empty.");
        }

        androidx.concurrent.futures.b_2.g(
                "MyDayReminderCardView",
                new StringBuilder("updateAllEvents events size= ").append(view.allEvents.size())
                        .append(" isNeedUpdate ")
                        .append(view.isNeedUpdate)
                        .append(" isFabToToday "),
                view.fabToToday
        );
        if (view.fabToToday) {
            view.adapter.getClass();
        } else {
            view.adapter.getClass();
        }

        view.adapter.getClass();
        view.adapter.setDataSource(view.allEvents);
        // A new empty CardCallback is set on every refresh.
        view.adapter.setCareWeatherDataChangeListener(new CardCallback() {
        });
    }

    /**
     * Passes the groups straight to the adapter; initView must have run first.
     */
    public void setFestivalList(ArrayList<ArrayList<Event>> festivalList) {
        this.adapter.setGroupedEvents(festivalList);
    }

    public interface CardCallback {

    }

    /**
     * Told when the conflict data shown by a card changed.
     */
    public interface ConflictDataChangeListener {
        void change();
    }

}
