package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;
import com.android.calendar.agenda.AgendaEventInfo;
import com.android.calendar.day.DayContainerFragment;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.attachment.AttachmentBase;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.common.view.SpandTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.map.LocationMapController;
import com.hihonor.calendar.reminder.ReminderCallback;
import notepad.NoteHelper;
import notepad.NotePadCallback;
import subitem.listener.SubItemLifecycle;
import widget.list.SelectionCallbacks;

/**
 * Event detail screen, shown either as a dialog (isDialog) or embedded in a host such as
 * DayContainerFragment. Most menu handling is skipped in dialog mode.
 */
public class EventInfoFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener, CalendarController.CalendarEventHandler, DataController.DataChangeListener, SubItemLifecycle, NotePadCallback, SelectionCallbacks, ReminderCallback {
    private static float density;
    // Dialog dimension, scaled by the display density the first time a dialog is created
    private static int dialogSize;
    private Uri eventUri;
    private long startMillis;
    private long endMillis;
    private int windowStyle = 1;
    private Activity hostActivity;
    private Activity contextActivity;
    private AlertDialog alertDialog;
    private boolean deleteDialogVisible = false;
    private boolean isCalendarInvalid;
    private int attendeeResponse = 0;
    private boolean hasNotepad;
    private String accountName;
    private String accountType;
    private String country;
    private boolean hasSynced = false;
    private long birthdayId = -1L;
    private boolean hasBirthdayId = false;
    private EventQueryHandler queryHandler;
    private FragmentRefreshTask refreshTask;
    private IntentFilter receiverFilter;
    private AccountChangeReceiver accountReceiver;
    private final Runnable refreshRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            EventInfoFragment.bindHeader(EventInfoFragment.this, EventInfoFragment.getRootView(EventInfoFragment.this));
        }
    };
    private long eventId;
    private boolean isDialog = false;
    private boolean isPaused = true;
    private boolean refreshOnResume = false;
    private boolean hasPendingUpdate = false;
    private boolean animateTransitions = true;
    private int currentTabIndex = -1;
    private ShareEventHelper shareHelper;
    private boolean isMeetingStatusChanged = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler uiHandler = new Handler();
    private View rootView;
    private Thread loaderThread;
    private int currentResponse;
    private boolean bannerVisible;
    private boolean eventLoaded;
    private static final String[] EVENT_PROJECTION;
    private static final String[] EVENT_PROJECTION_WITH_CLOCK_DATA3;
    private static final String[] EVENT_PROJECTION_WITH_CLOCK;
    private static final String[] EVENT_PROJECTION_WITH_DATA3;
    private SpandTextView locationTextView;
    private NoteHelper noteHelper;
    private AlertDialog confirmDialog;
    private String eventTitle;
    private int startDay;
    private View attachmentView;
    private AgendaEventInfo agendaEventInfo;
    private LocationMapController mapController;
    private static final String[] CALENDAR_PROJECTION;

    @Override // android.app.DialogFragment, android.app.Fragment
    public final void onDestroyView() {
        androidx.concurrent.futures.b_2.g("EventInfoFragment", new StringBuilder("onDestroyView "), this.eventLoaded);
        // When no sync has happened and sendResponse() reports true, other components are told
        // that attendees or reminders changed. The broadcast is limited to this app's package.
        if (!this.hasSynced && sendResponse()) {
            // This return also skips the PC-mode reattach below and super.onDestroyView().
            if (getActivity() == null || this.contextActivity == null) {
                return;
            }
            Intent intent = new Intent("com.android.calendar.ATTENDEE_OR_REMINDER_CHANGED");
            intent.setPackage(this.contextActivity.getPackageName());
            getActivity().sendBroadcast(intent);
        }
        // In PC display mode inside a DayContainerFragment, any open dialog is dismissed and the
        // parent re-attaches the event info view.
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

    @Override // android.app.Fragment
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (this.isDialog) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // A launch from the widget sends the task to the back instead of returning to the
            // calendar home and finishing the activity.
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
                // When saveReminders() reports true, editing is not started here. hasPendingUpdate
                // records that it is still owed.
                if (saveReminders()) {
                    this.hasPendingUpdate = true;
                    CalendarLog.logInfo("EventInfoFragment", "showing the dialog");
                    return super.onOptionsItemSelected(item);
                }
                // With the response banner visible, the edit screen is told to open on tab 1.
                if (this.bannerVisible) {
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
        // Reply items (yes, no, maybe) with the banner visible are applied through
        // onResponseSelected. Otherwise the item id is kept in currentResponse, including the send
        // item itself.
        if (this.bannerVisible && item.getItemId() != R.id.info_meeting_toolbar_send) {
            onResponseSelected(item.getItemId());
        } else {
            this.currentResponse = item.getItemId();
        }
        int itemId2 = item.getItemId();
        // Send runs SendResponseTask on the shared thread pool. Yes, no and maybe only show a
        // toast and report the choice.
        if (itemId2 == R.id.info_meeting_toolbar_send) {
            new SendResponseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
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
        this.isPaused = true;
        // Stops a pending refresh so it cannot run while paused. onResume re-posts it only when
        // refreshOnResume is set.
        this.queryHandler.removeCallbacks(this.refreshTask);
        saveReminders();
        super.onPause();
        LocationMapController locationMapController = this.mapController;
        if (locationMapController != null) {
            locationMapController.onPause();
        }
    }

    @Override // android.app.Fragment
    public final void onResume() {
        super.onResume();
        // Without privacy consent, nothing below runs and isPaused stays true.
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        // Without READ_CALENDAR, either both read and write are requested (rationale case) or the
        // permission dialog is shown. Either way isPaused stays true.
        if (!CalendarHelper2.hasPermission(this.hostActivity, "android.permission.READ_CALENDAR")) {
            if (CalendarUtils.shouldShowRationale(this.hostActivity, "android.permission.READ_CALENDAR")) {
                CalendarUtils.requestPermissionsIfNeeded(this.hostActivity, new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"}, 1);
            } else {
                PermissionUtils.showCalendarPermissionDialog(getFragmentManager(), null);
            }
            return;
        }
        // A confirm dialog still showing once consent exists is closed, and data loading starts.
        if (this.confirmDialog != null && PrivacyUtil.isUserAgreed() && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
            startQueryData();
        }
        ClassicIdManager.getInstance(getContext()).checkLoginForced(false);
        // Dialog size and window settings are reapplied on every resume, not only at creation.
        if (this.isDialog) {
            setDialogSize(getActivity().getResources());
            applyDialogWindow();
        }
        // isPaused must be cleared before the background runnable and refresh are started.
        this.isPaused = false;
        ThreadPoolManager.getInstance().execute(new EventInfoFragmentRunnable(this));
        if (this.refreshOnResume) {
            this.queryHandler.post(this.refreshTask);
        }
        LocationMapController locationMapController = this.mapController;
        if (locationMapController != null) {
            locationMapController.onResume();
        }
    }

    @Override // android.app.Fragment
    public final void onSaveInstanceState(Bundle bundle) {
        // A null bundle returns before the super call, so nothing at all is saved.
        if (bundle == null) {
            return;
        }
        super.onSaveInstanceState(bundle);
        // These keys hold everything needed to restore the fragment after recreation through the
        // no-argument constructor.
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
        ClassicIdManager.getInstance(getContext()).checkLoginForced(true);
    }

    @Override // android.app.Fragment
    public final void onStop() {
        super.onStop();
        Thread thread = this.loaderThread;
        if (thread != null) {
            // Stops the loader thread so it does not keep working for a stopped screen.
            thread.interrupt();
        }
        SpandTextView spandTextView = this.locationTextView;
        if (spandTextView != null) {
            spandTextView.cancelSpanning();
        }
        // Resources and the map are released on stop only when the device is inward folded.
        // Otherwise the map keeps its state until resume.
        if (ValmeBexUtil.isInwardFolded()) {
            releaseResources();
            LocationMapController locationMapController = this.mapController;
            if (locationMapController != null) {
                locationMapController.onStop();
            }
        }
    }

    @Override
    public final void onEventsChanged() {
        queryEvents();
    }

    public final void queryEvents() {
        if (this.queryHandler != null) {
            // Attachment support takes priority in choosing the projection. Otherwise, clock-alarm
            // and cloud-data3 support pick one of four fixed projections.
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

    public void setBirthDayId(long j) {
        this.birthdayId = j;
        // Only a positive id counts as a birthday id. Zero or negative values leave hasBirthdayId
        // false.
        this.hasBirthdayId = j > 0;
    }

    public void setEventToInfoInPad(Event event) {
        if (getParentFragment() instanceof DayContainerFragment) {
            this.eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id);
            this.startMillis = event.startMillis;
            this.endMillis = event.endMillis;
            this.eventId = event.id;
            // Title, start day and country are copied only for an event whose id is 0. In that
            // case event.title must be non-null.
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
        if (HnUtils.isSupportNotePad(this.accountName, this.accountType) && this.noteHelper != null) {
            String str = null;
            if (intent != null && intent.getData() != null) {
                str = intent.getData().getQueryParameter("uuid");
            }
            // With no uuid in the result, this event's extended properties are deleted as the sync
            // adapter for the local phone account.
            if (TextUtils.isEmpty(str)) {
                this.queryHandler.startDelete(0, null, CalendarContract.ExtendedProperties.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", "Phone").appendQueryParameter("account_type", "com.android.hihonor.phone").build(), "event_id =?", new String[]{Long.toString(this.eventId)}, 0L);
            }
            // This follow-up runs 50 ms later whether or not a delete was issued.
            this.uiHandler.postDelayed(new androidx.room.c_2(this, 3), 50L);
            return;
        }
        // Reached when notepad is unsupported for the account or noteHelper is null.
        setSaveEnabled(false);
    }

    public EventInfoFragment(Context context, Event event) {
        // Opened from an event, never as a dialog: attendee response 0, window style 1,
        // transitions off.
        this(context, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.id), event.startMillis, event.endMillis, 0, false, 1);
        this.animateTransitions = false;
        this.eventId = event.id;
        this.accountName = event.accountName;
    }

    public EventInfoFragment(Context context, AgendaEventInfo agendaEventInfo) {
        this(context, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, agendaEventInfo.getId()), agendaEventInfo.getBegin(), agendaEventInfo.getEnd(), 0, false, 1);
        this.animateTransitions = false;
        this.eventId = agendaEventInfo.getId();
        this.agendaEventInfo = agendaEventInfo;
        this.accountName = agendaEventInfo.getAccountName();
    }

    /**
     * The argument is ignored. This instance is marked as having an invalid calendar, and no URI
     * or times are set.
     */
    public EventInfoFragment(int i) {
        this.isCalendarInvalid = true;
        this.animateTransitions = false;
    }

    public EventInfoFragment(Context context, Uri uri, long j, long j2, int i, boolean z, int i2) {
        Resources resources = context.getResources();
        // density is static and is read once, on the first construction in the process. dialogSize
        // is scaled only at that moment, and only if that first instance is a dialog. For example,
        // a density of 2.0 turns 300 into 600. Later instances reuse the stored values unchanged.
        if (density == 0.0f) {
            float f = context.getResources().getDisplayMetrics().density;
            density = f;
            if (f != 1.0f && z) {
                dialogSize = (int) (dialogSize * f);
            }
        }
        if (z) {
            setDialogSize(resources);
        }
        this.isDialog = z;
        // Style 1 is DialogFragment.STYLE_NO_TITLE.
        setStyle(1, 0);
        this.eventUri = uri;
        this.startMillis = j;
        this.endMillis = j2;
        this.attendeeResponse = i;
        this.windowStyle = i2;
        this.isCalendarInvalid = false;
    }

    /**
     * Lets the framework recreate the fragment. All fields keep their declared defaults.
     */
    public EventInfoFragment() {
    }

    public EventInfoFragment(CalendarActivity calendarActivity, long j, long j2, long j3, int i, boolean z, int i2) {
        this(calendarActivity, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, j), j2, j3, i, z, i2);
        // Stored separately because eventId is not derived from the URI.
        this.eventId = j;
    }
}
