/*
 * Gson maps the config JSON onto this object through the SerializedName keys, and DatePromptConfig
 * turns it into colors, day numbers and labels. startDate and endDate are read as yyyyMMdd.
 * dateContents keys may be yyyy-MM-dd or yyyyMMdd, and only the first item of each list supplies a
 * label. The nested ThemeConfig holds four ColorConfig light/dark pairs, which are used only when
 * all four are present.
 */
package com.android.calendar.configuration.dateprompt;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 日期提示配置数据实体类
 */
public class PromptConfigData {

    /**
     * actionName and id are not set by the seven-argument constructor and are left out of
     * toString.
     */
    @SerializedName("actionName")
    private String actionName;
    /**
     * Each key is a date string; DatePromptConfig ignores null or empty lists and uses only the
     * label of the first item.
     */
    @SerializedName("dateContents")
    private Map<String, List<DateContentItem>> dateContents;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("id")
    private String id;

    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * Gson builds the object through the no-argument constructor, so JSON without this key keeps
     * true.
     */
    @SerializedName("switchDefaultOn")
    private boolean switchDefaultOn = true;
    // 生效的起始日期
    @SerializedName("startDate") // example yyyyMMdd
    private String startDate;
    @SerializedName("switchName")
    private String switchName;
    // 主题颜色
    @SerializedName("theme")
    private ThemeConfig theme;

    public PromptConfigData() {
    }

    public PromptConfigData(
            String switchName, boolean switchDefaultOn, String startDate, String endDate, String imageUrl,
            ThemeConfig theme, Map<String, List<DateContentItem>> dateContents) {
        this.switchName = switchName;
        this.switchDefaultOn = switchDefaultOn;
        this.startDate = startDate;
        this.endDate = endDate;
        this.imageUrl = imageUrl;
        this.theme = theme;
        this.dateContents = dateContents;
    }

    public String getActionName() {
        return this.actionName;
    }

    /**
     * Returns the field itself, which DatePromptConfig iterates directly.
     */
    public Map<String, List<DateContentItem>> getDateContents() {
        return this.dateContents;
    }

    /**
     * Uses the same yyyyMMdd form as startDate; a null or unparseable value leaves the active
     * range at -1.
     */
    public String getEndDate() {
        return this.endDate;
    }

    public String getId() {
        return this.id;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getSwitchName() {
        return this.switchName;
    }

    public ThemeConfig getTheme() {
        return this.theme;
    }

    public boolean isSwitchDefaultOn() {
        return this.switchDefaultOn;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setDateContents(Map<String, List<DateContentItem>> dateContents) {
        this.dateContents = dateContents;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSwitchDefaultOn(boolean switchDefaultOn) {
        this.switchDefaultOn = switchDefaultOn;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setTheme(ThemeConfig theme) {
        this.theme = theme;
    }

    @Override
    public String toString() {
        // ThemeConfig defines no toString, so theme prints as the default Object form.
        return "PromptConfigData{switchName='" + this.switchName + "', switchDefaultOn=" + this.switchDefaultOn + ", startDate='" + this.startDate + "', endDate='" + this.endDate + "', imageUrl='" + this.imageUrl + "', theme=" + this.theme + ", dateContents=" + this.dateContents + '}';
    }

    /**
     * If any of the four colors is null, DatePromptConfig ignores this theme and takes all four
     * colors from resources.
     */
    public static final class ThemeConfig {
        @SerializedName("bgFillColor")
        private ColorConfig bgFillColor;
        @SerializedName("bgStrokeColor")
        private ColorConfig bgStrokeColor;
        @SerializedName("iconColor")
        private ColorConfig iconColor;
        @SerializedName("textColor")
        private ColorConfig textColor;

        public ThemeConfig() {
        }

        public final ColorConfig getBgFillColor() {
            return this.bgFillColor;
        }

        public final ColorConfig getBgStrokeColor() {
            return this.bgStrokeColor;
        }

        public final ColorConfig getIconColor() {
            return this.iconColor;
        }

        public final ColorConfig getTextColor() {
            return this.textColor;
        }

        public void setBgFillColor(ColorConfig colorConfig) {
            this.bgFillColor = colorConfig;
        }

        public void setBgStrokeColor(ColorConfig colorConfig) {
            this.bgStrokeColor = colorConfig;
        }

        public void setIconColor(ColorConfig colorConfig) {
            this.iconColor = colorConfig;
        }

        public void setTextColor(ColorConfig colorConfig) {
            this.textColor = colorConfig;
        }
    }
}
