package com.hihonor.calendar.task.tasklist.foldermove;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * TaskFolderItemHolder
 */
public class TaskFolderItemHolder extends RecyclerView.ViewHolder {
    private static final int TAG_VIEW_PADDING_START = 12; // dp

    private Context mContext;

    public HwTextView mTagName;

    public View mSmallDivider;

    public HwRadioButton mRadioButton;

    public View mItemView;

    public View mColorView;

    public View mDivider;

    private static final int SMALL_DIVIDER_MARGIN_START = 40; // dp

    /**
     * TaskFolderItemHolder
     *
     * @param view view
     */
    public TaskFolderItemHolder(View view) {
        super(view);
        // A null view leaves mContext and every view field null.
        if (view == null) {
            return;
        }
        mContext = view.getContext();
        mColorView = view.findViewById(R.id.tag_color_view);
        mDivider = view.findViewById(R.id.unclassified_divider);
        mSmallDivider = view.findViewById(R.id.small_divider);
        mTagName = view.findViewById(R.id.tag_name);
        mRadioButton = view.findViewById(R.id.tag_radiobutton);
        mItemView = view.findViewById(R.id.item_view);
    }

    // 数据绑定
    public void bindFoldHolder(boolean isTodo, EntityFolder folder, String currentTitle,
                        int paddingStart, int paddingEnd, String currentFolderId) {
        // 当前选中的任务列表绑定颜色
        if (!TextUtils.isEmpty(currentTitle) && currentTitle.equals(folder.getDisplayName())
            && currentFolderId != null && currentFolderId.equals(folder.uuid)) {
            itemView.setBackgroundColor(mContext.getColor(R.color.attr_control_actived_alpha));
        } else {
            itemView.setBackgroundColor(mContext.getColor(R.color.transparent));
        }

        mColorView.setBackground(TaskUtils.getToDoCategoryBigDrawable(mContext, folder.color,
            FolderDataController.isDefaultFolder(folder.uuid)));
        mItemView.setPaddingRelative(isTodo ? paddingStart
            + TaskUtils.dipToPx(mContext, TAG_VIEW_PADDING_START) : paddingStart,
            mItemView.getPaddingTop(), paddingEnd, mItemView.getPaddingBottom());
        mTagName.setText(folder.getDisplayName());

        // 当前选中的任务列表radioButton颜色点亮
        if (currentFolderId != null && currentFolderId.equals(folder.uuid)) {
            mRadioButton.setChecked(true);
        } else {
            mRadioButton.setChecked(false);
        }

        // Made visible on every bind; the adapter may hide it again right after this call returns.
        mSmallDivider.setVisibility(View.VISIBLE);

        if (!isTodo) {
            return;
        }
        // The margin is changed only when the divider's params are RelativeLayout params; any
        // other params are left untouched. Setting the params back makes the view lay out again.
        if (mSmallDivider.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) mSmallDivider.getLayoutParams();
            layoutParams.setMarginStart(TaskUtils.dipToPx(mContext, SMALL_DIVIDER_MARGIN_START));
            mSmallDivider.setLayoutParams(layoutParams);
        }
    }
}
