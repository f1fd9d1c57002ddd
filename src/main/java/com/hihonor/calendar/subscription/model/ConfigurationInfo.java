package com.hihonor.calendar.subscription.model;

/**
 * One name and value pair of the subscription configuration the server hands out.
 */
public class ConfigurationInfo {
    private String configName;

    private String configValue;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
