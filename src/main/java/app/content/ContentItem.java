package app.content;

import android.text.TextUtils;

import app.update2.DownloadResult;
import app.update2.IgnoreRule;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One file of the update manifest: where it is downloaded from (url), its relative path, where it
 * is stored, its version and its ignore rule ("exp"). type is the manifest list it came from.
 * After a download, result and localPath tell the listeners how it went.
 */
public class ContentItem {
    public String type;
    public String name;
    public String url;
    public String downloadPath;
    public String localPath;
    public String version;
    public IgnoreRule ignoreRule;
    public DownloadResult result;

    /**
     * Missing keys keep the defaults. name is the last segment of "path".
     */
    public static ContentItem fromJson(String type, JSONObject json) {
        ContentItem item = new ContentItem();
        item.type = type;
        item.url = json.optString("url", null);
        item.downloadPath = json.optString("path", null);
        if (item.downloadPath != null) {
            item.name = item.downloadPath.substring(item.downloadPath.lastIndexOf(File.separator) + 1);
        }
        item.localPath = json.optString("absolutePath", null);
        item.version = json.optString("version", null);
        JSONObject exp = json.optJSONObject("exp");
        if (exp != null) {
            item.ignoreRule = IgnoreRule.fromJson(exp);
        }
        return item;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(url)) {
                json.put("url", url);
            }
            if (!TextUtils.isEmpty(downloadPath)) {
                json.put("path", downloadPath);
            }
            if (!TextUtils.isEmpty(localPath)) {
                json.put("absolutePath", localPath);
            }
            if (!TextUtils.isEmpty(version)) {
                json.put("version", version);
            }
            if (ignoreRule != null) {
                json.put("exp", ignoreRule.toJson());
            }
        } catch (JSONException e) {
            // a value that cannot be written is left out
        }
        return json;
    }
}
