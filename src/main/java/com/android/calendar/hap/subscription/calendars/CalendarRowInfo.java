/*
 * Holds one subscription calendar row: its fixed id, its names, its format pattern, and flags for
 * whether it is downloaded and shown. The adapter matches rows by id, reads the title and format
 * pattern, and sets the downloaded flag.
 */
package com.android.calendar.hap.subscription.calendars;

import android.text.TextUtils;

import com.android.calendar.CalendarUtils;

public class CalendarRowInfo {
    private final String mId;
    private String mDisplayName;
    private String mFormatRegular;
    private String mLocalDisplayName;
    private boolean mIsDownload;
    private boolean mIsDisplay;

    public CalendarRowInfo(String name, String id) {
        mId = id;
        mDisplayName = name;
    }

    public CalendarRowInfo(String name, String id, String format, boolean download, boolean display) {
        mId = id;
        mDisplayName = name;
        mFormatRegular = format;
        mIsDownload = download;
        mIsDisplay = display;
    }

    /**
     * The array must hold at least four entries in this order: name, id, format pattern, local
     * name.
     */
    public CalendarRowInfo(String[] infos, boolean download, boolean display) {
        mDisplayName = infos[0];
        mId = infos[1];
        mFormatRegular = infos[2];
        mLocalDisplayName = infos[3];
        mIsDownload = download;
        mIsDisplay = display;
    }

    public boolean compareId(String id) {
        // A null or empty id never matches, even when this row's own id is empty.
        if (TextUtils.isEmpty(id)) {
            return false;
        } else {
            return id.equals(mId);
        }
    }

    public void setDownLoad(boolean isDown) {
        mIsDownload = isDown;
    }

    public boolean isDisplay() {
        return mIsDisplay;
    }

    public void setHasDisplay(boolean hasDisplay) {
        mIsDisplay = hasDisplay;
    }

    public boolean isHasDownLoad() {
        return mIsDownload;
    }

    public void setLocalDisplayName(String localDisplayName) {
        mLocalDisplayName = localDisplayName;
    }

    public void setFormatReg(String formatReg) {
        mFormatRegular = formatReg;
    }

    public String getId() {
        return mId;
    }

    public long getLongId() {
        return CalendarUtils.stringToLong(mId);
    }

    public String getFromatReg() {
        return mFormatRegular;
    }

    public String getTitleName() {
        // The local name, when set and non-empty, takes the place of the default name.
        return TextUtils.isEmpty(mLocalDisplayName) ? mDisplayName : mLocalDisplayName;
    }
}
