/*
 * Builds the rows of a popup list of calendar events, each with a color marker tinted to the
 * event, a title, start and end text, an optional location, and a divider that is hidden on the
 * last row. getView inflates a row or reuses one along with its cached holder, adjusts margins on
 * pad devices, tints the marker, and then hands off to bindView. bindView formats the times
 * according to whether the event is all-day and whether it starts and ends on the same day.
 * setHolderTimeAndLocation and setEndTime then choose which of the begin, end and end-time views
 * are shown and what text each carries. The list given to the two-argument constructor is kept as
 * is, so setDatas clears and refills the caller's list.
 */
package com.android.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.view.HighlightTextView;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PopAdapter extends BaseAdapter {
    /**
     * Maximum number of title characters shown; longer titles are cut to this length.
     */
    private static final int TITLE_LENGTH = 100;
    /**
     * The same list object lives for the whole adapter; setDatas changes its contents and never
     * replaces it.
     */
    private List<Event> mDatas;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Width handed to Utils.setTextViewSize when the time views are sized; it stays 0 until
     * setPopWindowWidth is called.
     */
    private int mPopWindowWidth;
    private static final String TAG = "PopAdapter";

    public PopAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
        mContext = context;
        mDatas = new ArrayList<Event>();
    }

    public PopAdapter(Context context, List<Event> list) {
        mInflater = LayoutInflater.from(context);
        mDatas = list;
        mContext = context;
    }

    /**
     * Copies the new items into the held list and notifies the list view so it redraws the rows.
     */
    public void setDatas(List<Event> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void setPopWindowWidth(int width) {
        this.mPopWindowWidth = width;
    }

    @Override
    public int getCount() {

        return mDatas.size();
    }

    @Override
    public Event getItem(int position) {
        // An out-of-range position returns a new empty Event instead of throwing, so callers
        // always get a non-null item.
        if (position >= 0 && mDatas.size() > position) {
            return mDatas.get(position);
        }
        return new Event();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setDatas reorders or replaces items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder viewHolder = null;
        // A fresh row gets a new holder stored in its tag. A reused row takes its holder back from
        // the tag, and if that tag is not a holder, viewHolder stays null and the row is returned
        // without being bound.
        if (null == convertView) {
            viewHolder = new AdapterViewHolder();
            convertView = mInflater.inflate(R.layout.day_view_list_item, parent, false);
            viewHolder.mTitle = convertView.findViewById(R.id.item_title);
            viewHolder.mColorView = convertView.findViewById(R.id.color);
            viewHolder.mBegin = convertView.findViewById(R.id.begin);
            viewHolder.mEnd = convertView.findViewById(R.id.end);
            viewHolder.mEndTime = convertView.findViewById(R.id.endTime);
            viewHolder.mLine = convertView.findViewById(R.id.divider);
            viewHolder.mLocation = convertView.findViewById(R.id.location);

            convertView.setTag(viewHolder);
        } else {
            if (convertView.getTag() instanceof AdapterViewHolder) {
                viewHolder = (AdapterViewHolder) convertView.getTag();
            }
        }
        Event event = getItem(position);
        if (viewHolder != null) {
            // On pads, the marker's left margin becomes 20dp and the divider's 48dp margin is
            // reduced by the difference between the pop margin and 20dp. For example, pixel values
            // of 48, 30 and 20 give a divider margin of 48 - (30 - 20) = 38.
            if (DeviceUtils.isPadDevice()) {
                int margin = mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.week_event_pop_margin);
                int marginLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_20dp);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mColorView
                        .getLayoutParams();
                layoutParams.leftMargin = marginLeft;
                viewHolder.mColorView.setLayoutParams(layoutParams);
                int defaultMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_48dp);
                RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) viewHolder.mLine
                        .getLayoutParams();
                int finalMargin = defaultMargin - (margin - marginLeft);
                lineLayoutParams.leftMargin = finalMargin;
                viewHolder.mLine.setLayoutParams(lineLayoutParams);
            }
            // The marker's existing background is tinted with the event color and set back, so the
            // layout's shape is kept.
            Drawable drawable = viewHolder.mColorView.getBackground();
            drawable.setTint(event.color);

            viewHolder.mColorView.setBackground(drawable);

            // convertView is passed in so that bindView can set the whole row's accessibility
            // description.
            bindView(viewHolder, position, convertView);
        }
        return convertView;
    }

    /**
     * Appends the title to the given builder, followed by begin and end, each after a space and
     * only when the matching view's text is non-null, and returns that same builder.
     */
    private StringBuilder getContentDescription(
            AdapterViewHolder holder, String title,
            StringBuilder builder, String begin, String end) {
        builder.append(title);
        if (holder.mBegin.getText() != null) {
            builder.append(" ").append(begin);
        }
        if (holder.mEnd.getText() != null) {
            builder.append(" ").append(end);
        }
        return builder;
    }

    private void bindView(AdapterViewHolder viewHolder, int position, View bottomView) {
        Event event = getItem(position);
        if (viewHolder == null || event == null) {
            return;
        }
        setVisiblity(position, viewHolder);
        String title = event.title;
        // A null or whitespace-only title falls back to the no-title label, and truncation runs
        // after that, so a 150-character title keeps its first 100 characters.
        if (title == null || "".equals(title.trim())) {
            title = mContext.getResources().getString(R.string.no_title_label);
        }
        title = title.length() > TITLE_LENGTH ? title.substring(0, TITLE_LENGTH) : title;
        // Passes the event's importance flag so the helper can mark important events in the title
        // span.
        SpannableStringBuilder showText = ImportantTypeHelper.updateTitleImportant(
                event.isImportantType(), title);
        viewHolder.mTitle.setText(showText);
        String formatterTimeZone = Utils.getTimeZone(mContext, null);
        String begin = "";
        String end = "";
        // There are four cases. A one-day all-day event gets only the all-day label and an empty
        // end. A multi-day all-day event gets its start and end dates in GMT. A timed event on one
        // day gets start and end times. A timed event over several days gets both values with
        // wider formatting flags.
        if (event.allDay && (event.endDay - event.startDay) == 0) {
            begin += mContext.getResources().getString(R.string.agenda_all_day);
        } else if (event.allDay) {
            // All-day events end at midnight of the following day, so show the last second's date
            long endMillis = event.endMillis - 1000;
            // GMT is used here rather than the user's zone so the stored all-day dates are not
            // shifted by the local offset.
            begin += Utils.formatDateRange(mContext, event.startMillis, event.startMillis, 18, "GMT");
            end += Utils.formatDateRange(mContext, endMillis, endMillis, 18, "GMT");
        } else if ((event.endDay - event.startDay) == 0) {
            begin += Utils.formatDateRange(mContext, event.startMillis, event.startMillis, 1, formatterTimeZone);
            end += Utils.formatDateRange(mContext, event.endMillis, event.endMillis, 1, formatterTimeZone);
        } else {
            begin += Utils.formatDateRange(mContext, event.startMillis, event.startMillis, 98327,
                    formatterTimeZone);
            end += Utils.formatDateRange(mContext, event.endMillis, event.endMillis, 98327,
                    formatterTimeZone);
        }

        // Must run before the content description is built, because that description reads the
        // texts set here.
        setHolderTimeAndLocation(event, viewHolder, begin, end);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(Utils.getTimeZone(mContext, null)));
        CustTime date = new CustTime(formatterTimeZone);
        date.setJulianDay(event.startDay);
        calendar.set(date.getYear(), date.getMonth(), date.getMonthDay());

        if (bottomView != null) {
            bottomView.setContentDescription(getContentDescription(viewHolder, title, new StringBuilder(), begin, end));
        }
        // Text sizes of the three time views are fitted to the popup width stored earlier.
        Utils.setTextViewSize(
                viewHolder.mBegin, viewHolder.mEnd, viewHolder.mEndTime, mContext, mPopWindowWidth);
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same height
     * as the others.
     */
    private void setVisiblity(int position, AdapterViewHolder holder) {
        if (position == getCount() - 1) {
            holder.mLine.setVisibility(View.INVISIBLE);
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
    }

    private void setHolderTimeAndLocation(
            Event event, AdapterViewHolder holder, String begin, String end) {
        String start = mContext.getResources().getString(R.string.start_date);
        String endTime = mContext.getResources().getString(R.string.end_date);
        // Compares day numbers rather than timestamps, so any two times on the same day count as
        // the same date.
        boolean isSameDate = (event.endDay == event.startDay);
        if (event.allDay && isSameDate) {
            holder.mBegin.setText(begin);
            holder.mEndTime.setVisibility(View.GONE);
        } else {
            boolean isArabic = CommonUtils.isArabicLanguage();
            // For a same-day event, the dash goes before the start text under Arabic with 24-hour
            // time and after it otherwise. Multi-day events instead get the localized start label
            // as a prefix.
            if (isSameDate && isArabic && Utils.is24HourFormat(mContext)) {
                holder.mBegin.setText(" \u2013 " + begin);
            } else if (isSameDate) {
                holder.mBegin.setText(begin + " \u2013 ");
            } else {
                holder.mBegin.setText(start + ": " + begin);
            }
        }

        // The end is empty only in the one-day all-day case, so there the end view is hidden and
        // cleared.
        if (TextUtils.isEmpty(end)) {
            holder.mEnd.setVisibility(View.GONE);
            holder.mEnd.setText(null);
        } else {
            setEndTime(event, holder, begin, end, endTime);
        }
        if (!TextUtils.isEmpty(event.getLocation())) {
            holder.mLocation.setVisibility(View.VISIBLE);
            holder.mLocation.setText(event.getLocation());
        } else {
            holder.mLocation.setVisibility(View.GONE);
        }
    }

    /**
     * If begin and end are equal, only the plain begin text is shown, which overwrites any dash
     * added earlier. A same-day event shows the end beside the begin text. A multi-day event hides
     * mEnd and shows the end-time line as "label: end".
     */
    private void setEndTime(
            Event event, AdapterViewHolder holder, String begin, String end, String endTime) {
        holder.mEndTime.setVisibility(View.GONE);
        if (TextUtils.equals(begin, end)) {
            holder.mEnd.setVisibility(View.GONE);
            holder.mBegin.setText(begin);
            holder.mEnd.setText(null);
        } else if (event.endDay - event.startDay == 0) {
            holder.mEnd.setVisibility(View.VISIBLE);
            holder.mEnd.setText(end);
        } else {
            holder.mEnd.setVisibility(View.GONE);
            holder.mEndTime.setVisibility(View.VISIBLE);
            holder.mEndTime.setText(endTime + ": " + end);
        }
    }

    /**
     * Caches the row's child views in the row tag so reused rows skip the findViewById lookups.
     */
    private static class AdapterViewHolder {
        private HighlightTextView mTitle;
        private HwImageView mColorView;
        private HwTextView mBegin;
        private HwTextView mEnd;
        private HwTextView mEndTime;
        private HwImageView mLine;
        private HwTextView mLocation;
    }
}
