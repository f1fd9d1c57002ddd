/*
 * Describes the card shown in an item view. ExposureReportHelper.reportShowData reads it from the
 * view's tag and uses serviceType to decide whether contentServiceId or serviceId is reported,
 * passing cardDate in both cases.
 */
package com.hihonor.calendar.subscription.report;

/**
 * <p>
 *     ShowReportBean
 */
public class ShowReportBean {

    // 当前展示的服务卡片的服务 id
    private String serviceId;

    // 服务卡片类型
    private String serviceType;

    /**
     * Reported instead of serviceId when serviceType is "100".
     */
    private String contentServiceId;

    /**
     * reportShowData reads neither contentServiceType nor isToday.
     */
    private String contentServiceType;


    // 当前展示的数据的日期
    private String cardDate;

    // 判断展示的是否是当天卡片数据
    private boolean isToday;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getContentServiceId() {
        return contentServiceId;
    }

    public void setContentServiceId(String contentServiceId) {
        this.contentServiceId = contentServiceId;
    }

    public String getContentServiceType() {
        return contentServiceType;
    }

    public void setContentServiceType(String contentServiceType) {
        this.contentServiceType = contentServiceType;
    }

    public String getCardDate() {
        return cardDate;
    }

    public void setCardDate(String cardDate) {
        this.cardDate = cardDate;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setIsToday(boolean today) {
        isToday = today;
    }
}
