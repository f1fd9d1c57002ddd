package com.hihonor.calendar.intelligent.requestbean.commoninfo;

import java.io.Serializable;

/**
 * The endpoint block common to every request: device, country, locale, local time and zone.
 */
public class EndPoint implements Serializable {
    DeviceInfo device;

    String countryCode;

    String locale;

    String localTime;

    String timeZone;

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
