/*
 * Turns knowledge-base requests into JSON strings and passes them to an on-device NLG
 * implementation that each adapter builds once from its config. Deletion serializes the whole
 * request with Gson. Retrieval and update build a JsonObject from chosen getters and rename them
 * into the keys the implementation reads. Every result string is returned as the implementation
 * gives it, so callers parse it themselves.
 */
package com.hihonor.intelligent.kit.ability.nlg.adapter;

import app.eventdata.AppUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.CustomReplyRequest;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.KnowledgeBaseRequest;
import com.hihonor.intelligent.kit.ability.nlg.impl.DeviceNlgAbilityImpl;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;

import callback.KnowledgeUpdateCallback;

import java.util.Map;

public class DeviceAbilityAdapter {
    private static String TAG = "DeviceAbilityAdapter";

    private VoiceKitConfig mVoiceKitConfig;

    private DeviceNlgAbilityImpl mDeviceNlgAbilityImpl;

    /**
     * The implementation is built from the same config, so each adapter owns its own instance.
     */
    public DeviceAbilityAdapter(VoiceKitConfig mVoiceKitConfig) {
        this.mVoiceKitConfig = mVoiceKitConfig;

        this.mDeviceNlgAbilityImpl = new DeviceNlgAbilityImpl(mVoiceKitConfig);
    }

    public String deleteKnowledgeBase(KnowledgeBaseRequest knowledge) {
        LogUtil.info(TAG, "delete knowledge base");
        Gson gson = new Gson();
        String json = gson.toJson(knowledge);
        // When the serialized request is null or empty by AppUtils, the method returns an empty
        // string and the implementation is never called.
        if (AppUtils.isNullOrEmpty(json)) {
            return "";
        }
        return mDeviceNlgAbilityImpl.deleteKnowledgeBase(json);
    }

    /**
     * Maps businessId to collectionName, maxCount to topK, threshold to score and srcData to
     * query; extraInfo is forwarded unchanged. customReplyRequest must not be null, since its
     * getters are called directly.
     */
    public String getRetrievalResult(CustomReplyRequest customReplyRequest,
                                     Map<String, Object> extraInfo) {
        LogUtil.info(TAG, "get retrieval result");
        JsonObject customReplyInfo = new JsonObject();
        customReplyInfo.addProperty("collectionName", customReplyRequest.getBusinessId());
        customReplyInfo.addProperty("topK", customReplyRequest.getMaxCount());
        customReplyInfo.addProperty("score", customReplyRequest.getThreshold());
        customReplyInfo.addProperty("query", customReplyRequest.getSrcData());
        return mDeviceNlgAbilityImpl.getRetrievalResult(customReplyInfo.toString(), extraInfo);
    }

    public String updateKnowledge(KnowledgeBaseRequest knowledge, KnowledgeUpdateCallback callback) {
        LogUtil.info(TAG, "insert knowledge");
        JsonObject message = new JsonObject();
        // Uses the same collectionName key as retrieval, so an update and a later retrieval with
        // equal business ids address one collection; the callback is passed through untouched.
        message.addProperty("collectionName", knowledge.getBusinessId());
        message.addProperty("embeddingField", knowledge.getEmbeddingField());
        message.addProperty("operationType", knowledge.getOperationType());
        message.addProperty("knowledge", knowledge.getKnowledge());
        return mDeviceNlgAbilityImpl.updateKnowledgeById(message.toString(), callback);
    }
}
