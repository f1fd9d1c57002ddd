/*
 * Holds the views of one folder row in a widget folder list and fills them from an EntityFolder.
 * The constructor looks up the row container, the name text and the colour icon once.
 * bindFoldHolder then sets the name, the icon, the horizontal padding and the selected state of
 * the root view. setSelected and cleanPressBackground act on the inner row container instead of
 * the root, and do nothing if that container is null.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * widget中的事件文件夹的item
 *
 */
public class WidgetFoldItemHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private View mItemView;
    private HwTextView mTagName;
    private HwImageView mIconView;

    public WidgetFoldItemHolder(View itemView) {
        super(itemView);
        if (itemView == null) {
            return;
        }
        mContext = itemView.getContext();
        mItemView = itemView.findViewById(R.id.folder_item);
        mTagName = itemView.findViewById(R.id.folder_name);
        mIconView = itemView.findViewById(R.id.folder_color_img);
    }

    /**
     * bindFoldHolder 绑定事件文件夹参数
     *
     * @param isGlobalOrCollaborative unused flag
     * @param pos position
     * @param node node{@link EntityFolder}
     * @param title title
     * @param paddingStart paddingStart
     * @param paddingEnd paddingEnd
     * @param currentFolderId currentFolderId
     */
    public void bindFoldHolder(boolean isGlobalOrCollaborative, int pos, EntityFolder node,
            String title, int paddingStart, int paddingEnd, String currentFolderId) {
        if (node == null) {
            return;
        }
        if (mContext == null || mContext.getResources() == null) {
            return;
        }
        // The root is marked selected only when the title matches the folder's display name and
        // currentFolderId equals its uuid. title must be non-null because equals is called on it,
        // while a null currentFolderId simply gives false.
        itemView.setSelected(title.equals(node.getDisplayName())
                && currentFolderId != null && currentFolderId.equals(node.uuid));
        // Only start and end padding change; top and bottom are read back so they keep their
        // current values.
        mItemView.setPaddingRelative(paddingStart, mItemView.getPaddingTop(), paddingEnd,
                mItemView.getPaddingBottom());
        mTagName.setText(node.getDisplayName());
        // The icon is built from the folder colour, and the default-folder check on its uuid is
        // passed to the drawable helper as a flag.
        mIconView.setBackground(TaskUtils.getToDoCategoryBigDrawable(mContext,
                node.color, FolderDataController.isDefaultFolder(node.uuid)));

    }

    /**
     * 清除按压背景
     */
    public void cleanPressBackground() {
        if (mItemView != null) {
            // Removes whatever background the row container has, including any pressed-state
            // drawable.
            mItemView.setBackground(null);
        }
    }

    /**
     * setSelected
     *
     * @param isSelected isSelected
     */
    public void setSelected(boolean isSelected) {
        // Marks the inner container, not the root itemView that bindFoldHolder marks, so the two
        // selected states can differ.
        if (mItemView != null) {
            mItemView.setSelected(isSelected);
        }
    }
}
