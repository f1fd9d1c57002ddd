package com.hihonor.hwddmp.sessionservice;

import java.util.List;

/**
 * Session contract shared by client and server sessions. Network types are plain codes 0 to 3 and
 * are not combinable. The TYPE_ values are distinct powers of two (1, 2, 4, 8, 16, 32, 64), so
 * each occupies its own bit in a flags value. Lease time is given in minutes from MIN_LEASE_TIME
 * to MAX_LEASE_TIME, or in seconds with MIN_LEASE_SECOND as the floor. SECONDS_IN_MINUTE converts
 * between them, for example 10 minutes = 600 seconds and 1 minute = 60 seconds. Send methods
 * return -1 on failure. sendMessage, sendBytes and the stream, video, audio and file senders
 * report success as 0 or 1, while sendCommand reports it as 0 only. setIsClosedByUser tells a
 * deliberate close apart from a reconnect timeout after a link drop. Callers closing a session
 * themselves set it to true before the close runs. getErrorCode returns the value last stored by
 * setErrorCode after a failed session operation.
 */
public interface SessionST {
    /**
     * network type: 5g P2P
     */
    int NETWORK_TYPE_P2P_5G = 0;

    /**
     * network type: 2.4g P2P
     */
    int NETWORK_TYPE_P2P_24G = 1;

    /**
     * network type: wlan 5g
     */
    int NETWORK_TYPE_WLAN_5G = 2;

    /**
     * network type: wlan 2.4g
     */
    int NETWORK_TYPE_WLAN_24G = 3;

    /**
     * get my session name, this session bind to
     * @return my session name
     */
    String getMySessionName();

    /**
     * get peer session name, this session will connect to
     * @return peer session name
     */
    String getPeerSessionName();

    /**
     * get peer device id, this session will connect to
     * @return peer deviceid
     */
    String getPeerDeviceId();

    /**
     * get the group of 2 services
     * @return group info
     */
    String getGroupId();

    /**
     * get the channel id of the session
     * @return channel id
     */
    long getChannelId();

    /**
     * get session type
     * @return session type
     */
    int getFlags();

    /**
     * get route type
     * @return route type
     */
    int getRouteType();

    /**
     * set the session's properties
     * @param option session option
     * @return 0: success, -1:failed
     */
    int setSession(SessionOption option);

    /**
     * is this session from a server listening, or client session
     * @return true: from a server listening, false: client session
     */
    boolean isServerSide();

    /**
     * send bytes data to peer service
     * @param data input data
     * @param offset offset
     * @param dataLen data length
     * @return send bytes length or -1: failed
     */
    int send(byte[] data, int offset, int dataLen);

    /**
     * is the session is alive or not
     * @return live status
     */
    boolean isAlive();

    /**
     * get the shm capacity
     * @return shm buffer size
     */
    long getShmSize();

    /**
     * is bandwidth avaliable or not
     * @return true or false
     */
    boolean isBandwidthAvailable();

    /**
     * get current ip of local device
     * @return current ip
     */
    String getMyIp();

    /**
     * get peer device ip
     * @return peer ip
     */
    String getPeerIp();

    /**
     * get network type
     * @return network type
     */
    int getNetworkType();

    /**
     * CMD Type: send command to peer
     */
    int TYPE_CMD = 8;

    /**
     * Message Type: send message to peer
     */
    int TYPE_MESSAGE = 1;

    /**
     * BYTES Type: send bytes data to peer
     */
    int TYPE_BYTES = 2;

    /**
     * FILE Type: send file to peer
     */
    int TYPE_FILE = 4;

    /**
     * STREAM Type: send stream to peer
     */
    int TYPE_STREAM = 64;

    /**
     * VIDEO Type: send video to peer
     */
    int TYPE_VIDEO = 32;

    /**
     * AUDIO Type: send audio to peer
     */
    int TYPE_AUDIO = 16;

    /**
     * max value of minutes
     */
    int MAX_LEASE_TIME = 10;

    /**
     * min value of minutes
     */
    int MIN_LEASE_TIME = 1;

    /**
     * seconds in 1 minute
     */
    int SECONDS_IN_MINUTE = 60;

    /**
     * min value of seconds
     */
    int MIN_LEASE_SECOND = 10;

    /**
     * Send command to peer
     * @param cmd input command data
     * @return 0 :success, -1:failed
     */
    int sendCommand(byte[] cmd);

    /**
     * send message to peer
     * @param message input message data
     * @return 0 or 1:success, -1:failed
     */
    int sendMessage(byte[] message);

    /**
     * send bytes data to peer
     * @param data input bytes data
     * @return 0 or 1:success, -1:failed
     */
    int sendBytes(byte[] data);

    /**
     * send local video/audio stream to peer
     * @param stream input stream data
     * @return 0 or 1:success, -1:failed
     */
    int sendStream(byte[] stream);

    /**
     * send video stream to peer
     * @param video input video stream
     * @return 0 or 1:success, -1:failed
     */
    int sendVideo(byte[] video);

    /**
     * send audio stream to peer
     * @param audio input audio stream
     * @return 0 or 1:success, -1:failed
     */
    int sendAudio(byte[] audio);

    /**
     * send files to peer
     * @param filesFullNameList input files full-name list
     * @param filePathList output filePath list
     * @return 0 or 1:success, -1:failed
     */
    int sendFile(List<String> filesFullNameList, List<String> filePathList);

    /**
     * get protocol version
     * @return protocol version
     */
    int getBusVersion();

    /**
     * set a error code when session managment failed
     * @param errorCode input error code
     */
    void setErrorCode(int errorCode);

    /**
     * get the error code of a failed session operation
     * @return error code
     */
    int getErrorCode();

    /**
     * When session closed, the user actively closed.
     * @param isClosedByUser true the user actively closed, false reconnection session timed out when WLan or P2p link disconnected
     */
    void setIsClosedByUser(boolean isClosedByUser);

    /**
     * Whether the session was closed by the user
     * @return true if closed by the user
     */
    boolean getIsClosedByUser();

    /**
     * Lease session in minutes
     * @param minutes the lease minutes
     * @return success or fauly
     */
    int leaseSession(int minutes);

    /**
     * Lease session second
     * @param leaseTime the lease seconds
     * @return success or fauly
     */
    int leaseSessionSeconds(int leaseTime);

    /**
     * get peer uid
     * @return int the peer uid
     */
    int getPeerUid();

    /**
     * get peer pid
     * @return int the peer pid
     */
    int getPeerPid();

    /**
     * send message to peer
     * @param sendData send data
     * @param flag flag
     * @return send result
     */
    int sendMessage(byte[] sendData, boolean flag);

    /**
     * get session qos
     * @return QoE information
     */
    String getQoEInfo();

    /**
     * reconnect session
     * @param routeType set route type
     * @param networkType set network type
     * @return reconnect session result
     */
    int reconnect(int routeType, int networkType);

    /**
     * is call session exceed the specification
     * @return the exceed the specification result
     */
    boolean isOverQosSpec();

    /**
     * get peer DER encoded certificate
     * @return certificate in string
     */
    String getPeerCert();

    /**
     * get network connection status of current session
     * @return network connection status of current session
     */
    long[] getConnectionStatus();
}
