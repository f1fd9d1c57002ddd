package com.hihonor.calendar.countdown;

import com.google.gson.Gson;

/**
 * Gson writes fields under their own names, so style and imageIndex must stay matched to KEY_STYLE
 * and KEY_IMAGE for CountdownCardUtils.getWidgetData5 to read them back.
 */
public class WidgetData5 {
    public String style;
    public String imageIndex;
    /** The key value of card type in JSON */
    public static final String KEY_STYLE = "style";

    /** The key value of the card picture sequence number in JSON */
    public static final String KEY_IMAGE = "imageIndex";

    /**
     * new empty WidgetData5
     */
    public WidgetData5() {
    }

    /**
     * The parameterized construction of WidgetData5, the front card data style, (style and imageIndex)
     *
     * @param style The style of the card to be generated
     * @param imageIndex The index of the card to be generated
     */
    public WidgetData5(int style, int imageIndex) {
        // Stored as decimal text, e.g. style 16 becomes "16", so toJson writes these values as
        // JSON strings.
        this.style = String.valueOf(style);
        this.imageIndex = String.valueOf(imageIndex);
    }

    public String getImageIndex() {
        return imageIndex;
    }

    public String getStyle() {
        return style;
    }

    public void setImageIndex(String imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * Convert the front card data style into JSON
     * @return String return JSON
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
