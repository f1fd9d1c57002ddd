package com.hihonor.calendar.clock.ring;

import java.util.Map;

/**
 * The system setting that holds each sound feature's chosen file path: ThemeFeatureConfig's
 * themePathKeys.
 */
final class RingtoneSettingKeys {
    static final Map<String, String> KEYS = ThemeFeatureConfig.themePathKeys;

    private RingtoneSettingKeys() {
    }
}
