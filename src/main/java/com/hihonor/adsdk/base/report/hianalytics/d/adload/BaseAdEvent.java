/*
 * Shared base for ad-load events that fixes their service code. Its AdLoadInfo constructor copies
 * the common load fields into the inherited params map, so subclasses call super first and then
 * add their own keys.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.adload;

import com.hihonor.adsdk.base.bean.AdLoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public abstract class BaseAdEvent extends BaseEvent {

    public BaseAdEvent(AdLoadInfo adLoadInfo, String producId, ReportCallback callback) {
        super(producId, callback);
        if (adLoadInfo == null) {
            // without load info only an unknown load type is reported
            params.put("load_type", String.valueOf(-1));
            // Returning early leaves render_type, load_action, key_terms and switch_shake unset.
            return;
        }
        // Numeric fields are stored as strings via String.valueOf. key_terms and switch_shake are
        // put as returned.
        params.put("render_type",
            String.valueOf(adLoadInfo.getRenderType()));
        params.put("load_type", String.valueOf(
            adLoadInfo.getLoadType()));
        params.put("load_action",
            String.valueOf(adLoadInfo.getLoadAction()));
        params.put("key_terms", adLoadInfo.getKeyTerms());
        params.put("switch_shake",
            adLoadInfo.getSwitchShake());
    }

    /**
     * Sets no load fields, so callers of this constructor add any load_type themselves.
     */
    public BaseAdEvent(String mediaRequestId, ReportCallback callback) {
        super(mediaRequestId, callback);
    }

    /**
     * @return service code
     */
    @Override
    public String getServiceCode() {
        return "900000703";
    }
}
