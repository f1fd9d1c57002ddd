/*
 * Shows one calendar event or one holiday, chosen from the launching intent. onCreate reads the
 * intent, sends launch reports, and may leave at once to a meeting link, the course schedule, a
 * to-do editor or the main screen. Otherwise it builds the toolbar and calls parseIntentData. That
 * method turns the URI or search data key into an event key and then either opens a holiday page,
 * inflates the event frame and starts an EventInfoLoadTask, or starts an EventInfoDataHandler.
 * Package-level static helpers that take the activity as an argument, such as handleEventId and
 * onEventIdsFinish, query the Events provider and finish the screen with a fragment or a holiday
 * view. eventId, startMillis, endMillis, the holiday fields and isLyraLayout form the state these
 * steps share.
 */
package com.android.calendar;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;
import android.widget.Toast;

import calendar.analytics.LaunchStatistics;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.android.calendar.alerts.Dismiss;
import com.android.calendar.event.CalendarTransitionController;
import android.text.format.DateUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.animation.CalendarCardSharedTransition;
import com.hihonor.calendar.animation.CloseAnimationNotifier;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.CalendarNotchUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.countdown.BitmapCache;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.subscription.bean.HolidayEntity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.widget.AlmanacWidgetManager;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.transitionengine.transition.common.CommonSharedTransition;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.eventdata.AppUtils;
import subscription.helper.HolidayHelper;
import loader.EventLoader;
import calendar.meeting.launch.MeetingUtils;
import app.obrevo.ObreVoUtils;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the Dismiss handler for alerts and as the birthday source for
 * CalendarTransitionController. isBirthday answers from contactsBirthdayType, which handleEventId
 * sets for rows in the contacts birthday calendar and setBirthdayEvent can overwrite later.
 */
public class EventInfoActivity extends FloatViewActivity implements Dismiss, CalendarTransitionController.BirthdayProvider {
    public static final int DEFAULT_FLAG;
    /**
     * handleEventId reads these columns by position: 0 is the calendar id used for the birthday
     * check, 1 is parsed as the contact id for birthday rows, and 3 is the row id that becomes
     * eventId.
     */
    private static final String[] EVENT_PROJECTION;
    private HwButton addCardButton;
    private String holidayName;
    private String holidayCountry;
    private String dateText;
    /**
     * The holiday date in milliseconds. loadHolidayInfo converts it from the Julian start day, or
     * takes it from the key_holiday_millis extra. parseIntentData uses it as startMillis when a
     * holiday is opened and no begin time was given.
     */
    private long holidayMillis;
    /**
     * A Julian day number, where 0 means unknown and makes loadHolidayInfo fall back to the intent
     * extras. onSaveInstanceState saves it so a recreated activity can rebuild the holiday date.
     */
    private int holidayStartDay;
    private int attendeeStatus;
    /**
     * The bundle passed to onCreate. It is non-null only after recreation, which makes
     * onBackPressed skip the card close animation and gives loadHolidayInfo its first source of
     * holiday data.
     */
    private Bundle savedState;
    /**
     * Holds whichever loader parseIntentData created, either an EventInfoLoadTask or an
     * EventInfoDataHandler. reloadEvent reuses it, and onDestroy clears its messages and releases
     * it.
     */
    private EventLoader eventLoader;
    private String title;
    /**
     * Read from the extra whose key is the string EventInfoActivity. onOptionsItemSelected
     * compares it so that home only closes the screen when this same activity opened it.
     */
    private String callerName = "";
    private ViewStub holidayInfoStub;
    private ViewStub holidayDetailsStub;
    /**
     * The start_activity_from extra, 0 when absent. The values 99 to 102 enable the toolbar
     * navigation listener, and 100 to 102 enable the card animation on back.
     */
    private int startActivityFrom;
    private ActivityNotifier activityNotifier;
    private AppUtils inflateHelper;
    /**
     * Created only on the holiday path of onEventIdsFinish and stays null for normal events.
     * onRestart checks it before refreshing the add-card button.
     */
    private CalendarTransitionController countdownHelper;
    private String accountType;
    private CalendarApplication application;
    private View enterFullScreenView;
    private AlertDialog dialog2;
    private String accountName;
    private CalendarCardSharedTransition sharedTransition;
    private Bitmap sharedBitmap;
    private CloseAnimationNotifier cardTransitionNotifier;
    /**
     * Never changed after this initializer, so onCreate sets up the shared element transition
     * whenever the window is not in multi-window mode.
     */
    private boolean enterTransitionEnabled = true;
    private SpringInterpolator springInterpolator;
    private EventInfoFragment infoFragment;
    private InwardEventInfoFragment inwardFragment;
    /**
     * Starts at 0. parseIntentData resets it to -1 before parsing the URI, so a uuid key leaves it
     * at -1. The value 0 selects the holiday screen, handleEventId returns -3 when privacy consent
     * is missing, and -1 means no usable event.
     */
    private long eventId;
    /**
     * Set from the beginTime extra, from URI path segments or from the first part of a search data
     * key. A value of 0 means unknown, and handleEventId may reset it to 0 after a parse error.
     */
    private long startMillis;
    private long endMillis;
    private View holidayInfoView;
    private View importantCardContainer;
    private HwTextView holidayNameView;
    private HwTextView holidayWhenView;
    /**
     * The display mode sampled in onCreate. If the mode differs when back is pressed, for example
     * after folding, the card close animation is skipped because its target geometry came from the
     * old mode.
     */
    private int deviceMode = 0;
    /**
     * Stays -1 until handleEventId finds a contacts birthday row and parses the contact id from
     * its sync_data2 column. buildFragmentArgs and the contacts permission result pass it on.
     */
    private long contactId = -1;
    private boolean contactsBirthdayType = false;
    private boolean dragStarted = false;
    /**
     * Snapshot of ValmeBexUtil.isInwardFolded taken in onCreate. It selects every lyra_ view id,
     * the inward layout and InwardEventInfoFragment. onConfigurationChanged recreates the activity
     * when the fold state no longer matches.
     */
    private boolean isLyraLayout = false;
    private boolean jumpForMigu = false;
    /**
     * Given to sharedTransition as its break state only for real events on newer platforms.
     * onDestroy nulls it together with the transition.
     */
    private CommonSharedTransition.BreakState transitionListener = new SharedTransitionState();
    /**
     * Written by SharedTransitionState.onRemoteInfoReceived and read back by its isReady.
     */
    private boolean transitionFinished = false;
    /**
     * Goes only from false to true through markTransitionReady. onDestroy resets it, but only
     * while a shared transition exists.
     */
    private boolean transitionReady = false;

    static {
        DEFAULT_FLAG = 0;
        EVENT_PROJECTION = new String[]{"calendar_id", "sync_data2", "cloudData2", "_id"};
    }

    /**
     * Runs on the background runnable queued by onActivityResult for request code 1101. It passes
     * the returned intent on to handleSubscriptionResult.
     */
    public static void forwardActivityResult(EventInfoActivity eventInfoActivity, Intent intent) {
        eventInfoActivity.handleSubscriptionResult(intent);
    }

    /**
     * Requires a loader created by parseIntentData. It reloads with token 1 and the numeric
     * eventId, even when the first load used a uuid string.
     */
    public static void reloadEvent(EventInfoActivity eventInfoActivity) {
        eventInfoActivity.eventLoader.load(1, eventInfoActivity.eventId);
    }

    /**
     * This accessor and the ones below give package classes and the inner SharedTransitionState
     * access to private fields. None of them has side effects except the setters and
     * markTransitionReady.
     */
    static CalendarTransitionController getCardHelper(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.countdownHelper;
    }

    static long getEventId(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.eventId;
    }

    static long getHolidayMillis(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.holidayMillis;
    }

    static String getHolidayName(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.holidayName;
    }

    static View getHolidayInfoView(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.holidayInfoView;
    }

    static EventInfoFragment getInfoFragment(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.infoFragment;
    }

    static boolean isTransitionReady(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.transitionReady;
    }

    static boolean usesLyraLayout(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.isLyraLayout;
    }

    static boolean isTransitionFinished(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.transitionFinished;
    }

    static Bitmap getSharedBitmap(EventInfoActivity eventInfoActivity) {
        return eventInfoActivity.sharedBitmap;
    }

    /**
     * After this call, SharedTransitionState.isReturnTransition reports true for the rest of the
     * activity's life, until onDestroy clears it.
     */
    static void markTransitionReady(EventInfoActivity eventInfoActivity) {
        eventInfoActivity.transitionReady = true;
    }

    static void setTransitionFinished(EventInfoActivity eventInfoActivity, boolean finished) {
        eventInfoActivity.transitionFinished = finished;
    }

    static void setSharedBitmap(EventInfoActivity eventInfoActivity, Bitmap bitmap) {
        eventInfoActivity.sharedBitmap = bitmap;
    }

    /**
     * Resolves an event key to an Events row id. It returns -3 without querying when privacy
     * consent is missing, and -1 when the key is neither a Long nor a String. For a found row it
     * returns the row's _id. When no row matches a nonzero key, it returns -1 after showing a
     * toast, starting the main activity and finishing. A Long key of 0 with no row returns 0,
     * which sends the caller down the holiday path.
     */
    static long handleEventId(EventInfoActivity eventInfoActivity, Object eventKey) {
        long eventId;
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.severe("EventInfoActivity", "getEventId not user agree");
            eventId = -3L;
        } else {
            String[] selectionArgs;
            String selection;
            // Example: a key of 42L queries _id=? with the argument "42". eventId already holds 42
            // before the query, so a failed query still returns 42.
            if (eventKey instanceof Long) {
                eventId = (Long) eventKey;
                selectionArgs = new String[]{Long.toString(eventId)};
                selection = "_id=? AND deleted = 0";
            } else if (eventKey instanceof String) {
                // A uuid key starts eventId at -1, so a uuid that matches no row is always treated
                // as not found and triggers the redirect.
                selectionArgs = new String[]{(String) eventKey};
                selection = "event_uuid=? AND deleted = 0";
                eventId = -1L;
            } else {
                CalendarLog.severe("EventInfoActivity", "getEventId invalid params " + eventKey.toString());
                return -1L;
            }
            Cursor cursor = null;
            try {
                try {
                    try {
                        ContentResolver contentResolver = eventInfoActivity.getContentResolver();
                        Uri uri = CalendarContract.Events.CONTENT_URI;
                        String[] projection = EVENT_PROJECTION;
                        cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
                    } catch (SecurityException unused) {
                        CalendarLog.error("EventInfoActivity", "Some permission error may happened!");
                    }
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            long calendarId = cursor.getLong(0);
                            eventId = cursor.getLong(3);
                            // For birthday rows, sync_data2 must hold a numeric contact id. A
                            // non-numeric value throws NumberFormatException, which the handler
                            // below catches with eventId already set to the row id and the
                            // birthday flag still false.
                            if (Utils.isContactsBirthdayCalendar(calendarId, eventInfoActivity)) {
                                eventInfoActivity.contactId = Long.parseLong(cursor.getString(1));
                                eventInfoActivity.contactsBirthdayType = true;
                            } else {
                                cursor.getInt(2);
                            }
                        } else if (eventId != 0) {
                            Toast.makeText(eventInfoActivity, R.string.event_not_found_Toast, 0).show();
                            CalendarLog.warn("EventInfoActivity", "EventInfoActivity event is not found " + eventId);
                            eventId = -1L;
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setClass(eventInfoActivity.getApplicationContext(), AllInOneActivity.class);
                            intent.setFlags(335544320);
                            CalendarHelper2.safeStartActivity(eventInfoActivity.getApplicationContext(), "EventInfoActivity", intent);
                            eventInfoActivity.finish();
                        }
                        CalendarLog.info("EventInfoActivity", "EventInfoActivity getEventId source eventId:" + eventId + ", cursor count:" + cursor.getCount());
                    }
                } catch (NumberFormatException unused) {
                    if (eventId == -1) {
                        CalendarLog.debug("EventInfoActivity", "eventId == -1");
                    } else if (eventInfoActivity.startMillis != 0 && eventInfoActivity.endMillis != 0) {
                        CalendarLog.debug("EventInfoActivity", "eventId != -1 && mStartMillis != 0 && mEndMillis != 0");
                    } else {
                        eventInfoActivity.startMillis = 0L;
                        eventInfoActivity.endMillis = 0L;
                    }
                }
            } finally {
                // The finally block closes the cursor on every path, including the
                // toast-and-finish branch and the parse-error branch.
                if (cursor != null) {
                    cursor.close();
                }
            }
            CalendarLog.info("EventInfoActivity", "getEventId end ,eventId = " + eventId);
        }
        return eventId;
    }

    /**
     * Acts on the id that handleEventId resolved. -3 shows the privacy dialog. 0, or the holiday
     * account type, builds the holiday view. -1 reports the missing event and finishes, with a
     * widget refresh broadcast when launched from a widget. -2 only finishes. Any other id
     * inflates the event frame and adds the fragment that matches isLyraLayout.
     */
    static void onEventIdsFinish(EventInfoActivity activity, long eventId, boolean launchedFromWidget, boolean collapsed) {
        if (eventId == -3) {
            // The dialog is kept in dialog2 so that onDestroy can dismiss it if the activity goes
            // away while the dialog is still showing.
            DialogUtils.showDialog(activity, activity.dialog2 = PrivacyUtil.createPrivacyDialog(activity, new ActionDispatcher(activity, 1), new CalendarCallback(activity, 1)), true, false);
        } else if (eventId != 0 && !TextUtils.equals(activity.accountType, "com.hihonor.calendar.holiday")) {
            if (eventId == -1) {
                if (launchedFromWidget) {
                    Intent intent = new Intent("com.android.calendar.APPWIDGET_SCHEDULED_UPDATE");
                    intent.setDataAndType(CalendarContract.CONTENT_URI, "vnd.android.data/update");
                    intent.setPackage(activity.getPackageName());
                    activity.sendBroadcast(intent);
                }
                CalendarLog.warn("EventInfoActivity", "No event id");
                Toast.makeText(activity, R.string.event_not_found_Toast, 0).show();
                activity.finish();
            } else if (eventId == -2) {
                CalendarLog.warn("EventInfoActivity", "goto contacts detail");
                activity.finish();
                return;
            } else {
                CalendarLog.debug("EventInfoActivity", "eventId < -2 || eventId > 0");
            }
            Resources resources = activity.getResources();
            // When neither full-screen resource flag is set, the event is handed to
            // CalendarController.viewEvent with the current time range and attendee status. The
            // controller instance tied to this activity is then removed, and the activity finishes
            // without showing its own UI.
            if (!resources.getBoolean(R.bool.agenda_show_event_info_full_screen) && !resources.getBoolean(R.bool.show_event_info_full_screen)) {
                CalendarController.getInstance(activity).viewEvent(eventId, activity.startMillis, activity.endMillis, activity.attendeeStatus);
                CalendarController.removeInstance(activity);
                activity.finish();
                return;
            }
            // The stub id follows isLyraLayout so that the inflated frame matches the layout
            // chosen in onCreate. A missing stub finishes the activity instead of adding a
            // fragment with no container.
            ViewStub viewStub = (ViewStub) activity.findViewById(activity.isLyraLayout ? R.id.lyra_main_frame_view_stub : R.id.main_frame_view_stub);
            if (viewStub == null) {
                CalendarLog.severe("EventInfoActivity", "event view stub is null");
                activity.finish();
                return;
            }
            // The frame is inflated before the fragment transaction below, which replaces
            // R.id.main_frame.
            viewStub.inflate();
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayOptions(12);
                // In a floating window the up indicator becomes a close icon. observerFullScreen
                // swaps it back to a back icon after switching to full screen.
                if (activity.isFloatView()) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                }
            }
            if (activity.isLyraLayout) {
                activity.initInwardEventFragment(eventId, collapsed);
            } else {
                activity.initEventInfoFragment(eventId, collapsed);
            }
        } else {
            // Holiday branch: the info stub is inflated, then the details stub. If either stub is
            // missing, or the activity is already finishing, the method stops there and leaves the
            // layout partly built.
            Utils.setFullScreenStyle(activity, activity.getWindow(), true);
            ViewStub viewStub2 = (ViewStub) activity.findViewById(activity.isLyraLayout ? R.id.lyra_holiday_info_view_stub : R.id.holiday_info_view_stub);
            activity.holidayInfoStub = viewStub2;
            if (viewStub2 == null || activity.isFinishing()) {
                CalendarLog.warn("EventInfoActivity", "ViewStub is null or Activity is finishing");
                return;
            }
            activity.holidayInfoStub.inflate();
            ViewStub viewStub3 = (ViewStub) activity.findViewById(activity.isLyraLayout ? R.id.lyra_holiday_details_view_stub : R.id.holiday_details_view_stub);
            activity.holidayDetailsStub = viewStub3;
            if (viewStub3 == null || activity.isFinishing()) {
                CalendarLog.warn("EventInfoActivity", "ViewStub is null or Activity is finishing");
                return;
            }
            activity.holidayDetailsStub.inflate();
            // loadHolidayInfo must run before the name and date text are set below, because it
            // fills holidayName and dateText from the saved state, the controller or the intent.
            activity.loadHolidayInfo(activity.savedState);
            activity.holidayDetailsStub.setVisibility(8);
            activity.holidayInfoView = activity.findViewById(activity.isLyraLayout ? R.id.lyra_holiday_info : R.id.holiday_info);
            activity.holidayNameView = (HwTextView) activity.findViewById(activity.isLyraLayout ? R.id.lyra_holiday_info_name : R.id.holiday_info_name);
            activity.holidayWhenView = (HwTextView) activity.findViewById(activity.isLyraLayout ? R.id.lyra_holiday_info_when : R.id.holiday_info_when);
            activity.addCardButton = (HwButton) activity.findViewById(R.id.add_important_card);
            if (activity.isLyraLayout) {
                // On the inward layout the left view of the holiday header is hidden.
                activity.holidayInfoView.findViewById(R.id.lyra_left).setVisibility(4);
            }
            // When important cards are turned off, the card container is hidden, and
            // importantCardContainer is only assigned in that case.
            if (!CalendarHelper2.isImportantCardEnabled()) {
                View viewById = activity.findViewById(R.id.important_card_container);
                activity.importantCardContainer = viewById;
                if (viewById != null) {
                    viewById.setVisibility(8);
                }
            }
            // The countdown helper owns the add-card button. It receives a selection on
            // event_title with the holiday name as its argument, plus the holiday country.
            // onRestart repeats the same call to refresh the button.
            CalendarTransitionController countdownHelper = new CalendarTransitionController(activity);
            activity.countdownHelper = countdownHelper;
            countdownHelper.setOnAddCardBtnClickListener(new EventInfoActionListener(activity));
            activity.countdownHelper.updateAddCardButton(activity.getApplicationContext(), activity.addCardButton, "event_title=?", new String[]{activity.holidayName}, activity.holidayCountry);
            activity.holidayNameView.setText(activity.holidayName);
            activity.holidayWhenView.setText(activity.dateText);
            // Notch and extra padding are applied to the holiday view only for orientation value 2
            // outside a floating window. The insets listener set next is attached in every
            // orientation.
            if (activity.getResources().getConfiguration().orientation == 2 && !activity.isFloatView()) {
                NotchUtils.applyNotchPadding(activity, activity.holidayInfoView);
                NotchUtils.applyPadding(activity, activity.holidayInfoView);
            }
            activity.holidayInfoView.setOnApplyWindowInsetsListener(new EventInfoInsetsListener(activity));
            ActionBar actionBar2 = activity.getActionBar();
            if (actionBar2 != null) {
                actionBar2.setDisplayOptions(12);
                // The holiday screen reuses the agenda_view_new string as the action bar title,
                // which is the same string onCreate puts on the toolbar.
                actionBar2.setTitle(activity.getResources().getString(R.string.agenda_view_new));
                if (activity.isFloatView()) {
                    actionBar2.setHomeAsUpIndicator(R.drawable.ic_close);
                }
            }
        }
    }

    /**
     * Opened from a reminder notification: the event's fired alerts are dismissed and its
     * notification removed.
     */
    static void handleAlertIntent(EventInfoActivity activity, Intent intent) {
        long alertEventId = intent.getLongExtra("eventid", -1L);
        // Alerts are dismissed only when the eventid extra is present. A missing alarmtime or
        // notificationid is passed on as -1.
        if (alertEventId != -1L) {
            activity.dismissAlerts(activity, alertEventId, intent.getLongExtra("alarmtime", -1L),
                    intent.getIntExtra("notificationid", -1));
        }
    }

    /**
     * This wrapper and the next are harmless to call more than once, because each init method does
     * nothing once its fragment exists or the activity is finishing.
     */
    static void showEventInfo(EventInfoActivity eventInfoActivity, long eventId, boolean collapsed) {
        eventInfoActivity.initEventInfoFragment(eventId, collapsed);
    }

    static void showInwardEventInfo(EventInfoActivity eventInfoActivity, long eventId, boolean collapsed) {
        eventInfoActivity.initInwardEventFragment(eventId, collapsed);
    }

    /**
     * Fills the holiday fields from up to three sources, in order: the bundle keys, then
     * CalendarController's holiday data, then the intent extras. The controller data is cleared
     * once read, so it is used by only one screen. The intent is consulted whenever the name is
     * still empty or the start day is 0, and then it replaces the name, the country and the
     * milliseconds. dateText is the formatted single date.
     */
    private void loadHolidayInfo(Bundle bundle) {
        int startDay;
        StringBuilder sb = new StringBuilder(50);
        sb.setLength(0);
        if (bundle != null) {
            this.holidayName = BundleUtils.getString(bundle, "key_holiday_name");
            this.holidayStartDay = BundleUtils.getInt(bundle, "key_holiday_time", 0);
            this.holidayCountry = BundleUtils.getString(bundle, "key_holiday_country");
            // A bundle without a name still falls back to the controller data, which then
            // overrides the bundle's day and country as well.
            if (TextUtils.isEmpty(this.holidayName) && CalendarController.hasHolidayData()) {
                this.holidayName = CalendarController.getHolidayData().getHolidayName();
                this.holidayCountry = CalendarController.getHolidayData().getHolidayCountry();
                this.holidayStartDay = CalendarController.getHolidayData().getStartDay();
                CalendarController.getHolidayData().cleanAll();
            }
            startDay = this.holidayStartDay;
        } else if (CalendarController.hasHolidayData()) {
            this.holidayName = CalendarController.getHolidayData().getHolidayName();
            this.holidayCountry = CalendarController.getHolidayData().getHolidayCountry();
            startDay = CalendarController.getHolidayData().getStartDay();
            this.holidayStartDay = startDay;
            CalendarController.getHolidayData().cleanAll();
        } else {
            startDay = this.holidayStartDay;
        }
        CalendarTime calendarTime = new CalendarTime();
        // The Julian day is always converted. Example: a start day of 0 still yields a time, but
        // the check below then replaces it with key_holiday_millis, or with 0 when that extra is
        // absent.
        calendarTime.setJulianDay(startDay);
        long millis = calendarTime.getMillis();
        // In this fallback holidayStartDay keeps its old value while holidayMillis comes from the
        // intent, so the two fields can disagree afterwards.
        if (TextUtils.isEmpty(this.holidayName) || startDay == 0) {
            Intent intent = getIntent();
            if (intent != null) {
                this.holidayName = IntentUtils.getStringExtra(intent, "key_holiday_name");
                millis = IntentUtils.getLongExtra(intent, "key_holiday_millis", 0L);
                this.holidayCountry = IntentUtils.getStringExtra(intent, "key_holiday_country");
            }
        }
        this.holidayMillis = millis;
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        // The start and the end are both millis, so formatDateRange produces one date rather than
        // a range. The Formatter writes into sb, which is cleared first.
        this.dateText = DateUtils.formatDateRange(getApplicationContext(), formatter, millis, millis, 26).toString();
    }

    private void clickFromWidgetCard(Intent intent) {
        // Only a nonzero widget type is reported, so ordinary launches without this extra send
        // nothing.
        int widgetType = IntentUtils.getIntExtra(intent, "intent_extra_widget_type", 0);
        if (widgetType != 0) {
            CalendarReporter.reportWidgetCardClick(widgetType);
        }
    }

    /**
     * Builds the arguments shared by both fragment types. contact_id and contacts_birthday_type
     * hold real values only after handleEventId has run; before that they are -1 and false.
     */
    private Bundle buildFragmentArgs() {
        int cardType = IntentUtils.getIntExtra(getIntent(), "intent_extra_card_type", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("intent_extra_card_type", cardType);
        bundle.putLong("contact_id", this.contactId);
        bundle.putBoolean("contacts_birthday_type", this.contactsBirthdayType);
        bundle.putBoolean("jumpForMigu", this.jumpForMigu);
        return bundle;
    }

    /**
     * Handles two launch kinds. A VIEW intent takes the time range, attendee status and
     * jumpForMigu from extras and the event key from the data URI. A search suggestion intent
     * takes the times from a slash-separated data key and the id from the URI. Either kind may
     * hand off to a holiday page. Otherwise it inflates the frame at once and loads through
     * EventInfoLoadTask, or it starts EventInfoDataHandler.
     */
    private void parseIntentData(Intent intent, boolean launchedFromWidget, boolean collapsed) {
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
            this.startMillis = IntentUtils.getLongExtra(intent, "beginTime", 0L);
            this.endMillis = IntentUtils.getLongExtra(intent, "endTime", 0L);
            this.attendeeStatus = IntentUtils.getIntExtra(intent, "attendeeStatus", 0);
            this.jumpForMigu = IntentUtils.getBooleanExtra(intent, "jumpForMigu", false);
            Uri data = intent.getData();
            Object eventKey = data;
            // Without a data URI nothing below runs, so no loader is created and eventId keeps its
            // initial 0.
            if (eventKey != null) {
                this.eventId = -1L;
                List<String> pathSegments = data.getPathSegments();
                int size = pathSegments.size();
                // Example: the path events/123/EventTime/1000/2000 gives the key 123L, a start of
                // 1000 and an end of 2000. The times are read only when there are more than four
                // segments, so events/123/EventTime keeps the extras' times.
                if (size > 2 && "EventTime".equals(pathSegments.get(2))) {
                    try {
                        eventKey = Long.parseLong(pathSegments.get(1));
                    } catch (NumberFormatException unused) {
                        // A non-numeric id segment is kept as a String and later looked up as an
                        // event_uuid.
                        eventKey = pathSegments.get(1);
                        CalendarLog.error("EventInfoActivity", "stringToLong, parse to long fail.");
                    }
                    if (size > 4) {
                        this.startMillis = Utils.stringToLong(pathSegments.get(3));
                        this.endMillis = Utils.stringToLong(pathSegments.get(4));
                    }
                } else {
                    try {
                        String lastPathSegment = data.getLastPathSegment();
                        Objects.requireNonNull(lastPathSegment);
                        eventKey = Long.parseLong(lastPathSegment);
                    } catch (NumberFormatException unused2) {
                        eventKey = data.getLastPathSegment();
                        CalendarLog.error("EventInfoActivity", "stringToLong, parse to long fail.");
                    }
                }
                CalendarLog.info("EventInfoActivity", "getEventIdAndMillis pathSegments.size：" + size + ", eventKey:" + eventKey);
                try {
                    if (eventKey instanceof Long) {
                        this.eventId = (Long) eventKey;
                    } else if (!(eventKey instanceof String)) {
                        // A key that is neither a Long nor a String ends the activity.
                        CalendarLog.severe("EventInfoActivity", "initData invalid params eventKey:" + eventKey);
                        finish();
                    }
                } catch (NumberFormatException unused3) {
                    CalendarLog.warn("EventInfoActivity", " the eventId parse to long error");
                }
                // A URI id of -3 opens the main activity, passing on the widget flag, and returns
                // without loading anything.
                if (this.eventId == -3) {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.VIEW");
                    intent2.setClass(getApplicationContext(), AllInOneActivity.class);
                    intent2.putExtra("widget_launch_2*3_event", launchedFromWidget);
                    CalendarHelper2.safeStartActivity(this, "EventInfoActivity", intent2);
                    return;
                }
                // Holiday handling applies to id 0 or to the holiday account type. Only holidays
                // with an empty or CN country are looked up by name. If tryOpenHoliday returns
                // false, for example while the privacy dialog is showing, the code continues to
                // the loaders below.
                if (this.eventId == 0 || TextUtils.equals(this.accountType, "com.hihonor.calendar.holiday")) {
                    loadHolidayInfo(intent.getExtras());
                    if (TextUtils.isEmpty(this.holidayCountry) || "CN".equalsIgnoreCase(this.holidayCountry)) {
                        HolidayEntity holidayEntity = HolidayHelper.getInstance(this).getHoliday(this.holidayName);
                        if (holidayEntity != null) {
                            if (this.startMillis == 0) {
                                this.startMillis = this.holidayMillis;
                            }
                            if (tryOpenHoliday(holidayEntity, this.startMillis)) {
                                return;
                            }
                        }
                    }
                }
                // Ids other than 0 and -1 on newer platforms inflate the frame now and load
                // through EventInfoLoadTask. A uuid key leaves eventId at -1 and so falls through
                // to EventInfoDataHandler.
                if (this.eventId != 0 && HnUtils.isWorAbove() && this.eventId != -1) {
                    if (this.infoFragment == null && !isFinishing()) {
                        ViewStub viewStub = (ViewStub) findViewById(this.isLyraLayout ? R.id.lyra_main_frame_view_stub : R.id.main_frame_view_stub);
                        if (viewStub == null) {
                            CalendarLog.severe("EventInfoActivity", "event view stub is null");
                            finish();
                            return;
                        }
                        viewStub.inflate();
                        ActionBar actionBar = getActionBar();
                        if (actionBar != null) {
                            actionBar.setDisplayOptions(12);
                            if (isFloatView()) {
                                actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                            }
                        }
                        getApplicationContext();
                        // The collapsed flag goes to the load task, which passes it on to
                        // whichever fragment it creates.
                        EventInfoLoadTask loadTask = new EventInfoLoadTask(this, collapsed);
                        this.eventLoader = loadTask;
                        // eventKey is either the Long id or the uuid String.
                        loadTask.load(1, eventKey);
                    }
                    return;
                }
                getApplicationContext();
                // EventInfoDataHandler also gets launchedFromWidget, which onEventIdsFinish uses
                // to broadcast a widget refresh when the event is missing.
                EventInfoDataHandler eventInfoDataHandler = new EventInfoDataHandler(this, launchedFromWidget, collapsed);
                this.eventLoader = eventInfoDataHandler;
                eventInfoDataHandler.load(1, eventKey);
            }
        } else if (intent != null && "com.android.calendar.CalendarRecentSuggestionsProvider".equals(intent.getAction())) {
            CalendarLog.info("EventInfoActivity", "come from calendar global search");
            String dataKey = IntentUtils.getStringExtra(intent, "intent_extra_data_key");
            if (dataKey != null) {
                String[] split = dataKey.split("/");
                if (split.length >= 4) {
                    try {
                        this.startMillis = Long.parseLong(split[0]);
                        this.endMillis = Long.parseLong(split[1]);
                        if (intent.getData() != null) {
                            this.eventId = Long.parseLong(intent.getData().getLastPathSegment());
                            // The holiday name for this path comes from the key_holiday_name
                            // extra, not from loadHolidayInfo, which this branch never calls.
                            if (this.eventId == 0 && (TextUtils.isEmpty(this.holidayCountry) || "CN".equalsIgnoreCase(this.holidayCountry))) {
                                String name = IntentUtils.getStringExtra(intent, "key_holiday_name");
                                HolidayEntity holidayEntity = HolidayHelper.getInstance(this).getHoliday(name);
                                if (holidayEntity != null && tryOpenHoliday(holidayEntity, this.startMillis)) {
                                    return;
                                }
                            }
                            // Unlike the VIEW path, this builds an EventInfoFragment directly,
                            // without a loader and without checking isLyraLayout. It also accepts
                            // an id of -1.
                            if (this.eventId != 0 && HnUtils.isWorAbove()) {
                                if (this.infoFragment == null && !isFinishing()) {
                                    ViewStub viewStub = (ViewStub) findViewById(this.isLyraLayout ? R.id.lyra_main_frame_view_stub : R.id.main_frame_view_stub);
                                    if (viewStub == null) {
                                        CalendarLog.severe("EventInfoActivity", "event view stub is null");
                                        finish();
                                        return;
                                    }
                                    viewStub.inflate();
                                    ActionBar actionBar = getActionBar();
                                    if (actionBar != null) {
                                        actionBar.setDisplayOptions(12);
                                        if (isFloatView()) {
                                            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
                                        }
                                    }
                                    this.infoFragment = new EventInfoFragment(this, this.eventId, this.startMillis, this.endMillis, this.attendeeStatus, false, 0);
                                    Bundle buildFragmentArgs = buildFragmentArgs();
                                    this.infoFragment.setArguments(buildFragmentArgs);
                                    FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
                                    beginTransaction.replace(R.id.main_frame, this.infoFragment);
                                    this.infoFragment.setEventInfoCallback(collapsed);
                                    try {
                                        Utils.safecommitAllowingStateLoss(beginTransaction);
                                    } catch (IllegalStateException unused) {
                                        CalendarLog.warn("EventInfoActivity", "initLayoutByEventId has illegal states exception");
                                    }
                                }
                                return;
                            }
                            getApplicationContext();
                            // Older platforms, and id 0 when no holiday page opened, go through
                            // EventInfoDataHandler with the numeric id.
                            EventInfoDataHandler eventInfoDataHandler = new EventInfoDataHandler(this, launchedFromWidget, collapsed);
                            this.eventLoader = eventInfoDataHandler;
                            eventInfoDataHandler.load(1, this.eventId);
                        }
                    } catch (NumberFormatException unused2) {
                        CalendarLog.warn("EventInfoActivity", "onCreate hsa number format exception");
                    }
                }
            }
        } else {
            CalendarLog.debug("EventInfoActivity", "data == null || intent == null");
        }
    }

    /**
     * Returns true for from=myday, or for from=calendarTabs with currentView 3 or 4. A missing
     * from extra defaults to other and gives false. onCreate uses the result to decide on the
     * floating layout.
     */
    public static boolean isFromCalendarView(Intent intent) {
        String from = IntentUtils.getStringExtraOrDefault(intent, "from", "other");
        int currentView = IntentUtils.getIntExtra(intent, "currentView", -1);
        return TextUtils.equals(from, "myday") || (TextUtils.equals(from, "calendarTabs") && currentView == 4) || (TextUtils.equals(from, "calendarTabs") && currentView == 3);
    }

    /**
     * The fragment is created only once. The collapsed callback is set before the commit.
     * Committing while allowing state loss lets this run after onSaveInstanceState, and a
     * remaining IllegalStateException is only logged.
     */
    private void initEventInfoFragment(long eventId, boolean collapsed) {
        if (this.infoFragment == null && !isFinishing()) {
            this.infoFragment = new EventInfoFragment(this, eventId, this.startMillis, this.endMillis, this.attendeeStatus, false, 0);
            Bundle buildFragmentArgs = buildFragmentArgs();
            this.infoFragment.setArguments(buildFragmentArgs);
            FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.main_frame, this.infoFragment);
            this.infoFragment.setEventInfoCallback(collapsed);
            try {
                Utils.safecommitAllowingStateLoss(beginTransaction);
            } catch (IllegalStateException unused) {
                CalendarLog.warn("EventInfoActivity", "initLayoutByEventId has illegal states exception");
            }
        }
    }

    /**
     * The same as initEventInfoFragment for the inward layout, except that an
     * IllegalArgumentException from the commit is also caught.
     */
    private void initInwardEventFragment(long eventId, boolean collapsed) {
        if (this.inwardFragment == null && !isFinishing()) {
            this.inwardFragment = new InwardEventInfoFragment(this, eventId, this.startMillis, this.endMillis, this.attendeeStatus);
            Bundle buildFragmentArgs = buildFragmentArgs();
            this.inwardFragment.setArguments(buildFragmentArgs);
            FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.main_frame, this.inwardFragment);
            this.inwardFragment.setCollapsed(collapsed);
            try {
                Utils.safecommitAllowingStateLoss(beginTransaction);
            } catch (IllegalArgumentException | IllegalStateException unused) {
                CalendarLog.warn("EventInfoActivity", "initLayoutByEventId has illegal states exception");
            }
        }
    }

    /**
     * Inserts a countdown event for the current holiday's name, date and country. It then shows
     * the add-card button as added and disables it, so the same holiday cannot be added twice from
     * this screen.
     */
    private void handleSubscriptionResult(Intent intent) {
        AlmanacWidgetManager.insertCountdownEvent(intent, this, this.holidayName, this.holidayMillis, this.holidayCountry);
        TextView textView = this.addCardButton;
        if (textView != null) {
            textView.setText(R.string.account_added);
            this.addCardButton.setEnabled(false);
        }
    }

    /**
     * Maps the from extra to a report code: import 3, calendarTabs 5, myday 1, notification 4 (the
     * initial value of i), and anything else 100. For card, types 1, 3 and 4 report 2, type 2
     * reports 3, and other types report 100. A missing from extra counts as other.
     */
    private void reportFrom(Intent intent) {
        int i = 4;
        if (intent == null) {
            return;
        }
        String from = IntentUtils.getStringExtraOrDefault(intent, "from", "other");
        int cardType = IntentUtils.getIntExtra(intent, "intent_extra_card_type", 0);
        switch (from) {
            case "import":
                CalendarReporter.reportOpenFrom(3);
                return;
            case "calendarTabs":
                CalendarReporter.reportOpenFrom(5);
                return;
            case "card":
                if (cardType != 1 && cardType != 3 && cardType != 4) {
                    if (cardType == 2) {
                        CalendarReporter.reportOpenFrom(3);
                        return;
                    }
                    CalendarReporter.reportOpenFrom(100);
                    return;
                }
                CalendarReporter.reportOpenFrom(2);
                return;
            case "myday":
                i = 1;
                break;
            case "notification":
                break;
            default:
                i = 100;
                break;
        }
        CalendarReporter.reportOpenFrom(i);
    }

    /**
     * Forwards the task_data_uuid extra to the task edit action. onCreate finishes this activity
     * right after calling it.
     */
    private void startTodo(Intent intent) {
        Intent intent2 = new Intent("com.hihonor.calendar.task.edit");
        intent2.putExtra("task_data_uuid", IntentUtils.getStringExtra(intent, "task_data_uuid"));
        intent2.addFlags(67108864);
        CalendarHelper2.safeStartActivity(this, "EventInfoActivity", intent2);
    }

    @Override
    public final void observerFullScreen() {
        // The button exists only in the floating layout. When it is present, it is hidden, the
        // superclass switches to full screen, and the close icon set for floating mode goes back
        // to a back icon.
        View findViewById = findViewById(R.id.enter_full_screen);
        if (findViewById != null) {
            findViewById.setVisibility(8);
            super.observerFullScreen();
            if (getActionBar() != null) {
                getActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            }
        }
    }

    @Override // android.app.Activity
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Both exceptions are swallowed and the key is reported as handled, so a failed launch
        // from a key shortcut does not crash the screen.
        try {
            return super.dispatchKeyEvent(keyEvent);
        } catch (ActivityNotFoundException unused) {
            CalendarLog.error("EventInfoActivity", "Can't find the activity");
            return true;
        } catch (IndexOutOfBoundsException unused2) {
            CalendarLog.error("EventInfoActivity", "activity has out of bounds");
            return true;
        }
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        // Adds the event_info_title string that onCreate loads, so accessibility events for this
        // window carry that title.
        accessibilityEvent.getText().add(this.title);
        return super.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    public final HwToolbar getHwToolbar() {
        // toolbar is inherited and is assigned in onCreate from R.id.hntoolbar. It is null before
        // that.
        return this.toolbar;
    }

    public final void setDragStarted(boolean started) {
        this.dragStarted = true;
    }

    public final void openCourseSchedule(boolean isGlobal) {
        // With consent, opens SubWebViewActivity for CourseSchedule and finishes. Without consent,
        // shows the privacy dialog, whose positive action calls this method again so the consented
        // branch can run.
        if (PrivacyUtil.isUserAgreed()) {
            Intent intent = new Intent(this, SubWebViewActivity.class);
            intent.putExtra("accountName", "CourseSchedule");
            intent.putExtra("from", "card");
            intent.putExtra("isGlobal", isGlobal);
            CalendarHelper2.safeStartActivity(this, "EventInfoActivity", intent);
            finish();
            return;
        }
        DialogUtils.showDialog(this, PrivacyUtil.showPrivacyDialog(this, () -> openCourseSchedule(isGlobal), new DialogCancelListener(this, 0)), true, false);
    }

    /**
     * Returns true only when consent exists and jumpToPage succeeds, in which case the activity
     * finishes. While the privacy dialog is showing it returns false, and the lambda retries
     * later, finishing the activity if that jump succeeds.
     */
    public final boolean tryOpenHoliday(HolidayEntity holidayEntity, long startMillis) {
        if (PrivacyUtil.isUserAgreed()) {
            if (HolidayHelper.getInstance(this).jumpToPage(this, holidayEntity, startMillis, 0)) {
                finish();
                return true;
            }
        } else {
            DialogUtils.showDialog(this, PrivacyUtil.showPrivacyDialog(this, () -> tryOpenHoliday(holidayEntity, startMillis), new ConflictDialogListener(this, 0)), true, false);
        }
        return false;
    }

    @Override // android.app.Activity
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1101 returns from the subscription flow. A null result intent is ignored, and a
        // non-null one is handled on a background task instead of the calling thread.
        if (requestCode == 1101) {
            if (intent == null) {
                return;
            }
            BackgroundTaskUtils.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    EventInfoActivity.forwardActivityResult(EventInfoActivity.this, intent);
                }
            });
            return;
        }
        // All other results go to EventInfoFragment only. With the inward layout infoFragment is
        // null, so those results are dropped.
        EventInfoFragment eventInfoFragment = this.infoFragment;
        if (eventInfoFragment != null) {
            eventInfoFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        // super.onBackPressed runs first. The card close animation is skipped after recreation, in
        // orientation 2 unless opened from 102, after a display mode change, and in floating mode.
        super.onBackPressed();
        if (this.savedState != null || ((getResources().getConfiguration().orientation == 2 && this.startActivityFrom != 102) || this.deviceMode != ValmeBexUtil.getDisplayMode() || isFloatView())) {
            CalendarLog.verbose("EventInfoActivity", "onBackPressed no need handle");
        } else {
            int from = this.startActivityFrom;
            if (from == 101 || from == 100 || from == 102) {
                // The animation target is whatever ActivityCardAnimUtil recorded for the opening
                // card. Without a target, nothing plays.
                AnimTargetViewData pendingAnimation = ActivityCardAnimUtil.getTargetViewData();
                if (pendingAnimation != null) {
                    int color = getResources().getColor(R.color.magic_listcard_bg);
                    ActivityCardAnimUtil.playAnimation(pendingAnimation.getCenterX(), pendingAnimation.getCenterY(), true, pendingAnimation.getCornerRadius(), color);
                }
            } else {
                CalendarLog.verbose("EventInfoActivity", "onBackPressed no need handle");
            }
        }
        Intent intent = getIntent();
        boolean fromWidget = false;
        // The method returns unless the widget_view_event extra is true. A null intent leaves
        // fromWidget false.
        if (intent != null) {
            if (!IntentUtils.getBooleanExtra(intent, "widget_view_event", false)) {
                return;
            }
            fromWidget = IntentUtils.getBooleanExtra(intent, "com.android.calendar.widget", false);
        }
        if (fromWidget) {
            // For a launch flagged with com.android.calendar.widget, the task is moved to the
            // background.
            moveTaskToBack(true);
            Intent intent2 = new Intent("android.intent.action.MAIN");
            intent2.setFlags(67108864);
            intent2.addCategory("android.intent.category.HOME");
        }
    }

    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A change in fold state recreates the activity so that view ids, the layout and the
        // fragment type match the new isLyraLayout. The remaining updates run only when the fold
        // state is unchanged.
        if (this.isLyraLayout != ValmeBexUtil.isInwardFolded()) {
            recreate();
            return;
        }
        invalidateOptionsMenu();
        if (!isFloatView()) {
            CalendarHelper2.updateNavigationBar(this);
        }
        // On a foldable device that is expanded, window flag 1024 is cleared.
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) {
            getWindow().clearFlags(1024);
        }
    }

    @Override // android.app.Activity
    protected final void onCreate(Bundle bundle) {
        boolean hasUuid;
        CalendarLog.info("EventInfoActivity", "onCreate");
        // The window and system bar color are set up before super.onCreate, which the
        // FloatViewActivity base runs next.
        CalendarHelper2.initWindow(this, getWindow());
        Utils.setSystemBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        super.onCreate(bundle);
        this.isLyraLayout = ValmeBexUtil.isInwardFolded();
        // On the inward layout the orientation is fixed, the rotation animation and display deco
        // mode are set, and insets are forwarded to ValmeBexUtil. onDestroy removes that insets
        // listener.
        if (this.isLyraLayout) {
            setRequestedOrientation(1);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.rotationAnimation = 3;
            getWindow().setAttributes(attributes);
            new WindowManagerEx.LayoutParamsEx(attributes).setDisplayDecoMode(1);
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override // android.view.View.OnApplyWindowInsetsListener
                public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    ValmeBexUtil.applyWindowInsets(windowInsets, EventInfoActivity.this);
                    return windowInsets;
                }
            });
        } else {
            setRequestedOrientation(-1);
        }
        // The interpolator is kept for the toolbar listener that the card transition helper
        // creates below.
        this.springInterpolator = new SpringInterpolator(200.0f, 26.0f);
        this.savedState = bundle;
        // Every creation increments the shared exit count, including creations that divert and
        // finish early.
        ExitCountConfig.increaseExitCount();
        CalendarLog.notice("EventInfoActivity", "AlarmInitReceiver Config.exit_count: " + ExitCountConfig.getExitCount());
        this.application = (CalendarApplication) getApplication();
        Intent intent = getIntent();
        if (intent != null) {
            this.callerName = IntentUtils.getStringExtra(intent, "EventInfoActivity");
            this.startActivityFrom = IntentUtils.getIntExtra(intent, "start_activity_from", 0);
            this.deviceMode = ValmeBexUtil.getDisplayMode();
            Uri data = intent.getData();
            // A non-empty uuid query parameter enables the toolbar navigation listener, just as
            // the listed start sources do.
            hasUuid = data != null && !TextUtils.isEmpty(data.getQueryParameter("uuid"));
        } else {
            hasUuid = false;
        }
        try {
            boolean collapsed;
            boolean launchedFromWidget;
            // The card type decides the collapsed flag, which is true only for type 3. Types 1, 3,
            // 4 and 7 are reported with fixed codes, and any other value is only logged.
            if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
                int cardType = IntentUtils.getIntExtra(intent, "intent_extra_card_type", 0);
                if (cardType == 1) {
                    CalendarReporter.reportCardClick(1, 1);
                    collapsed = false;
                } else if (cardType == 3) {
                    CalendarReporter.reportCardClick(3, 1);
                    CalendarReporter.reportCardClick(3, 5);
                    collapsed = true;
                } else {
                    if (cardType == 4) {
                        CalendarReporter.reportCardClick(4, 1);
                    } else if (cardType == 7) {
                        CalendarReporter.reportCardClick(7, 4);
                    } else {
                        CalendarLog.info("EventInfoActivity", "Unrecognizable card type");
                    }
                    collapsed = false;
                }
                // Alert dismissal, the widget card report and the account fields run for every
                // VIEW launch before any diversion, so they happen even when the activity finishes
                // early.
                handleAlertIntent(this, intent);
                clickFromWidgetCard(intent);
                this.accountType = IntentUtils.getStringExtraOrDefault(intent, "accountType", "");
                this.accountName = IntentUtils.getStringExtraOrDefault(intent, "accountName", "");
                launchedFromWidget = IntentUtils.getBooleanExtra(intent, "widget_launch_2*3_event", false);
                LaunchStatistics.reportAppLaunchSource(intent);
                // A widget launch restored from recent tasks is sent to the main activity instead
                // of replaying the old event intent.
                if (launchedFromWidget) {
                    CalendarReporter.reportWidgetEvent("widget_click_event");
                    int meetingType = IntentUtils.getIntExtra(intent, "meetingt_type", -1);
                    String meetingLink = IntentUtils.getStringExtra(intent, "meetingt_link");
                    Intent currentIntent = getIntent();
                    if (currentIntent == null) {
                        CalendarLog.warn("EventInfoActivity", "getIntent is invalid.");
                    } else if ((currentIntent.getFlags() & 0x100000) != 0) {
                        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                        CalendarLog.warn("EventInfoActivity", "Acitvity is from recentIntent");
                        Intent intent4 = new Intent();
                        intent4.setClass(this, AllInOneActivity.class);
                        intent4.setFlags(335577088);
                        CalendarHelper2.safeStartActivity(this, "EventInfoActivity", intent4);
                        finish();
                        return;
                    }
                    // Link checks run in this order: a dingtalk: prefix, then ObreVo, then a
                    // generic meeting URL, then any other link. The activity always finishes
                    // afterwards.
                    if (meetingType != -1 && !TextUtils.isEmpty(meetingLink)) {
                        if (meetingLink.startsWith("dingtalk:")) {
                            MeetingUtils.startRimetView(this, meetingLink, "EventInfoActivity");
                        } else if (ObreVoUtils.isMeetingUrl(meetingLink)) {
                            ObreVoUtils.openObreVo(this, meetingLink, "EventInfoActivity");
                        } else if (Utils.isMeetingUrl(meetingLink)) {
                            MeetingUtils.startViewIntent(this, meetingLink, "EventInfoActivity");
                        } else {
                            MeetingUtils.startViewIntent(this, meetingLink, "EventInfoActivity");
                        }
                        finish();
                        CalendarLog.info("EventInfoActivity", "finish activity join meeting");
                        return;
                    }
                    // A widget entry for the CourseSchedule account opens the course schedule,
                    // which finishes this activity itself.
                    if (TextUtils.equals(this.accountName, "CourseSchedule")) {
                        openCourseSchedule(false);
                        CalendarLog.info("EventInfoActivity", "finish activity start course schedule");
                        return;
                    }
                }
            } else {
                // A non-VIEW to-do editor action is forwarded to the task editor, and nothing else
                // is set up.
                if (intent != null && TextUtils.equals(intent.getAction(), "hihonor.intent.action.ToDoEditorActivity")) {
                    startTodo(intent);
                    finish();
                    CalendarLog.info("EventInfoActivity", "finish activity start todo");
                    return;
                }
                // Other non-VIEW actions, such as search suggestions, continue with both flags
                // false.
                launchedFromWidget = false;
                collapsed = false;
            }
            this.inflateHelper = new AppUtils();
            // The floating layout is used only when FloatWindowUtil allows it and the intent
            // carries no isFloatView extra. Otherwise isFloatView is cleared and the no-action-bar
            // theme is set before the content view.
            boolean canFloat = FloatWindowUtil.isFloatLayoutNeeded(this, isFromCalendarView(intent));
            int layoutId = R.layout.event_info_activity;
            if (canFloat && intent != null && !intent.hasExtra("isFloatView")) {
                initWithView(View.inflate(this, this.isLyraLayout ? R.layout.event_info_activity_inward : layoutId, null), true);
            } else {
                this.isFloatView = false;
                setTheme(getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null));
                setContentView(View.inflate(this, this.isLyraLayout ? R.layout.event_info_activity_inward : layoutId, null));
            }
            // contentView receives the drag listener here and, when enabled, the card transition
            // toolbar listener.
            this.contentView = findViewById(R.id.event_info_activity);
            HnUtils.setOnDragListenerToView(this.contentView, new WeakReference<>(this));
            CalendarNotchUtils.setNotchEnable(this);
            this.toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
            this.toolbar.setTitle(getResources().getString(R.string.agenda_view_new));
            this.toolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
            BlurAbility.blurHwToolbarMenu(this.toolbar);
            setActionBar(this.toolbar);
            // ClickRouter handles toolbar navigation only for start sources 99 to 102 and for uuid
            // launches. Other launches keep the default navigation behavior.
            if (this.startActivityFrom == 101 || this.startActivityFrom == 100 || this.startActivityFrom == 99 || this.startActivityFrom == 102 || hasUuid) {
                this.toolbar.setNavigationOnClickListener(new ClickRouter(this, 0));
            }
            // The notifier registered here is unregistered and detached in onDestroy under the
            // same isCardTransitionEnabled check.
            if (CalendarHelper2.isCardTransitionEnabled()) {
                this.activityNotifier = ActivityCardAnimationHelper.getInstance(getApplicationContext()).createToolbarListener(this.contentView, this.toolbar, this.springInterpolator);
                ActivityManagerEx.registerHwActivityNotifier(this.activityNotifier, "cardTransition");
            }
            this.title = getResources().getString(R.string.event_info_title);
            // parseIntentData runs last, so the layout, toolbar and title exist before any
            // fragment or holiday view is built. A BadParcelableException from reading extras
            // anywhere in the try is only logged, and onCreate continues.
            parseIntentData(intent, launchedFromWidget, collapsed);
        } catch (BadParcelableException unused) {
            CalendarLog.warn("EventInfoActivity", "onCreate hsa bad parcel exception ");
        }
        // Reporting and transition setup run after the try, so the early returns above skip them.
        reportFrom(intent);
        LaunchStatistics.reportPageEnter(20, 0);
        View toolbarContainer = findViewById(R.id.toolbar_container);
        CalendarHelper2.updateNavigationBar(this);
        if (isFloatView()) {
            this.enterFullScreenView = findViewById(R.id.enter_full_screen);
            setupFullScreenButton(this.enterFullScreenView);
        } else {
            NotchUtils.applyNotchInsets(this, toolbarContainer);
        }
        SystemBarUtils.setupSystemBars(this, null, false, !FloatWindowUtil.isFloatLayoutNeeded(this, true));
        boolean inMultiWindow = MultiWindowUtil.isInMultiWindowMode(this);
        // The shared element enter transition is installed only outside multi-window mode.
        if (!inMultiWindow && this.enterTransitionEnabled) {
            this.sharedTransition = new CalendarCardSharedTransition(this);
            this.sharedTransition.addListener(new EventInfoTransitionListener(this));
            getWindow().setSharedElementEnterTransition(this.sharedTransition);
        }
        // The close notifier and the break-state listener are added only for non-holiday ids on
        // newer platforms. eventId here is whatever parseIntentData left, so a uuid launch
        // qualifies with -1.
        if (!inMultiWindow && this.enterTransitionEnabled && this.eventId != 0 && HnUtils.isWorAbove()) {
            this.cardTransitionNotifier = new CloseAnimationNotifier(this);
            if (this.sharedTransition != null) {
                this.sharedTransition.setTransitionListener(this.transitionListener);
            }
            ActivityManagerEx.registerHwActivityNotifier(this.cardTransitionNotifier, "cardTransition");
            // The title view is mapped to hntransition-content-title only when EventInfoFragment
            // exists and has a title view. With InwardEventInfoFragment nothing is mapped.
            setEnterSharedElementCallback(new com.hihonor.transitionengine.transition.common.SharedElementEnterCallback(this.sharedTransition) {
                @Override
                public final void onMapSharedElements(List<String> list, Map<String, View> map) {
                    super.onMapSharedElements(list, map);
                    if (EventInfoActivity.getInfoFragment(EventInfoActivity.this) != null && EventInfoActivity.getInfoFragment(EventInfoActivity.this).getTitleView() != null) {
                        map.put("hntransition-content-title", EventInfoActivity.getInfoFragment(EventInfoActivity.this).getTitleView());
                    } else {
                        CalendarLog.info("EventInfoActivity", "mInfoFragment.getTitleView() == null");
                    }
                }
            });
        }
        CalendarLog.info("EventInfoActivity", "onCreate end");
    }

    @Override // android.app.Activity
    protected final void onDestroy() {
        // Pending loader callbacks and messages are cleared before release, so a load that
        // finishes late does not reach this activity after destruction.
        EventLoader eventLoader = this.eventLoader;
        if (eventLoader != null) {
            eventLoader.removeCallbacksAndMessages(null);
            this.eventLoader.release();
        }
        DialogUtils.safeDialogDismiss(this, this.dialog2);
        if (CalendarHelper2.isCardTransitionEnabled()) {
            ActivityManagerEx.unregisterHwActivityNotifier(this.activityNotifier);
            ActivityNotifier activityNotifier = this.activityNotifier;
            if (activityNotifier != null) {
                activityNotifier.detach();
            }
        }
        // The recorded card animation target and the shared bitmap cache are released together
        // with this screen.
        AnimTargetViewData pendingAnimation = ActivityCardAnimUtil.getTargetViewData();
        if (pendingAnimation != null) {
            pendingAnimation.release();
        }
        BitmapCache.getInstance().clearBitmapList();
        super.onDestroy();
        // Transition state is reset after super.onDestroy, and only when a shared transition was
        // created.
        if (this.sharedTransition != null) {
            this.sharedTransition.setTransitionListener(null);
            this.transitionListener = null;
            this.sharedBitmap = null;
            this.sharedTransition = null;
            this.transitionFinished = false;
            this.transitionReady = false;
        }
        ActivityManagerEx.unregisterHwActivityNotifier(this.cardTransitionNotifier);
        this.cardTransitionNotifier = null;
        if (this.isLyraLayout) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        }
    }

    @Override // android.app.Activity
    protected void onNewIntent(Intent intent) {
        // Only the stored intent changes. The displayed event is not reloaded, but later getIntent
        // reads, such as those in onBackPressed, see the new intent.
        setIntent(intent);
    }

    @Override // android.app.Activity
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home item is handled here. Every other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // When opened by this same activity, home just closes. Otherwise it brings up the main
        // screen with CLEAR_TOP.
        if (!TextUtils.isEmpty(this.callerName) && "EventInfoActivity".equals(this.callerName)) {
            finish();
            return true;
        }
        Intent intent = new Intent(this, AllInOneActivity.class);
        intent.addFlags(67108864);
        CalendarHelper2.safeStartActivity(this, "EventInfoActivity", intent);
        finish();
        return true;
    }

    @Override // android.app.Activity
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 1 is calendar access: if the first result is granted the fragment re-queries and
        // the menu is rebuilt; otherwise the activity finishes. Request 5 is contacts: a grant
        // records consent, syncs birthdays and, with an event fragment, opens the contact, while a
        // denial is only logged. Request 24 refreshes the meeting and sets the clock channel sound
        // on a grant.
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                EventInfoFragment eventInfoFragment = this.infoFragment;
                if (eventInfoFragment != null) {
                    eventInfoFragment.queryEvents();
                    invalidateOptionsMenu();
                    return;
                }
                return;
            }
            finish();
            CalendarLog.warn("EventInfoActivity", "onRequestPermissionsResult no granted permissions PERMISSIONS_REQUEST_CALENDAR.");
        } else if (requestCode == 5) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                CalendarHelper2.putBooleanPreference(this, "key_contact_agree_new", true);
                this.application.syncContactsBirthday();
                if (this.infoFragment != null) {
                    Utils.showContactDetail(this, this.contactId);
                    return;
                }
                return;
            }
            CalendarLog.warn("EventInfoActivity", "onRequestPermissionsResult no granted permissions PERMISSIONS_REQUEST_CONTACTS.");
        } else if (requestCode != 24) {
            CalendarLog.info("EventInfoActivity", "onRequestPermissionsResult : default case!");
        } else if (grantResults == null || grantResults.length <= 0 || grantResults[0] != 0) {
        } else {
            EventInfoFragment eventInfoFragment2 = this.infoFragment;
            if (eventInfoFragment2 != null) {
                eventInfoFragment2.refreshMeeting();
            }
            RingtoneLauncher.setClockChannelSound(this);
        }
    }

    @Override // android.app.Activity
    protected final void onRestart() {
        super.onRestart();
        // On the holiday screen the add-card button is refreshed, because a card may have been
        // added elsewhere while this screen was stopped. An event screen with a positive id
        // reloads its fragment data.
        if (this.eventId == 0 && this.countdownHelper != null) {
            this.countdownHelper.updateAddCardButton(getApplicationContext(), this.addCardButton, "event_title=?", new String[]{this.holidayName}, this.holidayCountry);
        } else if (this.infoFragment == null || this.eventId <= 0) {
            CalendarLog.verbose("EventInfoActivity", "onReStart no need handle");
        } else {
            this.infoFragment.refreshEventData();
        }
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle bundle) {
        // Only the holiday name and the Julian start day are saved. loadHolidayInfo reads them
        // back from the bundle when the activity is recreated.
        super.onSaveInstanceState(bundle);
        bundle.putString("key_holiday_name", this.holidayName);
        bundle.putInt("key_holiday_time", this.holidayStartDay);
    }

    @Override
    public final boolean isBirthday() {
        // Set by handleEventId when the row belongs to the contacts birthday calendar, so it is
        // false until that query has run.
        return this.contactsBirthdayType;
    }

    /** The details found that the event is a contact's birthday. */
    public final void setBirthdayEvent(boolean birthday) {
        this.contactsBirthdayType = birthday;
    }

    public final boolean isDragStarted() {
        // Reports dragStarted, which starts false and is set through setDragStarted.
        return this.dragStarted;
    }

    /**
     * Connects the shared transition's break-state callbacks to activity fields.
     * isReturnTransition reads transitionReady, onRemoteInfoReceived writes transitionFinished,
     * isReady reads transitionFinished, and the screenshot getter and updateBackground share
     * sharedBitmap. Each interface method delegates to a one-letter helper that goes through the
     * static accessors.
     */
    private final class SharedTransitionState implements CommonSharedTransition.BreakState {
        SharedTransitionState() {
        }

        @Override
        public final boolean isReturnTransition() {
            return a();
        }

        public final boolean a() {
            return EventInfoActivity.isTransitionReady(EventInfoActivity.this);
        }

        @Override
        public final void onRemoteInfoReceived(boolean finished) {
            b(finished);
        }

        public final void b(boolean finished) {
            EventInfoActivity.setTransitionFinished(EventInfoActivity.this, finished);
        }

        @Override
        public final boolean isReady() {
            return c();
        }

        public final boolean c() {
            return EventInfoActivity.isTransitionFinished(EventInfoActivity.this);
        }

        @Override
        public final Bitmap getWidgetScreenshot() {
            return d();
        }

        public final Bitmap d() {
            return EventInfoActivity.getSharedBitmap(EventInfoActivity.this);
        }

        @Override
        public final void updateBackground(Bitmap bitmap) {
            e(bitmap);
        }

        public final void e(Bitmap bitmap) {
            EventInfoActivity.setSharedBitmap(EventInfoActivity.this, bitmap);
        }
    }
}
