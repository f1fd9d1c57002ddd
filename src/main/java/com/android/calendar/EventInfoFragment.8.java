package com.android.calendar;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Attendees;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import click.EventClickListener;
import com.android.calendar.agenda.AgendaContainerFragment;
import com.android.calendar.agenda.AgendaEventInfo;
import com.android.calendar.day.DayContainerFragment;
import com.android.calendar.event.EventCardHelper;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarMapUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.common.view.MapSpandTextView;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.editevent.HtmlEditorUtils;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.map.LocationMapController;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.calendar.reminder.ReminderConfig;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import calendar.meeting.launch.MeetingUtils;
import notepad.NoteHelper;
import notepad.NotePadCallback;
import widget.list.SelectionCallbacks;
import subitem.listener.SubItemLifecycle;
import java.util.ArrayList;
import java.util.Formatter;

/**
 * Event detail dialog. It shows an event's time, description, notes, reminders, conflicts and
 * attendee responses, and reacts to calendar events of type 128.
 */
public class EventInfoFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener,
    CalendarController.CalendarEventHandler, DataController.DataChangeListener, SubItemLifecycle,
    NotePadCallback, SelectionCallbacks, ReminderCallback {
  private static final String[] EVENT_PROJECTION;
  private static final String[] CALENDARS_PROJECTION;
  private static final String[] ATTENDEES_PROJECTION;
  private static final String[] REMINDERS_PROJECTION;
  private static final String[] EXTENDED_PROPERTIES_PROJECTION;
  private static final String[] EVENT_PROJECTION_WITH_VIP;
  private boolean hasClockAlarm;
  private boolean eventLoaded;
  private ExpandableTextView descriptionText;
  private EventCardHelper eventEditor;
  private HighlightTextView conflictText;
  private HwTextView noteTextView;
  private View attachmentView;
  private InfoViewHelper infoViewHelper;
  private HwTextView collapseView;
  private EventReminderHelper reminderHelper;
  private LinearLayout footerLayout;
  private String cachedText;
  private ArrayList<String> reminderLabels;
  private boolean isAllDay;
  private SpandTextView descriptionTextView;
  private ArrayList contactList;
  private ActivityHelper queryHandler;
  private boolean hasAttendees;
  private boolean isSyncable;
  private Formatter dateFormatter;
  private boolean hasAlarm;
  private HwScrollView extraScrollView;
  private boolean isPopupMode;
  private String accountType;
  private Activity hostActivity;
  private Activity contextActivity;
  private boolean canEditEvent;
  private ArrayList<CalendarEventModel.ReminderEntry> originalReminders;
  private ValueAnimator alphaAnimator;
  private String calendarOwner;
  private ArrayList<View> extraViews;
  private boolean isDataReady;
  private int attendeeCount;
  private int viewType;
  private int originalResponse;
  private String ownerAccount;
  private View headerView;
  private boolean bannerVisible;
  private AlertDialog alertDialog;
  private boolean dialogShown;
  private Thread loaderThread;
  private String allowedReminderMethods;
  private LinearLayout conflictListLayout;
  private int currentResponse;
  private boolean hasPendingChanges;
  private String calendarGroupId;
  private int startDay;
  private View rootView;
  private IntentFilter intentFilter;
  private SpandTextView titleView;
  private NoteHelper noteHelper;
  private String calendarAccount;
  private Bundle pendingState;
  private Event event;
  private HwTextView dateTextView;
  private HwButton addButton;
  private MapSpandTextView locationView;
  private HnListCardLayout cardLayout;
  private LocationMapController locationMapController;
  private MatrixCursor eventCursor;
  private LinearLayout infoLayout;
  private View dividerLine;
  private boolean isMapShown;
  /**
   * The attendee and conflict lists start empty, not null, so they can be sized and iterated
   * before any data loads.
   */
  private ArrayList<CalendarEventModel.Attendee> acceptedAttendees = new ArrayList<>();
  private ArrayList<CalendarEventModel.Attendee> declinedAttendees = new ArrayList<>();
  private ArrayList<CalendarEventModel.Attendee> tentativeAttendees = new ArrayList<>();
  private ArrayList<CalendarEventModel.Attendee> noResponseAttendees = new ArrayList<>();
  private ArrayList<String> attendeeEmails = new ArrayList<>();
  private ArrayList<String> attendeeNames = new ArrayList<>();
  private Boolean isNotifyEnabled = Boolean.TRUE;
  private boolean isFromTomorrow = false;
  private int attendeeResponse = 0;
  private int checkedResponse = 0;
  private int maxReminders = -1;
  private boolean hasSynced = false;
  private boolean isFinishing = false;
  private Menu optionsMenu = null;
  private HwCustEventInfoFragment custom = (HwCustEventInfoFragment)HwCustUtils
      .createObj(HwCustEventInfoFragment.class, new Object[0]);
  private boolean isBirthday = false;
  private long pendingEventId = -1L;
  private ArrayList<CalendarEventModel.Attendee> allAttendees = new ArrayList<>();
  private boolean isMeetingEvent = false;
  private int anchorX = -1;
  private int anchorY = -1;
  private boolean hasReminderChanged = false;
  private boolean hasRequestedPhonePermission = false;
  private boolean animateTransitions = true;
  private View anchorView = null;
  private boolean isExpanded = false;
  private boolean isAddCardVisible = true;
  private int currentTabIndex = -1;
  private boolean isConflictShown = false;
  private int attendanceStatus = 1;
  private ArrayList<Event> conflictEvents = new ArrayList<>();
  private long dialogTimestamp = 0L;
  private boolean calendarInvalid;
  private long eventId;
  private String accountName;
  private long startMillis;
  private long endMillis;
  private AgendaEventInfo agendaEventInfo;

  static void toggleOrganizerGroup(EventInfoFragment fragment) {
    View root = fragment.rootView;
    int visibility;
    if (root != null) {
      View organizerGroup = root.findViewById(R.id.organizer_group);
      visibility = (organizerGroup != null) ? organizerGroup.getVisibility() : View.GONE;
    } else {
      visibility = View.GONE;
    }
    // Keeps VISIBLE as is and turns any other state, including INVISIBLE, into GONE. A missing
    // root or group counts as GONE.
    if (visibility == View.VISIBLE) {
      setChildVisibility(fragment.rootView, R.id.organizer_group, View.VISIBLE);
    } else {
      setChildVisibility(fragment.rootView, R.id.organizer_group, View.GONE);
    }
  }

  private void applyResponse(int response) {
    // While the banner is visible, every choice except send goes to onResponseSelected. Otherwise
    // the choice is only stored and highlighted, and a toast says the inviter will get the reply.
    if (this.bannerVisible && response != R.id.info_meeting_toolbar_send) {
      onResponseSelected(response);
    } else {
      this.currentResponse = response;
      updateToolbarHighlight(response);
      Toast.makeText(this.contextActivity, 
          this.contextActivity.getResources().getString(R.string.will_reply_inviter), 0).show();
    }
    // Reporting runs on both paths, but only for yes, no and maybe; send and other ids report
    // nothing.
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

  public static void onShowContactsConfirmed(EventInfoFragment fragment, 
      SharedPreferences.Editor editor, DialogInterface dialogInterface) {
    // The flag is written before the dialog is dismissed, so the contacts dialog stays off even if
    // dismissal fails.
    editor.putBoolean("show_contact_dialog", false);
    editor.apply();
    DialogUtils.safeDialogDismiss(fragment.hostActivity, dialogInterface);
  }

  static boolean getAnimateTransitions(EventInfoFragment fragment) {
    return fragment.animateTransitions;
  }

  static void updateBottomBar(EventInfoFragment fragment) {
    fragment.isDataReady = fragment.isAttendeeEditable();
    // The bottom bar hides if attendees are editable, or for an editable, syncable "com.google"
    // account with an alarm, or for a meeting in a local or Exchange meeting account. It shows
    // only when none of these hold.
    fragment.isFinishing = "com.google".equalsIgnoreCase(fragment.accountType) && 
        fragment.canEditEvent && fragment.hasAlarm && fragment.isSyncable;
    boolean isMeetingLocked = fragment.isMeetingEvent && 
        (MeetingUtils.isLocalMeetingAccount(fragment.accountName, fragment.accountType) || 
        MeetingUtils.isExchangeMeetingAccount(fragment.accountName, fragment.accountType));
    if (fragment.isDataReady || fragment.isFinishing || isMeetingLocked) {
      fragment.setBottomBarVisibility(View.GONE);
    } else {
      fragment.setBottomBarVisibility(View.VISIBLE);
    }
  }

  private void updateConflictVisibility(ArrayList<Event> events) {
    if (this.conflictText == null) {
      return;
    }
    // Checks run in this order. An empty list, an education calendar or an event that has already
    // ended hides the conflict text before any overlap test is made.
    if (events == null || events.isEmpty()) {
      this.conflictText.setVisibility(View.GONE);
      return;
    }
    if (EduCalendarUtils.isEduCalendarByName(this.accountName)) {
      this.conflictText.setVisibility(View.GONE);
      return;
    }
    // An event is treated as ended once endMillis is earlier than now, so a running event can
    // still show conflicts.
    if (this.endMillis < System.currentTimeMillis()) {
      this.conflictText.setVisibility(View.GONE);
      return;
    }
    if (hasConflicts(events)) {
      this.conflictText.setVisibility(View.VISIBLE);
    } else {
      this.conflictText.setVisibility(View.GONE);
    }
  }

  public static void handleHolidayEvent(EventInfoFragment fragment, long timestamp) {
    fragment.lambdaShowHolidayEvent(timestamp);
  }

  static HwTextView getCollapseView(EventInfoFragment fragment) {
    return fragment.collapseView;
  }

  static void launchEditEvent(EventInfoFragment fragment) {
    fragment.startEditEvent();
  }

  private void updateConflictViewType(){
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
    // The accessibility delegate is replaced on every call so it refers to the current calendar
    // name view.
    calendarContainer.setAccessibilityDelegate(
        new CalendarContainerDelegate(calendarContainer, this, calendarName));
    // The calendar container's card type depends on whether the expand view is gone and the
    // conflict list is visible. When the list shows, it takes the bottom shape and the calendar
    // container becomes a middle card.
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

  public static void reportEditorOpened(EventInfoFragment fragment) {
    // The open is reported on every call; the card refresh runs in the thread pool only when an
    // editor exists.
    CalendarReporter.reportImportantCardOperate(0, 1);
    if (fragment.eventEditor != null) {
      ThreadPoolManager.getInstance().execute(new RefreshCardTask(fragment));
    }
  }

  static boolean getEventLoaded(EventInfoFragment fragment) {
    return fragment.eventLoaded;
  }

  static void startAlphaAnimation(EventInfoFragment fragment) {
    // Fades in only when transitions are off, the event has not loaded yet and an animator exists.
    if (!fragment.animateTransitions && !fragment.eventLoaded && fragment.alphaAnimator != null) {
      fragment.alphaAnimator.start();
    }
  }

  private void updateDescriptionNoteLayout(boolean isNoteVisible) {
    if (rootView == null) {
      return;
    }
    View descriptionContainer = rootView.findViewById(R.id.description_container);
    LinearLayout descAndNoteContainer = (LinearLayout) rootView.findViewById(R.id.description_and_note_container);
    if (descriptionContainer == null || descAndNoteContainer == null || this.attachmentView == null) {
      return;
    }
    boolean isDescVisible = descriptionContainer.getVisibility() == View.VISIBLE;
    CalendarLog.logInfoDetail("EventInfoFragment", "isNoteVisible = " + isNoteVisible + ", isDescVisible = " + isDescVisible);
    
    // Four cases. Neither note nor description hides the shared container. Only the description
    // drops the second row and divider. Only the note shows the second row without a divider. Both
    // show row and divider, with separate card types for each part.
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
    // Non-empty content always replaces the passed description.
    if (!TextUtils.isEmpty(content)) {
      description = content.toString();
    }
    // A description that is empty as HTML hides the whole description container instead of showing
    // blank text.
    if (!HtmlEditorUtils.isHtmlEmpty(description)) {
      this.descriptionText.setText(description);
      this.descriptionTextView = this.descriptionText.getTextView();
      // For descriptions longer than 400 characters, links are parsed from the first 400
      // characters on the calling thread. For a 1000-character text, characters 400 to 999 stay
      // unlinked until the background task finishes.
      if (description.length() > 400) {
        // Long descriptions get their links from the first 400 characters right away.
        int[] res = CalendarMapUtils.getTimePositions(description.substring(0, 400));
        CalendarMapUtils.getAddressPositions(description.substring(0, 400));
        this.contactList = CalendarMapUtils.extractLinks(res, description.substring(0, 400), true);
        this.descriptionTextView.setSpands(this.contactList);
        this.descriptionTextView.setText(description.trim(), TextView.BufferType.SPANNABLE);
      }
      // A full parse runs on a new thread for every non-empty description, whatever its length.
      this.loaderThread = new Thread(new CheckUpdateTask(0, this, description));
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
      // The scroll view's children are removed, not just hidden. The anchor view is hidden
      // separately and is skipped if it is null.
      view.removeAllViews();
      this.extraScrollView.setVisibility(View.GONE);
    }
    View anchor = this.anchorView;
    if (anchor != null) {
      anchor.setVisibility(View.GONE);
    }
  }

  /**
   * An id of 0 counts as "no event". This is separate from pendingEventId, whose unset value is
   * -1.
   */
  public final boolean hasNoEventId() {
    return this.eventId == 0;
  }

  public final void refreshAddCardButton() {
    EventCardHelper helper = this.eventEditor;
    if (helper != null) {
      // The event id is passed as a bound selection argument for "event_id=?".
      helper.updateAddCardButton(getActivity(), this.addButton, "event_id=?", 
          new String[]{String.valueOf(this.eventId)}, this.calendarAccount);
    }
  }

  public final long getEndMillis() {
    return this.endMillis;
  }

  public final long getEventId() {
    return this.eventId;
  }

  /**
   * Picks the response to highlight. An explicitly checked response wins, then the attendee's
   * response, then the original one, with 0 meaning "unset" at each step. Only accepted, declined
   * and tentative map to a toolbar id; any other status yields -1.
   */
  final void updateResponseMenu() {
    if (this.canEditEvent && this.hasAttendees) {
      boolean syncable = this.isSyncable;
      // Non-syncable calendars pass whenever the event is editable and has attendees. Syncable
      // ones also need more than one attendee and an alarm, otherwise all three response items are
      // disabled.
      if ((!syncable || this.attendeeCount > 1) && (!syncable || this.hasAlarm)) {
        int response = this.checkedResponse;
        if (response == 0) {
          response = this.attendeeResponse;
          if (response == 0) {
            response = this.originalResponse;
          }
        }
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
          setMenuItemState(respYes, true);
          setMenuItemState(respMaybe, true);
          setMenuItemState(respNo, true);
        }
        // currentResponse is updated only on the enabled path; the disabled path leaves it and the
        // toolbar highlight as they were.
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
      setMenuItemState(respYes, false);
      setMenuItemState(respMaybe, false);
      setMenuItemState(respNo, false);
    }
  }

  public final CharSequence getCalendarOwner() {
    return this.calendarOwner;
  }

  @Override
  public final void execute() {
    CalendarLog.logInfoDetail("EventInfoFragment", "updateReminderView save reminder");
    saveReminders();
  }

  public final long getStartMillis() {
    return this.startMillis;
  }

  @Override
  public final String getUuid() {
    return getAttendeeEmails();
  }

  @Override
  public final void markSynced() {
    this.hasSynced = true;
  }

  public final SpandTextView getTitleView() {
    return this.titleView;
  }

  @Override
  public final void updateAttachmentView() {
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
          // With no note yet, the note row counts as visible only when there are at least two
          // attendees.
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
          view.setOnClickListener(new UriClickListener(0, this, uri));
        }
      }
    } else {
      updateDescriptionNoteLayout(false);
    }
  }

  @Override
  public final void dismiss() {
    // The fragment manager can reject a dismiss once the host's state has been saved. The
    // exception is logged instead of crashing.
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
    if (this.reminderHelper == null) {
      ReminderConfig.Builder configBuilder = new ReminderConfig.Builder(this.eventId);
      configBuilder.useInfoPageStyle();
      configBuilder.enableAutoSave();
      configBuilder.setEmbedded(getParentFragment() instanceof DayContainerFragment
          || getParentFragment() instanceof AgendaContainerFragment);
      ReminderConfig config = configBuilder.build();
      if (rootView != null) {
        View customLayout = rootView.findViewById(R.id.event_custom_reminder_layout);
        // Without the custom reminder layout the method returns before the cursor is read, and no
        // helper is created.
        if (customLayout == null) {
          return;
        }
        this.reminderHelper = new EventReminderHelper(this.hostActivity, customLayout, config);
        this.reminderHelper.setModifiedCallback(this);
        this.reminderHelper.setMaxReminders(this.maxReminders);
        this.reminderHelper.setMethodFilter(this.allowedReminderMethods);
        this.reminderHelper.setAccountName(this.accountName);
        this.reminderHelper.setClockAlarmState(this.hasClockAlarm, this.isAllDay);
        // On first creation, stored reminders are cleared only when no dialog is showing. The
        // unconditional clear below then runs on every call before initReminders.
        if (!this.dialogShown) {
          this.reminderHelper.clearReminders();
        }
      }
    }
    // Reads from the cursor's current position onward and neither resets nor closes it, so rows
    // already consumed by the caller are not seen. A null cursor gives an empty list.
    while (cursor != null && cursor.moveToNext()) {
      int minutes = cursor.getInt(1);
      int method = cursor.getInt(2);
      String timezone = cursor.getString(3);
      if (isBirthday) {
        // Birthday reminders are shifted by 540 minutes (9 hours) before the entry is built. A
        // stored 0 becomes 540.
        minutes += 540;
      }
      CalendarEventModel.ReminderEntry entry = CalendarEventModel.ReminderEntry.valueOf(minutes, method, timezone);
      // Duplicates are judged by ReminderEntry equality, so two rows with the same minutes, method
      // and timezone produce a single entry.
      if (reminders.contains(entry)) {
        CalendarLog.logWarnMessage("EventInfoFragment", "has same reminder not show entry " + entry);
      } else {
        reminders.add(entry);
      }
    }
    CalendarLog.logInfo("EventInfoFragment", "init has reminders " + reminders.size());
    this.reminderHelper.setBirthday(isBirthday);
    this.reminderHelper.clearReminders();
    this.reminderHelper.initReminders(reminders, this.isAllDay, null, 
        this.accountType, this.dialogShown, this.startMillis);
    
    // The card type is read only for the log line and does not affect the reminders.
    int cardType = 0;
    Bundle args = getArguments();
    if (args != null) {
      cardType = args.getInt("intent_extra_card_type");
    }
    CalendarLog.logInfoDetail("EventInfoFragment", "mBirthdayCalendar:" + isBirthday + " cardType " + cardType);
  }

  @Override
  public final long getSupportedEventTypes() {
    return 128L;
  }

  @Override
  public final void setMode(int mode) {
    // Mode 0 maps to priority 2, mode 2 to priority 1, and any other mode to 0. The mode must also
    // be a valid index into reminderLabels.
    if (mode == 0) {
      updateConflictPriority(2);
    } else if (mode == 2) {
      updateConflictPriority(1);
    } else {
      updateConflictPriority(0);
    }
    this.collapseView.setText(this.reminderLabels.get(mode));
    CalendarReporter.reportAgendaImportant(1, this.attendanceStatus);
    DialogUtils.safeDialogDismiss(this.hostActivity, this.alertDialog);
  }

  public final boolean isCalendarInvalid() {
    return this.calendarInvalid;
  }

  @Override
  public void handleEvent(CalendarController.EventInfo info) {
    if (info == null) {
      return;
    }
    this.viewType = info.getViewType();
    // The view type is recorded for every event, but a query runs only for type 128, matching
    // getSupportedEventTypes, and only once a query handler exists.
    if (info.eventTypeEquals(128L) && this.queryHandler != null) {
      queryEvents();
    }
  }

  @Override
  public final void onDataCleared() {}

  public final boolean getPendingChanges() {
    return this.hasPendingChanges;
  }

  public final void requestPhoneStatePermission() {
    if (getActivity() == null) {
      return;
    }
    boolean isPermissionAllow = ContextCompat.checkSelfPermission(getActivity(), 
        "android.permission.READ_PHONE_STATE") == 0;
    // Both checks compare against PERMISSION_GRANTED (0). Missing either one counts as not
    // granted.
    if (getActivity().checkSelfPermission("android.permission.READ_PHONE_STATE") != 0 || !isPermissionAllow) {
      String[] phonePermission = {"android.permission.READ_PHONE_STATE"};
      // The first request goes through the ungranted-permission filter and sets the flag. Later
      // calls either request again when a rationale is due or show the permission dialog when it
      // is not. Both requests use code 23.
      if (this.hasRequestedPhonePermission) {
        if (!CalendarUtils.shouldShowRationale(this.hostActivity, "android.permission.READ_PHONE_STATE")) {
          PermissionUtils.showPhoneStatePermissionDialog(getFragmentManager(), null);
        } else {
          CalendarUtils.requestPermissionsIfNeeded(this.hostActivity, new String[] {"android.permission.READ_PHONE_STATE"}, 
              23);
        }
      } else {
        String[] permissions = CalendarUtils.filterUngrantedPermissions(phonePermission, getActivity());
        if (permissions != null && permissions.length > 0) {
          CalendarUtils.requestActivityPermissions(getActivity(), permissions, 23);
          this.hasRequestedPhonePermission = true;
        } else {
          CalendarLog.logInfoDetail("EventInfoFragment", "is has ReadPhone permission");
        }
      }
    }
  }
}
