/*
 * Binds a list of ConflictBean entries to list rows, each showing a title, start and end times, a
 * location, an account colour line and a fixed conflict label. getView reuses or inflates a row,
 * looks up its child views into fields, and fills them from the entry at the given position. The
 * view fields always point at the row bound most recently and are overwritten on each call. The
 * time format follows the device's 24-hour setting.
 */
package com.hihonor.calendar.editevent;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.Utils;
import com.android.calendar.agenda.AgendaAccountColorLineView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.template.ConflictBean;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ConflictAdapter extends BaseAdapter {
    private final Context mContext;
    private ArrayList<ConflictBean> mDataList;
    private AgendaAccountColorLineView mColorLineView;
    private HwTextView mConflictTitle;
    private HwTextView mStartConflictTime;
    private HwTextView mEndConflictTime;
    private HwTextView mConflictLocation;
    private HwTextView mConflictTexts;

    /**
     * The list is kept by reference, so getCount reflects later changes the caller makes to it.
     */
    public ConflictAdapter(Context context, ArrayList data) {
        mContext = context;
        mDataList = data;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        // Recycled rows are reused, and the background is set again on each bind.
        if (item == null) {
            item = LayoutInflater.from(mContext).inflate(R.layout.conflict_list_item, parent, false);
        }
        item.setBackground(mContext.getDrawable(R.drawable.shape_dialog_bg));

        // Child views are looked up on every bind rather than cached per row.
        mConflictTitle = (HwTextView) item.findViewById(R.id.item_title);
        mStartConflictTime = (HwTextView) item.findViewById(R.id.begin);
        mEndConflictTime = (HwTextView) item.findViewById(R.id.end);
        mConflictLocation = (HwTextView) item.findViewById(R.id.item_location);
        mConflictTexts = (HwTextView) item.findViewById(R.id.conflict_text);
        mColorLineView = (AgendaAccountColorLineView) item.findViewById(R.id.color);

        // A position out of range leaves a recycled row's old title, times and location in place;
        // only the conflict label is set.
        if (mDataList.size() > 0 && position >= 0 && position < mDataList.size()) {
            ConflictBean conflictData = mDataList.get(position);
            // An empty or null title falls back to the no-title label.
            if (TextUtils.isEmpty(conflictData.getTitle())) {
                mConflictTitle.setText(R.string.no_title_label);
            } else {
                mConflictTitle.setText(conflictData.getTitle());
            }
            long startTime = conflictData.getStartTime();
            long endTime = conflictData.getEndTime();
            if (Utils.is24HourFormat(mContext)) {
                // In 24-hour mode each end is formatted on its own, for example 14:05.
                mStartConflictTime.setText(timeToDate(new Date(startTime)));
                mEndConflictTime.setText(timeToDate(new Date(endTime)));
            } else {
                // The 12-hour range is split on a spaced en dash, so "9:00 AM – 10:00 AM" fills
                // both fields, and a result with no dash fills only the start.
                String date = Utils.formatDateRangeLocal(mContext, startTime, endTime, DateUtils.FORMAT_SHOW_TIME);
                String str = " \u2013 ";
                String[] dateSpl = date.split(str);
                if (dateSpl.length == 1) {
                    mStartConflictTime.setText(dateSpl[0]);
                    mEndConflictTime.setText("");
                } else if (dateSpl.length > 1) {
                    mStartConflictTime.setText(dateSpl[0]);
                    mEndConflictTime.setText(dateSpl[1]);
                } else {
                    // Reached only when the split yields no parts, such as when the formatted text
                    // is nothing but the separator.
                    mStartConflictTime.setText("");
                    mEndConflictTime.setText("");
                }
            }
            if (TextUtils.isEmpty(conflictData.getLocation())) {
                // An empty location is cleared explicitly so that a recycled row shows no stale
                // text.
                mConflictLocation.setText("");
            } else {
                mConflictLocation.setText(conflictData.getLocation());
            }
            int color = conflictData.getColor();
            mColorLineView.setColor(color);
        }
        mConflictTexts.setText(R.string.event_conflict);
        return item;
    }

    private String timeToDate(Date date) {
        String pattern = "HH:mm";
        // A new formatter is built on each call and uses the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }
}
