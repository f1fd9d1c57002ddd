/*
 * Lets the user choose which calendar an event being edited belongs to. It shows the chosen
 * calendar's name and colour chip and offers a dialog list for changing it. bindCursor receives
 * calendar cursors from the host: position 2 builds the selection dialog from a filtered copy, and
 * position 1 either builds the list (when the original model's calendar id is -1) or copies
 * calendar fields into both models. A pick goes through applyCalendarSelection to itemSelected,
 * which records the account in accountInfo and rewrites the original model's calendar fields.
 * isInterceptingBack reads accountInfo and can hold back navigation while a dialog asks to enable
 * the account.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.work.impl.PostedActionRunnable;

import app.eventdata.CommonUtils;
import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ColorChipView;
import com.android.calendar.DialogDispatchClickListener;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.util.AccountUtils;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountConstants;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.calendars.CalendarListAdapter;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.editevent.EventEditHost;
import com.hihonor.calendar.editevent.template.TemplateData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import subitem.listener.SubItemLifecycle;

import java.util.HashMap;

/**
 * Edit-event item for choosing the calendar account.
 */
public class AccountEditEventItem extends EditEventItem
        implements SubItemLifecycle {
    /**
     * onEventChanged re-applies a found position only when it is strictly greater than this, so
     * index 0 is never re-applied there.
     */
    public static final int DEFAULT_POSITION = 0;

    /**
     * Index into calendarsAdapter of the current calendar; it is -1 until buildCalendarDialog
     * assigns it.
     */
    private int selectedPosition;

    private final Resources resources;

    /**
     * Holds the keys account_type, visible, account_name and _id, filled by updateSelectData; a
     * visible value of "0" makes isInterceptingBack block.
     */
    private HashMap<String, String> accountInfo;

    private String accountType;

    /**
     * Created by buildCalendarDialog and dismissed by applyCalendarSelection, so a selection needs
     * a dialog to have been built first.
     */
    AlertDialog calendarDialog;

    CalendarListAdapter calendarsAdapter;

    HwTextView calendarsSpinner;

    HwTextView calendarSelectorLabel;

    ColorChipView accountColorChip;

    private HwImageView calendarsImageView;

    /**
     * Account type followed by calendar id, captured by isInterceptingBack and later handed to the
     * background thread by syncAccountInBackground.
     */
    private String[] enableAccountArgs;

    public AccountEditEventItem(Context context) {
        this(context, null);
    }

    public AccountEditEventItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountEditEventItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        selectedPosition = -1;
        accountInfo = new HashMap<>(3);
        enableAccountArgs = null;
        resources = context.getResources();
        // Registers with the ClassicIdManager singleton; onRelease removes the listener again, so
        // every item built this way must be released.
        ClassicIdManager.getInstance(this.context).addClassicIdAccountListener(this);
        category = 7;
        itemId = 9;
    }

    @Override
    public final void onItemCreated() {
    }

    /**
     * A null item is logged and ignored. Otherwise accountInfo is updated first; the model is
     * rewritten and the host notified with code 2 only when the calendar id differs from the
     * original model's.
     */
    private void itemSelected(final CalendarItem calendarItem) {
        if (calendarItem == null) {
            CalendarLog.logErrorDetail("AccountEditEventItem", "Cursor not set on calendar item");
            return;
        }

        // This runs before the unchanged-calendar check, so accountInfo follows the latest pick
        // even when no notification is sent.
        updateSelectData(calendarItem);

        long calendarId = calendarItem.getId();
        final CalendarEventModel originalModel = presenter.getOriginalModel();
        // Do not notify when the selected calendar is unchanged
        if (originalModel != null
                && calendarId == originalModel.mCalendarId) {
            return;
        }
        updateEventModelByCalendarItem(calendarItem);
        presenter.onActivityResultData(2, null);
    }

    @Override
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_event_item_account, this, true);
        itemView = findViewById(R.id.calendar_selector_group);
        // Screen readers are told the row is neither clickable nor focusable by itself, but are
        // given a click action, and its long-click and accessibility-focus actions are removed.
        itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.setFocusable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
        setOnClickListener(new AlmanacWidgetCallback(this));
        calendarSelectorLabel = (HwTextView) findViewById(R.id.calendar_selector_label);
        accountColorChip = (ColorChipView) findViewById(R.id.account_color);
        calendarsSpinner = (HwTextView) findViewById(R.id.calendars_spinner);
        calendarsImageView =  (HwImageView) findViewById(R.id.calendars_imageView);
    }

    @Override
    public final boolean isInterceptingBack() {
        // Only an exact "0" under "visible" blocks; a null map, a missing key or an empty string
        // (as set for a null item) lets back proceed.
        boolean ifDisableAccount = accountInfo != null && "0".equals(accountInfo.get("visible"));

        if (ifDisableAccount) {
            this.presenter.setAllDay(true);
            final EventEditHost presenter1 = this.presenter;
            // Order matters: account type first, then calendar id, as later passed on by
            // syncAccountInBackground.
            final String[] conditions = new String[] {accountInfo.get("account_type"), accountInfo.get("_id")};
            enableAccountArgs = conditions;
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            final Resources resources1 = resources;
            // The positive button hands accountInfo to a DialogDispatchClickListener with code 1,
            // and the negative one goes to AccountDiscardClickListener; returning true tells the
            // caller that back was consumed.
            builder.setTitle(resources1.getString(R.string.calendar_enable_account_title))
                    .setMessage(resources1.getString(R.string.calendar_enable_account_content))
                    .setPositiveButton(resources1.getString(R.string.calendar_to_enable_account),
                            new DialogDispatchClickListener(1, this, accountInfo))
                    .setNegativeButton(resources1.getString(R.string.discard_label), new AccountDiscardClickListener(this));
            final AlertDialog dialogAlert = builder.create();
            presenter1.showDialog(dialogAlert);
            return true;
        }
        return false;
    }

    @Override
    public int getSupportEvent() {
        // The value 8 matches the only event code that onEventChanged acts on.
        return 8;
    }

    @Override
    public final void onEventChanged(int repeat) {
        if (repeat == 8) {
            if (presenter != null) {
                final CalendarEventModel detailModel = presenter.getOriginalModel();
                if (detailModel != null && calendarsAdapter != null) {
                    // Moves the selection to the original model's calendar, for example after the
                    // host reloads it; positions of 0 or less are skipped.
                    final int pos = calendarsAdapter.findPositionById(detailModel.mCalendarId);
                    if (pos > DEFAULT_POSITION) {
                        applyCalendarSelection(pos);
                    }
                }
            }
        }
    }

    @Override
    public final void onRelease() {
        ClassicIdManager.getInstance(getContext()).removeClassicIdAccountListener(this);
    }

    @Override
    public final void bindCursor(Cursor cursor, int position) {
        // Only positions 1 and 2 are handled; any other position returns at once and leaves the
        // cursor untouched.
        if (position != 1) {
            if (position != 2) {
                return;
            }

            // The nested try/catch blocks close the filtered copy and then the source cursor on
            // both success and failure; a failure while closing is added as a suppressed exception
            // to the one being rethrown.
            try {
                MatrixCursor excludeObreVoCursor = CommonUtils.copyCursorExcludingObreVo(cursor);
                try {
                    MatrixCursor cursorDataUse = excludeObreVoCursor;
                    int count = excludeObreVoCursor.getCount();
                    // The stored calendar count is compared with the new one. For example, with 3
                    // stored and 4 now, 4 is stored and the status flag is reset to false;
                    // applyCalendarSelection sets it back to true.
                    int localCount = CalendarHelper2.getIntPreference(this.context,
                            0, "preference_Calendar_listsize");
                    if (count != localCount) {
                        CalendarHelper2.putIntPreference(this.context,
                                count, "preference_Calendar_listsize");
                        CalendarHelper2.putBooleanPreference(this.context,
                                "preference_Calendar_status", false);
                    }
                    // The selector is clickable, with its arrow icon shown, only for the default
                    // template's request code.
                    setCalendarSelectorGroupClickable(TemplateData.isDefaultTemplate(presenter.getRequestCode()));
                    buildCalendarDialog(cursorDataUse);
                    // Code 2 is sent after the adapter and dialog exist, so the host sees the
                    // rebuilt list.
                    presenter.onActivityResultData(2, null);
                } catch (Throwable throwable) {
                    if (excludeObreVoCursor != null) {
                        try {
                            excludeObreVoCursor.close();
                        } catch (Throwable throwable2) {
                            throwable.addSuppressed(throwable2);
                        }
                    }
                    throw throwable;
                }
                if (excludeObreVoCursor != null) {
                    excludeObreVoCursor.close();
                }
            } catch (Throwable throwable3) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable throwable4) {
                        throwable3.addSuppressed(throwable4);
                    }
                }
                throw throwable3;
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            final CalendarEventModel originalModel = presenter.getOriginalModel();

            final CalendarEventModel eventModel = presenter.getEventModel();
            boolean updateList;
            try {
                // A calendar id of -1 builds the list from the cursor. Any other id copies the
                // cursor's calendar data into both the original and the edited model and sends
                // code 2 without building a list.
                if (originalModel.mCalendarId == -1) {
                    MatrixCursor excludeObreVoCursor = CommonUtils.copyCursorExcludingObreVo(cursor);
                    MatrixCursor cursorDataUse = excludeObreVoCursor;
                    int count = cursorDataUse.getCount();
                    if (count != CalendarHelper2.getIntPreference(this.context,
                            0, "preference_Calendar_listsize")) {
                        CalendarHelper2.putIntPreference(this.context,
                                count, "preference_Calendar_listsize");

                        CalendarHelper2.putBooleanPreference(this.context,
                                "preference_Calendar_status", false);
                    }
                    // updateCalendarList returns false for an empty copy after showing the
                    // no-calendars dialog; only true leads to selecting the item at
                    // selectedPosition.
                    updateList = updateCalendarList(cursorDataUse, originalModel.isOtherSource());
                    // Only the filtered copy is closed here; the source cursor is closed in the
                    // finally block.
                    excludeObreVoCursor.close();
                } else {
                    EventModelUtils.setModelFromCalendarCursor(originalModel, cursor);
                    EventModelUtils.setModelFromCalendarCursor(eventModel, cursor);
                    presenter.onActivityResultData(2, null);
                    updateList = false;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (updateList) {
                itemSelected(calendarsAdapter.getItem(selectedPosition));
            }
            // The layout is refreshed in both branches, after the cursor has been closed.
            presenter.updateLayout();
        }
    }

    @Override
    public final void onStart2() {
    }

    @Override
    public final void onHostPause() {
        ClassicIdManager.getInstance(context).checkLogin(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        AccountUtils.setTextViewMaxWidth(null, context, calendarsSpinner, calendarSelectorLabel, presenter.getActivity());
    }

    @Override
    public final void onStop2() {
        if (calendarsSpinner == null) {
            return;
        }
        // getCalendarDisplayName yields "" when there is no adapter, the position is at or past
        // its count, or the item is null, so the label can end up empty.
        final String displayName = getCalendarDisplayName(selectedPosition);
        AccountUtils.setTextViewMaxWidth(displayName, context, calendarsSpinner, calendarSelectorLabel, presenter.getActivity());
        calendarsSpinner.setText(displayName);
    }

    @Override
    public final void onVisibilityChanged(int visi) {
        if (presenter != null && presenter.getOriginalModel() != null) {
            final CalendarEventModel curModel = presenter.getOriginalModel();

            // The selector is locked only when visi is nonzero, the event can be modified and the
            // model already has a URI; in every other case clickability is left unchanged.
            if (visi == 0 || !EventModelUtils.canModifyEvent(curModel) || curModel.mUri == null) {
                return;
            }
            // Disable calendar selection for existing events
            setFocusable(false);
            setClickable(false);
            calendarsImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        // Only models with a URI update the label and chip. Unlike getCalendarDisplayName, this
        // compares "Phone" ignoring case and falls back to the local_calendar string.
        if (model.mUri != null) {
            if (calendarsSpinner != null) {
                String calendarDisplayName;
                if ("Phone".equalsIgnoreCase(model.mCalendarDisplayName)) {
                    calendarDisplayName = resources.getString(R.string.local_calendar);
                    if (CalendarUtils.CLASSIC_ID_ACCOUNT_TYPE.equals(model.mAccountType)) {
                        calendarDisplayName
                                = ClassicIdManager.getInstance(context).getDisplayAccountName();
                    }
                } else {
                    final String name = model.mCalendarDisplayName;
                    int displayStringId;
                    // A calendar whose display name equals its account name is shown with the
                    // schedule_view string instead of its own name.
                    if (name != null && name.equals(model.mAccountName)) {
                        displayStringId = R.string.schedule_view;
                        calendarDisplayName = resources.getString(displayStringId);
                    } else {
                        calendarDisplayName = model.mCalendarDisplayName;
                    }
                }
                AccountUtils.setTextViewMaxWidth(calendarDisplayName, context, calendarsSpinner, calendarSelectorLabel, presenter.getActivity());
                calendarsSpinner.setText(calendarDisplayName);
            }
            if (accountColorChip != null) {
                // The raw calendar colour is adjusted by HSVUtils.changeColor before it reaches
                // the chip.
                final int color = HSVUtils.changeColor(context, model.mCalendarColor);
                accountColorChip.setColor(color);
            }
        }
    }

    void showToastToDisplayAccount(Context context) {
        // A null context is logged and no toast is shown; otherwise a long toast is spread over
        // several lines.
        if (context == null) {
            CalendarLog.logErrorDetail("AccountEditEventItem", "The context is error in showToastToDisplayAccount");
            return;
        }
        HnUtils.toastFormatToMoreLines(context, context.getString(R.string.calendar_cancel_enable_account_toast),
                Toast.LENGTH_LONG).show();
    }

    private void updateSelectData(CalendarItem calendarItem) {
        // The map is updated in place, so the reference held in isInterceptingBack's dialog
        // listener sees later picks.
        HashMap<String, String> info = accountInfo;
        String acctype;
        if (calendarItem != null) {
            acctype = calendarItem.getAccountType();
            accountType = acctype;
            final String visible = calendarItem.getVisible();
            final String aName = calendarItem.getAccountName();
            info.put("account_type", acctype);
            info.put("visible", visible);
            info.put("account_name", aName);
            info.put("_id", String.valueOf(calendarItem.getId()));
        } else {
            // With no item, every entry is an empty string except _id, which becomes "1"; an empty
            // visible value never triggers the enable-account dialog.
            acctype = "";
            accountType = "";
            info.put("account_type", acctype);
            info.put("visible", acctype);
            info.put("account_name", acctype);
            info.put("_id", "1");
        }
    }

    /**
     * Resolves a position to a label. "Phone" (case-sensitive) becomes my_calendar, or the
     * ClassicIdManager display name for the classic account type. A display name equal to the
     * account name, for example both "a@x", becomes schedule_view.
     */
    public final String getCalendarDisplayName(int position) {
        String resultStr;
        if (calendarsAdapter != null && calendarsAdapter.getCount() > position) {
            final CalendarItem item = calendarsAdapter.getItem(position);
            if (item == null) {
                Log.e("AccountEditEventItem", "getCursorCalendarDisplayName->curosr is null, position = " +
                        position);
                return "";
            }
            resultStr = item.getDisPlayName();
            if ("Phone".equals(resultStr)) {
                resultStr = resources.getString(R.string.my_calendar);
                if (CalendarUtils.CLASSIC_ID_ACCOUNT_TYPE.equals(item.getAccountType())) {
                    resultStr = ClassicIdManager.getInstance(context).getDisplayAccountName();
                }
            } else {
                final String accountName = item.getAccountName();
                if (resultStr != null && resultStr.equals(accountName)) {
                    resultStr = resources.getString(R.string.schedule_view);
                }
            }
        } else {
            Log.e("AccountEditEventItem", "getCursorCalendarDisplayName->adapter is null, position = "
                    + position);
            resultStr = "";
        }
        return resultStr;
    }

    /**
     * Clickability and the arrow icon's visibility always change together.
     */
    private void setCalendarSelectorGroupClickable(boolean clickable) {
        setClickable(clickable);
        calendarsImageView.setVisibility(clickable ? View.VISIBLE : View.GONE);
    }

    /**
     * A new adapter replaces the old one on each call. When presenter.isValid() is true, the
     * adapter's default index is selected; otherwise the original model's calendar id is looked
     * up, and a null model keeps the previous selectedPosition. The dialog is only created here,
     * not shown.
     */
    private int buildCalendarDialog(MatrixCursor excludeObreVoCursor) {
        calendarsAdapter = new CalendarListAdapter(
                context, excludeObreVoCursor, presenterMode);
        calendarsAdapter.setClickListener(new AccountSelectListener(this));
        if (presenter.isValid()) {
            selectedPosition = calendarsAdapter.defaultCalendarIndex();
        } else {
            final CalendarEventModel eventDetailModel = presenter.getOriginalModel();
            if (eventDetailModel != null) {
                selectedPosition = calendarsAdapter.indexOfId(eventDetailModel.mCalendarId);
            }
        }
        calendarsAdapter.setSelectedPosition(selectedPosition);
        View calendarAccountView = LayoutInflater.from(context).inflate(R.layout.calendars_account, null);
        ListView calendarList = (ListView) calendarAccountView.findViewById(R.id.list_view);
        calendarList.setAdapter(calendarsAdapter);
        calendarList.setSelection(selectedPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.edit_event_calendar_selector_label);
        // The cancel label sits on the positive button with no listener, so pressing it only
        // closes the dialog.
        builder.setPositiveButton(android.R.string.cancel, null);
        builder.setView(calendarAccountView);
        calendarDialog = builder.create();
        return selectedPosition;
    }

    public final boolean updateCalendarList(MatrixCursor excludeObreVoCursor, boolean otherSource) {
        // With an empty cursor, no adapter is built and calendarsAdapter keeps its previous value.
        if (excludeObreVoCursor.getCount() == 0) {
            /*
             * If there are no syncable calendars, then we cannot allow
             * creating a new event. Ask the user if they want to add
             * an account.
             */
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.no_syncable_calendars).
                setIconAttribute(android.R.attr.alertDialogIcon).
                setMessage(R.string.no_calendars_found).
                setPositiveButton(R.string.add_account, new AccountDialogClickListener(this)).
                setNegativeButton(android.R.string.cancel, null).setOnCancelListener(new AccountCancelListener(this));
            final AlertDialog dialog = builder.create();
            presenter.showDialog(dialog);
            return false;
        } else if (otherSource) {
            setCalendarSelectorGroupClickable(false);
        } else {
            setCalendarSelectorGroupClickable(TemplateData.isDefaultTemplate(presenter.getRequestCode()));
        }
        int position = buildCalendarDialog(excludeObreVoCursor);
        final String curdisplayName = getCalendarDisplayName(position);
        AccountUtils.setTextViewMaxWidth(curdisplayName, context, calendarsSpinner,
                calendarSelectorLabel, presenter.getActivity());
        calendarsSpinner.setText(curdisplayName);
        final CalendarItem calendarItem = calendarsAdapter.getItem(position);
        // A missing item gives the colour -1 before adjustment.
        accountColorChip.setColor(HSVUtils.changeColor(context, calendarItem != null ? calendarItem.getColor() : -1));
        return true;
    }

    /**
     * Static entry point that lets listeners outside this instance apply a selection.
     */
    static void selectCalendarPosition(AccountEditEventItem spinner, int position) {
        spinner.applyCalendarSelection(position);
    }

    private void applyCalendarSelection(int position) {
        // Any missing view or adapter logs a warning and skips the whole selection, including
        // notification and dismissal.
        if (calendarsSpinner == null || calendarsAdapter == null || accountColorChip == null) {
            CalendarLog.logWarn("AccountEditEventItem", " calendar dialog click is null");
            return;
        }

        // The change report is sent only when the position actually differs from the current one.
        if (selectedPosition != position) {
            CalendarReporter.reportType76(presenterMode);
        }
        final String curdisplayName = getCalendarDisplayName(position);
        AccountUtils.setTextViewMaxWidth(curdisplayName, context, calendarsSpinner,
                calendarSelectorLabel, presenter.getActivity());
        calendarsSpinner.setText(curdisplayName);
        int color;
        final CalendarItem calendarItem = calendarsAdapter.getItem(position);
        if (calendarItem != null) {
            color = calendarItem.getColor();
        } else {
            color = -1;
        }
        accountColorChip.setColor(HSVUtils.changeColor(context, color));
        // The adapter's selected position is updated and redrawn so that the list marks the new
        // row when reopened.
        selectedPosition = position;
        calendarsAdapter.setSelectedPosition(selectedPosition);
        calendarsAdapter.notifyDataSetChanged();
        itemSelected(calendarsAdapter.getItem(position));

        // Marks that a calendar has been chosen; bindCursor resets this flag to false whenever the
        // calendar count changes.
        CalendarHelper2.putBooleanPreference(this.context,
                "preference_Calendar_status", true);

        calendarDialog.dismiss();
        presenter.updateLayout();
        // Type 1 is reported when presenter.isValid() is true, type 2 otherwise, together with the
        // chosen calendar's account type.
        int type = presenter.isValid() ? 1 : 2;
        CalendarReporter.reportSourceName(presenterMode,
                type, calendarsAdapter.getItem(position).getAccountType());
    }

    /**
     * Only the original model is changed. The owner account is set to the account name, the
     * reminder limit is fixed at 5, and mHasAlarm becomes true exactly when the model already has
     * reminders. The host's title is also set from the account type.
     */
    private void updateEventModelByCalendarItem(CalendarItem calendarItem) {
        if (presenter == null) {
            return;
        }
        final CalendarEventModel originalModel = presenter.getOriginalModel();
        if (originalModel != null) {
            originalModel.mCalendarId = calendarItem.getId();
            originalModel.mCalendarColor = calendarItem.getColor();
            originalModel.mAccountType = calendarItem.getAccountType();
            presenter.setTitleText(calendarItem.getAccountType());
            originalModel.mAccountName = calendarItem.getAccountName();
            originalModel.mOwnerAccount = originalModel.mAccountName;
            originalModel.mCalendarMaxReminders = 5;
            originalModel.mCalendarAllowedReminders = calendarItem.getAllowedReminders();
            originalModel.mCalendarAllowedAttendeeTypes = calendarItem.getAllowedAttendeeTypes();
            originalModel.mCalendarAllowedAvailability = calendarItem.getAllowedAvailability();
            originalModel.mHasAlarm = !originalModel.mReminders.isEmpty();
        }
    }

    public static void syncAccountInBackground(AccountEditEventItem spinner, HashMap map) {
        new AccountConstants(spinner.context);
        boolean accTypes = "LOCAL".equals(map.get("account_type"));
        ContentValues values = new ContentValues();
        // This is null unless isInterceptingBack ran first to fill it.
        String[] strArray = spinner.enableAccountArgs;
        // Runs on a new thread with empty values; onSaveClicked below is called right away,
        // without waiting for the thread to finish.
        Thread thread = new Thread(new PostedActionRunnable(4, values, strArray));
        thread.start();

        spinner.presenter.onSaveClicked();
    }
}
