/*
 * Day list item with view type 2 that holds the display settings for one row: text, description,
 * hint, subtitle, label, icon, title color, text size, padding, margin, gravity, a minimum
 * position and selected and visible flags. Every field is private and read through final getters,
 * and all fields except maxValue also have setters. Each field starts with a default, so an item
 * read before setup still gives known values.
 */
package com.hihonor.calendar.myday.model;

public final class ScheduleItem extends DayItem {
    @Override
    void initType() {
        viewType = 2;
    }

    /**
     * Starts empty rather than null, like description, so readers can use it without a null check;
     * hint, subtitle and label start null.
     */
    private String text = "";

    /**
     * iconRes, padding, margin, titleColor, textSize and gravity all start at 0.
     */
    private int iconRes;
    private int padding;
    private int margin;
    private int titleColor;

    /**
     * minX and minY both start at -300 until setMinX or setMinY is called.
     */
    private int minX = -300;
    private int minY = -300;

    private String description = "";

    private String hint;

    private int textSize;

    /**
     * No setter assigns this field, so getMaxValue returns -300 on every instance.
     */
    private int maxValue = -300;

    private String subtitle;
    private String label;

    private int gravity;

    /**
     * A new item starts unselected and visible until setSelected or setVisible is called.
     */
    private boolean selected = false;

    private boolean visible = true;

    public final int getTextSize() {
        return textSize;
    }

    public final String getHint() {
        return hint;
    }

    public final void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final void setPadding(int padding) {
        this.padding = padding;
    }

    public final int getPadding() {
        return padding;
    }

    public final int getMaxValue() {
        return maxValue;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final int getGravity() {
        return gravity;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setMargin(int margin) {
        this.margin = margin;
    }

    public final int getMargin() {
        return margin;
    }

    public final String getText() {
        return text;
    }

    public final String getDescription() {
        return description;
    }

    public final int getTitleColor() {
        return titleColor;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getMinX() {
        return minX;
    }

    public final int getMinY() {
        return minY;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public final void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setMinY(int minY) {
        this.minY = minY;
    }

    public final void setMinX(int minX) {
        this.minX = minX;
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
