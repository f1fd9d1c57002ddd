/*
 * Declares the callbacks a session user implements to learn of a session opening or closing, data
 * received by kind (bytes, message, audio, video, command, stream), send results per sequence
 * number, reconnects, file transfer progress and completion, QoE events and network detection.
 * Methods without a body must be implemented. The others default to doing nothing, so an
 * implementor overrides only the ones it needs.
 */
package com.hihonor.hwddmp.sessionservice;

import java.util.List;

/**
 * session event listener
 */
public interface ISessionListenerST {
    int onSessionOpened(SessionST session);

    default void onSessionOpenFailed(SessionST session, int errorCode) {
    }

    /**
     * It is deprecated but still abstract, so every implementor must still give it a body.
     */
    @Deprecated
    void onTransError(SessionST session, int errorCode);

    @Deprecated
    default void onSessionOverQosSpec(SessionST session) {
    }

    void onSessionClosed(SessionST session);

    /**
     * 通信回调数据接口。
     * 注意：
     * 1. 请勿在该回调方法中执行耗时操作。
     * 2. 接收Bytes数据回调。
     *
     * @param session  Session
     * @param buffer   Source data.
     */
    void onBytesReceived(SessionST session, byte[] buffer);

    void onMessageReceived(SessionST session, byte[] buffer);

    void onAudioReceived(SessionST session, byte[] buffer);

    void onVideoReceived(SessionST session, byte[] buffer);

    void onCommandReceived(SessionST session, byte[] buffer);

    /**
     * Together with onSessionOpened, it is one of the two callbacks that return a value; the
     * result goes back to whoever invoked the listener.
     */
    boolean onDataAvailable(SessionST session, int type);

    /**
     * 接收并处理网络优化策略的回调接口。
     *
     * @param session  Session
     * @param msg      message
     */
    void onNetworkDetect(SessionST session, String msg);

    void onSendBytesResult(SessionST session, int seq, int result);

    void onSendMessageResult(SessionST session, int seq, int result);

    void onSendAudioResult(SessionST session, int seq, int result);

    void onSendVideoResult(SessionST session, int seq, int result);

    void onSendCommandResult(SessionST session, int seq, int result);

    default void onSessionReconnecting(SessionST session, int errorCode) {
    }

    default void onSessionReconnected(SessionST session) {
    }

    default void onSessionReconnectFailed(SessionST session, int errorCode) {
    }

    default void onSendStreamResult(SessionST session, int seq, int result) {
    }

    default void onStreamReceived(SessionST session, byte[] buffer) {
    }

    /**
     * Overloaded with the List form below, and both are empty defaults. Overriding one leaves
     * calls to the other doing nothing.
     */
    @Deprecated
    default void onSendFileFinished(SessionST session, int seq, String fileName) {
    }

    default void onSendFileStart(SessionST session, String mediaId, String fileName) {
    }

    default void onSendFileFinished(SessionST session, int seq, List<String> fileNames) {
    }

    /**
     * 发送文件进度回调接口。
     *
     * @param session      Session
     * @param progress     file progress
     * @param totalSize    file size
     */
    default void onSendFileProgress(SessionST session, long progress, long totalSize) {
    }

    default void onQoeEvent(SessionST session, String eventJson) {
    }

    /**
     * The String[] form sits beside the form that takes seq, a List and a result. Each is a
     * separate no-op default, and overriding one does not forward to the other.
     */
    @Deprecated
    default void onReceiveFileFinished(SessionST session, String[] files) {
    }

    default void onReceiveFileProgress(SessionST session, long progress, long totalSize) {
    }

    default void onReceiveFileFinished(SessionST session, int seq, List<String> files, int result) {
    }

    // single file callback
    default void onSingleFileReceiveFinished(SessionST session, int fileIdx, String file, int result) {
    }
}
