/*
 * Drives a card-style RecyclerView list of folders, grouped by account, from which one folder is
 * picked. setData stores the folders and header items and buckets the folders by accountUuid in an
 * insertion-ordered map. The visible list starts as the full list and is rebuilt from those
 * buckets when a group head's arrow is tapped. Each row's view type is the folder's own viewType
 * field: 1002 and 1003 get a HeadHolder, 1001 a header list, and any other value a selectable
 * folder row. Row click listeners call the static selectFolder and toggleFolderExpand, which
 * change the adapter's state and refresh the whole list.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import folderview.FolderHeadItem;
import com.hihonor.calendar.task.tasklist.taskpop.HeadHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CardEditTagAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = "CardEditTagAdapter";
    private Context context;
    private List<EntityFolder> allFolders;
    /**
     * Raw list of header items, handed as-is to HeaderListViewHolder when a 1001 row is bound.
     */
    private ArrayList headItems;
    /**
     * Rows actually shown; every position-based method indexes into this list, not allFolders.
     */
    private List<EntityFolder> visibleFolders;
    /**
     * Folders keyed by accountUuid in first-seen order. The first folder in each bucket carries
     * the isArrow flag that decides whether the bucket shows only that folder or all of them.
     */
    private LinkedHashMap<String, ArrayList<EntityFolder>> folderGroups;
    private String selectedUuid;
    private String selectedName;
    /**
     * Filled lazily by getGroupId: an account's index in this list is its group id.
     */
    private ArrayList<String> accountUuids;
    private CardEditListener itemClickListener;
    /**
     * basePadding reaches rows only after resetPaddings copies it into startPadding and
     * endPadding; until then both are zero.
     */
    private int basePadding;
    private int startPadding;
    private int endPadding;
    private int levelIndent;

    /**
     * With a null builder, only levelIndent and accountUuids are set. The context stays null, so
     * onBindViewHolder then binds nothing.
     */
    public CardEditTagAdapter(CardEditTagBuilder builder) {
        this.levelIndent = 0;
        this.accountUuids = new ArrayList<String>();
        if (builder == null) {
            CalendarLog.logError(TAG, "constructor invalid param");
            return;
        }
        this.selectedName = CardEditTagBuilder.getSelectedName(builder);
        this.selectedUuid = CardEditTagBuilder.getSelectedUuid(builder);
        this.context = CardEditTagBuilder.getContext(builder);
        this.basePadding = CalendarHelper2.getThemeDimensionPixelSize(33620168, this.context);
        this.levelIndent = this.context.getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
    }

    static List getHeadItems(CardEditTagAdapter adapter) {
        return adapter.headItems;
    }

    static CardEditListener getItemClickListener(CardEditTagAdapter adapter) {
        return adapter.itemClickListener;
    }

    static void setSelectedName(CardEditTagAdapter adapter, String name) {
        adapter.selectedName = name;
    }

    /**
     * Replaces the data and rebuilds the account buckets. The cast requires items to be an
     * ArrayList at runtime, or a ClassCastException is thrown.
     */
    public void setData(List<EntityFolder> folders, List<FolderHeadItem> items) {
        this.headItems = (ArrayList) items;
        this.allFolders = folders;
        // The map is reused and cleared, so buckets from an earlier call never mix with the new
        // ones.
        if (this.folderGroups == null) {
            this.folderGroups = new LinkedHashMap<>(10);
        } else {
            this.folderGroups.clear();
        }
        // With null folders, the buckets are still emptied, but visibleFolders keeps whatever it
        // held before.
        if (this.allFolders != null) {
            this.visibleFolders = this.allFolders;
            // Example: folders A(acc1), B(acc2), C(acc1) give {acc1:[A,C], acc2:[B]}. acc1 stays
            // first because a LinkedHashMap keeps first-insertion order.
            for (EntityFolder folder : this.allFolders) {
                ArrayList<EntityFolder> groupFolders;
                if (this.folderGroups.containsKey(folder.accountUuid)) {
                    groupFolders = this.folderGroups.get(folder.accountUuid);
                    groupFolders.add(folder);
                } else {
                    groupFolders = new ArrayList<>();
                    groupFolders.add(folder);
                    this.folderGroups.put(folder.accountUuid, groupFolders);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void resetPaddings() {
        this.startPadding = this.basePadding;
        this.endPadding = this.basePadding;
    }

    public boolean isNeedSetInterfaceColor() {
        return false;
    }

    /**
     * Returns null for a null list or an out-of-range position, so callers must handle null.
     */
    public EntityFolder getVisibleFolder(int position) {
        if (this.visibleFolders == null || position < 0 || position >= this.visibleFolders.size()) {
            CalendarLog.logError(TAG, "mVisibleNodes is null or position is out of bounds.");
            return null;
        }
        return (EntityFolder) this.visibleFolders.get(position);
    }

    /**
     * Head-type rows (1001, 1002, 1003) return -1 and belong to no group. Folders of
     * default_account_uuid share group 1001. Other accounts are numbered 0, 1, and so on, in the
     * order this method first meets them. Example: acc2 asked first gets 0, then acc1 gets 1, and
     * acc2 again gets 0.
     */
    protected int getGroupId(int position) {
        if (((EntityFolder) this.visibleFolders.get(position)).viewType == 1002
                || ((EntityFolder) this.visibleFolders.get(position)).viewType == 1003
                || ((EntityFolder) this.visibleFolders.get(position)).viewType == 1001) {
            return -1;
        }
        if (((EntityFolder) this.visibleFolders.get(position)).accountUuid.equals("default_account_uuid")) {
            return 1001;
        }
        int index = this.accountUuids.indexOf(((EntityFolder) this.visibleFolders.get(position)).accountUuid);
        if (index < 0) {
            this.accountUuids.add(((EntityFolder) this.visibleFolders.get(position)).accountUuid);
            return this.accountUuids.size() - 1;
        }
        return index;
    }

    /**
     * Example: with levelIndent L, a folder at level 2 gets an inset of dpToPx(64) + 2L pixels.
     */
    public int getDividerPaddingStart(int position) {
        return CalendarClipUtils.dpToPx(this.context, 64.0f) + (((EntityFolder) this.visibleFolders.get(position)).folderLevel * this.levelIndent);
    }

    /**
     * The view type alone picks the layout. Type 0, which getItemViewType returns for bad
     * positions, falls through to a plain folder row.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        if (viewType == 1002 || viewType == 1003) {
            return new HeadHolder(LayoutInflater.from(context).inflate(R.layout.folder_item_head, parent, false));
        }
        if (viewType == 1001) {
            return new HeaderListViewHolder(LayoutInflater.from(context).inflate(R.layout.folder_list_header_layout, parent, false));
        }
        return new FolderItemViewHolder(LayoutInflater.from(context).inflate(R.layout.widget_folder_item, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.context != null && this.visibleFolders != null) {
            final EntityFolder thisFolder = (EntityFolder) this.visibleFolders.get(position);
            if (holder instanceof HeadHolder) {
                final HeadHolder folderViewHolder = (HeadHolder) holder;
                // The arrow is marked not important for accessibility (2) while its description is
                // rebuilt, then important (1) again.
                folderViewHolder.mFolderArrow.setImportantForAccessibility(2);
                // The description is the folder's display name, then the collapse-less or
                // collapse-more string depending on showChild.
                folderViewHolder.mFolderArrow.setContentDescription(new StringBuilder(thisFolder.getDisplayName() + "文件夹")
                        .append(thisFolder.showChild ? this.context.getString(R.string.calendar_collapse_less) : this.context.getString(R.string.calendar_collapse_more)).toString());
                folderViewHolder.mFolderArrow.setImportantForAccessibility(1);
                folderViewHolder.mFolderArrow.setOnClickListener(new FolderExpandListener(this, holder, thisFolder, position));
                folderViewHolder.initData(thisFolder, this.startPadding, this.endPadding);
            } else if (holder instanceof HeaderListViewHolder) {
                // A header tap reaches this adapter through the listener's outer reference
                // (WidgetHeaderAdapter.handleHeaderClick).
                ((HeaderListViewHolder) holder).bind(this.headItems, this.selectedName, new TagSelectListener(this));
            } else {
                // The listener keeps the position from bind time. notifyDataSetChanged after each
                // selection or toggle rebinds the rows, so the stored positions are refreshed.
                holder.itemView.setOnClickListener(new FolderSelectListener(this, position, thisFolder));
                // Example: folderLevel 2 adds 2 × levelIndent to the start padding, shifting
                // nested folders to the right.
                int levelPadding = thisFolder.folderLevel * this.levelIndent;
                FolderItemViewHolder itemViewHolder = (FolderItemViewHolder) holder;
                itemViewHolder.bind(thisFolder, this.selectedName, this.startPadding + levelPadding, this.endPadding, this.selectedUuid);
                itemViewHolder.clearBackground();
            }
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Reports the position to the listener first, then records the folder's display name and uuid
     * as the selection. Rows rebound afterwards compare against these new values.
     * itemClickListener must be set before a row is tapped, since it is called without a null
     * check.
     */
    public static void selectFolder(CardEditTagAdapter adapter, int position, EntityFolder folder) {
        adapter.itemClickListener.onFolderSelected(position);
        adapter.selectedName = folder.getDisplayName();
        adapter.selectedUuid = folder.uuid;
        adapter.notifyDataSetChanged();
    }

    /**
     * Flips the tapped folder's arrow state and copies it to the first folder of the same account
     * bucket. It then rebuilds visibleFolders from every bucket in map order: a bucket whose first
     * folder has isArrow true adds only that folder, and any other bucket adds all its folders.
     * Example: {acc1:[H1,F1,F2], acc2:[H2,F3]} with H1 collapsed gives [H1, H2, F3].
     */
    public static void toggleFolderExpand(CardEditTagAdapter adapter, RecyclerView.ViewHolder holder, EntityFolder folder, int position) {
        ((HeadHolder) holder).mFolderArrow.setRotation(folder.isArrow ? 0.0f : 180.0f);
        folder.isArrow = !folder.isArrow;
        // The rebuild below reads only index 0 of each bucket, so the new state must be written
        // there.
        adapter.folderGroups.get(folder.accountUuid).get(0).isArrow = folder.isArrow;
        if (adapter.folderGroups != null) {
            if (adapter.visibleFolders == null) {
                adapter.visibleFolders = new ArrayList<>();
            } else {
                adapter.visibleFolders.clear();
            }
            for (String fid : adapter.folderGroups.keySet()) {
                ArrayList<EntityFolder> childFolders = adapter.folderGroups.get(fid);
                if (!(childFolders == null || childFolders.size() == 0)) {
                    if (childFolders.get(0).isArrow) {
                        adapter.visibleFolders.add(childFolders.get(0));
                    } else {
                        adapter.visibleFolders.addAll(childFolders);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Out-of-range positions report type 0, which creates an ordinary folder row.
     */
    public int getItemViewType(int position) {
        if (this.visibleFolders == null || position < 0 || position >= this.visibleFolders.size()) {
            return 0;
        }
        return ((EntityFolder) this.visibleFolders.get(position)).viewType;
    }

    public int getItemCount() {
        return this.visibleFolders == null ? 0 : this.visibleFolders.size();
    }

    public void setItemClickListener(CardEditListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The header list's select listener: carries the adapter the header taps go to.
     */
    static final class TagSelectListener implements HeaderListViewHolder.HeaderSelectListener {
        final CardEditTagAdapter outer;

        TagSelectListener(CardEditTagAdapter outer) {
            this.outer = outer;
        }
    }

    /**
     * Callbacks to the adapter's owner. onFolderSelected receives the row's position in
     * visibleFolders as captured at bind time.
     */
    public abstract static class CardEditListener {
        public abstract void onFolderSelected(int position);

        public abstract void onHeadItemClk(FolderHeadItem item);
    }

    /**
     * Carries the values the adapter constructor reads. The selected name and uuid stay null
     * unless their setters are called.
     */
    public static class CardEditTagBuilder {
        private String selectedName;
        private String selectedUuid;
        private final Context context;

        public CardEditTagBuilder(Context context) {
            this.context = context;
        }

        static Context getContext(CardEditTagBuilder builder) {
            return builder.context;
        }

        static String getSelectedUuid(CardEditTagBuilder builder) {
            return builder.selectedUuid;
        }

        static String getSelectedName(CardEditTagBuilder builder) {
            return builder.selectedName;
        }

        public final void setSelectedUuid(String selectedUuid) {
            this.selectedUuid = selectedUuid;
        }

        public final void setSelectedName(String selectedName) {
            this.selectedName = selectedName;
        }
    }
}
