package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import app.util3.LogHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class represents the attribute of a session.
 */
public class SessionAttribute implements Parcelable {
    private static final String TAG = "SessionAttribute";

    /* attribute list max length */
    private static final int MAX_ATTRIBUTE_LIST_LEN = 64;

    /**
     * default policy
     */
    public static final int DEFAULT_POLICY = 0;

    /**
     * dynamic policy
     */
    public static final int DYNAMIC_POLICY = 1;

    /**
     * concurrent policy
     */
    public static final int CONCURRENT_POLICY = 2;

    /**
     * reusable policy
     */
    public static final int REUSABLE_POLICY = 3;

    /**
     * reconnect policy
     */
    public static final int NO_RECONNECT = 0;
    /**
     * reconnect policy
     */
    public static final int RECONNECT_ALL = 2;
    /**
     * reconnect policy
     */
    public static final int RECONNECT_ONLY_SUPPORT = 1;
    /**
     * no heartbeat level
     */
    public static final int NO_HEARTBEAT_LEVEL = 0;
    /**
     * low heartbeat level
     */
    public static final int LOW_HEARTBEAT_LEVEL = 1;

    /**
     * high heartbeat level
     */
    public static final int HIGH_HEARTBEAT_LEVEL = 2;

    /**
     * st switch control off
     */
    public static final int ST_SWITCH_CONTROL_OFF = 0;

    /**
     * st switch control on
     */
    public static final int ST_SWITCH_CONTROL_ON = 1;

    /**
     * pack undroppable
     */
    public static final int BIT_PACK_UNDROPPABLE = 1;

    /**
     * dynamic cache off
     */
    public static final int BIT_DYNA_CACHE_OFF = 1 << 1;

    /**
     * keep order
     */
    public static final int BIT_KEEP_ORDER = 1 << 2;

    /**
     * none tips
     */
    public static final int NET_WORK_NO_TIPS = 0;

    /**
     * tips all
     */
    public static final int NET_WORK_TIPS_ALL = 1;

    /**
     * tips client
     */
    public static final int NET_WORK_TIPS_CLIENT = 2;

    /**
     * tips server
     */
    public static final int NET_WORK_TIPS_SERVER = 3;

    /**
     * need wait linkdown error
     */
    public static final int NEED_WAIT_LINKDOWN_ERR_FLAG = 1;
    /**
     * vtp protocol
     */
    public static final int PROTOCOL_VTP = 1;

    /**
     * tcp protocol
     */
    public static final int PROTOCOL_TCP = 2;

    /**
     * dmsg protocol
     */
    public static final int PROTOCOL_DMSG = 3;

    /**
     * dfile protocol
     */
    public static final int PROTOCOL_DFILE = 4;

    /**
     * dstream protocol
     */
    public static final int PROTOCOL_DSTREAM = 5;

    /**
     * preferred link list
     */
    public static final int KEY_PREFERRED_LINK_LIST = 1;
    /**
     * Time out auto close
     */
    public static final int KEY_TIMEOUT_AUTO_CLOSE = 2;
    /**
     * ble mac address
     */
    public static final int KEY_BLE_MAC_ADDRESS = 3;

    /**
     * preferred protocol list for byte transport
     */
    public static final int KEY_PREFERRED_PROTOCOL_LIST = 4;

    /**
     * Whether to enable st switch control
     */
    public static final int KEY_STSWITCH_CONTROL = 5;

    /**
     * Indicates the nstackx setting
     */
    public static final int KEY_NSTACKX_SETTING = 6;
    /**
     * session timeout time
     */
    public static final int KEY_SESSION_TIMEOUT = 7;

    /**
     * unique id of the session
     */
    public static final int KEY_UNIQUE_ID = 8;
    /**
     * Maximum reconnection time
     */
    public static final int KEY_RECONNECT_TIME_MAX = 9;

    /**
     * p2p seize
     */
    public static final int KEY_P2P_SEIZE = 10;

    /**
     * whether need wait linkdown error
     */
    public static final int KEY_WAIT_LINKDOWN_ERR_CODE = 11;

    /**
     * pre seize
     */
    public static final int KEY_PRE_SEIZE = 12;

    /**
     * network busy
     */
    public static final int KEY_NETWORK_BUSY = 18;

    /**
     * wait distance away
     */
    public static final int KEY_WAIT_DISTANCE_AWAY = 19;

    /**
     * Value of specific attribute: default
     */
    public static final int ATTR_VALUE_DEFAULT = 0;

    /**
     * Value of specific attribute: positive
     */
    public static final int ATTR_VALUE_POSITIVE = 1;

    /**
     * wlan 5G link
     */
    public static final int LINK_TYPE_WIFI_WLAN_5G = 1;

    /**
     * wlan 2G link
     */
    public static final int LINK_TYPE_WIFI_WLAN_2G = 2;

    /**
     * wifi p2p link
     */
    public static final int LINK_TYPE_WIFI_P2P = 3;

    /**
     * br link
     */
    public static final int LINK_TYPE_BR = 4;

    /**
     * ble link
     */
    public static final int LINK_TYPE_BLE = 5;
    /**
     * magiclink ap link
     */
    public static final int LINK_TYPE_MAGICLINK_AP = 6;

    /**
     * magiclink coap link
     */
    public static final int LINK_TYPE_MAGICLINK_COAP = 7;

    /**
     * mqtt link
     */
    public static final int LINK_TYPE_MQTT = 8;
    /**
     * mqtt link for third party devices
     */
    public static final int LINK_TYPE_MQTT_THRID_DEV = 9;

    /**
     * mlink ble for magiclink
     */
    public static final int LINK_TYPE_MLINK_BLE = 10;

    /**
     * linktime message
     */
    public static final int LINK_TYPE_LINKTIME_MESSAGE = 11;

    /**
     * mesh link
     */
    public static final int LINK_TYPE_MESH = 13;

    /**
     * mlink ble proxy
     */
    public static final int LINK_TYPE_MLINK_BLE_PROXY = 15;

    /**
     * matter
     */
    public static final int LINK_TYPE_MLINK_MATTER = 16;

    /**
     * attribute
     */
    private ConcurrentHashMap<Integer, Integer[]> attributeList;

    /**
     * async
     */
    private boolean isAsync = false;

    /**
     * connect policy
     */
    private int connectPolicy = DEFAULT_POLICY;

    /**
     * minBindwidth
     */
    private int minBindwidth = 0;

    /**
     * reconnect policy
     */
    private int reconnectPolicy = NO_RECONNECT;

    /**
     * heartbeat policy
     */
    private int heartbeatPolicy = NO_HEARTBEAT_LEVEL;

    private String remoteServiceName;

    private ParcelFileDescriptor shmId;

    /**
     * type
     */
    private int type;

    /**
     * isForST
     */
    private boolean isForST = false;

    /**
     * reconnect
     */
    private boolean isReconnect = false;

    /**
     * isStReq
     */
    private boolean isStReq = false;

    /**
     * Copies by writing this object into a temporary Parcel and reading it back, so the copy holds
     * only the fields that writeToParcel writes and the Parcel constructor reads. The Parcel is
     * recycled even if reading throws.
     */
    public SessionAttribute deepCopy() {
        Parcel tmpParcel = Parcel.obtain();
        try {
            writeToParcel(tmpParcel, 0);
            tmpParcel.setDataPosition(0);
            return SessionAttribute.CREATOR.createFromParcel(tmpParcel);
        } finally {
            tmpParcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get attribute value
     *
     * @param key value key
     * @return value
     */
    public int[] getAttribute(int key) {
        // A missing key and a key stored with an empty array both give null, so callers cannot
        // tell them apart.
        Integer[] values = attributeList.get(key);
        if (values == null || values.length == 0) {
            return null;
        }

        // Returns a new primitive array, so a caller changing the result does not change the
        // stored values.
        int[] tmpValues = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            tmpValues[i] = values[i];
        }
        return tmpValues;
    }

    /**
     * get connection strategy
     *
     * @return policy
     */
    public int getConnectionStrategy() {
        return connectPolicy;
    }

    /**
     * get heartbeat policy
     *
     * @return policy
     */
    public int getHeartbeatPolicy() {
        return heartbeatPolicy;
    }

    /**
     * get minimum bandwidth
     *
     * @return minimum bandwidth
     */
    public int getMinBandwidth() {
        return minBindwidth;
    }

    /**
     * get reconnect policy
     *
     * @return policy
     */
    public int getReconnectPolicy() {
        return reconnectPolicy;
    }

    public String getRemoteServiceName() {
        return remoteServiceName;
    }

    public ParcelFileDescriptor getShmId() {
        return shmId;
    }

    public int getType() {
        return type;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public boolean isForST() {
        return isForST;
    }

    /**
     * Only the BR connection is used.
     *
     * @return Whether BR is used
     */
    public boolean isOnlyUseBrConnection() {
        // True only when the preferred link list holds exactly one entry and it is LINK_TYPE_BR.
        // For example {4} gives true, while {4, 5} or no list at all gives false.
        int[] values = getAttribute(KEY_PREFERRED_LINK_LIST);
        if (values == null || values.length != 1) {
            return false;
        }
        return values[0] == SessionAttribute.LINK_TYPE_BR;
    }

    public boolean isReconnect() {
        return isReconnect;
    }

    public boolean isStReq() {
        return isStReq;
    }

    /**
     * set attribute value
     *
     * @param key key
     * @param value value
     */
    public void setAttribute(int key, int[] value) {
        // A null value is ignored, and any earlier entry for the key is kept.
        if (value == null) {
            return;
        }

        // Once 64 keys are stored, every further call is refused, including one that would only
        // replace an existing key.
        if (attributeList.size() >= MAX_ATTRIBUTE_LIST_LEN) {
            LogHelper.logError(TAG, "setAttribute error");
            return;
        }

        // Stores a boxed copy, so later changes to the caller's array are not seen. An empty array
        // is stored, but getAttribute returns null for it.
        Integer[] values = new Integer[value.length];
        for (int i = 0; i < value.length; i++) {
            values[i] = value[i];
        }
        attributeList.put(key, values);
    }

    /**
     * Sets the connection policy
     *
     * @param connepolicy Connection policy
     */
    public void setConnectionStrategy(int connepolicy) {
        this.connectPolicy = connepolicy;
    }

    /**
     * Sets the heartbeat policy of a session
     *
     * @param heartbeatpolicy Heartbeat policy
     */
    public void setHeartbeatPolicy(int heartbeatpolicy) {
        this.heartbeatPolicy = heartbeatpolicy;
    }

    /**
     * Set whether it uses asynchronous semantics
     *
     * @param isasync asynchronous
     */
    public void setIsAsync(boolean isasync) {
        this.isAsync = isasync;
    }

    /**
     * Set whether the session is used for st semantic connection
     *
     * @param value value
     */
    public void setIsForST(boolean value) {
        this.isForST = value;
    }

    /**
     * set minimum bandwidth
     *
     * @param bnd minimum bandwidth
     */
    public void setMinBandwidth(int bnd) {
        this.minBindwidth = bnd;
    }

    public void setReconnect(boolean value) {
        this.isReconnect = value;
    }

    /**
     * Sets the connection strategy of a reconnection
     *
     * @param reconnecpolicy Reconnectpolicy
     */
    public void setReconnectPolicy(int reconnecpolicy) {
        this.reconnectPolicy = reconnecpolicy;
    }

    public void setRemoteServiceName(String remoteServiceName) {
        this.remoteServiceName = remoteServiceName;
    }

    public void setShmId(ParcelFileDescriptor shmId) {
        this.shmId = shmId;
    }

    public void setStReq(boolean value) {
        this.isStReq = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the order the Parcel constructor reads: type, count,
        // key/array pairs, the flags and policies, the name, then isForST.
        dest.writeInt(this.type);
        dest.writeInt(this.attributeList.size());
        for (Map.Entry<Integer, Integer[]> tmpEntry : this.attributeList.entrySet()) {
            Integer key = tmpEntry.getKey();
            // Each entry is written as its key followed by an int array that createIntArray reads
            // back.
            dest.writeInt(key);

            Integer[] values = tmpEntry.getValue();
            int[] tmpValues = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                tmpValues[i] = values[i];
            }
            dest.writeIntArray(tmpValues);
        }

        // isAsync is written as an int (1 or 0), and the reader treats any nonzero value as true.
        int isAsyncParam = isAsync() ? 1 : 0;
        dest.writeInt(isAsyncParam);
        dest.writeInt(connectPolicy);
        dest.writeInt(minBindwidth);
        dest.writeInt(reconnectPolicy);
        dest.writeInt(heartbeatPolicy);
        dest.writeString(this.remoteServiceName);
        dest.writeBoolean(this.isForST);
    }

    /**
     * constructor function
     *
     * @param type Connect Type
     */
    public SessionAttribute(int type) {
        this(type, false);
    }

    /**
     * constructor function
     *
     * @param type Connect Type
     * @param isAsync Whether to connect asynchronously
     */
    public SessionAttribute(int type, boolean isAsync) {
        super();
        this.type = type;
        this.isAsync = isAsync;
        // The name starts as an empty string rather than null.
        this.remoteServiceName = "";
        this.attributeList = new ConcurrentHashMap<Integer, Integer[]>();
    }

    /**
     * Constructor function (deserialized key value)
     *
     * @param parcel Parcel
     */
    private SessionAttribute(Parcel parcel) {
        // Defaults are set first, so fields the parcel does not carry keep them.
        isAsync = false;
        connectPolicy = DEFAULT_POLICY;
        minBindwidth = 0;
        reconnectPolicy = NO_RECONNECT;
        heartbeatPolicy = NO_HEARTBEAT_LEVEL;
        this.remoteServiceName = "";
        this.isForST = false;
        this.isReconnect = false;
        this.isStReq = false;

        this.type = parcel.readInt();

        int size = parcel.readInt();
        this.attributeList = new ConcurrentHashMap<Integer, Integer[]>();
        // Only counts from 1 to 64 are read. Any other count reads no entries and leaves the map
        // empty.
        if (size > 0 && size <= MAX_ATTRIBUTE_LIST_LEN) {
            LogHelper.logInfo(TAG, "SessionAttribute: size = " + size);
            for (int i = 0; i < size; i++) {
                int key = parcel.readInt();
                int[] values = parcel.createIntArray();
                // A key whose array reads back as null is left out of the map.
                if (values != null) {
                    Integer[] tmpValues = new Integer[values.length];
                    for (int j = 0; j < values.length; j++) {
                        tmpValues[j] = values[j];
                    }
                    attributeList.put(key, tmpValues);
                }
            }
        }

        // These reads follow the order used in writeToParcel; changing one side alone shifts every
        // later field.
        setIsAsync(parcel.readInt() != 0);
        setConnectionStrategy(parcel.readInt());
        setMinBandwidth(parcel.readInt());
        setReconnectPolicy(parcel.readInt());
        setHeartbeatPolicy(parcel.readInt());
        setRemoteServiceName(parcel.readString());
        setIsForST(parcel.readBoolean());
    }

    public static final Creator<SessionAttribute> CREATOR = new Creator() {
        @Override
        public SessionAttribute createFromParcel(Parcel parcel) {
            return new SessionAttribute(parcel);
        }

        @Override
        public SessionAttribute[] newArray(int size) {
            return new SessionAttribute[size];
        }
    };
}
