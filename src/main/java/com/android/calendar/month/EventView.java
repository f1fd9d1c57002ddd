/*
 * Shows the event list for one selected day under the month grid. It merges separately delivered
 * lists (subscription, task, day, notice, cricket and ad items) into a single adapter list.
 * updateEventView stores each incoming list by its source code and, when something changed, posts
 * message 0 so that updateAllEvents rebuilds allEvents, places the ad items, switches between the
 * list and the empty view, and appends a trailing SpacingEvent. setupView must run after the child
 * views exist and before any update, because the rebuild uses the adapter, list and empty view it
 * creates.
 */
package com.android.calendar.month;

import com.hihonor.calendar.subscription.report.ExposeReporter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.event.SpacingEvent;
import com.hihonor.calendar.hosex.AdData;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;
import com.hihonor.calendar.subscription.report.ExposureTracker;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.osoperationsdk.info.RecommendResult;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.CalendarUtils;

public class EventView extends FrameLayout {
    private static final String TAG = "EventView";

    private MonthEventAdapter adapter;

    private Context context;

    private View emptyView;

    private HwTextView emptyTextView;

    private HwRecyclerView eventListView;

    private float emptyViewBaseHeight;

    private float emptyViewYOffset;

    private AlertDialog confirmDialog;

    private float spacingPx;

    private SpacingEvent spacingEvent;

    private int monthWidth;

    private int monthHeight;

    private String viewType;

    /**
     * Size of allEvents after the last non-empty rebuild; it is used only to log when the count
     * changes.
     */
    private int lastEventCount;

    /**
     * Adapter position saved by getCurrentPosition; -1 means nothing is saved, and
     * restoreScrollPosition resets it to -1 once applied.
     */
    private int scrollPosition = -1;

    private int scrollOffset = -1;

    private String monthViewType = "monthView";

    private String monthRightViewType = "monthRightView";

    /**
     * List handed to the adapter, rebuilt in the order subscription, task, day, notice, cricket,
     * with ad items inserted and a SpacingEvent always last.
     */
    private CopyOnWriteArrayList<Object> allEvents = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<Object> taskEvents = new CopyOnWriteArrayList<>();

    private CopyOnWriteArrayList<Object> dayEvents = new CopyOnWriteArrayList<>();

    /**
     * Ad results, replaced whole on code 14 and, unlike the other lists, not cleared when the
     * selected day changes.
     */
    private ArrayList<Object> hosexEvents = new ArrayList<>();

    private ArrayList<Object> noticeEvents = new ArrayList<>();

    private ArrayList<Object> subEvents = new ArrayList<>(1);

    private ArrayList<Object> cricketEvents = new ArrayList<>(1);

    /**
     * Julian day currently shown; a different day passed to updateEventView clears every
     * per-source list except hosexEvents.
     */
    private volatile int selectedTime;

    private ExposureTracker exposureReporter = new ExposureTracker();

    // Handler immediately after sending the message to receive the data to add
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Only message 0 triggers a rebuild, which runs on the looper of the thread that
            // constructed this view.
            if (msg.what == 0) {
                EventView.updateAllEvents(EventView.this);
            }
        }
    };

    public EventView(Context parent) {
        this(parent, null);
    }

    public final void setupView(String viewType) {
        this.viewType = viewType;
        adapter = new MonthEventAdapter(context, hashCode(), new MultiCallback(this, 0));

        eventListView = (HwRecyclerView) findViewById(R.id.month_event_view_list);
        emptyView = findViewById(R.id.month_event_view_empty);
        emptyTextView = findViewById(R.id.month_event_text_view_empty);
        eventListView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        eventListView.setLayoutManager(layoutManager);
        eventListView.setAdapter(adapter);
        if (eventListView != null) {
            eventListView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        initExposureReport(eventListView);

        spacingEvent = new SpacingEvent();
        spacingPx = getResources().getDimension(R.dimen.dimen_2dp);

        // Empty-view height is 72dp plus the vertical middle dimension plus one line of the
        // empty-text font, rounded up from bottom minus top; setEmptyViewYOffset centres the empty
        // view with it.
        float baseHeight = getResources().getDimension(R.dimen.dimen_72dp)
                + getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.month_view_no_event_text_size));
        Paint.FontMetrics fm = paint.getFontMetrics();
        baseHeight += Math.ceil(fm.bottom - fm.top);

        emptyViewBaseHeight = baseHeight;
    }

    /**
     * Saves the top and adapter position of the first attached child so that restoreScrollPosition
     * can return there; a missing or non-linear layout manager resets both values to -1.
     */
    public void getCurrentPosition() {
        if (eventListView.getLayoutManager() == null) {
            scrollPosition = -1;
            scrollOffset = -1;
            return;
        }

        if (eventListView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) eventListView.getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            View view = layoutManager.getChildAt(0);
            if (view != null) {
                scrollOffset = view.getTop();
                scrollPosition = layoutManager.getPosition(view);
            }
        } else {
            scrollPosition = -1;
            scrollOffset = -1;
        }
    }

    public EventView(Context parent, AttributeSet inAttrs) {
        this(parent, inAttrs, 1);
    }

    public EventView(Context parent, AttributeSet inAttrs, int defStyle) {
        super(parent, inAttrs, defStyle);
        this.context = parent;
    }

    public HwRecyclerView getEventListRecyclerView() {
        return eventListView;
    }

    /**
     * updateAllEvents always appends the SpacingEvent last, so only the final adapter position is
     * refreshed.
     */
    public final void setShowTodayButton(boolean showTodayBtn) {
        if (spacingEvent != null && adapter != null) {
            spacingEvent.setIsShowTodayBt(showTodayBtn);
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
        }
    }

    /**
     * Refreshes only the cricket rows. start is the index where cricket items begin in allEvents:
     * the subscription, day, task and notice counts, plus the ad count when the first ad sits at
     * or before that index. Example: 1 subscription, 2 day, 1 notice gives 4; an ad at index 3
     * makes it 5, and 2 cricket items refresh positions 5 and 6. With no cricket items, end stays
     * 0 and nothing is notified.
     */
    public final void refreshSubEvents() {
        CalendarLog.logInfoDetail(TAG, "refreshSubEvent ");
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        int start = 0;
        int end = 0;
        if (subEvents != null && subEvents.size() > 0) {
            start = subEvents.size();
        }
        if (dayEvents != null && dayEvents.size() > 0) {
            start += dayEvents.size();
        }
        if (taskEvents != null && taskEvents.size() > 0) {
            start += taskEvents.size();
        }
        if (noticeEvents != null && noticeEvents.size() > 0) {
            start += noticeEvents.size();
        }
        if (!hosexEvents.isEmpty()) {
            int hosexIndex = allEvents.indexOf(hosexEvents.get(0));
            if (hosexIndex >= 0 && hosexIndex <= start) {
                start += hosexEvents.size();
            }
        }
        if (cricketEvents != null && cricketEvents.size() > 0) {
            end = start + cricketEvents.size();
        }
        CalendarLog.logInfoDetail(TAG, "refreshSubEvent " + start + " - " + end);
        if (end > start) {
            adapter.notifyItemRangeChanged(start, cricketEvents.size());
        }
    }

    /**
     * Forgets earlier exposures, then tags each item the tracker reports as "scrollExpose" before
     * reporting it, and hooks the tracker to list scrolling.
     */
    public void initExposureReport(HwRecyclerView recyclerView) {
        ExposureTracker tracker = exposureReporter;
        tracker.clearExposedItems();
        if (recyclerView != null) {
            // native exposure
            tracker.bindParentView(recyclerView, new ExposeReporter() {
                @Override
                public void reportExposure(View view) {
                    if (view == null) {
                        return;
                    } else {
                        view.setTag(R.id.expose_type, "scrollExpose");
                        ExposureTracker.reportViewShown(view);
                    }
                }
            });
            // scroller exposure
            tracker.setRecyclerViewScrollListener(recyclerView);
        }
    }

    /**
     * Rebuilds the combined list from the per-source lists and is called from messageHandler. The
     * list is cleared first, so each call starts fresh.
     */
    static void updateAllEvents(EventView view) {
        view.allEvents.clear();
        view.allEvents.addAll(view.subEvents);
        view.allEvents.addAll(view.taskEvents);
        view.allEvents.addAll(view.dayEvents);
        view.allEvents.addAll(view.noticeEvents);
        view.allEvents.addAll(view.cricketEvents);
        ArrayList<Object> listObject = view.hosexEvents;
        if (!listObject.isEmpty()) {
            // execute the following code only when hosexListData is not empty
            // read the ad position from the first item, defaulting to group 2 and inner position 1
            Object first = listObject.get(0);
            Pair<Integer, Integer> position = new Pair<>(2, 1);
            String opsJson = first instanceof RecommendResult ? ((RecommendResult) first).opsJson : null;
            // Any missing level in the ad JSON (unparsable data, no actions, null action, no ad
            // infos) keeps the default position (2, 1).
            if (!TextUtils.isEmpty(opsJson)) {
                AdData data = (AdData) GsonUtil.fromJson(AdData.class, opsJson);
                if (data == null) {
                    CalendarLog.logError("HosexHelper", "getPositionFromJson, adData is null");
                } else {
                    List<AdData.OpAction> opActions = data.getOpActions();
                    if (opActions == null || opActions.isEmpty()) {
                        CalendarLog.logError("HosexHelper", "getPositionFromJson, opActions is empty");
                    } else {
                        AdData.OpAction action = opActions.get(0);
                        if (action == null) {
                            CalendarLog.logError("HosexHelper", "getPositionFromJson, opAction is null");
                        } else {
                            AdData.AdInfos adInfos = action.getAdInfos();
                            if (adInfos == null) {
                                CalendarLog.logError("HosexHelper", "getPositionFromJson, adInfos is null");
                            } else {
                                position = new Pair<>(adInfos.getGroupPosition(), adInfos.getInnerPosition());
                            }
                        }
                    }
                }
            }
            CalendarLog.logInfo(TAG, "addHosexList order:" + position.first + ',' + position.second);
            // create positionList 4 ad position adjust by specific event num.
            List<Pair<Integer, Boolean>> positionList = new ArrayList<>();
            // encapsulated in the form of (event quantity, move the position later)
            positionList.add(new Pair<>(view.taskEvents.size(), true));
            positionList.add(new Pair<>(view.dayEvents.size(), true));
            positionList.add(new Pair<>(view.noticeEvents.size(), false));
            positionList.add(new Pair<>(view.cricketEvents.size(), true));
            // get the position of ad, if the final position > data num,
            // then set final position with last
            int startIndex = position.first < 0 ? 0 : position.first;
            int innerPosition = position.second < 1 ? 1 : position.second;
            // start calculate the specific position of ad, but ad position maybe later than
            // real it.
            ArrayList subEvents = view.subEvents;
            int truePosition = subEvents.size();
            int dataSize = positionList.size();
            CopyOnWriteArrayList allEvents = view.allEvents;
            if (startIndex == 0) {
                truePosition = subEvents.size();
            } else if (startIndex > dataSize) {
                truePosition = allEvents.size();
            } else {
                // Example: 1 subscription, 2 task and 3 day items with position (2, 3).
                // truePosition starts at 1, the task group adds 2 giving 3, then the day group is
                // chosen with newAddCount min(3, 4) = 3, adding 2 to give 5, so ads follow two day
                // items. An inner position of 10 is capped at 4, giving 6, after all day items.
                // The notice group is not shifted, so ads go before its first item.
                for (int i = 0; i < dataSize; i++) {
                    Pair<Integer, Boolean> pair = positionList.get(i);
                    if (i != startIndex - 1) {
                        truePosition += pair.first;
                    } else {
                        // to move the position later
                        if (pair.second) {
                            // newAddCount as next event between AD
                            int newAddCount = innerPosition > pair.first + 1 ? pair.first + 1 : innerPosition;
                            truePosition += newAddCount - 1;
                        }
                        break;
                    }
                }
            }
            // Clamps the index so addAll never goes past the end of the list.
            truePosition = truePosition > allEvents.size() ? allEvents.size() : truePosition;
            allEvents.addAll(truePosition, listObject);
        }
        // The empty view is shown only when no source, ads included, has items.
        if (view.allEvents.isEmpty()) {
            CalendarLog.logInfo(TAG, "updateAllEvents empty inLayout "
                    + view.isInLayout() + " time " + view.selectedTime);
            view.eventListView.setVisibility(GONE);
            view.emptyView.setVisibility(VISIBLE);
            view.updateEmptyText();
        } else {
            if (view.lastEventCount != view.allEvents.size()) {
                CalendarLog.logInfo(TAG, "updateAllEvents size :"
                        + view.allEvents.size() + " isInLayout " + view.isInLayout()
                        + " select time " + view.selectedTime);
                view.lastEventCount = view.allEvents.size();
            }
            view.eventListView.setVisibility(VISIBLE);
            view.emptyView.setVisibility(GONE);
        }

        if (view.spacingEvent == null) {
            view.spacingEvent = new SpacingEvent();
        }
        // The spacing item is added after the emptiness check, so it never counts as an event.
        view.allEvents.add(view.spacingEvent);
        view.adapter.setEvents(view.allEvents);
        // requestLayout is skipped while a layout pass is running.
        if (!view.isInLayout()) {
            CalendarLog.logDebugPrefixed(TAG, "updateAllEvents requestLayout");
            view.requestLayout();
        }
    }

    /**
     * Replaces localEvents with newEvents when they differ and returns whether a rebuild is
     * needed. Lists differ when newEvents is null, the sizes differ, or any pair fails
     * CalendarUtils.areFieldsEqual. A rebuild is also requested when emptyView exists and is not
     * shown, and the day, subscription, cricket and task counts after the swap total zero.
     * Example: 2 day items replaced by an empty list gives 2 - 2 + 0 = 0.
     */
    private boolean mergeEvents(List<Object> localEvents, List<Object> newEvents) {
        boolean emptyEventViewIsVisible = emptyView != null && emptyView.getVisibility() != View.VISIBLE;

        boolean requestAllEventView;

        int newEventCount = newEvents == null ? 0 : newEvents.size();
        int size = dayEvents.size();
        size += subEvents.size();
        size += cricketEvents.size();
        size += taskEvents.size();
        int oldEventCount = localEvents.size();

        boolean eventEmpty = size - oldEventCount + newEventCount <= 0;
        boolean eventsEqual = true;
        if (newEvents == null || oldEventCount != newEvents.size()) {
            eventsEqual = false;
        } else {
            for (int i = 0; i < oldEventCount; i++) {
                if (!CalendarUtils.areFieldsEqual(localEvents.get(i), newEvents.get(i))) {
                    eventsEqual = false;
                    break;
                }
            }
        }
        requestAllEventView = eventEmpty && emptyEventViewIsVisible || !eventsEqual;
        if (requestAllEventView) {
            localEvents.clear();
            // The new items are copied only when the list is non-empty and its first element is
            // non-null; otherwise the local list stays empty.
            if (newEvents != null && newEventCount != 0 && newEvents.get(0) != null) {
                localEvents.addAll(newEvents);
            }
        }

        return requestAllEventView;
    }

    public final void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void setMonthViewSize(int width, int height) {
        monthWidth = width;
        monthHeight = height;
    }

    /**
     * Sets the agenda empty text only while the empty view is visible, and skips setText when the
     * text already matches.
     */
    public final void updateEmptyText() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE
                && emptyTextView != null) {
            String emptyString;
            Resources res = getResources();
            emptyString = res.getString(R.string.agenda_empty_text);
            if (!TextUtils.equals(emptyTextView.getText(), emptyString)) {
                emptyTextView.setText(emptyString);
            }
        }
    }

    public final void setAdapterType(String zoneType) {
        adapter.setTimeZone(zoneType);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * For the month view type, the height spec is forced to exactly monthWidth, as set by
     * setMonthViewSize. For the right-hand type, the specs pass through unchanged.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewType != null && viewType.equals(monthViewType)) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(monthWidth,
                    MeasureSpec.EXACTLY));
        } else if (viewType != null && viewType.equals(monthRightViewType)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Reports no vertical scrolling while the list is hidden, for example while the empty view is
     * shown.
     */
    @Override
    public final boolean canScrollVertically(int direction) {
        return eventListView.getVisibility() == View.VISIBLE
                && eventListView.canScrollVertically(direction);
    }

    /**
     * Applies the state saved by getCurrentPosition at most once. The saved values are reset to -1
     * after use, or when the layout manager is missing or not linear.
     */
    public final void restoreScrollPosition() {
        if (eventListView == null || eventListView.getLayoutManager() == null) {
            scrollPosition = -1;
            scrollOffset = -1;
            return;
        }
        if (eventListView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) eventListView.getLayoutManager();
            if (scrollPosition != -1 && scrollOffset != -1) {
                layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                scrollPosition = -1;
                scrollOffset = -1;
                return;
            }
        } else {
            scrollPosition = -1;
            scrollOffset = -1;
            return;
        }
    }

    public void setHeight(int height) {
    }

    // calculate the vertical offset of the empty view (except subscription list)
    public void setEmptyViewYOffset(float subEventHeight) {
        // Example: monthHeight 1000, subEventHeight 200 and base height 300 leave 500, so the view
        // shifts down by 250 minus spacingPx; no spare room gives 0. The stored offset is reused
        // by setEmptyViewYOffsetByCard.
        float height = monthHeight - subEventHeight - emptyViewBaseHeight;
        if (height > 0) {
            emptyViewYOffset = height / 2.0f - spacingPx;
        } else {
            emptyViewYOffset = 0;
        }
        emptyView.setTranslationY(emptyViewYOffset);
    }

    /**
     * Builds on the offset last computed by setEmptyViewYOffset, so that method must run first; an
     * offset of 246 with a card height of 100 gives 196.
     */
    public void setEmptyViewYOffsetByCard(float height) {
        emptyView.setTranslationY(emptyViewYOffset - (height / 2));
    }

    public final void scrollByOffset(int offset) {
        if (eventListView != null) {
            eventListView.scrollBy(0, offset);
        }
    }

    /**
     * The dialog is built on the first call, kept in confirmDialog, and dismissed on configuration
     * changes. The view's context is cast to Activity, so the view must be hosted by an Activity.
     */
    public static void showCancelDialog(EventView view, int index, int messageId,
                                        SubscriptionEntity entity) {
        if (view.confirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.context);
            // dialog negative operation
            builder.setMessage(messageId).setNegativeButton(android.R.string.cancel,
                    new SubscriptionReportListener(view, entity))
                    // dialog positive operation
                    .setPositiveButton(android.R.string.ok,
                            new SubscriptionCancelListener(view, entity, index));
            view.confirmDialog = builder.create();
        }
        DialogUtils.safeDialogShow((Activity) view.context, view.confirmDialog, true, false);
    }

    /**
     * Stores the cancel flag, reports the close click with the selected day's date, then removes
     * the adapter row at index.
     */
    public static void cancelRecommendation(EventView view,
                                            SubscriptionEntity entity, int index) {
        // remember that the recommendation was cancelled
        SubscriptionHelper.getInstance(view.context).putIntSetting(1, "honor_recommend_cancel_v1");
        // report operate click event
        SubscriptionReporter.getInstance().reportCloseDialogClick(view.getContext(),
                entity.getServiceId(), HnUtils.getFormatDate(view.selectedTime), 1);
        // delete holder from adapterList and notify to update
        view.adapter.removeEventAt(index);
    }

    static int getSelectedTime(EventView view) {
        return view.selectedTime;
    }

    /**
     * Codes 0 (day), 3 (subscription), 6 (cricket) and 20 (task) go through mergeEvents. Codes 14
     * (ads) and 18 (notices) replace their list and always rebuild. Any other code returns without
     * scheduling anything.
     */
    public static void updateEventView(EventView view, List events, int currentCode,
                                       int currentTime, boolean forceUpdate) {
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setJulianDay(currentTime);
        if (view.selectedTime != currentTime) {
            view.selectedTime = currentTime;
            view.dayEvents.clear();
            view.taskEvents.clear();
            view.subEvents.clear();
            view.cricketEvents.clear();
            view.noticeEvents.clear();
        }
        view.adapter.setViewMode(currentTime);
        boolean requestAllEventView;
        switch (currentCode) {
            case 0:
                requestAllEventView = view.mergeEvents(view.dayEvents, events);
                break;
            case 3:
                requestAllEventView = view.mergeEvents(view.subEvents, events);
                break;
            case 6:
                requestAllEventView = view.mergeEvents(view.cricketEvents, events);

                // forceUpdate makes a cricket update rebuild even when the content is equal.
                requestAllEventView |= forceUpdate;
                break;
            case 14:
                view.hosexEvents.clear();
                view.hosexEvents.addAll(events);
                requestAllEventView = true;
                break;
            case 18:
                view.noticeEvents.clear();
                view.noticeEvents.addAll(events);
                requestAllEventView = true;
                break;
            case 20:
                requestAllEventView = view.mergeEvents(view.taskEvents, events);
                break;
            default:
                return;
        }

        // Any pending rebuild is dropped before a new one is sent, so only one message 0 waits at
        // a time.
        if (requestAllEventView) {
            if (view.messageHandler.hasMessages(0)) {
                view.messageHandler.removeMessages(0);
            }
            view.messageHandler.sendEmptyMessage(0);
        } else {
            CalendarLog.logDebugPrefixed(TAG, "updateEventView no need to update");
        }
    }
}
