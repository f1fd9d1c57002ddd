package com.hihonor.hwddmp.servicebus;

/**
 * Stand-in for the device bus's native transport library (socket send/receive and the epoll
 * listener behind BaseListener). The library ships with the device-mesh service, which this
 * machine does not have, so no listener is created (handle 0) and every transfer fails (-1).
 */
public final class DataBusSessionNative {
    private DataBusSessionNative() {
    }

    public static long createListenerNative(Object listener, Object config, int flags) {
        return 0L;
    }

    public static int addTriggerNative(long handle, int fd, int events) {
        return -1;
    }

    public static int delTriggerNative(long handle, int fd) {
        return -1;
    }

    public static long recvDataNative(int fd, byte[] data, long offset, long length, int timeoutMs) {
        return -1L;
    }

    public static long sendDataNative(int fd, byte[] data, long offset, long length, int timeoutMs) {
        return -1L;
    }
}
