/*
 * Contract for a data channel to a peer device: identity queries, byte and file sending, enable
 * and disable, liveness checks, closing, and delivery of incoming data through onDataAvailable.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.SharedMemory;

import com.hihonor.hwddmp.sessionservice.Session;

import java.util.List;

public interface BusChannel {
    /**
     * These four defaults let implementations omit reconnect, shared-memory and isForST support:
     * false, no-op, null and false.
     */
    default boolean isReconnect() {
        return false;
    }

    default void setShmSize(long initialSize) {
        // do nothing
    }

    default SharedMemory getShm() {
        return null;
    }

    default boolean isForST() {
        return false;
    }

    int getChannelType();

    long getChannelId();

    String getPeerDeviceId();

    String getMyBusName();

    int send(byte[] buff, int start, int len, int timeout);

    int sendBytes(byte[] buff);

    int sendFile(List<String> fileList, List<String> destFileList);

    int enable();

    int disable();

    String getPeerBusName();

    boolean isServerSide();

    boolean isAlive();

    int close(boolean shouldCloseFd);

    int getPeerUid();

    int getRouteType();

    String getGroupId();

    int onDataAvailable(Session session, byte[] buff);

    void setContext(Context context);
}
