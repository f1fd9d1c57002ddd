/*
 * Backs the month screen's card list: a flat list of mixed items that setEvents replaces,
 * removeEventAt and loadSubscriptionEvents edit, and holders from EventHolderFactory bind. Each
 * item's view type comes from CommonUtils.getItemType, except the first item, which becomes type
 * 19 when it is a zero-id event dated today with a festival icon. A range selection reloads
 * subscription data for a day through a ForwardingCallback. Each attached holder is queued for
 * exposure reporting on a worker thread.
 */
package com.android.calendar.month;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.CommonUtils;
import app.threads.ThreadManager;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ForwardingCallback;
import com.android.calendar.month.eventholder.BaseHolder;
import com.android.calendar.month.eventholder.EventHolderFactory;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.osoperationsdk.info.RecommendResult;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import subscription.BaseSubCard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MonthEventAdapter extends HnAbsCardAdapter
        implements OnRangeSelectedListener {
    /**
     * Created in the constructor and never reassigned; setEvents clears and refills it rather than
     * replacing it.
     */
    private ArrayList allEvents;

    private Context context;

    private MultiCallback multiCallback;

    /**
     * Passed to each holder during binding as its adapter reference.
     */
    private MonthEventAdapter self;

    private int style;

    private String timeZone;

    private int viewMode;

    @Override
    protected int getGroupId(final int index) {
        // Type 2 items share group -1, type 18 items share group 10000, and null entries or any
        // other type get their own index. For example, type 2 items at 3 and 4 both give -1, so
        // they join one card group.
        Object item = allEvents.get(index);
        if (item == null) {
            return index;
        }
        int itemType = CommonUtils.getItemType(item);
        if (itemType == 2) {
            return -1;
        } else if (itemType == 7 || itemType == 14) {
            return index;
        } else if (itemType > 7 && itemType <= 17) {
            return index;
        } else if (itemType == 18) {
            return 10000;
        }
        return index;
    }

    @Override
    public int getGroupType(final int groupId) {
        return 1;
    }

    @Override
    public int getInsetEndOffset() {
        return 16;
    }

    @Override
    public int getInsetStartOffset() {
        return 16;
    }

    @Override
    public int getItemCount() {
        if (allEvents == null) {
            return 0;
        }
        return allEvents.size();
    }

    @Override
    public int getItemViewType(final int index) {
        // A position past the end gives type 0 instead of throwing.
        if (allEvents.size() <= index) {
            return 0;
        }

        // Only position 0 gets the festival check; other positions use their item's type directly.
        if (index != 0) {
            return CommonUtils.getItemType(allEvents.get(index));
        }
        Object item = allEvents.get(index);
        Integer iconId = null;
        if (item instanceof Event) {
            Event event = (Event) item;
            // A zero-id event is compared with today by year, month and day; any other Event at
            // position 0 gets type 0.
            if (event.getId() == 0L) {
                CalendarTime holidayTime = new CalendarTime();
                holidayTime.set(event.startMillis);
                CalendarTime today = new CalendarTime();
                today.setToNow();
                if (today.getYear() == holidayTime.getYear()
                        && today.getMonth() == holidayTime.getMonth()
                        && today.getMonthDay() == holidayTime.getMonthDay()) {
                    Boolean status = (Boolean) FestivalThemeConfig.getFestivalIcon("phone", holidayTime, "month").first;
                    if (status) {
                        iconId = 19;
                    }
                }
            }
        } else {
            return CommonUtils.getItemType(item);
        }
        // Example: today's zero-id holiday event with a festival icon gives 19, and an event with
        // id 42 gives 0.
        return index == 0 && iconId != null ? 19 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        CalendarLog.logInfo("EventViewAdapter", "onBindViewHolder mAllEvents:" + allEvents.size());
        // In split-screen mode the last item only gets a fixed 24dp height and is not bound; with
        // 5 items, position 4 is sized but shows no data.
        if (CalendarUtils.isInSplitScreenMode(context)) {
            ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
            if (position == allEvents.size() - 1) {
                param.height = CalendarClipUtils.dpToPx(context, 24);
                holder.itemView.setLayoutParams(param);
            } else {
                holder.itemView.setLayoutParams(param);
                if (holder instanceof BaseHolder) {
                    if (position >= 0 && position < allEvents.size()) {
                        ((BaseHolder) holder).bindViewHolder(allEvents.get(position), position, timeZone, self);
                    }
                }
            }
        } else if (holder instanceof BaseHolder) {
            final BaseHolder baseHolder = (BaseHolder) holder;
            if (position >= 0 && position < allEvents.size()) {
                baseHolder.bindViewHolder(allEvents.get(position), position, this.timeZone, self);
            }
        }
        // The card base class runs its own binding after the holder has been filled.
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return EventHolderFactory.buildViewHolder(parent, context, viewType, style, multiCallback, viewMode);
    }

    public MonthEventAdapter(final Context context, final int style, final MultiCallback multiCallback) {
        this.allEvents = new ArrayList();
        this.context = context;
        this.style = style;
        // The time zone is read once here, and setTimeZone replaces it later; viewMode stays 0
        // until setViewMode is called.
        this.timeZone = CalendarUtils.getTimeZoneId(context, null);
        this.self = this;
        this.multiCallback = multiCallback;
    }

    public static void loadSubscriptionEvents(final MonthEventAdapter adapter, final CalendarTime calendarTime,
            final int viewMode) {
        // Cards are looked up for the Julian day of calendarTime; only the first one is inserted,
        // and the list refreshes even when none is found.
        final List<BaseSubCard> subscriptionCards = SubscriptionHelper.getInstance(adapter.context).getSubscriptionCards(calendarTime.toJulianDay(), viewMode);
        if (subscriptionCards != null && !subscriptionCards.isEmpty()) {
            adapter.updateAllEvent(subscriptionCards.get(0));
        }
        adapter.notifyDataSetChanged();
    }

    private void updateAllEvent(final BaseSubCard listCard) {
        // On an empty list the card goes in at index 0.
        int size = Math.max(0, this.allEvents.size() - 1);
        // Walks backwards from the item before the last. The slot moves onto each subscription
        // card with a higher position than a non-default new card, and the walk stops at the first
        // item that is anything else. Example: [E, S5, S7, L] with a new card at position 3 gives
        // slot 2 and then slot 1, stops at E, and becomes [E, new, S5, S7, L].
        for (int i = this.allEvents.size() - 2; i >= 0; i--) {
            final Object o = this.allEvents.get(i);
            if (o instanceof BaseSubCard) {
                final BaseSubCard subCard = (BaseSubCard) o;
                // move in front of cards with a higher position
                if (!listCard.isDefaultType() && listCard.getPosition() < subCard.getPosition()) {
                    size = i;
                    continue;
                }
            } else {
                HosexHelper.getInstance();
                // A recommendation result in front also gives up its slot, so the card lands
                // before it, and then the walk stops.
                if (o instanceof RecommendResult) {
                    size = i;
                }
            }
            break;
        }
        this.allEvents.add(size, listCard);
    }

    @Override
    public void onRangeSelected(final int position, final int loadType, final int operation) {
        final CalendarTime calendarTime = new CalendarTime(CalendarUtils.getTimeZoneId(this.context, null));
        calendarTime.setJulianDay(this.viewMode);
        // Operation 0 removes the item at that position before the reload starts.
        if (operation == 0) {
            this.removeEventAt(position);
        }
        SubscriptionHelper.getInstance(this.context).loadServiceData(calendarTime, new ForwardingCallback(this, calendarTime), loadType);
    }

    public final void removeEventAt(int index) {
        // An out-of-range index is ignored and no refresh happens.
        if (index >= 0 && index < allEvents.size()) {
            allEvents.remove(index);
            notifyDataSetChanged();
        }
    }

    public final void setEvents(final List<Object> source) {
        this.allEvents.clear();
        // A non-null source must be a CopyOnWriteArrayList or the cast throws; its items are
        // copied in, so later changes to source are not seen.
        if (source != null && !((CopyOnWriteArrayList) source).isEmpty()) {
            this.allEvents.addAll(source);
        }
        this.notifyDataSetChanged();
    }

    public final void setViewMode(final int viewMode) {
        this.viewMode = viewMode;
    }

    public final void setTimeZone(final String newTimeZone) {
        // The list refreshes only on a real change; TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals((CharSequence) this.timeZone, (CharSequence) newTimeZone)) {
            this.timeZone = newTimeZone;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull final RecyclerView.ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        // The report runs later on a worker thread, so ExposureReporter rechecks the adapter
        // position of subscription cards.
        ThreadManager.getInstance().postToWorker(new ExposureReporter(viewHolder));
    }
}
