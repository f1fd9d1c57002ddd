/*
 * Maps each capability constant to the string sent for it and back. toString yields that string,
 * and fromString finds a constant by exact, case-sensitive match, returning null for null or
 * unknown text.
 */
package com.hihonor.hwddmp.discover;

public enum Capability {
    HEART_BEAT("HeartBeat"),
    CAST_PLUS("castPlus"),
    DVKIT("dvKit"),
    PC_COLLABORATION("pc_collaboration"),
    RESERVED1("reserved1"),
    RESERVED2("reserved2"),
    /**
     * Shares its string with PC_COLLABORATION, so fromString("pc_collaboration") always returns
     * PC_COLLABORATION, which is declared first.
     */
    PC_COLLABORATION2("pc_collaboration"),
    MLINK_BIND("mlink_bind"),
    MLINK_NET("mlink_net"),
    MLINK_ALL_STATUS("mlink_all_status"),
    MBB("mbb");



    private String mValue;

    Capability(String value) {
        this.mValue = value;
    }

    public static Capability fromString(String capability) {
        for (Capability mode : Capability.values()) {
            if (mode.toString().equals(capability)) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
