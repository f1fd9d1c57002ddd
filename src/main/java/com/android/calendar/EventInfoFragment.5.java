package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.android.calendar.event.EventPresenter;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.LinkFinder;
import com.hihonor.calendar.common.utils.LinkTypes;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.common.utils.StatsUtils;
import com.hihonor.calendar.common.utils.TaskExecutor;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.editevent.HtmlImageParser;
import com.hihonor.calendar.editevent.HtmlUtils;
import com.hihonor.calendar.event.DescriptionConverter;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.PriorityUpdateTask;
import com.hihonor.calendar.event.TitleSpanBuilder;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.calendar.reminder.ReminderManager;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import detail.DetailCallback;
import image.ImageStore;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.UUID;
import link.LinkSpan;
import calendar.meeting.launch.MeetingUtils;
import note.NoteBinding;
import note.NoteCallback;
import notedata.NoteContract;
import priority.PriorityCallback;

/**
 * Detail dialog for one event; it also receives the priority, note, detail and reminder callbacks,
 * so those can update the views while it is shown.
 */
public class EventInfoFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener,
        CalendarController.EventHandler, EventActionHelper.Callback, PriorityCallback, NoteCallback,
        DetailCallback, ReminderCallback {
    private static final String[] EVENT_PROJECTION;
    private static final String[] ATTENDEES_PROJECTION;
    private static final String[] REMINDERS_PROJECTION;
    private static int sDialogWidth;
    private static int sDialogHeight;
    private MatrixCursor mCalendarsCursor;
    private EditableWebView mDescriptionWebView;
    private boolean mIsTabletConfig;
    private ExpandableTextView mDescriptionTextView;
    private boolean mIsHighPriority;
    private EventPresenter mEventPresenter;
    private View mVipContactView;
    private HwTextView mWhenTextView;
    private ReminderManager mReminderManager;
    private LinearLayout mFeedbackLayout;
    private HnListCardLayout mFeedbackCardLayout;
    private String mDescription;
    private long mQueryTime;
    private String mSyncStatusData;
    private int mEventColor;
    private boolean mIsDialog;
    private Formatter mDateFormatter;
    private CalendarEventModel.Attendee mSelfAttendee;
    private Formatter mTimeFormatter;
    private boolean mIsOrganizer;
    private Formatter mRangeFormatter;
    private String mCalendarOwnerAccount;
    private String mAccountType;
    private Activity mActivity;
    private int mAttendeeResponse;
    private Activity mHostActivity;
    private ArrayList<CalendarEventModel.ReminderEntry> mReminders;
    private String mCalendarName;
    private DelayedRunnable mDelayedRunnable;
    private boolean mIsRepeating;
    private EventQueryTask mQueryTask;
    private EventActionHelper mActionHelper;
    private LinearLayout mReminderContainer;
    private LinearLayout mAttendeeContainer;
    private MatrixCursor mAttendeesCursor;
    private AlertDialog mAlertDialog;
    private LinearLayout mMeetingLayout;
    private MeetingData mMeetingData;
    private View mView;
    private IntentFilter mIntentFilter;
    private SpandTextView mTitleView;
    private String mTitle;
    private NoteBinding mNoteBinding;
    private MatrixCursor mEventCursor;
    private MatrixCursor mRemindersCursor;
    private ArrayList<CalendarEventModel.Attendee> mAcceptedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> mDeclinedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> mTentativeAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> mNoResponseAttendees = new ArrayList<>();
    private ArrayList<String> mToEmails = new ArrayList<>();
    private ArrayList<String> mCcEmails = new ArrayList<>();
    private Boolean mIsFirstLoad = Boolean.TRUE;
    private boolean mIsFromIntelligent = false;
    private long mCalendarId = -1L;
    private boolean mActionHelperActive = false;
    /**
     * Starts far outside the valid longitude range of -180 to 180, so it cannot be mistaken for a
     * real position.
     */
    private double mLongitude = -10000.0;
    private long mTouchDownTime = 0L;
    private long mLastClickTime = 0L;
    private HwCustEventInfoFragment mCust = (HwCustEventInfoFragment) HwCustUtils.createObj(HwCustEventInfoFragment.class,
            new Object[0]);
    private long mLastEventId = -1L;
    private boolean mAutoJoinMeeting = false;
    private boolean mHasVipContact = false;
    private ArrayList<CalendarEventModel.Attendee> mAllAttendees = new ArrayList<>();
    private boolean mCanRespond = true;
    private boolean mNeedRefresh = false;
    private int mResponseIndex = -1;
    private boolean mIsFirstResume = true;
    private boolean mDismissOnResume = false;
    private boolean mAnimate = true;
    private boolean mIsMeetingEnded = false;
    /**
     * Only the value 2 counts as high priority (see updatePriority).
     */
    private int mPriority = 1;
    private ArrayList<Event> mConflictEvents = new ArrayList<>();
    private long mEventId;
    private String mAccountName;
    private long mStartMillis;
    private long mEndMillis;

    static Cursor getCalendarsCursor(EventInfoFragment fragment) {
        return fragment.mCalendarsCursor;
    }

    static void setNeedRefresh(EventInfoFragment fragment) {
        fragment.mNeedRefresh = true;
    }

    /**
     * Teardown order: the action helper is released only while it is active, then the query task,
     * the alert dialog and the reminder manager are released, and the fragment's own dialog is
     * dismissed last. Each field is checked for null first, so calling this twice is harmless.
     */
    private void releaseDialogs() {
        if (mActionHelperActive) {
            EventActionHelper actionHelper = this.mActionHelper;
            if (actionHelper != null) {
                actionHelper.release(getActivity());
                this.mActionHelper = null;
            }
        }
        EventQueryTask queryTask = this.mQueryTask;
        if (queryTask != null) {
            queryTask.cancel();
            this.mQueryTask = null;
        }
        AlertDialog alertDialog = mAlertDialog;
        if (alertDialog != null) {
            DialogUtils.dismissSafely(mActivity, alertDialog);
            // Cleared so a second call does not dismiss the same dialog again.
            mAlertDialog = null;
        }
        ReminderManager reminderManager = mReminderManager;
        if (reminderManager != null) {
            reminderManager.release();
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            DialogUtils.dismissSafely(mActivity, dialog);
        }
    }

    /**
     * mPriority and the matching conflict entries change only when a host activity and a conflict
     * list exist. The title span below always follows the given value.
     */
    private void updatePriority(int priority) {
        LogUtils.info("EventInfoFragment",
                " event info priority changed old " + this.mPriority + " new " + priority);
        if (mHostActivity != null) {
            ArrayList<Event> conflictEvents = this.mConflictEvents;
            if (conflictEvents != null) {
                this.mPriority = priority;
                int size = conflictEvents.size();
                for (int i = 0; i < size; i++) {
                    if (conflictEvents.get(i) != null && conflictEvents.get(i).getId() == this.mEventId) {
                        conflictEvents.get(i).setConflictTag(this.mPriority);
                    }
                }
                updateConflictEvents(conflictEvents);
                long eventId = this.mEventId;
                // Only positive ids are counted in stats and written back. The values are captured
                // at queue time, so later field changes do not reach the task.
                if (eventId > 0L) {
                    Activity activity = mHostActivity;
                    String accountName = mAccountName;
                    String accountType = mAccountType;
                    StatsUtils.onEvent(2, priority);
                    TaskExecutor.getInstance()
                            .execute(new PriorityUpdateTask(priority, eventId, activity, accountName, accountType));
                }
            }
        }
        boolean isHighPriority;
        // 2 means high; every other value is shown as normal.
        if (priority == 2) {
            isHighPriority = true;
        } else {
            isHighPriority = false;
        }
        mIsHighPriority = isHighPriority;
        if (mTitleView != null) {
            SpannableStringBuilder builder = TitleSpanBuilder.build(mTitle, mEventColor, isHighPriority, false);
            mTitleView.setText(builder, TextView.BufferType.SPANNABLE);
        }
    }

    static Activity getHostActivity(EventInfoFragment fragment) {
        return fragment.mHostActivity;
    }

    static void setQueryTime(EventInfoFragment fragment, long time) {
        fragment.mQueryTime = time;
    }

    // Lists the display names of the attendees whose e-mails are in the given set.
    private void updateVipContacts(HashSet set) {
        // An empty set returns before the view is touched, so any earlier VIP text stays.
        if (set.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        int size = mAllAttendees.size();
        for (int i = 0; i < size; i++) {
            if (mAllAttendees.get(i) != null) {
                CalendarEventModel.Attendee attendee = mAllAttendees.get(i);
                if (set.contains(attendee.getEmail()) && !TextUtils.isEmpty(attendee.getDisplayName())) {
                    buffer.append(attendee.getDisplayName());
                    buffer.append(", ");
                }
            }
        }
        // Drops the trailing ", " after the last name, for example "Ann, Bob, " becomes "Ann,
        // Bob".
        if (buffer.length() > 1) {
            buffer.setLength(buffer.length() - 2);
        }
        ((HwTextView) mVipContactView.findViewById(com.hihonor.calendar.R.id.vip_contact)).setText(buffer);
        mVipContactView.setOnClickListener(new EventInfoClickListener(this, 0));
        // 8 is View.GONE and 0 is View.VISIBLE. The flag and the priority views are refreshed only
        // when visibility has to change, not on every call.
        if (TextUtils.isEmpty(buffer)) {
            if (mVipContactView.getVisibility() != 8) {
                mHasVipContact = false;
                updateVipContactView();
                boolean hasVipContact = mHasVipContact;
                updatePriorityViews(mPriority, hasVipContact);
            }
        } else if (mVipContactView.getVisibility() != 0) {
            mHasVipContact = true;
            updateVipContactView();
            boolean hasVipContact = mHasVipContact;
            updatePriorityViews(mPriority, hasVipContact);
        }
    }

    // Shows the event description, its meeting entry and the app the event came from;
    // the given extended properties cursor is always closed.
    private void updateDescription(Cursor cursor, View view) {
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            // A cursor past its last row gives no event data. The finally block still closes the
            // given cursor.
            if (this.mEventCursor.getPosition() >= this.mEventCursor.getCount()) {
                LogUtils.warn("EventInfoFragment", "eventCursor is null");
                return;
            }
            // Column 8 of the event row is kept as mDescription. It is the source for the body
            // when no HTML body exists.
            String rawDescription = this.mEventCursor.getString(8);
            mDescription = rawDescription;
            // For events of this calendar type, the feedback card is hidden and a new random UUID
            // is stored under the event key every time this runs.
            if (TextUtils.equals(mCalendarsCursor.getString(5), "com.android.hihonor.message")) {
                LinearLayout layout = mFeedbackCardLayout;
                if (layout != null) {
                    layout.setVisibility(8);
                    String key = getEventKey();
                    LogUtils.debug("getUUid");
                    StatsUtils.saveUuid(key, UUID.randomUUID().toString());
                }
            }
            // mSyncStatusData is read only when the column exists and both feedback layouts are
            // present. It is split on "_", and a second part of "200" hides feedback, for example
            // "abc_200" gives ["abc", "200"].
            int columnIndex = this.mEventCursor.getColumnIndex("sync_data6");
            if (columnIndex != -1 && mFeedbackCardLayout != null && mFeedbackLayout != null
                    && !TextUtils.isEmpty(mSyncStatusData = this.mEventCursor.getString(columnIndex))) {
                String[] parts = mSyncStatusData.split("_");
                if (parts.length > 1 && "200".equals(parts[1])) {
                    mFeedbackCardLayout.setVisibility(8);
                    mFeedbackLayout.setVisibility(8);
                }
            }
            // The stored HTML body is preferred. The body is built from the raw description only
            // when that column is missing or empty.
            int htmlColumnIndex = this.mEventCursor.getColumnIndex("cloudData3");
            String description;
            if (htmlColumnIndex != -1) {
                description = this.mEventCursor.getString(htmlColumnIndex);
            } else {
                description = "";
            }
            if (HtmlUtils.isEmpty(description)) {
                if (!HtmlUtils.isEmpty(rawDescription)) {
                    // Exchange and cloud accounts convert the text first. Escaping runs before the
                    // link search, so the anchors inserted below are not escaped again.
                    String text = HtmlUtils.escapeHtml(MeetingUtils.isExchangeAccount(mAccountName, mAccountType)
                            || MeetingUtils.isCloudAccount(mAccountName, mAccountType)
                            ? DescriptionConverter.convert(rawDescription,
                                    MeetingUtils.isCloudAccount(mAccountName, mAccountType))
                            : rawDescription);
                    for (LinkSpan span : (ArrayList<LinkSpan>) LinkFinder.find(text,
                            LinkTypes.WEB,
                            CommonUtils.PHONE,
                            LinkTypes.EMAIL)) {
                        String url = span.getUrl();
                        text = text.replace(url, HtmlUtils.toLink(url));
                    }
                    description = HtmlUtils.toHtml(text);
                } else {
                    description = "";
                }
            }
            // With no body or no root view, control falls through to hiding the description
            // container.
            if (!TextUtils.isEmpty(description) && mView != null) {
                // The web view is inflated from its stub on first use only. Later calls find it
                // directly.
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
                // The text view is hidden but still receives the text, because
                // updateDescriptionActions reads its text at the end.
                mDescriptionTextView.setVisibility(8);
                ArrayList emptyList = new ArrayList<>();
                // Images are collected from the HTML before processDescription and the RTL wrapper
                // change it.
                ArrayList images = !HtmlUtils.isEmpty(description)
                        ? HtmlImageParser.parse(description) : emptyList;
                handleDescription(description);
                ImageStore.setImages(images);
                String title = this.mEventCursor.getString(1);
                if (!HtmlUtils.isEmpty(description)) {
                    description = processDescription(description);
                    if (CommonUtils.isRtl()) {
                        description = "<div style=\"direction: rtl; unicode-bidi: embed\">"
                                + description + "</div>";
                    }
                    // Tables and images are laid out on a wide viewport and zoomed out to fit,
                    // instead of being cut at screen width.
                    if (description.contains("<tr") || description.contains("<img")) {
                        mDescriptionWebView.getSettings().setUseWideViewPort(true);
                        mDescriptionWebView.getSettings().setLoadWithOverviewMode(true);
                    }
                    String html = HtmlUtils.wrapHtml(mHostActivity, description);
                    mDescriptionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    mDescriptionTextView.setText(description);
                    setViewVisibility(view, com.hihonor.calendar.R.id.description_container, 0);
                } else {
                    setViewVisibility(view, com.hihonor.calendar.R.id.description_container, 8);
                }
                MatrixCursor eventCursor = this.mEventCursor;
                String meetingLink = eventCursor.getString(eventCursor.getColumnIndex("meeting_link"));
                // The meeting data is parsed from the processed description, not from the raw
                // column.
                MeetingData data = mMeetingData = EventUtils.parseMeetingData(description, title, meetingLink,
                        this.mEventCursor.getLong(0));
                if (mMeetingLayout != null && MeetingUtils.hasMeeting(mHostActivity, data, mStartMillis, mEndMillis,
                        mAccountName, mAccountType)) {
                    mMeetingLayout.setVisibility(0);
                    // Joins right away only when auto-join was requested and a meeting was
                    // detected.
                    if (mAutoJoinMeeting) {
                        MeetingUtils.joinMeeting(mHostActivity, meetingLink, "EventInfoFragment");
                    }
                }
                mDescriptionWebView.setOnTouchListener(new View.OnTouchListener() {
                    private float mStartSpacing = 0.0F;

                    // Distance between the first two pointers.
                    private float spacing(MotionEvent event) {
                        float dx = event.getX(0) - event.getX(1);
                        float dy = event.getY(0) - event.getY(1);
                        return (float) Math.sqrt(dy * dy + dx * dx);
                    }

                    // Action 0 is down, 1 is up and 2 is move. During a two-finger move whose
                    // spacing has grown by more than 10 px, the parent is told not to intercept,
                    // so the pinch zooms the web view.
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
                                // Type 5 is an image and type 8 is an image inside a link. The tap
                                // opens the URL only if it was shorter than 500 ms, but longer
                                // presses on these targets are still consumed.
                                if (hitTestResult.getType() == 5
                                        || hitTestResult.getType() == 8) {
                                    String extra = hitTestResult.getExtra();
                                    androidx.constraintlayout.motion.widget.q_2.f("hit url :",
                                            extra, "EventInfoFragment");
                                    if (pressDuration < 500L) {
                                        HtmlUtils.openUrl(new WeakReference<>(EventInfoFragment.getHostActivity(fragment)),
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
                        // Any other touch is left to the web view's own handling.
                        return false;
                    }
                });
                // moveToFirst only tests for rows. Rewinding to -1 lets the loop read row 0 too.
                // Column 2 is the property name and column 3 is its value.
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
                            // A value that cannot be parsed counts as status 0.
                            meetingStatus = EventUtils.parseInt(0, value);
                        }
                    }
                    // Any of these four statuses marks the meeting as ended.
                    if (meetingStatus == 5 || meetingStatus == 7 || meetingStatus == 13 || meetingStatus == 15) {
                        mIsMeetingEnded = true;
                    }
                    if (!TextUtils.isEmpty(categories)) {
                        // The pattern matches one backslash. For "Come From : x\NOTE_UUID:y" the
                        // items are "Come From : x" and "NOTE_UUID:y". When several items match,
                        // the last one wins.
                        String[] items = categories.split("\\\\");
                        int length = items.length;
                        String noteUuid = "";
                        for (int i = 0; i < length; i++) {
                            String item = items[i];
                            if (item.contains("Come From :")) {
                                categories = item;
                            }
                            Uri noteUri = NoteContract.CONTENT_URI;
                            if (item.contains("NOTE_UUID")) {
                                noteUuid = item;
                            }
                        }
                        if (!TextUtils.isEmpty(noteUuid)) {
                            bindNote(noteUuid);
                        }
                        // Categories made only of backslashes split into zero items. Without a
                        // note id, any bound note is cleared.
                        if (items.length == 0 || TextUtils.isEmpty(noteUuid)) {
                            NoteBinding noteBinding = this.mNoteBinding;
                            if (noteBinding != null && noteBinding.getNote() != null) {
                                this.mNoteBinding.setNote(null);
                            }
                        }
                    } else {
                        NoteBinding noteBinding = this.mNoteBinding;
                        if (noteBinding != null && noteBinding.getNote() != null) {
                            this.mNoteBinding.setNote(null);
                        }
                    }
                    // For "Come From : com.example.app", splitting on ':' and trimming gives
                    // "com.example.app".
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
                    // The label is shown only for other packages. An uninstalled package throws
                    // NameNotFoundException, which skips the rest of this method.
                    if (sourcePackage != null && !packageName.equals(sourcePackage)) {
                        CharSequence applicationLabel = packageManager.getApplicationLabel(
                                packageManager.getApplicationInfo(sourcePackage, 0));
                        String quantityString = getActivity().getResources()
                                .getQuantityString(com.hihonor.calendar.R.plurals.event_from, 1);
                        // The label goes on its own line above the body. With no body, the label
                        // alone is shown and the feedback container is hidden.
                        if (!HtmlUtils.isEmpty(description)) {
                            StringBuffer buffer = new StringBuffer(String.format(quantityString,
                                    applicationLabel));
                            buffer.append('\n');
                            buffer.append(description);
                            mDescriptionTextView.setText(buffer.toString());
                            String html = HtmlUtils.wrapHtml(mHostActivity, buffer.toString());
                            mDescriptionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        } else {
                            setViewVisibility(view, com.hihonor.calendar.R.id.description_container, 0);
                            mDescriptionTextView.setText(String.format(quantityString, applicationLabel));
                            String html = HtmlUtils.wrapHtml(mHostActivity,
                                    String.format(quantityString, applicationLabel));
                            mDescriptionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            setViewVisibility(view, com.hihonor.calendar.R.id.description, 0);
                            setViewVisibility(view, com.hihonor.calendar.R.id.feedback_container, 8);
                        }
                    }
                    // Reset only on this path. Without any extended property row, the flag keeps
                    // its earlier value.
                    mIsFromIntelligent = false;
                    if ("com.hihonor.intelligent".equals(sourcePackage)) {
                        mIsFromIntelligent = true;
                        showIntelligentSource(mView);
                    }
                } else {
                    // With no extended property rows, no source label is shown.
                    bindNote(":");
                }
                updateDescriptionActions(description, mDescriptionTextView.getText(), mHostActivity, view);
                return;
            }
            LogUtils.info("EventInfoFragment", "description is empty");
            setViewVisibility(view, com.hihonor.calendar.R.id.description_container, 8);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("EventInfoFragment",
                    "updateEventSource occur NameNotFoundException");
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error("EventInfoFragment",
                    "MatriCursor pos min 0");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    static EventPresenter getEventPresenter(EventInfoFragment fragment) {
        return fragment.mEventPresenter;
    }

    static void setEventCursor(EventInfoFragment fragment, MatrixCursor cursor) {
        fragment.mEventCursor = cursor;
    }

    // E-mails of all attendees, separated by ';'.
    private String getAttendeeEmails() {
        // 500 is only the starting capacity; longer lists grow the builder.
        StringBuilder builder = new StringBuilder(500);
        ArrayList list = new ArrayList<>();
        list.addAll(mAcceptedAttendees);
        list.addAll(mDeclinedAttendees);
        list.addAll(mTentativeAttendees);
        list.addAll(mNoResponseAttendees);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            builder.append(((CalendarEventModel.Attendee) list.get(i)).getEmail());
            if (i < list.size() - 1) {
                builder.append(';');
            }
        }
        return builder.toString();
    }
}
