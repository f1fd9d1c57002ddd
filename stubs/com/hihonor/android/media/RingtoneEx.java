// Stand-in for the vendor framework's ringtone extension (ROM extension API, served by no
// registry); its vendor methods are looked up by reflection and a plain device has none.
package com.hihonor.android.media;

public class RingtoneEx {
    public RingtoneEx() {
    }
}
