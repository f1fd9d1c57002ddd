package com.hihonor.calendar.common.utils.encrypt;

public class GeofenceInterfaceCompat {
    // dont edit it
    // seed
    public static final String C3 = "SEED_PART_3_PLACEHOLDER";

    // dont edit it
    // iv
    public static final String IV3 = "IV_PART_3_PLACEHOLDER";

    private GeofenceInterfaceCompat() {
    }
}
