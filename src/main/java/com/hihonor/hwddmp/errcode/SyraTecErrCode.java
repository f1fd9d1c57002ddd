/*
 * Defines integer error codes grouped into numeric ranges by subsystem, and keeps one per-thread
 * error code so that a failing call can record a code and its caller can read it afterwards on the
 * same thread. setErrorCode stores a code in a ThreadLocal, getErrorCode reads it back or falls
 * back to NONE_ERROR, and clearErrorCode drops it. supportReconnect classifies any code by its
 * remainder modulo VERIFY_ERROR. getWlanLinkConnectionReason turns link-time WLAN codes into short
 * labels for logging.
 */
package com.hihonor.hwddmp.errcode;

import android.util.Log;

/**
 * All members are static, so the class keeps no instance state; the only mutable state is the
 * per-thread slot below.
 */
public class SyraTecErrCode {
    /**
     * getErrorCode returns this when the calling thread has stored nothing;
     * LINK_CONNECTION_WLAN_SUCCESS shares this value of 0.
     */
    public static final int NONE_ERROR = 0;

    private static final String TAG = "SyraTecErrCode";

    /**
     * Each thread sees only its own value, so a code set on one thread is never visible from
     * another. An entry stays until the same thread overwrites it or calls clearErrorCode.
     */
    private static ThreadLocal<Integer> errCodePool = new ThreadLocal<Integer>();

    //OS-WIFI错误码
    public static final int VERIFY_ERROR = 10000;
    /**
     * VERIFY_ERROR, WIFI_ROOT_BASE_ERROR and MOD_ERROR_CODE_END all equal 10000. VERIFY_ERROR is
     * also the divisor supportReconnect uses to take the low four decimal digits of a code.
     */
    public static final int WIFI_ROOT_BASE_ERROR = 10000;
    public static final int MOD_ERROR_CODE_END = 10000;

    /**
     * The verification codes cover 310001 to 310017 with no gaps, but they are declared out of
     * numeric order.
     */
    public static final int VERIFY_TIMEOUT = 310006;
    public static final int SYNC_DEVICE_UUID_FAIL = 310001;
    public static final int VERIFY_PAUSE = 310004;
    public static final int DEVICE_ID_TIMEOUT = 310007;
    public static final int OPEN_CONNECTION_FAIL = 310002;
    public static final int DEVICE_AUTH_FAIL = 310009;
    public static final int SEND_DATA_FAIL = 310008;
    public static final int VERIFY_TIMEOUT_IN_AI_SLEEP_MODE = 310015;
    public static final int VERIFY_TIMEOUT_IN_OPEN_CONNECTION = 310016;
    public static final int CLOUD_DEVICE_OFFLINE = 310005;
    public static final int P2P_DISCONNECT = 310003;
    public static final int PACKDEVICEID_FAIL = 310010;
    public static final int UNPACKDEVICEID_FAIL = 310011;
    public static final int PEER_REJ_AUTH = 310014;
    public static final int UNPACK_FAIL = 310013;
    public static final int DECRYPT_FAIL = 310012;

    public static final int MBB_CLOUD_INFO_NOT_EXIST = 310017;
    //link time wifi错误码：基础错误码
    public static final int LINKTIME_ROOT_BASE_ERROR = 40000;
    /**
     * Link-time WLAN disconnection reasons are LINK_DISCONNECTION_WLAN_BASE_ERROR (32000) plus 1
     * to 15. getWlanLinkConnectionReason gives text for 32002 to 32013 and the empty string for
     * 32001.
     */
    public static final int LINK_DISCONNECTION_WLAN_ERROR = 32002;
    public static final int LINK_DISCONNECTION_WLAN_NULL_DEVICE_INFO = 32003;
    public static final int LINK_DISCONNECTION_WLAN_PACK_REQUEST_FAILED = 32004;
    public static final int LINK_DISCONNECTION_WLAN_POST_MESSAGE_FAILED = 32005;
    public static final int LINK_DISCONNECTION_WLAN_UNPACK_REPLY_FAILED = 32006;
    public static final int LINK_DISCONNECTION_WLAN_VERIFY_DEVICE_LVL_FAILED = 32007;
    public static final int LINK_DISCONNECTION_WLAN_VERIFY_IP_FAILED = 32008;
    public static final int LINK_DISCONNECTION_WLAN_CONNECT_FAILED = 32009;
    public static final int LINK_DISCONNECTION_WLAN_GET_DATA_BUFFER_FAILED = 32010;
    public static final int LINK_DISCONNECTION_WLAN_DISCONNECT = 32011;
    public static final int LINK_DISCONNECTION_WLAN_PROCESS_PACKETS_FAILED = 32012;
    public static final int LINK_DISCONNECTION_WLAN_IS_AUTHENTICATING = 32013;
    public static final int LINK_DISCONNECTION_WLAN_STATE_DISABLED = 32014;
    public static final int LINK_DISCONNECTION_WLAN_NETWORK_STATE_DISCONNECTED = 32015;
    /**
     * 22003 belongs with LINK_CONNECTION_WLAN_BASE_ERROR (22000), 22001 and 22002, not with the
     * 320xx disconnection block above it.
     */
    public static final int LINK_CONNECTION_WLAN_CONNECT_TIMEOUT = 22003;

    //link time wifi错误码：子触发点错误码
    private static final int LINK_CONNECTION_BASE_ERROR = 20000;
    private static final int LINK_DISCONNECTION_BASE_ERROR = 30000;
    public static final int LINK_DISCONNECTION_WLAN_UNKNOWN = 32001;
    private static final int LINK_CONNECTION_WLAN_BASE_ERROR = 22000;
    public static final int LINK_CONNECTION_WLAN_SUCCESS = 0;
    public static final int LINK_CONNECTION_WLAN_OPEN_FD_NATIVE_FAILED = 22001;
    public static final int LINK_CONNECTION_WLAN_FD_ALREADY_EXIST_FAILED = 22002;
    private static final int LINK_DISCONNECTION_WLAN_BASE_ERROR = 32000;

    //链接时长
    public static final int LINKTIME_BASE_ERROR = 404000;

    public static final int START_SERVICE_ERROR = 400008;
    public static final int WOULD_BLOCK_ERROR = 400007;
    public static final int LINKDOWN_ERRCODE_PRIO_MOD = 1000;


    public static final int REMOVE_SESSION_SERVER = 2002;
    public static final int BINDER_DIE_ERROR = 2001;

    public static final int BINDER_REMOTE_EXCEPTION = 400006;

    /**
     * P2P codes 401001 to 401014 lie between P2P_BASE_ERROR (401000) and P2P_ERROR_END (401999),
     * which is a slice of the 400000 transport range.
     */
    public static final int P2P_BASE_ERROR = 401000;
    public static final int P2P_ERROR_CONNECTED_WITH_MISMATCHED_ROLE = 401001;
    public static final int P2P_ERROR_GC_CONNECTED_TO_ANOTHER_DEVICE = 401002;
    public static final int P2P_ERROR_AVAILABLE_WITH_MISMATCHED_ROLE = 401003;
    public static final int P2P_ERROR_PEER_GC_CONNECTED_TO_ANOTHER_DEVICE = 401004;
    public static final int P2P_ERROR_BOTH_GO = 401005;
    public static final int P2P_ERROR_CONNECTED_MISMATCHED_MAC = 401006;
    public static final int P2P_ERROR_CONNECT_TIMEOUT = 401007;
    public static final int P2P_ERROR_REUSE_FAILED = 401008;
    public static final int P2P_ERROR_LINK_USED_BY_ANOTHER_SERVICE = 401009;
    public static final int P2P_ERROR_WRONG_GO_INFO = 401010;
    public static final int P2P_ERROR_WRONG_GC_INFO = 401011;
    public static final int P2P_ERROR_POST_MESSAGE_FAILED = 401012;
    public static final int P2P_ERROR_AUTH_CHANNEL_CONNECT_FAILED = 401013;
    public static final int P2P_ERROR_TRY_OPEN_CHANNEL_FAILED = 401014;
    public static final int P2P_ROOT_BASE_ERROR = 30000;
    public static final int P2P_ERROR_END = 401999;

    public static final int SEND_AND_RECEIVED_ERROR_BASE = 800000;
    public static final int SEND_ERROR_BASE = 801000;
    public static final int RECEIVED_ERROR_BASE = 802000;

    /**
     * BR codes run from BR_BASE_ERROR (402000) to BR_ERROR_END (402999). MBB_BASE_ERROR and
     * MBB_ERROR_END bound the same 402000 to 402999 span, so a code's value alone does not tell BR
     * from MBB.
     */
    public static final int BR_ROOT_BASE_ERROR = 20000;
    public static final int BR_ERROR_CONNECT_ERROR = 402001;
    public static final int BR_ERROR_COUNT_OVERFLOW = 402003;
    public static final int BR_ERROR_END = 402999;
    public static final int BR_ERROR_SOCKET_TIME_OUT = 402002;
    public static final int BR_BASE_ERROR = 402000;

    public static final int MBB_BASE_ERROR = 402000;
    public static final int MBB_ERROR_END = 402999;


    public static final int MQTT_BASE_ERROR = 403000;
    public static final int MQTT_ERROR_CONNECT_ERROR = 403001;

    public static final int MOD_LINK_CODE = 100000;

    /**
     * 400000-499999
     */
    public static final int TRANSPORT_BASE_ERROR_END = 499999;
    /**
     * Codes 400001 to 400005, 400013 and 400014 are listed here. 400006, 400007 and 400008 are
     * declared above as BINDER_REMOTE_EXCEPTION, WOULD_BLOCK_ERROR and START_SERVICE_ERROR.
     */
    public static final int TRANSPORT_BASE_ERROR = 400000;
    public static final int OPEN_CHANNEL_INVALID_PARAM = 400001;
    public static final int OPEN_CHANNEL_SESSION_CNT_EXCEEDS_LIMIT = 400002;
    public static final int OPEN_CHANNEL_FAILED = 400003;
    public static final int OPEN_CHANNEL_DATA_BUS_NULL = 400004;
    public static final int PENDING_SESSION_NULL = 400005;
    public static final int OPEN_CHANNEL_NO_LISTENER = 400013;
    public static final int OPEN_CHANNEL_FAILED_CIPHER_ERROR = 400014;

    /**
     * 200000-299999，连接错误码
     */
    public static final int CONNECT_BASE_ERROR_END = 299999;
    public static final int CONNECT_BASE_ERROR = 200000;
    public static final int CONNECT_ERROR_LOCAL_NOT_SUPPORT_BR_SELFFINDING = 200001;
    public static final int CONNECT_ERROR_REMOTE_NOT_SUPPORT_BR_SELFFINDING = 200002;

    /**
     * 100000-199999，发现错误码
     */
    public static final int DISCOVER_BASE_ERROR_END = 199999;
    public static final int DISCOVER_BASE_ERROR = 100000;

    /**
     * 300000-399999，网络错误码
     */
    public static final int NETWORK_BASE_ERROR_END = 399999;
    public static final int NETWORK_BASE_ERROR = 300000;

    /**
     * 500000起，直连链路建立错误码
     */
    public static final int CONNECT_ERROR_BASE = 500000;
    public static final int CONNECT_ERROR_DIRECT_P2P_AUTH = 500001;
    public static final int CONNECT_ERROR_DIRECT_WIFI = 500002;
    public static final int CONNECT_ERROR_FILE_P2P_AUTH = 500003;
    public static final int CONNECT_ERROR_FILE_WIFI = 500004;
    public static final int CONNECT_ERROR_DMSG_P2P_AUTH = 500005;
    public static final int CONNECT_ERROR_DMSG_WIFI = 500006;
    public static final int CONNECT_ERROR_PROXY_WIFI = 500007;
    public static final int CONNECT_ERROR_SHAKE_HAND_TIME_OUT = 500008;
    public static final int CONNECT_ERROR_SOCKET_TIME_OUT = 500009;
    /**
     * supportReconnect compares against this threshold of 5000 after reducing a code modulo 10000.
     * DISCONNECT_SESSION_FOR_NO_LEASE is 5001, which passes that test.
     */
    public static final int DISCONNECT_ERROR_CODE_NOT_OFFLINE = 5000;
    public static final int DISCONNECT_SESSION_FOR_NO_LEASE = DISCONNECT_ERROR_CODE_NOT_OFFLINE + 1;

    /**
     * 700000-799999，传输过程中断连错误码
     */
    public static final int DISCONNECTED_WHEN_TRANSPORTING_BASE_ERROR = 700000;
    /**
     * Wi-Fi, BR and P2P each own a 10000-wide block starting at 710000, 720000 and 730000. In each
     * block the OFFLINE max ends at base+4999 and the ONLINE max at base+9999. That split matches
     * the supportReconnect test: 714999 % 10000 = 4999 is rejected, while 715000 % 10000 = 5000 is
     * accepted.
     */
    public static final int DISCONNECTED_WHEN_TRANSPORTING_WIFI_ERROR_BASE = 710000;
    public static final int DISCONNECTED_WIFI_OFFLINE_ERROR_MAX = 714999;
    public static final int DISCONNECTED_WIFI_ONLINE_ERROR_MAX = 719999;
    public static final int DISCONNECTED_WHEN_TRANSPORTING_BR_ERROR_BASE = 720000;
    public static final int DISCONNECTED_BR_OFFLINE_ERROR_MAX = 724999;
    public static final int DISCONNECTED_BR_ONLINE_ERROR_MAX = 729999;
    public static final int DISCONNECTED_WHEN_TRANSPORTING_P2P_ERROR_BASE = 730000;
    public static final int DISCONNECTED_P2P_OFFLINE_ERROR_MAX = 734999;
    public static final int DISCONNECTED_P2P_ONLINE_ERROR_MAX = 739999;

    /**
     * 600000-699999 open session error code
     */
    public static final int OPEN_SESSION_BASE_ERROR = 600000;
    /**
     * Open-session codes run from 600001 to 600036 but are not contiguous. They are declared out
     * of order; for example, 600031 comes last.
     */
    public static final int OPEN_SESSION_INVALID_PARAM = 600001;
    public static final int OPEN_SESSION_CONNECTION_INFO_NULL = 600002;
    public static final int OPEN_SESSION_DEVICE_OFFLINE = 600003;
    public static final int OPEN_SESSION_LOCAL_NO_ENTRY = 600004;
    public static final int OPEN_SESSION_REMOTE_NO_ENTRY = 600005;
    public static final int OPEN_SESSION_PROXY_CIPHER_FAILED = 600006;
    public static final int OPEN_SESSION_DIRECT_CIPHER_FAILED = 600007;
    public static final int OPEN_SESSION_PERMISSION_DENIED = 600008;
    public static final int OPEN_SESSION_SEND_IPC_MSG_ERROR = 600009;
    public static final int OPEN_SESSION_TIMEOUT = 600010;
    public static final int OPEN_SESSION_NSTACKX_TIMEOUT_FAIL = 600011;
    public static final int OPEN_SESSION_BANDWIDTH_FAIL = 600012;
    public static final int OPEN_SESSION_NSTACKX_NEGO_FAIL = 600013;
    public static final int OPEN_SESSION_NSTACKX_INNER_FAIL = 600014;
    public static final int OPEN_SESSION_FILE_CHANNEL_ON = 600015;
    public static final int OPEN_SESSION_NSTACKX_PROTOCOL_ERROR = 600016;
    public static final int OPEN_SESSION_GETDEFAULT_ATTRIBUTE_ERROR = 600017;
    public static final int OPEN_SESSION_GENERATE_ID_ERROR = 600018;
    public static final int OPEN_SESSION_LOCAL_NOT_BR_SELFFINDING = 600020;
    public static final int OPEN_SESSION_PEER_NOT_BR_SELFFINDING = 600021;
    public static final int OPEN_SESSION_IN_MAIN_THREAD = 600022;
    public static final int OPEN_SESSION_LOCAL_EXCEEDED_MAX_COUNT = 600023;
    public static final int OPEN_SESSION_PEER_EXCEEDED_MAX_COUNT = 600024;
    public static final int OPEN_SESSION_PEER_BANDWIDTH_FAIL = 600025;
    public static final int OPEN_SESSION_REPEATED = 600029;
    public static final int RECONNECT_DYNAMIC_FAILED = 600032;
    public static final int RECONNECT_SERVER_CLOSED = 600033;
    public static final int OPEN_SESSION_SHM_ERROR = 600034;
    public static final int OPEN_SESSION_POWERKIT_NOT_PERMITTED_SERVER = 600035;
    public static final int OPEN_SESSION_POWERKIT_NOT_PERMITTED_CLIENT = 600036;
    public static final int OPEN_SESSION_IP_ADDR_INVALID = 600031;

    /**
     * Overwrites any code already stored for the calling thread; the int is autoboxed into the
     * ThreadLocal.
     */
    public static void setErrorCode(int errCode) {
        errCodePool.set(errCode);
    }

    /**
     * Reads only the calling thread's slot, and reading does not clear it. Repeated calls return
     * the same code until setErrorCode or clearErrorCode runs on that thread.
     */
    public static int getErrorCode() {
        Integer errCode = errCodePool.get();
        // A null here means nothing was set on this thread, or it was cleared. Both cases are
        // reported as NONE_ERROR (0), so callers cannot tell a stored 0 from no stored code.
        if (errCode == null) {
            Log.i(TAG, "getErrCode: none error code obtained");
            return NONE_ERROR;
        }
        // Auto-unboxing is safe here because null was handled above.
        return errCode;
    }

    /**
     * Removes this thread's entry rather than setting it to 0, so the next getErrorCode logs and
     * returns NONE_ERROR. When nothing is stored, the null check skips the remove call.
     */
    public static void clearErrorCode() {
        if (errCodePool.get() != null) {
            errCodePool.remove();
        }
    }

    /**
     * Returns true when the last four decimal digits are 5000 or more. For 405001, 405001 % 10000
     * = 5001, so the result is true; for 310006 the remainder is 6, so it is false. Java's % keeps
     * the sign of the dividend, so any negative code gives a remainder of 0 or less and the result
     * is false.
     */
    public static boolean supportReconnect(int errorCode) {
        return (errorCode % VERIFY_ERROR) >= DISCONNECT_ERROR_CODE_NOT_OFFLINE;
    }

    /**
     * Labels link-time WLAN codes: 32002 to 32013 and 22003 get text, and 32001 gives the empty
     * string. Any other value gives null, including 32014, 32015, 22001, 22002 and 0, so callers
     * must tell null apart from empty.
     */
    public static String getWlanLinkConnectionReason(int reasonCode) {
        // Only the LINK_DISCONNECTION_WLAN_UNKNOWN case keeps this initial value, because it
        // breaks without assigning.
        String result = "";
        switch (reasonCode) {
            // Case labels must be distinct compile-time constants, so adding a case whose value
            // duplicates one already listed will not compile.
            case LINK_DISCONNECTION_WLAN_UNKNOWN:
                break;
            case LINK_DISCONNECTION_WLAN_ERROR:
                result = "auth:onError";
                break;
            case LINK_DISCONNECTION_WLAN_NULL_DEVICE_INFO:
                result = "auth:getLocalDeviceInfo failed";
                break;
            case LINK_DISCONNECTION_WLAN_PACK_REQUEST_FAILED:
                result = "auth:packRequest failed";
                break;
            case LINK_DISCONNECTION_WLAN_POST_MESSAGE_FAILED:
                result = "auth:postMessage failed";
                break;
            case LINK_DISCONNECTION_WLAN_UNPACK_REPLY_FAILED:
                result = "auth:unpackReply failed";
                break;
            case LINK_DISCONNECTION_WLAN_VERIFY_DEVICE_LVL_FAILED:
                result = "auth:verifyDeviceDevLvl failed";
                break;
            case LINK_DISCONNECTION_WLAN_VERIFY_IP_FAILED:
                result = "auth:exchange deviceInfo";
                break;
            case LINK_DISCONNECTION_WLAN_CONNECT_FAILED:
                result = "auth:connect failed";
                break;
            case LINK_DISCONNECTION_WLAN_GET_DATA_BUFFER_FAILED:
                result = "auth:getDataBuffer failed";
                break;
            case LINK_DISCONNECTION_WLAN_DISCONNECT:
                result = "auth:disconnected";
                break;
            case LINK_DISCONNECTION_WLAN_PROCESS_PACKETS_FAILED:
                result = "auth:processPackets failed";
                break;
            case LINK_DISCONNECTION_WLAN_IS_AUTHENTICATING:
                result = "auth:is in auth progress";
                break;
            // This is the only connection-side code handled, and its label uses the connect:
            // prefix where the others use auth:.
            case LINK_CONNECTION_WLAN_CONNECT_TIMEOUT:
                result = "connect:timeout";
                break;
            default:
                // null, rather than the empty string, marks a code this switch does not recognise.
                result = null;
                break;
        }
        return result;
    }
}
