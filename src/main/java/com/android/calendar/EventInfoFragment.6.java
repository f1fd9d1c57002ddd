package com.android.calendar;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.TimeFormatException;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import bundle.BundleUtils;
import com.android.calendarcommon2.EventRecurrence;
import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.NoUnderlineSpan;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DisplayUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import meetingjoin.MeetingJoiner;
import meetinglink.MeetingLinkOpener;
import notepad.NoteHelper;
import notepad.NotePadCallback;
import widget.list.SelectionCallbacks;
import subitem.listener.SubItemLifecycle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EventInfoFragment extends DialogFragment
        implements RadioGroup.OnCheckedChangeListener, CalendarController.EventHandler,
        ScanHeaderView.DialogResultListener, SubItemLifecycle, NotePadCallback, SelectionCallbacks,
        ReminderCallback {
    private static final String[] EVENT_PROJECTION;
    private static final String[] ATTENDEES_PROJECTION;
    private static final String[] CALENDARS_PROJECTION;
    private static float sScale;
    private static int sDialogWidth;
    private static int sDialogHeight;
    private static int sDialogOffset;
    private EditableWebView descriptionView;
    private MatrixCursor remindersCursor;
    private boolean importanceLocked;
    private View vipAttendeeView;
    private HwTextView importanceTextView;
    private long calendarId;
    private boolean readOnly;
    private long eventId;
    private ArrayList<String> importanceLabels;
    private String colorPrefix;
    private boolean isAllDay;
    private View headerView;
    private View bottomBar;
    private HwTextView convenerView;
    private HwTextView contactView;
    private QueryHandler queryHandler;
    private HwTextView dateText;
    private int importanceColor;
    private boolean isRecurring;
    private String ownerAccount;
    private HwScrollView scrollView;
    private String accountType;
    private View dividerView;
    private Activity hostActivity;
    private int calendarAccessLevel;
    private View contentContainer;
    private Activity contextActivity;
    private boolean canEditEvent;
    private ObjectAnimator alphaAnimator;
    private boolean canEditDetails;
    private ValueAnimator alphaAnimator2;
    private String calendarOwner;
    private boolean canModify;
    private long lastUpdateTime;
    private RefreshTask refreshTask;
    private boolean isOrganizer;
    private boolean hasAttendeeData;
    private ShareEventHelper shareHelper;
    private int calendarColor;
    private EventInfoHelper eventInfoHelper;
    private ScanHeaderView scanHeaderView;
    private LinearLayout attendeesLayout;
    private int originalResponse;
    private LinearLayout remindersLayout;
    private View editButton;
    private MatrixCursor eventCursor;
    private boolean isFromNotification;
    private AlertDialog importanceDialog;
    private boolean eventDeleted;
    private HwTextView titleSuffixView;
    private MeetingData meetingData;
    private int loadedCount;
    private View rootView;
    private IntentFilter receiverFilter;
    private SpandTextView titleView;
    private String eventTitle;
    private NoteHelper noteHelper;
    private long loadStartTime;
    private MatrixCursor attendeesCursor;
    private MatrixCursor calendarsCursor;
    private LinearLayout whereLayout;
    private ArrayList<CalendarEventModel.Attendee> acceptedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> declinedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> tentativeAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> noResponseAttendees = new ArrayList<>();
    private ArrayList<String> attendeeEmails = new ArrayList<>();
    private String description = "";
    private boolean isShared = false;
    private int selectedResponse = 0;
    private boolean isPaused = false;
    private int calendarType = 0;
    private Menu optionsMenu = null;
    private boolean hasLoaded = false;
    /**
     * -10000 lies outside the valid range of latitude (±90) and longitude (±180).
     */
    private double latitude = -10000.0;
    private double longitude = -10000.0;
    private long locationRequestTime = 0L;
    private long locationUpdateTime = 0L;
    private boolean isLocationResolved = false;
    private HwCustEventInfoFragment custom = (HwCustEventInfoFragment) HwCustUtils
            .createObj(HwCustEventInfoFragment.class, new Object[0]);
    private boolean hasVipAttendees = false;
    /**
     * Handed to the time-zone lookup in buildRepeatDescription. When run, it refreshes the bottom
     * bar.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            EventInfoFragment fragment = EventInfoFragment.this;
            EventInfoFragment.refreshBottomBar(fragment, EventInfoFragment.getBottomBar(fragment));
        }
    };
    private boolean isStopped = false;
    private boolean isDialogPending = false;
    private boolean isFloatingFlag = false;
    private boolean animateTransitions = true;
    private View bottomActionBar = null;
    private boolean isRestored = false;
    private boolean isFirstLoad = true;
    private int currentTabIndex = -1;
    private int importanceLevel = 1;
    private long lastClickTime = 0L;
    private int retryCount = 0;
    private Handler uiHandler = new Handler();
    private long userAttendeeId;
    private String accountName;
    private Uri eventUri;
    private long startMillis;
    private long endMillis;

    static final class TouchGuardListener implements View.OnTouchListener {
        /**
         * Every touch is reported. An ActivityNotFoundException raised while a link handles the
         * touch is swallowed, and the event counts as consumed.
         */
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

    /**
     * Exactly one of the three response views gets the filled "participate" style with inverse
     * text; the other two get the plain selector in the theme colour. NO marks dateText, MAYBE
     * marks contactView and YES marks convenerView. Any other id leaves all three unchanged.
     */
    private void updateToolbarHighlight(int statusIndex) {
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

    /**
     * An empty rule hides the whole repeat row. The label is set only when the root view and its
     * label view exist.
     */
    private void bindRepeatRule(View view, String repeat) {
        if (TextUtils.isEmpty(repeat)) {
            setChildVisibility(view, R.id.repeat_container, View.GONE);
        } else {
            setChildVisibility(view, R.id.repeat_container, View.VISIBLE);
            String label = contextActivity.getResources().getString(R.string.repeats_label);
            TextView labelView = rootView != null ? (HwTextView) rootView.findViewById(R.id.when_repeat_head) : null;
            if (labelView != null) {
                labelView.setText(label + ": ");
            }
            bindText(view, R.id.when_repeat, repeat);
        }
    }

    static EditableWebView getDescriptionView(EventInfoFragment fragment) {
        return fragment.descriptionView;
    }

    static void setEventCursor(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.eventCursor = cursor;
    }

    static EventInfoHelper getEventInfoHelper(EventInfoFragment fragment) {
        return fragment.eventInfoHelper;
    }

    static void setFirstLoad(EventInfoFragment fragment, boolean firstLoad) {
        fragment.isFirstLoad = firstLoad;
    }

    /**
     * Appends " (suffix)" to the caller's builder and changes it in place. The preferred suffix is
     * used only for shared calendars; otherwise the fallback is used, and if that is empty nothing
     * is added. With name "Work" and fallback "Home", the result is "Work (Home)", or " (Home)
     * Work" when the name goes after the suffix.
     */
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
        if (CalendarUtils.isNameAfterSuffix()) {
            // The suffix may get its own line; otherwise it comes before the name.
            if (hasSuffix && DisplayUtils.shouldShowSuffixSeparately()) {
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

    /**
     * The attendee row is addressed by appending attendeeId to the Attendees URI. The email is
     * written only when an owner account is known. The update is queued through the query handler
     * with a fresh token.
     */
    private void updateAttendeeStatus(int status, long targetEventId, long attendeeId) {
        CalendarLog.logInfo("EventInfoFragment", "Update attendee status, event id: " + targetEventId
                + " attendee id: " + attendeeId + " status: " + status);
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

    /**
     * Share and delete depend on canEditEvent, while edit depends on canEditDetails. Edu calendars
     * and unmodifiable events hide edit and delete entirely. editButton is stored even when
     * hidden.
     */
    private void bindToolbarActions(View hostView) {
        if (hostView == null) {
            return;
        }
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

    static void clearDialogPending(EventInfoFragment fragment) {
        fragment.isDialogPending = false;
    }

    /**
     * Returns null for an empty rule, and also for a lunar calendar whose rule is not yearly.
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
                // A parse failure is only logged. Formatting still goes ahead with the recurrence
                // object as it stands.
                CalendarLog.logErrorDetail("EventInfoFragment", "getRepeatEventCount " + e.getMessage());
            }
            if (calendarType == 1) {
                // Lunar calendar: only yearly repeats are described.
                if (recurrence.freq == EventRecurrence.YEARLY) {
                    CalendarTime calendarTime = new CalendarTime();
                    calendarTime.set(startMillis);
                    if (isAllDay) {
                        calendarTime.setTimezone(CalendarTime.ZONE_DEFAULT);
                    } else {
                        String currentTimezone = CalendarUtils.getTimeZoneId(contextActivity, null);
                        calendarTime.setTimezone(currentTimezone);
                    }
                    calendarTime.normalize();
                    LunarCalendar lunarCalendar = new LunarCalendar(contextActivity);
                    // LunarCalendar takes a month from 1 to 12, hence the +1. A month value of 2
                    // becomes 3.
                    lunarCalendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getMonthDay());
                    StringBuffer sb = new StringBuffer();
                    sb.append(getResources().getString(R.string.eu3_calendar_other_lunaryearlyrepeat));
                    sb.append("  ");
                    sb.append(lunarCalendar.getChineseMonthDay());

                    // If the end date cannot be parsed, only the "ends by" part is dropped. The
                    // yearly text is still returned.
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
                // The Gregorian branch formats in the time zone looked up at the top of the
                // method. All-day events are switched to the default zone first.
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

    /**
     * The VIP override always shows the first importance entry, whatever the level. The chooser
     * dialog is created once and then only has its selection moved. The title is highlighted for
     * the override or for level 2. Nothing except the VIP row changes while the importance view is
     * absent.
     */
    private void updateImportance(int level, boolean hasVip) {
        updateVipAttendeeView();
        // Selected VIP attendees force the first importance entry.
        boolean vipOverride = hasVip && !importanceLocked;
        if (importanceTextView != null) {
            int index;
            if (vipOverride) {
                index = 0;
            } else {
                index = ImportantType.toIndex(level);
            }
            importanceTextView.setText(importanceLabels.get(index));
            AlertDialog dialog = importanceDialog;
            if (dialog == null) {
                importanceDialog = ImportantType.createChooserDialog(getActivity(), index, this);
            } else {
                dialog.getListView().setSelection(index);
            }
            boolean highlight = vipOverride || level == 2;
            SpannableStringBuilder builder = ImportantType.buildTitleText(eventTitle, importanceColor, highlight, false);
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

    /**
     * Returns the first "_"-separated segment when it contains "FF", and "FF" otherwise. For
     * example, "FF80_x" gives "FF80", but "80_FF" gives "FF" because only the first segment is
     * checked.
     */
    private String getColorPrefix() {
        if (TextUtils.isEmpty(colorPrefix)) {
            return "FF";
        }
        String[] colors = colorPrefix.split("_");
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

    /**
     * The body runs only when animateTransitions is false. Neither animator starts unless
     * animateAlpha is set.
     */
    private void animateIn(final View view, boolean animateAlpha) {
        boolean alive = animateTransitions;
        if (alive) {
            return;
        }
        alphaAnimator2 = ValueAnimator.ofFloat(0.9f, 1.0f);
        alphaAnimator2.setDuration(150L);
        // System interpolator resource of the vendor framework.
        Interpolator interpolator = AnimationUtils.loadInterpolator(getActivity(), 34078893);
        alphaAnimator2.setInterpolator(interpolator);
        alphaAnimator2.addUpdateListener(new PulseUpdateListener(view, 0));
        alphaAnimator2.addListener(new FadeListener(view));
        if (animateAlpha) {
            alphaAnimator = ObjectAnimator.ofFloat(rootView, "Alpha", 0.0f, 1.0f);
            alphaAnimator.setDuration((alive) ? 300L : 150L);
            alphaAnimator2.start();
            alphaAnimator.start();
        }
    }

    public static void runActivityResult(EventInfoFragment fragment, Intent intent) {
        fragment.handleActivityResult(intent);
    }

    static QueryHandler getQueryHandler(EventInfoFragment fragment) {
        return fragment.queryHandler;
    }

    static void setDescription(EventInfoFragment fragment, String text) {
        fragment.description = text;
    }

    /**
     * Toolbar actions are bound only when the bar is made visible. While transitions are animated,
     * the bar stays hidden and unbound.
     */
    private void initBottomActionBar(View view) {
        if (view == null) {
            return;
        }
        View actionBar = view.findViewById(R.id.custom_event_info_bottom_actionbar);
        bottomActionBar = actionBar;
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
     * Type 0 opens the link, 1 joins in-app, 5 joins in the client, and any other type goes to the
     * browser. Without meeting data nothing is reported or opened.
     */
    public static void openMeetingLink(EventInfoFragment fragment) {
        if (fragment.meetingData != null) {
            CalendarReporter.reportMeetingJoin(2);
            if (fragment.meetingData.getType() == 0) {
                MeetingLinkOpener.open(fragment.contextActivity, fragment.meetingData.getLink(), "EventInfoFragment");
            } else if (fragment.meetingData.getType() == 1) {
                MeetingJoiner.joinInApp(fragment.contextActivity, fragment.meetingData.getLink(), "EventInfoFragment");
            } else if (fragment.meetingData.getType() == 5) {
                MeetingJoiner.joinInClient(fragment.contextActivity, fragment.meetingData.getLink(), "EventInfoFragment");
            } else {
                MeetingJoiner.joinInBrowser(fragment.contextActivity, fragment.meetingData.getLink(), "EventInfoFragment");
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
        if (TextUtils.isEmpty(notes)) {
            return;
        }
        // The notes are split on ":" and the last trimmed piece that is not the literal
        // "NOTE_UUID" wins. For example, "NOTE_UUID: 7f3a" gives "7f3a", while "NOTE_UUID" alone
        // gives an empty id, which clears the helper's id. Empty notes return earlier and leave
        // any id already set untouched.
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
                noteHelper.setNoteUuid(noteUuid);
            } else {
                noteHelper.setNoteUuid(null);
            }
        }
    }

    static boolean checkReadOnly(EventInfoFragment fragment) {
        return fragment.readOnly;
    }

    static void setCalendarId(EventInfoFragment fragment, long id) {
        fragment.calendarId = id;
    }

    /**
     * Duplicate selections collapse in the set. hasVipAttendees is true exactly when at least one
     * item remains, and the stored importance level is passed on unchanged.
     */
    private void getVipAttendeeSelectResult(Intent intent) {
        Bundle bundle = IntentUtils.getExtrasSafely(intent, "getVipAttendeeSelectResult");
        if (intent != null && bundle != null) {
            ArrayList list = BundleUtils.getArrayList(bundle, "selectItems");
            HashSet set = new HashSet<>();
            set.addAll(list);
            updateVipAttendees(set);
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
     * While a dialog is being shown, editing is deferred and marked pending. When opened from a
     * notification, tab 1 is selected before editing.
     */
    public static void onEditClicked(EventInfoFragment fragment) {
        CalendarReporter.reportEditClick();
        if (fragment.tryShowDialog()) {
            fragment.isDialogPending = true;
            CalendarLog.logInfo("EventInfoFragment", "showing the dialog");
        } else {
            if (fragment.isFromNotification) {
                fragment.currentTabIndex = 1;
            }
            fragment.editEvent();
        }
    }

    static boolean checkOrganizer(EventInfoFragment fragment) {
        return fragment.isOrganizer;
    }

    static void selectTabOne(EventInfoFragment fragment) {
        fragment.currentTabIndex = 1;
    }

    /**
     * False for any host other than an EventInfoActivity, and for one that is not in embedded
     * mode.
     */
    private boolean isEmbeddedInActivity() {
        Activity activity = hostActivity;
        return activity instanceof EventInfoActivity && ((EventInfoActivity) activity).isEmbeddedMode();
    }

    public static void setTextWithLinks(final EventInfoFragment fragment, View container, int viewId, CharSequence text) {
        if (container == null) {
            return;
        }

        View viewById = container.findViewById(viewId);
        if (viewById == null) {
            return;
        }
        HwTextView textView = (HwTextView) viewById;
        textView.setText(text);
        // Only the title view gets link handling; other ids just receive the text. Links are
        // restyled without underline in the header colour.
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

                // Tags the view intent with this package as the browser application id.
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
            // No link can be opened, so auto-linking is switched off and the text is set again so
            // the cleared mask applies to it.
            textView.setAutoLinkMask(0);

            textView.setTextColor(fragment.getContext().getResources().getColor(R.color.color_foreground,
                    fragment.contextActivity.getTheme()));

            textView.setText(text);
        }
    }
}
