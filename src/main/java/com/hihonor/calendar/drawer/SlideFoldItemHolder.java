/*
 * Binds one folder row of a drawer list: its name, an icon and a task count. The count comes from
 * cached fields on the folder entity. When the count is -1, it comes instead from a background
 * query whose result is written back into the entity. The text view's tag records which folder the
 * holder shows, so a late query result is dropped once the holder has been rebound. A row whose
 * name matches the edit label gets a tinted edit icon and no count.
 */
package com.hihonor.calendar.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.ProgressCounter;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;
import com.hihonor.calendar.task.common.thread.EventAsyncTask;
import com.hihonor.calendar.task.common.thread.ThreadManager;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.task.folderdatacontroller.FolderDataController;
import com.hihonor.calendar.task.tasklist.services.TaskHeaderDataService;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * Slide list holder for folder style.
 */
public class SlideFoldItemHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    private View mItemView;

    private HwTextView mTagName;

    private HwTextView mTaskCount;

    private View mIconView;

    public SlideFoldItemHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mItemView = itemView.findViewById(R.id.folder_item);
        mTagName = (HwTextView) itemView.findViewById(R.id.folder_name);
        mIconView = itemView.findViewById(R.id.tag_color_view);
        mTaskCount = (HwTextView) itemView.findViewById(R.id.folder_task_count);
        // Applied once here, so every bind reuses the same item background resource.
        itemView.setBackgroundResource(R.drawable.item_select_bg_blue);
    }

    public CharSequence getTagName() {
        return mTagName.getText();
    }

    /**
     * Bind folder data to this holder.
     *
     * @param isHideCount isHideCount
     * @param position position
     * @param data data
     * @param currentTitle currentTitle
     * @param paddingStart paddingStart
     * @param paddingEnd paddingEnd
     * @param currentSelectedFolder currentSelectedFolder
     * @param isUseUuid isUseUuid
     */
    public void bindFoldHolder(boolean isHideCount, int position, EntityFolder data, String currentTitle,
        int paddingStart, int paddingEnd, String currentSelectedFolder, boolean isUseUuid) {
        if (null == data) {
            return;
        }
        // Must be set before the query is queued, because the callback compares against this tag
        // to detect that the holder was recycled for another folder.
        mTaskCount.setTag(data);
        if (isHideCount) {
            mTaskCount.setVisibility(View.GONE);
        } else {
            mTaskCount.setVisibility(View.VISIBLE);
            // -1 marks a count that has not been loaded yet; any other value is shown directly
            // without a query.
            if (data.count == -1) {
                ThreadManager.getInstance().enqueue(new EventAsyncTask<Void, Void, ProgressCounter>(new Void[0]) {
                    @Override
                    protected ProgressCounter doInBackground(Void... voids) {
                        return TaskDataHelper.getCountByFolder(data.uuid);
                    }

                    @Override
                    protected void onPostExecute(ProgressCounter count) {
                        // Cached on the entity even if the row is stale, so the next bind of this
                        // folder takes the synchronous branch.
                        data.count = count.getTotal();
                        data.noCompleteCount = count.getDone();
                        // Identity check: if the holder now shows another folder, writing this
                        // number would show a wrong count.
                        if (mTaskCount.getTag() != data) {
                            return;
                        }
                        int taskCount = count.getTotal();
                        // For example, with total 5 and getDone 2, the row shows 2 while completed
                        // tasks are hidden and 5 otherwise.
                        if (TaskHeaderDataService.getIsHideCompletedTasks()) {
                            taskCount = count.getDone();
                        }
                        mTaskCount.setText(String.format(Locale.getDefault(), "%d", taskCount));
                    }
                });
            } else {
                int taskCount = data.count;
                if (TaskHeaderDataService.getIsHideCompletedTasks()) {
                    taskCount = data.noCompleteCount;
                }
                mTaskCount.setText(String.format(Locale.getDefault(), "%d", taskCount));
            }
        }
        // The count is already bound at this point; only the name, icon, selection and padding are
        // skipped.
        if (null == mContext || null == mContext.getResources()) {
            return;
        }
        // Selection needs both the uuid mode flag and a matching uuid; with the flag off, no row
        // is marked selected.
        itemView.setSelected(isUseUuid && TextUtils.equals(currentSelectedFolder, data.uuid));
        // Only the start and end padding change; the top and bottom keep their layout values.
        mItemView.setPaddingRelative(paddingStart, mItemView.getPaddingTop(), paddingEnd, mItemView.getPaddingBottom());
        mTagName.setText(data.getDisplayName());
        // The edit row is recognised by its localized display name, so any folder with exactly
        // that name is drawn the same way.
        if (mContext.getString(R.string.list_drawer_edit).equals(data.getDisplayName())) {
            mTaskCount.setVisibility(View.GONE);
            mTagName.setTextColor(mContext.getColor(R.color.magic_theme_color));
            // mutate() keeps the tint from spreading to other users of the shared drawable state.
            Drawable drawable = mContext.getDrawable(R.drawable.toolbar_status_edit).mutate();
            drawable.setTint(mContext.getColor(R.color.magic_theme_color));
            mIconView.setBackground(drawable);
            return;
        }
        mIconView.setBackground(TaskUtils.getToDoCategoryBigDrawable(mContext,
                data.color, FolderDataController.isDefaultFolder(data.uuid)));
    }

    /**
     * Colors the inner folder view rather than the outer item view, so the resource set in the
     * constructor stays in place.
     */
    public void setSelectedColor(int color) {
        if (mItemView != null) {
            mItemView.setBackgroundColor(color);
        }
    }

    public void cleanPressBackground() {
        if (mItemView != null) {
            mItemView.setBackground(null);
        }
    }

    /**
     * Acts on the inner view, unlike the selection set on the outer item during binding.
     */
    public void setSelected(boolean selected) {
        if (mItemView != null) {
            mItemView.setSelected(selected);
        }
    }
}
