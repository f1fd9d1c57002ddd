/*
 * Base for ad events that write action, code, message, an optional extension and a timestamp into
 * the shared params map through putCommonFields.
 */
package com.hihonor.adsdk.base.report.track;

import android.text.TextUtils;

import com.hihonor.adsdk.common.dialog.ExtEncoder;

public abstract class AbstractAdEvent extends TrackEventBase {
    public void putCommonFields(int action, int code, String msg, String ext) {
        msg = msg == null ? "" : msg;
        ext = ext == null ? "" : ext;
        params.put("__ACTION__", "" + action);
        params.put("__CODE__", "" + code);
        params.put("__MSG__", msg);
        // A null or empty ext skips __EXT__ entirely, so no encoded empty value is written.
        if (!TextUtils.isEmpty(ext)) {
            ext = ExtEncoder.encode(ext);
            params.put("__EXT__", ext);
        }
        long now = System.currentTimeMillis();
        params.put("__TIME__", "" + now);
    }
}
