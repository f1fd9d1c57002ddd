package com.hihonor.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ConnectInfo 类存放连接信息.
 * <p>存放连接信息.
 */
public class ConnectInfo implements Parcelable {
    /**
     * Read back from the parcel by ordinal, so reordering ConnectionType changes what a stored
     * value means.
     */
    private ConnectionType type;

    private String connectId;

    private String localAddr;

    private String remoteAddr;

    private int remotePort;

    /**
     * remotePort is not set here and stays 0 until setRemotePort is called.
     */
    public ConnectInfo(ConnectionType type, String connectId, String localAddr, String remoteAddr) {
        this.type = type;
        this.connectId = connectId;
        this.localAddr = localAddr;
        this.remoteAddr = remoteAddr;
    }

    /**
     * Field order must match writeToParcel: type ordinal, connectId, localAddr, remoteAddr,
     * remotePort.
     */
    private ConnectInfo(Parcel in) {
        int index = in.readInt();
        // -1 marks a null type; an ordinal at or past the enum size falls back to ERROR rather than failing.
        if (index == -1) {
            this.type = null;
        } else if (index < ConnectionType.values().length) {
            this.type = ConnectionType.values()[index];
        } else {
            this.type = ConnectionType.ERROR;
        }
        connectId = in.readString();
        localAddr = in.readString();
        remoteAddr = in.readString();
        remotePort = in.readInt();
    }

    public static final Creator<ConnectInfo> CREATOR = new Creator<ConnectInfo>() {
        @Override
        public ConnectInfo createFromParcel(Parcel in) {
            return new ConnectInfo(in);
        }

        @Override
        public ConnectInfo[] newArray(int size) {
            return new ConnectInfo[size];
        }
    };

    /**
     * <p>getType描述连接类型</p>.
     *
     * @return 通道类型
     */
    public ConnectionType getType() {
        return type;
    }

    /**
     * <p>getConnectId获取连接标识</p>.
     *
     * @return String connectId
     */
    public String getConnectId() {
        return connectId;
    }

    /**
     * <p>getLocalAddr获取本地地址</p>.
     *
     * @return 本地地址
     */
    public String getLocalAddr() {
        return localAddr;
    }

    /**
     * <p>getRemoteAddr获取远端地址</p>.
     *
     * @return String remoteAddr
     */
    public String getRemoteAddr() {
        return remoteAddr;
    }

    /**
     * <p>getRemotePort获取远端端口</p>.
     *
     * @return int remote port
     */
    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The type is sent as its ordinal (-1 when null), so both ends need the same enum order.
        out.writeInt(type == null ? -1 : type.ordinal());
        out.writeString(connectId);
        out.writeString(localAddr);
        out.writeString(remoteAddr);
        out.writeInt(remotePort);
    }
}
