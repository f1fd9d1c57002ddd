package com.android.calendar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.calendar.agenda.AgendaEventInfo;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.util.EduCalendarUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolUtils;
import com.hihonor.calendar.event.meeting.MeetingData;
import com.hihonor.calendar.map.MapHelper;
import com.hihonor.calendar.message.FeedbackSyncTask;
import com.hihonor.calendar.message.MessageHelper;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.android.calendar.DataChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Pattern;
import logging.LogHelper;
import notes.INoteHelper;
import notepad.NotePadCallback;
import widget.list.SelectionCallbacks;
import com.hihonor.calendar.common.utils.BundleUtils;

public class EventInfoFragment extends DialogFragment
        implements RadioGroup.OnCheckedChangeListener, CalendarController.CalendarEventHandler,
        AttachmentHelper.ChipListener, DataChangeListener, NotePadCallback,
        SelectionCallbacks, ReminderCallback {

    private static final String[] CALENDAR_PROJECTION2;
    private boolean eventLoaded;
    private View chipContainer;
    private EventReminderHelper reminderHelper;
    private LinearLayout attachmentContainer;
    private HnListCardLayout feedbackCardLayout;
    private String conflictTag;
    private ArrayList<String> priorityLabels;
    private String accountName;
    private QueryHandler queryHandler;
    private int cardPaddingPx;
    private boolean isReadOnly;
    private CalendarEventModel.Attendee selfAttendee;
    private boolean hasAlarm;
    private boolean isPadShowDetail;
    private String accountType;
    private Activity hostActivity;
    private Activity mContext;
    private boolean canEditEvent;
    private ArrayList<CalendarEventModel.ReminderEntry> reminders;
    private boolean canModify;
    private ValueAnimator alphaAnimator;
    private String organizerEmail;
    private boolean canDelete;
    private FragmentRefreshTask refreshTask;
    private boolean isOrganizer;
    private boolean attendeeEditable;
    private ShareEventHelper shareHelper;
    private ResponseDialogHelper responseDialogHelper;
    private AttachmentHelper attachmentHelper;
    private int viewType;
    private LinearLayout chipsLayout;
    private String eventTitle;
    private boolean responseEnabled;
    private MeetingData meetingData;
    private int originalResponseId;
    private View contentView;
    private IntentFilter accountFilter;
    private AccountChangeReceiver accountReceiver;
    private LocalBroadcastManager broadcastHelper;
    private INoteHelper noteHelper;
    private Bundle savedState;
    private MapHelper mapHelper;
    private MatrixCursor eventCursor;
    private boolean hasNotepad;
    private ArrayList<CalendarEventModel.Attendee> attendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> addedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> changedAttendees = new ArrayList<>();
    private ArrayList<CalendarEventModel.Attendee> allAttendees = new ArrayList<>();
    private ArrayList<String> attendeeEmails = new ArrayList<>();
    private ArrayList<String> addedEmails = new ArrayList<>();
    private Boolean inChinaRegion = true;
    private String description = "";
    /**
     * 1 is the default; only style 0 allows a menu in dialog or pad detail form.
     */
    private int windowStyle = 1;
    private boolean setToolBarFirstVisible = false;
    private boolean isEditing = false;
    private int attendeeResponse = 0;
    private int selectedResponse = 0;
    private boolean isGoogleAccount = false;
    private Menu optionsMenu = null;
    /**
     * -10000 lies outside any valid latitude or longitude, so it marks a location that has not
     * been set.
     */
    private double latitude = -10000.0;
    private double longitude = -10000.0;
    private long pendingStartMillis = 0;
    private long pendingEndMillis = 0;
    private boolean hasPendingTime = false;
    private HwCustEventInfoFragment custom = (HwCustEventInfoFragment) HwCustUtils.createObj(
            HwCustEventInfoFragment.class, new Object[]{});
    private long contactId = -1;
    private boolean jumpForMigu = false;
    private boolean isContactsBirthday = false;
    /**
     * Rebinds the header of this fragment's root view.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            EventInfoFragment fragment = EventInfoFragment.this;
            EventInfoFragment.bindHeader(fragment, EventInfoFragment.getRootView(fragment));
        }
    };
    private boolean isDialog = false;
    private boolean detailVisible = false;
    private boolean animateTransitions = true;
    private boolean isTablet = false;
    /**
     * -1 matches neither mode 1 nor mode 2, so the early finish after an edit applies only to
     * those explicit launch modes.
     */
    private int launchMode = -1;
    private boolean isQueryPending = false;
    private boolean isReloadPending = false;
    private Handler uiHandler = new Handler();
    private long eventId;
    private String calendarName;
    private long startMillis;
    private long endMillis;
    private AgendaEventInfo agendaEventInfo;

    /** 在分栏模式下刷新当前事件 */
    public final void refreshEventInColumnMode(long eventId, long startedStart, long endMillis) {
        // A different event id means the shown event is stale: clear the loaded and notepad flags
        // and skip the query, leaving the time range untouched.
        if (this.eventId != eventId) {
            eventLoaded = false;
            hasNotepad = false;
            return;
        }

        this.startMillis = startedStart;
        this.endMillis = endMillis;
        // Pending times follow the column refresh only while an edit result is waiting and only in
        // PC display mode; otherwise the values from onActivityResult are kept.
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
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before applyDialogWindow so a recreated fragment keeps its dialog form and
            // window style.
            isDialog = BundleUtils.getBoolean(savedInstanceState, "key_fragment_is_dialog");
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
        switch (requestCode) {
            case 2: {
                if (isEventRemoved()) {
                    CalendarHelper2.finishActivity(hostActivity, "EventInfoFragment");
                    return;
                }
                if (mapHelper != null) {
                    mapHelper.refresh();
                }
                // When launched with mode 1 or 2 and an edit returns data, a narrow screen, or any
                // EventInfoActivity host, closes the host and returns early, so no pending time is
                // recorded and no delayed refresh is posted.
                if (data != null && (launchMode == 2 || launchMode == 1)) {
                    Activity activity = getActivity();
                    boolean wideScreen = DeviceUtils.isPcDisplayMode() || DeviceUtils.isWideScreen(mContext);
                    if ((activity != null && !wideScreen) || activity instanceof EventInfoActivity) {
                        if (reminderHelper != null) {
                            reminderHelper.dismiss();
                        }
                        CalendarHelper2.finishActivity(activity, "EventInfoFragment");
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                }
                // A confirmed edit supplies the new times from the result extras, falling back to
                // 0 when absent; any other outcome keeps the current times, so a pending refresh
                // always has a range to use.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    pendingStartMillis = IntentUtils.getLongExtra(data, "key_start_time", 0L);
                    pendingEndMillis = IntentUtils.getLongExtra(data, "key_end_time", 0L);
                } else {
                    pendingStartMillis = startMillis;
                    pendingEndMillis = endMillis;
                }
                hasPendingTime = true;
                // hasPendingTime must be set before this is posted, because
                // refreshEventInColumnMode only overwrites the pending range while the flag is
                // true.
                uiHandler.postDelayed(new EditResultRunnable(this, data, resultCode, 0), 500L);
                break;
            }
            case 3:
                getVipAttendeeSelectResult(data);
                break;
            case 4: {
                boolean isResultOk = IntentUtils.getBooleanExtra(data, "feedbackResult", false);
                // A successful feedback result hides both cards and syncs the event feedback off
                // the main thread.
                if (isResultOk && feedbackCardLayout != null && attachmentContainer != null) {
                    feedbackCardLayout.setVisibility(View.GONE);
                    attachmentContainer.setVisibility(View.GONE);
                    MessageHelper.getInstance();
                    ThreadPoolUtils.getInstance().execute(new FeedbackSyncTask(eventId));
                }
                break;
            }
            case 22: {
                if (data != null) {
                    StringBuilder builder = new StringBuilder("add notepad activityResult mEventId:");
                    androidx.constraintlayout.motion.widget.q_2.e(eventId, "EventInfoFragment", builder);
                    // update current notePad state
                    Activity activity = getActivity();
                    CalendarLog.logDebug("INoteHelper", " addAttachmentResult requestCode:22 resultCode -1");
                    EventInfoFragment fragment;
                    // The notepad result is passed on only to the EventInfoFragment in main_frame
                    // of an EventInfoActivity; a null result reloads the extended properties
                    // instead.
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
            case 101:
                if (data != null) {
                    String response = IntentUtils.getStringExtra(data, "response");
                    int minutes = IntentUtils.getIntExtra(data, "reminderTime", 0);
                    int dayValue = IntentUtils.getIntExtra(data, "dayValue", 0);
                    int type = IntentUtils.getIntExtra(data, "typeValue", 0);
                    // Reminder time defaults to 9:00 when the picker returns no hour or minute.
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
                // Handled on the main thread.
                BackgroundTaskUtils.postMain(new androidx.lifecycle.c_2(2, this, data));
                break;
            case 1103:
                BackgroundTaskUtils.postMain(new IntentResultRunnable(0, this, data));
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        responseDialogHelper = new ResponseDialogHelper(activity);
        // A nonzero response means a choice was in progress, so the response dialog state is
        // restored.
        if (attendeeResponse != 0) {
            responseDialogHelper.restoreState();
        }
        queryHandler = new QueryHandler(activity);
        refreshTask = new FragmentRefreshTask();
        // The refresh task holds the fragment only weakly, so a pending refresh does not keep a
        // detached fragment alive.
        refreshTask.fragmentRef = new WeakReference<>(this);

        // Only the full-screen form contributes an options menu.
        if (!isDialog) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int newResponse = 0;
        // Response codes: YES is 1, NO is 2, MAYBE is 4, any other id is 0.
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
        // The selection is recorded even when responses are disabled or unchanged, before the
        // early returns below.
        selectedResponse = newResponse;

        if (!responseEnabled) {
            return;
        }

        // Re-selecting the response already stored needs no confirmation.
        if (checkedId == originalResponseId) {
            return;
        }
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                EventInfoFragment fragment = EventInfoFragment.this;
                // Cancel puts the radio group back on the stored response, so the UI never shows
                // an unconfirmed choice.
                group.check(EventInfoFragment.getOriginalResponseId(fragment));
                EventInfoFragment.getResponseDialogHelper(fragment).dismiss();
            }
        };
        DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Confirm applies whatever button is checked at the moment of the click, not the
                // id passed to this method.
                int resource = group.getCheckedRadioButtonId();
                EventInfoFragment fragment = EventInfoFragment.this;
                EventInfoFragment.applyResponse(fragment, resource);
                EventInfoFragment.getResponseDialogHelper(fragment).dismiss();
            }
        };
        responseDialogHelper.setOnCancelListener(cancelListener);
        responseDialogHelper.setOnSureListener(sureListener);
        // The confirmation dialog is not shown on a missing or finishing host.
        if (hostActivity != null && !hostActivity.isFinishing()) {
            responseDialogHelper.show(responseDialogHelper.buildDialog());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On separate-screen capable devices a dialog with view type 2 is closed when the
        // configuration changes.
        if (isDialog && CalendarApplication.isSepScreenCapable()) {
            if (viewType == 2) {
                DialogUtils.safeDialogDismiss(getActivity(), getDialog());
            }
        }
        if (!animateTransitions && attachmentHelper != null) {
            attachmentHelper.refresh(getActivity());
        }

        if (DeviceUtils.isPcDisplayMode()) {
            // In PC display mode a hidden custom control ends here, skipping menu invalidation,
            // margin adjustment and the delayed message.
            if (custom.hiddenControl()) {
                return;
            }
            bindBottomActionBar(contentView);
        }
        if (getActivity() != null) {
            // 更新menu
            getActivity().invalidateOptionsMenu();
        }
        adjustBottomMargin();
        // 仅在没有事件或为节假日事件时刷新
        if (eventId != 0 &&
                (agendaEventInfo == null || !TextUtils.equals(agendaEventInfo.getAccountType(), "com.hihonor.calendar.holiday"))) {
            return;
        }

        // Sent 100 ms later with what = 2.
        Message message = Message.obtain();
        message.what = 2;
        textHandler.sendMessageDelayed(message, 100L);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarLog.logInfo("EventInfoFragment", "onCreate.");
        ClassicIdManager.getInstance(getContext()).addClassicIdAccountListener(this);
        isTablet = CalendarApplication.isTablet();
        // viewType is read from arguments only on tablets and otherwise stays 0, so the view type
        // 2 dismissal never applies on phones.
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
        // hostActivity is set in onAttach, which runs before onCreate.
        priorityLabels = EventViewUtils.loadStringList(hostActivity.getResources(),
                R.array.priority_spinner_item);
        // The receiver is created once per instance; when no broadcast helper is available it is
        // created but not registered.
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

    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // With transitions disabled an empty AnimatorSet is returned, so fragment changes happen
        // without animation.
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
        // A dialog or pad detail view gets a menu only with window style 0; the default of 1
        // suppresses it.
        if (isDialog || isPadShowDetail) {
            if (windowStyle != 0) {
                return;
            }
        }
        boolean searchPage = getActivity() instanceof SearchActivity;
        // No menu while transitions are disabled or when hosted by SearchActivity.
        if (!animateTransitions || searchPage) {
            return;
        }
        isGoogleAccount = "com.google".equalsIgnoreCase(accountType);
        MenuItem editItem = null;
        // Assignment inside the condition: attendeeEditable is refreshed on every menu build and
        // read again below as editable.
        if (attendeeEditable = isAttendeeEditable()) {
            menuInflater.inflate(R.menu.event_info_toolbar_menu, menu);
            menuInflater.inflate(R.menu.event_info_title_bar, menu);
            editItem = menu.findItem(R.id.info_action_edit);
        } else if (isGoogleAccount && canEditEvent && hasAlarm && isReadOnly) {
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
                actionView.setOnClickListener(new ActionViewClickListener(0, this, actionView));
            }
        }
        // 更新菜单项状态
        boolean editable = attendeeEditable;
        if (optionsMenu != null) {
            LogHelper.logWithFlag("EventInfoFragment",
                    new StringBuilder("updateMenu -> mSetToolBarFirstVisible = "), setToolBarFirstVisible);
            // Until the toolbar has been shown once, edit, share and delete stay hidden for an
            // event that still exists; the forward and response updates below run only after that.
            if (!setToolBarFirstVisible && !isEventRemoved()) {
                MenuItem editMenuItem = optionsMenu.findItem(R.id.info_action_edit);
                MenuItem shareMenuItem = optionsMenu.findItem(R.id.info_action_share);
                MenuItem deleteMenuItem = optionsMenu.findItem(R.id.info_action_delete);
                setMenuItemVisible(editMenuItem, false);
                setMenuItemVisible(shareMenuItem, false);
                setMenuItemVisible(deleteMenuItem, false);
            } else {
                MenuItem sendItem = optionsMenu.findItem(R.id.info_meeting_toolbar_send);
                Pattern pattern = ForwardHelper.PATTERN;
                // Forwarding needs the system setting to read exactly "true", a non-phone account
                // and one of the two email packages installed; when shown it is enabled only for
                // editable, non-read-only events.
                boolean forwardAllowed = "true"
                        .equals(Settings.System.getString(mContext.getContentResolver(), "hn_forward_popedom"));
                if (sendItem != null) {
                    if (forwardAllowed && !"com.android.hihonor.phone".equals(accountType)) {
                        Activity activity = mContext;
                        if (activity != null && (CalendarHelper2.isPackageInstalled(activity, "CalUtils",
                                "com.hihonor.email") || CalendarHelper2.isPackageInstalled(activity,
                                "CalUtils", "com.android.email"))) {
                            sendItem.setVisible(true);
                            sendItem.setEnabled(canEditEvent && !isReadOnly);
                        } else {
                            sendItem.setVisible(false);
                        }
                    } else {
                        sendItem.setVisible(false);
                    }
                }
                // Education calendars never offer edit or delete, and share is pinned to the
                // action bar instead.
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
                    updateResponseMenu(originalResponseId);
                    // The custom hook may hide edit and share; only when it does not do visibility
                    // of edit and delete follow canModify and canDelete.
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
}
