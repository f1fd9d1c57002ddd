/*
 * Holds one subscription card entry as an event: its raw data, the template string that decides
 * which card is shown, its display order and the minimum engine version it needs.
 */
package com.hihonor.calendar.subscription.cardcontentmanager;

import com.hihonor.calendar.event.BaseEvent;

/**
 * subscription info
 *
 */
public class SubCardContentInfo extends BaseEvent {
    /**
     * 推荐跳转界面的模板
     */
    public static final String TEMPLATE_SUGGEST = "0";

    /**
     * 卡片数据
     */
    private String cardData = "";

    /**
     * 卡片模板（具体是哪个卡片由该字段决定）
     */
    private String cardTemplate = "";

    /**
     * 卡片的展示顺序
     */
    private int cardOrder = 0;

    /**
     * 所需的最小的Engine版本号,默认为0
     */
    private int minEngineVersion;

    /**
     * Fields keep their declared defaults: empty data and template, order 0 and minimum engine
     * version 0.
     */
    public SubCardContentInfo() {
        // 空的构造函数
    }

    /**
     * @return cardData
     */
    public String getCardData() {
        return cardData;
    }

    /**
     * @param cardData cardData
     */
    public void setCardData(String cardData) {
        // No null check, so a null here replaces the empty-string default and is returned as is.
        this.cardData = cardData;
    }

    /**
     * @return cardTemplate
     */
    public String getCardTemplate() {
        return cardTemplate;
    }

    /**
     * @param cardTemplate cardTemplate
     */
    public void setCardTemplate(String cardTemplate) {
        // The value is compared as a string, for example with TEMPLATE_SUGGEST "0" for the
        // suggestion page template.
        this.cardTemplate = cardTemplate;
    }

    /**
     * @return cardOrder
     */
    public int getCardOrder() {
        return cardOrder;
    }

    /**
     * @param cardOrder cardOrder
     */
    public void setCardOrder(int cardOrder) {
        this.cardOrder = cardOrder;
    }

    /**
     * @return minEngineVersion
     */
    public int getMinEngineVersion() {
        return minEngineVersion;
    }

    /**
     * @param minEngineVersion minEngineVersion
     */
    public void setMinEngineVersion(int minEngineVersion) {
        this.minEngineVersion = minEngineVersion;
    }
}
