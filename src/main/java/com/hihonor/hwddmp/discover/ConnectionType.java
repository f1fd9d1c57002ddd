/*
 * Gives each channel construction mode the lower-case string that stands for it, and converts such
 * a string back to its constant.
 */
package com.hihonor.hwddmp.discover;

/**
 * Channel construction mode enumeration.
 */
public enum ConnectionType {
    P2P("p2p"),
    LAN("lan"),
    BLE("ble"),
    BR("br"),
    COAP("coap"),
    MAGICLINK_AP("magiclink_ap"),
    MQTT("mqtt"),
    MAGICLINK_COAP("magiclink_coap"),
    MAGICLINK_BLE("magiclink_ble"),
    MAGICLINK_BLE_PROXY("magiclink_ble_proxy"),
    MAGICRING_BLE_PROXY("magicring_ble_proxy"),
    MBB("mbb"),
    MESH("mesh"),
    /**
     * Only the exact text "error" yields this constant; fromString does not fall back to it.
     */
    ERROR("error");

    private String mValue;

    ConnectionType(String value) {
        this.mValue = value;
    }

    /**
     * Scans constants in declaration order and returns the first whose string equals the input
     * exactly; null or unmatched input returns null.
     */
    public static ConnectionType fromString(String type) {
        for (ConnectionType itemType : ConnectionType.values()) {
            if (itemType.toString().equals(type)) {
                return itemType;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
