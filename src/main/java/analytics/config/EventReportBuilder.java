/*
 * Turns the queued events, header, app info and device ids into one JSON request: a readable
 * "header" object plus an "event" string holding the body after UTF-8 encoding, compression by
 * Compressor, encryption with encryptionKey and hex encoding. The body has one events_common block
 * (device ids, app properties, global properties) and an array of every event's JSON. Callers fill
 * the public fields, then call buildRequest. It returns null when there are no events, when
 * header, appInfo or deviceInfo is null, when encryption yields an empty string, or when UTF-8 is
 * unsupported.
 */
package analytics.config;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonUtils;
import app.calendar.support.AppHelper;

/**
 * 事件上报构建者
 */
public final class EventReportBuilder {
    /**
     * 事件列表
     */
    public ArrayList<CustomEvent> events;

    /**
     * 请求头数据
     */
    public RequestHeader header;

    /**
     * 应用信息
     */
    public AppInfo appInfo;

    /**
     * 设备标识
     */
    public DeviceIds deviceInfo;

    /**
     * 当前全局属性
     */
    public String globalProperties;

    /**
     * 事件数据的key值（用于加解密）
     */
    public String encryptionKey;

    /**
     * 创建请求对象
     *
     * @return 请求对象
     */
    public final JSONObject buildRequest() throws JSONException {
        // A null or empty list stops here with a warning, and the method falls through to return
        // null.
        if (this.events == null || this.events.size() == 0) {
            Logger2.warn("Not have actionEvent to send");
        } else {
            // All three models are required. If any is null, nothing is built, so a request never
            // goes out with a section missing.
            if (this.header != null && this.appInfo != null && this.deviceInfo != null) {
                /*写一个json对象*/
                JSONObject obj = new JSONObject();
                /*头json*/
                RequestHeader header = this.header;
                JSONObject object = new JSONObject();
                // Protocol and compress mode are fixed strings. The remaining header values are
                // copied as they are from RequestHeader.
                object.put("protocol_version", "1");
                object.put("compress_mode", "1");
                object.put("serviceid", header.serviceId);
                object.put("appid", header.appId);
                object.put("hmac", header.hmac);
                object.put("chifer", header.cipher);
                object.put("timestamp", header.timestamp);
                object.put("servicetag", header.serviceTag);
                object.put("requestid", header.requestId);
                obj.put("header", object);
                /*事件json*/
                JSONObject bodyObj = new JSONObject();
                DeviceIds deviceInfo = this.deviceInfo;
                JSONObject eventCObj = new JSONObject();
                eventCObj.put("androidid", deviceInfo.androidId);
                eventCObj.put("oaid", deviceInfo.oaid);
                eventCObj.put("uuid", deviceInfo.uuid);
                eventCObj.put("upid", deviceInfo.upid);
                eventCObj.put("imei", deviceInfo.imei);
                eventCObj.put("sn", deviceInfo.sn);
                eventCObj.put("udid", deviceInfo.udid);
                /*应用的json*/
                AppInfo appInfo = this.appInfo;
                JSONObject objInfo = new JSONObject();
                objInfo.put("_rom_ver", appInfo.romVersion);
                objInfo.put("_emui_ver", appInfo.emuiVersion);
                // The model comes from the running device's Build.MODEL, not from AppInfo.
                objInfo.put("_model", Build.MODEL);
                objInfo.put("_mcc", appInfo.mcc);
                objInfo.put("_mnc", appInfo.mnc);
                objInfo.put("_package_name", appInfo.packageName);
                objInfo.put("_app_ver", appInfo.appVersion);
                objInfo.put("_lib_ver", "2.2.0.308");
                objInfo.put("_channel", appInfo.channel);
                objInfo.put("_lib_name", "hianalytics");
                objInfo.put("_oaid_tracking_flag", appInfo.oaidTrackingFlag);
                /*应用的json*/
                eventCObj.put("properties", objInfo);
                // When globalProperties parses, it is nested as a JSON object. Otherwise, for
                // example "abc", the raw string is stored, so the key is present either way.
                try {
                    eventCObj.put("events_global_properties", new JSONObject(this.globalProperties));
                } catch (JSONException jSONException) {
                    eventCObj.put("events_global_properties", this.globalProperties);
                }
                bodyObj.put("events_common", eventCObj);
                /*事件列表的json*/
                JSONArray array = new JSONArray();
                Iterator<CustomEvent> it = this.events.iterator();
                while (it.hasNext()) {
                    CustomEvent next = it.next();
                    JSONObject e = next.toJson();
                    // An event whose toJson returns null is left out, so the array can be shorter
                    // than the event list.
                    if (e != null) {
                        array.put(e);
                    } else {
                        Logger2.warn("custom event is empty,delete this event");
                    }
                }
                bodyObj.put("events", array);
                /*压缩并加密*/
                String d2 = bodyObj.toString();
                try {
                    String keyStr = this.encryptionKey;
                    // The key is hex-decoded before use, and the encrypted bytes are hex-encoded
                    // again so they fit in a JSON string field.
                    String encode = AppHelper.bytesToHex(CommonUtils.encryptAes(Compressor.compress(d2.getBytes("UTF-8")), AppHelper.hexToBytes(keyStr)));
                    // An empty result is treated as failed encryption. Returning null avoids
                    // handing back a request that has a header but no event field.
                    if (TextUtils.isEmpty(encode)) {
                        Logger2.warn("eventInfo encrypt failed,report over!");
                        return null;
                    }
                    obj.put("event", encode);
                    return obj;
                } catch (UnsupportedEncodingException unused) {
                    Logger2.warn("getBitZip(): Unsupported coding : utf-8");
                }
            } else {
                Logger2.warn("model in wrong format");
            }
        }
        // Every failure path above ends here, including the encoding exception, so callers must
        // handle a null request.
        return null;
    }
}
