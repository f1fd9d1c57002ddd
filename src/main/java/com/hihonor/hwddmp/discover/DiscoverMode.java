package com.hihonor.hwddmp.discover;

/**
 * Parcels send this by ordinal, not by its byte value. fromByte and toByte use the byte value.
 */
public enum DiscoverMode {
    /**
     * passive mode
     */
    PASSIVE((byte) 0x55),

    /**
     * active mode
     */
    ACTIVE((byte) 0xAA);

    private byte mValue;

    DiscoverMode(byte value) {
        this.mValue = value;
    }

    /**
     * Finds the discovery mode with the given byte value
     *
     * @param value DiscoverMode Byte value
     * @return DiscoverMode Discovery mode, or null if none matches
     */
    public static DiscoverMode fromByte(byte value) {
        for (DiscoverMode mode : DiscoverMode.values()) {
            if (mode.toByte() == value) {
                return mode;
            }

        }
        return null;
    }

    /**
     * 0xAA is -86 as a Java byte, so compare it as a byte and not against the int 0xAA.
     */
    public byte toByte() {
        return mValue;
    }
}
