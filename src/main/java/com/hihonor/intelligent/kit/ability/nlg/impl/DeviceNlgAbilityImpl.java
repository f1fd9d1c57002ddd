/*
 * Device-side implementation of the NLG and retrieval interfaces. Knowledge deletion, chat,
 * retrieval and update each log one line, then hand the message string to the DeviceNlgUtils
 * singleton and return its string unchanged. No state is shared between calls besides that
 * singleton, so the methods may be called in any order.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.IDeviceNlgAbility;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.IRagAbility;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.DeviceTextSummaryListener;
import com.hihonor.intelligent.kit.utils.DeviceNlgUtils;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;

import callback.KnowledgeUpdateCallback;

import java.util.Map;

public class DeviceNlgAbilityImpl extends BaseNlgAbilityImpl implements IDeviceNlgAbility, IRagAbility {
    private static final String TAG = "DeviceNlgAbilityImpl";
    private VoiceKitConfig sdkConfig;

    /**
     * The config is stored only; none of the delegating methods read it.
     */
    public DeviceNlgAbilityImpl(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    @Override
    public String getTextSummary(BusinessType businessType, TextSummaryReqInfos srcBodys,
                                 DeviceTextSummaryListener resultListener) {
        return "";
    }

    @Override
    public String deleteKnowledgeBase(String message) {
        LogUtil.info(TAG, "delete knowledge base");
        // The message is the JSON text built by the adapter, passed through without parsing.
        return DeviceNlgUtils.getInstance().deleteKnowledgeBase(message);
    }

    @Override
    public String getChatResult(String message, Map<String, Object> extraInfo) {
        LogUtil.info(TAG, "get chat result");
        // Only message reaches the util; extraInfo is accepted for the interface but dropped.
        return DeviceNlgUtils.getInstance().getChatResult(message);
    }

    @Override
    public String getRetrievalResult(String message, Map<String, Object> extraInfo) {
        LogUtil.info(TAG, "get retrieval result");
        // As with chat, extraInfo is dropped, so extra data passed in by
        // DeviceAbilityAdapter.getRetrievalResult goes no further than here.
        return DeviceNlgUtils.getInstance().getRetrievalResult(message);
    }

    @Override
    public String updateKnowledgeById(String message, KnowledgeUpdateCallback listener) {
        LogUtil.info(TAG, "insert knowledge by id");
        // The listener is forwarded as is, so both the returned string and any callback come from
        // the util.
        return DeviceNlgUtils.getInstance().updateKnowledge(message, listener);
    }
}
