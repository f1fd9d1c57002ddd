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
import app.eventdata.CommonUtils;
import helper.ViewHelper;
import calendar.meeting.launch.MeetingUtils;
import notepad.NoteHelper;
import notepad.NotePadCallback;
import widget.list.SelectionCallbacks;
import subitem.listener.SubItemLifecycle;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.regex.Pattern;

public class EventInfoFragment extends DialogFragment
        implements RadioGroup.OnCheckedChangeListener, CalendarController.CalendarEventHandler,
        DataController.DataChangeListener, SubItemLifecycle,
        NotePadCallback, SelectionCallbacks, ReminderCallback {

    public static final int DEFAULT_FLAG = 0;

    private static final int FEED_BACK_REQUEST_CODE = 4;

    private static final int INVALID_VALUE = 500;

    /**
     * This is a "no location" sentinel. -10000 lies outside every valid latitude (±90) and
     * longitude (±180), so it cannot be mistaken for a real coordinate.
     */
    private static final double LOCATION_VALUE = -10000.0d;

    private static final String TAG = "EventInfoFragment";

    private static final String[] CALENDAR_PROJECTION;

    private static final String[] EVENT_PROJECTION;

    private static final String[] EVENT_PROJECTION_WITH_DATA3;

    private static final String[] EVENT_PROJECTION_WITH_VIP;

    private static final String[] EVENT_PROJECTION2;

    private static final String[] EXTENDED_PROPERTIES_PROJECTION;

    private static final String[] ATTENDEES_PROJECTION;

    private static final String[] CALENDAR_PROJECTION2;

    private static final String[] EXTRA_PROJECTION;

    private static final String[] ACCOUNT_PROJECTION;

    private static float density;

    private static int dialogWidth;

    private static int dialogHeight;

    private static int VISIBILITY_GONE;

    private MatrixCursor attendeeCursor;
    private EditableWebView descriptionView;
    private boolean alwaysOnMode;
    private boolean isAnimating;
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
    private EventInfoCallback eventInfoCallback;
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
    private QueryHandler queryHandler;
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
    private UpdateRunnable updateRunnable;
    protected boolean isEditing;
    private ArrayList<View> reminderViews;
    protected boolean isAllDay;
    private ShareEventHelper shareEventHelper;
    private int attendeeCount;
    private AccountHelper accountHelper;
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
    private UpdateReceiver updateReceiver;
    private String customAppUri;
    private ViewHelper viewHelper;
    protected String eventTimezone;
    private HwButton addButton;
    private NoteHelper noteHelper;
    private long eventId;
    protected String syncId;
    private Bundle savedState;
    protected Event event;
    private HwTextView whenTextView;
    private HwButton joinButton;
    private MatrixCursor eventCursor;
    private MapSpandTextView mapTextView;
    private HnListCardLayout reminderCard;
    private LocationMapController mapController;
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
    protected int accessibilityFlags = 0;
    protected boolean isModified = false;
    protected boolean isEditMode = false;
    protected String filterText = "";
    protected long lastEventId = -1L;
    protected boolean deleteDialogVisible = false;
    protected int attendeeCount2 = 0;
    protected int checkedResponse = 0;
    protected int accessLevel = -1;
    protected int calendarType = 0;
    protected boolean hasSynced = false;
    protected boolean isFinishing = false;
    protected Menu optionsMenu = null;
    protected boolean hideCalendar = false;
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
     * Built from the first preset image, so the preset list must not be empty when the fragment is
     * created.
     */
    private BackgroundData backgroundData = new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
    private final Runnable revealRunnable = new Runnable() {
        @Override
        public final void run() {
            EventInfoFragment fragment = EventInfoFragment.this;
            EventInfoFragment.bindHeader(fragment, EventInfoFragment.getRootView(fragment));
        }
    };
    private final Runnable showContainerRunnable = new Runnable() {
        @Override
        public final void run() {
            EventInfoFragment fragment = EventInfoFragment.this;
            // The container is revealed only if no animation is running and the scroll view is
            // still fully transparent. This keeps the reveal from cutting into a fade in progress.
            // lastSyncTime records when it happened.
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
    protected boolean animateTransitions = true;
    protected View anchorView = null;
    protected boolean isDeleteConfirmed = false;
    protected boolean isAddCardVisible = true;
    protected int currentTabIndex = -1;
    protected boolean hasPendingChanges = false;
    protected boolean isMeetingStatusChanged = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    protected int attendanceStatus = 1;
    private ArrayList<Event> events = new ArrayList<>();
    protected long dialogTimestamp = 0L;
    protected int alarmSetting = 0;
    /**
     * The no-argument Handler binds to the looper of the constructing thread. Constructing this
     * fragment on a thread without a looper throws; mainHandler below names the main looper
     * explicitly.
     */
    private Handler handler = new Handler();
    private Handler textHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            EventInfoFragment fragment = EventInfoFragment.this;
            if (what == 1 && EventInfoFragment.getDescriptionSpan(fragment) != null) {
                String text = (String) message.obj;
                // Spans are set before the text, so they apply to the text as it is set.
                // message.obj must be a String, or the cast throws.
                EventInfoFragment.getDescriptionSpan(fragment).setSpands(EventInfoFragment.getContactList(fragment));
                EventInfoFragment.getDescriptionSpan(fragment).setText(text.trim(), TextView.BufferType.SPANNABLE);
            } else if (message.what == 2) {
                fragment.getParentFragment();
            }
        }
    };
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
                    // An intercepted edit skips both the reminder save and the editor launch.
                    if (EventInfoFragment.isEditIntercepted(fragment)) {
                        EventInfoFragment.handleInterceptedEdit(fragment);
                        break;
                    }
                    // Pending reminder changes are saved first, so the editor opens on stored
                    // reminders rather than losing them.
                    if (EventInfoFragment.hasUnsavedReminders(fragment)) {
                        EventInfoFragment.saveReminders(fragment);
                    }
                    EventInfoFragment.startEditing(fragment);
                    break;
                case com.hihonor.calendar.R.id.info_toolbar_share:
                    {
                        // The share action logs the id before sharing with flag 0.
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
    private Uri eventUri;
    private long startMillis;
    private long endMillis;
    protected AgendaEventInfo agendaEventInfo;

    public EventInfoFragment(Context context, long eventId2, long startMillis2, long endMillis2, String calendarInterface) {
        // The event id becomes the last path segment of the events content URI, for example id 42
        // gives ".../events/42". The id is also kept in eventId2 for the card callback.
        this(context, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId2), startMillis2, endMillis2, 0, false, 1);
        this.animateTransitions = false;
        this.eventId2 = eventId2;
        this.accountName2 = calendarInterface;
    }

    public static void openVipActivity(final EventInfoFragment event) {
        // Reminder methods are set on the attendee list before the activity starts. The extra is
        // added only for a FloatViewActivity host; other hosts send no "isFloatView" extra.
        EventViewUtils.setReminderMethods(event.attendeeList);
        final Intent intent = new Intent(event.contextActivity, EventVipActivity.class);

        final Activity activity = event.hostActivity;
        if (activity instanceof FloatViewActivity) {
            final FloatViewActivity floatViewActivity = (FloatViewActivity) activity;
            intent.putExtra("isFloatView", floatViewActivity.isFloatView());
        }

        CalendarHelper2.startActivitySafely(event.contextActivity, TAG, intent);
    }

    static Cursor getAttendeeCursor(EventInfoFragment eventInfoFragment) {
        return eventInfoFragment.attendeeCursor2;
    }

    static void openFeedback(final EventInfoFragment eventInfoFragment) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("content", eventInfoFragment.accountName);
        intent.putExtra("title", IntentUtils.getStringExtra(eventInfoFragment.hostActivity.getIntent(), "default_title"));
        intent.putExtra("code", eventInfoFragment.getColorPrefix());
        intent.setClass(eventInfoFragment.hostActivity, FeedBackActivity.class);

        try {
            // startActivityForResult on a fragment that is not attached throws
            // IllegalStateException, so a detached fragment returns silently. The result comes
            // back under request code 4.
            if (eventInfoFragment.getActivity() == null || !eventInfoFragment.isAdded()) return;
            eventInfoFragment.startActivityForResult(intent, FEED_BACK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logWarn(TAG, "onMapClick  ActivityNotFoundException!!!");
        }

    }

    public static void requestContactPermission(final EventInfoFragment eventInfoFragment) {
        // Nothing happens when no contacts app is installed.
        if (CalendarUtils.hasContactsApp(eventInfoFragment.hostActivity)) {
            if (!CalendarHelper2.hasPermission(eventInfoFragment.hostActivity, "android.permission.READ_CONTACTS")) {
                boolean showContactPermision = CalendarHelper2.getBooleanPreference(eventInfoFragment.hostActivity, "isShowContactPermisionDefinedDialog", false);
                // The custom dialog is used when the system asks for a rationale or it was never
                // shown. Otherwise the app's permission dialog takes over.
                if (com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(eventInfoFragment.hostActivity, "android.permission.READ_CONTACTS") || !showContactPermision) {
                    SharedPreferences sp = CalendarHelper2.getPreferences(eventInfoFragment.hostActivity);
                    // The declaration dialog appears only while "show_contact_dialog" is false.
                    // The editor is passed to both button listeners, so the preference is written
                    // there, not here.
                    if (!sp.getBoolean("show_contact_dialog", false)) {
                        SharedPreferences.Editor editor = sp.edit();
                        AlertDialog.Builder builder = new AlertDialog.Builder(eventInfoFragment.hostActivity);
                        builder.setTitle(com.hihonor.calendar.R.string.permission_dialog_declaration);
                        View rootView = LayoutInflater.from(eventInfoFragment.hostActivity).inflate(com.hihonor.calendar.R.layout.access_contact_dialog, null, false);
                        HwTextView contentView = (HwTextView) rootView.findViewById(com.hihonor.calendar.R.id.content_textview);
                        contentView.setText(com.hihonor.calendar.R.string.permission_dialog_contact_rationale);
                        builder.setView(rootView);
                        builder.setPositiveButton(com.hihonor.calendar.R.string.agree, new PositiveClickListener(0, eventInfoFragment, editor));
                        builder.setNegativeButton(android.R.string.cancel, new NegativeClickListener(0, eventInfoFragment, editor));
                        builder.show();
                    } else {
                        // After the declaration, the system request goes out with request code 5.
                        // The custom-dialog flag is set so the next denial falls through to the
                        // app dialog.
                        com.hihonor.calendar.common.utils.CalendarUtils.requestPermissionsIfNeeded(eventInfoFragment.hostActivity, new String[]{"android.permission.READ_CONTACTS"}, 5);
                        CalendarHelper2.putBooleanPreference(eventInfoFragment.hostActivity, "isShowContactPermisionDefinedDialog", true);
                    }
                } else {
                    PermissionUtils.showContactPermissionDialog(eventInfoFragment.getFragmentManager(), null);
                }
            } else {
                // With the permission already granted, this goes straight to the contact detail
                // for highlightedEventId.
                CalendarUtils.gotoContactsDetail2(eventInfoFragment.hostActivity, eventInfoFragment.highlightedEventId);
            }
        }
    }

    static String getEventDisplayText(EventInfoFragment eventInfoFragment) {
        return eventInfoFragment.eventDisplayText;
    }

    static void loadEventDetails(final EventInfoFragment eventInfoFragment) {
        // This is reset before the null checks, so every early return still leaves ownerAccount
        // non-null. The equalsIgnoreCase call below depends on that.
        eventInfoFragment.ownerAccount = "";
        // With either cursor missing, the method returns after the accessibility event, leaving
        // ownerAccount as "".
        if (eventInfoFragment.attendeeCursor == null || eventInfoFragment.eventCursor == null) {
            eventInfoFragment.sendAccessibilityEvent(8);
            return;
        }
        eventInfoFragment.attendeeCursor.moveToFirst();
        eventInfoFragment.eventCursor.moveToFirst();

        // moveToFirst on an empty cursor leaves it after the last row, so this catches a query
        // that found no event. The flags below then keep their earlier values.
        if (eventInfoFragment.eventCursor.isAfterLast()) {
            CalendarLog.logWarn(TAG, "index is after last");
            return;
        }
        // Columns 2 to 5 are read by position, so they follow the order of CALENDAR_PROJECTION: 2
        // is ownerAccount, 4 is account_name and 5 is account_type. Reordering that array shifts
        // every value read here.
        eventInfoFragment.ownerAccount = eventInfoFragment.attendeeCursor.getString(2);
        if (eventInfoFragment.ownerAccount == null) {
            eventInfoFragment.ownerAccount = "";
        }
        // A non-zero value at index 3 means true; zero or SQL NULL (read as 0) means false.
        eventInfoFragment.hasAlarm = eventInfoFragment.attendeeCursor.getInt(3) != 0;
        eventInfoFragment.accountName2 = eventInfoFragment.attendeeCursor.getString(4);
        eventInfoFragment.accountType = eventInfoFragment.attendeeCursor.getString(5);

        if (eventInfoFragment.eventInfoCallback != null) {
            eventInfoFragment.eventInfoCallback.bindCard(eventInfoFragment.accountName2, eventInfoFragment.eventCursor, eventInfoFragment.eventId2, eventInfoFragment.startMillis, eventInfoFragment.endMillis);
        }
        // The details view is hidden for the two listed account types and shown for every other,
        // including a null type.
        eventInfoFragment.hasView = !"com.android.hihonor.phone".equals(eventInfoFragment.accountType) && !CalendarUtils.TAG.equals(eventInfoFragment.accountType);

        // Index 13 is "organizer" in all four event projections. The first 28 columns (indices 0
        // to 27, up to selfAttendeeStatus) are the same in each, so index lookups below 28 hold
        // whichever projection was queried. From index 28 on, the projections diverge.
        eventInfoFragment.organizer = eventInfoFragment.eventCursor.getString(13);
        // A case-insensitive account match, or the local account type, makes the user the
        // organizer. An Exchange account never does, whatever its owner string.
        eventInfoFragment.isSelfOrganizer = (eventInfoFragment.ownerAccount.equalsIgnoreCase(eventInfoFragment.organizer) || CalendarUtils.TAG.equals(eventInfoFragment.accountType))
                && !MeetingUtils.isExchangeAccount(eventInfoFragment.accountName2, eventInfoFragment.accountType);
        // filterText is replaced only by a non-empty organizer without that domain suffix.
        // Otherwise it keeps its previous value, which starts as "".
        if (!TextUtils.isEmpty(eventInfoFragment.organizer) && !eventInfoFragment.organizer.endsWith("calendar.google.com")) {
            eventInfoFragment.filterText = eventInfoFragment.organizer;
        }
        eventInfoFragment.isEditable = eventInfoFragment.eventCursor.getInt(12) != 0;
        // 500 is the contributor level of CalendarContract's calendar access levels. Contributor
        // and every level above it (editor 600, owner 700, root 800) count as editable; read and
        // respond levels do not.
        eventInfoFragment.canEditEvent = eventInfoFragment.eventCursor.getInt(10) >= INVALID_VALUE;
        // Modifying needs all three: contributor access, self as organizer, and the account rule.
        // canDelete depends only on the account.
        eventInfoFragment.canModify = eventInfoFragment.canEditEvent && eventInfoFragment.isSelfOrganizer && HnUtils.isCanModifyByAccountInfo(eventInfoFragment.accountType, eventInfoFragment.accountName2);
        eventInfoFragment.canDelete = HnUtils.isCanDeleteByAccountInfo(eventInfoFragment.accountType, eventInfoFragment.accountName2);
        // This is true only for access level exactly 100, the free/busy level. Contributor or
        // higher leaves it false.
        eventInfoFragment.isEditing = eventInfoFragment.eventCursor.getInt(10) == 100;

        // On accounts whose events cannot be modified, the priority row loses its click listener
        // and its arrow. The anchor view is also hidden, so no edit affordance is left.
        if (!HnUtils.isCanModifyEventByAccountInfo(eventInfoFragment.accountType, eventInfoFragment.accountName2) && eventInfoFragment.rootView != null) {
            eventInfoFragment.dividerView.setOnClickListener(null);
            View prioArrow = eventInfoFragment.rootView.findViewById(com.hihonor.calendar.R.id.priority_info_arrow);
            if (prioArrow != null) {
                prioArrow.setVisibility(View.GONE);
            }
            if (eventInfoFragment.anchorView2 != null) {
                eventInfoFragment.anchorView2.setVisibility(View.GONE);
            }
        }
        // Fragments built with the (Context, id, start, end, String) constructor have
        // animateTransitions off. They bind the toolbar here directly.
        if (!eventInfoFragment.animateTransitions) {
            eventInfoFragment.bindToolbarActions(eventInfoFragment.anchorView);
        } else {
            CalendarLog.logDebug(TAG, "updateCalendar mPadShowEventDetailInActivity is true, mIsPadSupportDialogDisplay is false");
        }
        // init toolbar menu
        if ((!eventInfoFragment.isDialog && !eventInfoFragment.isPadShowDetail || eventInfoFragment.windowStyle == 0)
                && eventInfoFragment.optionsMenu != null) {
            eventInfoFragment.hostActivity.invalidateOptionsMenu();
            eventInfoFragment.isEditMode = true;
        }
    }

    public static void handleActivityResultIntent(EventInfoFragment eventInfoFragment, Intent intent) {
        eventInfoFragment.handleResultIntent(intent);
    }

    static HwScrollView getScrollView(EventInfoFragment eventInfoFragment) {
        return eventInfoFragment.scrollView;
    }

    static {
        // Each column's position in these arrays is what the cursors are read by. New columns
        // should be appended, not inserted, or every fixed index in the readers moves.
        CALENDAR_PROJECTION = new String[]{"_id", "calendar_displayName",
                "ownerAccount", "canOrganizerRespond", "account_name", "account_type", "calendar_uuid"};
        EVENT_PROJECTION = new String[]{"_id", "title", "rrule", "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone", "description", "eventLocation", "calendar_access_level",
                "displayColor", "hasAttendeeData", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage", "customAppUri",
                "original_sync_id", "dtend", "duration", "event_calendar_type", "event_image_type", "location_longitude", "location_latitude", "eventEndTimezone", "selfAttendeeStatus", "event_uuid", "meeting_link", "cloudData2", "cloudData4", "cloudData5", "sync_data6"};
        EVENT_PROJECTION_WITH_DATA3 = new String[]{"_id", "title", "rrule", "allDay", "calendar_id", "dtstart", "_sync_id", "eventTimezone", "description", "eventLocation", "calendar_access_level",
                "displayColor", "hasAttendeeData", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage", "customAppUri",
                "original_sync_id", "dtend", "duration", "event_calendar_type", "event_image_type", "location_longitude", "location_latitude", "eventEndTimezone", "selfAttendeeStatus", "event_uuid", "meeting_link", "cloudData2", "calCloudData3", "cloudData4", "cloudData5", "sync_data6"};
        // The VIP projections insert "hasAlarmClock" at index 28. Every column after it sits one
        // place later than in EVENT_PROJECTION, so indices of 28 or more depend on which
        // projection was queried.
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

        // Density stays 0 until something sets it. The dialog defaults are 500 by 600, and 8
        // equals View.GONE.
        density = 0.0F;
        dialogWidth = 500;
        dialogHeight = 600;
        VISIBILITY_GONE = 8;
    }
}
