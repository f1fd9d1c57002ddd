package com.hihonor.calendar.clock.ring;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Where the theme keeps each sound feature's default: the system setting that holds the chosen
 * file's path and the system property that names the theme's preset file.
 */
final class ThemeFeatureConfig {
    static final String fileSeparator = File.separator;

    static final Map<String, String> themePathKeys = new HashMap<>();

    static final Map<String, String> systemPropertyKeys = new HashMap<>();

    static {
        String[] features = {"ringtone", "alarm", "message", "email", "calendar", "notification"};
        for (String feature : features) {
            themePathKeys.put(feature, "theme_" + feature + "_path");
            systemPropertyKeys.put(feature, "ro.config." + feature + "_sound");
        }
    }

    private ThemeFeatureConfig() {
    }
}
