/*
 * Static helpers for the event editor's reminder rows, each row's minutes being read from its
 * reminder_minutes_value text view. They pick the next unused default reminder, detect duplicate
 * custom times, load and filter parallel value and label lists from resources, and show or hide
 * the add row and separator lines. A static list of reminder methods is kept between calls.
 */
package com.android.calendar.event;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.CustomTextView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;

public final class EventViewUtils
{
    /**
     * Null until setReminderMethods is first called; getReminderMethods returns this list itself,
     * not a copy.
     */
    private static ArrayList<CalendarEventModel.Attendee> reminderMethods;
    
    public static ArrayList<CalendarEventModel.Attendee> getReminderMethods() {
        return EventViewUtils.reminderMethods;
    }
    
    /**
     * Returns array at the first index after the last counted row's value that no row uses. Rows
     * holding 11 are skipped when b is false, and rows holding 6 when b is true. It returns n on
     * null input, a parse failure, no counted rows or an index outside array. Example: array
     * length 5 and rows 1 and 2 give index 3, so array[3].
     */
    public static int getDefaultReminderTime(final ArrayList<LinearLayout> list, final int[] array, final int n, final boolean b) {
        if (list == null || array == null) {
            return n;
        }
        final ArrayList<Integer> list2 = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            final CustomTextView customTextView = (CustomTextView)list.get(i).findViewById(R.id.reminder_minutes_value);
            try {
                final int intOrDefault = CalendarUtils.parseIntOrDefault(0, customTextView.getTextLabel());
                if (!b && intOrDefault == 11) {
                    continue;
                }
                if (b && intOrDefault == 6) {
                    continue;
                }
                list2.add(intOrDefault);
            }
            catch (NumberFormatException ex) {
                LogUtil.logError("EventViewUtils", "getDefaultReminderTimes numberFormatException");
                return n;
            }
        }
        final int index = list2.size() - 1;
        if (index < 0) {
            return n;
        }
        final int nextAvailableMinutes = findNextAvailableMinutes(list2, list2.get(index), array.length);
        return (nextAvailableMinutes >= array.length) ? n : array[nextAvailableMinutes];
    }
    
    // Next index after n that is not in list, wrapping around to 1.
    private static int findNextAvailableMinutes(final ArrayList<Integer> list, int n, final int n2) {
        // Wraps to 1, never 0: with n2 at 5 and n at 4, 5 is not below 5 so 1 is tried, and if 1
        // is taken then 2.
        n = ((++n < n2) ? n : 1);
        if (!list.contains(n)) {
            return n;
        }
        return findNextAvailableMinutes(list, n, n2);
    }
    
    /**
     * True when any row other than customTextView itself, compared with equals, has a custom time
     * equal to i; every row is checked, even after a match.
     */
    public static boolean isDuplicateCustomReminder(final ArrayList list, final CustomTextView customTextView, final int i) {
        if (list == null || list.isEmpty() || customTextView == null) {
            return false;
        }
        boolean b = false;
        for (int size = list.size(), j = 0; j < size; ++j) {
            final CustomTextView customTextView2 = (CustomTextView)((LinearLayout)list.get(j)).findViewById(R.id.reminder_minutes_value);
            if (!customTextView2.equals(customTextView) && customTextView2.getCustomTime() == i) {
                b = true;
            }
        }
        LogUtil.logDebug("EventViewUtils", "isDuplicateCustomReminder isDuplicate " + b + " selectTime " + i);
        return b;
    }
    
    /**
     * Boxes the resource int array into a list, keeping its order.
     */
    public static ArrayList<Integer> loadIntegerList(final Resources resources, final int n) {
        final int[] intArray = resources.getIntArray(n);
        final int length = intArray.length;
        final ArrayList<Integer> list = new ArrayList<>(length);
        final int length2 = intArray.length;
        int i = 0;
        while (i < length2) {
            list.add(intArray[i]);
            ++i;
        }
        return list;
    }
    
    public static ArrayList<String> loadStringList(final Resources resources, final int n) {
        // Wrapped in a new ArrayList so callers can add and remove, which the fixed-size
        // Arrays.asList view does not allow.
        return new ArrayList<String>(Arrays.asList(resources.getStringArray(n)));
    }
    
    /**
     * Keeps only values listed in str and removes the same index from the parallel label list,
     * which must be at least as long as list.
     */
    public static void filterAllowedReminders(final ArrayList<Integer> list, final ArrayList<String> list2, final String str) {
        if (list == null || list2 == null || str == null) {
            LogUtil.logWarnDetail("EventViewUtils", " reduceMethodList param is null return");
            return;
        }
        final String[] split = str.split(",");
        final int length = split.length;
        final int[] array = new int[length];
        int n = 0;
        while (true) {
            while (n < length) {
                try {
                    // Any token that is not a plain base-10 integer, including one with spaces
                    // such as " 2", ends the method before anything is removed.
                    array[n] = Integer.parseInt(split[n], 10);
                    ++n;
                    continue;
                }
                catch (NumberFormatException ex) {
                    LogUtil.logError("EventViewUtils", "Bad allowed-strings : '" + split[n] + "' in '" + str + "'");
                    return;
                }
            }
            // Walks backwards so that a removal never shifts an index still to be visited.
            // Example: values 0,1,2 with labels a,b,c and str "1,2" leave 1,2 and b,c.
            for (int n2 = list.size() - 1; n2 >= 0; --n2) {
                final int intValue = list.get(n2);
                int n3;
                for (n3 = length - 1; n3 >= 0 && intValue != array[n3]; --n3) {}
                if (n3 < 0) {
                    list.remove(n2);
                    list2.remove(n2);
                }
            }
            return;
        }
    }
    
    public static void setReminderMethods(final ArrayList<CalendarEventModel.Attendee> list) {
        // Always replaced by a new list, so a null argument leaves it empty and later changes to
        // the argument list do not reach it.
        EventViewUtils.reminderMethods = new ArrayList<CalendarEventModel.Attendee>();
        if (list == null) {
            return;
        }
        EventViewUtils.reminderMethods.addAll(list);
    }
    
    /**
     * The reminders row hides once the list holds n or more rows, and otherwise shows only when b
     * is true; 8 is View.GONE and 0 is View.VISIBLE.
     */
    public static void updateReminderSeparators(final View view, final ArrayList<LinearLayout> list, final int n, final boolean b) {
        if (list == null || view == null) {
            return;
        }
        final FrameLayout frameLayout = (FrameLayout)view.findViewById(R.id.reminders_row);
        if (frameLayout != null) {
            if (list.size() >= n) {
                frameLayout.setVisibility(8);
            }
            else {
                frameLayout.setVisibility(b ? 0 : 8);
            }
        }
        final LinearLayout container = (LinearLayout)view.findViewById(R.id.reminder_items_container);
        if (list.size() >= n && n <= 1) {
            final View viewById = container.findViewById(R.id.reminder_separator_line);
            if (viewById != null) {
                viewById.setVisibility(8);
            }
        }
        // With at least n - 1 rows, if the child at n - 2 is not a row layout, the separators are
        // left unchanged.
        if (list.size() >= n - 1 && n > 1 && container != null && !(container.getChildAt(n - 2) instanceof LinearLayout)) {
            return;
        }
        // Shows the separator line of the child at n - 2, and hides that of the child at n - 1
        // when that child is a row layout. Example: n 5 with 4 rows shows child 3's line and hides
        // child 4's if present.
        if (list.size() >= n - 1 && n > 1 && container != null) {
            final View viewById2 = ((LinearLayout)container.getChildAt(n - 2)).findViewById(R.id.reminder_separator_line);
            if (container.getChildAt(n - 1) instanceof LinearLayout) {
                final View lastLine = ((LinearLayout)container.getChildAt(n - 1)).findViewById(R.id.reminder_separator_line);
                if (lastLine != null) {
                    lastLine.setVisibility(8);
                }
                if (viewById2 != null) {
                    viewById2.setVisibility(0);
                }
                return;
            }
            if (viewById2 != null) {
                viewById2.setVisibility(0);
                return;
            }
        }
        else if (!b && container != null && list.size() > 0) {
            ((LinearLayout)container.getChildAt(list.size() - 1)).findViewById(R.id.reminder_separator_line).setVisibility(8);
        }
    }
}
