/*
 * Declares the operations every channel kind exposes to sessions: lifecycle, peer and bus
 * identity, byte, message and file transfer, encryption, and peer process details. The int
 * constants give the values getChannelType can report. The default methods return fixed
 * placeholder values, so implementations only override the shared-memory, QoS, media and lease
 * features they support.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.SharedMemory;

import com.hihonor.hwddmp.sessionservice.SessionMarker;
import com.hihonor.hwddmp.sessionservice.SessionFlagMarker;
import com.hihonor.hwddmp.sessionservice.Session;

import java.util.List;

public interface IChannel {
    /**
     * Channel type codes, 0 to 4, as returned by getChannelType.
     */
    int UNKNOWN_CHANNEL = 0;
    int DIRECT_CHANNEL = 1;
    int STUB_CHANNEL = 2;
    int DFILE_CHANNEL = 3;
    int NSTACKX_CHANNEL = 4;
    int MAX_SEND_FILE_NUM = 500;

    long getChannelId();

    /**
     * The shared-memory accessors default to -1 or null on read, and their setters ignore the
     * value.
     */
    default long getShmSize() {
        return -1L;
    }

    default void setShmSize(long shmSize) {
    }

    default int getShmId() {
        return -1;
    }

    default void setShmId(int shmId) {
    }

    default SharedMemory getShm() {
        return null;
    }

    default void setShm(SharedMemory shm) {
    }

    int enable();

    int disable();

    boolean isAlive();

    int getChannelType();

    /**
     * Defaults to an empty array, not null.
     */
    default long[] getConnectionStatus() {
        return new long[0];
    }

    String getMyBusName();

    String getPeerBusName();

    String getPeerDeviceId();

    boolean isServerSide();

    String getGroupId();

    int close(boolean mustDelete);

    int send(byte[] buf, int offset, int len, int timeout);

    int recv(byte[] buf, int offset, int len);

    int sendMessage(byte[] msg, boolean isStub);

    String getRootDir();

    String getMyIp();

    String getPeerIp();

    void setContext(Context context);

    SessionFlagMarker getFileSendListener();

    boolean setFileSendListener(SessionFlagMarker fileSendListener);

    SessionMarker getFileReceiveListener();

    boolean setFileReceiveListener(SessionMarker fileReceiveListener, String desPath);

    int sendFile(List<String> sourceFileList, List<String> destFileList);

    default boolean isOverQosSpec() {
        return false;
    }

    default boolean isForST() {
        return false;
    }

    byte[] decrypt(byte[] buf, int offset, int len, int flag);

    byte[] encrypt(byte[] buf, int offset, int len, int flag);

    int getEncryptOverhead();

    int setWifiLowLatencyMode(boolean enable);

    int getPeerPid();

    int getPeerUid();

    String getPeerPkgName();

    String getPeerCert();

    int onDataAvailable(Session session, byte[] info);

    int onDataAvailable(Session session);

    int sendBytes(byte[] bytes);

    int sendBytes(byte[] bytes, int offset, int length);

    /**
     * Stream data goes through sendBytes unless an implementation overrides this.
     */
    default int sendStream(byte[] bytes) {
        return sendBytes(bytes);
    }

    /**
     * Audio, command and video sends default to returning 0 without sending anything.
     */
    default int sendAudio(byte[] bytes) {
        return 0;
    }

    default int sendCommand(byte[] bytes) {
        return 0;
    }

    /**
     * The lease and network-type queries default to -1.
     */
    default int leaseTimerSeconds(int seconds) {
        return -1;
    }

    default int sendVideo(byte[] bytes) {
        return 0;
    }

    default int getNetworkType() {
        return -1;
    }

    default int setChannelLeaseTime(int seconds) {
        return -1;
    }

    default boolean isReconnect() {
        return false;
    }

    /**
     * Defaults to true, so channels without a bandwidth check never report a shortage.
     */
    default boolean isBandwidthAvailable() {
        return true;
    }

    int getBusVersion();

    int getRouteType();
}
