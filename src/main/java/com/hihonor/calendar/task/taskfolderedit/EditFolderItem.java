/*
 * View holder for one folder row in the folder edit list. The constructor looks up the row's child
 * views once. bindFoldHolder then fills them from an EntityFolder each time the holder is bound,
 * and setDividerVisible lets the adapter show or hide the small divider separately. Because
 * holders are recycled, bindFoldHolder resets the visibility of the arrow and the drag icon on
 * every bind instead of relying on earlier state.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 文件夹编辑页面适配器Item
 */
public class EditFolderItem extends RecyclerView.ViewHolder {

    /**
     * 颜色显示View
     */
    private View mColorView;

    /**
     * 文件夹名字
     */
    private HwTextView mTagName;

    /**
     * 拖动图标
     */
    public ImageView mFolderView;

    /**
     * 分割线
     */
    public View mSmallDivider;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Arrow image, always hidden by bindFoldHolder.
     */
    public ImageView mFolderArrow;

    /**
     * Inner container found by R.id.item_view, separate from the holder's root itemView;
     * bindFoldHolder sets its start and end padding.
     */
    public View mItemView;

    /**
     * 带参构造
     *
     * @param view 视图组件
     */
    public EditFolderItem(View view) {
        super(view);
        if (view == null) {
            return;
        }
        mContext = view.getContext();
        mColorView = view.findViewById(R.id.tag_color_view);
        mSmallDivider = view.findViewById(R.id.small_divider);
        mTagName = view.findViewById(R.id.tag_name);
        mFolderView = view.findViewById(R.id.tag_folder_view);
        mItemView = view.findViewById(R.id.item_view);
        mFolderArrow = view.findViewById(R.id.arrow_img);
    }

    /**
     * 设置item显示的数据
     *
     * @param isToDo  待办
     * @param data    EntityFolder
     * @param padding 起始padding
     * @param paddingEnd 结束padding
     */
    public void bindFoldHolder(boolean isToDo, EntityFolder data, int padding, int paddingEnd) {
        // Only the relative start and end padding change, so they follow layout direction, and the
        // current top and bottom padding are kept.
        mItemView.setPaddingRelative(padding, mItemView.getPaddingTop(), paddingEnd,
            mItemView.getPaddingBottom());
        mFolderArrow.setVisibility(View.GONE);
        mTagName.setText(data.getDisplayName());
        // The color swatch is drawn from the folder's color, and a flag from FolderDataController
        // tells whether the folder's uuid belongs to a default folder.
        mColorView.setBackground(TaskUtils.getToDoCategoryBigDrawable(mContext, data.color,
            FolderDataController.isDefaultFolder(data.uuid)));
        mFolderView.setImageDrawable(mContext.getDrawable(R.drawable.ic_drag));
        mFolderView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        // Made visible again on every bind so that a recycled holder hidden by the check below
        // does not stay hidden for other folders.
        mFolderView.setVisibility(View.VISIBLE);
        // Exact string match; for the folder with this fixed uuid the drag icon is hidden, and a
        // null uuid does not match.
        if (TextUtils.equals(data.uuid, "5546611e$451b$4836$9100$171972052567")) {
            mFolderView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置分割线是否显示
     *
     * @param visibility View.VISIBLE,View.GONE
     */
    public void setDividerVisible(int visibility) {
        mSmallDivider.setVisibility(visibility);
    }
}
