/*
 * Holds static state for an operations-plan request. sendActivityRequest posts an activity code
 * and a process code as JSON over HttpURLConnection and returns the raw response text.
 * parseActivityAndProcessCodeAndCache reads that text, caches the parsed op_data object in
 * configMapCache, and extracts the interval and the codes of the first op. The ad position and the
 * request interval live in static fields with plain setters and getters that every caller shares.
 */
package com.hihonor.osoperationsdk;

import android.content.Context;

import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.common.UrlConfigUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 用于请求运营方案接口
* */
public class HonorAdConfig
{
    private static final String TAG = "HonorAdConfig";

    private static final int DEFAULT_AD_COUNT = 5;// 运营页面显示的最大广告数量

    private static final int DEFAULT_AD_INDEX = -1;// 运营人员有默认显示广告的索引号

    /**
     * Starts at DEFAULT_AD_INDEX (-1) and changes only through setAdPosition.
     */
    private static int AD_POSITION_ID = DEFAULT_AD_INDEX;// 记录运营人员有默认显示的广告索引号

    private static final String CONTENT_TYPE = "application/json; charset=UTF-8";
    // 存放从运营方案获取的op_data配置JSON对象
    private static JSONObject configMapCache;

    private static final String EMPTY_STRING = "";// 空字符串

    // PREFS_NAME 是SharePreference组件中的XML文件名

    private static final String PREFS_NAME = "ad_strategy_prefs";

    // 上次请求时间的键（毫秒）

    private static final String LAST_UPDATE_TIME_KEY = "last_update_time";

    // 请求间隔时间（小时），默认 24小时

    private static final String INTERVAL_HOURS_KEY = "interval";

    // 请求间隔时间（默认 300）

    private static final int REQUEST_INTERVAL_TIME_DEFAULT = 300;

    // 请求间隔时间（默认 300）

    private static int REQUEST_INTERVAL_TIME = REQUEST_INTERVAL_TIME_DEFAULT;
    // 每个广告位的动态间隔设置键

    private static final String AD_INTERVAL_KEY = "ad_interval";// 每个广告位的动态间隔设置

    // 每个广告位总量配置的键（次）

    private static final String AD_CONFIGS_KEY = "ad_configs";

    // ABdata 广告位配置的键
    private static final String AB_DATA_KEY = "ab_data";
    // AB 配置键的前缀
    private static final String AB_PREFIX = "ab_";
    // AB 默认配置键
    private static final String AB_DEFAULT_KEY = "ab_default";

    // JSON 解析时，获取 ops 数组的键
    private static final String OPS_KEY = "ops";
    // JSON 解析时，获取op_param 对象的键
    private static final String OP_PARAM_KEY = "op_param";
    // JSON 解析时，获取 processCode / activityCode 的键
    private static final String PROCESS_CODE_KEY = "processCode";
    private static final String ACTIVITY_CODE_KEY = "activityCode";
    // JSON 解析时，获取 op_data 字段的键
    private static final String OP_DATA_KEY = "op_data";
    // JSON 解析时，获取 data 数组的键
    private static final String DATA_KEY = "data";
    private static final String POSITION_KEY = "position";

    private static final String OPS_PROCESS_CODE = "0001";// 固定为0001

    // 运营方案ActivityCode
    private static final String OPS_ACTIVITY_CODE = "YOUR_OPS_ACTIVITY_CODE";

    private static final String EXP_CONFIG_CODE_KEY = "expConfigCode";

    /**
     * Volatile so that a write on one thread is seen by readers on other threads; nothing in this
     * class writes it.
     */
    public static volatile boolean sIsAdLoaded = false;// 指示广告是否已经加载完成

    public static int getAdPosition() {
        return AD_POSITION_ID;
    }

    public static int getRequestIntervalTime() {
        return REQUEST_INTERVAL_TIME;
    }

    // 解析activityCode/processCode，并缓存
    private static Map<String, Object> parseActivityAndProcessCodeAndCache(String responseStr)
    {
        // The defaults go in first, so every return, including one after a parse failure, holds
        // all three keys: empty codes and an interval of 24.
        Map<String, Object> map = new HashMap<>();
        map.put(ACTIVITY_CODE_KEY, EMPTY_STRING);
        map.put(PROCESS_CODE_KEY, EMPTY_STRING);
        map.put(INTERVAL_HOURS_KEY, 24); // 默认24小时
        try {
            JSONObject root = new JSONObject(responseStr);
            // 获取data数组
            JSONArray dataArray = root.optJSONArray(DATA_KEY);
            if (dataArray != null && dataArray.length() > 0)
            {
                // Only the first data item is read; any later items are ignored.
                JSONObject firstDataItem = dataArray.getJSONObject(0);
                // 取出op_data字段，类型是字符串

                String opDataStr = firstDataItem.optString(OP_DATA_KEY, EMPTY_STRING);
                // op_data arrives as a string that holds JSON, so it is parsed a second time.
                // configMapCache is replaced only when that string is non-empty, and a malformed
                // string throws into the outer catch while the earlier cache is kept.
                if (!opDataStr.isEmpty())
                {
                    // 解析op_data字符串为JSON对象
                    configMapCache = new JSONObject(opDataStr);
                    /*
                     * 获取 interval 字段
                     */
                    String intervalStr = configMapCache.optString(INTERVAL_HOURS_KEY, "24");
                    // Example: an interval of "12" gives 12, while "12h" or "" fail to parse and
                    // leave 24; optString also turns a numeric JSON value into text, so 6 gives 6.
                    int intervalHours = 24;
                    try
                    {
                        intervalHours = Integer.parseInt(intervalStr);
                    }
                    catch (NumberFormatException ignored) {}
                    map.put(INTERVAL_HOURS_KEY, intervalHours);

                    // 获取 ops 数组

                     JSONArray ops = configMapCache.optJSONArray(OPS_KEY);
                    // The codes come only from the first op's op_param; if it is missing, both
                    // codes stay empty and the interval already set is kept.
                    if (ops != null && ops.length() > 0) {
                        JSONObject firstOp = ops.getJSONObject(0);
                        JSONObject opParam = firstOp.optJSONObject(OP_PARAM_KEY);
                        if (opParam != null) {
                            map.put(ACTIVITY_CODE_KEY, opParam.optString(ACTIVITY_CODE_KEY, EMPTY_STRING));
                            map.put(PROCESS_CODE_KEY, opParam.optString(PROCESS_CODE_KEY, EMPTY_STRING));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is swallowed, so the caller receives whatever the map held at that
            // point.
            LogUtils.e(TAG, "**解析activityCode/processCode异常**");
        }
        return map;
    }

    public static String sendActivityRequest(Context context, String activityCode,
            String processCode, String deviceInfo, boolean isTest)
    {
        HttpURLConnection conn = null;
        StringBuilder result = new StringBuilder();

        try {
            // baseUrl is fetched even when isTest selects the test URL instead.
            String baseUrl = UrlConfigUtils.getOpsUrl();
            // 如果 isTest 为 true，使用测试 URL，否则使用正式 URL
            String url = isTest ? UrlConfigUtils.getOpsTestUrl() : baseUrl;

            URL obj = new URL(url);
            conn = (HttpURLConnection) obj.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE);

            // 设置 User-Agent，使用正式代码
            String userAgent = System.getProperty("http.agent");
            // 获得应用背景的PackageName
            String packageName = context.getPackageName();
            LogUtils.i(TAG, "sendActivityRequest packageName: " + packageName);
            String identifier = packageName;

            // 根据具体制定格式
            String newUserAgent = userAgent + " " + identifier;
            // Example: an http.agent of "Dalvik/2.1.0" and a package of "com.example.app" give the
            // header "Dalvik/2.1.0 com.example.app".
            conn.setRequestProperty("User-Agent", newUserAgent);

            // 将 Base64 编码后的字符串添加到 Header 中
            conn.setRequestProperty("deviceInfo", deviceInfo);

            // setDoOutput must be set before getOutputStream so that the POST body can be written.
            conn.setDoOutput(true);

            // 请求体
            String jsonInputString = "{\n" + "  \"activityCode\": " + JSONObject.quote(String.valueOf(activityCode))
                    + ",\n" + "  \"processCode\": " + JSONObject.quote(String.valueOf(processCode)) + "\n" + "}";

            // 发送请求
            OutputStream os = conn.getOutputStream();
            // The body and the response are both handled as UTF-8, matching the Content-Type
            // header; String.valueOf turns a null code into the quoted text "null".
            os.write(jsonInputString.getBytes("UTF-8"));
            os.close();

            // 获取响应
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String inputLine;
            // readLine strips line breaks, so a response that spans several lines comes back
            // joined into one line.
            while ((inputLine = in.readLine()) != null) {
                result.append(inputLine);
            }
            in.close();

            return result.toString();
        } catch (Exception e)
        {
            // Any failure, including an HTTP error status that makes getInputStream throw, ends
            // here, and the method then returns null.
            LogUtils.e(TAG, "进入异常分支: " + e.getClass().getSimpleName()
                    + ", message: " + e.getMessage());
        }
        finally
        {
            if (conn != null) {
                // Runs on both the success and the failure paths, after the return value has been
                // computed.
                conn.disconnect();
            }
        }
        return null;
    }

    public static void setAdPosition(int position) {
        AD_POSITION_ID = position;
    }

    public static void setRequestIntervalTime(int time)
    {
            // Zero restores the default of 300; any other value, including a negative one, is
            // stored unchanged.
            REQUEST_INTERVAL_TIME = time == 0 ? REQUEST_INTERVAL_TIME_DEFAULT : time;
    }
}
