/*
 * Feeds a RecyclerView in the task pop-up with three kinds of rows built from EntityFolder
 * entries: a horizontal header list (view type 1001), account header rows (1002 and 1003) and
 * plain folder rows (any other type). setData stores the folder list and header data, groups the
 * folders by accountUuid in first-seen order and shows the whole list at first. Tapping an account
 * header's arrow flips isArrow on that account's first folder and rebuilds the visible rows, so a
 * collapsed account shows only that first entry. Clicks go to an ItemClickListener, and folder or
 * header-item clicks also change the current title that every bind uses before redrawing all rows.
 * setNotchHeight must be called before setCutoutEndPadding, because only the latter turns the
 * notch value into the start padding.
 */
package com.hihonor.calendar.task.tasklist.taskpop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 任务弹窗TaskList列表适配器
 */
public class TaskPopFolderAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
    public static final int INITIAL_CAPACITY = 10;
    private static final String TAG = "FolderPopAdapter";
    /**
     * The isArrow flag of the folder at this index decides whether updateVisibleRows collapses the
     * whole account.
     */
    private static final int SORT_ALL_ACCOUNTS_MAP_GROUP_INDEX =
            0; // index of the first folder of each account in mAccountsMap

    private Context mContext;
    /**
     * These are the rows behind every adapter position. After setData this is the very list that
     * was passed in; after an arrow toggle it is refilled from mAccountsMap.
     */
    private List<EntityFolder> mVisibleNodes;
    private List<EntityFolder> mAllTaskFolders = null;
    private List<HeadData> mHeadData = null;
    /**
     * Insertion order keeps accounts in the order their first folder appeared, which is the order
     * updateVisibleRows emits them in.
     */
    private LinkedHashMap<String, ArrayList<EntityFolder>> mAccountsMap; // accountUuid--folderlist
    private String mCurrentTitle;
    // 分类项的起始和结束边距
    private int mDrawerPaddingStart;
    private int mDrawerPaddingEnd;
    private String mCurrentFolderId;
    /**
     * Base side padding, read once in the constructor and added to both the notch and the cutout
     * values in setCutoutEndPadding.
     */
    private int MAX_PADDING;
    // 刘海屏导致的结束边距
    private int mCutoutEndPadding = 0;
    private static final float EXPAND_IMG_ROTATION_0 = 0f;
    private static final float EXPAND_IMG_ROTATION_180 = 180f;
    // 刘海屏导致的起始边距
    private int mNotchDistance = 0;
    /**
     * Pixel indent per folderLevel, added both to a folder row's start padding and to its divider
     * start.
     */
    private int mFolderLevelPaddingStep = 0;
    // 是否需要隐藏items的count，初始化为false
    private boolean mIsHideCount = false;
    /**
     * Account ids in the order getGroupId first met them; an id's index here is its group id. The
     * list is never cleared, so an account keeps its index across setData calls.
     */
    private ArrayList<String> mGroupAccount = new ArrayList<>();

    public abstract static class ItemClickListener {
        /**
         * 分类项点击
         *
         * @param position position
         */
        public abstract void onFolderItemClk(int position);

        /**
         * 头部项点击事件
         *
         * @param headData headData
         */
        public abstract void onHeadItemClk(HeadData headData);

        /**
         * 分类管理点击事件
         */
        public abstract void onManagerClick();

        /**
         * onShowChildClk
         *
         * @param position position
         */
        protected abstract void onShowChildClk(int position);
    }

    private ItemClickListener mItemClickListener;

    /**
     * A null builder only logs, which leaves mContext null, so onBindViewHolder later returns
     * without binding anything.
     */
    public TaskPopFolderAdapter(Builder builder) {
        if (builder == null) {
            Log.e(TAG, "constructor invalid param");
            return;
        }
        mCurrentTitle = builder.mCurrentTitle;
        mCurrentFolderId = builder.mCurrentFolderId;
        mContext = builder.mContext;
        // uikit dimension resource id
        MAX_PADDING = CommonUtils.getHnDimenValue(mContext, 33620168);
        mFolderLevelPaddingStep =
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
    }

    /**
     * @return Size of Header Data
     */
    public int getHeadDataSize() {
        if (mHeadData == null) {
            return 0;
        }
        return mHeadData.size();
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    /**
     * onCreateViewHolder
     *
     * @param parent   parent
     * @param viewType viewType
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1002 and 1003 share the account-header layout, 1001 gets the horizontal header
        // list, and every other view type falls through to the plain folder row.
        if (viewType == 1002 || viewType == 1003) {
            HeadHolder headHolder = new HeadHolder(LayoutInflater.from(mContext).inflate(R.layout.folder_item_head,
                    parent, false));
            return headHolder;
        }

        if (viewType == 1001) {
            return new HeaderHorizontalListHolder(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.folder_list_header_layout, parent, false));
        } else {
            FoldPopItemHolder fold = new FoldPopItemHolder /* 普通分类项 */(
                    LayoutInflater.from(mContext).inflate(R.layout.folder_item_pop, parent, false));
            return fold;
        }

    }

    /**
     * 绑定头部、横向列表和普通分类项
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mContext == null || mVisibleNodes == null) {
            return;
        }
        // The node is fetched before the type check, so header rows also need an EntityFolder at
        // their position in mVisibleNodes.
        EntityFolder node = mVisibleNodes.get(position);
        if (holder instanceof HeadHolder) {
            HeadHolder headHolder = (HeadHolder) holder;
            headHolder.mFolderArrow.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            String result = node.getDisplayName() + "文件夹";
            // The spoken label is the display name plus a suffix chosen by showChild: the
            // "collapse less" string when children are shown, otherwise "collapse more".
            headHolder.mFolderArrow.setContentDescription(result + (node.showChild
                    ? mContext.getString(R.string.calendar_collapse_less)
                    : mContext.getString(R.string.calendar_collapse_more)));
            headHolder.mFolderArrow.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // The rotation is picked from isArrow before it is flipped: a collapsed node (true)
            // turns back to 0 degrees, an expanded one turns to 180.
            headHolder.mFolderArrow.setOnClickListener(
                    v -> {
                        ((HeadHolder) holder)
                                .mFolderArrow.setRotation(
                                        node.isArrow
                                                ? EXPAND_IMG_ROTATION_0
                                                : EXPAND_IMG_ROTATION_180);

                        node.isArrow = !node.isArrow;
                        ArrayList<EntityFolder> accountFolders = mAccountsMap.get(node.accountUuid);
                        if (accountFolders != null) {
                            // Collapse state is read from the account's first folder, so the flag
                            // is copied there even when the tapped node is another entry of the
                            // same account.
                            accountFolders.get(0).isArrow = node.isArrow;
                        }
                        // This rebuilds mVisibleNodes from every account, so positions after this
                        // header shift by the number of folders hidden or shown.
                        updateVisibleRows();

                        if (mItemClickListener != null) {
                            mItemClickListener.onShowChildClk(position);
                        }
                    });
            headHolder.initData(node, mDrawerPaddingStart, mDrawerPaddingEnd);
        } else if (holder instanceof HeaderHorizontalListHolder) {
            HeaderHorizontalListHolder headHorizontalListHolder =
                    ((HeaderHorizontalListHolder) holder);

            // 设置任务布局文本控件（头部）
            headHorizontalListHolder.bindHeaderListHolder(
                    mHeadData,
                    mCurrentTitle,
                    new HeaderHorizontalListHolder.HeaderItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // The cast requires the adapter's context to be an AllInOneActivity;
                            // any other context throws here.
                            AllInOneActivity.clearTaskWidgetData((AllInOneActivity) mContext);
                            if (mItemClickListener != null) {
                                mItemClickListener.onHeadItemClk(mHeadData.get(position));
                                // The selected title changes only when a listener is set, and the
                                // refresh lets every row compare itself against the new title.
                                mCurrentTitle = mHeadData.get(position).itemTitle;
                                // 刷新adapter
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onManagerClick() {
                            AllInOneActivity.clearTaskWidgetData((AllInOneActivity) mContext);
                            if (mItemClickListener != null) {
                                mItemClickListener.onManagerClick();
                            }
                        }
                    });
        } else {
            // A folder tap records both the display name and the uuid as the current selection,
            // then redraws all rows so the highlight moves.
            holder.itemView.setOnClickListener(
                    v -> {
                        AllInOneActivity.clearTaskWidgetData((AllInOneActivity) mContext);
                        if (mItemClickListener != null) {
                            mItemClickListener.onFolderItemClk(position);
                        }
                        mCurrentTitle = node.getDisplayName();
                        mCurrentFolderId = node.uuid;
                        // 刷新adapter
                        notifyDataSetChanged();
                    });
            // The indent grows with depth: with a step of 36 px, a level-2 folder gets 72 px more
            // start padding than a level-0 one.
            int childPadding = node.folderLevel * mFolderLevelPaddingStep;
            FoldPopItemHolder holderPop = (FoldPopItemHolder) holder;
            holderPop.bindFoldHolder(mIsHideCount, position, node,
                    mCurrentTitle, mDrawerPaddingStart + childPadding, mDrawerPaddingEnd,
                    mCurrentFolderId);
            // A recycled holder may still show a pressed background from its last use, so it is
            // cleared on each bind.
            holderPop.cleanPressBackground();
        }

        // The card adapter base runs after the holder is bound, using getGroupId and the divider
        // padding for this position.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getDividerPaddingStart(int position) {
        // Dividers start past a fixed 64 dp offset plus the same per-level indent as the row's
        // content, so they line up with nested folders.
        return TaskUtils.dipToPx(mContext, 64.0F)
                + mVisibleNodes.get(position).folderLevel * mFolderLevelPaddingStep;
    }

    @Override
    protected int getGroupId(int position) {
        // Header rows (1001, 1002, 1003) belong to no card group and fall through to -1.
        if (mVisibleNodes.get(position).viewType != 1002
                && mVisibleNodes.get(position).viewType != 1003
                && mVisibleNodes.get(position).viewType != 1001) {
            // 检查是否是默认账户
            if (mVisibleNodes
                    .get(position)
                    .accountUuid
                    .equals("default_account_uuid")) {
                // Every folder of the default account shares group 1001, which lies outside the
                // 0-based indexes given to other accounts.
                return 1001;
            }

            // 检查当前账户是否已添加到分组列表中
            int groupIndex = mGroupAccount.indexOf(mVisibleNodes.get(position).accountUuid);
            // An account seen before keeps its index; a new one is appended. Accounts A then B get
            // groups 0 and 1 in order of first lookup.
            if (groupIndex >= 0) {
                return groupIndex;
            } else {
                mGroupAccount.add(mVisibleNodes.get(position).accountUuid);
                return mGroupAccount.size() - 1;
            }
        }
        return -1;
    }

    @Override
    public boolean isNeedSetInterfaceColor() {
        return false;
    }
    /**
     * @return 数据条目数
     */
    @Override
    public int getItemCount() {
        if (mVisibleNodes == null) {
            return 0;
        }
        return mVisibleNodes.size();
    }
    /**
     * 用于计算头部显示的数据个数
     *
     * @return headTypeCount
     */
    public int getHeadTypeCount() {
        int headTypeCount = 0;
        // Only type 1002 counts here, whereas getHeadCount also counts 1003.
        for (EntityFolder entityFolder : mVisibleNodes) {
            if (entityFolder.viewType == 1002) {
                headTypeCount++;
            }
        }
        return headTypeCount;
    }

    /**
     * 获取交换的数量
     *
     * @return int交换的数量
     */
    public int getExchangeTypeCount() {
        int headTypeCount = 0;
        for (EntityFolder entityFolder : mVisibleNodes) {
            // This count reads the folder's type field, not viewType, and matches the value 1003.
            if (entityFolder.type == 1003) {
                headTypeCount++;
            }
        }
        return headTypeCount;
    }

    /**
     * 获取分组后的头部个数
     *
     * @return 头部个数
     */
    public int getHeadCount() {
        int itemCount = getItemCount();
        int headCount = 0;
        for (int i = 0; i < itemCount; i++) {
            // getItemViewType gives 0 for invalid positions, so no position in range is skipped or
            // counted twice.
            if (getItemViewType(i) == 1002
                    || getItemViewType(i) == 1003) {
                headCount++;
            }
        }
        return headCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range or missing data maps to type 0, which onCreateViewHolder treats as a plain
        // folder row.
        if (mVisibleNodes == null || position < 0 || position >= mVisibleNodes.size()) {
            // 可见节点及索引进行判空
            return 0;
        }
        return mVisibleNodes.get(position).viewType;
    }

    /**
     * Description: getItem
     *
     * @param position 位置
     * @return EntityFolder
     */
    public EntityFolder getItem(int position) {
        // Callers get null rather than an exception for a bad position and must check the result.
        if (mVisibleNodes == null || position < 0 || position >= mVisibleNodes.size()) {
            Log.e(TAG, "mVisibleNodes is null or position is out of bounds.");
            return null;
        }
        return mVisibleNodes.get(position);
    }

    public static class Builder {
        private final Context mContext;
        private String mCurrentTitle;
        private String mCurrentFolderId;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setCurrentTitle(String currentTitle) {
            this.mCurrentTitle = currentTitle;
            return this;
        }

        public Builder setCurrentFolderId(String currentFolderId) {
            this.mCurrentFolderId = currentFolderId;
            return this;
        }

        /**
         * build
         *
         * @return TaskPopFolderAdapter
         */
        public TaskPopFolderAdapter build() {
            return new TaskPopFolderAdapter(this);
        }
    }

    /**
     * 设置
     *
     * @param list        list
     * @param headDataSet 任务集合
     */
    public void setData(List<EntityFolder> list, List<HeadData> headDataSet) {
        // Header data is stored as given; the header-list holder and the header-click callback
        // read it later by position.
        mHeadData = headDataSet;
        mAllTaskFolders = list;
        setVisibleNodes();
        notifyDataSetChanged();
    }

    private void setVisibleNodes() {
        if (mAccountsMap == null) {
            mAccountsMap = new LinkedHashMap<>(INITIAL_CAPACITY);
        } else {
            mAccountsMap.clear();
        }
        if (mAllTaskFolders == null) {
            return;
        }
        // All folders start visible whatever their isArrow flags; collapsing is applied only after
        // an arrow tap calls updateVisibleRows.
        mVisibleNodes = mAllTaskFolders;
        for (EntityFolder entityFolder : mAllTaskFolders) {
            // Each folder joins its account's list in input order, so index 0 of each list is the
            // first folder listed for that account.
            if (mAccountsMap.containsKey(entityFolder.accountUuid)) {
                mAccountsMap.get(entityFolder.accountUuid).add(entityFolder);
            } else {
                ArrayList<EntityFolder> list = new ArrayList<>();
                list.add(entityFolder);
                mAccountsMap.put(entityFolder.accountUuid, list);
            }
        }
    }

    private void updateVisibleRows() {
        if (mAccountsMap != null) {
            if (mVisibleNodes == null) {
                mVisibleNodes = new ArrayList<>();
            } else {
                mVisibleNodes.clear();
            }

            // Accounts are emitted in map order; an empty or missing list adds no rows.
            for (String key : mAccountsMap.keySet()) {
                ArrayList<EntityFolder> accountFolders = mAccountsMap.get(key);
                if (accountFolders == null || accountFolders.size() == 0) {
                    continue;
                }

                // When the first folder's isArrow is true, only that folder is kept, so an account
                // with four folders shows one row.
                if (accountFolders.get(SORT_ALL_ACCOUNTS_MAP_GROUP_INDEX).isArrow) {
                    mVisibleNodes.add(accountFolders.get(SORT_ALL_ACCOUNTS_MAP_GROUP_INDEX));
                } else {
                    mVisibleNodes.addAll(accountFolders);
                }
            }
        }
        // The notify runs even when mAccountsMap is null, redrawing the rows as they are.
        notifyDataSetChanged();
    }

    /**
     * @return List
     */
    public List<EntityFolder> getVisibleNodes() {
        return mVisibleNodes;
    }

    /**
     * 设置起始边距（刘海屏设备）
     *
     * @param notchDistance 刘海高度
     */
    public void setNotchHeight(int notchDistance) {
        this.mNotchDistance = notchDistance;
    }

    /**
     * 设置结束边距（刘海屏设备）
     *
     * @param endPadding 设置宽度
     */
    public void setCutoutEndPadding(int endPadding) {
        mCutoutEndPadding = endPadding;
        // Both paddings are computed here from the stored notch distance, so an earlier
        // setNotchHeight is needed: a notch of 40 with a base of 24 gives a start of 64, and a
        // cutout of 0 gives an end of 24.
        mDrawerPaddingStart = mNotchDistance + MAX_PADDING;
        mDrawerPaddingEnd = mCutoutEndPadding + MAX_PADDING;
    }
}
