package com.hihonor.aipluginengine.vision.visionkit.codescan;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.codescan.options.BuildBitmapOption;
import com.hihonor.aipluginengine.vision.visionkit.codescan.utils.CodeScanUtils;
import com.hihonor.android.app.HiView;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * This class is an operation report class.
 */
public class OperationReport {
    private static final String TAG = "OperationReport";

    /**
     * Report timestamp identification.
     */
    private static final String KEY_TIME_STAMP = "timeStamp";

    /**
     * These key strings go into the JSON payload exactly as spelled, so editing one renames the
     * reported field.
     */
    private static final String KEY_CODE_FORMAT = "codeFormat";

    /**
     * report code value type .
     */
    private static final String KEY_CODE_VALUE_TYPE = "codeValueType";

    /**
     * number of identifications reported
     */
    public static final String KEY_RECOGNUMBER = "recogNumber";

    /**
     * number of detections reported
     */
    public static final String KEY_DETECTNUMBER = "detectNumber";

    /**
     * the event of report open.
     */
    public static final int EVENT_OPEN = 991711001;

    /**
     * the event of report flashlight.
     */
    public static final int EVENT_FLASHLIGHT = 991711002;

    /**
     * the event of report recognize.
     */
    public static final int EVENT_RECOGNIZED = 991711003;

    /**
     * the event of report jump.
     */
    public static final int EVENT_JUMP = 991711004;

    /**
     * the event of report browser.
     */
    public static final int EVENT_BROWSER = 991711005;

    /**
     * the event of report copy.
     */
    public static final int EVENT_COPY = 991711006;

    /**
     * the event of report leave.
     */
    public static final int EVENT_LEAVE = 991711007;

    /**
     * the event of report open generated code.
     */
    public static final int EVENT_OPEN_GENERATED_CODE = 991711008;

    /**
     * the event of report generated code back.
     */
    public static final int EVENT_GENERATED_CODE_BACK = 991711009;

    /**
     * the event of report generated code exception.
     */
    public static final int EVENT_GENERATED_CODE_EXCEPTION = 991711010;

    /**
     * the event of magic text switch.
     */
    public static final int MAGIC_TEXT_SWITCH = 991619007;

    /**
     * open type
     */
    private static final String KEY_OPEN_TYPE = "openType";

    /**
     * magic text switch status.
     */
    private static final String KEY_MAGIC_TEXT_SWITCH_STATUS = "switchValue";

    /**
     * switch status: on
     */
    private static final String SWITCH_STATUS_ON = "on";

    /**
     * switch status: off
     */
    private static final String SWITCH_STATUS_OFF = "off";

    /**
     * the value of flashlight.
     */
    private static final String KEY_OPERATE_FLASHLIGHT = "operateFlashlight";

    /**
     * the current value of flashlight.
     */
    private static final String KEY_CURRENT_LIGHT_VALUE = "currentLightValue";

    /**
     * current name of app.
     */
    private static final String KEY_APP_NAME = "appName";

    /**
     * is or not open in browser.
     */
    private static final String KEY_IS_JUMP = "isJump";

    /**
     * is or not Copied text scan code
     */
    private static final String KEY_IS_COPIED = "isCopied";

    /**
     * enter the hostname of browser
     */
    private static final String KEY_HOSTNAME = "hostname";

    /**
     * user stay duration
     */
    private static final String KEY_USAGE_TIME = "usageTime";

    /**
     * whether show jump dialog
     */
    private static final String KEY_HAS_JUMP_CONFIRM_DIALOG = "hasJumpConfirmDialog";

    /**
     * whether first use
     */
    private static final String KEY_IS_FIRST_USE = "isFirstUse";

    /**
     * user operate execute result
     */
    private static final String KEY_EXECUTE_RESULT = "executeResult";

    /**
     * Keys for the code generation events. Like the others, they are written verbatim as JSON
     * field names.
     */
    private static final String KEY_CODE_WIDTH = "codeWidth";

    private static final String KEY_CODE_HEIGHT = "codeHeight";

    private static final String KEY_CODE_MARGIN = "codeMargin";

    private static final String KEY_CODE_BACKGROUNDCOLOR = "codeBitmapBackgroundColor";

    private static final String KEY_CODE_COLOR = "codeBimapColor";

    private static final String KEY_CODE_ERRORCORRECTIONLEVEL = "ErrorCorrectionLevel";

    private static final String KEY_CODE_COST_TIME = "costTime";

    private static final String KEY_CODE_BITMAP_SIZE = "bitmapSize";

    private static final String KEY_CODE_EXCEPTION_MESSAGE = "ExceptionValue";

    /**
     * Holds only static report helpers, so instantiation is blocked.
     */
    private OperationReport() {
    }

    /**
     * the scheme prefix of WIFI
     */
    public static final String CODE_SCHEME_WIFI = "WIFI:";

    /**
     * the type of WIFI
     */
    public static final String CODE_TYPE_WIFI = "wifi";

    /**
     * the scheme prefix of TEL
     */
    public static final String CODE_SCHEME_TEL = "TEL:";

    /**
     * the type of TEL
     */
    public static final String CODE_TYPE_TEL = "tel";

    /**
     * the scheme prefix of SMS
     */
    public static final String CODE_SCHEME_SMS = "SMSTO:";

    /**
     * the type of SMS
     */
    public static final String CODE_TYPE_SMS = "sms";

    /**
     * the scheme prefix of MMS
     */
    public static final String CODE_SCHEME_MMS = "MMSTO:";

    /**
     * the type of mms
     */
    public static final String CODE_TYPE_MMS = "mms";

    /**
     * the scheme prefix of matmsg
     */
    public static final String CODE_SCHEME_MATMSG = "MATMSG:";

    /**
     * the type of matmsg
     */
    public static final String CODE_TYPE_MATMSG = "matmsg";

    /**
     * the scheme prefix of market
     */
    public static final String CODE_SCHEME_MARKET = "MARKET://";

    /**
     * the type of market
     */
    public static final String CODE_TYPE_MARKET = "market";

    /**
     * the scheme prefix of GEO
     */
    public static final String CODE_SCHEME_GEO = "GEO:";

    /**
     * the type of geo
     */
    public static final String CODE_TYPE_GEO = "geo";

    /**
     * the scheme prefix of mecard
     */
    public static final String CODE_SCHEME_MECARD = "MECARD:";

    /**
     * the type of mecard
     */
    public static final String CODE_TYPE_MECARD = "mecard";

    /*
     * the scheme prefix of WXP
     */
    public static final String CODE_SCHEME_WXP = "WXP://";

    /**
     * the type of wxp
     */
    public static final String CODE_TYPE_WXP = "wxp";

    /**
     * the type of url
     */
    public static final String CODE_TYPE_URL = "url";

    /**
     * the type of text
     */
    public static final String CODE_TYPE_TEXT = "text";

    /**
     * the array of head scheme.
     */
    public static final String[] ARRAY_CODE_SCHEME = {
        CODE_SCHEME_WIFI, CODE_SCHEME_TEL,
        CODE_SCHEME_SMS, CODE_SCHEME_MMS,
        CODE_SCHEME_MATMSG, CODE_SCHEME_MARKET,
        CODE_SCHEME_GEO, CODE_SCHEME_MECARD,
        CODE_SCHEME_WXP
    };

    /**
     * the array of scheme type.
     */
    public static final String[] ARRAY_CODE_TYPE = {
        CODE_TYPE_WIFI, CODE_TYPE_TEL,
        CODE_TYPE_SMS, CODE_TYPE_MMS,
        CODE_TYPE_MATMSG, CODE_TYPE_MARKET,
        CODE_TYPE_GEO, CODE_TYPE_MECARD,
        CODE_TYPE_WXP
    };

    /**
     * Indexes into LIGHT_VALUE. Slot 0 is the threshold and coarse step (500), slot 1 its half
     * (250), slot 2 the fine step (10) and slot 3 its half (5).
     */
    private static final int INDEX_TWO = 2;

    private static final int INDEX_THREE = 3;

    /**
     * Array of flashlight sensitivity values.
     */
    public static final int[] LIGHT_VALUE = {500, 250, 10, 5};
    /**
     * function: report the use of open scan.
     *
     * @param eventId  eventID: such as OPEN
     * @param openType open type
     */
    public static void openScan(int eventId, String openType) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_OPEN_TYPE, openType);
        // Every public report method adds this timestamp, so content these callers pass to
        // onOperationReport is never empty.
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            // A RemoteException is only logged, so a failed report never interrupts the calling
            // flow.
            onOperationReport(eventId, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "OpenScan: RemoteException = " + e);
        }
    }

    /**
     * function: report the use of text magic switch.
     *
     * @param isOpen true: open, false: close
     */
    public static void onMagicTextSwitch(boolean isOpen) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        // The switch state is reported as the strings "on" or "off", not as a boolean.
        content.put(KEY_MAGIC_TEXT_SWITCH_STATUS, isOpen ? SWITCH_STATUS_ON : SWITCH_STATUS_OFF);
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(MAGIC_TEXT_SWITCH, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "OpenScan: RemoteException = " + e);
        }
    }

    /**
     * function: report the use of flashlight.
     *
     * @param eventId operation
     * @param isHand  true: open, false: close
     * @param value   sensitivity value
     */
    public static void operateFlashlight(int eventId, boolean isHand, float value) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_OPERATE_FLASHLIGHT, isHand ? SWITCH_STATUS_ON : SWITCH_STATUS_OFF);
        int currentLightValue;
        // Math.round gives the nearest int. The reading is then bucketed, so the report carries a
        // rounded value rather than the raw one.
        int v = Math.round(value);
        // Up to and including 500, the value rounds to the nearest 10, with halves rounding up.
        // For example, 123 becomes 128 - 8 = 120, 125 becomes 130 and 496 becomes 500. A multiple
        // of 10 passes unchanged.
        if (v <= LIGHT_VALUE[0]) {
            currentLightValue = (v % LIGHT_VALUE[INDEX_TWO] == 0) ?
                v :
                ((v + LIGHT_VALUE[INDEX_THREE]) - ((v + LIGHT_VALUE[INDEX_THREE]) % LIGHT_VALUE[INDEX_TWO]));
        } else {
            // Above 500, the value rounds to the nearest 500, with halves rounding up. For
            // example, 501 becomes 751 - 251 = 500, 740 becomes 990 - 490 = 500 and 760 becomes
            // 1010 - 10 = 1000.
            currentLightValue = ((v + LIGHT_VALUE[1]) - ((v + LIGHT_VALUE[1]) % LIGHT_VALUE[0]));
        }
        content.put(KEY_CURRENT_LIGHT_VALUE, currentLightValue);
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(eventId, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "OperateFlashlight: RemoteException = " + e);
        }
    }

    /**
     * function: report the detection number of identified code.
     *
     * @param eventId       recognized
     * @param map detect number
     */
    public static void codeRecognized(int eventId, LinkedHashMap<String, Object> map) {
        // The timestamp is written into the caller's map, which keeps it afterwards. A null map
        // throws here before anything is reported.
        map.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(eventId, map);
        } catch (RemoteException e) {
            RunLog.e(TAG, "codeRecognized: RemoteException = " + e);
        }
    }

    /**
     * function: report application jumps using code identification.
     *
     * @param eventId report the event
     * @param appName name of the app
     * @param codeValueType codeValueType
     * @param hostName host name
     */
    public static void jumpApplication(int eventId, String appName, String codeValueType, String hostName) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_APP_NAME, appName);
        content.put(KEY_CODE_VALUE_TYPE, codeValueType);
        content.put(KEY_HOSTNAME, hostName);
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(eventId, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "jumpApplication: RemoteException = " + e);
        }
    }

    /**
     * function: report the use of the AI scan using the built-in browser to open the code.
     *
     * @param eventId   report the event
     * @param isOpen    report open code by browser
     * @param codeValueType codeValueType
     */
    public static void jumpBrowserCode(int eventId, String appName, boolean isOpen, String codeValueType) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_APP_NAME, appName);
        // The jump flag is reported as 1 or 0, not true/false. operationCopyTextCode uses the same
        // encoding for isCopied.
        content.put(KEY_IS_JUMP, isOpen ? 1 : 0);
        content.put(KEY_CODE_VALUE_TYPE, codeValueType);
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(eventId, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "jumpBrowserCode: RemoteException = " + e);
        }
    }

    /**
     * function: report the use of AI scan code and copying text.
     *
     * @param eventId     report the event
     * @param isCopied    the status of copied.
     * @param codeValueType codeValueType
     */
    public static void operationCopyTextCode(int eventId, boolean isCopied, String codeValueType) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_IS_COPIED, isCopied ? 1 : 0);
        content.put(KEY_CODE_VALUE_TYPE, codeValueType);
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(eventId, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "operationCopyTextCode: RemoteException = " + e);
        }
    }

    /**
     * function: report the use of leaving the identified page.
     *
     * @param eventId             leave the event
     * @param isPopupDialog       Whether the scan code has a pop-up dialog
     * @param executeResult       user operate execute result
     * @param isFirstUse          is first use
     * @param duration            stayed duration time
     */
    public static void leaveScanPage(int eventId, int executeResult, int isPopupDialog,
        int isFirstUse, long duration) {
        // The int parameters come in the order executeResult, isPopupDialog, isFirstUse. Because
        // they share a type, a swapped argument still compiles and lands under the wrong key.
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_EXECUTE_RESULT, executeResult);
        content.put(KEY_USAGE_TIME, duration);
        content.put(KEY_HAS_JUMP_CONFIRM_DIALOG, isPopupDialog);
        content.put(KEY_IS_FIRST_USE, isFirstUse);
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(eventId, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "LeaveScanPage: RemoteException = " + e);
        }
    }

    /**
     * function: report the use of leaving the identified page for sdk.
     *
     * @param eventId              leave the event
     * @param executeResult        user operate execute result
     * @param duration             stayed duration time
     */
    public static void leaveScanPageForSdk(int eventId, int executeResult, long duration) {
        // This variant sends the same event shape, minus the dialog and first-use fields.
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_EXECUTE_RESULT, executeResult);
        content.put(KEY_USAGE_TIME, duration);
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(eventId, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "LeaveScanPage: RemoteException = " + e);
        }
    }

    /**
     * function: report opening the code generation.
     *
     * @param codeFormat code format
     * @param codeWidth  code width
     * @param codeHeight code height
     * @param buildBitmapOption code options
     */
    public static void openGeneratedCode(String codeFormat, int codeWidth, int codeHeight,
        BuildBitmapOption buildBitmapOption) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_CODE_FORMAT, codeFormat);
        content.put(KEY_CODE_WIDTH, codeWidth);
        content.put(KEY_CODE_HEIGHT, codeHeight);
        // Without options, only format, size and timestamp are sent. Margin, colors and error
        // correction level are left out.
        if (buildBitmapOption != null) {
            content.put(KEY_CODE_MARGIN, buildBitmapOption.getMargin());
            content.put(KEY_CODE_BACKGROUNDCOLOR, buildBitmapOption.getBitmapBackgroundColor());
            content.put(KEY_CODE_COLOR, buildBitmapOption.getBimapColor());
            content.put(KEY_CODE_ERRORCORRECTIONLEVEL, buildBitmapOption.getErrorCorrection().toString());
        }
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(EVENT_OPEN_GENERATED_CODE, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "openGeneratedCode: RemoteException = " + e);
        }
    }

    /**
     * function: report the use of generated code.
     *
     * @param codeFormat code format
     * @param codeWidth  code width
     * @param codeHeight code height
     * @param costTime bitmap cost time
     * @param bitmap code bitmap
     */
    public static void generatedCodeBack(String codeFormat, int codeWidth,
        int codeHeight, long costTime, Bitmap bitmap) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_CODE_FORMAT, codeFormat);
        content.put(KEY_CODE_WIDTH, codeWidth);
        content.put(KEY_CODE_HEIGHT, codeHeight);
        content.put(KEY_CODE_COST_TIME, costTime);
        // The bitmap must be non-null. Its pixel buffer byte count is what gets formatted, not an
        // encoded file size.
        content.put(KEY_CODE_BITMAP_SIZE,
            CodeScanUtils.getNetFileSizeDescription(bitmap.getByteCount()));
        RunLog.i(TAG,
            "getNetFileSizeDescription=" + CodeScanUtils.getNetFileSizeDescription(bitmap.getByteCount()));
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(EVENT_GENERATED_CODE_BACK, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "openGeneratedCode: RemoteException = " + e);
        }
    }

    /**
     * function: report an exception while generating code.
     *
     * @param codeFormat code format
     * @param exceptionMessage exception message
     */
    public static void generatedCodeException(String codeFormat, String exceptionMessage) {
        LinkedHashMap<String, Object> content = new LinkedHashMap<String, Object>();
        content.put(KEY_CODE_FORMAT, codeFormat);
        content.put(KEY_CODE_EXCEPTION_MESSAGE, exceptionMessage);
        content.put(KEY_TIME_STAMP, System.currentTimeMillis());
        try {
            onOperationReport(EVENT_GENERATED_CODE_EXCEPTION, content);
        } catch (RemoteException e) {
            RunLog.e(TAG, "generatedCodeException: RemoteException = " + e);
        }
    }

    /**
     * Serializes content to JSON and hands it to HiView along with app info. Every caller catches
     * the declared RemoteException and only logs it.
     */
    private static void onOperationReport(int eventId, LinkedHashMap<String, Object> content) throws RemoteException {
        RunLog.d(TAG, "call onOperationReport method by eventId: " + eventId);

        // Null or empty content is dropped with an error log, and nothing is sent.
        if (content == null || content.isEmpty()) {
            RunLog.e(TAG, "has no report data..");
            return;
        }

        // Gson writes LinkedHashMap entries in insertion order, so the field order in the JSON
        // follows the put calls, with the timestamp last.
        String contentStr = new Gson().toJson(content);
        Application application = CodeScanUtils.getApplication();
        // putAppInfo needs the application context, so without an Application the report is
        // skipped.
        if (application == null) {
            RunLog.e(TAG, "application == null..");
            return;
        }
        // Class.forName throws rather than returning null when HiView is absent, so the catch is
        // what skips reporting on such devices. The lookup must stay ahead of the first direct
        // HiView call.
        try {
            if (Class.forName("com.hihonor.android.app.HiView") != null) {
                HiView.report(HiView.byJson(eventId, contentStr).putAppInfo(application.getApplicationContext()));
            }
        } catch (ClassNotFoundException ex) {
            RunLog.e(TAG, "ClassNotFoundException = " + ex.getMessage());
        }
        // Only the magic text switch event logs its full payload. Other events log just the event
        // ID at debug level.
        if (eventId == MAGIC_TEXT_SWITCH) {
            RunLog.i(TAG, "report eventId = " + eventId + " content = " + contentStr);
        }
    }

    /**
     * function: analyze the report type of identified code.
     *
     * @param codeValue Get code value
     * @return type code of scan
     */
    public static String getCodeType(String codeValue) {
        // Null or empty input returns null, not "text", so callers must handle a null type.
        if (TextUtils.isEmpty(codeValue)) {
            return null;
        }
        // Every entry in ARRAY_CODE_SCHEME is upper case, so upper-casing the input makes the
        // prefix match case-insensitive. For example, "wifi:S:x;;" matches "WIFI:" and maps to
        // "wifi".
        String upperCode = codeValue.toUpperCase(Locale.ROOT);

        String type = null;
        // ARRAY_CODE_SCHEME and ARRAY_CODE_TYPE are parallel: the type at the matching index is
        // taken. Both arrays must keep the same length and order, and the first matching prefix
        // wins.
        for (int index = 0; index < ARRAY_CODE_SCHEME.length; index++) {
            if (upperCode.startsWith(ARRAY_CODE_SCHEME[index])) {
                type = ARRAY_CODE_TYPE[index];
                break;
            }
        }
        // Any content without one of the listed prefixes, URLs included, reports as "text". This
        // method never returns CODE_TYPE_URL.
        type = (type == null) ? CODE_TYPE_TEXT : type;
        return type;
    }
}
