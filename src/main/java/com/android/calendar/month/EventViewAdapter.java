/*
 * Feeds a day's events and subscription cards to a card-style RecyclerView, copying the caller's
 * list into its own and picking a holder per item type from a shared factory. Holders receive this
 * adapter as their callback, so their remove and recommend requests edit the same list and refresh
 * the view. The Julian day set beforehand is passed to new holders and used to fetch recommended
 * cards, and the stored time zone is handed to every bind.
 */
package com.android.calendar.month;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.Utils;
import com.android.calendar.month.eventholder.BaseHolder;
import com.android.calendar.month.eventholder.EventHolderFactory;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.utils.MonthViewEventUtil;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.card.BaseSubCard;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.util.ArrayList;
import java.util.List;

public class EventViewAdapter extends HnAbsCardAdapter implements AdapterInterface {
    private static final int BOTTOM_HEIGHT = 24;
    private Context mContext;
    private List<Object> mAllEvents = new ArrayList<>();
    private String mTimezoneStr;
    private int mJulianDay;
    private int mHashCode;
    private AdapterInterface mInterface;
    private EventHolderFactory.IOnCancelClick mListener;

    public EventViewAdapter(Context context , int hashCode, EventHolderFactory.IOnCancelClick listener) {
        mContext = context;
        mHashCode = hashCode;
        mTimezoneStr = Utils.getTimeZone(mContext, null);
        // Passed to each bound holder so item actions call back into removeItem and recommend on
        // this adapter.
        mInterface = this;
        mListener = listener;
    }

    public void updateTimeZone(String timeZone) {
        // TextUtils.equals treats two nulls as equal, so a refresh happens only on a real change.
        if (!TextUtils.equals(mTimezoneStr, timeZone)) {
            mTimezoneStr = timeZone;
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the entries rather than keeping the caller's list; a null or empty list leaves the
     * adapter empty.
     */
    public void setDataSource(List<Object> mAllEvents) {
        this.mAllEvents.clear();
        if (mAllEvents != null && !mAllEvents.isEmpty()) {
            this.mAllEvents.addAll(mAllEvents);
        }
        notifyDataSetChanged();
    }

    public void setJulianDay(int julianDay) {
        mJulianDay = julianDay;
    }

    @Override
    public void removeItem(int position) {
        // Positions outside the list are ignored, so a stale position from a holder cannot throw.
        if (position >= 0 && position < mAllEvents.size()) {
            mAllEvents.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public void recommend(int position, int cardId, int type) {
        // Uses the current zone from Utils rather than mTimezoneStr to build the day for the card
        // lookup.
        CustTime custTime = new CustTime(Utils.getTimeZone(mContext, null));
        custTime.setJulianDay(mJulianDay);
        // Type 0 drops the card at position before the replacement is fetched; other types keep
        // it.
        if (type == 0) {
            removeItem(position);
        }
        SubscriptionHelper.getInstance(mContext).getSubCardList(custTime, newCardId -> {
            BaseSubCard baseSubCard = SubscriptionHelper.getInstance(mContext).getData(custTime.getJulianDay()
                ,newCardId);
            if (baseSubCard != null) {
                updateAllEvent(baseSubCard);
            }
            // Refreshes whether or not a card was found for the new id.
            notifyDataSetChanged();
        }, cardId);
    }

    private void updateAllEvent(BaseSubCard baseSubCard) {
        int size = mAllEvents.size();
        // Scans back from the second-to-last entry over the run of cards with a higher order, so
        // the new card lands after lower-ordered cards and always ahead of the last entry.
        // Example: [event, card order 1, card order 3, last] with new order 2: index starts at 3,
        // moves to 2 past order 3, stops at order 1, giving [event, 1, 2, 3, last].
        // Suggest-template cards skip the scan and go just before the last entry; an empty list
        // inserts at 0.
        int index = Math.max(size - 1, 0);
        for (int i = size - 2; i >= 0; --i) {
            Object object = mAllEvents.get(i);
            if (!(object instanceof BaseSubCard)) {
                break;
            }
            BaseSubCard baseSubCard1 = (BaseSubCard) object;
            if (baseSubCard.isSuggestTemplate()
                || (baseSubCard.getCardOrder() >= baseSubCard1.getCardOrder())) {
                break;
            }
            index = i;
        }
        mAllEvents.add(index, baseSubCard);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return EventHolderFactory.buildViewHolder(parent, mContext, viewType, mHashCode, mListener, mJulianDay);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.i("EventViewAdapter", "onBindViewHolder mAllEvents:" + mAllEvents.size());
        if (Utils.isMonthInTwoColumns(mContext)) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // In two-column mode the last position is not bound; it only becomes a spacer of
            // BOTTOM_HEIGHT dp.
            if (position != (mAllEvents.size() - 1)) {
                holder.itemView.setLayoutParams(params);
                if (holder instanceof BaseHolder) {
                    BaseHolder viewHolder = (BaseHolder) holder;
                    if (position >= 0 && position < mAllEvents.size()) {
                        viewHolder.bindViewHolder(mAllEvents.get(position), position, mTimezoneStr, mInterface);
                    }
                }
            } else {
                params.height = Utils.dipToPx(mContext, BOTTOM_HEIGHT);
                holder.itemView.setLayoutParams(params);
            }
        } else if (holder instanceof BaseHolder) {
            BaseHolder viewHolder = (BaseHolder) holder;
            if (position >= 0 && position < mAllEvents.size()) {
                viewHolder.bindViewHolder(mAllEvents.get(position), position, mTimezoneStr, mInterface);
            }
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mAllEvents == null ? 0 : mAllEvents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to type 0.
        if (mAllEvents.size() > position) {
            return MonthViewEventUtil.getEventType(mAllEvents.get(position));
        }
        return 0 ;
    }

    @Override
    protected int getGroupId(int itemPosition) {
        Object eventObject = mAllEvents.get(itemPosition);
        if (eventObject == null) {
            return itemPosition;
        }
        int eventType = MonthViewEventUtil.getEventType(eventObject);
        // Type 2 gets -1, types 8 to 13 all share the list size as one common id that no position
        // equals, and every other type keeps its own position as its id.
        if (eventType == 2) {
            return -1;
        } else if (eventType == 7) {
            return itemPosition;
        } else if (eventType > 7
            && eventType <= 13) {
            return mAllEvents.size();
        } else {
            return itemPosition;
        }
    }
}
