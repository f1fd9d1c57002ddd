/*
 * Shows parsed scan results (AnalyzeData items) as a RecyclerView list of events and to-dos, with
 * section headers, selection checkboxes and one expandable row. onBindViewHolder builds each row
 * from a header count, a checkbox tied to a ScanItemCheckListener, a row click tied to a
 * ScanItemExpandListener, and title, time and location text, or a failure message when OCR or NLU
 * failed. Those listeners write back into the adapter's selected set and expanded position through
 * the static accessors and forward clicks to ScanResultListener. Every item is marked selected up
 * front, but the selected set fills only as rows are bound.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.HashSet;
import java.util.List;

public final class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SmartScanActivity activity;

    /**
     * -1 means no row is expanded; the expanded row hides its header and checkbox.
     */
    private int expandedPosition = -1;

    /**
     * Any value above zero colours the time text with spans; changes go through setHighlightMode.
     */
    private int highlightMode;

    /**
     * Holds only the most recently inflated row view.
     */
    private View inflatedView;

    private List items;

    private ScanResultListener listener;

    /**
     * When either flag is set, every row shows the failure text instead of the parsed fields; the
     * OCR flag is checked first.
     */
    private boolean nluFailed = false;

    private boolean ocrFailed = false;

    /**
     * Positions of checked rows, filled by ScanItemCheckListener as checkboxes are bound or
     * toggled.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    /**
     * A null activity is only logged, yet binding later reads resources from it. Every item starts
     * selected, so each bound checkbox starts checked.
     */
    public ScanResultAdapter(SmartScanActivity activity, List items, boolean nluFlag, boolean ocrFlag, ScanResultListener listener) {
        if (activity == null) {
            CalendarLog.logErrorDetail("ScanResultAdapter", "ScanResultAdapter context is null");
        }
        this.activity = activity;
        this.items = items;
        this.nluFailed = nluFlag;
        this.ocrFailed = ocrFlag;
        this.listener = listener;
        for (Object obj : items) {
            AnalyzeData analyzeData = (AnalyzeData) obj;
            analyzeData.setIsItemSelect(true);
        }
    }

    /**
     * These static accessors let the listener classes in this package reach the adapter's private
     * state.
     */
    static ScanResultListener getClickListener(ScanResultAdapter adapter) {
        return adapter.listener;
    }

    static HashSet getSelectedSet(ScanResultAdapter adapter) {
        return adapter.selectedPositions;
    }

    static void applyExpandedPosition(ScanResultAdapter adapter, int position) {
        adapter.expandedPosition = position;
    }

    public int getExpandedPosition() {
        return expandedPosition;
    }

    public HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    /**
     * Counts items of data type 1, the count shown in the to-do header.
     */
    public int countTasks() {
        int taskCount = 0;
        for (Object item : items) {
            if (((AnalyzeData) item).getDataType() == 1) {
                taskCount++;
            }
        }
        return taskCount;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Rebinds all rows only when the mode actually changes.
     */
    public void setHighlightMode(int mode) {
        if (highlightMode != mode) {
            highlightMode = mode;
            notifyDataSetChanged();
        }
    }

    /**
     * Does not rebind; the caller must refresh the list for the change to show.
     */
    public void setExpandedPosition(int position) {
        expandedPosition = position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        // Out-of-range positions are logged and leave the holder unbound.
        if (position < 0 || position >= items.size()) {
            CalendarLog.logErrorDetail("ScanResultAdapter", "position cause exception");
            return;
        }
        baseViewHolder.itemView.setTag(Long.valueOf(getItemId(position)));
        ScanResultViewHolder holder = (ScanResultViewHolder) baseViewHolder;
        CalendarLog.logInfoDetail("ScanResultAdapter", "onBind list item View");
        AnalyzeData data = (AnalyzeData) items.get(position);
        if (data == null) {
            CalendarLog.logErrorDetail("ScanResultAdapter", " item Data is null");
            return;
        }
        Context context = activity;
        // The expanded row never shows a header. Row 0 shows the event count if any type-0 items
        // exist, else the type-1 count. A later row shows the type-1 count header only where its
        // type differs from the previous row, so for [event, event, task] rows 0 and 2 get headers
        // with counts 2 and 1.
        if (position == expandedPosition) {
            ScanResultViewHolder.getHeaderView(holder).setVisibility(View.GONE);
        } else if (position == 0) {
            int eventCount = 0;
            for (Object o : items) {
                if (((AnalyzeData) o).getDataType() == 0) {
                    eventCount++;
                }
            }
            int taskCount = countTasks();
            if (eventCount != 0) {
                ScanResultViewHolder.getHeaderView(holder).setText(activity.getResources().getQuantityString(com.hihonor.calendar.R.plurals.create_event_hint_text, eventCount, Integer.valueOf(eventCount)));
            } else {
                ScanResultViewHolder.getHeaderView(holder).setText(activity.getResources().getQuantityString(com.hihonor.calendar.R.plurals.create_todo_hint_text, taskCount, Integer.valueOf(taskCount)));
            }
            ScanResultViewHolder.getHeaderView(holder).setVisibility(View.VISIBLE);
        } else if (position > 0) {
            int i6 = countTasks();
            if (((AnalyzeData) items.get(position)).getDataType() != ((AnalyzeData) items.get(position - 1)).getDataType()) {
                ScanResultViewHolder.getHeaderView(holder).setText(activity.getResources().getQuantityString(com.hihonor.calendar.R.plurals.create_todo_hint_text, i6, Integer.valueOf(i6)));
                ScanResultViewHolder.getHeaderView(holder).setVisibility(View.VISIBLE);
            } else {
                ScanResultViewHolder.getHeaderView(holder).setVisibility(View.GONE);
            }
        } else {
            ScanResultViewHolder.getHeaderView(holder).setVisibility(View.GONE);
        }

        ScanEventEntity event;
        // Items without a start date are converted as to-do data.
        if (data.getStartDate() == null) {
            event = ScanEventEntity.fromToDoData(data);
        } else {
            event = ScanEventEntity.fromAnalyzeData(data);
        }
        long localStartTime = event.getStartMillis();
        long endTime = event.getEndMillis();
        holder.itemView.setOnClickListener(new ScanItemExpandListener(this, holder, position));
        // The listener is cleared first so a recycled holder's old listener, bound to another
        // position, does not fire. Setting the opposite state silently and then the real state
        // with the new listener attached forces one onCheckedChanged, which adds or removes this
        // position in selectedPositions and calls the click listener. For a selected item, false
        // is set silently and then true fires a check that adds the position.
        ScanResultViewHolder.getCheckBox(holder).setOnCheckedChangeListener(null);
        ScanResultViewHolder.getCheckBox(holder).setChecked(!data.getIsItemSelect());
        ScanResultViewHolder.getCheckBox(holder).setOnCheckedChangeListener(new ScanItemCheckListener(this, position, data));
        ScanResultViewHolder.getCheckBox(holder).setChecked(data.getIsItemSelect());
        // A lone item or the expanded row hides both header and checkbox, overriding the header
        // decision above.
        if (position == expandedPosition || items.size() == 1) {
            ScanResultViewHolder.getHeaderView(holder).setVisibility(View.GONE);
            ScanResultViewHolder.getCheckBox(holder).setVisibility(View.GONE);
        } else {
            ScanResultViewHolder.getCheckBox(holder).setVisibility(View.VISIBLE);
        }
        String title = data.getTitle();
        // OCR failure wins over NLU failure; both show the failure text in up to five lines, hide
        // time and area, and drop the row background.
        if (ocrFailed) {
            CalendarLog.logInfoDetail("ScanResultAdapter", "mIsOcrfailed");
            ScanResultViewHolder.getTitleView(holder).setMaxLines(5);
            ScanResultViewHolder.getTimeView(holder).setVisibility(View.GONE);
            ScanResultViewHolder.getAreaView(holder).setVisibility(View.GONE);
            ScanResultViewHolder.getTitleView(holder).setText(context.getResources().getString(com.hihonor.calendar.R.string.ocr_fail_text));
            holder.itemView.findViewById(com.hihonor.calendar.R.id.item_content_View).setBackground(null);
        } else if (nluFailed) {
            CalendarLog.logInfoDetail("ScanResultAdapter", "isNluFailed or isRiskFailed");
            ScanResultViewHolder.getTitleView(holder).setMaxLines(5);
            ScanResultViewHolder.getTitleView(holder).setText(context.getResources().getString(com.hihonor.calendar.R.string.ocr_fail_text));
            ScanResultViewHolder.getTimeView(holder).setVisibility(View.GONE);
            ScanResultViewHolder.getAreaView(holder).setVisibility(View.GONE);
            holder.itemView.findViewById(com.hihonor.calendar.R.id.item_content_View).setBackground(null);
        } else {
            ScanResultViewHolder.getTitleView(holder).setMaxLines(2);
            ScanResultViewHolder.getTitleView(holder).setText(title);
            holder.itemView.findViewById(com.hihonor.calendar.R.id.item_content_View).setBackgroundResource(com.hihonor.calendar.R.drawable.scan_result_list_selector);
            // The time text is the day string, a space, the time string, a space, then one of
            // three endings: the all-day label, the start time alone for type-1 items, or "start -
            // end" for others.
            String currentTimezone = CalendarUtils.getTimeZoneId(context, null);
            String dayString = CalendarUtils.formatDateRange(activity, localStartTime, localStartTime, 24, currentTimezone);
            String timeString = CalendarUtils.getDateRangeText(activity, localStartTime, localStartTime, 2);
            int formatFlag = 1;
            // The time-of-day flag changes when the device uses 24-hour format.
            if (DateFormat.is24HourFormat(context)) {
                formatFlag = 129;
            }
            StringBuilder time = new StringBuilder();
            time.append(dayString);
            time.append(" ");
            time.append(timeString);
            time.append(" ");
            if (data.getAllDay()) {
                time.append(context.getResources().getString(com.hihonor.calendar.R.string.all_day));
            } else {
                if (data.getDataType() == 1) {
                    time.append(CalendarUtils.getDateRangeText(activity, localStartTime, localStartTime, formatFlag));
                } else {
                    time.append(CalendarUtils.getDateRangeText(activity, localStartTime, localStartTime, formatFlag));
                    time.append(" - ");
                    time.append(CalendarUtils.getDateRangeText(activity, endTime, endTime, formatFlag));
                }
            }
            // The time view is hidden for no-time items, but its text is still set below.
            if (data.getNoTimeType()) {
                ScanResultViewHolder.getTimeView(holder).setVisibility(View.GONE);
            } else {
                ScanResultViewHolder.getTimeView(holder).setVisibility(View.VISIBLE);
            }
            // Text before the first newline turns red and the rest takes the area view's colour.
            // With no newline the index stays 0, the red span is empty, and the whole string gets
            // the area colour.
            if (highlightMode > 0) {
                int newlineIndex = time.indexOf("\n");
                if (newlineIndex < 0) {
                    newlineIndex = 0;
                }
                SpannableString spanStr = new SpannableString(time);
                spanStr.setSpan(new ForegroundColorSpan(context.getColor(com.hihonor.calendar.R.color.magic_functional_red)), 0, newlineIndex, 34);
                spanStr.setSpan(new ForegroundColorSpan(ScanResultViewHolder.getAreaView(holder).getCurrentTextColor()), newlineIndex, time.length(), 34);
                ScanResultViewHolder.getTimeView(holder).setText(spanStr);
            } else {
                ScanResultViewHolder.getTimeView(holder).setText(time);
                ScanResultViewHolder.getTimeView(holder).setTextColor(ScanResultViewHolder.getTitleView(holder).getCurrentTextColor());
            }
            String location = data.getLocation();
            // Type-1 items hide the area line, and empty locations show a placeholder. Otherwise
            // only the part before the first ASCII comma, full-width comma or enumeration comma is
            // kept, so "Room 3, Hall B" shows "Room 3".
            if (data.getDataType() == 1) {
                ScanResultViewHolder.getAreaView(holder).setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(location)) {
                location = context.getString(com.hihonor.calendar.R.string.no_where);
                ScanResultViewHolder.getAreaView(holder).setVisibility(View.VISIBLE);
            } else {
                location = location.split("[,，、]")[0];
                ScanResultViewHolder.getAreaView(holder).setVisibility(View.VISIBLE);
            }
            ScanResultViewHolder.getAreaView(holder).setText(location);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout.
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(com.hihonor.calendar.R.layout.scan_result_item, parent, false);
        return new ScanResultViewHolder(inflatedView);
    }

    /**
     * Receives the row position and view for both row taps and checkbox changes.
     */
    public interface ScanResultListener {
        void onItemClick(int i, View view);
    }

    /**
     * Caches the row's header, title, time, area and checkbox views, looked up once per inflated
     * row.
     */
    static final class ScanResultViewHolder extends RecyclerView.ViewHolder {
        private HwCheckBox checkBox;
        private HwTextView headerView;
        private HwTextView titleView;
        private HwTextView timeView;
        private HwTextView areaView;

        public ScanResultViewHolder(View view) {
            super(view);
            headerView = view.findViewById(com.hihonor.calendar.R.id.header_title);
            titleView = view.findViewById(com.hihonor.calendar.R.id.scan_title);
            timeView = view.findViewById(com.hihonor.calendar.R.id.scan_time);
            areaView = view.findViewById(com.hihonor.calendar.R.id.scan_area);
            checkBox = view.findViewById(com.hihonor.calendar.R.id.item_checkbox);
        }

        static HwCheckBox getCheckBox(ScanResultViewHolder viewHolder) {
            return viewHolder.checkBox;
        }

        static HwTextView getHeaderView(ScanResultViewHolder viewHolder) {
            return viewHolder.headerView;
        }

        static HwTextView getAreaView(ScanResultViewHolder viewHolder) {
            return viewHolder.areaView;
        }

        static HwTextView getTimeView(ScanResultViewHolder viewHolder) {
            return viewHolder.timeView;
        }

        static HwTextView getTitleView(ScanResultViewHolder viewHolder) {
            return viewHolder.titleView;
        }
    }
}
