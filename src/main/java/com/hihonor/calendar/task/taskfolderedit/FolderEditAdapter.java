/*
 * Shows a flattened folder tree for editing in a card-style RecyclerView. setFolders filters the
 * supplied list into visibleFolders by dropping children of collapsed parents. Item count, view
 * type, divider padding and group lookup all read that filtered list by position. View types 1002
 * and 1001 create the head row and the header-list row, and any other type binds a
 * FolderViewHolder indented by indentStep per folderLevel. A tap on a folder row goes through
 * selectItem, then passes the row's color view, tagged with its folder, to the click listener
 * given at construction.
 */
package com.hihonor.calendar.task.taskfolderedit;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import folderview.FolderHeadItem;
import com.hihonor.calendar.task.tasklist.taskpop.HeadHolder;
import folderview.FolderListHeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class FolderEditAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FolderEditAdapter";
    private FoldersEditActivity activity;
    /**
     * Theme margin added to both insets of every head and folder row, together with indentOffset.
     */
    private int baseMargin;
    private View.OnClickListener clickListener;
    private int indentOffset;
    /**
     * Pixel width of one nesting level; row starts and divider starts shift by indentStep times
     * folderLevel.
     */
    private int indentStep;
    /**
     * headerItems size recorded at the last full refresh in selectItem; a different size triggers
     * another refresh instead of just clearing the old selection.
     */
    private int lastItemCount;
    private HwRecyclerView listView;
    /**
     * View last recorded as selected, so selectItem can clear its selected state when another row
     * is chosen.
     */
    private View selectedView;
    /**
     * Rows actually shown, built by setFolders; until setFolders runs it is null, which
     * getItemCount and getItemViewType treat as an empty list.
     */
    private ArrayList visibleFolders;
    /**
     * While true, selectItem returns at once and divider padding starts from the 64dp base rather
     * than the 100dp one.
     */
    private boolean compactMode = true;
    /**
     * Root folder uuids in first-lookup order; a root's group id is its index here plus one.
     */
    private ArrayList<String> groupUuids = new ArrayList<>();
    /**
     * Uuid whose folder row is selected again when it is bound.
     */
    private String selectedUuid = "";
    /**
     * Unfiltered list last passed to setFolders.
     */
    List<EntityFolder> folders;
    private ArrayList<FolderHeadItem> headerItems = new ArrayList<>();

    public FolderEditAdapter(FoldersEditActivity activity, View.OnClickListener clickListener) {
        new ArrayList<>();
        this.selectedView = null;
        this.lastItemCount = 0;
        this.indentOffset = 0;
        this.indentStep = 0;
        this.activity = activity;
        this.clickListener = clickListener;
        this.baseMargin = CalendarHelper2.getThemeDimensionPixelSize(33620168, activity);
        this.indentStep = activity.getResources().getDimensionPixelSize(R.dimen.dimen_18dp);
    }

    private void bindHeaderListViewHolder(FolderListHeaderViewHolder viewHolder) {
        viewHolder.bind(this.headerItems, new FolderListHeaderViewHolder.HeaderItemClickListener() {
            @Override
            public final void onHeaderClick(int i, View view) {
                FolderEditAdapter.this.onHeaderItemClick(i, view);
            }
        });
    }

    private void onHeaderItemClick(int i, View view) {
        // Rejects a null list or an out-of-range index before any selection change, logging the
        // bad index.
        if (this.headerItems == null || i < 0 || i >= this.headerItems.size()) {
            CalendarLog.logError(TAG, "bindHeaderListViewHolder invalid position or data: " + i);
            return;
        }
        selectItem(view);
        this.selectedUuid = "";
        FolderHeadItem headItem = this.headerItems.get(i);
        throw null;
    }

    /**
     * Records view as the selected row, and does nothing in compact mode or without header data.
     * If the header count changed since the last refresh, the whole list is rebound instead of
     * unselecting the old view. For example, with lastItemCount 0 and three header items, the
     * first call refreshes and stores 3, and later calls with three items only unselect the
     * previous view.
     */
    private void selectItem(View view) {
        if (this.compactMode || this.headerItems == null) {
            return;
        }
        if (this.lastItemCount != this.headerItems.size()) {
            CalendarLog.logDebug(TAG, "notes adapter notifydatasetchange ");
            HwRecyclerView hwRecyclerView = this.listView;
            // RecyclerView rejects change notifications during layout, so the refresh is posted to
            // run after the current pass.
            if (hwRecyclerView == null || !hwRecyclerView.isComputingLayout()) {
                notifyDataSetChanged();
            } else {
                this.listView.post(new NotifyDataSetChangedRunnable(this));
            }
            // Stored even when the refresh was only posted, so the next call with the same count
            // does not refresh again.
            this.lastItemCount = this.headerItems.size();
        } else if (this.selectedView != null) {
            this.selectedView.setSelected(false);
        }
        this.selectedView = view;
    }

    @Override
    public final int getDividerPaddingStart(int i) {
        // Divider start is a fixed base plus one indentStep per level of the row at i, which keeps
        // dividers in line with the indented rows. For example, level 2 in compact mode gives the
        // 64dp size in pixels plus 2 × indentStep.
        if (this.compactMode) {
            return this.activity.getResources().getDimensionPixelSize(R.dimen.dimen_64dp) + (this.indentStep * ((EntityFolder) this.visibleFolders.get(i)).folderLevel);
        }
        return this.activity.getResources().getDimensionPixelSize(R.dimen.dimen_100dp) + (this.indentStep * ((EntityFolder) this.visibleFolders.get(i)).folderLevel);
    }

    // Items are grouped by their top-level ancestor folder.
    @Override
    protected final int getGroupId(int i) {
        // Out-of-range positions, head rows (1002) and header-list rows (1001) all get -1.
        if (i < this.visibleFolders.size()) {
            if (i >= 0) {
                EntityFolder entityFolder = (EntityFolder) this.visibleFolders.get(i);
                if (entityFolder.viewType == 1002) {
                    return -1;
                }
                if (entityFolder.viewType == 1001) {
                    return -1;
                }
                EntityFolder root = entityFolder;
                // Follows parent links up to a level-0 folder, or stops at a folder with no
                // parent.
                while (root.parent != null && root.folderLevel != 0) {
                    root = root.parent;
                }
                if (root.folderLevel == 0) {
                    ArrayList<String> arrayList = this.groupUuids;
                    // indexOf gives -1 for an unseen root, so groupId is 0 and the root is
                    // appended, which makes ids start at 1 in first-lookup order. For example, if
                    // roots A then B are looked up, they get 1 and 2, and every descendant of A
                    // shares 1.
                    int groupId = arrayList.indexOf(root.uuid) + 1;
                    if (groupId >= 1) {
                        return groupId;
                    }
                    arrayList.add(root.uuid);
                    return arrayList.size();
                }
                // A chain that ends at a parentless folder above level 0 gets the shared id 1000.
                return 1000;
            }
        }
        return -1;
    }

    @Override
    public final int getItemCount() {
        if (this.visibleFolders == null) {
            return 0;
        }
        return this.visibleFolders.size();
    }

    @Override
    public final int getItemViewType(int i) {
        if (this.visibleFolders != null && i >= 0 && i < this.visibleFolders.size()) {
            return ((EntityFolder) this.visibleFolders.get(i)).viewType;
        }
        return 0;
    }

    public final void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Replaces the data, rebuilds visibleFolders and rebinds the whole list. Null input gives an
     * empty visible list.
     */
    public final void setFolders(List<EntityFolder> list) {
        ArrayList hiddenUuids;
        this.folders = list;
        if (list == null) {
            this.visibleFolders = new ArrayList();
        } else {
            hiddenUuids = new ArrayList();
            ArrayList shownFolders = new ArrayList();
            for (EntityFolder entityFolder : list) {
                // Top-level folders and folders under the preset parent uuid are always shown.
                if (TextUtils.isEmpty(entityFolder.parentUuid) || TextUtils.equals(entityFolder.parentUuid, "presetFolder")) {
                    shownFolders.add(entityFolder);
                } else if (entityFolder.parent != null && entityFolder.parent.showChild) {
                    shownFolders.add(entityFolder);
                }
                // Children of a collapsed parent are hidden as well.
                if (entityFolder.parent != null && !entityFolder.parent.showChild) {
                    // This is set before later entries are read, so grandchildren also hide, but
                    // only when parents come before children in list. hiddenUuids just counts hidden
                    // folders for the log.
                    entityFolder.showChild = false;
                    hiddenUuids.add(entityFolder.uuid);
                }
            }
            if (!hiddenUuids.isEmpty()) {
                CalendarLog.logInfo("d", "hide child folder Multi:" + hiddenUuids.size());
            }
            this.visibleFolders = shownFolders;
        }
        notifyDataSetChanged();
    }

    public final void setIndentOffset(int indentOffset) {
        this.indentOffset = indentOffset;
    }

    public void setListView(HwRecyclerView listView) {
        this.listView = listView;
    }

    public void setListener(View.OnClickListener onClickListener) {
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Positions outside visibleFolders are skipped entirely, including the base-class bind.
        if (this.visibleFolders != null && i >= 0 && i < this.visibleFolders.size()) {
            if (viewHolder instanceof HeadHolder) {
                // The head row uses the same inset at start and end.
                int headInset = this.baseMargin + this.indentOffset;
                ((HeadHolder) viewHolder).initData((EntityFolder) this.visibleFolders.get(i), headInset, headInset);
            } else if (viewHolder instanceof FolderViewHolder) {
                FolderViewHolder holder = (FolderViewHolder) viewHolder;
                int indent = this.indentStep * ((EntityFolder) this.visibleFolders.get(i)).folderLevel;
                EntityFolder entityFolder = (EntityFolder) this.visibleFolders.get(i);
                // For example, level 2 gives a start inset of 2 × indentStep + baseMargin +
                // indentOffset and an end inset of baseMargin + indentOffset.
                int endInset = this.baseMargin + this.indentOffset;
                holder.bindFolder(entityFolder, indent + endInset, endInset);
                // A recycled holder may still show an old selection, so every non-matching row is
                // explicitly unselected.
                if (this.selectedUuid != null && this.selectedUuid.equals(entityFolder.uuid)) {
                    selectItem(holder.itemView);
                } else {
                    holder.itemView.setSelected(false);
                }
                holder.dividerView.setVisibility(View.GONE);
                // The tag lets code that holds only the row view recover its folder.
                holder.itemView.setTag(entityFolder);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarLog.logInfo("FolderEditAdapter", "click folder");
                        selectItem(holder.itemView);
                        // selectItem returns early in compact mode, so the clicked row is recorded
                        // here as well, whatever the mode.
                        selectedView = holder.itemView;
                        View colorView = v.findViewById(R.id.tag_color_view);
                        // The listener receives the color view rather than the row, carrying the
                        // same folder in its tag.
                        colorView.setTag(entityFolder);
                        if (clickListener != null) {
                            clickListener.onClick(colorView);
                        }
                    }
                });
                if (this.activity != null) {
                    Object systemService = this.activity.getSystemService("accessibility");
                    if (systemService instanceof AccessibilityManager) {
                        AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
                        // The drag-sort description is set on the folder icon only while touch
                        // exploration is on.
                        if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                            Resources resources = this.activity.getResources();
                            if (resources != null) {
                                String description = resources.getString(R.string.drag_sort_and_menu);
                                String roleDescription = resources.getString(R.string.drag_sort_and_menu_role);
                                ViewCompat.setAccessibilityDelegate(holder.folderIconView, new DragSortAccessibilityDelegate(description, roleDescription));
                            }
                        }
                    }
                } else {
                    CalendarLog.logError("CalendarClipUtils", "isTalkBackMode is error");
                }
                // The tag holds the position at bind time, so it goes stale if rows move without a
                // rebind.
                holder.arrowView.setTag(Integer.valueOf(i));
                // Screen readers skip the arrow. Its tag carries the adapter position.
                holder.arrowView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                holder.itemView.setOnDragListener(null);
            } else if (viewHolder instanceof FolderListHeaderViewHolder) {
                bindHeaderListViewHolder((FolderListHeaderViewHolder) viewHolder);
            } else {
                CalendarLog.logWarn(TAG, "editFolderTree invalid viewHolder");
            }
            // Every in-range row, whatever its type, also goes through the card base-class bind.
            super.onBindViewHolder(viewHolder, i);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        FoldersEditActivity activity = this.activity;
        // These codes match the viewType values that getItemViewType returns for head and
        // header-list folders. Any other type, including 0, becomes an editable folder row.
        if (i == 1002) {
            return new HeadHolder(LayoutInflater.from(activity).inflate(R.layout.folder_item_head, viewGroup, false));
        }
        if (i == 1001) {
            return new FolderListHeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.folder_list_header_layout, viewGroup, false));
        }
        return new FolderViewHolder(LayoutInflater.from(activity).inflate(R.layout.folder_edit_item, viewGroup, false));
    }
}
