/*
 * RecyclerView adapter that shows a flat list of folders as indented rows, each with a radio
 * button, for picking a folder. setFolders copies the given list into visibleFolders and triggers
 * a full rebind. onBindViewHolder then fills each TagFolderViewHolder with its folder, indent and
 * the highlight uuid, and decides which of the row's two dividers to show. Row clicks and radio
 * clicks both reach the ItemClickCallback through small listener objects that hold the adapter and
 * the position. setFolders must run before any rows appear, because the item count is 0 while
 * visibleFolders is null.
 */
package com.hihonor.calendar.task.tasklist.foldermove;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

import java.util.ArrayList;
import java.util.List;

public final class FolderMoveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives clicks on folder items.
     *
     */
    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    /**
     * Used to inflate rows and read strings; it stays null if the constructor got a null activity.
     */
    private Activity activity;
    private List<EntityFolder> folders;
    private String keyword;
    private ItemClickCallback listener;
    /**
     * Start padding in pixels added to every row, and also passed separately to bindFolder.
     */
    private int basePadding;
    /**
     * Extra start padding in pixels for each folder level; like basePadding it is 12dp converted
     * by dpToPx.
     */
    private int levelIndent = 0;
    /**
     * Copy of folders that backs every adapter position; null until setFolders runs.
     */
    private ArrayList visibleFolders;
    private boolean singleSelect = false;
    private String highlightUuid;

    /**
     * Constructed the folder move adapter.
     *
     */
    public FolderMoveAdapter(
        Activity activity, ItemClickCallback listener) {
        // With a null activity the constructor only logs, so listener, paddings and keyword keep
        // their field defaults.
        if (activity == null) {
            CalendarLog.logError("e", "constructor invalid param");
            return;
        }
        this.keyword = "";
        this.highlightUuid = null;
        this.activity = activity;
        this.basePadding = CalendarClipUtils.dpToPx(activity, 12.0F);
        this.listener = listener;
        levelIndent = CalendarClipUtils.dpToPx(activity, 12.0F);
    }

    public ArrayList getVisibleFolders() {
        return visibleFolders;
    }

    /**
     * Sets the uuid passed to every bound folder item.
     */
    public void setHighlightUuid(String uuid) {
        this.highlightUuid = uuid;
    }

    /**
     * Sets the folders to be displayed.
     */
    public void setFolders(List<EntityFolder> folderList) {
        // folderList must not be null, because the ArrayList copy constructor throws on null.
        folders = folderList;
        visibleFolders = new ArrayList<>(folders);
        // The copy shares the EntityFolder objects with folderList, so setting showChild here also
        // changes the caller's entities.
        for (int i = 0; i < visibleFolders.size(); i++) {
            ((EntityFolder) visibleFolders.get(i)).showChild = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setFolders has been called.
        if (visibleFolders == null) {
            CalendarLog.logError("e", "mVisibleNodes is null.");
            return 0;
        }
        return visibleFolders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so onCreateViewHolder ignores viewType.
        return 0;
    }

    /**
     * Enables single-select mode; the argument is ignored.
     */
    public void enableSingleSelect(boolean enable) {
        this.singleSelect = true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Views are recycled, so background, alpha, enabled state and click listeners are set
        // again on every bind.
        holder.itemView.setBackground(null);
        if (holder instanceof TagFolderViewHolder) {
            TagFolderViewHolder viewHolder = (TagFolderViewHolder) holder;
            View smallDivier = viewHolder.smallDivider;
            if (smallDivier == null) {
                return;
            } else {
                if (visibleFolders != null) {
                    // Screen readers hear the display name followed by the localized folder word.
                    String contenDescription = ((EntityFolder) visibleFolders.get(position)).getDisplayName()
                            + activity.getString(R.string.tasklist_folder);
                    viewHolder.itemView.setContentDescription(contenDescription);
                    // Indent grows with depth: for folderLevel 2 the start padding is 2 * 12dp +
                    // 12dp = 36dp, in pixels.
                    int indent = ((EntityFolder) visibleFolders.get(position)).folderLevel * levelIndent;
                    viewHolder.bindFolder(singleSelect,(EntityFolder) visibleFolders.get(position), keyword,
                            indent + basePadding, basePadding, highlightUuid);
                }
                // The small divider is hidden on the last row. Outside single-select mode it is
                // also hidden when the next row's parentUuid is presetFolder, since that row shows
                // its unclassified divider instead. Example: with rows A, B and B under
                // presetFolder, A hides its small divider; B shows its unclassified divider and,
                // as the last row, hides its small one.
                if (visibleFolders == null) {
                    smallDivier.setVisibility(View.VISIBLE);
                } else if (singleSelect){
                    if (position == visibleFolders.size() - 1) {
                        smallDivier.setVisibility(View.GONE);
                    } else {
                        smallDivier.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == visibleFolders.size() - 1) {
                        smallDivier.setVisibility(View.GONE);
                    } else if (position < visibleFolders.size() - 1
                            && TextUtils.equals(((EntityFolder) visibleFolders.get(position + 1)).parentUuid,
                            "presetFolder")) {
                        smallDivier.setVisibility(View.GONE);
                    }else {
                        smallDivier.setVisibility(View.VISIBLE);
                    }
                }

                View screenDivier = viewHolder.unclassifiedDivider;
                if (visibleFolders == null) {
                    screenDivier.setVisibility(View.GONE);
                } else if (position == 0 || singleSelect) {
                    screenDivier.setVisibility(View.GONE);
                } else if(TextUtils.equals(((EntityFolder) visibleFolders.get(position)).parentUuid, "presetFolder")) {
                    screenDivier.setVisibility(View.VISIBLE);
                }else {
                    screenDivier.setVisibility(View.GONE);
                }

                RadioButton radioButton = viewHolder.radioButton;
                if (radioButton == null) {
                    return;
                } else {
                    // New listeners capture this bind's position; row clicks and radio clicks both
                    // end in listener.onItemClick with that position.
                    viewHolder.itemView.setOnClickListener(new FolderItemClickListener(this, position));
                    radioButton.setOnClickListener(new FolderRadioClickListener(this, position));
                    if (visibleFolders != null) {
                        EntityFolder tag = (EntityFolder) visibleFolders.get(position);
                    }
                    holder.itemView.setAlpha(1f);
                    holder.itemView.setEnabled(true);
                    radioButton.setClickable(true);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so the inflated view must not be attached to
        // parent here.
        Context context = activity;
        return new TagFolderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.task_category_holder_item, parent, false));
    }

    /**
     * Forwards an item click to the listener.
     */
    public static void notifyItemClicked(FolderMoveAdapter adapter, int position) {
        // The listener given to the constructor must be non-null by the time a click arrives.
        adapter.listener.onItemClick(position);
    }

    /**
     * Forwards a radio button click to the listener.
     */
    public static void notifyRadioClicked(FolderMoveAdapter adapter, int position) {
        adapter.listener.onItemClick(position);
    }
}
