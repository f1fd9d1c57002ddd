package com.hihonor.calendar.ocr.screenshot.smart;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ColorChipView;
import com.android.calendar.event.HwCustEditEventView;
import com.android.calendar.month.FlowAnimationManager;
import com.android.calendar.util.AccountUtils;
import com.android.calendar.util.HSVUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.widget.Button;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.calendars.CalendarListAdapter;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.editevent.EditEventPresenter;
import com.hihonor.calendar.editevent.EventEditView;
import com.hihonor.calendar.editevent.eventitem.IconGridAdapter;
import com.hihonor.calendar.editevent.eventitem.PriorityEditEventItem;
import com.hihonor.calendar.editevent.eventitem.ReminderEditEventItem;
import com.hihonor.calendar.editevent.eventitem.RepeatEditEventItem;
import com.hihonor.calendar.ocr.screenshot.nlu.BehaviorClassifier;
import com.hihonor.calendar.ocr.screenshot.smart.service.ScanData;
import com.hihonor.calendar.ocr.screenshot.smart.service.SmartScanController;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubbleView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import scanutil.NluProxyHolder;
import subitem.listener.SubItemLifecycle;

/**
 * Shows the scan results as cards. The toolbar title doubles as the mode flag: the list title
 * means list mode, and any other title means one result is open for editing.
 */
public class SmartScanActivity extends BaseActivity implements EventEditView, SubItemLifecycle {
    private int dayOffset;
    private String defaultLocationText;
    private EditEventPresenter editPresenter;
    private int calendarSelection;
    private RepeatEditEventItem repeatItem;
    private int mSelectedColorPosition;
    private ReminderEditEventItem reminderItem;
    private int mSelectedReminderPosition;
    private PriorityEditEventItem priorityItem;
    HwTextView calendarsSpinner;
    HwTextView calendarsSpinnerSubject;
    HwTextView defaultLocationView;
    private ArrayList attachments;
    private HwSwitch reminderSwitch;
    ColorChipView accountColorChip;
    ColorChipView colorChipView;
    HwTextView calendarSelectorLabel;
    private SmartScanActivity hostActivity;
    private View rootView;
    private View confirmView;
    private long mPendingEventId;
    private String mCalendarName;
    private long mCalendarId;
    private String mCalendarCloudData;
    private Bitmap bitmap;
    private Uri imageUri;
    private HwTextView mEmptyTextView;
    private Button actionButton;
    private AnalyzeData mSelectData;
    private ConflictDialogHelper mCalendarSelectorPresenter;
    private View bottomSpacer;
    private HwTextView footerView;
    private View cardHeader;
    private HwToolbar toolbar;
    private HwRecyclerView firstList;
    private Intent intent;
    private int mSelectedColor;
    private boolean dataChanged;
    private boolean defaultAllDay;
    private int colorIndex2;
    private View cardEnd;
    private View reminderBlockView;
    private int colorIndex3;
    private HwTextView endTimeLabel;
    AlertDialog calendarDialog;
    private SmartScanController scanService;
    private String eventSource;
    AlertDialog colorDialog;
    AlertDialog reminderDialog;
    private ResultAdapter resultAdapter;
    private LinearLayout bottomContainer;
    CalendarListAdapter calendarAdapter;
    private CategoryAdapter mAnalyzeAdapter;
    private FlowAnimationManager faceBallCapsule;
    SubjectAdapter dialogHelper;
    private View modeSubItem;
    ReminderAdapter reminderAdapter;
    private int scannedSelectedIndex;
    private HwCustEditEventView custEditView = (HwCustEditEventView) HwCustUtils.createObj(HwCustEditEventView.class,
            new Object[0]);
    /**
     * Starts at (-1, -1) until a touch point is stored.
     */
    private float[] lastLocation = {-1.0F, -1.0F};
    private boolean noTimeType = false;
    private List<AnalyzeData> analyzeDataList = new ArrayList<>();
    private boolean allDay = false;
    private int columnCount = 1;
    private boolean isTextMode = false;
    private ArrayList itemList = new ArrayList<>();
    private HnBubbleView bubbleView = null;
    private com.hihonor.uikit.hnbubble.widget.HnBubbleView dialogBubble = null;
    private final ScanData scanCallback = new ScanCallbackAdapter(0);
    private boolean dateSet = false;
    private boolean hasAlarm = false;

    /**
     * Inflates a new bubble on each call and stores it in dialogBubble, replacing the previous
     * reference. Nothing is shown when there is no selected result or its template type is 3.
     */
    public static void showClassifyPopup(
            SmartScanActivity activity,
            View view) {
        AnalyzeData selectData = activity.mSelectData;
        if (selectData == null || selectData.getTemplateType() == 3) {
            return;
        }
        if (view == null) {
            CalendarLog.logErrorDetail("SmartScanActivity", "acitivity is null");
            return;
        }
        activity.dialogBubble = (com.hihonor.uikit.hnbubble.widget.HnBubbleView) LayoutInflater.from(activity.hostActivity)
                .inflate(R.layout.classify_popup_window_layout, null);
        view.getLeft();
        activity.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_start);
        int[] location = new int[2];
        // The card's on-screen x becomes the bubble edge space, and min, max and layout width all
        // equal the card width, so the bubble lines up with the card.
        activity.cardEnd.getLocationOnScreen(location);
        int edgeSpace = location[0];
        activity.dialogBubble.setBubbleEdgeSpace(edgeSpace);
        int width = activity.cardEnd.getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, -2);
        activity.dialogBubble.setLayoutParams(params);
        activity.dialogBubble.setMinWidth(width);
        activity.dialogBubble.setMaxWidth(width);
        Pattern pattern = CalendarUtils.DEFAULT_PATTERN;
        activity.dialogBubble.setMinHeight(CalendarClipUtils.dpToPx(activity, 206));
        activity.dialogBubble.setAnchorView(view).setArrowDirection(HnBubbleStyle.ArrowDirection.TOP);
        // List order fixes each icon's grid cell. The click listener gets the same list, so a
        // clicked position maps back to the drawable shown there.
        List iconList = Arrays.asList(
                R.drawable.ic_cancel_type,
                R.drawable.ic_traffic_type,

                R.drawable.ic_work_type,

                R.drawable.ic_payment_type,
                R.drawable.ic_trip_type,

                R.drawable.ic_birthday_type,
                R.drawable.ic_importantday_type,
                R.drawable.ic_rest_type,

                R.drawable.ic_sports_type,
                R.drawable.ic_health_type,
                R.drawable.ic_life_type,

                R.drawable.ic_food_type,
                R.drawable.ic_todo_type,
                R.drawable.ic_study_type,

                R.drawable.ic_default_type);
        GridView gridView = (GridView) activity.dialogBubble.findViewById(R.id.grid_view);
        // A layout without grid_view returns before show(), so no popup appears.
        if (gridView == null) {
            return;
        }
        gridView.setSelector(android.R.color.transparent);
        gridView.setAdapter(new IconGridAdapter(activity, iconList));
        gridView.setColumnWidth(CalendarClipUtils.dpToPx(activity, 36));
        activity.dialogBubble.show();
        gridView.setOnItemClickListener(new SmartScanItemClickListener(activity, iconList));
    }

    /**
     * Returns dayOffset as the template position.
     */
    static int getTemplatePosition(SmartScanActivity activity) {
        return activity.dayOffset;
    }


    private void onAnalyzeItemClick(int position, View view) {
        if (view.getId() == R.id.item_checkbox) {
            // Confirm is only available while at least one result is checked
            if (resultAdapter.getSelectedPositions() != null && resultAdapter.getSelectedPositions().size() > 0) {
                confirmView.setEnabled(true);
                confirmView.setClickable(true);
            } else {
                confirmView.setEnabled(false);
                confirmView.setClickable(false);
            }
        } else {
            // Switches from list to edit mode only when there are at least two results and the
            // toolbar still shows the list title. A single result, or a tap while already editing,
            // changes nothing here; resetToolbarForList restores the title, so the switch can
            // happen again.
            if (analyzeDataList.size() > 1 && TextUtils.equals(toolbar.getTitle(), getString(R.string.smart_scan_edit_title))) {
                CalendarLog.logInfoDetail("SmartScanActivity", "mAnalyzeDataList size > 1");
                toolbar.setTitle(getResources().getString(R.string.edit_label));
                bottomSpacer.setVisibility(View.VISIBLE);
                cardHeader.setVisibility(View.GONE);

                toolbar.setStartIcon(false, null, null);
                toolbar.setEndIcon(false, null, null);
                Drawable drawable = getDrawable(R.drawable.ic_back);
                drawable.setAutoMirrored(true);
                toolbar.setNavigationIcon(drawable);
                toolbar.setNavigationOnClickListener(new ScanClickListener(this));
                firstList.scrollViewToPosition(position);
                firstList.setNestedScrollingEnabled(false);
                // position must be a valid index into analyzeDataList, otherwise get throws.
                this.mSelectData = analyzeDataList.get(position);

                CalendarLog.logInfoDetail("SmartScanActivity", "mSelectData position: " + position + " mSelectData get getTemplateType: " + this.mSelectData.getTemplateType());
                // The template type is boxed before indexOf, so it matches only if itemList holds
                // values of the same boxed type. When it is not found, -1 is passed as the
                // selected position.
                mAnalyzeAdapter.setSelectedPosition(itemList.indexOf(this.mSelectData.getTemplateType()));
                mAnalyzeAdapter.notifyDataSetChanged();

                initEventInfo(this.mSelectData);
                // All three items get the same mSelectData, so each one shows the result that was
                // just opened.
                priorityItem.setScanAnalyzeData(this.mSelectData);
                reminderItem.setScanAnalyzeData(this.mSelectData);
                repeatItem.setScanAnalyzeData(this.mSelectData);


                refreshScanLayout(this.mSelectData.getTemplateType());
                // Runs before the location suggestions are requested, so the behavior class is
                // already set on mSelectData when it is passed on.
                startBehaviorAnalysis(this.mSelectData);
                attachments = NluProxyHolder.getLearningLocationSuggestions(this.mSelectData);
                updateLocationGroup(this.mSelectData.getTemplateType());
            }
        }
    }

    private void startBehaviorAnalysis(AnalyzeData scanAnalyzeData) {
        CalendarLog.logInfoDetail("SmartScanActivity", "startBehaviorAnalysis todo");
        if (scanAnalyzeData == null) {
            return;
        }
        String title = scanAnalyzeData.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        // The class is derived from the title and location together. A null or empty title returns
        // early and leaves any earlier behavior class in place.
        scanAnalyzeData.setBehaviorClass(BehaviorClassifier.classify(title, scanAnalyzeData.getLocation()));
    }

    static long getCalendarId(SmartScanActivity activity) {
        return activity.mCalendarId;
    }

    static int getScannedSelectedIndex(SmartScanActivity activity) {
        return activity.scannedSelectedIndex;
    }


    /**
     * Returns from edit mode to the list: restores the list title and start/end icons, drops the
     * back arrow, re-enables nested scrolling and shows the card header again.
     */
    private void resetToolbarForList() {
        this.toolbar.setTitle(getString(R.string.smart_scan_edit_title));
        this.toolbar.setNavigationIcon(null);
        this.toolbar.setStartIcon(true, null, this.onClickListener);
        this.toolbar.setEndIcon(true, null, this.onClickListener);
        // Re-sorts analyzeDataList by data type, so positions taken before this call may no longer
        // point at the same entries. An expanded position of -1 collapses every card.
        this.scanService.sortByDataType(this.analyzeDataList);
        this.resultAdapter.setExpandedPosition(-1);
        this.resultAdapter.notifyDataSetChanged();
        this.firstList.setNestedScrollingEnabled(true);
        bottomSpacer.setVisibility(View.GONE);
        cardHeader.setVisibility(View.VISIBLE);
    }

    static String getCalendarName(SmartScanActivity activity) {
        return activity.mCalendarName;
    }

    static ConflictDialogHelper getCalendarPresenter(SmartScanActivity activity) {
        return activity.mCalendarSelectorPresenter;
    }

    private void onAnalyzeItemSelected(int position, View view) {
        if (view.getId() == R.id.item_checkbox) {
            // Same rule as in onAnalyzeItemClick: confirm stays enabled only while at least one
            // result is checked.
            if (resultAdapter.getSelectedPositions() != null && resultAdapter.getSelectedPositions().size() > 0) {
                confirmView.setEnabled(true);
                confirmView.setClickable(true);
            } else {
                confirmView.setEnabled(false);
                confirmView.setClickable(false);
            }
        } else {
            if (analyzeDataList.size() > 1 && TextUtils.equals(toolbar.getTitle(), getString(R.string.smart_scan_edit_title))) {
                CalendarLog.logInfoDetail("SmartScanActivity", "mAnalyzeDataList size > 1");
                toolbar.setTitle(getResources().getString(R.string.edit_label));
                bottomSpacer.setVisibility(View.VISIBLE);
                cardHeader.setVisibility(View.GONE);

                toolbar.setStartIcon(false, null, null);
                toolbar.setEndIcon(false, null, null);
                Drawable drawable = getDrawable(R.drawable.ic_back);
                drawable.setAutoMirrored(true);
                toolbar.setNavigationIcon(drawable);
                // Same steps as onAnalyzeItemClick; only the navigation listener differs.
                toolbar.setNavigationOnClickListener(new SmartScanViewClickListener(this, 1));
                firstList.scrollViewToPosition(position);
                firstList.setNestedScrollingEnabled(false);
                this.mSelectData = analyzeDataList.get(position);

                CalendarLog.logInfoDetail("SmartScanActivity", "mSelectData position: " + position + " mSelectData get getTemplateType: " + this.mSelectData.getTemplateType());
                mAnalyzeAdapter.setSelectedPosition(itemList.indexOf(this.mSelectData.getTemplateType()));
                mAnalyzeAdapter.notifyDataSetChanged();

                initEventInfo(this.mSelectData);
                priorityItem.setScanAnalyzeData(this.mSelectData);
                reminderItem.setScanAnalyzeData(this.mSelectData);
                repeatItem.setScanAnalyzeData(this.mSelectData);


                refreshScanLayout(this.mSelectData.getTemplateType());
                startBehaviorAnalysis(this.mSelectData);
                attachments = NluProxyHolder.getLearningLocationSuggestions(this.mSelectData);
                updateLocationGroup(this.mSelectData.getTemplateType());
            }
        }
    }

    static String getCalendarCloudData(SmartScanActivity activity) {
        return activity.mCalendarCloudData;
    }

    static void setResultIntent(SmartScanActivity activity, Intent intent) {
        activity.intent = intent;
    }

    private void onCalendarSelected(int position) {
        if (calendarsSpinner == null || this.calendarAdapter == null || accountColorChip == null) {
            CalendarLog.logWarn("SmartScanActivity", " calendar dialog click is null");
            return;
        }
        // Reports only when a calendar other than the current one is picked.
        if (calendarSelection != position) {
            CalendarReporter.reportType76(4);
        }
        String displayName = getCalendarDisplayName(position);

        String source = "";
        // Each lookup checks position against getCount. When it is out of range or the item is
        // null, the fallbacks are empty cloud data, an empty name and id 0.
        if (this.calendarAdapter != null && this.calendarAdapter.getCount() > position) {
            CalendarItem item = this.calendarAdapter.getItem(position);
            if (item != null) {
                source = item.getCalCloudData3();
            } else {
                CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarSource->cursor is null, position = " + position);
            }
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarSource->adapter is null, position = " + position);
        }
        this.mCalendarCloudData = source;
        String name = "";
        if (this.calendarAdapter != null && this.calendarAdapter.getCount() > position) {
            CalendarItem item = this.calendarAdapter.getItem(position);
            if (item == null) {
                CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarName->cursor is null, position = " + position);
            } else {
                name = item.getName();
            }
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarName->adapter is null, position = " + position);
        }
        this.mCalendarName = name;

        long calId = 0;
        if (this.calendarAdapter != null && this.calendarAdapter.getCount() > position) {
            CalendarItem item = this.calendarAdapter.getItem(position);
            if (item == null) {
                CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarId->cursor is null, position = " + position);
            } else {
                calId = item.getId();
            }
        } else {
            CalendarLog.logErrorDetail("SmartScanActivity", "getCursorCalendarId->adapter is null, position = " + position);
        }
        this.mCalendarId = calId;
        // The cloud data key is set from the calendar name, not from mCalendarCloudData.
        this.mCalendarSelectorPresenter.setCloudDataKey(this.mCalendarName);
        AccountUtils.setTextViewMaxWidth(displayName, this.hostActivity, this.calendarsSpinner, this.calendarSelectorLabel,
                this.editPresenter.getActivity());
        this.calendarsSpinner.setText(displayName);
        CalendarItem selectedItem = this.calendarAdapter.getItem(position);
        // A null item gives color -1 to changeColor.
        this.accountColorChip.setColor(HSVUtils.changeColor(this, selectedItem != null ? selectedItem.getColor() : -1));
        this.calendarSelection = position;
        this.calendarAdapter.setSelectedPosition(position);
        this.calendarAdapter.notifyDataSetChanged();
        // Set to true on every selection, including picking the same calendar again.
        CalendarHelper2.putBooleanPreference(this, "preference_Calendar_status", true);
        this.calendarDialog.dismiss();
        // Runs after id, name and cloud data are stored, so the layout, recurrence and template
        // type all see the newly chosen calendar.
        this.editPresenter.updateLayout();
        CalendarReporter.reportSourceName(4, !this.editPresenter.isValid() ? 2 : 1, this.calendarAdapter.getItem(position).getAccountType());
        updateRecurrence();
        setTemplateType(mCalendarSelectorPresenter.getConflictCount());
    }

    static float[] getTouchPoint(SmartScanActivity activity) {
        return activity.lastLocation;
    }

    static void setDataChanged(SmartScanActivity activity,
                               boolean changed) {
        activity.dataChanged = changed;
    }

    private void onReminderSelected(int position) {
        // If any view or adapter is missing, this logs and returns without touching the stored
        // selection.
        if (defaultLocationView == null || reminderAdapter == null || colorChipView == null) {
            CalendarLog.logWarn("SmartScanActivity", " calendar dialog click is null");
            return;
        }
        defaultLocationText = getModeLabel(position);
        mSelectedReminderPosition = position;
        // Position 0 disables and unchecks the reminder switch. Any other position only re-enables
        // it and keeps its checked state.
        if (position == 0) {
            reminderSwitch.setEnabled(false);
            reminderSwitch.setChecked(false);
        } else {
            reminderSwitch.setEnabled(true);
        }
        this.reminderAdapter.setSelectedIndex(position);
        this.reminderAdapter.notifyDataSetChanged();
        editPresenter.updateLayout();
    }

    static List getAnalyzeDataList(SmartScanActivity activity) {
        return activity.analyzeDataList;
    }

    /**
     * Sets isTextMode; there is no separate refresh flag.
     */
    static void markNeedRefresh(SmartScanActivity activity) {
        activity.isTextMode = true;
    }

    private void onColorSelected(int position, int[] colorArray) {
        if (calendarsSpinnerSubject == null || this.dialogHelper == null || colorChipView == null) {
            CalendarLog.logWarn("SmartScanActivity", " calendar dialog click is null");
            return;
        }
        // Keeps the adapter's previous index before it is replaced by position below.
        this.colorIndex2 = this.dialogHelper.getSelectedIndex();
        // defaultAllDay works only once. The first pick after it is set colors the chip from
        // colorArray at the previous index, then clears the flag. After that the chip uses
        // mSelectedColor, or colorArray[0] when that is 0, so colorArray must not be empty.
        // position only updates the stored index and the adapter.
        if (this.defaultAllDay) {
            colorChipView.setColor(HSVUtils.changeColor(this,
                    colorArray[this.dialogHelper.getSelectedIndex()]));
            this.defaultAllDay = false;
        } else if (mSelectedColor == 0) {
            colorChipView.setColor(HSVUtils.changeColor(this, colorArray[0]));
        } else {
            colorChipView.setColor(HSVUtils.changeColor(this, mSelectedColor));
        }
        mSelectedColorPosition = position;
        this.dialogHelper.setSelectedIndex(position);
        this.dialogHelper.notifyDataSetChanged();
        editPresenter.updateLayout();
    }


    static long getPendingEventId(SmartScanActivity activity) {
        return activity.mPendingEventId;
    }

    /**
     * Clears noTimeType only; the scroll state itself is not touched here.
     */
    static void resetScrolling(SmartScanActivity activity) {
        activity.noTimeType = false;
    }
}
