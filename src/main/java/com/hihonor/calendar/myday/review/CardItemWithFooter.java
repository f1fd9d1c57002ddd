/*
 * Adds a footer string to a card item and always passes type code 4 to CardItem, so getType()
 * identifies footer cards.
 */
package com.hihonor.calendar.myday.review;

import android.graphics.Bitmap;

public final class CardItemWithFooter extends CardItem {

    private String footer;

    public CardItemWithFooter(String footer, String title, String subtitle, String description, Bitmap image) {
        super(4, title, subtitle, description, image);
        this.footer = footer;
    }

    public final String getFooter() {
        return footer;
    }
}
