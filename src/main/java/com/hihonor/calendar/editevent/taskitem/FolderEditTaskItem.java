/*
 * Shows which folder a task belongs to, with a colour chip and name, and lets the user pick
 * another folder from a list dialog. Data arrives through bindCursor: token 8 cursors add accounts
 * to folderList, and a token 7 cursor builds the FolderAdapter from that list and the cursor,
 * creates the dialog, selects the folder whose uuid matches the model and writes it back into the
 * model. A pick in the list goes through onCalendarSelected, which updates the adapter, the
 * labels, the model and the layout. setTextViewMaxWidth shares the row width between label and
 * name and remembers the last name so orientation changes can recompute it.
 */
package com.hihonor.calendar.editevent.taskitem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.work.impl.PostedActionRunnable;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.ColorChipView;
import com.android.calendar.mapsdk.gaode.MarketDialogClickListener;
import com.android.calendar.util.HnUtils;
import com.hihonor.adsdk.base.widget.web.f_2;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountConstants;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.CommonUtils;
import app.calendar.support.DefaultDataInitializer;
import app.calendar.folder.FolderAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 任务文件夹显示控件
 */
public class FolderEditTaskItem extends EditEventItem {
    HwTextView calendarLabel;

    HwTextView calendarName;

    private HwImageView calendarIcon;

    ColorChipView colorChip;

    FolderAdapter calendarAdapter;

    AlertDialog dialog;

    /**
     * Adapter index of the current folder, set from the model's folder uuid on load and from each
     * pick.
     */
    private int selectedPosition;

    /**
     * Filled from token 8 cursors and handed to the adapter when the token 7 cursor arrives, so
     * accounts must be loaded first to appear there.
     */
    private ArrayList folderList = new ArrayList();

    /**
     * Read by isInterceptingBack; while it lacks a "visible" entry of "0", back is never
     * intercepted.
     */
    private HashMap<String, String> accountInfo = new HashMap<>(3);

    /**
     * Built in isInterceptingBack from the account type and id and passed on by
     * deleteAccountAsync.
     */
    private String[] accountArgs = null;

    private Resources resources;

    /**
     * Last name measured, reused by onConfigurationChanged to redo the widths.
     */
    private String lastDisplayName;

    /**
     * create folder item
     *
     * @param context Is the context
     */
    public FolderEditTaskItem(Context context) {
        this(context, null);
    }

    public FolderEditTaskItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FolderEditTaskItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        resources = context.getResources();
        category = 7;
        this.context = context;
        itemId = 17;
    }

    @Override
    public void initView() {
        LayoutInflater.from(context).inflate(R.layout.edit_task_item_folder, this, true);
        itemView = findViewById(R.id.calendar_selector_group);
        // Accessibility sees the group as neither clickable nor focusable, with long-click and
        // accessibility-focus removed and click added, so only the click action is offered.
        itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (info != null) {
                    info.setClickable(false);
                    info.setFocusable(false);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                }
            }
        });
        setOnClickListener(new f_2(this, 2));
        calendarLabel = (HwTextView) findViewById(R.id.calendar_selector_label);
        calendarName = (HwTextView) findViewById(R.id.calendars_spinner);
        colorChip = (ColorChipView) findViewById(R.id.account_color);
        calendarIcon = (HwImageView) findViewById(R.id.calendars_imageView);
        itemDrawable = context.getDrawable(R.drawable.ic_task_edit_copy);
    }

    @Override
    public boolean isInterceptingBack() {
        // Back is consumed only when the account is marked not visible; the task is set to all-day
        // and a dialog asks the user to enable the account.
        HashMap<String, String> accountInfo = this.accountInfo;
        if (accountInfo == null) {
            return false;
        }
        if ("0".equals(accountInfo.get("visible"))) { // 账号已经关闭
            this.presenter.setAllDay(true);
            String accountName = accountInfo.get("account_type");
            String isPhone = accountInfo.get("_id");
            accountArgs = new String[] {accountName, isPhone};
            AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(resources.getString(R.string.calendar_enable_account_title))
                .setMessage(resources.getString(R.string.calendar_enable_account_content))
                .setPositiveButton(resources.getString(R.string.calendar_to_enable_account),
                    new FolderClickListener(this, accountInfo))
                .setNegativeButton(resources.getString(R.string.discard_label), new MarketDialogClickListener(this, 2))
                .create();
            this.presenter.showDialog(dialog);
            // Returning true tells the caller the back press was handled by the dialog.
            return true;
        }
        return false;
    }

    @Override
    public void bindCursor(Cursor cursor, int token) {
        if (token != 7) {
            if (token == 8) {
                if (cursor != null) {
                    // Rewinds before the loop so the first row is read; rows that give no entity
                    // are skipped and the cursor is closed after use.
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        EntityAccount aFromCursor = EntityAccount.fromCursor(cursor); // 防空判断
                        if (aFromCursor != null) {
                            folderList.add(aFromCursor);
                        }
                    }
                    cursor.close();
                }
            } else {
                CalendarLog.logDebug("FolderEditTaskItem", "no handle");
            }
        } else {
            // The finally block closes the folder cursor even if loading fails, and selection and
            // layout update run only after loading returns.
            try {
                setCalendarSelectorGroupClickable(true);
                loadCalendars(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Pushes the folder at the selected index into the model so the model matches what is
            // shown.
            itemSelected(calendarAdapter.getItem(selectedPosition));
            presenter.updateLayout();
        }
    }

    @Override
    public void onItemCreated() {
    }

    @Override
    public void onHostPause() {
        // Runs on every host pause.
        ClassicIdManager.getInstance(context).checkLogin(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Width limits depend on orientation and window size, so they are recomputed for the last
        // shown name.
        setTextViewMaxWidth(lastDisplayName);
    }

    @Override
    public void onVisibilityChanged(int status) {
    }

    @Override
    public void onEventChanged(int event) {
    }

    @Override
    public void setModel(CalendarEventModel model) {
        if (model == null) {
            return;
        }
        String calendar = model.mCalendarDisplayName;
        setTextViewMaxWidth(calendar);
        calendarName.setText(calendar);
        int color = model.mCalendarColor;
        // A colour of 0 or -1 counts as unset and is replaced by the default folder colour.
        if (color == 0 || color == -1) {
            color = ContextCompat.getColor(context, CalendarClipUtils.getFolderColorRes(null));
            colorChip.setColor(color);
        } else {
            colorChip.setColor(color);
        }
    }

    /**
     * 设置TextView最大可显示宽度
     *
     * @param displayName displayName
     */
    private void setTextViewMaxWidth(String displayName) {
        if (context == null) {
            return;
        }
        lastDisplayName = displayName;
        Resources res = resources;
        // Landscape outside a multi-window phone caps label and name at the same fixed portrait
        // width, ignoring the text.
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !MultiWindowUtil.isMultiWindowPhoneContext(context)) {
            int maxCalendarNameW = (int) res.getDimension(R.dimen.max_portrait_calendar_controls_width);
            int maxLabelW = (int) res.getDimension(R.dimen.max_portrait_calendar_controls_width);
            calendarName.setMaxWidth(maxCalendarNameW);
            calendarLabel.setMaxWidth(maxLabelW);
        } else if (displayName != null) {
            String calendarLabelStr = res.getString(R.string.text_classified);
            int screenWidth = 0;
            //自由窗口竖屏状态走UI的计算逻辑
            if (MultiWindowUtil.isFreeformContext(context) && DeviceUtils.isPhoneLayout(context)) {
                if (res.getConfiguration() != null && res.getDisplayMetrics() != null) {
                    // Freeform phone windows take width from screenWidthDp times density, rounded
                    // by adding 0.5 before truncation.
                    screenWidth = (int) (res.getConfiguration().screenWidthDp * res.getDisplayMetrics().density + 0.5f);
                }
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                // When the context is not an Activity the metrics stay at their defaults, so
                // widthPixels is zero before the curved-edge widths are subtracted.
                if (context instanceof Activity) {
                    ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                }
                screenWidth = dm.widthPixels - CurvedScreenUtils.getLeftSideWidth() - CurvedScreenUtils.getRightSideWidth();
            }
            float density = res.getDisplayMetrics().density;
            Paint paint = new Paint();
            float defaultTextSize = res.getDimension(R.dimen.magic_text_size_body2);
            //标签使用body1字号
            paint.setTextSize(res.getDimension(R.dimen.magic_text_size_body1));
            //标签文本宽度
            float headerLabelTextWidth = (paint.measureText(calendarLabelStr) / density);
            //恢复默认testSize
            paint.setTextSize(defaultTextSize);
            //名称文本宽度
            float headerNameTextWidth = (paint.measureText(displayName) / density);
            int margin = HnUtils.getDefaultMargin(context, res);
            //maxTextWidth是文本允许的最大宽度
            float maxTextWidth = (screenWidth - margin * 3
                    - res.getDimensionPixelOffset(R.dimen.arrow_btn_width) - res.getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_large)
                    - (res.getDimensionPixelOffset(R.dimen.dot_view_size)
                    + res.getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_small)) * 2)
                    / density;
            float margins = res.getDimension(R.dimen.magic_dimens_element_horizontal_small);
            //文本不会换行
            if ((headerLabelTextWidth + headerNameTextWidth) < (maxTextWidth - margins)) {
                calendarName.setMaxWidth((int) ((headerNameTextWidth + margins) * density));
                calendarLabel.setMaxWidth((int) ((headerLabelTextWidth + margins) * density));
            } else {
                //按0.33和0.67的比例分配宽度
                if (headerLabelTextWidth > 0.67f * maxTextWidth) {
                    calendarName.setMaxWidth((int) ((0.33f * maxTextWidth - margins) * density));
                    calendarLabel.setMaxWidth((int) ((0.67f * maxTextWidth - margins) * density));
                } else {
                    calendarLabel.setMaxWidth((int) ((headerLabelTextWidth + margins) * density));
                    calendarName.setMaxWidth((int) ((maxTextWidth - headerLabelTextWidth - margins) * density));
                }
            }
        } else {
            CalendarLog.logWarn("FolderEditTaskItem", "string is null, no need set width");
        }
    }

    /**
     * Copies the folder into the model: entity, tag colour, uuid and display name, and sets
     * mHasAlarm from whether any reminders exist.
     */
    private void updateEventModelByCalendarItem(EntityFolder entityFolder) {
        if (presenter == null) {
            return;
        }
        CalendarEventModel calendarEventModel = presenter.getOriginalModel();
        if (calendarEventModel != null) {
            calendarEventModel.setEntityFolder(entityFolder);
            calendarEventModel.mCalendarColor = CalendarClipUtils.getTagColor(context, entityFolder.color);
            calendarEventModel.mTaskFolderUuid = entityFolder.uuid;
            calendarEventModel.mCalendarDisplayName = entityFolder.getDisplayName();
            calendarEventModel.mHasAlarm = calendarEventModel.mReminders.size() != 0;
        }
    }

    private void itemSelected(EntityFolder entityFolder) {
        // A null folder leaves the model unchanged, so the previous folder stays in force.
        if (entityFolder == null) {
            CalendarLog.logErrorDetail("FolderEditTaskItem", "Cursor not set on calendar item");
            return;
        }
        updateEventModelByCalendarItem(entityFolder);
    }

    private void setCalendarSelectorGroupClickable(boolean clickable) {
        setClickable(clickable);
        calendarIcon.setVisibility(clickable ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles a pick in the folder list. A null folder at that position shows the localised
     * default unclassified name and default colour. The model is updated, a preference flag is
     * stored, the dialog closes and the layout refreshes.
     */
    static void onCalendarSelected(FolderEditTaskItem item, int position) {
        if (item.calendarName == null || item.calendarAdapter == null) {
            CalendarLog.logWarn("FolderEditTaskItem", " calendar dialog click is null");
            return;
        }
        item.selectedPosition = position;
        item.calendarAdapter.setSelectedPosition(position);
        item.calendarAdapter.notifyDataSetChanged();
        String displayName;
        EntityFolder entityFolder = item.calendarAdapter.getItem(position);
        if (entityFolder != null) {
            displayName = entityFolder.getDisplayName();
        } else {
            displayName = DefaultDataInitializer.localizeTagName(CommonUtils.getAppContext(),
                "5546611e$451b$4836$9100$171972052567", "default_unclassified");
        }
        item.setTextViewMaxWidth(displayName);
        item.calendarName.setText(displayName);
        item.colorChip.setColor(ContextCompat.getColor(item.context,
            CalendarClipUtils.getFolderColorRes(entityFolder)));
        item.itemSelected(entityFolder);
        CalendarHelper2.putBooleanPreference(item.context, "preference_Calendar_status", true);
        item.dialog.dismiss();
        item.presenter.updateLayout();
    }

    /**
     * show toast
     *
     * @param context context
     */
    void showToastToDisplayAccount(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail("FolderEditTaskItem", "The context is error in showToastToDisplayAccount");
            return;
        }
        HnUtils.toastFormatToMoreLines(
            context, context.getString(R.string.calendar_cancel_enable_account_toast), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the adapter and dialog, finds the index whose uuid matches the model, scrolls the
     * list to it and shows that folder's name. The dialog's only button is cancel, with no
     * listener beyond closing.
     */
    public void loadCalendars(Cursor cursor) {
        setCalendarSelectorGroupClickable(true);
        calendarAdapter = new FolderAdapter(context, cursor, folderList);
        calendarAdapter.setClickListener(new FolderSelectListener(this));
        CalendarEventModel originalModel = presenter.getOriginalModel();
        if (originalModel != null) {
            selectedPosition = calendarAdapter.getPositionByUuid(originalModel.mTaskFolderUuid);
        }
        calendarAdapter.setSelectedPosition(selectedPosition);

        // 对话框内容布局
        View views = LayoutInflater.from(context).inflate(R.layout.calendars_account, null);
        ListView listView = (ListView) views.findViewById(R.id.list_view);
        listView.setAdapter(calendarAdapter);
        listView.setSelection(selectedPosition);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.text_classified);
        builder.setPositiveButton(android.R.string.cancel, null);
        builder.setView(views);
        dialog = builder.create();
        String displayName = getCursorFolderDisplayName(selectedPosition);
        setTextViewMaxWidth(displayName);
        calendarName.setText(displayName);
    }

    private String getCursorFolderDisplayName(int position) {
        String displayName = "";
        FolderAdapter adapter = calendarAdapter;
        // Returns an empty name when there is no adapter or the position is past the end; a null
        // folder at a valid position gives the localised default name.
        if (adapter == null || adapter.getCount() <= position) {
            CalendarLog.logWarn("FolderEditTaskItem", "getCursorCalendarDisplayName->adapter is null, position = " + position);
        } else {
            EntityFolder item = calendarAdapter.getItem(position);
            if (item != null) {
                displayName = item.getDisplayName();
            } else {
                displayName = DefaultDataInitializer.localizeTagName(CommonUtils.getAppContext(),
                    "5546611e$451b$4836$9100$171972052567", "default_unclassified");
            }
            CalendarLog.logWarn("FolderEditTaskItem", "getCursorFolderDisplayName-> " + displayName);
        }
        return displayName;
    }

    /**
     * Shows a long toast that may wrap over several lines, then saves through the presenter.
     */
    public static void onAccountToastDismissed(FolderEditTaskItem clickListener) {
        clickListener.showToastToDisplayAccount(clickListener.context);
        clickListener.presenter.onSaveClicked();
    }

    public static void dismissDialog(FolderEditTaskItem clickListener) {
        // Sends code 1 to the presenter, then shows the folder dialog again if loadCalendars has
        // built it.
        clickListener.presenter.onActivityResultData(1, null);
        if (clickListener.dialog != null) {
            clickListener.presenter.showDialog(clickListener.dialog);
        }
    }

    public static void deleteAccountAsync(FolderEditTaskItem clickListener, HashMap map) {
        new AccountConstants(clickListener.context);
        "LOCAL".equals(map.get("account_type"));
        ContentValues contentValues = new ContentValues();
        // A new thread is started with code 4, empty ContentValues and the account arguments
        // stored by isInterceptingBack, and saving goes ahead without waiting for it.
        new Thread(new PostedActionRunnable(4, contentValues, clickListener.accountArgs))
            .start();
        clickListener.presenter.onSaveClicked();
    }

    @Override
    public void onRelease() {
    }

    @Override
    public int getSupportEvent() {
        return 8;
    }
}
