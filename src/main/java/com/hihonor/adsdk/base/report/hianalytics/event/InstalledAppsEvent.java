/*
 * Builds report events that carry the device's installed-app list. The constructor fetches the
 * list once through MmsVersionReader, grouped into batches with a batch size of 100. reportEach
 * then sends one report per non-empty batch, each with the shared params plus that batch as JSON.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import android.content.Context;

import com.hihonor.adsdk.base.bean.InstalledAppInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import com.hihonor.adsdk.base.util.JsonSerializer2;
import com.hihonor.adsdk.base.util.MmsVersionReader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 获取已安装的app列表
 */
public class InstalledAppsEvent extends BaseEvent {
    /**
     * 包个数
     */
    private final int batchSize = 100;
    /**
     * app列表
     */
    private List<List<InstalledAppInfo>> appBatches = null;

    /**
     * 构造
     *
     * @param context 上下文
     * @param id 标识
     * @param reportCallBack 回调
     */
    public InstalledAppsEvent(Context context, String id, ReportCallback reportCallBack) {
        super(id, reportCallBack);
        appBatches = MmsVersionReader.getInstalledAppBatches(context, batchSize);
    }

    @Override
    public String getEventCode() {
        return "8817000025";
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getReportType() {
        return 0;
    }

    @Override
    public void reportEach() {
        for (List<InstalledAppInfo> list : appBatches) {
            // Null or empty batches are skipped, so no report goes out without an install list.
            if (list != null && list.size() > 0) {
                // A fresh copy per batch keeps install_list out of the inherited params, so every
                // batch starts from the same base values.
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>(params);
                linkedHashMap.put("install_list", JsonSerializer2.toJson(list));
                super.report(linkedHashMap);
            }
        }
    }
}
