/*
 * Holds one configuration entry, stored as a row of RemoteConfigs keyed by configKey and built
 * from server JSON through Companion.fromJson. The deserializer reads "key" and "value" plus an
 * optional "groupName", and fromJson falls back to an item with all three fields set to "" when
 * parsing throws one of its caught exceptions.
 */
package com.hihonor.hm.remoteconfigcore.db;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Item for get and show of config value
 */
@Entity(tableName = "RemoteConfigs")
@Keep
public class ConfigItem {

    /**
     * Primary key, so saving a second item with the same key either fails or replaces the first,
     * depending on which DAO method is used.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "configKey")
    private String key;
    @ColumnInfo(name = "configValue")
    private String value;

    @ColumnInfo(name = "groupName")
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ConfigItem() {
        this("", "","");
    }

    @Ignore
    public ConfigItem(String key, String value,String groupName) {
        this.key = key;
        this.value = value;
        this.groupName = groupName;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static final class Companion {
        /**
         * One shared Gson instance with the ConfigItem deserializer registered; Gson instances are
         * thread-safe, so fromJson may be called from any thread.
         */
        private static final Gson gson = new Gson().newBuilder().registerTypeAdapter(ConfigItem.class, new ConfigValueDeserializer()).create();

        /**
         * Returns the parsed item, or the empty item when Gson throws JsonSyntaxException,
         * NullPointerException or UnsupportedOperationException; other exceptions propagate to the
         * caller.
         */
        public static ConfigItem fromJson(String json) {
            ConfigItem configItem = new ConfigItem();
            try {
                configItem = gson.fromJson(json, ConfigItem.class);
            } catch (JsonSyntaxException | NullPointerException | UnsupportedOperationException e) {
                Log.e("ConfigValues", "Json parsing exception", e);
            }
            return configItem;
        }

        private static class ConfigValueDeserializer implements JsonDeserializer<ConfigItem> {
            @Override
            public ConfigItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                ConfigItem configValue;
                if (json != null && !json.isJsonNull()) {
                    if (json.isJsonObject()) {
                        JsonElement element = json.getAsJsonObject();
                        // key and value must be present. A missing one raises
                        // NullPointerException and a JSON null one UnsupportedOperationException,
                        // which fromJson catches, returning an empty item.
                        String key = element.getAsJsonObject().get("key").getAsString();
                        String value = element.getAsJsonObject().get("value").getAsString();
                        String groupName = "";
                        // groupName may be absent or JSON null and both give "", e.g.
                        // {"key":"k","value":"v"} yields key "k", value "v", groupName "".
                        if (element.getAsJsonObject().has("groupName") && !element.getAsJsonObject().get("groupName").isJsonNull()) {
                            groupName = element.getAsJsonObject().get("groupName").getAsString();
                        }

                        configValue = new ConfigItem(key, value,groupName);
                    } else {
                        // Returning empty ConfigItem
                        configValue = new ConfigItem();
                    }
                } else {
                    // Returning empty ConfigItem
                    configValue = new ConfigItem();
                }
                return configValue;
            }
        }
    }
}
