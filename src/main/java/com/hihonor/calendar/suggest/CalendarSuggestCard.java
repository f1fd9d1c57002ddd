/*
 * Decides whether to suggest a regional calendar for the device's country, and carries that
 * suggestion through download and activation. A CalendarDataLoader built on savePath supplies
 * calendarRows. findLocalCalendar matches those rows against countryCalendarMap, and refreshView
 * shows or hides the suggestion on both month views and on the banner. When no row matches, the
 * calendar list is downloaded through SubscriptionDownloadService. DownloadReceiver handles the
 * callback broadcast: it restarts the loader after a list download, or commits the display
 * calendar after a data download. register must run before any loading and destroy unregisters
 * both receivers; selectedRow and pendingLoad are shared by the receivers, the handler and the
 * loader callbacks.
 */
package com.hihonor.calendar.suggest;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.graphics.drawable.a_2;
import androidx.constraintlayout.motion.widget.q_2;
import androidx.lifecycle.PostedActionRunnable;

import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.HwCustCalendarUtils;
import com.android.calendar.PriorityRowClickListener;
import com.android.calendar.hap.subscription.SubscriptionDownloadService;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.calendars.CalendarDataLoader;
import com.android.calendar.hap.subscription.calendars.CalendarRowInfo;
import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthViewSwitcher;
import com.android.calendar.selectcalendars.SubscriptionDialog;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.widget.event.lyra.LyraWidgetProvider;
import com.hihonor.calendar.widget.event.medium.MediumEventWidgetProvider;
import com.hihonor.calendar.widget.month.small.MonthDateWidgetProvider;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import calendar.departure.TomorrowCardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class CalendarSuggestCard implements LoaderManager.LoaderCallbacks<ArrayList<CalendarRowInfo>> {
    /**
     * Values of Message.what handled by handler; any other value is only logged.
     */
    private static final int MSG_DOWNLOAD_CALENDAR = 10;
    private static final int MSG_CLOSE_SUGGEST_CALENDAR = 11;
    /**
     * One loader id is used by both initLoader and restartLoader, so a restart replaces the same
     * loader rather than adding one.
     */
    private static final int TOKEN_CALENDAR_LIST_LOADER = 36866;
    private Activity activity;
    private View bannerView;
    private ArrayList<CalendarRowInfo> calendarRows = new ArrayList<>();
    /**
     * Maps Locale.getCountry() codes to calendar ids. It is read without a null check in
     * findLocalCalendar and onLoadFinished, so it must stay non-null until destroy.
     */
    private HashMap<String, String> countryCalendarMap;
    private DownloadReceiver downloadReceiver = new DownloadReceiver();
    /**
     * Handed to subscriptionDialog in the constructor, and checkNetwork posts to it. It is bound
     * to the looper of the constructing thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_CALENDAR:
                    if (CalendarHelper2.isNetworkAvailable(CalendarSuggestCard.this.activity)) {
                        // arg1 values 3 and 4 match the operation codes this class passes to
                        // checkNetwork: 3 from the calendar-list path and 4 from the accept path.
                        if (msg.arg1 == 3) {
                            ThreadPoolManager.getInstance().execute(new PostedActionRunnable(CalendarSuggestCard.this, 7));
                            return;
                        } else if (msg.arg1 == 4 && CalendarSuggestCard.this.selectedRow != null) {
                            CalendarSuggestCard.this.downloadCalendarData(CalendarSuggestCard.this.selectedRow.getId());
                            return;
                        } else {
                            return;
                        }
                    }
                    // Without a network, whatever arg1 is, the load is only marked pending so that
                    // ConnectivityReceiver can retry it later.
                    CalendarSuggestCard.this.pendingLoad = true;
                    return;
                case MSG_CLOSE_SUGGEST_CALENDAR:
                    // Only the stored flag changes here; the suggestion disappears the next time
                    // refreshView reads it.
                    HnUtils.setSuggestCalendarClose(CalendarSuggestCard.this.activity, true);
                    return;
                default:
                    CalendarLog.logInfoDetail("CalendarSuggestCard", "msg.what is error");
                    return;
            }
        }
    };
    /**
     * Passed to both month views by refreshView, so a choice made on either view ends in
     * applySuggestion.
     */
    private SuggestCallback suggestCallback = new SuggestCallback() {
        @Override
        public final void onUpdate(boolean accept) {
            CalendarSuggestCard.this.applySuggestion(accept);
        }
    };
    private MonthViewSwitcher monthSwitcher;
    private LoaderManager loaderManager;
    /**
     * Set when the list download could not start. ConnectivityReceiver checks it on every
     * connectivity change.
     */
    private boolean pendingLoad = false;
    /**
     * The row whose id matches the current country. It is recomputed by refreshView and
     * onLoadFinished and is null when nothing matches.
     */
    private CalendarRowInfo selectedRow;
    /**
     * Stays null if register found no files directory. It serves as both the loader's source and
     * the download destination.
     */
    private String savePath;
    private SubscriptionDialog subscriptionDialog;
    private ConnectivityReceiver connectivityReceiver;

    private class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Retries only when every condition holds: a load is pending, the network is up, the
            // country has a mapped calendar id, and no matching row has been found yet.
            if (CalendarSuggestCard.this.pendingLoad
                    && CalendarHelper2.isNetworkAvailable(CalendarSuggestCard.this.activity)
                    && CalendarSuggestCard.this.countryCalendarMap != null
                    && CalendarSuggestCard.this.countryCalendarMap.get(Locale.getDefault().getCountry()) != null
                    && CalendarSuggestCard.this.selectedRow == null) {
                // Operation 3 makes checkNetwork show the dialog for the list path when
                // auto-update has not been agreed to.
                if (CalendarSuggestCard.this.checkNetwork(3)) {
                    ThreadPoolManager.getInstance().execute(new PostedActionRunnable(CalendarSuggestCard.this, 7));
                } else {
                    CalendarLog.logInfo("CalendarSuggestCard", "onCalendarListLoaded: network is not available");
                }
            }
        }
    }

    private class DownloadReceiver extends BroadcastReceiver {
        private DownloadReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Extras come from a parcelable intent; any RuntimeException thrown while reading them
            // is logged instead of crashing the receiver.
            try {
                if (SubscriptionUtils.isValidateIntent(intent)) {
                    int state = SubscriptionUtils.getDownloadStateCode(intent);
                    CalendarLog.logInfoDetail("CalendarSuggestCard",
                            "calendar download inner receiver receive the state is " + state);
                    Bundle callbackExtras = IntentUtils.getBundleExtra(intent, "download_extra_callback_param");
                    // A broadcast without callback params cannot be matched to either download, so
                    // it is ignored.
                    if (callbackExtras != null && !callbackExtras.isEmpty()) {
                        // A flag of 1 is what downloadCalendarList puts in its callback params; 2
                        // is what downloadCalendarData puts, followed by the calendar id.
                        int flag = CalendarUtils.stringToInt(callbackExtras.getString("download_extra_callback_param0"));
                        CalendarLog.logInfoDetail("CalendarSuggestCard",
                                "calendar download inner receiver receive the flag is " + flag);
                        String calendarId;
                        if (state == 1) {
                            if (flag == 1) {
                                // Reloads the freshly saved list. onLoadFinished then appends the
                                // rows and matches the country again.
                                if (CalendarSuggestCard.this.loaderManager != null) {
                                    CalendarSuggestCard.this.loaderManager.restartLoader(CalendarSuggestCard.TOKEN_CALENDAR_LIST_LOADER, null,
                                            CalendarSuggestCard.this);
                                }
                                return;
                            } else if (flag == 2) {
                                // This is the calendar id that downloadCalendarData placed second
                                // in its callback params.
                                calendarId = callbackExtras.getString("download_extra_callback_param1");
                                HnUtils.setSharePrefCalendarDisplayId(CalendarSuggestCard.this.activity, calendarId);
                                // With no selectedRow, only the display id is stored; the format
                                // pattern and the user-modified flag are left untouched.
                                if (CalendarSuggestCard.this.selectedRow != null) {
                                    SubscriptionUtils.setString(CalendarSuggestCard.this.activity,
                                            "subscription_calendar_display_format_regular",
                                            CalendarSuggestCard.this.selectedRow.getFromatReg());
                                    HnUtils.setSharePrefUserModifiedCalendar(CalendarSuggestCard.this.activity);
                                }
                                CalendarController controller = CalendarController.getInstance(CalendarSuggestCard.this.activity);
                                controller.sendEvent(CalendarSuggestCard.this.activity, 4096, null, null, -1, 0);
                                TodayCardPresenter.getInstance(context).scheduleBackgroundUpdate("CalendarSuggestCard", true, false);
                                // The user-modified flag is now set, so refreshView hides the
                                // suggestion.
                                CalendarSuggestCard.this.refreshView();
                                return;
                            } else {
                                CalendarLog.logInfoDetail("CalendarSuggestCard", "flag is unknown.");
                                return;
                            }
                        } else if (state == -1) {
                            // Only a failed data download shows a short toast (duration 0 is
                            // LENGTH_SHORT); a failed list download stays silent.
                            if (flag == 2) {
                                Toast.makeText(CalendarSuggestCard.this.activity, R.string.download_failed, 0).show();
                            }
                            return;
                        } else {
                            CalendarLog.logInfoDetail("CalendarSuggestCard", "download state is unknown.");
                            return;
                        }
                    }
                }
            } catch (RuntimeException e) {
                CalendarLog.logError("CalendarSuggestCard", "onReceive, intent parcelable encountered exception.");
            }
        }
    }

    /**
     * The map is stored by reference, so destroy clears the caller's map as well.
     */
    public CalendarSuggestCard(Activity cx, MonthViewSwitcher switcher, LoaderManager manager, HashMap map) {
        this.activity = cx;
        this.monthSwitcher = switcher;
        this.loaderManager = manager;
        this.countryCalendarMap = map;
        this.subscriptionDialog = new SubscriptionDialog();
        this.subscriptionDialog.setContextAndHandler(cx, this.handler);
    }

    public final void setBannerView(View view) {
        this.bannerView = view;
    }

    /**
     * Must be called before any load: it sets savePath, which onCreateLoader and both download
     * methods use.
     */
    public final void register() {
        String[] fileNames = CalendarUtils.getFilesDirPaths(this.activity);
        // The loader starts only when a files directory exists and a LoaderManager was supplied;
        // otherwise savePath stays null and no rows load.
        if (!(fileNames[0] == null || this.loaderManager == null)) {
            StringBuilder savePathBuilder = new StringBuilder();
            this.savePath = q_2.c(fileNames[0], "/Calendar/calendars", savePathBuilder);
            this.loaderManager.initLoader(TOKEN_CALENDAR_LIST_LOADER, null, this);
        }
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("com.android.calendar.subscription.download.calendar.callback");
        // Flag 4 is RECEIVER_NOT_EXPORTED, and only senders holding the given permission can
        // deliver the download callback.
        this.activity.registerReceiver(this.downloadReceiver, downloadFilter, "com.android.calendar.hihonor.permission.CALENDAR_ACCESS", null, 4);
        this.connectivityReceiver = new ConnectivityReceiver();
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Flag 2 is RECEIVER_EXPORTED, which lets the system's connectivity broadcast reach this
        // receiver.
        this.activity.registerReceiver(this.connectivityReceiver, connectivityFilter, 2);
    }

    public final void refreshView() {
        boolean show = false;
        this.selectedRow = findLocalCalendar();
        // The suggestion is offered only when all four hold: outside the Chinese region, not
        // located in China, not closed by the user, and no calendar already chosen by the user.
        if (!HnUtils.isChineseRegion()
                && !CalendarHelper2.isInChina()
                && !HnUtils.isSuggestCalendarClose(this.activity)
                && !HnUtils.isSharePrefUserModifiedCalendar(this.activity)) {
            String country = Locale.getDefault().getCountry();
            // It also needs a mapped id for the country and a loaded row with that id.
            if (this.countryCalendarMap != null
                    && this.countryCalendarMap.containsKey(country)
                    && this.selectedRow != null) {
                show = true;
            }
        }
        // Both the current and the next month view get the same state, so a swipe never reveals a
        // stale card.
        MonthAllView monthCurrent = (MonthAllView) this.monthSwitcher.getCurrentView();
        MonthAllView monthNext = (MonthAllView) this.monthSwitcher.getNextView();
        SuggestCallback callback = this.suggestCallback;
        if (monthCurrent != null) {
            monthCurrent.showSuggestCard(show, this.selectedRow, callback);
        }
        if (monthNext != null) {
            monthNext.showSuggestCard(show, this.selectedRow, callback);
        }
        if (this.bannerView != null) {
            CalendarRowInfo selectedRow = this.selectedRow;
            if (show && selectedRow != null) {
                // 0 is View.VISIBLE and 8 is View.GONE; the banner shows only the content line,
                // with the calendar name inserted.
                this.bannerView.setVisibility(0);
                HwTextView mSuggestTitle = (HwTextView) this.bannerView.findViewById(R.id.hnbannerpattern_tip_title);
                mSuggestTitle.setVisibility(8);
                HwTextView mSuggestContent = (HwTextView) this.bannerView.findViewById(R.id.hnbannerpattern_tip_content);
                mSuggestContent.setText(this.activity.getString(R.string.suggest_calendar_txt, selectedRow.getTitleName()));
                HwTextView confirm = (HwTextView) this.bannerView.findViewById(R.id.hnbannerpattern_tip_confirm);
                confirm.setText(R.string.network_remind_bar_access);
                HwTextView cancel = (HwTextView) this.bannerView.findViewById(R.id.hnbannerpattern_tip_cancel);
                cancel.setText(R.string.float_dialog_cancel);

                // Both listeners are built with this card and an integer selector; the action each
                // runs is decided inside those classes.
                confirm.setOnClickListener(new com.hihonor.adsdk.base.widget.web.f_2(this, 5));
                cancel.setOnClickListener(new PriorityRowClickListener(this, 8));
            } else {
                this.bannerView.setVisibility(8);
            }
        }
    }

    /**
     * Afterwards calendarRows and countryCalendarMap are null, so findLocalCalendar and
     * onLoadFinished must not run again. Removing the handler's messages stops queued work from
     * touching the cleared state.
     */
    public final void destroy() {
        this.activity.unregisterReceiver(this.downloadReceiver);
        this.activity.unregisterReceiver(this.connectivityReceiver);
        this.calendarRows.clear();
        this.calendarRows = null;
        this.countryCalendarMap.clear();
        this.countryCalendarMap = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Looks up the country's calendar id and returns the first row whose compareId accepts it,
     * after setting that row's local display name.
     */
    public final CalendarRowInfo findLocalCalendar() {
        String country = Locale.getDefault().getCountry();
        String localCalendarId = this.countryCalendarMap.get(country);
        for (int i = 0; i < this.calendarRows.size(); i++) {
            CalendarRowInfo calendarRow = this.calendarRows.get(i);
            if (calendarRow.compareId(localCalendarId)) {
                String localCalendarName;
                // The Islamic calendar gets a fixed localized name instead of its title.
                if (SubscriptionUtils.isIslamicCalendar(calendarRow.getId())) {
                    localCalendarName = this.activity.getString(R.string.islamic_calendar_display_name);
                } else {
                    localCalendarName = calendarRow.getTitleName();
                    if (!(localCalendarName == null || localCalendarName.isEmpty())) {
                        // Strips every full-width or ASCII parenthesised part without trimming.
                        // For example, "Hijri (Umm al-Qura)" becomes "Hijri " with a trailing
                        // space; null or empty titles pass through unchanged.
                        localCalendarName = localCalendarName.replaceAll("（[^）]*）|\\([^)]*\\)", "");
                    }
                }
                calendarRow.setLocalDisplayName(localCalendarName);
                return calendarRow;
            }
        }
        // Null when the country has no mapped id or no loaded row matches it.
        return null;
    }

    /**
     * Checks only whether subscription auto-update was agreed to, not connectivity. When it was
     * not, the subscription dialog is posted for the given operation and false is returned.
     */
    public final boolean checkNetwork(int operation) {
        boolean isAgreed = CalendarHelper2.isSubscriptionAutoUpdateAgreed(this.activity.getApplicationContext());
        if (!isAgreed) {
            // Posting defers the dialog to the handler's thread instead of showing it while the
            // caller is still running.
            this.handler.post(() -> showSubscriptionDialog(this, operation));
        }
        return isAgreed;
    }

    @Override
    public final Loader<ArrayList<CalendarRowInfo>> onCreateLoader(int id, Bundle args) {
        return new CalendarDataLoader(this.activity, this.savePath);
    }

    @Override
    public final void onLoadFinished(Loader<ArrayList<CalendarRowInfo>> loader, ArrayList<CalendarRowInfo> data) {
        if (data == null || data.isEmpty()) {
            CalendarLog.logInfo("CalendarSuggestCard", "onCalendarListLoaded: data is empty");
        }
        // New rows are appended to calendarRows, not swapped in.
        if (data != null) {
            this.calendarRows.addAll(data);
        }
        this.selectedRow = findLocalCalendar();
        // A mapped id with no matching row means the local list lacks that calendar, so the list
        // must be downloaded before the card can show.
        if (this.countryCalendarMap.get(Locale.getDefault().getCountry()) != null
                && this.selectedRow == null) {
            if (checkNetwork(3)) {
                ThreadPoolManager.getInstance().execute(new PostedActionRunnable(this, 7));
            } else {
                CalendarLog.logInfo("CalendarSuggestCard", "onCalendarListLoaded: network is not available");
                // Marks the load as pending so ConnectivityReceiver can retry it.
                this.pendingLoad = true;
            }
        } else {
            // Either the row was found or the country has no mapped calendar; either way the view
            // is refreshed now.
            refreshView();
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    /**
     * Requests the calendar list. With no readable calendar_list.xml, the version sent is "0";
     * otherwise it is the stored list version.
     */
    public static void downloadCalendarList(CalendarSuggestCard card) {
        String currentVersion = "0";
        boolean hasListFile = CalendarUtils.isFileReadable(CalendarUtils.joinPath(card.savePath, "calendar_list.xml"));
        if (hasListFile) {
            currentVersion = SubscriptionUtils.getString(card.activity, "subscription_calendar_list_version", "0");
        }
        Intent intent = new Intent(card.activity, SubscriptionDownloadService.class);
        intent.putExtra("download_content_type", true);
        intent.putExtra("current_file_version", currentVersion);
        intent.putExtra("download_uri", SubscriptionUtils.getActualUrl(card.activity, "/servicesupport/updateserver/data/com.hihonor.configplatform_calendar_calList?calList=list"));
        intent.putExtra("download_post_param", (Bundle) null);
        intent.putExtra("download_save_path", card.savePath);
        intent.putExtra("download_save_file_version", "subscription_calendar_list_version");
        intent.putExtra("download_callback_broadcast_action", "com.android.calendar.subscription.download.calendar.callback");
        // Flag 1 routes the callback in DownloadReceiver to a loader restart.
        intent.putExtra("download_extra_callback_param", SubscriptionUtils.convertStrArrayToBundle(new String[]{Integer.toString(1)}));
        intent.putExtra("download_done_not_toast", false);
        SubscriptionDownloadService.enqueueWork(card.activity.getApplicationContext(), intent);
    }

    /**
     * Static entry points that run applySuggestion with a fixed choice.
     */
    public static void decline(CalendarSuggestCard card) {
        card.applySuggestion(false);
    }

    public static void accept(CalendarSuggestCard card) {
        card.applySuggestion(true);
    }

    /**
     * Records the choice, sets up Islamic-calendar side effects, then either activates the
     * selected calendar or closes the suggestion. It finishes by refreshing the view and sending
     * the controller event.
     */
    private void applySuggestion(boolean isAccept) {
        if (this.selectedRow != null) {
            String calendarId = this.selectedRow.getId();
            // Reports whether the chosen id is "0001"; notifyWidgetLocalCalendarDisplay uses the
            // same test.
            boolean isLocalCalendar = "0001".equals(calendarId);
            CalendarReporter.reportLocalCalendarChoice(isLocalCalendar);
            // True when the row matches any one of the six listed ids.
            boolean isIslamic = this.selectedRow.compareId("0019")
                    || this.selectedRow.compareId("0010")
                    || this.selectedRow.compareId("0011")
                    || this.selectedRow.compareId("0012")
                    || this.selectedRow.compareId("0021")
                    || this.selectedRow.compareId("0022");
            if (!CalendarHelper2.isInChina() && isIslamic) {
                CalendarReporter.reportCountryLanguage(Locale.getDefault().getDisplayCountry(), Locale.getDefault().getLanguage(), this.selectedRow.getId());
            }
            // Written on both accept and decline, and false when no id matches.
            CalendarHelper2.putBooleanPreference(this.activity, "local_calendar_islamic", isIslamic);
            HwCustCalendarUtils hwCust = HwCustCalendarUtils.getInstance();
            if (isIslamic
                    && CalendarHelper2.isAppEnabled(this.activity.getApplicationContext(), "CalendarSuggestCard", "com.hihonor.deskclock")
                    && hwCust.isMuslimPrayersEnable(this.activity.getApplicationContext())) {
                hwCust.showMuslimClockNotification(this.activity.getApplicationContext());
            }
            if (this.selectedRow.compareId("0019")) {
                // Store the negated Hijri day offset in the system settings.
                Context applicationContext = this.activity.getApplicationContext();
                // Worked example: a stored "2" writes "-2", while "0" writes "0". A non-numeric
                // value is logged and nothing is written.
                String offset = CalendarHelper2.getStringPreference(applicationContext, "error_correction_key", "0");
                try {
                    int parsedOffset = Integer.parseInt(offset);
                    int offsetDay = parsedOffset != 0 ? -parsedOffset : 0;
                    if (Settings.System.canWrite(this.activity)) {
                        Settings.System.putString(this.activity.getContentResolver(), "error_correction_key", String.valueOf(offsetDay));
                    }
                } catch (NumberFormatException e) {
                    CalendarLog.logError("CalendarSuggestCard", "putOffsetToSetting : offsetDay cannot transform Integer");
                } catch (SecurityException e) {
                    CalendarLog.logError("CalendarSuggestCard", "put offset to Setting has no permission");
                } catch (Exception e) {
                    CalendarLog.logWarnMessage("CalendarSuggestCard", "putOffsetToSetting -> setting put fail");
                }
                // Sent even if parsing or writing failed.
                Intent offsetIntent = new Intent("com.android.calendar.hijir_date_offset");
                this.activity.sendBroadcast(offsetIntent);
            }
        }
        // Decline only records the close flag, so refreshView hides the suggestion for good.
        if (isAccept) {
            if (this.selectedRow != null) {
                // checkNetwork(4) runs only for rows not yet downloaded. When auto-update was not
                // agreed, the choice is stored at once and the dialog is shown.
                if (this.selectedRow.isHasDownLoad() || !checkNetwork(4)) {
                    HnUtils.setSharePrefUserModifiedCalendar(this.activity);
                    // Display id and format are stored here directly; a download instead stores
                    // them later in DownloadReceiver's flag 2 branch.
                    HnUtils.setSharePrefCalendarDisplayId(this.activity, this.selectedRow.getId());

                    SubscriptionUtils.setString(this.activity, "subscription_calendar_display_format_regular", this.selectedRow.getFromatReg());
                    try {
                        if (Settings.System.canWrite(this.activity)) {
                            Settings.System.putString(this.activity.getContentResolver(), "subscription_calendar_display_id", this.selectedRow.getId());
                        }
                    } catch (SecurityException e) {
                        CalendarLog.logWarnMessage("CalendarSuggestCard", "onResume, setting put has no permission");
                    }
                } else {
                    downloadCalendarData(this.selectedRow.getId());
                }
                // Widgets and cards are refreshed even while a download is still queued.
                notifyWidgetLocalCalendarDisplay(this.selectedRow);
                if (DesktopCardManager.isCardSupported(this.activity)) {
                    TodayCardPresenter.getInstance(this.activity.getApplicationContext())
                            .scheduleBackgroundUpdate("CalendarSuggestCard", true, false);
                    new TomorrowCardHelper().scheduleCardUpdate(0, this.activity.getApplicationContext(), true);
                }
                MediumEventWidgetProvider.updateWidget(this.activity.getApplicationContext());
                MonthDateWidgetProvider.updateWidget(this.activity.getApplicationContext());
                LyraWidgetProvider.updateWidget(this.activity.getApplicationContext(), false);
            }
        } else {
            HnUtils.setSuggestCalendarClose(this.activity, true);
        }
        CalendarReporter.reportSuggestCalendarClick(Locale.getDefault().getCountry(), isAccept);
        refreshView();
        CalendarController controller = CalendarController.getInstance(this.activity);
        controller.sendEvent(this.activity, 4096, null, null, -1, 0);
    }

    /**
     * Broadcasts whether the local calendar ("0001") is on display, together with the Islamic
     * display setting, to receivers holding the permission.
     */
    private void notifyWidgetLocalCalendarDisplay(CalendarRowInfo calendarRow) {
        boolean display = false;
        if (calendarRow.compareId("0001")) {
            display = true;
        }
        Intent displayLocalIntent = new Intent("com.android.calendar.display_local_calendar");
        displayLocalIntent.putExtra("display_local_calendar", display);
        displayLocalIntent.putExtra("isShowIslamic", SubscriptionUtils.isShowIslamic(this.activity));
        this.activity.sendBroadcast(displayLocalIntent, "com.android.calendar.hihonor.permission.CALENDAR_RECESS");
    }

    private void downloadCalendarData(String calendarId) {
        // The calendar id is sent as the POST parameter "calID".
        Bundle params = a_2.g("calID", calendarId);
        Intent intent = new Intent(this.activity, SubscriptionDownloadService.class);
        intent.putExtra("download_uri", SubscriptionUtils.getActualUrl(this.activity, "/servicesupport/calendar/getCalfile.do"));
        intent.putExtra("download_post_param", params);
        intent.putExtra("download_save_path", this.savePath);
        intent.putExtra("download_callback_broadcast_action", "com.android.calendar.subscription.download.calendar.callback");
        // Flag 2 and the id route the callback to the display-commit branch of DownloadReceiver.
        intent.putExtra("download_extra_callback_param", SubscriptionUtils.convertStrArrayToBundle(new String[]{Integer.toString(2), calendarId}));
        // Versions are stored per calendar; id "0019" uses
        // "subscription_calendar_data_info_version_0019".
        intent.putExtra("download_save_file_version", "subscription_calendar_data_info_version_" + calendarId);
        SubscriptionDownloadService.enqueueWork(this.activity, intent);
    }

    /**
     * One dialog instance is reused, and the operation code serves as both fragment tag and "ID"
     * argument (operation 3 gives tag "3").
     */
    public static void showSubscriptionDialog(CalendarSuggestCard card, int operation) {
        String tag = Integer.toString(operation);
        FragmentManager fragmentManager = card.activity.getFragmentManager();
        SubscriptionDialog dialog = card.subscriptionDialog;
        // Skips the call if the dialog is already added or a fragment with this tag exists, so
        // repeated calls never stack dialogs.
        if (!dialog.isAdded() && fragmentManager.findFragmentByTag(tag) == null) {
            CalendarLog.logInfoDetail("CalendarSuggestCard", "showSubscriptionDialog id:" + operation);
            Bundle idArgs = new Bundle();
            idArgs.putInt("ID", operation);
            dialog.setArguments(idArgs);
            try {
                dialog.show(fragmentManager, tag);
            } catch (IllegalStateException e) {
                CalendarLog.logWarnMessage("CalendarSuggestCard", "showSubscriptionDialog occur IllegalStateException");
            }
        }
    }
}
