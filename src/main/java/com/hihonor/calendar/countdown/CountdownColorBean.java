package com.hihonor.calendar.countdown;

/**
 * Mutable holder for five card colors. It stores whatever the caller passes and resolves nothing
 * itself.
 */
public class CountdownColorBean {
    /** Background gradient start color */
    private int bgStartColor;
    /** Background gradient end color */
    private int bgEndColor;
    /** Picture color */
    private int imageColor;
    /** Text color */
    private int textColor;
    /** Edit button color */
    private int editBtnColor;

    /**
     * CountdownColorBean constructor
     *
     * @param bgStart set gradient start color
     * @param bgEnd set gradient end color
     * @param picture set picture color
     * @param text set text color
     * @param btn set modify button color
     */
    public CountdownColorBean(int bgStart, int bgEnd, int picture, int text, int btn) {
        // All five parameters are ints, so swapped arguments still compile. Keep the order
        // bgStart, bgEnd, picture, text, btn.
        this.bgStartColor = bgStart;
        this.bgEndColor = bgEnd;
        this.imageColor = picture;
        this.textColor = text;
        this.editBtnColor = btn;
    }

    public int getBgEndColor() {
        return bgEndColor;
    }

    public int getBgStartColor() {
        return bgStartColor;
    }

    public int getEditBtnColor() {
        return editBtnColor;
    }

    public int getImageColor() {
        return imageColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBgEndColor(int bgEnd) {
        this.bgEndColor = bgEnd;
    }

    public void setBgStartColor(int bgStart) {
        this.bgStartColor = bgStart;
    }

    public void setEditBtnColor(int btn) {
        this.editBtnColor = btn;
    }

    public void setImageColor(int picture) {
        this.imageColor = picture;
    }

    public void setTextColor(int text) {
        this.textColor = text;
    }
}
