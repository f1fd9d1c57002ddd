// Stand-in for the assistant card-manager SDK (not served): what a float-ball notice shows.
package com.hihonor.assistant.cardmgrsdk.floatball;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import java.util.ArrayList;

public class FloatBallEvent {
    private int displayType;
    private String business;
    private String businessId;
    private String businessName;
    private ArrayList<String> title;
    private ArrayList<String> subtitle;
    private String iconUrl;
    private PendingIntent clickPendingIntent;
    private PendingIntent notifyPendingIntent;
    private Bitmap iconBitmap;
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    private boolean tempBall;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public ArrayList<String> getTitle() {
        return title;
    }

    public void setTitle(ArrayList<String> title) {
        this.title = title;
    }

    public ArrayList<String> getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(ArrayList<String> subtitle) {
        this.subtitle = subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public PendingIntent getClickPendingIntent() {
        return clickPendingIntent;
    }

    public void setClickPendingIntent(PendingIntent clickPendingIntent) {
        this.clickPendingIntent = clickPendingIntent;
    }

    public PendingIntent getNotifyPendingIntent() {
        return notifyPendingIntent;
    }

    public void setNotifyPendingIntent(PendingIntent notifyPendingIntent) {
        this.notifyPendingIntent = notifyPendingIntent;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getTopBitmap() {
        return topBitmap;
    }

    public void setTopBitmap(Bitmap topBitmap) {
        this.topBitmap = topBitmap;
    }

    public Bitmap getBottomBitmap() {
        return bottomBitmap;
    }

    public void setBottomBitmap(Bitmap bottomBitmap) {
        this.bottomBitmap = bottomBitmap;
    }

    public boolean isTempBall() {
        return tempBall;
    }

    public void setTempBall(boolean tempBall) {
        this.tempBall = tempBall;
    }
}
