/*
 * Imports a calendar file opened from another app and saves its events into a calendar the user
 * picks. The incoming URI is resolved to a path and display name, which go in an Intent to
 * CalendarService; the service reports back through onParseComplete. refreshView then shows one
 * event or a list and offers saving. Saving goes through a calendar query, a picker dialog, a
 * pool-thread insert and result checks. Background steps report to the user by posting message
 * codes to UiHandler, which runs on the main looper. mIsImported guards starting the parse, and
 * mFragment, mService and the four dialogs persist across these steps.
 */
package com.android.calendar.hap;

import android.accounts.Account;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calendar.event.EventDatabaseWriter;

import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.CalendarUtils;
import com.android.calendar.EventInfoActivity;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.hap.importexport.CalendarService;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountConstants;
import com.hihonor.calendar.calendars.AccountClickListener;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.calendars.CalendarListAdapter;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.importexport.ImportMultipleFragment;
import com.hihonor.calendar.event.importexport.ImportSingleFragment;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;

/**
 * ImportExternalEventsActivity is responsible for parsing external events to database
 */
public class ImportExternalEventsActivity extends CalendarActivity implements CalendarService.ParseCompleteListener {
    private static final String TAG = "ImportExternalEventsActivity";
    private static final String UPDATE_ACCOUNT_VISIBLE = "account_type = ? and _id = ?";
    private static final String DISPLAY_NAME = "display_name";
    private static final String CONTENT = "content";
    /**
     * A calendar whose visible value equals this string is hidden, so a successful save asks the
     * user to enable it instead of finishing at once.
     */
    private static final String CALENDARS_ITEM_INVISIBLE = "0";
    /**
     * Plural quantity for the enable-account messages when several events were saved; a single
     * opened event uses 1.
     */
    private static final int SAVE_OTHER_EVENTS_SIZE = 2;
    /**
     * Message codes 1000 to 1004 are sent to UiHandler, which maps each to a toast; any other
     * value is only logged.
     */
    private static final int IMPORT_SUCCESS = 1000;
    private static final int PARSE_FILE_FAIL = 1001;
    private static final int DATABASE_MEMORY_FULL = 1002;
    private static final int SAVE_FAIL = 1003;
    private static final int CANCEL_ENABLE_ACCOUNT = 1004;
    /**
     * Milliseconds between a successful parse and refreshView, during which the empty single-event
     * fragment from onCreate stays on screen.
     */
    private static final int LOADING_VIEW_DELAY_TIME = 400;
    /**
     * Selects calendars with access level 500 or more, skips the listed account types, calendar
     * uuids and one account name, and skips rows marked deleted; only these appear in the save-to
     * picker.
     */
    private static final String CALENDARS_WHERE_WRITEABLE_VISIBLE = "calendar_access_level>=500"
            + " AND account_type!= 'com.android.hihonor.birthday'"
            + " AND account_type!= 'com.hihonor.education.calendar'"
            + " AND calendar_uuid!= 'Phone_com.android.hihonor.phone_important'"
            + " AND calendar_uuid!= 'Phone_com.android.hihonor.phone_birthday'"
            + " AND account_name!= '\u8ba2\u9605\u65e5\u7a0b'"
            + " AND deleted != 1";
    /**
     * Path part of the incoming URI, sent as the only FilePaths entry when no scheme string is
     * set.
     */
    private String mPath;
    private String mFileDisplayName;
    /**
     * Full URI string; set only for content URIs, and when set it replaces FilePaths in the
     * service Intent.
     */
    private String mSchemePath;
    /**
     * Name read from the URI; used as the display name only when the intent carried no
     * display_name extra.
     */
    private String mVcsFiles;
    /**
     * True once startImportService has enqueued a parse; onResume checks it so each resume does
     * not start a new parse.
     */
    private boolean mIsImported;
    private UiHandler mHandler;
    private AlertDialog mAccountsDialog;
    private AlertDialog mUserDialog;
    private AlertDialog mEnableAccountDialog;
    private AlertDialog mSavePartEventsDialog;
    /**
     * Created by initQueryServices with the current event list; queryAccounts creates it if it is
     * null.
     */
    private CalendarQueryHandler mService;
    private ImportSingleFragment mFragment;

    /**
     * Uses the context it is given; the handler passes the application context, so the toast can
     * still show after this activity has finished.
     */
    private static void showToast(Context context, int msgId) {
        if (context != null) {
            Toast.makeText(context, context.getString(msgId), Toast.LENGTH_SHORT).show();
        } else {
            CalendarLog.logWarnMessage(TAG, "show toast fail, activity is null.");
        }
    }

    @Override
    public void onBackPressed() {
        CalendarHelper2.finishActivitySafely(this, TAG);
    }

    /**
     * Layout and toolbar come first because setActionBar and the notch insets look up views that
     * exist only after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        CalendarUtils.setDefaultNavigationBarColor(this, getWindow(), false);
        setContentView(R.layout.improt_events_preview_layout);
        NotchUtils.disableCutoutMode(this);
        setActionBar();
        View mainContent = findViewById(R.id.main_frame);
        View toolbar = findViewById(R.id.toolbar_view);
        NotchUtils.applyNotchInsets(this, toolbar);
        NotchUtils.applyNotchInsets(this, mainContent);

        // Puts an empty single-event fragment in place while parsing runs; refreshView later binds
        // or replaces it.
        initSingleEventView(null);
        mHandler = new UiHandler();
        // getFilePathAndName returns false for a missing intent or URI and for content URIs, so
        // those cases enqueue the parse here; file paths wait for onResume.
        if (!getFilePathAndName()) {
            startImportService();
        }
        // Reset after any start above, so the onResume that follows onCreate sees false and calls
        // startImportService.
        mIsImported = false;
    }

    /**
     * Dismisses every dialog that may still be open and drops all pending handler work. This
     * covers the delayed refreshView runnable, so nothing touches the views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.safeDialogDismiss(this, mEnableAccountDialog);
        DialogUtils.safeDialogDismiss(this, mAccountsDialog);
        DialogUtils.safeDialogDismiss(this, mSavePartEventsDialog);
        DialogUtils.safeDialogDismiss(this, mUserDialog);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mService != null) {
            mService = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            CalendarHelper2.finishActivitySafely(this, TAG);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called by CalendarService through the listener registered in startImportService. realSize is
     * the number of entries in the file and eventInfos holds those that parsed. A failure toasts
     * and finishes. On success, refreshView is posted through the main-looper handler, so view
     * work runs on the main thread whatever thread calls this.
     */
    @Override
    public void onParseComplete(final ArrayList<EventInfo> eventInfos, final int realSize,
            boolean isSuccess, String resultInfo) {
        if (mHandler == null) {
            mHandler = new UiHandler();
        }
        // A null or empty list counts as failure even when isSuccess is true, since refreshView
        // reads element 0.
        if (eventInfos == null || eventInfos.size() == 0 || !isSuccess) {
            CalendarLog.logErrorDetail(TAG, "events list is empty, parse file fail.");
            mHandler.obtainMessage(PARSE_FILE_FAIL).sendToTarget();
            CalendarHelper2.finishActivitySafely(this, TAG);
            return;
        }
        // show the parsed events after a short loading delay
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView(eventInfos, realSize);
            }
        }, LOADING_VIEW_DELAY_TIME);
    }

    /**
     * Starts parsing only if no parse was started since the flag was last cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsImported) {
            startImportService();
        }
    }

    /**
     * start the calendar service to parse the vcsFile
     */
    protected void startImportService() {
        // The flag is set before enqueueing, so a resume during parsing does not enqueue a second
        // request.
        mIsImported = true;
        // The listener is set through a static method on the service class, so the service can
        // reach this activity when parsing ends.
        CalendarService.setParseCompleteListener(this);
        Account localAccount = new Account("Phone", "com.android.hihonor.phone");

        // One-element array, so the service gets a single file per request; it is attached only
        // when there is no scheme string.
        String[] vcsFileArray = new String[]{mPath};
        Intent serviceIntent = new Intent();
        serviceIntent.putExtra("requestType", 1);
        serviceIntent.putExtra("accountName", localAccount);
        if (!TextUtils.isEmpty(mSchemePath)) {
            serviceIntent.putExtra("scheme", mSchemePath);
        } else {
            serviceIntent.putExtra("FilePaths", vcsFileArray);
        }
        // The display name prefers the caller's display_name extra. For example, an intent with no
        // extra and a URI ending in "meeting.vcs" yields "meeting.vcs".
        String[] vcsFileDisplayArray = new String[1];
        if (!TextUtils.isEmpty(mFileDisplayName)) {
            vcsFileDisplayArray[0] = mFileDisplayName;
        } else {
            vcsFileDisplayArray[0] = mVcsFiles;
        }
        serviceIntent.putExtra("DisplayNames", vcsFileDisplayArray);
        serviceIntent.setClass(this, CalendarService.class);
        // Parsing runs inside CalendarService's queued work, not on this activity's thread; the
        // result returns through onParseComplete.
        CalendarService.enqueueWork(this, serviceIntent);
    }

    /**
     * Starts from the URI's last path segment. For a content URI it queries the provider and, if
     * the first row has a DATA column, takes the last segment of that value. For example, DATA
     * "/sdcard/Download/a.vcs" gives "a.vcs". A null URI gives an empty string.
     */
    private String getFileNameByUri(Uri uri) {
        if (uri == null) {
            return "";
        }
        String path = uri.getLastPathSegment();
        Cursor cursor = null;
        try {
            if (CONTENT.equals(uri.getScheme())) {
                cursor = this.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int indexValue = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    path = getFileName(indexValue, cursor, path);
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            CalendarLog.logErrorDetail(TAG, "Some exception may happened!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Index -1 means the provider has no DATA column; that, an empty value or a null parse all
     * keep initPath.
     */
    private String getFileName(int indexValue, Cursor cursor, String initPath) {
        String path = initPath;
        if (indexValue != -1) {
            String schemeSpecific = cursor.getString(indexValue);
            if (!TextUtils.isEmpty(schemeSpecific)) {
                Uri realUri = Uri.parse(schemeSpecific);
                if (realUri != null) {
                    path = realUri.getLastPathSegment();
                }
            }
        }
        return path;
    }

    /**
     * Stores the file name and path from the intent's data URI. Returns false when the intent or
     * URI is null or the scheme is content, and true for any other scheme.
     */
    private boolean getFilePathAndName() {
        Intent intent = getIntent();
        if (intent == null) {
            CalendarLog.logErrorDetail(TAG, "intent is null.");
            return false;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        boolean hasException = false;
        mVcsFiles = getFileNameByUri(uri);
        mPath = uri.getPath();
        if (CONTENT.equals(uri.getScheme())) {
            mSchemePath = uri.toString();
            mFileDisplayName = IntentUtils.getStringExtra(intent, DISPLAY_NAME);
            if (TextUtils.isEmpty(mFileDisplayName)) {
                mFileDisplayName = null;
            }
            // Despite its name, this flag only marks a content URI, which makes the method return
            // false.
            hasException = true;
        }
        return !hasException;
    }

    /**
     * Three outcomes: a dialog already showing is left alone; one that exists but is hidden is
     * shown again; only a null dialog returns true, meaning the caller must build a new one.
     */
    private boolean isNeedCreateDialog(Activity activity, AlertDialog alertDialog) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return false;
        }
        if (alertDialog != null && !alertDialog.isShowing()) {
            DialogUtils.safeDialogShow(activity, alertDialog, true, false);
            return false;
        }
        return true;
    }

    /**
     * Builds the selection arguments as account type then calendar id, and starts a runnable on
     * its own thread with them and a ContentValues, so this work stays off the main thread.
     */
    private void enableAccount(Activity activity, CalendarItem item) {
        String[] uri = new String[]{item.getAccountType(), String.valueOf(item.getId())};
        new AccountConstants(activity.getApplicationContext());
        "LOCAL".equals(item.getAccountType());
        ContentValues value = new ContentValues();
        new Thread(new androidx.work.impl.PostedActionRunnable(4, value, uri)).start();
    }

    /**
     * The query handler captures this event list; its onQueryComplete shows the calendar picker
     * built over the returned cursor. A null cursor just returns, so the user sees nothing and can
     * press save again.
     */
    private void initQueryServices(Activity activity, ArrayList<EventInfo> eventInfos) {
        CalendarLog.logInfoDetail(TAG, "init query services.");
        mService = new CalendarQueryHandler(activity.getApplicationContext()) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (cursor == null) {
                    return;
                }
                try {
                    showCalendarsDialog(activity, eventInfos,
                            new CalendarListAdapter(activity, cursor, 0));
                } catch (CursorIndexOutOfBoundsException e) {
                    CalendarLog.logErrorDetail(TAG,
                            "onQueryComplete analyse cursor data exception");
                } finally {
                    cursor.close();
                }
            }
        };
    }

    /**
     * An attached fragment is rebound to the new event; otherwise a new fragment replaces the main
     * frame. onCreate passes null for the placeholder.
     */
    private void initSingleEventView(EventInfo eventInfo) {
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.bindEventInfo(eventInfo);
            return;
        }
        mFragment = new ImportSingleFragment(eventInfo);
        replaceFragment(mFragment);
    }

    private void initMultipleEventsView(ArrayList<EventInfo> eventInfoList) {
        ImportMultipleFragment fragment = new ImportMultipleFragment(eventInfoList);
        replaceFragment(fragment);
    }

    /**
     * Saving runs on the shared thread pool because it writes to the provider. An empty list or
     * null calendar toasts and finishes. A list of one goes to saveSingleEvent, which opens the
     * saved event; longer lists go to saveMultipleEvents.
     */
    private void insertToDatabase(final Activity activity, final ArrayList<EventInfo> eventInfos,
            final CalendarItem item) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The worker only posts to the handler, whose main looper moves the toast onto the
                // main thread.
                if (mHandler == null) {
                    mHandler = new UiHandler();
                }
                if (eventInfos == null || eventInfos.size() == 0) {
                    mHandler.obtainMessage(PARSE_FILE_FAIL).sendToTarget();
                    CalendarLog.logWarnMessage(TAG, "unable insert event, event info list is null.");
                    CalendarHelper2.finishActivitySafely(activity, TAG);
                    return;
                }
                if (item == null) {
                    mHandler.obtainMessage(SAVE_FAIL).sendToTarget();
                    CalendarLog.logWarnMessage(TAG, "unable insert event, item is null.");
                    CalendarHelper2.finishActivitySafely(activity, TAG);
                    return;
                }
                int eventSize = eventInfos.size();
                CalendarLog.logInfoDetail(TAG, "insert event, event size is：" + eventSize);
                if (eventSize == 1) {
                    saveSingleEvent(activity, eventInfos.get(0), item);
                } else {
                    saveMultipleEvents(activity, eventInfos, item);
                }
            }
        });
    }

    /**
     * Rebuilds the query handler so it captures this parse's list, then shows the single or
     * multiple view. When realSize exceeds the list size, some entries failed. For example,
     * realSize 5 with 3 parsed asks whether to import the 3; otherwise the save button appears.
     */
    private void refreshView(ArrayList<EventInfo> eventInfos, int realSize) {
        initQueryServices(ImportExternalEventsActivity.this, eventInfos);
        int size = eventInfos.size();
        EventInfo eventInfo = eventInfos.get(0);
        if (size == 1) {
            CalendarLog.logInfoDetail(TAG, "init single event view.");
            initSingleEventView(eventInfo);
        } else {
            CalendarLog.logInfoDetail(TAG, "init multiple events view.");
            initMultipleEventsView(eventInfos);
        }
        if (realSize > size) {
            showSavePartEventsDialog(this, eventInfos);
        } else {
            // The save button stays hidden on the partial-parse path; that dialog's continue
            // button starts the calendar query instead.
            final HwButton mButton;
            mButton = findViewById(R.id.save_button);
            if (mButton != null) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without prior privacy agreement, a dialog runs queryAccounts on
                        // agreement and finishes the activity on refusal.
                        if (PrivacyUtil.isUserAgreed()) {
                            queryAccounts(ImportExternalEventsActivity.this, eventInfos);
                        } else {
                            mUserDialog = PrivacyUtil.buildAgendaSummaryDialog(
                                    ImportExternalEventsActivity.this,
                                    () -> queryAccounts(ImportExternalEventsActivity.this, eventInfos),
                                    ImportExternalEventsActivity.this::finish);
                            DialogUtils.safeDialogShow(ImportExternalEventsActivity.this,
                                    mUserDialog, true, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Queries calendars asynchronously, sorted by account name and filtered by the
     * writable-visible clause; the picker appears from onQueryComplete.
     */
    private void queryAccounts(Activity activity, ArrayList<EventInfo> eventInfos) {
        CalendarLog.logInfoDetail(TAG, "start query accounts.");
        if (mService == null) {
            initQueryServices(activity, eventInfos);
        }
        mService.startQuery(mService.getNextToken(), null, CalendarContract.Calendars.CONTENT_URI,
                EventModelUtils.getCalendarsProjection(), CALENDARS_WHERE_WRITEABLE_VISIBLE, null,
                                    CalendarContract.Calendars.ACCOUNT_NAME);
    }

    /**
     * Runs on the pool thread. The writer returns a status string, not an event id, so no event
     * page is opened for several events.
     */
    private void saveMultipleEvents(final Activity activity,
            final ArrayList<EventInfo> eventInfos, final CalendarItem item) {
        String result = EventDatabaseWriter.insertEvents(activity.getApplicationContext(),
                item, eventInfos);
        // A failed save has already been toasted and the activity finished by isSaveSuccessfully,
        // so this just returns.
        if (mHandler == null || !isSaveSuccessfully(activity, result)) {
            CalendarLog.logWarn(TAG, "activity is finished");
            return;
        }
        CalendarLog.logInfoDetail(TAG, "save event success, calendars visible :" + item.getVisible());
        // For a hidden calendar, the dialog must be built on the main thread, which is why it is
        // posted to the handler.
        if (!CALENDARS_ITEM_INVISIBLE.equals(item.getVisible())) {
            mHandler.obtainMessage(IMPORT_SUCCESS).sendToTarget();
            CalendarHelper2.finishActivitySafely(activity, TAG);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Event id 0 and a null event select the plural form for several events and
                    // skip opening an event.
                    showEnableAccountDialog(activity, item, 0, null);
                }
            });
        }
    }

    /**
     * Offers to import only the parsed events. Continue starts the calendar query and discard
     * finishes. An existing hidden dialog is reshown rather than rebuilt.
     */
    private void showSavePartEventsDialog(final Activity activity,
            final ArrayList<EventInfo> eventInfos) {
        CalendarLog.logInfoDetail(TAG, "show save-part-events-dialog.");
        if (!isNeedCreateDialog(activity, mSavePartEventsDialog)) {
            CalendarLog.logInfoDetail(TAG, "no need create new save-part-events-dialog.");
            return;
        }
        mSavePartEventsDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.some_parse_errors)
                .setPositiveButton(activity.getString(R.string.continue_to_import),
                        (dialogInterface, which) -> {
                            DialogUtils.safeDialogDismiss(activity, mSavePartEventsDialog);
                            queryAccounts(activity, eventInfos);
                        })
                .setNegativeButton(activity.getString(R.string.discard_label),
                        (dialogInterface, which) -> {
                            DialogUtils.safeDialogDismiss(activity, mSavePartEventsDialog);
                            CalendarHelper2.finishActivitySafely(activity, TAG);
                        })
                .create();
        DialogUtils.safeDialogShow(activity, mSavePartEventsDialog, true, false);
    }

    /**
     * Asks to enable a hidden calendar that just received events. Quantity is 1 only when both an
     * event and a nonzero id are given; otherwise it is SAVE_OTHER_EVENTS_SIZE. For example,
     * saveSingleEvent with id 42 uses 1, and saveMultipleEvents uses 2.
     */
    private void showEnableAccountDialog(final Activity activity, final CalendarItem item,
            final long eventId, final EventInfo eventInfo) {
        CalendarLog.logInfoDetail(TAG, "show enable-account-dialog.");
        if (!isNeedCreateDialog(activity, mEnableAccountDialog)) {
            CalendarLog.logInfoDetail(TAG, "no need create new enable-account-dialog.");

            return;
        }
        final int pluralsCount;
        if (eventInfo != null && eventId != 0) {
            pluralsCount = 1;
        } else {
            pluralsCount = SAVE_OTHER_EVENTS_SIZE;
        }
        String enableAccountMsg = activity.getResources().getQuantityString(
                R.plurals.import_event_cancel_enable_account, pluralsCount);
        mEnableAccountDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.calendar_enable_account_title))
                .setMessage(enableAccountMsg)
                .setPositiveButton(activity.getString(R.string.calendar_to_enable_account),
                        (dialog, which) -> {
                            DialogUtils.safeDialogDismiss(activity, mEnableAccountDialog);
                            // Enabling reports success and, for a single event, opens it before
                            // finishing, so the new activity starts while this one is still alive.
                            enableAccount(activity, item);
                            mHandler.obtainMessage(IMPORT_SUCCESS).sendToTarget();
                            if (eventInfo != null && eventId != 0) {
                                CalendarLog.logInfoDetail(TAG, "show event info.");
                                startEventInfoActivity(activity, eventId, eventInfo);
                            }
                            CalendarHelper2.finishActivitySafely(activity, TAG);
                        })
                .setNegativeButton(activity.getString(R.string.discard_label),
                        (dialog, which) -> {
                            DialogUtils.safeDialogDismiss(activity, mEnableAccountDialog);
                            // arg1 carries the plural count to UiHandler, which picks the matching
                            // cancel message.
                            Message msg = mHandler.obtainMessage(CANCEL_ENABLE_ACCOUNT);
                            msg.arg1 = pluralsCount;
                            msg.sendToTarget();
                            CalendarHelper2.finishActivitySafely(activity, TAG);
                        })
                .create();
        DialogUtils.safeDialogShow(activity, mEnableAccountDialog, true, false);
    }

    /**
     * Fills the dialog's list with the queried calendars. Position -1 clears any earlier
     * selection, so no row is preselected. Tapping a row closes the dialog and saves the events to
     * that calendar on the thread pool.
     */
    private void showCalendarsDialog(final Activity activity,
            final ArrayList<EventInfo> eventInfos, final CalendarListAdapter adapter) {
        CalendarLog.logInfoDetail(TAG, "show calendars-dialog.");
        if (!isNeedCreateDialog(activity, mAccountsDialog)) {
            CalendarLog.logInfoDetail(TAG, "no need create new calendars-dialog.");
            return;
        }
        View sView = LayoutInflater.from(activity).inflate(R.layout.calendars_account, null);
        ListView mListView = sView.findViewById(R.id.list_view);
        adapter.setSelectedPosition(-1);
        adapter.setClickListener(new AccountClickListener() {
            @Override
            public void onAccountClick(int position) {
                DialogUtils.safeDialogDismiss(activity, mAccountsDialog);
                CalendarItem item = adapter.getItem(position);
                insertToDatabase(activity, eventInfos, item);
            }
        });
        mListView.setAdapter(adapter);
        mAccountsDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.import_event_save_to)
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.safeDialogDismiss(activity, mAccountsDialog);
                    }
                })
                .setView(sView)
                .create();
        DialogUtils.safeDialogShow(activity, mAccountsDialog, true, false);
    }

    /**
     * Runs on the pool thread. On success the writer's result is the new event id as text, so
     * after the shared failure checks it is parsed to a long. A value of 0 is treated as a failed
     * save.
     */
    private void saveSingleEvent(final Activity activity,
            final EventInfo eventInfo, final CalendarItem item) {
        String result = EventDatabaseWriter.insertEvent(activity.getApplicationContext(),
                eventInfo, item);
        if (mHandler == null || !isSaveSuccessfully(activity, result)) {
            CalendarLog.logWarn(TAG, "saveSingleEvent activity is finished");
            return;
        }
        final long eventId = CalendarUtils.stringToLong(result);
        if (eventId == 0) {
            CalendarLog.logWarnMessage(TAG, "save single event fail, event id is empty.");
            mHandler.obtainMessage(SAVE_FAIL).sendToTarget();
            CalendarHelper2.finishActivitySafely(activity, TAG);
            return;
        }
        CalendarLog.logInfoDetail(TAG, "save event success, calendars visible :" + item.getVisible());
        // Only a visible calendar lets the event page open at once; a hidden one waits for the
        // enable-account dialog.
        if (!CALENDARS_ITEM_INVISIBLE.equals(item.getVisible())) {
            mHandler.obtainMessage(IMPORT_SUCCESS).sendToTarget();
            startEventInfoActivity(activity, eventId, eventInfo);
            CalendarHelper2.finishActivitySafely(activity, TAG);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showEnableAccountDialog(activity, item, eventId, eventInfo);
                }
            });
        }
    }

    /**
     * Maps the writer's status: "MEMORY_FAIL" sends DATABASE_MEMORY_FULL. An empty string or
     * "FAIL" sends SAVE_FAIL. Any other string counts as success. Both failures also finish the
     * activity, so callers must stop when this returns false.
     */
    private boolean isSaveSuccessfully(Activity activity, String result) {
        if ("MEMORY_FAIL".equals(result)) {
            CalendarLog.logWarnMessage(TAG, "save event fail, memory full.");
            mHandler.obtainMessage(DATABASE_MEMORY_FULL).sendToTarget();
            CalendarHelper2.finishActivitySafely(activity, TAG);
            return false;
        } else if (TextUtils.isEmpty(result) || "FAIL".equals(result)) {
            CalendarLog.logWarnMessage(TAG, "save event fail, other exception.");
            mHandler.obtainMessage(SAVE_FAIL).sendToTarget();
            CalendarHelper2.finishActivitySafely(activity, TAG);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Replaces the main frame's content. A commit after the activity state is saved throws
     * IllegalStateException, which is caught and logged so a late parse result cannot crash the
     * activity.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_frame, fragment);
        try {
            transaction.commit();
        } catch (IllegalStateException ex) {
            CalendarLog.logWarnMessage(TAG, "replaceFragment has illegal states exception");
        } catch (Exception ex) {
            CalendarLog.logErrorDetail(TAG, "maybe resource has recycled");
        }
    }

    /**
     * Opens the saved event by its content URI with "from" set to "import" and the begin and end
     * times taken from the parsed event.
     */
    private void startEventInfoActivity(Activity activity, long eventId, EventInfo eventInfo) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClass(activity, EventInfoActivity.class);
        intent.putExtra("from", "import");

        long start = eventInfo.getEventDtstart();
        long end = eventInfo.getEventDtend();
        String duration = eventInfo.getDuration();
        // An event given by its duration (a repeating one) ends that long after its start.
        if (!TextUtils.isEmpty(duration)) {
            end = com.android.calendar.hap.vcalendar.Utils.getDtendFromDuration(start, duration);
        }

        // The end passed here is the computed one when a duration exists, else the parsed end.
        intent.putExtra("beginTime", start);
        intent.putExtra("endTime", end);
        CalendarHelper2.startActivitySafely(activity, TAG, intent);
    }

    /**
     * Uses the layout's toolbar as the action bar and turns on the home arrow, which
     * onOptionsItemSelected handles by finishing.
     */
    private void setActionBar() {
        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        toolbar.setTitle(getString(R.string.import_events_title));
        this.setActionBar(toolbar);
        // get action bar reference
        ActionBar actionBar = this.getActionBar();
        // The home arrow and padding are skipped when there is no action bar or it already has a
        // custom view.
        if (actionBar == null || actionBar.getCustomView() != null) {
            CalendarLog.logInfoDetail(TAG, "setupActionBar, actionBar is null.");
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            CalendarHelper2.setToolbarPadding(this);
        }
    }

    /**
     * Bound to the main looper, so pool threads and service callbacks can post here and the toasts
     * run on the main thread. It is static and uses the application context, so messages sent just
     * before finishing still show.
     */
    private static class UiHandler extends Handler {
        public UiHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = CalendarUtils.getAppContext();
            switch (msg.what) {
                case PARSE_FILE_FAIL:
                    showToast(context, R.string.unable_to_import);
                    break;
                case DATABASE_MEMORY_FULL:
                    showToast(context, R.string.memory_full);
                    break;
                case SAVE_FAIL:
                    showToast(context, R.string.import_save_failed);
                    break;
                // arg1 is the plural count set by the enable-account dialog's discard button; a
                // null application context skips the toast.
                case CANCEL_ENABLE_ACCOUNT:
                    if (context != null) {
                        String eventAccountMsg = context.getResources().getQuantityString(
                                R.plurals.import_event_enable_account, msg.arg1);
                        HnUtils.toastFormatToMoreLines(context, eventAccountMsg, 1).show();
                    }
                    break;
                case IMPORT_SUCCESS:
                    showToast(context, R.string.events_saved);
                    break;
                default:
                    CalendarLog.logWarnMessage(TAG, "Invalid message type" + msg.what);
                    break;
            }
        }
    }
}
