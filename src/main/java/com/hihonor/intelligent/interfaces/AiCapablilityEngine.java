package com.hihonor.intelligent.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.voiceengine.request.CheckCapabilityStatusRequest;
import com.hihonor.intelligent.voiceengine.request.CheckLocalCapabilitySupportedRequest;
import com.hihonor.intelligent.voiceengine.result.CheckCapabilityStatusResult;
import com.hihonor.intelligent.voiceengine.result.LocalCapabilityStatus;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;

import voice.capability.UpdateObserver;

/**
 * Capability checks and resource updates. Every method returns void, so each outcome reaches the
 * caller only through the listener or UpdateObserver passed in.
 */
public interface AiCapablilityEngine {

    /**
     * 本地能力支持性检测
     *
     * @param request  request
     * @param param    param
     * @param listener listener
     */
    void checkLocalCapabilitySupported(CheckLocalCapabilitySupportedRequest request, Bundle param,
            EventListener<LocalCapabilityStatus> listener);

    /**
     * 查询能力状态
     *
     * @param request  request
     * @param param    param
     * @param listener listener
     */
    void checkCapabilityStatus(CheckCapabilityStatusRequest request, Bundle param,
            EventListener<CheckCapabilityStatusResult> listener);

    /**
     * 更新能力资源
     *
     * @param request request
     * @param param   param
     * @param result  result
     */
    void updateCapabilityRes(UpdateCapabilityResRequest request, Bundle param, UpdateObserver result);
}
