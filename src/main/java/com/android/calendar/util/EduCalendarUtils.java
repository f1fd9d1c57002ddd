/*
 * Helpers for events from the study calendar: they recognise such events by account name, type and
 * package, pick a source label from the installed app, map subject names to localized strings, and
 * draw a task-status badge. The badge has two paths that share the same logic. One writes into
 * RemoteViews with custom-theme colors, and the other writes into a HighlightTextView with blur
 * colors. Both parse a JSON string into EduCloudDataEvent with Gson, switch on taskStatus, and
 * show the event-conflict badge when the JSON is empty or parses to null. Every member is static
 * and no state is shared between calls.
 */
package com.android.calendar.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.desktopcard.model.EventModel;
import com.hihonor.calendar.event.EduCloudDataEvent;

public class EduCalendarUtils {
    private static final String TAG = "EduCalendarUtils";

    /**
     * Private, so the class can't be instantiated.
     */
    private EduCalendarUtils() {
    }

    /**
     * Returns an empty string for a null context. It returns the study-calendar string when the
     * package is not installed or its ApplicationInfo can't be read. Otherwise it returns the
     * label PackageManager reports for the package. An empty or null package fails checkApkExist,
     * so it also gets the study-calendar string.
     */
    public static String getEventSource(Context context, String calendarPackage) {
        if (context == null) {
            return "";
        }
        // package no longer installed, use "study calendar" as application name
        if (!checkApkExist(context, calendarPackage)) {
            return context.getString(R.string.study_calendar);
        }
        // package exists, use the application name
        PackageManager pm = context.getPackageManager();
        // Stays null if getApplicationInfo throws, so the fallback string at the end is returned.
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(calendarPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "packageName error");
        }
        if (appInfo != null) {
            return pm.getApplicationLabel(appInfo).toString();
        }
        return context.getString(R.string.study_calendar);
    }

    /**
     * Both the account name and the package must match their literals exactly. TextUtils.equals
     * gives false when either argument is null and the other isn't, so null inputs never match.
     */
    public static boolean isEduCalendar(String accountName, String packageName) {
        return TextUtils.equals("Study Calendar", accountName)
                && TextUtils.equals("com.hihonor.education.calendar", packageName);
    }

    /**
     * Looser than isEduCalendar: only the account name is compared, and the package is ignored.
     */
    public static boolean isEduCalendarByName(String accountName) {
        return TextUtils.equals("Study Calendar", accountName);
    }

    /**
     * Compares the account type against the same literal that the name checks use.
     */
    public static boolean isEduCalendarByType(String accountType) {
        return TextUtils.equals("Study Calendar", accountType);
    }

    /**
     * Tests installation by asking PackageManager for the PackageInfo. A null context or an empty
     * or null name returns false without any lookup. NameNotFoundException is logged and turned
     * into false.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "check apk exist error");
            return false;
        }
        return true;
    }

    /**
     * Compares name case-sensitively with each Subject constant's name(). For example, "PHYSICS"
     * maps to the physics string, but "physics" falls through to the others string. A null context
     * gives an empty string.
     */
    public static String getSubjectName(Context context, String name) {
        if (context == null) {
            return "";
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.CHINESE.name(), name)) {
            return context.getString(R.string.calendar_subject_chinese);
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.MATHEMATICS.name(), name)) {
            return context.getString(R.string.calendar_subject_math);
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.ENGLISH.name(), name)) {
            return context.getString(R.string.calendar_subject_english);
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.POLITICS.name(), name)) {
            return context.getString(R.string.calendar_subject_politics);
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.HISTORY.name(), name)) {
            return context.getString(R.string.calendar_subject_history);
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.GEOGRAPHY.name(), name)) {
            return context.getString(R.string.calendar_subject_geography);
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.PHYSICS.name(), name)) {
            return context.getString(R.string.calendar_subject_physics);
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.CHEMISTRY.name(), name)) {
            return context.getString(R.string.calendar_subject_chemistry);
        }
        if (TextUtils.equals(EduCloudDataEvent.Subject.CREATURE.name(), name)) {
            return context.getString(R.string.calendar_subject_creature);
        }
        // OTHER has its own branch, yet the fallback after it returns the same string, so null and
        // unknown names also read as others.
        if (TextUtils.equals(EduCloudDataEvent.Subject.OTHER.name(), name)) {
            return context.getString(R.string.calendar_subject_others);
        }
        // default option
        return context.getString(R.string.calendar_subject_others);
    }

    /**
     * Writes the conflict text, color and background into view resId. If context or remoteViews is
     * null it only logs a warning and leaves the views untouched.
     */
    public static void setRemoteViewConflict(Context context, int resId, RemoteViews remoteViews) {
        if (context != null && remoteViews != null) {
            Resources resources = context.getResources();
            remoteViews.setTextViewText(resId, resources.getString(R.string.event_conflict));
            remoteViews.setTextColor(resId, resources.getColor(R.color.color_conflict_text_blur_custom_theme));
            // RemoteViews has no direct background setter, so setInt names the view method to call
            // with the drawable id when the views are applied.
            remoteViews.setInt(resId, "setBackgroundResource",
                    R.drawable.conflict_text_background_blur_custom_theme);
        } else {
            CalendarLog.logWarnMessage(TAG, "setRemoteViewConflict parameter error,return");
        }
    }

    /**
     * Reads the status from the event's cloudData5 JSON. An empty string, or JSON that Gson turns
     * into null, shows the conflict badge through setRemoteViewConflict instead.
     */
    public static void setEduCalendarTipText(Context context, int resId, EventModel bean,
                                             RemoteViews remoteViews) {
        if (context != null && bean != null && remoteViews != null) {
            String cloudData5 = bean.getCloudData5();
            if (TextUtils.isEmpty(cloudData5)) {
                setRemoteViewConflict(context, resId, remoteViews);
                return;
            }
            Gson gson = new Gson();
            EduCloudDataEvent cloudDataBean = gson.fromJson(cloudData5, EduCloudDataEvent.class);
            if (cloudDataBean == null) {
                setRemoteViewConflict(context, resId, remoteViews);
                return;
            }
            Resources resources = context.getResources();
            // Statuses 0 and 2 share the conflict color and background, while 1 and 3 share blue
            // text on the completed background. Any other value leaves the view as it was.
            switch (cloudDataBean.taskStatus) {
                case 0:
                    // uncompleted
                    remoteViews.setTextViewText(resId, resources.getString(R.string.edu_uncompleted));
                    remoteViews.setTextColor(resId,
                            resources.getColor(R.color.color_conflict_text_blur_custom_theme));
                    remoteViews.setInt(resId, "setBackgroundResource",
                            R.drawable.conflict_text_background_blur_custom_theme);
                    break;
                case 1:
                    // completed
                    remoteViews.setTextViewText(resId, resources.getString(R.string.subtitle_completed));
                    remoteViews.setTextColor(resId, resources.getColor(R.color.magic_calendar_theme_blue));
                    remoteViews.setInt(resId, "setBackgroundResource",
                            R.drawable.edu_completed_background);
                    break;
                case 2:
                    // to be checked
                    remoteViews.setTextViewText(resId,
                            resources.getString(R.string.edu_home_work_unchecked));
                    remoteViews.setTextColor(resId,
                            resources.getColor(R.color.color_conflict_text_blur_custom_theme));
                    remoteViews.setInt(resId, "setBackgroundResource",
                            R.drawable.conflict_text_background_blur_custom_theme);
                    break;
                case 3:
                    // have been checked, text in blue color
                    remoteViews.setTextViewText(resId, resources.getString(R.string.edu_home_work_checked));
                    remoteViews.setTextColor(resId, resources.getColor(R.color.magic_calendar_theme_blue));
                    remoteViews.setInt(resId, "setBackgroundResource",
                            R.drawable.edu_completed_background);
                    break;
            }
        } else {
            CalendarLog.logWarnMessage(TAG, "setEduCalendarTipText parameter error,return");
        }
    }

    /**
     * Shows the conflict text with blur colors on label and returns the same text. Context and
     * label are dereferenced without checks, so both must be non-null; updateEduCalendar checks
     * them before calling.
     */
    public static String setEventConflictContent(Context context, HighlightTextView label) {
        String result = ResourceUtils.getStringById(R.string.event_conflict, context);
        label.setText(result);
        label.setTextColor(context.getResources().getColor(
                R.color.color_conflict_text_blur));
        label.setBackgroundResource(R.drawable.conflict_text_background_blur);
        return result;
    }

    /**
     * Counterpart of setEduCalendarTipText for a HighlightTextView. It uses the blur color set and
     * returns the text it displayed. A null context or label returns an empty string without
     * touching the label.
     */
    public static String updateEduCalendar(Context context, String cloudDataJson,
                                           HighlightTextView label) {
        String result = "";
        if (context == null || label == null) {
            CalendarLog.logWarnMessage(TAG, "updateEduCalendar parameter error,return");
            return result;
        }
        // An empty or null JSON string gets the conflict badge, and the return value is the
        // conflict text.
        if (TextUtils.isEmpty(cloudDataJson)) {
            CalendarLog.logWarnMessage(TAG, "updateEduCalendar cloudDataJson is empty");
            return setEventConflictContent(context, label);
        }
        Gson gson = new Gson();
        EduCloudDataEvent cloudDataBean = gson.fromJson(cloudDataJson, EduCloudDataEvent.class);
        if (cloudDataBean == null) {
            return setEventConflictContent(context, label);
        }
        // The result stays an empty string, and the label is left unchanged, when taskStatus is
        // outside 0 to 3.
        switch (cloudDataBean.taskStatus) {
            // 0: not completed 1: completed 2: to be checked 3: have been checked
            case 0:
                // uncompleted
                result = ResourceUtils.getStringById(
                        R.string.edu_uncompleted, context);
                label.setText(result);
                label.setTextColor(context.getResources().getColor(
                        R.color.color_conflict_text_blur));
                label.setBackgroundResource(R.drawable.conflict_text_background_blur);
                break;
            case 1:
                // completed
                result = ResourceUtils.getStringById(R.string.subtitle_completed, context);
                label.setText(result);
                label.setTextColor(context.getResources()
                        .getColor(R.color.magic_calendar_theme_blue));
                label.setBackgroundResource(R.drawable.edu_completed_background);
                break;
            case 2:
                // to be checked
                result = ResourceUtils.getStringById(
                        R.string.edu_home_work_unchecked, context);
                label.setText(result);
                label.setTextColor(context.getResources().getColor(
                        R.color.color_conflict_text_blur));
                label.setBackgroundResource(R.drawable.conflict_text_background_blur);
                break;
            case 3:
                // have been checked, text in blue color
                result = ResourceUtils.getStringById(R.string.edu_home_work_checked, context);
                label.setText(result);
                label.setTextColor(context.getResources()
                        .getColor(R.color.magic_calendar_theme_blue));
                label.setBackgroundResource(R.drawable.edu_completed_background);
                break;
        }
        return result;
    }
}
