/*
 * Shows a list of StudyConflictBean entries. Each row shows the entry's title, or a no-title label
 * when the title is empty, and a time range built from the entry's instance begin and end
 * milliseconds. The list is given once at construction and is read by index in getView, while
 * getItem and getItemId carry no data.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * StudyWorkAdapter
 */
public class StudyWorkAdapter extends BaseAdapter {
    private final Context mContext;
    private List<StudyConflictBean> mDataList;
    /**
     * These two fields are overwritten on each getView call, so they only hold the views of the
     * last row bound.
     */
    private HwTextView mConflictTitle;
    private HwTextView mConflictTime;

    /**
     * 构造StudyWorkAdapter
     *
     * @param context context
     * @param items items
     */
    public StudyWorkAdapter(Context context, List items) {
        this.mContext = context;
        // The raw List is stored as it is and read as StudyConflictBean in getView, so it must
        // hold only that type.
        this.mDataList = items;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot fetch a bean through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.calendars_study_work_item, parent, false);
        }
        mConflictTitle = view.findViewById(R.id.study_conflict_title);
        mConflictTime = view.findViewById(R.id.study_conflict_time);
        // Skips binding for any index outside the list. In that case a recycled view keeps
        // whatever title and time it showed before.
        if (mDataList.size() > 0 && position >= 0 && position < mDataList.size()) {
            if (TextUtils.isEmpty(mDataList.get(position).getTitle())) {
                mConflictTitle.setText(R.string.no_title_label);
            } else {
                mConflictTitle.setText(mDataList.get(position).getTitle());
            }

            long conflictBegin = mDataList.get(position).getInstanceBegin();
            long conflictEnd = mDataList.get(position).getInstanceEnd();
            // The begin and end values go through two different TimeUtils formatters, and the two
            // results are joined with " - ".
            String timeString = TimeUtils.millsToMDHHmm(conflictBegin) + " - " + TimeUtils.millsToHHmm(conflictEnd);
            mConflictTime.setText(timeString);
        }
        return view;
    }
}
