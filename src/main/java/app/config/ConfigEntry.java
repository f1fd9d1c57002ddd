/*
 * Holds one configuration entry: a string value plus an attribute map, which stays null until
 * setAttributes is called; getAttributes returns that same map.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public final class ConfigEntry {
    private String value;

    /**
     * 配置条目的属性map
     */
    private HashMap attributes;

    public final String getValue() {
        return value;
    }

    public final void setValue(String paramString) {
        value = paramString;
    }

    public final Map<String, String> getAttributes() {
        return attributes;
    }

    public final void setAttributes(HashMap aAttributes) {
        attributes = aAttributes;
    }
}
