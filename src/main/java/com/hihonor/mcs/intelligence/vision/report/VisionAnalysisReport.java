/*
 * Report bean for general analysis. It presets the service name, solution id and attribute list,
 * but leaves the module name to the caller. reportToCloud serialises the bean with
 * JsonUtil.beanToJson and sends it through HiView under the given event id.
 */
package com.hihonor.mcs.intelligence.vision.report;

import android.content.Context;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.utils.JsonUtil;
import com.hihonor.android.app.HiView;

/**
 * 通用分析场景上报
 *
 */
public class VisionAnalysisReport extends FirstReport implements BaseReport {
    private static final String TAG = "VisionAnalysisReport";

    /**
     * Attribute names joined with ";", stored on the base through setAttribute.
     */
    private static final String ATTRIBUTE = "costTime;result";

    /**
     * 检测上报类初始化
     *
     * @param context 上下文
     */
    public VisionAnalysisReport(Context context) {
        super(context);
        setServiceName("vision-analytic-service");
        setSolutionId("F00014279");
        setAttribute(ATTRIBUTE);
    }

    @Override
    public void reportToCloud(Context context, int eventId) {
        String json = JsonUtil.beanToJson(this);
        HiView.report(HiView.byJson(eventId, json).putAppInfo(context));
        RunLog.d(TAG, "ImageAnalysisData Report finish " + eventId + " all result return: " + json);
    }
}
