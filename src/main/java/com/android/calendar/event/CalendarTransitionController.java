/*
 * Starts the countdown card style sheet for a result, and checks in the background whether a card
 * already exists for an event. Each of the three show methods first checks the activity. It then
 * refreshes the birthday flag when the activity implements BirthdayProvider, and fills an intent
 * with event extras, a background (a preset default when none is given) and a use case. It starts
 * the sheet from the fragment or the activity, and start failures are only logged. The public
 * eventModel must be set before a show call for its rrule and calendar to be copied.
 * updateAddCardButton hands a CardExistenceQuery to the thread pool, and the package's click
 * listeners reach the registered OnAddCardBtnClickListener through getClickListener.
 */
package com.android.calendar.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.LogUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.countdown.CountdownSheetActivity;
import com.hihonor.calendar.countdown.CountdownSheetLauncherActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;

/**
 * Opens the countdown card style sheet and updates the add-card button.
 */
public final class CalendarTransitionController {

    private Activity activity;

    private OnAddCardBtnClickListener clickListener;

    /**
     * Kept between calls: it is refreshed only when the activity implements BirthdayProvider, and
     * otherwise stays false or keeps the last value read.
     */
    private boolean isBirthday;

    /**
     * Optional source of the rrule and calendar copied into the sheet background; while it is
     * null, the background is sent as passed in.
     */
    public CalendarEventModel eventModel;

    public CalendarTransitionController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static accessor that lets the click listener classes in this package read the private
     * listener; it returns null until setOnAddCardBtnClickListener is called.
     */
    static OnAddCardBtnClickListener getClickListener(CalendarTransitionController controller) {
        return controller.clickListener;
    }

    /**
     * show fragment countdown style edit sheet fragment
     */
    public final void showCardStyleEditSheetFromFragment(Fragment frag, long eventId, String eventName,
                                                   long eventStartTime, long eventEndTime,
                                                   BackgroundData backgroundData, boolean isLunar,
                                                   long eventStartDate, boolean eventHaveNoYear) {
        LogUtil.logError("CountdownHelper", "fragment showCardStyleEditSheet fromActivity: 1102");
        if (activity == null || frag == null) {
            LogUtil.logError("CountdownHelper", "showCardStyleEditSheet mActivity == null or fragment == null");
            return;
        }
        if (activity instanceof BirthdayProvider) {
            isBirthday = ((BirthdayProvider) activity).isBirthday();
        }
        Intent intent = new Intent();
        intent.setClass(activity, CountdownSheetActivity.class);
        intent.putExtra("event_title", eventName);
        intent.putExtra("event_id", eventId);
        intent.putExtra("event_start_date", eventStartDate);
        intent.putExtra("event_start_time", eventStartTime);
        intent.putExtra("event_end_time", eventEndTime);
        // No widget is attached here, so widget_id is -1; only this method also sends event_id,
        // the start date and the no-year flag.
        intent.putExtra("widget_id", -1);
        intent.putExtra("event_have_no_year", eventHaveNoYear);
        // A null background becomes one built from the first preset image. A passed-in background
        // is the caller's own object, so the rrule and calendar set below change it too.
        BackgroundData data = backgroundData;
        if (data == null) {
            data = new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
        }
        if (eventModel != null) {
            data.rRule = eventModel.mRrule;
            data.eventCalendar = eventModel.mEventCalendar;
        }
        intent.putExtra("event_background", data);
        // Use case and request code are both fixed at 1102 here, while the other two show methods
        // take them from fromActivity.
        intent.putExtra("use_case", 1102);
        intent.putExtra("is_birthday", isBirthday);
        intent.putExtra("is_lunar", isLunar);
        // A failed start is only logged, so the caller gets neither an exception nor a result
        // callback.
        try {
            frag.startActivityForResult(intent, 1102);
        } catch (ActivityNotFoundException e) {
            LogUtil.logError("CountdownHelper", "start Activity ActivityNotFoundException");
        } catch (IllegalStateException e) {
            LogUtil.logError("CountdownHelper", "start Activity, IllegalStateException");
        } catch (SecurityException e) {
            LogUtil.logError("CountdownHelper", "start Activity, SecurityException");
        }
    }

    /**
     * show fragment countdown style edit sheet fragment
     */
    public final void showCardStyleEditSheetForResult(Fragment frag, String eventName,
                                                long eventStartTime, long eventEndTime,
                                                BackgroundData backgroundData,
                                                int fromActivity, boolean isLunar) {
        // Works like the fragment variant, but the use case and request code both come from
        // fromActivity, and widget_id is always -1.
        LogUtil.logError("CountdownHelper", "fragment showCardStyleEditSheet fromActivity: " + fromActivity);
        if (activity == null || frag == null) {
            LogUtil.logError("CountdownHelper", "showCardStyleEditSheet mActivity == null or fragment == null");
            return;
        }
        if (activity instanceof BirthdayProvider) {
            isBirthday = ((BirthdayProvider) activity).isBirthday();
        }
        Intent intent = buildSheetIntent(eventName, eventStartTime, eventEndTime,
                backgroundData, fromActivity, -1, isLunar);
        try {
            // Fragment.startActivityForResult sends the result to this fragment's
            // onActivityResult, with fromActivity as the request code.
            frag.startActivityForResult(intent, fromActivity);
        } catch (ActivityNotFoundException e) {
            LogUtil.logError("CountdownHelper", "start Activity ActivityNotFoundException");
        } catch (IllegalStateException e) {
            LogUtil.logError("CountdownHelper", "start Activity, IllegalStateException");
        } catch (SecurityException e) {
            LogUtil.logError("CountdownHelper", "start Activity, SecurityException");
        }
    }

    /**
     * show countdown style edit sheet activity
     */
    public final void showCardStyleEditSheet(String eventName, long eventStartTime, long eventEndTime,
                                       BackgroundData backgroundData,
                                       int fromActivity, int widgetId, boolean isLunar) {
        // Activity variant: it needs no fragment and puts the caller's widgetId unchanged into
        // widget_id.
        LogUtil.logError("CountdownHelper", "showCardStyleEditSheet fromActivity: " + fromActivity);
        if (activity == null) {
            LogUtil.logError("CountdownHelper", "showCardStyleEditSheet mActivity == null");
            return;
        }
        if (activity instanceof BirthdayProvider) {
            isBirthday = ((BirthdayProvider) activity).isBirthday();
        }
        Intent intent = buildSheetIntent(eventName, eventStartTime, eventEndTime,
                backgroundData, fromActivity, widgetId, isLunar);
        try {
            // The result returns to the activity with fromActivity as the request code.
            activity.startActivityForResult(intent, fromActivity);
        } catch (ActivityNotFoundException e) {
            LogUtil.logError("CountdownHelper", "start Activity ActivityNotFoundException");
        } catch (IllegalStateException e) {
            LogUtil.logError("CountdownHelper", "start Activity, IllegalStateException");
        } catch (SecurityException e) {
            LogUtil.logError("CountdownHelper", "start Activity, SecurityException");
        }
    }

    /**
     * Shared by the two fromActivity-based show methods. It reads the activity and the isBirthday
     * field, so callers refresh isBirthday before calling it.
     */
    private Intent buildSheetIntent(String eventName, long eventStartTime, long eventEndTime,
                                    BackgroundData backgroundData, int fromActivity,
                                    int widgetId, boolean isLunar) {
        Intent intent = new Intent();
        // use cases 1105 and 1106 go through the launcher activity
        if (fromActivity != 1105 && fromActivity != 1106) {
            intent.setClass(activity, CountdownSheetActivity.class);
        } else {
            intent.setClass(activity, CountdownSheetLauncherActivity.class);
        }
        intent.putExtra("event_title", eventName);
        intent.putExtra("event_start_time", eventStartTime);
        intent.putExtra("event_end_time", eventEndTime);
        intent.putExtra("widget_id", widgetId);
        BackgroundData data = backgroundData;
        if (data == null) {
            data = new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
        }
        // For use cases 1103 and 1101 the model's rrule and calendar are not copied, so the
        // background keeps whatever it already carried.
        if (eventModel != null && fromActivity != 1103 && fromActivity != 1101) {
            data.rRule = eventModel.mRrule;
            data.eventCalendar = eventModel.mEventCalendar;
        }
        intent.putExtra("event_background", data);
        intent.putExtra("use_case", fromActivity);
        intent.putExtra("is_birthday", isBirthday);
        intent.putExtra("is_lunar", isLunar);
        return intent;
    }

    /**
     * Implemented by the host activity to flag the sheet as a birthday; it is read again at each
     * show call.
     */
    public interface BirthdayProvider {
        boolean isBirthday();
    }

    /**
     * Returns without touching the button when context or button is null or the user has not
     * agreed to the privacy terms. Otherwise the existence query runs on the thread pool and posts
     * its result to the main thread.
     */
    public final void updateAddCardButton(final Context context, final HwButton addCardButton,
                                    final String selection, final String[] selectionArgs,
                                    final String eventTz) {
        if (context == null || addCardButton == null) {
            return;
        }
        if (!PrivacyUtil.isUserAgreed()) {
            LogUtil.logInfo("CountdownHelper", "updateAddCardBtn user not agree");
            return;
        }
        Runnable doUpdate = new CardExistenceQuery(this, selectionArgs,
                context, selection, eventTz, addCardButton);
        ThreadPoolManager.getInstance().execute(doUpdate);
    }

    /**
     * 绑定添加卡片按钮点击事件
     */
    public interface OnAddCardBtnClickListener {
        void onAddCardClick();
    }

    /**
     * Replaces any earlier listener; passing null makes both click listener classes ignore clicks.
     */
    public void setOnAddCardBtnClickListener(OnAddCardBtnClickListener objListener) {
        this.clickListener = objListener;
    }

}
