// Stand-in for the assistant card-manager SDK (not served): a card the assistant shows, as it reports it.
package com.hihonor.assistant.cardmgrsdk.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;

public class CardInfo {
    private final String uniqueId;
    private final long updateTime;
    private String business;
    private String businessId;
    private String detailType;
    private String type;
    private String sessionId;
    private long exposureDuration;
    private HashMap<String, String> extras;

    public CardInfo(String uniqueId, long updateTime) {
        this.uniqueId = uniqueId;
        this.updateTime = updateTime;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getExposureDuration() {
        return exposureDuration;
    }

    public void setExposureDuration(long exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    /** A card made of a map of its fields. */
    public static CardInfo fromMap(HashMap<String, String> map) {
        String time = map.get("updateTime");
        CardInfo info = new CardInfo(map.get("uniqueId"), time == null ? 0L : Long.parseLong(time));
        info.setBusiness(map.get("business"));
        info.setBusinessId(map.get("businessId"));
        info.setDetailType(map.get("detailType"));
        info.setType(map.get("type"));
        info.setSessionId(map.get("sessionId"));
        info.setExtras(new HashMap<>(map));
        return info;
    }

    public static CardInfo g(HashMap<String, String> map) {
        return fromMap(map);
    }

    public static CardInfo convertMap(HashMap<String, String> map) {
        return fromMap(map);
    }

    /** A card read from its JSON, or null for text that is not one. */
    public static CardInfo fromString(String json) {
        try {
            return new Gson().fromJson(json, CardInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static CardInfo convertString(String json) {
        return fromString(json);
    }

    /** Whether a card field holds a value. */
    public static boolean checkString(String value) {
        return value != null && !value.isEmpty();
    }

    public static boolean filterByString(String value) {
        return checkString(value);
    }
}
