/*
 * Converts manifest JSON to and from lists of ContentItem objects. parse reads the optional
 * top-level arrays a, r, d and u in that order, building each item with ContentItem.fromJson
 * tagged with its array name. Items from d also get their download path made absolute, their name
 * and local path taken from it, and their ignore rule keyed by path and version. toJson writes the
 * non-empty lists back under the same names.
 */
package app.update2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.build.BuildInfo;
import app.content.ContentItem;
import app.logging.LogConfig;

/**
 * manifest.json文件对象结构
 * 支持的顶层字段：a、d、r、u，每个字段都是条目数组
 */
public final class Manifest {

    /**
     * Items from the a array; null when that array is missing or fails to parse.
     */
    public List<ContentItem> entries;
    /**
     * Items from the d array, with absolute download paths.
     */
    public List<ContentItem> downloadEntries;
    /**
     * Items from the u array.
     */
    public ArrayList updateEntries;
    /**
     * Items from the r array.
     */
    public ArrayList rollbackEntries;

    /**
     * manifest.json 字符串转化为Manifest对象
     */
    public static Manifest parse(Context context, String json) {
        // A null context or an empty string returns null, and so does text that is not a JSON
        // object.
        if (context != null && !TextUtils.isEmpty(json)) {
            JSONObject root;
            try {
                root = new JSONObject(json);
            } catch (JSONException e) {
                //解析升级配置文件错误
                e.toString();
                int level = LogConfig.level;
                String tag = BuildInfo.tag;
                root = null;
            }

            if (root == null) {
                return null;
            } else {
                Manifest manifest = new Manifest();
                // For a, r and u, a JSONException drops only that list and leaves its field null,
                // while the other arrays are still read.
                if (!root.isNull("a")) {
                    try {
                        JSONArray array = root.getJSONArray("a");
                        ArrayList<ContentItem> list = new ArrayList<>();

                        for (int index = 0; index < array.length(); ++index) {
                            list.add(ContentItem.fromJson("a", array.getJSONObject(index)));
                        }

                        // The list is assigned only after every element parses, so a failure
                        // partway leaves the field null rather than partly filled.
                        manifest.entries = list;
                    } catch (JSONException e) {
                        //解析升级配置App信息错误
                        e.toString();
                        int level = LogConfig.level;
                        String tag = BuildInfo.tag;
                    }
                }

                if (!root.isNull("r")) {
                    try {
                        JSONArray array = root.getJSONArray("r");
                        ArrayList list = new ArrayList();

                        for (int index = 0; index < array.length(); ++index) {
                            list.add(ContentItem.fromJson("r", array.getJSONObject(index)));
                        }

                        manifest.rollbackEntries = list;
                    } catch (JSONException e) {
                        //解析升级配置rollback信息错误
                        e.toString();
                        int level = LogConfig.level;
                        String tag = BuildInfo.tag;
                    }
                }

                // Unlike the other arrays, any JSONException while reading d makes the whole parse
                // return null, even if a and r already succeeded.
                if (!root.isNull("d")) {
                    try {
                        JSONArray array = root.getJSONArray("d");
                        ArrayList<ContentItem> list = new ArrayList<>();

                        for (int index = 0; index < array.length(); ++index) {
                            ContentItem item = ContentItem.fromJson("d", array.getJSONObject(index));
                            String downloadPath = item.downloadPath;
                            String name = item.name;
                            if (name != null) {
                                item.name = name;
                            }

                            // A path starting with the separator is kept as an absolute path; any
                            // other is resolved under the app's files directory. Example:
                            // "ted/model.bin" becomes <filesDir>/ted/model.bin, the name becomes
                            // model.bin and localPath the same full path.
                            if (downloadPath != null) {
                                if (downloadPath.startsWith(File.separator)) {
                                    downloadPath = (new File(downloadPath)).getAbsolutePath();
                                } else {
                                    //相对路径绝对化
                                    File path = context.getFilesDir();
                                    downloadPath = (new File(path, downloadPath)).getAbsolutePath();
                                }

                                item.downloadPath = downloadPath;
                                // The name becomes the text after the last separator, replacing
                                // whatever name fromJson read.
                                item.name = downloadPath.indexOf(File.separator) >= 0 ? downloadPath.substring(downloadPath.lastIndexOf(File.separator) + 1) : downloadPath;
                                item.localPath = downloadPath;
                            }

                            // The ignore key is built after the path is resolved, so /data/x.bin
                            // with version 3 gives /data/x.bin_3. With no download path, Java
                            // string concatenation gives the prefix "null".
                            IgnoreRule ignoreRule = item.ignoreRule;
                            if (ignoreRule != null) {
                                ignoreRule.key = item.downloadPath + "_" + item.version;
                            }

                            list.add(item);
                        }

                        manifest.downloadEntries = list;
                    } catch (JSONException e) {
                        //解析升级配置download信息错误
                        e.toString();
                        int level = LogConfig.level;
                        String tag = BuildInfo.tag;
                        return null;
                    }
                }


                if (!root.isNull("u")) {
                    try {
                        JSONArray array = root.getJSONArray("u");
                        ArrayList list = new ArrayList();

                        for (int index = 0; index < array.length(); ++index) {
                            list.add(ContentItem.fromJson("u", array.getJSONObject(index)));
                        }

                        manifest.updateEntries = list;
                    } catch (JSONException e) {
                        //解析升级配置update信息错误
                        e.toString();
                        int level = LogConfig.level;
                        String tag = BuildInfo.tag;
                    }
                }
                // Arrays that are absent or JSON null leave their fields null rather than empty.
                return manifest;
            }
        } else {
            return null;
        }
    }


    /**
     * Manifest对象转化为Json字符串
     */
    public final String toJson() {
        // Only non-null, non-empty lists are written, in the order a, d, u, r; a manifest with
        // none gives {}.
        JSONObject json = new JSONObject();
        Iterator iterator;
        if (this.entries != null && this.entries.size() > 0) {
            JSONArray array = new JSONArray();
            iterator = this.entries.iterator();

            while (iterator.hasNext()) {
                ContentItem item = (ContentItem) iterator.next();
                array.put(item.toJson());
            }

            try {
                json.put("a", array);
            } catch (JSONException e) {
            }
        }
        if (this.downloadEntries != null && this.downloadEntries.size() > 0) {
            JSONArray array = new JSONArray();
            iterator = this.downloadEntries.iterator();

            while (iterator.hasNext()) {
                ContentItem item = (ContentItem) iterator.next();
                array.put(item.toJson());
            }

            try {
                json.put("d", array);
            } catch (JSONException e) {
            }
        }

        if (this.updateEntries != null && this.updateEntries.size() > 0) {
            JSONArray array = new JSONArray();
            // updateEntries is a raw list, so every element must be a ContentItem or the cast
            // throws.
            iterator = this.updateEntries.iterator();

            while (iterator.hasNext()) {
                ContentItem item = (ContentItem) iterator.next();
                array.put(item.toJson());
            }

            try {
                json.put("u", array);
            } catch (JSONException e) {
            }
        }

        if (this.rollbackEntries != null && this.rollbackEntries.size() > 0) {
            JSONArray array = new JSONArray();
            iterator = this.rollbackEntries.iterator();

            while (iterator.hasNext()) {
                ContentItem item = (ContentItem) iterator.next();
                array.put(item.toJson());
            }

            try {
                json.put("r", array);
            } catch (JSONException e) {
            }

        }
        return json.toString();
    }

}
