package com.hihonor.aipluginengine.vision.common;

import com.hihonor.zalmeren.vision.visionkit.common.EngineInfo;
import android.content.Context;

import java.util.HashMap;

/**
 * GetAvailabilityInterface.
 */
public interface GetAvailabilityInterface {
    /**
     * getAvailability
     *
     * @param info        包含算法名称等基本信息
     * @param engineNames engineNames
     * @param pluginNames pluginNames
     * @param caller      caller
     * @param context     caller context
     * @return result
     */
    int getAvailability(EngineInfo info, String[] engineNames, String[] pluginNames,
            HashMap<String, String> caller, Context context);
}
