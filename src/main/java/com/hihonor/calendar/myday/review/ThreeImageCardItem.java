/*
 * Card item with type code 2 that carries three extra bitmaps, left, center and right, alongside
 * the main image inherited from CardItem. All four images are set once in the constructor, stored
 * as given including null, and exposed through final getters.
 */
package com.hihonor.calendar.myday.review;

import android.graphics.Bitmap;

public final class ThreeImageCardItem extends CardItem {

    private final Bitmap leftImage;
    private final Bitmap centerImage;
    private final Bitmap rightImage;

    public ThreeImageCardItem(String title, String subtitle, String description, Bitmap image, Bitmap leftImage, Bitmap centerImage, Bitmap rightImage) {
        super(2, title, subtitle, description, image);

        this.leftImage = leftImage;
        this.centerImage = centerImage;
        this.rightImage = rightImage;


    }


    public final  Bitmap getLeftImage() {
        return leftImage;
    }

    public final Bitmap getCenterImage() {
        return centerImage;
    }

    public final Bitmap getRightImage() {
        return rightImage;
    }

}
