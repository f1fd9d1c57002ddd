/*
 * A vertical layout that shows a horizontal list of background thumbnails and keeps track of which
 * one is selected. The view and its inner adapter share three values that drive binding: the style
 * index, the selected position and the color index. The style sets the item count and which
 * drawables each cell gets, and the color index tints the previews and colors the gradient in the
 * pure style. Callers change these through setStyleIndex, setSelectData and setSelectColor, and
 * each of them refreshes the adapter. Tapping a cell moves the selection ring and, if a listener
 * is set, reports an image name and the cell's position.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * BackgroundImageView
 * Show the image and support user to select.
 *
 */
public class BackgroundImageView extends LinearLayout {
    private static final String TAG = "BackgroundImageView";

    public static final int BACKGROUND_TYPE_GALLERY = 0;

    /**
     * Style index whose images are the preset previews and the pure background.
     */
    private static final int BACKGROUND_TYPE_PURITY = 1;

    /**
     * View type of the items other than the pure background.
     */
    private static final int BACKGROUND_TYPE_PREVIEW = 2;

    /**
     * Background transparent.
     */
    private static final int BACKGROUND_POSITION_PURITY = 3;

    /**
     * In the pure style, selecting this position reports "background_purity", the same name that
     * position 3 reports.
     */
    private static final int BACKGROUND_POSITION_GALLERY = 0;

    /**
     * Positions of the preset preview images.
     */
    private static final int BACKGROUND_POSITION_PREVIEW1 = 1;

    private static final int BACKGROUND_POSITION_PREVIEW2 = 2;

    /**
     * Subtracted from preview positions 1 and 2 to get indexes 0 and 1 into
     * BACKGROUND_PRESET_IMAGE_LIST.
     */
    private static final int BACKGROUND_INDEX_OFFSET = 1;

    private Context mContext;

    private ImageAdapter mImageAdapter;

    /**
     * Chooses the item count and the binding branch; only the value BACKGROUND_TYPE_PURITY gets
     * tinted previews and a colored gradient.
     */
    private int mStyleIndex;

    /**
     * Adapter position of the cell that shows the ring; it is 0 until a caller or a tap sets it.
     */
    private int mSelectIndex;

    /**
     * Index into COUNTDOWN_COLOR_LIST; binding resets it to 0 if it falls outside 0 to
     * BACKGROUND_COLOR_COUNT - 1.
     */
    private int mSelectColorIndex;

    private OnImageSelectListener mOnImageSelectListener;

    public BackgroundImageView(Context context) {
        this(context, null);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundImageView(Context context, AttributeSet attrs, int deStyleAttr) {
        this(context, attrs, deStyleAttr, 0);
    }

    /**
     * Every other constructor chains here. The layout must be inflated into this view before
     * initView runs, because initView looks up image_list in it.
     */
    public BackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        inflate(mContext, R.layout.background_image_view, this);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        HwRecyclerView recyclerView = findViewById(R.id.image_list);
        mImageAdapter = new ImageAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // LinearLayout.HORIZONTAL has the same value as the manager's horizontal constant, so the
        // list scrolls sideways.
        manager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mImageAdapter);

        // The selection change calls notifyItemChanged, and this animator rebinds the same holder
        // instead of cross-fading an old and a new copy of the cell.
        recyclerView.setItemAnimator(new DisableItemAnimator());
    }

    public void setImageSelectedListener(OnImageSelectListener onImageSelectListener) {
        // May be null; taps then still move the ring but report nothing.
        mOnImageSelectListener = onImageSelectListener;
    }

    /**
     * Set the selected color index.
     *
     * @param colorIndex int.
     */
    public void setSelectColor(int colorIndex) {
        mSelectColorIndex = colorIndex;
        // A full refresh, because in the pure style the color affects the tint and gradient of
        // every cell.
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Set the selected image index.
     *
     * @param recordData backgroundData.
     */
    public void setSelectData(BackgroundData recordData) {
        // Refreshes both the old and the new position so the ring moves. Unlike a tap, this does
        // not call the listener. recordData must not be null.
        int lastSelect = mSelectIndex;
        mSelectIndex = recordData.imageIndex;
        mImageAdapter.notifyItemChanged(lastSelect);
        mImageAdapter.notifyItemChanged(mSelectIndex);
    }

    /**
     * Set the selected style type and image index.
     *
     * @param style int
     * @param index int.
     */
    public void setStyleIndex(int style, int index) {
        mStyleIndex = style;
        mSelectIndex = index;
        // A full refresh is needed because the item count depends on the style and can change with
        // it.
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter of image list.
     */
    private class ImageAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getHostContext());
            View infoView = layoutInflater.inflate(R.layout.background_image_item, parent, false);
            return new ImageHolder(infoView);
        }

        @Override
        public int getItemCount() {
            return CountdownCardUtils.getImageCountInStyle(mStyleIndex);
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 3 gets its own view type, whatever the style. Both types inflate the
            // same layout, so the type only keeps their holders in separate recycling pools.
            if (position == BACKGROUND_POSITION_PURITY) {
                return BACKGROUND_TYPE_PURITY;
            }
            return BACKGROUND_TYPE_PREVIEW;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPreviewHolder(holder, position);
        }

        /**
         * bindPreviewHolder.
         *
         * @param holder   holder
         * @param position bound position
         */
        private void bindPreviewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (!(holder instanceof ImageHolder)) {
                return;
            }
            // Checked before COUNTDOWN_COLOR_LIST.get below, which would otherwise be called with
            // an index outside the list.
            if (mSelectColorIndex < 0 || mSelectColorIndex >= CountDownConstant.BACKGROUND_COLOR_COUNT) {
                CalendarLog.logErrorDetail(TAG, "bindPreviewHolder colorIndex invalid colorIndex: "
                        + mSelectColorIndex);
                // If the index is abnormal, the color will be reset to default.
                mSelectColorIndex = 0;
            }
            ImageHolder imageHolder = (ImageHolder) holder;
            Drawable bgDrawable;
            // In the pure style, positions 1 and 2 show a preview icon and every other position
            // gets a null image. Those cells therefore show only the gradient background.
            if (mStyleIndex == BACKGROUND_TYPE_PURITY) {
                Drawable ringDrawable = null;
                if (position == BACKGROUND_POSITION_PREVIEW1) {
                    ringDrawable = CountdownUtils.getWrapDrawable(getHostContext().getDrawable(
                            R.drawable.ic_bg_preview_1));
                } else if (position == BACKGROUND_POSITION_PREVIEW2) {
                    ringDrawable = CountdownUtils.getWrapDrawable(getHostContext().getDrawable(
                            R.drawable.ic_bg_preview_2));
                }
                if (ringDrawable != null) {
                    int alpha = CountdownUtils.getImageAlpha(getHostContext(), mSelectColorIndex);
                    int deColor = getHostContext().getColor(CountDownConstant.COUNTDOWN_COLOR_LIST
                            .get(mSelectColorIndex).getImageColor());
                    // Replaces the alpha byte of the image color with the value from
                    // getImageAlpha, so the tint keeps its hue and takes that alpha.
                    int alphaColor = ColorUtils.setAlphaComponent(deColor, alpha);
                    ringDrawable.setTint(alphaColor);
                }
                imageHolder.getImageCellView().setImageDrawable(ringDrawable);
                bgDrawable = CountdownUtils.getWrapDrawable(getHostContext()
                        .getDrawable(R.drawable.photo_shape_new));
                if (bgDrawable == null) {
                    CalendarLog.logErrorDetail(TAG, "bindPreviewHolder bgDrawable == null");
                } else {
                    CountdownColorBean bean = CountDownConstant.COUNTDOWN_COLOR_LIST.get(mSelectColorIndex);
                    // The start and end colors of the selected bean become the gradient; a
                    // background that is not a GradientDrawable is set without them.
                    if (bgDrawable instanceof GradientDrawable) {
                        ((GradientDrawable) bgDrawable).setColors(new int[]{
                                getHostContext().getColor(bean.getBgStartColor()),
                                getHostContext().getColor(bean.getBgEndColor())
                        });
                    }
                    imageHolder.getImageCellView().setBackground(bgDrawable);
                }
            } else {
                // In other styles, each position gets its own drawable id from the style, and the
                // background shape is left with its own colors.
                int imageDrawableId = CountdownCardUtils.getImageDrawableId(mStyleIndex,
                        position);
                Drawable ringDrawable = getHostContext().getDrawable(imageDrawableId);
                bgDrawable = CountdownUtils.getWrapDrawable(getHostContext()
                        .getDrawable(R.drawable.photo_shape_new));
                imageHolder.getImageCellView().setImageDrawable(ringDrawable);
                imageHolder.getImageCellView().setBackground(bgDrawable);
            }
            // Every bind works out ring visibility again, so a recycled holder never keeps a stale
            // ring.
            imageHolder.getImageRingView().setVisibility(
                    (position == mSelectIndex) ? VISIBLE : GONE);

            imageHolder.getImageCellView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at click time rather than the bound one, because the
                    // holder may have moved since binding. It is RecyclerView.NO_POSITION (-1)
                    // while an update is pending.
                    int curPosition = holder.getAdapterPosition();
                    setSelectImage(curPosition);
                }
            });
        }

        /**
         * Click select image.
         *
         * @param position index
         */
        public void setSelectImage(int position) {
            // Tapping the cell that is already selected neither redraws nor calls the listener.
            if (mSelectIndex == position) {
                return;
            }
            int lastSelect = mSelectIndex;
            mSelectIndex = position;
            // The selection is stored and redrawn before the listener check, so the ring moves
            // even when no listener is set.
            notifyItemChanged(lastSelect);
            notifyItemChanged(mSelectIndex);
            if (mOnImageSelectListener == null) {
                return;
            }
            // Example in the pure style: a tap on position 2 gives imageIndex 2 - 1 = 1 and
            // reports the preset name at index 1. Positions 0 and 3 report "background_purity",
            // and any other position reports nothing.
            if (mStyleIndex == BACKGROUND_TYPE_PURITY) {
                if (position == BACKGROUND_POSITION_GALLERY) {
                    mOnImageSelectListener.onImageSelect("background_purity", position);
                } else if (position == BACKGROUND_POSITION_PREVIEW1
                        || position == BACKGROUND_POSITION_PREVIEW2) {
                    int imageIndex = position - BACKGROUND_INDEX_OFFSET;
                    mOnImageSelectListener.onImageSelect(
                            CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(imageIndex), position);
                } else if (position == BACKGROUND_POSITION_PURITY) {
                    // BACKGROUND_POSITION_PURITY 3 Background transparent.
                    mOnImageSelectListener.onImageSelect("background_purity", position);
                }
            } else {
                // In non-pure styles only the position matters, so the name is empty.
                mOnImageSelectListener.onImageSelect("", position);
            }
        }
    }

    /**
     * Returns the context given to the constructor; the adapter uses it for inflation, drawables
     * and colors.
     */
    private Context getHostContext() {
        return mContext;
    }

    /**
     * ImageHolder.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {
        /**
         * Both views are looked up by id in background_image_item when the holder is created.
         */
        private BackgroundImageCellView imageCellView;

        private HwImageView imageRingView;

        public ImageHolder(View view) {
            super(view);
            imageCellView = view.findViewById(R.id.image_cell);
            imageRingView = view.findViewById(R.id.image_ring);
        }

        public BackgroundImageCellView getImageCellView() {
            return imageCellView;
        }

        public HwImageView getImageRingView() {
            return imageRingView;
        }
    }

    /**
     * Item animator that reuses the updated view holder, so item changes are not animated.
     */
    private class DisableItemAnimator extends DefaultItemAnimator {
        @Override
        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
            // Returning true lets change animations reuse the bound holder, so a rebind updates
            // the cell in place.
            return true;
        }
    }

    /**
     * The callback of selected image in list.
     */
    public interface OnImageSelectListener {
        /**
         * Called when an image in the list has been selected.
         *
         * @param imageName   imageName
         * @param imageIndex: selected image position
         */
        void onImageSelect(String imageName, int imageIndex);
    }
}
