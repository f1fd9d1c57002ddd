/*
 * Draws a contact-style tile: a colored circle or rectangle with, on top, a decoded photo, one
 * character taken from a display name, or a tinted default person icon. The constructor picks a
 * letter-size ratio and loads shared color arrays and defaults into static fields under INIT_LOCK.
 * setContactDetails supplies the name and the identifier that picks the color slot. draw decodes
 * the photo bytes, then drawLetterTile paints the background and picks which foreground to draw.
 * resetColors can null the shared arrays, and draw then paints nothing until a later constructor
 * reloads them.
 */
package com.android.calendar.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;

/**
 * Callers set details, shape, scale and offset through the setters before the drawable is drawn.
 */
public class LetterTileDrawable extends TileDrawable {
    /**
     * 联系人类型: 联系人列表界面.
     */
    public static final int TYPE_PERSON_LIST = 1;

    private static final int DEFAULT_FRACT = 1;

    /**
     * Guards every read and write of the static color fields, so resetColors cannot null them
     * while a draw is using them.
     */
    private static final Object INIT_LOCK = new Object();
    private static final char START_CHAR = 0x4E00;
    private static final char END_CHAR = 0x9FA5;
    /**
     * Keeps only the low 12 bits of the identifier hash, so the value lies in 0..4095 and is never
     * negative before the modulo.
     */
    private static final int HASH_MASK = 0xfff;
    /**
     * 联系人类型: 默认.
     */
    private static final int TYPE_DEFAULT = 1;
    /**
     * 联系人类型: 联系人详情界面.
     */
    private static final int TYPE_PERSON_DETAIL = 2;
    /**
     * 联系人类型: 装置详情界面.
     */
    private static final int TYPE_DEVICE_DETAIL = 3;
    /**
     * 联系人类型: 最近设备列表.
     */
    private static final int TYPE_RECENT_DEVICE_LIST = 4;

    /**
     * Account avatar type: fixed app colors for the background and icon rather than the
     * per-identifier color arrays.
     */
    private static final int TYPE_ACCOUNT_AVATAR = 5;
    private static final float DEFAULT_OFFSET = 0.5f;
    /**
     * Halves the shorter edge to get a radius or half-size; mScale is applied before this
     * division.
     */
    private static final float RADIUS_PARAMETER = 2.0f;

    // The number of listing colors.
    private static volatile int sColorsGroupSize;
    // The default letter tile colors.
    private static volatile int sDefaultLetterFontColorForList;
    private static volatile int sDefaultAvatarColorForList;
    private static volatile int sDefaultAvatarColorForDetail;
    private static volatile int sDefaultGradientColorForList;
    private static volatile int sDefaultLetterFontColorForDetail;
    private static volatile int sDefaultPureColorForDetail;
    private static volatile TypedArray sGradientStartColorsForList;
    private static volatile TypedArray sGradientEndColorsForList;
    private static volatile TypedArray sLetterFontColorsForList;
    private static volatile TypedArray sPureColorsForDetail;
    private static volatile Drawable sDefaultPersonAvatar;
    private final Rect mRect = new Rect();
    private final Paint mPaint;
    /**
     * Stays null when no usable character is found, which makes drawLetterTile fall back to the
     * avatar icon.
     */
    private String mLetters;
    private String mIdentifier = null;
    private byte[] mPhotoBinaryDatas;
    private int mContactType = TYPE_PERSON_LIST;
    private float mScale = 1.0f;
    private float mOffset = 0.0f;
    private boolean mIsCircle = true;
    private float mLetterToTileRatio;
    private boolean mIsShortcut = false;
    /**
     * Rebuilt from mPhotoBinaryDatas on each draw and recycled once it has been drawn for a device
     * type.
     */
    private Bitmap mSrcBitmap;
    /**
     * Kept apart from the paint so resetPaint can restore the caller's alpha after mPaint.reset().
     */
    private int mAlpha = 255;
    /**
     * Filled only while drawing an account avatar background, and read afterwards by drawAvatar
     * for the icon tint.
     */
    private int mAccountAvatarColor;

    /**
     * Creates a letter tile drawable.
     *
     * @param resources The resources to use.
     * @param isShortcut Whether the tile is drawn for a shortcut.
     * @param contactType The different type to identify which it's from.
     * @param photoBinaryDatas The photo data to avatar.
     */
    public LetterTileDrawable(final Resources resources, boolean isShortcut, int contactType,
            byte[] photoBinaryDatas) {
        this.mPaint = new Paint();
        this.mPaint.setFilterBitmap(true);
        this.mPaint.setDither(true);
        this.mIsShortcut = isShortcut;
        this.mContactType = contactType;
        // The array is cloned, so later changes to the caller's array do not reach the decoded
        // photo.
        this.mPhotoBinaryDatas = photoBinaryDatas != null
                ? photoBinaryDatas.clone()
                : null;
        // Shortcut comes first, so a shortcut in a detail type still uses the shortcut ratio.
        if (mIsShortcut) {
            this.mLetterToTileRatio = resources.getFraction(
                    R.dimen.letter_to_tile_ratio_for_Shortcut, DEFAULT_FRACT, DEFAULT_FRACT);
        } else if (isDetailType()) {
            this.mLetterToTileRatio = resources.getFraction(
                    R.dimen.letter_to_tile_ratio_for_detail, DEFAULT_FRACT, DEFAULT_FRACT);
        } else {
            this.mLetterToTileRatio = resources.getFraction(
                    R.dimen.letter_to_tile_ratio_for_list, DEFAULT_FRACT, DEFAULT_FRACT);
        }

        // Reloads the shared arrays on every construction, which also restores them after
        // resetColors.
        synchronized (INIT_LOCK) {
            initializeLocked(resources);
        }
    }

    /**
     * Tints the shared default icon by type: detail color, account color from drawLetterTile, or
     * list color. The tint stays on the shared drawable.
     */
    private void drawAvatar(Canvas canvas) {
        sDefaultPersonAvatar.setTint(isDetailType() ? sDefaultAvatarColorForDetail
                : mContactType == TYPE_ACCOUNT_AVATAR ? mAccountAvatarColor
                : sDefaultAvatarColorForList);
        Bitmap avatar = HnUtils.drawableToBitmap(sDefaultPersonAvatar);

        final Rect bounds = copyBounds();
        final int minEdgeLength = Math.min(bounds.width(), bounds.height());
        // For 100x100 bounds and scale 1, iconSize is 50, so the icon fills the square centerX±50
        // by centerY±50.
        int iconSize = (int) (minEdgeLength * mScale / RADIUS_PARAMETER);
        int left = bounds.centerX() - iconSize;
        // mOffset moves the icon down by that fraction of the bounds height; for example, 0.1 on
        // height 100 moves it 10 px.
        int top = (int) (bounds.centerY() - iconSize + mOffset * bounds.height());
        int right = bounds.centerX() + iconSize;
        int bottom = (int) (bounds.centerY() + iconSize + mOffset * bounds.height());
        bounds.set(left, top, right, bottom);
        mRect.set(0, 0, sDefaultPersonAvatar.getIntrinsicWidth(),
                sDefaultPersonAvatar.getIntrinsicHeight());

        canvas.drawBitmap(avatar, mRect, bounds, mPaint);
        // Clears per-draw state so the next draw starts from the drawable's own paint settings.
        resetPaint();
    }

    /**
     * Fits the source bitmap into a square of side shorter edge × mScale, centered in the bounds
     * and with no vertical offset.
     */
    private void drawImportSrc(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        Rect bounds = copyBounds();
        int length = Math.min(bounds.width(), bounds.height());
        int size = (int) (length * mScale / RADIUS_PARAMETER);
        bounds.set(bounds.centerX() - size, bounds.centerY() - size, bounds.centerX() + size,
                bounds.centerY() + size);
        int width = mSrcBitmap.getWidth();
        int height = mSrcBitmap.getHeight();
        mRect.set(0, 0, width, height);
        if (!mSrcBitmap.isRecycled()) {
            canvas.drawBitmap(mSrcBitmap, mRect, bounds, mPaint);
        }
    }

    /**
     * The text size is the shorter edge × mScale × mLetterToTileRatio. The text bounds measured
     * into mRect are used to center the glyph vertically.
     */
    private void drawLetter(Canvas canvas, Rect bounds, int pickIndex) {
        final int minEdgeLength = Math.min(bounds.width(), bounds.height());
        final float letterToTileRatio = mScale * mLetterToTileRatio;
        mPaint.setTextSize(letterToTileRatio * minEdgeLength);
        mPaint.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
        mPaint.getTextBounds(mLetters, 0, mLetters.length(), mRect);
        if (isDetailType()) {
            mPaint.setColor(sDefaultLetterFontColorForDetail);
        } else {
            mPaint.setColor(sLetterFontColorsForList.getColor(pickIndex,
                    sDefaultLetterFontColorForList));
        }

        final String drawLetter = mLetters;

        canvas.drawText(drawLetter, 0, drawLetter.length(), bounds.centerX(),
                bounds.centerY() + mOffset * bounds.height() - mRect.exactCenterY(), mPaint);

        resetPaint();
    }

    /**
     * Paints the background fill, then chooses one foreground: the photo for device types, the
     * letter when one was found, or the default icon.
     */
    private void drawLetterTile(Canvas canvas) {
        // Draw background color.
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        final Rect bounds = getBounds();
        // Computed once, so the background and the letter color come from the same slot of their
        // arrays.
        int pickIndex = pickColorIndex();
        int startColor;
        int endColor;
        // Detail types get a flat fill because both gradient ends use the same color; list types
        // get a diagonal gradient from the slot's start color to its end color.
        if (isDetailType()) {
            startColor = sPureColorsForDetail.getColor(pickIndex, sDefaultPureColorForDetail);
            endColor = startColor;
        } else if (mContactType != TYPE_ACCOUNT_AVATAR) {
            startColor = sGradientStartColorsForList.getColor(pickIndex,
                    sDefaultGradientColorForList);
            endColor = sGradientEndColorsForList.getColor(pickIndex, sDefaultGradientColorForList);
        } else {
            // The foreground color must be set here before drawAvatar runs, because drawAvatar
            // reads mAccountAvatarColor for the tint.
            Resources resource = CalendarUtils.getAppContext().getResources();
            mAccountAvatarColor = resource.getColor(R.color.magic_color_avatar_icon_fg_default);
            startColor = resource.getColor(R.color.magic_color_avatar_icon_bg_default);
            endColor = startColor;
        }
        Shader shader = new LinearGradient(0, 0, bounds.width(), bounds.height(),
                startColor, endColor, Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        final int minEdgeLength = Math.min(bounds.width(), bounds.height());
        if (mIsCircle) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), minEdgeLength
                    / RADIUS_PARAMETER, mPaint);
        } else {
            canvas.drawRect(bounds, mPaint);
        }
        // The shader is cleared so that the letter and bitmap drawing that follow use plain paint
        // colors.
        mPaint.setShader(null);
        // A non-circular tile that is not a shortcut shows only its background.
        if (mIsCircle || mIsShortcut) {
            if ((mContactType == TYPE_DEVICE_DETAIL || mContactType == TYPE_RECENT_DEVICE_LIST)
                    && mSrcBitmap != null) {
                drawImportSrc(canvas);
                // The bitmap is recycled right after drawing; draw decodes a new one each time.
                mSrcBitmap.recycle();
            } else if (mLetters != null) {
                drawLetter(canvas, bounds, pickIndex);
            } else {
                drawAvatar(canvas);
            }
        }
    }

    /**
     * Scans from the last character backward and takes the first one in the START_CHAR..END_CHAR
     * range. Otherwise it uses the first character upper-cased if it is an ASCII letter, e.g.
     * "anna" gives "A". Otherwise mLetters keeps its previous value.
     */
    private void getLetters(String displayName) {
        if (displayName != null && displayName.length() > 0) {
            for (int i = displayName.length() - 1; i >= 0; i -= 1) {
                char tempchar = displayName.charAt(i);
                if (tempchar >= START_CHAR && tempchar <= END_CHAR) {
                    mLetters = String.valueOf(tempchar);
                    return;
                }
            }
            char firsLetter = displayName.charAt(0);
            if (isEnglishLetter(firsLetter)) {
                firsLetter = Character.toUpperCase(firsLetter);
                mLetters = String.valueOf(firsLetter);
            }
        }
    }

    /**
     * Callers must hold INIT_LOCK.
     */
    private static void initializeLocked(final Resources res) {
        sGradientStartColorsForList = res.obtainTypedArray(R.array.gradient_start_colors_for_list);
        sGradientEndColorsForList = res.obtainTypedArray(R.array.gradient_end_colors_for_list);
        sLetterFontColorsForList = res.obtainTypedArray(R.array.letter_font_colors_for_list);
        sPureColorsForDetail = res.obtainTypedArray(R.array.pure_colors_for_detail);

        sDefaultGradientColorForList = res.getColor(R.color.magic_color_morandi_1);
        sDefaultPureColorForDetail = res.getColor(R.color.magic_color_morandi_bg_1);
        sDefaultLetterFontColorForList = res.getColor(R.color.magic_color_avatar_icon_fg_text);
        sDefaultLetterFontColorForDetail = res.getColor(R.color.magic_color_avatar_icon_fg_text);
        sDefaultAvatarColorForList = res.getColor(R.color.magic_color_avatar_icon_fg_icon);
        sDefaultAvatarColorForDetail = res.getColor(R.color.magic_color_avatar_icon_fg_icon);
        sDefaultPersonAvatar = res.getDrawable(R.drawable.ic_contact_default_avatar);

        // The group size comes only from the letter font array, so the other color arrays are
        // indexed with the same slot number.
        sColorsGroupSize = sLetterFontColorsForList.length();
    }

    private boolean isDetailType() {
        return mContactType == TYPE_PERSON_DETAIL || mContactType == TYPE_DEVICE_DETAIL;
    }

    private static boolean isEnglishLetter(char tempchar) {
        return ('A' <= tempchar && tempchar <= 'Z') ||
                ('a' <= tempchar && tempchar <= 'z');
    }

    /**
     * Returns true as soon as any given array is null; draw uses this to skip drawing after
     * resetColors.
     */
    private boolean isUnEmptyOr(TypedArray... args) {
        for (TypedArray a : args) {
            if (a == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Paint.reset() would drop the color filter and alpha set by callers, so both are saved and
     * put back with the filter and dither flags.
     */
    private void resetPaint() {
        final ColorFilter cf = mPaint.getColorFilter();
        mPaint.reset();
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaint.setAlpha(mAlpha);
        mPaint.setColorFilter(cf);
    }

    /**
     * An empty or null identifier uses slot 0. Otherwise, for example, a hash whose low 12 bits
     * are 0x345 (837) with 8 groups gives 837 % 8 = 5.
     */
    private int pickColorIndex() {
        if (TextUtils.isEmpty(mIdentifier)) {
            return 0;
        }

        int groupIndex = Math.abs(mIdentifier.hashCode() & HASH_MASK) % sColorsGroupSize;
        return groupIndex;
    }

    /**
     * Only the four TypedArray fields are cleared; the default colors and icon stay loaded.
     */
    public static void resetColors() {
        synchronized (INIT_LOCK) {
            sGradientStartColorsForList = null;
            sGradientEndColorsForList = null;
            sLetterFontColorsForList = null;
            sPureColorsForDetail = null;
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // The whole draw runs under the lock, so the color arrays cannot be cleared partway
        // through.
        synchronized (INIT_LOCK) {
            if (isUnEmptyOr(sGradientStartColorsForList, sGradientEndColorsForList,
                    sLetterFontColorsForList, sPureColorsForDetail)) {
                return;
            }

            final Rect bounds = getBounds();
            if (!isVisible() || bounds.isEmpty()) {
                return;
            }

            Bitmap bitmap = null;
            if (mPhotoBinaryDatas != null) {
                // With no photo bytes, bitmap stays null and is still passed on to the round-photo
                // helper in circular mode.
                bitmap = BitmapFactory.decodeByteArray(mPhotoBinaryDatas, 0, mPhotoBinaryDatas.length);
            }

            if (mIsCircle) {
                mSrcBitmap = HnUtils.createRoundPhotoWithScale(bitmap, isDetailType());
            } else {
                mSrcBitmap = bitmap;
            }
            drawLetterTile(canvas);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(final int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public void setContactDetails(final String displayName, final String identifier) {
        mIdentifier = identifier;
        getLetters(displayName);
    }

    @Override
    public void setIsCircular(boolean isCircle) {
        this.mIsCircle = isCircle;
    }

    /**
     * The pure flag is ignored; detail types get a flat fill through isDetailType instead.
     */
    @Override
    public void setIsPure(boolean isPure) {
        // do nothing.
    }

    @Override
    public void setOffset(final float offset) {
        this.mOffset = offset;
    }

    @Override
    public void setScale(final float scale) {
        this.mScale = scale;
    }
}
