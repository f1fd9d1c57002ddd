/*
 * Decides whether a solution engine can run by checking installed plugin names and the engine list
 * configured in metadata, then hands off to a caller-supplied GetAvailabilityInterface. Each
 * failed precondition logs and returns -1. Only when the engine is configured, its plugin is
 * installed and EngineInfo resolves a name does the callback's value become the result.
 */
package com.hihonor.aipluginengine.vision.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * GetAvailabilityUtil
 *
 */
public abstract class GetAvailabilityUtil {
    /**
     * Metadata key whose value lists engines as "|"-separated entries, each split on ":" with the
     * engine name in the third field.
     */
    private static final String ENGINE_INFO_KEY = "config_engine_info";
    /**
     * Used as a regex by String.split, so the pipe is escaped; unescaped it would match the empty
     * string and split between every character.
     */
    private static final String FIRST_SEPARATOR = "\\|";
    private static final String SECOND_SEPARATOR = ":";
    private static final String TAG = "GetAvailabilityUtil";
    private static final int ARRAY_INDEX_TWO = 2;

    /**
     * 获取引擎对应Plugin可用情况，一般用于解决方案的getAvailability接口实现
     *
     *
     * @param contextIn         context
     * @param implServSuffix    引擎后缀
     * @param basePluginName    引擎对应Plugin名字
     * @param callbackInterface callback
     * @param caller            调用方信息
     * @return callback返回的可用值；-1：plugin不可用
     */
    public static int getImageAssessAbilityForSolution(Context contextIn, String implServSuffix,
                                                       String basePluginName, GetAvailabilityInterface callbackInterface, HashMap<String, String> caller) {
        // -1 is the "unavailable" value returned on every early exit and when no engine name
        // resolves.
        int status = -1;
        if (contextIn == null) {
            RunLog.e(TAG, "context for getAvailability(sync) should not be null");
            return status;
        }
        String[] pluginNames = PluginMetaDataUtil.getAllPluginNames(contextIn);
        if (pluginNames == null || pluginNames.length == 0) {
            RunLog.e(TAG, "plugin names list is null or empty");
            return status;
        }
        Bundle engineData = PluginMetaDataUtil.getMetaData(contextIn);
        if (engineData == null) {
            RunLog.e(TAG, "meta data is null.");
            return status;
        }
        // Example: "a:b:FaceDetectEngine|x:y" yields ["FaceDetectEngine"], because the second
        // entry has only two fields and is skipped.
        String[] baseEngineList = getPluginEngineInfo(engineData).toArray(new String[0]);
        // Fail if the engine is not configured or the plugin is not installed
        if (!PluginMetaDataUtil.isContains(baseEngineList, implServSuffix) || !PluginMetaDataUtil.isContains(pluginNames, basePluginName)) {
            RunLog.e(TAG, "no baseEngine or plug is not installed ");
            return status;
        }
        EngineInfo engineInfo = new EngineInfo(engineData, implServSuffix);
        // The callback runs only when EngineInfo, built from the same metadata and suffix,
        // resolves a name; otherwise status stays -1.
        if (engineInfo.getEngineName() != null) {
            status = callbackInterface.getAvailability(engineInfo, baseEngineList, pluginNames, caller, contextIn);
        }

        RunLog.d(TAG, implServSuffix + "availability=" + status);
        return status;
    }

    private static List<String> getPluginEngineInfo(Bundle engineData) {
        List<String> engineNameList = new ArrayList<>();
        String engineInfoStrings = engineData.getString(ENGINE_INFO_KEY);
        // A missing or empty key yields an empty list rather than null.
        if (TextUtils.isEmpty(engineInfoStrings)) {
            return engineNameList;
        }
        String[] engineInfoArray = engineInfoStrings.split(FIRST_SEPARATOR);
        for (String infoString : engineInfoArray) {
            String[] infoArray = infoString.split(SECOND_SEPARATOR);
            // Entries with fewer than three fields are skipped, so one malformed entry drops only
            // that engine.
            if (infoArray.length > ARRAY_INDEX_TWO) {
                engineNameList.add(infoArray[ARRAY_INDEX_TWO]);
            }
        }
        return engineNameList;
    }
}
