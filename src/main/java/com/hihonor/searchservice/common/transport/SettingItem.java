/*
 * Defines the index schema and the accessors for a settings document: two long-text fields,
 * followed by the shared common fields. The static block registers the class with GsonEx using
 * IndexData.D_SERIALIZER.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置项schema
 */
public final class SettingItem extends CommonSchema<SettingItem> {

    /**
     * These keys name both the schema fields and the entries the accessors read and write, so they
     * must stay in step.
     */
    public static final String SETTING_PATH = "settingPath";
    public static final String SETTING_SUMMARY = "settingSummary";

    private static final long serialVersionUID = 0L;

    public SettingItem() {

    }

    public SettingItem(IndexData source) {
        super(source);
    }

    @Override
    public SettingItem self() {
        return this;
    }

    static {
        GsonEx.registerTypeAdapter(SettingItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Builds a new list on each call. Both text fields get boost 1e-9f, and the common forms are
     * appended after them.
     */
    public static List<IndexForm> getEventSchema() {
        final List<IndexForm> forms = new ArrayList<>();
        forms.add(CommonItem.setLongTextIndexForm(SETTING_PATH, "normalAnalyzer", 1e-9f));
        forms.add(CommonItem.setLongTextIndexForm(SETTING_SUMMARY, "normalAnalyzer", 1e-9f));
        forms.addAll(CommonItem.getCommonSchema());
        return forms;
    }

    public String getSettingPath() {
        return super.getAsString(SETTING_PATH);
    }

    public SettingItem setSettingPath(String path) {
        super.put(SETTING_PATH, path);
        return this;
    }

    public String getSettingSummary() {
        return super.getAsString(SETTING_SUMMARY);
    }

    public SettingItem setSettingSummary(String settingSummary) {
        super.put(SETTING_SUMMARY, settingSummary);
        return this;
    }
}
