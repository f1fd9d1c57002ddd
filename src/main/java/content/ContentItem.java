package content;

import org.json.JSONObject;

/**
 * The update manifest's file entry (app.content.ContentItem) as the Ted job scheduler reads it back
 * from a job's extras.
 */
public class ContentItem extends app.content.ContentItem {
    public static app.content.ContentItem create(String type, JSONObject json) {
        return fromJson(type, json);
    }
}
