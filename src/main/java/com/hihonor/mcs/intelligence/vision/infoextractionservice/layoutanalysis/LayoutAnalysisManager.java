/*
 * Public static entry points over LayoutAnalysis, whose constructor and init are package-private.
 * getAvailability forwards to the ability query, and getClient builds and initializes a client.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

import android.content.Context;

import androidx.annotation.Keep;

import com.hihonor.zalmeren.vision.common.VisionConstants;
import config.EngineConfiguration;

/**
 * 版面分析能力获取和调用
 */
@Keep
public class LayoutAnalysisManager {
    private LayoutAnalysisManager() {
    }

    /**
     * 根据上下文判断版面分析调用能力
     *
     * @param context 传入上下文
     * @return VisionConstants 判断结果
     */
    public static VisionConstants getAvailability(Context context) {
        return LayoutAnalysis.getVisionAssessAbility(context);
    }

    /**
     * 获取版面分析引擎，并根据当前配置，初始化该引擎
     *
     * @param context       上下文，用于连接绑定服务
     * @param configuration Vision引擎初始化配置类
     * @return LayoutAnalysis 版面分析引擎类
     */
    public static LayoutAnalysis getClient(Context context, EngineConfiguration configuration) {
        LayoutAnalysis layoutAnalysis = new LayoutAnalysis();
        // init's result code is not passed on. A client is returned even after a null context
        // (200) or a failed connect (521), and those failures show up as error codes from the
        // later detection calls.
        layoutAnalysis.init(context, configuration);
        return layoutAnalysis;
    }
}
