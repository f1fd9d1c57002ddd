/*
 * Wraps a DeviceInfo and forwards only the connection addresses and the device id hash to it. The
 * magic code starts at -1 and no shown code changes it; reading it also writes an info log line.
 */
package com.hihonor.hwddmp.discover.device;

import android.os.Parcelable;

import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.DeviceInfo;

import java.util.List;

import app.util3.LogHelper;

public class StDeviceInfo extends DeviceInfo implements Parcelable {
    private static final String TAG = "StDeviceInfo";

    private DeviceInfo mDeviceInfo;

    private int magicCode = -1;
    StDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    @Override
    public List<ConnectAddr> getConnectAddrs() {
        return mDeviceInfo.getConnectAddrs();
    }

    @Override
    public String getDevIdHash() {
        return mDeviceInfo.getDevIdHash();
    }

    public int getMagicCode() {
        LogHelper.logInfo(TAG, "getMagicCode");
        return magicCode;
    }
}
