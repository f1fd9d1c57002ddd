/*
 * Holds festival theme settings as plain data that Gson fills from JSON: FestivalThemeBean wraps a
 * list of FestivalDetail entries. Each entry carries a settings switch and its default, the
 * calendar views it applies to, date windows for the theme, the app bar background and the date
 * icons, and a theme package URL. @SerializedName ties each field to its JSON key, so the
 * snake_case keys in the payload can differ from the Java field names. Nothing here validates or
 * parses values: dates stay strings, and fields whose keys are absent keep Java defaults (null or
 * false).
 */
package com.hihonor.calendar.subscription.theme;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FestivalThemeBean {

    private List<FestivalDetail> festivals;

    public List<FestivalDetail> getFestivals() {
        // Returns the stored list itself, so changes made through it alter this bean.
        return festivals;
    }

    public void setFestivals(List<FestivalDetail> festivals) {
        // Stores the reference as given; null is accepted.
        this.festivals = festivals;
    }

    /**
     * Static nested class, so Gson can create it without an enclosing FestivalThemeBean instance.
     */
    public static class FestivalDetail {
        /**
         * 节日主题开关名称
         */
        @SerializedName("switchName")
        private String switchName;

        /**
         * When the JSON omits this key the field keeps Java's default false, so a theme switch
         * starts off unless the payload turns it on.
         */
        @SerializedName("switchDefaultOn")
        private boolean switchDefaultOn;

        /**
         * 节日的唯一标识
         */
        @SerializedName("id")
        private String id;

        /**
         * 节日名称
         */
        @SerializedName("name")
        private String name;

        /**
         * 支持的日历模式
         */
        @SerializedName("supported_views")
        private List<String> supportedViews;

        /**
         * 主题背景开始显示日期
         */
        @SerializedName("theme_start_date")
        private String themeStartDate;

        /**
         * 主题背景结束显示日期
         */
        @SerializedName("theme_end_date")
        private String themeEndDate;

        /**
         * 是否显示工具栏动画
         */
        @SerializedName("app_bar_anim")
        private boolean appBarAnim;

        /**
         * 工具栏背景图片起始时间
         */
        @SerializedName("app_background_start_date")
        private String appBackgroundStartDate;

        /**
         * 工具栏背景图片结束时间
         */
        @SerializedName("app_background_end_date")
        private String appBackgroundEndDate;

        /**
         * 日期图标显示开始日期
         */
        @SerializedName("date_icons_start_date")
        private String dateIconsStartDate;

        /**
         * 日期图标显示的结束日期
         */
        @SerializedName("date_icons_end_date")
        private String dateIconsEndDate;

        /**
         * Mapped from the camelCase key "actionName", like switchName and switchDefaultOn, while
         * the other fields use snake_case keys.
         */
        @SerializedName("actionName")
        private String actionName;


        /**
         * 主题包下载地址
         */
        @SerializedName("package_url")
        private String packageUrl;


        public String getSwitchName() {
            return switchName;
        }

        /**
         * Boolean getters use the "is" prefix; the JSON key remains "switchDefaultOn".
         */
        public boolean isSwitchDefaultOn() {
            return switchDefaultOn;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public void setSwitchName(String switchName) {
            this.switchName = switchName;
        }

        public void setSwitchDefaultOn(boolean switchDefaultOn) {
            this.switchDefaultOn = switchDefaultOn;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the stored list, not a copy; null when "supported_views" was missing, empty when
         * the array was empty.
         */
        public List<String> getSupportedViews() {
            return supportedViews;
        }

        public void setSupportedViews(List<String> supportedViews) {
            this.supportedViews = supportedViews;
        }

        /**
         * Returned exactly as read from JSON; no date format is enforced here, so any parsing or
         * comparison of the window is left to the caller.
         */
        public String getThemeStartDate() {
            return themeStartDate;
        }

        public void setThemeStartDate(String themeStartDate) {
            this.themeStartDate = themeStartDate;
        }

        public String getThemeEndDate() {
            return themeEndDate;
        }

        public void setThemeEndDate(String themeEndDate) {
            this.themeEndDate = themeEndDate;
        }

        /**
         * False when "app_bar_anim" is absent from the payload.
         */
        public boolean isAppBarAnim() {
            return appBarAnim;
        }

        public void setAppBarAnim(boolean appBarAnim) {
            this.appBarAnim = appBarAnim;
        }

        public String getAppBackgroundStartDate() {
            return appBackgroundStartDate;
        }

        public void setAppBackgroundStartDate(String appBackgroundStartDate) {
            this.appBackgroundStartDate = appBackgroundStartDate;
        }

        public String getAppBackgroundEndDate() {
            return appBackgroundEndDate;
        }

        public void setAppBackgroundEndDate(String appBackgroundEndDate) {
            this.appBackgroundEndDate = appBackgroundEndDate;
        }

        public String getDateIconsStartDate() {
            return dateIconsStartDate;
        }

        public void setDateIconsStartDate(String dateIconsStartDate) {
            this.dateIconsStartDate = dateIconsStartDate;
        }

        public String getDateIconsEndDate() {
            return dateIconsEndDate;
        }

        public void setDateIconsEndDate(String dateIconsEndDate) {
            this.dateIconsEndDate = dateIconsEndDate;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        /**
         * Stores the URL text unchecked; an empty or malformed value passes through.
         */
        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        @Override
        public String toString() {
            // Quotes string fields and prints list and boolean fields bare; a null string field
            // prints as the word null inside quotes, for example id='null'.
            return "FestivalDetail{" +
                    "switchName='" + switchName + '\'' +
                    ", switchDefaultOn=" + switchDefaultOn +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", supportedViews=" + supportedViews +
                    ", themeStartDate='" + themeStartDate + '\'' +
                    ", themeEndDate='" + themeEndDate + '\'' +
                    ", appBarAnim=" + appBarAnim +
                    ", appBackgroundStartDate='" + appBackgroundStartDate + '\'' +
                    ", appBackgroundEndDate='" + appBackgroundEndDate + '\'' +
                    ", dateIconsStartDate='" + dateIconsStartDate + '\'' +
                    ", dateIconsEndDate='" + dateIconsEndDate + '\'' +
                    ", packageUrl='" + packageUrl + '\'' +
                    '}';
        }
    }
}
