/*
 * Report bean for processing modules other than image analysis. It presets the processing service
 * name, solution id and attributes, and the module name is set by each caller. reportToCloud sends
 * the bean's JSON form through HiView under the given event id and logs it.
 */
package com.hihonor.mcs.intelligence.vision.report;

import android.content.Context;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.utils.JsonUtil;
import com.hihonor.android.app.HiView;

/**
 * vision 插件预处理moduleName 非图片分析场景上报
 *
 */
public class VisionProcessReport extends FirstReport implements BaseReport {
    private static final String TAG = "ImageProcessReport";

    private static final String ATTRIBUTE = "costTime;result";

    /**
     * 分析报告上报类初始化
     *
     * @param context 上下文
     */
    public VisionProcessReport(Context context) {
        super(context);
        setServiceName("vision-processing-service");
        setSolutionId("F00014280");
        setAttribute(ATTRIBUTE);
    }

    @Override
    public void reportToCloud(Context context, int eventId) {
        String json = JsonUtil.beanToJson(this);
        HiView.report(HiView.byJson(eventId, json).putAppInfo(context));
        RunLog.d(TAG, "VsionProcessData Report finish " + eventId + " all result return: " + json);
    }
}
