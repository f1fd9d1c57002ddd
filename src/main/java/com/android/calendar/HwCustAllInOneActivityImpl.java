/*
 * Adds a calendar-style chooser to the main activity's options menu and reads several feature
 * flags from system properties. The chooser appears only when HwCustCalendarUtils reports the
 * India calendar condition as true. addCustomCalendarMenu shows and renames the menu item, and
 * either handleCustomCalendarStyle overload opens the single-choice dialog. Picking English
 * refreshes the view at once. Picking Hindu or Islam first shows a disclaimer, and only agreeing
 * refreshes. refreshView posts the work to the caller's handler, which sends a controller event,
 * stores the new style in shared preferences and closes the chooser through the shared
 * mCalendarStyleDialog reference.
 */
package com.android.calendar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;

public class HwCustAllInOneActivityImpl extends HwCustAllInOneActivity {
    /**
     * Read once when the class loads; true only when the product property contains the given
     * substring, and an unset property yields "NULL", which leaves it false.
     */
    private static final boolean CUST_ENABLE =
            SystemPropertiesEx.get("ro.product.custom", "NULL").contains("docomo");
    /**
     * Only the exact string "true" enables this flag; any other value, including an unset
     * property, leaves it false.
     */
    private boolean mDeleteSubscribe = "true".equals(SystemPropertiesEx.get("ro.config.calendar_del_sub", "false"));
    private boolean mDeleteShowCal = SystemPropertiesEx.getBoolean("ro.config.calendar_del_show_cal", false);
    private boolean mDelFirstSubscribe = SystemPropertiesEx.getBoolean("ro.config.calendar_del_fir_sub", false);
    /**
     * The chooser dialog most recently shown. Each launch replaces it, and the listeners below
     * share it so that every path can close the same dialog.
     */
    private AlertDialog mCalendarStyleDialog;

    /**
     * Returns true exactly when CUST_ENABLE is set.
     */
    public boolean refreshAccount() {
        if (CUST_ENABLE) {
            return true;
        }
        return false;
    }

    public boolean isDelSubscribeItem() {
        return mDeleteSubscribe;
    }

    @Override
    public void addCustomCalendarMenu(Context aContext, Menu menu) {
        if (aContext == null || menu == null) {
            return;
        }
        MenuItem item = menu.findItem(R.id.action_select_visible_custom_calendars);
        // The menu may not contain this item, and then nothing changes. Otherwise the item is
        // hidden unless the India calendar condition holds, so it never shows in other setups.
        if (item != null) {
            if (HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(aContext)) {
                item.setTitle(R.string.calendar_style);
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
        }
    }

    /**
     * Returns true only when it consumed the click. Null arguments, a false India condition or a
     * different item id return false so the caller can handle the item itself.
     */
    @Override
    public boolean handleCustomCalendarStyle(Context aContext, int itemId,
            CalendarController aController, Handler aAutoUpdateHandler) {
        if (aContext == null || aController == null || aAutoUpdateHandler == null) {
            return false;
        }
        if (HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(aContext)) {
            if (itemId != R.id.action_select_visible_custom_calendars) {
                return false;
            }
            launchCalendarStyleDialog(aContext, aController, aAutoUpdateHandler);
            return true;
        }
        return false;
    }

    /**
     * Same as the overload above but with no item id to check: it opens the chooser directly when
     * the condition holds and reports nothing back.
     */
    @Override
    public void handleCustomCalendarStyle(Context aContext,
            CalendarController aController, Handler aAutoUpdateHandler) {
        if (aContext == null || aController == null || aAutoUpdateHandler == null) {
            return;
        }
        if (HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(aContext)) {
            launchCalendarStyleDialog(aContext, aController, aAutoUpdateHandler);
        }
    }

    @Override
    public void dismissCalendarStyleDialog(Context aContext) {
        if (aContext == null) {
            return;
        }
        if (HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(aContext) &&
                mCalendarStyleDialog != null && mCalendarStyleDialog.isShowing()) {
            mCalendarStyleDialog.dismiss();
        }
    }

    private void launchCalendarStyleDialog(final Context aContext, final CalendarController aController,
            final Handler aAutoUpdateHandler) {
        if (aContext == null || aController == null || aAutoUpdateHandler == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);
        AlertDialog.Builder calendarStyleBuilder = new AlertDialog.Builder(aContext);
        calendarStyleBuilder.setTitle(R.string.calendar_style);
        // The stored style defaults to ENGLISH_CALENDAR (0) and is written back before the dialog
        // opens, so the preference exists explicitly even on first use.
        int mCalendarSelectedItem = prefs.getInt(HwCustCalendarUtils.CALENDAR_STYLE_SELECTED,
                HwCustCalendarUtils.ENGLISH_CALENDAR);
        HwCustCalendarUtils.getInstance().setCalendarType(aContext, mCalendarSelectedItem);
        // The listener compares the clicked position against ENGLISH_CALENDAR, HINDU_CALENDAR and
        // ISLAM_CALENDAR, so the option array must list the styles at positions 0, 1 and 2 in that
        // order.
        calendarStyleBuilder.setSingleChoiceItems(aContext.getResources().getStringArray(R.array.calendar_style_options),
                mCalendarSelectedItem,
                new CalendarStyleOnClickListener(aContext, aAutoUpdateHandler, aController));
        // Assigned before show() so that the click listeners and dismissCalendarStyleDialog can
        // reach the visible dialog.
        mCalendarStyleDialog = calendarStyleBuilder.create();
        mCalendarStyleDialog.show();
    }

    private class CalendarStyleOnClickListener implements DialogInterface.OnClickListener {
        private Context mContext;
        private Handler mAutoUpdateHandler;
        private CalendarController mController;
        public CalendarStyleOnClickListener(Context aContext, Handler aAutoUpdateHandler,
                CalendarController aController) {
            mContext = aContext;
            mAutoUpdateHandler = aAutoUpdateHandler;
            mController = aController;
        }

        /**
         * Re-reads the stored style on each click. Tapping the current style just closes the
         * dialog. For example, with 0 stored, tapping 2 opens the Islam disclaimer, and the style
         * changes only if the user agrees. A position with no matching case leaves the dialog
         * open.
         */
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            int selectedCal = prefs.getInt(HwCustCalendarUtils.CALENDAR_STYLE_SELECTED,
                    HwCustCalendarUtils.ENGLISH_CALENDAR);
            if (which == selectedCal) {
                if (mCalendarStyleDialog != null && mCalendarStyleDialog.isShowing()) {
                    mCalendarStyleDialog.dismiss();
                }
            } else {
                switch (which) {
                    case HwCustCalendarUtils.ENGLISH_CALENDAR:
                        refreshView(mContext, mAutoUpdateHandler, mController, which);
                        // refreshView's posted task also dismisses the dialog later, and the
                        // isShowing check keeps the second dismiss harmless.
                        if (mCalendarStyleDialog != null && mCalendarStyleDialog.isShowing()) {
                            mCalendarStyleDialog.dismiss();
                        }
                        break;
                    case HwCustCalendarUtils.HINDU_CALENDAR:
                        buildAlertDialog(mContext, R.string.disclaimer_hindu, mAutoUpdateHandler, mController, which);
                        break;
                    case HwCustCalendarUtils.ISLAM_CALENDAR:
                        buildAlertDialog(mContext, R.string.disclaimer_islam, mAutoUpdateHandler, mController, which);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * The disclaimer cannot be cancelled, so the user must choose. Agreeing applies aClickPosition
     * through refreshView. Disagreeing only closes the chooser and keeps the stored style
     * unchanged.
     */
    private void buildAlertDialog(final Context aContext, int message, final Handler aAutoUpdateHandler, 
            final CalendarController aCalendarController, final int aClickPosition) {
        if (aContext == null || aAutoUpdateHandler == null || aCalendarController == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        builder.setTitle(R.string.disclaimer_title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.india_agree,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                refreshView(aContext, aAutoUpdateHandler, aCalendarController, aClickPosition);
                            }
                        })
                .setNegativeButton(R.string.disagree,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (mCalendarStyleDialog != null && mCalendarStyleDialog.isShowing()) {
                                    mCalendarStyleDialog.dismiss();
                                }
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The work is posted to the handler, so it runs after the current click callback returns. It
     * sends the controller event first, then stores the new style, then closes the chooser.
     */
    private void refreshView(final Context aContext, Handler handler,
            final CalendarController aController, final int aClickPosition) {
        if (aContext == null || handler == null || aController == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                aController.sendEvent(aContext,
                        4096L, null, null, -1, 0);
                HwCustCalendarUtils.getInstance().setCalendarType(aContext, aClickPosition);
                if (mCalendarStyleDialog != null && mCalendarStyleDialog.isShowing()) {
                    mCalendarStyleDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void delCalendarItem(MenuItem item) {
        if (item == null) {
            return;
        }
        // The item is hidden only when the property flag is set; otherwise its visibility is left
        // as is.
        if (mDeleteShowCal) {
            item.setVisible(false);
        }
    }

    public boolean delFirstSubscribe() {
        return mDelFirstSubscribe;
    }
}
