/*
 * Binds one folder row of a popup list to an EntityFolder: the name, a colour icon, the selected
 * state, the start and end padding and an optional task count. When the folder's count is still
 * -1, the count is queried through ThreadManager and written back onto the folder, so later binds
 * of the same folder show it without another query. The count view's tag holds the folder being
 * bound, which lets the query's result tell whether the recycled row still shows that folder.
 * cleanPressBackground and setSelected act on the inner folder_item view, while bindFoldHolder
 * sets the selected state on the whole item view.
 */
package com.hihonor.calendar.task.tasklist.taskpop;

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
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * 代表每个item
 */
public class FoldPopItemHolder extends RecyclerView.ViewHolder {
    private Context mContext;

    /**
     * Inner folder_item container; bindFoldHolder pads it, and cleanPressBackground and
     * setSelected act on it.
     */
    private View mItemView;

    private HwTextView mTagName;

    private HwImageView mIconView;

    private HwTextView mTaskCount;

    public FoldPopItemHolder(View itemView) {
        super(itemView);

        if (itemView == null) {
            return;
        }
        mContext = itemView.getContext();

        mItemView = itemView.findViewById(R.id.folder_item);

        mTagName = itemView.findViewById(R.id.folder_name);
        mIconView = itemView.findViewById(R.id.folder_color_img);
        mTaskCount = itemView.findViewById(R.id.folder_task_count);
    }

    /**
     * 绑定数据
     *
     * @param data              文件夹实体
     * @param uuid              选中的文件夹名称
     * @param showCountLabel    为true时隐藏文件夹统计
     * @param position          item的下标
     * @param selectUuid        默认选中UUID
     * @param paddingStartPixel startpadding
     * @param paddingEndPixel   endpadding
     */
    public void bindFoldHolder(boolean showCountLabel, int position, EntityFolder data, String uuid,
            int paddingStartPixel, int paddingEndPixel, String selectUuid) {
        if (data == null) {
            return;
        }
        // The tag is set first, before either count branch, so that a query started by an earlier
        // bind of this recycled row sees a different folder here and leaves the text alone.
        mTaskCount.setTag(data);

        if (showCountLabel) {
            mTaskCount.setVisibility(View.GONE);
        } else {
            mTaskCount.setVisibility(View.VISIBLE);
            // count为-1表示尚未统计，需要查库
            if(data.count == -1){
                // The database lookup runs in doInBackground and its ProgressCounter is applied in
                // onPostExecute; any number of rows with count -1 each start their own query.
                ThreadManager.getInstance().enqueue(new EventAsyncTask<Void, Void, ProgressCounter>(new Void[0]) {
                    @Override
                    protected ProgressCounter doInBackground(Void[] voids) {
                        return TaskDataHelper.getCountByFolder(data.uuid);
                    }

                    @Override
                    protected void onPostExecute(ProgressCounter taskCountBean) {
                        // The count is kept on the folder; the row shows it only while it is
                        // still bound to that folder.
                        data.count = taskCountBean.getTotal();
                        if (mTaskCount.getTag() != data) {
                            return;
                        }
                        mTaskCount.setText(String.format(Locale.getDefault(), "%d",
                                taskCountBean.getTotal()));
                    }
                });
            } else {
                // The count is already known. For example, count 5 formats as "5" using the
                // default locale's digits.
                mTaskCount.setText(String.format(Locale.getDefault(), "%d", data.count));
            }
        }

        // Without usable resources the row keeps its count but skips selection, padding, name and
        // icon.
        if (mContext == null || mContext.getResources() == null) {
            return;
        }

        // selected判断条件：名称与uuid均匹配
        itemView.setSelected(!TextUtils.isEmpty(uuid) && uuid.equals(data.getDisplayName()) && selectUuid != null
                && selectUuid.equals(data.uuid));
        // Relative padding puts start and end on the correct sides in right-to-left layouts; the
        // existing top and bottom padding is kept.
        mItemView.setPaddingRelative(paddingStartPixel, mItemView.getPaddingTop(),
                paddingEndPixel, mItemView.getPaddingBottom());

        mTagName.setText(data.getDisplayName());
        // The icon comes from the folder colour together with whether its uuid is the default
        // folder's, and is set as the image view's background.
        Drawable drawable = TaskUtils.getToDoCategoryBigDrawable(
                mContext, data.color, FolderDataController.isDefaultFolder(data.uuid));
        mIconView.setBackground(drawable);
    }

    /**
     * 清除按压背景
     */
    public void cleanPressBackground() {
        if (mItemView != null) {
            // Removing the whole background drops the pressed drawable; nothing here restores it.
            mItemView.setBackground(null);
        }
    }

    public void setSelected(boolean selected) {
        if (mItemView != null) {
            mItemView.setSelected(selected);
        }
    }
}
