/*
 * Forwards each ConfigItem it receives to the handler's callback as one success, wrapping the
 * item's key and value in a kotlin Pair.
 */
package com.hihonor.calendar.remoteconfig;

import com.hihonor.hm.remoteconfig.entity.ConfigItem;

import java.util.function.Consumer;


class ConfigItemCollector implements Consumer<ConfigItem> {
    final ConfigListHandler handler;

    ConfigItemCollector(ConfigListHandler configListHandler) {
        handler = configListHandler;
    }

    @Override
    public void accept(ConfigItem configItem) {
        handler.callback.onSuccess(new kotlin.Pair<>(configItem.getKey(), configItem.getValue()));
    }
}
