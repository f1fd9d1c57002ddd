/*
 * Sends data for a channel through the NearbySessionBridge singleton, using the channel's numeric
 * id. Only sendBytes (both overloads) and close actually reach the bridge; most other BusChannel
 * methods log an error and return a fixed value. Two atomic flags control the lifecycle. The alive
 * flag is set by setChannelId or by unparceling and is cleared once by close. The enabled flag can
 * only be toggled while alive, and every send requires it. A parcel carries the id and the four
 * names but neither flag, so an unparceled channel is alive but stays disabled until enable is
 * called.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SharedMemory;

import app.util3.LogHelper;

import com.hihonor.hwddmp.sessionservice.NearbySessionBridge;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionFlagMarker;
import com.hihonor.hwddmp.sessionservice.SessionMarker;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Virtual channel whose messages are sent through the session server by channel id.
 */
public class SheerChannel implements BusChannel, Parcelable {
    private static final String TAG = "SheerChannel";

    /**
     * Held around each bridge send, so this instance passes only one send to the bridge at a time.
     */
    private final ReentrantLock sendLock = new ReentrantLock();

    /**
     * -1 marks a channel with no id yet; close restores it only after the bridge reports success.
     */
    private long channelId = -1;

    private String myBusName;

    private String peerBusName;

    private String peerDeviceId;

    private String groupId;

    /**
     * True from setChannelId or readFromParcel until close; enable, disable and close all check or
     * change it first.
     */
    private final AtomicBoolean aliveState = new AtomicBoolean(false);

    /**
     * Starts false and stays false until enable succeeds, so a newly alive channel cannot send
     * yet.
     */
    private final AtomicBoolean enableState = new AtomicBoolean(false);

    private boolean isEnabled() {
        return enableState.get();
    }

    @Override
    public int close(boolean isClosed) {
        // getAndSet lets only the first close go on; any later or concurrent call gets -1 without
        // reaching the bridge.
        if (!aliveState.getAndSet(false)) {
            LogHelper.logError(TAG, "already closed " + this);
            return -1;
        }
        // Both flags are cleared before the bridge is asked to close. If the bridge is missing or
        // its close fails, the channel stays dead and disabled but keeps its old channelId.
        enableState.set(false);

        NearbySessionBridge server = NearbySessionBridge.getInstance();
        if (server == null) {
            LogHelper.logError(TAG, "send: get serverManager failed");
            return -1;
        }

        int ret = server.closeSheerChannel(channelId);
        if (ret != 0) {
            LogHelper.logError(TAG, "send: sendSheerMessage failed, ret=" + ret);
            return -1;
        }
        // Reached only when closeSheerChannel returned 0.
        channelId = -1;
        return 0;
    }

    public byte[] decrypt(byte[] data, int offset, int size, int sessionKey) {
        LogHelper.logError(TAG, "decrypt should not be called");
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int disable() {
        // Returns 0 only on a true-to-false change while alive. Calling it on a dead or already
        // disabled channel returns -1.
        if (!isAlive()) {
            return -1;
        }
        if (!enableState.getAndSet(false)) {
            return -1;
        }
        return 0;
    }

    @Override
    public int enable() {
        // Returns 0 only on a false-to-true change while alive, so a second enable returns -1
        // without changing anything.
        if (!isAlive()) {
            return -1;
        }
        if (enableState.getAndSet(true)) {
            return -1;
        }
        return 0;
    }

    public byte[] encrypt(byte[] data, int offset, int size, int sessionKey) {
        LogHelper.logError(TAG, "encrypt should not be called");
        return null;
    }

    public int getBusVersion() {
        LogHelper.logError(TAG, "getBusVersion should not be called");
        return 0;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public int getChannelType() {
        // A fixed value, not taken from any field.
        return 2;
    }

    public long[] getConnectionStatus() {
        return new long[0];
    }

    public int getEncryptOverhead() {
        LogHelper.logError(TAG, "getEncryptOverhead should not be called");
        return 0;
    }

    public SessionMarker getFileReceiveListener() {
        LogHelper.logError(TAG, "getFileReceiveListener should not be called");
        return null;
    }

    public SessionFlagMarker getFileSendListener() {
        LogHelper.logError(TAG, "IFileSendListener should not be called");
        return null;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getMyBusName() {
        return myBusName;
    }

    public String getMyIp() {
        LogHelper.logError(TAG, "getMyIp should not be called");
        return null;
    }

    public int getNetworkType() {
        return -1;
    }

    @Override
    public String getPeerBusName() {
        return peerBusName;
    }

    public String getPeerCert() {
        LogHelper.logError(TAG, "getPeerCert should not be called");
        return null;
    }

    @Override
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    public String getPeerIp() {
        LogHelper.logError(TAG, "getPeerIp should not be called");
        return null;
    }

    public int getPeerPid() {
        LogHelper.logError(TAG, "getPeerPid should not be called");
        return 0;
    }

    public String getPeerPkgName() {
        LogHelper.logError(TAG, "getPeerPkgName should not be called");
        return null;
    }

    @Override
    public int getPeerUid() {
        LogHelper.logError(TAG, "getPeerUid should not be called");
        return 0;
    }

    public String getRootDir() {
        LogHelper.logError(TAG, "getRootDir should not be called");
        return null;
    }

    @Override
    public int getRouteType() {
        LogHelper.logError(TAG, "getRouteType should not be called");
        return 0;
    }

    @Override
    public SharedMemory getShm() {
        return null;
    }

    public int getShmId() {
        return -1;
    }

    public long getShmSize() {
        return -1;
    }

    @Override
    public boolean isAlive() {
        return aliveState.get();
    }

    public boolean isBandwidthAvailable() {
        return true;
    }

    @Override
    public boolean isForST() {
        return false;
    }

    public boolean isOverQosSpec() {
        return false;
    }

    @Override
    public boolean isReconnect() {
        return false;
    }

    @Override
    public boolean isServerSide() {
        return false;
    }

    public int leaseTimerSeconds(int val) {
        return -1;
    }

    public int onDataAvailable(Session session) {
        LogHelper.logError(TAG, "onDataAvailable should not be called");
        return -1;
    }

    /**
     * Reads the long and the four strings in exactly the order writeToParcel writes them. It marks
     * the channel alive and leaves enableState false.
     */
    public void readFromParcel(Parcel in) {
        if (in == null) {
            return;
        }

        channelId = in.readLong();
        myBusName = in.readString();
        peerBusName = in.readString();
        peerDeviceId = in.readString();
        groupId = in.readString();
        aliveState.set(true);
    }

    public int recv(byte[] data, int expectSize, int timeout) {
        LogHelper.logError(TAG, "recv not implemented yet");
        return -1;
    }

    @Override
    public int send(byte[] data, int offset, int size, int sessionKey) {
        LogHelper.logError(TAG, "send should not be called");
        return -1;
    }

    public int sendAudio(byte[] data) {
        return 0;
    }

    @Override
    public int sendBytes(byte[] data) {
        // Null or zero-length data is rejected before the enable check or any bridge lookup.
        if (data == null || data.length == 0) {
            LogHelper.logError(TAG, "sendBytes: invalid param");
            return -1;
        }

        // A channel that is alive but never enabled also fails here.
        if (!isEnabled()) {
            LogHelper.logError(TAG, "sendBytes: already disabled");
            return -1;
        }
        NearbySessionBridge server = NearbySessionBridge.getInstance();
        if (server == null) {
            LogHelper.logError(TAG, "sendBytes: get serverManager failed");
            return -1;
        }

        // The lock is taken only after all checks pass, so rejected calls never wait on it. Any
        // nonzero bridge result becomes -1.
        sendLock.lock();
        try {
            int ret = server.sendBytes(data, channelId);
            if (ret != 0) {
                LogHelper.logError(TAG, "sendBytes: sendMessage failed, ret=" + ret);
                return -1;
            }
        } finally {
            sendLock.unlock();
        }

        return 0;
    }

    public int sendBytes(byte[] data, int offset, int size) {
        LogHelper.logError(TAG, "sendBytes should not be called");
        return 0;
    }

    public int sendCommand(byte[] data) {
        return 0;
    }

    @Override
    public int sendFile(List<String> sFileList, List<String> dFileList) {
        LogHelper.logError(TAG, "sendFile should not be called");
        return 0;
    }

    public int sendMessage(byte[] data, boolean isMasterDataAck) {
        LogHelper.logError(TAG, "sendMessage should not be called");
        return 0;
    }

    public int sendStream(byte[] data) {
        // Uses the same checks, lock and bridge path as sendBytes(byte[]).
        return sendBytes(data);
    }

    public int sendVideo(byte[] data) {
        return 0;
    }

    /**
     * set channel id and mark the channel alive
     *
     * @param channelId channel id
     */
    public void setChannelId(long channelId) {
        // Only alive is set here; enable must still be called before sends work. Calling this
        // after close makes the channel alive again with the new id.
        this.channelId = channelId;
        aliveState.set(true);
    }

    public int setChannelLeaseTime(int val) {
        return -1;
    }

    @Override
    public void setContext(Context context) {
        LogHelper.logError(TAG, "setContext should not be called");
    }

    public boolean setFileReceiveListener(SessionMarker listener, String saveDir) {
        LogHelper.logError(TAG, "setFileReceiveListener should not be called");
        return false;
    }

    public boolean setFileSendListener(SessionFlagMarker listener) {
        LogHelper.logError(TAG, "setFileSendListener should not be called");
        return false;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMyBusName(String name) {
        this.myBusName = name;
    }

    public void setPeerBusName(String name) {
        this.peerBusName = name;
    }

    public void setPeerDeviceId(String deviceId) {
        this.peerDeviceId = deviceId;
    }

    public void setShm(SharedMemory sm) {}

    public void setShmId(int id) {}

    public int setWifiLowLatencyMode(boolean isEnabled) {
        LogHelper.logError(TAG, "setWifiLowLatencyMode should not be called");
        return 0;
    }

    @Override
    public String toString() {
        return "[SheerChannel]id=" + getChannelId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only channelId and the four names; the alive and enable flags are not parceled.
        if (dest == null) {
            return;
        }

        dest.writeLong(channelId);
        dest.writeString(myBusName);
        dest.writeString(peerBusName);
        dest.writeString(peerDeviceId);
        dest.writeString(groupId);
    }

    public static final Creator<SheerChannel> CREATOR = new Creator<SheerChannel>() {
        @Override
        public SheerChannel createFromParcel(Parcel in) {
            // Builds a new instance and fills it through readFromParcel, so the result is alive
            // but not enabled.
            SheerChannel sheerChannel = new SheerChannel();
            sheerChannel.readFromParcel(in);
            return sheerChannel;
        }

        @Override
        public SheerChannel[] newArray(int size) {
            return new SheerChannel[size];
        }
    };

    @Override
    public int onDataAvailable(Session session, byte[] data) {
        // Passes the bytes straight to the session and always returns 0.
        session.onBytesReceived(data);
        return 0;
    }

    /**
     * support magiclink ble transfer.
     *
     * @param characteristic magiclink ble characteristic
     * @param data data to write
     * @return result
     */
    public int sendBytes(MLCharacteristic characteristic, byte[] data) {
        LogHelper.logInfo(TAG, "magiclink ble send bytes");
        // Empty or null data is rejected only when a characteristic is given and its type is
        // nonzero. For example, null data with a null characteristic, or with a type-0
        // characteristic, passes this check and goes on to the bridge.
        if ((data == null || data.length == 0) && characteristic != null && characteristic.getType() != 0) {
            LogHelper.logError(TAG, "sendBytes: invalid param");
            return -1;
        }

        // The same enable requirement as the byte[]-only overload.
        if (!isEnabled()) {
            LogHelper.logError(TAG, "sendBytes: already disabled");
            return -1;
        }
        NearbySessionBridge server = NearbySessionBridge.getInstance();
        if (server == null) {
            LogHelper.logError(TAG, "sendBytes: get serverManager failed");
            return -1;
        }
        // Shares sendLock with the other sendBytes, so BLE sends and plain sends on this instance
        // are serialized together.
        sendLock.lock();
        try {
            // A nonzero result from sendBleData is reported as -1; a zero result gives 0.
            int ret = server.sendBleData(channelId, characteristic, data);
            if (ret != 0) {
                LogHelper.logError(TAG, "sendBytes: sendMessage failed, ret=" + ret);
                return -1;
            }

        } finally {
            sendLock.unlock();
        }
        return 0;
    }
}
