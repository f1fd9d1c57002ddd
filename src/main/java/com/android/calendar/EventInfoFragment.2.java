package com.android.calendar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import com.android.calendar.day.DayContainerFragment;
import com.android.calendar.event.AttendeesActivity;
import com.android.calendar.event.AttendeesHolder;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.month.conflict.ConflictEventView;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.EventsDeduplicationUtil;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarMapUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ReportUtils;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountdownUtils;
import com.hihonor.calendar.countdown.WidgetData5;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.BaseCalendarEvent;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.map.MapController;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.calendar.eventdata.EventDataHelper;
import app.log.ActionDispatcher;
import notepad.NoteHelper;
import notepad.NotePadCallback;
import notes.NotesUris;
import notetools.NotePadUtils;
import app.eventdata.CommonUtils;
import widget.list.SelectionCallbacks;
import subitem.listener.SubItemLifecycle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;

/**
 * Event detail screen shown as a dialog fragment. It loads the event, its attendees, reminders,
 * attachments and notes, and shows conflicts with other events. Also handles RSVP responses, notes
 * and countdown widgets.
 */
public class EventInfoFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener,
        CalendarController.CalendarEventHandler, EventDataLoader.DataChangeListener, SubItemLifecycle,
        NotePadCallback, SelectionCallbacks, ReminderCallback {
    private static final String[] EVENT_PROJECTION;
    private static final String[] EXTENDED_PROJECTION;
    private static final String[] ACCOUNT_PROJECTION;
    private static final String[] ATTENDEES_PROJECTION;
    private static final String[] REMINDERS_PROJECTION;
    private static final String[] CALENDARS_PROJECTION;
    private static final String[] COLORS_PROJECTION;
    private static final String[] VIP_PROJECTION;
    private static int sDialogWidth;
    private static int sDialogHeight;
    private boolean eventLoaded;
    private ExpandableTextView descriptionText;
    private MatrixCursor attendeesCursor;
    private HwTextView dateView;
    private View feedbackView;
    private View dividerView;
    private String syncId;
    private HwTextView contactView;
    private EventReminderHelper reminderHelper;
    private LinearLayout chipsLayout;
    private View addView;
    private ArrayList<Attachment> attachments;
    private HnListCardLayout feedbackCardLayout;
    private long calendarId;
    private View bottomView;
    private boolean hasAttachment;
    private String customAppPackage;
    private long instanceId;
    private ArrayList<String> reminderLabels;
    private String eventUuid;
    private String calendarDisplayName;
    private boolean isAllDay;
    private View videoView;
    private String ownerAccount;
    private SpandTextView locationTextView;
    private View bottomToolbar;
    private AlertDialog alertDialog;
    private ArrayList contactList;
    private HwTextView addAttachmentView;
    private boolean needsReload;
    private HwTextView addNoteView;
    private QueryHandler queryHandler;
    private boolean isDeletable;
    private HwTextView convenerView;
    private int cardPaddingPx;
    private boolean isEditable;
    private Formatter beginAllDayFormatter;
    private String eventName;
    private HwScrollView scrollView;
    private String accountType;
    private Activity hostActivity;
    private Activity contextActivity;
    private ArrayList<CalendarEventModel.ReminderEntry> reminders;
    private String organizer;
    private ShareEventHelper shareHelper;
    private LinearLayout contentLayout;
    private AlertDialog confirmDialog;
    private int currentResponse;
    private View rootView;
    private IntentFilter receiverFilter;
    private AccountChangeReceiver accountReceiver;
    private NoteHelper noteHelper;
    private String calendarOwner;
    private Event currentEvent;
    private MapController mapController;
    private MatrixCursor remindersCursor;
    private boolean noteClicked;
    private ArrayList<CalendarEventModel.Attendee> attendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> addedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> removedAttendees = new ArrayList<>();
    private ArrayList<String> attendeeEmails = new ArrayList<>();
    private ArrayList<String> removedAttendeeEmails = new ArrayList<>();
    private boolean hasView = false;
    /**
     * Both coordinates start at -10000.0, outside any real latitude (±90) or longitude (±180), so
     * the value can only mean no position has been set.
     */
    private double latitude = -10000.0;
    private double longitude = -10000.0;
    private HwCustEventInfoFragment hwCust = (HwCustEventInfoFragment) HwCustUtils.createObj(
            HwCustEventInfoFragment.class, new Object[0]);
    private CommonUtils dialogPresenter = new CommonUtils();
    private long pendingEventId = -1L;
    private boolean hasVipAttendee = false;
    private ArrayList<CalendarEventModel.Attendee> allAttendees = new ArrayList<>();
    private boolean isDeleteConfirmed = false;
    private boolean isCalendarUpdated = false;
    private boolean isDialogStyle = true;
    private boolean isPaused = false;
    private boolean firstLoad = true;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int conflictTag = 1;
    private ArrayList<Event> conflictEvents = new ArrayList<>();
    private long dialogTimestamp = 0L;
    // expand chip state: 0 initial, 1 collapsed, 2 expanded
    private int alarmSetting = 0;
    private Handler delayHandler = new Handler();
    private long eventId;
    private String accountName;
    private Uri eventUri;
    private long startMillis;
    private long endMillis;

    /**
     * Rebuilds the conflict list from the cursor of events around this one and shows or hides the
     * conflict container. Does nothing when the view is gone.
     */
    static void updateConflictEvents(EventInfoFragment fragment, Cursor cursor) {
        if (fragment.rootView != null) {
            ArrayList<Event> conflictEvents = fragment.conflictEvents;
            conflictEvents.clear();
            View container = fragment.rootView.findViewById(R.id.conflict_events_list_container);
            if (container != null) {
                String timeZone = CalendarUtils.getTimeZoneId(fragment.contextActivity, null);
                // Only timed events that start and end on the same day in the calendar time zone
                // are checked, and not inside the day view. One second is taken off the end so an
                // event ending at midnight counts as single-day. For example, 23:00 to 00:00 is
                // checked as 23:00 to 23:59:59.
                if (!fragment.isAllDay
                        && CalendarUtils.isSameDayInZone(fragment.startMillis, fragment.endMillis - 1000L, timeZone)
                        && !(fragment.getParentFragment() instanceof DayContainerFragment)) {
                    ArrayList<BaseCalendarEvent> events = new ArrayList<>();
                    // moveToFirst only tests that the cursor has rows. Rewinding to -1 lets the
                    // moveToNext loop visit row 0 as well.
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            Activity activity = fragment.contextActivity;
                            TimeUtils.getCurrentGMTOff(activity);
                            Event event = EventDataHelper.createEvent(activity, cursor);
                            // only single-day timed events outside education calendars are compared
                            if (event.startDay == event.endDay && !event.allDay
                                    && !EduCalendarUtils.isEduCalendarByName(event.getAccountName())) {
                                // Overlap uses strict comparisons, so events that only touch (one
                                // ends at 10:00, the next starts at 10:00) do not conflict. The
                                // second test keeps this event when it has zero length, which the
                                // overlap test alone would drop.
                                if (event.startMillis < fragment.endMillis && event.endMillis > fragment.startMillis
                                        || event.getId() == fragment.eventId && event.startMillis == event.endMillis) {
                                    events.add(event);
                                }
                                // The shown event is recorded whether or not it overlaps. Its
                                // conflict tag is later used for the tag view.
                                if (event.getId() == fragment.eventId) {
                                    fragment.currentEvent = event;
                                    fragment.conflictTag = event.conflictTag;
                                }
                            }
                        }
                        EventsDeduplicationUtil.getWithOutRepeatEventsList(events, fragment.contextActivity);
                        for (BaseCalendarEvent item : events) {
                            if (EduCalendarUtils.isEduCalendarByName(item.getAccountName())
                                    || !(item instanceof Event)) {
                                continue;
                            }
                            conflictEvents.add((Event) item);
                        }
                        if (conflictEvents.size() > 0) {
                            // A non-empty list does not mean a conflict, since it can hold only
                            // this event. hasConflicts decides visibility.
                            container.setVisibility(fragment.hasConflicts(conflictEvents) ? View.VISIBLE : View.GONE);
                            fragment.setConflictEvents(conflictEvents);
                            ((ConflictEventView) container.findViewById(R.id.conflict_view))
                                    .setEvents(TimeUtils.getJulianDay(fragment.startMillis,
                                            TimeUtils.getCurrentGMTOff(fragment.contextActivity)), conflictEvents,
                                            fragment.currentEvent);
                        } else {
                            // Until the event has loaded the container stays hidden. After that
                            // its current visibility is kept.
                            container.setVisibility(fragment.eventLoaded ? container.getVisibility() : View.GONE);
                        }
                    } else {
                        container.setVisibility(fragment.eventLoaded ? container.getVisibility() : View.GONE);
                    }
                    fragment.updateConflictLayout();
                    ActionDispatcher.logBoolean("EventInfoFragment",
                            new StringBuilder("update conflict event list end refreshInColum "),
                            fragment.eventLoaded);
                } else {
                    // All-day events, multi-day events and events shown inside the day view never
                    // show conflicts.
                    container.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A response is only taken until the event ends. Later taps do nothing. The choice is selected
     * in the toolbar before it is saved.
     */
    public static void onAcceptClicked(EventInfoFragment fragment) {
        if (System.currentTimeMillis() <= fragment.endMillis) {
            ReportUtils.reportResponseClick();
            fragment.selectResponse(R.id.info_toolbar_YES);
            fragment.saveResponse();
        }
    }

    /**
     * The static accessors below give helper classes in this package access to private state.
     */
    static int getCurrentResponse(EventInfoFragment fragment) {
        return fragment.currentResponse;
    }

    static void callUpdateEvent(EventInfoFragment fragment, View view) {
        fragment.updateEvent(view);
    }

    public static void onMaybeClicked(EventInfoFragment fragment) {
        if (System.currentTimeMillis() <= fragment.endMillis) {
            ReportUtils.reportResponseClick();
            fragment.selectResponse(R.id.info_toolbar_MAYBE);
            fragment.saveResponse();
        }
    }

    static ShareEventHelper getShareHelper(EventInfoFragment fragment) {
        return fragment.shareHelper;
    }

    static void callUpdateEventDetails(EventInfoFragment fragment, Cursor cursor, View view) {
        fragment.updateEventDetails(cursor, view);
    }

    /**
     * Stores a countdown widget row for this event. event_id and widget_id are always written.
     * Style columns are added only when the intent carries a BackgroundData. widget_data5 and
     * show_age are added only when the new card style is supported. A missing or mistyped extra
     * still inserts a row holding only the two ids.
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
        fragment.setResponse(viewId);
    }

    /**
     * With the toolbar visible, the scroll view gets 56dp of bottom padding so the last content is
     * not covered. Padding is only changed in single-column, non-split mode. The map controller is
     * told even when there is no toolbar.
     */
    private void setBottomBarVisibility(int visibility) {
        View view = bottomToolbar;
        if (view != null) {
            view.setVisibility(visibility);
            if (!CalendarApplication.isTwoColumnMode() && !CalendarApplication.isSplitMode()) {
                int bottomPadding = visibility == View.VISIBLE
                        ? getResources().getDimensionPixelSize(R.dimen.dimen_56dp)
                        : getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed);
                ScrollView scroll = scrollView;
                scroll.setPadding(scroll.getPaddingStart(), scrollView.getPaddingTop(), scrollView.getPaddingRight(),
                        bottomPadding);
            }
        }
        MapController controller = this.mapController;
        if (controller != null) {
            controller.onBottomBarVisibilityChanged(visibility);
        }
    }

    /**
     * Attendees go to AttendeesActivity through AttendeesHolder, not the intent. They must
     * therefore be set before the activity starts. The float-view flag of the host is forwarded so
     * the new screen can match it.
     */
    public static void onContactDialogConfirmed(EventInfoFragment fragment, SharedPreferences.Editor editor,
            DialogInterface dialog) {
        editor.putBoolean("show_contact_dialog", true);
        editor.apply();
        AttendeesHolder.setAttendees(fragment.allAttendees);
        Intent intent = new Intent();
        intent.setClass(fragment.contextActivity, AttendeesActivity.class);
        intent.putExtra("eventId", fragment.eventId);
        Activity activity = fragment.hostActivity;
        if (activity instanceof FloatViewActivity) {
            intent.putExtra("isFloatView", ((FloatViewActivity) activity).isFloatView());
        }
        CalendarHelper2.safeStartActivity(fragment.contextActivity, "EventInfoFragment", intent);
        dialog.dismiss();
    }

    static long getStartMillis(EventInfoFragment fragment) {
        return fragment.startMillis;
    }

    /**
     * Collects the first column of every row into a set, so duplicates collapse. Then marks VIP
     * attendees. A null or empty result clears the VIP flag and redraws attendees and the tag
     * view. Errors are only logged. The copied cursor is always closed.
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
                fragment.markVipAttendees(vipSet);
            } else {
                fragment.hasVipAttendee = false;
                fragment.refreshAttendees();
                fragment.updateTagView(fragment.conflictTag, fragment.hasVipAttendee);
            }
        } catch (Exception e) {
            CalendarLog.logError("EventInfoFragment", " Get VIP failed.");
        } finally {
            if (vipCursor != null) {
                vipCursor.close();
            }
        }
    }

    /**
     * Adds a link color rule just before the first </style>. Masking with 0xffffff drops the alpha
     * byte, so for example 0xFF256FFF gives "#256fff". HTML without a style block is returned
     * unchanged.
     */
    private String applyLinkColor(String html) {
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
     * Ranges are computed on the location string as passed in. The text is then handed to
     * textHandler as message 1 so the view is updated on that handler's thread.
     */
    public static void parseLocation(EventInfoFragment fragment, String location) {
        int[] ranges = CalendarMapUtils.parseLocationRanges(location);
        CalendarMapUtils.normalizeLocation(location);
        fragment.contactList = CalendarMapUtils.buildLocationList(ranges, location, true);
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
     * Visibility and enabled state move together, so a hidden item cannot still be triggered. A
     * null item is ignored.
     */
    private static void setMenuItemVisible(MenuItem item, boolean visible) {
        if (item != null) {
            item.setVisible(visible);
            item.setEnabled(visible);
        }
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

    /**
     * Only layouts inside a FrameLayout are adjusted, since the cast below needs FrameLayout
     * params. Tablets not in dialog style reserve the toolbar height at the bottom.
     */
    private void adjustScrollViewMargin() {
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
     * noteClicked is set before any check, so it is true even when no note screen opens. A note
     * screen opens only when the account supports notes and the uri belongs to the NotePad
     * provider.
     */
    public static void openNote(EventInfoFragment fragment, Uri uri) {
        fragment.noteClicked = true;
        Context context = fragment.contextActivity;
        String eventUuid = fragment.eventUuid;
        String accountName = fragment.accountName;
        String accountType = fragment.accountType;
        Uri notesUri = NotesUris.CONTENT_URI;
        if (HnUtils.isSupportNotePad(accountName, accountType)
                && "com.google.provider.NotePad".equalsIgnoreCase(uri.getAuthority())) {
            ReportUtils.reportNoteClick();
            Intent intent = new Intent();
            intent.setAction("android.hihonor.intent.action.note.edit");
            if ("com.google.provider.NotePad".equalsIgnoreCase(uri.getAuthority())) {
                Bundle bundle = new Bundle();
                String uuid = uri.getQueryParameter("uuid");
                // "N-" marks a note stored as web note
                if (uuid.startsWith("N-")) {
                    // Strips the two-character prefix, for example "N-123" becomes "123".
                    String noteDataId = uuid.substring(2);
                    if (NotePadUtils.isWebNote(context)) {
                        intent.putExtra("iswebnote", true);
                        bundle.putString("notedataid", noteDataId);
                        bundle.putString("event_uuid", eventUuid);
                    } else {
                        bundle.putString("uuid", noteDataId);
                        intent.putExtra("mode", 2);
                    }
                } else {
                    if (NotePadUtils.isWebNote(context)) {
                        intent.putExtra("iswebnote", false);
                    }
                    bundle.putString("uuid", uuid);
                    intent.putExtra("mode", 2);
                }
                bundle.putString("android.intent.extra.COMPONENT_NAME", context.getPackageName());
                intent.putExtra("bundle", bundle);
            }
            try {
                // The note screen is started only from a FragmentActivity, with request code 22.
                // Its result therefore goes to that activity, not to this fragment.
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
     * Posting to the main looper lets text updates be requested from any thread.
     */
    private void postTextUpdate(View view, int index, CharSequence text) {
        Runnable runnable = () -> applyViewText(this, view, index, text);
        mainHandler.post(runnable);
    }

    /**
     * Flips the chip. State 2 (expanded) collapses the view. State 0 or 1 expands it. Both run a
     * 350 ms height animation and record the new state.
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
            // Height is set to 0 and the view made visible before the animation, so it grows from
            // nothing to the measured height.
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
     * A disabled view is also hidden. An existing click listener is left in place when disabling,
     * or when the listener passed is null.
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

    static List getContactList(EventInfoFragment fragment) {
        return fragment.contactList;
    }

    static String[] getVipProjection() {
        return VIP_PROJECTION;
    }

    /**
     * Null views and missing children are ignored, so callers may pass either.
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

    static CommonUtils getDialogPresenter(EventInfoFragment fragment) {
        return fragment.dialogPresenter;
    }

    static void setAttendeesCursor(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.attendeesCursor = cursor;
    }

    static String[] getCalendarsProjection() {
        return CALENDARS_PROJECTION;
    }

    /**
     * With a real description, the chip is shown and the important/conflict block stays hidden
     * unless already expanded (state 2). Without one, the chip is hidden and the block is always
     * shown.
     */
    private void setupExpandChip(String description) {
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
                updateConflictLayout();
                if (conflictLayout != null) {
                    conflictLayout.setBackgroundColor(ContextCompat.getColor(contextActivity,
                            R.color.magic_listcard_bg));
                }
                int state = alarmSetting;
                if (state == 0 || state == 1) {
                    setChildVisibility(rootView, R.id.important_and_conflict_container, View.GONE);
                    setIconDrawable(expandName, R.drawable.icsvg_chip_arrowdown);
                }
                expandView.setOnClickListener(new ChipClickListener(importantExpandLayout, this, expandName));
                return;
            }
            expandView.setVisibility(View.GONE);
            updateConflictLayout();
            setChildVisibility(rootView, R.id.important_and_conflict_container, View.VISIBLE);
            // After a collapse, the block's height is pinned to its measured content height so it
            // shows in full again.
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
     * Adds the trimmed text followed by ". " so spoken parts are separated. Null, empty or blank
     * text adds nothing.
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
}
