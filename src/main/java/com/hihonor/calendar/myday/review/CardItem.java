/*
 * Holds the data of one review card: an int type code plus title, subtitle, description and
 * bitmap, all set only in the constructor and read through final getters. The subclasses pass
 * their own fixed type codes (2, 3 and 4) to this constructor.
 */
package com.hihonor.calendar.myday.review;

import android.graphics.Bitmap;

public class CardItem {

    private int type;
    private String title;
    private String subtitle;
    private String description;
    private Bitmap image;

    public CardItem(int type, String title, String subtitle, String description, Bitmap image) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.image = image;
    }


    public final String getDescription() {
        return description;
    }

    public final Bitmap getImage() {
        return image;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Only title and description appear in the string; type, subtitle and image are left out.
        sb.append("CardItem{title='").append(title).append("', description='");
        sb.append(description).append("'}");
        return sb.toString();
    }
}
