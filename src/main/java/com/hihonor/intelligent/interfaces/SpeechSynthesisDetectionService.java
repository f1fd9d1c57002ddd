package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.bean.ExecuteResult;

import java.util.Map;

/**
 * Detection engine interface. It is set up by init with a native config map and torn down by
 * destroyEngine. Detectors are stopped by id, and results come through callbacks rather than
 * return values.
 */
public interface SpeechSynthesisDetectionService {
    /**
     * 初始化引擎
     *
     * @param nativeConfig 初始化引擎参数
     * @param callback     回调方法
     */
    void init(Map<String, String> nativeConfig, EventListener<ExecuteResult> callback);

    /**
     * 启动检测
     *
     * @param inferName    模型名称
     * @param inputFeats   特征数据
     * @param callback {@link KitDetectorCallback} 回调方法
     */
    void startDetector(String inferName, float[] inputFeats, KitDetectorCallback callback);

    /**
     * 停止检测
     *
     * @param detectorId 检测的ID
     */
    void stopDetector(String detectorId);

    /**
     * 获取增量信息
     *
     * @param param    参数
     * @param callback {@link KitDetectorCallback} 回调方法
     */
    void getAddResult(Bundle param, KitDetectorCallback callback);

    /**
     * 销毁引擎
     */
    void destroyEngine();
}
