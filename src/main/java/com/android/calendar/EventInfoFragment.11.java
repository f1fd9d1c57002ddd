package com.android.calendar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toolbar;
import app.eventdata.CommonUtils;
import app.log.RatingBundleParser;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.Entity.EventEntity;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.attachment.mode.Attachment;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.common.view.MapSpandTextView;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.calendar.vip.VipContract;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import notepad.NotePadCallback;
import subitem.listener.SubItemLifecycle;
import widget.list.SelectionCallbacks;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Optional;
import java.util.regex.Pattern;

public class EventInfoFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener,
        CalendarController.CalendarEventHandler, DataController.DataChangeListener, SubItemLifecycle,
        NotePadCallback, SelectionCallbacks, ReminderCallback {
    private static final String[] ACCOUNT_PROJECTION;

    private MatrixCursor attendeeCursor;
    private EditableWebView descriptionView;
    private boolean isHighPriority;
    private HighlightTextView conflictText;
    private String eventDisplayText;
    private View dividerView;
    private ArrayList<Attachment> attachments;
    private boolean hasAttachment;
    private ArrayList<String> reminderLabels;
    private String eventUuid;
    private String syncId;
    private View bottomBar;
    private ArrayList contactList;
    private HwTextView contactView;
    private ActivityHelper queryHandler;
    private boolean isEditable;
    private HwTextView dateText;
    private String calendarName;
    private String organizer;
    private String endDateLabel;
    private String allDayLabel;
    private boolean isRecurring;
    private Formatter endFormatter;
    private CalendarEventModel.Attendee eventModel;
    private Formatter dateFormatter;
    private HwScrollView scrollView;
    private View headerView;
    private int displayColorIndex;
    private ObjectAnimator alphaAnimator;
    private ArrayList<CalendarEventModel.ReminderEntry> attendeeList;
    private String calendarOwner;
    private boolean canDelete;
    private boolean canEditRecurrence;
    private boolean canModify;

    private int attendeeCount;
    private AttendeeLoader attendeeLoader;
    private LinearLayout allDayLayout;
    private int eventColor;
    private LinearLayout attendeeLayout;
    private boolean bannerVisible;
    private AlertDialog alertDialog;
    private boolean dialogShown;
    private String reminderUnit;
    private HwTextView locationText;
    private int currentResponse;
    private View rootView;
    private IntentFilter receiverFilter;
    private SpandTextView titleView;
    private String descriptionText2;
    private String eventSubtitle;
    private HwButton acceptButton;

    private Bundle savedState;

    private HwTextView descriptionView2;
    private HwButton addButton;
    private MapSpandTextView whereView;
    private HnListCardLayout cardLayout;
    private LinearLayout whereLayout;
    private View anchorView2;
    private ArrayList<CalendarEventModel.Attendee> addedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> addedAttendees2 = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> allAttendees2 = new ArrayList<>();
    private ArrayList<String> attendeeEmails = new ArrayList<>();
    private ArrayList<String> attendeeEmails2 = new ArrayList<>();
    private boolean isEditing = false;
    private String filterText = "";
    private long lastEventId = -1;
    private boolean deleteDialogVisible = false;
    private int attendeeCount2 = 0;
    private int checkedResponse = 0;
    private int calendarType = 0;
    private boolean isFinishing = false;
    private boolean hideCalendar = false;
    /**
     * -10000 lies outside the valid latitude range of -90 to 90, so it can never be a real
     * position.
     */
    private double latitude = -10000.0D;
    private HwCustEventInfoFragment customization = (HwCustEventInfoFragment) HwCustUtils.createObj(HwCustEventInfoFragment.class, new Object[0]);
    private CommonUtils dialogPresenter = new CommonUtils();
    private long pendingEventId = -1;
    private boolean isDeleted = false;
    private boolean canViewContact = false;
    private boolean isCalendarUpdated = false;
    private ArrayList<CalendarEventModel.Attendee> allAttendees = new ArrayList<>();
    private View anchorView = null;
    private boolean isAddCardVisible = true;

    private boolean isCalendarInvalid;

    private String accountName2;

    /**
     * Runs the chained queries for the fragment. Each token's result starts the next queries or
     * sets that token's bit directly.
     */
    final class ActivityHelper extends AsyncQueryBase {
        ActivityHelper(Activity activity) {
            super(activity);
        }

        @Override
        protected final void onBatchComplete(int token, Object cookie, ContentProviderResult[] results) {
            CalendarLog.logInfo("EventInfoFragment", "batch complete");
            EventInfoFragment fragment = EventInfoFragment.this;
            // Batch results are ignored unless the dialog is showing.
            if (EventInfoFragment.isDialogShowing(fragment)) {
                clearDialogPending(fragment);
                if (isRefreshPending(fragment)) {
                    markRefreshNeeded(fragment);
                }
                refreshViews(fragment);
            }
        }

        @Override
        protected final void onUpdateComplete(int token, Object cookie, int result) {
            CalendarLog.logInfo("EventInfoFragment", "update complete");
            EventInfoFragment fragment = EventInfoFragment.this;
            // Update results are ignored unless the dialog is showing.
            if (EventInfoFragment.isDialogShowing(fragment)) {
                clearDialogPending(fragment);
                if (isRefreshPending(fragment)) {
                    markRefreshNeeded(fragment);
                }
                refreshViews(fragment);
            }
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            EventInfoFragment fragment = EventInfoFragment.this;

            Activity activity = fragment.getActivity();
            // The handler owns the cursor, so it must be closed on this early return as well.
            if (activity == null || activity.isFinishing()) {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            CalendarLog.logFunctionName("onQueryComplete");
            RatingBundleParser.logIntMessage(new StringBuilder().append("onQueryComplete start token:").append(token).append(" mCurrentQuery: "), getSelectedReminderIndex(fragment), "EventInfoFragment");

            // Tokens 1 and 512 both take the event-load branch below. Every other token is handled
            // as a follow-up query.
            if (token != 1 && token != 512) {
                if (token == 2) {
                    setAttachmentCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                    getEventUpdater(fragment).startQuery(32, null, CalendarContract.Calendars.CONTENT_URI, getAttendeeProjection(), "visible=?", new String[]{"1"}, null);
                    getRootView(fragment);
                    EventInfoFragment.loadEventDetails(fragment);
                    EventInfoFragment.bindConflictCursor(fragment, getCalendarCursor(fragment), getRootView(fragment));
                    Resources res = fragment.getActivity().getResources();
                    Toolbar toolbar = fragment.getActivity() instanceof EventInfoActivity ?
                            ((EventInfoActivity) fragment.getActivity()).getHwToolbar() : null;
                    if (toolbar != null) {
                        toolbar.setTitle(res.getString(com.hihonor.calendar.R.string.agenda_view_new));
                    }
                    CalendarLog.logInfo("EventInfoFragment", "start query attendees.");
                    // The attendee query skips rows whose email is blank after trimming.
                    if (!isDataDirty(fragment)) {
                        startQuery(4, null, CalendarContract.Attendees.CONTENT_URI, getEventProjection(), "event_id=? and trim(attendeeEmail) != ''",
                                new String[]{Long.toString(getLastUpdateTime2(fragment))}, null);
                    } else {
                        if (getContentView(fragment) != null) {
                            clearSaved(fragment);
                        }
                        // With no attendee query, bits 4 and 1024 are set here so the mask can
                        // still complete.
                        updateAccessibility(fragment, 4);
                        updateAccessibility(fragment, 1024);
                    }
                    if (isSyncPending(fragment)) {
                        startQuery(16, null, CalendarContract.Reminders.CONTENT_URI, getReminderProjection(), "event_id=?", new String[]{
                                Long.toString(getLastUpdateTime2(fragment))}, null);
                    } else {
                        // With no reminder query, the reminder cursor is cleared and bit 16 is
                        // set.
                        fragment.setReminderCursor(null);
                        updateAccessibility(fragment, 16);
                    }
                    if (isNoteEditing(fragment)) {
                        startQuery(256, null, Attachment.ATT_EVENT_CONTENT_URI, Attachment.ATTACHMENTS_PROJECTION, "event_id=?", new String[]{
                                Long.toString(getLastUpdateTime2(fragment))}, null);
                    } else {
                        // Bit 256 is set directly when no attachment query is made.
                        EventInfoFragment.setSelectedOption(fragment, getSelectedReminderIndex(fragment) | 256);
                        String eventUuid = getEventUuid(fragment);
                        ThreadPoolManager.getInstance().execute(new androidx.room.b_2(eventUuid, 2));
                    }
                } else if (token == 4) {
                    setAttendeeListCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                    getRootView(fragment);
                    updateAttendeeViews(fragment);
                    getRootView(fragment);
                    fragment.prepareAttendees();
                    fragment.finishAttendeeLoad();
                    // The VIP lookup runs only when it is enabled and the list is non-empty.
                    // Otherwise bit 1024 is set at once.
                    if (isVipQueryEnabled(fragment) && getReminders(fragment).size() > 0) {
                        startQuery(1024, null, VipContract.CONTENT_URI, new String[]{"vipAttendeeEmail"}, "vipAttendeeEmail NOT NULL ", null, null);
                    } else {
                        updateAccessibility(fragment, 1024);
                    }
                } else if (token == 8) {
                    String calendarAccount = ((MatrixCursor)getCursor(fragment)).getString(2);
                    String calendarName = ((MatrixCursor)getCursor(fragment)).getString(1);
                    String accountType = ((MatrixCursor)getCursor(fragment)).getString(4);
                    String accountPackage = ((MatrixCursor)getCursor(fragment)).getString(5);
                    String accountName = "";

                    // A suffix is built only when more than one calendar shares the name and the
                    // name differs from the account, ignoring case. Accounts ending in
                    // calendar.google.com keep an empty suffix.
                    if (cursor != null && cursor.getCount() > 1 && !calendarName.equalsIgnoreCase(calendarAccount)) {
                        Pattern pattern = CalendarUtils.EMAIL_PATTERN;
                        if ((calendarAccount != null) && !calendarAccount.endsWith("calendar.google.com")) {
                            // An account equal to CalendarUtils.TAG is replaced with the display
                            // account name from ClassicIdManager.
                            if (CalendarUtils.TAG.equals(calendarAccount)) {
                                calendarAccount = ClassicIdManager.getInstance(getHostActivity2(fragment)).getDisplayAccountName();
                            }

                            // For the Phone account type with the com.android.hihonor.phone
                            // package, the local_calendar string is used in place of the account.
                            accountType = "Phone".equals(accountType) &&
                                    "com.android.hihonor.phone".equals(accountPackage) ?
                                    getHostActivity2(fragment).getString(com.hihonor.calendar.R.string.local_calendar) : calendarAccount;
                            accountName = androidx.concurrent.futures.a_2.d(" (", accountType, ")");
                        }
                    }
                    setCalendarSuffix(fragment, accountName);
                    CalendarLog.logInfo("EventInfoFragment", "DUPLICATE_CALENDARS end.");
                } else if (token == 16) {
                    setVipCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                    fragment.setReminderCursor(getAttendeeCursor(fragment));
                } else if (token == 32) {
                    String calendarDisplayName =
                            ((MatrixCursor)getCursor(fragment)).getString(1);
                    if (calendarDisplayName == null) {
                        String accountTypeA = ((MatrixCursor)getCursor(fragment)).getString(4);
                        String accountPackageA = ((MatrixCursor)getCursor(fragment)).getString(5);
                        CalendarLog.logErrorDetail("EventInfoFragment", "displayName is null accountName: "
                                + accountTypeA + " accountType: "
                                + accountPackageA);
                    }
                    // If no calendar matched or the display name is null, the suffix stays empty
                    // and bit 8 is set directly. The duplicate-name query is then never issued.
                    if (cursor == null || cursor.getCount() <= 0 || calendarDisplayName == null) {
                        EventInfoFragment.setCalendarSuffix(fragment, "");
                        EventInfoFragment.setSelectedOption(fragment, getSelectedReminderIndex(fragment) | 8);
                    } else {
                        // This looks for other calendars with the same display name. Token 8 uses
                        // the row count to decide whether a suffix is needed.
                        getEventUpdater(fragment).startQuery(8, null, CalendarContract.Calendars.CONTENT_URI, getAttendeeProjection(), "calendar_displayName=?",
                                new String[]{calendarDisplayName}, null);
                    }
                } else if (token == 64) {
                    setCalendarCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                } else if (token == 128) {
                    EventInfoFragment.loadConflictEvents(fragment, cursor);
                } else if (token == 256) {
                    setAttendeeCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                    Cursor queryCursor = getQueryCursor(fragment);
                    ArrayList<Attachment> attachmentList = new ArrayList<>();
                    if (queryCursor != null) {
                        // Each row becomes one Attachment. A null cursor yields an empty list.
                        while (queryCursor.moveToNext()) {
                            attachmentList.add(new Attachment(queryCursor));
                        }
                    }
                    setAttachments(fragment, attachmentList);
                } else if (token == 1024) {
                    EventInfoFragment.loadVipList(fragment, cursor);
                    updateAccessibility(fragment, 1024);
                }
            } else {
                setEventCursor(fragment, CalendarUtils.toMatrixCursor(cursor));
                // With no event row, the follow-up queries never start. This path closes the
                // cursor itself because it returns before the shared close at the end.
                if (getVipCursor(fragment) == null ||
                        ((MatrixCursor)getVipCursor(fragment)).getCount() == 0) {
                    if (getHostActivity(fragment) != null) {
                        triggerCreateEvent(fragment, getHostActivity(fragment).getIntent());
                    }
                    if (isNewEventMode(fragment)) {
                        CalendarController controller = CalendarController.getInstance();
                        if (controller != null) {
                            controller.sendEvent(this, 128L, null, null, -1L, 0);
                        }
                    } else if (EventInfoFragment.isInForeground(fragment) && !EventInfoFragment.isDialogAllowed(fragment)) {
                        CalendarHelper2.finishActivitySafely(activity, "EventInfoFragment");
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }

                // The cursor is moved to its first row before columns 13, 5 and 4 are read.
                if (getVipCursor(fragment) != null) {
                    getVipCursor(fragment).moveToFirst();
                    String typeFromEvent = ((MatrixCursor)getVipCursor(fragment)).getString(13);
                    // A CourseSchedule event is passed to openCourseSchedule. The remaining
                    // queries and the mask update are skipped.
                    if (TextUtils.equals(typeFromEvent, "CourseSchedule")) {
                        if (fragment.getActivity() instanceof EventInfoActivity) {
                            ((EventInfoActivity) fragment.getActivity()).openCourseSchedule(true);
                        }
                        return;
                    }
                }

                loadEventCursor(fragment);
                long startTimeL = ((MatrixCursor)getVipCursor(fragment)).getLong(5);
                bindHeader(fragment, getRootView(fragment));
                // 43200000 ms is 12 hours. The flag is true only when the start time is within 12
                // hours of the row's column-5 value, in either direction.
                boolean isConflictEvents = Math.abs(EventInfoFragment.getStartMillis(fragment) - startTimeL) < 43200000L;
                setLayoutReady(fragment, isConflictEvents);
                CalendarLog.logInfo("EventInfoFragment", "update event end.");
                // The value in column 4 of the event row is used as the calendar _id in the
                // token-2 query.
                startQuery(64, null, CalendarContract.ExtendedProperties.CONTENT_URI, getExtendedPropertiesProjection(), "event_id =?", new String[]{
                        Long.toString(getLastUpdateTime2(fragment))}, null);
                startQuery(2, null, CalendarContract.Calendars.CONTENT_URI, getAttendeeProjection(), "_id=?", new String[]{
                        Long.toString(((MatrixCursor)getVipCursor(fragment)).getLong(4))}, null);
                String[] strArr2 = new String[]{String.valueOf(getOriginalStartTime(fragment)), String.valueOf(EventInfoFragment.getStartMillis(fragment))};
                Uri.Builder buildUriWithId = CalendarContract.Instances.CONTENT_URI.buildUpon();
                // The Instances URI takes a begin/end window, here one day each side of the start.
                // For example, a 10:00 start covers 10:00 the previous day to 10:00 the next day.
                ContentUris.appendId(buildUriWithId, EventInfoFragment.getStartMillis(fragment) - DateUtils.DAY_IN_MILLIS);
                ContentUris.appendId(buildUriWithId, EventInfoFragment.getStartMillis(fragment) + DateUtils.DAY_IN_MILLIS);
                CalendarLog.logInfo("EventInfoFragment", "start query conflict events.");
                String[] projection = HnUtils.isSupportConflictProcess() ? EventEntity.getEventProjectionConflict() : EventEntity.getEventProjection();
                // This keeps instances that begin no later than the original start time and end no
                // earlier than the start time, visible calendars only. Rows are ordered by begin,
                // then longest first, then title.
                startQuery(128, null, buildUriWithId.build(), projection, "begin <= ? AND end >= ? AND visible =1", strArr2, "begin ASC, end DESC, title ASC");
                // The delete for token 512 is issued only after the follow-up queries for the new
                // row have started. It removes the row given by getRowId.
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
            // State is saved and the buttons refreshed after every token, before the mask check.
            saveState(fragment);
            updateButtons(fragment);
            EventInfoFragment.updateAccessibility(fragment, token);
            CalendarLog.logInfo("EventInfoFragment", "onQueryComplete end CurrentQuery " +
                    getSelectedReminderIndex(fragment) + " token " + token);

            // 1535 is the mask of every query token except 512
            if (getSelectedReminderIndex(fragment) == 1535) {
                if (CalendarHelper2.isApiLevel34()) {
                    if (EventInfoFragment.getContainerView(fragment) != null && EventInfoFragment.getContainerView(fragment).getAlpha() == 1.0F) {
                        // The fade waits until at least 600 ms have passed since getAlarmTime. For
                        // example, if 250 ms have already passed, the start delay is 350 ms. If
                        // 600 ms or more have passed, the delay is left unchanged.
                        long delay = 600L - (CalendarTime.now() - getAlarmTime(fragment));
                        if (delay > 0L) {
                            EventInfoFragment.getAnimator(fragment).setStartDelay(delay);
                        }
                    }
                    // If the animator is already running or started, or the fragment is read-only
                    // and in the foreground, the scroll view is shown fully opaque and the
                    // container is set to GONE instead of animating again.
                    if ((EventInfoFragment.getAnimator(fragment).isRunning()) || (EventInfoFragment.getAnimator(fragment).isStarted()) || (isReadOnly(fragment) && EventInfoFragment.isInForeground(fragment))) {
                        if (getScrollView(fragment) != null) {
                            getScrollView(fragment).setAlpha(1.0F);
                        }
                        if (EventInfoFragment.getContainerView(fragment) != null) {
                            EventInfoFragment.getContainerView(fragment).setVisibility(8);
                        }
                    } else if (EventInfoFragment.isAnimationSkipped(fragment)) {
                        if (EventInfoFragment.getAnimator(fragment) != null && EventInfoFragment.getAnimator(fragment).getTarget() instanceof View) {
                            ((View) EventInfoFragment.getAnimator(fragment).getTarget()).setAlpha(1.0F);
                        }
                    } else {
                        EventInfoFragment.getAnimator(fragment).start();
                        EventInfoFragment.startCardTransition(fragment);
                    }
                }
                EventInfoFragment.getRootView(fragment).setVisibility(0);
                if (EventInfoFragment.isInForeground(fragment) && EventInfoFragment.getWhereView(fragment) != null) {
                    EventInfoFragment.getWhereView(fragment).postDelayed(new CallbackRunnable(this, 1), 200L);
                }
                // Outside the foreground the mask is reset to 0, so a later round of queries must
                // set every bit again before this block repeats.
                if (!EventInfoFragment.isInForeground(fragment)) {
                    EventInfoFragment.setSelectedOption(fragment, 0);
                }
            }
        }

    }


    /**
     * Consumes the touch when the view's handling throws ActivityNotFoundException, so a tap with
     * no activity to open it does not crash.
     */
    static final class TouchGuardListener implements View.OnTouchListener {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            try {
                CalendarReporter.reportEvent122();
                return view.onTouchEvent(event);
            } catch (ActivityNotFoundException e) {
                return true;
            }
        }

        public TouchGuardListener() {}
    }

    /**
     * Holds the fragment weakly so a pending run does not keep it alive. The checks run in order,
     * and each one returns early.
     */
    private static final class FragmentRefreshTask implements Runnable {
        WeakReference<EventInfoFragment> fragmentRef;

        @Override
        public final void run() {
            EventInfoFragment fragment = (EventInfoFragment) Optional.ofNullable(fragmentRef).map(new FunctionDispatcher(
                    0)).orElse(null);
            // Does nothing when the fragment is gone, detached or not in the foreground.
            if (fragment == null || !fragment.isAdded() || !EventInfoFragment.isInForeground(fragment)) {
                CalendarLog.logWarnMessage("EventInfoFragment", "fragment is abnormal or param is not support here, returning.");
                return;
            }
            if (EventInfoFragment.getHostActivity(fragment) == null || EventInfoFragment.getHostActivity(fragment).isFinishing()) {
                CalendarLog.logWarnMessage("EventInfoFragment", "activity is abnormal, returning.");
                return;
            }
            // While the banner is visible, only markDataLoaded runs. Finishing and dismissing are
            // skipped.
            if (EventInfoFragment.isBannerVisible(fragment)) {
                EventInfoFragment.markDataLoaded(fragment);
                return;
            }
            if (EventInfoFragment.isFinishRequested(fragment)) {
                CalendarHelper2.finishActivitySafely(EventInfoFragment.getHostActivity(fragment), "EventInfoFragment");
                return;
            }
            // The dialog is dismissed only when dialogs are allowed and the fragment is visible.
            if (EventInfoFragment.isDialogAllowed(fragment) && fragment.isVisible()) {
                DialogUtils.safeDialogDismiss(fragment.getActivity(), fragment.getDialog());
            }
        }

        public FragmentRefreshTask() {}
    }
}
