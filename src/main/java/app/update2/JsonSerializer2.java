/*
 * Turns a list of ContentItem objects into a JSON string with one property, named by the integer
 * key and holding an array of each item's toJson result. The list is wrapped in a one-entry map
 * and scanned with labelled nested loops. Leaving through break scan carries the last built object
 * to the final toString.
 */
package app.update2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.build.BuildInfo;
import app.content.ContentItem;
import app.logging.LogConfig;

/**
 * 内存对象转json对象工具类
 *
 */
public final class JsonSerializer2 {

    /**
     * 把一个key和ContentItem列表，转成json对象
     *
     * @param key  json对象的名字
     * @param list json对象的值。
     * @return json格式化的字符串
     */
    public static String toJsonString(int key, List list) {
        // An empty list returns null at once; a null list throws NullPointerException here.
        if (list.size() <= 0) {
            return null;
        } else {
            ConcurrentHashMap map = new ConcurrentHashMap(1);
            map.put(key, list);

            JSONObject object;
            scan:
            {
                if (map.size() <= 0) {
                    object = null;
                } else {
                    object = null;
                    Iterator entryIterator = map.entrySet().iterator();

                    // The loops skip entries with a null key or value and rebuild object for each
                    // remaining entry, so with several entries only the last would survive; here
                    // there is just one. Example: key 7 with two items gives {"7":[item1,item2]}.
                    while (true) {
                        while (true) {
                            while (true) {
                                String keyName;
                                Map.Entry entry;
                                do {
                                    do {
                                        if (!entryIterator.hasNext()) {
                                            break scan;
                                        }

                                        entry = (Map.Entry) entryIterator.next();
                                    } while (entry.getKey() == null);
                                } while (entry.getValue() == null);

                                // A JSONException leaves object as the fresh, possibly incomplete
                                // object, and the scan moves on to the next entry.
                                try {
                                    object = new JSONObject();
                                    JSONArray array = new JSONArray();
                                    Iterator itemIterator = ((List) entry.getValue()).iterator();

                                    while (itemIterator.hasNext()) {
                                        ContentItem item = (ContentItem) itemIterator.next();
                                        array.put(item.toJson());
                                    }

                                    // The int key was boxed when it was put in the map, so
                                    // String.valueOf turns 7 into the property name "7".
                                    keyName = String.valueOf(entry.getKey());
                                    object.put(keyName, array);
                                } catch (JSONException e) {
                                    //接口传输的Json信息转化异常
                                    e.toString();
                                    int level = LogConfig.level;
                                    String tag = BuildInfo.tag;
                                }
                            }
                        }

                    }
                }
            }

            return object != null ? object.toString() : null;
        }
    }
}
