/*
 * Holds the common JSON fields of an analysis result, which Gson maps through the SerializedName
 * keys; subclasses add their own type-specific fields.
 */
package com.hihonor.calendar.message.nlp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public abstract class BaseNlpModelBean {
    @SerializedName("noticeNo")
    private String noticeNo;

    @SerializedName("noticeName")
    private String noticeName;

    @SerializedName("provider")
    private String provider;

    /**
     * Raw sign list from the "sign_arr" key; getSign extracts one entry from it.
     */
    @SerializedName("sign_arr")
    private String signArr;

    protected abstract boolean isCreateNo();

    public String getNoticeNo() {
        return noticeNo;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public String getProvider() {
        return provider;
    }

    public void setNoticeNo(String noticeNo) {
        this.noticeNo = noticeNo;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getSignArr() {
        return signArr;
    }

    public void setSignArr(String signArr) {
        this.signArr = signArr;
    }

    /**
     * Strips every [ and ] and splits on ';'. With two or more parts it returns the first, so
     * "[A;B]" gives "A". Otherwise signArr comes back unchanged, brackets included, and null or
     * empty passes straight through.
     */
    public String getSign() {
        if (!TextUtils.isEmpty(signArr)) {
            String tempSign = signArr.replaceAll("[\\[\\]]", "");
            String[] signs = tempSign.split(";");
            if(signs.length > 1) {
                return signs[0];
            }
        }
        return signArr;
    }

    @Override
    public String toString() {
        return "BaseNlpModelBean{"
                + "noticeNo='" + noticeNo + '\''
                + ", noticeName='" + noticeName + '\''
                + ", signArr='" + signArr + '\''
                + ", provider='" + provider + '\'' +
                '}';
    }
}
