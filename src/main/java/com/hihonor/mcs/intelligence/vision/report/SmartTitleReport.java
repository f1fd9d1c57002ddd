/*
 * Report bean for the smart-title module. The constructor presets the service name, module name,
 * solution id and a semicolon-separated attribute list on the FirstReport base. reportToCloud
 * serialises this bean with JsonUtil.beanToJson, sends it through HiView under the caller's event
 * id and logs the JSON.
 */
package com.hihonor.mcs.intelligence.vision.report;

import android.content.Context;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.utils.JsonUtil;
import com.hihonor.android.app.HiView;

/**
 * vision 插件预处理智能标题场景上报
 *
 */
public class SmartTitleReport extends FirstReport implements BaseReport {
    private static final String TAG = "SmartTitleReport";

    private static final String ATTRIBUTE = "labelSize;photoSize;labelColor";

    /**
     * 分析报告上报类初始化
     *
     * @param context 上下文
     */
    public SmartTitleReport(Context context) {
        super(context);
        setServiceName("vision-processing");
        setModuleName("smartTitle");
        setSolutionId("F00014280");
        setAttribute(ATTRIBUTE);
    }

    @Override
    public void reportToCloud(Context context, int eventId) {
        String json = JsonUtil.beanToJson(this);
        HiView.report(HiView.byJson(eventId, json).putAppInfo(context));
        RunLog.d(TAG, "SmartTitle Report finish " + eventId + " all result return: " + json);
    }
}
