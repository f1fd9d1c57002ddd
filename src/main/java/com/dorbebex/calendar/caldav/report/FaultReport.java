/*
 * Builds HiEvent records and sends each one at once through HiView. Every event carries a fault
 * description plus one more key: the service key for auth-code faults, and the interface type for
 * the other two reporters. The int constants are event ids that callers can pass as type.
 */
package com.dorbebex.calendar.caldav.report;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;

public class FaultReport {
    public static final int AUTHCODE_ERROR = 907010100;

    public static final int HONOR_CLOUD_INTERFACE = 907010101;

    public static final int KINGSOFT_INTERFACE = 907010102;

    public static final int CALDAV_SYNC = 907010103;

    /**
     * Key names written into each event, so a reader of the event must look fields up by these
     * exact strings.
     */
    private static final String FAULT_DES = "faultDes";

    private static final String INTERTYPE = "interType";

    private static final String SERVICEKEY = "serviceKey";

    public static void reportHiEventForYoYoFootCard(String msg){

    }

    public static void reportHiEventForAuthCode(int type, String serviceKey, String message) {
        // type becomes the event id, and nothing here checks it against the constants above.
        HiEvent event = new HiEvent(type);
        event.putString(FAULT_DES, message);
        event.putString(SERVICEKEY, serviceKey);
        HiView.report(event);
    }

    public static void reportHiEventByInterface(int type, String interType, String message) {
        HiEvent event = new HiEvent(type);
        event.putString(FAULT_DES, message);
        event.putString(INTERTYPE, interType);
        HiView.report(event);
    }

    /**
     * Puts the same keys as reportHiEventByInterface, so only the type passed by the caller tells
     * the two apart.
     */
    public static void reportHiEventForCalDav(int type, String interType, String message) {
        HiEvent event = new HiEvent(type);
        event.putString(FAULT_DES, message);
        event.putString(INTERTYPE, interType);
        HiView.report(event);
    }
}
