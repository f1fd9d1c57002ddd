/*
 * Feeds a RecyclerView with a month review: a header view at position 0, one card per entry of
 * items, then a footer view. getItemViewType maps each card's item type code to a view type,
 * onCreateViewHolder inflates the matching layout and sizes it from the container width and column
 * count, and onBindViewHolder fills the card, switching to placeholder texts when the card's
 * amount parses to zero. setHeaderView, setFooterView, setContainerWidth and setColumnCount feed
 * onCreateViewHolder, so they must be called before holders are created. handleItemClick routes a
 * card click to either masking the spend amount or launching another app.
 */
package com.hihonor.calendar.myday.review;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarUtils;
import com.google.android.material.internal.c_2;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public final class MonthReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MonthReviewAdapter";
    /**
     * View types returned by getItemViewType; header and footer wrap the views given to the
     * setters, and each card type selects a layout in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CARD_DEFAULT = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_CARD_NOTE = 3;
    private static final int TYPE_CARD_COLLECTION = 4;
    private static final int TYPE_CARD_SPEND = 5;
    private static final int TYPE_CARD_CITY = 6;
    /**
     * Item type codes read from CardItem.getType(); they are not the view types, e.g. item type 2
     * (collection) maps to view type 4.
     */
    private static final int CARD_ITEM_TYPE_NOTE = 1;
    private static final int CARD_ITEM_TYPE_COLLECTION = 2;
    private static final int CARD_ITEM_TYPE_SPEND = 3;
    private static final int CARD_ITEM_TYPE_CITY = 4;
    /**
     * Operation codes passed to CalendarReporter.reportOpType just before the matching app launch.
     */
    private static final int REPORT_COLLECT_JUMP = 3;
    private static final int REPORT_NOTE_JUMP = 4;
    /**
     * Explicit package and activity class started for a collection card.
     */
    private static final String COLLECTION_PACKAGE_NAME = "com.hihonor.collectcenter";
    private static final String COLLECTION_PACKAGE_CLASS =
            "com.hihonor.collectcenter.view.fullscreen.FullScreenWindowActivity";
    /**
     * Explicit package and activity class started for a note card.
     */
    private static final String PACKAGE_NOTE = "com.hihonor.notepad";
    private static final String PACKAGE_NOTE_ACTIVITY = "com.hihonor.notes.NotePadActivity";
    /**
     * A subtitle that parses to this value marks the card as empty and selects the placeholder
     * branch of onBindViewHolder.
     */
    private static final double DEFAULT_AMOUNT = 0.0;
    /**
     * Shown in place of the amount while a spend card is masked.
     */
    private static final String WATCH_VIEW_DEFAULT_SPEND = "*****";
    // Card height to width ratio
    private static final float MONTH_REVIEW_RATIO = 1.3333334F;
    /**
     * Raw list of CardItem entries; adapter position p reads index p - 1 because position 0 is the
     * header.
     */
    private final ArrayList items;
    private MonthReviewActivity activity;
    private View emptyHeaderView;
    private View footerView;
    /**
     * Both stay 0 until set; onCreateViewHolder divides by columnCount, so it must be at least 1
     * by then.
     */
    private int columnCount;
    private int containerWidth;

    /**
     * Keeps the list by reference, so later changes to it reach the view only after the adapter is
     * notified.
     */
    public MonthReviewAdapter(MonthReviewActivity cardActivity, ArrayList items) {
        this.activity = cardActivity;
        this.items = items;
    }

    /**
     * Spend cards flip between amount and mask in place; any other item goes to gotoApplication,
     * which acts only on collection and note cards.
     */
    public static void handleItemClick(MonthReviewAdapter adapter, final CardItem item, ItemViewHolder holder) {
        if (item.getType() == CARD_ITEM_TYPE_SPEND) {
            toggleAmountVisibility(holder, item);
        } else {
            adapter.gotoApplication(item);
        }
    }

    /**
     * Reports the jump, then starts the target activity in a new task using the activity as
     * context. A missing app shows the not-installed toast; any other start failure is only
     * logged. City and unknown types do nothing.
     */
    private void gotoApplication(CardItem item) {
        Context context = activity;
        int type = item.getType();
        if (type == CARD_ITEM_TYPE_COLLECTION) {
            CalendarReporter.reportOpType(REPORT_COLLECT_JUMP);
            Intent collectIntent = new Intent();
            collectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            collectIntent.setClassName(COLLECTION_PACKAGE_NAME, COLLECTION_PACKAGE_CLASS);
            try {
                context.startActivity(collectIntent);
            } catch (ActivityNotFoundException ex) {
                c_2.showToastMessage(context.getString(R.string.month_review_toast_not_install));
            } catch (Exception e) {
                CalendarLog.logError(TAG, "jump to collect error");
            }
        } else if (type == CARD_ITEM_TYPE_NOTE) {
            CalendarReporter.reportOpType(REPORT_NOTE_JUMP);
            Intent noteIntent = new Intent();
            noteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            noteIntent.setClassName(PACKAGE_NOTE, PACKAGE_NOTE_ACTIVITY);
            try {
                context.startActivity(noteIntent);
            } catch (ActivityNotFoundException ex) {
                c_2.showToastMessage(context.getString(R.string.month_review_toast_not_install));
            } catch (Exception e) {
                CalendarLog.logError(TAG, "jump to note error");
            }
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setHeaderView(View headerView) {
        this.emptyHeaderView = headerView;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public int getItemCount() {
        // Two extra rows, header and footer; with 4 items the count is 6 and the footer sits at
        // position 5.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }

        // Cards are matched by item type; an unknown type, or an exception while reading the item,
        // falls back to the default card type, which onCreateViewHolder inflates with the
        // collection layout.
        try {
            if (position == items.size() + 1) {
                return TYPE_FOOTER;
            } else if (((CardItem) items.get(position - 1)).getType() == CARD_ITEM_TYPE_COLLECTION) {
                return TYPE_CARD_COLLECTION;
            } else if (((CardItem) items.get(position - 1)).getType() == CARD_ITEM_TYPE_SPEND) {
                return TYPE_CARD_SPEND;
            } else if (((CardItem) items.get(position - 1)).getType() == CARD_ITEM_TYPE_CITY) {
                return TYPE_CARD_CITY;
            } else if (((CardItem) items.get(position - 1)).getType() == CARD_ITEM_TYPE_NOTE) {
                return TYPE_CARD_NOTE;
            }

            return TYPE_CARD_DEFAULT;
        } catch (Exception e) {
            CalendarLog.logError(TAG, "getItemViewType error");
        }

        return TYPE_CARD_DEFAULT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding; the footer holder is an EmptyViewHolder and fails the
        // instanceof check below.
        if (position == 0) {
            return;
        }
        Context context = activity;
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            CardItem item = (CardItem) items.get(position - 1);
            // Zero means nothing was recorded this month: the number and unit are hidden, the
            // summary is set to body size and primary color, and each type gets its placeholder
            // title and text. A non-numeric subtitle makes parseDouble throw
            // NumberFormatException.
            if (Double.parseDouble(item.getSubtitle()) == DEFAULT_AMOUNT) {
                int titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSizeBody2_dp);
                itemHolder.subTitle.setVisibility(View.GONE);
                itemHolder.subTitleUnit.setVisibility(View.GONE);
                itemHolder.summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                itemHolder.summary.setTextColor(context.getResources().getColor(R.color.magic_color_text_primary));
                itemHolder.icon.setImageBitmap(item.getImage());
                if (item.getType() == CARD_ITEM_TYPE_NOTE) {
                    itemHolder.summary.setText(context.getString(R.string.month_review_no_note_description));
                    itemHolder.title.setText(context.getString(R.string.month_review_no_note_title));
                    itemHolder.viewNowButton.setText(context.getString(R.string.month_review_no_note_button));
                } else if (item.getType() == CARD_ITEM_TYPE_COLLECTION) {
                    itemHolder.summary.setText(context.getString(R.string.month_review_no_collect_description));
                    itemHolder.title.setText(context.getString(R.string.month_review_no_collect_title));
                    itemHolder.viewNowButton.setText(context.getString(R.string.month_review_no_collect_button));
                } else if (item.getType() == CARD_ITEM_TYPE_SPEND) {
                    itemHolder.summary.setText(context.getString(R.string.month_review_no_spend_description));
                    itemHolder.title.setText(context.getString(R.string.month_review_card_item_spend));
                    itemHolder.viewNowButton.setVisibility(View.GONE);
                } else if (item.getType() == CARD_ITEM_TYPE_CITY) {
                    // cities is null when the inflated layout has no view with that id.
                    if (itemHolder.cities != null) {
                        itemHolder.cities.setVisibility(View.GONE);
                    }
                    itemHolder.summary.setText(context.getString(R.string.month_review_1_city_description));
                    itemHolder.title.setText(context.getString(R.string.month_review_card_item_city));
                } else {
                    CalendarLog.logError(TAG, "error type in onBindViewHolder.");
                }
            } else {
                // Non-empty card: title, amount and description come from the item, and the unit
                // string depends on the type.
                itemHolder.title.setText(item.getTitle());
                itemHolder.subTitle.setText(item.getSubtitle());
                itemHolder.subTitleUnit.setVisibility(View.VISIBLE);
                // Spend cards get the same body text size as the empty branch; other cards relabel
                // their button instead.
                if (item.getType() == CARD_ITEM_TYPE_SPEND) {
                    int titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.textSizeBody2_dp);
                    itemHolder.summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
                } else if (itemHolder.viewNowButton != null) {
                    itemHolder.viewNowButton.setText(context.getString(R.string.month_review_view_now));
                }
                itemHolder.summary.setText(item.getDescription());
                itemHolder.icon.setImageBitmap(item.getImage());
                if (item.getType() == CARD_ITEM_TYPE_COLLECTION) {
                    // The unit string is formatted with an empty argument, so only its fixed text
                    // is shown.
                    itemHolder.subTitleUnit.setText(context.getString(R.string.month_review_unit, ""));
                    // Collection cards may carry three thumbnails, each set only where the layout
                    // has that image view.
                    if (item instanceof ThreeImageCardItem) {
                        ThreeImageCardItem ti = (ThreeImageCardItem) item;
                        if (itemHolder.iconOne != null) {
                            itemHolder.iconOne.setImageBitmap(ti.getLeftImage());
                        }
                        if (itemHolder.iconTwo != null) {
                            itemHolder.iconTwo.setImageBitmap(ti.getCenterImage());
                        }
                        if (itemHolder.iconThree != null) {
                            itemHolder.iconThree.setImageBitmap(ti.getRightImage());
                        }
                    }
                }
                if (item.getType() == CARD_ITEM_TYPE_NOTE) {
                    itemHolder.subTitleUnit.setText(context.getString(R.string.month_review_unit, ""));
                }

                if (item.getType() == CARD_ITEM_TYPE_SPEND) {
                    itemHolder.subTitleUnit.setText(context.getString(R.string.month_review_unit_yuan, ""));
                }

                if (item.getType() == CARD_ITEM_TYPE_CITY) {
                    if (itemHolder.cities != null) {
                        itemHolder.subTitleUnit.setText(context.getString(R.string.month_review_unit_city, ""));
                        itemHolder.cities.setVisibility(View.VISIBLE);
                        // The footer text fills the cities line; a plain CardItem leaves whatever
                        // text the view already held.
                        if (item instanceof CardItemWithFooter) {
                            CardItemWithFooter cardItemWithFooter = (CardItemWithFooter) item;
                            itemHolder.cities.setText(cardItemWithFooter.getFooter());
                        }
                    }
                }
                // The same toggle a click runs; the state is inverted first so binding keeps the
                // masked state.
                if (item instanceof SelectableCardItem) {
                    SelectableCardItem selectable = (SelectableCardItem) item;
                    selectable.setSelected(!selectable.isSelected());
                }
                // Returns at once for items that are not SelectableCardItem.
                toggleAmountVisibility(itemHolder, item);
            }
            // A fresh listener is set on each bind, so a recycled holder always refers to its
            // current item.
            if (itemHolder.viewNowButton != null) {
                itemHolder.viewNowButton.setOnClickListener(new DialogButtonClickListener(this, item, itemHolder));
            }
        }
    }

    /**
     * The selected flag is true while the amount is masked: a call with it true shows the amount
     * and unit and clears the flag, and a call with it false shows the mask and sets the flag. The
     * button's eye drawable follows the same state. viewNowButton is used without a null check, so
     * selectable items need a layout that has it.
     */
    private static void toggleAmountVisibility(ItemViewHolder holder, CardItem item) {
        if (!(item instanceof SelectableCardItem)) return;
        SelectableCardItem mItem = (SelectableCardItem) item;
        if (mItem.isSelected()) {
            holder.viewNowButton.setBackgroundResource(R.drawable.month_review_item_spend_open_eye_button);
            holder.subTitle.setText(item.getSubtitle());
            holder.subTitleUnit.setVisibility(View.VISIBLE);
            mItem.setSelected(false);
        } else {
            holder.viewNowButton.setBackgroundResource(R.drawable.month_review_item_spend_close_eye_button);
            holder.subTitle.setText(WATCH_VIEW_DEFAULT_SPEND);
            holder.subTitleUnit.setVisibility(View.GONE);
            mItem.setSelected(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the single views passed to setHeaderView and
        // setFooterView.
        if (viewType == TYPE_HEADER) {
            return new EmptyViewHolder(emptyHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            return new EmptyViewHolder(footerView);
        }

        View v;
        if (viewType == TYPE_CARD_NOTE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_review_item_note, parent, false);
        } else if (viewType == TYPE_CARD_SPEND) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_review_item_spend, parent, false);
        } else if (viewType == TYPE_CARD_CITY) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_review_item_city, parent, false);
        } else {
            // Collection and default view types share the collection layout.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_review_item_collection, parent, false);
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        Context context = activity;
        int cardSpacing = context.getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        int minWidth = context.getResources().getDimensionPixelSize(R.dimen.month_review_item_card_min_width);
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.month_review_item_card_max_width);
        // In landscape the status bar height is taken off the left side and, when
        // CalendarClipUtils.isNavbarHidden returns true, the navigation bar height off the right.
        int leftScreen = 0;
        int rightScreen = 0;

        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftScreen = CalendarHelper2.getStatusBarHeight(context.getResources());
            if (CalendarClipUtils.isNavbarHidden(context)) {
                rightScreen = CalendarUtils.getNavigationBarHeight(context.getResources());
            }
        }
        int finalWidth = containerWidth - leftScreen - rightScreen;
        // Example: container 1080 px, no insets, 2 columns and 36 px spacing give (1080 - 3 * 36)
        // / 2 = 486 px, capped at maxWidth; height is width times 4/3, here 648 px.
        int cardWidth = (finalWidth - (columnCount + 1) * cardSpacing) / columnCount;
        cardWidth = Math.min(cardWidth, maxWidth);
        layoutParams.height = (int) (cardWidth * MONTH_REVIEW_RATIO);
        layoutParams.width = cardWidth;
        v.setLayoutParams(layoutParams);
        v.setMinimumWidth(minWidth);
        // The minimum height uses minWidth with the same 4/3 ratio as the card.
        v.setMinimumHeight((int) (minWidth * MONTH_REVIEW_RATIO));
        return new ItemViewHolder(v);
    }

    private static final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds every view a card layout may contain; ids missing from the inflated layout leave the
     * field null, which is why binding null-checks cities, the three icons and, in places, the
     * button.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        final HwTextView title;
        final HwTextView subTitle;
        final HwTextView subTitleUnit;
        final HwTextView summary;
        final HwImageView icon;
        final HwButton viewNowButton;
        final HwTextView cities;
        final HwImageView iconOne;
        final HwImageView iconTwo;
        final HwImageView iconThree;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.month_review_item_title);
            subTitle = itemView.findViewById(R.id.month_review_item_sub_title);
            subTitleUnit = itemView.findViewById(R.id.month_review_item_sub_title_unit);
            summary = itemView.findViewById(R.id.month_review_item_summary);
            cities = itemView.findViewById(R.id.month_review_item_citys);
            icon = itemView.findViewById(R.id.month_review_item_icon);
            iconOne = itemView.findViewById(R.id.month_review_item_icon1);
            iconTwo = itemView.findViewById(R.id.month_review_item_icon2);
            iconThree = itemView.findViewById(R.id.month_review_item_icon3);
            viewNowButton = itemView.findViewById(R.id.month_review_item_view_now);
        }
    }
}
