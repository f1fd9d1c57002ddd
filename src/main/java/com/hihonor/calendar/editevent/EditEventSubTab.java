/*
 * Shows a grid of event templates, each tile an icon over a name, and tracks which tile is
 * selected. The constructor inflates a layout holding a recycler view with four columns and wires
 * in the adapter and item animator. setData stores the TemplateData list and computes one text
 * size so the longest name fits in 80dp; the adapter reads that list, the text size, the selected
 * index and the colors straight from this view's fields. A tap records the new index, tells the
 * listener, and rebinds the old and new tiles so only the new one shows the theme color. setData
 * has to run before the grid lays out, because getItemCount reads the list's size.
 */
package com.hihonor.calendar.editevent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.editevent.template.TemplateData;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

/**
 * class for showing subTab
 */
public class EditEventSubTab extends LinearLayout {

    /**
     * Kept for inflating item views and resolving colors and drawables when the adapter binds.
     */
    private Context context;
    private List<TemplateData> templates;
    private GridLayoutManager layoutManager;
    /**
     * The three colors are resolved once in the constructor, so a theme change only takes effect
     * in a newly built view.
     */
    private int backgroundColor;
    private int selectedTextColor;
    private int unselectedTextColor;
    /**
     * Pixel size from getTextSize, applied to every tile so all names share one size.
     */
    private float textSize;
    /**
     * Index into templates of the highlighted tile; it starts at 0, so the first tile is selected
     * unless a setter changes it.
     */
    private int selectedPosition;
    /**
     * Read only in onCreateViewHolder, so changing it leaves the backgrounds of holders that
     * already exist as they were.
     */
    private boolean itemBackgroundEnabled = true;
    private OnSubTabSelectListener listener;

    /**
     * EditEventSubTab constructor
     *
     * @param context context
     */
    public EditEventSubTab(Context context) {
        this(context, null);
    }

    /**
     * EditEventSubTab constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public EditEventSubTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * EditEventSubTab constructor
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public EditEventSubTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        backgroundColor = context.getColor(R.color.magic_listcard_bg);
        selectedTextColor = context.getColor(R.color.magic_text_primary_inverse);
        unselectedTextColor = context.getColor(R.color.magic_color_text_secondary);
        // Inflates the layout and attaches it to this view, which is why findViewById below finds
        // the recycler view among this view's children.
        inflate(context, R.layout.edit_event_subtab, this);
        HwRecyclerView recyclerView = findViewById(R.id.edit_event_subtab);
        // If the layout has no such view, layoutManager stays null and no adapter is set.
        if (recyclerView != null) {
            // Four columns per row, filled top to bottom and not reversed;
            // setGridLayoutManagerSpanCount can change the column count later.
            layoutManager = new NoVerticalScrollGridLayoutManager(context, 4,
                    GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new SubTabAdapter());
            // This animator reuses the same holder on a change, so the notifyItemChanged calls in
            // the click handler redraw a tile in place.
            recyclerView.setItemAnimator(new SubTabItemAnimator());
        }
    }

    /**
     * set data
     *
     * @param templates templates
     */
    public void setData(List<TemplateData> templates) {
        this.templates = templates;
        // The adapter is not notified here; the new list and size show up at the next layout or
        // bind.
        getTextSize();
    }

    /**
     * get text size
     */
    private void getTextSize() {
        // Finds the first longest name: the first name seeds it, and a later name replaces it only
        // if strictly longer. For names "Work", "Meeting", "Holiday", "Meeting" wins the 7-7 tie.
        // While the current pick is empty, the next name takes its place.
        String longestStr = "";
        for (TemplateData temt : templates) {
            if (!TextUtils.isEmpty(longestStr) && longestStr.length() < temt.getName().length()) {
                longestStr = temt.getName();
            } else if (TextUtils.isEmpty(longestStr)) {
                longestStr = temt.getName();
            }
        }
        // Used only for its Paint, to measure text at a given size; it is never shown.
        HwTextView textView = new HwTextView(context);
        // The width limit is 80dp in pixels, e.g. 240px on a screen with density 3.
        float maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
        float textSize =
                context.getResources().getDimension(R.dimen.magic_text_size_body3);
        textView.getPaint().setTextSize(textSize);
        float measureWidth = textView.getPaint().measureText(longestStr);
        // Shrinks the size one pixel at a time until the longest name fits. For example, a name
        // measuring 260px at 42px against a 240px limit is measured again at 41px, 40px and so on
        // until it is at most 240px.
        while (measureWidth > maxWidth) {
            textSize = textSize - 1;
            textView.getPaint().setTextSize(textSize);
            measureWidth = textView.getPaint().measureText(longestStr);
        }
        this.textSize = textSize;
    }

    /**
     * setGridLayoutManagerSpanCount
     *
     * @param numColumns numColumns
     */
    public void setGridLayoutManagerSpanCount(int numColumns) {
        // Calls setSpanCount on the manager created in the constructor.
        layoutManager.setSpanCount(numColumns);
    }

    /**
     * set initial position
     *
     * @param position position
     */
    public void setInitialPosition(int position) {
        // Sets the selection without calling the listener; call it before the grid is shown to
        // preselect a tile.
        this.selectedPosition = position;
    }

    /**
     * set item background enabled
     *
     * @param enabled enabled
     */
    public void setItemBackgroundEnabled(boolean enabled) {
        this.itemBackgroundEnabled = enabled;
    }

    /**
     * set listener
     *
     * @param listener listener
     */
    public void setOnSubTabSelectListener(OnSubTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * set position
     *
     * @param position position
     */
    public void setPosition(int position) {
        // Unlike a tap, this calls the listener even when the position is unchanged. No tile is
        // rebound, so the highlight moves only at the next bind.
        this.selectedPosition = position;
        if (listener != null) {
            listener.onSubTabSelected(position);
        }
    }

    /**
     * listener for sub tab selection
     */
    public interface OnSubTabSelectListener {
        /**
         * callback indicating the subtab has been selected
         *
         * @param position position
         */
        void onSubTabSelected(int position);
    }

    /**
     * An inner class, so it reads templates, textSize, selectedPosition and the colors from the
     * enclosing view.
     */
    class SubTabAdapter extends RecyclerView.Adapter<SubTabViewHolder> {
        @Override
        public SubTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.edit_event_subtab_item, parent, false);
            LinearLayout itemView = view.findViewById(R.id.sub_tab_main_item);
            // The background is chosen once per holder at creation, not on each bind.
            if (itemBackgroundEnabled) {
                itemView.setBackgroundResource(R.drawable.category_item_selector);
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            return new SubTabViewHolder(view);
        }

        @Override
        public final int getItemCount() {
            // Reads templates directly, so setData must have supplied a list before the grid lays
            // out.
            return templates.size();
        }

        @Override
        public final void onBindViewHolder(SubTabViewHolder holder, int position) {
            // The click listener is replaced on each bind, and it captures the position this
            // holder was bound with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tile that is already selected does nothing.
                    if (selectedPosition != position) {
                        // The old index is saved before it is overwritten so that tile can be
                        // rebound as unselected.
                        final int lastPosition = selectedPosition;
                        selectedPosition = position;
                        if (listener != null) {
                            listener.onSubTabSelected(position);
                        }
                        // Both tiles are rebound: the old one loses the highlight and the new one
                        // gains it.
                        notifyItemChanged(lastPosition);
                        notifyItemChanged(selectedPosition);
                    }
                }
            });
            TemplateData data = templates.get(position);
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            holder.textView.setText(data.getName());
            Drawable imageView;
            // Circular backing behind the icon, loaded on each bind and tinted below according to
            // the selection.
            Drawable backgroundColorTint = context.getDrawable(R.drawable.template_bg);
            // Selected tile: the icon is tinted with the inverse primary color over a
            // theme-colored background, and the name uses the theme color. Other tiles: icon and
            // name use the secondary text color over the card background.
            if (position == selectedPosition) {
                imageView = data.getSelectDrawable();
                holder.textView.setTextColor(
                        context.getResources().getColor(R.color.magic_theme_color));
                // selectedTextColor tints the icon here, not the text.
                imageView.setTint(selectedTextColor);
                backgroundColorTint.setTint(context.
                        getResources().getColor(R.color.magic_theme_color));
            } else {
                imageView = data.getUnselectDrawable();
                imageView.setTint(unselectedTextColor);
                holder.textView.setTextColor(unselectedTextColor);
                backgroundColorTint.setTint(backgroundColor);
            }
            holder.imageView.setImageDrawable(imageView);
            holder.imageView.setBackground(backgroundColorTint);
        }
    }

    /**
     * Caches the text and image views once so each bind skips the findViewById lookups.
     */
    final class SubTabViewHolder extends RecyclerView.ViewHolder {
        private HwTextView textView;
        private HwImageView imageView;

        public SubTabViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.sub_tab_item_text);
            imageView = itemView.findViewById(R.id.sub_tab_item_image);
        }
    }

    private class SubTabItemAnimator extends DefaultItemAnimator {

        SubTabItemAnimator() {

        }

        /**
         * Returning true makes change animations reuse the bound holder instead of cross-fading a
         * copy, so a tap redraws the tile in place.
         */
        @Override
        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
            return true;
        }

    }
}
