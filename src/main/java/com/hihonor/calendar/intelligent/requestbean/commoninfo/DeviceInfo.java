package com.hihonor.calendar.intelligent.requestbean.commoninfo;

import java.io.Serializable;

/**
 * The device part of a request's endpoint.
 */
public class DeviceInfo implements Serializable {
    DeviceBaseInfo base;

    public void setBase(DeviceBaseInfo base) {
        this.base = base;
    }

    /**
     * Device id, app and system versions, brand, model and type.
     */
    public static class DeviceBaseInfo implements Serializable {
        String deviceId;

        String appVersion;

        String brand;

        String deviceModel;

        String deviceType;

        String sysVersion;

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setSysVersion(String sysVersion) {
            this.sysVersion = sysVersion;
        }
    }
}
