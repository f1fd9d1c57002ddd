/*
 * Feeds the drawer's RecyclerView from two inputs, head items and folders. setItems joins them
 * into items and builds visibleItems: every head, then each folder whose viewType is not 1001,
 * then a divider of type 4. It also groups entries by head groupKey or folder accountUuid in
 * groupedItems. Each row's view type is read from the item itself and chooses the holder in
 * onCreateViewHolder, and onBindViewHolder fills it by holder class and item class. Clicks reach
 * onFolderItemDidClick or onHeadItemDidClick, which forward to the ItemClickListener and record
 * the selection that later binds use for highlighting. Outside phone layout, a head's arrow
 * collapses or expands its group by editing visibleItems in place.
 */
package com.hihonor.calendar.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.expand.ExpandAnimHelper;
import com.hihonor.calendar.task.tasklist.taskpop.HeadHolder;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.tasklist.services.TaskListCacheHelper;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import model.FolderHeadItem;
import slidelist.SlideDividerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

public class SlideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SlideListAdapter";

    /**
     * Must be an Activity for isPhoneLayout and an AllInOneActivity for the click helpers, which
     * cast it.
     */
    private Context context;

    /**
     * The head list passed to setItems, kept as that same object; visibleItems is seeded from it.
     */
    private ArrayList<FolderHeadItem> headItems;

    /**
     * Heads first, then the folders with the edit entry last. The collapse toggle walks this order
     * to put expanded children back in place, and findHeadItem searches it.
     */
    private ArrayList items; /* element types: EntityFolder or FolderHeadItem, access as Object */

    /**
     * Rows exactly as the RecyclerView sees them: an index here is an adapter position, so every
     * change to this list is paired with a notify call.
     */
    private ArrayList visibleItems; /* element types: EntityFolder, FolderHeadItem or SlideDividerItem, access as Object */

    /**
     * Group key to entries in items order. Heads precede folders in items, so when a head's
     * groupKey equals its folders' accountUuid the head sits at index 0, which the collapse toggle
     * requires.
     */
    private LinkedHashMap<String, ArrayList<Object>> groupedItems;

    /**
     * Compared with head titles when binding headers; a folder click also sets it from the
     * folder's display name.
     */
    private String selectedTitle;

    /**
     * Passed to folder rows on bind; emptied when a head is selected.
     */
    private String selectedUuid;

    /**
     * True when the selection came from a folder, which switches header highlighting off.
     */
    private boolean folderSelected;

    private ItemClickListener itemClickListener;

    public SlideListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears task widget data before handing the folder on; the cast throws ClassCastException if
     * the context is not an AllInOneActivity.
     */
    public static void onFolderItemClicked(SlideListAdapter adapter, EntityFolder folder) {
        AllInOneActivity.clearTaskWidgetData((AllInOneActivity) adapter.context);
        adapter.onFolderItemDidClick(folder);
    }

    /**
     * Collapses or expands the group under the given head item.
     */
    public static void onHeadToggleClicked(SlideListAdapter adapter, FolderHeadItem headItem,
            RecyclerView.ViewHolder holder, int position) {
        // In phone layout the head row shows the show-more text (see onBindViewHolder), and this
        // toggle does nothing.
        if (!CalendarUtils.isPhoneLayout((Activity) adapter.context)) {
            headItem.collapsed = !headItem.collapsed;
            boolean collapsed = headItem.collapsed;
            // The holder must be a HeadHolder; startAnimation receives true when the group has
            // just been expanded and false when it has just been collapsed.
            ExpandAnimHelper animator = ((HeadHolder) holder).mExpandAnimHelper;
            if (animator != null) {
                animator.startAnimation(!collapsed);
            }
            ArrayList<Object> group = adapter.groupedItems.get(headItem.groupKey);
            if (group != null) {
                // Groups are only created with one entry in setItems, so get(0) always exists; the
                // first entry gets the same collapsed flag, which matters when it is a different
                // head object sharing the groupKey.
                Object first = group.get(0);
                if (first instanceof FolderHeadItem) {
                    ((FolderHeadItem) first).collapsed = headItem.collapsed;
                    String groupKey = headItem.groupKey;
                    if (adapter.groupedItems != null) {
                        if (adapter.visibleItems == null) {
                            adapter.visibleItems = new ArrayList<>();
                        }
                        ArrayList<Object> members = adapter.groupedItems.get(groupKey);
                        // A group holding only its head has nothing to show or hide.
                        if (members != null && members.size() > 1 && members.get(0) instanceof FolderHeadItem) {
                            // A live view of the members after the head, used only for lookups
                            // below.
                            List<Object> children = members.subList(1, members.size());
                            if (((FolderHeadItem) members.get(0)).collapsed) {
                                // Every equal occurrence is dropped from the visible rows,
                                // wherever it sits.
                                for (Object child : children) {
                                    int index;
                                    // Each removal shifts later rows up, so the index is searched
                                    // again and notified one row at a time to keep positions in
                                    // step with the RecyclerView.
                                    while ((index = adapter.visibleItems.indexOf(child)) >= 0) {
                                        adapter.visibleItems.remove(index);
                                        adapter.notifyItemRemoved(index);
                                    }
                                }
                            } else {
                                // The children go back to the place setItems gives them, and
                                // type 1001 folders stay hidden.
                                int insertPosition = 0;
                                for (Object item : adapter.items) {
                                    if (item instanceof EntityFolder
                                            && ((EntityFolder) item).viewType == 1001) {
                                        continue;
                                    }
                                    if (adapter.visibleItems.contains(item)) {
                                        insertPosition++;
                                    } else if (children.contains(item)) {
                                        adapter.visibleItems.add(insertPosition, item);
                                        adapter.notifyItemInserted(insertPosition);
                                        insertPosition++;
                                    }
                                }
                            }
                            // Rebinds every row after the head with payload 1, a partial update.
                            // For a head at position 1 with 7 visible rows this covers positions 2
                            // to 6. The position is the one captured when the arrow listener was
                            // bound.
                            adapter.notifyItemRangeChanged(position + 1, adapter.visibleItems.size() - position - 1,
                                    Integer.valueOf(1));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same path as folder clicks: clears task widget data, then records the head as the selection.
     */
    public static void onHeadItemClicked(SlideListAdapter adapter, FolderHeadItem headItem) {
        AllInOneActivity.clearTaskWidgetData((AllInOneActivity) adapter.context);
        adapter.onHeadItemDidClick(headItem);
    }

    /**
     * Does not notify; the flag takes effect at the next bind.
     */
    public final void setFolderSelected(boolean isSelected) {
        this.folderSelected = isSelected;
    }

    /**
     * Searches items, so heads are found even when not visible; mode 0 matches a FolderHeadItem by
     * id. Returns empty before the first setItems.
     */
    public final Optional<Object> findHeadItem(int id) {
        if (items == null)
            return Optional.empty();
        return this.items.stream().filter(new TaskFilterPredicate(id, 0)).findAny();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        androidx.appcompat.widget.c_2.g(viewType, "onCreateViewHolder ", TAG);
        LayoutInflater inflater = LayoutInflater.from(context);
        // View types: 3 is a group head, 2 and 1 are header rows with different layouts, 1005 is a
        // category title and 1006 is the empty layout, also held by a CategoryViewHolder. Anything
        // else gets a folder row, including the edit entry (1004), the divider (4) and the 0
        // returned for unknown rows.
        if (viewType == 3) {
            return new HeadHolder(
                    inflater.inflate(R.layout.slide_item_head, parent, false));
        }

        else if (viewType == 2) {
            return new HeaderViewHolder(
                    inflater.inflate(R.layout.slide_list_header_my_day, parent, false));
        }

        else if (viewType == 1) {
            return new HeaderViewHolder(
                    inflater.inflate(R.layout.slide_list_header_item, parent, false));
        }

        else if (viewType == 1005) {
            return new CategoryViewHolder(
                    inflater.inflate(R.layout.slide_item_category, parent, false),
                    0);
        }

        else if (viewType == 1006) {
            return new CategoryViewHolder(
                    inflater.inflate(R.layout.slide_item_empty, parent, false),
                    0);
        }

        return new FolderViewHolder(inflater.inflate(R.layout.slide_folder_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound before setItems has run.
        if (context == null || visibleItems == null)
            return;
        Object obj = this.visibleItems.get(position);

        if (holder instanceof HeaderViewHolder && obj instanceof FolderHeadItem) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            TextView titleView = headerHolder.getTitleView();
            if (titleView != null && headerHolder.getContentRoot() != null) {
                Object object2 = this.visibleItems.get(position);
                if (object2 instanceof FolderHeadItem) {
                    FolderHeadItem folderHeadItem = (FolderHeadItem) object2;
                    String title = folderHeadItem.title;
                    titleView.setText(title);
                    // A header is highlighted only when the last selection came from a head, a
                    // title is selected, and that title equals this header's title.
                    boolean selected =
                            !folderSelected && !TextUtils.isEmpty(this.selectedTitle)
                                && TextUtils.equals(this.selectedTitle, title);
                    View contentRoot = headerHolder.getContentRoot();
                    View myDayContainer =
                            contentRoot.findViewById(R.id.my_day_container);
                    // Layouts with a my_day_container only toggle that view's selected state;
                    // others set the root's state and switch its background between the blue
                    // selection drawable and transparent.
                    if (myDayContainer != null) {
                        myDayContainer.setSelected(selected);
                    } else {
                        contentRoot.setSelected(selected);
                        if (selected) {
                            contentRoot.setBackground(context.getDrawable(
                                    R.drawable.item_select_bg_blue));
                        } else {
                            contentRoot.setBackgroundColor(context.getColor(R.color.transparent));
                        }
                    }
                    // Bounds are set to the drawable's intrinsic size before it becomes the icon
                    // background.
                    Drawable drawable = context.getDrawable(folderHeadItem.iconRes);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        headerHolder.getIconView().setBackground(drawable);
                    }
                }
            }
            if (headerHolder.getCountView() != null) {
                Object headItem = this.visibleItems.get(position);
                if (headItem instanceof FolderHeadItem) {
                    FolderHeadItem tempItem = (FolderHeadItem) headItem;
                    int id = tempItem.id;
                    // Counts are hidden for id 1 and for ids 6 to 11 and shown for the rest, so id
                    // 5 shows a count and id 7 does not. With the task filter on, the completed
                    // count is shown, otherwise the total.
                    if (id != 1 && (id < 6 || id > 11)) {
                        int cnt = TaskListCacheHelper.isFilterOn() ? tempItem.completed
                                : tempItem.total;
                        // Formatted with the default locale so the digits follow the user's
                        // locale.
                        headerHolder.getCountView().setText(String.format(Locale.getDefault(),
                                "%d", cnt));
                        headerHolder.getCountView().setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.getCountView().setVisibility(View.GONE);
                    }
                }
            }
            View countView = headerHolder.getContentRoot();
            if (countView != null) {
                Object object2 = this.visibleItems.get(position);
                if (object2 instanceof FolderHeadItem) {
                    countView.setTag(Integer.valueOf(((FolderHeadItem) object2).id));
                }
            }
            View countRoot = headerHolder.getContentRoot();
            // Without an ItemClickListener the header gets no click handler at this bind; setting
            // one later takes effect at the next bind.
            if (countRoot != null && this.itemClickListener != null) {
                countRoot.setOnClickListener(new HeadItemClickListener(this,
                        (FolderHeadItem) obj));
            }

        } else if (holder instanceof EmptyViewHolder && obj instanceof FolderHeadItem) {
            throw new NullPointerException();
        }

        else if (holder instanceof HeadHolder && obj instanceof FolderHeadItem) {
            FolderHeadItem headItem = (FolderHeadItem) obj;
            HeadHolder folderHeadViewHolder = (HeadHolder) holder;
            // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip the content
            // view.
            folderHeadViewHolder.mContentView.setImportantForAccessibility(2);
            // The arrow listener captures this bind-time position, which the collapse toggle uses
            // as the head's row.
            folderHeadViewHolder.mFolderArrow.setOnClickListener(
                    new ViewHolderItemClickListener(this, headItem, holder, position));
            // Phone layout shows the show-more string rather than the head title; the padding
            // passed is the content view's current start and end padding.
            folderHeadViewHolder.initData(
                    CalendarUtils.isPhoneLayout((Activity) context)
                            ? context.getString(R.string.show_more)
                            : headItem.title,
                    folderHeadViewHolder.mContentView.getPaddingStart(),
                    folderHeadViewHolder.mContentView.getPaddingEnd());
            folderHeadViewHolder.updateDivider(context);
        }

        else if (holder instanceof CategoryViewHolder && obj instanceof EntityFolder) {
            ((CategoryViewHolder) holder).bindTitle(((EntityFolder) obj).getDisplayName());
        } else if (obj instanceof EntityFolder) {
            // Folders whose type maps to a CategoryViewHolder were handled above. Any other holder
            // is cast to FolderViewHolder, which onCreateViewHolder supplies for all types other
            // than 1, 2, 3, 1005 and 1006.
            EntityFolder folder = (EntityFolder) obj;
            holder.itemView.setOnClickListener(new FolderItemClickListener(this, folder));
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.bind(folder, this.selectedUuid, this.folderSelected);
        }
    }

    @Override
    public final int getItemCount() {
        if (visibleItems == null) {
            return 0;
        }
        return visibleItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Folders give viewType, heads give layoutType and dividers their viewType; an
        // out-of-range position or any other object gives 0.
        if (visibleItems != null && position >= 0 && position < visibleItems.size()) {
            Object item = visibleItems.get(position);
            if (item instanceof EntityFolder) {
                return ((EntityFolder) item).viewType;
            } else if (item instanceof FolderHeadItem) {
                return ((FolderHeadItem) item).layoutType;
            } else if (item instanceof SlideDividerItem) {
                return ((SlideDividerItem) item).viewType;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Both selection setters redraw every row, unlike setFolderSelected.
     */
    public final void setSelectedUuid(String str) {
        this.selectedUuid = str;
        notifyDataSetChanged();
    }

    public final void setSelectedTitle(String str) {
        this.selectedTitle = str;
        notifyDataSetChanged();
    }

    /**
     * The edit entry is appended to the caller's folderList itself, so that list must be mutable
     * and grows by one on every call. headList must be an ArrayList because it is cast and kept.
     */
    public final void setItems(List<EntityFolder> folderList,
            List<FolderHeadItem> headList) {
        EntityFolder addItem = new EntityFolder();
        addItem.displayName = context.getString(R.string.list_drawer_edit);
        // The edit entry carries viewType 1004 and joins the group of folders whose accountUuid is
        // "default_todo_group_uuid".
        addItem.viewType = 1004;
        addItem.accountUuid = "default_todo_group_uuid";
        folderList.add(folderList.size(), addItem);
        if (this.items == null) {
            this.items = new ArrayList();
        } else {
            this.items.clear();
        }
        headItems = (ArrayList<FolderHeadItem>) headList;
        this.items.addAll(headList);
        this.items.addAll(folderList);
        if (this.groupedItems == null) {
            this.groupedItems = new LinkedHashMap(10);
        } else {
            this.groupedItems.clear();
        }
        if (this.items != null) {
            // Rebuilt from scratch: every head and every folder other than type 1001 appears,
            // whatever the heads' collapsed flags say.
            visibleItems = new ArrayList<>(headItems);
            for (Object temp : this.items) {
                if (temp instanceof EntityFolder
                        && ((EntityFolder) temp).viewType != 1001) {
                    visibleItems.add(temp);
                }
            }
            // A single divider of type 4 closes the list; it belongs to neither items nor any
            // group.
            SlideDividerItem divider = new SlideDividerItem();
            divider.viewType = 4;
            visibleItems.add(divider);
            // Heads are grouped by groupKey and folders by accountUuid in one shared map, so a
            // head and folders with the same key form one group with the head first.
            for (Object temp : this.items) {
                if (temp instanceof FolderHeadItem) {
                    if (this.groupedItems.containsKey(
                            ((FolderHeadItem) temp).groupKey)) {
                        ArrayList<Object> subList = this.groupedItems.get(
                                ((FolderHeadItem) temp).groupKey);
                        // Keys are only ever mapped to new non-empty lists, so this check never
                        // fails.
                        Objects.requireNonNull(subList);
                        subList.add(temp);
                    } else {
                        ArrayList<Object> subList = new ArrayList();
                        subList.add(temp);
                        this.groupedItems.put(((FolderHeadItem) temp).groupKey,
                                subList);
                    }
                }

                if (temp instanceof EntityFolder) {
                    if (this.groupedItems.containsKey(
                            ((EntityFolder) temp).accountUuid)) {
                        ArrayList<Object> subList = this.groupedItems.get(
                                ((EntityFolder) temp).accountUuid);
                        Objects.requireNonNull(subList);
                        subList.add(temp);
                    } else {
                        ArrayList<Object> subList = new ArrayList();
                        subList.add(temp);
                        this.groupedItems.put(((EntityFolder) temp).accountUuid,
                                subList);
                    }
                }
            }
        }
        // Full refresh, since positions and view types can all change.
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void onFolderItemDidClick(EntityFolder entityFolder) {
        // A null folder, no listener set, or the edit entry, which only opens the folder editor,
        // leaves the selection unchanged. The edit entry is told by its name, as the handler does.
        if (entityFolder != null) {
            ItemClickListener itemClickListener = this.itemClickListener;
            if (itemClickListener != null) {
                // The listener hears every folder click, the edit entry included, before the
                // selection is updated.
                itemClickListener.onFolderItemClk(entityFolder);
                if (TextUtils.equals(context.getString(R.string.list_drawer_edit), entityFolder.getDisplayName())) {
                    return;
                }
                // Selection is recorded by display name and uuid; folderSelected set to true turns
                // header highlighting off.
                this.selectedTitle = entityFolder.getDisplayName();
                this.selectedUuid = entityFolder.uuid;
                this.folderSelected = true;
                notifyDataSetChanged();
            }
        }
    }

    public void onHeadItemDidClick(FolderHeadItem folderHeadItem) {
        if (folderHeadItem != null) {
            ItemClickListener itemClickListener = this.itemClickListener;
            if (itemClickListener != null) {
                itemClickListener.onHeadItemClk(folderHeadItem);
                // Head selection clears selectedUuid and marks the selection as not from a folder,
                // so the matching header lights up at the next bind.
                this.selectedTitle = folderHeadItem.title;
                this.selectedUuid = "";
                this.folderSelected = false;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks its views up by id once. onBindViewHolder checks the title, count and root views for
     * null but uses the icon view directly, so layouts used with it must contain header_item_icon.
     */
    private static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final View contentRoot;

        private final HwImageView iconView;

        private final HwTextView titleView;

        private final HwTextView countView;

        HeaderViewHolder(View view) {
            super(view);
            this.contentRoot = view.findViewById(R.id.content_root_layout);
            this.iconView = view.findViewById(R.id.header_item_icon);
            this.titleView = view.findViewById(R.id.header_item_text);
            this.countView = view.findViewById(R.id.header_item_count);
        }

        public final View getContentRoot() {
            return this.contentRoot;
        }

        public final HwTextView getCountView() {
            return this.countView;
        }

        public final HwImageView getIconView() {
            return this.iconView;
        }

        public final HwTextView getTitleView() {
            return this.titleView;
        }
    }

    /**
     * Shared by the category and empty layouts; only the tag_header view is looked up.
     */
    private static final class CategoryViewHolder extends RecyclerView.ViewHolder {

        private HwTextView tagView;

        CategoryViewHolder(View view, int viewType) {
            super(view);
            this.tagView = view.findViewById(R.id.tag_header);
        }

        public final void bindTitle(String str) {
            this.tagView.setText(str);
        }
    }

    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {

        protected EmptyViewHolder() {
            super(null);
        }
    }

    /**
     * Listener for folder and head item clicks.
     */
    public static abstract class ItemClickListener {
        public ItemClickListener(SlideListAdapter adapter) {
        }

        public abstract void onFolderItemClk(EntityFolder folderItem);

        public abstract void onHeadItemClk(FolderHeadItem headItem);
    }
}
