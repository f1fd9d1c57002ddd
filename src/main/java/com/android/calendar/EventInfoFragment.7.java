package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.android.calendar.event.CountdownHelper;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.view.MapSpandTextView;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.calendar.map.LocationMapController;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.calendar.subscription.widget.AlmanacWidgetManager;
import com.hihonor.calendar.widget.ImportantWidgetUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import app.eventdata.CommonUtils;
import java.util.ArrayList;
import java.util.regex.Pattern;
import notepad.NotePadCallback;
import widget.list.SelectionCallbacks;
import subitem.listener.SubItemLifecycle;

public class EventInfoFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener,
        CalendarController.CalendarEventHandler, DataController.DataChangeListener, SubItemLifecycle,
        NotePadCallback, SelectionCallbacks, ReminderCallback {

    private static final String[] EVENT_PROJECTION;
    private static final String[] EVENT_PROJECTION_WITH_DATA3;
    private static final String[] EVENT_PROJECTION_WITH_VIP;
    private static final String[] EVENT_PROJECTION2;
    private MatrixCursor calendarsCursor;
    private EditableWebView descriptionView;
    private CountdownHelper eventEditor;
    private View participantView;
    private EventReminderHelper reminderHelper;
    private View bottomView;
    private HwTextView convenerView;
    private HwTextView contactView;
    private boolean isEditable;
    private HwTextView participantDetailView;
    private int cardPaddingPx;
    private String organizer;
    private boolean isOrganizer;
    private CalendarEventModel.Attendee selfAttendee;
    private boolean organizerCanRespond;
    private String ownerAccount;
    private boolean meetingStatusChanged;
    private String eventTimezone;
    private Activity hostActivity;
    private Activity contextActivity;
    private boolean canEditEvent;
    private ArrayList<CalendarEventModel.ReminderEntry> reminderEntries;
    private ShareEventHelper shareHelper;
    private int attendeeCount;
    private ResponseDialog responseDialog;
    private int originalResponse;
    private LinearLayout chipsLayout;
    private String locationAddress;
    private MatrixCursor reminderCursor;
    private boolean hideCalendar;
    private AlertDialog alertDialog;
    private boolean isPadShowDetail;
    private HwTextView eventDateTextView;
    private Thread loaderThread;
    private String description;
    private HwTextView locationTextView;
    private int currentResponse;
    private String calendarGroupId;
    private int startDay;
    private View rootView;
    private IntentFilter receiverFilter;
    private SpandTextView titleView;
    private HwButton acceptButton;
    private long eventId;
    private String calendarAccount;
    private Event event;
    private HwTextView whenView;
    private HwButton addButton;
    private MatrixCursor eventCursor;
    private MapSpandTextView whereView;
    private LocationMapController locationController;
    private MatrixCursor attendeesCursor;
    private ArrayList<CalendarEventModel.Attendee> acceptedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> declinedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> tentativeAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> noResponseAttendees = new ArrayList<>();
    private ArrayList<String> toEmails = new ArrayList<>();
    private ArrayList<String> ccEmails = new ArrayList<>();
    private String fromAccount = "";
    private boolean isLoaded = false;
    private String organizerName = "";
    /**
     * -1 means no self attendee row was found for the owner account.
     */
    private long selfAttendeeId = -1L;
    private int tabIndex = 0;
    private int selectedResponse = 0;
    private boolean isAllDay = false;
    /**
     * -10000 lies outside any valid latitude or longitude, so it cannot be mistaken for a real
     * position.
     */
    private double latitude = -10000.0;
    private double longitude = -10000.0;
    private long startMillis = 0L;
    private long endMillis = 0L;
    private boolean isRepeating = false;
    private HwCustEventInfoFragment cust = (HwCustEventInfoFragment)
            HwCustUtils.createObj(HwCustEventInfoFragment.class, new Object[0]);
    private CommonUtils commonUtils = new CommonUtils();
    private boolean isCardShown = false;
    private long lastEventId = -1L;
    private ArrayList<CalendarEventModel.Attendee> allAttendees = new ArrayList<>();
    private boolean showParticipants = false;
    private BackgroundData backgroundData = new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
    private boolean deleteConfirmed = false;
    private boolean calendarVisible = true;
    private int pendingPosition = -1;
    private boolean showBirthdayCalendar = true;
    private View birthdayActionView = null;
    private boolean dialogMode = false;
    private boolean isFirstLoad = true;
    private int lastCheckedId = -1;
    private boolean conflictSuppressed = false;
    private boolean conflictHandled = false;
    private int conflictTag = 1;
    private long pendingEventId;

    static boolean isDeleteConfirmed(EventInfoFragment fragment) {
        return fragment.deleteConfirmed;
    }

    /**
     * calendarsCursor must already sit on a row. The name comes from the first rule that matches:
     * phone calendar id, message account, birthday account, display name equal to owner account,
     * and otherwise the display name itself.
     */
    static void bindCalendarName(EventInfoFragment fragment, String suffix) {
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
            calendarName = displayName;
        }
        // The birthday action is hidden only when birthday calendars are turned off and the
        // display name is exactly "Birthday calendar".
        if (!fragment.showBirthdayCalendar && "Birthday calendar".equals(displayName)) {
            View birthdayActionView = fragment.birthdayActionView;
            if (birthdayActionView != null) {
                birthdayActionView.setVisibility(8);
            }
        }
        sb.append((CharSequence) calendarName);
        // The suffix is appended only when it is non-empty and the account is not of the
        // subscription type.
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
                // The color comes from eventCursor column 11, with magic_color_1 as the fallback,
                // and passes through HSVUtils.changeColor before it is shown.
                int displayColorFromCursor = HnUtils.getDisplayColorFromCursor(fragment.eventCursor, 11,
                        fragment.getResources().getColor(R.color.magic_color_1));
                colorChipView.setVisibility(0);
                colorChipView.setColor(HSVUtils.changeColor(fragment.contextActivity, displayColorFromCursor));
            }
        }
    }

    /**
     * The response controls show only for an editable event the user can edit. An organizer also
     * needs more than one attendee and permission to respond.
     */
    private boolean shouldHideResponse() {
        boolean hide = true;
        if (canEditEvent && isEditable) {
            if ((!isOrganizer || attendeeCount > 1) && (!isOrganizer || organizerCanRespond)) {
                hide = false;
            }
        }
        return hide;
    }

    static boolean isDialogMode(EventInfoFragment fragment) {
        return fragment.dialogMode;
    }

    /**
     * A null cursor only shows a toast and starts nothing. Otherwise this method closes the cursor
     * after launching, so the caller must not use it afterwards.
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
            // The vendor mail app wins when installed. If neither app is installed, the stock
            // package is still targeted and only an error is logged.
            if (activity != null) {
                if (CalendarHelper2.isAppInstalled(activity, "com.hihonor.email")) {
                    emailPackage = "com.hihonor.email";
                } else if (!CalendarHelper2.isAppInstalled(activity, "com.android.email")) {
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
            // Without an event cursor, the From line is left empty rather than failing.
            builder.append(eventCursor != null ? eventCursor.getString(13) : "");
            builder.append("<br>To: ");
            // The To line lists the attendee emails followed by the owner account, separated by
            // ";". The body is HTML, so lines are joined with <br>.
            intent.putExtra("android.intent.extra.TEXT",
                    builder.append(fragment.getAttendeeEmails()).append(";").append(fragment.ownerAccount)
                    .append("<br>Subject: ").append(fragment.titleView.getText().toString())
                    .append("<br><br>When: ").append(fragment.whenView.getText().toString())
                    .append("<br>Where: ").append(fragment.whereView.getText().toString())
                    .append("<br><br>*~*~*~*~*~*~*~*~*~*<br>")
                    .append(fragment.descriptionView.getHtmlContent().getHtml()).append("<br>").toString());
            intent.putExtra("sync_data2", syncData2);
            CalendarHelper2.safeStartActivity(fragment.contextActivity, "EventInfoFragment", intent);
            cursor.close();
        }
    }

    public static void showConflictDialog(EventInfoFragment fragment) {
        int selectionItem = ImportantType.fromConflict(fragment.conflictTag);
        CalendarLog.logInfo("EventInfoFragment",
                selectionItem + " mConflictTag selectionItem " + " mConflictTag" + fragment.conflictTag);
        // The dialog is kept in alertDialog so the floating layout can resize it and hand it to
        // the host.
        AlertDialog dialog = fragment.alertDialog =
                ImportantType.createPriorityDialog(fragment.getActivity(), selectionItem, fragment);
        DialogUtils.safeDialogShow(fragment.hostActivity, dialog, true, false);
        // In floating layout the host is cast to EventInfoActivity, so this path requires that
        // activity type.
        if (fragment.isFloatingLayout()) {
            FloatWindowUtil.setDialogWidthForFloatActivity(fragment.alertDialog, fragment.rootView, fragment.contextActivity);
            ((EventInfoActivity) fragment.hostActivity).setDialog(fragment.alertDialog);
        }
    }

    static boolean isCalendarVisible(EventInfoFragment fragment) {
        return fragment.calendarVisible;
    }

    static String[] getVipProjection(EventInfoFragment fragment) {
        // Projection choice follows cloud data3 support and must match the columns the loader
        // reads.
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
            // Example: three events, one already ended, leaves 2 that clash. A conflict is still
            // reported only while this event's own tag is not 1 and the conflict is neither
            // suppressed nor handled.
            if (list.size() - ignoredCount > 1 && conflictTag != 1 && !conflictSuppressed && !conflictHandled) {
                return true;
            }
        }
        return false;
    }

    private void addWidgetAfterResult(Intent intent) {
        // A null result intent does nothing: the button stays enabled and no widget is added.
        if (intent == null) {
            return;
        }
        ImportantWidgetUtils instance = ImportantWidgetUtils.getInstance();
        Activity activity = getActivity();
        int addWidgetToLauncher = instance.addWidgetToLauncher(activity);
        ThreadPoolManager.getInstance().execute(new androidx.profileinstaller.b_2(this, addWidgetToLauncher, intent, 2));
        // The button is disabled and relabelled so the same widget cannot be added twice from this
        // screen.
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
        // startDay is a Julian day. It is turned into milliseconds before being handed to the
        // widget manager.
        int i = this.startDay;
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setJulianDay(i);
        long millis = calendarTime.toMillis();
        AlmanacWidgetManager widgetManager = AlmanacWidgetManager.getInstance();
        widgetManager.addToLauncher(intent, this.contextActivity, this.calendarGroupId, millis, this.calendarAccount);
        HwButton hwButton = this.acceptButton;
        if (hwButton != null) {
            hwButton.setEnabled(false);
            this.acceptButton.setText(R.string.account_added);
        }
    }

    private void openHolidayEditSheet(long eventId) {
        CalendarReporter.reportImportantCardOperate(0, 0);
        CountdownHelper countdownHelper = this.eventEditor;
        if (countdownHelper != null) {
            // The event id is passed in two argument positions. The result returns to this
            // fragment under request code 1103.
            countdownHelper.showCardStyleEditSheetForResult(this, this.calendarGroupId, eventId, eventId, null, 1103, false);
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
        // currentResponse is compared with a view id here, not a status value. Choosing the
        // current option again stores the status but opens no dialog.
        if (selectedId != this.currentResponse) {
            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    EventInfoFragment.getResponseDialog(EventInfoFragment.this).dismiss();
                }
            };

            DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    EventInfoFragment fragment = EventInfoFragment.this;
                    // The order is update, then dismiss, then re-apply the expand state for the
                    // current page, so the page redraws with the new response.
                    EventInfoFragment.updateResponse(fragment, selectedId);
                    EventInfoFragment.getResponseDialog(fragment).dismiss();
                    EventInfoFragment.applyExpandState(fragment, EventInfoFragment.getPageIndex(fragment));
                    Toast.makeText(EventInfoFragment.getContextActivity(fragment),
                            EventInfoFragment.getContextActivity(fragment).getResources()
                            .getString(R.string.will_reply_inviter), 0).show();
                }
            };

            // Both listeners are replaced on every selection, so the confirm action always applies
            // the id chosen last.
            this.responseDialog.setOnCancelListener(cancelListener);
            this.responseDialog.setOnSureListener(sureListener);

            // Showing a dialog on a finishing activity fails, so a selection made then only
            // updates selectedResponse.
            if (this.hostActivity != null && !this.hostActivity.isFinishing()) {
                this.responseDialog.show(this.responseDialog.getContentView());
            }
        }
    }

    public static void onLocationClick(EventInfoFragment fragment) {
        CalendarLog.logDebug("EventInfoFragment", "onLocationClick");
        LocationMapController controller = fragment.locationController;
        if (controller != null) {
            controller.openLocation(fragment.locationAddress);
        }
    }

    static boolean isMeetingStatusChanged(EventInfoFragment fragment) {
        return fragment.meetingStatusChanged;
    }

    static void updateAttendees(EventInfoFragment fragment) {
        // Per-event state is reset before reading, so a null cursor leaves no self attendee, no
        // count and an empty allAttendees.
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
            if (moveToFirst) {
                accepted.clear();
                declined.clear();
                tentative.clear();
                noResponse.clear();
                do {
                    int status = fragment.attendeesCursor.getInt(4);
                    String name = fragment.attendeesCursor.getString(1);
                    String email = fragment.attendeesCursor.getString(2);
                    // A row whose column 3 is 2 is taken as the organizer. Only its name is kept,
                    // and only when it is non-empty, so an earlier name survives a blank one.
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
                        // Status 1, 2 and 4 fill the accepted, declined and tentative buckets. Any
                        // other value, including 0, goes to no-response and is stored as 0.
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
                // Rewind so later readers of the cursor start at the first row again.
                fragment.attendeesCursor.moveToFirst();
            }
            View view = fragment.participantView;
            if (view == null) {
                CalendarLog.logWarn("EventInfoFragment", "updateAttendees mParticipantView is null");
            } else if (fragment.showParticipants) {
                if (fragment.attendeeCount > 0) {
                    ArrayList<CalendarEventModel.Attendee> allReminderEntries = new ArrayList<>();
                    allReminderEntries.addAll(fragment.acceptedAttendees);
                    allReminderEntries.addAll(fragment.declinedAttendees);
                    allReminderEntries.addAll(fragment.tentativeAttendees);
                    allReminderEntries.addAll(fragment.noResponseAttendees);
                    // allAttendees and allReminderEntries are the same list from here on, so
                    // adding self below also grows allAttendees.
                    fragment.allAttendees = allReminderEntries;
                    if (!fragment.isOrganizer) {
                        CalendarEventModel.Attendee self = fragment.selfAttendee;
                        if (self != null) {
                            allReminderEntries.add(self);
                        }
                    }

                    // The organizer is always inserted at index 0, even with an empty name. The
                    // loop below relies on this to put the convener label on the first entry.
                    fragment.allAttendees.add(0, new CalendarEventModel.Attendee(fragment.organizerName, fragment.organizer));

                    fragment.participantView.setVisibility(0);

                    // Scaled displays use the card padding as top margin; others use the large
                    // element spacing.
                    ViewGroup.MarginLayoutParams margin =
                            (ViewGroup.MarginLayoutParams) fragment.bottomView.getLayoutParams();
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

                    OrganizerLayout organizerItem =
                            (OrganizerLayout) fragment.participantView.findViewById(R.id.participant_contact);
                    StringBuffer contactName = new StringBuffer();
                    int attendeesCount = fragment.allAttendees.size();
                    for (int i = 0; i < attendeesCount; i++) {
                        if (fragment.allAttendees.get(i) != null) {
                            CalendarEventModel.Attendee attendee = fragment.allAttendees.get(i);
                            // Entries with an empty display name add neither a name nor a
                            // separator. If the organizer's name is empty, the convener label is
                            // dropped too.
                            if (!TextUtils.isEmpty(attendee.getDisplayName())) {
                                contactName.append(attendee.getDisplayName());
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
                    // The count covers every entry in allAttendees, including organizer and self.
                    // For example, 2 accepted, 1 declined, a non-organizer self and the organizer
                    // give 5.
                    String contactNumber = " " + fragment.getResources().getQuantityString(R.plurals.participants_count,
                            fragment.allAttendees.size(), Integer.valueOf(fragment.allAttendees.size()));
                    organizerItem.setContent(contact + contactNumber, contact, contactNumber);

                    fragment.participantView.setOnClickListener(new EventInfoClickListener(fragment));
                    fragment.convenerView.setOnClickListener(new ViewClickDispatcher(fragment, 0));
                    fragment.contactView.setOnClickListener(new EventInfoClickListener2(fragment, 0));
                    fragment.participantDetailView.setOnClickListener(new ClickDispatcher(fragment, 1));
                } else {
                    view.setVisibility(8);
                }

                // The To list takes accepted, tentative and no-response addresses, and the Cc list
                // takes declined ones. Both lists are rebuilt from scratch on every call.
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

                // The organizer goes to To only when neither list already holds it. contains is
                // case-sensitive, unlike the email matching above.
                if (fragment.organizer != null && !fragment.toEmails.contains(fragment.organizer)
                        && !fragment.ccEmails.contains(fragment.organizer)) {
                    ArrayList<String> org = fragment.toEmails;
                    fragment.addEmailIfValid(fragment.organizer, org);
                }
                // When only declined addresses exist, they move from Cc to To, so any non-empty
                // recipient set has a To address.
                if (fragment.toEmails.size() <= 0 && fragment.ccEmails.size() > 0) {
                    fragment.toEmails.addAll(fragment.ccEmails);
                    fragment.ccEmails.clear();
                }
            } else {
                view.setVisibility(8);
            }
        }
    }

}
