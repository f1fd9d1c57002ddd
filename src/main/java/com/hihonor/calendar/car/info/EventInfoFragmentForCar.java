/*
 * Shows one calendar event's details in a car layout: title, time and time zone, place,
 * description, organizer and attendees, VIP attendees and priority, and lets an invited user
 * answer yes, maybe or no. The data arrives through a chain of asynchronous queries run by the
 * inner QueryHandler. The event row comes first, then its extended properties, then its calendar,
 * then its attendees, and for VIP events the VIP attendee addresses; each completion fills fields
 * and views and starts the next query. Every finished token is OR-ed into mCurrentQuery, and once
 * all five required bits are present the loading message is hidden and the content is made opaque.
 * The chosen response is kept in mSelectId and written back through the same handler, either right
 * after a click or by saveResponse when the view is destroyed.
 */
package com.hihonor.calendar.car.info;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Instances;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.text.util.Rfc822Token;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.AsyncQueryService;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.DeleteEventHelper;
import com.android.calendar.Duration;
import com.android.calendar.EditResponseHelper;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.ExpandableTextView;
import com.android.calendar.HwCustEventInfoFragment;
import com.android.calendar.Utils;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.NoUnderlineSpan;
import com.android.calendar.util.PermissionUtils;
import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.EventRecurrence;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.attachment.note.INoteCallback;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.CalendarNotchUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CompatUtils;
import com.hihonor.calendar.common.utils.CurvedScreenInternal;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.UrlMatchUtils;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.common.view.MapSpandTextView;
import com.hihonor.calendar.common.view.SpandTextView;
import app.text.LinkRange;
import com.hihonor.calendar.editevent.EditableWebViewUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.event.meeting.MeetingUtils;
import com.hihonor.calendar.helper.WebUriUtil;
import com.hihonor.calendar.holiday.EventInfoFragmentHelper;
import com.hihonor.calendar.map.LocationForInfo;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.tips.TipManager;
import com.hihonor.calendar.vip.VipAttendeesHelper;
import com.hihonor.calendar.vip.VipUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * 活动详情页面
 */
public class EventInfoFragmentForCar extends Fragment
        implements RadioGroup.OnCheckedChangeListener, CalendarController.EventDragHandler,
        CalendarController.EventHandler, INoteCallback {
    /**
     * EventInfoFragmentForCar.
     */
    public static final String TAG = "EventInfoFragmentForCar";
    /**
     * Action that the host activity's intent must carry before sendCreateEvent treats an empty
     * event result as a request to create a new event.
     */
    private static final String FROM_GOLABLE_SEARCH = "com.android.calendar.CalendarRecentSuggestionsProvider";
    /**
     * Package of the companion app. initViewFirst shows the navigation button only when this
     * package is installed, and startNaviInCar limits its broadcast to this package.
     */
    private static final String HONOR_AUTO_PACKAGE = "com.hihonor.auto";
    /**
     * Action of the navigation broadcast built in startNaviInCar; the three key constants below
     * name its address and coordinate extras.
     */
    private static final String HONOR_AUTO_NAVI_ACTION = "com.hihonor.auto.action.navi";
    /**
     * Receiver permission passed to sendBroadcast, so only receivers that hold it get the
     * navigation request.
     */
    private static final String HONOR_AUTO_PERMISSION = "com.hihonor.auto.BROADCAST_PERMISSION";
    private static final String KEY_LATITUDE = "key_latitude";
    private static final String KEY_LONGITUDE = "key_longitude";
    private static final String KEY_ADDRESS = "key_address";
    /**
     * Selections with one "?" each: the visible-calendars query binds "1", and CALENDARS_WHERE
     * binds the event's calendar id in onQueryCompleteExtend.
     */
    static final String CALENDARS_VISIBLE_WHERE = "visible=?";
    static final String CALENDARS_DUPLICATE_NAME_WHERE = "calendar_displayName=?";
    static final String CALENDARS_WHERE = "_id=?";
    /**
     * Projection for both calendar queries. The CALENDARS_INDEX_* constants below are positions in
     * this array, so reordering its columns means moving those indices too.
     */
    static final String[] CALENDARS_PROJECTION =
            new String[]{
                Calendars._ID,                  // 0
                Calendars.CALENDAR_DISPLAY_NAME,  // 1
                Calendars.OWNER_ACCOUNT,         // 2
                Calendars.CAN_ORGANIZER_RESPOND,  // 3
                Calendars.ACCOUNT_NAME,          // 4
                Calendars.ACCOUNT_TYPE,          // 5
                "calendar_uuid"                  // 6
            };
    static final int CALENDARS_INDEX_DISPLAY_NAME = 1;
    static final int CALENDARS_INDEX_OWNER_ACCOUNT = 2;
    static final int CALENDARS_INDEX_OWNER_CAN_RESPOND = 3;
    static final int CALENDARS_INDEX_ACCOUNT_NAME = 4;
    static final int CALENDARS_INDEX_ACCOUNT_TYPE = 5;
    /**
     * Query tokens are single distinct bits, so each finished query can be OR-ed into
     * mCurrentQuery; QueryHandler.onQueryComplete also switches on them to route results.
     */
    private static final int TOKEN_QUERY_EVENT = 1;     //查询日程
    private static final int TOKEN_QUERY_CALENDARS = 1 << 1;   //查询日历
    private static final int TOKEN_QUERY_ATTENDEES = 1 << 2;    //查询参与者
    /**
     * Token of the visible-calendars query started in updateCalendarData. It lies outside
     * TOKEN_QUERY_ALL, so its completion never counts toward showing the content.
     */
    private static final int TOKEN_QUERY_VISIBLE_CALENDARS = 1 << 5;
    private static final int TOKEN_QUERY_EXTENDED_PROPERTIES = 1 << 6;
    private static final int TOKEN_QUERY_VIP_ATTENDEES = 1 << 11;
    /**
     * Bits that must all be seen before the content is shown: 1 | 2 | 4 | 2048 | 64 = 2119.
     * TOKEN_QUERY_VISIBLE_CALENDARS (32) is not part of it.
     */
    private static final int TOKEN_QUERY_ALL = TOKEN_QUERY_EVENT | TOKEN_QUERY_CALENDARS
            | TOKEN_QUERY_ATTENDEES | TOKEN_QUERY_VIP_ATTENDEES | TOKEN_QUERY_EXTENDED_PROPERTIES;
    /**
     * Saved-state key for the event id. initViewFirst reads it back only when the fragment is
     * recreated without a Uri.
     */
    protected static final String BUNDLE_KEY_EVENT_ID = "key_event_id";
    /**
     * Positions within ATTENDEES_PROJECTION. The identity and namespace positions are read only on
     * Jelly Bean or later, matching the static block below.
     */
    private static final int ATTENDEES_INDEX_ID = 0;                // 0
    private static final int ATTENDEES_INDEX_NAME = 1;              // 1
    private static final int ATTENDEES_INDEX_EMAIL = 2;             // 2
    private static final int ATTENDEES_INDEX_RELATIONSHIP = 3;
    private static final int ATTENDEES_INDEX_STATUS = 4;
    private static final int ATTENDEES_INDEX_IDENTITY = 5;
    private static final int ATTENDEES_INDEX_ID_NAMESPACE = 6;
    /**
     * Limits the attendee query to one event, bound to mEventId, and drops rows whose email is
     * empty after trimming. SQL treats a null email the same way, so every attendee handled later
     * has a non-blank address.
     */
    private static final String ATTENDEES_WHERE = Attendees.EVENT_ID + "=? and trim("
            + Attendees.ATTENDEE_EMAIL + ") != ''";
    private static final String[] ATTENDEES_PROJECTION =
            new String[]{
                Attendees._ID,                      // 0
                Attendees.ATTENDEE_NAME,            // 1
                Attendees.ATTENDEE_EMAIL,           // 2
                Attendees.ATTENDEE_RELATIONSHIP,    // 3
                Attendees.ATTENDEE_STATUS,          // 4
                Attendees.ATTENDEE_IDENTITY,        // 5
                Attendees.ATTENDEE_ID_NAMESPACE     // 6
            };
    /**
     * Projection of the extended-properties query; getSourceFromDb reads only the name and value
     * positions.
     */
    private static final String[] EXTENDED_PROJECTIONS =
            new String[]{
                ExtendedProperties._ID,         // 0
                ExtendedProperties.EVENT_ID,
                ExtendedProperties.NAME,
                ExtendedProperties.VALUE
            };
    private static final int EXTENDED_INDEX_ID = 0;
    private static final int EXTENDED_INDEX_EVENT_ID = 1;
    private static final int EXTENDED_INDEX_NAME = 2;
    private static final int EXTENDED_INDEX_VALUE = 3;
    /**
     * Binds the event id so only that event's extended properties come back.
     */
    private static final String EXTENDED_WHERE = ExtendedProperties.EVENT_ID + " =?";
    private static final int PARTICIPATE_FOR_YES = 0;
    private static final int PARTICIPATE_FOR_MAYBE = 1;
    private static final int PARTICIPATE_FOR_NO = 2;
    /**
     * Separator added after each non-empty field in the accessibility event text.
     */
    private static final String PERIOD_SPACE = ". ";
    private static final int UPDATE_SINGLE = 0;
    private static final int UPDATE_ALL = 1;
    private static final int INDEX_ZERO = 0;
    private static final int INDEX_ONE = 1;
    private static final int INDEX_TWO = 2;
    private static final int INDEX_THREE = 3;
    /**
     * An organizer with at most this many attendee rows gets no response controls. The count is
     * the full attendee cursor size, organizer row included.
     */
    private static final int ADDREEE_SUBTITLE_ONE = 1;
    /**
     * Delay in milliseconds before the loading message may appear; a load that completes within it
     * never shows the message.
     */
    private static final int LOADING_MSG_DELAY = 600;
    private static final int DEFAULT_VALUE = -1;
    /**
     * Minute boundary that createEvent uses to round the new event's start.
     */
    private static final int THIRTY_MINUTES = 30;
    private static final int DIALOG_HEIGHT = 600;
    private static final int DIALOG_WIDTH = 500;
    private static final int EVENT_FROM = 1;
    /**
     * Saved-state keys written in onSaveInstanceState; initViewFirst restores the window style,
     * the delete-dialog flag and the event times from them.
     */
    private static final String BUNDLE_KEY_WINDOW_STYLE = "key_window_style";
    private static final String BUNDLE_KEY_DELETE_DIALOG_VISIBLE = "key_delete_dialog_visible";
    private static final String BUNDLE_KEY_START_MILLIS = "key_start_millis";
    private static final String BUNDLE_KEY_END_MILLIS = "key_end_millis";
    private static final String BUNDLE_KEY_ATTENDEE_RESPONSE = "key_attendee_response";
    /**
     * dialog window style.
     */
    public static final int DIALOG_WINDOW_STYLE = 1;
    /**
     * Message code dispatched to setSpanHandler once the background scan of the description has
     * produced its spans.
     */
    private static final int SPANDSFINISH = 1;
    /**
     * Length of the description prefix that setDesCriptionToSpan scans right away before the full
     * text is scanned on a background thread.
     */
    private static final int SECTION_DESCRIPTION = 400;
    private static final int CONSTANT_TWO = 2;
    private static final int CONSTANT_THREE = 3;
    private static final int CONSTANT_FOUR = 4;
    private static final int CONSTANT_FIVE = 5;
    private static final int CONSTANT_SIX = 6;
    private static final int CONSTANT_SEVEN = 7;
    private static final int CONSTANT_EIGHT = 8;
    private static final int CONSTANT_NINE = 9;
    private static final int CONSTANT_TEN = 10;
    private static final int CONSTANT_ELEVEN = 11;
    /**
     * Value passed to CalendarReporter.reportGoToMeeting when the meeting row on this page is
     * tapped.
     */
    private static final int MEETING_FROM_DETAIL = 2;
    private static final String MEETING_STATUS = "meeting_status";
    /**
     * Brackets placed around the convener label after the organizer's name in showParticipantView.
     */
    private static final String ORGANIZER_LEFT = "(";
    private static final String ORGANIZER_RIGHT = ")";
    /**
     * Regex patterns for the literal "#" and "&" characters that getDetailedAddressString strips.
     * They are escaped so replaceAll matches the characters themselves.
     */
    private static final String SPECIAL_CHAR_1 = "\\#";
    private static final String SPECIAL_CHAR_2 = "\\&";
    private static final int MAX_NUM = 500;
    /**
     * Extended-property name whose value getSourceFromDb parses for the package the event came
     * from.
     */
    private static final String CATEGORIES = "categories";
    /**
     * Minimum number of "/"-separated parts the search data extra must have before sendCreateEvent
     * goes on to createEvent.
     */
    private static final int DATAKEY_SIZE = 4;
    /**
     * Display density, shared by all instances and read once from the first instance built with a
     * Context. It stays 0 until a constructor with a Context runs.
     */
    private static float mScale = 0;
    /**
     * Columns of the event query. The EVENT_INDEX_* constants below address them by position,
     * while meeting_link and cloudData2 are looked up by name.
     */
    private static final String[] CLOCK_EVENT_PROJECTION = new String[]{
            "_id",
            "title",
            "rrule",
            "allDay",
            "calendar_id",
            "dtstart",
            "_sync_id",
            "eventTimezone",
            "description",
            "eventLocation",
            "calendar_access_level",
            "displayColor",
            "hasAttendeeData",   // 指是否有访客数据
            "organizer",         // 活动组织者
            "hasAlarm",          // 活动提醒
            "maxReminders",
            "allowedReminders",
            "customAppPackage",
            "customAppUri",
            "original_sync_id",
            "dtend",
            "duration",
            "event_calendar_type",
            "event_image_type",
            "location_longitude",
            "location_latitude",
            "eventEndTimezone",
            "selfAttendeeStatus",
            "hasAlarmClock",
            "event_uuid",
            "meeting_link",
            "conflict_tag",
            "vip_tag",
            "hasAttachment",
            "cloudData2",
            "cloudData3"
    };
    // 以下定义需要与CLOCK_EVENT_PROJECTION中的列顺序一致
    private static final int EVENT_INDEX_ID = 0;
    private static final int EVENT_INDEX_TITLE = 1;
    private static final int EVENT_INDEX_RRULE = 2;
    private static final int EVENT_INDEX_ALL_DAY = 3;
    private static final int EVENT_INDEX_CALENDAR_ID = 4;
    private static final int EVENT_INDEX_DTSTART = 5;
    private static final int EVENT_INDEX_EVENT_TIMEZONE = 7;
    private static final int EVENT_INDEX_DESCRIPTION = 8;
    private static final int EVENT_INDEX_EVENT_LOCATION = 9;
    private static final int EVENT_INDEX_ACCESS_LEVEL = 10;
    private static final int EVENT_INDEX_COLOR = 11;
    private static final int EVENT_INDEX_HAS_ATTENDEE_DATA = 12;
    private static final int EVENT_INDEX_ORGANIZER = 13;
    private static final int EVENT_INDEX_HAS_ALARM = 14;
    private static final int EVENT_INDEX_MAX_REMINDERS = 15;
    private static final int EVENT_INDEX_ALLOWED_REMINDERS = 16;
    private static final int EVENT_INDEX_CUSTOM_APP_PACKAGE = 17;
    private static final int EVENT_INDEX_CUSTOM_APP_URI = 18;
    private static final int EVENT_INDEX_DTEND = 20;
    private static final int EVENT_INDEX_DURATION = 21;
    private static final int EVENT_INDEX_CALENDAR_TYPE = 22;
    private static final int EVENT_INDEX_IMAGE_TYPE = 23;
    private static final int EVENT_INDEX_LOCATION_LONGITUDE = 24;
    private static final int EVENT_INDEX_LOCATION_LATITUDE = 25;
    private static final int EVENT_INDEX_EVENT_END_TIMEZONE = 26;
    private static final int EVENT_INDEX_SELF_ATTENDEE_STATUS = 27;
    private static final int EVENT_INDEX_EVENT_HAS_CLOCK_ALTER = 28;
    private static final int EVENT_INDEX_EVENT_CONFLICT_TAG = 31;
    private static final int EVENT_INDEX_EVENT_HAS_ATTACHMENT = 33;
    private static final int EVENT_INDEX_EVENT_CLOUD_DATA3 = 35;

    static {
        // Before Jelly Bean, the identity and namespace columns are replaced with _ID. The
        // projection keeps seven columns, so the other attendee indices stay valid, and
        // getDiffStateAttendees does not read those two positions on such releases.
        if (!Utils.isJellybeanOrLater()) {
            ATTENDEES_PROJECTION[ATTENDEES_INDEX_IDENTITY] = Attendees._ID;
            ATTENDEES_PROJECTION[ATTENDEES_INDEX_ID_NAMESPACE] = Attendees._ID;
        }
    }

    /**
     * Attendees grouped by response status in getDiffStateAttendees. The organizer's and the
     * calendar owner's addresses are never put into these lists.
     */
    ArrayList<CalendarEventModel.Attendee> mAcceptedAttendees = new ArrayList<>();
    ArrayList<CalendarEventModel.Attendee> mDeclinedAttendees = new ArrayList<>();
    ArrayList<CalendarEventModel.Attendee> mTentativeAttendees = new ArrayList<>();
    ArrayList<CalendarEventModel.Attendee> mNoResponseAttendees = new ArrayList<>();
    /**
     * Recipient lists rebuilt by updateEmailAttendees. To holds accepted, tentative and unanswered
     * attendees plus the organizer; Cc holds declined ones.
     */
    ArrayList<String> mToEmails = new ArrayList<>();
    ArrayList<String> mCcEmails = new ArrayList<>();
    /**
     * Set from CommonUtils.getIsChinaVersion in onCreate. setCrossDayTimeArea uses it to decide
     * whether 12-hour times put the marker after the time.
     */
    boolean mIsInchina = true;
    /**
     * True only when the event has an end time zone and a display name could be made for it; end
     * times are then formatted and labelled in that zone.
     */
    private boolean mIsShowEndTimeZone = false;
    /**
     * Conflict tag read from the event row; 2 marks the event important for the title marker and
     * the priority label.
     */
    private int mConflictTag = 1;
    /**
     * Value of the cloudData2 column. When it is 2, updateEvent decorates the title the same way
     * as for a birthday calendar.
     */
    private int mEventTemplate;
    /**
     * Saved on rotation and restored in initViewFirst, with DIALOG_WINDOW_STYLE as the default.
     */
    private int mWindowStyle = DIALOG_WINDOW_STYLE;
    private View mView;
    private ArrayList<View> mViewList;
    private SpandTextView descTextView;
    /**
     * Set true in initViewFirst. It selects the detailed start/end time area over the single date
     * line of setTextDiffColorDateTime.
     */
    private boolean mIsShowTime;
    private MeetingData mMeetingData;
    private LinearLayout mMeetingLayout;
    private View mContactRow;
    private HwTextView mContactTextView;
    private HwScrollView mScrollView;
    private HwScrollbarView mHnScrollbarView;
    /**
     * Spans found by the description scan. They are written on the handler's thread just before
     * setSpanHandler applies them.
     */
    private List<LinkRange> textspanList;
    private Uri mUri;
    private long mEventId;
    private long mStartMillis;
    private long mEndMillis;
    private SpandTextView mTitle;
    private HwTextView mWhenDateTime;
    private MapSpandTextView mWhere;
    private ExpandableTextView mDescOld;
    // loading message view
    private View mLoadingMsgView;
    private long mLoadingMsgStartTime;
    private boolean mIsTabletConfig;
    /**
     * Controls in-activity behavior: finishing when the event is gone, keeping mCurrentQuery after
     * a full load, the tip on the priority label and the default transition animation.
     */
    private boolean mIsPhoneEventDetailInActivity = true;
    private boolean mIsWidgetLaunch;
    /**
     * Bit mask of the required queries that have finished; it equals TOKEN_QUERY_ALL once the
     * content is complete.
     */
    private int mCurrentQuery = 0;
    private String mStartString;
    private String mEndString;
    private String mAllDayString;
    private Thread mScanTextSpandThread;
    private HwTextView mTimeZoneTextView;
    private String mEventOrganizerDisplayName = "";
    /**
     * Attendees row id of the calendar owner, or -1 when the owner is not among the attendees.
     * saveResponse writes nothing while it is -1.
     */
    private long mCalendarOwnerAttendeeId = -1;
    private boolean mIsRepeating;
    /**
     * Saved and restored across recreation; dimissAllDialog closes the delete dialog only while
     * this is true.
     */
    private boolean mIsDeleteDialogVisible = false;
    private View mParticipantView;
    private View mVipView;
    private HwTextView mPriorityLabel;
    private ArrayList<String> mPrioritys;
    private View mParticipantIcon;
    private View mIsParticipantStatusView;
    private View mPadContentView;
    private boolean mIsParticipantInvisible;
    private HwTextView mResponseYes;
    private HwTextView mResponseMaybe;
    private HwTextView mResponseNo;
    /**
     * Response passed in by the caller; 0 (ATTENDEE_STATUS_NONE) means none. In
     * updateResponse(View) it outranks the stored response but not the user's own pick.
     */
    private int mAttendeeResponseFromIntent = 0;
    /**
     * Owner's response as read from the attendees table. saveResponse writes nothing when the
     * selection equals it, and updates it after each write.
     */
    private int mOriginalAttendeeResponse;
    /**
     * Button id of the selected response, or -1 when none. saveResponse turns it back into the
     * status to write.
     */
    private int mSelectId;
    /**
     * Last response picked by the user, kept as an attendee status; updateResponse(View) prefers
     * it over every other source when choosing the highlighted button.
     */
    private int mUserSetResponse = 0;
    private int mEventCalendar = 0;
    private Bundle mSavedInstanceState;
    private boolean mIsEventDeletionStarted = false;
    /**
     * Set once a response has been written, so onDestroyView still sends the change broadcast even
     * when nothing is left to save by then.
     */
    private boolean mIsResponseChanged = false;
    private boolean mIsGmail = false;
    private Menu mMenu = null;
    /**
     * Starting coordinates outside the valid latitude and longitude ranges. updateLocation
     * replaces them only when the event's encrypted coordinates decrypt and parse.
     */
    private double mLongitude = -10000;
    private double mLatitude = -10000;
    /**
     * Times used by setEditStartAndEndMills after a repeating event is edited; both must be
     * non-zero, and they are reset to 0 once used.
     */
    private long mResultStartTime = 0;
    private long mResultEndTime = 0;
    /**
     * When true, updateEvent re-reads start and end from the event row even if times were passed
     * in; updateTimeView clears it.
     */
    private boolean mIsEditFlag = false;
    /**
     * Customization hook created by HwCustUtils. It may be null, so initViewFirst checks it before
     * use.
     */
    private HwCustEventInfoFragment mCustEventInfoFragment = (HwCustEventInfoFragment) HwCustUtils.createObj(
            HwCustEventInfoFragment.class, new Object[]{});
    private EventInfoFragmentHelper helper = new EventInfoFragmentHelper();
    private boolean mIsBirthdayCalendar = false;
    private boolean mIsBirthDayType = false;
    private boolean mIsVipEvent = false;
    private ArrayList<CalendarEventModel.Attendee> mAttendees = new ArrayList<>();
    private boolean mIsExchangeAccount = false;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. For SPANDSFINISH it gives descTextView the scanned spans and then the
     * trimmed text, and it does nothing once that view is gone.
     */
    private Handler setSpanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SPANDSFINISH:
                    if (descTextView != null) {
                        String des = (String) msg.obj;
                        descTextView.setSpands(textspanList);
                        descTextView.setText(des.trim(),
                                TextView.BufferType.SPANNABLE);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Activity mActivity;
    private QueryHandler mHandler;
    private int mNumOfAttendees;
    private boolean mIsOrganizer;
    private String mEventOrganizerEmail;
    private EditResponseHelper mEditResponseHelper;
    private Cursor mEventCursor;
    private Cursor mCalendarsCursor;
    private DeleteEventHelper mDeleteHelper;
    private Context mContext;
    private boolean mIsCanModifyCalendar;
    private boolean mIsOwnerCanRespond;
    private String mCalendarOwnerAccount;
    private boolean mIsBusyFreeCalendar;
    private CalendarEventModel.Attendee mCalendarOwnerAttendee;
    private String mSyncAccountName;
    private String mCalendarAccountType;
    private Cursor mAttendeesCursor;
    private Cursor mExtendedCursor;
    private ShareEventHelper mShareEventHelper;
    private String mLocation;
    private LocationForInfo mLocationForInfo;
    /**
     * Passed to Utils.getTimeZone in updateTimeZoneView as a callback, so a time-zone change
     * redraws the event; onDestroy removes it.
     */
    private final Runnable mTZUpdater = new Runnable() {
        @Override
        public void run() {
            updateEvent(mView);
        }
    };
    /**
     * Shows the loading message only if the content is still fully transparent when
     * LOADING_MSG_DELAY has passed, and records when it became visible.
     */
    private final Runnable mLoadingMsgAlphaUpdater = new Runnable() {
        @Override
        public void run() {
            if (mScrollView.getAlpha() == 0.0f) {
                mLoadingMsgStartTime = CustTime.getCurrentMillis();
                mLoadingMsgView.setAlpha(1.0f);
            }
        }
    };
    private boolean mIsEmptyInfo;
    private boolean mIsLaunchEdit = false;
    /**
     * Bound to the main looper, so setTextCommon can post text changes from any thread.
     */
    private Handler mHandlerUpdateUi = new Handler(Looper.getMainLooper());
    /**
     * Recreated over fresh buffers by initView each time the time area is drawn.
     */
    private Formatter mFormatStart;
    private Formatter mFormatEnd;
    private HwTextView mSameDayTime;
    private Formatter mFormatNoteStart;
    private Formatter mFormatNoteEnd;
    LinearLayout llAllDay;
    LinearLayout llSameDay;
    private boolean mIsHasAttendeeData;
    private boolean mIsImportantEvent;
    private ArrayList<Event> mEventList = new ArrayList<>();
    private boolean mIsAllDay;
    private boolean mIsRefreshInColum;
    private String mOldEventTitle;

    /**
     * 构造EventInfoFragmentForCar.
     */
    public EventInfoFragmentForCar() {
    }

    /**
     * 构造EventInfoFragmentForCar.
     * @param context context
     * @param uri uri
     * @param startMillis startMillis
     * @param endMillis endMillis
     * @param attendeeResponse attendeeResponse
     * @param isDialog isDialog
     * @param windowStyle windowStyle
     */
    public EventInfoFragmentForCar(Context context, Uri uri, long startMillis, long endMillis,
                                   int attendeeResponse, boolean isDialog, int windowStyle) {
        // The density is cached statically the first time. The Uri, times and response given here
        // are used once onCreateView starts the event query with mUri.
        if (mScale == 0) {
            mScale = context.getResources().getDisplayMetrics().density;
        }
        mUri = uri;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
        mAttendeeResponseFromIntent = attendeeResponse;
        mWindowStyle = windowStyle;
        mIsEmptyInfo = false;
    }

    /**
     * 构造EventInfoFragmentForCar.
     * @param context context
     * @param eventId eventId
     * @param startMillis startMillis
     * @param endMillis endMillis
     * @param attendeeResponse attendeeResponse
     * @param isDialog isDialog
     * @param windowStyle windowStyle
     */
    public EventInfoFragmentForCar(Context context, long eventId, long startMillis, long endMillis,
                                   int attendeeResponse, boolean isDialog, int windowStyle) {
        // Builds the event Uri from the id and then records the id. The Uri-only constructor
        // leaves mEventId at 0 until initEventCursor reads it from the row.
        this(context, ContentUris.withAppendedId(Events.CONTENT_URI, eventId),
                startMillis, endMillis, attendeeResponse, isDialog, windowStyle);
        mEventId = eventId;
    }

    /**
     * Maps an attendee status to its response button. Any other status, NONE included, gives -1,
     * which means no button is selected.
     */
    private static int findButtonIdForResponse(int response) {
        switch (response) {
            case Attendees.ATTENDEE_STATUS_ACCEPTED:
                return R.id.info_toolbar_YES;
            case Attendees.ATTENDEE_STATUS_DECLINED:
                return R.id.info_toolbar_NO;
            case Attendees.ATTENDEE_STATUS_TENTATIVE:
                return R.id.info_toolbar_MAYBE;
            default:
                return -1;
        }
    }

    /**
     * Inverse of findButtonIdForResponse. An unknown id, -1 included, maps to
     * ATTENDEE_STATUS_NONE, and saveResponse never writes that status.
     */
    private static int getResponseFromButtonId(int buttonId) {
        int response;
        switch (buttonId) {
            case R.id.info_toolbar_YES:
                response = Attendees.ATTENDEE_STATUS_ACCEPTED;
                break;
            case R.id.info_toolbar_NO:
                response = Attendees.ATTENDEE_STATUS_DECLINED;
                break;
            case R.id.info_toolbar_MAYBE:
                response = Attendees.ATTENDEE_STATUS_TENTATIVE;
                break;
            default:
                response = Attendees.ATTENDEE_STATUS_NONE;
                break;
        }
        return response;
    }

    private void setOrganizerVisibility() {
        if (getViewVisibility(mView, R.id.organizer_group) == View.VISIBLE) {
            setVisibilityCommon(mView, R.id.organizer_group, View.VISIBLE);
        } else {
            setVisibilityCommon(mView, R.id.organizer_group, View.GONE);
        }
    }

    /**
     * Hides the response bar when isGetChinaOrOverseaMenu holds, when the organizer owns an
     * editable calendar of the account type compared below and can respond, or when an exchange
     * account is one of the two MeetingUtils account kinds; otherwise the bar is shown.
     */
    private void setParticipantVisible() {
        mIsParticipantInvisible = isGetChinaOrOverseaMenu();
        mIsGmail = "com.google"
                .equalsIgnoreCase(mCalendarAccountType) && mIsCanModifyCalendar
                && mIsOwnerCanRespond && mIsOrganizer;
        boolean isAttendee = mIsExchangeAccount && (MeetingUtils.isHonorEAccount(mSyncAccountName,
                mCalendarAccountType) || MeetingUtils.isHonorAccount(mSyncAccountName,
                mCalendarAccountType));
        if (mIsParticipantInvisible || mIsGmail || isAttendee) {
            setIsGoingVisible(View.GONE);
        } else {
            setIsGoingVisible(View.VISIBLE);
        }
    }

    /**
     * These are the same three conditions under which updateResponse(View) hides the response
     * menu: no edit access or no attendee data, an organizer with at most one attendee row, or an
     * organizer whose calendar cannot respond.
     */
    private boolean isGetChinaOrOverseaMenu() {
        boolean isAttendee = !mIsCanModifyCalendar || !mIsHasAttendeeData;
        boolean isOrganizer = mIsOrganizer && (mNumOfAttendees <= ADDREEE_SUBTITLE_ONE);
        boolean isInvitation = mIsOrganizer && !mIsOwnerCanRespond;
        return isAttendee || isOrganizer || isInvitation;
    }

    /**
     * Returns GONE when the parent or the child view is missing, so callers need no null checks.
     */
    private int getViewVisibility(View parant, int id) {
        if (parant == null) {
            return View.GONE;
        }
        View view = (View) parant.findViewById(id);
        return (view != null) ? view.getVisibility() : View.GONE;
    }

    /**
     * Records a finished query by OR-ing its token bit into mCurrentQuery. The test is equality,
     * not a subset check. Bits outside TOKEN_QUERY_ALL, such as TOKEN_QUERY_VISIBLE_CALENDARS,
     * are not recorded.
     */
    private void sendAccessibilityEventIfQueryDone(int token) {
        mCurrentQuery |= token & TOKEN_QUERY_ALL;
        if (mCurrentQuery == TOKEN_QUERY_ALL) {
            sendAccessibilityEvent();
        }
    }

    /**
     * mContext is set only here, after onCreateView; code reached from onCreateView itself uses
     * mActivity, and mContext is read later in callbacks.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * The priority label shows index 0 when the event is VIP but not important; otherwise it shows
     * the conflict tag's selection. The title gets the important marker for a VIP label or
     * conflict tag 2, and it is redrawn only when the priority label exists.
     */
    private void updateVipViewAndPriority(boolean isVipEvent, int conflictTag) {
        updateVipViewDisplay();
        boolean showVipLabelEvent = isVipEvent && !mIsImportantEvent;
        if (mPriorityLabel != null) {
            int prioritySelection =
                    showVipLabelEvent ? 0 :
                            ImportantTypeHelper.getPrioritySelection(conflictTag);
            mPriorityLabel.setText(mPrioritys.get(prioritySelection));
            int maxTextSize = getResources().getDimensionPixelSize(R.dimen.car_dimen_20dp);
            SpannableStringBuilder builder = ImportantTypeHelper.updateTitleImportant(
                    showVipLabelEvent || conflictTag == 2,
                    mOldEventTitle, maxTextSize, false);
            mTitle.setText(builder, TextView.BufferType.SPANNABLE);
        }

    }

    // Listens for "Yes", "No", "Maybe" clicks
    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, int checkedId) {
        // The pick is stored even for a single event. Only repeating events open the which-events
        // dialog, and reselecting the current button does nothing.
        mUserSetResponse = getResponseFromButtonId(checkedId);
        if (!mIsRepeating) {
            return;
        }
        if (checkedId == mSelectId) {
            return;
        }
        // Cancel puts the group back on the previous selection, and confirm adopts the new one;
        // both close the dialog.
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                radioGroup.check(mSelectId);
                mEditResponseHelper.dismiss();
            }
        };
        DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectId = radioGroup.getCheckedRadioButtonId();
                mEditResponseHelper.dismiss();
            }
        };
        mEditResponseHelper.setOnCancelListener(cancelListener);
        mEditResponseHelper.setOnSureListener(sureListener);
        // The dialog is shown only while the host activity is alive and not finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mEditResponseHelper.showDialog(mEditResponseHelper.getWhichEvents());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mEditResponseHelper and mHandler are created here, before onCreate and onCreateView use
        // them.
        mActivity = activity;
        mEditResponseHelper = new EditResponseHelper(activity);

        // 从其他页面Intent带入了参与者响应时，只更新当前这一次日程
        if (mAttendeeResponseFromIntent != 0) {
            // saveResponse treats a which-events value of 1 as updating the owner's attendee row
            // directly rather than inserting an exception.
            mEditResponseHelper.setWhichEvents(1);
        }

        mHandler = new QueryHandler(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate.");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The birthday-type flag decides whether initContactView shows the contact row.
            mIsBirthDayType = (bundle.getBoolean("contacts_birthday_type", false));
        }
        mIsInchina = CommonUtils.getIsChinaVersion();
        mSavedInstanceState = savedInstanceState;
        mShareEventHelper = new ShareEventHelper(getContext());
        // Reads resources through mActivity, so onAttach must already have run.
        mPrioritys = EventViewUtils.loadStringList(mActivity.getResources(),
                R.array.priority_spinner_item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView");
        // 设置空界面展示视图内容
        View emptyInfoView = getEmptyInfoView(inflater, container);
        if (emptyInfoView != null) {
            return emptyInfoView;
        }
        // Must run first: it inflates mView and sets mScrollView, mLoadingMsgView and the title,
        // time and place views used below.
        initViewFirst(inflater, container, savedInstanceState);
        if (mWhere != null) {
            mWhere.setTextIsSelectable(true);
        }
        if (null != mTitle) {
            mTitle.setTextIsSelectable(true);
        }
        View weatherView = (ViewGroup) mView.findViewById(R.id.map_weather_container);
        initMapView(mActivity, weatherView);
        mDescOld = (ExpandableTextView) mView.findViewById(R.id.description_old);
        mParticipantView = (View) mView.findViewById(R.id.organizer_group);
        mVipView = (View) mView.findViewById(R.id.vip_attendees);
        mPriorityLabel = (HwTextView) mView.findViewById(R.id.priority_default);
        mParticipantIcon = (View) mView.findViewById(R.id.icon_organizer_participant);
        // 是否参与相关视图的绑定
        mIsParticipantStatusView =
                (View) mView.findViewById(R.id.organizer_participant_container);
        mResponseYes = (HwTextView) mView.findViewById(R.id.response_yes);
        mResponseMaybe = (HwTextView) mView.findViewById(R.id.response_maybe);
        mResponseNo = (HwTextView) mView.findViewById(R.id.response_no);
        mIsTabletConfig = Utils.getConfigBool(mActivity, R.bool.tablet_config);
        if (!mIsPhoneEventDetailInActivity) {
            View padContentView = mPadContentView;
        }
        // The loading message starts invisible and is revealed by mLoadingMsgAlphaUpdater after
        // LOADING_MSG_DELAY if the content is not yet shown.
        mLoadingMsgView.setAlpha(0.0f);
        mLoadingMsgView.postDelayed(mLoadingMsgAlphaUpdater, LOADING_MSG_DELAY);
        // First step of the query chain; onQueryComplete routes this token to
        // onQueryCompleteEvent, which starts the extended-properties query.
        mHandler.startQuery(TOKEN_QUERY_EVENT, null, mUri, CLOCK_EVENT_PROJECTION,
                null, null, null);
        mHnScrollbarView = (HwScrollbarView) mView.findViewById(R.id.hn_scroll_bar);
        initViewList();
        CalendarNotchUtils.setNotchValmeBexAdapter(mActivity, mView);
        initContactView();
        Log.i(TAG, "onCreateView end.");
        return mView;

    }

    /**
     * The contact row is shown only for birthday-type events. The meeting row opens the link from
     * mMeetingData, which updateEventSource sets later, so a tap before that does nothing.
     */
    private void initContactView() {
        mContactRow = mView.findViewById(R.id.view_contact_container);
        if (mContactRow != null) {
            if (mIsBirthDayType) {
                mContactTextView = (HwTextView) mView.findViewById(R.id.contact_info_text);
                mContactTextView.setText(R.string.view_contact_event);
                mContactRow.setVisibility(View.VISIBLE);
            } else {
                mContactRow.setVisibility(View.GONE);
            }
        }
        mMeetingLayout = (LinearLayout) mView.findViewById(R.id.meeting_button_layout);
        if (null != mMeetingLayout) {
            mMeetingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMeetingData != null) {
                        //日程详情[参与视频会议]埋点上报
                        CalendarReporter.reportGoToMeeting(MEETING_FROM_DETAIL);
                        // Type 0 and type 1 each go to their own launcher in WebUriUtil or
                        // MeetingUtils; any other type opens the link in a browser.
                        if (mMeetingData.getType() == 0) {
                            WebUriUtil.gotoObreVo(mContext, mMeetingData.getLink(), TAG);
                        } else if (mMeetingData.getType() == 1) {
                            MeetingUtils.gotoDingTalk(mContext, mMeetingData.getLink(), TAG);
                        } else {
                            MeetingUtils.gotoBrowser(mContext, mMeetingData.getLink(), TAG);
                        }
                    }
                }
            });
        }
    }

    private void initViewFirst(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        mIsRefreshInColum = false;
        // Saved state supplies the window style and the delete flag. The event id and times come
        // from it only when no Uri was passed in, as after recreation through the no-argument
        // constructor.
        if (savedInstanceState != null) {
            mWindowStyle = BundleUtils.getInt(savedInstanceState, BUNDLE_KEY_WINDOW_STYLE,
                    DIALOG_WINDOW_STYLE);
            mIsDeleteDialogVisible = BundleUtils.getBoolean(savedInstanceState,
                    BUNDLE_KEY_DELETE_DIALOG_VISIBLE, false);
            if (mUri == null) {
                mEventId = BundleUtils.getLong(savedInstanceState, BUNDLE_KEY_EVENT_ID, 0);
                mUri = ContentUris.withAppendedId(Events.CONTENT_URI, mEventId);
                mStartMillis = BundleUtils.getLong(savedInstanceState,
                        BUNDLE_KEY_START_MILLIS, 0);
                mEndMillis = BundleUtils.getLong(savedInstanceState,
                        BUNDLE_KEY_END_MILLIS, 0);
            }
        }
        mView = inflater.inflate(R.layout.event_info_for_car, container, false);
        mIsShowTime = true;
        if (null != mCustEventInfoFragment) {
            mCustEventInfoFragment.initCustView(getActivity(), mView, mEventId);
        }
        mPadContentView = mView.findViewById(R.id.pad_event_info_content_view);
        mScrollView = (HwScrollView) mView.findViewById(R.id.event_info_scroll_view);
        HwScrollbarView scrollbarView = mView.findViewById(R.id.hn_scroll_bar);
        // Ties the custom scroll bar to the scroll view so it tracks the scroll position.
        HwScrollbarHelper.bindScrollView(mScrollView, scrollbarView, true);
        setScrollViewBottomMargin();
        if (DeviceUtils.isInPCScreen(getContext())) {
            mScrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        }
        mLoadingMsgView = (View) mView.findViewById(R.id.event_info_loading_msg);
        mTitle = (SpandTextView) mView.findViewById(R.id.title);
        mWhenDateTime = (HwTextView) mView.findViewById(R.id.when_datetime);
        mWhere = (MapSpandTextView) mView.findViewById(R.id.where);
        mMapGoToBtn = (HwButton) mView.findViewById(R.id.map_go_to);
        //判断手机里是否安装车机互联App
        if (TaskUtils.isAppExist(mActivity, HONOR_AUTO_PACKAGE)) {
            mMapGoToBtn.setVisibility(View.VISIBLE);
            mMapGoToBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.info(TAG, "onLocationClick");
                    startNaviInCar();
                }
            });
        } else {
            mMapGoToBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the cleaned address with the current coordinates. If the event had none, the starting
     * -10000 values are sent as they are.
     */
    private void startNaviInCar() {
        String detailedAddress = getDetailedAddressString(mLocation);
        Intent intent = new Intent();
        intent.putExtra(KEY_ADDRESS, detailedAddress);
        intent.putExtra(KEY_LATITUDE, mLatitude);
        intent.putExtra(KEY_LONGITUDE, mLongitude);
        intent.setAction(HONOR_AUTO_NAVI_ACTION);
        intent.setPackage(HONOR_AUTO_PACKAGE);
        mContext.sendBroadcast(intent, HONOR_AUTO_PERMISSION);
    }

    /**
     * Strips "#" and "&" and, for a multi-line location, compares only the first two lines.
     * Example: "Main St 5\nCity, Main St 5" gives "City, Main St 5" because the longer line
     * contains the shorter one, while "Dock A\nPier 3" gives "Dock APier 3". A null or empty
     * location gives "".
     */
    private static String getDetailedAddressString(String mLocation) {
        String address = mLocation;
        if (TextUtils.isEmpty(mLocation)) {
            Log.w(TAG, "getDetailedAddressString, address is null.");
            return "";
        }
        //将#、&去掉
        address = address.replaceAll(SPECIAL_CHAR_1, "");
        address = address.replaceAll(SPECIAL_CHAR_2, "");
        // 格式化位置，如果有包含关系，只保留较长的一个；如果不包含，去掉换行符
        String[] allAddress = address.split("\\\n");
        if (allAddress.length == 0 || allAddress.length == ADDREEE_SUBTITLE_ONE) {
            return address;
        }
        String shortAddress;
        String longAddress;
        if (allAddress[0].length() < allAddress[1].length()) {
            shortAddress = allAddress[0];
            longAddress = allAddress[1];
        } else {
            shortAddress = allAddress[1];
            longAddress = allAddress[0];
        }
        if (longAddress.contains(shortAddress)) {
            address = longAddress;
        } else {
            address = address.replaceAll("\\\n", "");
        }
        return address;
    }

    /**
     * Returns null unless mIsEmptyInfo is set. In that case a placeholder with the empty-agenda
     * text replaces the whole detail layout.
     */
    private View getEmptyInfoView(LayoutInflater inflater, ViewGroup container) {
        showMessage("on create view empty is");
        if (mIsEmptyInfo) {
            View view = inflater.inflate(R.layout.pad_empty_event_info, container, false);
            ViewStub stub = (ViewStub) view.findViewById(R.id.agenda_empty_viewstub);
            if (stub != null) {
                LinearLayout emptyLayout = (LinearLayout) stub.inflate();
                emptyLayout.setVisibility(View.VISIBLE);
                HwTextView emptyText = (HwTextView) emptyLayout
                        .findViewById(R.id.agenda_empty_textview);
                emptyText.setText(R.string.agenda_empty_text);
            }
            return view;
        }
        return null;
    }

    /**
     * 获取选中时间.
     *
     * @return 返回选中时间.
     */
    public long getSelectTime() {
        // Start of the shown instance; updateTimeView may have replaced it with the event row's
        // start.
        return mStartMillis;
    }

    /**
     * Adds a toolbar-height bottom margin only on pad devices when the page is not in its own
     * activity, and only if the scroll view sits in a FrameLayout.
     */
    private void setScrollViewBottomMargin() {
        if (null == mScrollView || null == getActivity() || null == getResources()
                || !(mScrollView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        if (DeviceUtils.isPadDevice() && !mIsPhoneEventDetailInActivity) {
            FrameLayout.LayoutParams scrollParams =
                    (FrameLayout.LayoutParams) mScrollView.getLayoutParams();
            scrollParams.bottomMargin = (int) (getResources()
                    .getDimension(R.dimen.toolbar_menu_height));
            mScrollView.setLayoutParams(scrollParams);
        }
    }

    /**
     * Reapplies notch padding to the views in mViewList, rebuilding the list when it is empty.
     * Fold or full displays get the fold padding, others the notch padding that accounts for split
     * windows, and the scroll bar is padded on its own.
     */
    private void setPaddingInNotch() {
        if (mView == null) {
            return;
        }
        if (mViewList == null || mViewList.isEmpty()) {
            initViewList();
        }
        if (ValmeBexUtil.isValmeBex() && ValmeBexUtil.isFullDisplay()) {
            CalendarNotchUtils.setFoldPadPadding(mViewList);
        } else {
            CalendarNotchUtils.setPaddingOnNotchIncludeSplitWindow(mActivity, mViewList);
        }
        CalendarNotchUtils.setSinglePaddingOnNotchIncludeSplitWindow(mActivity, mHnScrollbarView);
    }

    /**
     * Applies curved-screen padding to the same view list, rebuilding it first when it is empty.
     */
    private void setPaddingInCurved() {
        if (mView == null) {
            return;
        }
        if (mViewList == null || mViewList.isEmpty()) {
            initViewList();
        }
        CurvedScreenInternal.setListPaddingOnCurved(mActivity, mViewList);
    }

    /**
     * Clearing before adding keeps exactly one entry, the scroll view, however often the list is
     * rebuilt.
     */
    private void initViewList() {
        if (mViewList == null) {
            mViewList = new ArrayList<>();
        }
        mViewList.clear();
        mViewList.add(mScrollView);
    }

    /**
     * The toolbar title is set only when the host is EventInfoActivity; other hosts are left
     * untouched.
     */
    private void updateTitle() {
        Resources res = getActivity().getResources();
        HwToolbar toolbar = null;
        if (getActivity() instanceof EventInfoActivity) {
            toolbar = ((EventInfoActivity) getActivity()).getHwToolbar();
        }
        if (toolbar != null) {
            toolbar.setTitle(res.getString(R.string.agenda_view_new));
        }
    }


    /**
     * 初始化日程查询结果集，结果集为空时返回true.
     */
    private boolean initEventCursor() {
        // Besides the id, reads whether the event repeats (a non-empty rrule) and the template
        // from cloudData2 by name; if that column is missing, mEventTemplate keeps its value.
        if ((mEventCursor == null) || (mEventCursor.getCount() == 0)) {
            return true;
        }
        mEventCursor.moveToFirst();
        mEventId = mEventCursor.getLong(EVENT_INDEX_ID);
        mIsRepeating = !TextUtils.isEmpty(mEventCursor.getString(EVENT_INDEX_RRULE));
        int columnIndex = mEventCursor.getColumnIndex("cloudData2");
        if (columnIndex == -1) {
            Log.error(TAG, "initEventCursor template column not exist");
        } else {
            mEventTemplate = mEventCursor.getInt(columnIndex);
        }
        return false;
    }

    /**
     * Needs mCalendarOwnerAccount to be non-null, which updateCalendar ensures before the attendee
     * query starts. Every row is counted. Organizer rows only supply a display name, the first row
     * matching the owner account becomes the owner attendee with its response, and the other rows
     * go to the status lists.
     */
    private void initAttendeesCursor(View view) {
        mOriginalAttendeeResponse = Attendees.ATTENDEE_STATUS_NONE;
        mCalendarOwnerAttendeeId = -1;
        mNumOfAttendees = 0;
        mAttendees.clear();
        if (mAttendeesCursor != null) {
            mNumOfAttendees = mAttendeesCursor.getCount();
            if (mAttendeesCursor.moveToFirst()) {
                mAcceptedAttendees.clear();
                mDeclinedAttendees.clear();
                mTentativeAttendees.clear();
                mNoResponseAttendees.clear();
                do {
                    int status = mAttendeesCursor.getInt(ATTENDEES_INDEX_STATUS);
                    String name = mAttendeesCursor.getString(ATTENDEES_INDEX_NAME);
                    String email = mAttendeesCursor.getString(ATTENDEES_INDEX_EMAIL);
                    int relationShip = mAttendeesCursor.getInt(ATTENDEES_INDEX_RELATIONSHIP);
                    if (relationShip == Attendees.RELATIONSHIP_ORGANIZER) {
                        if (!TextUtils.isEmpty(name)) {
                            mEventOrganizerDisplayName = name;
                        }
                    } else if (mCalendarOwnerAttendeeId == -1
                            && mCalendarOwnerAccount.equalsIgnoreCase(email)) {
                        mCalendarOwnerAttendeeId = mAttendeesCursor.getInt(ATTENDEES_INDEX_ID);
                        mOriginalAttendeeResponse = mAttendeesCursor.getInt(ATTENDEES_INDEX_STATUS);
                        // Don't show the owner as attendee.
                        // Use the stored owner response in attendees list.
                        mCalendarOwnerAttendee = new CalendarEventModel.Attendee(name, email,
                                status, null, null);
                    } else {
                        getDiffStateAttendees(status, name, email);
                    }
                } while (mAttendeesCursor.moveToNext());
                // Rewinds so later readers of the cursor start at the first attendee.
                mAttendeesCursor.moveToFirst();
            }
            // Builds the participant views and mail recipients from the lists just filled.
            updateAttendees();
        }
    }

    /**
     * Skips the organizer's and owner's addresses, ignoring case. Example: a TENTATIVE row goes to
     * mTentativeAttendees, and an INVITED or any other status goes to mNoResponseAttendees, stored
     * as NONE.
     */
    private void getDiffStateAttendees(int status, String name, String email) {
        if ((!TextUtils.isEmpty(mEventOrganizerEmail)
                && mEventOrganizerEmail.equalsIgnoreCase(email)) ||
                (!TextUtils.isEmpty(mCalendarOwnerAccount)
                        && mCalendarOwnerAccount.equalsIgnoreCase(email))) {
            // The owner and potential organizer was already processed.
            return;
        }

        String identity = null;
        String idNamespace = null;
        if (Utils.isJellybeanOrLater()) {
            identity = mAttendeesCursor.getString(ATTENDEES_INDEX_IDENTITY);
            idNamespace = mAttendeesCursor.getString(ATTENDEES_INDEX_ID_NAMESPACE);
        }
        switch (status) {
            case Attendees.ATTENDEE_STATUS_ACCEPTED:
                mAcceptedAttendees.add(new CalendarEventModel.Attendee(
                        name, email, Attendees.ATTENDEE_STATUS_ACCEPTED, identity, idNamespace));
                break;
            case Attendees.ATTENDEE_STATUS_DECLINED:
                mDeclinedAttendees.add(new CalendarEventModel.Attendee(
                        name, email, Attendees.ATTENDEE_STATUS_DECLINED, identity, idNamespace));
                break;
            case Attendees.ATTENDEE_STATUS_TENTATIVE:
                mTentativeAttendees.add(new CalendarEventModel.Attendee(name, email,
                        Attendees.ATTENDEE_STATUS_TENTATIVE,
                        identity, idNamespace));
                break;
            default:
                mNoResponseAttendees.add(new CalendarEventModel.Attendee(name, email,
                        Attendees.ATTENDEE_STATUS_NONE,
                        identity, idNamespace));
                break;
        }
    }

    /**
     * 保存状态.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null bundle is ignored entirely, including the call to super.
        if (outState == null) {
            return;
        }
        super.onSaveInstanceState(outState);
        outState.putLong(BUNDLE_KEY_EVENT_ID, mEventId);
        outState.putLong(BUNDLE_KEY_START_MILLIS, mStartMillis);
        outState.putLong(BUNDLE_KEY_END_MILLIS, mEndMillis);
        outState.putInt(BUNDLE_KEY_WINDOW_STYLE, mWindowStyle);
        outState.putBoolean(BUNDLE_KEY_DELETE_DIALOG_VISIBLE, mIsDeleteDialogVisible);
        outState.putInt(BUNDLE_KEY_ATTENDEE_RESPONSE, mAttendeeResponseFromIntent);
        // The map and weather helper saves its own state into the same bundle.
        if (mLocationForInfo != null) {
            mLocationForInfo.onSaveInstanceState(outState);
        }
    }

    /**
     * Sets the calendar container's card type from the description's visibility: 1 when it is
     * visible, 0 otherwise.
     */
    private void updateAccountCardType() {
        if (mView == null) {
            return;
        }
        View descContainer = (View) mView.findViewById(R.id.description_container);
        if (descContainer == null) {
            return;
        }
        int descVisibility = descContainer.getVisibility();
        int descFlag = descVisibility == View.VISIBLE ? 1 : 0;
        View contentScheduleView = (View) mView.findViewById(R.id.calendar_container);
        HnUtils.setCardType(contentScheduleView, descFlag);
    }

    /**
     * When neither one- nor two-column layout is supported, a 56dp bottom padding is added to the
     * scroll view whatever the visibility. The map section moves its margin to match the
     * visibility.
     */
    private void setIsGoingVisible(int visibility) {
        if (mIsParticipantStatusView != null) {
            mIsParticipantStatusView.setVisibility(visibility);
            if (!CalendarApplication.isOneColumnSupported()
                    && !CalendarApplication.isTwoColumnSupported()) {
                mScrollView.setPadding(mScrollView.getPaddingStart(),
                        mScrollView.getPaddingTop(),
                        mScrollView.getPaddingRight(),
                        getResources().getDimensionPixelSize(R.dimen.dimen_56dp));
            }
        }
        if (mLocationForInfo != null) {
            mLocationForInfo.setLocationMargin(visibility);
        }
    }

    /**
     * Used for repeating events from the text buttons. Cancel only closes the dialog, so the
     * highlight stays on mSelectId; confirm adopts the pick, redraws the highlight and shows a
     * toast.
     */
    private void onClickResponseItemChange(final int checkedId) {
        mUserSetResponse = getResponseFromButtonId(checkedId);
        if (checkedId == mSelectId) {
            return;
        }
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEditResponseHelper.dismiss();
            }
        };
        DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSelectId = checkedId;
                mEditResponseHelper.dismiss();
                updateParticipantStatusText(mSelectId);
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.will_reply_inviter),
                        Toast.LENGTH_SHORT).show();
            }
        };
        mEditResponseHelper.setOnCancelListener(cancelListener);
        mEditResponseHelper.setOnSureListener(sureListener);
        if (mActivity != null && !mActivity.isFinishing()) {
            mEditResponseHelper.showDialog(mEditResponseHelper.getWhichEvents());
        }
    }

    @Override
    public void onDestroyView() {
        Log.info(TAG, "onDestroyView " + mIsRefreshInColum);
        // getWidgetLaunch clears its flag, so this finish happens at most once per launch.
        if (getWidgetLaunch() && mIsTabletConfig) {
            CommonUtils.safeFinishActivity(getActivity(), TAG);
        }
        if (!mIsEventDeletionStarted) {
            // saveResponse runs first so a pending pick is written; a response written earlier
            // also triggers the broadcast.
            boolean isSave = saveResponse() || mIsResponseChanged;
            if (isSave) {
                if (getActivity() == null || mContext == null) {
                    return;
                }
                // Send a message with the affected AttendeeStatus
                Intent intent = new Intent("com.android.calendar.ATTENDEE_OR_REMINDER_CHANGED");
                // The broadcast is limited to this app's own package.
                intent.setPackage(mContext.getPackageName());
                getActivity().sendBroadcast(intent);
            }
        }
        super.onDestroyView();
    }

    /**
     * 生命周期结束释放资源.
     */
    @Override
    public void onDestroy() {
        // The controller instance is removed only for phone detail in its own activity whose host
        // is not AllInOneActivity.
        if (!mIsTabletConfig && mIsPhoneEventDetailInActivity
                && !(getActivity() instanceof AllInOneActivity)) {
            CalendarController.removeInstance(getActivity());
        }
        if (null != mWhere) {
            mWhere.setLocationClickListener(null);
        }
        // Cursors are closed and dialogs dismissed before super.onDestroy, and the dialog helpers
        // are nulled so late callbacks find nothing.
        closeAllCursor();
        dimissAllDialog();
        // Removes the time-zone callback registered through Utils.getTimeZone in
        // updateTimeZoneView.
        CalendarUtils.TimeZoneUtils.removeTZCallback(mTZUpdater);
        super.onDestroy();
        if (mLocationForInfo != null) {
            mLocationForInfo.onDestroy();
        }
        mSavedInstanceState = null;
        // Drops pending messages and callbacks so no query result is handled after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mShareEventHelper != null) {
            // 释放分享弹窗资源
            mShareEventHelper.onDestroy();
        }

        Log.i(TAG, "onDestroy, destroy this view");
    }
    private HwButton mMapGoToBtn;

    /**
     * Joins the email addresses of the listed attendees with the given separator, through
     * getAttendeesEmailAddress.
     */
    @Override
    public String getAttendees(char separator) {
        return getAttendeesEmailAddress(separator);
    }

    /**
     * Example: two accepted attendees, one declined, and an owner who is not the organizer give
     * [organizer, accepted1, accepted2, declined1, owner], five entries. showParticipantView
     * labels index 0 as the convener.
     */
    private void getAttendees() {
        mAttendees = makeFullAttendeesList();
        if (!mIsOrganizer && mCalendarOwnerAttendee != null) {
            mAttendees.add(mCalendarOwnerAttendee);
        }
        mAttendees.add(0, new CalendarEventModel.Attendee(mEventOrganizerDisplayName,
                mEventOrganizerEmail));
    }

    /**
     * The delete dialog is dismissed only when flagged visible; both helpers are nulled
     * afterwards.
     */
    private void dimissAllDialog() {
        if (mIsDeleteDialogVisible && mDeleteHelper != null) {
            mDeleteHelper.dismissAlertDialog(getActivity());
            mDeleteHelper = null;
        }
        if (mEditResponseHelper != null) {
            mEditResponseHelper.dismiss();
            mEditResponseHelper = null;
        }
    }

    private void closeAllCursor() {
        // Close the cursor to avoid Cursor leak
        if (mEventCursor != null) {
            mEventCursor.close();
        }
        if (mExtendedCursor != null) {
            mExtendedCursor.close();
        }
        if (mCalendarsCursor != null) {
            mCalendarsCursor.close();
        }
        if (mAttendeesCursor != null) {
            mAttendeesCursor.close();
        }
    }

    /**
     * Writes the selection only when it differs from the stored response and the owner has an
     * attendee row. A single event updates that row. For a repeating event the helper's choice
     * decides: -1 means nothing was chosen and nothing is written, 0 inserts an exception for this
     * instance, and 1 updates the row. Example: stored ACCEPTED, NO selected on a single event,
     * DECLINED is written and becomes the stored response, and true is returned.
     */
    private boolean saveResponse() {
        if ((mAttendeesCursor == null) || (mEventCursor == null)) {
            return false;
        }
        int status = getResponseFromButtonId(mSelectId);
        if (status == Attendees.ATTENDEE_STATUS_NONE || status == mOriginalAttendeeResponse) {
            return false;
        }
        if (mCalendarOwnerAttendeeId == -1) { // not set in db
            return false;
        }
        if (!mIsRepeating) { // non-recurring event
            updateResponse(mEventId, mCalendarOwnerAttendeeId, status);
            mOriginalAttendeeResponse = status;
            mIsResponseChanged = true;
            return true;
        }
        int whichEvents = mEditResponseHelper.getWhichEvents();
        switch (whichEvents) {
            case -1: {
                // return false since the response is not saved yet
                return false;
            }
            case 0: {
                createExceptionResponse(mEventId, status); // only this event
                mOriginalAttendeeResponse = status;
                mIsResponseChanged = true;
                return true;
            }
            case 1: {
                updateResponse(mEventId, mCalendarOwnerAttendeeId, status);
                mOriginalAttendeeResponse = status;
                mIsResponseChanged = true;
                return true;
            }
            default: { // this should not happen
                Log.error(TAG, "Unexpected choice for updating invitation response");
                break;
            }
        }
        return false;
    }

    /**
     * Inserts an exception for the instance at mStartMillis, carrying only the owner's status and
     * a confirmed event status. It goes through mHandler as a one-operation batch, and completion
     * arrives in onBatchComplete.
     */
    private void createExceptionResponse(long eventId, int status) {
        ContentValues values = new ContentValues();
        values.put(Events.ORIGINAL_INSTANCE_TIME, mStartMillis);
        values.put(Events.SELF_ATTENDEE_STATUS, status);
        values.put(Events.STATUS, Events.STATUS_CONFIRMED); // set the event to confirmed
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Uri exceptionUri = Uri.withAppendedPath(
                Events.CONTENT_EXCEPTION_URI, String.valueOf(eventId));
        if (exceptionUri != null) {
            ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(exceptionUri)
                    .withValues(values);
            ops.add(b.build());
        }
        mHandler.startBatch(mHandler.getNextToken(), null, CalendarContract.AUTHORITY,
                ops, 0);
    }

    /**
     * Fills title, times, location, time zone, priority and VIP state from the event row, then
     * redraws the title. Calls with no cursor or no context do nothing.
     */
    private void updateEvent(View view) {
        if (mEventCursor == null || view == null) {
            return;
        }

        if (view.getContext() == null) {
            return;
        }

        mOldEventTitle = mEventCursor.getString(EVENT_INDEX_TITLE);
        long dtStart = mEventCursor.getLong(EVENT_INDEX_DTSTART);
        long dtEnd = mEventCursor.getLong(EVENT_INDEX_DTEND);
        String duration = mEventCursor.getString(EVENT_INDEX_RRULE);
        // The row's times are used when the caller gave none (either value 0) or after an edit;
        // otherwise the instance times from the caller are kept.
        if (mStartMillis == 0 || mEndMillis == 0 || mIsEditFlag) {
            updateTimeView(dtStart, dtEnd, duration);
        }
        mIsAllDay = mEventCursor.getInt(EVENT_INDEX_ALL_DAY) != 0;

        // All-day events and timed events that cross a day in the device zone use the two-line
        // layout; same-day timed events use the one-line layout.
        if (mIsShowTime) {
            llAllDay = (LinearLayout) mView.findViewById(R.id.ll_all_day);
            llSameDay = (LinearLayout) mView.findViewById(R.id.ll_same_day);
            if (mIsAllDay) {
                llSameDay.setVisibility(View.GONE);
                llAllDay.setVisibility(View.VISIBLE);
            } else if (!Utils.isSameDayInZone(mStartMillis, mEndMillis,
                    Utils.getTimeZone(mContext, null))) {
                llSameDay.setVisibility(View.GONE);
                llAllDay.setVisibility(View.VISIBLE);
            } else {
                llSameDay.setVisibility(View.VISIBLE);
                llAllDay.setVisibility(View.GONE);
            }
        }
        long calendarId = mEventCursor.getLong(EVENT_INDEX_CALENDAR_ID);
        //判断是否是生日历
        mIsBirthdayCalendar = Utils.isBirthdayCalendar(mContext, calendarId);
        //更新日程标题
        mOldEventTitle = HnUtils.updateEventTitle(mContext, mOldEventTitle, mIsBirthdayCalendar
                || mEventTemplate == 2);
        updateLocation(view);
        updateTimeZoneView(view);
        // Priority and VIP state are read only when clock alarms are supported, and conflict tag 2
        // marks the event important.
        if (HnUtils.isSupportClockAlarm()) {
            mConflictTag = mEventCursor.getInt(EVENT_INDEX_EVENT_CONFLICT_TAG);
            mIsImportantEvent = mConflictTag == 2;
            int prioritySelection = ImportantTypeHelper.getPrioritySelection(mConflictTag);
            if (null != mPrioritys && null != mPriorityLabel) {
                mPriorityLabel.setText(mPrioritys.get(prioritySelection));
            } else {
                Log.error(TAG, "Prioritys is null");
            }
            // The cursor kept in mEventCursor is cast to MatrixCursor here.
            mIsVipEvent = VipUtils.getVipTagFromCursor((MatrixCursor) mEventCursor) == 1;
            updateVipViewDisplay();
        }
        updateTitleView();
    }

    /**
     * Finds times and addresses in the trimmed title and gives them link spans, then sets the
     * title text with the important marker at a 20dp maximum size.
     */
    private void updateTitleView() {
        if (mOldEventTitle != null && mTitle != null) {
            int[] allTimes = null;
            allTimes = UrlMatchUtils.getTimePosition(mOldEventTitle.trim());
            int[] addrs = null;
            addrs = UrlMatchUtils.getAddrFromTMRManager(mOldEventTitle.trim());

            List<LinkRange> mAlltextspanList = UrlMatchUtils.getTextSpans(addrs, allTimes,
                    mOldEventTitle.trim(), mContext);
            mTitle.setSpands(mAlltextspanList);
            mOldEventTitle = mOldEventTitle.trim();
            int maxTextSize = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
            SpannableStringBuilder builder = ImportantTypeHelper.
                    updateTitleImportant(mIsImportantEvent, mOldEventTitle, maxTextSize, false);
            mTitle.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * All-day events get no zone names. The start zone name comes from Utils.getDisplayedTimezone,
     * and the end zone name is made only when the end time zone column is set. Utils.getTimeZone
     * also registers mTZUpdater.
     */
    private void updateTimeZoneView(View view) {
        String localTimezone = mEventCursor.getString(EVENT_INDEX_EVENT_TIMEZONE);
        String endTimezone = mEventCursor.getString(EVENT_INDEX_EVENT_END_TIMEZONE);
        mEventCalendar = mEventCursor.getInt(EVENT_INDEX_CALENDAR_TYPE);
        String displayedTz = Utils.getTimeZone(mActivity, mTZUpdater);
        String displayedStartTz = null;
        String displayedEndTz = null;
        if (!mIsAllDay) {
            displayedStartTz = Utils.getDisplayedTimezone(mStartMillis, displayedTz, localTimezone);
            displayedEndTz = null;
            if (!TextUtils.isEmpty(endTimezone)) {
                TimeZone timeZone = TimeZone.getTimeZone(endTimezone);
                displayedEndTz = Utils.getStrName(timeZone, mEndMillis);
            }
        }
        // Both the column and its display name must exist; for all-day events the display name is
        // null, so this is always false for them.
        mIsShowEndTimeZone = (endTimezone != null) && (displayedEndTz != null);
        if (mIsShowTime) {
            showTimeArea(view, displayedTz, displayedStartTz, displayedEndTz,
                    localTimezone);
        } else {
            setTextDiffColorDateTime(view, displayedTz,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
        }
    }

    /**
     * Takes the times from the event row and fills a missing one from the duration. Example: start
     * 0, end 36,000,000 and a duration that parses to 3,600,000 ms give start 32,400,000. A
     * negative result or a parse error keeps 0, and then start falls back to end, which gives a
     * zero-length event.
     */
    private void updateTimeView(long dtStart, long dtEnd, String rrule) {
        mStartMillis = dtStart;
        mEndMillis = dtEnd;
        setEditStartAndEndMills(rrule);
        if (mStartMillis == 0) {
            String durationString = mEventCursor.getString(EVENT_INDEX_DURATION);
            if (!TextUtils.isEmpty(durationString)) {
                try {
                    Duration d = new Duration();
                    d.parse(durationString);
                    long startTime = mEndMillis - d.getMillis();
                    if (startTime < 0 || startTime > mEndMillis) {
                        Log.d(TAG, "Invalid duration string: " + durationString);
                    } else {
                        mStartMillis = startTime;
                    }
                } catch (DateException e) {
                    Log.error(TAG, "mStartMillis DateException Error parsing duration string "
                            + durationString);
                }
            }
            if (mStartMillis == 0) {
                mStartMillis = mEndMillis;
            }
        }
        // A missing end becomes start plus the duration; a result before start is rejected, and
        // the end then falls back to start.
        if (mEndMillis == 0) {
            String durationString = mEventCursor.getString(EVENT_INDEX_DURATION);
            if (!TextUtils.isEmpty(durationString)) {
                try {
                    Duration d = new Duration();
                    d.parse(durationString);
                    long endTime = mStartMillis + d.getMillis();
                    if (endTime < mStartMillis) {
                        Log.d(TAG, "Invalid duration string: " + durationString);
                    } else {
                        mEndMillis = endTime;
                    }
                } catch (DateException e) {
                    Log.error(TAG, "mEndMillis DateException Error parsing duration string "
                            + durationString);
                }
            }
            if (mEndMillis == 0) {
                mEndMillis = mStartMillis;
            }
        }
        mIsEditFlag = false;
    }

    /**
     * The VIP row's visibility follows mIsVipEvent, and the card types of the participant and VIP
     * views are set to match that state.
     */
    private void updateVipViewDisplay() {
        mVipView.setVisibility(mIsVipEvent ? View.VISIBLE : View.GONE);
        if (mIsVipEvent) {
            HnUtils.setCardType(mParticipantView, 1);
            HnUtils.setCardType(mVipView, 3);
        } else {
            HnUtils.setCardType(mParticipantView, 0);
        }

    }

    /**
     * Coordinates are stored encrypted; both must be non-empty before they are decrypted and
     * parsed. A parse failure is logged and only NumberFormatException is caught. The place row is
     * shown only for non-blank text, and the map helper gets the encrypted strings as read.
     */
    private void updateLocation(View view) {
        mLocation = mEventCursor.getString(EVENT_INDEX_EVENT_LOCATION);
        String eventLatitude = mEventCursor.getString(EVENT_INDEX_LOCATION_LATITUDE);
        String eventLongitude = mEventCursor.getString(EVENT_INDEX_LOCATION_LONGITUDE);
        try {
            if (!TextUtils.isEmpty(eventLatitude) && !TextUtils.isEmpty(eventLongitude)) {
                mLongitude = Double.parseDouble(EncryptUtil.decryptAES(eventLongitude));
                mLatitude = Double.parseDouble(EncryptUtil.decryptAES(eventLatitude));
            }
        } catch (NumberFormatException exception) {
            Log.w(TAG, "decryptAES mLongitude occur NumberFormatException");
        }
        setWhere(mLocation != null && mLocation.trim().length() > 0);
        if (mLocation != null && mLocation.trim().length() != 0) {
            setWhereSpan(view);
        }
        if (mLocationForInfo != null) {
            mLocationForInfo.updateMapAndWeather(mSavedInstanceState, mLocation,
                    eventLongitude, eventLatitude);
        }
    }

    /**
     * Shows or hides the whole place container; without the place view nothing changes.
     */
    private void setWhere(boolean hasLocation) {
        if (mWhere == null) {
            return;
        }
        View whereContainer = mView.findViewById(R.id.where_container_Layout);
        if (whereContainer != null) {
            int visibility = hasLocation ? View.VISIBLE : View.GONE;
            whereContainer.setVisibility(visibility);
        }
    }

    /**
     * Used when mIsShowTime is false. All-day or same-day events show the two strings from
     * HnUtils.getDisplayedDatetime separated by four spaces; others show the single string from
     * Utils.getDisplayedDatetime.
     */
    private void setTextDiffColorDateTime(
            View view, String displayedTz, int work) {

        if (mIsAllDay || Utils.isSameDayInZone(mStartMillis, mEndMillis,
                Utils.getTimeZone(mContext, null))) {
            String[] allDates = HnUtils.getDisplayedDatetime(new long[]{mStartMillis, mEndMillis},
                    displayedTz, mIsAllDay, mContext, work, 0);
            if (allDates != null && allDates.length >= 2) {
                setTextCommon(mView, R.id.when_datetime, allDates[0] + "    " + allDates[1]);
            }
        } else {
            String when = Utils.getDisplayedDatetime(mStartMillis, mEndMillis,
                    CustTime.getCurrentMillis(), displayedTz, mActivity, 0);
            setTextCommon(view, R.id.when_datetime, when);
        }
    }

    /**
     * initView must run first because it sets the formatters and time views used below. All-day
     * events get begin and end lines in the event's zone, timed events that cross a day get begin
     * and end lines with dates, and same-day timed events get one line of start and end times.
     */
    private void showTimeArea(View view, String displayedTz, String displayedStartTz,
                              String displayedEndTz, String localTimezone) {
        initView();
        if (mIsAllDay) {
            setAllDayTimeArea(view, localTimezone, localTimezone);
        } else {
            boolean isSameDay = Utils.isSameDayInZone(mStartMillis, mEndMillis,
                    Utils.getTimeZone(mContext, null));
            if (!isSameDay) {//跨天活动
                setSameDayTimeArea(view, displayedTz, displayedStartTz, displayedEndTz);
            } else {
                // Times are formatted as h:mm in the end zone when it is shown, and in the device
                // zone otherwise.
                TimeZone timeZoneEventInfo = TimeZone.getTimeZone(
                        Utils.getTimeZone(getContext(), null));
                GregorianCalendar gCalendarEnd = new GregorianCalendar();
                if (mIsShowEndTimeZone) {
                    TimeZone curEventListTimeZone = TimeZone.getTimeZone(displayedEndTz);
                    gCalendarEnd.setTimeZone(curEventListTimeZone);
                } else {
                    gCalendarEnd.setTimeZone(timeZoneEventInfo);
                }

                GregorianCalendar gCalendarBegin = new GregorianCalendar();
                gCalendarBegin.setTimeZone(timeZoneEventInfo);

                gCalendarBegin.setTimeInMillis(mStartMillis);
                gCalendarEnd.setTimeInMillis(mEndMillis);
                SimpleDateFormat simpleformat = new SimpleDateFormat("h:mm");
                simpleformat.setTimeZone(timeZoneEventInfo);
                if (mIsShowEndTimeZone) {
                    simpleformat.setTimeZone(TimeZone.getTimeZone(displayedEndTz));
                } else {
                    simpleformat.setTimeZone(timeZoneEventInfo);
                }

                String when;
                when = Utils.formatDateRange(mContext, mStartMillis, mEndMillis,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
                setTextCommon(view, R.id.when_datetime, when);
                // The date line is filled but hidden, so only the time line shows for a same-day
                // event.
                setVisibilityCommon(view, R.id.when_datetime, View.GONE);
                String gStartTime = simpleformat.format(Long.valueOf(mStartMillis));
                String gEndTime = simpleformat.format(Long.valueOf(mEndMillis));
                setCrossDayTimeArea(displayedStartTz, displayedEndTz, new String[]{
                    Utils.getAMPMString(mContext, gCalendarBegin),
                    Utils.getAMPMString(mContext, gCalendarEnd), gStartTime, gEndTime});
            }
        }
    }

    /**
     * Fills the single time line. In 24-hour mode it formats the start–end range and adds the zone
     * through getFormatString. In 12-hour mode ampm is {start marker, end marker, start h:mm, end
     * h:mm}: with {"pm","pm","3:00","4:00"}, English outside the China version gives "3:00 PM -
     * 4:00 PM", otherwise "pm 3:00 - pm 4:00".
     */
    private void setCrossDayTimeArea(String displayedStartTz, String displayedEndTz,
                                     String[] ampm) {
        StringBuilder sb = new StringBuilder(100);
        String sameDayDate;
        if (mIsShowEndTimeZone) {
            sameDayDate = Utils.formatDateRangeIntelligent(mContext, mStartMillis, mEndMillis,
                    DateUtils.FORMAT_SHOW_TIME, displayedEndTz);
        } else {
            sameDayDate = Utils.formatDateRange(mContext, mStartMillis, mEndMillis,
                    DateUtils.FORMAT_SHOW_TIME);
        }
        mSameDayTime.setVisibility(View.VISIBLE);

        if (DateFormat.is24HourFormat(mContext)) {
            String formatString = getFormatString(sameDayDate, sb, displayedEndTz, displayedStartTz);
            if (CommonUtils.isArabicLanguage()) {
                String amEndDate = Utils.formatDateRange(mContext, mEndMillis, mStartMillis,
                        DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
                formatString = amEndDate;
            }
            mSameDayTime.setText(formatString);
        } else {
            String language = mContext.getResources().getConfiguration().locale.getLanguage();
            boolean isNormal = !mIsInchina && language.equals("en");
            sb = new StringBuilder(100);
            sb.append(isNormal ? ampm[2] : ampm[0]).append(" ")
                    .append(isNormal ? ampm[0].toUpperCase(Locale.ENGLISH)
                            : ampm[2])
                    .append(" - ").append(isNormal ? ampm[3] : ampm[1]).append(" ")
                    .append(isNormal ? ampm[1].toUpperCase(Locale.ENGLISH)
                            : ampm[3]);
            String formatString = getFormatString(sb.toString(), new StringBuilder(100),
                    displayedEndTz, displayedStartTz);
            mSameDayTime.setText(formatString);
            Utils.formatDateRange(mContext, mStartMillis, mEndMillis,
                    DateUtils.FORMAT_SHOW_DATE);
        }
    }

    /**
     * The formatters are rebuilt over fresh buffers on every call because
     * DateUtils.formatDateRange appends to the Formatter's buffer; reuse would pile up earlier
     * text.
     */
    private void initView() {
        mStartString = mContext.getResources().getString(R.string.start_date);
        mEndString = mContext.getResources().getString(R.string.end_date);
        mAllDayString = mContext.getResources().getString(R.string.edit_event_all_day_label);
        Locale l = Locale.getDefault();
        StringBuilder time1 = new StringBuilder(100);
        mFormatStart = new Formatter(time1, l); // 开始时间模板
        time1 = new StringBuilder(100);
        mFormatEnd = new Formatter(time1, l); // 结束时间模板
        time1 = new StringBuilder(100);
        mFormatNoteStart = new Formatter(time1, l);
        time1 = new StringBuilder(100);
        mFormatNoteEnd = new Formatter(time1, l);
        mSameDayTime = (HwTextView) mView.findViewById(R.id.tv_sameday_begin);
        mTimeZoneTextView = (HwTextView) mView.findViewById(R.id.time_zone_for_rtl);
    }

    /**
     * Called for timed events that cross a day. Begin and end lines show date, weekday and time,
     * with the end in the end zone when it is shown. The end line then gets a zone name in
     * parentheses: the end zone when shown, otherwise the start zone, and nothing when that name
     * is empty.
     */
    private void setSameDayTimeArea(View view, String displayedTz, String displayedStartTz,
                                    String displayedEndTz) {
        String mTimeString = DateUtils.formatDateRange(mContext, mFormatStart, mStartMillis,
                mStartMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_TIME, displayedTz).toString();
        DateUtils.formatDateRange(mContext, mFormatNoteStart,
                mStartMillis, mStartMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME,
                displayedTz).toString();
        String mEndTimeString = null;
        if (mIsShowEndTimeZone) {
            mEndTimeString = DateUtils.formatDateRange(mContext, mFormatEnd, mEndMillis, mEndMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_TIME, displayedEndTz).toString();
        } else {
            mEndTimeString = DateUtils.formatDateRange(mContext, mFormatEnd, mEndMillis, mEndMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_TIME, displayedTz).toString();
        }
        DateUtils.formatDateRange(mContext, mFormatNoteEnd, mEndMillis,
                mEndMillis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME,
                mIsShowEndTimeZone ? displayedEndTz : displayedTz).toString();
        // 一次只显示一个日程,保留时区显示
        if (mIsShowEndTimeZone) {
            if (!TextUtils.isEmpty(displayedEndTz)) {//判断时区如果为空，则不显示括号
                mEndTimeString += " (" + displayedEndTz + ")";
            }
        } else {
            if (!TextUtils.isEmpty(displayedStartTz)) {//判断时区如果为空，则不显示括号
                mEndTimeString += " (" + displayedStartTz + ")";
            }
        }
        setTextCommon(view, R.id.tv_begin, mStartString + ":  " + mTimeString);
        setTextCommon(view, R.id.tv_end, mEndString + ":  " + mEndTimeString);
        setTextCommon(view, R.id.when_datetime, mAllDayString);
        setVisibilityCommon(view, R.id.when_datetime, View.GONE);
    }

    /**
     * The all-day end is exclusive, so one day (86,400,000 ms) is subtracted: an event from
     * midnight of the 3rd to midnight of the 4th shows the 3rd as its end. mIsShowEndTimeZone is
     * false for all-day events, so the first zone argument is used for both lines.
     */
    private void setAllDayTimeArea(View view, String displayedTz, String endDisplayedTz) {
        String time = DateUtils.formatDateRange(mContext, mFormatStart, mStartMillis, mStartMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY, displayedTz).toString();
        String endTime = null;
        if (mIsShowEndTimeZone) {
            endTime = DateUtils.formatDateRange(mContext, mFormatEnd, mEndMillis - 24 * 60 * 60 * 1000,
                    mEndMillis - 24 * 60 * 60 * 1000,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY, endDisplayedTz).toString();
        } else {
            endTime = DateUtils.formatDateRange(mContext, mFormatEnd, mEndMillis - 24 * 60 * 60 * 1000,
                    mEndMillis - 24 * 60 * 60 * 1000,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY, displayedTz).toString();
        }
        setTextCommon(view, R.id.tv_begin, mStartString + ":  " + time);
        setTextCommon(view, R.id.tv_end, mEndString + ":  " + endTime);
        setVisibilityCommon(view, R.id.when_datetime, View.GONE);
    }

    /**
     * Adds the end zone in parentheses when it is shown and non-empty, otherwise the start zone if
     * non-empty. Left to right, the range goes in front: "3:00 – 4:00" with zone "GMT+1" gives
     * "3:00 – 4:00 (GMT+1)". Right to left, the result is built by setTimeZoneTextView.
     */
    private String getFormatString(String sameDayDate, StringBuilder time, String displayedEndTz,
                                   String displayedStartTz) {
        String timeZone = null;
        boolean isShowTimeZone = false;
        if (mIsShowEndTimeZone && !TextUtils.isEmpty(displayedEndTz)) {
            timeZone = displayedEndTz;
            time.append(" (").append(timeZone).append(")");
            isShowTimeZone = true;
        } else if (!TextUtils.isEmpty(displayedStartTz)) {
            //判断时区如果为空，则不显示括号
            timeZone = displayedStartTz;
            time.append(" (").append(timeZone).append(")");
            isShowTimeZone = true;
        }
        if (Utils.isRtl()) {
            setTimeZoneTextView(isShowTimeZone, time, sameDayDate);
        } else {
            time.insert(0, sameDayDate);
        }
        return time.toString();
    }

    /**
     * In big mode with a zone, the zone text moves to its own view and the result holds only the
     * range. Otherwise that view is hidden and the range follows the zone text after a space.
     */
    private void setTimeZoneTextView(boolean isShowTimeZone, StringBuilder time,
                                     String sameDayDate) {
        if (isShowTimeZone && CommonUtils.isBigMode()) {
            mTimeZoneTextView.setText(time.toString());
            mTimeZoneTextView.setVisibility(View.VISIBLE);
            time.setLength(0);
            time.append(sameDayDate);
        } else {
            mTimeZoneTextView.setVisibility(View.GONE);
            time.append(" ").append(sameDayDate);
        }
    }

    /**
     * Takes the edited times only for a repeating event after an edit with both results non-zero,
     * then resets them so they are used once.
     */
    private void setEditStartAndEndMills(String rrule) {
        if (mIsEditFlag && !TextUtils.isEmpty(rrule)
                && mResultStartTime != 0 && mResultEndTime != 0) {
            mStartMillis = mResultStartTime;
            mEndMillis = mResultEndTime;
            mResultStartTime = 0;
            mResultEndTime = 0;
        }
    }

    /**
     * Works only when the title holds a SpannableString. Each URL span gets a NoUnderlineSpan in
     * the accent color over the same range. If any link opens in an installed app, a touch
     * listener keeps the links live; otherwise auto-linking is turned off and the plain text is
     * reset in the foreground color.
     */
    private void updateLinkifyStyle(final CharSequence temp, final HwTextView
            title) {
        if (title.getText() instanceof SpannableString) {
            final SpannableString s = (SpannableString) title.getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (final URLSpan urlSpan : spans) {
                NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
                noUnderlineSpan
                        .setColor(getContext().getResources().getColor(R.color
                                .header_num_circle_color));
                s.setSpan(noUnderlineSpan, s.getSpanStart(urlSpan),
                        s.getSpanEnd(urlSpan),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int length = spans.length;
            for (int index = 0; index < length; index++) {
                if (linkedApkExist(spans[index])) {
                    title.setOnTouchListener(new ViewTouchListener());
                    return;
                }
            }
            title.setAutoLinkMask(0);
            int color = getContext().getResources()
                    .getColor(R.color.color_foreground, mContext.getTheme());
            title.setTextColor(color);
            title.setText(temp);
        }
    }

    /**
     * ViewTouchListener.
     */
    static class ViewTouchListener implements View.OnTouchListener {
        ViewTouchListener() {
        }

        /**
         * Reports the tap and then lets the view handle it. If that tries to start an activity
         * that cannot be found, the touch is consumed rather than letting the exception escape.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                // 日程详情[点击日程三方APP之间的跳转链接]埋点上报
                CalendarReporter.reportEventDetailClickLocation();
                return view.onTouchEvent(event);
            } catch (ActivityNotFoundException exception) {
                return true;
            }
        }
    }

    /**
     * True when at least one activity resolves an ACTION_VIEW intent for the span's URL.
     */
    private boolean linkedApkExist(URLSpan urlSpan) {
        // 判断是否有应用可以打开该链接
        Uri uri = Uri.parse(urlSpan.getURL());
        if (uri == null) {
            return false;
        }
        Context context = getActivity().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        IntentExEx.addHwFlags(intent, 16);
        PackageManager pakageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = pakageManager
                .queryIntentActivities(intent, 0);
        if (resolveInfoList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Outside its own activity an empty AnimatorSet replaces the transition, so the fragment
     * appears without animation.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (mIsPhoneEventDetailInActivity) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        return new AnimatorSet();
    }

    /**
     * Announces title, time, place and description as one focused event, but only while
     * accessibility is on and the view exists. Example: with only title "Lunch" and place "Cafe"
     * set, the text becomes ["Lunch", ". ", "Cafe", ". "].
     */
    private void sendAccessibilityEvent() {
        AccessibilityManager am = (AccessibilityManager) getActivity().getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        if (!am.isEnabled() || getView() == null) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(
                AccessibilityEvent.TYPE_VIEW_FOCUSED);
        event.setClassName(getClass().getName());
        event.setPackageName(getActivity().getPackageName());

        List<CharSequence> text = event.getText();
        addFieldToAccessibilityEvent(text, mTitle, null);
        addFieldToAccessibilityEvent(text, mWhenDateTime, null);
        addFieldToAccessibilityEvent(text, mWhere, null);
        addFieldToAccessibilityEvent(text, null, mDescOld);
        am.sendAccessibilityEvent(event);
    }

    /**
     * Reads the plain text view when given, otherwise the expandable one; with neither it adds
     * nothing. Text that is empty after trimming is skipped.
     */
    private void addFieldToAccessibilityEvent(
            List<CharSequence> text,
            HwTextView tv, ExpandableTextView etv) {
        CharSequence b = null;
        if (tv != null) {
            b = tv.getText();
        } else if (etv != null) {
            b = etv.getText();
        } else {
            return;
        }
        if (!TextUtils.isEmpty(b)) {
            b = b.toString().trim();
            if (b.length() > 0) {
                text.add(b);
                text.add(PERIOD_SPACE);
            }
        }
    }

    /**
     * The owner account is reset to "" before the cursor checks, so it is never null for the
     * attendee code that follows, even when a cursor is missing.
     */
    private void updateCalendar(View view) {
        mCalendarOwnerAccount = "";
        if ((mCalendarsCursor == null) || (mEventCursor == null)) {
            return;
        }

        mCalendarsCursor.moveToFirst();
        mEventCursor.moveToFirst();
        if (mEventCursor.isAfterLast()) {
            Log.w(TAG, "index is after last");
            return;
        }

        updateCalendarData(view);
    }

    /**
     * Reads owner, response ability and account from the calendar row. mMeetingData was already
     * set by updateEventSource in the previous step of the chain, so the meeting row can be
     * decided here. The account counts as exchange for any type other than the two local phone
     * types.
     */
    private void updateCalendarData(View view) {
        mCalendarOwnerAccount = mCalendarsCursor.getString(CALENDARS_INDEX_OWNER_ACCOUNT);
        if (mCalendarOwnerAccount == null) {
            mCalendarOwnerAccount = "";
        }
        mIsOwnerCanRespond = mCalendarsCursor.getInt(CALENDARS_INDEX_OWNER_CAN_RESPOND) != 0;
        mSyncAccountName = mCalendarsCursor.getString(CALENDARS_INDEX_ACCOUNT_NAME);
        mCalendarAccountType = mCalendarsCursor.getString(CALENDARS_INDEX_ACCOUNT_TYPE);
        if (null != mMeetingLayout
                && MeetingUtils.isShouldShowMeeting(mContext, mMeetingData,
                mStartMillis, mEndMillis, mSyncAccountName, mCalendarAccountType)) {
            mMeetingLayout.setVisibility(View.VISIBLE);
        }
        //判断当前账户是否为非本地账户
        mIsExchangeAccount = !"com.android.hihonor.phone".equals(mCalendarAccountType)
                && !Utils.OLD_PHONE_TYPE.equals(mCalendarAccountType);
        // This query's result reaches onQueryComplete without a matching case, and its token adds
        // no bit to mCurrentQuery.
        mHandler.startQuery(TOKEN_QUERY_VISIBLE_CALENDARS, null, Calendars.CONTENT_URI,
                CALENDARS_PROJECTION, CALENDARS_VISIBLE_WHERE, new String[]{"1"}, null);
        setOrganizerDisplayNameText(view);
        mIsHasAttendeeData = mEventCursor.getInt(EVENT_INDEX_HAS_ATTENDEE_DATA) != 0;
        // Editor access or higher allows responses; free/busy-only access makes
        // onQueryCompleteCalendar skip the attendee query.
        mIsCanModifyCalendar = mEventCursor.getInt(EVENT_INDEX_ACCESS_LEVEL) >=
                Calendars.CAL_ACCESS_EDITOR;
        mIsBusyFreeCalendar =
                mEventCursor.getInt(EVENT_INDEX_ACCESS_LEVEL) == Calendars.CAL_ACCESS_FREEBUSY;
    }

    /**
     * The user is the organizer when the owner account equals the organizer email ignoring case,
     * or when the account type is OLD_PHONE_TYPE. The organizer email becomes the display name
     * unless it is empty or ends with the domain suffix checked below; initAttendeesCursor may
     * later replace it with the organizer row's name.
     */
    private void setOrganizerDisplayNameText(View view) {
        mEventOrganizerEmail = mEventCursor.getString(EVENT_INDEX_ORGANIZER);
        mIsOrganizer = mCalendarOwnerAccount.equalsIgnoreCase(mEventOrganizerEmail) ||
                Utils.OLD_PHONE_TYPE.equals(mCalendarAccountType);
        if (!TextUtils.isEmpty(mEventOrganizerEmail) &&
                !mEventOrganizerEmail.endsWith("calendar.google.com")) {
            mEventOrganizerDisplayName = mEventOrganizerEmail;
        }
    }

    private boolean isObreVo() {
        return mSyncAccountName != null && mSyncAccountName.contains("ObreVo")
                && "LOCAL".equals(mCalendarAccountType);
    }

    /**
     * A null menu is ignored. Each item found is shown and enabled together, or hidden and
     * disabled together.
     */
    private void updateResponseMenu(Menu menu, boolean yesNo) {
        if (menu == null) {
            return;
        }
        MenuItem itemYes = menu.findItem(R.id.response_yes);
        MenuItem itemMaybe = menu.findItem(R.id.response_maybe);
        MenuItem itemNo = menu.findItem(R.id.response_no);
        setMenuForModifyStatus(itemYes, yesNo);
        setMenuForModifyStatus(itemMaybe, yesNo);
        setMenuForModifyStatus(itemNo, yesNo);
    }

    private void setMenuForModifyStatus(MenuItem menuItem, boolean isVisible) {
        if (menuItem != null) {
            menuItem.setVisible(isVisible);
            menuItem.setEnabled(isVisible);
        }
    }

    /**
     * Attendee views exist only for exchange accounts. With at least one attendee row the list and
     * buttons are built; recipients are computed either way, so without attendees only the
     * organizer remains.
     */
    private void updateAttendees() {
        if (mIsExchangeAccount) {
            if (mNumOfAttendees > 0) {
                updateAttendeesList();
            } else {
                mParticipantView.setVisibility(View.GONE);
            }
            updateEmailAttendees();
        } else {
            mParticipantView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新参与者列表及参与状态视图.
     */
    public void updateAttendeesList() {
        getAttendees();
        showParticipantView();

        participantStatusView();

    }

    /**
     * Repeating events, except for the send id, go through the which-events dialog. Other picks
     * take effect at once with the highlight and a toast. The pick is reported by response type in
     * both cases, even before the dialog is confirmed.
     */
    private void setclickedMenuItem(int res) {
        if (mIsRepeating && (res != R.id.info_meeting_toolbar_send)) {
            onClickResponseItemChange(res);
        } else {
            mSelectId = res;
            updateParticipantStatusText(mSelectId);
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.will_reply_inviter),
                    Toast.LENGTH_SHORT).show();
        }

        switch (res) {
            case R.id.info_toolbar_MAYBE:
                CalendarReporter.reportMayBeMeetingInvitation();
                break;
            case R.id.info_toolbar_NO:
                CalendarReporter.reportNoMeetingInvitation();
                break;
            case R.id.info_toolbar_YES:
                CalendarReporter.reportYesMeetingInvitation();
                break;
            default:
                break;
        }
    }

    /**
     * 状态栏设置点击事件.
     */
    private void participantStatusView() {
        // Each button does nothing once the event's end time has passed. Otherwise it applies the
        // pick and calls saveResponse at once; while the repeating-event dialog is open, mSelectId
        // still holds the earlier pick, so the confirmed one is left for a later saveResponse such
        // as the one in onDestroyView.
        mResponseYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() > mEndMillis) {//过期日程不可以操作状态
                    return;
                }
                CalendarReporter.reportEventInfoSendEmail();
                setclickedMenuItem(R.id.info_toolbar_YES);
                saveResponse();
            }
        });
        mResponseMaybe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() > mEndMillis) {//过期日程不可以操作状态
                    return;
                }
                CalendarReporter.reportEventInfoSendEmail();
                setclickedMenuItem(R.id.info_toolbar_MAYBE);
                saveResponse();
            }
        });
        mResponseNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() > mEndMillis) {//过期日程不可以操作状态
                    return;
                }
                CalendarReporter.reportEventInfoSendEmail();
                setclickedMenuItem(R.id.info_toolbar_NO);
                saveResponse();
            }
        });
    }

    /**
     * The picked button gets the selected background and inverse text, and the other two get the
     * normal background in the theme color. Any other id, -1 included, leaves all three unchanged.
     */
    private void updateParticipantStatusText(int menuItem) {
        if (null == mIsParticipantStatusView) {
            return;
        }
        int textSelectColor = mContext.getColor(R.color.magic_theme_color);
        switch (menuItem) {
            case R.id.info_toolbar_YES:
                mResponseYes.setBackground(mContext.getDrawable(
                        R.drawable.participate_selector));
                mResponseYes.setTextColor(getResources().getColor(
                        R.color.magic_text_primary_inverse));
                mResponseMaybe.setBackground(mContext.getDrawable(
                        R.drawable.toolbar_item_selector));
                mResponseMaybe.setTextColor(textSelectColor);
                mResponseNo.setBackground(mContext.getDrawable(
                        R.drawable.toolbar_item_selector));
                mResponseNo.setTextColor(textSelectColor);

                break;

            case R.id.info_toolbar_MAYBE:
                mResponseMaybe.setBackground(mContext.getDrawable(
                        R.drawable.participate_selector));
                mResponseMaybe.setTextColor(getResources().getColor(
                        R.color.magic_text_primary_inverse));
                mResponseYes.setBackground(mContext.getDrawable(
                        R.drawable.toolbar_item_selector));
                mResponseYes.setTextColor(textSelectColor);
                mResponseNo.setBackground(mContext.getDrawable(
                        R.drawable.toolbar_item_selector));
                mResponseNo.setTextColor(textSelectColor);

                break;

            case R.id.info_toolbar_NO:
                mResponseNo.setBackground(mContext.getDrawable(
                        R.drawable.participate_selector));
                mResponseNo.setTextColor(getResources().getColor(
                        R.color.magic_text_primary_inverse));
                mResponseYes.setBackground(mContext.getDrawable(
                        R.drawable.toolbar_item_selector));
                mResponseYes.setTextColor(textSelectColor);
                mResponseMaybe.setBackground(mContext.getDrawable(
                        R.drawable.toolbar_item_selector));
                mResponseMaybe.setTextColor(textSelectColor);

                break;
            default:
                break;
        }
    }

    /**
     * Index 0 is the organizer and gets the convener label. Example: [Ann, Bob] gives
     * "Ann(<convener>), Bob" followed by the plural count for 2. Entries without a display name
     * are left out of the text but still counted.
     */
    private void showParticipantView() {
        mParticipantView.setVisibility(View.VISIBLE);
        //设置图标的边距
        if (mParticipantIcon != null) {
            // The icon's top margin is 20dp in big mode and the large horizontal element spacing
            // otherwise.
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mParticipantIcon
                    .getLayoutParams();
            if (CommonUtils.isBigMode()) {
                param.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_20dp), 0,
                        0);
            } else {
                param.setMargins(0, getResources().getDimensionPixelSize(
                        R.dimen.magic_dimens_element_horizontal_large), 0, 0);
            }
            mParticipantIcon.setLayoutParams(param);
        }
        //设置参会内容
        OrganizerLayoutForCar contact = (OrganizerLayoutForCar) mParticipantView
                .findViewById(R.id.participant_contact);

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0, size = mAttendees.size(); i < size; i++) {
            if (mAttendees.get(i) == null) {
                continue;
            }
            CalendarEventModel.Attendee attendee = mAttendees.get(i);
            if (!TextUtils.isEmpty(attendee.getDisplayName())) {
                stringBuilder.append(attendee.getDisplayName());
                //在第0位为组织者
                if (i == 0) {
                    String convenerName = mContext.getResources().
                            getString(R.string.attendee_convener);
                    stringBuilder.append(ORGANIZER_LEFT).append(convenerName)
                            .append(ORGANIZER_RIGHT);
                }
                if (i < mAttendees.size() - 1) {
                    stringBuilder.append(", ");
                }
            }
        }
        String attendees = stringBuilder.toString();
        String numText = " " + getResources().getQuantityString(
                R.plurals.participants_count, mAttendees.size(), mAttendees.size());
        contact.setText(attendees.concat(numText), attendees, numText);
    }

    /**
     * Wraps the VIP query result, which try-with-resources closes. No rows means the event is not
     * VIP, so the row and priority are refreshed. Otherwise column 0, the single projected email
     * column, of every row is collected. Any failure is only logged.
     */
    private void updateVipAttendees(Cursor cursor) {
        try (Cursor vipCursor = Utils.matrixCursorFromCursor(cursor)) {
            if (vipCursor == null || vipCursor.getCount() == 0) {
                mIsVipEvent = false;
                updateVipViewDisplay();
                updateVipViewAndPriority(mIsVipEvent, mConflictTag);
                return;
            }
            vipCursor.moveToPosition(-1);
            Set<String> eventVipAttendeesMail = new HashSet<>();
            while (vipCursor.moveToNext()) {
                eventVipAttendeesMail.add(vipCursor.getString(0));
            }
            displayEventVipAttendees(eventVipAttendeesMail);
        } catch (Exception e) {
            Log.error(TAG, " Get VIP failed.");
        }
    }

    /**
     * Joins the display names of attendees whose email is in the VIP set with ", " and removes the
     * last two characters: "Ann, Bob, " becomes "Ann, Bob". An empty list with the VIP row showing
     * marks the event non-VIP; otherwise, if the row is not visible, the event is marked VIP. Each
     * change refreshes the row, priority and title.
     */
    private void displayEventVipAttendees(Set<String> eventVipAttendeesMail) {
        if (eventVipAttendeesMail.size() == 0) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0, size = mAttendees.size(); i < size; i++) {
            if (mAttendees.get(i) == null) {
                continue;
            }
            CalendarEventModel.Attendee attendee = mAttendees.get(i);
            if (eventVipAttendeesMail.contains(attendee.getEmail())
                    && !TextUtils.isEmpty(attendee.getDisplayName())) {
                stringBuffer.append(attendee.getDisplayName());
                stringBuffer.append(", ");
            }
        }
        int stringBufferLength = stringBuffer.length();
        if (stringBufferLength > 1) {
            stringBuffer.setLength(stringBufferLength - 2);
        }
        HwTextView mVipAttendees = mVipView.findViewById(R.id.vip_contact);
        mVipAttendees.setText(stringBuffer);
        if (TextUtils.isEmpty(stringBuffer) && mVipView.getVisibility() != View.GONE) {
            mIsVipEvent = false;
            updateVipViewDisplay();
            updateVipViewAndPriority(mIsVipEvent, mConflictTag);
        } else if (mVipView.getVisibility() != View.VISIBLE) {
            mIsVipEvent = true;
            updateVipViewDisplay();
            updateVipViewAndPriority(mIsVipEvent, mConflictTag);
        }
    }

    /**
     * Builds the mail recipients. Example: accepted a, declined b and organizer o give To [a, o]
     * and Cc [b]; with only b declined and no organizer, Cc moves over and To becomes [b]. Each
     * address must pass Utils.isEmailableFrom for the sync account.
     */
    private void updateEmailAttendees() {
        mToEmails = new ArrayList<>();
        for (int i = 0; i < mAcceptedAttendees.size(); i++) {
            addIfEmailable(mToEmails, mAcceptedAttendees.get(i).getEmail());
        }

        for (int i = 0; i < mTentativeAttendees.size(); i++) {
            addIfEmailable(mToEmails, mTentativeAttendees.get(i).getEmail());
        }
        for (int i = 0; i < mNoResponseAttendees.size(); i++) {
            addIfEmailable(mToEmails, mNoResponseAttendees.get(i).getEmail());
        }
        mCcEmails = new ArrayList<>();
        for (int i = 0; i < mDeclinedAttendees.size(); i++) {
            addIfEmailable(mCcEmails, mDeclinedAttendees.get(i).getEmail());
        }

        if (mEventOrganizerEmail != null && !mToEmails.contains(mEventOrganizerEmail)
                && !mCcEmails.contains(mEventOrganizerEmail)) {
            addIfEmailable(mToEmails, mEventOrganizerEmail);
        }

        // If we have no To recipients then put the Cc recipients on the To line
        if (mToEmails.size() <= 0 && mCcEmails.size() > 0) {
            mToEmails.addAll(mCcEmails);
            mCcEmails.clear();
        }
    }

    /**
     * Updates the attendee row by its id asynchronously with status and event id, plus the owner
     * email when known; the result arrives in onUpdateComplete.
     */
    private void updateResponse(long eventId, long attendeeId, int status) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(mCalendarOwnerAccount)) {
            values.put(Attendees.ATTENDEE_EMAIL, mCalendarOwnerAccount);
        }
        values.put(Attendees.ATTENDEE_STATUS, status);
        values.put(Attendees.EVENT_ID, eventId);

        Uri uri = ContentUris
                .withAppendedId(Attendees.CONTENT_URI, attendeeId);
        mHandler.startUpdate(mHandler.getNextToken(), null, uri, values,
                null, null, 0);
    }

    /**
     * Picks the response to highlight: the user's pick first, then the caller's response, then the
     * stored one. Example: nothing picked and the caller passes ACCEPTED, so the YES button is
     * highlighted. A status with no button gives -1, and then nothing is highlighted.
     */
    void updateResponse(View view) {
        // we only let the user change their own response (only visible if
        // they are an attendee and can respond)
        if (!mIsCanModifyCalendar || !mIsHasAttendeeData
                || (mIsOrganizer && mNumOfAttendees <= ADDREEE_SUBTITLE_ONE)
                || (mIsOrganizer && !mIsOwnerCanRespond)) {
            updateResponseMenu(mMenu, false);
        } else {
            // Find the current response
            int response = Attendees.ATTENDEE_STATUS_NONE;

            if (mUserSetResponse != Attendees.ATTENDEE_STATUS_NONE) {
                response = mUserSetResponse;
            } else if (mAttendeeResponseFromIntent != Attendees.ATTENDEE_STATUS_NONE) {
                response = mAttendeeResponseFromIntent;
            } else {
                response = mOriginalAttendeeResponse;
            }

            int buttonId = findButtonIdForResponse(response);
            updateResponseMenu(mMenu, true);
            mSelectId = buttonId;
            updateParticipantStatusText(mSelectId);
        }
    }

    /**
     * Posts to the main looper, so the text changes after the current message finishes. The view
     * is looked up when the runnable runs, and the title also gets link styling.
     */
    private void setTextCommon(final View view, final int id, final CharSequence text) {
        mHandlerUpdateUi.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                HwTextView textView = view.findViewById(id);
                if (textView == null) {
                    return;
                }
                textView.setText(text);
                if (R.id.title == id) {
                    updateLinkifyStyle(text, textView);
                }
            }
        });
    }

    /**
     * Unlike setTextCommon, this applies at once on the calling thread.
     */
    private void setVisibilityCommon(View view, int id, int visibility) {
        if (view == null) {
            return;
        }
        View go = (View) view.findViewById(id);
        if (go != null) {
            go.setVisibility(visibility);
        }
    }

    /**
     * Opens QuickContact when the attendee's email matches a contact. Otherwise it starts
     * show-or-create contact with a mailto Uri, prefilled with the name and an RFC 822
     * description.
     */
    private void gotoContactDetail(CalendarEventModel.Attendee attendee, Rect rect) {
        ContentResolver resolver = getActivity().getContentResolver();
        String email = attendee.getEmail();
        Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                Uri.encode(email));

        Uri lookupUri = null;
        if (uri != null) {
            lookupUri = ContactsContract.Data.getContactLookupUri(resolver, uri);
        }
        if (lookupUri != null) {
            ContactsContract.QuickContact.showQuickContact(getActivity(), rect, lookupUri,
                    ContactsContract.QuickContact.MODE_MEDIUM,
                    null);
        } else {
            // Start the traditional contact editor
            Uri mailtoUri = Uri.fromParts("mailto", email, null);
            if (mailtoUri == null) {
                Log.warning(TAG, "uri is null.");
                return;
            }
            Intent intent = new Intent(
                    ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, mailtoUri);
            IntentExEx.addHwFlags(intent, 16);
            intent.putExtra(ContactsContract.Intents.EXTRA_CREATE_DESCRIPTION,
                    new Rfc822Token(attendee.mName, attendee.getEmail(), null).toString());
            String name = attendee.mName;
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            }
            CommonUtils.safeStartActivity(mContext, intent, TAG);
        }
    }

    /**
     * The helper reads times and the all-day flag through callbacks, so it always sees current
     * values, including those rewritten by updateTimeView.
     */
    private void initMapView(Activity activity, View view) {
        mLocationForInfo = new LocationForInfo(activity,
                (ViewGroup) view, new LocationForInfo.GetEventInfoHelper() {
            @Override
            public long getStartMillis() {
                return mStartMillis;
            }

            @Override
            public long getEndMillis() {
                return mEndMillis;
            }

            @Override
            public boolean isAllDay() {
                return mIsAllDay;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocationForInfo != null) {
            mLocationForInfo.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without read permission, the app's own dialog is shown when no rationale is due;
        // otherwise the system request asks for read and write with request code 1.
        if (!CommonUtils.hasPermission(mActivity, Manifest.permission.READ_CALENDAR)) {
            if (!CompatUtils.localShouldShowRequestPermissionRationale(
                    mActivity, Manifest.permission.READ_CALENDAR)) {
                PermissionUtils.showCalendarPermissionDialogForCar(mActivity);
            } else {
                CompatUtils.getPermissionsBySystem(mActivity,
                        new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission
                                .WRITE_CALENDAR}, 1);
            }
            // Returning here also skips the deletion check, padding and the map helper's resume.
            return;
        }
        // 日程已被删除时关闭详情页面
        deleteEventDisplayWillFinish();
        setPaddingInNotch();
        setPaddingInCurved();
        if (mLocationForInfo != null) {
            mLocationForInfo.onResume();
        }
    }

    /**
     * Returns false with no activity or an id of 0 or less, meaning the id is not known yet.
     * Otherwise it counts rows with that id; a null cursor or a caught query error leaves the
     * count at 0, which is reported as deleted.
     */
    private boolean isDeleted() {
        if (mActivity == null) {
            Log.error(TAG, "Current activity is null");
            return false;
        }

        if (mEventId <= 0) {
            return false;
        }

        Cursor cursor = null;
        int count = 0;

        try {
            cursor = mActivity.getContentResolver().
                    query(CalendarContract.Events.CONTENT_URI, new String[]{
                            CalendarContract.Events._ID}, CalendarContract.Events._ID + "=?",
                            new String[]{Long.toString(mEventId)}, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (SQLException | IllegalArgumentException ex) {
            Log.error(TAG, "Get event by id fail");
        }

        return count == 0;
    }

    private void deleteEventDisplayWillFinish() {
        // Runs on the thread pool because isDeleted queries the provider. Only an
        // EventInfoActivity host is finished.
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isDeleted() && getActivity() instanceof EventInfoActivity) {
                    CommonUtils.safeFinishActivity(getActivity(), TAG);
                }
            }
        });
    }

    @Override
    public long getSupportedEventTypes() {
        // Asks the controller for event type 128 only; handleEvent reloads when that type arrives.
        return 128L;
    }

    @Override
    public void handleEvent(CalendarController.EventInfo eventInfo) {
        if (null == eventInfo) {
            return;
        }
        if (eventInfo.eventTypeEquals(128L)
                && mHandler != null) {
            reloadEvents();
        }
    }

    /**
     * 重新加载日程.
     */
    public void reloadEvents() {
        // Restarts the chain from the event query. mCurrentQuery is not cleared here, so when it
        // already holds every bit, each step's completion re-runs the final layout step.
        if (mHandler != null) {
            Log.info(TAG, "reloadEvents");
            mHandler.startQuery(TOKEN_QUERY_EVENT, null,
                    mUri, CLOCK_EVENT_PROJECTION, null, null, null);
        } else {
            Log.w(TAG, "reloadEvents->handler is null");
        }
    }

    @Override
    public void eventsChanged() {
    }

    @Override
    public void updateNotePadView() {
    }

    /**
     * Adds the address only if Utils.isEmailableFrom accepts it for the sync account.
     */
    private void addIfEmailable(ArrayList<String> emails, String email) {
        if (Utils.isEmailableFrom(email, mSyncAccountName)) {
            emails.add(email);
        }
    }

    /**
     * One-shot flag: returns true once and clears it.
     */
    private boolean getWidgetLaunch() {
        if (mIsWidgetLaunch) {
            mIsWidgetLaunch = false;
            return true;
        }
        return false;
    }

    /**
     * Example: attendees with emails "a" and "b" and separator ';' give "a;b"; no separator
     * follows the last address.
     */
    private String getAttendeesEmailAddress(char separator) {
        StringBuilder builder = new StringBuilder(500);
        ArrayList<CalendarEventModel.Attendee> attendees = makeFullAttendeesList();
        int attendeesSize = attendees.size();
        for (int i = 0; i < attendeesSize; i++) {
            builder.append(attendees.get(i).getEmail());
            if (i < attendees.size() - 1) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * Order is accepted, declined, tentative, then unanswered. The owner and the organizer are not
     * in these lists.
     */
    private ArrayList<CalendarEventModel.Attendee> makeFullAttendeesList() {
        ArrayList<CalendarEventModel.Attendee> fullAttendeesList = new ArrayList<>();
        fullAttendeesList.addAll(mAcceptedAttendees);
        fullAttendeesList.addAll(mDeclinedAttendees);
        fullAttendeesList.addAll(mTentativeAttendees);
        fullAttendeesList.addAll(mNoResponseAttendees);
        return fullAttendeesList;
    }

    /**
     * Fills the description from the event row, derives meeting data, adds the source app line
     * from the extended properties, and then links times and addresses. An HTML description
     * replaces the plain one. The passed cursor is always closed in finally.
     */
    private void updateEventSource(Cursor cursor, View view) {
        try {
            PackageManager pm = getActivity().getPackageManager();
            // Reading is attempted only when the event cursor's position is inside the result.
            if (mEventCursor.getPosition() < mEventCursor.getCount()) {
                String des = mEventCursor.getString(EVENT_INDEX_DESCRIPTION);
                if (des == null) {
                    des = "";
                }

                String htmlDescription = mEventCursor.getString(EVENT_INDEX_EVENT_CLOUD_DATA3);
                String eventTitle = mEventCursor.getString(EVENT_INDEX_TITLE);
                // Display the description
                if (TextUtils.isEmpty(des) && TextUtils.isEmpty(htmlDescription)) {
                    if (mDescOld != null) {
                        mDescOld.setText("");
                    }

                    setVisibilityCommon(view, R.id.description_container, View.GONE);
                } else {
                    // Plain descriptions are cut to 5000 characters. An HTML description replaces
                    // the plain one, with each img tag turned into the image label and &nbsp; into
                    // a space.
                    des = Utils.substring(des.trim(), 5000); // 限制大文本长度最大为5000
                    if (!TextUtils.isEmpty(htmlDescription)) {
                        des = htmlDescription.replaceAll("<img[^>]*>", mContext.
                                getString(R.string.image));
                    }
                    if (mDescOld != null && !TextUtils.isEmpty(des)) {
                        des = EditableWebViewUtils.getStringFromHtml(des).
                                replaceAll("&nbsp;", " ");
                        mDescOld.setText(des.trim());
                        mDescOld.setHtmlDescription(htmlDescription);
                        mDescOld.setIsForCar(true);
                    }
                    setVisibilityCommon(view, R.id.description_container, View.VISIBLE);
                }
                // The meeting link is read by column name and combined with the description and
                // title in Utils.getMeetingUrlList.
                String meetingLink = mEventCursor.getString(
                        mEventCursor.getColumnIndex("meeting_link"));
                mMeetingData = Utils.getMeetingUrlList(TAG, des, eventTitle, meetingLink,
                        mEventCursor.getLong(0));
                if (null != mDescOld) {
                    mDescOld.setMeetingData(mMeetingData);
                }
                // The source label is added only when the extended-properties cursor has rows.
                if (null != cursor && cursor.moveToFirst()) {
                    getSourceFromDb(cursor, view, pm, des);
                }

                // mDescOld may now hold the source line as well; setDesCriptionToSpan prefers that
                // displayed text over des.
                if (null != mDescOld && !TextUtils.isEmpty(des)) {
                    setDesCriptionToSpan(des.trim(), mDescOld.getText(), mContext, view);
                } else {
                    setVisibilityCommon(view, R.id.description_container, View.GONE);
                }
            } else {
                Log.warning(TAG, "eventCursor is null");
            }
        } catch (IndexOutOfBoundsException ioe) {
            Log.d(TAG, "MatriCursor pos min 0");
        } finally {
            // The cursor passed in here is the one stored in mExtendedCursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The last "categories" value among the properties wins. When its source package is installed
     * and differs from this app, the event_from text formatted with the app label is put above the
     * description, or shown alone when there is no description. An unknown package leaves the
     * description as it was.
     */
    private void getSourceFromDb(Cursor cursor, View view,
                                 PackageManager pm, String des) {
        cursor.moveToPosition(-1);
        String categories = null;
        while (cursor.moveToNext()) {
            String key = cursor.getString(EXTENDED_INDEX_NAME);
            String value = cursor.getString(EXTENDED_INDEX_VALUE);
            if (CATEGORIES.equals(key)) {
                categories = value;
            }
        }
        String sourcePkg = getSourcePackageName(categories);
        String pkgName = getActivity().getPackageName();
        if (!TextUtils.isEmpty(sourcePkg) && !TextUtils.isEmpty(pkgName) && !TextUtils
                .equals(pkgName, sourcePkg) && mDescOld != null) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = pm.getApplicationInfo(sourcePkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.warning(TAG, "getApplicationInfo occur NameNotFoundException,sourcePackageName = " + sourcePkg);
                return;
            }
            CharSequence appName = pm.getApplicationLabel(applicationInfo);
            StringBuffer buffer = new StringBuffer();
            String sourceTitle = getActivity().getResources().
                    getQuantityString(R.plurals.event_from, 1);
            if (!TextUtils.isEmpty(des)) {
                sourceTitle = buffer.append(String.format(Locale.ROOT, sourceTitle, appName)).
                        append(System.lineSeparator()).append(des).toString();
                mDescOld.setText(sourceTitle);
            } else {
                setVisibilityCommon(view, R.id.description_container, View.VISIBLE);
                mDescOld.setText(String.format(Locale.ROOT, sourceTitle, appName));
                setVisibilityCommon(view, R.id.description_old, View.VISIBLE);
            }
        }
    }

    /**
     * Example: "tag\Come From : a.b.c" is split at the backslash, the piece with the marker is
     * kept, and the text after the first ":" is trimmed, giving "a.b.c". Null, empty or
     * marker-less input gives null.
     */
    private String getSourcePackageName(String source) {
        if (!TextUtils.isEmpty(source)) {
            String[] splitSource = source.split("\\\\");
            for (String value : splitSource) {
                if (value.contains("Come From :")) {
                    source = value;
                }
            }
        }
        String sourcePkg = source;
        if (sourcePkg != null && sourcePkg.contains("Come From :")) {
            String[] splitSource = sourcePkg.split(":");
            if (splitSource.length > 1) {
                sourcePkg = splitSource[1].trim();
                if (sourcePkg.contains("\\")) {
                    sourcePkg = sourcePkg.substring(0, sourcePkg.length() - 1);
                }
                return sourcePkg;
            }
        }
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the background description scan and the text view's loading thread when the page
        // leaves the screen.
        if (null != mScanTextSpandThread) {
            mScanTextSpandThread.interrupt();
        }
        if (null != descTextView) {
            descTextView.stopLoadingThread();
        }
    }

    /**
     * Uses the text already in mDescOld when there is some, because it may carry the source line.
     * Text that is empty or only a line separator hides the description. Otherwise a description
     * over 400 characters gets spans for its first 400 right away, and the whole text is then
     * scanned on a new thread.
     */
    void setDesCriptionToSpan(String des, CharSequence oldDes, Context context, View view) {
        if (!TextUtils.isEmpty(oldDes)) {
            des = oldDes.toString();
        }
        if (!TextUtils.isEmpty(des)) {
            // Display the description
            setVisibilityCommon(view, R.id.description_container, View.VISIBLE);
            setVisibilityCommon(view, R.id.description_old, View.VISIBLE);

            mDescOld.setText(des);
            if (des.length() == 0 || des.equals(System.lineSeparator())) {
                setVisibilityCommon(view, R.id.description_container, View.GONE);
                updateAccountCardType();
            } else {
                descTextView = mDescOld.getTextView();
                int[] allTimes = null;
                if (des.length() > SECTION_DESCRIPTION) {
                    allTimes = UrlMatchUtils.getTimePosition(des.substring(0,
                            SECTION_DESCRIPTION));
                    int[] addrs1 = UrlMatchUtils.getAddrFromTMRManager(des.substring(0,
                            SECTION_DESCRIPTION));

                    textspanList = UrlMatchUtils.getTextSpans(addrs1, allTimes,
                            des.substring(0, SECTION_DESCRIPTION), context, true);
                    descTextView.setSpands(textspanList);
                    descTextView.setText(des.trim(),
                            TextView.BufferType.SPANNABLE);
                }
                // The newest thread is kept in mScanTextSpandThread, and getscanTextSpandRunnable
                // uses it to discard results from older scans.
                mScanTextSpandThread = new Thread(getscanTextSpandRunnable(des));
                mScanTextSpandThread.start();

            }
        } else {
            setVisibilityCommon(view, R.id.description_container, View.GONE);
        }

    }

    /**
     * Scans the whole text off the main thread, then posts to setSpanHandler. There, results from
     * a thread that is no longer mScanTextSpandThread are dropped, and the rest are stored and
     * applied.
     */
    private Runnable getscanTextSpandRunnable(final CharSequence oldDes) {
        return new Runnable() {
            @Override
            public void run() {
                int[] allTimes;
                int[] addrs;
                allTimes = UrlMatchUtils.getTimePosition(oldDes.toString());
                addrs = UrlMatchUtils.getAddrFromTMRManager(oldDes.toString());
                final List<LinkRange> spanList =
                        UrlMatchUtils.getTextSpans(addrs, allTimes, oldDes, mContext, true);
                final Thread scanThread = Thread.currentThread();
                setSpanHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanThread != mScanTextSpandThread) {
                            return;
                        }
                        textspanList = spanList;
                        Message msg = Message.obtain();
                        msg.what = SPANDSFINISH;
                        msg.obj = oldDes.toString();
                        // dispatchMessage calls handleMessage directly, on the thread already
                        // running this posted runnable.
                        setSpanHandler.dispatchMessage(msg);
                    }
                });
            }
        };
    }

    /**
     * Acts only on intents whose action is the suggestions-provider constant and whose search data
     * extra has at least four "/"-separated parts. A RuntimeException while reading extras is
     * logged and ignored.
     */
    private void sendCreateEvent(Intent intent) {
        if (intent == null || !FROM_GOLABLE_SEARCH
                              .equals(intent.getAction())) {
            Log.d(TAG, "data or intent is null");
            return;
        }
        Log.i(TAG, "EditEvent come from calendar global search");
        try {
            String mSuggestUri = IntentUtils
                                 .getStringExtra(intent, SearchManager.EXTRA_DATA_KEY);
            if (mSuggestUri == null) {
                return;
            }

            String[] mURIArray = mSuggestUri.split("/");
            if (mURIArray.length < DATAKEY_SIZE) {
                return;
            }

            createEvent();
        } catch (RuntimeException re) {
            Log.error(TAG, "onReceive, intent parcelable encountered exception.");
        }
    }

    /**
     * Rounds the controller's time up to a half hour: 14:10 becomes 14:30 and 14:45 becomes 15:00,
     * while 14:00 and 14:30 keep their minutes. Seconds are zeroed before the controller is asked
     * to create an event at that time.
     */
    private void createEvent() {
        CalendarController controller = CalendarController.getInstance(getActivity());
        CustTime time = new CustTime(Utils.getTimeZone(mContext, null));
        time.set(controller.getTime());
        if (time.getMinute() > THIRTY_MINUTES) {
            time.setHour(time.getHour() + 1);
            time.setMinute(0);
        } else if (time.getMinute() > 0 && time.getMinute() < THIRTY_MINUTES) {
            time.setMinute(THIRTY_MINUTES);
        } else {
            Log.d(TAG, "t.getMinute() == -1");
        }
        time.setSecond(0);
        time.normalize(true);

        controller.sendEventRelatedEvent(this, 1L, -1L,
                time.toMillis(false), 0L, 0, 0, -1L);
    }

    /**
     * 设置地点文本.
     *
     * @param view view.
     */
    private void setWhereSpan(View view) {
        // Shows the trimmed location; callers check first that it is non-blank.
        if (null != mWhere) {
            mWhere.setText(mLocation.trim());
            mWhere.setTextIsSelectable(true);
        } else {
            Log.i(TAG, "mWhere is null");
        }
    }

    private void showMessage(String msg) {
    }

    /**
     * 异步查询.
     */
    private class QueryHandler extends AsyncQueryService {

        /**
         * Passes the context to AsyncQueryService, which runs the queries and delivers their
         * completions to the overrides below.
         */
        QueryHandler(Context context) {
            super(context);
        }

        /**
         * Stores the attendee result and sorts attendees, then sets the response highlight. A VIP
         * event with attendees starts the VIP query; otherwise the VIP bit is recorded at once, so
         * completion does not wait for it.
         */
        private void onQueryCompleteAttendees(Cursor cursor) {
            mAttendeesCursor = Utils.matrixCursorFromCursor(cursor);
            initAttendeesCursor(mView);
            updateResponse(mView);
            if (mIsVipEvent && mAttendees.size() > 0) {
                startQuery(TOKEN_QUERY_VIP_ATTENDEES, null, VipAttendeesHelper.VIP_ATTENDEES_URI,
                        new String[]{"vipAttendeeEmail"},
                        "vipAttendeeEmail NOT NULL ", null, null);
            } else {
                sendAccessibilityEventIfQueryDone(TOKEN_QUERY_VIP_ATTENDEES);
            }
        }

        /**
         * Called after every completion. It refreshes organizer and response-bar visibility and
         * records the token. Once all bits are present, it hides the car-irrelevant sections,
         * makes the content opaque and hides the loading message. Outside its own activity the
         * mask is cleared so a reload starts counting again.
         */
        private void updateAllView(int token) {
            setOrganizerVisibility();
            setParticipantVisible();
            sendAccessibilityEventIfQueryDone(token);
            if (mCurrentQuery == TOKEN_QUERY_ALL) {
                Log.i(TAG, "query end. mRefreshInColum " + mIsRefreshInColum);
                updateViewForCar();
                mScrollView.setAlpha(1.0f);
                mLoadingMsgView.setVisibility(View.GONE);
                if (mIsPhoneEventDetailInActivity && mPriorityLabel != null) {
                    mPriorityLabel.postDelayed(() -> TipManager.getInstance().
                            addPriorityTipView(mPriorityLabel), 200);
                }
                if (!mIsPhoneEventDetailInActivity) {
                    mCurrentQuery = 0;
                }
            }
        }

        /**
         * Stores the calendar result and reads owner and account data before the attendee query,
         * because initAttendeesCursor compares emails with the owner account. Free/busy calendars
         * skip that query and record both the attendee and VIP bits directly.
         */
        private void onQueryCompleteCalendar(Cursor cursor) {
            mCalendarsCursor = Utils.matrixCursorFromCursor(cursor);
            updateCalendar(mView);
            updateTitle();

            Log.i(TAG, "start query attendees.");
            if (!mIsBusyFreeCalendar) {
                String[] whereArgs = new String[]{Long.toString(mEventId)};
                startQuery(TOKEN_QUERY_ATTENDEES, null, Attendees.CONTENT_URI,
                        ATTENDEES_PROJECTION, ATTENDEES_WHERE, whereArgs, null);
            } else {
                sendAccessibilityEventIfQueryDone(TOKEN_QUERY_ATTENDEES);
                sendAccessibilityEventIfQueryDone(TOKEN_QUERY_VIP_ATTENDEES);
            }
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            Activity activity = getActivity();
            if ((activity == null) || activity.isFinishing()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            Log.hiLogPrintf("onQueryComplete", "读取日程表数据token:" + token);
            Log.i(TAG, "onQueryComplete, token:" + token + " mCurrentQuery: " + mCurrentQuery);
            switch (token) {
                case TOKEN_QUERY_EVENT:
                    onQueryCompleteEvent(cursor, activity);
                    break;

                case TOKEN_QUERY_ATTENDEES:
                    onQueryCompleteAttendees(cursor);
                    break;

                case TOKEN_QUERY_CALENDARS:
                    onQueryCompleteCalendar(cursor);
                    break;

                case TOKEN_QUERY_VIP_ATTENDEES:
                    updateVipAttendees(cursor);
                    sendAccessibilityEventIfQueryDone(TOKEN_QUERY_VIP_ATTENDEES);
                    break;

                case TOKEN_QUERY_EXTENDED_PROPERTIES:
                    onQueryCompleteExtend(cursor);
                    break;
                default:
                    break;
            }
            if (null != cursor) {
                cursor.close();
            }
            updateAllView(token);
        }

        /**
         * Handles the description and source first, then starts the calendar query with the
         * event's calendar id. If the event cursor fails HnUtils' check, no calendar query starts
         * and the calendar bit is never recorded.
         */
        private void onQueryCompleteExtend(Cursor cursor) {
            mExtendedCursor = Utils.matrixCursorFromCursor(cursor);
            updateEventSource(mExtendedCursor, mView);
            Uri calUri = Calendars.CONTENT_URI;

            if (!HnUtils.isGetValueFromCursorIsNormal(mEventCursor)) {
                return;
            }

            String[] args = new String[]{Long.toString(mEventCursor.getLong(EVENT_INDEX_CALENDAR_ID))};
            startQuery(TOKEN_QUERY_CALENDARS, null, calUri,
                    CALENDARS_PROJECTION, CALENDARS_WHERE, args, null);
            Log.i(TAG, "start query calendars.");
        }

        /**
         * An empty or missing result is treated as a deleted event: a search-started intent may
         * create a new event, tablets send controller event 128, and phone detail in its own
         * activity finishes. Otherwise the event is drawn and the extended-properties query starts
         * with mEventId.
         */
        private boolean onQueryCompleteEvent(Cursor cursor, Activity activity) {
            mEventCursor = Utils.matrixCursorFromCursor(cursor);

            if (initEventCursor()) {

                // The cursor is empty. This can happen if the event was
                // deleted.
                if (mActivity != null) {
                    sendCreateEvent(mActivity.getIntent());
                }
                if (mIsTabletConfig) {
                    CalendarController controller = CalendarController.getContext();
                    if (controller != null) {
                        controller.sendEvent(this, 128L, null, null,
                                -1L, 0);
                    }

                } else if (mIsPhoneEventDetailInActivity) {
                    CommonUtils.safeFinishActivity(activity, TAG);
                }
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }

            updateEvent(mView);
            Log.i(TAG, "update event end, start query EXTENDED_PROPERTIES.");
            startQuery(TOKEN_QUERY_EXTENDED_PROPERTIES, null, ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROJECTIONS, EXTENDED_WHERE,
                    new String[]{Long.toString(mEventId)}, null);
            return false;
        }

        /**
         * Hides the repeat, calendar and map/weather sections that this layout does not show, and
         * resets the remaining card types to 0.
         */
        private void updateViewForCar() {
            setVisibilityCommon(mView, R.id.repeat_container, View.GONE);
            setVisibilityCommon(mView, R.id.calendar_container, View.GONE);
            setVisibilityCommon(mView, R.id.map_weather_container, View.GONE);
            View contentScheduleView = (View) mView.findViewById(R.id.calendar_container);
            HnUtils.setCardType(contentScheduleView, 0);
            View contentLayout = (View) mView.findViewById(R.id.description_container);
            HnUtils.setCardType(contentLayout, 0);
        }


        private boolean isNeedQueryCount(EventRecurrence eventRecurrence) {
            return (eventRecurrence.freq == EventRecurrence.DAILY)
                    && (eventRecurrence.interval == 0);
        }

        /**
         * Builds an Instances by-day Uri with start and end appended as path segments, which that
         * Uri reads as Julian day numbers.
         */
        private Uri buildQueryUri(int start, int end) {
            Uri uri = Instances.CONTENT_BY_DAY_URI;
            Uri.Builder builder = uri.buildUpon();
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);
            return builder.build();
        }

        /**
         * Clears mIsLaunchEdit when an update finishes; the batch completion below does the same.
         */
        @Override
        protected void onUpdateComplete(int token, Object cookie, int result) {
            Log.i(TAG, "update complete");
            if (mIsLaunchEdit) {
                mIsLaunchEdit = false;
            }
        }

        @Override
        protected void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
            Log.i(TAG, "batch complete");
            if (mIsLaunchEdit) {
                mIsLaunchEdit = false;
            }
        }
    }


}
