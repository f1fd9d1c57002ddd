/*
 * Generic holder for a card payload: a list of Item<T> entries, each with string metadata, a long
 * end time, a typed data payload and an AppInfo that wraps a list of commute command objects. Data
 * and Info are separate nested value holders, and Data's cardType starts as "unknown". Values are
 * stored and returned by plain getters and setters, so lists are shared by reference, and fields
 * stay null unless set, except where the code gives a default. No parsing happens here; the class
 * only holds values already filled in.
 */
package com.hihonor.calendar.desktopcard.departure;

import java.util.ArrayList;
import java.util.List;

/**
 * 悠悠卡包YoYoCard的解析类
 *
*/
public class YoYoCardInfo<T> {
    /**
     * Null until setItems runs, so getItems can return null.
     */
    private List<Item<T>> items;

    /**
     * Wraps the command list attached to an Item.
     */
    public static class AppInfo {
        private List<CommuteResp.Results.Content.Commands> infos;

        public AppInfo() {
            // Starting with an empty list means getInfos returns non-null unless setInfos is later
            // given null.
            infos = new ArrayList<>();
        }

        public List<CommuteResp.Results.Content.Commands> getInfos() {
            return infos;
        }

        /**
         * Stores the caller's list reference, so later changes to that list show up here.
         */
        public void setInfos(List<CommuteResp.Results.Content.Commands> infos) {
            this.infos = infos;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "infos=" + infos +
                    '}';
        }
    }

    /**
     * Holder for a card type, a trace id and three report content strings.
     */
    public static class Data {
        /**
         * Defaults to "unknown" rather than null, so getCardType returns that text until a setter
         * replaces it.
         */
        private String cardType = "unknown";

        private String traceUID;

        private String reportHAComcLizeContent;

        private String reportHAOperateContent;

        private String reportHADailyOperateContent;

        public String getCardType() {
            return cardType;
        }

        public String getReportHAComcLizeContent() {
            return reportHAComcLizeContent;
        }

        public String getReportHADailyOperateContent() {
            return reportHADailyOperateContent;
        }

        public String getReportHAOperateContent() {
            return reportHAOperateContent;
        }

        public String getTraceUID() {
            return traceUID;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public void setReportHAComcLizeContent(
                String reportHAComcLizeContent) {
            this.reportHAComcLizeContent = reportHAComcLizeContent;
        }

        public void setReportHADailyOperateContent(
                String reportHADailyOperateContent) {
            this.reportHADailyOperateContent = reportHADailyOperateContent;
        }

        public void setReportHAOperateContent(
                String reportHAOperateContent) {
            this.reportHAOperateContent = reportHAOperateContent;
        }

        public void setTraceUID(String traceUID) {
            this.traceUID = traceUID;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "cardType='" + cardType + '\'' +
                    ", traceUID='" + traceUID + '\'' +
                    ", reportHAComcLizeContent='" + reportHAComcLizeContent + '\'' +
                    ", reportHAOperateContent='" + reportHAOperateContent + '\'' +
                    ", reportHADailyOperateContent='" + reportHADailyOperateContent + '\'' +
                    '}';
        }
    }

    /**
     * Three string fields describing the providing package and service, all null until set.
     */
    public static class Info {

        private String cpPackage;

        private String provider;

        private String serviceId;

        public String getCpPackage() {
            return cpPackage;
        }

        public String getProvider() {
            return provider;
        }

        public String getServiceId() {
            return serviceId;
        }

        public void setCpPackage(String cpPackage) {
            this.cpPackage = cpPackage;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "cpPackage='" + cpPackage + '\'' +
                    ", provider='" + provider + '\'' +
                    ", serviceId='" + serviceId + '\'' +
                    '}';
        }
    }

    /**
     * Being a static nested class, this T is its own type parameter; the outer class links the two
     * only through List<Item<T>>.
     */
    public static class Item<T> {
        private String sessionId;

        private String businessId;

        private String business;

        private String businessParams;

        private String showPkgName;

        private String type;

        private String detailType;

        private String action;

        /**
         * 显示结束时间
         */
        private long endTime;

        /**
         * Typed by the Item's parameter, so a reader of getData gets the concrete payload type
         * without a cast.
         */
        private T data;

        private String displayMode;

        private String extras1;

        /**
         * Null until setAppInfo runs; AppInfo's empty-list default applies only once an AppInfo
         * object exists.
         */
        private AppInfo appInfo;

        private String extras2;

        public String getAction() {
            return action;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public String getBusiness() {
            return business;
        }

        public String getBusinessId() {
            return businessId;
        }

        public String getBusinessParams() {
            return businessParams;
        }

        public T getData() {
            return data;
        }

        public String getDetailType() {
            return detailType;
        }

        public String getDisplayMode() {
            return displayMode;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getExtras1() {
            return extras1;
        }

        public String getExtras2() {
            return extras2;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getShowPkgName() {
            return showPkgName;
        }

        public String getType() {
            return type;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public void setBusinessParams(String businessParams) {
            this.businessParams = businessParams;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setDetailType(String detailType) {
            this.detailType = detailType;
        }

        public void setDisplayMode(String displayMode) {
            this.displayMode = displayMode;
        }

        /**
         * A primitive long, so an unset end time reads as 0, not null.
         */
        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setExtras1(String extras1) {
            this.extras1 = extras1;
        }

        public void setExtras2(String extras2) {
            this.extras2 = extras2;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setShowPkgName(String showPkgName) {
            this.showPkgName = showPkgName;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // The data field is printed under the label "object", and data and appInfo are
            // rendered through their own toString methods.
            return "Item{" +
                    "sessionId='" + sessionId + '\'' +
                    ", businessId='" + businessId + '\'' +
                    ", business='" + business + '\'' +
                    ", businessParams='" + businessParams + '\'' +
                    ", showPkgName='" + showPkgName + '\'' +
                    ", type='" + type + '\'' +
                    ", detailType='" + detailType + '\'' +
                    ", action='" + action + '\'' +
                    ", endTime=" + endTime +
                    ", object=" + data +
                    ", displayMode='" + displayMode + '\'' +
                    ", extras1='" + extras1 + '\'' +
                    ", appInfo=" + appInfo +
                    ", extras2='" + extras2 + '\'' +
                    '}';
        }
    }

    /**
     * Returns the stored list itself, so callers can change the items this object holds.
     */
    public List<Item<T>> getItems() {
        return items;
    }

    public void setItems(List<Item<T>> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Lists every item through Item.toString, so the output grows with the number of items and
        // their payloads.
        return "YoYoCardInfo{" +
                "items=" + items +
                '}';
    }
}
