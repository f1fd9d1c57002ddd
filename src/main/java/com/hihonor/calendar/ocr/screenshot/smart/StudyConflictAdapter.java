/*
 * Lists StudyConflictBean entries in a ListView-style adapter, one row per conflict showing its
 * title and a begin-to-end time range. getView reuses the recycled row when one is given and fills
 * it from the conflict at that position. getItem and getItemId return no real data, so callers
 * work by position only.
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

import java.util.ArrayList;

public final class StudyConflictAdapter extends BaseAdapter {
    private ArrayList conflicts;
    private final Context context;
    /**
     * These fields hold the views of the row bound last; they are looked up again on each getView
     * call.
     */
    private HwTextView timeView;
    private HwTextView titleView;

    public StudyConflictAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.conflicts = arrayList;
    }

    @Override
    public int getCount() {
        return this.conflicts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.calendars_study_work_item, viewGroup, false);
        }
        this.titleView = view.findViewById(R.id.study_conflict_title);
        this.timeView = view.findViewById(R.id.study_conflict_time);
        // Out-of-range positions return the row unfilled, so a recycled row keeps its earlier
        // text.
        if (!(this.conflicts.size() <= 0 || i < 0 || i >= this.conflicts.size())) {
            HwTextView hwTextView = this.titleView;
            if (hwTextView != null) {
                // Empty or null titles fall back to the no-title label.
                if (TextUtils.isEmpty(((StudyConflictBean) this.conflicts.get(i)).getTitle())) {
                    this.titleView.setText(R.string.no_title_label);
                } else {
                    this.titleView.setText(((StudyConflictBean) this.conflicts.get(i)).getTitle());
                }
            }
            long instanceBegin = ((StudyConflictBean) this.conflicts.get(i)).getInstanceBegin();
            long instanceEnd = ((StudyConflictBean) this.conflicts.get(i)).getInstanceEnd();
            String str = TimeUtils.millsToMDHHmm(instanceBegin) + " - " + TimeUtils.millsToHHmm(instanceEnd);
            HwTextView hwTextView2 = this.timeView;
            if (hwTextView2 != null) {
                hwTextView2.setText(str);
            }
        }
        return view;
    }
}
