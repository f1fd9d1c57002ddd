/*
 * Report bean for the smart-picker module. It shares the analytic service name and solution id
 * with VisionAnalysisReport but declares its own attribute list. reportToCloud converts the bean
 * to JSON with JsonUtil, sends it through HiView with the caller's event id and writes the JSON to
 * the debug log.
 */
package com.hihonor.mcs.intelligence.vision.report;

import android.content.Context;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.utils.JsonUtil;
import com.hihonor.android.app.HiView;

/**
 * vision 插件预处理moduleName 智能拾取上报
 *
 */
public class VisionSmartReport extends FirstReport implements BaseReport {
    private static final String TAG = "VisionSmartReport";

    private static final String ATTRIBUTE = " sensitiveContent;curationDim;photoNum";

    /**
     * 分析报告上报类初始化
     *
     * @param context 上下文
     */
    public VisionSmartReport(Context context) {
        super(context);
        setServiceName("vision-analytic-service");
        setSolutionId("F00014279");
        setAttribute(ATTRIBUTE);
    }

    @Override
    public void reportToCloud(Context context, int eventId) {
        String json = JsonUtil.beanToJson(this);
        HiView.report(HiView.byJson(eventId, json).putAppInfo(context));
        RunLog.d(TAG, "VisionSmartPiker Report finish " + eventId + " all result return: " + json);
    }
}
