// Stand-in for the vendor framework's cross-device display request (ROM extension API, served by
// no registry).
package com.hihonor.android.interaction.display;

import android.os.Bundle;

import com.hihonor.android.appclip.AppClipInfo;
import com.hihonor.android.interaction.model.AppClipData;

public class InteractionMessage {
    private AppClipData appClipData;

    private AppClipInfo appClipInfo;

    private String degreeLevel;

    private Bundle extra;

    private String serviceId;

    private String serviceName;

    private ServiceSwitchInfo serviceSwitchInfo;

    private String sourcePackageName;

    public void setAppClipData(AppClipData appClipData) {
        this.appClipData = appClipData;
    }

    public void setAppClipInfo(AppClipInfo appClipInfo) {
        this.appClipInfo = appClipInfo;
    }

    public void setDegreeLevel(String degreeLevel) {
        this.degreeLevel = degreeLevel;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceSwitchInfo(ServiceSwitchInfo serviceSwitchInfo) {
        this.serviceSwitchInfo = serviceSwitchInfo;
    }

    public void setSourcePackageName(String sourcePackageName) {
        this.sourcePackageName = sourcePackageName;
    }
}
