package com.hihonor.calendar.fsdd;

import com.hihonor.android.app.HiEvent;
import com.hihonor.android.app.HiView;

public class FaultReport {
    private static final String FAULT_DES = "faultDes";
    private static final String INTERTYPE = "interType";
    private static final String RESULT_CODE = "RESULTCODE";
    private static final String SERVICEKEY = "serviceKey";

    /**
     * Event ids run consecutively from 907010100 to 907010104, and each is used directly as the
     * HiEvent id.
     */
    public static final int AUTHCODE_ERROR = 907010100;

    /**
     * Calling YOYO cloud interface exception
     */
    public static final int HONOR_CLOUD_INTERFACE = 907010101;

    /**
     * Calling JinShan cloud interface abnormal
     */
    public static final int KINGSOFT_INTERFACE = 907010102;

    /**
     * Caldav synchronization exception
     */
    public static final int CALDAV_SYNC = 907010103;

    /**
     * Abnormal quick push card
     */
    public static final int FOOT_CARD_YOYO_ERROR = 907010104;

    /**
     * Yoyo invokes the three-party PMS interface exception report city aop card capitalization
     *
     * @param mResultCode YoYo result code.
     */
    public static void reportHiEventForYoYoFootCard(String mResultCode) {
        // Always reports under FOOT_CARD_YOYO_ERROR, carrying the given code in the RESULTCODE
        // field.
        HiView.report(new HiEvent(FOOT_CARD_YOYO_ERROR).putString(RESULT_CODE, mResultCode));
    }

    /**
     * Data reporting event ID
     *
     * @param eventId     Event ID
     * @param serviceKey  service key
     * @param errorDetail Abnormal description code Reference:
     *                    Calendar setup-account setup and authorization- abnormal information description
     */
    public static void reportHiEventForAuthCode(int eventId, String serviceKey, String errorDetail) {
        // Field keys are sent as written, so renaming FAULT_DES or SERVICEKEY changes the fields
        // the report carries.
        HiView.report(new HiEvent(eventId).putString(FAULT_DES, errorDetail).putString(SERVICEKEY, serviceKey));
    }

    /**
     * Data reporting event ID
     *
     * @param eventId     Event ID
     * @param interType   Interface type
     * @param errorDetail Abnormal description code Reference:
     *                    Calendar setup-account setup and authorization- abnormal information description
     */
    public static void reportHiEventByInterface(int eventId, String interType, String errorDetail) {
        HiView.report(new HiEvent(eventId).putString(FAULT_DES, errorDetail).putString(INTERTYPE, interType));
    }

    /**
     * Sends the same fields as reportHiEventByInterface: faultDes and interType.
     */
    public static void reportHiEventForCalDav(int eventId, String interType, String errorDetail) {
        HiView.report(new HiEvent(eventId).putString(FAULT_DES, errorDetail).putString(INTERTYPE, interType));
    }
}
