/*
 * Holds a list of reminder entries for a list view and binds each one to a row showing its title,
 * time text, color chip and checkbox. Null entries are dropped when the list is built or replaced,
 * so the held list never contains null. Selection lives on the entries themselves through
 * isChecked and setCheckedStatus, so setItem, selectAllItems, getSelectedEvents and
 * areAllItemsSelected all read or write that same flag rather than state kept in the adapter.
 * updateList swaps in a new list but reuses instances already held, which carries their checked
 * state over.
 */
package com.android.calendar.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.ColorChipView;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class ReminderListAdapter extends BaseAdapter {
    /**
     * Cache of view references.
     */
    private static class ViewHolder {
        private HwCheckBox mCheckBox;

        private ColorChipView mColorChipView;

        private HwTextView mEventTime;

        private HwTextView mEventTitle;

        /**
         * The static accessors take the holder explicitly; getView stores one holder per inflated
         * row as the view's tag and reads it back when the row is recycled.
         */
        static HwCheckBox getCheckBox(ViewHolder viewHolder) {
            return viewHolder.mCheckBox;
        }

        static ColorChipView getColorChipView(ViewHolder viewHolder) {
            return viewHolder.mColorChipView;
        }

        static HwTextView getEventTime(ViewHolder viewHolder) {
            return viewHolder.mEventTime;
        }

        static HwTextView getEventTitle(ViewHolder viewHolder) {
            return viewHolder.mEventTitle;
        }

        static void setCheckBox(ViewHolder viewHolder, HwCheckBox hwCheckBox) {
            viewHolder.mCheckBox = hwCheckBox;
        }

        static void setColorChipView(ViewHolder viewHolder, ColorChipView colorChipView) {
            viewHolder.mColorChipView = colorChipView;
        }

        static void setEventTime(ViewHolder viewHolder, HwTextView eventTime) {
            viewHolder.mEventTime = eventTime;
        }

        static void setEventTitle(ViewHolder viewHolder, HwTextView eventTitle) {
            viewHolder.mEventTitle = eventTitle;
        }
    }

    /**
     * Stays null, together with mInflater, when the constructor gets a null context; getView then
     * returns null for every position.
     */
    private Context mContext = null;

    private LayoutInflater mInflater;

    /**
     * Never holds null, because the constructor and updateList both skip null entries.
     */
    private List<ReminderInfo> mNotificationList = new ArrayList<>();

    /**
     * Copies the non-null entries into the adapter's own list, so adding to or removing from the
     * caller's list later does not change the adapter; a null list gives an empty adapter.
     */
    public ReminderListAdapter(Context context, ArrayList<ReminderInfo> arrayList) {
        ReminderInfo reminderInfo;
        if (arrayList != null) {
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                reminderInfo = arrayList.get(i);
                if (reminderInfo != null) {
                    mNotificationList.add(reminderInfo);
                }
            }
        }
        if (context != null) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }
    }

    /**
     * Compares the number of checked entries with the total, so an empty adapter reports true (0
     * == 0), while 3 entries with 2 checked report false.
     */
    public boolean areAllItemsSelected() {
        return getSelectedEvents().size() == getCount();
    }

    @Override
    public int getCount() {
        return mNotificationList.size();
    }

    @Override
    public long getItemId(int i) {
        if (i >= 0 && i < getCount()) {
            return i;
        }
        return -1L;
    }

    /**
     * Builds a new list on each call, in display order, holding the same entry instances that are
     * checked.
     */
    public List<ReminderInfo> getSelectedEvents() {
        ArrayList<ReminderInfo> selectedEvents = new ArrayList<>();
        if (mNotificationList != null && mNotificationList.size() > 0) {
            for (ReminderInfo reminderInfo : mNotificationList) {
                if (reminderInfo != null && reminderInfo.isChecked()) {
                    selectedEvents.add(reminderInfo);
                }
            }
        }
        return selectedEvents;
    }

    @Override
    @SuppressWarnings("PMD.SimplifiedTernary")
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View inflate = null;
        // A null inflater means the adapter was built without a context, so no row can be made.
        if (mInflater == null) {
            return null;
        }
        int count = getCount();
        if (i < 0 || i >= count) {
            return null;
        }
        ReminderInfo item = getItem(i);
        // With no view to recycle, a row is inflated without attaching it to the parent, and its
        // child views are cached in a holder set as the tag so recycled rows skip the lookups.
        if (view == null) {
            holder = new ViewHolder();
            inflate = mInflater.inflate(R.layout.event_notification_item, viewGroup, false);
            ViewHolder.setEventTitle(holder, (HwTextView) inflate
                    .findViewById(androidx.fragment.R.id.title));
            ViewHolder.setEventTime(holder, (HwTextView) inflate
                    .findViewById(androidx.fragment.R.id.time));
            ViewHolder.setCheckBox(holder, (HwCheckBox) inflate.findViewById(R.id.item_checkbox));
            ViewHolder.setColorChipView(holder, (ColorChipView) inflate.findViewById(R.id.account_color));
            inflate.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            inflate = view;
        }

        // Every field is rebound, the checkbox included, because a recycled row still shows the
        // previous entry's values.
        if (item != null) {
            ViewHolder.getEventTitle(holder).setText(item.getEventName());
            ViewHolder.getEventTime(holder).setText(item.getTimeLocation(mContext));
            ViewHolder.getColorChipView(holder).setColor(item.getColor());
            ViewHolder.getCheckBox(holder).setChecked(item.isChecked());
        }

        return inflate;
    }

    public boolean isEmptyList() {
        return mNotificationList == null || mNotificationList.size() <= 0;
    }

    /**
     * Sets the flag on each entry through setItem; this method does not call notifyDataSetChanged.
     */
    public void selectAllItems(boolean isSelect) {
        if (mNotificationList != null && mNotificationList.size() > 0) {
            int size = mNotificationList.size();
            for (int i = 0; i < size; i++) {
                setItem(i, isSelect);
            }
        }
    }

    public void setItem(int i, boolean isSelect) {
        if (i >= 0 && i < getCount()) {
            ReminderInfo item = getItem(i);
            if (item != null) {
                item.setCheckedStatus(isSelect);
            }
        }
    }

    /**
     * Rebuilds the list in the order of list. An incoming entry equal, by ReminderInfo.equals, to
     * one already held is replaced by the held instance, keeping its checked state, and the entry
     * whose event id equals j is checked. Example: held A checked, incoming A' equal to A and B
     * with event id j give A checked and B checked. A null or empty list, or one holding only
     * nulls, leaves the adapter unchanged and sends no change notice.
     */
    public void updateList(List<ReminderInfo> list, long j) {
        if (list != null && list.size() > 0) {
            ArrayList<ReminderInfo> tmpList = new ArrayList<>();
            for (ReminderInfo reminderInfo : list) {
                ReminderInfo temp = reminderInfo;
                if (mNotificationList.contains(reminderInfo)) {
                    temp = mNotificationList.get(mNotificationList.indexOf(reminderInfo));
                }
                if (temp != null) {
                    tmpList.add(temp);
                    if (j == temp.getEventId()) {
                        temp.setCheckedStatus(true);
                    }
                }
            }
            if (tmpList.size() > 0) {
                mNotificationList.clear();
                mNotificationList = new ArrayList<>(tmpList);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ReminderInfo getItem(int i) {
        if (i >= 0 && i < getCount()) {
            return mNotificationList.get(i);
        }

        return null;
    }
}
