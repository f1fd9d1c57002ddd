/*
 * Turns a cursor of calendars into a single-choice list adapter. The constructor copies each row
 * into a CalendarItem, drops rows that must not be offered, and fixes the header and display
 * names. It then assigns each row a group type, sorts by group, and marks which rows start an
 * account header. getView draws each row with its colour chip, its optional header and a radio
 * button checked at selectedPosition, plus a divider that changes at group boundaries. The lookup
 * methods map calendar ids or the template mode to positions in that sorted list, and fall back to
 * 0 when nothing matches.
 */
package com.hihonor.calendar.calendars;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hihonor.calendar.common.utils.CommonUtils;
import com.android.calendar.ColorChipView;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.CalendarAccountTypes;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.PhoneAppUtils;
import com.hihonor.calendar.editevent.template.TemplateData;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;

import calendar.meeting.launch.MeetingUtils;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Lists the selectable calendars read from a cursor, grouped by account.
 */
public final class CalendarListAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Only the rows that passed the constructor filters, in sorted order. Every position used by
     * the other methods indexes into this list.
     */
    private final ArrayList<CalendarItem> calendars = new ArrayList<CalendarItem>();

    /**
     * Template mode given at construction. It decides whether birthday and important calendars are
     * kept, and which row defaultCalendarIndex picks.
     */
    private int mode;

    /**
     * Row whose radio button is drawn checked. Changing it does not refresh any view by itself.
     */
    private int selectedPosition = 0;

    private AccountClickListener clickListener;

    /**
     * Builds the calendar list from the cursor rows, skipping calendars that are not selectable.
     *
     * @param context context used for resources and colors
     * @param c cursor over the calendars
     * @param mode template mode of the event being edited
     */
    public CalendarListAdapter(Context context, Cursor c, int mode) {
        this.context = context;
        this.mode = mode;

        // A null or empty cursor leaves the list empty, so getCount returns 0 and every lookup
        // returns 0.
        if ((c == null) || (c.getCount() <= 0)) {
            return;
        }

        // Rewinds to before the first row so the loop reads every row, even if the cursor was left
        // somewhere else.
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            CalendarItem calendar = new CalendarItem();
            calendar.setName(c.getString(c.getColumnIndexOrThrow("name")));
            int color = c.getInt(c.getColumnIndexOrThrow("calendar_color"));
            // Stores the HSVUtils-adjusted colour, which is the colour getView paints.
            calendar.setColor(HSVUtils.changeColor(context, color));
            calendar.setDisPlayName(c.getString(c.getColumnIndexOrThrow("calendar_displayName")));
            calendar.setAccountName(c.getString(c.getColumnIndexOrThrow("account_name")));
            calendar.setAccountType(c.getString(c.getColumnIndexOrThrow("account_type")));
            calendar.setCalendarUuid(c.getString(c.getColumnIndexOrThrow(
                "calendar_uuid")));
            calendar.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
            calendar.setVisible(c.getString(c.getColumnIndexOrThrow("visible")));
            calendar.setMaxReminders(2);
            calendar.setAllowedReminders(c.getString(c.getColumnIndexOrThrow("allowedReminders")));
            calendar.setAllowedAttendeeTypes(c.getString(c.getColumnIndexOrThrow("allowedAttendeeTypes")));
            calendar.setAllowedAvailability(c.getString(c.getColumnIndexOrThrow("allowedAvailability")));
            if (HnUtils.isSupportCalDev()) {
                calendar.setServiceId(c.getString(c.getColumnIndexOrThrow("service_id")));
                calendar.setServiceKey(c.getString(c.getColumnIndexOrThrow("cal_sync4")));
            }
            // getColumnIndex returns -1 when the column is absent, so calCloudData3 is read only
            // for education calendars whose cursor carries that column.
            if (EduCalendarUtils.isEduCalendarByName(calendar.getAccountName())) {
                int calCloudData3 = c.getColumnIndex("calCloudData3");
                if (calCloudData3 != -1) {
                    calendar.setCalCloudData3(c.getString(calCloudData3));
                }
            }
            // Message-account calendars are dropped here, before any name or group handling.
            if ("com.android.hihonor.message".equals(calendar.getAccountType())) {
                continue;
            }
            // Birthday and important calendars are only offered for their own templates
            if (TextUtils.equals("Phone_com.android.hihonor.phone_birthday",
                calendar.getCalendarUuid()) || TextUtils.equals(
                    "Phone_com.android.hihonor.phone_important",
                    calendar.getCalendarUuid())) {
                if (!TemplateData.isBirthTemplate(mode) && !TemplateData.isImportantTemplate(mode)) {
                    continue;
                }
            }
            // Local and Exchange accounts recognised by MeetingUtils are excluded from the list.
            if (MeetingUtils.isHonorLocalAccount(calendar.getAccountName(), calendar.getAccountType())
                || MeetingUtils.isHonorExchangeAccount(calendar.getAccountName(), calendar.getAccountType())) {
                continue;
            }
            // Header text is set as follows. The Phone account gets the local calendar string, or
            // the ClassicIdManager display name when its type is CalendarAccountTypes.TAG.
            // Education calendars get their event source, and every other account gets its account
            // name.
            if ("Phone".equals(calendar.getAccountName())) {
                calendar.setTitleName(context.getResources().getString(R.string.local_calendar));
                if (CalendarAccountTypes.TAG.equals(calendar.getAccountType())) {
                    calendar.setTitleName(ClassicIdManager.getInstance(context).getDisplayAccountName());
                }
            } else if (EduCalendarUtils.isEduCalendarByName(calendar.getAccountName())) {
                calendar.setTitleName(EduCalendarUtils
                    .getEventSource(context, calendar.getCalCloudData3()));
            } else {
                calendar.setTitleName(calendar.getAccountName());
            }
            String phonePackType = calendar.getAccountType();
            String phonePackName = calendar.getAccountName();
            if (PhoneAppUtils.isPhoneCall(calendar.getId(), phonePackType, phonePackName)) {
                calendar.setDisPlayName(context.getResources().getString(R.string.my_calendar));
            } else if ("com.android.email.exchange".equals(calendar.getAccountType())) {
                if (calendar.getDisPlayName().equals(calendar.getAccountName())) {
                    calendar.setDisPlayName(context.getResources().getString(R.string.schedule_view));
                } else {
                    String calendarDisplayName = calendar.getDisPlayName();
                    String calendarAccountName = calendar.getAccountName();
                    if (calendarDisplayName.contains("@")) {
                        String[] msgDisplayNameArray = calendarDisplayName.split("\\@");
                        if (msgDisplayNameArray.length > 1
                            && !calendarDisplayName.equals(calendarAccountName)) {
                            calendarDisplayName = msgDisplayNameArray[0];
                        }
                    }
                    calendar.setDisPlayName(calendarDisplayName);
                }
            } else if ("com.android.hihonor.message".equals(calendar.getAccountType())) {
                calendar.setDisPlayName(context.getResources().getString(R.string.account_messase_name));
            } else {
                calendar.setDisPlayName(calendar.getDisPlayName());
            }
            // Must run after the header and display names are set, because it reads the display
            // name and may overwrite the header for CalDev services.
            setItemGroupType(calendar);

            calendars.add(calendar);
        }

        // List.sort is stable, so calendars with the same group type keep their cursor order.
        calendars.sort(Comparator.comparingInt(CalendarItem::getAccountGroupType));
        // Titles follow the sorted order: shown unless the previous row has the same account. A
        // calendar of type CalendarAccountTypes.TAG always keeps its title.
        for (int i = 0; i < calendars.size(); i++) {
            CalendarItem item = calendars.get(i);
            // With sorted account names A, A, B, the flags come out true, false, true.
            item.setIsShowTitle(i == 0 || CalendarAccountTypes.TAG.equals(item.getAccountType())
                || !calendars.get(i - 1).getAccountName().equals(item.getAccountName()));
        }
    }

    /**
     * Assigns the sort group, with the checks applied in order, so a phone-call calendar gets 2
     * even if it also matches a later test. Birthday calendars, messages from the phone, and the
     * important or birthday template calendars get 1. Exchange types get 3. CalDev calendars get
     * 4, 5 or 6 by service key, with the header replaced by that service's name, or 7 for any
     * other key. Everything else gets 7.
     */
    private void setItemGroupType(CalendarItem calendar) {
        String phonePackType = calendar.getAccountType();
        String phonePackName = calendar.getAccountName();
        boolean isPhoneCall = PhoneAppUtils.isPhoneCall(calendar.getId(), phonePackType, phonePackName);
        boolean isPhoneBirthday = TextUtils.equals("com.android.hihonor.phone", calendar.getAccountType())
            || (TextUtils.equals("com.android.hihonor.birthday", calendar.getAccountType())
            && "Birthday calendar".equals(calendar.getDisPlayName()));
        boolean isPhoneMessageOrTemplate = PhoneAppUtils.isMessageFromPhone(calendar.getAccountType(),
            calendar.getAccountName())
            || TextUtils.equals(calendar.getCalendarUuid(), "Phone_com.android.hihonor.phone_important")
            || TextUtils.equals(calendar.getCalendarUuid(), "Phone_com.android.hihonor.phone_birthday");
        if (isPhoneCall) {
            calendar.setAccountGroupType(2);
        } else if (isPhoneBirthday || isPhoneMessageOrTemplate) {
            calendar.setAccountGroupType(1);
        } else if (TextUtils.equals("com.android.exchange", calendar.getAccountType())
            || TextUtils.equals("com.android.email.exchange", calendar.getAccountType())) {
            calendar.setAccountGroupType(3);
        } else if (TextUtils.equals("com.dorbebex.calendar.caldav", calendar.getAccountType())) {
            // The key comes from cal_sync4 when CalDev support is on. When it is empty, the
            // IntelligentDbHelper lookup by service id supplies it.
            String serviceKey = calendar.getServiceKey();
            if (TextUtils.isEmpty(serviceKey)) {
                serviceKey = IntelligentDbHelper.getInstance().getServiceKeyByServiceId(context,
                        calendar.getServiceId());
            }
            switch (serviceKey) {
                case "calendar_dingtalk": {
                    calendar.setAccountGroupType(4);
                    calendar.setTitleName(context.getResources().getString(R.string.ding_talk_service_name));
                    break;
                }
                case "calendar_lark": {
                    calendar.setAccountGroupType(5);
                    calendar.setTitleName(context.getResources().getString(R.string.lark_service_name));
                    break;
                }
                case "calendar_kingsoft": {
                    calendar.setAccountGroupType(6);
                    calendar.setTitleName(context.getResources().getString(R.string.wps_service_name));
                    break;
                }
                default: {
                    calendar.setAccountGroupType(7);
                    break;
                }
            }
        } else {
            calendar.setAccountGroupType(7);
        }
    }

    /**
     * Returns the position of the calendar with the given id, or 0 if there is none.
     *
     * @param id calendar id
     * @return position in the list
     */
    public int indexOfId(long id) {
        // Returns 0 both for the first row and when no calendar has the id, so a caller cannot
        // tell these two cases apart.
        if (calendars.isEmpty()) {
            return 0;
        }

        int size = calendars.size();
        for (int i = 0; i < size; i++) {
            if (id == calendars.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the position to preselect. Mode 0 uses the saved default calendar, the other modes
     * the matching template calendar; otherwise the local phone calendar is used.
     *
     * @return int
     */
    public int defaultCalendarIndex() {
        if (calendars.isEmpty()) {
            return 0;
        }
        // The fallback is the last Phone calendar of type com.android.hihonor.phone seen before
        // the scan ends, or 0 if there is none.
        int index = 0;
        // Saved default calendar id, read as 0 when no preference is stored.
        long defcal = CalendarPrefs.getLongPreference(context,
            0L, "new_event_defaultCalendar");
        int size = calendars.size();

        for (int i = 0; i < size; i++) {
            CalendarItem calendar = calendars.get(i);
            if ("Phone".equals(calendar.getAccountName()) && "com.android.hihonor.phone".equals(
                calendar.getAccountType())) {
                index = i;
            }
            // Returns at the first row that matches the mode, which ends the scan early. Modes
            // other than 0, 1 and 2 never match here and always use the fallback.
            switch (mode) {
                case 0:
                    if (defcal == calendar.getId()) {
                        return i;
                    }
                    break;
                case 1:
                    if (TextUtils.equals("Phone_com.android.hihonor.phone_important",
                        calendar.getCalendarUuid())) {
                        return i;
                    }
                    break;
                case 2:
                    if (TextUtils.equals("Phone_com.android.hihonor.phone_birthday",
                        calendar.getCalendarUuid())) {
                        return i;
                    }
                    break;
                default:
                    break;
            }
        }
        return index;
    }

    @Override
    public CalendarItem getItem(int position) {
        // Out-of-range positions are logged and return null, so callers must check the result.
        if (position >= 0 && calendars.size() > position) {
            return calendars.get(position);
        }
        CalendarLog.logErrorDetail("CalendarsAdapter", "position error");
        return null;
    }

    /**
     * Returns the position of the calendar with the given id; 0 for a non-positive or unknown id.
     *
     * @param id calendar id
     * @return position in the list
     */
    public int findPositionById(long id) {
        // A non-positive id returns 0 without scanning. As with indexOfId, an unknown id also
        // returns 0.
        if (id <= 0) {
            return 0;
        }
        for (int i = 0; i < calendars.size(); i++) {
            if (calendars.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }
    public void setSelectedPosition(int positions) {
        selectedPosition = positions;
    }

    @Override
    public int getCount() {
        return calendars.size();
    }

    @Override
    public long getItemId(int position) {
        // Negative positions are logged and return -1. Any other position is read straight from
        // the list.
        if (position < 0) {
            CalendarLog.logErrorDetail("CalendarsAdapter", "getItemId position =" + position);
            return -1;
        }
        return calendars.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Context context = this.context;

        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.calendars_item, parent, false);
        }

        // The listener is set on every bind because a recycled view still carries the listener for
        // its old position. The handler captures this call's position and reads clickListener only
        // when clicked, so a listener set later is still used.
        view.findViewById(R.id.calendars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onAccountClick(position);
                }
            }
        });

        CalendarItem calendar = calendars.get(position);

        ColorChipView color = view.findViewById(R.id.color_calendar);
        color.setVisibility(View.VISIBLE);
        view.findViewById(R.id.color_task).setVisibility(View.GONE);
        color.setColor(calendar.getColor());

        TextView accountName = view.findViewById(R.id.account_name);
        accountName.setText(calendar.getTitleName());
        if (calendar.getIsShowTitle()) {
            accountName.setVisibility(View.VISIBLE);
        } else {
            accountName.setVisibility(View.GONE);
        }
        TextView name = view.findViewById(R.id.calendar_name);
        name.setText(calendar.getDisPlayName());

        HwRadioButton radioButton = view.findViewById(R.id.radio);
        // Only the row at selectedPosition is checked. The state is reassigned on every bind
        // because views are reused.
        radioButton.setChecked((selectedPosition == position));

        View line = view.findViewById(R.id.line);
        View emptyDivider = view.findViewById(R.id.empty_divider);
        // The last row shows no divider. Any other row shows a line, or shows the empty divider
        // instead when the next row starts a new header.
        if (position == calendars.size() - 1) {
            line.setVisibility(View.GONE);
            emptyDivider.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            emptyDivider.setVisibility(View.GONE);
            // A titled next item starts a new account group
            if ((calendars.size() > position + 1) && calendars.get(position + 1).getIsShowTitle()) {
                line.setVisibility(View.GONE);
                emptyDivider.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Sets the listener notified when a calendar row is clicked.
     *
     * @param clickListener listener, may be null
     */
    public void setClickListener(AccountClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
