/*
 * Card-style list adapter for folder header rows. Callers set the header list, the selected title,
 * a drag listener and a click listener; the setters don't notify, so changes show at the next
 * bind. Every row, whatever its view type, inflates the same layout into a HeaderViewHolder. A
 * click goes through HeaderClickListener to handleHeaderClick, which tells the outer
 * CardEditTagAdapter, records the chosen title as selected there and redraws it.
 */
package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import model.FolderHeadItem;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class WidgetHeaderAdapter extends HnAbsCardAdapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, load icon drawables and convert the divider indent from dp.
     */
    protected Context context;

    /**
     * Stays null until setHeaders is called; the count and view-type methods treat null as an
     * empty list.
     */
    private ArrayList<FolderHeadItem> headers;

    private View.OnDragListener dragListener;

    private ItemClickListener itemClickListener;

    private String selectedTitle;

    public WidgetHeaderAdapter(Context context) {
        this.context = context;
    }

    public final void setSelectedTitle(String str) {
        this.selectedTitle = str;
    }

    public final void setHeaders(ArrayList<FolderHeadItem> arrayList) {
        this.headers = arrayList;
    }

    @Override
    public final int getDividerPaddingStart(int i) {
        // Every divider starts 64 dp in, converted to pixels for the screen, whatever the
        // position.
        return CalendarClipUtils.dpToPx(this.context, 64.0f);
    }

    @Override
    protected final int getGroupId(int i) {
        return 1;
    }

    @Override
    public final int getItemCount() {
        ArrayList<FolderHeadItem> arrayList = this.headers;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override
    public final int getItemViewType(int i) {
        ArrayList<FolderHeadItem> arrayList = this.headers;
        // A missing list or an out-of-range index gives view type 0 instead of throwing.
        if (arrayList == null || i < 0 || i >= arrayList.size()) {
            return 0;
        }
        return this.headers.get(i).viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every type gets the same header layout. With attachToRoot false
        // the view is not added to parent here; RecyclerView attaches it.
        return new HeaderViewHolder(LayoutInflater.from(this.context).inflate(R.layout.widget_folder_list_header_item, parent, false));
    }

    public void setDragListener(View.OnDragListener onDragListener) {
        this.dragListener = onDragListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
    }

    /**
     * Caches the icon, title and content root of one header row; any of them may be null if the
     * layout lacks its id, so binding checks each one before use.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final View contentRoot;
        private final HwImageView iconView;
        private final HwTextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.contentRoot = itemView.findViewById(R.id.content_root_layout);
            this.iconView = itemView.findViewById(R.id.header_item_icon);
            this.titleView = itemView.findViewById(R.id.header_item_text);
        }

        public final View getContentRoot() {
            return this.contentRoot;
        }

        public final HwImageView getIconView() {
            return this.iconView;
        }

        public final HwTextView getTitleView() {
            return this.titleView;
        }
    }

    /**
     * Reaches the outer adapter by casting the stored listener to HeaderClickBridge and its
     * callback to CardEditTagAdapter.TagSelectListener, so any other listener type throws
     * ClassCastException. position indexes the outer adapter's head items, so that list must line
     * up with this adapter's headers.
     */
    public static void handleHeaderClick(WidgetHeaderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Forwards the click to the tag adapter that owns this header list
        ItemClickListener listener = adapter.itemClickListener;
        CardEditTagAdapter outerAdapter =
                ((CardEditTagAdapter.TagSelectListener) ((HeaderClickBridge) listener).callback).outer;
        // Without an outer click listener nothing happens. Otherwise the listener hears about the
        // clicked header first, then the outer selected name becomes its title and every outer row
        // redraws.
        if (CardEditTagAdapter.getItemClickListener(outerAdapter) != null) {
            CardEditTagAdapter.getItemClickListener(outerAdapter)
                    .onHeadItemClk((FolderHeadItem) ((ArrayList) CardEditTagAdapter.getHeadItems(outerAdapter)).get(position));
            CardEditTagAdapter.setSelectedName(outerAdapter,
                    ((FolderHeadItem) ((ArrayList) CardEditTagAdapter.getHeadItems(outerAdapter)).get(position)).title);
            outerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A missing list or a stale position skips the row's own binding and the base class call
        // below.
        if (this.headers == null || position < 0 || position >= this.headers.size()) {
            return;
        }
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            if (headerViewHolder.getIconView() != null) {
                int iconRes = this.headers.get(position).iconRes;
                // An invalid resource id makes getDrawable throw Resources.NotFoundException, so
                // iconRes must name a real drawable.
                Drawable drawable = this.context.getDrawable(iconRes);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    headerViewHolder.getIconView().setBackground(drawable);
                }
            }
            if (headerViewHolder.getTitleView() != null && headerViewHolder.getContentRoot() != null) {
                String str = this.headers.get(position).title;
                headerViewHolder.getTitleView().setText(str);
                // A row is selected only when selectedTitle is non-empty and equal to the title.
                // For example, a null selectedTitle leaves every row unselected.
                headerViewHolder.getContentRoot().setSelected(!TextUtils.isEmpty(this.selectedTitle) &&
                        TextUtils.equals(this.selectedTitle, str));
                // Logs each bound title with the current header count.
                CalendarLog.logInfo("WidgetListHeadersAdapter", "bindTitle:" + str + ",header count:" + this.headers.size());
            }
            if (headerViewHolder.getContentRoot() != null && this.dragListener != null) {
                // The header id is stored as an Integer tag only when a drag listener is set;
                // otherwise a recycled view keeps whatever tag it had.
                headerViewHolder.getContentRoot().setTag(Integer.valueOf(this.headers.get(position).id));
            }
            if (headerViewHolder.getContentRoot() != null && this.itemClickListener != null) {
                // A new listener per bind captures the current position. Without a click listener,
                // a recycled view keeps any listener from its earlier bind.
                headerViewHolder.getContentRoot().setOnClickListener(new HeaderClickListener(this, holder, position));
            }
        }
        // The base card adapter's binding runs last, after the row content has been filled.
        super.onBindViewHolder(holder, position);
    }
}
