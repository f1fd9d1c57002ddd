/*
 * Lists the exchange media with the string for each. fromString maps a string back by exact,
 * case-sensitive match and returns null for null or unknown input.
 */
package com.hihonor.hwddmp.discover;

public enum ExchangeMedium {
    AUTO("auto"),
    BLE("ble"),
    COAP("coap"),
    USB("usb"),
    MAGICLINK_AP("magiclink_ap"),
    MAGICLINK_COAP("magiclink_coap"),
    BT("bt"),
    /**
     * Its string has upper-case letters, so a lookup of "magiclink_ble" in all lower case finds no
     * constant.
     */
    MAGICLINK_BLE("magiclink_BLE");

    private String mValue;

    ExchangeMedium(String value) {
        this.mValue = value;
    }

    public static ExchangeMedium fromString(String medium) {
        for (ExchangeMedium em : ExchangeMedium.values()) {
            if (em.toString().equals(medium)) {
                return em;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
