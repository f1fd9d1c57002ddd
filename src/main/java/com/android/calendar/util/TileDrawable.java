package com.android.calendar.util;

import android.graphics.drawable.Drawable;

/**
 * 自定义绘图
 */
public abstract class TileDrawable extends Drawable {
    /**
     * Changes the scale of the image
     *
     * @param scale the image scale
     */
    public abstract void setScale(float scale);

    /**
     * Changes the offset of the letter tile
     *
     * @param offset the offset
     */
    public abstract void setOffset(float offset);

    /**
     * whether to draw drawable as circular
     *
     * @param isCircular true if draw drawable in circular pattern, false otherwise
     */
    public abstract void setIsCircular(boolean isCircular);

    /**
     * whether to draw drawable as pure letter tile
     *
     * @param isPure true if draw drawable in pure style, false otherwise
     */
    public abstract void setIsPure(boolean isPure);

    /**
     * Changes the information pertaining to a contact
     *
     * @param displayName the display name to be displayed on a tile
     * @param accountId   an identifier of a contact
     */
    public abstract void setContactDetails(final String displayName, final String accountId);
}
