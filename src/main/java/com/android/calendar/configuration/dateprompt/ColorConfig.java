/*
 * Holds one color as two strings, one for light and one for dark mode, filled by Gson from the
 * "light" and "dark" keys; DatePromptConfig passes each string to Color.parseColor.
 */
package com.android.calendar.configuration.dateprompt;

import com.google.gson.annotations.SerializedName;

/**
 * 颜色对象，包括浅色及深色模式下的颜色
 */
public class ColorConfig {
    @SerializedName("dark")
    String dark;

    @SerializedName("light")
    String light;

    public ColorConfig() {
    }

    public ColorConfig(String light, String dark) {
        this.light = light;
        this.dark = dark;
    }

    public String getDark() {
        return this.dark;
    }

    public String getLight() {
        return this.light;
    }

    public void setDark(String dark) {
        this.dark = dark;
    }

    public void setLight(String light) {
        this.light = light;
    }
}
