/*
 * Carries the fields of a template-based text completion request on top of what
 * BaseLlmHeaderRequest holds. It is a plain bean with no logic: every field added here is private
 * and is exposed only through a getter and setter pair. The List and Map setters store the
 * caller's reference as given, so later changes the caller makes to that collection show through
 * this object. No field is validated or given a default, and each stays null until its setter is
 * called.
 */
package com.hihonor.intelligent.llm.request;

import com.hihonor.intelligent.bean.Endpoint;

import java.util.List;
import java.util.Map;

/**
 * 文生文模板请求
 */
public class CompletionTemplateRequest extends BaseLlmHeaderRequest {
    private String templateId;

    /**
     * String-to-string map kept as passed in; this class checks neither keys nor values, and null
     * is accepted.
     */
    private Map<String, String> templatePlaceholderExt;

    private String businessScene;

    private String completionType;

    private String conversationId;

    /**
     * Stays null unless set; nothing in this class supplies a fallback endpoint.
     */
    private Endpoint endpoint;

    /**
     * Free-form string map, held by reference like the other collections.
     */
    private Map<String, String> extendParams;

    private String modelName;

    private String srcData;

    private String srcIdentity;

    private String templateLang;
    /**
     * Ordered ChatContent entries, each a role plus its parts; null and an empty list are both
     * stored unchanged.
     */
    private List<ChatContent> historyMessage;

    public String getBusinessScene() {
        return businessScene;
    }

    public String getCompletionType() {
        return completionType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public List<ChatContent> getHistoryMessage() {
        return historyMessage;
    }

    public String getModelName() {
        return modelName;
    }

    public String getSrcData() {
        return srcData;
    }

    public String getSrcIdentity() {
        return srcIdentity;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateLang() {
        return templateLang;
    }

    public Map<String, String> getTemplatePlaceholderExt() {
        return templatePlaceholderExt;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }

    public void setCompletionType(String completionType) {
        this.completionType = completionType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setExtendParams(Map<String, String> extendParams) {
        this.extendParams = extendParams;
    }

    public void setHistoryMessage(List<ChatContent> historyMessage) {
        this.historyMessage = historyMessage;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public void setSrcIdentity(String srcIdentity) {
        this.srcIdentity = srcIdentity;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateLang(String templateLang) {
        this.templateLang = templateLang;
    }

    public void setTemplatePlaceholderExt(Map<String, String> templatePlaceholderExt) {
        this.templatePlaceholderExt = templatePlaceholderExt;
    }
}
