// Stand-in for the vendor framework's telephony extension (ROM extension API, served by no
// registry): the first slot is the 4G slot, and no carrier-specific card is recognised.
package com.hihonor.android.telephony;

public final class TelephonyManagerEx {
    private TelephonyManagerEx() {
    }

    public static int getDefault4GSlotId() {
        return 0;
    }

    public static boolean isCTSimCard(int slotId) {
        return false;
    }
}
