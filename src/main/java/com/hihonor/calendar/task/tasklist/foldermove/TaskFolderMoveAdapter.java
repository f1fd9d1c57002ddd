/*
 * Feeds a flattened folder tree into a RecyclerView of TaskFolderItemHolder rows. setData keeps
 * the full node list and a separate visible list, which the caller can later replace through
 * setVisibleNodes; every position the adapter and its listener use indexes the visible list. Each
 * bind indents a row by its folderLevel, marks the current folder, draws dividers around preset
 * folders and greys out disabled folders. Taps on the row or its radio button are forwarded to
 * ItemClickListener with the visible position.
 */
package com.hihonor.calendar.task.tasklist.foldermove;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * TaskFolderMoveAdapter
 */
public class TaskFolderMoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = TaskFolderMoveAdapter.class.getSimpleName();

    private static final float DISABLE_ALPHA = 0.38f;

    private static final float ENABLE_ALPHA = 1.0f;

    /**
     * Per-level indent in dp; converted to px, the same value also fills MAX_PADDING.
     */
    private static final int FOLD_LEVEL_PADDING_STEP = 12; // dp

    private Context mContext;

    // 左右内部padding
    private int mDrawerPaddingStart;

    /**
     * Like mDrawerPaddingStart, never assigned in this class, so both stay 0 and only the level
     * indent and MAX_PADDING shape the row padding.
     */
    private int mDrawerPaddingEnd;

    private String mCurrentFolderId;

    private String mCurrentTitle;

    // Item点击监听
    private ItemClickListener mItemClickListener;

    // 每一层级的左侧padding
    private int mFolderLevelPaddingStep = 0;

    // 左右额外padding
    private int MAX_PADDING;

    // 层级树所有节点集合
    private List<EntityFolder> mAllTask;

    // 层级树当前可见节点集合
    private List<EntityFolder> mVisibleTask;

    // 是否是待办事项文件夹列表
    private boolean mIsTodo = false;

    // 禁用的文件夹列表
    private List<String> mDisableFolders;

    /**
     * ItemClickListener
     */
    public interface ItemClickListener {
        /**
         * 文件夹Item点击 (选择文件夹)
         *
         * @param position index in visible nodes
         */
        void onFolderItemClk(int position);

        /**
         * 显示展开文件夹
         *
         * @param position index in visible nodes
         */
        void onShowChildClk(int position);
    }

    /**
     * TaskFolderMoveAdapter
     *
     * @param context           context
     * @param itemClickListener 监听点击
     */
    public TaskFolderMoveAdapter(Context context, String currentTitle, String folderId,
                                 ItemClickListener itemClickListener) {
        // A null context leaves every field at its default.
        if (context == null) {
            Log.e(TAG, "constructor invalid param");
            return;
        }
        this.mCurrentTitle = currentTitle;
        this.mCurrentFolderId = folderId;
        this.mContext = context;
        // MAX_PADDING and mFolderLevelPaddingStep both hold 12 dp in px, e.g. 36 px when dipToPx
        // maps 12 dp to 36.
        MAX_PADDING = TaskUtils.dipToPx(context, FOLD_LEVEL_PADDING_STEP);
        this.mItemClickListener = itemClickListener;
        mFolderLevelPaddingStep = TaskUtils.dipToPx(mContext, FOLD_LEVEL_PADDING_STEP);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.task_category_holder_item, parent, false);
        return new TaskFolderItemHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cleared first; bindFoldHolder then paints either the highlight or the transparent
        // colour.
        holder.itemView.setBackground(null);
        if (holder instanceof TaskFolderItemHolder) {
            TaskFolderItemHolder tagHolder = (TaskFolderItemHolder) holder;
            if (tagHolder.mSmallDivider != null) {
                if (mVisibleTask != null) {
                    int level = mVisibleTask.get(position).folderLevel;
                    String contentDescription = mVisibleTask.get(position).getDisplayName()
                        + mContext.getString(R.string.tasklist_folder);
                    tagHolder.itemView.setContentDescription(contentDescription);
                    int folderLevelPadding = level * mFolderLevelPaddingStep;

                    tagHolder.bindFoldHolder(mIsTodo, mVisibleTask.get(position), mCurrentTitle,
                        mDrawerPaddingStart + folderLevelPadding + MAX_PADDING,
                        mDrawerPaddingEnd + MAX_PADDING, mCurrentFolderId);
                }
                // Overrides the visibility bindFoldHolder just set.
                if (mVisibleTask != null && isShouldGoneSmallDivider(position)) {
                    tagHolder.mSmallDivider.setVisibility(View.GONE);
                } else {
                    tagHolder.mSmallDivider.setVisibility(View.VISIBLE);
                }
                if (mVisibleTask != null && position != 0 && !mIsTodo && TextUtils.equals(
                    mVisibleTask.get(position).parentUuid, "presetFolder")) {
                    tagHolder.mDivider.setVisibility(View.VISIBLE);
                    // 展示下划线
                } else {
                    tagHolder.mDivider.setVisibility(View.GONE);
                }
                if (tagHolder.mRadioButton == null) {
                    return;
                }

                // Row and radio button report the same position, so either tap selects the folder.
                tagHolder.itemView.setOnClickListener(
                    view -> mItemClickListener.onFolderItemClk(position));

                tagHolder.mRadioButton.setOnClickListener(
                    view -> mItemClickListener.onFolderItemClk(position));
                // Disabled folders are drawn at 38% opacity, the row is disabled and the radio
                // button stops taking clicks; otherwise all three are restored, because holders
                // are recycled.
                if (mVisibleTask != null && mVisibleTask.get(position) != null && mDisableFolders != null
                    && mDisableFolders.contains(mVisibleTask.get(position).uuid)) {
                    holder.itemView.setAlpha(DISABLE_ALPHA);
                    holder.itemView.setEnabled(false);
                    tagHolder.mRadioButton.setClickable(false);
                } else {
                    holder.itemView.setAlpha(ENABLE_ALPHA);
                    holder.itemView.setEnabled(true);
                    tagHolder.mRadioButton.setClickable(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // No data yet yields an empty list rather than an error.
        if (mVisibleTask == null) {
            Log.e(TAG, "mVisibleNodes is null.");
            return 0;
        }
        return mVisibleTask.size();
    }

    /**
     * getItem
     *
     * @param visibleNodeIndex visibleNodeIndex
     * @return EntityFolder
     */
    public EntityFolder getItem(int visibleNodeIndex) {
        // Returns null for an index outside the visible list or when no data is set.
        if (mVisibleTask == null || visibleNodeIndex < 0 || visibleNodeIndex >= mVisibleTask
            .size()) {
            Log.e(TAG, "mVisibleNodes is null or position is out of bounds.");
            return null;
        }
        return mVisibleTask.get(visibleNodeIndex);
    }

    /**
     * 设置文件夹数据
     *
     * @param sourceNodes source allNodeFolders
     */
    public void setData(List<EntityFolder> sourceNodes) {
        mAllTask = sourceNodes;
        // The visible list is a copy, so changing it later leaves mAllTask intact; mAllTask itself
        // is the caller's list, not a copy.
        mVisibleTask = new ArrayList<>(mAllTask);

        for (int i = 0; i < mVisibleTask.size(); i++) {
            EntityFolder node = mVisibleTask.get(i);
            // Every node starts expanded; this writes to the shared EntityFolder objects, so the
            // caller's list sees the change too.
            node.showChild = true;
        }
        notifyDataSetChanged();
    }

    public void setCurrentFolderId(String currentFolderId) {
        // Takes effect on the next bind; no refresh is triggered here.
        this.mCurrentFolderId = currentFolderId;
    }

    public void setDisableFolders(List<String> disableFolders) {
        // Likewise applied only when rows are rebound; null means nothing is disabled.
        mDisableFolders = disableFolders;
    }

    /**
     * getAllNodes, sourceNodes
     *
     * @return all nodes
     */
    public List<EntityFolder> getAllNodes() {
        return mAllTask;
    }

    /**
     * setVisibleNodes
     *
     * @param visibleNodes visibleNodes
     */
    public void setVisibleNodes(List<EntityFolder> visibleNodes) {
        // Stored as given, without copying; positions passed to the listener refer to this list.
        this.mVisibleTask = visibleNodes;
        notifyDataSetChanged();
    }

    /**
     * getVisibleNodes
     *
     * @return visibleNodes
     */
    public List<EntityFolder> getVisibleNodes() {
        return mVisibleTask;
    }

    /**
     * setIsToDoList
     *
     * @param value 任务列表标志
     */
    public void setIsToDoList(boolean value) {
        this.mIsTodo = value;
    }

    private boolean isShouldGoneSmallDivider(int position) {
        if (mIsTodo) {
            return position == mVisibleTask.size() - 1;
        }
        return position == mVisibleTask.size() - 1 || (position < mVisibleTask.size() - 1
            && TextUtils.equals(mVisibleTask.get(position + 1).parentUuid, "presetFolder"));
    }
}
