/*
 * Shared logger for the kit, exposed as the single LOG instance; the constructor is private.
 */
package com.hihonor.appgallery.devicekit;

import com.hihonor.appgallery.log.LogAdaptor;

public class DeviceKitLog extends LogAdaptor {
    public static final DeviceKitLog LOG = new DeviceKitLog();

    private DeviceKitLog() {
        super("DeviceKit", 1);
    }
}
