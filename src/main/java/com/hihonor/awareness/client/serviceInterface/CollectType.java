/*
 * Lists five collection modes, each holding a fixed integer code from 0 to 4 that getType returns.
 */
package com.hihonor.awareness.client.serviceInterface;

public enum CollectType {
    DATA_PLATFORM(0),
    LOCAL_COLLECT(1),
    CLOUD_COLLECT(2),
    LOCAL_AND_CLOUD_COLLECT(3),
    SELF_ARGS_HANDLE(4);

    private int type;

    CollectType(int i) {
        type = i;
    }

    public int getType() {
        return type;
    }
}
