/*
 * Shows one button per integer in categoryTypes in a RecyclerView and keeps one of them
 * highlighted as the selection. Binding maps each type to a label, attaches a click handler and
 * picks a background by comparing the row with selectedPosition. A click passes the view and
 * position to SmartScanActivity.onTemplateSelected through the ActionDispatcher's target. It then
 * moves the selection and rebinds every row, so the highlight follows the last click.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.ActionDispatcher;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the most recently inflated row view, because each onCreateViewHolder call
     * replaces it.
     */
    private View inflatedView;
    /**
     * Category codes in display order; a null list gives zero rows and makes onBindViewHolder bind
     * nothing.
     */
    private ArrayList<Integer> categoryTypes;
    /**
     * Adapter position of the highlighted button; nothing ties it to the list size, so a value
     * outside 0..size-1 highlights no row.
     */
    private int selectedPosition;
    /**
     * Must be an ActionDispatcher whose target is a SmartScanActivity, because the click handler
     * casts both before calling onTemplateSelected.
     */
    private ActionDispatcher listener;

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Only stores the value; the highlight changes on screen after the caller triggers a rebind.
     */
    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public CategoryAdapter(SmartScanActivity activity, ArrayList<Integer> categoryTypes, int position, ActionDispatcher listener) {
        this.categoryTypes = categoryTypes;
        this.selectedPosition = position;
        this.listener = listener;
    }

    static CategoryClickListener getListener(CategoryAdapter adapter) {
        return adapter.listener;
    }

    static void assignSelectionIndex(CategoryAdapter adapter, int position) {
        adapter.selectedPosition = position;
    }

    @Override
    public final int getItemCount() {
        return categoryTypes == null ? 0 : categoryTypes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null list or a position the list no longer covers leaves the holder as it was.
        if (position >= 0 && categoryTypes != null && categoryTypes.size() > position) {
            Integer categoryType = categoryTypes.get(position);

            CategoryViewHolder viewHolder = (CategoryAdapter.CategoryViewHolder) holder;
            // Types 0 to 4 each get their own label; any other value, such as 7, gets the same
            // label as type 0.
            switch (categoryType) {
                case 0:
                    HwButton holdCategoryButton0 = CategoryViewHolder.getCategoryButton(viewHolder);
                    holdCategoryButton0.setText(R.string.agenda_view_new);
                    break;
                case 1:
                    HwButton holdCategoryButton1 = CategoryViewHolder.getCategoryButton(viewHolder);
                    holdCategoryButton1.setText(R.string.important_day);
                    break;
                case 2:
                    HwButton holdCategoryButton2 = CategoryViewHolder.getCategoryButton(viewHolder);
                    holdCategoryButton2.setText(R.string.birthday_event);
                    break;
                case 3:
                    HwButton holdCategoryButton3 = CategoryViewHolder.getCategoryButton(viewHolder);
                    holdCategoryButton3.setText(R.string.drawer_items_task);
                    break;
                case 4:
                    HwButton holdCategoryButton4 = CategoryViewHolder.getCategoryButton(viewHolder);
                    holdCategoryButton4.setText(R.string.educate);
                    break;
                default:
                    HwButton holdCategoryButton = CategoryViewHolder.getCategoryButton(viewHolder);
                    holdCategoryButton.setText(R.string.agenda_view_new);
                    break;
            }

            final CategoryAdapter holdCategorySelectPos = this;

            // A new listener is set on every bind with position captured as final; every click
            // ends in notifyDataSetChanged, so each row is rebound with its current position.
            CategoryViewHolder.getCategoryButton(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    CategoryClickListener clickListener = CategoryAdapter.getListener(holdCategorySelectPos);
                    // With no listener the activity callback is skipped, but the selection still
                    // moves and the list still rebinds.
                    if (clickListener != null) {
                        SmartScanActivity.onTemplateSelected(
                                (SmartScanActivity) ((ActionDispatcher) CategoryAdapter.getListener(holdCategorySelectPos)).target,
                                view, position
                        );
                    }
                    assignSelectionIndex(holdCategorySelectPos, position);
                    // Rebinding every row is what clears the old highlight; refreshing only the
                    // clicked row would leave the previous button highlighted too.
                    holdCategorySelectPos.notifyDataSetChanged();
                }
            });

            // Both branches set a background because recycled holders would otherwise keep the
            // selected background of an earlier row.
            if (position == this.selectedPosition) {
                HwButton holdCategorySelectedBtn = CategoryViewHolder.getCategoryButton(viewHolder);
                holdCategorySelectedBtn.setBackgroundResource(R.drawable.category_select_background);
            } else {
                HwButton holdCategoryUnselectBtn = CategoryViewHolder.getCategoryButton(viewHolder);
                holdCategoryUnselectBtn.setBackgroundResource(R.drawable.editor_folder_bg_selector);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.event_category_item, parent, false);
        return new CategoryViewHolder(inflatedView);
    }

    static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private HwButton categoryButton;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryButton = (HwButton) itemView.findViewById(R.id.category_button);
        }

        static HwButton getCategoryButton(CategoryViewHolder holder) {
            return holder.categoryButton;
        }
    }

    public interface CategoryClickListener {
    }
}
