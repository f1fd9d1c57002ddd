/*
 * Builds the list of calendars for an account picker from a calendar cursor, and draws each one as
 * a row with a color chip, an optional account heading, the calendar name and a radio button. The
 * constructor reads every row once through initData. That step drops some account types, derives a
 * heading and a shown name for each row, gives it a group number and sorts by that number; the
 * list never changes afterwards. Positions from row clicks, getItemId and the position finders all
 * index that sorted list. The selection is one stored position that is read when rows are bound,
 * and clicks go to a listener that the caller sets.
 */
package com.hihonor.calendar.calendars;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.ColorChipView;
import com.android.calendar.Utils;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A simple adapter to support the list of account which displays in select account activity.
 */
public class CalendarsAdapter extends BaseAdapter {
    /**
     * The maximum number of allowed reminders.
     */
    public static final int MAX_REMINDER_NUMBER = 2;

    /**
     * Filled only by the constructor and kept in group order; every position this adapter uses or
     * returns is an index into it.
     */
    private final ArrayList<CalendarsItem> mItems = new ArrayList<>();
    private final Context mContext;
    /**
     * Index of the row whose radio button is checked; it starts at the first row and is only
     * compared, never range-checked.
     */
    private int mSelectedPosition = 0;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnAccountItemClickListener mItemClickListener;

    /**
     * Create a new adapter
     */
    public CalendarsAdapter(Context context, Cursor cursor) {
        mContext = context;
        initData(cursor);
    }

    private void initData(Cursor cursor) {
        // A null or empty cursor leaves the list empty, so getCount returns 0 and every position
        // finder falls through to 0.
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        // Rewinds before the loop so every row is read even if the caller has already moved the
        // cursor.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            CalendarsItem item = new CalendarsItem();
            initItemByCursor(cursor, item);
            // Rows of the message type, and rows matched by either MeetingUtils check, are skipped
            // before any name or group is derived.
            if ("com.android.hihonor.message".equals(item.getAccountType())
                    || MeetingUtils.isHonorEAccount(item.getAccountName(), item.getAccountType())
                    || MeetingUtils.isHonorAccount(item.getAccountName(), item.getAccountType())) {
                // Exclude message, e-account, h-account
                continue;
            }
            // The heading comes from the account: the account named Phone uses a resource string,
            // or the name from ClassicIdManager for the old phone type; education calendars take
            // their source from calCloudData3; all others show the account name.
            if ("Phone".equals(item.getAccountName())) {
                item.setTitleName(mContext.getResources().getString(R.string.local_calendar));
                if (Utils.OLD_PHONE_TYPE.equals(item.getAccountType())) {
                    item.setTitleName(
                            ClassicIdManager.getInstance(mContext).getDisplayAccountName());
                }
            } else if (EduCalendarUtils.isEduCalendarByName(item.getAccountName())) {
                item.setTitleName(
                        EduCalendarUtils.getEventSource(mContext, item.getCalCloudData3()));
            } else {
                item.setTitleName(item.getAccountName());
            }
            // set ui display name
            if ("Phone".equals(item.getDisPlayName())) {
                // A calendar whose stored name is Phone is shown under a resource name, with a
                // different resource for the old phone type.
                item.setDisPlayName(
                        mContext.getResources().getString(R.string.my_calendar));
                if (Utils.OLD_PHONE_TYPE.equals(item.getAccountType())) {
                    item.setDisPlayName(
                            mContext.getResources().getString(R.string.schedule_view));
                }
            } else if ("com.android.email.exchange".equals(item.getAccountType())) {
                // An exchange calendar named the same as its account shows a generic name;
                // otherwise a name of the form user@host is cut to its user part by
                // getDisplayName.
                if (item.getDisPlayName().equals(item.getAccountName())) {
                    item.setDisPlayName(
                            mContext.getResources().getString(R.string.schedule_view));
                } else {
                    item.setDisPlayName(getDisplayName(item.getDisPlayName(),
                            item.getAccountName()));
                }
            } else if ("com.android.hihonor.message".equals(item.getAccountType())) {
                item.setDisPlayName(mContext.getResources().getString(
                        R.string.account_messase_name));
            } else {
                item.setDisPlayName(item.getDisPlayName());
            }
            // Runs after the heading is set because service calendars replace the heading with a
            // service name here.
            setItemGroupType(item);
            mItems.add(item);
        }
        // ArrayList.sort is stable, so calendars in the same group keep the cursor's row order,
        // and only the group number decides the order between groups.
        mItems.sort(new Comparator<CalendarsItem>() {
            @Override
            public int compare(CalendarsItem item1, CalendarsItem item2) {
                return Integer.compare(item1.getAccountGroupType(), item2.getAccountGroupType());
            }
        });
        // Titles follow the sorted order: shown unless the previous row has the same account. The
        // old phone type always shows its title.
        for (int i = 0; i < mItems.size(); i++) {
            // For sorted account names A, A, B the flags come out true, false, true; this pass
            // must run after sorting because it compares each row with its neighbour.
            CalendarsItem item = mItems.get(i);
            item.setIsShowTitle(i == 0 || Utils.OLD_PHONE_TYPE.equals(item.getAccountType())
                    || !mItems.get(i - 1).getAccountName().equals(item.getAccountName()));
        }
    }

    // Group order in the list: 1 local, 2 exchange, 3-5 service calendars, 6 others
    private void setItemGroupType(CalendarsItem item) {
        // The group is chosen from the account type and, for birthdays and messages, from the
        // display name as already rewritten above.
        boolean isMyCalendar =
                "com.android.hihonor.phone".equals(item.getAccountType());
        boolean isBirthdays = ("com.android.hihonor.birthday".equals(item.getAccountType())
                && "Birthday calendar".equals(item.getDisPlayName()));
        boolean isMessage = ("com.android.hihonor.message".equals(item.getAccountType())
                && "Message".equals(item.getDisPlayName()));
        if (isMyCalendar || isBirthdays || isMessage) {
            item.setAccountGroupType(1);
        } else if ("com.android.exchange".equals(item.getAccountType())
                || "com.android.email.exchange".equals(item.getAccountType())) {
            item.setAccountGroupType(2);
        } else if ("com.dorbebex.calendar.caldav".equals(item.getAccountType())) {
            // Service calendars use the stored service key and fall back to a database lookup by
            // service id when the key is empty.
            String serviceKey = item.getServiceKey();
            if (TextUtils.isEmpty(serviceKey)) {
                serviceKey = IntelligentDbHelper.getInstance().getServiceKeyByServiceId(
                        mContext, item.getServiceId());
            }
            // Each of the three known service keys gets its own group and a heading from string
            // resources; any other key goes to group 6 and keeps its heading.
            switch (serviceKey) {
                case "calendar_kingsoft": {
                    item.setAccountGroupType(5);
                    item.setTitleName(mContext.getResources()
                            .getString(R.string.wps_service_name));
                    break;
                }
                case "calendar_dingtalk": {
                    item.setAccountGroupType(3);
                    item.setTitleName(mContext.getResources()
                            .getString(R.string.ding_talk_service_name));
                    break;
                }
                case "calendar_lark": {
                    item.setAccountGroupType(4);
                    item.setTitleName(mContext.getResources()
                            .getString(R.string.lark_service_name));
                    break;
                }
                default: {
                    item.setAccountGroupType(6);
                    break;
                }
            }
        } else {
            item.setAccountGroupType(6);
        }
    }

    private void initItemByCursor(Cursor cursor, CalendarsItem item) {
        // Each getColumnIndexOrThrow call throws IllegalArgumentException if the cursor lacks that
        // column, so the query must select all of them.
        item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        int index = cursor.getColumnIndexOrThrow("calendar_color");
        // The stored color passes through HSVUtils.changeColor before it reaches the color chip.
        item.setColor(HSVUtils.changeColor(mContext, cursor.getInt(index)));
        item.setDisPlayName(cursor.getString(
                cursor.getColumnIndexOrThrow("calendar_displayName")));
        item.setAccountName(cursor.getString(
                cursor.getColumnIndexOrThrow("account_name")));
        item.setAccountType(cursor.getString(
                cursor.getColumnIndexOrThrow("account_type")));
        item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        item.setVisible((cursor.getString(cursor.getColumnIndexOrThrow("visible"))));
        // The reminder limit is the class constant, not a cursor value.
        item.setMaxReminders(MAX_REMINDER_NUMBER);
        item.setAllowedReminders(
                (cursor.getString(cursor.getColumnIndexOrThrow("allowedReminders"))));
        item.setAllowedAttendeeTypes(
                (cursor.getString(cursor.getColumnIndexOrThrow("allowedAttendeeTypes"))));
        item.setAllowedAvailability(
                (cursor.getString(cursor.getColumnIndexOrThrow("allowedAvailability"))));
        // Service id and key are read only when HnUtils.isSupportCalDev() is true; otherwise they
        // stay null.
        if (HnUtils.isSupportCalDev()) {
            item.setServiceId(cursor.getString(
                    cursor.getColumnIndexOrThrow("service_id")));
            item.setServiceKey(cursor.getString(
                    cursor.getColumnIndexOrThrow("cal_sync4")));
        }
        if (EduCalendarUtils.isEduCalendarByName(item.getAccountName())) {
            // This column is optional: getColumnIndex returns -1 when it is missing, and the value
            // then stays null.
            int calCloudData3Index = cursor.getColumnIndex("calCloudData3");
            if (calCloudData3Index != -1) {
                item.setCalCloudData3(cursor.getString(calCloudData3Index));
            }
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CalendarsItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A negative position logs and returns -1; a position at or past the end throws from
        // ArrayList.get.
        if (position < 0) {
            Log.error("CalendarsAdapter", "getItemId position =" + position);
            return -1;
        }
        return mItems.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.calendars_item, parent, false);
        }
        // The listener is attached on every bind because a recycled view would otherwise report
        // the position it was first bound to; mItemClickListener is read at click time, so a
        // listener set later still takes effect.
        view.findViewById(R.id.calendars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onAccountClick(position);
                }
            }
        });

        CalendarsItem item = mItems.get(position);

        // Rows always show the calendar color chip and hide the task chip in the shared layout.
        ColorChipView color = view.findViewById(R.id.color_calendar);
        color.setVisibility(View.VISIBLE);
        view.findViewById(R.id.color_task).setVisibility(View.GONE);
        color.setColor(item.getColor());

        HwTextView display = view.findViewById(R.id.account_name);
        display.setText(item.getTitleName());
        // Show the account title only where the item starts a new account
        if (item.getIsShowTitle()) {
            display.setVisibility(View.VISIBLE);
        } else {
            display.setVisibility(View.GONE);
        }

        display = view.findViewById(R.id.calendar_name);
        display.setText(item.getDisPlayName());

        HwRadioButton radio = view.findViewById(R.id.radio);
        // setSelectedPosition does not refresh rows, so the checked state changes only when a row
        // is bound again.
        radio.setChecked(mSelectedPosition == position);
        View line = view.findViewById(R.id.line);
        View emptyDivider = view.findViewById(R.id.empty_divider);
        //hide divider
        if (position == mItems.size() - 1) {
            line.setVisibility(View.GONE);
            emptyDivider.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            emptyDivider.setVisibility(View.GONE);
            //empty divider
            if (mItems.size() > (position + 1)) {
                if (mItems.get(position + 1).getIsShowTitle()) {
                    line.setVisibility(View.GONE);
                    emptyDivider.setVisibility(View.VISIBLE);
                }
            }
        }
        return view;
    }

    /**
     * Returns the part before the first "@" only when the name contains "@" and differs from the
     * account name. For example, "name@host" with another account name gives "name". Anything else
     * is returned unchanged.
     */
    private String getDisplayName(String displayName, String accountName) {
        String name = displayName;
        if (displayName.contains("@")) {
            // split drops trailing empty parts, so "name@" gives one part and stays unchanged,
            // while "@host" gives an empty first part and returns an empty string; with several
            // "@" only the text before the first one is kept.
            String[] accounts = displayName.split("\\@");
            if (accounts.length > 1 && !displayName.equals(accountName)) {
                name = accounts[0];
            }
        }
        return name;
    }

    /**
     * get position by id
     *
     * @param id calendar id
     * @return the position of the calendar, or 0 if not found
     */
    public int getPositionById(long id) {
        // Ids of 0 or less skip the search; an id that is not found also returns 0, the same
        // result as a match in the first row.
        if (id > 0L) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * get item click listener
     */
    public OnAccountItemClickListener getClickListener() {
        return mItemClickListener;
    }

    /**
     * set item click listener
     */
    public void setClickListener(OnAccountItemClickListener l) {
        mItemClickListener = l;
    }

    /**
     * get selected position
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * set selected position
     */
    public void setSelectedPosition(int p) {
        mSelectedPosition = p;
    }

    /**
     * get default position for new event
     */
    public int getDefaultPositionForNew(boolean fromHome) {
        // From the home screen the first local phone calendar is chosen; otherwise it is the first
        // calendar of the account saved as the default.
        return fromHome ? findPhoneCalendarPosition() : findDefaultCalendarPosition();
    }

    private int findPhoneCalendarPosition() {
        if (mItems != null && mItems.size() > 0) {
            int i = 0;
            for (int j = mItems.size(); i < j; i++) {
                CalendarsItem item = mItems.get(i);
                if ("Phone".equals(item.getAccountName())
                        && "com.android.hihonor.phone".equals(item.getAccountType())) {
                    return i;
                }
            }
        }
        return 0;
    }

    private int findDefaultCalendarPosition() {
        if (mItems != null && mItems.size() > 0) {
            // The preference holds an account name, so the first calendar of that account in group
            // order is picked; with no preference set the result is 0.
            String defaultCalendar = Utils.getSharedPreference(mContext,
                    "preference_defaultCalendar", null);
            int i = 0;
            for (int j = mItems.size(); i < j; i++) {
                CalendarsItem item = mItems.get(i);
                if (defaultCalendar != null && defaultCalendar.equals(item.getAccountName())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * get position for edit
     *
     * @param id calendar id
     * @return the position of the calendar, or 0 if not found
     */
    public int getDefaultPositionForEdit(long id) {
        // Unlike getPositionById this does not check the id, so any id, including 0 or a negative
        // one, is compared; with no match the first row is returned.
        if (mItems != null && mItems.size() > 0) {
            int i = 0;
            for (int j = mItems.size(); i < j; i++) {
                if (id == mItems.get(i).getId()) {
                    return i;
                }
            }
        }
        return 0;
    }
}
