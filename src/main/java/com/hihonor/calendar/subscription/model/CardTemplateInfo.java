package com.hihonor.calendar.subscription.model;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * A card template of one subscription service, as the server describes it and as the cardTemplate
 * table keeps it (with the local file it was downloaded to and the card's order).
 */
public class CardTemplateInfo extends BaseSubscriptionInfo {
    private String templateId = "";

    private String name = "";

    private String version = "";

    private String type = "";

    private String url = "";

    private String signature = "";

    private String minPlatformVer = "";

    private String description = "";

    private String filePath = "";

    private int cardOrder = 0;

    public CardTemplateInfo() {
    }

    public CardTemplateInfo(Cursor cursor) {
        super(cursor);
        if (cursor != null) {
            templateId = cursor.getString(cursor.getColumnIndex("template_id"));
            name = cursor.getString(cursor.getColumnIndex("name"));
            version = cursor.getString(cursor.getColumnIndex("version"));
            type = cursor.getString(cursor.getColumnIndex("type"));
            url = cursor.getString(cursor.getColumnIndex("url"));
            signature = cursor.getString(cursor.getColumnIndex("signature"));
            minPlatformVer = cursor.getString(cursor.getColumnIndex("min_platform_ver"));
            description = cursor.getString(cursor.getColumnIndex("description"));
            filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            cardOrder = cursor.getInt(cursor.getColumnIndex("card_order"));
        }
    }

    /**
     * Takes the template fields of a service's answer; a null template leaves them empty.
     *
     * @param serviceId the service the template belongs to
     * @param template the "template" object of the answer
     */
    public void fromJsonObject(String serviceId, JSONObject template) {
        setServiceId(serviceId);
        if (template == null) {
            return;
        }
        templateId = template.optString("templateId");
        name = template.optString("name");
        version = template.optString("version");
        type = template.optString("type");
        url = template.optString("url");
        signature = template.optString("signature");
        minPlatformVer = template.optString("minPlatformVer");
        description = template.optString("description");
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("template_id", templateId);
        values.put("name", name);
        values.put("version", version);
        values.put("type", type);
        values.put("url", url);
        values.put("signature", signature);
        values.put("min_platform_ver", minPlatformVer);
        values.put("description", description);
        values.put("file_path", filePath);
        values.put("card_order", cardOrder);
        return values;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getSignature() {
        return signature;
    }

    public String getMinPlatformVer() {
        return minPlatformVer;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getCardOrder() {
        return cardOrder;
    }

    public void setCardOrder(int cardOrder) {
        this.cardOrder = cardOrder;
    }
}
