/*
 * Shows one calendar event's details, embedded in an activity, in a pane of the day or agenda
 * view, or as a floating dialog, and lets the user reply, edit, share, delete, and set reminders,
 * importance and notes. Loading is a chain of asynchronous provider queries run by ActivityHelper.
 * The event row (token 1, or 512 after an account move) starts the calendar row, extended
 * properties and conflict queries, and the calendar row starts the attendee, reminder, attachment
 * and calendar-name queries. Each result is copied into a MatrixCursor field, binds its part of
 * the views, and ORs its token into accessibilityFlags. When that mask reaches 1535 every query
 * has reported and the content is revealed. Many fields are read by column index against the
 * projections built in the static block, and many small static accessors let inner classes and
 * listener helpers reach private state.
 */
package com.android.calendar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.android.calendar.agenda.AgendaEventInfo;
import com.android.calendar.event.CountdownHelper;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.common.view.MapSpandTextView;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.map.LocationMapController;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.calendar.vip.eventvip.EventVipActivity;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import click.EventClickListener;
import calendar.meeting.launch.MeetingUtils;
import notepad.NoteHelper;
import notepad.NotePadCallback;
import widget.list.SelectionCallbacks;
import subitem.listener.SubItemLifecycle;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.regex.Pattern;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.android.calendar.day.DayContainerFragment;
import com.android.calendar.event.AttendeesActivity;
import com.android.calendar.event.AttendeesHolder;
import com.android.calendar.month.conflict.ConflictEventView;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarMapUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.countdown.WidgetData5;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.BaseCalendarEvent;
import app.calendar.eventdata.EventDataHelper;
import app.log.ActionDispatcher;
import notes.NotesUris;
import com.android.calendar.month.data.TaskDataHelper;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import com.hihonor.calendar.attachment.AttachmentBase;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.FloatEditEventActivity;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import app.database.StringUtils2;
import app.log.LogBuilder;
import com.android.calendarcommon2.DateException;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.vip.VipUtils;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.ViewStub;
import android.webkit.WebView;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.event.PriorityUpdateTask;
import java.lang.ref.WeakReference;
import java.util.UUID;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.TimeFormatException;
import android.view.animation.Interpolator;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.NoUnderlineSpan;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.event.ImportantType;
import app.obrevo.ObreVoUtils;
import android.view.ViewGroup;
import android.widget.Toast;
import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.widget.AlmanacWidgetManager;
import com.hihonor.calendar.widget.ImportantWidgetUtils;
import android.provider.CalendarContract.Attendees;
import com.android.calendar.agenda.AgendaContainerFragment;
import com.hihonor.calendar.reminder.ReminderConfig;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.MenuInflater;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.message.EventSyncTask;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import logging.LogHelper;
import com.hihonor.calendar.common.utils.BundleUtils;
import android.app.Fragment;
import android.os.AsyncTask;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import android.content.ContentProviderResult;
import android.widget.Toolbar;
import app.log.RatingBundleParser;
import com.hihonor.calendar.Entity.EventEntity;
import com.hihonor.calendar.vip.VipAttendeesHelper;
import java.util.Optional;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.database.SQLException;

/**
 * Event details.
 */
public class EventInfoFragment extends DialogFragment
        implements RadioGroup.OnCheckedChangeListener, CalendarController.CalendarEventHandler,
        SubItemLifecycle,
        NotePadCallback, SelectionCallbacks, ReminderCallback {


    public static final int DEFAULT_FLAG = 0;


    /**
     * Request code for the feedback form started by openFeedback; onActivityResult case 4 hides
     * the feedback card and syncs the event when the form reports success.
     */
    private static final int FEED_BACK_REQUEST_CODE = 4;


    /**
     * Access level threshold rather than an invalid marker: loadEventDetails sets canEditEvent
     * when the event's calendar_access_level column (index 10) is at least this value, so 500
     * passes and 400 does not.
     */
    private static final int INVALID_VALUE = 500;


    /**
     * Sentinel meaning no coordinate. latitude and longitude start at it, and updateEvent compares
     * both against -10000.0 to tell a typed location from one that has a position.
     */
    private static final double LOCATION_VALUE = -10000.0d;


    private static final String TAG = "EventInfoFragment";


    private static final String[] CALENDAR_PROJECTION;


    /**
     * Column order matters here. updateEvent, loadEventDetails, bindCalendarName and
     * onQueryComplete read the event cursor by index (1 title, 2 rrule, 3 allDay, 4 calendar_id, 5
     * dtstart, 10 access level, 13 organizer, 20 dtend, 21 duration, 27 selfAttendeeStatus). All
     * four event projections share indexes 0 to 27, so a new column must go after those or every
     * indexed read shifts.
     */
    private static final String[] EVENT_PROJECTION;


    private static final String[] EVENT_PROJECTION_WITH_DATA3;


    /**
     * The clock variants put hasAlarmClock at index 28 and conflict_tag at 31, and add vip_tag;
     * updateEvent reads 28 and 31 only when clock alarms are supported, which is when
     * startQueryData picks one of these projections (unless attachments are supported).
     */
    private static final String[] EVENT_PROJECTION_WITH_VIP;


    private static final String[] EVENT_PROJECTION2;


    private static final String[] EXTENDED_PROPERTIES_PROJECTION;


    /**
     * Attendee columns by index, as updateAttendees reads them: 0 row id, 1 name, 2 email, 3
     * relationship, 4 status, 5 identity, 6 identity namespace.
     */
    private static final String[] ATTENDEES_PROJECTION;


    /**
     * Reminder columns; loadReminders reads minutes at index 1, the method at 2, and column 3 as
     * the string passed as the entry's third value.
     */
    private static final String[] CALENDAR_PROJECTION2;


    /**
     * Used by EventQueryTask to read the title, sync_data2 and calendar id of the event being
     * forwarded by mail.
     */
    private static final String[] EXTRA_PROJECTION;


    /**
     * Account name of a calendar row; EventQueryTask reads it into fromAccount, which becomes the
     * sender of the forwarded mail.
     */
    private static final String[] ACCOUNT_PROJECTION;


    /**
     * Display density read by the first instance constructed; 0 means not yet read, and dialogSize
     * is scaled by it only at that first read.
     */
    private static float density;


    /**
     * Dialog window width in pixels, 500 from the static block until setDialogSize caps it to the
     * screen; applyDialogWindow writes it into the window attributes together with dialogHeight.
     */
    private static int dialogWidth;


    private static int dialogHeight;


    private static int VISIBILITY_GONE;


    /**
     * Despite its name, this holds the event's calendar row in CALENDARS_PROJECTION order (1
     * display name, 2 owner account, 3 canOrganizerRespond, 4 account name, 5 account type, 6
     * calendar uuid). It is set by token 2 together with calendarsCursor and read by index in
     * loadEventDetails and in the token 8 and 32 handlers.
     */
    private MatrixCursor attendeeCursor;

    private EditableWebView descriptionView;

    private boolean alwaysOnMode;

    private boolean isAnimating;

    /**
     * Reminder rows from query 16; the token 16 handler points remindersCursor at the same cursor
     * before loadReminders consumes it.
     */
    private MatrixCursor attendeeCursor2;

    private ExpandableTextView descriptionText;

    private boolean isRefreshing;

    private CountdownHelper countdownHelper;

    private MatrixCursor attendeeCursor3;

    private HighlightTextView titleHighlightView;

    private HwTextView titleTextView;

    private View headerView;

    private View titleContainer;

    private View timeContainer;

    protected String eventDisplayText;


    private HwTextView timeTextView;

    protected EventReminderHelper reminderHelper;

    private LinearLayout attachmentLayout;

    private View dividerView;

    private ArrayList<Attachment> attachments;

    private HnListCardLayout attachmentCard;

    private long instanceBegin;

    private View reminderContainer;

    private boolean hasAttachments;

    private String accountName;

    private long instanceEnd;

    private ArrayList<String> reminderLabels;

    private String meetingLink;

    private String locationText;

    protected boolean eventLoaded;

    private View descriptionContainer;

    private String meetingCode;

    protected SpandTextView whereView;

    private View attendeesContainer;

    private AlertDialog alertDialog;

    private ArrayList linkSpans;

    private HwTextView reminderTextView;

    protected boolean hasClockAlarm;

    private HwTextView calendarNameTextView;

    /**
     * Runs every provider query, update and delete of this fragment and receives the results by
     * token; it is created in onAttach, so code that may run before attach checks it for null.
     */
    private ActivityHelper queryHandler;

    protected boolean isEditable;

    private HwTextView repeatTextView;

    private int reminderCount;

    private String startTimeText;

    protected String organizer;

    private String endTimeText;

    private String timeZoneText;

    protected boolean isSelfOrganizer;

    private Formatter dateFormatter;

    private Formatter timeFormatter;

    private CalendarEventModel.Attendee currentAttendee;

    private Formatter endDateFormatter;

    protected boolean hasAlarm;

    private Formatter endTimeFormatter;

    protected String ownerAccount;

    protected HwScrollView scrollView;

    private boolean isPadShowDetail;

    protected String accountType;

    private View contentView;

    protected Activity hostActivity;

    private int accessLevel2;

    private View bottomView;

    protected Activity contextActivity;

    protected boolean canEditEvent;

    private ObjectAnimator alphaAnimator;

    private ArrayList<CalendarEventModel.ReminderEntry> reminderEntries;

    protected boolean canModify;

    private ValueAnimator heightAnimator;

    private String eventName;

    protected boolean canDelete;

    private long lastSyncTime;


    protected boolean isEditing;

    private ArrayList<View> reminderViews;

    protected boolean isAllDay;

    private ShareEventHelper shareEventHelper;

    private int attendeeCount;

    private DataController dataController;

    protected int currentResponse;

    private LinearLayout reminderLayout;

    private int displayColorIndex;

    private LinearLayout attendeeLayout;

    private String cloudData;

    private View meetingView;

    private MatrixCursor attendeeCursor4;

    protected boolean isHighPriority;

    private AlertDialog confirmDialog;

    protected boolean isEventDeletedFlag;

    private HwTextView organizerTextView;

    private Thread loadThread;

    private String eventLocation;

    private HwTextView attachmentTextView;

    private LinearLayout meetingLayout;

    private MeetingData meetingData;

    private int duration;

    private boolean isCalendarInvalid;

    private String customAppPackage;

    private int windowStyleOrigin;

    protected View rootView;

    private IntentFilter receiverFilter;

    protected SpandTextView locationTextView;


    private String customAppUri;


    protected String eventTimezone;

    private HwButton addButton;

    private NoteHelper noteHelper;

    /**
     * Event row id. 0 marks a holiday entry that has no row (see hasNoEventId, setEventToInfoInPad
     * and isHolidayShowing).
     */
    private long eventId;

    protected String syncId;

    private Bundle savedState;

    protected Event event;

    private HwTextView whenTextView;

    private HwButton joinButton;

    /**
     * Event row from query 1 or 512, moved to its first row by onQueryComplete; columns are read
     * by index against whichever event projection was used.
     */
    private MatrixCursor eventCursor;

    private MapSpandTextView mapTextView;

    private HnListCardLayout reminderCard;

    private LocationMapController mapController;

    /**
     * Extended properties of the event from query 64; updateDescription reads name and value from
     * it and closes it, so a fresh one is needed for each description refresh.
     */
    private MatrixCursor calendarCursor;

    private LinearLayout locationLayout;

    private View anchorView2;

    private boolean isMeetingEvent;

    protected ArrayList<CalendarEventModel.Attendee> attendees = new ArrayList<>();

    protected ArrayList<CalendarEventModel.Attendee> addedAttendees = new ArrayList<>();

    protected ArrayList<CalendarEventModel.Attendee> addedAttendees2 = new ArrayList<>();

    protected ArrayList<CalendarEventModel.Attendee> allAttendees2 = new ArrayList<>();

    protected ArrayList<String> attendeeEmails = new ArrayList<>();

    protected ArrayList<String> attendeeEmails2 = new ArrayList<>();

    protected Boolean isNotifyEnabled = Boolean.TRUE;

    protected String description = "";

    protected boolean hasEndTimeZone = false;

    protected boolean hasTimeZone = false;

    protected int windowStyle = 1;

    /**
     * Bitmask of query tokens that have reported, or were skipped, since the last reset.
     * onQueryComplete ORs each token in, reveals the content when the mask equals 1535, and resets
     * it to 0 if the fragment is not in the foreground at that moment.
     */
    protected int accessibilityFlags = 0;

    protected boolean isModified = false;

    protected boolean isEditMode = false;

    protected String filterText = "";

    /**
     * Row id the event had before it moved to another calendar; the token 512 handler deletes that
     * row once the new row is read.
     */
    protected long lastEventId = -1L;

    /**
     * True while the delete dialog opened by deleteEvent is showing; cleared by its dismiss
     * listener and saved under key_delete_dialog_visible.
     */
    protected boolean deleteDialogVisible = false;

    protected int attendeeCount2 = 0;

    /**
     * A response status chosen by the user; when it is 0, updateResponseMenu falls back to
     * attendeeResponse and then to the attendee row's original status.
     */
    protected int checkedResponse = 0;

    protected int accessLevel = -1;

    protected int calendarType = 0;

    protected boolean hasSynced = false;

    protected boolean isFinishing = false;

    protected Menu optionsMenu = null;

    protected boolean hideCalendar = false;

    /**
     * Event coordinates; both start at LOCATION_VALUE, which updateEvent reads as unknown.
     */
    protected double latitude = LOCATION_VALUE;

    protected double longitude = LOCATION_VALUE;

    protected long lastClickTime = 0L;

    protected long endTime = 0L;

    protected boolean hasPendingTime = false;

    protected HwCustEventInfoFragment customization = (HwCustEventInfoFragment) HwCustUtils.createObj(
            HwCustEventInfoFragment.class, new Object[0]);

    protected CommonUtils commonUtils = new CommonUtils();

    protected boolean isBirthday = false;

    protected long highlightedEventId = -1L;

    protected boolean isDeleted = false;

    protected boolean canViewContact = false;

    protected boolean isCalendarUpdated = false;

    protected ArrayList<CalendarEventModel.Attendee> attendeeList = new ArrayList<>();

    protected boolean hasView = false;

    /**
     * Default countdown card style built from the first preset background image.
     */
    private BackgroundData backgroundData = new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);

    /**
     * Rebinds the title, time, location and priority views by running updateEvent on the current
     * root view.
     */
    private final Runnable revealRunnable = new Runnable() {
        @Override
        public final void run() {
            EventInfoFragment fragment = EventInfoFragment.this;
            EventInfoFragment.bindHeader(fragment, EventInfoFragment.getRootView(fragment));
        }
    };

    /**
     * Reveals the content only when no fade animation is running and the scroll view is still
     * fully transparent. The time of the reveal goes to lastSyncTime, so onQueryComplete can delay
     * the later fade until at least 600 ms after it.
     */
    private final Runnable showContainerRunnable = new Runnable() {
        @Override
        public final void run() {
            EventInfoFragment fragment = EventInfoFragment.this;
            if (!EventInfoFragment.getAnimator(fragment).isRunning()
                    && EventInfoFragment.getScrollView(fragment).getAlpha() == 0.0F) {
                EventInfoFragment.setLastSyncTime(fragment, CalendarTime.now());
                EventInfoFragment.getContainerView(fragment).setAlpha(1.0F);
            }
        }
    };

    private boolean isDialog = false;

    protected boolean isCalendarVisible = true;

    protected boolean isAttendeesSelected = false;

    protected int anchorX = -1;

    protected int anchorY = -1;

    protected boolean hasPendingUpdate = false;

    protected boolean hasReminderChanged = false;

    protected boolean isDialogOpen = false;

    /**
     * False for the fragments built for a pane or an agenda item. When false, the bottom action
     * bar is shown and bound directly, onCreateOptionsMenu builds no menu and onCreateAnimator
     * returns an empty animator; when true, the host's options menu carries the actions.
     */
    protected boolean animateTransitions = true;

    protected View anchorView = null;

    protected boolean isDeleteConfirmed = false;

    protected boolean isAddCardVisible = true;

    /**
     * Sent to the editor as modefy_type when it is not -1; set to 1 before editing a repeating
     * event from the menu or when opened from a notification.
     */
    protected int currentTabIndex = -1;

    protected boolean hasPendingChanges = false;

    protected boolean isMeetingStatusChanged = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Value reported with the importance choice in setMode.
     */
    protected int attendanceStatus = 1;

    private ArrayList<Event> events = new ArrayList<>();

    protected long dialogTimestamp = 0L;

    /**
     * State of the importance and conflict block under the expand chip: 0 initial, 1 collapsed, 2
     * expanded. toggleExpandView and setupExpandChip treat 0 and 1 alike as collapsed.
     */
    protected int alarmSetting = 0;

    private Handler handler = new Handler();

    /**
     * Message 1 carries text whose links were extracted off the main thread; the handler applies
     * contactList as spans and then the trimmed text to the description view, so spans and text
     * always arrive together.
     */
    private Handler textHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            EventInfoFragment fragment = EventInfoFragment.this;
            if (what == 1 && EventInfoFragment.getDescriptionSpan(fragment) != null) {
                String text = (String) message.obj;
                EventInfoFragment.getDescriptionSpan(fragment).setSpands(EventInfoFragment.getContactList(fragment));
                EventInfoFragment.getDescriptionSpan(fragment).setText(text.trim(), TextView.BufferType.SPANNABLE);
            } else if (message.what == 2) {
                fragment.getParentFragment();
            }
        }
    };

    /**
     * Handles the bottom action bar's delete, edit and share buttons; bindToolbarActions attaches
     * it only to the buttons it enables.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            int id = view.getId();
            EventInfoFragment fragment = EventInfoFragment.this;
            switch (id) {
                case com.hihonor.calendar.R.id.info_toolbar_delete:
                    EventInfoFragment.deleteEvent(fragment);
                    break;
                case com.hihonor.calendar.R.id.info_toolbar_edit:
                    CalendarReporter.reportEditClick();
                    // An edit tapped while isDialogPending is set is dropped; clearDialogPending
                    // resets the flag when a provider write completes in dialog mode.
                    if (fragment.isDialogPending) {
                        CalendarLog.logInfo(TAG, "edit waits for the pending reminder dialog");
                        break;
                    }
                    // Reminders changed on screen are saved first; hasUnsavedReminders compares
                    // the helper's current list with the last saved one.
                    if (fragment.hasUnsavedReminders()) {
                        fragment.saveReminders();
                    }
                    fragment.startEditEvent();
                    break;
                case com.hihonor.calendar.R.id.info_toolbar_share:
                    {
                        StringBuilder builder = new StringBuilder("Sharing event ID: ");
                        androidx.constraintlayout.motion.widget.q_2.e(EventInfoFragment.getEventId(fragment),
                                TAG, builder);
                        EventInfoFragment.getShareHelper(fragment).shareEvent(EventInfoFragment.getEventId(fragment), 0);
                        break;
                    }
                default:
                    CalendarLog.logDebug(TAG, "View is not in toolbar");
                    break;
            }
        }
    };

    private boolean isFromAgenda;

    protected long eventId2;

    protected String accountName2;

    /**
     * Content URI of the event row; the constructors derive it from the id, onCreateView rebuilds
     * it from saved state, and query 1 reads it.
     */
    private Uri eventUri;

    /**
     * Begin of the shown instance in UTC milliseconds; 0 means unknown, and updateEvent then takes
     * it from dtstart or derives it from the duration.
     */
    private long startMillis;

    /**
     * End of the shown instance; 0 means unknown, and updateEvent then takes it from dtend or
     * derives it from the duration. The reply actions are refused once the current time is past
     * it.
     */
    private long endMillis;

    protected AgendaEventInfo agendaEventInfo;


    public EventInfoFragment(Context context, long eventId2, long startMillis2, long endMillis2, String calendarInterface) {
        // The event id becomes the last path segment of the events content URI, for example id 42
        // gives ".../events/42". The id is the shown event's (eventId), also kept in eventId2 for the card callback.
        this(context, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId2), startMillis2, endMillis2, 0, false, 1);
        // Embedded use: no transition animation, so the bottom action bar and toolbar actions are
        // bound directly instead of through the options menu.
        this.animateTransitions = false;
        this.eventId = this.eventId2 = eventId2;
        // The calendar interface value is kept in accountName2 until loadEventDetails overwrites
        // it with the calendar's account name.
        this.accountName2 = calendarInterface;
    }


    /**
     * Opens the VIP attendee picker for this event. In a floating host the intent also says
     * whether the host is shown as a float view.
     */
    public static void openVipActivity(final EventInfoFragment event) {
        // The current attendee list is handed to EventViewUtils before the picker starts.
        EventViewUtils.setReminderMethods(event.allAttendees);
        final Intent intent = new Intent(event.contextActivity, EventVipActivity.class);

        final Activity activity = event.hostActivity;
        if (activity instanceof FloatViewActivity) {
            final FloatViewActivity floatViewActivity = (FloatViewActivity) activity;
            intent.putExtra("isFloatView", floatViewActivity.isFloatView());
        }

        CalendarHelper2.startActivitySafely(event.contextActivity, TAG, intent);
    }


    /**
     * Returns the reminder cursor from query 16, whatever the name says.
     */
    static Cursor getAttendeeCursor(EventInfoFragment eventInfoFragment) {
        return eventInfoFragment.attendeeCursor2;
    }


    /**
     * Opens the feedback form with the account name, the host intent's default_title and the color
     * prefix taken from sync_data6; the result arrives as request code 4.
     */
    static void openFeedback(final EventInfoFragment eventInfoFragment) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("content", eventInfoFragment.accountName);
        intent.putExtra("title", IntentUtils.getStringExtra(eventInfoFragment.hostActivity.getIntent(), "default_title"));
        intent.putExtra("code", eventInfoFragment.getColorPrefix());
        intent.setClass(eventInfoFragment.hostActivity, FeedBackActivity.class);

        try {
            // startActivityForResult on a detached fragment throws, so nothing starts without an
            // activity or while not added.
            if (eventInfoFragment.getActivity() == null || !eventInfoFragment.isAdded()) return;
            eventInfoFragment.startActivityForResult(intent, FEED_BACK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logWarn(TAG, "onMapClick  ActivityNotFoundException!!!");
        }

    }


    public static void requestContactPermission(final EventInfoFragment eventInfoFragment) {
        // Acts only when a contacts app exists. With the permission, the contact details open.
        // Without it, the app's declaration dialog or the permission request runs the first time,
        // or when the system would show a rationale; otherwise PermissionUtils shows its contact
        // permission dialog instead of asking again.
        if (CalendarUtils.hasContactsApp(eventInfoFragment.hostActivity)) {
            if (!CalendarHelper2.hasPermission(eventInfoFragment.hostActivity, "android.permission.READ_CONTACTS")) {
                // Whether the permission request has already been made after the declaration was
                // agreed.
                boolean showContactPermision = CalendarHelper2.getBooleanPreference(eventInfoFragment.hostActivity, "isShowContactPermisionDefinedDialog", false);
                if (com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(eventInfoFragment.hostActivity, "android.permission.READ_CONTACTS") || !showContactPermision) {
                    SharedPreferences sp = CalendarHelper2.getPreferences(eventInfoFragment.hostActivity);
                    // show_contact_dialog records that the declaration was agreed
                    // (onContactDialogConfirmed sets it true); until then the declaration dialog
                    // shows instead of the system request.
                    if (!sp.getBoolean("show_contact_dialog", false)) {
                        SharedPreferences.Editor editor = sp.edit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(eventInfoFragment.hostActivity);
                        builder.setTitle(com.hihonor.calendar.R.string.permission_dialog_declaration);
                        View rootView = LayoutInflater.from(eventInfoFragment.hostActivity).inflate(com.hihonor.calendar.R.layout.access_contact_dialog, null, false);
                        HwTextView contentView = (HwTextView) rootView.findViewById(com.hihonor.calendar.R.id.content_textview);
                        contentView.setText(com.hihonor.calendar.R.string.permission_dialog_contact_rationale);
                        builder.setView(rootView);
                        builder.setPositiveButton(com.hihonor.calendar.R.string.agree, (dialog, which) -> onContactDialogConfirmed(eventInfoFragment, editor, dialog));
                        builder.setNegativeButton(android.R.string.cancel, new ImportDialogClickListener(0, eventInfoFragment, editor));
                        builder.show();
                    } else {
                        // Declaration agreed earlier: the permission is requested with code 5 and
                        // the request is remembered, so the next refusal without a rationale leads
                        // to the permission dialog branch.
                        com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(eventInfoFragment.hostActivity, new String[]{"android.permission.READ_CONTACTS"}, 5);
                        CalendarHelper2.putBooleanPreference(eventInfoFragment.hostActivity, "isShowContactPermisionDefinedDialog", true);
                    }
                } else {
                    PermissionUtils.showContactPermissionDialog(eventInfoFragment.getFragmentManager(), null);
                }
            } else {
                // Permission held: the contact details for highlightedEventId open.
                CalendarUtils.gotoContactsDetail2(eventInfoFragment.hostActivity, eventInfoFragment.highlightedEventId);
            }
        }
    }


    static String getEventDisplayText(EventInfoFragment eventInfoFragment) {
        return eventInfoFragment.eventDisplayText;
    }


    static void loadEventDetails(final EventInfoFragment eventInfoFragment) {
        // Binds access and ownership flags from the calendar row (attendeeCursor, token 2) and the
        // event row; onQueryComplete calls it for token 2. ownerAccount is reset to an empty
        // string first, so it is never null afterwards, which updateAttendees relies on for
        // equalsIgnoreCase.
        eventInfoFragment.ownerAccount = "";
        if (eventInfoFragment.attendeeCursor == null || eventInfoFragment.eventCursor == null) {
            if (eventInfoFragment.rootView != null) {
                // Either cursor missing: nothing is bound, only an accessibility event is sent on
                // the root view.
                eventInfoFragment.rootView.sendAccessibilityEvent(8);
            }
            return;
        }
        eventInfoFragment.attendeeCursor.moveToFirst();
        eventInfoFragment.eventCursor.moveToFirst();

        if (eventInfoFragment.eventCursor.isAfterLast()) {
            CalendarLog.logWarn(TAG, "index is after last");
            return;
        }
        eventInfoFragment.ownerAccount = eventInfoFragment.attendeeCursor.getString(2);
        if (eventInfoFragment.ownerAccount == null) {
            eventInfoFragment.ownerAccount = "";
        }
        // Column 3 of the calendar row is canOrganizerRespond; it is kept in hasAlarm, and
        // updateResponseMenu, shouldHideResponse, updateBottomBar and the menu code read it as
        // that.
        eventInfoFragment.hasAlarm = eventInfoFragment.attendeeCursor.getInt(3) != 0;
        eventInfoFragment.accountName2 = eventInfoFragment.attendeeCursor.getString(4);
        eventInfoFragment.accountType = eventInfoFragment.attendeeCursor.getString(5);

        // hasView is false for the phone account type and for the CalendarUtils.TAG account type;
        // updateAttendees shows the participant row only while it is true.
        eventInfoFragment.hasView = !"com.android.hihonor.phone".equals(eventInfoFragment.accountType) && !CalendarUtils.TAG.equals(eventInfoFragment.accountType);

        eventInfoFragment.organizer = eventInfoFragment.eventCursor.getString(13);
        eventInfoFragment.isSelfOrganizer = (eventInfoFragment.ownerAccount.equalsIgnoreCase(eventInfoFragment.organizer) || CalendarUtils.TAG.equals(eventInfoFragment.accountType))
                && !MeetingUtils.isHonorExchangeAccount(eventInfoFragment.accountName2, eventInfoFragment.accountType);
        // filterText keeps the organizer unless it is empty or a Google Calendar group address
        // ending in calendar.google.com.
        if (!TextUtils.isEmpty(eventInfoFragment.organizer) && !eventInfoFragment.organizer.endsWith("calendar.google.com")) {
            eventInfoFragment.filterText = eventInfoFragment.organizer;
        }
        // Column 12 is hasAttendeeData and column 10 the calendar access level: 500 or more allows
        // edits, and exactly 100 (free/busy) sets isEditing, which makes the token 2 handler skip
        // the attendee query.
        eventInfoFragment.isEditable = eventInfoFragment.eventCursor.getInt(12) != 0;
        eventInfoFragment.canEditEvent = eventInfoFragment.eventCursor.getInt(10) >= INVALID_VALUE;
        // canModify needs edit access, the user as organizer and an account HnUtils allows to
        // modify; canDelete depends on the account alone.
        eventInfoFragment.canModify = eventInfoFragment.canEditEvent && eventInfoFragment.isSelfOrganizer && HnUtils.isCanModifyByAccountInfo(eventInfoFragment.accountType, eventInfoFragment.accountName2);
        eventInfoFragment.canDelete = HnUtils.isCanDeleteByAccountInfo(eventInfoFragment.accountType, eventInfoFragment.accountName2);
        eventInfoFragment.isEditing = eventInfoFragment.eventCursor.getInt(10) == 100;

        // Accounts whose events cannot be modified lose the priority row's click, its arrow and
        // the view in anchorView2.
        if (!HnUtils.isCanModifyEventByAccountInfo(eventInfoFragment.accountType, eventInfoFragment.accountName2) && eventInfoFragment.rootView != null) {
            if (eventInfoFragment.dividerView != null) {
                eventInfoFragment.dividerView.setOnClickListener(null);
            }
            View prioArrow = eventInfoFragment.rootView.findViewById(com.hihonor.calendar.R.id.priority_info_arrow);
            if (prioArrow != null) {
                prioArrow.setVisibility(View.GONE);
            }
            if (eventInfoFragment.anchorView2 != null) {
                eventInfoFragment.anchorView2.setVisibility(View.GONE);
            }
        }
        // Embedded layouts bind the bottom action bar now that the flags are known; otherwise the
        // options menu carries the actions.
        if (!eventInfoFragment.animateTransitions) {
            eventInfoFragment.bindToolbarActions(eventInfoFragment.anchorView);
        } else {
            CalendarLog.logDebug(TAG, "updateCalendar mPadShowEventDetailInActivity is true, mIsPadSupportDialogDisplay is false");
        }
        // init toolbar menu
        if ((!eventInfoFragment.isDialog && !eventInfoFragment.isPadShowDetail || eventInfoFragment.windowStyle == 0)
                && eventInfoFragment.optionsMenu != null) {
            // The menu is rebuilt, and setToolBarFirstVisible lets onCreateOptionsMenu show the
            // edit, share and delete items it hides until the event is loaded.
            eventInfoFragment.hostActivity.invalidateOptionsMenu();
            eventInfoFragment.setToolBarFirstVisible = true;
        }
    }


    public static void handleActivityResultIntent(EventInfoFragment eventInfoFragment, Intent intent) {
        eventInfoFragment.getVipAttendeeSelectResult(intent);
    }


    static HwScrollView getScrollView(EventInfoFragment eventInfoFragment) {
        return eventInfoFragment.scrollView;
    }


    static {
        CALENDAR_PROJECTION = new String[]{"_id", "calendar_displayName",
                "ownerAccount", "canOrganizerRespond", "account_name", "account_type", "calendar_uuid"};
        EVENT_PROJECTION = new String[]{"_id", "title", "rrule", "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone", "description", "eventLocation", "calendar_access_level",
                "displayColor", "hasAttendeeData", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage", "customAppUri",
                "original_sync_id", "dtend", "duration", "event_calendar_type", "event_image_type", "location_longitude", "location_latitude", "eventEndTimezone", "selfAttendeeStatus", "event_uuid", "meeting_link", "cloudData2", "cloudData4", "cloudData5", "sync_data6"};
        EVENT_PROJECTION_WITH_DATA3 = new String[]{"_id", "title", "rrule", "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone", "description", "eventLocation", "calendar_access_level",
                "displayColor", "hasAttendeeData", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage", "customAppUri",
                "original_sync_id", "dtend", "duration", "event_calendar_type", "event_image_type", "location_longitude", "location_latitude", "eventEndTimezone", "selfAttendeeStatus", "event_uuid", "meeting_link", "cloudData2", "calCloudData3", "cloudData4", "cloudData5", "sync_data6"};
        EVENT_PROJECTION_WITH_VIP = new String[]{"_id", "title", "rrule", "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone", "description", "eventLocation", "calendar_access_level",
                "displayColor", "hasAttendeeData", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage", "customAppUri",
                "original_sync_id", "dtend", "duration", "event_calendar_type", "event_image_type", "location_longitude", "location_latitude",
                "eventEndTimezone", "selfAttendeeStatus", "hasAlarmClock", "event_uuid", "meeting_link", "conflict_tag", "vip_tag", "cloudData2", "cloudData4", "cloudData5", "sync_data6"};
        EVENT_PROJECTION2 = new String[]{"_id", "title", "rrule", "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone", "description", "eventLocation", "calendar_access_level",
                "displayColor", "hasAttendeeData", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage", "customAppUri",
                "original_sync_id", "dtend", "duration", "event_calendar_type", "event_image_type", "location_longitude", "location_latitude",
                "eventEndTimezone", "selfAttendeeStatus", "hasAlarmClock", "event_uuid", "meeting_link", "conflict_tag", "vip_tag", "cloudData2", "calCloudData3", "cloudData4", "cloudData5", "sync_data6"};
        EXTENDED_PROPERTIES_PROJECTION = new String[]{"_id", "event_id", "name", "value"};
        ATTENDEES_PROJECTION = new String[]{"_id", "attendeeName",
                "attendeeEmail", "attendeeRelationship",
                "attendeeStatus", "attendeeIdentity", "attendeeIdNamespace"};

        Pattern pattern = CalendarUtils.TEXT_PATTERN;

        CALENDAR_PROJECTION2 = (new String[]{"_id", "minutes", "method", "frequency"});

        EXTRA_PROJECTION = (new String[]{"title", "sync_data2",
                "calendar_id"});

        ACCOUNT_PROJECTION = (new String[] { "account_name" });

        // The later slices read the same projections under these names.
        EXTENDED_PROJECTION = EXTENDED_PROPERTIES_PROJECTION;
        REMINDERS_PROJECTION = CALENDAR_PROJECTION2;
        CALENDARS_PROJECTION = CALENDAR_PROJECTION;
        COLORS_PROJECTION = EXTRA_PROJECTION;
        VIP_PROJECTION = EVENT_PROJECTION_WITH_VIP;
        EVENT_PROJECTION_WITH_CLOCK_DATA3 = EVENT_PROJECTION2;
        EVENT_PROJECTION_WITH_CLOCK = EVENT_PROJECTION_WITH_VIP;

        // Defaults: density unknown (0), dialog 500 by 600 pixels, and VISIBILITY_GONE equal to
        // View.GONE.
        density = 0.0F;
        dialogWidth = 500;
        dialogHeight = 600;
        VISIBILITY_GONE = 8;
    }

    private static final String[] EXTENDED_PROJECTION;

    private static final String[] REMINDERS_PROJECTION;

    private static final String[] CALENDARS_PROJECTION;

    private static final String[] COLORS_PROJECTION;

    private static final String[] VIP_PROJECTION;

    private static int sDialogWidth;

    private static int sDialogHeight;

    /**
     * Attendee rows from query 4, in ATTENDEES_PROJECTION order; updateAttendees walks it and
     * leaves it on its first row.
     */
    private MatrixCursor attendeesCursor;

    private HwTextView dateView;

    private View feedbackView;

    private HwTextView contactView;

    private LinearLayout chipsLayout;

    private View addView;

    private HnListCardLayout feedbackCardLayout;

    private long calendarId;

    private boolean hasAttachment;

    private long instanceId;

    private String eventUuid;

    private String calendarDisplayName;

    private View videoView;

    private View bottomToolbar;

    /**
     * Link spans extracted from the description; the background thread in setDescription replaces
     * it before textHandler applies it.
     */
    private ArrayList contactList;

    private HwTextView addAttachmentView;

    private boolean needsReload;

    private HwTextView addNoteView;

    private boolean isDeletable;

    private HwTextView convenerView;

    private int cardPaddingPx;

    private Formatter beginAllDayFormatter;

    private ArrayList<CalendarEventModel.ReminderEntry> reminders;

    private ShareEventHelper shareHelper;

    private LinearLayout contentLayout;

    /**
     * Receiver for the local broadcast that moves the event to another calendar; registered in
     * onCreate and unregistered in onDestroy.
     */
    private AccountChangeReceiver accountReceiver;

    private String calendarOwner;

    private Event currentEvent;

    /**
     * Reminder cursor last loaded, or null when the event has no alarms and query 16 was skipped.
     */
    private MatrixCursor remindersCursor;

    private boolean noteClicked;

    private ArrayList<CalendarEventModel.Attendee> removedAttendees = new ArrayList<>();

    private ArrayList<String> removedAttendeeEmails = new ArrayList<>();

    private HwCustEventInfoFragment hwCust = (HwCustEventInfoFragment) HwCustUtils.createObj(
            HwCustEventInfoFragment.class, new Object[0]);

    private CommonUtils dialogPresenter = new CommonUtils();

    private long pendingEventId = -1L;

    private boolean hasVipAttendee = false;

    /**
     * Attendees as shown, organizer first; rebuilt by updateAttendees and read by the attendee
     * list, VIP and note code.
     */
    private ArrayList<CalendarEventModel.Attendee> allAttendees = new ArrayList<>();

    private boolean isDialogStyle = true;

    private boolean isPaused = false;

    private boolean firstLoad = true;

    /**
     * Importance of this event as read from its conflict row; 1 means already flagged, which
     * hasConflict treats as no clash.
     */
    private int conflictTag = 1;

    /**
     * Events that overlap this instance, filled by updateConflictEvents for the conflict view and
     * the importance changes.
     */
    private ArrayList<Event> conflictEvents = new ArrayList<>();

    private Handler delayHandler = new Handler();


    /**
     * Handles query 128: fills conflictEvents with the single-day timed events that overlap this
     * instance and shows the conflict block when hasConflict reports a clash. The block stays
     * hidden for all-day or multi-day instances and inside the day view's pane.
     */
    static void updateConflictEvents(EventInfoFragment fragment, Cursor cursor) {
        if (fragment.rootView != null) {
            ArrayList<Event> conflictEvents = fragment.conflictEvents;
            conflictEvents.clear();
            View container = fragment.rootView.findViewById(R.id.conflict_events_list_container);
            if (container != null) {
                String timeZone = CalendarUtils.getTimeZoneId(fragment.contextActivity, null);
                // endMillis - 1000 lets an instance ending exactly at midnight count as one day:
                // 23:00 to 00:00 compares 23:00 with 23:59:59.
                if (!fragment.isAllDay
                        && CalendarUtils.isSameDayInZone(fragment.startMillis, fragment.endMillis - 1000L, timeZone)
                        && !(fragment.getParentFragment() instanceof DayContainerFragment)) {
                    ArrayList<BaseCalendarEvent> events = new ArrayList<>();
                    // moveToFirst only tests for rows; moveToPosition(-1) then lets the while loop
                    // visit the first row as well.
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            Activity activity = fragment.contextActivity;
                            Event event = com.hihonor.calendar.event.helper.EventDataHelper.generateEventFromCursor(
                                    cursor, activity, TimeUtils.getCurrentGMTOff(activity));
                            // only single-day timed events outside education calendars are compared
                            if (event.startDay == event.endDay && !event.allDay
                                    && !EduCalendarUtils.isEduCalendarByName(event.getAccountName())) {
                                // Overlap test on half-open ranges: an event from 10:00 to 11:00
                                // overlaps 10:30 to 12:00 but not 11:00 to 12:00. A zero-length
                                // row of this very event is kept as well, since it would overlap
                                // nothing.
                                if (event.startMillis < fragment.endMillis && event.endMillis > fragment.startMillis
                                        || event.getId() == fragment.eventId && event.startMillis == event.endMillis) {
                                    events.add(event);
                                }
                                // The row of this event also sets currentEvent and the conflictTag
                                // that hasConflict and the importance dialog read.
                                if (event.getId() == fragment.eventId) {
                                    fragment.currentEvent = event;
                                    fragment.conflictTag = event.conflictTag;
                                }
                            }
                        }
                        // Duplicates are removed in place before copying; education calendars and
                        // entries that are not Event are skipped once more.
                        EventsDeduplicationUtil.getWithOutRepeatEventsList(events, fragment.contextActivity);
                        for (BaseCalendarEvent item : events) {
                            if (EduCalendarUtils.isEduCalendarByName(item.getAccountName())
                                    || !(item instanceof Event)) {
                                continue;
                            }
                            conflictEvents.add((Event) item);
                        }
                        // With overlaps, the block shows only if hasConflict finds a real clash;
                        // ConflictEventView gets the Julian day of the start, the list and this
                        // event.
                        if (conflictEvents.size() > 0) {
                            container.setVisibility(fragment.hasConflict(conflictEvents) ? View.VISIBLE : View.GONE);
                            fragment.conflictEvents = conflictEvents;
                            ((ConflictEventView) container.findViewById(R.id.conflict_view))
                                    .setEvents(TimeUtils.getJulianDay(fragment.startMillis,
                                            TimeUtils.getCurrentGMTOff(fragment.contextActivity)), conflictEvents,
                                            fragment.currentEvent);
                        } else {
                            // No overlaps: a loaded view keeps its current visibility, a first
                            // load hides the block.
                            container.setVisibility(fragment.eventLoaded ? container.getVisibility() : View.GONE);
                        }
                    } else {
                        container.setVisibility(fragment.eventLoaded ? container.getVisibility() : View.GONE);
                    }
                    fragment.updateConflictViewType();
                    ActionDispatcher.logBoolean("EventInfoFragment",
                            new StringBuilder("update conflict event list end refreshInColum "),
                            fragment.eventLoaded);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Reply bar accept, ignored once the current time is past endMillis. applyResponse either
     * opens the confirmation for a repeating event or stores and highlights the choice, and
     * saveResponse writes it only for a single event.
     */
    public static void onAcceptClicked(EventInfoFragment fragment) {
        if (System.currentTimeMillis() <= fragment.endMillis) {
            CalendarReporter.reportResponseClick();
            fragment.applyResponse(R.id.info_toolbar_YES);
            fragment.saveResponse();
        }
    }


    static int getCurrentResponse(EventInfoFragment fragment) {
        return fragment.currentResponse;
    }


    static void callUpdateEvent(EventInfoFragment fragment, View view) {
        fragment.updateEvent(view);
    }


    /**
     * Refreshes the title, time, location and priority views from the event cursor.
     */
    static void bindHeader(EventInfoFragment fragment, View view) {
        callUpdateEvent(fragment, view);
    }


    /**
     * Reply bar maybe, with the same end-time check and flow as accept.
     */
    public static void onMaybeClicked(EventInfoFragment fragment) {
        if (System.currentTimeMillis() <= fragment.endMillis) {
            CalendarReporter.reportResponseClick();
            fragment.applyResponse(R.id.info_toolbar_MAYBE);
            fragment.saveResponse();
        }
    }


    static ShareEventHelper getShareHelper(EventInfoFragment fragment) {
        return fragment.shareHelper;
    }


    /**
     * Runs updateDescription, which always closes the given cursor.
     */
    static void callUpdateEventDetails(EventInfoFragment fragment, Cursor cursor, View view) {
        fragment.updateDescription(cursor, view);
    }


    /**
     * Stores a countdown widget row for this event. Style columns are filled only when the result
     * intent carries a BackgroundData under event_background, and widget_data5 (template and image
     * index as JSON) and show_age only when the new card style is supported.
     */
    public static void saveCountdownWidget(int widgetId, Intent intent, EventInfoFragment fragment) {
        ContentValues values = new ContentValues();
        values.put("event_id", Long.valueOf(fragment.eventId));
        values.put("widget_id", Integer.valueOf(widgetId));
        Serializable serializableExtra = intent.getSerializableExtra("event_background");
        if (serializableExtra instanceof BackgroundData) {
            BackgroundData data = (BackgroundData) serializableExtra;
            WidgetData5 widgetData = new WidgetData5(data.getTemplateIndex(), data.imageIndex);
            CalendarLog.logInfo("EventInfoFragment", "widgetData5.toJson(): " + widgetData.toJson());
            values.put("style_color", Integer.valueOf(data.getColorIndex()));
            values.put("style_image", data.getImage());
            values.put("style_layout", Integer.valueOf(data.getAlignType()));
            values.put("widget_data2", Integer.valueOf(data.getTextColorIndex()));
            if (HnUtils.isSupportNewCardStyle(fragment.contextActivity)) {
                values.put("widget_data5", widgetData.toJson());
                values.put("show_age", Boolean.valueOf(data.getIsShowAge()));
            }
        }
        CountdownUtils.insertWidgetDatabase(values);
    }


    static long getDialogTimestamp(EventInfoFragment fragment) {
        return fragment.dialogTimestamp;
    }


    static void callSetResponse(EventInfoFragment fragment, int viewId) {
        fragment.applyResponse(viewId);
    }


    private void setBottomBarVisibility(int visibility) {
        // Phones outside split screen get a 56dp bottom padding on the scroll view while the bar
        // is visible and the default fixed padding when it is gone; tablets and split screen keep
        // their padding.
        View view = bottomToolbar;
        if (view != null) {
            view.setVisibility(visibility);
            if (!CalendarApplication.isTabletLayout(getActivity()) && !MultiWindowUtil.isSplitScreenMode(getActivity())) {
                int bottomPadding = visibility == View.VISIBLE
                        ? getResources().getDimensionPixelSize(R.dimen.dimen_56dp)
                        : getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed);
                ScrollView scroll = scrollView;
                scroll.setPadding(scroll.getPaddingStart(), scrollView.getPaddingTop(), scrollView.getPaddingRight(),
                        bottomPadding);
            }
        }
    }


    /**
     * Agreeing to the declaration stores show_contact_dialog, so it is not shown again, then opens
     * the attendee list and closes the dialog.
     */
    public static void onContactDialogConfirmed(EventInfoFragment fragment, SharedPreferences.Editor editor,
            DialogInterface dialog) {
        editor.putBoolean("show_contact_dialog", true);
        editor.apply();
        startAttendeeActivity(fragment);
        dialog.dismiss();
    }

    /**
     * The contact declaration was refused: only the dialog closes, so it is asked again next time.
     */
    public static void onContactPermissionDenied(EventInfoFragment fragment, SharedPreferences.Editor editor,
            DialogInterface dialog) {
        dialog.dismiss();
    }

    /** The reply bar's decline: taken, like accept and maybe, only until the event ends. */
    static void handleClick(EventInfoFragment fragment) {
        if (System.currentTimeMillis() <= fragment.endMillis) {
            CalendarReporter.reportResponseClick();
            fragment.applyResponse(R.id.info_toolbar_NO);
            fragment.saveResponse();
        }
    }

    /** The reply bar's maybe. */
    static void onPrimaryButtonClick(EventInfoFragment fragment) {
        onMaybeClicked(fragment);
    }

    /**
     * Opens the attendee list.
     */
    static void onSecondaryButtonClick(EventInfoFragment fragment) {
        startAttendeeActivity(fragment);
    }

    /** Opens AttendeesActivity with this event's attendees. */
    static void startAttendeeActivity(EventInfoFragment fragment) {
        // AttendeesHolder carries the list; only the event id and the float flag travel as extras.
        AttendeesHolder.setAttendees(fragment.allAttendees);
        Intent intent = new Intent();
        intent.setClass(fragment.contextActivity, AttendeesActivity.class);
        intent.putExtra("eventId", fragment.eventId);
        Activity activity = fragment.hostActivity;
        if (activity instanceof FloatViewActivity) {
            intent.putExtra("isFloatView", ((FloatViewActivity) activity).isFloatView());
        }
        CalendarHelper2.safeStartActivity(fragment.contextActivity, "EventInfoFragment", intent);
    }


    static long getStartMillis(EventInfoFragment fragment) {
        return fragment.startMillis;
    }


    /**
     * Handles query 1024: collects VIP e-mails from column 0 and lists the attendees among them.
     * With no VIP rows it rebuilds the attendees and clears the VIP state. The copied cursor is
     * closed in every case, and any failure is only logged.
     */
    static void updateVipAttendees(EventInfoFragment fragment, Cursor cursor) {
        MatrixCursor vipCursor = CalendarUtils.toMatrixCursor(cursor);
        try {
            if (vipCursor != null && vipCursor.getCount() != 0) {
                vipCursor.moveToPosition(-1);
                HashSet<String> vipSet = new HashSet<>();
                while (vipCursor.moveToNext()) {
                    vipSet.add(vipCursor.getString(0));
                }
                fragment.updateVipContacts(vipSet);
            } else {
                // No VIP rows: attendee lists are rebuilt and importance is shown without the VIP
                // override.
                fragment.hasVipAttendee = false;
                updateAttendees(fragment);
                fragment.updateImportance(fragment.conflictTag, fragment.hasVipAttendee);
            }
        } catch (Exception e) {
            CalendarLog.logError("EventInfoFragment", " Get VIP failed.");
        } finally {
            if (vipCursor != null) {
                vipCursor.close();
            }
        }
    }


    private String applyLinkColor(String html) {
        // Inserts a CSS rule before the first </style> so links take the theme color; the alpha
        // byte is masked off, so 0xFF3F97E9 gives a {color:#3f97e9;}. HTML without a style block
        // comes back unchanged.
        StringBuilder builder = new StringBuilder(html);
        int indexOf = builder.indexOf("</style>");
        if (indexOf != -1) {
            String color = "#"
                    + Integer.toHexString(contextActivity.getColor(R.color.magic_theme_color) & 0xffffff);
            builder.insert(indexOf, "a {color:" + color + ";}");
            html = builder.toString();
        }
        return html;
    }


    /**
     * Extracts link spans from the given text into contactList and hands the text to textHandler
     * message 1, which applies both to the description view.
     */
    public static void parseLocation(EventInfoFragment fragment, String location) {
        int[] ranges = CalendarMapUtils.getTimePositions(location);
        CalendarMapUtils.getAddressPositions(location);
        fragment.contactList = CalendarMapUtils.extractLinks(ranges, location, true);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = location;
        fragment.textHandler.sendMessage(message);
    }


    static long getCalendarId(EventInfoFragment fragment) {
        return fragment.calendarId;
    }


    static String[] getRemindersProjection() {
        return REMINDERS_PROJECTION;
    }


    /**
     * Visibility and enabled state move together; a missing item is ignored.
     */
    private static void setMenuItemVisible(MenuItem item, boolean visible) {
        if (item != null) {
            item.setVisible(visible);
            item.setEnabled(visible);
        }
    }


    /**
     * ClassicIdManager: the login check finished; nothing to redo here.
     */
    @Override
    public void onStart2() {
    }

    /**
     * ClassicIdManager: the account changed, so the event is read again (calendar name and
     * suffix may change).
     */
    @Override
    public void onStop2() {
        callReloadEvent(this);
    }

    public static void callReloadEvent(EventInfoFragment fragment) {
        fragment.reloadEvent();
    }


    static String getEventUuid(EventInfoFragment fragment) {
        return fragment.eventUuid;
    }


    static String[] getEventProjection() {
        return EVENT_PROJECTION;
    }


    private void adjustScrollViewMargin() {
        // Only a FrameLayout child can take the margin. On tablets outside dialog style the scroll
        // view ends above the toolbar menu height, so the menu does not cover it.
        if (scrollView != null && getActivity() != null && getResources() != null) {
            if (!(scrollView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                return;
            }
            if (DeviceUtils.isTablet() && !isDialogStyle) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.toolbar_menu_height);
                scrollView.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * "Add notes": opens the note editor for this event (title, times, description, sync id).
     */
    public void openNoteEditor() {
        if (noteHelper == null) {
            return;
        }
        com.android.calendar.hap.vcalendar.EventInfo info = new com.android.calendar.hap.vcalendar.EventInfo();
        info.setTitle(eventTitle);
        info.setDtstart(startMillis);
        info.setDtend(endMillis);
        info.setDescription(description);
        info.setSyncId(syncId);
        noteHelper.openNoteEditor(info);
    }

    /**
     * Opens the note behind uri with the note app when the account supports notes and the uri
     * belongs to the note provider. A uuid starting with N- is a web note: newer note apps get its
     * id without the prefix (N-42 gives notedataid 42), older ones get it as uuid in mode 2. The
     * result returns as request code 22.
     */
    public static void openNote(EventInfoFragment fragment, Uri uri) {
        fragment.noteClicked = true;
        Context context = fragment.contextActivity;
        String eventUuid = fragment.eventUuid;
        String accountName = fragment.accountName;
        String accountType = fragment.accountType;
        if (HnUtils.isSupportNotePad(accountName, accountType)
                && "com.google.provider.NotePad".equalsIgnoreCase(uri.getAuthority())) {
            CalendarReporter.reportNoteClick();
            Intent intent = new Intent();
            intent.setAction("android.hihonor.intent.action.note.edit");
            if ("com.google.provider.NotePad".equalsIgnoreCase(uri.getAuthority())) {
                Bundle bundle = new Bundle();
                String uuid = uri.getQueryParameter("uuid");
                // "N-" marks a note stored as web note
                if (uuid.startsWith("N-")) {
                    String noteDataId = uuid.substring(2);
                    if (TaskDataHelper.isNewVersionNotepad(context)) {
                        intent.putExtra("iswebnote", true);
                        bundle.putString("notedataid", noteDataId);
                        bundle.putString("event_uuid", eventUuid);
                    } else {
                        bundle.putString("uuid", noteDataId);
                        intent.putExtra("mode", 2);
                    }
                } else {
                    if (TaskDataHelper.isNewVersionNotepad(context)) {
                        intent.putExtra("iswebnote", false);
                    }
                    bundle.putString("uuid", uuid);
                    intent.putExtra("mode", 2);
                }
                bundle.putString("android.intent.extra.COMPONENT_NAME", context.getPackageName());
                intent.putExtra("bundle", bundle);
            }
            try {
                // Only a FragmentActivity context can start for a result here; any other context
                // does nothing.
                if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).startActivityForResult(intent, 22);
                }
            } catch (ActivityNotFoundException e) {
                CalendarLog.logWarn("NotePad", "add notes ActivityNotFoundException!!!");
            }
        }
    }


    static Uri getEventUri(EventInfoFragment fragment) {
        return fragment.eventUri;
    }


    static String[] getAttendeesProjection() {
        return ATTENDEES_PROJECTION;
    }


    /**
     * Defers the text to the main looper; the view is looked up when the runnable runs, and a
     * missing or non-text view is skipped.
     */
    private void postTextUpdate(View view, int index, CharSequence text) {
        Runnable runnable = () -> applyViewText(this, view, index, text);
        mainHandler.post(runnable);
    }


    /**
     * Flips the importance and conflict block. From state 0 or 1 it expands, with the height
     * animated from 0 to the measured height, and becomes state 2; otherwise it collapses and
     * becomes state 1. The chip text and arrow follow the new state.
     */
    public static void toggleExpandView(View view, EventInfoFragment fragment, HwTextView expandName) {
        int state = fragment.alarmSetting;
        if (state != 0 && state != 1) {
            expandName.setText(R.string.calendar_collapse_more);
            fragment.setIconDrawable(expandName, R.drawable.icsvg_chip_arrowdown);
            Context context = fragment.contextActivity;
            view.measure(-1, -2);
            int measuredHeight = view.getMeasuredHeight();
            Animation animation = new CollapseAnimation(view, measuredHeight);
            animation.setDuration(350L);
            animation.setInterpolator(AnimationUtils.loadInterpolator(context.getApplicationContext(), 34078893));
            view.startAnimation(animation);
            fragment.alarmSetting = 1;
        } else {
            expandName.setText(R.string.calendar_collapse_less);
            fragment.setIconDrawable(expandName, R.drawable.icsvg_chip_arrowup);
            setChildVisibility(fragment.rootView, R.id.important_and_conflict_container, View.VISIBLE);
            Context context = fragment.contextActivity;
            view.measure(-1, -2);
            int measuredHeight = view.getMeasuredHeight();
            // Height 0 before showing, so the animation grows the block from nothing to
            // measuredHeight.
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            Animation animation = new ViewHeightAnimation(view, measuredHeight);
            animation.setDuration(350L);
            animation.setInterpolator(AnimationUtils.loadInterpolator(context.getApplicationContext(), 34078893));
            view.startAnimation(animation);
            fragment.alarmSetting = 2;
        }
    }


    static View getRootView(EventInfoFragment fragment) {
        return fragment.rootView;
    }


    static String[] getColorsProjection() {
        return COLORS_PROJECTION;
    }


    /**
     * Enabled views become visible with the listener attached; disabled ones are hidden and
     * disabled and keep any earlier listener.
     */
    private static void setEnabledWithListener(View view, View.OnClickListener listener, boolean enabled) {
        if (view == null) {
            return;
        }
        if (enabled) {
            view.setVisibility(View.VISIBLE);
            view.setEnabled(true);
            if (listener != null) {
                view.setOnClickListener(listener);
            }
        } else {
            view.setVisibility(View.GONE);
            view.setEnabled(false);
        }
    }


    static SpandTextView getLocationTextView(EventInfoFragment fragment) {
        return fragment.locationTextView;
    }


    static SpandTextView getDescriptionSpan(EventInfoFragment fragment) {
        return fragment.descriptionTextView;
    }


    static List getContactList(EventInfoFragment fragment) {
        return fragment.contactList;
    }


    static String[] getVipProjection() {
        return VIP_PROJECTION;
    }


    /**
     * A null root or missing child is ignored, so callers need no checks.
     */
    private static void setChildVisibility(View view, int childId, int visibility) {
        if (view == null) {
            return;
        }
        View child = view.findViewById(childId);
        if (child != null) {
            child.setVisibility(visibility);
        }
    }

    /**
     * An event the intelligent service created shows its feedback card; a card already answered
     * (sync_data6 ending in _200) stays hidden inside it.
     */
    private void showIntelligentSource(View view) {
        setChildVisibility(view, R.id.feedback_container, View.VISIBLE);
    }


    static CommonUtils getDialogPresenter(EventInfoFragment fragment) {
        return fragment.dialogPresenter;
    }


    static void setAttendeesCursor(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.attendeesCursor = cursor;
    }


    static String[] getCalendarsProjection() {
        return CALENDARS_PROJECTION;
    }


    private void setupExpandChip(String description) {
        // With a description, the expand chip shows and the importance and conflict block starts
        // collapsed in state 0 or 1. Without one, the chip hides and the block is always shown; a
        // block left in state 1 gets its measured height back.
        View root = rootView;
        if (root == null) {
            CalendarLog.logWarnDetail("EventInfoFragment", "setupChipView mView is null");
            return;
        }
        View expandView = root.findViewById(R.id.expand_view);
        HwTextView expandName = (HwTextView) rootView.findViewById(R.id.expand_name);
        if (expandView != null && expandName != null) {
            View conflictLayout = rootView.findViewById(R.id.conflict_events_list_container);
            View importantExpandLayout = rootView.findViewById(R.id.important_and_conflict_container);
            if (!TextUtils.isEmpty(description) && !HtmlEditorUtils.isHtmlEmpty(description)) {
                expandView.setVisibility(View.VISIBLE);
                updateConflictViewType();
                if (conflictLayout != null) {
                    conflictLayout.setBackgroundColor(ContextCompat.getColor(contextActivity,
                            R.color.magic_listcard_bg));
                }
                int state = alarmSetting;
                if (state == 0 || state == 1) {
                    setChildVisibility(rootView, R.id.important_and_conflict_container, View.GONE);
                    setIconDrawable(expandName, R.drawable.icsvg_chip_arrowdown);
                }
                // The listener captures the block and the chip text, so each call replaces the
                // earlier listener.
                expandView.setOnClickListener(v -> toggleExpandView(importantExpandLayout, this, expandName));
                return;
            }
            expandView.setVisibility(View.GONE);
            updateConflictViewType();
            setChildVisibility(rootView, R.id.important_and_conflict_container, View.VISIBLE);
            if (alarmSetting == 1) {
                importantExpandLayout.measure(-1, -2);
                LinearLayout.LayoutParams importantExpandParams =
                        (LinearLayout.LayoutParams) importantExpandLayout.getLayoutParams();
                importantExpandParams.height = importantExpandLayout.getMeasuredHeight();
                importantExpandLayout.setLayoutParams(importantExpandParams);
            }
        }
    }


    static Activity getHostActivity(EventInfoFragment fragment) {
        return fragment.hostActivity;
    }


    static void setAttachments(EventInfoFragment fragment, ArrayList list) {
        fragment.attachments = list;
    }


    /**
     * Adds the trimmed text and a '. ' separator; empty or blank text adds nothing.
     */
    private static void addAccessibilityText(List accessibilityStrings, HwTextView textView) {
        if (textView != null) {
            CharSequence text = textView.getText();
            if (!TextUtils.isEmpty(text)) {
                String textString = text.toString().trim();
                if (textString.length() > 0) {
                    accessibilityStrings.add(textString);
                    accessibilityStrings.add(". ");
                }
            }
        }
    }

    private static int dialogTopMargin;


    private String calendarName;


    private String allDayLabel;

    private String endDateLabel;

    private boolean dirty;

    private Formatter formatter;


    private final Runnable refreshRunnable =
            new Runnable() {
                @Override
                public final void run() {
                    EventInfoFragment fragment = EventInfoFragment.this;
                    EventInfoFragment.bindHeader(fragment, EventInfoFragment.getRootView(fragment));
                }
            };

    private void startEditEvent() {
        // Opens the editor with the instance times, attachments and template index; a floating
        // host gets the float editor. The result comes back as request code 2.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Intent intent = new Intent(Intent.ACTION_EDIT, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("beginTime", startMillis);
        intent.putExtra("endTime", endMillis);
        intent.putExtra("allDay", isAllDay);
        intent.putParcelableArrayListExtra("toEditFrom", attachments);
        intent.putExtra("editMode", true);
        intent.putExtra("extra_event_template", displayColorIndex);
        intent.setClass(hostActivity, EditEventActivity.class);
        if (hostActivity instanceof FloatViewActivity) {
            boolean isShowFloat = ((FloatViewActivity) hostActivity).isFloatView();
            intent.putExtra("isFloatView", isShowFloat);
            intent.setClass(hostActivity, FloatEditEventActivity.class);
        } else if (hostActivity instanceof AllInOneActivity) {
            intent.setClass(hostActivity, EditEventActivity.class);
            intent.putExtra("isFromAllInOne", false);
        }
        // modefy_type and is_first_repeat are sent only when a tab was chosen, that is
        // currentTabIndex is not -1.
        if(currentTabIndex != -1){
            intent.putExtra("modefy_type", currentTabIndex);
            intent.putExtra("is_first_repeat", isAddCardVisible);
        }
        try {
            Activity activity = getActivity();
            // startActivityForResult on a detached fragment throws, so the editor opens only while
            // attached.
            if(activity != null&&this.isAdded()){
                startActivityForResult(intent, 2);
            }
        } catch (ActivityNotFoundException e) {
            CalendarLog.logWarn("EventInfoFragment","onMapClick  ActivityNotFoundException!!!");
        }
    }


    static ObjectAnimator getAlphaAnimator(EventInfoFragment fragment) {
        return fragment.alphaAnimator;
    }


    static ObjectAnimator getAnimator(EventInfoFragment fragment) {
        return getAlphaAnimator(fragment);
    }


    static void setAttendeeCursor4(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.attendeeCursor4 = cursor;
    }


    /**
     * Keeps an address only when CalendarUtils.isNonGoogleCalendar accepts it for the calendar's
     * account name in accountName2.
     */
    private void addIfSameEmail(String email, ArrayList<String> list) {
        if (CalendarUtils.isNonGoogleCalendar(email,accountName2)) {
            list.add(email);
        }
    }


    private void addEmailIfValid(String email, ArrayList<String> list) {
        addIfSameEmail(email, list);
    }


    static Cursor getAttendeeCursor3(EventInfoFragment fragment) {
        return fragment.attendeeCursor3;
    }


    /** The event's calendar row (token 2), read under both names. */
    static void setAttendeeCursor(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.attendeeCursor = cursor;
        fragment.calendarsCursor = cursor;
    }


    private void applyDialogWindow() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Dialog mode: closes on an outside touch and dims the window behind to 40%.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.4f;
        int width = dialogWidth;
        attributes.width = width;
        int height = dialogHeight;
        attributes.height = height;
        // Center the dialog on the anchor point, but never above the top edge
        if (anchorX != -1 || anchorY != -1) {
            // Example: anchorX 600 with width 500 gives x = 350. A negative y, from an anchor too
            // close to the top, is replaced by dialogTopMargin.
            attributes.x = anchorX - (width / 2);
            attributes.y = anchorY - (height / 2);
            if (attributes.y < 0) {
                attributes.y = dialogTopMargin;
            }
            attributes.gravity = 8388659;
        }
        window.setAttributes(attributes);
    }


    private void startQueryData() {
        CalendarLog.logInfoDetail("EventInfoFragment", "startQueryData");
        // Projection by feature: attachments first, then clock alarms with or without
        // calCloudData3, then the plain ones; token 1 starts the query chain handled in
        // onQueryComplete.
        String[] projection = HnUtils.isSupportAttachment() ? AttachmentBase.getEventProjection() : HnUtils.isSupportClockAlarm() ?
            HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION2 : EVENT_PROJECTION_WITH_VIP :
            HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION_WITH_DATA3 : EVENT_PROJECTION;
        queryHandler.startQuery(0x01, null, eventUri, projection, null, null, null);
    }


    static ArrayList getAllAttendees(EventInfoFragment fragment) {
        return fragment.allAttendees;
    }


    static void setAccessibilityFlags(EventInfoFragment fragment, int flags) {
        fragment.accessibilityFlags = flags;
    }


    static void setSelectedOption(EventInfoFragment fragment, int flags) {
        setAccessibilityFlags(fragment, flags);
    }


    /**
     * Marks a query token as reported; ORing makes a repeated token change nothing.
     */
    static void updateAccessibility(EventInfoFragment fragment, int token) {
        fragment.accessibilityFlags |= token;
    }


    /**
     * Returns the reported-token mask, whatever the name says.
     */
    static int getSelectedReminderIndex(EventInfoFragment fragment) {
        return fragment.accessibilityFlags;
    }


    static BackgroundData getBackgroundData(EventInfoFragment fragment) {
        return fragment.backgroundData;
    }


    static void clearDeleteDialogVisible(EventInfoFragment fragment) {
        fragment.deleteDialogVisible = false;
    }


    // Rounds the current time up to the next half hour and requests a new event there
    private void createEventAtNextSlot() {
        CalendarController calendarController = CalendarController.getInstance(getActivity());
        CalendarTime calendarTime = new CalendarTime(CalendarUtils.getTimeZoneId(contextActivity,null));
        calendarTime.set(calendarController.getTime());
        // Worked cases: 10:45 becomes 11:00, 10:10 becomes 10:30, and 10:00 or 10:30 stay as they
        // are, with only a log line.
        if (calendarTime.getMinute() > 30) {
            calendarTime.setHour(calendarTime.getHour() + 1);
            calendarTime.setMinute(0);
        } else if (calendarTime.getMinute() <= 0 || calendarTime.getMinute() >= 30) {
            CalendarLog.logDebug("EventInfoFragment", "t.getMinute() == -1");
        } else {
            calendarTime.setMinute(30);
        }
        calendarTime.setSecond(0);
        calendarTime.normalize();
        // The rounded time goes to the controller as event type 1 with no event id (-1).
        calendarController.sendEvent(this, 1L, -1L, calendarTime.toMillis(), 0L, 0, 0, CalendarController.EventInfo.buildViewExtraLong(0, false), -1L);
    }

    private static int sDisplayMode;

    private boolean clockAlarm;

    private boolean isImportant;

    private String repeatRule;

    private HwTextView priorityView;

    private ArrayList<String> priorityNames;

    private boolean hasPrimary;

    private int eventColor;

    private String beginDateText;

    private String endDateText;

    private String allDayText;

    private Formatter beginDateFormatter;

    private Formatter beginDayFormatter;

    private Formatter endDayFormatter;

    private Activity parentActivity;

    private int eventType;

    private LinearLayout allDayView;

    private LinearLayout dateLayout;

    private HwTextView sameDayTimeView;

    private HwTextView rtlTimeZoneView;

    private IntentFilter intentFilter;

    private SpandTextView titleView;

    private String eventTitle;

    private String rawTitle;

    private Bundle savedInstanceState;

    private LocationMapController locationMapController;

    private MatrixCursor calendarsCursor;

    private LinearLayout whereLayout;

    private View detailView;

    /**
     * Boxed flag, true unless changed; updateEvent reads it for the location text path and the
     * English time format.
     */
    private Boolean showAlarmNotify = Boolean.TRUE;

    private boolean hasEndTz = false;

    /**
     * Gate for showing a separate end time zone; hasEndTz is set only while this is true.
     */
    private boolean hasTz = false;

    private int calType = 0;

    /**
     * Instance times to show after an edit of a repeating event; updateEvent uses them once under
     * hasPendingUpdate and zeroes them.
     */
    private long pendingStartMillis = 0L;

    private long pendingEndMillis = 0L;

    private HwCustEventInfoFragment hwCustEventInfoFragment = (HwCustEventInfoFragment) HwCustUtils.createObj(
            HwCustEventInfoFragment.class, new Object[0]);

    private long selectedEventId = -1L;

    private boolean isVipEvent = false;

    /**
     * Passed to the time zone lookup in updateEvent; when run it rebinds the header.
     */
    private final Runnable timeZoneUpdater = new Runnable() {
        @Override
        public final void run() {
            EventInfoFragment fragment = EventInfoFragment.this;
            EventInfoFragment.bindHeader(fragment, EventInfoFragment.getRootView(fragment));
        }
    };

    private boolean isDismissing = false;

    private boolean isFirstLoad = true;

    private boolean isCanceled = false;

    /**
     * Current importance level; 2 marks the title as important.
     */
    private int priority = 1;

    private int scrollOffset = 0;


    /**
     * Reads the event row from the cursor and fills in the title, location, time and priority views.
     */
    private void updateEvent(View view) {
        if (eventCursor == null || view == null || view.getContext() == null) {
            CalendarLog.warn("EventInfoFragment", "updateEvent: EventInfoFragment.this.eventCursor or view is null");
            return;
        }
        Context context = view.getContext();
        // Title, uuid and sync id come first; an empty or null title shows the no-title label.
        eventTitle = eventCursor.getString(1);
        eventUuid = eventCursor.getString(eventCursor.getColumnIndex("event_uuid"));
        syncId = eventCursor.getString(eventCursor.getColumnIndex("_sync_id"));
        if (eventTitle == null || eventTitle.length() == 0) {
            eventTitle = getActivity().getString(R.string.no_title_label);
        }
        long begin = eventCursor.getLong(5);
        long end = eventCursor.getLong(20);
        String rrule = eventCursor.getString(2);
        repeatRule = rrule;
        isRepeating = !TextUtils.isEmpty(rrule);
        // Times come from the row only when unknown or when a refresh was asked for
        // (hasPendingUpdate); otherwise the instance times given by the caller stay.
        if (startMillis == 0L || endMillis == 0L || hasPendingUpdate) {
            startMillis = begin;
            endMillis = end;
            // A recurring event shows the instance that was picked, not the first one
            if (hasPendingUpdate && !TextUtils.isEmpty(rrule) && pendingStartMillis != 0L && pendingEndMillis != 0L) {
                startMillis = pendingStartMillis;
                endMillis = pendingEndMillis;
                pendingStartMillis = 0L;
                pendingEndMillis = 0L;
            }
            // Derive a missing start time from the end time and the duration
            if (startMillis == 0L) {
                String duration = eventCursor.getString(21);
                if (!TextUtils.isEmpty(duration)) {
                    try {
                        EventDuration eventDuration = new EventDuration();
                        eventDuration.parse(duration);
                        // Example: end 10:00 with a one-hour duration gives 09:00. A result below
                        // 0 or after the end is rejected, and the start then falls back to the end
                        // time.
                        long millis = endMillis - eventDuration.getMillis();
                        if (millis >= 0L && millis <= endMillis) {
                            startMillis = millis;
                        } else {
                            CalendarLog.debug("EventInfoFragment", "Invalid duration string: " + duration);
                        }
                    } catch (DateException e) {
                        CalendarLog.logErrorDetail("EventInfoFragment", "EventInfoFragment.this.startMillis DateException Error parsing duration string " + duration);
                    }
                }
                if (startMillis == 0L) {
                    startMillis = endMillis;
                }
            }
            // Derive a missing end time from the start time and the duration
            if (endMillis == 0L) {
                String duration = eventCursor.getString(21);
                if (!TextUtils.isEmpty(duration)) {
                    try {
                        EventDuration eventDuration = new EventDuration();
                        eventDuration.parse(duration);
                        // A duration that would put the end before the start is rejected; the end
                        // then equals the start.
                        long millis = startMillis + eventDuration.getMillis();
                        if (millis >= startMillis) {
                            endMillis = millis;
                        } else {
                            CalendarLog.debug("EventInfoFragment", "Invalid duration string: " + duration);
                        }
                    } catch (DateException e) {
                        CalendarLog.logErrorDetail("EventInfoFragment", "EventInfoFragment.this.endMillis DateException Error parsing duration string " + duration);
                    }
                }
                if (endMillis == 0L) {
                    endMillis = startMillis;
                }
            }
            // Cleared so the next refresh keeps the instance times again.
            hasPendingUpdate = false;
        }
        isAllDay = eventCursor.getInt(3) != 0;
        // hasPrimary layouts switch between the one-row same-day time and the begin and end rows;
        // all-day and multi-day events use the latter.
        if (hasPrimary && rootView != null) {
            this.allDayView = (LinearLayout) rootView.findViewById(R.id.ll_all_day);
            this.dateLayout = (LinearLayout) rootView.findViewById(R.id.ll_same_day);
            if (isAllDay) {
                dateLayout.setVisibility(View.GONE);
                allDayView.setVisibility(View.VISIBLE);
            } else if (!CalendarUtils.isSameDayInZone(startMillis, endMillis,
                    CalendarUtils.getTimeZoneId(hostActivity, null))) {
                dateLayout.setVisibility(View.GONE);
                allDayView.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.VISIBLE);
                allDayView.setVisibility(View.GONE);
            }
        }
        // Birthday calendars, and eventType 2, get the title wrapped in the birthday string;
        // rawTitle keeps the plain title.
        isBirthday = CalendarUtils.isBirthdayAccount(eventCursor.getLong(4), hostActivity);
        rawTitle = eventTitle;
        if (isBirthday || eventType == 2) {
            eventTitle = context.getResources().getString(R.string.somebody_birthday, eventTitle);
            if (parentActivity != null && parentActivity instanceof EventInfoActivity) {
                ((EventInfoActivity) parentActivity).setBirthdayEvent(true);
            }
        }
        maxReminders = eventCursor.getInt(15);
        allowedReminderMethods = eventCursor.getString(16);
        eventLocation = eventCursor.getString(9);
        String locationGeo = eventCursor.getString(25);
        String locationDetail = eventCursor.getString(24);
        // Column 27 is selfAttendeeStatus; a status of 2 is stored as isCanceled.
        isCanceled = eventCursor.getInt(27) == 2;
        if (whereLayout != null) {
            whereLayout.setVisibility(eventLocation != null && eventLocation.trim().length() > 0
                    ? View.VISIBLE : View.GONE);
        }
        // The location gets link spans, optional map highlighting, and becomes selectable.
        if (eventLocation != null && eventLocation.trim().length() != 0) {
            if (whereView != null) {
                int[] spandTypes = CalendarMapUtils.getTimePositions(eventLocation.trim());
                CalendarMapUtils.getAddressPositions(eventLocation.trim());
                ArrayList spands = CalendarMapUtils.extractLinks(spandTypes, eventLocation.trim(), false);
                whereView.setSpands(spands);
                if (locationMapController != null) {
                    locationMapController.highlightText((MapSpandTextView) whereView, eventLocation);
                }
                int separatorIndex;
                // Without coordinates and with showAlarmNotify false, the location always takes
                // the spannable path; otherwise a line separator in it selects plain text.
                if (!showAlarmNotify && (longitude == -10000.0 || latitude == -10000.0)) {
                    CalendarLog.info("EventInfoFragment", "Line separator comes from user input.");
                    separatorIndex = -1;
                } else {
                    separatorIndex = eventLocation.indexOf(System.lineSeparator());
                }
                // A location containing a line separator is set as plain trimmed text; otherwise
                // it is set spannable and then again with setTextKeepState.
                if (separatorIndex > -1) {
                    whereView.setText(eventLocation.trim());
                } else {
                    whereView.setText(eventLocation.trim(), TextView.BufferType.SPANNABLE);
                    whereView.setTextKeepState(eventLocation);
                }
                whereView.setTextIsSelectable(true);
            } else {
                CalendarLog.info("EventInfoFragment", "mWhere is null");
            }
        }
        if (locationMapController != null) {
            // The map controller receives the saved state, the location and columns 24 and 25 of
            // the row.
            locationMapController.decryptLocation(savedInstanceState, eventLocation, locationDetail, locationGeo);
        }
        String eventTimezone = eventCursor.getString(7);
        String endTimezone = eventCursor.getString(26);
        calType = eventCursor.getInt(22);
        String localTimezone = CalendarUtils.getTimeZoneId(parentActivity, timeZoneUpdater);
        String gmtOffset;
        String endGmtOffset;
        // Timed events show a GMT offset only when the event zone differs from the device zone,
        // and the end offset comes from eventEndTimezone; all-day events show none.
        if (!isAllDay) {
            gmtOffset = CalendarUtils.getGmtOffsetIfDifferent(startMillis, localTimezone, eventTimezone);
            if (!TextUtils.isEmpty(endTimezone)) {
                TimeZone endZone = TimeZone.getTimeZone(endTimezone);
                endGmtOffset = CalendarUtils.formatGmtOffset(endMillis, endZone);
            } else {
                endGmtOffset = null;
            }
        } else {
            endGmtOffset = null;
            gmtOffset = null;
        }
        // The end zone is used only when hasTz is set and both an end zone and its offset exist.
        hasEndTz = hasTz && endTimezone != null && endGmtOffset != null;
        if (hasPrimary) {
            beginDateText = hostActivity.getResources().getString(R.string.start_date);
            endDateText = hostActivity.getResources().getString(R.string.end_date);
            allDayText = hostActivity.getResources().getString(R.string.edit_event_all_day_label);
            Locale locale = Locale.getDefault();
            beginDateFormatter = new Formatter(new StringBuilder(100), locale);
            endDateFormatter = new Formatter(new StringBuilder(100), locale);
            beginDayFormatter = new Formatter(new StringBuilder(100), locale);
            endDayFormatter = new Formatter(new StringBuilder(100), locale);
            if (rootView != null) {
                sameDayTimeView = (HwTextView) rootView.findViewById(R.id.tv_sameday_begin);
                rtlTimeZoneView = (HwTextView) rootView.findViewById(R.id.time_zone_for_rtl);
            }
            String beginLunar = "";
            NoteHelper.setNoteUuid(noteHelper, "");
            // All-day: dates only. The end shown is endMillis minus one day because the stored end
            // is the next midnight, so an event on 5 May ending 6 May 00:00 shows 5 May for begin
            // and end.
            if (isAllDay) {
                String endLunar;
                int flags;
                // Lunar display prefixes the lunar date to each text and drops FORMAT_SHOW_DATE,
                // keeping the weekday.
                if (HnUtils.isShowLunarDate(calType)) {
                    String lunar = CalendarUtils.getAppContext().getResources().getString(R.string.lunar_calendar);
                    beginLunar = androidx.appcompat.graphics.drawable.a_2.h(lunar)
                            .append(HnUtils.getLunarDate(startMillis, true, false)).toString();
                    endLunar = androidx.appcompat.graphics.drawable.a_2.h(lunar)
                            .append(HnUtils.getLunarDate(endMillis - DateUtils.DAY_IN_MILLIS, true, false)).toString();
                    flags = DateUtils.FORMAT_SHOW_WEEKDAY;
                } else {
                    flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
                    endLunar = "";
                }
                String beginText = DateUtils.formatDateRange(hostActivity, beginDateFormatter,
                        startMillis, startMillis, flags, eventTimezone).toString();
                String beginDay = DateUtils.formatDateRange(hostActivity, beginDayFormatter,
                        startMillis, startMillis, DateUtils.FORMAT_SHOW_DATE, eventTimezone).toString();
                String endText;
                if (hasEndTz) {
                    endText = DateUtils.formatDateRange(hostActivity, endDateFormatter,
                            endMillis - DateUtils.DAY_IN_MILLIS, endMillis - DateUtils.DAY_IN_MILLIS, flags,
                            eventTimezone).toString();
                } else {
                    endText = DateUtils.formatDateRange(hostActivity, endDateFormatter,
                            endMillis - DateUtils.DAY_IN_MILLIS, endMillis - DateUtils.DAY_IN_MILLIS, flags,
                            eventTimezone).toString();
                }
                if (HnUtils.isShowLunarDate(calType)) {
                    beginText = androidx.concurrent.futures.a_2.c(beginLunar, beginText);
                    endText = androidx.concurrent.futures.a_2.c(endLunar, endText);
                }
                String endDay = DateUtils.formatDateRange(hostActivity, endDayFormatter,
                        endMillis - DateUtils.DAY_IN_MILLIS, endMillis - DateUtils.DAY_IN_MILLIS,
                        DateUtils.FORMAT_SHOW_DATE, eventTimezone).toString();

                StringBuilder stringBuilder = new StringBuilder();
                postTextUpdate(view, R.id.tv_begin,
                        ActionDispatcher.appendThree(beginDateText, ":  ", beginText, stringBuilder));
                StringBuilder stringBuilder1 = new StringBuilder();
                postTextUpdate(view, R.id.tv_end,
                        ActionDispatcher.appendThree(endDateText, ":  ", endText, stringBuilder1));
                setChildVisibility(view, R.id.when_datetime, View.GONE);

                // The note helper gets a summary: a single day gives the day followed by the
                // all-day label, several days give begin and end joined by an en dash.
                NoteHelper.setNoteUuid(noteHelper, TextUtils.equals(beginDay, endDay)
                        ? androidx.constraintlayout.motion.widget.h_2.e(beginDay, " ")
                        .append(getString(R.string.all_day)).toString()
                        : StringUtils2.join(beginDay, " \u2013 ", endDay));
            } else if (!CalendarUtils.isSameDayInZone(startMillis, endMillis,
                    CalendarUtils.getTimeZoneId(hostActivity, null))) {
                // Multi-day timed event: begin and end rows with date and time. The offset in
                // parentheses follows the end text, from the end zone when hasEndTz, otherwise
                // from the event zone offset.
                String endLunar;
                String beginLunarText;
                int flags;
                if (HnUtils.isShowLunarDate(calType)) {
                    String lunar = CalendarUtils.getAppContext().getResources().getString(R.string.lunar_calendar);
                    beginLunarText = androidx.appcompat.graphics.drawable.a_2.h(lunar)
                            .append(HnUtils.getLunarDate(startMillis, true, false)).toString();
                    endLunar = androidx.appcompat.graphics.drawable.a_2.h(lunar)
                            .append(HnUtils.getLunarDate(endMillis, true, false)).toString();
                    flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY;
                } else {
                    flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
                    endLunar = "";
                    beginLunarText = "";
                }
                String beginText = CalendarUtils.formatDateRange(hostActivity, startMillis, startMillis, flags,
                        localTimezone);
                // XOR removes the weekday flag, giving the same format without the weekday for the
                // note summary.
                int timeFlags = flags ^ DateUtils.FORMAT_SHOW_WEEKDAY;
                String beginTime = CalendarUtils.formatDateRange(hostActivity, startMillis, startMillis, timeFlags,
                        localTimezone);
                StringBuilder endTimeBuilder = new StringBuilder();
                String endText;
                if (hasEndTz) {
                    endText = CalendarUtils.formatDateRange(hostActivity, endMillis, endMillis, flags, endGmtOffset);
                } else {
                    endText = CalendarUtils.formatDateRange(hostActivity, endMillis, endMillis, flags, localTimezone);
                }
                if (HnUtils.isShowLunarDate(calType)) {
                    beginText = androidx.concurrent.futures.a_2.c(beginLunarText, beginText);
                    endText = androidx.concurrent.futures.a_2.c(endLunar, endText);
                }
                endTimeBuilder.append(CalendarUtils.formatDateRange(hostActivity, endMillis, endMillis, timeFlags,
                        hasEndTz ? endGmtOffset : localTimezone));
                if (hasEndTz) {
                    if (!TextUtils.isEmpty(endGmtOffset)) {
                        endText = androidx.concurrent.futures.b_2.c(endText, " (", endGmtOffset, ")");
                        LogBuilder.appendThree(" (", endGmtOffset, ")", endTimeBuilder);
                    }
                } else if (!TextUtils.isEmpty(gmtOffset)) {
                    endText = androidx.concurrent.futures.b_2.c(endText, " (", gmtOffset, ")");
                    LogBuilder.appendThree(" (", gmtOffset, ")", endTimeBuilder);
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                postTextUpdate(view, R.id.tv_begin,
                        ActionDispatcher.appendThree(beginDateText, ":  ", beginText, stringBuilder2));
                StringBuilder stringBuilder3 = new StringBuilder();
                postTextUpdate(view, R.id.tv_end,
                        ActionDispatcher.appendThree(endDateText, ":  ", endText, stringBuilder3));
                postTextUpdate(view, R.id.when_datetime, allDayText);
                setChildVisibility(view, R.id.when_datetime, View.GONE);
                NoteHelper.setNoteUuid(noteHelper,
                        androidx.constraintlayout.motion.widget.h_2.e(beginTime, " \u2013 ")
                        .append(endTimeBuilder.toString()).toString());
            } else {
                // Same-day timed event: one date line in when_datetime plus a time range in
                // sameDayTimeView.
                TimeZone localZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(getContext(), null));
                GregorianCalendar endCalendar = new GregorianCalendar();
                TimeZone endZone;
                if (hasEndTz) {
                    endZone = TimeZone.getTimeZone(endGmtOffset);
                    endCalendar.setTimeZone(endZone);
                } else {
                    endCalendar.setTimeZone(localZone);
                    endZone = null;
                }
                GregorianCalendar beginCalendar = new GregorianCalendar();
                beginCalendar.setTimeZone(localZone);
                beginCalendar.setTimeInMillis(startMillis);
                endCalendar.setTimeInMillis(endMillis);
                // Clock text in h:mm, in the end zone when hasEndTz and the device zone otherwise;
                // timeParts pairs it with the AM and PM texts.
                SimpleDateFormat format = new SimpleDateFormat("h:mm");
                format.setTimeZone(localZone);
                if (hasEndTz) {
                    format.setTimeZone(endZone);
                } else {
                    format.setTimeZone(localZone);
                }
                postTextUpdate(view, R.id.when_datetime,
                        HnUtils.isShowLunarDate(calType)
                        ? androidx.appcompat.graphics.drawable.a_2.h(CalendarUtils.getAppContext().getResources()
                        .getString(R.string.lunar_calendar))
                        .append(HnUtils.getLunarDate(startMillis, true, false))
                        .append(CalendarUtils.formatDateTimeRange(hostActivity, startMillis, endMillis,
                                DateUtils.FORMAT_SHOW_WEEKDAY)).toString()
                        : CalendarUtils.formatDateTimeRange(hostActivity, startMillis, endMillis,
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
                setChildVisibility(view, R.id.when_datetime, View.VISIBLE);
                String[] timeParts = new String[4];
                String beginClock = format.format(Long.valueOf(startMillis));
                String endClock = format.format(Long.valueOf(endMillis));
                timeParts[0] = CalendarUtils.getAmPmText(hostActivity, beginCalendar);
                timeParts[1] = CalendarUtils.getAmPmText(hostActivity, endCalendar);
                timeParts[2] = beginClock;
                timeParts[3] = endClock;
                StringBuilder builder = new StringBuilder(100);
                String timeRange = hasEndTz
                        ? CalendarUtils.formatTimeRangeInZone(hostActivity, startMillis, endMillis, endGmtOffset)
                        : CalendarUtils.formatDateTimeRange(hostActivity, startMillis, endMillis,
                                DateUtils.FORMAT_SHOW_TIME);
                sameDayTimeView.setVisibility(View.VISIBLE);
                if (DateFormat.is24HourFormat(hostActivity)) {
                    String text = appendTimeZoneLabel(timeRange, endGmtOffset, gmtOffset, builder);
                    // Time with 24-hour flag, start and end swapped
                    String shownText = DeviceUtils.isRtl()
                            ? CalendarUtils.formatDateTimeRange(hostActivity, endMillis, startMillis, 129) : text;
                    sameDayTimeView.setText(shownText);
                } else {
                    String language = hostActivity.getResources().getConfiguration().locale.getLanguage();
                    StringBuilder builder1 = new StringBuilder(100);
                    String defaultZone;
                    if (TextUtils.isEmpty(gmtOffset)) {
                        defaultZone = CalendarUtils.getTimeZoneId(hostActivity, null);
                    } else {
                        defaultZone = gmtOffset;
                    }
                    String beginZone = !TextUtils.isEmpty(gmtOffset) ? gmtOffset : defaultZone;
                    String endZoneId = !TextUtils.isEmpty(endGmtOffset) ? endGmtOffset : defaultZone;
                    String beginTime = CalendarUtils.formatDateRange(hostActivity, startMillis, startMillis,
                            DateUtils.FORMAT_SHOW_TIME, beginZone);
                    String endTime = CalendarUtils.formatDateRange(hostActivity, endMillis, endMillis,
                            DateUtils.FORMAT_SHOW_TIME, endZoneId);
                    // English locale with showAlarmNotify false builds the range from timeParts,
                    // for example 9:00 AM - 10:30 AM; otherwise each end is formatted in its zone,
                    // gmtOffset or the device zone.
                    boolean useClockParts = !showAlarmNotify && "en".equals(language);
                    String text = appendTimeZoneLabel(builder1.append(useClockParts ? timeParts[2] : "").append(" ")
                            .append(useClockParts ? timeParts[0].toUpperCase(Locale.ENGLISH) : beginTime).append(" - ")
                            .append(useClockParts ? timeParts[3] : "").append(" ")
                            .append(useClockParts ? timeParts[1].toUpperCase(Locale.ENGLISH) : endTime).toString(),
                            endGmtOffset, gmtOffset, builder);
                    sameDayTimeView.setText(text);
                    String dateText = CalendarUtils.formatDateTimeRange(hostActivity, startMillis, endMillis,
                            DateUtils.FORMAT_SHOW_DATE);
                    NoteHelper.setNoteUuid(noteHelper, dateText + " " + text);
                }
            }
        } else {
            // Layouts without hasPrimary show one when line: a multi-day timed range, or the two
            // parts from HnUtils joined by four spaces.
            if (!isAllDay && !CalendarUtils.isSameDayInZone(startMillis, endMillis,
                    CalendarUtils.getTimeZoneId(hostActivity, null))) {
                postTextUpdate(view, R.id.when_datetime,
                        CalendarUtils.getDisplayedDatetime(startMillis, endMillis, CalendarTime.now(),
                                localTimezone, hostActivity, calType));
            } else {
                String[] displayedDatetime = HnUtils.getDisplayedDatetime(new long[]{startMillis, endMillis},
                        localTimezone, isAllDay, hostActivity, 18, calType);
                if (displayedDatetime != null && displayedDatetime.length >= 2) {
                    postTextUpdate(rootView, R.id.when_datetime,
                            displayedDatetime[0] + "    " + displayedDatetime[1]);
                }
            }
        }
        // Clock projections only: column 28 hasAlarmClock and column 31 conflict_tag. A level of 2
        // marks the event important, and its selection index picks the priority label.
        if (HnUtils.isSupportClockAlarm()) {
            clockAlarm = eventCursor.getInt(28) == 1;
            int priorityValue = eventCursor.getInt(31);
            priority = priorityValue;
            isImportant = priorityValue == 2;
            int priorityIndex = ImportantTypeHelper.getPrioritySelection(priorityValue);
            if (priorityNames != null && priorityView != null) {
                priorityView.setText(priorityNames.get(priorityIndex));
            } else {
                CalendarLog.error("EventInfoFragment", "Prioritys is null");
            }
            // VIP tag 1 turns on the VIP override of the importance view.
            isVipEvent = VipUtils.getVipTagFromCursor(eventCursor) == 1;
            updateImportance(priority, isVipEvent);
        }
        // The repeat row hides when buildRepeatDescription returns null.
        bindRepeatRule(view, buildRepeatDescription(context, rrule));
        if (eventTitle != null && titleView != null) {
            // The title gets link spans and, when important, the importance mark from
            // ImportantTypeHelper.
            int[] spandTypes = CalendarMapUtils.getTimePositions(eventTitle.trim());
            CalendarMapUtils.getAddressPositions(eventTitle.trim());
            ArrayList spands = CalendarMapUtils.extractLinks(spandTypes, eventTitle.trim(), false);
            titleView.setSpands(spands);
            eventTitle = eventTitle.trim();
            SpannableStringBuilder title = ImportantTypeHelper.updateTitleImportant(isImportant, eventTitle,
                    getResources().getDimensionPixelSize(R.dimen.dimen_20dp), false);
            titleView.setText(title, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Web view showing the HTML description; inflated from a ViewStub the first time a description
     * arrives.
     */
    private EditableWebView mDescriptionWebView;

    private boolean mIsTabletConfig;

    private ExpandableTextView mDescriptionTextView;

    private View mVipContactView;

    private LinearLayout mFeedbackLayout;

    private long mQueryTime;

    /**
     * Raw sync_data6 value; its part after '_' decides whether the feedback card is hidden, its
     * first part feeds getColorPrefix.
     */
    private String mSyncStatusData;

    private Formatter mRangeFormatter;

    private String mCalendarOwnerAccount;

    private LinearLayout mReminderContainer;

    private LinearLayout mAttendeeContainer;

    private View mView;

    private String mTitle;


    private Boolean mIsFirstLoad = Boolean.TRUE;

    private boolean mIsFromIntelligent = false;

    private boolean mActionHelperActive = false;

    /**
     * When set, updateDescription opens the meeting link as soon as the join row is shown.
     */
    private boolean mAutoJoinMeeting = false;

    private boolean mCanRespond = true;

    private boolean mNeedRefresh = false;

    private int mResponseIndex = -1;

    private boolean mIsFirstResume = true;

    private boolean mDismissOnResume = false;

    private boolean mAnimate = true;

    /**
     * Set when the meeting_status extended property has one of the ended values.
     */
    private boolean mIsMeetingEnded = false;

    static Cursor getCalendarsCursor(EventInfoFragment fragment) {
        return fragment.calendarsCursor;
    }


    static void setNeedRefresh(EventInfoFragment fragment) {
        fragment.mNeedRefresh = true;
    }


    private void releaseDialogs() {
        // Cancels a running forward query and dismisses the priority dialog and this fragment's
        // dialog; onStop calls it on an inward fold.
        EventQueryTask queryTask = this.queryTask;
        if (queryTask != null) {
            queryTask.cancel(true);
            this.queryTask = null;
        }
        AlertDialog alertDialog = EventInfoFragment.this.alertDialog;
        if (alertDialog != null) {
            DialogUtils.safeDialogDismiss(mActivity, alertDialog);
            EventInfoFragment.this.alertDialog = null;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            DialogUtils.safeDialogDismiss(mActivity, dialog);
        }
    }


    /**
     * EventInfoFragment.this.priority and the matching conflict entries change only when a host activity and a conflict
     * list exist. The title span below always follows the given value.
     */
    private void updatePriority(int priority) {
        LogUtils.info("EventInfoFragment",
                " event info priority changed old " + this.priority + " new " + priority);
        if (EventInfoFragment.this.hostActivity != null) {
            ArrayList<Event> conflictEvents = this.conflictEvents;
            if (conflictEvents != null) {
                this.priority = priority;
                int size = conflictEvents.size();
                for (int i = 0; i < size; i++) {
                    if (conflictEvents.get(i) != null && conflictEvents.get(i).getId() == this.eventId) {
                        conflictEvents.get(i).setConflictTag(this.priority);
                    }
                }
                updateConflictVisibility(conflictEvents);
                // Saved in the background only for a real event with an id above 0; a holiday
                // entry with id 0 only changes what is shown.
                long eventId = this.eventId;
                if (eventId > 0L) {
                    Activity activity = EventInfoFragment.this.hostActivity;
                    String accountName = EventInfoFragment.this.accountName;
                    String accountType = EventInfoFragment.this.accountType;
                    CalendarReporter.reportAgendaImportant(2, priority);
                    ThreadPoolManager.getInstance()
                            .execute(new PriorityUpdateTask(priority, eventId, activity, accountName, accountType));
                }
            }
        }
        boolean isHighPriority;
        if (priority == 2) {
            isHighPriority = true;
        } else {
            isHighPriority = false;
        }
        EventInfoFragment.this.isHighPriority = isHighPriority;
        if (EventInfoFragment.this.titleView != null) {
            SpannableStringBuilder builder = ImportantTypeHelper.updateTitleImportant(isHighPriority, eventTitle, getResources().getDimensionPixelSize(R.dimen.dimen_20dp), false);
            EventInfoFragment.this.titleView.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }


    static void setQueryTime(EventInfoFragment fragment, long time) {
        fragment.mQueryTime = time;
    }


    // Lists the display names of the attendees whose e-mails are in the given set.
    private void updateVipContacts(HashSet set) {
        if (set.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        int size = EventInfoFragment.this.allAttendees.size();
        for (int i = 0; i < size; i++) {
            if (EventInfoFragment.this.allAttendees.get(i) != null) {
                CalendarEventModel.Attendee attendee = EventInfoFragment.this.allAttendees.get(i);
                if (set.contains(attendee.getEmail()) && !TextUtils.isEmpty(attendee.getDisplayName())) {
                    buffer.append(attendee.getDisplayName());
                    buffer.append(", ");
                }
            }
        }
        // Drops the trailing ', ': names Ann and Bo give 'Ann, Bo'.
        if (buffer.length() > 1) {
            buffer.setLength(buffer.length() - 2);
        }
        ((HwTextView) mVipContactView.findViewById(com.hihonor.calendar.R.id.vip_contact)).setText(buffer);
        mVipContactView.setOnClickListener(new EventInfoClickListener(this, 0));
        // VIP state and importance change only when the row's visibility must flip, so repeated
        // calls with the same outcome do not redraw.
        if (TextUtils.isEmpty(buffer)) {
            if (mVipContactView.getVisibility() != 8) {
                EventInfoFragment.this.hasVipAttendees = false;
                updateVipAttendeeView();
                boolean hasVipContact = EventInfoFragment.this.hasVipAttendees;
                updateImportance(EventInfoFragment.this.priority, hasVipContact);
            }
        } else if (mVipContactView.getVisibility() != 0) {
            EventInfoFragment.this.hasVipAttendees = true;
            updateVipAttendeeView();
            boolean hasVipContact = EventInfoFragment.this.hasVipAttendees;
            updateImportance(EventInfoFragment.this.priority, hasVipContact);
        }
    }


    // Shows the event description, its meeting entry and the app the event came from;
    // the given extended properties cursor is always closed.
    private void updateDescription(Cursor cursor, View view) {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            // A cursor positioned past its rows has no description to show.
            if (this.eventCursor.getPosition() >= this.eventCursor.getCount()) {
                LogUtils.warn("EventInfoFragment", "eventCursor is null");
                return;
            }
            // Column 8 of the event row is kept as EventInfoFragment.this.description. It is the source for the body
            // when no HTML body exists.
            String rawDescription = this.eventCursor.getString(8);
            EventInfoFragment.this.description = rawDescription;
            // Events of the message account type get no feedback card; a fresh random id is stored
            // under the event's key instead.
            if (TextUtils.equals(EventInfoFragment.this.calendarsCursor.getString(5), "com.android.hihonor.message")) {
                LinearLayout layout = EventInfoFragment.this.feedbackCardLayout;
                if (layout != null) {
                    layout.setVisibility(8);
                    String key = getEventKey();
                    LogUtils.debug(TAG, "getUUid");
                    CalendarHelper2.putStringPreference(EventInfoFragment.this.hostActivity, key, UUID.randomUUID().toString());
                }
            }
            // sync_data6 has the form prefix_code; code 200, as in FF12_200, hides the feedback
            // card, and the prefix feeds getColorPrefix.
            int columnIndex = this.eventCursor.getColumnIndex("sync_data6");
            if (columnIndex != -1 && EventInfoFragment.this.feedbackCardLayout != null && mFeedbackLayout != null
                    && !TextUtils.isEmpty(mSyncStatusData = this.eventCursor.getString(columnIndex))) {
                String[] parts = mSyncStatusData.split("_");
                if (parts.length > 1 && "200".equals(parts[1])) {
                    EventInfoFragment.this.feedbackCardLayout.setVisibility(8);
                    mFeedbackLayout.setVisibility(8);
                }
            }
            // calCloudData3 holds an HTML body when the projection has it; otherwise the body
            // starts empty and the plain description is used.
            int htmlColumnIndex = this.eventCursor.getColumnIndex("calCloudData3");
            String description;
            if (htmlColumnIndex != -1) {
                description = this.eventCursor.getString(htmlColumnIndex);
            } else {
                description = "";
            }
            // Plain description becomes HTML: it is HTML-escaped, each distinct web or e-mail
            // address found is wrapped by HtmlEditorUtils, and the result gets the link script.
            // The LinkedHashSet keeps first-seen order, so each address is replaced once.
            if (HtmlEditorUtils.isHtmlEmpty(description)) {
                if (!HtmlEditorUtils.isHtmlEmpty(rawDescription)) {
                    String text = TextUtils.htmlEncode(rawDescription);
                    java.util.LinkedHashSet<String> links = new java.util.LinkedHashSet<>();
                    java.util.regex.Matcher webMatcher = android.util.Patterns.WEB_URL.matcher(text);
                    while (webMatcher.find()) {
                        links.add(webMatcher.group());
                    }
                    java.util.regex.Matcher mailMatcher = android.util.Patterns.EMAIL_ADDRESS.matcher(text);
                    while (mailMatcher.find()) {
                        links.add(mailMatcher.group());
                    }
                    for (String url : links) {
                        text = text.replace(url, HtmlEditorUtils.wrapLinkWithSpan(url));
                    }
                    description = HtmlEditorUtils.wrapWithLinkScript(text);
                } else {
                    description = "";
                }
            }
            if (!TextUtils.isEmpty(description) && mView != null) {
                // The web view lives in a ViewStub until the first description arrives, then stays
                // inflated.
                if ((mDescriptionWebView = (EditableWebView) mView.findViewById(com.hihonor.calendar.R.id.description))
                        == null) {
                    ViewStub stub = (ViewStub) mView.findViewById(com.hihonor.calendar.R.id.description_stub);
                    if (stub != null) {
                        stub.inflate();
                    }
                    mDescriptionWebView = (EditableWebView) mView.findViewById(com.hihonor.calendar.R.id.description);
                }
                WebView webView = mDescriptionWebView;
                if (webView == null) {
                    LogUtils.warn("EventInfoFragment", "desc is null");
                    return;
                }
                webView.setVerticalScrollBarEnabled(false);
                mDescriptionWebView.setHorizontalScrollBarEnabled(false);
                mDescriptionWebView.getSettings().setSupportZoom(true);
                mDescriptionWebView.getSettings().setBuiltInZoomControls(true);
                mDescriptionWebView.getSettings().setDisplayZoomControls(false);
                mDescriptionWebView.setActivity(mActivity);
                mDescriptionWebView.setVisibility(0);
                // The web view replaces the old text view, which still keeps the text that
                // setDescription reads.
                mDescriptionTextView.setVisibility(8);
                setupExpandChip(description);
                String title = this.eventCursor.getString(1);
                if (!HtmlEditorUtils.isHtmlEmpty(description)) {
                    description = applyLinkColor(description);
                    // RTL languages get the body wrapped in a right-to-left div.
                    if (CalendarHelper2.isRtlLanguage()) {
                        description = "<div style=\"direction: rtl; unicode-bidi: embed\">"
                                + description + "</div>";
                    }
                    // Tables and images get a wide viewport loaded in overview mode so they fit
                    // the width.
                    if (description.contains("<tr") || description.contains("<img")) {
                        mDescriptionWebView.getSettings().setUseWideViewPort(true);
                        mDescriptionWebView.getSettings().setLoadWithOverviewMode(true);
                    }
                    String html = HtmlEditorUtils.getUnEditorContent(EventInfoFragment.this.hostActivity, description);
                    mDescriptionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    mDescriptionTextView.setText(description);
                    setChildVisibility(view, com.hihonor.calendar.R.id.description_container, 0);
                } else {
                    setChildVisibility(view, com.hihonor.calendar.R.id.description_container, 8);
                }
                MatrixCursor eventCursor = this.eventCursor;
                String meetingLink = eventCursor.getString(eventCursor.getColumnIndex("meeting_link"));
                // Meeting data is parsed from the body, title and meeting_link. The join row shows
                // when MeetingUtils allows it for this time and account, and mAutoJoinMeeting
                // opens the link at once.
                MeetingData data = EventInfoFragment.this.meetingData = CalendarUtils.parseMeetingData(description, title, meetingLink,
                        this.eventCursor.getLong(0));
                if (EventInfoFragment.this.meetingLayout != null && MeetingUtils.shouldShowMeeting(EventInfoFragment.this.hostActivity, data, EventInfoFragment.this.startMillis, EventInfoFragment.this.endMillis,
                        EventInfoFragment.this.accountName, EventInfoFragment.this.accountType)) {
                    EventInfoFragment.this.meetingLayout.setVisibility(0);
                    if (mAutoJoinMeeting) {
                        MeetingUtils.startViewIntent(EventInfoFragment.this.hostActivity, meetingLink, "EventInfoFragment");
                    }
                }
                // A two-finger spread of more than 10 pixels keeps the parent from taking the
                // gesture so the web view can zoom, and a release under 500 ms on an image opens
                // the image viewer.
                mDescriptionWebView.setOnTouchListener(new View.OnTouchListener() {
                    private float mStartSpacing = 0.0F;

                    // Distance between the first two pointers.
                    private float spacing(MotionEvent event) {
                        float dx = event.getX(0) - event.getX(1);
                        float dy = event.getY(0) - event.getY(1);
                        return (float) Math.sqrt(dy * dy + dx * dx);
                    }

                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        EventInfoFragment fragment = EventInfoFragment.this;
                        if (action != 0) {
                            if (action != 1) {
                                if (action == 2 && event.getPointerCount() == 2
                                        && spacing(event) - mStartSpacing > 10.0F) {
                                    ((WebView) v).requestDisallowInterceptTouchEvent(true);
                                }
                            } else {
                                long pressDuration = System.currentTimeMillis()
                                        - EventInfoFragment.getTouchDownTime(fragment);
                                WebView.HitTestResult hitTestResult = EventInfoFragment.getDescriptionWebView(fragment)
                                        .getHitTestResult();
                                // Hit types 5 and 8 are the web view's image and image-link
                                // results; the touch is consumed so the web view does not also act
                                // on it.
                                if (hitTestResult.getType() == 5
                                        || hitTestResult.getType() == 8) {
                                    String extra = hitTestResult.getExtra();
                                    androidx.constraintlayout.motion.widget.q_2.f("hit url :",
                                            extra, "EventInfoFragment");
                                    if (pressDuration < 500L) {
                                        HtmlEditorUtils.viewImagesInGallery(new WeakReference<>(EventInfoFragment.getHostActivity(fragment)),
                                                extra);
                                    }
                                    return true;
                                }
                            }
                        } else {
                            if (event.getPointerCount() == 2) {
                                mStartSpacing = spacing(event);
                            }
                            EventInfoFragment.setTouchDownTime(fragment, System.currentTimeMillis());
                        }
                        return false;
                    }
                });
                // Extended properties: categories, holding the source app and note id, and
                // meeting_status; no rows means no note.
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.moveToPosition(-1);
                    String sourcePackage = null;
                    String categories = null;
                    int meetingStatus = 0;
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(2);
                        String value = cursor.getString(3);
                        if ("categories".equals(name)) {
                            categories = value;
                            continue;
                        }
                        if ("meeting_status".equals(name)) {
                            try {
                                meetingStatus = Integer.parseInt(value);
                            } catch (NumberFormatException e) {
                                meetingStatus = 0;
                            }
                        }
                    }
                    // These meeting_status values mark the meeting as ended.
                    if (meetingStatus == 5 || meetingStatus == 7 || meetingStatus == 13 || meetingStatus == 15) {
                        mIsMeetingEnded = true;
                    }
                    // Categories are split on a backslash. Example: Come From :
                    // com.example.app\NOTE_UUID:n1 gives the source item Come From :
                    // com.example.app and the note item NOTE_UUID:n1, which bindNoteUuid turns
                    // into n1.
                    if (!TextUtils.isEmpty(categories)) {
                        String[] items = categories.split("\\\\");
                        int length = items.length;
                        String noteUuid = "";
                        for (int i = 0; i < length; i++) {
                            String item = items[i];
                            if (item.contains("Come From :")) {
                                categories = item;
                            }
                            if (item.contains("NOTE_UUID")) {
                                noteUuid = item;
                            }
                        }
                        if (!TextUtils.isEmpty(noteUuid)) {
                            bindNoteUuid(noteUuid);
                        }
                        // bindNoteUuid(null) returns at once, so an event without a note item
                        // leaves the note helper as it is.
                        if (items.length == 0 || TextUtils.isEmpty(noteUuid)) {
                            bindNoteUuid(null);
                        }
                    } else {
                    }
                    // The package after the colon is taken, and a trailing backslash is cut off.
                    if (categories != null && categories.contains("Come From :")) {
                        String[] parts = categories.split(":");
                        if (parts.length > 1) {
                            sourcePackage = parts[1].trim();
                            if (sourcePackage.contains("\\")) {
                                sourcePackage = sourcePackage.substring(0, sourcePackage.length() - 1);
                            }
                        }
                    }
                    String packageName = getActivity().getPackageName();
                    // Events from another app show a 'from' line with the app label above the
                    // body; an uninstalled package throws NameNotFoundException, which ends the
                    // method after logging.
                    if (sourcePackage != null && !packageName.equals(sourcePackage)) {
                        CharSequence applicationLabel = packageManager.getApplicationLabel(
                                packageManager.getApplicationInfo(sourcePackage, 0));
                        String quantityString = getActivity().getResources()
                                .getQuantityString(com.hihonor.calendar.R.plurals.event_from, 1);
                        if (!HtmlEditorUtils.isHtmlEmpty(description)) {
                            StringBuffer buffer = new StringBuffer(String.format(quantityString,
                                    applicationLabel));
                            buffer.append('\n');
                            buffer.append(description);
                            mDescriptionTextView.setText(buffer.toString());
                            String html = HtmlEditorUtils.getUnEditorContent(EventInfoFragment.this.hostActivity, buffer.toString());
                            mDescriptionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        } else {
                            setChildVisibility(view, com.hihonor.calendar.R.id.description_container, 0);
                            mDescriptionTextView.setText(String.format(quantityString, applicationLabel));
                            String html = HtmlEditorUtils.getUnEditorContent(EventInfoFragment.this.hostActivity,
                                    String.format(quantityString, applicationLabel));
                            mDescriptionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            setChildVisibility(view, com.hihonor.calendar.R.id.description, 0);
                            setChildVisibility(view, com.hihonor.calendar.R.id.feedback_container, 8);
                        }
                    }
                    mIsFromIntelligent = false;
                    // Events from the intelligent service show their feedback card.
                    if ("com.hihonor.intelligent".equals(sourcePackage)) {
                        mIsFromIntelligent = true;
                        showIntelligentSource(mView);
                    }
                } else {
                    // No extended properties: ':' splits into nothing, so bindNoteUuid clears the
                    // note uuid when notes are supported.
                    bindNoteUuid(":");
                }
                // setDescription prefers the text view content, which may now include the source
                // line.
                setDescription(description, mDescriptionTextView.getText(), EventInfoFragment.this.hostActivity, view);
                return;
            }
            LogUtils.info("EventInfoFragment", "description is empty");
            setChildVisibility(view, com.hihonor.calendar.R.id.description_container, 8);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("EventInfoFragment",
                    "updateEventSource occur NameNotFoundException");
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error("EventInfoFragment",
                    "MatriCursor pos min 0");
        } finally {
            // The extended properties cursor is closed on every path, including early returns and
            // errors.
            if (cursor != null) {
                cursor.close();
            }
        }
    }




    static void setEventCursor(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.eventCursor = cursor;
    }


    // E-mails of all attendees, separated by ';'.
    private String getAttendeeEmails() {
        // Example: accepted a@x and declined b@y give a@x;b@y, with no separator after the last.
        StringBuilder builder = new StringBuilder(500);
        ArrayList list = new ArrayList<>();
        list.addAll(EventInfoFragment.this.acceptedAttendees);
        list.addAll(EventInfoFragment.this.declinedAttendees);
        list.addAll(EventInfoFragment.this.tentativeAttendees);
        list.addAll(EventInfoFragment.this.noResponseAttendees);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            builder.append(((CalendarEventModel.Attendee) list.get(i)).getEmail());
            if (i < list.size() - 1) {
                builder.append(';');
            }
        }
        return builder.toString();
    }

    private static float sScale;

    private static int sDialogOffset;

    /**
     * When set, VIP attendees no longer override the importance selection.
     */
    private boolean importanceLocked;

    private View vipAttendeeView;

    private HwTextView importanceTextView;

    private boolean readOnly;

    private ArrayList<String> importanceLabels;

    private String colorPrefix;

    private View bottomBar;

    private HwTextView dateText;

    private int importanceColor;

    private boolean isRecurring;

    private int calendarAccessLevel;

    private View contentContainer;

    private boolean canEditDetails;

    private ValueAnimator alphaAnimator2;

    private long lastUpdateTime;

    private FragmentRefreshTask refreshTask;

    private boolean isOrganizer;

    private boolean hasAttendeeData;

    private int calendarColor;



    private LinearLayout attendeesLayout;

    private int originalResponse;

    private LinearLayout remindersLayout;

    private View editButton;

    private boolean isFromNotification;

    private AlertDialog importanceDialog;

    private boolean eventDeleted;

    private HwTextView titleSuffixView;

    private int loadedCount;

    private long loadStartTime;

    private ArrayList<CalendarEventModel.Attendee> acceptedAttendees = new ArrayList<>();

    private ArrayList<CalendarEventModel.Attendee> declinedAttendees = new ArrayList<>();

    private ArrayList<CalendarEventModel.Attendee> tentativeAttendees = new ArrayList<>();

    private ArrayList<CalendarEventModel.Attendee> noResponseAttendees = new ArrayList<>();

    private boolean isShared = false;

    private int selectedResponse = 0;

    private boolean hasLoaded = false;

    private long locationRequestTime = 0L;

    private long locationUpdateTime = 0L;

    private boolean isLocationResolved = false;

    private HwCustEventInfoFragment custom = (HwCustEventInfoFragment) HwCustUtils
            .createObj(HwCustEventInfoFragment.class, new Object[0]);

    private boolean hasVipAttendees = false;

    private boolean isStopped = false;

    /**
     * Set while a reminder dialog's write is pending; edits wait until a completed write clears
     * it.
     */
    private boolean isDialogPending = false;

    private boolean isFloatingFlag = false;

    private View bottomActionBar = null;

    private boolean isRestored = false;

    /**
     * Importance level passed to updateImportance after a VIP selection.
     */
    private int importanceLevel = 1;

    private int retryCount = 0;

    private Handler uiHandler = new Handler();

    /**
     * Attendee row id of the user as stored by the listener helpers.
     */
    private long userAttendeeId;


    /**
     * Forwards touches on linked text to the view; a link with no app to open it throws
     * ActivityNotFoundException, which is swallowed and reported as handled.
     */
    static final class TouchGuardListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                CalendarReporter.reportLinkTouch();
                return view.onTouchEvent(motionEvent);
            } catch (ActivityNotFoundException exception) {
                return true;
            }
        }

        public TouchGuardListener() {}
    }


    private void updateToolbarHighlight(int statusIndex) {
        // One reply button gets the filled style and inverse text, the others the outline selector
        // and theme color. Mapping: yes is convenerView, maybe contactView, no dateText; unknown
        // ids such as -1 change nothing.
        if (bottomBar == null) {
            return;
        }
        Context context = contextActivity;
        int highlightColor = context.getColor(R.color.magic_theme_color);
        switch (statusIndex) {
            case R.id.info_toolbar_NO:
                contactView.setBackground(context.getDrawable(R.drawable.toolbar_item_selector));
                contactView.setTextColor(highlightColor);
                convenerView.setBackground(context.getDrawable(R.drawable.toolbar_item_selector));
                convenerView.setTextColor(highlightColor);
                dateText.setBackground(context.getDrawable(R.drawable.participate_selector));
                dateText.setTextColor(getResources().getColor(R.color.magic_text_primary_inverse));
                break;
            case R.id.info_toolbar_MAYBE:
                contactView.setBackground(context.getDrawable(R.drawable.participate_selector));
                contactView.setTextColor(getResources().getColor(R.color.magic_text_primary_inverse));
                convenerView.setBackground(context.getDrawable(R.drawable.toolbar_item_selector));
                convenerView.setTextColor(highlightColor);
                dateText.setBackground(context.getDrawable(R.drawable.toolbar_item_selector));
                dateText.setTextColor(highlightColor);
                break;
            case R.id.info_toolbar_YES:
                convenerView.setBackground(context.getDrawable(R.drawable.participate_selector));
                convenerView.setTextColor(getResources().getColor(R.color.magic_text_primary_inverse));
                contactView.setBackground(context.getDrawable(R.drawable.toolbar_item_selector));
                contactView.setTextColor(highlightColor);
                dateText.setBackground(context.getDrawable(R.drawable.toolbar_item_selector));
                dateText.setTextColor(highlightColor);
                break;
            default:
                break;
        }
    }


    static int getSelectedResponse(EventInfoFragment fragment) {
        return fragment.selectedResponse;
    }


    static void setUserAttendeeId(EventInfoFragment fragment, long id) {
        fragment.userAttendeeId = id;
    }


    private void bindRepeatRule(View view, String repeat) {
        // The repeat row hides for a null or empty text; otherwise its label gets ': ' appended
        // and the text goes into when_repeat.
        if (TextUtils.isEmpty(repeat)) {
            setChildVisibility(view, R.id.repeat_container, View.GONE);
        } else {
            setChildVisibility(view, R.id.repeat_container, View.VISIBLE);
            String label = contextActivity.getResources().getString(R.string.repeats_label);
            TextView labelView = rootView != null ? (HwTextView) rootView.findViewById(R.id.when_repeat_head) : null;
            if (labelView != null) {
                labelView.setText(label + ": ");
            }
            applyViewText(this, view, R.id.when_repeat, repeat);
        }
    }


    static EditableWebView getDescriptionView(EventInfoFragment fragment) {
        return fragment.descriptionView;
    }




    static void setFirstLoad(EventInfoFragment fragment, boolean firstLoad) {
        fragment.isFirstLoad = firstLoad;
    }


    private String buildTitleWithSuffix(String name, String preferredSuffix, String fallbackSuffix,
            StringBuilder builder) {
        boolean hasSuffix;
        if (isShared && !TextUtils.isEmpty(preferredSuffix)) {
            builder.append(" (");
            builder.append(preferredSuffix);
            builder.append(")");
            hasSuffix = true;
        } else if (TextUtils.isEmpty(fallbackSuffix)) {
            hasSuffix = false;
        } else {
            builder.append(" (");
            builder.append(fallbackSuffix);
            builder.append(")");
            hasSuffix = true;
        }
        if (CalendarHelper2.isRtlLanguage()) {
            // The suffix may get its own line; otherwise it comes before the name.
            if (hasSuffix && titleSuffixView != null) {
                titleSuffixView.setText(builder.toString());
                titleSuffixView.setVisibility(View.VISIBLE);
                builder.setLength(0);
                builder.append(name);
            } else {
                titleSuffixView.setVisibility(View.GONE);
                builder.append(" ");
                builder.append(name);
            }
        } else {
            builder.insert(0, name);
        }
        return builder.toString();
    }


    private void updateAttendeeStatus(int status, long targetEventId, long attendeeId) {
        CalendarLog.logInfo("EventInfoFragment", "Update attendee status, event id: " + targetEventId
                + " attendee id: " + attendeeId + " status: " + status);
        // Updates the attendee row by id with the status and event id; the owner e-mail is written
        // only when known. The update is asynchronous, and onUpdateComplete reloads the event in
        // dialog mode.
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(ownerAccount)) {
            values.put("attendeeEmail", ownerAccount);
        }
        values.put("attendeeStatus", Integer.valueOf(status));
        values.put("event_id", Long.valueOf(targetEventId));
        Uri uri = ContentUris.withAppendedId(CalendarContract.Attendees.CONTENT_URI, attendeeId);
        AsyncQueryService service = queryHandler;
        service.startUpdate(service.getNextToken(), null, uri, values, null, null, 0L);
    }


    static long getEndMillis(EventInfoFragment fragment) {
        return fragment.endMillis;
    }


    static void setLoadStartTime(EventInfoFragment fragment, long time) {
        fragment.loadStartTime = time;
    }


    private void bindToolbarActions(View hostView) {
        if (hostView == null) {
            return;
        }
        // Share needs edit access. Edit and delete hide for education calendars or events the user
        // cannot modify; otherwise edit follows canEditDetails and delete follows canEditEvent.
        editButton = hostView.findViewById(R.id.info_toolbar_edit);
        View shareButton = hostView.findViewById(R.id.info_toolbar_share);
        View deleteButton = hostView.findViewById(R.id.info_toolbar_delete);
        setEnabledWithListener(shareButton, toolbarClickListener, canEditEvent);
        boolean isEdu = EduCalendarUtils.isEduCalendarByName(accountName);

        if (isEdu || !canModify) {
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            setEnabledWithListener(editButton, toolbarClickListener, canEditDetails);
            setEnabledWithListener(deleteButton, toolbarClickListener, canEditEvent);
        }
    }


    static long getEventId(EventInfoFragment fragment) {
        return fragment.eventId;
    }

    /** The row of the event before a move to another calendar, which the move then deletes. */
    static long getRowId(EventInfoFragment fragment) {
        return fragment.lastEventId;
    }


    static void clearDialogPending(EventInfoFragment fragment) {
        fragment.isDialogPending = false;
    }


    /**
     * Returns null for an empty rule or one that fails to parse, and also for a lunar calendar whose
     * rule is not yearly.
     */
    private String buildRepeatDescription(Context context, String rule) {
        String defaultTimezone = CalendarUtils.getTimeZoneId(hostActivity, refreshRunnable);
        String description;
        if (TextUtils.isEmpty(rule)) {
            description = null;
        } else {
            EventRecurrence recurrence = new EventRecurrence();
            try {
                recurrence.parse(rule);
            } catch (EventRecurrence.InvalidFormatException e) {
                // A parse failure is logged and no repeat text is returned.
                CalendarLog.logErrorDetail("EventInfoFragment", "getRepeatEventCount " + e.getMessage());
                return null;
            }
            if (calType == 1) {
                // Lunar calendar: only yearly repeats are described.
                if (recurrence.freq == EventRecurrence.YEARLY) {
                    CalendarTime calendarTime = new CalendarTime();
                    calendarTime.set(startMillis);
                    // All-day events are read in the default zone, timed events in the device
                    // zone, before the lunar date is taken.
                    if (isAllDay) {
                        calendarTime.setTimezone(CalendarTime.ZONE_DEFAULT);
                    } else {
                        String currentTimezone = CalendarUtils.getTimeZoneId(contextActivity, null);
                        calendarTime.setTimezone(currentTimezone);
                    }
                    calendarTime.normalize();
                    LunarCalendar lunarCalendar = new LunarCalendar(contextActivity);
                    lunarCalendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay());
                    StringBuffer sb = new StringBuffer();
                    sb.append(getResources().getString(R.string.eu3_calendar_other_lunaryearlyrepeat));
                    sb.append("  ");
                    sb.append(lunarCalendar.getChineseMonthDay());

                    // An UNTIL date adds the lunar end date text; an unparsable one is only
                    // logged.
                    if (recurrence.until != null) {
                        try {
                            CalendarTime temp = new CalendarTime();
                            temp.parseFrom(recurrence.until);
                            lunarCalendar.setLunarDate(temp.getYear(), temp.getMonth() + 1, temp.getMonthDay());
                            sb.append(getResources().getString(R.string.endByDate, lunarCalendar.getChineseSimpleInfo()));
                        } catch (TimeFormatException e) {
                            CalendarLog.logDebug("EventInfoFragment", "parse time exception.");
                        }
                    }
                    description = sb.toString();
                } else {
                    description = null;
                }
            } else {
                // Other calendars: the formatter gets the start as the recurrence start date, in
                // the device zone, or the default zone for all-day events.
                CalendarTime calendarTime = new CalendarTime(defaultTimezone);
                calendarTime.set(startMillis);
                if (isAllDay) {
                    calendarTime.setZone(CalendarTime.ZONE_DEFAULT);
                }
                recurrence.startDate = calendarTime.toTime();
                Resources resources = context.getResources();
                description = EventRecurrenceFormatter.formatRepeatRule(hostActivity, resources, recurrence);
            }
        }
        return description;
    }


    private void updateImportance(int level, boolean hasVip) {
        // VIP attendees override the level and select the first entry unless importanceLocked is
        // set. The first call builds the priority dialog and later calls move its selection; the
        // title mark shows for the VIP override or level 2.
        updateVipAttendeeView();
        // Selected VIP attendees force the first importance entry.
        boolean vipOverride = hasVip && !importanceLocked;
        if (importanceTextView != null) {
            int index;
            if (vipOverride) {
                index = 0;
            } else {
                index = ImportantTypeHelper.getPrioritySelection(level);
            }
            importanceTextView.setText(importanceLabels.get(index));
            AlertDialog dialog = importanceDialog;
            if (dialog == null) {
                importanceDialog = ImportantType.createPriorityDialog(getActivity(), index, this);
            } else {
                dialog.getListView().setSelection(index);
            }
            boolean highlight = vipOverride || level == 2;
            SpannableStringBuilder builder = ImportantTypeHelper.updateTitleImportant(highlight, eventTitle,
                    getResources().getDimensionPixelSize(R.dimen.dimen_20dp), false);
            titleView.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }


    static int getCalendarType(EventInfoFragment fragment) {
        return fragment.calendarType;
    }


    static void setLastUpdateTime(EventInfoFragment fragment, long time) {
        fragment.lastUpdateTime = time;
    }


    private void updateVipAttendeeView() {
        View view = vipAttendeeView;
        if (view != null) {
            view.setVisibility(hasVipAttendees ? View.VISIBLE : View.GONE);
        }
    }


    static Cursor getAttendeesCursor(EventInfoFragment fragment) {
        return fragment.attendeesCursor;
    }


    static void markLoaded(EventInfoFragment fragment) {
        fragment.hasLoaded = true;
    }


    private String getColorPrefix() {
        // Example: sync_data6 FF12_200 gives FF12; an empty value, or a first part without FF,
        // gives FF.
        if (TextUtils.isEmpty(mSyncStatusData)) {
            return "FF";
        }
        String[] colors = mSyncStatusData.split("_");
        if (colors[0].contains("FF")) {
            return colors[0];
        }
        return "FF";
    }


    static long getUserAttendeeId(EventInfoFragment fragment) {
        return fragment.userAttendeeId;
    }


    static void setRemindersCursor(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.remindersCursor = cursor;
    }


    static Cursor getEventCursor(EventInfoFragment fragment) {
        return fragment.eventCursor;
    }


    static void setLoadedCount(EventInfoFragment fragment, int count) {
        fragment.loadedCount = count;
    }


    private void animateIn(final View view, boolean animateAlpha) {
        // Runs only while animateTransitions is false: the view scales from 0.9 to 1 over 150 ms,
        // and with animateAlpha the root view also fades in.
        boolean alive = animateTransitions;
        if (alive) {
            return;
        }
        alphaAnimator2 = ValueAnimator.ofFloat(0.9f, 1.0f);
        alphaAnimator2.setDuration(150L);
        // System interpolator resource of the vendor framework.
        Interpolator interpolator = AnimationUtils.loadInterpolator(getActivity(), 34078893);
        alphaAnimator2.setInterpolator(interpolator);
        alphaAnimator2.addUpdateListener(new ScaleUpdateListener(view));
        alphaAnimator2.addListener(new ScaleResetAnimatorListener(view));
        if (animateAlpha) {
            alphaAnimator = ObjectAnimator.ofFloat(rootView, "Alpha", 0.0f, 1.0f);
            alphaAnimator.setDuration((alive) ? 300L : 150L);
            alphaAnimator2.start();
            alphaAnimator.start();
        }
    }


    public static void runActivityResult(EventInfoFragment fragment, Intent intent) {
        handleActivityResultIntent(fragment, intent);
    }


    static EditResponseHelper getResponseDialogHelper(EventInfoFragment fragment) {
        return fragment.responseDialogHelper;
    }

    static ActivityHelper getQueryHandler(EventInfoFragment fragment) {
        return fragment.queryHandler;
    }


    static void setDescription(EventInfoFragment fragment, String text) {
        fragment.description = text;
    }


    private void initBottomActionBar(View view) {
        if (view == null) {
            return;
        }
        // anchorView and bottomActionBar both point at the bar; loadEventDetails later binds its
        // actions through anchorView.
        View actionBar = view.findViewById(R.id.custom_event_info_bottom_actionbar);
        anchorView = bottomActionBar = actionBar;
        if (actionBar != null) {
            if (!animateTransitions) {
                actionBar.setVisibility(View.VISIBLE);
                bindToolbarActions(bottomActionBar);
            } else {
                actionBar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Opens the meeting link with the launcher for its type: types 0, 1 and 5 have their own
     * MeetingUtils or ObreVoUtils launchers, any other type a plain view intent. No meeting data,
     * nothing happens.
     */
    public static void openMeetingLink(EventInfoFragment fragment) {
        if (fragment.meetingData != null) {
            CalendarReporter.reportMeetingJoin(2);
            if (fragment.meetingData.getType() == 0) {
                ObreVoUtils.openObreVo(fragment.contextActivity, fragment.meetingData.getLink(), "EventInfoFragment");
            } else if (fragment.meetingData.getType() == 1) {
                MeetingUtils.startRimetView(fragment.contextActivity, fragment.meetingData.getLink(), "EventInfoFragment");
            } else if (fragment.meetingData.getType() == 5) {
                MeetingUtils.openCmccVideo(fragment.contextActivity, fragment.meetingData.getLink(), "EventInfoFragment");
            } else {
                MeetingUtils.startViewIntent(fragment.contextActivity, fragment.meetingData.getLink(), "EventInfoFragment");
            }
        }
    }


    static boolean checkEventDeleted(EventInfoFragment fragment) {
        return fragment.eventDeleted;
    }


    static void setLastClickTime(EventInfoFragment fragment, long time) {
        fragment.lastClickTime = time;
    }


    private void bindNoteUuid(String notes) {
        // Takes the last colon-separated part that is not the NOTE_UUID marker: NOTE_UUID:n1 gives
        // n1, NOTE_UUID alone gives none and clears the uuid. Only accounts with note support
        // update the helper.
        if (TextUtils.isEmpty(notes)) {
            return;
        }
        String[] noteSplits = notes.split(":");
        String noteUuid = "";
        for (int i = 0; i < noteSplits.length; i++) {
            String noteInfo = noteSplits[i].trim();
            if (!TextUtils.equals(noteInfo, "NOTE_UUID")) {
                noteUuid = noteInfo;
            }
        }
        if (HnUtils.isSupportNotePad(accountName, accountType) && noteHelper != null) {
            if (!TextUtils.isEmpty(noteUuid)) {
                NoteHelper.setNoteUuid(noteHelper, noteUuid);
            } else {
                NoteHelper.setNoteUuid(noteHelper, null);
            }
        }
    }


    static boolean checkReadOnly(EventInfoFragment fragment) {
        return fragment.readOnly;
    }


    static void setCalendarId(EventInfoFragment fragment, long id) {
        fragment.calendarId = id;
    }


    private void getVipAttendeeSelectResult(Intent intent) {
        // The picker returns selectItems. With an empty selection updateVipContacts returns at
        // once, so only hasVipAttendees and the importance view change.
        Bundle bundle = IntentUtils.getExtras(intent, "getVipAttendeeSelectResult");
        if (intent != null && bundle != null) {
            ArrayList list = BundleUtils.getStringArrayList(bundle, "selectItems");
            HashSet set = new HashSet<>();
            set.addAll(list);
            updateVipContacts(set);
            boolean selected;
            if (set.size() > 0) {
                selected = true;
            } else {
                selected = false;
            }
            hasVipAttendees = selected;
            updateImportance(importanceLevel, selected);
        }
    }


    static boolean checkAllDay(EventInfoFragment fragment) {
        return fragment.isAllDay;
    }


    static void setEventUri(EventInfoFragment fragment, Uri uri) {
        fragment.eventUri = uri;
    }


    /**
     * Pending reminder changes are saved first, then the editor opens. When opened from a
     * notification, tab 1 is selected before editing.
     */
    public static void onEditClicked(EventInfoFragment fragment) {
        CalendarReporter.reportEditClick();
        if (fragment.saveReminders()) {
            CalendarLog.logInfo("EventInfoFragment", "reminders saved before editing");
        }
        if (fragment.isFromNotification) {
            fragment.currentTabIndex = 1;
        }
        fragment.startEditEvent();
    }


    static boolean checkOrganizer(EventInfoFragment fragment) {
        return fragment.isOrganizer;
    }


    static void selectTabOne(EventInfoFragment fragment) {
        fragment.currentTabIndex = 1;
    }


    private boolean isEmbeddedInActivity() {
        Activity activity = hostActivity;
        return activity instanceof EventInfoActivity && !((EventInfoActivity) activity).isFloatView();
    }


    public static void setTextWithLinks(final EventInfoFragment fragment, View container, int viewId, CharSequence text) {
        // Sets text on a child view. Only for the title id are URL spans recolored without
        // underline, and the touch forwarding kept when some app resolves one of the links; if
        // none resolves, auto-linking is turned off and the text is set again in the foreground
        // color.
        if (container == null) {
            return;
        }

        View viewById = container.findViewById(viewId);
        if (viewById == null) {
            return;
        }
        HwTextView textView = (HwTextView) viewById;
        textView.setText(text);
        if (androidx.fragment.R.id.title == viewId && (textView.getText() instanceof SpannableString)) {
            SpannableString text2 = (SpannableString) textView.getText();
            URLSpan[] urls = (URLSpan[]) text2.getSpans(0, text2.length(), URLSpan.class);
            for (URLSpan span : urls) {
                NoUnderlineSpan noUnderLineSpan = new NoUnderlineSpan();
                noUnderLineSpan.setColor(fragment.getContext().getResources()
                        .getColor(R.color.header_num_circle_color));
                text2.setSpan(noUnderLineSpan, text2.getSpanStart(span), text2.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int span = urls.length;

            // Keep the links clickable only if some app can open one of them.
            for (int i = 0; i < span; i++) {
                URLSpan span2 = urls[i];
                Uri parse = Uri.parse(span2.getURL());
                if (parse == null) {
                    continue;
                }

                Activity activity = fragment.getActivity();
                Context context = activity.getApplicationContext();

                Intent intent = new Intent("android.intent.action.VIEW", parse);

                intent.putExtra("com.android.browser.application_id", context.getPackageName());
                IntentExEx.addHwFlags(intent, 16);
                List<ResolveInfo> resolveInfoList = context.getPackageManager()
                        .queryIntentActivities(intent, 0);

                if (resolveInfoList.size() > 0) {
                    textView.setOnTouchListener(
                            new TouchGuardListener());
                    return;
                }
            }
            textView.setAutoLinkMask(0);

            textView.setTextColor(fragment.getContext().getResources().getColor(R.color.color_foreground,
                    fragment.contextActivity.getTheme()));

            textView.setText(text);
        }
    }

    private CountdownHelper eventEditor;

    private View participantView;

    private HwTextView participantDetailView;

    private CalendarEventModel.Attendee selfAttendee;

    private boolean organizerCanRespond;

    private boolean meetingStatusChanged;


    private String locationAddress;

    private MatrixCursor reminderCursor;

    private HwTextView eventDateTextView;

    private Thread loaderThread;

    private String calendarGroupId;

    private int startDay;

    private HwButton acceptButton;

    private String calendarAccount;

    private HwTextView whenView;

    private LocationMapController locationController;

    /**
     * Recipient addresses for mail, built by updateAttendees; ccEmails holds the declined ones.
     */
    private ArrayList<String> toEmails = new ArrayList<>();

    private ArrayList<String> ccEmails = new ArrayList<>();

    /**
     * Sender account for the forwarded mail, set by EventQueryTask from the calendar's account
     * name.
     */
    private String fromAccount = "";

    private boolean isLoaded = false;

    private String organizerName = "";

    /**
     * Attendee row id of the user, -1 until updateAttendees finds the owner's row; updateResponse
     * writes only when it is above 0.
     */
    private long selfAttendeeId = -1L;

    private int tabIndex = 0;

    /**
     * Set from the rrule column in updateEvent; repeating events confirm replies through
     * onResponseSelected instead of writing them at once.
     */
    private boolean isRepeating = false;

    private HwCustEventInfoFragment cust = (HwCustEventInfoFragment)
            HwCustUtils.createObj(HwCustEventInfoFragment.class, new Object[0]);

    private boolean isCardShown = false;

    private boolean showParticipants = false;

    private boolean deleteConfirmed = false;

    private boolean calendarVisible = true;

    private int pendingPosition = -1;

    private boolean showBirthdayCalendar = true;

    private View birthdayActionView = null;

    /**
     * Whether provider writes reload the event through ActivityHelper's completion callbacks.
     */
    private boolean dialogMode = false;

    private int lastCheckedId = -1;

    private boolean conflictSuppressed = false;

    private boolean conflictHandled = false;


    static boolean isDeleteConfirmed(EventInfoFragment fragment) {
        return fragment.deleteConfirmed;
    }


    static void bindCalendarName(EventInfoFragment fragment, String suffix) {
        // Name rules: the local phone calendar uuid shows My calendar, the message and birthday
        // account types their own names, a calendar named after its owner the schedule view label,
        // otherwise the display name or the account name. The suffix from query 8 is appended
        // except for the other-subscription type.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String displayName = fragment.calendarsCursor.getString(1);
        String ownerAccount = fragment.calendarsCursor.getString(4);
        String accountType = fragment.calendarsCursor.getString(5);
        MatrixCursor matrixCursor = fragment.calendarsCursor;
        int index = matrixCursor.getColumnIndex("calendar_uuid");
        String calendarName;
        if (TextUtils.equals("Phone_com.android.hihonor.phone_Phone", matrixCursor.getString(index))) {
            calendarName = fragment.contextActivity.getString(R.string.my_calendar);
        } else if (TextUtils.equals(accountType, "com.android.hihonor.message")) {
            calendarName = fragment.contextActivity.getString(R.string.account_messase_name);
        } else if ("com.android.hihonor.birthday".equals(accountType)) {
            calendarName = fragment.contextActivity.getString(R.string.account_birthday);
        } else if (displayName != null && displayName.equals(ownerAccount)) {
            calendarName = fragment.getResources().getString(R.string.schedule_view);
        } else {
            // A calendar without a display name is named by its account (column 4).
            calendarName = displayName != null ? displayName : ownerAccount;
        }
        // With showBirthdayCalendar false, the birthday calendar hides birthdayActionView.
        if (!fragment.showBirthdayCalendar && "Birthday calendar".equals(displayName)) {
            View birthdayActionView = fragment.birthdayActionView;
            if (birthdayActionView != null) {
                birthdayActionView.setVisibility(8);
            }
        }
        sb.append((CharSequence) calendarName);
        if (!TextUtils.isEmpty(suffix)) {
            Pattern emailPattern = CalendarUtils.EMAIL_PATTERN;
            if (!TextUtils.equals(accountType, "com.hihonor.subscription.other")) {
                sb.append((CharSequence) suffix);
            }
        }
        setChildVisibility(fragment.rootView, R.id.calendar_container, 0);
        View container = fragment.rootView;
        if (container != null) {
            HwTextView hwTextView = (HwTextView) container.findViewById(R.id.calendar_name);
            if (hwTextView != null) {
                hwTextView.setText(sb);
            }
            ColorChipView colorChipView = (ColorChipView) fragment.rootView.findViewById(R.id.color);
            if (colorChipView != null) {
                // The color chip uses the event's displayColor (column 11), with a default color
                // when absent, adjusted by HSVUtils.
                int displayColorFromCursor = HnUtils.getDisplayColorFromCursor(fragment.eventCursor, 11,
                        fragment.getResources().getColor(R.color.magic_color_1));
                colorChipView.setVisibility(0);
                colorChipView.setColor(HSVUtils.changeColor(fragment.contextActivity, displayColorFromCursor));
            }
        }
    }


    /**
     * Same rule as updateResponseMenu: replies are hidden unless the calendar allows edits and the
     * event has attendee data, and an organizer also needs another attendee and a calendar letting
     * the organizer respond. An organizer alone, attendeeCount 1, gets true.
     */
    private boolean shouldHideResponse() {
        boolean hide = true;
        if (canEditEvent && isEditable) {
            if ((!isSelfOrganizer || attendeeCount > 1) && (!isSelfOrganizer || hasAlarm)) {
                hide = false;
            }
        }
        return hide;
    }


    static boolean isDialogMode(EventInfoFragment fragment) {
        return fragment.dialogMode;
    }


    /**
     * Takes EventQueryTask's cursor: null shows a long not-found toast. Otherwise a compose intent
     * carries the title, an FW: subject, fromAccount as sender, sync_data2, and an HTML body with
     * organizer, recipients, time, place and description; the cursor is closed afterwards.
     */
    static void forwardMeetingByEmail(EventInfoFragment fragment, Cursor cursor) {
        if (cursor == null) {
            Context context = fragment.contextActivity;
            Toast.makeText(context, context.getResources().getString(R.string.event_data_not_found), 1).show();
        } else {
            String syncData2 = cursor.getString(cursor.getColumnIndex("sync_data2"));
            String title = fragment.titleView.getText().toString();
            Intent intent = new Intent("android.intent.action.SEND");
            Activity activity = fragment.contextActivity;
            Pattern emailPattern = CalendarUtils.EMAIL_PATTERN;
            // Prefer the vendor mail app, fall back to the stock one
            String emailPackage = "com.android.email";
            // The vendor mail package is used when installed, else the stock one; if neither
            // exists, an error is logged and the intent still targets the stock package.
            if (activity != null) {
                if (CalendarHelper2.isAppInstalled(activity, TAG, "com.hihonor.email")) {
                    emailPackage = "com.hihonor.email";
                } else if (!CalendarHelper2.isAppInstalled(activity, TAG, "com.android.email")) {
                    CalendarLog.logError("CalUtils", "no email app found");
                }
            }
            intent.setClassName(emailPackage, "com.android.email.activity.MessageCompose");
            intent.setPackage(emailPackage);
            intent.putExtra("meeting_forward", "::meeting_forward::");
            intent.putExtra("android.intent.extra.TITLE", title);
            intent.putExtra("FROM", fragment.fromAccount);
            intent.putExtra("android.intent.extra.SUBJECT", "FW: " + title);
            StringBuilder builder = new StringBuilder(500);
            MatrixCursor eventCursor = fragment.eventCursor;
            builder.append("<br>________________________________<br>From: ");
            builder.append(eventCursor != null ? eventCursor.getString(13) : "");
            builder.append("<br>To: ");
            // Recipients: all attendee e-mails, then ';' and the owner, for example a@x;b@y;me@z.
            intent.putExtra("android.intent.extra.TEXT",
                    builder.append(fragment.getAttendeeEmails()).append(";").append(fragment.ownerAccount)
                    .append("<br>Subject: ").append(fragment.titleView.getText().toString())
                    .append("<br><br>When: ").append(CalendarUtils.formatDateTimeRange(fragment.hostActivity,
                            fragment.startMillis, fragment.endMillis,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME))
                    .append("<br>Where: ").append(fragment.whereView.getText().toString())
                    .append("<br><br>*~*~*~*~*~*~*~*~*~*<br>")
                    .append(fragment.mDescriptionWebView != null
                            ? fragment.mDescriptionWebView.getHtmlContent().getContent() : "")
                    .append("<br>").toString());
            intent.putExtra("sync_data2", syncData2);
            CalendarHelper2.safeStartActivity(fragment.contextActivity, "EventInfoFragment", intent);
            cursor.close();
        }
    }


    /**
     * Opens the priority dialog preselected from conflictTag; the choice comes back through
     * setMode. In a float view it is sized to the card and handed to the activity.
     */
    public static void showConflictDialog(EventInfoFragment fragment) {
        int selectionItem = ImportantTypeHelper.getPrioritySelection(fragment.conflictTag);
        CalendarLog.logInfo("EventInfoFragment",
                selectionItem + " mConflictTag selectionItem " + " mConflictTag" + fragment.conflictTag);
        AlertDialog dialog = fragment.alertDialog =
                ImportantType.createPriorityDialog(fragment.getActivity(), selectionItem, fragment);
        DialogUtils.safeDialogShow(fragment.hostActivity, dialog, true, false);
        if (fragment.isFloatingLayout()) {
            FloatWindowUtil.setDialogWidthForFloatActivity(fragment.alertDialog, fragment.rootView, fragment.contextActivity);
            ((EventInfoActivity) fragment.hostActivity).setDialog(fragment.alertDialog);
        }
    }


    static boolean isCalendarVisible(EventInfoFragment fragment) {
        return fragment.calendarVisible;
    }


    static String[] getVipProjection(EventInfoFragment fragment) {
        return HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION2 : EVENT_PROJECTION_WITH_VIP;
    }


    // Counts events that still clash: upcoming, not already flagged, not declined and not cancelled
    private boolean hasConflict(ArrayList<Event> list) {
        if (list.size() > 1) {
            int ignoredCount = 0;
            for (int i = 0; i < list.size(); i++) {
                Event item = list.get(i);
                if (item != null && (item.endMillis < System.currentTimeMillis() || item.conflictTag == 1
                        || item.selfAttendeeStatus == 2 || item.isCanceled)) {
                    ignoredCount++;
                }
            }
            // Example: three overlaps with one already ended leave two, so a clash is reported
            // unless this event is flagged (conflictTag 1) or the conflict was suppressed or
            // handled.
            if (list.size() - ignoredCount > 1 && conflictTag != 1 && !conflictSuppressed && !conflictHandled) {
                return true;
            }
        }
        return false;
    }


    /**
     * Adds the importance widget to the launcher and saves its data off the main thread; the add
     * button then reads added and is disabled.
     */
    public void addWidgetAfterResult(Intent intent) {
        if (intent == null) {
            return;
        }
        ImportantWidgetUtils instance = ImportantWidgetUtils.getInstance();
        Activity activity = getActivity();
        int addWidgetToLauncher = instance.addWidgetToLauncher(activity);
        ThreadPoolManager.getInstance().execute(new androidx.profileinstaller.WidgetActionRunnable(this, addWidgetToLauncher, intent, 2));
        HwButton hwButton = this.addButton;
        if (hwButton != null) {
            hwButton.setEnabled(false);
            this.addButton.setText(R.string.account_added);
        }
    }


    private void saveSubscriptionAfterResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // startDay is a Julian day; its millis go with the countdown event to
        // AlmanacWidgetManager.
        int i = this.startDay;
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setJulianDay(i);
        long millis = calendarTime.toMillis();
        AlmanacWidgetManager.insertCountdownEvent(intent, this.contextActivity, this.calendarGroupId, millis, this.calendarAccount);
        HwButton hwButton = this.acceptButton;
        if (hwButton != null) {
            hwButton.setEnabled(false);
            this.acceptButton.setText(R.string.account_added);
        }
    }


    private void openHolidayEditSheet(long eventId) {
        // Opens the card style sheet with request code 1103, whose result onActivityResult hands
        // to saveSubscriptionAfterResult.
        CalendarReporter.reportImportantCardOperate(0, 0);
        CountdownHelper countdownHelper = this.eventEditor;
        if (countdownHelper != null) {
            countdownHelper.showCardStyleEditSheet(this, this.calendarGroupId, eventId, eventId, null, 1103, -1);
        }
    }


    public static void refreshExtendedProperties(EventInfoFragment fragment) {
        fragment.reloadExtendedProperties();
    }


    static boolean shouldHideCalendar(EventInfoFragment fragment) {
        return fragment.hideCalendar;
    }


    static String[] getDataProjection(EventInfoFragment fragment) {
        return HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION_WITH_DATA3 : EVENT_PROJECTION;
    }


    private void onResponseSelected(int selectedId) {
        int attendanceStatus;
        // Maps the toolbar id to a status (1 yes, 2 no, 4 maybe, else 0). When it differs from the
        // current choice, responseDialogHelper shows a confirmation; confirming runs
        // updateResponse and a toast, cancelling only closes it.
        switch (selectedId) {
            case R.id.info_toolbar_YES:
                attendanceStatus = 1;
                break;
            case R.id.info_toolbar_NO:
                attendanceStatus = 2;
                break;
            case R.id.info_toolbar_MAYBE:
                attendanceStatus = 4;
                break;
            default:
                attendanceStatus = 0;
                break;
        }
        this.selectedResponse = attendanceStatus;
        if (selectedId != this.currentResponse) {
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    EventInfoFragment.getResponseDialogHelper(EventInfoFragment.this).dismiss();
                }
            };

            DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    EventInfoFragment fragment = EventInfoFragment.this;
                    // The response is written (and highlighted), then the dialog closes.
                    EventInfoFragment.updateResponse(fragment, selectedId);
                    EventInfoFragment.getResponseDialogHelper(fragment).dismiss();
                    Toast.makeText(EventInfoFragment.getContextActivity(fragment),
                            EventInfoFragment.getContextActivity(fragment).getResources()
                            .getString(R.string.will_reply_inviter), 0).show();
                }
            };

            this.responseDialogHelper.setOnCancelListener(cancelListener);
            this.responseDialogHelper.setOnSureListener(sureListener);

            // No dialog on a missing or finishing host.
            if (this.hostActivity != null && !this.hostActivity.isFinishing()) {
                this.responseDialogHelper.showDialog(this.responseDialogHelper.getWhichEvents());
            }
        }
    }


    /**
     * Passes the stored address to the map as its search keyword.
     */
    public static void onLocationClick(EventInfoFragment fragment) {
        CalendarLog.logDebug("EventInfoFragment", "onLocationClick");
        LocationMapController controller = fragment.locationController;
        if (controller != null) {
            controller.setKeyword(fragment.locationAddress);
        }
    }


    static boolean isMeetingStatusChanged(EventInfoFragment fragment) {
        return fragment.meetingStatusChanged;
    }


    static void updateAttendees(EventInfoFragment fragment) {
        // Rebuilds attendee state from attendeesCursor: the organizer row only names the
        // organizer, the first row with the owner's e-mail becomes the user's own attendee with
        // its original response, and every other row that is neither organizer nor owner is sorted
        // into accepted, declined, tentative or no response.
        fragment.originalResponse = 0;
        fragment.selfAttendeeId = -1L;
        fragment.attendeeCount = 0;
        fragment.allAttendees.clear();
        MatrixCursor matrixCursor = fragment.attendeesCursor;
        if (matrixCursor != null) {
            fragment.attendeeCount = matrixCursor.getCount();
            boolean moveToFirst = fragment.attendeesCursor.moveToFirst();
            ArrayList<CalendarEventModel.Attendee> accepted = fragment.acceptedAttendees;
            ArrayList<CalendarEventModel.Attendee> declined = fragment.declinedAttendees;
            ArrayList<CalendarEventModel.Attendee> tentative = fragment.tentativeAttendees;
            ArrayList<CalendarEventModel.Attendee> noResponse = fragment.noResponseAttendees;
            // Lists are cleared only when the cursor has rows; an empty cursor keeps the earlier
            // lists.
            if (moveToFirst) {
                accepted.clear();
                declined.clear();
                tentative.clear();
                noResponse.clear();
                do {
                    int status = fragment.attendeesCursor.getInt(4);
                    String name = fragment.attendeesCursor.getString(1);
                    String email = fragment.attendeesCursor.getString(2);
                    // Relationship 2 marks the organizer's row.
                    if (fragment.attendeesCursor.getInt(3) == 2) {
                        if (!TextUtils.isEmpty(name)) {
                            fragment.organizerName = name;
                        }
                    } else if (fragment.selfAttendeeId == -1L && fragment.ownerAccount.equalsIgnoreCase(email)) {
                        fragment.selfAttendeeId = fragment.attendeesCursor.getInt(0);
                        fragment.originalResponse = fragment.attendeesCursor.getInt(4);
                        fragment.selfAttendee = new CalendarEventModel.Attendee(name, email, status, null, null);
                    } else if ((TextUtils.isEmpty(fragment.organizer) || !fragment.organizer.equalsIgnoreCase(email))
                            && (TextUtils.isEmpty(fragment.ownerAccount) || !fragment.ownerAccount.equalsIgnoreCase(email))) {
                        Pattern emailPattern = CalendarUtils.EMAIL_PATTERN;
                        String identity = fragment.attendeesCursor.getString(5);
                        String identityNamespace = fragment.attendeesCursor.getString(6);
                        switch (status) {
                            case 1:
                                accepted.add(new CalendarEventModel.Attendee(name, email, 1, identity, identityNamespace));
                                break;
                            case 2:
                                declined.add(new CalendarEventModel.Attendee(name, email, 2, identity, identityNamespace));
                                break;
                            case 4:
                                tentative.add(new CalendarEventModel.Attendee(name, email, 4, identity, identityNamespace));
                                break;
                            default:
                                noResponse.add(new CalendarEventModel.Attendee(name, email, 0, identity, identityNamespace));
                                break;
                        }
                    }
                } while (fragment.attendeesCursor.moveToNext());
                fragment.attendeesCursor.moveToFirst();
            }
            View view = fragment.participantView;
            if (view == null) {
                CalendarLog.logWarn("EventInfoFragment", "updateAttendees mParticipantView is null");
            } else if (fragment.hasView) {
                // Shown list: the four groups, then the user when not organizer, with the
                // organizer inserted at index 0. Example: organizer, two others and the user give
                // four entries and a count of 4.
                if (fragment.attendeeCount > 0) {
                    ArrayList<CalendarEventModel.Attendee> allReminderEntries = new ArrayList<>();
                    allReminderEntries.addAll(fragment.acceptedAttendees);
                    allReminderEntries.addAll(fragment.declinedAttendees);
                    allReminderEntries.addAll(fragment.tentativeAttendees);
                    allReminderEntries.addAll(fragment.noResponseAttendees);
                    fragment.allAttendees = allReminderEntries;
                    if (!fragment.isSelfOrganizer) {
                        CalendarEventModel.Attendee self = fragment.selfAttendee;
                        if (self != null) {
                            allReminderEntries.add(self);
                        }
                    }

                    fragment.allAttendees.add(0, new CalendarEventModel.Attendee(fragment.organizerName, fragment.organizer));

                    fragment.participantView.setVisibility(0);

                    ViewGroup.MarginLayoutParams margin =
                            (ViewGroup.MarginLayoutParams) fragment.bottomView.getLayoutParams();
                    // Scaled displays use the 20dp card padding read in onCreate as the top
                    // margin.
                    if (CalendarHelper2.isDisplayScaled()) {
                        margin.setMargins(0, fragment.cardPaddingPx, 0, 0);
                    } else {
                        margin.setMargins(0, fragment.getResources()
                                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large), 0, 0);
                    }
                    View bottomView = fragment.bottomView;
                    if (bottomView != null) {
                        bottomView.setLayoutParams(margin);
                    }

                    OrganizerTextViewWrapper organizerItem = new OrganizerTextViewWrapper(
                            (HwTextView) fragment.participantView.findViewById(R.id.participant_contact));
                    StringBuffer contactName = new StringBuffer();
                    int attendeesCount = fragment.allAttendees.size();
                    for (int i = 0; i < attendeesCount; i++) {
                        if (fragment.allAttendees.get(i) != null) {
                            CalendarEventModel.Attendee attendee = fragment.allAttendees.get(i);
                            if (!TextUtils.isEmpty(attendee.getDisplayName())) {
                                contactName.append(attendee.getDisplayName());
                                // Entry 0 is the organizer, marked with the convener label in
                                // parentheses.
                                if (i == 0) {
                                    String convener = fragment.contextActivity.getResources()
                                            .getString(R.string.attendee_convener);
                                    contactName.append("(");
                                    contactName.append(convener);
                                    contactName.append(")");
                                }
                                if (i < fragment.allAttendees.size() - 1) {
                                    contactName.append(", ");
                                }
                            }
                        }
                    }

                    String contact = contactName.toString();
                    String contactNumber = " " + fragment.getResources().getQuantityString(R.plurals.participants_count,
                            fragment.allAttendees.size(), Integer.valueOf(fragment.allAttendees.size()));
                    organizerItem.setEllipsizedText(contact, contactNumber);

                    fragment.participantView.setOnClickListener(new EventInfoClickListener(fragment));
                    fragment.convenerView.setOnClickListener(new ViewClickDispatcher(fragment, 0));
                    fragment.contactView.setOnClickListener(new ContactClickListener(fragment, 0));
                    fragment.participantDetailView.setOnClickListener(new ClickDispatcher(fragment, 1));
                } else {
                    view.setVisibility(8);
                }

                // Mail recipients: accepted, tentative and no-response go to toEmails, declined to
                // ccEmails, and the organizer joins toEmails when in neither; with no
                // to-recipients the cc list moves over.
                fragment.toEmails = new ArrayList<>();
                int n = 0;
                int len = accepted.size();
                for (int i = 0; i < len; i++) {
                    ArrayList<String> email = fragment.toEmails;
                    fragment.addEmailIfValid(accepted.get(i).getEmail(), email);
                }
                len = tentative.size();
                for (int i = 0; i < len; i++) {
                    ArrayList<String> email = fragment.toEmails;
                    fragment.addEmailIfValid(tentative.get(i).getEmail(), email);
                }
                len = noResponse.size();
                for (int i = 0; i < len; i++) {
                    ArrayList<String> email = fragment.toEmails;
                    fragment.addEmailIfValid(noResponse.get(i).getEmail(), email);
                }

                fragment.ccEmails = new ArrayList<>();
                len = declined.size();
                while (n < len) {
                    ArrayList<String> email2 = fragment.ccEmails;
                    fragment.addEmailIfValid(declined.get(n).getEmail(), email2);
                    n = n + 1;
                }

                if (fragment.organizer != null && !fragment.toEmails.contains(fragment.organizer)
                        && !fragment.ccEmails.contains(fragment.organizer)) {
                    ArrayList<String> org = fragment.toEmails;
                    fragment.addEmailIfValid(fragment.organizer, org);
                }
                if (fragment.toEmails.size() <= 0 && fragment.ccEmails.size() > 0) {
                    fragment.toEmails.addAll(fragment.ccEmails);
                    fragment.ccEmails.clear();
                }
            } else {
                view.setVisibility(8);
            }
        }
    }

  private HighlightTextView conflictText;

  private HwTextView noteTextView;

  private View attachmentView;


  private HwTextView collapseView;

  private LinearLayout footerLayout;

  private String cachedText;

  private SpandTextView descriptionTextView;

  private boolean hasAttendees;

  private boolean isSyncable;

  private HwScrollView extraScrollView;

  private boolean isPopupMode;

  /**
   * Reminders as last saved; saveReminders writes the difference from them and then replaces them.
   */
  private ArrayList<CalendarEventModel.ReminderEntry> originalReminders;

  private ArrayList<View> extraViews;

  private boolean isDataReady;

  private int viewType;


  /**
   * Whether a reminder dialog is shown; loadReminders clears the helper's views only when it is
   * not.
   */
  private boolean dialogShown;

  private String allowedReminderMethods;

  private LinearLayout conflictListLayout;

  private Bundle pendingState;

  private HwTextView dateTextView;

  private MapSpandTextView locationView;

  private HnListCardLayout cardLayout;

  private LinearLayout infoLayout;

  private View dividerLine;

  private boolean isMapShown;

  private ArrayList<String> attendeeNames = new ArrayList<>();

  private boolean isFromTomorrow = false;

  /**
   * Response given by the caller; presets the reply dialog and is the second fallback in
   * updateResponseMenu.
   */
  private int attendeeResponse = 0;

  /**
   * Maximum reminders from column 15, passed to the reminder helper.
   */
  private int maxReminders = -1;

  private boolean hasRequestedPhonePermission = false;

  private boolean isExpanded = false;

  private boolean isConflictShown = false;

  private boolean calendarInvalid;


  /**
   * Reads the organizer group's visibility and writes it back, with a missing root or group
   * treated as gone.
   */
  static void toggleOrganizerGroup(EventInfoFragment fragment) {
    View root = fragment.rootView;
    int visibility;
    if (root != null) {
      View organizerGroup = root.findViewById(R.id.organizer_group);
      visibility = (organizerGroup != null) ? organizerGroup.getVisibility() : View.GONE;
    } else {
      visibility = View.GONE;
    }
    if (visibility == View.VISIBLE) {
      setChildVisibility(fragment.rootView, R.id.organizer_group, View.VISIBLE);
    } else {
      setChildVisibility(fragment.rootView, R.id.organizer_group, View.GONE);
    }
  }


  private void applyResponse(int response) {
    // For a repeating event, every choice except send goes to onResponseSelected. Otherwise
    // the choice is only stored and highlighted, and a toast says the inviter will get the reply.
    if (this.isRepeating && response != R.id.info_meeting_toolbar_send) {
      onResponseSelected(response);
    } else {
      this.currentResponse = response;
      updateToolbarHighlight(response);
      Toast.makeText(this.contextActivity, 
          this.contextActivity.getResources().getString(R.string.will_reply_inviter), 0).show();
    }
    // The choice is reported whichever path ran; send and unknown ids are not reported.
    switch (response) {
      case R.id.info_toolbar_MAYBE:
        CalendarReporter.reportResponseMaybe();
        break;
      case R.id.info_toolbar_NO:
        CalendarReporter.reportResponseNo();
        break;
      case R.id.info_toolbar_YES:
        CalendarReporter.reportResponseYes();
        break;
      default:
        break;
    }
  }


  /**
   * Resets show_contact_dialog to false so the declaration shows again, then closes the dialog.
   */
  public static void onShowContactsConfirmed(EventInfoFragment fragment, 
      SharedPreferences.Editor editor, DialogInterface dialogInterface) {
    editor.putBoolean("show_contact_dialog", false);
    editor.apply();
    DialogUtils.safeDialogDismiss(fragment.hostActivity, dialogInterface);
  }


  static boolean getAnimateTransitions(EventInfoFragment fragment) {
    return fragment.animateTransitions;
  }


  static void updateBottomBar(EventInfoFragment fragment) {
    // isDataReady and isFinishing are reused to hold the first two conditions.
    fragment.isDataReady = fragment.canModify;
    // The bottom bar hides if the event is modifiable, or for an editable "com.google" event the
    // user organises in a calendar that lets the organizer respond, or for a meeting in a local
    // or Exchange meeting account. It shows only when none of these hold.
    fragment.isFinishing = "com.google".equalsIgnoreCase(fragment.accountType) && 
        fragment.canEditEvent && fragment.hasAlarm && fragment.isSelfOrganizer;
    boolean isMeetingLocked = fragment.isMeetingEvent && 
        (MeetingUtils.isHonorLocalAccount(fragment.accountName, fragment.accountType) || 
        MeetingUtils.isHonorExchangeAccount(fragment.accountName, fragment.accountType));
    if (fragment.isDataReady || fragment.isFinishing || isMeetingLocked) {
      fragment.setBottomBarVisibility(View.GONE);
    } else {
      fragment.setBottomBarVisibility(View.VISIBLE);
    }
  }


  private void updateConflictVisibility(ArrayList<Event> events) {
    // The conflict text hides for an empty list, education calendars or an ended instance, and
    // otherwise follows hasConflict.
    if (this.conflictText == null) {
      return;
    }
    if (events == null || events.isEmpty()) {
      this.conflictText.setVisibility(View.GONE);
      return;
    }
    if (EduCalendarUtils.isEduCalendarByName(this.accountName)) {
      this.conflictText.setVisibility(View.GONE);
      return;
    }
    if (this.endMillis < System.currentTimeMillis()) {
      this.conflictText.setVisibility(View.GONE);
      return;
    }
    if (hasConflict(events)) {
      this.conflictText.setVisibility(View.VISIBLE);
    } else {
      this.conflictText.setVisibility(View.GONE);
    }
  }


  public static void handleHolidayEvent(EventInfoFragment fragment, long timestamp) {
    fragment.openHolidayEditSheet(timestamp);
  }


  static HwTextView getCollapseView(EventInfoFragment fragment) {
    return fragment.collapseView;
  }


  static void launchEditEvent(EventInfoFragment fragment) {
    fragment.startEditEvent();
  }

  /** Whether the occurrence shown is the first of its series; sent to the editor as is_first_repeat. */
  static void setLayoutReady(EventInfoFragment fragment, boolean isFirstRepeat) {
    fragment.isAddCardVisible = isFirstRepeat;
  }


  private void updateConflictViewType(){
    // Sets card shapes so the calendar row and the conflict list read as one card: chip gone with
    // the list shown makes the list the bottom and the calendar row type 2; chip gone with the
    // list hidden gives type 3; a shown chip gives type 2.
    if (this.rootView == null) {
      CalendarLog.logWarnDetail("EventInfoFragment", "setConflictViewType mView is null");
      return;
    }
    View expandView = rootView.findViewById(R.id.expand_view);
    View conflictContainer = rootView.findViewById(R.id.conflict_events_list_container);
    View calendarContainer = rootView.findViewById(R.id.calendar_container);
    if (expandView == null || conflictContainer == null || calendarContainer == null) {
      return;
    }
    HwTextView calendarName = (HwTextView) rootView.findViewById(R.id.calendar_name);
    calendarContainer.setAccessibilityDelegate(new View.AccessibilityDelegate() {
      @Override
      public void onInitializeAccessibilityNodeInfo(View host, android.view.accessibility.AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // The container is read out as the calendar name it shows.
        if (calendarName != null) {
          info.setContentDescription(calendarName.getText());
        }
      }
    });
    if (expandView.getVisibility() == View.GONE) {
      if (conflictContainer.getVisibility() == View.VISIBLE) {
        conflictContainer.setBackgroundResource(R.drawable.view_event_conflict_shape_bottom);
        HnUtils.setCardType(calendarContainer, 2);
        calendarContainer.setBackgroundResource(R.drawable.scan_card_layout_middle_background_padding_start);
      } else {
        HnUtils.setCardType(calendarContainer, 3);
      }
    } else {
      HnUtils.setCardType(calendarContainer, 2);
      calendarContainer.setBackgroundResource(R.drawable.scan_card_layout_middle_background_padding_start);
    }
  }


  /**
   * Reports the open and refreshes the add-card button on the thread pool.
   */
  public static void reportEditorOpened(EventInfoFragment fragment) {
    CalendarReporter.reportImportantCardOperate(0, 1);
    if (fragment.eventEditor != null) {
      ThreadPoolManager.getInstance().execute(fragment::refreshAddCardButton);
    }
  }


  static boolean getEventLoaded(EventInfoFragment fragment) {
    return fragment.eventLoaded;
  }


  /**
   * Starts the fade only for embedded fragments that have not loaded yet.
   */
  static void startAlphaAnimation(EventInfoFragment fragment) {
    if (!fragment.animateTransitions && !fragment.eventLoaded && fragment.alphaAnimator != null) {
      fragment.alphaAnimator.start();
    }
  }


  private void updateDescriptionNoteLayout(boolean isNoteVisible) {
    if (rootView == null) {
      return;
    }
    // Description and note share one card: both hidden hides it; only the description sets its
    // type to 0; only the note shows the second row alone; both show the divider with types 1 and
    // 3.
    View descriptionContainer = rootView.findViewById(R.id.description_container);
    LinearLayout descAndNoteContainer = (LinearLayout) rootView.findViewById(R.id.description_and_note_container);
    if (descriptionContainer == null || descAndNoteContainer == null || this.attachmentView == null) {
      return;
    }
    boolean isDescVisible = descriptionContainer.getVisibility() == View.VISIBLE;
    CalendarLog.logInfoDetail("EventInfoFragment", "isNoteVisible = " + isNoteVisible + ", isDescVisible = " + isDescVisible);
    
    if (!isNoteVisible && !isDescVisible) {
      descAndNoteContainer.setVisibility(View.GONE);
      return;
    }
    descAndNoteContainer.setVisibility(View.VISIBLE);
    
    if (!isNoteVisible) {
      setChildVisibility(rootView, R.id.description_second_row, View.GONE);
      setChildVisibility(rootView, R.id.description_divider, View.GONE);
      HnUtils.setCardType(descriptionContainer, 0);
    } else if (!isDescVisible) {
      setChildVisibility(rootView, R.id.description_second_row, View.VISIBLE);
      setChildVisibility(rootView, R.id.description_divider, View.GONE);
      HnUtils.setCardType(this.attachmentView, 0);
    } else {
      setChildVisibility(rootView, R.id.description_second_row, View.VISIBLE);
      setChildVisibility(rootView, R.id.description_divider, View.VISIBLE);
      HnUtils.setCardType(descriptionContainer, 1);
      HnUtils.setCardType(this.attachmentView, 3);
    }
  }


  final void setDescription(String description, CharSequence content, Activity activity, View root) {
    // Text already in the text view wins over the given description.
    if (!TextUtils.isEmpty(content)) {
      description = content.toString();
    }
    if (!HtmlEditorUtils.isHtmlEmpty(description)) {
      this.descriptionText.setText(description);
      this.descriptionTextView = this.descriptionText.getTextView();
      if (description.length() > 400) {
        // Long descriptions get their links from the first 400 characters right away.
        int[] res = CalendarMapUtils.getTimePositions(description.substring(0, 400));
        CalendarMapUtils.getAddressPositions(description.substring(0, 400));
        this.contactList = CalendarMapUtils.extractLinks(res, description.substring(0, 400), true);
        this.descriptionTextView.setSpands(this.contactList);
        this.descriptionTextView.setText(description.trim(), TextView.BufferType.SPANNABLE);
      }
      final String fullText = description;
      // Full link extraction runs on a new thread, then message 1 applies the result; onStop
      // interrupts the thread.
      this.loaderThread = new Thread(() -> {
        int[] times = CalendarMapUtils.getTimePositions(fullText);
        CalendarMapUtils.getAddressPositions(fullText);
        this.contactList = CalendarMapUtils.extractLinks(times, fullText, true);
        // textHandler (message 1) applies the spans and the text on the main thread.
        textHandler.sendMessage(textHandler.obtainMessage(1, fullText));
      });
      this.loaderThread.start();
    } else {
      setChildVisibility(root, R.id.description_container, View.GONE);
    }
  }


  public final void setCalendarInvalid(boolean invalid) {
    this.calendarInvalid = invalid;
  }


  public final void setCalendarInfo(int day, String displayName, String accName) {
    this.startDay = day;
    this.calendarGroupId = displayName;
    this.calendarAccount = accName;
  }


  public final void setPendingChanges(boolean pending) {
    this.hasPendingChanges = pending;
  }


  public final void setIsFromTomorrow(boolean fromTomorrow) {
    this.isFromTomorrow = fromTomorrow;
    androidx.concurrent.futures.b_2.g("EventInfoFragment", new StringBuilder("setIsFromTomorrow "), this.isFromTomorrow);
  }


  public final void hideScrollContent() {
    ScrollView view = this.extraScrollView;
    if (view != null) {
      view.removeAllViews();
      this.extraScrollView.setVisibility(View.GONE);
    }
    View anchor = this.anchorView;
    if (anchor != null) {
      anchor.setVisibility(View.GONE);
    }
  }


  /**
   * True for holiday entries and any fragment whose event id is 0.
   */
  public final boolean hasNoEventId() {
    return this.eventId == 0;
  }


  /**
   * Updates the add-card button from widget rows with this event id; reportEditorOpened runs it on
   * the thread pool.
   */
  public final void refreshAddCardButton() {
    CountdownHelper helper = this.eventEditor;
    if (helper != null) {
      helper.updateAddCardBtn(getActivity(), this.addButton, "event_id=?",
          new String[]{String.valueOf(this.eventId)});
    }
  }


  public final long getEndMillis() {
    return this.endMillis;
  }


  public final long getEventId() {
    return this.eventId;
  }


  final void updateResponseMenu() {
    if (this.canEditEvent && this.isEditable) {
      boolean organizer = this.isSelfOrganizer;
      // isEditable holds the event's hasAttendeeData and hasAlarm the calendar's canOrganizerRespond.
      // An invitee passes whenever the calendar is editable and the event has attendees; the
      // organizer also needs another attendee and a calendar that lets the organizer respond,
      // otherwise all three response items are hidden.
      if ((!organizer || this.attendeeCount > 1) && (!organizer || this.hasAlarm)) {
        int response = this.checkedResponse;
        if (response == 0) {
          response = this.attendeeResponse;
          if (response == 0) {
            response = this.originalResponse;
          }
        }
        // Status to highlight: accepted yes, declined no, tentative maybe, anything else -1, which
        // changes no highlight.
        int highlightId;
        switch (response) {
          case Attendees.ATTENDEE_STATUS_ACCEPTED:
            highlightId = R.id.info_toolbar_YES;
            break;
          case Attendees.ATTENDEE_STATUS_DECLINED:
            highlightId = R.id.info_toolbar_NO;
            break;
          case Attendees.ATTENDEE_STATUS_TENTATIVE:
            highlightId = R.id.info_toolbar_MAYBE;
            break;
          default:
            highlightId = -1;
            break;
        }
        Menu menu = this.optionsMenu;
        if (menu != null) {
          MenuItem respYes = menu.findItem(R.id.response_yes);
          MenuItem respMaybe = menu.findItem(R.id.response_maybe);
          MenuItem respNo = menu.findItem(R.id.response_no);
          setMenuItemVisible(respYes, true);
          setMenuItemVisible(respMaybe, true);
          setMenuItemVisible(respNo, true);
        }
        this.currentResponse = highlightId;
        updateToolbarHighlight(highlightId);
        return;
      }
    }
    Menu menu = this.optionsMenu;
    if (menu != null) {
      MenuItem respYes = menu.findItem(R.id.response_yes);
      MenuItem respMaybe = menu.findItem(R.id.response_maybe);
      MenuItem respNo = menu.findItem(R.id.response_no);
      setMenuItemVisible(respYes, false);
      setMenuItemVisible(respMaybe, false);
      setMenuItemVisible(respNo, false);
    }
  }


  public final CharSequence getCalendarOwner() {
    return this.calendarOwner;
  }


  /**
   * ReminderCallback: the reminder helper reports a change, and the reminders are saved at once.
   */
  @Override
  public final void execute() {
    CalendarLog.logInfoDetail("EventInfoFragment", "updateReminderView save reminder");
    saveReminders();
  }


  public final long getStartMillis() {
    return this.startMillis;
  }


  /**
   * NotePadCallback: the event's note was resolved, so the note row is drawn again.
   */
  @Override
  public final void updateNotePadView() {
    updateAttachmentView();
  }

  /**
   * NotePadCallback: the note helper lets go of this fragment.
   */
  @Override
  public final void release() {
    if (this.noteHelper != null) {
      this.noteHelper.clearCallback();
    }
  }

  static void setLastSyncTime(EventInfoFragment fragment, long time) {
    fragment.lastSyncTime = time;
  }

  static View getContainerView(EventInfoFragment fragment) {
    return fragment.contentView;
  }

  static Activity getContextActivity(EventInfoFragment fragment) {
    return fragment.contextActivity;
  }

  static Activity getHostActivity2(EventInfoFragment fragment) {
    return fragment.hostActivity;
  }

  static SpandTextView getWhereView(EventInfoFragment fragment) {
    return fragment.whereView;
  }

  /** Puts the chip arrow after the text. */
  private void setIconDrawable(HwTextView textView, int drawableId) {
    if (textView != null) {
      textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawableId, 0);
    }
  }

  private Activity mActivity;

  private EventQueryTask queryTask;


  static void setLastEventId(EventInfoFragment fragment, long id) {
    fragment.lastEventId = id;
  }

  static void setCurrentEventId(EventInfoFragment fragment, long id) {
    fragment.eventId = id;
  }

  /** Reads the event again (all follow-up queries start from its result). */
  private void reloadEvent() {
    if (this.queryHandler != null && this.eventUri != null) {
      startQueryData();
    }
  }

  /** Whether the reminders shown differ from the saved ones. */
  private boolean hasUnsavedReminders() {
    return this.reminderHelper != null && this.originalReminders != null
        && !this.reminderHelper.collectReminders().equals(this.originalReminders);
  }

  /** Saves the reminders changed on this screen; true when a save was started. */
  private boolean saveReminders() {
    // EditEventHelper writes the difference between the current and original lists; on success the
    // current list becomes the new baseline, so the next call writes nothing.
    if (this.reminderHelper == null || this.queryHandler == null) {
      return false;
    }
    ArrayList<CalendarEventModel.ReminderEntry> current = this.reminderHelper.collectReminders();
    boolean saved = com.android.calendar.event.EditEventHelper.saveReminders(this.queryHandler, this.eventId,
        current, this.originalReminders, false);
    if (saved) {
      this.originalReminders = new ArrayList<>(current);
    }
    return saved;
  }

  /** Asks whether to delete this event (or which occurrences) and deletes it. */
  static void deleteEvent(EventInfoFragment fragment) {
    Activity host = fragment.getActivity();
    if (host == null) {
      return;
    }
    // deleteDialogVisible stays true while the helper's dialog is up and is cleared when it
    // closes, whichever button was used.
    DeleteEventHelper helper = new DeleteEventHelper(host, host, host instanceof EventInfoActivity);
    fragment.deleteDialogVisible = true;
    helper.setOnDismissListener(dialog -> fragment.deleteDialogVisible = false);
    helper.delete(fragment.startMillis, fragment.endMillis, fragment.eventId, -1);
  }

  private void showDeleteDialog() {
    deleteEvent(this);
  }

  /**
   * Writes the chosen response (a toolbar id) as this user's attendee status and highlights it.
   */
  static void updateResponse(EventInfoFragment fragment, int selectedId) {
    // Other ids, such as send or -1, are ignored. The provider is written only when the user's
    // attendee row is known.
    int status;
    if (selectedId == R.id.info_toolbar_YES) {
      status = 1;
    } else if (selectedId == R.id.info_toolbar_NO) {
      status = 2;
    } else if (selectedId == R.id.info_toolbar_MAYBE) {
      status = 4;
    } else {
      return;
    }
    fragment.selectedResponse = status;
    fragment.currentResponse = selectedId;
    fragment.updateToolbarHighlight(selectedId);
    if (fragment.queryHandler != null && fragment.selfAttendeeId > 0) {
      fragment.updateAttendeeStatus(status, fragment.eventId, fragment.selfAttendeeId);
    }
  }

  /** For a single event a chosen response is stored only; this writes it. */
  private void saveResponse() {
    if (!this.isRepeating) {
      updateResponse(this, this.currentResponse);
    }
  }

  /** Reads the event's extended properties again (query 64). */
  public void reloadExtendedProperties() {
    if (this.queryHandler != null) {
      // Token 64 replaces calendarCursor, which updateDescription reads on the next token 2.
      this.queryHandler.startQuery(64, null, CalendarContract.ExtendedProperties.CONTENT_URI,
          EXTENDED_PROPERTIES_PROJECTION, "event_id =?", new String[] {String.valueOf(this.eventId)}, null);
    }
  }

  /** Sets the text of the view id inside view, when it is there. */
  static void applyViewText(EventInfoFragment fragment, View view, int id, CharSequence text) {
    View target = view == null ? null : view.findViewById(id);
    if (target instanceof TextView) {
      ((TextView) target).setText(text);
    }
  }

  /** Key under which the feedback id of this event is kept. */
  private String getEventKey() {
    // Example: event 42 gives event_feedback_uuid_42.
    return "event_feedback_uuid_" + this.eventId;
  }

  /** Shown in a floating card. */
  final boolean isFloatingLayout() {
    Activity host = getActivity();
    return host instanceof FloatViewActivity && ((FloatViewActivity) host).isFloatView();
  }

  /**
   * The time range followed by the start zone and, when it differs, the end zone.
   */
  private String appendTimeZoneLabel(String timeRange, String endGmtOffset, String gmtOffset, StringBuilder builder) {
    // Example: 9:00 - 10:00 with start GMT+8 and end GMT+9 gives 9:00 - 10:00 GMT+8 - GMT+9; equal
    // offsets are written once.
    builder.setLength(0);
    builder.append(timeRange);
    if (!TextUtils.isEmpty(gmtOffset)) {
      builder.append(' ').append(gmtOffset);
    }
    if (!TextUtils.isEmpty(endGmtOffset) && !TextUtils.equals(endGmtOffset, gmtOffset)) {
      builder.append(" - ").append(endGmtOffset);
    }
    return builder.toString();
  }

  /**
   * The dialog is at most dialogSize wide and high (the current size while dialogSize is unset),
   * and never larger than the screen.
   */
  private static void setDialogSize(Resources resources) {
    // Example: dialogSize 900 on a 1080 by 2340 screen gives 900 by 900; an unset dialogSize (0)
    // keeps 500 by 600, capped the same way.
    dialogWidth = Math.min(dialogSize > 0 ? dialogSize : dialogWidth, resources.getDisplayMetrics().widthPixels);
    dialogHeight = Math.min(dialogSize > 0 ? dialogSize : dialogHeight, resources.getDisplayMetrics().heightPixels);
  }

  /** Shown and resumed, so views may be updated. */
  static boolean isInForeground(EventInfoFragment fragment) {
    return fragment.isAdded() && fragment.isResumed();
  }

  /** When the description was last touched down, to tell a tap from a long press. */
  private long touchDownTime;

  /** Whether the host opened the details collapsed. */
  private boolean openCollapsed;

  static long getTouchDownTime(EventInfoFragment fragment) {
    return fragment.touchDownTime;
  }

  static void setTouchDownTime(EventInfoFragment fragment, long time) {
    fragment.touchDownTime = time;
  }

  static EditableWebView getDescriptionWebView(EventInfoFragment fragment) {
    return fragment.mDescriptionWebView;
  }

  /** The host passes whether the details open collapsed. */
  public final void setEventInfoCallback(boolean collapsed) {
    this.openCollapsed = collapsed;
  }

  /** Back from a meeting app: the event (and its meeting state) is read again. */
  public final void refreshMeeting() {
    callReloadEvent(this);
  }

  /** The host came back to the front: the event is read again. */
  public final void refreshEventData() {
    callReloadEvent(this);
  }

  @Override
  public final String getUuid() {
    // Returns the attendee e-mails joined by ';', not a uuid.
    return getAttendeeEmails();
  }


    public final void markSynced() {
    this.hasSynced = true;
  }


  public final SpandTextView getTitleView() {
    return this.titleView;
  }


    public final void updateAttachmentView() {
    // For accounts with note support: without a note uri the row offers add notes, with one it
    // offers view notes, which opens the note. In the add case the card counts the note as visible
    // only with two or more attendees.
    boolean supportNotePad = HnUtils.isSupportNotePad(this.accountName, this.accountType);
    if (supportNotePad && this.noteHelper != null) {
      CalendarLog.logInfoDetail("EventInfoFragment", "update attachment view notePadUri " + this.noteHelper.getNoteUri());
      Uri uri = this.noteHelper.getNoteUri();
      if (uri == null) {
        CalendarLog.logInfoDetail("EventInfoFragment", "set add note");
        if (this.noteTextView != null) {
          String text = getResources().getString(R.string.calendar_notepad_add_notes);
          this.noteTextView.setText(text);
          this.noteTextView.setOnClickListener(new EventClickListener(this, 1));
          updateDescriptionNoteLayout(this.allAttendees.size() >= 2);
        }
      } else {
        updateDescriptionNoteLayout(true);
        Activity activity = this.hostActivity;
        if (activity != null) {
          String text = activity.getString(R.string.view_notes);
          this.noteTextView.setText(text);
        }
        TextView view = this.noteTextView;
        if (view == null) {
          CalendarLog.logWarnMessage("EventInfoFragment", "click uri is null");
        } else {
          view.setOnClickListener(v -> openNote(this, uri));
        }
      }
    } else {
      updateDescriptionNoteLayout(false);
    }
  }


  /**
   * A dismiss after the state was saved throws IllegalStateException; it is logged instead of
   * crashing.
   */
  @Override
  public final void dismiss() {
    try {
      super.dismiss();
    } catch (IllegalStateException e) {
      CalendarLog.logErrorDetail("EventInfoFragment", "dismiss fail, IllegalStateException");
    }
  }


  @Override
  public final boolean isReady() {
    return false;
  }


  public final void loadReminders(Cursor cursor) {
    ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<>();
    // The helper is built once from the custom reminder layout with the event's limits, account
    // and clock state; without that layout nothing loads.
    if (this.reminderHelper == null) {
      ReminderConfig.Builder configBuilder = new ReminderConfig.Builder(this.eventId);
      configBuilder.enableFlagA();
      configBuilder.enableFlagB();
      configBuilder.setReady(getParentFragment() instanceof DayContainerFragment
          || getParentFragment() instanceof AgendaContainerFragment);
      ReminderConfig config = configBuilder.build();
      if (rootView != null) {
        View customLayout = rootView.findViewById(R.id.event_custom_reminder_layout);
        if (customLayout == null) {
          return;
        }
        this.reminderHelper = new EventReminderHelper(this.hostActivity, customLayout, config);
        this.reminderHelper.setModifiedCallback(this);
        this.reminderHelper.setMaxReminders(this.maxReminders);
        this.reminderHelper.setMethodFilter(this.allowedReminderMethods);
        this.reminderHelper.setAccountName(this.accountName);
        this.reminderHelper.setClockAlarmState(this.hasClockAlarm, this.isAllDay);
        if (!this.dialogShown) {
          this.reminderHelper.clearReminderViews();
        }
      }
    }
    while (cursor != null && cursor.moveToNext()) {
      int minutes = cursor.getInt(1);
      int method = cursor.getInt(2);
      String timezone = cursor.getString(3);
      // Birthday reminders are shifted by 540 minutes before they are shown.
      if (isBirthday) {
        minutes += 540;
      }
      CalendarEventModel.ReminderEntry entry = CalendarEventModel.ReminderEntry.valueOf(minutes, method, timezone);
      // Equal entries are shown once; the duplicate is only logged.
      if (reminders.contains(entry)) {
        CalendarLog.logWarnMessage("EventInfoFragment", "has same reminder not show entry " + entry);
      } else {
        reminders.add(entry);
      }
    }
    CalendarLog.logInfo("EventInfoFragment", "init has reminders " + reminders.size());
    this.reminderHelper.setBirthday(isBirthday);
    this.reminderHelper.clearReminderViews();
    // The helper is cleared and filled on every call, so a reload does not duplicate rows.
    this.reminderHelper.initReminders(reminders, this.isAllDay, null, 
        this.accountType, !this.dialogShown, this.startMillis);
    
    int cardType = 0;
    Bundle args = getArguments();
    if (args != null) {
      cardType = args.getInt("intent_extra_card_type");
    }
    CalendarLog.logInfoDetail("EventInfoFragment", "mBirthdayCalendar:" + isBirthday + " cardType " + cardType);
  }


  /**
   * Only event type 128 is handled; it is the type onQueryComplete sends when a holiday has no
   * row, and handleEvent queries again for it.
   */
  @Override
  public final long getSupportedEventTypes() {
    return 128L;
  }


  @Override
  public final void setMode(int mode) {
    // Mode 0 maps to priority 2, mode 2 to priority 1, and any other mode to 0. The mode must also
    // be a valid index into priorityLabels.
    if (mode == 0) {
      updatePriority(2);
    } else if (mode == 2) {
      updatePriority(1);
    } else {
      updatePriority(0);
    }
    if (this.collapseView != null) {
      this.collapseView.setText(this.priorityLabels.get(mode));
    }
    CalendarReporter.reportAgendaImportant(1, this.attendanceStatus);
    DialogUtils.safeDialogDismiss(this.hostActivity, this.alertDialog);
  }


  public final boolean isCalendarInvalid() {
    return this.calendarInvalid;
  }


  @Override
  public void handleEvent(CalendarController.EventInfo info) {
    // Stores the view type and, for type 128, queries the event again.
    if (info == null) {
      return;
    }
    this.viewType = info.getViewType();
    if (info.eventTypeEquals(128L) && this.queryHandler != null) {
      queryEvents();
    }
  }


    public final void onDataCleared() {}


  public final boolean getPendingChanges() {
    return this.hasPendingChanges;
  }


  public final void requestPhoneStatePermission() {
    if (getActivity() == null) {
      return;
    }
    // First time: the ungranted permission is requested with code 23 and remembered. Later:
    // without a rationale PermissionUtils shows its phone permission dialog; with one the request
    // is made again.
    boolean isPermissionAllow = ContextCompat.checkSelfPermission(getActivity(), 
        "android.permission.READ_PHONE_STATE") == 0;
    if (getActivity().checkSelfPermission("android.permission.READ_PHONE_STATE") != 0 || !isPermissionAllow) {
      String[] phonePermission = {"android.permission.READ_PHONE_STATE"};
      if (this.hasRequestedPhonePermission) {
        if (!com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(this.hostActivity, "android.permission.READ_PHONE_STATE")) {
          PermissionUtils.showPhoneStatePermissionDialog(getFragmentManager(), null);
        } else {
          com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(this.hostActivity, new String[] {"android.permission.READ_PHONE_STATE"}, 
              23);
        }
      } else {
        String[] permissions = com.hihonor.calendar.common.utils.CalendarUtils.filterUngrantedPermissions(phonePermission, getActivity());
        if (permissions != null && permissions.length > 0) {
          com.hihonor.calendar.common.utils.CalendarUtils.requestActivityPermissions(getActivity(), permissions, 23);
          this.hasRequestedPhonePermission = true;
        } else {
          CalendarLog.logInfoDetail("EventInfoFragment", "is has ReadPhone permission");
        }
      }
    }
  }

    private View chipContainer;

    private LinearLayout attachmentContainer;

    private ArrayList<String> priorityLabels;

    private boolean isReadOnly;

    private Activity mContext;

    private String organizerEmail;

    private boolean attendeeEditable;

    /**
     * Confirmation dialog for replies; its listeners are replaced before each show.
     */
    private ResponseDialogHelper responseDialogHelper;


    /**
     * When false, radio group changes only record the status and show no dialog.
     */
    private boolean responseEnabled;

    private int originalResponseId;

    private IntentFilter accountFilter;

    private LocalBroadcastManager broadcastHelper;


    private boolean hasNotepad;

    private ArrayList<CalendarEventModel.Attendee> changedAttendees = new ArrayList<>();

    private ArrayList<String> addedEmails = new ArrayList<>();

    private Boolean inChinaRegion = true;

    /**
     * Set by loadEventDetails; until then onCreateOptionsMenu hides edit, share and delete.
     */
    private boolean setToolBarFirstVisible = false;

    private boolean isGoogleAccount = false;

    private long contactId = -1;

    private boolean jumpForMigu = false;

    private boolean isContactsBirthday = false;

    private boolean detailVisible = false;

    private boolean isTablet = false;

    /**
     * How the host launched the details; modes 1 and 2 close the host after an edit on a narrow
     * screen.
     */
    private int launchMode = -1;

    private boolean isQueryPending = false;

    private boolean isReloadPending = false;


    /** 在分栏模式下刷新当前事件 */
    public final void refreshEventInColumnMode(long eventId, long startedStart, long endMillis) {
        // Another event took the pane: marked unloaded and nothing is queried.
        if (this.eventId != eventId) {
            eventLoaded = false;
            hasNotepad = false;
            return;
        }

        this.startMillis = startedStart;
        this.endMillis = endMillis;
        // In PC display mode after an edit, the new times are kept as the pending instance times.
        if (hasPendingTime) {
            if (DeviceUtils.isPcDisplayMode()) {
                pendingStartMillis = startedStart;
                pendingEndMillis = endMillis;
            }
        }
        eventLoaded = true;
        CalendarLog.logInfo("EventInfoFragment", " refreshEventInColumnMode eventId "
                + this.eventId + " clickNote:" + hasNotepad + " eventChanged:true");

        queryEvents();
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Restores dialog mode and window style saved by onSaveInstanceState before sizing the
        // window.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            isDialog = BundleUtils.getBoolean(savedInstanceState, "key_fragment_is_dialog", false);
            windowStyle = BundleUtils.getInt(savedInstanceState, "key_window_style", 1);
        }
        if (isDialog) {
            applyDialogWindow();
        }
        mContext = getActivity();
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        CalendarLog.logInfo("EventInfoFragment", "onActivityResult requestCode = "
                + requestCode + " data = " + data);
        // Request codes: 2 editor, 3 VIP picker, 4 feedback, 22 note app, 101 reminder time
        // picker, 1102 widget add, 1103 card style sheet.
        switch (requestCode) {
            case 2: {
                // The event was deleted while editing: the host closes.
                if (this.isEventDeletedFlag) {
                    CalendarHelper2.finishActivity(hostActivity, "EventInfoFragment");
                    return;
                }
                // Launch modes 1 and 2 close the host after editing on a narrow screen or inside
                // EventInfoActivity.
                if (data != null && (launchMode == 2 || launchMode == 1)) {
                    Activity activity = getActivity();
                    boolean wideScreen = DeviceUtils.isPcDisplayMode() || DeviceUtils.isWideScreen(mContext);
                    if ((activity != null && !wideScreen) || activity instanceof EventInfoActivity) {
                        if (reminderHelper != null) {
                            reminderHelper.dismissReminderDialog();
                        }
                        CalendarHelper2.finishActivity(activity, "EventInfoFragment");
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
                // The editor returns the new instance times; without them the current ones are
                // kept. EditResultRunnable applies the result 500 ms later.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    pendingStartMillis = IntentUtils.getLongExtra(data, "key_start_time", 0L);
                    pendingEndMillis = IntentUtils.getLongExtra(data, "key_end_time", 0L);
                } else {
                    pendingStartMillis = startMillis;
                    pendingEndMillis = endMillis;
                }
                hasPendingTime = true;
                uiHandler.postDelayed(new EditResultRunnable(this, data, resultCode, 0), 500L);
                break;
            }
            case 3:
                getVipAttendeeSelectResult(data);
                break;
            case 4: {
                // A successful feedback hides the feedback card and syncs the event in the
                // background.
                boolean isResultOk = IntentUtils.getBooleanExtra(data, "feedbackResult", false);
                if (isResultOk && feedbackCardLayout != null && attachmentContainer != null) {
                    feedbackCardLayout.setVisibility(View.GONE);
                    attachmentContainer.setVisibility(View.GONE);
                    MessageHelper.getInstance();
                    ThreadPoolManager.getInstance().execute(new EventSyncTask(eventId));
                }
                break;
            }
            case 22: {
                // With data, the EventInfoFragment in the activity's main frame takes the note
                // result; without it the extended properties are read again.
                if (data != null) {
                    StringBuilder builder = new StringBuilder("add notepad activityResult EventInfoFragment.this.eventId:");
                    androidx.constraintlayout.motion.widget.q_2.e(eventId, "EventInfoFragment", builder);
                    // update current notePad state
                    Activity activity = getActivity();
                    CalendarLog.logDebug("INoteHelper", " addAttachmentResult requestCode:22 resultCode -1");
                    EventInfoFragment fragment;
                    if (activity instanceof EventInfoActivity && activity.getFragmentManager()
                            .findFragmentById(R.id.main_frame) instanceof EventInfoFragment) {
                        fragment = (EventInfoFragment) activity.getFragmentManager()
                                .findFragmentById(R.id.main_frame);
                    } else {
                        fragment = null;
                    }
                    if (fragment != null) {
                        fragment.updateNotePadResult(data);
                    }
                } else {
                    reloadExtendedProperties();
                }
                break;
            }
            // The reminder picker returns its fields; missing ones default to 0, and the hour to
            // 9.
            case 101:
                if (data != null) {
                    String response = IntentUtils.getStringExtra(data, "response");
                    int minutes = IntentUtils.getIntExtra(data, "reminderTime", 0);
                    int dayValue = IntentUtils.getIntExtra(data, "dayValue", 0);
                    int type = IntentUtils.getIntExtra(data, "typeValue", 0);
                    int hour = IntentUtils.getIntExtra(data, "hourValue", 9);
                    int minute = IntentUtils.getIntExtra(data, "minuteValue", 0);
                    int halfDayType = IntentUtils.getIntExtra(data, "halfDayType", 0);
                    boolean switchStatus = IntentUtils.getBooleanExtra(data, "switch_status", false);
                    if (reminderHelper != null) {
                        reminderHelper.onReminderTimePicked(response, minutes, switchStatus, dayValue, type, hour, minute, halfDayType);
                    }
                }
                break;
            case 1102:
                BackgroundTaskUtils.postMain(new androidx.lifecycle.c_2(2, this, data));
                break;
            case 1103:
                BackgroundTaskUtils.postMain(() -> saveSubscriptionAfterResult(data));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The split parts name the host three ways.
        hostActivity = contextActivity = parentActivity = activity;
        // A response passed by the caller presets the reply dialog.
        responseDialogHelper = new ResponseDialogHelper(activity);
        if (attendeeResponse != 0) {
            responseDialogHelper.setWhichEvents(attendeeResponse);
        }
        // The refresh task holds the fragment weakly, so a posted run does not keep a destroyed
        // fragment alive.
        queryHandler = new ActivityHelper(activity);
        refreshTask = new FragmentRefreshTask();
        refreshTask.fragmentRef = new WeakReference<>(this);

        // Dialogs use no options menu.
        if (!isDialog) {
            setHasOptionsMenu(true);
        }
    }


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio group reply: the checked id becomes a status. When replies are enabled and the
        // choice differs from the original, a dialog confirms it; cancel checks the original
        // again, confirm applies the checked id.
        int newResponse = 0;
        switch (checkedId) {
            case R.id.info_toolbar_MAYBE:
                newResponse = 4;
                break;
            case R.id.info_toolbar_NO:
                newResponse = 2;
                break;
            case R.id.info_toolbar_YES:
                newResponse = 1;
                break;
            default:
                break;
        }
        selectedResponse = newResponse;

        if (!responseEnabled) {
            return;
        }

        if (checkedId == originalResponseId) {
            return;
        }
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                EventInfoFragment fragment = EventInfoFragment.this;
                group.check(fragment.originalResponse);
                EventInfoFragment.getResponseDialogHelper(fragment).dismiss();
            }
        };
        DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                int resource = group.getCheckedRadioButtonId();
                EventInfoFragment fragment = EventInfoFragment.this;
                fragment.applyResponse(resource);
                EventInfoFragment.getResponseDialogHelper(fragment).dismiss();
            }
        };
        responseDialogHelper.setOnCancelListener(cancelListener);
        responseDialogHelper.setOnSureListener(sureListener);
        if (hostActivity != null && !hostActivity.isFinishing()) {
            responseDialogHelper.show(responseDialogHelper.buildDialog());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Dialogs close when the view type is 2 on devices the app marks as separate-screen
        // capable.
        if (isDialog && CalendarApplication.isSepScreenCapable()) {
            if (viewType == 2) {
                DialogUtils.safeDialogDismiss(getActivity(), getDialog());
            }
        }

        if (DeviceUtils.isPcDisplayMode()) {
            if (custom.hiddenControl()) {
                return;
            }
            initBottomActionBar(contentView);
        }
        if (getActivity() != null) {
            // 更新menu
            getActivity().invalidateOptionsMenu();
        }
        adjustScrollViewMargin();
        // 仅在没有事件或为节假日事件时刷新
        if (eventId != 0 &&
                (agendaEventInfo == null || !TextUtils.equals(agendaEventInfo.getAccountType(), "com.hihonor.calendar.holiday"))) {
            return;
        }

        // Message 2 is sent after 100 ms.
        Message message = Message.obtain();
        message.what = 2;
        textHandler.sendMessageDelayed(message, 100L);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarLog.logInfo("EventInfoFragment", "onCreate.");
        // Account listener: onStop2 reloads the event when the account changes.
        ClassicIdManager.getInstance(getContext()).addClassicIdAccountListener(this);
        isTablet = DeviceUtils.isTablet();
        if (isTablet) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                viewType = bundle.getInt("key_view_type");
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            contactId = bundle.getLong("contact_id", -1L);
            jumpForMigu = bundle.getBoolean("jumpForMigu", false);
            isContactsBirthday = bundle.getBoolean("contacts_birthday_type", false);
        }

        inChinaRegion = CalendarHelper2.isChinaRegion();
        savedState = savedInstanceState;
        shareHelper = new ShareEventHelper(getContext());
        priorityLabels = EventViewUtils.loadStringList(hostActivity.getResources(),
                R.array.priority_spinner_item);
        // Listens for the local broadcast that moves the event to another account; unregistered in
        // onDestroy.
        if (accountReceiver == null) {
            broadcastHelper = LocalBroadcastManager.getInstance(getActivity());
            accountFilter = new IntentFilter();

            accountFilter.addAction("com.hihonor.calendar.EDIT_EVENT_ACCOUNT");

            accountReceiver = new AccountChangeReceiver();

            if (broadcastHelper != null) {
                broadcastHelper.registerReceiver(accountReceiver, accountFilter);
            }

        }
        cardPaddingPx = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
    }


    /**
     * Inflates the details and starts the event query; a recreated fragment takes its event and
     * times from the keys onSaveInstanceState wrote.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a recreated fragment, which has no uri from a constructor, reads the saved keys.
        if (savedInstanceState != null && eventUri == null) {
            eventId = savedInstanceState.getLong("key_event_id");
            eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
            startMillis = savedInstanceState.getLong("key_start_millis");
            endMillis = savedInstanceState.getLong("key_end_millis");
        }
        rootView = inflater.inflate(R.layout.event_info, container, false);
        titleView = (SpandTextView) rootView.findViewById(R.id.title);
        whereLayout = (LinearLayout) rootView.findViewById(R.id.where_container_Layout);
        whereView = (SpandTextView) rootView.findViewById(R.id.where);
        // The place row holds the map of the event's place (shown for a place with its position) and its weather.
        mapController = locationMapController = locationController = new LocationMapController(hostActivity,
                whereLayout, new LocationMapController.MapStateListener() {
                    @Override
                    public boolean isReady() {
                        return isAllDay;
                    }

                    @Override
                    public long getStartTime() {
                        return startMillis;
                    }

                    @Override
                    public long getEndTime() {
                        return endMillis;
                    }
                });
        mVipContactView = vipAttendeeView = rootView.findViewById(R.id.vip_attendees);
        mView = rootView;
        descriptionText = mDescriptionTextView = (ExpandableTextView) rootView.findViewById(R.id.description_old);
        meetingLayout = (LinearLayout) rootView.findViewById(R.id.meeting_button_layout);
        meetingLayout.setOnClickListener(new SwitchClickListener(this, 0));
        participantView = rootView.findViewById(R.id.organizer_group);
        bottomView = rootView.findViewById(R.id.icon_organizer_participant);
        bottomBar = rootView.findViewById(R.id.organizer_participant_container);
        convenerView = (HwTextView) rootView.findViewById(R.id.response_yes);
        contactView = (HwTextView) rootView.findViewById(R.id.response_maybe);
        dateText = participantDetailView = (HwTextView) rootView.findViewById(R.id.response_no);
        // The feedback card of an event the intelligent service created; its row opens the form.
        mFeedbackLayout = attachmentContainer = (LinearLayout) rootView.findViewById(R.id.feedback_container);
        feedbackCardLayout = (HnListCardLayout) rootView.findViewById(R.id.feedback_card);
        feedbackView = rootView.findViewById(R.id.feedback_entry);
        feedbackView.setOnClickListener(v -> openFeedback(this));
        initBottomActionBar(rootView);
        // Without a uri nothing is queried here; setEventToInfoInPad or a reload supplies one
        // later.
        if (eventUri != null) {
            startQueryData();
        }
        return rootView;
    }


    /**
     * Embedded fragments get an empty AnimatorSet, so fragment transitions do not animate.
     */
    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return animateTransitions
                ? super.onCreateAnimator(transit, enter, nextAnim) : new AnimatorSet();
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // 读取未授权时，不创建Menu
        if (!CalendarHelper2.hasPermission(hostActivity, "android.permission.READ_CALENDAR")) {
            return;
        }
        // Dialogs and pad detail views build a menu only for window style 0.
        if (isDialog || isPadShowDetail) {
            if (windowStyle != 0) {
                return;
            }
        }
        boolean searchPage = getActivity() instanceof SearchActivity;
        if (!animateTransitions || searchPage) {
            return;
        }
        isGoogleAccount = "com.google".equalsIgnoreCase(accountType);
        MenuItem editItem = null;
        // Full menus for modifiable events and for editable Google events the user organises where
        // the organizer may respond; all others get the meeting menus.
        if (attendeeEditable = canModify) {
            menuInflater.inflate(R.menu.event_info_toolbar_menu, menu);
            menuInflater.inflate(R.menu.event_info_title_bar, menu);
            editItem = menu.findItem(R.id.info_action_edit);
        } else if (isGoogleAccount && canEditEvent && hasAlarm && isSelfOrganizer) {
            menuInflater.inflate(R.menu.event_info_toolbar_menu, menu);
            menuInflater.inflate(R.menu.event_info_title_bar, menu);
            editItem = menu.findItem(R.id.info_action_edit);
        } else {
            menuInflater.inflate(R.menu.meeting_info_title_bar, menu);
            menuInflater.inflate(R.menu.meeting_info_toolbar_menu, menu);
        }
        optionsMenu = menu;
        if (editItem != null) {
            View actionView = editItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(v -> onEditClicked(this));
            }
        }
        // 更新菜单项状态
        boolean editable = attendeeEditable;
        if (optionsMenu != null) {
            LogHelper.logWithFlag("EventInfoFragment",
                    new StringBuilder("updateMenu -> mSetToolBarFirstVisible = "), setToolBarFirstVisible);
            // Before loadEventDetails sets setToolBarFirstVisible, edit, share and delete stay
            // hidden unless the event was deleted.
            if (!setToolBarFirstVisible && !this.isEventDeletedFlag) {
                MenuItem editMenuItem = optionsMenu.findItem(R.id.info_action_edit);
                MenuItem shareMenuItem = optionsMenu.findItem(R.id.info_action_share);
                MenuItem deleteMenuItem = optionsMenu.findItem(R.id.info_action_delete);
                setMenuItemVisible(editMenuItem, false);
                setMenuItemVisible(shareMenuItem, false);
                setMenuItemVisible(deleteMenuItem, false);
            } else {
                MenuItem sendItem = optionsMenu.findItem(R.id.info_meeting_toolbar_send);
                Pattern pattern = CalendarUtils.PATTERN;
                // Forwarding needs the system setting to read exactly "true", a non-phone account
                // and one of the two email packages installed; when shown it is enabled only for
                // editable events the user does not organise.
                boolean forwardAllowed = "true"
                        .equals(Settings.System.getString(mContext.getContentResolver(), "hn_forward_popedom"));
                if (sendItem != null) {
                    if (forwardAllowed && !"com.android.hihonor.phone".equals(accountType)) {
                        Activity activity = mContext;
                        if (activity != null && (CalendarHelper2.isPackageInstalled(activity, "CalUtils",
                                "com.hihonor.email") || CalendarHelper2.isPackageInstalled(activity,
                                "CalUtils", "com.android.email"))) {
                            sendItem.setVisible(true);
                            sendItem.setEnabled(canEditEvent && !isSelfOrganizer);
                        } else {
                            sendItem.setVisible(false);
                        }
                    } else {
                        sendItem.setVisible(false);
                    }
                }
                // Education calendars keep only share, always shown on the bar.
                if (EduCalendarUtils.isEduCalendarByName(calendarName)) {
                    if (optionsMenu != null) {
                        MenuItem editMenuItem = optionsMenu.findItem(R.id.info_action_edit);
                        MenuItem shareMenuItem = optionsMenu.findItem(R.id.info_action_share);
                        MenuItem deleteMenuItem = optionsMenu.findItem(R.id.info_action_delete);
                        editMenuItem.setVisible(false);
                        deleteMenuItem.setVisible(false);
                        shareMenuItem.setIcon(hostActivity.getDrawable(R.drawable.ic_public_share_section_arabic));
                        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                } else {
                    updateResponseMenu();
                    // The customization may hide edit and share; otherwise edit follows canModify
                    // and delete follows canDelete.
                    if (custom.hideEditShareMenu(editable, getActivity())) {
                        if (optionsMenu != null) {
                            MenuItem editMenuItem = optionsMenu.findItem(R.id.info_action_edit);
                            MenuItem shareMenuItem = optionsMenu.findItem(R.id.info_action_share);
                            setMenuItemVisible(editMenuItem, false);
                            setMenuItemVisible(shareMenuItem, false);
                            if (CalendarHelper2.isRtlLayout() && shareMenuItem != null) {
                                shareMenuItem.setIcon(hostActivity.getDrawable(R.drawable.ic_public_share_section_arabic));
                            }
                        }
                    } else {
                        if (optionsMenu != null) {
                            setMenuItemVisible(optionsMenu.findItem(R.id.info_action_edit), canModify);
                        }
                        if (optionsMenu != null) {
                            setMenuItemVisible(optionsMenu.findItem(R.id.info_action_delete), canDelete);
                        }
                    }
                }
            }
        }
    }

    // Dialog dimension, scaled by the display density the first time a dialog is created
    private static int dialogSize;

    private String country;

    private long birthdayId = -1L;

    private boolean hasBirthdayId = false;

    /**
     * When set, onResume posts the refresh task.
     */
    private boolean refreshOnResume = false;

    private static final String[] EVENT_PROJECTION_WITH_CLOCK_DATA3;

    private static final String[] EVENT_PROJECTION_WITH_CLOCK;


    @Override // android.app.DialogFragment, android.app.Fragment
    public final void onDestroyView() {
        androidx.concurrent.futures.b_2.g("EventInfoFragment", new StringBuilder("onDestroyView "), this.eventLoaded);
        // Reminders are saved on the way out unless already synced; a started save broadcasts
        // ATTENDEE_OR_REMINDER_CHANGED to this app only.
        if (!this.hasSynced && saveReminders()) {
            if (getActivity() == null || this.contextActivity == null) {
                return;
            }
            Intent intent = new Intent("com.android.calendar.ATTENDEE_OR_REMINDER_CHANGED");
            intent.setPackage(this.contextActivity.getPackageName());
            getActivity().sendBroadcast(intent);
        }
        // In PC mode inside the day view, the priority dialog closes and the day container's
        // reattachEventInfo runs.
        if (DeviceUtils.isPcDisplayMode()) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof DayContainerFragment) {
                AlertDialog alertDialog = this.alertDialog;
                if (alertDialog != null) {
                    DialogUtils.safeDialogDismiss(this.hostActivity, alertDialog);
                    this.alertDialog = null;
                }
                ((DayContainerFragment) parentFragment).reattachEventInfo();
            }
        }
        super.onDestroyView();
    }


    @Override // android.app.DialogFragment, android.app.Fragment
    public void onDestroy() {
        if (broadcastHelper != null && accountReceiver != null) {
            broadcastHelper.unregisterReceiver(accountReceiver);
            accountReceiver = null;
        }
        super.onDestroy();
    }


    @Override // android.app.Fragment
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Dialogs do not handle menu items.
        if (this.isDialog) {
            return false;
        }
        int itemId = item.getItemId();
        // Up: a launch from the widget moves the task back, otherwise the calendar home opens and
        // the host finishes.
        if (itemId == android.R.id.home) {
            if (this.hostActivity.getIntent() != null ? IntentUtils.getBooleanExtra(this.hostActivity.getIntent(), "com.android.calendar.widget", false) : false) {
                this.hostActivity.moveTaskToBack(true);
            } else {
                AppContext.returnToCalendarHome(this.contextActivity);
                CalendarHelper2.finishActivity(this.hostActivity, "EventInfoFragment");
            }
            return true;
        }
        switch (itemId) {
            case R.id.info_action_delete:
                showDeleteDialog();
                return super.onOptionsItemSelected(item);
            case R.id.info_action_edit:
                CalendarReporter.reportEditClick();
                // A started reminder save sets hasPendingUpdate and skips opening the editor on
                // this tap.
                if (saveReminders()) {
                    this.hasPendingUpdate = true;
                    CalendarLog.logInfo("EventInfoFragment", "showing the dialog");
                    return super.onOptionsItemSelected(item);
                }
                // A repeating event opens the editor on one occurrence (modify type 1).
                if (this.isRepeating) {
                    this.currentTabIndex = 1;
                }
                startEditEvent();
                return super.onOptionsItemSelected(item);
            case R.id.info_action_share:
            case R.id.info_meeting_toolbar_share:
                CalendarLog.logDebug("EventInfoFragment", "Start share event options dialog. Coming from event info fragment.");
                StringBuilder builder = new StringBuilder("Sharing event ID: ");
                androidx.constraintlayout.motion.widget.q_2.e(this.eventId, "EventInfoFragment", builder);
                this.shareHelper.shareEvent(this.eventId, 0);
                return super.onOptionsItemSelected(item);
            case R.id.info_meeting_toolbar_delete:
                showDeleteDialog();
                return super.onOptionsItemSelected(item);
            case R.id.info_meeting_toolbar_send:
                break;
            default:
                switch (itemId) {
                    case R.id.info_toolbar_MAYBE:
                    case R.id.info_toolbar_NO:
                    case R.id.info_toolbar_YES:
                        break;
                    default:
                        return super.onOptionsItemSelected(item);
                }
                break;
        }
        // Reply items (yes, no, maybe) of a repeating event are applied through
        // onResponseSelected. Otherwise the item id is kept in currentResponse, including the send
        // item itself.
        if (this.isRepeating && item.getItemId() != R.id.info_meeting_toolbar_send) {
            onResponseSelected(item.getItemId());
        } else {
            this.currentResponse = item.getItemId();
        }
        int itemId2 = item.getItemId();
        // Send runs the forward query task on the shared thread pool. Yes, no and maybe only show a
        // toast and report the choice.
        if (itemId2 == R.id.info_meeting_toolbar_send) {
            // Send: EventQueryTask reads the event off the main thread, then forwardMeetingByEmail
            // composes the mail.
            this.queryTask = new EventQueryTask();
            this.queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } else if (itemId2 != R.id.info_toolbar_MAYBE) {
            if (itemId2 != R.id.info_toolbar_NO) {
                if (itemId2 == R.id.info_toolbar_YES) {
                    Context context = this.contextActivity;
                    Toast.makeText(context, context.getResources().getString(R.string.will_reply_inviter), 0).show();
                    CalendarReporter.reportReplyYes();
                }
            } else {
                Context context2 = this.contextActivity;
                Toast.makeText(context2, context2.getResources().getString(R.string.will_reply_inviter), 0).show();
                CalendarReporter.reportReplyNo();
            }
        } else {
            Context context3 = this.contextActivity;
            Toast.makeText(context3, context3.getResources().getString(R.string.will_reply_inviter), 0).show();
            CalendarReporter.reportReplyMaybe();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override // android.app.Fragment
    public final void onPause() {
        // Pending refresh runs are removed and reminders saved before pausing; the map pauses too.
        this.isPaused = true;
        this.queryHandler.removeCallbacks(this.refreshTask);
        saveReminders();
        super.onPause();
        LocationMapController locationMapController = this.mapController;
        if (locationMapController != null) {
            locationMapController.pause();
        }
    }


    @Override // android.app.Fragment
    public final void onResume() {
        super.onResume();
        // Nothing runs until the privacy agreement; without calendar read permission the request
        // (code 1) or PermissionUtils' dialog shows instead.
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        if (!CalendarHelper2.hasPermission(this.hostActivity, "android.permission.READ_CALENDAR")) {
            if (com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(this.hostActivity, "android.permission.READ_CALENDAR")) {
                com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(this.hostActivity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 1);
            } else {
                PermissionUtils.showCalendarPermissionDialog(getFragmentManager(), null);
            }
            return;
        }
        // A confirmation dialog still up after agreement closes and the event is queried.
        if (this.confirmDialog != null && PrivacyUtil.isUserAgreed() && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
            startQueryData();
        }
        ClassicIdManager.getInstance(getContext()).checkLogin(false);
        if (this.isDialog) {
            setDialogSize(getActivity().getResources());
            applyDialogWindow();
        }
        this.isPaused = false;
        // EventInfoFragmentRunnable runs on the thread pool at each resume.
        ThreadPoolManager.getInstance().execute(new EventInfoFragmentRunnable(this));
        if (this.refreshOnResume) {
            this.queryHandler.post(this.refreshTask);
        }
        LocationMapController locationMapController = this.mapController;
        if (locationMapController != null) {
            locationMapController.resume();
        }
    }


    @Override // android.app.Fragment
    public final void onSaveInstanceState(Bundle bundle) {
        // Writes the keys onCreateView and onActivityCreated read back; the map saves its own
        // state.
        if (bundle == null) {
            return;
        }
        super.onSaveInstanceState(bundle);
        bundle.putLong("key_event_id", this.eventId);
        bundle.putLong("key_start_millis", this.startMillis);
        bundle.putLong("key_end_millis", this.endMillis);
        bundle.putBoolean("key_fragment_is_dialog", this.isDialog);
        bundle.putInt("key_window_style", this.windowStyle);
        bundle.putBoolean("key_delete_dialog_visible", this.deleteDialogVisible);
        bundle.putInt("key_attendee_response", this.attendeeResponse);
        LocationMapController locationMapController = this.mapController;
        if (locationMapController != null) {
            locationMapController.saveState(bundle);
        }
    }


    @Override // android.app.Fragment
    public final void onStart() {
        super.onStart();
        ClassicIdManager.getInstance(getContext()).checkLogin(true);
    }


    @Override // android.app.Fragment
    public final void onStop() {
        super.onStop();
        // Stops link extraction and location spanning; on an inward fold the dialogs close and the
        // map stops.
        Thread thread = this.loaderThread;
        if (thread != null) {
            thread.interrupt();
        }
        SpandTextView spandTextView = this.locationTextView;
        if (spandTextView != null) {
            spandTextView.cancelSpanning();
        }
        if (ValmeBexUtil.isInwardFolded()) {
            releaseDialogs();
            LocationMapController locationMapController = this.mapController;
            if (locationMapController != null) {
                locationMapController.stop();
            }
        }
    }


        /**
         * A provider change queries the event again.
         */
        public final void onEventsChanged() {
        queryEvents();
    }


    public final void queryEvents() {
        // Same projection choice as startQueryData, since the CLOCK names alias the VIP
        // projections, with token 1.
        if (this.queryHandler != null) {
            this.queryHandler.startQuery(1, null, this.eventUri, HnUtils.isSupportAttachment() ? AttachmentBase.getEventProjection() : HnUtils.isSupportClockAlarm() ? HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION_WITH_CLOCK_DATA3 : EVENT_PROJECTION_WITH_CLOCK : HnUtils.isSupportCalCloudData3() ? EVENT_PROJECTION_WITH_DATA3 : EVENT_PROJECTION, null, null, null);
        } else {
            CalendarLog.logWarn("EventInfoFragment", "reloadEvents->handler is null");
        }
    }


    public void reloadEventsInPad(Event event) {
        if (getParentFragment() instanceof DayContainerFragment) {
            setEventToInfoInPad(event);
        }
    }


    @Override
    public final boolean isScrolling() {
        return false;
    }


    /**
     * hasBirthdayId is true only for a positive id.
     */
    public void setBirthDayId(long j) {
        this.birthdayId = j;
        this.hasBirthdayId = j > 0;
    }


    public void setEventToInfoInPad(Event event) {
        // Only in the day view's pane. Id 0 is a holiday, whose title, start day and country are
        // kept for display.
        if (getParentFragment() instanceof DayContainerFragment) {
            this.eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id);
            this.startMillis = event.startMillis;
            this.endMillis = event.endMillis;
            this.eventId = event.id;
            if (0 == this.eventId) {
                this.eventTitle = event.title.toString();
                this.startDay = event.startDay;
                this.country = event.country;
            }
        }
    }


    public void updateNotePadResult(Intent intent) {
        if (this.attachmentView == null) {
            return;
        }
        // A result without a uuid means the note is gone: the event's extended properties are
        // deleted as the sync adapter of the phone account, and a follow-up task is posted 50 ms
        // later.
        if (HnUtils.isSupportNotePad(this.accountName, this.accountType) && this.noteHelper != null) {
            String str = null;
            if (intent != null && intent.getData() != null) {
                str = intent.getData().getQueryParameter("uuid");
            }
            if (TextUtils.isEmpty(str)) {
                this.queryHandler.startDelete(0, null, CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", "Phone").appendQueryParameter("account_type", "com.android.hihonor.phone").build(), "event_id =?", new String[]{Long.toString(this.eventId)}, 0L);
            }
            this.uiHandler.postDelayed(new androidx.room.c_2(this, 3), 50L);
            return;
        }
        CalendarLog.logInfo(TAG, "no notepad for this account");
    }


    /**
     * Embedded constructor for a day view event: instance times from the Event, no dialog, window
     * style 1.
     */
    public EventInfoFragment(Context context, Event event) {
        this(context, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id), event.startMillis, event.endMillis, 0, false, 1);
        this.animateTransitions = false;
        this.eventId = event.id;
        this.accountName = event.accountName;
    }


    /**
     * Embedded constructor for an agenda item; the item is kept for the holiday check in
     * onConfigurationChanged.
     */
    public EventInfoFragment(Context context, AgendaEventInfo agendaEventInfo) {
        this(context, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, agendaEventInfo.getId()), agendaEventInfo.getBegin(), agendaEventInfo.getEnd(), 0, false, 1);
        this.animateTransitions = false;
        this.eventId = agendaEventInfo.getId();
        this.agendaEventInfo = agendaEventInfo;
        this.accountName = agendaEventInfo.getAccountName();
    }


    /**
     * Placeholder without an event; isCalendarInvalid marks it.
     */
    public EventInfoFragment(int i) {
        this.isCalendarInvalid = true;
        this.animateTransitions = false;
    }


    /**
     * Main constructor; every other constructor with arguments chains here. The first instance
     * reads the density and scales dialogSize once for dialogs.
     */
    public EventInfoFragment(Context context, Uri uri, long startMillis, long endMillis, int attendeeResponse, boolean isDialog, int windowStyle) {
        Resources resources = context.getResources();
        if (density == 0.0f) {
            float f = context.getResources().getDisplayMetrics().density;
            density = f;
            if (f != 1.0f && isDialog) {
                dialogSize = (int) (dialogSize * f);
            }
        }
        if (isDialog) {
            setDialogSize(resources);
        }
        this.isDialog = isDialog;
        setStyle(STYLE_NO_TITLE, 0);
        this.eventUri = uri;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.attendeeResponse = attendeeResponse;
        this.windowStyle = windowStyle;
        this.isCalendarInvalid = false;
    }


    /**
     * The framework recreates fragments through this constructor; onCreateView then restores the
     * event from the saved keys.
     */
    public EventInfoFragment() {
    }


    /**
     * Also keeps eventId, which the main constructor does not set.
     */
    public EventInfoFragment(CalendarActivity calendarActivity, long eventId, long startMillis, long endMillis, int attendeeResponse, boolean isDialog, int windowStyle) {
        this(calendarActivity, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), startMillis, endMillis, attendeeResponse, isDialog, windowStyle);
        this.eventId = eventId;
    }

    private Formatter endFormatter;

    private CalendarEventModel.Attendee eventModel;

    private boolean canEditRecurrence;


    private LinearLayout allDayLayout;

    private String reminderUnit;

    private String descriptionText2;

    private String eventSubtitle;


    private HwTextView descriptionView2;


    /**
     * Runs the query chain: every result goes to onQueryComplete by token, and finished updates or
     * batches reload the event in dialog mode.
     */
    final class ActivityHelper extends AsyncQueryService {
        final EventInfoFragment fragment = EventInfoFragment.this;

        ActivityHelper(Activity activity) {
            super(activity);
        }

        @Override
        protected final void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
            CalendarLog.logInfo("EventInfoFragment", "batch complete");
            EventInfoFragment fragment = EventInfoFragment.this;
            // A finished write clears the pending-dialog flag, marks a refresh if needsReload, and
            // reads the event again.
            if (isDialogMode(fragment)) {
                clearDialogPending(fragment);
                if (fragment.needsReload) {
                    setNeedRefresh(fragment);
                }
                callReloadEvent(fragment);
            }
        }

        @Override
        protected final void onUpdateComplete(int token, Object cookie, int result) {
            CalendarLog.logInfo("EventInfoFragment", "update complete");
            EventInfoFragment fragment = EventInfoFragment.this;
            if (isDialogMode(fragment)) {
                clearDialogPending(fragment);
                if (fragment.needsReload) {
                    setNeedRefresh(fragment);
                }
                callReloadEvent(fragment);
            }
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            EventInfoFragment fragment = EventInfoFragment.this;

            // Results for a gone or finishing activity are closed and dropped.
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            CalendarLog.logFunctionName("onQueryComplete");
            RatingBundleParser.logIntMessage(new StringBuilder().append("onQueryComplete start token:").append(token).append(" mCurrentQuery: "), getSelectedReminderIndex(fragment), "EventInfoFragment");

            if (token != 1 && token != 512) {
                if (token == 2) {
                    // Token 2, the calendar row: visible calendars are queried (32), access flags
                    // and the description bound, then the dependent queries start: attendees 4,
                    // reminders 16, attachments 256. Each skipped one is marked done at once.
                    setAttendeeCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                    getQueryHandler(fragment).startQuery(32, null, CalendarContract.Calendars.CONTENT_URI, getCalendarsProjection(), "visible=?", new String[]{"1"}, null);
                    getRootView(fragment);
                    EventInfoFragment.loadEventDetails(fragment);
                    EventInfoFragment.callUpdateEventDetails(fragment, fragment.calendarCursor, getRootView(fragment));
                    Resources res = fragment.getActivity().getResources();
                    Toolbar toolbar = fragment.getActivity() instanceof EventInfoActivity ?
                            ((EventInfoActivity) fragment.getActivity()).getHwToolbar() : null;
                    if (toolbar != null) {
                        toolbar.setTitle(res.getString(com.hihonor.calendar.R.string.agenda_view_new));
                    }
                    CalendarLog.logInfo("EventInfoFragment", "start query attendees.");
                    // The attendee query skips rows whose email is blank after trimming. A free/busy
                    // calendar (isEditing, access level 100, set by loadEventDetails) gets none.
                    if (!fragment.isEditing) {
                        startQuery(4, null, CalendarContract.Attendees.CONTENT_URI, getAttendeesProjection(), "event_id=? and trim(attendeeEmail) != ''",
                                new String[]{Long.toString(getEventId(fragment))}, null);
                    } else {
                        updateAccessibility(fragment, 4);
                        updateAccessibility(fragment, 1024);
                    }
                    // Reminders are asked for only when the event has alarms (hasAlarm, column 14).
                    if (((MatrixCursor) getEventCursor(fragment)).getInt(14) != 0) {
                        startQuery(16, null, CalendarContract.Reminders.CONTENT_URI, getRemindersProjection(), "event_id=?", new String[]{
                                Long.toString(getEventId(fragment))}, null);
                    } else {
                        fragment.remindersCursor = null;
                        updateAccessibility(fragment, 16);
                    }
                    if (HnUtils.isSupportAttachment()) {
                        startQuery(256, null, Attachment.ATT_EVENT_CONTENT_URI, Attachment.ATTACHMENTS_PROJECTION, "event_id=?", new String[]{
                                Long.toString(getEventId(fragment))}, null);
                    } else {
                        // Without attachments, token 256 is marked done and the note helper checks
                        // the event uuid.
                        EventInfoFragment.setSelectedOption(fragment, getSelectedReminderIndex(fragment) | 256);
                        String eventUuid = getEventUuid(fragment);
                        if (fragment.noteHelper != null) {
                            fragment.noteHelper.checkNotePadUuid(eventUuid);
                        }
                    }
                } else if (token == 4) {
                    // Token 4, attendee rows; the VIP lookup 1024 runs only with clock support and
                    // attendees, otherwise it is marked done.
                    setAttendeesCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                    getRootView(fragment);
                    updateAttendees(fragment);
                    fragment.updateResponseMenu();
                    getRootView(fragment);
                    if (HnUtils.isSupportClockAlarm() && fragment.allAttendees.size() > 0) {
                        startQuery(1024, null, VipAttendeesHelper.VIP_ATTENDEES_URI, new String[]{"vipAttendeeEmail"}, "vipAttendeeEmail NOT NULL ", null, null);
                    } else {
                        updateAccessibility(fragment, 1024);
                    }
                } else if (token == 8) {
                    String calendarAccount = fragment.attendeeCursor.getString(2);
                    String calendarName = fragment.attendeeCursor.getString(1);
                    String accountType = fragment.attendeeCursor.getString(4);
                    String accountPackage = fragment.attendeeCursor.getString(5);
                    String accountName = "";

                    if (cursor != null && cursor.getCount() > 1 && !calendarName.equalsIgnoreCase(calendarAccount)) {
                        Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                        if ((calendarAccount != null) && !calendarAccount.endsWith("calendar.google.com")) {
                            if (CalendarUtils.TAG.equals(calendarAccount)) {
                                calendarAccount = ClassicIdManager.getInstance(getHostActivity2(fragment)).getDisplayAccountName();
                            }

                            accountType = "Phone".equals(accountType) &&
                                    "com.android.hihonor.phone".equals(accountPackage) ?
                                    getHostActivity2(fragment).getString(com.hihonor.calendar.R.string.local_calendar) : calendarAccount;
                            accountName = androidx.concurrent.futures.a_2.d(" (", accountType, ")");
                        }
                    }
                    bindCalendarName(fragment, accountName);
                    CalendarLog.logInfo("EventInfoFragment", "DUPLICATE_CALENDARS end.");
                } else if (token == 16) {
                    // Token 16, reminders.
                    fragment.attendeeCursor2 = CalendarUtils.toMatrixCursor(cursor);
                    fragment.remindersCursor = (MatrixCursor) getAttendeeCursor(fragment);
                    fragment.loadReminders(fragment.remindersCursor);
                } else if (token == 32) {
                    // Token 32, visible calendars; a known display name leads to the
                    // duplicate-name query 8, otherwise the name is bound without suffix and 8 is
                    // marked done.
                    String calendarDisplayName =
                            fragment.attendeeCursor.getString(1);
                    if (calendarDisplayName == null) {
                        String accountTypeA = fragment.attendeeCursor.getString(4);
                        String accountPackageA = fragment.attendeeCursor.getString(5);
                        CalendarLog.logErrorDetail("EventInfoFragment", "displayName is null accountName: "
                                + accountTypeA + " accountType: "
                                + accountPackageA);
                    }
                    if (cursor == null || cursor.getCount() <= 0 || calendarDisplayName == null) {
                        EventInfoFragment.bindCalendarName(fragment, "");
                        EventInfoFragment.setSelectedOption(fragment, getSelectedReminderIndex(fragment) | 8);
                    } else {
                        getQueryHandler(fragment).startQuery(8, null, CalendarContract.Calendars.CONTENT_URI, getCalendarsProjection(), "calendar_displayName=?",
                                new String[]{calendarDisplayName}, null);
                    }
                } else if (token == 64) {
                    // Token 64, extended properties, read later by updateDescription.
                    fragment.calendarCursor = CalendarUtils.toMatrixCursor(cursor);
                } else if (token == 128) {
                    updateConflictEvents(fragment, cursor);
                } else if (token == 256) {
                    // Token 256, attachments, one Attachment per row.
                    Cursor queryCursor = CalendarUtils.toMatrixCursor(cursor);
                    ArrayList<Attachment> attachmentList = new ArrayList<>();
                    if (queryCursor != null) {
                        while (queryCursor.moveToNext()) {
                            attachmentList.add(new Attachment(queryCursor));
                        }
                    }
                    setAttachments(fragment, attachmentList);
                } else if (token == 1024) {
                    updateVipAttendees(fragment, cursor);
                    updateAccessibility(fragment, 1024);
                }
            } else {
                // Token 1 or 512, the event row.
                setEventCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                if (getEventCursor(fragment) == null ||
                        ((MatrixCursor)getEventCursor(fragment)).getCount() == 0) {
                    CalendarLog.logWarn(TAG, "event not found");
                    // Missing row: a holiday with id 0 sends controller event 128; a shown
                    // non-dialog fragment closes its activity.
                    if (fragment.hasNoEventId()) {
                        CalendarController controller = CalendarController.getInstance(fragment.getActivity());
                        if (controller != null) {
                            controller.sendEvent(this, 128L, null, null, -1L, 0);
                        }
                    } else if (EventInfoFragment.isInForeground(fragment) && !fragment.isDialog) {
                        CalendarHelper2.finishActivitySafely(activity, "EventInfoFragment");
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }

                if (getEventCursor(fragment) != null) {
                    getEventCursor(fragment).moveToFirst();
                    // An organizer column of CourseSchedule opens the course schedule instead.
                    String typeFromEvent = ((MatrixCursor)getEventCursor(fragment)).getString(13);
                    if (TextUtils.equals(typeFromEvent, "CourseSchedule")) {
                        if (fragment.getActivity() instanceof EventInfoActivity) {
                            ((EventInfoActivity) fragment.getActivity()).openCourseSchedule(true);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return;
                    }
                }

                long startTimeL = ((MatrixCursor)getEventCursor(fragment)).getLong(5);
                bindHeader(fragment, getRootView(fragment));
                // is_first_repeat: the instance starts within 12 hours (43,200,000 ms) of dtstart.
                boolean isConflictEvents = Math.abs(EventInfoFragment.getStartMillis(fragment) - startTimeL) < 43200000L;
                setLayoutReady(fragment, isConflictEvents);
                CalendarLog.logInfo("EventInfoFragment", "update event end.");
                startQuery(64, null, CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTIES_PROJECTION, "event_id =?", new String[]{
                        Long.toString(getEventId(fragment))}, null);
                startQuery(2, null, CalendarContract.Calendars.CONTENT_URI, getCalendarsProjection(), "_id=?", new String[]{
                        Long.toString(((MatrixCursor)getEventCursor(fragment)).getLong(4))}, null);
                // Query 128: instances from a day before to a day after the start that overlap
                // this instance, begin not after its end and end not before its start.
                String[] strArr2 = new String[]{String.valueOf(EventInfoFragment.getEndMillis(fragment)), String.valueOf(EventInfoFragment.getStartMillis(fragment))};
                Uri.Builder buildUriWithId = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(buildUriWithId, EventInfoFragment.getStartMillis(fragment) - DateUtils.DAY_IN_MILLIS);
                ContentUris.appendId(buildUriWithId, EventInfoFragment.getStartMillis(fragment) + DateUtils.DAY_IN_MILLIS);
                CalendarLog.logInfo("EventInfoFragment", "start query conflict events.");
                String[] projection = HnUtils.isSupportConflictProcess() ? EventEntity.getEventProjectionConflict() : EventEntity.getEventProjection();
                startQuery(128, null, buildUriWithId.build(), projection, "begin <= ? AND end >= ? AND visible =1", strArr2, "begin ASC, end DESC, title ASC");
                // Token 512 follows an account move: the old row in lastEventId is deleted.
                if (token == 512) {
                    CalendarLog.logWarnMessage("EventInfoFragment", "when edit account ,here delete old event ,mLastEventId ="
                            + EventInfoFragment.getRowId(fragment));
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, EventInfoFragment.getRowId(fragment));
                    startDelete(getNextToken(), null, uri, null, null, 0L);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Every token refreshes the bottom bar and is marked done in the mask.
            updateBottomBar(fragment);
            EventInfoFragment.updateAccessibility(fragment, token);
            CalendarLog.logInfo("EventInfoFragment", "onQueryComplete end CurrentQuery " +
                    getSelectedReminderIndex(fragment) + " token " + token);

            // 1535 is the mask of every query token except 512
            if (getSelectedReminderIndex(fragment) == 1535) {
                // On API 34 the fade starts no sooner than 600 ms after showContainerRunnable
                // revealed the container: revealed 200 ms ago gives a 400 ms delay.
                if (CalendarHelper2.isApiLevel34()) {
                    if (EventInfoFragment.getContainerView(fragment) != null && EventInfoFragment.getContainerView(fragment).getAlpha() == 1.0F) {
                        long delay = 600L - (CalendarTime.now() - fragment.lastSyncTime);
                        if (delay > 0L) {
                            EventInfoFragment.getAnimator(fragment).setStartDelay(delay);
                        }
                    }
                    // A running fade, or a read-only view in the foreground, shows the scroll view
                    // at once and hides the container.
                    if ((EventInfoFragment.getAnimator(fragment).isRunning()) || (EventInfoFragment.getAnimator(fragment).isStarted()) || (checkReadOnly(fragment) && EventInfoFragment.isInForeground(fragment))) {
                        if (getScrollView(fragment) != null) {
                            getScrollView(fragment).setAlpha(1.0F);
                        }
                        if (EventInfoFragment.getContainerView(fragment) != null) {
                            EventInfoFragment.getContainerView(fragment).setVisibility(8);
                        }
                    } else if (!getAnimateTransitions(fragment)) {
                        if (EventInfoFragment.getAnimator(fragment) != null && EventInfoFragment.getAnimator(fragment).getTarget() instanceof View) {
                            ((View) EventInfoFragment.getAnimator(fragment).getTarget()).setAlpha(1.0F);
                        }
                    } else {
                        EventInfoFragment.getAnimator(fragment).start();
                        startAlphaAnimation(fragment);
                    }
                }
                EventInfoFragment.getRootView(fragment).setVisibility(0);
                // Fragments in the foreground post CallbackRunnable on the location view after 200
                // ms.
                if (EventInfoFragment.isInForeground(fragment) && EventInfoFragment.getWhereView(fragment) != null) {
                    EventInfoFragment.getWhereView(fragment).postDelayed(new CallbackRunnable(this, 1), 200L);
                }
                // Background fragments reset the mask so a later load reveals again.
                if (!EventInfoFragment.isInForeground(fragment)) {
                    EventInfoFragment.setSelectedOption(fragment, 0);
                }
            }
        }

    }


    /**
     * Posted on resume when refreshOnResume is set and removed on pause; it acts only for an
     * added, resumed fragment with a live activity.
     */
    private static final class FragmentRefreshTask implements Runnable {
        WeakReference<EventInfoFragment> fragmentRef;

        @Override
        public final void run() {
            EventInfoFragment fragment = (EventInfoFragment) Optional.ofNullable(fragmentRef).map(new FunctionDispatcher(
                    0)).orElse(null);
            if (fragment == null || !fragment.isAdded() || !EventInfoFragment.isInForeground(fragment)) {
                CalendarLog.logWarnMessage("EventInfoFragment", "fragment is abnormal or param is not support here, returning.");
                return;
            }
            if (EventInfoFragment.getHostActivity(fragment) == null || EventInfoFragment.getHostActivity(fragment).isFinishing()) {
                CalendarLog.logWarnMessage("EventInfoFragment", "activity is abnormal, returning.");
                return;
            }
            // For a repeating event, only markDataLoaded runs. Finishing and dismissing are
            // skipped.
            if (fragment.isRepeating) {
                markLoaded(fragment);
                return;
            }
            // A deleted event closes the host; otherwise a visible dialog is dismissed.
            if (EventInfoFragment.checkEventDeleted(fragment)) {
                CalendarHelper2.finishActivitySafely(EventInfoFragment.getHostActivity(fragment), "EventInfoFragment");
                return;
            }
            if (fragment.isDialog && fragment.isVisible()) {
                DialogUtils.safeDialogDismiss(fragment.getActivity(), fragment.getDialog());
            }
        }

        public FragmentRefreshTask() {}
    }

	private View containerView;


	// Loads the event and the account name of its calendar, then hands the event cursor back on the UI thread.
	private final class EventQueryTask extends AsyncTask
	{
		EventQueryTask()
		{

		}

    @Override
    protected final Object doInBackground(final Object[] params) {
        // First query: title, sync_data2 and calendar id of this event; a SQLException leaves the
        // cursor null.
        Cursor eventCursor = null;
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = getHostActivity(EventInfoFragment.this).getContentResolver();
            EventInfoFragment fragment = EventInfoFragment.this;
            String[] getColorProjection = EXTRA_PROJECTION;
            String[] selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(getEventId(fragment));
            eventCursor = contentResolver.query(android.provider.CalendarContract.Events.CONTENT_URI,
                    getColorProjection,
                    "_id = ?",
                    selectionArgs,
                    null);
        } catch (SQLException e) {
            CalendarLog.logErrorDetail("EventInfoFragment", "ForwardEventQueryInBackground Call:_query error!");
        }

        // Found: fromAccount takes the calendar's account name, and the event cursor is returned
        // open for forwardMeetingByEmail to close. Not found: the cursor is closed and null is
        // returned.
        if (eventCursor != null && eventCursor.moveToFirst()) {
            if (eventCursor.moveToFirst()) {
                long agendaId = eventCursor.getLong(eventCursor.getColumnIndex("calendar_id"));
                try {
                    ContentResolver resolver = getHostActivity(EventInfoFragment.this).getContentResolver();
                    Uri notesUri = android.provider.CalendarContract.Calendars.CONTENT_URI;
                    String[] notesColumns = ACCOUNT_PROJECTION;
                    String[] notesArgs = new String[1];
                    notesArgs[0] = String.valueOf(agendaId);
                    String selection = "_id = ?";
                    cursor = resolver.query(notesUri, notesColumns, selection, notesArgs, null);
                } catch (android.database.SQLException ignored) {
                    CalendarLog.logErrorDetail("EventInfoFragment", "ForwardEventQueryInBackground Call:_query error!");
                    cursor = null;
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        EventInfoFragment.this.fromAccount = cursor.getString(cursor.getColumnIndex("account_name"));
                    }
                    cursor.close();
                    cursor = null;
                }
            }
            cursor = eventCursor;
        } else {
            if (eventCursor != null) {
                CalendarLog.logDebug("EventInfoFragment", "Get Cursor count" + eventCursor.getCount());
                eventCursor.close();
                eventCursor = null;
            }
            cursor = eventCursor;
        }
        return cursor;
    }

    @Override
    protected final void onPostExecute(Object cursor) {
        forwardMeetingByEmail(EventInfoFragment.this, (Cursor) cursor);
    }
	}


	// Reloads the shown event when a new event id is broadcast for it.
	final class AccountChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
        	// A missing newEventId extra defaults to the current id, so the broadcast is ignored.
        	EventInfoFragment fragment = EventInfoFragment.this;
        	long newEventId = intent.getLongExtra("newEventId", getEventId(fragment));
        	if (newEventId == getEventId(fragment))
        		return;
        	// In the day view's pane the controller learns the new id too.
        	boolean isInDayContainer = fragment.getParentFragment() instanceof DayContainerFragment;
        	if (isInDayContainer)
        	{
        		CalendarController calendarController = CalendarController.getInstance(fragment.getActivity());
            	if (calendarController != null)
            		calendarController.setNewEventIdInColum(newEventId);
        	}
        	if (newEventId != getEventId(fragment))
        	{
        		// With pending changes the move is ignored; otherwise the old id goes to
        		// lastEventId so query 512 can delete that row.
        		if (!fragment.getPendingChanges())
        		{
        			setLastEventId(fragment, getEventId(fragment));
        		    setCurrentEventId(fragment, newEventId);
        		    setEventUri(fragment, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, newEventId));
        		}
	    		else
	    		{
	    			return;
	    		}
	    		
        		ActivityHelper eventInfoHandler = getQueryHandler(fragment);
        		if (eventInfoHandler != null)
        		{
        			// Same projection choice as the first load, run with token 512.
        			String[] projections = null;
        			if (HnUtils.isSupportAttachment())
        			{
        				projections = AttachmentBase.getEventProjection();
        			}
        			else if (HnUtils.isSupportClockAlarm())
        			{
        				projections = getVipProjection(fragment);
        			}
        			else
        			{
        				projections = getDataProjection(fragment);
        			}
        			getQueryHandler(fragment).startQuery(512, null, getEventUri(fragment), projections, null, null, null);
        		}
        		else
        		{
        			CalendarLog.logWarn("EventInfoFragment", "reloadEvents->handler is null");
        			return;
        		}
        	}
        }
    }

    // The day view's info pane (DayContainerFragment) marks what this fragment shows: a holiday
    // (event id 0, described by title, start day and country) or nothing at all.
    private boolean holidayInfo;

    private boolean emptyInfo;

    public final void setAgendaEventInfo(boolean isHoliday) {
        holidayInfo = isHoliday;
    }

    public final void setEventEditor(boolean isEmpty) {
        emptyInfo = isEmpty;
    }

    public final boolean isEmptyInfo() {
        return emptyInfo;
    }

    public final boolean isHolidayInfo() {
        return holidayInfo;
    }

    /**
     * A holiday shows only when marked and no event row is set.
     */
    public final boolean isHolidayShowing() {
        return holidayInfo && eventId == 0;
    }

    public final String getHolidayTitle() {
        return holidayInfo ? eventTitle : null;
    }

    public final void setHolidayInfo(int holidayStartDay, String title, String holidayCountry) {
        startDay = holidayStartDay;
        eventTitle = title;
        country = holidayCountry;
    }
}
