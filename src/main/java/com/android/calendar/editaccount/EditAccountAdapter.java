/*
 * Builds the list of calendar accounts for the account editing screen and carries out the actions
 * it offers. loadAccounts turns a calendars cursor into a flat list of CalendarRow entries; with
 * no cursor it uses a cached list. Each owner account gets a title row, its calendars, and
 * optional show-more, show-less and add-calendar rows, and getView renders each entry by its type.
 * The static helpers are called from menus, dialogs and listeners. They share the adapter's single
 * dialog field, popup menu and selected color, and write changes through the host activity's query
 * handler or the content resolver. Rows are rebuilt whenever a cursor is passed to swapCursor.
 */
package com.android.calendar.editaccount;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.calendar.AppContext;
import com.android.calendar.ColorChipView;
import com.android.calendar.util.CacheDataHelper;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.android.widget.card.HnCardGroupCallback;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountCheckTask;
import com.hihonor.calendar.account.AccountHelper;
import com.hihonor.calendar.account.CalDavCardUtils;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.PhoneAppUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import com.android.calendar.editaccount.migrate.DataMigrateHelper;
import calendar.meeting.launch.MeetingUtils;
import calendar.accounts.AccountDialogClickListener;
import calendar.accounts.AccountDismissListener;
import calendar.accounts.AccountNameHelper;
import calendar.accounts.AccountRowClickListener;
import calendar.accounts.CalendarRowClickListener;
import calendar.accounts.CalendarRowDialogListener;
import calendar.accounts.CalendarRowToggleListener;
import calendar.accounts.ClearSubscriptionsTask;
import calendar.accounts.DismissDialogListener;
import calendar.accounts.EditTextConfirmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the checkbox listener for calendar rows, the click listener for the color chips of
 * the add-calendar dialog, and the card group callback that places rows into groups.
 */
public final class EditAccountAdapter extends BaseAdapter
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, HnCardGroupCallback {
    /**
     * Row type for an account header. A CalendarRow built with the five-argument constructor also
     * has this type until setType is called, because the field defaults to 0.
     */
    public static final int TYPE_TITLE = 0;

    private static final String TAG = "EditAccountAdapter";

    /**
     * Row type for a calendar shown in a group; only these rows are stored in rowsByAccount.
     */
    private static final int TYPE_ACCOUNT = 1;

    /**
     * Row type for the add-calendar row that addExtraRows appends to some groups.
     */
    private static final int TYPE_ADD_NEW_ACCOUNT = 2;

    /**
     * Row type shared by show-more and show-less rows; getView tells them apart by display name.
     */
    private static final int TYPE_MORE = 3;

    /**
     * Type of the empty placeholder row from the no-argument constructor. getRow returns such a
     * row for out-of-range positions, and loadAccounts drops one found at the end of the list.
     */
    private static final int TYPE_NONE = 8;

    /**
     * This field and hostActivity hold the same activity object; both names are used across the
     * helpers.
     */
    private final EditAccountActivity context;

    private final EditAccountActivity hostActivity;

    private final LayoutInflater inflater;

    private final Resources resources;

    private final Handler handler;

    /**
     * The cursor the rows were last built from. The adapter closes it when loadAccounts receives a
     * different cursor or null.
     */
    private Cursor cursor;

    /**
     * Flat list behind the ListView, in display order. It is null while no cursor has arrived and
     * the cache is empty, which getView and the listeners check.
     */
    private ArrayList<CalendarRow> rows;

    /**
     * Per owner account, the calendar rows actually shown in its group, in the order they were
     * added. Rebuilt with each cursor and used for the five-calendar limit, the show-less decision
     * and the title's all-checked state.
     */
    private HashMap<String, ArrayList<CalendarRow>> rowsByAccount;

    /**
     * Owner accounts that already received a show-more row during the current build. Rebuilt for
     * each cursor; addExtraRows also uses it to give a collapsed group no add-calendar or
     * show-less row.
     */
    private HashMap<String, Boolean> moreShownByAccount;

    /**
     * Per owner account, whether the user expanded the group past five calendars. It is created
     * once and never replaced, so the choice survives every reload.
     */
    private HashMap<String, Boolean> moreExpandedByAccount;

    private PopupMenu popupMenu;

    /**
     * Number of rows reported to the list. Kept equal to rows.size() after each load, or 0 when
     * rows is null.
     */
    private int count = 0;

    /**
     * Count of rows with an account type at the last report; a new value is reported only when it
     * differs from this one.
     */
    private int visibleAccountCount = 0;

    /**
     * The one dialog reference shared by every dialog flow here. Each new dialog replaces it, and
     * dismissPopups dismisses and clears it.
     */
    private AlertDialog dialog;

    /**
     * The two chip rows of the color dialog. showColorDialog sets them and onClick searches them,
     * so chip clicks are handled only after that dialog was built.
     */
    private RichTextPanelLinearLayout colorLayout1;

    private RichTextPanelLinearLayout colorLayout2;

    /**
     * Color for a new calendar. It starts as the row's color when the color dialog opens, changes
     * on each chip click, and insertCalendar writes it.
     */
    private int selectedColor;

    /**
     * Horizontal insets reported for card group dividers; they are the same for every position.
     */
    private int dividerPaddingStart;
    private int dividerPaddingEnd;

    /**
     * Builds the first row list from the cache by calling loadAccounts with null, so the list can
     * draw before any cursor arrives. The divider start inset is the start margin plus the 24dp
     * icon width plus the large element gap.
     */
    public EditAccountAdapter(EditAccountActivity activity) {
        this.context = activity;
        this.hostActivity = activity;
        this.resources = activity.getResources();
        // Created here once, before any build, and never replaced afterwards.
        moreExpandedByAccount = new HashMap<>(10);

        // Needs hostActivity already assigned: with no cached rows it asks the activity to show
        // its loading state.
        loadAccounts(null);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();
        int start = resources.getDimensionPixelSize(
                R.dimen.magic_dimens_max_start);
        int startIcon = resources.getDimensionPixelSize(R.dimen.dimen_24dp);
        int content = resources.getDimensionPixelSize(
                R.dimen.magic_dimens_element_horizontal_large);
        dividerPaddingStart = start + startIcon + content;
        dividerPaddingEnd = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_end);
    }

    /**
     * Starts the data migration and logs the result code. Any code other than 1 or -1 is logged as
     * a migration still running.
     */
    public static void migrateClassicData(EditAccountAdapter adapter) {
        int result = DataMigrateHelper.getInstance(adapter.context).startDataMigrate();
        // Results 1 and -1 are only logged; the migration itself shows the "import end" toast.
        if (result == 1) {
            CalendarLog.logInfo(TAG, "data migrate done");
        } else if (result == -1) {
            CalendarLog.logWarnMessage(TAG, "data migrate failed");
        } else {
            CalendarLog.logWarnMessage(TAG, "data migrate is running");
        }
    }

    /**
     * Opens the account info screen for the row at position, passing the row as a parcel under the
     * selected_calendar_row extra. A position at or past count sends an empty TYPE_NONE row.
     * FLAG_ACTIVITY_CLEAR_TOP reuses an instance of that screen already on the back stack by
     * closing the activities above it.
     */
    public static void openAccountInfo(EditAccountAdapter adapter, int position) {
        CalendarRow row = adapter.getRow(position);
        EditAccountActivity activity = adapter.context;
        Intent intent = new Intent(activity, AccountInfoActivity.class);
        intent.putExtra("selected_calendar_row", row);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CalendarHelper2.safeStartActivity(activity, TAG, intent);
    }

    /**
     * Shows the add-success toast and reports the new row's account type.
     */
    public static void onAddAccountSuccess(EditAccountAdapter adapter, CalendarRow row) {
        String string = adapter.resources.getString(R.string.add_success);
        Toast.makeText(adapter.context, string, Toast.LENGTH_SHORT).show();

        CalendarReporter.reportName(row.getAccountType());
    }

    /**
     * Builds and shows the dialog for adding a calendar under row's account. It has a name field,
     * two rows of color chips whose clicks reach onClick, and a title naming the account. The
     * chosen color starts as the row's color, and a chip with exactly that color starts selected.
     */
    public static void showColorDialog(EditAccountAdapter adapter, CalendarRow row) {
        CalendarReporter.reportEvent316();
        adapter.selectedColor = CalendarRow.colorOf(row);
        EditAccountActivity activity = adapter.hostActivity;
        View addAccountDialogView =
                View.inflate(activity, R.layout.add_account_dialog_info, null);
        adapter.colorLayout1 = addAccountDialogView.findViewById(R.id.color_layout_1);
        adapter.colorLayout2 = addAccountDialogView.findViewById(R.id.color_layout_2);

        // Every chip reports to this adapter; onClick then runs updateColorSelection on both
        // layouts.
        addAccountDialogView.findViewById(R.id.change_color1).setOnClickListener(adapter);
        addAccountDialogView.findViewById(R.id.change_color2).setOnClickListener(adapter);
        addAccountDialogView.findViewById(R.id.change_color3).setOnClickListener(adapter);
        addAccountDialogView.findViewById(R.id.change_color4).setOnClickListener(adapter);

        ColorChipView colorChip5 = addAccountDialogView.findViewById(R.id.change_color5);
        colorChip5.setOnClickListener(adapter);

        ColorChipView colorChip6 = addAccountDialogView.findViewById(R.id.change_color6);
        colorChip6.setOnClickListener(adapter);
        addAccountDialogView.findViewById(R.id.change_color7).setOnClickListener(adapter);
        addAccountDialogView.findViewById(R.id.change_color8).setOnClickListener(adapter);

        // Chips 9 and 10 are looked up with a null check, so layouts without them still work.
        ColorChipView colorChip9 = addAccountDialogView.findViewById(R.id.change_color9);
        if (colorChip9 != null) {
            colorChip9.setOnClickListener(adapter);
        }

        ColorChipView colorChip10 = addAccountDialogView.findViewById(R.id.change_color10);
        if (colorChip10 != null) {
            colorChip10.setOnClickListener(adapter);
        }

        // With both extra chips present, the palette is rearranged: chip 5 and chip 10 are hidden
        // and chip 6 is forced visible.
        if ((colorChip9 != null) && (colorChip10 != null)) {
            colorChip5.setVisibility(View.GONE);
            colorChip6.setVisibility(View.VISIBLE);
            colorChip10.setVisibility(View.GONE);
        }

        // Selection is rebuilt from scratch: every chip is cleared, then any chip whose color
        // equals selectedColor is marked. If no chip matches, none starts selected while
        // selectedColor keeps the row's color.
        for (int index = 0; index < adapter.colorLayout1.getChildCount(); index++) {
            View view = adapter.colorLayout1.getChildAt(index);
            if (view instanceof ColorChipView) {
                ColorChipView cview = (ColorChipView) view;
                cview.clearSelection();
                if (cview.getColor() == adapter.selectedColor) {
                    cview.setSelected(true);
                }
            }
        }
        for (int index = 0; index < adapter.colorLayout2.getChildCount(); index++) {
            View view = adapter.colorLayout2.getChildAt(index);
            if (view instanceof ColorChipView) {
                ColorChipView cview = (ColorChipView) view;
                cview.clearSelection();
                if (cview.getColor() == adapter.selectedColor) {
                    cview.setSelected(true);
                }
            }
        }

        HwEditText editText = addAccountDialogView.findViewById(R.id.account_displayName);
        editText.requestFocus();
        editText.addTextChangedListener(new AdapterTextWatcher(adapter));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        Context context = adapter.context;
        builder.setNegativeButton(context.getResources().getString(R.string.discard_label),
                new DismissDialogListener());
        builder.setPositiveButton(context.getResources().getString(R.string.okay_action),
                new EditTextConfirmListener(adapter, editText, row));
        builder.setView(addAccountDialogView);

        View title = View.inflate(activity, R.layout.dialog_custom_title, null);
        HwTextView summary = title.findViewById(R.id.summary);
        String accountName = CalendarRow.ownerAccountOf(row);
        // The subtitle shows the localized local calendar name for the Phone owner account and the
        // owner account string for every other account.
        summary.setText("Phone".equals(CalendarRow.ownerAccountOf(row))
                ? adapter.resources.getString(R.string.local_calendar)
                : accountName);
        builder.setCustomTitle(title);
        // Stored in the shared dialog field, so getDialog, refreshDialog and dismissPopups reach
        // this dialog until another flow replaces it.
        adapter.dialog = builder.create();
        adapter.dialog.setCanceledOnTouchOutside(false);
        CalendarHelper2.setDialogFullscreenFlag(TAG, adapter.dialog);
        DialogUtils.safeDialogShow(activity, adapter.dialog, true, false);

        // The positive button starts disabled; the null check covers a dialog where that button is
        // missing.
        Button button = adapter.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setEnabled(false);
        }
        // Posts the task to this adapter's handler to run 200 ms later, after the dialog was
        // shown.
        adapter.handler.postDelayed(new androidx.room.b_2(
                adapter, 14), 200L);
    }

    /**
     * Builds the popup menu for an account title row. Items are addressed by index 0 to 3, so
     * their order in the account_title_bar menu must not change. expanded is the title's
     * all-checked state from getView, and it picks the show-all or hide-all label.
     */
    public static void showAccountMenu(EditAccountAdapter adapter, CalendarRow row,
                                       boolean expanded, View view) {
        Context context = adapter.context;
        adapter.popupMenu = new PopupMenu(context, view);
        adapter.popupMenu.getMenuInflater()
                .inflate(R.menu.account_title_bar, adapter.popupMenu.getMenu());
        adapter.popupMenu.setOnMenuItemClickListener(
                menuItem -> onAccountMenuItemClick(adapter, row, expanded, menuItem));
        // Index 0 is shown only for the one email account type checked here.
        MenuItem item0 = adapter.popupMenu.getMenu().getItem(0);
        if ("com.android.email.exchange".equals(CalendarRow.accountTypeOf(row))) {
            item0.setVisible(true);
        } else {
            item0.setVisible(false);
        }

        MenuItem item2 = adapter.popupMenu.getMenu().getItem(2);
        if (expanded) {
            item2.setTitle(context.getResources().getString(R.string.hide_all));
        } else {
            item2.setTitle(context.getResources().getString(R.string.show_all));
        }

        MenuItem item1 = adapter.popupMenu.getMenu().getItem(1);
        MenuItem item3 = adapter.popupMenu.getMenu().getItem(3);
        // Three cases for items 1 and 3. The local Phone account hides both. An education account
        // shows item 2 and hides item 3, while item 1 keeps its state from the menu resource.
        // Every other account shows both. The checks below can still change item 1.
        if ("com.android.hihonor.phone".equals(CalendarRow.accountTypeOf(row))
                && "Phone".equals(CalendarRow.accountNameOf(row))) {
            item1.setVisible(false);
            item3.setVisible(false);
        } else if (EduCalendarUtils.isEduCalendarByName(row.getAccountName())) {
            item2.setVisible(true);
            item3.setVisible(false);
        } else {
            item1.setVisible(true);
            item3.setVisible(true);
        }

        // For the classic group's Phone account, item 3 opens the classic sync page instead of
        // deleting. The delete branch of onAccountMenuItemClick makes the same split by account
        // type.
        if (AppContext.TAG.equals(row.getAccountType())
                && "Phone".equals(CalendarRow.accountNameOf(row))) {
            item3.setTitle(R.string.goto_classic_sync);
        } else {
            item3.setTitle(R.string.delete_account);
        }
        // Item 1 survives only for the three account types that can sync on request; this
        // overrides the visibility set above.
        if (!"com.android.email.exchange".equals(CalendarRow.accountTypeOf(row))
                && !"com.android.exchange".equals(CalendarRow.accountTypeOf(row))
                && !"com.dorbebex.calendar.caldav".equals(CalendarRow.accountTypeOf(row))) {
            item1.setVisible(false);
        }
        // The classic group's Phone account gets item 1 back, relabeled as import to local. The
        // sync_now branch of the click handler imports for that account type.
        if (AppContext.TAG.equals(CalendarRow.accountTypeOf(row))
                && ("Phone".equals(CalendarRow.accountNameOf(row)))) {
            item1.setVisible(true);
            item1.setTitle(R.string.import_to_local);
        } else {
            item1.setTitle(R.string.sync_now);
        }

        // The menu is fully built first and shown only while the host activity is present and not
        // finishing.
        if (adapter.hostActivity == null || adapter.hostActivity.isFinishing()) {
            return;
        }
        adapter.popupMenu.show();
    }

    /**
     * Handles the positive button of the add-calendar dialog. A name that clashes with a calendar
     * of the same non-local account shows a toast and closes the dialog with nothing queued.
     * Otherwise the row and typed name go to a runnable on the thread pool, and the dialog closes
     * at once without waiting for it.
     */
    public static void confirmAddAccount(EditAccountAdapter adapter,
                                         HwEditText editText, CalendarRow row,
                                         DialogInterface dialog) {
        // String.valueOf turns a null Editable into the text null instead of throwing.
        String managerDisplayName = String.valueOf(editText.getText());
        if (containRepeatDisplayName(adapter, row, managerDisplayName)) {
            String string = adapter.resources
                    .getString(R.string.add_repeat_account_toast);
            Toast.makeText(adapter.context, string, Toast.LENGTH_SHORT)
                    .show();
            DialogUtils.safeDialogDismiss(adapter.hostActivity, dialog);
            return;
        }

        ThreadPoolManager.getInstance().execute(
                new androidx.work.impl.InsertCalendarRowRunnable(adapter, 2,
                        row, managerDisplayName));
        DialogUtils.safeDialogDismiss(adapter.hostActivity, dialog);
    }

    /**
     * Stores the do-not-ask-again preference only when the box is checked; an unchecked box leaves
     * an earlier true in place. The sync_now branch reads this preference to skip the import
     * dialog.
     */
    public static void onNoRemindChecked(EditAccountAdapter adapter, HwCheckBox hwCheckBox) {
        if (hwCheckBox.isChecked()) {
            CalendarHelper2.putBooleanPreference(adapter.context, "classic_normal_dialog_no_need_to_show", true);
        }
    }

    /**
     * Inserts a new calendar under row's account with the given name and selectedColor, owner
     * access and event syncing on, marked dirty. The insert blocks the calling thread. A follow-up
     * runnable is posted to the main handler only when the returned URI yields an id other than
     * -1.
     */
    public static void insertCalendar(EditAccountAdapter adapter,
                                      CalendarRow row, String displayName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Calendars.ACCOUNT_NAME, CalendarRow.accountNameOf(row));
        contentValues.put(Calendars.ACCOUNT_TYPE, CalendarRow.accountTypeOf(row));
        contentValues.put(Calendars.CALENDAR_COLOR, adapter.selectedColor);
        contentValues.put(Calendars.CALENDAR_DISPLAY_NAME, displayName);
        contentValues.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        contentValues.put(Calendars.SYNC_EVENTS, 1);

        // 增加用户自己本地添加新日历的逻辑
        if (TextUtils.equals("Phone", CalendarRow.accountNameOf(row))
                && TextUtils.equals("com.android.hihonor.phone", CalendarRow.accountTypeOf(row))) {
            // Local calendars get a uuid made of the fixed local prefix, the display name and the
            // current time in milliseconds. For example, two local calendars both named Work,
            // created at different milliseconds, get different uuids.
            String uuid = "Phone_com.android.hihonor.phone_" + displayName + "_" + System.currentTimeMillis();
            contentValues.put("calendar_uuid", uuid);
        } else {
            // Calendars of other accounts are created with time zone changes and organizer
            // responses disabled and at most five reminders.
            contentValues.put(Calendars.CAN_MODIFY_TIME_ZONE, 0);
            contentValues.put(Calendars.CAN_ORGANIZER_RESPOND, 0);
            contentValues.put(Calendars.MAX_REMINDERS, 5);
        }

        // Records this app's package as the mutator and gives the new calendar the device's
        // current time zone id.
        contentValues.put(Calendars.MUTATORS, adapter.hostActivity.getPackageName());
        contentValues.put(Calendars.OWNER_ACCOUNT, CalendarRow.ownerAccountOf(row));
        contentValues.put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        contentValues.put(Calendars.DIRTY, 1);
        // The insert is made as a sync adapter, which the calendar provider requires for inserting
        // calendars. The account parameters on the URI always name the local Phone account, while
        // the account columns in the values come from row.
        Uri calendarUri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER,
                        "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, "Phone")
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.hihonor.phone")
                .build();
        Uri uri = adapter.hostActivity.getContentResolver()
                .insert(calendarUri, contentValues);
        // A result of -1 is treated as failure, and nothing is posted.
        long result = AppContext.parseEventIdFromUri(uri);
        if (result != -1) {
            adapter.handler.post(new androidx.work.impl.PostedActionRunnable(
                    9, adapter, row));
        }
    }

    /**
     * Handles a popup menu item for row's account and returns whether the click was consumed.
     * Handled paths report one code with the account type: 1 for hide or show all, 2 for sync, 3
     * for delete. The settings item returns true without a report. An unknown item, or a caldav
     * sync before the onboarding check passes, returns false without one.
     */
    public static boolean onAccountMenuItemClick(EditAccountAdapter adapter,
                                                 CalendarRow row, boolean expanded,
                                                 MenuItem item) {
        if (item == null) {
            return false;
        }

        String accountName = row.getAccountName();
        Account account = new Account(accountName, row.getAccountType());
        int itemId = item.getItemId();
        int operate;
        int reportStyle = 1;
        Context context = adapter.context;
        EditAccountActivity hostActivity = adapter.hostActivity;
        if (itemId != R.id.hide_all) {
            if (itemId == R.id.sync_now) {
                operate = 2;
                // Manual sync for this account type also turns on automatic sync. The request
                // carries trigger extras, one of them the current time in milliseconds.
                if ("com.android.email.exchange".equals(row.getAccountType())) {
                    ContentResolver.setSyncAutomatically(account, "com.android.calendar", true);
                    Bundle bundle = new Bundle();
                    long currentTime = System.currentTimeMillis();
                    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    bundle.putBoolean("__triggerSyncFromCalendarApp__", true);
                    bundle.putLong("__triggerSyncFromCalendarAppIdentity__", currentTime);
                    ContentResolver.requestSync(account, Calendars.CONTENT_URI.getAuthority(),
                            bundle);
                } else if ("com.dorbebex.calendar.caldav".equals(row.getAccountType())) {
                    // Until the onboarding acceptance check passes, nothing happens for a caldav
                    // sync, not even the report.
                    if (!CalDavCardUtils.isNewOobeAccepted(context)) {
                        return false;
                    }
                    ContentResolver.setSyncAutomatically(account, "com.android.calendar", true);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    bundle.putBoolean("manual_sync", true);
                    ContentResolver.requestSync(account, "com.android.calendar", bundle);
                } else if (AppContext.TAG.equals(row.getAccountType())) {
                    ClassicIdManager manager = ClassicIdManager.getInstance(context);
                    boolean allowToLocal = CalendarHelper2.getBooleanPreference(context,
                            "user_allow_classic_sync_to_local", false);
                    boolean noNeedShow = CalendarHelper2.getBooleanPreference(context,
                            "classic_normal_dialog_no_need_to_show", false);
                    // Imports right away when the import was allowed before or the user chose not
                    // to be asked again. Otherwise the confirmation dialog is shown.
                    if (allowToLocal || noNeedShow) {
                        ToastUtils.showToast(R.string.importting);
                        ThreadPoolManager.getInstance().execute(
                                new androidx.room.f_2(adapter, 8));
                    } else {
                        // The dialog theme depends on whether a dark theme is active. The message
                        // fills the title template with the classic account's display name.
                        boolean isBlack = HSVUtils.isBlackThemes(context);
                        int themeId = isBlack ? 33948082 : 33948078;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeId);
                        String display = String.format(Locale.ROOT,
                                context.getString(R.string.classic_import_dialog_title),
                                manager.getDisplayAccountName());
                        View checkView =
                                adapter.inflater.inflate(R.layout.classic_import_view_alert_normal, null);
                        HwTextView messageText = checkView.findViewById(
                                R.id.classic_view_alert_message);
                        messageText.setText(display);
                        builder.setView(checkView);
                        // Both buttons use the same listener class and are told apart by the int:
                        // reportStyle 1 for cancel, 0 for import.
                        AccountDialogClickListener cancel = new AccountDialogClickListener(
                                adapter, reportStyle);
                        AccountDialogClickListener ok = new AccountDialogClickListener(
                                adapter, 0);
                        builder.setNegativeButton(R.string.discard_label, cancel);
                        builder.setPositiveButton(R.string.import_now, ok);
                        adapter.dialog = builder.create();
                        HwCheckBox checkBox = checkView.findViewById(R.id.import_check_box);
                        adapter.dialog.setOnDismissListener(
                                new AccountDismissListener(adapter, checkBox));
                        DialogUtils.safeDialogShow(hostActivity, adapter.dialog, true, false);
                    }
                }
            } else {
                if (itemId != R.id.delete_account) {
                    if (itemId != R.id.account_setting) {
                        return false;
                    }
                    // The settings item starts the account manager entry action only when some
                    // activity resolves it and the account name is non-empty. Any exception while
                    // starting is logged. The item counts as handled in every case.
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.android.email.activity.setup.ACCOUNT_MANAGER_ENTRY");
                        if (intent.resolveActivity(context.getPackageManager()) == null) {
                            CalendarLog.logErrorMessage(TAG, "can not go to email.");
                        } else if (TextUtils.isEmpty(accountName)) {
                            CalendarLog.logErrorMessage(TAG, "no account.");
                        } else {
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        CalendarLog.logErrorMessage(TAG, "go to email error.");
                    }
                    return true;
                }
                // For the classic group's account type, delete opens the cloud switch page. Other
                // accounts get a confirmation dialog whose delete button is handled by
                // CalendarRowDialogListener. Either way the delete code 3 is reported when the
                // menu item is clicked, before any answer in the dialog.
                if (AppContext.TAG.equals(row.getAccountType())) {
                    ClassicIdManager clUtils = ClassicIdManager.getInstance(context);
                    clUtils.openCloudSwitchPage();
                } else {
                    Resources res = context.getResources();
                    adapter.dialog = new AlertDialog.Builder(context)
                            .setMessage(res.getString(R.string.delete_account_message_for_parent))
                            .setNegativeButton(res.getString(R.string.discard_label), null)
                            .setPositiveButton(res.getString(R.string.delete_label),
                                    new CalendarRowDialogListener(adapter, row))
                            .create();
                    DialogUtils.safeDialogShow(hostActivity, adapter.dialog, true, true);
                }
                operate = 3;
            }
        } else {
            // One update sets VISIBLE for every calendar of the owner account (of the account type
            // for the classic group): 0 when all are currently visible, otherwise 1.
            operate = 1;
            // loadAccounts gives classic group rows AppContext.TAG as their owner account. So for
            // them the same argument is matched against the account type column instead of the
            // owner account.
            boolean isClassicGroup = AppContext.TAG.equals(row.getAccountType());
            String ownerAccount = CalendarRow.ownerAccountOf(row);
            String[] whereArgs = {ownerAccount};
            ContentValues values = new ContentValues();
            values.put(Calendars.VISIBLE, expanded ? 0 : 1);
            // Runs asynchronously through the host's query handler with token 0; this method
            // returns before the provider changes.
            hostActivity.queryHandler.startUpdate(0, null,
                    Calendars.CONTENT_URI, values,
                    isClassicGroup ? Calendars.ACCOUNT_TYPE + " = ?" : "ownerAccount = ?",
                    whereArgs, 0L);
        }
        CalendarReporter.reportNameOperateAlt(operate,
                row.getAccountType());

        return true;
    }

    /**
     * Stores the user's consent: the dialog time and the allow flag. Later sync_now clicks for the
     * classic account then import without asking. The method then dismisses the dialog, shows the
     * importing toast and queues the same pool task as the direct import path.
     */
    public static void onClassicImportConfirm(EditAccountAdapter adapter, DialogInterface dialog) {
        long currentTimeMillis = System.currentTimeMillis();
        EditAccountActivity activity = adapter.context;
        CalendarHelper2.putLongPreference(activity, currentTimeMillis,
                "classic_sync_to_honor_channel_dialog_show_time");
        CalendarHelper2.putBooleanPreference(activity, "user_allow_classic_sync_to_local", true);
        DialogUtils.safeDialogDismiss(adapter.hostActivity, dialog);
        ToastUtils.showToast(R.string.importting);
        ThreadPoolManager.getInstance().execute(
                new androidx.room.f_2(adapter, 8));
    }

    /**
     * Records the expanded state for row's owner account and asks the host to query calendars
     * again. The state only takes effect when loadAccounts rebuilds from a new cursor.
     */
    public static void setMoreExpanded(EditAccountAdapter adapter,
                                       CalendarRow row, boolean isExpand) {
        adapter.moreExpandedByAccount.put(CalendarRow.ownerAccountOf(row),
                isExpand);
        adapter.hostActivity.queryCalendars();
    }

    /**
     * Deletes an account's calendars after confirmation. For the email account type an account
     * check task starts and the local deletion still follows. For the caldav type only the check
     * task runs, and the method returns early. Subscription accounts also clear their
     * subscriptions on the pool. Every calendar whose owner account matches is then deleted
     * asynchronously.
     */
    public static void confirmDeleteAccount(EditAccountAdapter adapter,
                                            CalendarRow row, DialogInterface dialog) {
        if ("com.android.email.exchange".equals(row.getAccountType())) {
            Account account = new Account(row.getAccountName(), row.getAccountType());
            new AccountCheckTask(account, adapter.context,
                    adapter.hostActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if ("com.dorbebex.calendar.caldav".equals(row.getAccountType())) {
            Account account = new Account(row.getAccountName(), row.getAccountType());
            new AccountCheckTask(account, adapter.context,
                    adapter.hostActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }

        if (AppContext.isSubscriptionCalendar(row.getAccountType(), row.getAccountName())) {
            ThreadPoolManager.getInstance().execute(new ClearSubscriptionsTask());
        }

        String ownerAccount = CalendarRow.ownerAccountOf(row);
        String[] arrays = {ownerAccount};
        adapter.hostActivity.queryHandler.startDelete(0, null, Calendars.CONTENT_URI,
                "ownerAccount = ?", arrays, 0L);

        DialogUtils.safeDialogDismiss(adapter.hostActivity, dialog);
    }

    /**
     * Toggles the soft keyboard: toggleSoftInput shows it when hidden and hides it when shown.
     * Returns without acting if the system service is not an InputMethodManager.
     */
    public static void showSoftInput(EditAccountAdapter adapter) {
        Context context = adapter.context;
        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(service instanceof InputMethodManager)) {
            return;
        }

        InputMethodManager manager = (InputMethodManager) service;
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Dismisses through DialogUtils with the host activity, like the other dialog paths here.
     */
    public static void onDialogDismissed(EditAccountAdapter adapter, DialogInterface dialog) {
        DialogUtils.safeDialogDismiss(adapter.hostActivity, dialog);
    }

    /**
     * Package access for the listeners. Returns the latest dialog created by any flow, or null
     * after dismissPopups.
     */
    static AlertDialog getDialog(EditAccountAdapter adapter) {
        return adapter.dialog;
    }

    /**
     * Scans rows for a clash with the new name. TYPE_NONE rows are skipped. A row clashes only if
     * its display name equals the new one exactly (case-sensitive), its account type and name
     * equal row's, and its type is not the local phone type. So local calendars may share names,
     * and the same name under another account is allowed. Title, add and more rows are compared by
     * their display names too.
     */
    private static boolean containRepeatDisplayName(EditAccountAdapter adapter,
                                                    CalendarRow row,
                                                    String displayName) {
        Iterator<CalendarRow> itr = adapter.rows.iterator();

        while (true) {
            CalendarRow displayName1;
            do {
                do {
                    if (!itr.hasNext()) {
                        return false;
                    }
                    displayName1 = itr.next();
                } while (CalendarRow.typeOf(displayName1) == TYPE_NONE);
            } while (!displayName1.getDisplayName().equals(displayName));

            if (displayName1.getAccountType().equals(row.getAccountType())
                    && displayName1.getAccountName().equals(row.getAccountName())
                    && !TextUtils.equals("com.android.hihonor.phone",
                    CalendarRow.accountTypeOf(displayName1))) {
                return true;
            }
        }
    }

    /**
     * Appends trailing rows to the group of row, the title of the group just finished. Nothing is
     * added to an empty list or to an owner that got a show-more row, so collapsed groups end with
     * that row. Otherwise an add-calendar row is added for the listed account types or the Phone
     * owner; email-type accounts that pass the meeting check are excluded. A show-less row follows
     * when the group holds more than five calendars.
     */
    private void addExtraRows(ArrayList<CalendarRow> newRows, CalendarRow row) {
        if (newRows.size() > 0
                && !moreShownByAccount.containsKey(CalendarRow.ownerAccountOf(row))) {
            if ("com.android.exchange".equals(CalendarRow.accountTypeOf(row))
                    || ("com.android.email.exchange"
                    .equals(CalendarRow.accountTypeOf(row)))
                    && !MeetingUtils.isHonorExchangeAccount(row.getAccountName(),
                    row.getAccountType())
                    || "Phone".equals(CalendarRow.ownerAccountOf(row))) {
                CalendarRow addNew = new CalendarRow(CalendarRow.colorOf(row),
                        false, true, CalendarRow.accountTypeOf(row),
                        CalendarRow.accountNameOf(row));
                addNew.setOwnerAccount(CalendarRow.ownerAccountOf(row));
                // The add row copies the title's id, so getItemId returns the same id for both.
                addNew.setId(row.getId());
                addNew.setType(TYPE_ADD_NEW_ACCOUNT);
                addNew.setDisplayName(context.getResources().getString(
                        R.string.add_account_button));
                addNew.setAccountGroupType(row.getAccountGroupType());
                newRows.add(addNew);
            }

            // Example: an expanded group with 6 calendars has 6 entries here, and 6 > 5, so it
            // ends with a show-less row. A group with exactly 5 calendars is never over the limit
            // and gets none.
            if (rowsByAccount.get(CalendarRow.ownerAccountOf(row)).size()
                    > 5) {
                CalendarRow showLess = new CalendarRow(CalendarRow.colorOf(row),
                        false, true, CalendarRow.accountTypeOf(row),
                        CalendarRow.accountNameOf(row));
                showLess.setOwnerAccount(CalendarRow.ownerAccountOf(row));
                showLess.setType(TYPE_MORE);
                showLess.setDisplayName(context.getResources().getString(
                        R.string.show_less));
                showLess.setAccountGroupType(row.getAccountGroupType());
                newRows.add(showLess);
            }
        }
    }

    /**
     * Rebuilds rows, rowsByAccount and count. A null cursor loads the cached list and map instead,
     * showing the loading state when no cache exists. A real cursor is read once into
     * CalendarRows, which are classified, filtered, sorted and grouped into display rows. The
     * result, its divider flags and the reported row count are then stored and cached.
     */
    private void loadAccounts(Cursor cursor) {
        // Closes the old cursor only when something else arrives; passing the same cursor again
        // keeps it open, and passing null closes it.
        if ((this.cursor != null) && (cursor != this.cursor)) {
            this.cursor.close();
        }

        if (cursor == null) {
            this.cursor = null;

            // The cached list and map are used as they are; no grouping, divider or count work is
            // redone on this path.
            rows = CacheDataHelper.getInstance().getAccountInfo();
            rowsByAccount = CacheDataHelper.getInstance().getAccountMap();

            if (rows == null) {
                hostActivity.showLoading();
                count = 0;

            } else {
                count = this.rows.size();
            }

            return;
        }

        // Both maps start empty for each build, while moreExpandedByAccount is kept.
        this.moreShownByAccount = new HashMap<>(10);
        this.rowsByAccount = new HashMap<>(10);

        this.cursor = cursor;
        // An empty cursor skips the read loop and leaves an empty row list, which still replaces
        // rows and the cache below.
        boolean cursorValid = (cursor.getCount() != 0) && cursor.moveToFirst();
        ArrayList<CalendarRow> allRows = new ArrayList<>(10);
        allRows.sort(new CalendarRowComparator());

        if (cursorValid) {
            this.cursor = cursor;
            ArrayList<CalendarRow> calendarRowList = new ArrayList<>(10);
            // Rewinds because moveToFirst above advanced the cursor, and the loop's moveToNext
            // must start before the first row.
            cursor.moveToPosition(-1);
            // Placeholder for the previous group's title. Its null owner account matches nothing,
            // and addExtraRows ignores it while the list is still empty.
            CalendarRow lastRow = new CalendarRow();
            SubscriptionHelper instance = SubscriptionHelper.getInstance(this.context);
            // The stored uuid setting of the fixed subscription package is turned into the
            // calendar uuid it would carry; the loop checks whether any calendar has that uuid.
            String subscriptionUuidKey = SubscriptionUtils.subscriptionUuidKey("com.qiyi.video");
            String settingString = instance.getSettingString(subscriptionUuidKey, "");
            String buildCalendarUuid = SubscriptionUtils.buildCalendarUuid("com.qiyi.video", settingString);
            boolean containQiyiCalendarEvent = false;
            boolean isSyres = false;
            while (cursor.moveToNext()) {
                // Every column read with getColumnIndexOrThrow must be in the host's projection or
                // the build throws; calCloudData3 alone is optional.
                long calendarId = cursor
                        .getLong(cursor.getColumnIndexOrThrow(Calendars._ID));
                String accountType = cursor
                        .getString(cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_TYPE));
                String accountName = cursor
                        .getString(cursor.getColumnIndexOrThrow(Calendars.ACCOUNT_NAME));
                String ownerAccount = cursor
                        .getString(cursor.getColumnIndexOrThrow(Calendars.OWNER_ACCOUNT));
                String calendarUuid = cursor.getString(cursor.getColumnIndexOrThrow(
                        "calendar_uuid"));
                int color = cursor.
                        getInt(cursor
                        .getColumnIndexOrThrow(Calendars.CALENDAR_COLOR));
                int brighterColor = HSVUtils.changeColor(context, color);
                boolean visible = cursor
                        .getInt(cursor.getColumnIndexOrThrow(Calendars.VISIBLE)) != 0;
                String displayName = cursor.getString(cursor
                        .getColumnIndexOrThrow(Calendars.CALENDAR_DISPLAY_NAME));
                // All classic group calendars share one owner key, AppContext.TAG, so they form a
                // single group whatever their owner account. The hide-all update and the title
                // lookup rely on this key.
                String rowOwnerAccount = ownerAccount;
                if (AppContext.TAG.equals(accountType)) {
                    rowOwnerAccount = AppContext.TAG;
                }

                // Accumulates over all rows: it becomes true once any calendar passes the meeting
                // account check and stays true.
                isSyres = MeetingUtils.isHonorExchangeAccount(accountName, accountType) || isSyres;
                // The row keeps the color from HSVUtils.changeColor rather than the stored color,
                // and starts enabled. Its selected state is the VISIBLE column.
                CalendarRow row = new CalendarRow(brighterColor, visible, true,
                        accountType, accountName);
                row.setType(TYPE_ACCOUNT);
                row.setId(calendarId);
                row.setOwnerAccount(rowOwnerAccount);
                row.setDisplayName(displayName);
                if (EduCalendarUtils.isEduCalendarByName(accountName)) {
                    int index = cursor.getColumnIndex("calCloudData3");
                    if (index != -1) {
                        // 教育日历专用字段
                        row.setCalCloudData3(cursor.getString(index));
                    }
                }

                String mCalendarUuid = cursor.getString(
                        cursor.getColumnIndexOrThrow("calendar_uuid"));

                row.setServiceId(cursor.getString(
                        cursor.getColumnIndexOrThrow("service_id")));
                row.setServiceKey(cursor.getString(
                        cursor.getColumnIndexOrThrow("cal_sync4")));
                row.setAccountSeq(cursor.getString(
                        cursor.getColumnIndexOrThrow("cp_account_seq")));
                row.setSyncId(cursor.getString(
                        cursor.getColumnIndexOrThrow(Calendars._SYNC_ID)));
                row.setCalendarUuid(mCalendarUuid);
                if (TextUtils.equals(mCalendarUuid, buildCalendarUuid)) {
                    containQiyiCalendarEvent = true;
                }

                String accountTypeStr = row.getAccountType();
                String accountNameStr = row.getAccountName();
                // A local phone calendar other than the default one: both account fields and the
                // uuid are non-empty, and the uuid differs from the default local uuid.
                boolean isPhoneCalendar = !TextUtils.isEmpty(accountTypeStr) && !TextUtils.isEmpty(accountNameStr)
                        && !TextUtils.isEmpty(mCalendarUuid)
                        && accountTypeStr.equals("com.android.hihonor.phone")
                        && accountNameStr.equals("Phone")
                        && !mCalendarUuid.equals("Phone_com.android.hihonor.phone_Phone");

                boolean isImportantCalendar = (TextUtils.equals("com.android.hihonor.phone", row.getAccountType())
                        || (TextUtils.equals("com.android.hihonor.birthday", row.getAccountType())
                        && "Birthday calendar".equals(row.getDisplayName())));
                boolean isImportant = PhoneAppUtils.isMessageFromPhone(row.getAccountType(),
                        row.getAccountName());
                String image = "Phone_com.android.hihonor.phone_important";
                String image1 = "Phone_com.android.hihonor.phone_birthday";
                isImportant = isImportant || image.equals(row.getCalendarUuid())
                        || image1.equals(row.getCalendarUuid());
                // Group types are decided in order, and the first match wins. For example, a local
                // phone calendar with a user-made uuid matches isPhoneCalendar and gets 2,
                // although its type alone would make it important; the default local calendar
                // fails that test and gets 1. Both email account types get 3, caldav calendars 4
                // to 8, and all others 7.
                if (isPhoneCalendar) {
                    row.setAccountGroupType(2);
                } else if (isImportantCalendar || isImportant) {
                    row.setAccountGroupType(1);
                } else if (TextUtils
                        .equals("com.android.exchange", row.getAccountType())
                        || TextUtils
                        .equals("com.android.email.exchange", row.getAccountType())
                ) {
                    row.setAccountGroupType(3);
                } else if (TextUtils
                        .equals("com.dorbebex.calendar.caldav", row.getAccountType())) {
                    // The service key falls back to a lookup by service id when the cursor gave
                    // none. Four fixed keys map to 8, 4, 5 and 6. For any other key the sync id
                    // decides: one of two fixed substrings gives 4 or 5, anything else gives 7,
                    // and an empty sync id gives 7.
                    String serviceKey = row.getServiceKey();
                    if (TextUtils.isEmpty(serviceKey)) {
                        serviceKey = IntelligentDbHelper
                                .getInstance()
                                .getServiceKeyByServiceId(context, row.getServiceId());
                    }
                    switch (serviceKey) {
                        case "calendar_icloud":
                            row.setAccountGroupType(8);
                            break;
                        case "calendar_dingtalk":
                            row.setAccountGroupType(
                                    4);
                            break;
                        case "calendar_lark":
                            row.setAccountGroupType(5);
                            break;
                        case "calendar_kingsoft":
                            row.setAccountGroupType(6);
                            break;
                        default:
                            if (!TextUtils.isEmpty(row.getSyncId())) {
                                if (row.getSyncId().contains("dingtalk")) {
                                    row.setAccountGroupType(4);
                                } else if (row.getSyncId().contains("feishu")) {
                                    row.setAccountGroupType(5);
                                } else {
                                    row.setAccountGroupType(7);
                                }
                            } else {
                                row.setAccountGroupType(7);
                            }
                            break;
                    }
                } else {
                    row.setAccountGroupType(7);
                }

                // Rows missing an account type, account name or display name are dropped here and
                // never reach grouping or the maps.
                if (!TextUtils
                        .isEmpty(accountType) && !TextUtils
                        .isEmpty(accountName) && !TextUtils
                        .isEmpty(displayName)) {
                    TextUtils.equals("Phone_com.android.hihonor.phone_Phone", calendarUuid);
                    // The shown name comes from AccountNameHelper for the account type; the
                    // default local calendar always shows the my_calendar string instead.
                    String showName = AccountNameHelper.getAccountDisplayName(context, accountType, displayName);

                    if (TextUtils.equals("Phone_com.android.hihonor.phone_Phone", CalendarRow.calendarUuidOf(row))) {
                        showName = resources.getString(R.string.my_calendar);
                    }
                    row.setDisplayName(showName);

                    calendarRowList.add(row);
                }
            }
            // When no calendar carries the expected subscription uuid, the stored url, uuid and
            // enabled flag of that subscription are reset.
            if (!containQiyiCalendarEvent) {
                SubscriptionHelper instance2 = SubscriptionHelper.getInstance(this.context);
                String key = SubscriptionUtils.icsUrlKey("com.qiyi.video", settingString);
                instance2.putStringSetting(key, "");
                SubscriptionHelper.getInstance(this.context).putStringSetting(
                        SubscriptionUtils.subscriptionUuidKey("com.qiyi.video"), "");
                SubscriptionHelper.getInstance(this.context).putBooleanSetting("com.qiyi.video_subscription", false);
            }

            // The last argument is true only when the flag flips compared with
            // AccountNameHelper.isEnabled; otherwise the same state is passed again with false.
            if (isSyres != AccountNameHelper.isEnabled) {
                AccountNameHelper.isEnabled = isSyres;
                AccountHelper.updateHonorESharePreState(this.context
                        .getApplicationContext(), isSyres, true);
            } else {
                AccountHelper.updateHonorESharePreState(this.context
                        .getApplicationContext(), isSyres, false);
            }
            // Grouping below follows this order: a title is emitted at an owner's first row, and
            // the previous group receives its trailing rows just before.
            calendarRowList.sort(new CalendarRowComparator());

            allRows = new ArrayList<CalendarRow>(10);

            for (CalendarRow row : calendarRowList) {
                String accountType = CalendarRow.accountTypeOf(row);
                String accountName = CalendarRow.accountNameOf(row);
                String ownerAccount = CalendarRow.ownerAccountOf(row);
                int color = CalendarRow.colorOf(row);
                boolean over = false;
                // over becomes true once the owner already has five calendars. Example: calendars
                // 1 to 5 are added, and calendar 6 finds five entries and is over.
                if (rowsByAccount.containsKey(ownerAccount)) {
                    over = rowsByAccount.get(ownerAccount).size() >= 5;
                }

                boolean isExpanded = moreExpandedByAccount
                        .containsKey(ownerAccount)
                        && moreExpandedByAccount.get(ownerAccount).booleanValue();
                // A collapsed group over the limit gets a single show-more row in place of its
                // sixth calendar. Its later calendars are skipped entirely and never enter
                // rowsByAccount.
                if (over && !isExpanded) {
                    if (!moreShownByAccount.containsKey(ownerAccount)
                            || !moreShownByAccount.get(ownerAccount).booleanValue()) {
                        CalendarRow showMore = new CalendarRow(color, false, true, accountType,
                                accountName);
                        showMore.setOwnerAccount(ownerAccount);
                        showMore.setType(TYPE_MORE);
                        showMore.setDisplayName(context.getResources().getString(R.string.show_more));
                        showMore.setAccountGroupType(row.getAccountGroupType());
                        allRows.add(showMore);
                        moreShownByAccount.put(ownerAccount, Boolean.TRUE);
                    }
                } else {
                    String lastOwnerAccount = CalendarRow.ownerAccountOf(row);
                    boolean add = true;

                    // A title is added only for an owner with no row in allRows yet.
                    for (CalendarRow existAccountRow : allRows) {
                        if (lastOwnerAccount == null || !lastOwnerAccount
                                .equals(CalendarRow.ownerAccountOf(existAccountRow))) {
                            continue;
                        }
                        add = false;
                        break;
                    }

                    if (add) {
                        // Before the new title, the previous group (lastRow) gets its trailing
                        // rows; the last group gets them after the loop.
                        addExtraRows(allRows, lastRow);
                        String currentDisplayName = CalendarRow.displayNameOf(row);
                        // The title copies the first calendar's color, selection, account, id,
                        // group type, sequence and service id, and for education accounts its
                        // calCloudData3. Its display name is that calendar's shown name.
                        CalendarRow accountRow = new CalendarRow(
                                CalendarRow.colorOf(row),
                                CalendarRow.isSelectedOf(row),
                                true,
                                CalendarRow.accountTypeOf(row),
                                CalendarRow.accountNameOf(row));
                        accountRow.setType(TYPE_TITLE);
                        accountRow.setId(CalendarRow.idOf(row));
                        accountRow
                                .setDisplayName(currentDisplayName);
                        accountRow
                                .setOwnerAccount(CalendarRow.ownerAccountOf(row));
                        accountRow.setAccountGroupType(row.getAccountGroupType());
                        accountRow.setAccountSeq(row.getAccountSeq());
                        accountRow.setServiceId(row.getServiceId());
                        if (EduCalendarUtils.isEduCalendarByName(CalendarRow.accountNameOf(row))) {
                            accountRow.setCalCloudData3(row.getCalCloudData3());
                        }
                        allRows.add(accountRow);
                        lastRow = accountRow;
                    }

                    // Only rows actually added to the list are recorded per owner, so a collapsed
                    // group's entry never holds more than five rows.
                    if (rowsByAccount.containsKey(CalendarRow.ownerAccountOf(row))) {
                        rowsByAccount.get(CalendarRow.ownerAccountOf(row))
                                .add(row);
                    } else {
                        ArrayList<CalendarRow> rowList = new ArrayList<>();
                        rowList.add(row);
                        rowsByAccount.put(CalendarRow.ownerAccountOf(row), rowList);
                    }
                    allRows.add(row);
                }
            }
            // Closes the last group, which no following title did.
            addExtraRows(allRows, lastRow);
        }

        CalendarRow lastRow = (CalendarRow) androidx.appcompat.widget.a_2.e(1, allRows);
        // Only the final row is checked; a TYPE_NONE row there is removed.
        if ((lastRow != null) && (lastRow.getType() == TYPE_NONE)) {
            allRows.remove(allRows.size() - 1);
        }

        // Divider rule: a row shows its line unless it is last or the next row is TYPE_NONE or
        // TYPE_MORE. Example: title, A, B, show more gives true, true, false, false.
        int rowSize = allRows.size();
        for (int index = 0; index < rowSize; index++) {
            CalendarRow currentRow = allRows.get(index);
            currentRow.setDividerLineVisible(
                    rowSize != index + 1
                            && ((CalendarRow.typeOf(allRows.get(index + 1))
                            != TYPE_NONE)
                            && (CalendarRow.typeOf(allRows.get(index + 1))
                            != TYPE_MORE)));
        }
        rows = allRows;
        count = allRows.size();
        // The cache gets shallow copies: a new list and a new map holding the same CalendarRow
        // objects and per-owner lists. Later selection changes on a row therefore show in the
        // cache too.
        CacheDataHelper.getInstance().setCacheAccountInfo(new ArrayList<>(rows));
        CacheDataHelper.getInstance().setCacheAccountMap(new HashMap<>(rowsByAccount));

        // 只统计带帐号类型的数据
        int newVisibleCount = 0;
        // Rows with an account type are counted. A build with the same count as the previous one
        // reports nothing.
        if (rows != null) {
            int count = rows.size();
            for (int i = 0; i < count; i++) {
                CalendarRow calendarRow = rows.get(i);
                if ((calendarRow != null) && (calendarRow.getAccountType() != null)) {
                    newVisibleCount = newVisibleCount + 1;
                }
            }
            if (visibleAccountCount != newVisibleCount) {
                CalendarReporter.reportNumber(newVisibleCount);

                visibleAccountCount = newVisibleCount;
            }
        }
    }

    /**
     * Marks the clicked chip selected if it is in layout, and stores its color. Every other chip
     * in that layout is cleared. Because this runs for both layouts, the layout without the
     * clicked chip ends fully cleared, and only the clicked chip stays selected.
     */
    private void updateColorSelection(View view, RichTextPanelLinearLayout colorLayout) {
        for (int index = 0; index < colorLayout.getChildCount(); index++) {
            View view1 = colorLayout.getChildAt(index);
            if (view1.getId() == view.getId()) {
                if (view instanceof ColorChipView) {
                    ColorChipView colorView = (ColorChipView) view;
                    colorView.setSelected(true);
                    selectedColor = colorView.getColor();
                }
            } else if (view1 instanceof ColorChipView) {
                ColorChipView colorView10 = (ColorChipView) view1;
                colorView10.clearSelection();
            }
        }
    }

    /**
     * Places rows into card groups. Title rows return -1, and calendar, add and more rows return
     * 1. Any other type, or a position outside count or rows, returns 0.
     */
    @Override
    public final int getCardGroupId(int position) {
        if (position >= count) {
            return 0;
        }

        if (position < 0 || rows.size() <= position) {
            return 0;
        }

        CalendarRow calendarRow = rows.get(position);
        switch (CalendarRow.typeOf(calendarRow)) {
            case TYPE_TITLE:
                return -1;
            case TYPE_ACCOUNT:
            case TYPE_ADD_NEW_ACCOUNT:
            case TYPE_MORE:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final int getDividerPaddingEnd(int position) {
        return dividerPaddingEnd;
    }

    @Override
    public final int getDividerPaddingStart(int position) {
        return dividerPaddingStart;
    }

    /**
     * Same as getRow, including the empty row for positions at or past count.
     */
    @Override
    public final Object getItem(int position) {
        return getRow(position);
    }

    /**
     * Title rows return their first calendar's id, add rows the title's id, and show-more and
     * show-less rows 0. Positions at or past count return 0. The position must not be negative.
     */
    @Override
    public final long getItemId(int position) {
        return position < count ? rows.get(position).getId()
                : 0;
    }

    /**
     * Returns the stored row type: 0, 1, 2, 3 or 8, all below getViewTypeCount as the adapter
     * contract needs. Out-of-range positions log and fall back to BaseAdapter's type 0.
     */
    @Override
    public final int getItemViewType(int position) {
        if ((rows != null) && (position >= 0) && (position < rows.size())) {
            return CalendarRow.typeOf(rows.get(position));
        }

        CalendarLog.logWarnMessage(TAG, " item view type is error");

        return super.getItemViewType(position);
    }

    /**
     * Renders the row at position by its type. It reuses convertView when its tag holds the
     * matching holder; ListView recycles by view type, so that is the normal case. With another
     * holder in the tag, the branch only logs and returns the recycled view unbound. Rows of any
     * other type and out-of-range positions return null.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // rows is null before the first cursor when the cache was empty too.
        if (rows == null) {
            CalendarLog.logError(TAG, "getView all row is null");
            return convertView;
        }

        View view = null;
        AccountTitleViewHolder accountTitleViewHolder = null;
        AccountItemViewHolder accountItemViewHolder = null;
        AddAccountViewHolder addAccountViewHolder = null;

        if ((position < 0) || (rows.size() <= position)) {
            return view;
        }

        CalendarRow calendarRow = rows.get(position);
        int eventType = CalendarRow.typeOf(calendarRow);
        Context context = this.context;
        Resources res = resources;
        LayoutInflater inflater = this.inflater;

        if (eventType == TYPE_TITLE) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.editaccount_account_title_item,
                        parent,
                        false);
                accountTitleViewHolder = new AccountTitleViewHolder(convertView);
                convertView.setTag(accountTitleViewHolder);
            } else if (convertView.getTag() instanceof AccountTitleViewHolder) {
                accountTitleViewHolder = (AccountTitleViewHolder) convertView.getTag();
            }

            // 判断分组下的日历是否全部显示
            boolean allChecked = true;
            String ownerAccount = CalendarRow.ownerAccountOf(calendarRow);
            // The owner's list holds only the calendars actually shown, so for a collapsed group
            // only its first five decide allChecked.
            ArrayList<CalendarRow> arrayList = rowsByAccount.get(ownerAccount);
            for (CalendarRow rowAccount : arrayList) {
                if (!rowAccount.isSelected()) {
                    allChecked = false;
                    break;
                }
            }

            if (accountTitleViewHolder != null) {
                String name;
                // Title text: the Phone account shows the local calendar name, or the classic
                // manager's display name for the classic group. Education accounts show their
                // event source. Others use a service name chosen by group type 8, 4, 5 or 6, and
                // fall back to the account name.
                if ("Phone"
                        .equals(CalendarRow.accountNameOf(calendarRow))) {
                    name = res.getString(R.string.local_calendar);
                    if (AppContext.TAG
                            .equals(CalendarRow.accountTypeOf(calendarRow))) {
                        ClassicIdManager manager = ClassicIdManager.getInstance(context);
                        name = manager.getDisplayAccountName();
                    }
                } else if (EduCalendarUtils.isEduCalendarByName(
                        CalendarRow.accountNameOf(calendarRow))) {
                    name = EduCalendarUtils.getEventSource(context,
                            calendarRow.getCalCloudData3());
                } else {
                    switch (calendarRow.getAccountGroupType()) {
                        case 8:
                            name = context.getResources().getString(
                                    R.string.icloud_service_name);
                            break;
                        case 4:
                            name = context.getResources().getString(
                                    R.string.ding_talk_service_name);
                            break;
                        case 5:
                            name = context.getResources().getString(
                                    R.string.lark_service_name);
                            break;
                        case 6:
                            name = context.getResources().getString(
                                    R.string.wps_service_name);
                            break;
                        default:
                            name = CalendarRow.accountNameOf(calendarRow);
                            break;

                    }
                }
                accountTitleViewHolder.accountNameView.setText(name);

                // The menu gets the all-checked state as its expanded flag. The value is captured
                // when the view is bound and is only refreshed by the next getView.
                boolean finalAllChecked = allChecked;
                View.OnClickListener listener =
                        v -> showAccountMenu(this, calendarRow,
                                finalAllChecked, v);
                accountTitleViewHolder.calendarsImage.setOnClickListener(listener);
            } else {
                CalendarLog.logWarnMessage(TAG, "account tile view holder is null");
            }
        } else if (eventType == TYPE_ACCOUNT) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.editaccount_item,
                        parent, false);
                accountItemViewHolder = new AccountItemViewHolder(convertView);
                convertView.setTag(accountItemViewHolder);
            } else if (convertView.getTag() instanceof AccountItemViewHolder) {
                accountItemViewHolder = (AccountItemViewHolder) convertView.getTag();
            }

            if (accountItemViewHolder != null) {
                // The row is left unbound only when both the display name and the account type are
                // empty; the view is returned as is.
                if (TextUtils.isEmpty(CalendarRow.displayNameOf(calendarRow))
                        && TextUtils.isEmpty(CalendarRow.accountTypeOf(calendarRow))) {
                    CalendarLog.logWarnMessage(TAG,
                            "the display Name or accountType must not be empty: ");
                    return convertView;
                }

                // The icon is hidden for calendars that pass the meeting account check. Every row
                // still gets a click listener built with its position.
                boolean isHonorSyRES =
                        MeetingUtils.isHonorExchangeAccount(calendarRow.getAccountName(),
                                calendarRow.getAccountType());
                if (isHonorSyRES) {
                    accountItemViewHolder.imageView.setVisibility(View.GONE);
                } else {
                    accountItemViewHolder.imageView.setVisibility(View.VISIBLE);
                }

                View.OnClickListener listener = new AccountRowClickListener(this,
                        position);
                accountItemViewHolder.imageView.setOnClickListener(listener);

                String selectedCondition = CalendarRow.isSelectedOf(calendarRow)
                        ? context.getString(R.string.accessibility_display)
                        : context.getString(R.string.accessibility_hide);
                HwCheckBox checkBox = accountItemViewHolder.checkBox;
                checkBox.setContentDescription(selectedCondition);
                checkBox.setChecked(CalendarRow.isSelectedOf(calendarRow));
                // The filled circle and the unchecked ring are both tinted with the row's color.
                // The button drawable must be a LayerDrawable with circle_bg and uncheck_ring
                // layers, or the cast or the tinting fails.
                int circleColor = calendarRow.getColor();
                int uncheckRingColor = calendarRow.getColor();
                LayerDrawable buttonDrawable = (LayerDrawable) checkBox.getButtonDrawable();
                Drawable drawableCircleBg = buttonDrawable.findDrawableByLayerId(R.id.circle_bg);
                drawableCircleBg.setTint(circleColor);

                Drawable drawableUncheckBg = buttonDrawable.findDrawableByLayerId(R.id.uncheck_ring);
                drawableUncheckBg.setTint(uncheckRingColor);

                String accountName = CalendarRow.displayNameOf(calendarRow);
                TextView nameView = accountItemViewHolder.nameView;
                nameView.setText(accountName);

                // 优化点读，拼接裸数据
                boolean visible = CalendarRow.isSelectedOf(calendarRow);
                String calendarName = calendarRow.getDisplayName();
                String visibleDescription =
                        visible ? context.getString(R.string.accessibility_selected)
                                : context.getString(R.string.accessibility_unselected);
                String tapOpenDescription = context.getString(R.string.accessibility_checkbox);
                // Example: a visible calendar named Work reads as the selected text, a comma,
                // Work, a comma, then the checkbox hint.
                String description = visibleDescription + ","
                        + calendarName + "," + tapOpenDescription;
                View rootView = accountItemViewHolder.rootView;
                rootView.setContentDescription(description);

                nameView.setTextColor(context.getResources()
                        .getColor(R.color.color_foreground, context.getTheme()));
                checkBox.setVisibility(View.VISIBLE);
                // onCheckedChanged finds the row through this tag. It must be set on every bind
                // because the view is recycled.
                checkBox.setTag(position);
            } else {
                CalendarLog.logWarnMessage(TAG, "account view holder is null");
            }
        } else if (eventType == TYPE_ADD_NEW_ACCOUNT) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.editaccoutnt_addaccount_item,
                        parent, false);
                addAccountViewHolder = new AddAccountViewHolder();
                addAccountViewHolder.primaryTitle = convertView.findViewById(
                        R.id.primary_title);
                convertView.setTag(addAccountViewHolder);
            } else if (convertView.getTag() instanceof AddAccountViewHolder) {
                addAccountViewHolder = (AddAccountViewHolder) convertView.getTag();
            }

            if (addAccountViewHolder != null) {
                if (addAccountViewHolder.primaryTitle != null) {
                    addAccountViewHolder.primaryTitle.setText(calendarRow.getDisplayName());
                    // The listener holds this row object, so a recycled view acts on the row it
                    // last showed.
                    convertView.setOnClickListener(new CalendarRowClickListener(this, calendarRow));
                }
            } else {
                CalendarLog.logWarnMessage(TAG, "add account view holder is null");
            }
        } else if (eventType == TYPE_MORE) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.edit_account_show_more_item,
                        parent, false);
            }

            // Show-more and show-less rows share this layout, and views are found by id on each
            // bind since no holder is used. A display name equal to the show_more string means
            // collapsed: arrow at 0 degrees and expand true. Anything else counts as show less:
            // arrow turned 180 degrees and expand false.
            TextView primaryText = convertView.findViewById(R.id.show_more);
            HwImageView arrowIcon = convertView.findViewById(R.id.arrow_icon);
            boolean expand = true;
            String primaryTitle = res.getString(R.string.show_more);

            primaryText.setText(calendarRow.getDisplayName());
            if (primaryTitle.equals(calendarRow.getDisplayName())) {
                arrowIcon.setRotation(0F);
            } else {
                expand = false;
                arrowIcon.setRotation(180F);
            }
            convertView.setOnClickListener(
                    new CalendarRowToggleListener(this, calendarRow, expand));
        } else {
            return view;
        }

        return convertView;
    }

    /**
     * Upper bound on view types; getItemViewType only returns values below it.
     */
    @Override
    public final int getViewTypeCount() {
        return 11;
    }

    /**
     * Reacts to a checkbox whose tag holds a row position. The row is disabled and takes the new
     * selected state. A title row without an account type reports the change under one of three
     * keys, chosen by its account name: Phone, a fixed domain suffix, or anything else. A missing
     * or out-of-range tag changes nothing. Nothing is written to the provider here.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if ((rows == null) || rows.isEmpty()) {
            return;
        }

        int index = -1;
        if (buttonView.getTag() instanceof Integer) {
            index = (Integer) buttonView.getTag();
        }

        if ((index >= rows.size()) || (index < 0)) {
            return;
        }

        CalendarRow row = rows.get(index);

        if (isChecked) {
            CalendarRow.disable(row);
            CalendarRow.setSelectedState(row, true);
        } else {
            CalendarRow.disable(row);
            CalendarRow.setSelectedState(row, false);
        }

        if (row.getType() == TYPE_TITLE) {
            String acct = row.getAccountName();
            if (row.getAccountType() == null
                    && "Phone".equals(acct)) {
                CalendarReporter.reportStatus215(isChecked);
            } else if (row.getAccountType() == null && acct.endsWith("corp.example")) {
                CalendarReporter.reportStatus32(isChecked);
            } else if (row.getAccountType() == null) {
                CalendarReporter.reportStatus220(isChecked);
            }
        }
    }

    /**
     * Handles only color chip clicks, and only while rows exist. Both layouts are updated so that
     * one chip stays selected across the two.
     */
    @Override
    public void onClick(View view) {
        if ((rows == null) || rows.isEmpty()) {
            return;
        }
        if (view instanceof ColorChipView) {
            updateColorSelection(view, colorLayout1);
            updateColorSelection(view, colorLayout2);
        }
    }

    /**
     * Rebuilds from the new cursor and refreshes the list. The adapter then owns the cursor and
     * closes it on the next swap. Passing null falls back to the cache and closes the current
     * cursor.
     */
    public final void swapCursor(Cursor cursor) {
        loadAccounts(cursor);
        notifyDataSetChanged();
    }

    /**
     * Dismisses and forgets both the popup menu and the current dialog; their show methods build
     * new ones later.
     */
    public final void dismissPopups() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * A position at or past count gives a new empty TYPE_NONE row, logged as an error. A negative
     * position goes straight to rows.get, so callers must not pass one.
     */
    public final CalendarRow getRow(int position) {
        if (position >= count) {
            CalendarLog.logError(TAG, "getItem position is out of bands");
            return new CalendarRow();
        }
        return rows.get(position);
    }

    /**
     * Flips one calendar's visibility. It writes the opposite of the row's selected state to
     * VISIBLE for that calendar id, using a fresh token. It then flips the row and the checkbox at
     * once and re-tints the checkbox, without waiting for the asynchronous update. Example: a
     * selected row writes 0 and becomes unselected. A null row or checkbox does nothing.
     */
    public final void toggleRowVisibility(CalendarRow calendarRow, HwCheckBox checkBox) {
        if ((calendarRow == null) || (checkBox == null)) {
            return;
        }
        long calendarRowId = CalendarRow.idOf(calendarRow);
        int settingStatus = 1;
        if (CalendarRow.isSelectedOf(calendarRow)) {
            settingStatus = 0;
        }
        Uri calendarInfo = ContentUris.withAppendedId(Calendars.CONTENT_URI, calendarRowId);
        ContentValues accountValues = new ContentValues();
        accountValues.put(Calendars.VISIBLE, settingStatus);
        hostActivity.queryHandler.startUpdate(
                hostActivity.queryHandler.getNextToken(), null,
                calendarInfo, accountValues, null, null, 0L);

        calendarRow.setSelected(!CalendarRow.isSelectedOf(calendarRow));
        checkBox.setChecked(CalendarRow.isSelectedOf(calendarRow));
        int circleColor = calendarRow.getColor();
        int uncheckRingColor = calendarRow.getColor();
        LayerDrawable buttonDrawable = (LayerDrawable) checkBox.getButtonDrawable();
        Drawable drawableCircleBg = buttonDrawable.findDrawableByLayerId(R.id.circle_bg);
        drawableCircleBg.setTint(circleColor);

        Drawable drawableUncheckBg = buttonDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        drawableUncheckBg.setTint(uncheckRingColor);
    }

    /**
     * Reapplies the fullscreen flag to the current dialog, if there is one.
     */
    public final void refreshDialog() {
        if (dialog != null) {
            CalendarHelper2.setDialogFullscreenFlag(TAG, dialog);
        }
    }

    /**
     * Views of a calendar row, found once per inflated layout and kept in the view's tag.
     */
    private final class AccountItemViewHolder {
        HwTextView nameView;

        HwCheckBox checkBox;

        View colorClickArea;

        View imageView;

        View rootView;

        AccountItemViewHolder(View view) {
            nameView = view.findViewById(R.id.account_name);
            checkBox = view.findViewById(R.id.account_checkbox);
            colorClickArea = view.findViewById(R.id.account_color_click_content);
            imageView = view.findViewById(R.id.calendars_imageView_item);
            rootView = view;
        }
    }

    /**
     * Views of a title row; getView binds calendarsImage to open the account menu.
     */
    private static final class AccountTitleViewHolder {
        HwTextView accountNameView;
        final View accountLayout;
        HwImageView calendarsImage;

        AccountTitleViewHolder(View view) {
            accountNameView = view.findViewById(R.id.account_name);
            accountLayout = view.findViewById(R.id.account_layout);
            calendarsImage = view.findViewById(R.id.calendars_imageView_title);
        }
    }

    /**
     * Title view of an add-calendar row. If the layout lacks primary_title it stays null, and the
     * row is left unbound.
     */
    private static final class AddAccountViewHolder {
        HwTextView primaryTitle;
    }

    /**
     * One list entry: an account title, a calendar, an add row, or a show-more or show-less row,
     * told apart by type. It is Parcelable so a row can travel to the account info screen as an
     * extra. writeToParcel and the parcel constructor must keep the same field order.
     */
    public static class CalendarRow implements Parcelable {
        public static final Creator<CalendarRow> CREATOR =
                new Creator<CalendarRow>() {
                    @Override
                    public CalendarRow createFromParcel(Parcel parcel) {
                        return new CalendarRow(parcel);
                    }

                    @Override
                    public CalendarRow[] newArray(int size) {
                        return new CalendarRow[size];
                    }
                };

        private int type;

        private int color;

        private String accountType;

        private String accountName;

        private String ownerAccount;

        private String displayName;

        private long id;

        private boolean isDividerLineVisible;

        private boolean isEnabled;

        private boolean isSelected;

        private int accountGroupType;

        private String serviceId;

        private String serviceKey;

        private String accountSeq;

        private String syncId;

        private String calendarUuid;

        private String calCloudData3;

        /**
         * An empty placeholder of type TYPE_NONE. getRow returns one for out-of-range lookups, and
         * loadAccounts starts with one as the initial previous title.
         */
        public CalendarRow() {
            type = TYPE_NONE;
        }

        /**
         * Leaves type at 0, which is TYPE_TITLE, so callers set the type afterwards. Id, owner
         * account, display name and group type also keep their defaults.
         */
        public CalendarRow(int color, boolean isSelected, boolean isEnabled,
                           String accountType, String accountName) {
            this.color = color;
            this.isSelected = isSelected;
            this.isEnabled = isEnabled;
            this.accountType = accountType;
            this.accountName = accountName;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; booleans travel as
         * single bytes, and any nonzero byte means true.
         */
        public CalendarRow(Parcel parcel) {
            type = parcel.readInt();
            accountGroupType = parcel.readInt();
            id = parcel.readLong();
            accountType = parcel.readString();
            accountName = parcel.readString();
            displayName = parcel.readString();
            ownerAccount = parcel.readString();
            color = parcel.readInt();
            isDividerLineVisible = parcel.readByte() != 0;
            isSelected = parcel.readByte() != 0;
            isEnabled = parcel.readByte() != 0;
            serviceId = parcel.readString();
            serviceKey = parcel.readString();
            accountSeq = parcel.readString();
            syncId = parcel.readString();
            calendarUuid = parcel.readString();
            calCloudData3 = parcel.readString();
        }

        /**
         * Package-level static accessors used by the adapter; each reads or writes one field
         * directly.
         */
        static int typeOf(CalendarRow row) {
            return row.type;
        }

        static int colorOf(CalendarRow row) {
            return row.color;
        }

        static String accountTypeOf(CalendarRow row) {
            return row.accountType;
        }

        static String accountNameOf(CalendarRow row) {
            return row.accountName;
        }

        static String ownerAccountOf(CalendarRow row) {
            return row.ownerAccount;
        }

        static String displayNameOf(CalendarRow row) {
            return row.displayName;
        }

        static long idOf(CalendarRow row) {
            return row.id;
        }

        static boolean isSelectedOf(CalendarRow row) {
            return row.isSelected;
        }

        static String calendarUuidOf(CalendarRow row) {
            return row.calendarUuid;
        }

        /**
         * Only clears isEnabled; only setEnabled can turn it back on.
         */
        static void disable(CalendarRow row) {
            row.isEnabled = false;
        }

        static void setSelectedState(CalendarRow row, boolean selected) {
            row.isSelected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccountType() {
            return accountType;
        }

        public int getAccountGroupType() {
            return accountGroupType;
        }

        public int getColor() {
            return color;
        }

        public String getDisplayName() {
            return displayName;
        }

        public long getId() {
            return id;
        }

        public String getOwnerAccount() {
            return ownerAccount;
        }

        public int getType() {
            return type;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getServiceKey() {
            return serviceKey;
        }

        public String getAccountSeq() {
            return accountSeq;
        }

        public String getSyncId() {
            return syncId;
        }

        public void setSyncId(String syncId) {
            this.syncId = syncId;
        }

        public boolean isDividerLineVisible() {
            return isDividerLineVisible;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setAccountGroupType(int accountGroupType) {
            this.accountGroupType = accountGroupType;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setAccountSeq(String accountSeq) {
            this.accountSeq = accountSeq;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setDividerLineVisible(boolean dividerLineVisible) {
            isDividerLineVisible = dividerLineVisible;
        }

        public void setEnabled(boolean enabled) {
            isEnabled = enabled;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setOwnerAccount(String ownerAccount) {
            this.ownerAccount = ownerAccount;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public void setServiceKey(String serviceKey) {
            this.serviceKey = serviceKey;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCalendarUuid() {
            return calendarUuid;
        }

        public void setCalendarUuid(String calendarUuid) {
            this.calendarUuid = calendarUuid;
        }

        public String getCalCloudData3() {
            return calCloudData3;
        }

        public void setCalCloudData3(String calCloudData3) {
            this.calCloudData3 = calCloudData3;
        }

        /**
         * Writes every field, including the divider and enabled flags, in the order the parcel
         * constructor reads them. A new field needs a matching read there at the same position.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(type);
            parcel.writeInt(accountGroupType);
            parcel.writeLong(id);
            parcel.writeString(accountType);
            parcel.writeString(accountName);
            parcel.writeString(displayName);
            parcel.writeString(ownerAccount);
            parcel.writeInt(color);
            parcel.writeByte((byte) (isDividerLineVisible ? 1 : 0));
            parcel.writeByte((byte) (isSelected ? 1 : 0));
            parcel.writeByte((byte) (isEnabled ? 1 : 0));
            parcel.writeString(serviceId);
            parcel.writeString(serviceKey);
            parcel.writeString(accountSeq);
            parcel.writeString(syncId);
            parcel.writeString(calendarUuid);
            parcel.writeString(calCloudData3);
        }
    }
}
