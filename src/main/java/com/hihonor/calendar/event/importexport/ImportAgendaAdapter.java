/*
 * RecyclerView adapter that lists events read for import. The constructor copies the supplied list
 * into the adapter's own items list. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder hands each EventInfo to the holder. The holder fills in the title, location,
 * time text and divider, then sizes the time area and colour bar according to the system font
 * scale.
 */
package com.hihonor.calendar.event.importexport;

import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import unnamed.CalendarHelper;

import java.util.ArrayList;

/**
 *  导入事件列表适配器
 */
public final class ImportAgendaAdapter extends RecyclerView.Adapter
{
    private static final String TAG = "ImportAgendaAdapter";

    private FragmentActivity activity;
    
    /**
     * Raw list whose entries are cast to EventInfo when bound, so any other element type fails
     * with ClassCastException. Because the entries are copied into this list, later changes to the
     * caller's list are not seen.
     */
    private ArrayList items = new ArrayList();

    /**
     * 构造方法
     * 
     * @param activity 外部activity
     * @param eventInfos 数据源
     */
    public ImportAgendaAdapter(FragmentActivity activity, ArrayList eventInfos)
    {
        this.activity = activity;
        CalendarLog.logInfoDetail(TAG, "import multiple events adapter.");
        items.clear();
        // A null or empty source leaves the list empty, so the item count is 0.
        if (eventInfos != null && !eventInfos.isEmpty()) {
            CalendarLog.logInfoDetail(TAG, "set data source.");
            items.addAll(eventInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        CalendarLog.logInfoDetail(TAG, "bind view holder.");
        // Holders of any other type are left untouched.
        if (!(viewHolder instanceof EventViewHolder)) {
            return;
        }
        EventViewHolder eventViewHolder = (EventViewHolder) viewHolder;
        ArrayList dataSource = items;
        final int size = dataSource.size();
        CalendarLog.logInfoDetail(TAG, "bind view holder, size is :" + size);
        // The last row is bound with split set to true, which hides its bottom divider.
        final int lastIndex = size - 1;
        // Positions outside the list are ignored. A null entry is skipped, so a recycled holder
        // keeps the content it showed before.
        if (position >=0 && position < size) {
            EventInfo eventInfo = (EventInfo) dataSource.get(position);
            if (eventInfo != null) {
                eventViewHolder.bind(eventInfo, position == lastIndex);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        CalendarLog.logInfoDetail(TAG, "create view holder");
        FragmentActivity activity = this.activity;
        View view = LayoutInflater.from(activity).inflate(
            R.layout.import_agenda_list_item_content, parent, false);
        return new EventViewHolder(activity, view);
    }

    /**
     * Caches the row's child views once per holder. Because holders are reused, bind resets every
     * view it touches.
     */
    private static final class EventViewHolder
    extends RecyclerView.ViewHolder
    {
        private final HighlightTextView titleView;
        
        private final HighlightTextView locationView;
        
        private final HwTextView beginView;
        
        private final HwTextView endView;
        
        private final HwTextView allDayView;
        
        private final HwImageView colorView;
        
        private final RelativeLayout contentLayout;
        
        private final LinearLayout timeArea;
        
        private final View dividerView;
        
        private final FragmentActivity activity;
        
        public EventViewHolder(FragmentActivity activity, View rootView)
        {
            super(rootView);
            this.activity = activity;
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.content);
            titleView = (HighlightTextView) rootView.findViewById(R.id.item_title);
            timeArea = (LinearLayout) rootView.findViewById(R.id.time_area);
            locationView = (HighlightTextView) rootView.findViewById(R.id.item_location);
            colorView = (HwImageView) rootView.findViewById(R.id.color);
            beginView = (HwTextView) rootView.findViewById(R.id.begin);
            endView  = (HwTextView) rootView.findViewById(R.id.end);
            allDayView = (HwTextView) rootView.findViewById(R.id.all_day_text);
            dividerView = rootView.findViewById(R.id.divider);
        }

        /**
         * split is true only for the last row and hides the divider.
         */
        public void bind(EventInfo event, boolean split)
        {
            // 默认显示内容初始化
            colorView.setImageAlpha(255);
            // The colour icon is reset to full opacity and a grey tint on every bind, because a
            // recycled holder may carry other values.
            FragmentActivity activity = this.activity;
            if (activity != null) {
                colorView.setColorFilter(activity.getColor(R.color.magic_grayblue_600));
            }

            // 设置标题.
            String title = event.getTitle();
            // Stays empty in two cases: an all-day event with no resources available, where it
            // becomes the all-day text, and a timed event whose start equals its end, where the
            // end view is then hidden.
            String endDateTime = "";
            // Empty titles fall back to the no-title label, or to "" when there is no activity.
            if (TextUtils.isEmpty(title)) {
                if (activity != null) {
                    title = activity.getString(R.string.no_title_label);
                } else {
                    title = "";
                }
            }
            titleView.setText(title);

            // 设置地址.
            String location = event.getEventLocation();
            if (TextUtils.isEmpty(location)) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setText(location);
                locationView.setVisibility(View.VISIBLE);
            }

            // 设置时间.
            if (event.isAlldayEvent()) {
                // All-day rows hide the begin and end views and show only the all-day label.
                Resources allDayResources = activity != null ? activity.getResources() : null;
                String allDayText = allDayResources != null
                    ? allDayResources.getString(R.string.agenda_all_day) : endDateTime;
                beginView.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                allDayView.setText(allDayText);
                allDayView.setVisibility(View.VISIBLE);
                allDayView.setTypeface(CalendarUtils.getTimeTypeface());
            } else {
                // regular timed event.
                long initDate = event.getEventDtstart();
                long endDate = event.getEventDtend();
                // Start and end are recomputed from the event's duration together with dtstart and
                // dtend before they are formatted.
                long beginTime = CalendarHelper.getStartMillisFromDuration(
                    event.getDuration(), initDate, endDate, TAG);
                long finishTime = CalendarHelper.getEndMillisFromDuration(
                    event.getDuration(), beginTime, endDate, TAG);
                // Each time is formatted on its own as a zero-length range showing only the clock
                // time in the event's time zone. Example: a 9:00 to 10:00 event shows "9:00" and
                // "10:00"; if start and end are equal, only the begin time is shown.
                String beginDateTime = CalendarUtils.formatDateRange(activity, beginTime, beginTime,
                    DateUtils.FORMAT_SHOW_TIME, event.getTz());
                if (beginTime != finishTime) {
                    endDateTime = CalendarUtils.formatDateRange(activity, finishTime, finishTime,
                        DateUtils.FORMAT_SHOW_TIME, event.getTz());
                }
                allDayView.setVisibility(View.GONE);
                beginView.setVisibility(View.VISIBLE);
                beginView.setText(beginDateTime);
                beginView.setTypeface(CalendarUtils.getTimeTypeface());
                if (TextUtils.isEmpty(endDateTime)) {
                    endView.setVisibility(View.GONE);
                } else {
                    endView.setVisibility(View.VISIBLE);
                    endView.setText(endDateTime);
                }
            }

            // 设置底部分割线.
            if (split) {
                // Hidden for the last row, shown for every other row.
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            // 根据字体缩放调整各视图尺寸.
            Resources resources = activity != null ? activity.getResources() : null;
            // Without resources, all sizes keep their layout defaults.
            if (resources == null) {
                CalendarLog.logWarnMessage(TAG, "resources is null.");
            } else {
                int rectHeight = resources.getDimensionPixelSize(R.dimen.month_view_event_account_rect_height);
                float fontScale = resources.getConfiguration().fontScale;
                int timeAreaWidth = HnUtils.getTimeAreaWidth(activity, fontScale);
                // The colour bar grows only when fontScale is above 1 and never shrinks. Example:
                // a 20px rect at scale 1.3 becomes 26px, while at scale 0.85 it stays 20px.
                int colorHeight = Float.compare(fontScale, 1.0f) > 0 ? (int) (rectHeight * fontScale)
                    : rectHeight;
                ViewGroup.LayoutParams timeAreaParams = timeArea.getLayoutParams();
                timeAreaParams.width = timeAreaWidth;
                timeArea.setLayoutParams(timeAreaParams);
                ViewGroup.LayoutParams colorParams = colorView.getLayoutParams();
                colorParams.height = colorHeight;
                colorView.setLayoutParams(colorParams);
                ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
                // The content height is fixed to one dimension whatever the font scale.
                contentParams.height = resources.getDimensionPixelSize(R.dimen.agenda_divider_max_height);
                contentLayout.setLayoutParams(contentParams);
            }
        }
    }
}
