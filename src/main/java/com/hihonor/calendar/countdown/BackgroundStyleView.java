/*
 * Shows a horizontal picker of countdown card background styles, with a gallery entry at position
 * 0 followed by preset style previews, and keeps one BackgroundData per list position. The number
 * of entries and their layouts depend on mIsSupportNewCardStyle: five items when it is true, two
 * when it is false. That flag starts false and is refreshed asynchronously by notifyDataChange, so
 * the adapter can first bind in the two-item mode. Callers push state in through setSelectData,
 * setSelectColor and setSelectImage, then read the chosen slot back with getSelectData. Taps are
 * reported through OnStyleSelectListener and OnGalleryClickListener.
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

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public class BackgroundStyleView extends LinearLayout {

    /**
     * List positions used in the new card-style mode; LIST_FOUR_POSITION is the colour-tinted
     * preset that other template indexes fall back to.
     */
    private static final int LIST_ONE_POSITION = 1;
    private static final int LIST_TWO_POSITION = 2;
    private static final int LIST_THREE_POSITION = 3;
    private static final int LIST_FOUR_POSITION = 4;
    private static final int LIST_FIVE_POSITION = 5;
    private static final String TAG = "BackgroundImageView";

    private static final int BACKGROUND_STYLE_ITEM_COUNT = 5;
    /**
     * Item count when the new card style is off. The same value 2 is reused as the preview view
     * type and as the second preview position.
     */
    private static final int BACKGROUND_STYLE_ITEM_COUNT_FOR_8_x = 2;
    private static final int BACKGROUND_INDEX_OFFSET = 1;

    private static final int BACKGROUND_TYPE_GALLERY = 0;
    private static final int BACKGROUND_TYPE_PREVIEW = BACKGROUND_STYLE_ITEM_COUNT_FOR_8_x;

    private static final int BACKGROUND_POSITION_GALLERY = BACKGROUND_TYPE_GALLERY;
    private static final int BACKGROUND_POSITION_PREVIEW1 = 1;
    private static final int BACKGROUND_POSITION_PREVIEW2 = BACKGROUND_STYLE_ITEM_COUNT_FOR_8_x;
    private static final int BACKGROUND_POSITION_PURITY = 3;

    /**
     * Written only on the RecyclerView's thread by the runnable posted from notifyDataChange;
     * getItemCount, getItemViewType and both bind paths branch on it.
     */
    public Boolean mIsSupportNewCardStyle = false;
    private Context mContext;
    private HwRecyclerView mRecyclerView;
    /**
     * Adapter position of the selected item. It defaults to 0, which is the gallery entry.
     */
    private int mSelectIndex;
    private int mSelectColorIndex;
    private int mSelectImageIndex;
    private StyleAdapter mStyleAdapter;
    private OnStyleSelectListener mOnImageSelectListener;
    private OnGalleryClickListener mOnGallerySelectListener;

    /**
     * One slot per possible list position, sized for the five-item mode even when only two items
     * are shown; mSelectIndex indexes into it.
     */
    private BackgroundData[] mBackgroundDatas = new BackgroundData[BACKGROUND_STYLE_ITEM_COUNT];

    public BackgroundStyleView(Context context) {
        this(context, null);
    }

    public BackgroundStyleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BackgroundStyleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * The adapter must exist before initSaveData, which asks it for view types, and the layout
     * must be inflated before initView looks up the list.
     */
    public BackgroundStyleView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);

        mContext = context;
        inflate(context, R.layout.background_style_view, this);
        setOrientation(VERTICAL);
        mStyleAdapter = new StyleAdapter();

        initSaveData();
        initView();
    }

    /**
     * Maps a template index back to a list position. It reads HnUtils directly rather than the
     * cached flag. In new mode 0→0, 11→1, 16→2 and 17→3, and anything else goes to 4, whose view
     * type is 1. For example, template 16 resolves to position 2. In the old mode only 0 maps to
     * the gallery, and everything else maps to position 1.
     */
    private int getPositionByStyleIndex(int styleIndex) {
        int position;
        if (HnUtils.isSupportNewCardStyle(mContext)) {
            switch (styleIndex) {
                case BACKGROUND_TYPE_GALLERY:
                    position = BACKGROUND_POSITION_GALLERY;
                    break;
                case 11:
                    position = LIST_ONE_POSITION;
                    break;
                case 16:
                    position = LIST_TWO_POSITION;
                    break;
                case 17:
                    position = LIST_THREE_POSITION;
                    break;
                default:
                    position = LIST_FOUR_POSITION;
                    break;
            }
        } else {
            if (styleIndex == BACKGROUND_TYPE_GALLERY) {
                position = BACKGROUND_POSITION_GALLERY;
            } else {
                position = BACKGROUND_POSITION_PREVIEW1;
            }
        }
        return position;
    }

    /**
     * Runs during construction while mIsSupportNewCardStyle is still false, so the template
     * indexes come from the two-item mapping: slot 0 gets 0, slot 1 gets 1, and slots 2–4 get 2.
     */
    private void initSaveData() {
        for (int i = 0; i < mBackgroundDatas.length; i++) {
            mBackgroundDatas[i] = new BackgroundData(0, "", 0);
            mBackgroundDatas[i].setTemplateIndex(mStyleAdapter.getItemViewType(i));
        }
    }

    /**
     * Starts the asynchronous style check before the adapter is attached. The posted refresh then
     * rebinds with the real item count once it runs.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.style_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        notifyDataChange();
        mRecyclerView.setAdapter(mStyleAdapter);

        // Uses the holder-reusing animator so the frequent notifyItemChanged calls update rows in
        // place.
        mRecyclerView.setItemAnimator(new DisableItemAnimator());
    }

    /**
     * Selects the position matching the data's template index. It refreshes the old and new rows,
     * stores a copy in that slot and reports the selection. The listener is called without a null
     * check, so setOnImageSelectListener must have been called first. For example, template 17 in
     * new mode moves the selection to position 3.
     */
    public void setSelectData(BackgroundData backgroundDate) {
        String selectImage = backgroundDate.getImage();
        int selectColor = backgroundDate.getColorIndex();
        int templateIndex = backgroundDate.getTemplateIndex();

        mSelectColorIndex = selectColor;

        int oldSelectIndex = mSelectIndex;
        mSelectIndex = getPositionByStyleIndex(templateIndex);

        mStyleAdapter.notifyItemChanged(oldSelectIndex);
        mStyleAdapter.notifyItemChanged(mSelectIndex);
        mBackgroundDatas[mSelectIndex] = backgroundDate.copy();
        mOnImageSelectListener.onStyleSelect(selectImage, templateIndex);
    }

    /**
     * Stores the colour on the currently selected slot only, then rebinds every row so the tinted
     * preview picks it up.
     */
    public void setSelectColor(int index) {
        mSelectColorIndex = index;
        mBackgroundDatas[mSelectIndex].setColorIndex(index);
        mStyleAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the image index on the selected slot. The tinted preview bind uses it as an index into
     * ORIGIN_CARD_IMAGE_MAP, so it must be a valid index there.
     */
    public void setSelectImage(int index) {
        mSelectImageIndex = index;
        mBackgroundDatas[mSelectIndex].imageIndex = index;
        mStyleAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live slot object, not a copy, so changes the caller makes to it affect later
     * binds.
     */
    public BackgroundData getSelectData() {
        return mBackgroundDatas[mSelectIndex];
    }

    public void notifyDataChange() {
        // 在后台线程读取卡片样式支持情况，再回到列表线程刷新
        ThreadPoolManager.getInstance().execute(() -> {
            // Skips the work if the list was never found.
            if (mRecyclerView == null) {
                return;
            }
            final boolean isSupportNewCardStyle = HnUtils.isSupportNewCardStyle(mContext);
            // Writes the flag and refreshes on the list's own thread, so the adapter never sees
            // the item count change off that thread.
            mRecyclerView.post(() -> {
                mIsSupportNewCardStyle = isSupportNewCardStyle;
                notifyAdapterChanged();
            });
        });
    }

    /**
     * Selects the gallery position through the adapter, which reports template 0 to the style
     * listener. Nothing happens if the gallery entry is already selected.
     */
    public void onGalleryResult() {
        mStyleAdapter.setSelectImage(BACKGROUND_POSITION_GALLERY);
    }

    public void setOnGalleryClickListener(OnGalleryClickListener listener) {
        mOnGallerySelectListener = listener;
    }

    public void setOnImageSelectListener(OnStyleSelectListener listener) {
        mOnImageSelectListener = listener;
    }

    private void notifyAdapterChanged() {
        if (mStyleAdapter != null) {
            mStyleAdapter.notifyDataSetChanged();
        }
    }

    public interface OnGalleryClickListener {
        public void onGalleryClick();
    }

    public interface OnStyleSelectListener {
        public void onStyleSelect(String image, int templateIndex);
    }

    /**
     * item 禁止闪动
     */
    private class DisableItemAnimator extends DefaultItemAnimator {
        @Override
        public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
            return true;
        }
    }

    /**
     * Positions and view types are tied together by getItemViewType, and onCreateViewHolder
     * inflates a layout per view type. Binding, however, is chosen by position.
     */
    private class StyleAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // New mode: template 11, 16 and 17 each get their own layout. Gallery type 0 gets the
            // gallery layout, and type 1 at position 4 uses the default style layout.
            if (mIsSupportNewCardStyle) {
                switch (viewType) {
                    case BACKGROUND_TYPE_GALLERY:
                        View galleryView = LayoutInflater.from(mContext).inflate(
                                R.layout.background_image_gallery_item, parent, false);
                        holder = new GalleryImageHolder(galleryView);
                        break;
                    case 11:
                        View imageView1 = LayoutInflater.from(mContext).inflate(
                                R.layout.background_style_item_one, parent, false);
                        holder = new BackgroundStyleView.ImageHolder(imageView1);
                        break;
                    case 16:
                        View imageView2 = LayoutInflater.from(mContext).inflate(
                                R.layout.background_style_item_six, parent, false);
                        holder = new ImageHolder(imageView2);
                        break;
                    case 17:
                        View imageView3 = LayoutInflater.from(mContext).inflate(
                                R.layout.background_style_item_seven, parent, false);
                        holder = new ImageHolder(imageView3);
                        break;
                    default:
                        View imageView = LayoutInflater.from(mContext).inflate(
                                R.layout.background_style_item, parent, false);
                        holder = new ImageHolder(imageView);
                        break;
                }
            } else {
                if (viewType == BACKGROUND_TYPE_GALLERY) {
                    View galleryView = LayoutInflater.from(mContext).inflate(
                            R.layout.background_image_gallery_item, parent, false);
                    holder = new GalleryImageHolder(galleryView);
                } else {
                    View imageView = LayoutInflater.from(mContext).inflate(
                            R.layout.background_style_item, parent, false);
                    holder = new ImageHolder(imageView);
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (mIsSupportNewCardStyle) {
                if (position == BACKGROUND_POSITION_GALLERY) {
                    bindGalleryHolder(holder, position);
                } else {
                    bindPreviewHolder(holder, position);
                }
            } else {
                // Every non-gallery position goes to the preview binder, including the default
                // branch.
                switch (position) {
                    case BACKGROUND_POSITION_PREVIEW1:
                        bindPreviewHolder(holder, position);
                        break;
                    case BACKGROUND_POSITION_GALLERY:
                        bindGalleryHolder(holder, position);
                        break;
                    default:
                        bindPreviewHolder(holder, position);
                        break;
                }
            }
        }

        /**
         * @description  item个数
         * @return item个数
         */
        @Override
        public int getItemCount() {
            // Follows the current flag, so the count changes from 2 to 5 after the posted refresh
            // when the new style is supported.
            if (mIsSupportNewCardStyle) {
                return BACKGROUND_STYLE_ITEM_COUNT;
            } else {
                return BACKGROUND_STYLE_ITEM_COUNT_FOR_8_x;
            }
        }

        /**
         * @description item类型，即模板编号
         * @param position item位置
         * @return 模板编号
         */
        @Override
        public int getItemViewType(int position) {
            // New mode trace: position 0→0, 1→11, 2→16, 3→17 and 4→1. A position past 4 would get
            // BACKGROUND_TYPE_PREVIEW (2). In the old mode, 0→0, 1→1 and any other position→2.
            if (mIsSupportNewCardStyle) {
                if (position == BACKGROUND_POSITION_GALLERY) {
                    return BACKGROUND_TYPE_GALLERY;
                } else if (position == BACKGROUND_POSITION_PREVIEW1) {
                    return 11;
                } else if (position == BACKGROUND_POSITION_PREVIEW2) {
                    return 16;
                } else if (position == BACKGROUND_POSITION_PURITY) {
                    return 17;
                } else if (position == LIST_FOUR_POSITION) {
                    return 1;
                } else {
                    return BACKGROUND_TYPE_PREVIEW;
                }
            } else {
                if (position == BACKGROUND_POSITION_GALLERY) {
                    return BACKGROUND_TYPE_GALLERY;
                } else if (position == BACKGROUND_POSITION_PREVIEW1) {
                    return 1;
                } else {
                    return BACKGROUND_TYPE_PREVIEW;
                }
            }
        }

        /**
         * Shows the selection ring only when the gallery is the selected position. A tap is
         * forwarded to the gallery listener and does not change mSelectIndex itself.
         */
        private void bindGalleryHolder(RecyclerView.ViewHolder holder, int position) {
            GalleryImageHolder holder1 = (GalleryImageHolder) holder;

            holder1.imageRingView.setVisibility(position == mSelectIndex ? VISIBLE : GONE);
            holder1.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CalendarLog.logInfoDetail(TAG, "click gallery select!");
                    if (null != mOnGallerySelectListener) {
                        mOnGallerySelectListener.onGalleryClick();
                    }
                }
            });

            // The label switches to the change-photo text once a gallery image is the current
            // selection.
            if (null != mContext) {
                if (mSelectIndex == BACKGROUND_POSITION_GALLERY) {
                    holder1.galleryText.setText(mContext.getString(R.string.change_photo));
                } else {
                    holder1.galleryText.setText(mContext.getString(R.string.select_from_gallery));
                }
            }
        }

        /**
         * Holders that are not ImageHolder, such as a gallery holder, are left untouched.
         */
        private void bindPreviewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!(holder instanceof ImageHolder)) {
                return;
            }
            int colorIndex = mSelectColorIndex;
            // An out-of-range colour index is logged and the field is reset to 0 for later binds.
            // The drawing below reads the slot's colour index, not this field.
            if (colorIndex < 0 || colorIndex >= CountDownConstant.BACKGROUND_COLOR_COUNT) {
                CalendarLog.logErrorDetail(TAG, "bindPreviewHolder colorIndex invalid colorIndex: " + colorIndex);
                mSelectColorIndex = 0;
            }
            ImageHolder imageHolder = (ImageHolder) holder;
            boolean isAdd = false;
            Drawable drawable = null;

            // Positions 1–3 in new mode draw fixed previews from the first entry of each card map,
            // layered and set as the image, so isAdd marks the image as already set.
            if (mIsSupportNewCardStyle) {
                if (position == BACKGROUND_POSITION_PREVIEW1) {
                    final Drawable photoDrawable = mContext.getDrawable(R.drawable.photo_shape_new);
                    final Drawable wrapPhotoDrawable = CountdownUtils.getWrapDrawable(photoDrawable);
                    final Drawable imageDrawable = mContext.getDrawable(
                            CountdownCardUtils.FIRST_CARD_IMAGE_MAP[0]);
                    final Drawable wrapImageDrawable = CountdownUtils.getWrapDrawable(imageDrawable);
                    drawable = CountdownUtils.getLayerDrawable(wrapPhotoDrawable, wrapImageDrawable);
                    imageHolder.imageCellView.setImageDrawable(drawable);
                    isAdd = true;

                } else if (position == BACKGROUND_POSITION_PREVIEW2) {
                    final Drawable bgDrawable = mContext.getDrawable(CountdownCardUtils.SIXTH_CARD_BG_DRAWABLE_MAP[0]);
                    final Drawable wrapBgDrawable = CountdownUtils.getWrapDrawable(bgDrawable);
                    final Drawable imageDrawable = mContext.getDrawable(
                            CountdownCardUtils.SIXTH_CARD_IMAGE_MAP[0]);
                    final Drawable wrapImageDrawable = CountdownUtils.getWrapDrawable(imageDrawable);
                    drawable = CountdownUtils.getLayerDrawable(wrapBgDrawable, wrapImageDrawable);
                    imageHolder.imageCellView.setImageDrawable(drawable);
                    isAdd = true;

                } else if (position == BACKGROUND_POSITION_PURITY) {
                    final Drawable imageDrawable = mContext.getDrawable(CountdownCardUtils.SEVENTH_CARD_IMAGE_MAP[0]);
                    final Drawable wrapImageDrawable = CountdownUtils.getWrapDrawable(imageDrawable);
                    final Drawable bgDrawable = mContext.getDrawable(CountdownCardUtils.SEVENTH_CARD_BG_COLOR_MAP[0]);
                    final Drawable wrapBgDrawable = CountdownUtils.getWrapDrawable(bgDrawable);
                    drawable = CountdownUtils.getLayerDrawable(wrapBgDrawable, wrapImageDrawable);
                    imageHolder.imageCellView.setImageDrawable(drawable);
                    isAdd = true;

                } else if (position == LIST_FOUR_POSITION) {
                    final Drawable imageDrawable = mContext.getDrawable(
                            CountdownCardUtils.ORIGIN_CARD_IMAGE_MAP[mBackgroundDatas[position].imageIndex]);
                    drawable = CountdownUtils.getWrapDrawable(imageDrawable);
                    final int alpha = CountdownUtils.getImageAlpha(mContext,
                            mBackgroundDatas[position].getColorIndex());
                    drawable.setTint(ColorUtils.setAlphaComponent(
                            mContext.getColor(CountDownConstant.COUNTDOWN_COLOR_LIST.get(
                                    mBackgroundDatas[position].getColorIndex()).getImageColor()),
                            alpha));
                    final Drawable bgDrawable = mContext.getDrawable(R.drawable.photo_shape_style_new);
                    Drawable wrapBgDrawable = CountdownUtils.getWrapDrawable(bgDrawable);
                    if (wrapBgDrawable != null) {
                        final CountdownColorBean colorBean =
                                CountDownConstant.COUNTDOWN_COLOR_LIST.get(mBackgroundDatas[position].
                                        getColorIndex());
                        // The gradient colours are applied only when the wrapped background is a
                        // GradientDrawable. Otherwise it is set unchanged.
                        if (wrapBgDrawable instanceof GradientDrawable) {
                            ((GradientDrawable) wrapBgDrawable).setColors(new int[]{
                                    mContext.getColor(colorBean.getBgStartColor()),
                                    mContext.getColor(colorBean.getBgEndColor())});
                        }
                        imageHolder.imageCellView.setBackground(wrapBgDrawable);
                    } else {
                        CalendarLog.logErrorDetail(TAG, "bindPreviewHolder bgDrawable == null");
                    }
                }
            } else {
                if (position == BACKGROUND_POSITION_PREVIEW1) {
                    final Drawable imageDrawable = mContext.getDrawable(
                            CountdownCardUtils.ORIGIN_CARD_IMAGE_MAP[mBackgroundDatas[position].imageIndex]);
                    drawable = CountdownUtils.getWrapDrawable(imageDrawable);
                    final int alpha = CountdownUtils.getImageAlpha(mContext,
                            mBackgroundDatas[position].getColorIndex());
                    drawable.setTint(ColorUtils.setAlphaComponent(
                            mContext.getColor(CountDownConstant.COUNTDOWN_COLOR_LIST.get(
                                    mBackgroundDatas[position].getColorIndex()).getImageColor()),
                            alpha));
                    final Drawable bgDrawable = mContext.getDrawable(R.drawable.photo_shape_style_new);
                    Drawable wrapBgDrawable = CountdownUtils.getWrapDrawable(bgDrawable);
                    if (wrapBgDrawable != null) {
                        final CountdownColorBean colorBean =
                                CountDownConstant.COUNTDOWN_COLOR_LIST.get(mBackgroundDatas[position].
                                        getColorIndex());
                        if (wrapBgDrawable instanceof GradientDrawable) {
                            ((GradientDrawable) wrapBgDrawable).setColors(new int[]{
                                    mContext.getColor(colorBean.getBgStartColor()),
                                    mContext.getColor(colorBean.getBgEndColor())});
                        }
                        imageHolder.imageCellView.setBackground(wrapBgDrawable);
                    } else {
                        CalendarLog.logErrorDetail(TAG, "bindPreviewHolder bgDrawable == null");
                    }
                }
            }

            // Sets the tinted drawable for the preset branches. Positions that matched no branch
            // get null, which clears any image left on a recycled holder.
            if (!isAdd) {
                imageHolder.imageCellView.setImageDrawable(drawable);
            }
            imageHolder.imageRingView.setVisibility(position == mSelectIndex ? VISIBLE : GONE);

            imageHolder.imageCellView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's current position at tap time, so a stale bind position is
                    // not used. It can be NO_POSITION (-1), which the guard in setSelectImage
                    // rejects.
                    int index = holder.getAdapterPosition();
                    // The unqualified call resolves to the adapter's setSelectImage, not the outer
                    // method of the same name.
                    setSelectImage(index);
                }
            });
        }

        /**
         * Acts only when the index differs from the current selection and passes the range check.
         * It records the position's view type as the slot's template index, refreshes the old and
         * new rows, and reports the fixed image name with that template. For example, tapping
         * position 2 in new mode stores template 16.
         */
        public void setSelectImage(int index) {
            if (mSelectIndex != index && index >= 0 && index <= mBackgroundDatas.length) {
                int imageIndex = getItemViewType(index);
                mBackgroundDatas[index].setTemplateIndex(imageIndex);
                int oldPosition = mSelectIndex;
                mSelectIndex = index;
                notifyItemChanged(oldPosition);
                notifyItemChanged(mSelectIndex);
                if (mOnImageSelectListener != null) {
                    mOnImageSelectListener.onStyleSelect("background_purity", imageIndex);
                }
            }
        }

    }

    /**
     * The ring marks the selected gallery entry, and the text swaps between the change-photo and
     * select-from-gallery labels.
     */
    private class GalleryImageHolder extends RecyclerView.ViewHolder {
        private HwImageView imageRingView;
        private HwTextView galleryText;
        private View itemView;

        public GalleryImageHolder(View view) {
            super(view);
            itemView = view;
            imageRingView = view.findViewById(R.id.image_ring);
            galleryText = view.findViewById(R.id.gallery_text);
        }
    }

    /**
     * The cell shows the preview image and background, and the ring marks the current selection.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {
        private BackgroundImageCellView imageCellView;
        private HwImageView imageRingView;

        public ImageHolder(View view) {
            super(view);
            imageCellView = view.findViewById(R.id.image_cell);
            imageRingView = view.findViewById(R.id.image_ring);
        }
    }

}
