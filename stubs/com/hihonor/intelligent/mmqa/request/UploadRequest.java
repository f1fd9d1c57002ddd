// Stand-in for the voice kit SDK (not served): a file to upload for later questions.
package com.hihonor.intelligent.mmqa.request;

import android.net.Uri;

public class UploadRequest {
    private String businessTag;
    private Uri uri;
    private String deviceType;
    private String deviceId;
    private String resType;

    public String getBusinessTag() {
        return businessTag;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }
}
