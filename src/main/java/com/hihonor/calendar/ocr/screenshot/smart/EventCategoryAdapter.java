/*
 * Shows a list of integer category codes as buttons, one per item, and tracks which index is
 * selected. onCreateViewHolder inflates each item, and onBindViewHolder sets the button label from
 * the code and the background from whether the position equals the selected index. A click reports
 * the position to the listener given at construction, then stores it as the selection and rebinds
 * all items so the highlight moves to the clicked button. setSelectIndex only stores the index and
 * does not refresh the list.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.util.List;

/**
 * EventCategoryAdapter.
 */
public class EventCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TAG.
     */
    private static final String TAG = "EventCategoryAdapter";

    private Context mContext;

    private List<Integer> mData;

    private View mView;

    /**
     * Position in mData whose button gets the selected background. It is not range-checked, so an
     * index outside the list leaves every button unselected.
     */
    private int mSelectIndex = 0;

    private OnItemClickListener mItemClickListener;

    /**
     * EventCategoryAdapter.
     *
     * @param context context
     * @param data data
     * @param selectIndex selectIndex
     * @param listener listener
     */
    public EventCategoryAdapter(Context context, List<Integer> data, int selectIndex, OnItemClickListener listener) {
        // With a null context every field keeps its default, so mData stays null, getItemCount
        // returns 0 and nothing is bound.
        if (context == null) {
            Log.error(TAG, "EventCategoryAdapter context is null");
            return;
        }

        mContext = context;
        mData = data;
        mSelectIndex = selectIndex;
        mItemClickListener = listener;
    }

    /**
     * setSelectIndex.
     *
     * @param selectIndex selectIndex
     */
    public void setSelectIndex(int selectIndex) {
        // Only stores the index. The caller must trigger a rebind, for example with
        // notifyDataSetChanged, before the button backgrounds change.
        mSelectIndex = selectIndex;
    }

    /**
     * getSelectIndex.
     *
     * @return int
     */
    public int getSelectIndex() {
        return mSelectIndex;
    }

    /**
     * OnCreateViewHolder
     *
     * @param parent parent
     * @param viewType viewType
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mView keeps only the most recently inflated item view and is overwritten on each call.
        mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_category_item, parent, false);
        return new EventCategoryHolder(mView);
    }

    /**
     * onBindViewHolder
     *
     * @param holder holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder, final int position) {
        // Leaves the holder unbound for a position outside the data, for example position 3 with a
        // two-element list.
        if (position < 0 || mData == null || mData.size() <= position) {
            return;
        }

        int category = mData.get(position);
        // The cast holds because onCreateViewHolder returns an EventCategoryHolder for every view
        // type.
        EventCategoryHolder eventCategoryHolder = (EventCategoryHolder) holder;

        // Codes 0 to 4 each pick a label. Any other code falls back to the same label as code 0.
        switch (category) {
            case 0:
                eventCategoryHolder.categoryBtn.setText(R.string.agenda_view_new);
                break;
            case 1:
                eventCategoryHolder.categoryBtn.setText(R.string.important_day);
                break;
            case 2:
                eventCategoryHolder.categoryBtn.setText(R.string.birthday_event);
                break;
            case 3:
                eventCategoryHolder.categoryBtn.setText(R.string.drawer_items_task);
                break;
            case 4:
                eventCategoryHolder.categoryBtn.setText(R.string.educate);
                break;
            default:
                eventCategoryHolder.categoryBtn.setText(R.string.agenda_view_new);
                break;
        }

        // The handler captures the position from this bind, so it reports the position the item
        // had when it was last bound.
        eventCategoryHolder.categoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    // Runs before mSelectIndex changes, so getSelectIndex called inside the
                    // callback still returns the previous selection.
                    mItemClickListener.onItemClick(v, position);
                }
                mSelectIndex = position;
                // Rebinds every item so the old selection loses its highlight and the new one
                // gains it.
                notifyDataSetChanged();
            }
        });

        // Both branches set a background because recycled holders keep whatever the previous bind
        // set.
        if (position == mSelectIndex) {
            eventCategoryHolder.categoryBtn.setBackgroundResource(R.drawable.category_select_background);
        } else {
            eventCategoryHolder.categoryBtn.setBackgroundResource(R.drawable.editor_folder_bg_selector);
        }
    }

    /**
     * getItemCount
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    /**
     * OnItemClickListener
     */
    public interface OnItemClickListener {
        /**
         * onItemClick
         *
         * @param view view
         * @param position position
         */
        void onItemClick(View view, int position);
    }

    /**
     * Holds the single button of an item view, looked up once when the holder is created.
     */
    static class EventCategoryHolder extends RecyclerView.ViewHolder {
        private HwButton categoryBtn;

        public EventCategoryHolder(View inflate) {
            super(inflate);
            categoryBtn = inflate.findViewById(R.id.category_button);
        }
    }
}
