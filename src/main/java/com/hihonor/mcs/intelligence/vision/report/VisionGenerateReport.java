/*
 * Report bean for the generate module. The constructor fixes the service name, solution id and
 * attributes, and callers fill in module, session, version and value fields before calling
 * reportToCloud. That method converts the bean to JSON, sends it through HiView and logs the
 * result.
 */
package com.hihonor.mcs.intelligence.vision.report;

import android.content.Context;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.vision.visionkit.utils.JsonUtil;
import com.hihonor.android.app.HiView;

/**
 * vision 插件生成 moduleName 预处理上报
 *
 */
public class VisionGenerateReport extends FirstReport implements BaseReport {
    private static final String TAG = "VisionGenerateReport";

    private static final String ATTRIBUTE = "costTime;result";

    /**
     * 检测上报类初始化
     *
     * @param context 上下文
     */
    public VisionGenerateReport(Context context) {
        super(context);
        setServiceName("vision-generate-service");
        setSolutionId("F00014281");
        setAttribute(ATTRIBUTE);
    }

    @Override
    public void reportToCloud(Context context, int eventId) {
        String json = JsonUtil.beanToJson(this);
        HiView.report(HiView.byJson(eventId, json).putAppInfo(context));
        RunLog.d(TAG, "VisionGenerate Report finish " + eventId + " all result return: " + json);
    }
}
