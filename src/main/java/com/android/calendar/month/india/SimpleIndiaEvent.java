/*
 * Data holder extending BaseEvent with no logic of its own: each getter returns what its matching
 * setter last stored, and nothing is checked or derived on the way. Fields stay null or zero until
 * a caller sets them.
 */
package com.android.calendar.month.india;

import android.graphics.drawable.Drawable;

import com.hihonor.calendar.event.BaseEvent;

public class SimpleIndiaEvent extends BaseEvent {
    /**
     * Exposed through getDrawable and setDrawable rather than accessors named after the field.
     */
    private Drawable mMoon;
    /**
     * The year, month and day are kept exactly as passed in, with no range check or normalization,
     * so callers must agree on the month base themselves.
     */
    private int mPresentYear;
    private int mPresentMonth;
    private int mPresentDay;
    /**
     * Any int is accepted; this class assigns no meaning to particular values.
     */
    private int mCalendarType;
    private String mChoghadiya;
    private String mChoghadiyaConstant;
    private String mMasaAndPrayer;
    private String mMuhuratAndTapto;
    private String mMuhuratConstant;
    private String mMuhuratNameAndUncomingPrayer;
    private String mTextPanchang;

    public int getCalendarType() {
        return mCalendarType;
    }

    public String getChoghadiya() {
        return mChoghadiya;
    }

    public String getChoghadiyaConstant() {
        return mChoghadiyaConstant;
    }

    public Drawable getDrawable() {
        return mMoon;
    }

    public String getMasaAndPrayer() {
        return mMasaAndPrayer;
    }

    public String getMuhuratAndTapto() {
        return mMuhuratAndTapto;
    }

    public String getMuhuratConstant() {
        return mMuhuratConstant;
    }

    public String getMuhuratNameAndUncomingPrayer() {
        return mMuhuratNameAndUncomingPrayer;
    }

    public int getPresentDay() {
        return mPresentDay;
    }

    public int getPresentMonth() {
        return mPresentMonth;
    }

    public int getPresentYear() {
        return mPresentYear;
    }

    public String getTextPanchang() {
        return mTextPanchang;
    }

    public void setCalendarType(int mCalendarType) {
        this.mCalendarType = mCalendarType;
    }

    public void setChoghadiya(String mChoghadiya) {
        this.mChoghadiya = mChoghadiya;
    }

    public void setChoghadiyaConstant(String mChoghadiyaConstant) {
        this.mChoghadiyaConstant = mChoghadiyaConstant;
    }

    public void setDrawable(Drawable moon) {
        this.mMoon = moon;
    }

    public void setMasaAndPrayer(String mMasaAndPrayer) {
        this.mMasaAndPrayer = mMasaAndPrayer;
    }

    public void setMuhuratAndTapto(String mMuhuratAndTapto) {
        this.mMuhuratAndTapto = mMuhuratAndTapto;
    }

    public void setMuhuratConstant(String mMuhuratConstant) {
        this.mMuhuratConstant = mMuhuratConstant;
    }

    public void setMuhuratNameAndUncomingPrayer(String mMuhuratNameAndUncomingPrayer) {
        this.mMuhuratNameAndUncomingPrayer = mMuhuratNameAndUncomingPrayer;
    }

    public void setPresentDay(int day) {
        this.mPresentDay = day;
    }

    public void setPresentMonth(int month) {
        this.mPresentMonth = month;
    }

    public void setPresentYear(int year) {
        this.mPresentYear = year;
    }

    public void setTextPanchang(String mTextPanchang) {
        this.mTextPanchang = mTextPanchang;
    }
}
