/*
 * Supplies the rows of a single-choice list of study reminders. Each row shows a bean's title and
 * a radio button, which is checked only when the row's index equals the stored selected position.
 * A click on a row's container is passed on by index to the listener given to setClickListener.
 * The adapter never changes the selection itself, so a caller must call setSelectedPosition and
 * then refresh the list for the check mark to move. setData swaps the backing list and notifies
 * the list's observers.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * StudyReminderAdapter
 */
public class StudyReminderAdapter extends BaseAdapter {
    private ArrayList<StudyReminderBean> mItems;
    private Context mContext;
    /**
     * Defaults to 0, so the first row shows as checked until a caller sets another index. There is
     * no bounds check, so any value outside 0..count-1 leaves every radio button unchecked.
     */
    private int mSelectedPosition = 0;
    private OnSubjectItemClickListener mItemClickListener;
    /**
     * Holds the title view of whichever row getView bound last, because it is overwritten on every
     * call.
     */
    private HwTextView mReminderTile;

    /**
     * 获取 Selected Position
     *
     * @return mSelectedPosition
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    /**
     * 设置 Selected Position
     *
     * @param selectedPosition Selected Position
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index. Rows already on screen keep their old check state until getView
        // runs for them again, for example after notifyDataSetChanged.
        this.mSelectedPosition = selectedPosition;
    }

    /**
     * 构造StudyReminderAdapter
     *
     * @param context context
     * @param items items
     */
    public StudyReminderAdapter(Context context, ArrayList<StudyReminderBean> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.reminder_item, parent, false);
        }
        // A new listener is attached on every bind, so a recycled view reports the position it was
        // last bound to, not the one it was inflated for.
        view.findViewById(R.id.reminder_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onSubjectClick(position);
                }
            }
        });
        mReminderTile = view.findViewById(R.id.reminder_text_view);
        StudyReminderBean item = mItems.get(position);
        mReminderTile.setText(item.getTitle());
        HwRadioButton hwRadioButton = view.findViewById(R.id.reminder_radio);
        // Set on every bind because a recycled view still carries the previous row's checked
        // state.
        hwRadioButton.setChecked(mSelectedPosition == position);

        View divider = view.findViewById(R.id.line);
        View emptyDivider = view.findViewById(R.id.empty_divider);
        // Only the last row hides its divider: with 3 items, positions 0 and 1 show the line and
        // position 2 does not. The empty divider is hidden in both branches.
        if (position == mItems.size() - 1) {
            divider.setVisibility(View.GONE);
            emptyDivider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            emptyDivider.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 设置 下标项 点击监听
     *
     * @param onSubjectItemClickListener 点击监听
     */
    public void setClickListener(OnSubjectItemClickListener onSubjectItemClickListener) {
        mItemClickListener = onSubjectItemClickListener;
    }

    /**
     * notifyDataSetChanged
     *
     * @param itemList itemList
     */
    public void setData(ArrayList<StudyReminderBean> itemList) {
        // The list is kept by reference and is not copied. A null list would make getCount throw.
        this.mItems = itemList;
        notifyDataSetChanged();
    }

}
