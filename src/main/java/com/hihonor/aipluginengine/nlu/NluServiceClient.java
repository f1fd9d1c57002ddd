/*
 * Wraps a remote NLU service that is reached through the shared NluServiceClientManager singleton.
 * init asks the manager to bind and records whether that worked, and destroy unbinds and clears
 * this client's state, so init must run before any analysis call and every call after destroy
 * returns empty. Each remote method first checks hasConnected, then rejects empty input, calls the
 * manager's service API, and turns a RemoteException into an empty string or false. Many features
 * share executeNluService, which picks a feature by service name and sends the calling package and
 * an SDK version map with the input. getSchedule instead sets up a cloud access service and asks
 * ScheduleAnalyze for the result.
 */
package com.hihonor.aipluginengine.nlu;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.nlu.cloud.ScheduleAnalyze;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonObject;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 简要描述：nlu服务client
 */
public class NluServiceClient {
    private static final String TAG = "NluServiceClient";

    /**
     * Sent with every executeNluService call as the value under NLU_SDK_VERSION_KEY.
     */
    private static final String NLU_SDK_VERSION = "1.1.8";

    private static final String NLU_SDK_VERSION_KEY = "nlu-sdk-version";

    private static final String HAS_NOT_CONNECT_SERVER = "client is not init or service is unbind";

    /**
     * Returned as the failure value by most methods, so callers cannot tell "not connected",
     * "empty input" and "remote error" apart from the result alone.
     */
    private static final String EMPTY_STRING = "";

    // 云端日程识别请求网关
    private static final int REQUEST_GATEWAY = 3;

    /**
     * Holds the result of the last connectService call and is cleared by destroy; on its own it
     * does not show whether the binding is still alive.
     */
    private boolean isInit;

    /**
     * Also acts as a lifecycle marker: it is null before init has run with valid arguments and
     * after destroy. It stays set when the bind fails.
     */
    private NluServiceConnectCallback nluServiceConnectCallback;

    /**
     * 描述：client是否已连接到服务
     *
     * @return 未初始化或服务未连接时返回false，否则返回true
     */
    public boolean hasConnected() {
        // Both checks are needed because the manager is shared: its connection may exist for other
        // clients while this one never initialised or was destroyed, and isInit stays true even if
        // the service later drops.
        return isInit && NluServiceClientManager.getInstance().hasConnected();
    }

    /**
     * 描述：初始化
     *
     * @param context                 context
     * @param serviceConnectCallback 服务连接状态回调
     * @return 绑定是否成功
     */
    public boolean init(Context context, NluServiceConnectCallback serviceConnectCallback) {
        // Fails before touching the manager, so a rejected init leaves the previous callback and
        // isInit unchanged.
        if (context == null || serviceConnectCallback == null) {
            LogUtil.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // The callback is stored before the manager is handed this client, so it is already in
        // place during connectService and is kept even if binding then fails.
        this.nluServiceConnectCallback = serviceConnectCallback;
        isInit = NluServiceClientManager.getInstance().connectService(this, context);
        return isInit;
    }

    /**
     * 描述：返回当前client关注的服务状态回调
     */
    public NluServiceConnectCallback getServiceConnectCallback() {
        return nluServiceConnectCallback;
    }

    /**
     * 描述：和服务解绑定
     */
    public void destroy() {
        // A second destroy only logs. A client whose init was called with valid arguments but
        // failed to bind still has a callback, so destroy still asks the manager to disconnect it.
        if (nluServiceConnectCallback == null) {
            LogUtil.warning(TAG, "nlu service is already destroyed.");
            return;
        }

        // The manager is told to disconnect before the local state is cleared. After that,
        // hasConnected is false even if other clients keep the service bound.
        NluServiceClientManager.getInstance().disconnectService(this);
        isInit = false;
        nluServiceConnectCallback = null;
    }

    /**
     * 描述：检查相册自定义元素
     *
     * @return 返回检查相册自定义元素是否写入成功
     */
    public boolean checkGalleryCustomData() {
        // False is returned both when not connected and on a remote failure, just as for a failed
        // check.
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return false;
        }

        try {
            return NluServiceClientManager.getInstance().getNluServiceApi().checkGalleryCustomData();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "checkGalleryCustomData error: ", e);
            return false;
        }
    }

    /**
     * 描述：导入自定义元素
     *
     * @param filePath 为本地自定义元素路径
     */
    public void importGalleryCustomData(String filePath) {
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return;
        }
        // An empty path is dropped without a log, after the connection check has already passed.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            NluServiceClientManager.getInstance().getNluServiceApi().importGalleryCustomData(filePath);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "importGalleryCustomData error: ", e);
        }
    }

    /**
     * 描述：相册意图识别
     *
     * @param text 文本
     * @return 返回识别意图结果
     */
    public String analyzeGalleryIntention(String text) {
        // The raw input text is logged before any check.
        LogUtil.info(TAG, "analyzeGalleryIntention input:" + text);
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        // The connection check runs first, so an unconnected client logs an error even for empty
        // input.
        if (TextUtils.isEmpty(text)) {
            return EMPTY_STRING;
        }

        try {
            String result =NluServiceClientManager.getInstance().getNluServiceApi().analyzeGalleryIntention(text);
            LogUtil.info(TAG, "analyzeGalleryIntention result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeGalleryIntention error: " + e);
            return EMPTY_STRING;
        }
    }

    /**
     * 描述：短信，日历通知栏意图识别
     *
     * @param text 短信文本
     * @return 返回短信识别意图结果
     */
    public String analyzeMessageText(String text) {
        LogUtil.info(TAG, "analyzeMessageText start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(text)) {
            return EMPTY_STRING;
        }

        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().analyzeMessageText(text);
            // An empty or null result is logged as an error but still returned as is, so a null
            // from the remote side reaches the caller.
            if (TextUtils.isEmpty(result)) {
                LogUtil.error(TAG, "analyzeMessageText result error return");
            } else {
                // Only the masked copy from hidePersonalInformation goes to the log; the caller
                // gets the unmasked result.
                LogUtil.info(TAG, "analyzeMessageText result: " + hidePersonalInformation(result));
            }
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeMessageText error: " + e);
            return EMPTY_STRING;
        }
    }

    /**
     * 描述：短信实体提取
     *
     * @param jsonInput 识别命令词 文本以及 topK
     * @return 返回实体识别结果
     */
    public String getEntity(String jsonInput) {
        LogUtil.info(TAG, "getEntity start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(jsonInput)) {
            return EMPTY_STRING;
        }

        try {
            // Unlike most methods, the entity result is not written to the log.
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getEntity(jsonInput);
            LogUtil.info(TAG, "getEntity end.");
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getEntity error: " + e);
            return EMPTY_STRING;
        }
    }

    /**
     * 描述：调用分词能力
     *
     * @param text 输入文本
     * @return 返回分词结果的JSON字符串
     */
    public String getWordSegment(String text) {
        LogUtil.info(TAG, "getWordSegment start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(text)) {
            return EMPTY_STRING;
        }

        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getWordSegment(text);
            LogUtil.info(TAG, "getWordSegment result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordSegment error: " + e);
            return EMPTY_STRING;
        }
    }

    /**
     * 描述：调用识别命令词能力
     *
     * @param jsonInput 识别命令词 文本以及 topK
     * @return 命令词识别结果
     */
    public String getCommand(String jsonInput) {
        LogUtil.info(TAG, "getCommand start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(jsonInput)) {
            return EMPTY_STRING;
        }
        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getCommand(jsonInput);
            LogUtil.info(TAG, "getCommand result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getCommand error: " + e);
            return EMPTY_STRING;
        }
    }

    /**
     * 简要描述：NLU服务的版本号
     *
     */
    public String getXYVersion() {
        LogUtil.info(TAG, "getXYVersion start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return "";
        }

        try {
            // Takes no input, so there is no empty-input check.
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getXYVersion();
            LogUtil.info(TAG, "getXYVersion result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getXYVersion error: " + e);
            return "";
        }
    }

    /**
     * 简要描述：计算文本困惑度
     *
     * @param jsonInput 输入的文本字符串
     * @return 文本困惑度的JSON
     */
    public String getWordPerplexity(String jsonInput) {
        LogUtil.info(TAG, "getWordPerplexity start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(jsonInput)) {
            return EMPTY_STRING;
        }
        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getWordPerplexity(jsonInput);
            LogUtil.info(TAG, "getWordPerplexity result: " + result);
            return result;
        } catch (RemoteException e) {
            // Only the exception message is logged here, not the whole exception.
            LogUtil.error(TAG, "getWordPerplexity error: " + e.getMessage());
            return EMPTY_STRING;
        }
    }

    /**
     * 简要描述：文件词汇匹配
     *
     * @param jsonInput 输入的文本字符串
     * @return 匹配文本判断的JSON
     */
    public String isVocabMatch(String jsonInput) {
        LogUtil.info(TAG, "isVocabMatch start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return "";
        }

        if (TextUtils.isEmpty(jsonInput)) {
            return "";
        }

        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().isVocabMatch(jsonInput);
            LogUtil.info(TAG, "isVocabMatch result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "isVocabMatch error: " + e.getMessage());
            return EMPTY_STRING;
        }
    }

    /**
     * 描述：魔法玩法实体提取
     *
     * @param jsonInput 识别文本
     * @return 返回识别结果
     */
    public String getEntityForMagicText(String jsonInput) {
        // No start log here; executeNluService logs the service name itself.
        return executeNluService("GET_ENTITY_FOR_MAGIC_TEXT", jsonInput);
    }

    /**
     * 描述：身份信息识别
     *
     * @param jsonInput 识别文本
     * @return 返回识别结果
     */
    public String extractInformation(String jsonInput) {
        LogUtil.info(TAG, "extractInformation start:");
        // The service name string picks the feature on the remote side; the same input path is
        // used as in the other executeNluService wrappers.
        return executeNluService("EXTRACT_INFORMATION", jsonInput);
    }

    /**
     * 描述：相册文本参数抽取
     *
     * @param jsonInput 识别文本
     * @return 返回识别结果
     */
    public String extractGallerySlot(String jsonInput) {
        LogUtil.info(TAG, "extractGallerySlot start:");
        return executeNluService("EXTRACT_GALLERY_SLOT", jsonInput);
    }

    /**
     * 描述：文本归一化
     *
     * @param jsonInput 识别文本
     * @return 返回模型识别归一化结果
     */
    public String normalizeChinese(String jsonInput) {
        LogUtil.info(TAG, "normalizeChinese start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(jsonInput)) {
            return EMPTY_STRING;
        }

        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().normalizeChinese(jsonInput);
            LogUtil.info(TAG, "normalizeChinese result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "normalizeChinese error: " + e);
            return EMPTY_STRING;
        }
    }

    // 查词性
    public String getWordPos(String jsonInput) {
        // Same path as getWordPosWithCust; only the service name differs.
        return executeNluService("GET_WORDPOS", jsonInput);
    }

    // 查词性带自有词典时使用
    public String getWordPosWithCust(String jsonInput) {
        return executeNluService("GET_WORDPOS_WITH_CUST", jsonInput);
    }

    /**
     * 描述：初始化助理服务
     */
    public void initAssistant() {
        // The fixed input "init" gets past the empty-input check in executeNluService; the
        // returned result is thrown away.
        executeNluService("INIT_ASSISTANT", "init");
    }

    /**
     * 描述：助理意图识别接口
     *
     * @param in 识别文本
     * @return 返回模型识别结果
     */
    public String analyzeAssistant(String in) {
        return executeNluService("ANALYZE_ASSISTANT", in);
    }

    /**
     * 描述：返回分词结果
     *
     * @param in 识别文本
     * @return 返回分词结果
     */
    public String participleContact(String in) {
        return executeNluService("PARTICIPLE_CONTACT", in);
    }

    /**
     * 描述：nlu服务调用，通过服务名称调用不同功能，输出为文本结果
     *
     * @param serviceName 服务名称
     * @param in          输入参数，如文本，也有可能是json串
     * @return 返回模型识别结果
     */
    private String executeNluService(String serviceName, String in) {
        // The service name is formatted with Locale.ENGLISH so the log text does not depend on the
        // device locale.
        LogUtil.info(TAG, String.format(Locale.ENGLISH, "executeNluService start, serviceName is %s.", serviceName));
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        // Like the dedicated methods, an empty input is never forwarded.
        if (TextUtils.isEmpty(in)) {
            return EMPTY_STRING;
        }
        // A new map is built for each call and carries only the SDK version entry.
        Map<String, String> sdkVersionInfo = new HashMap<>();
        sdkVersionInfo.put(NLU_SDK_VERSION_KEY, NLU_SDK_VERSION);

        try {
            // The calling package comes from the manager's context and is sent with every request.
            String packageName = NluServiceClientManager.getInstance().getCallingPkgFromContext();
            String result = NluServiceClientManager.getInstance().getNluServiceApi()
                    .executeNluService(serviceName, in, packageName, sdkVersionInfo);
            LogUtil.info(TAG, String.format(Locale.ENGLISH, "executeNluService end, serviceName is %s.", serviceName));
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "executeNluService error: " + e);
            return EMPTY_STRING;
        }
    }

    // 日志输出前隐藏结果中的个人信息
    private String hidePersonalInformation(String result) {
        // Parses the result, replaces the personal fields, and turns the object back into a string
        // for logging. Example: {"contentArr":[{"itemKey":"flightnum","itemValue":"X"}]} comes
        // back with itemValue set to "***"; entries whose itemKey is not in the list are left as
        // they are.
        String secretMessage = "***";
        try {
            JsonObject jsonObject = JsonParser.parseString(result).getAsJsonObject();
            // The keys whose itemValue is masked in each contentArr entry.
            List<String> itemValKeys = new ArrayList<>(
                    Arrays.asList("name_arr", "seat_arr", "flightnum", "seat_train_arr"));
            // A result without contentArr is returned with its content unchanged.
            if (jsonObject.has("contentArr")) {
                JsonArray jsonArray = (JsonArray) jsonObject.get("contentArr");
                for (JsonElement jsonElement : jsonArray) {
                    JsonObject jsonObjectNew = (JsonObject) jsonElement;
                    if (itemValKeys.contains(jsonObjectNew.get("itemKey").getAsString())) {
                        jsonObjectNew.addProperty("itemValue", secretMessage);
                    }
                }
            }
            // The parsed object is a separate copy, so masking never changes the string the caller
            // receives.
            return jsonObject.toString();
        } catch (JsonSyntaxException e) {
            // Text that is not valid JSON is logged as an empty string rather than shown unmasked.
            return EMPTY_STRING;
        }
    }

    /**
     * 描述：通过文本获取日程事件
     *
     * @param text 待识别日程文本
     * @return 日程事件JSON
     */
    public String getSchedule(String text) {
        // This path skips the hasConnected and empty-input checks; it only needs the manager's
        // stored context.
        ScheduleAnalyze scheduleAnalyze = new ScheduleAnalyze();
        // The gateway value comes from REQUEST_GATEWAY, and the access service is set up again on
        // every call before the cloud request.
        IntelligentAccessConf intelligentAccessConf = new IntelligentAccessConf
                .Builder(NluServiceClientManager.getInstance().getContext())
                .setRequestGateWay(REQUEST_GATEWAY)
                .build();
        IntelligentAccessService.getInstance().init(intelligentAccessConf);
        // The relative cloud endpoint is passed to ScheduleAnalyze along with the raw text.
        return scheduleAnalyze.
                getScheduleFromCloud(text, "/aicloud/nlu/extractScheduleEvent");
    }

    /**
     * 描述：通过大模型，获取日程事件
     *
     * @param event 待识别日程文本
     * @return 日程事件JSON
     */
    public String getLLMSchedule(String event) {
        LogUtil.info(TAG, "getLLMSchedule start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        if (TextUtils.isEmpty(event)) {
            return EMPTY_STRING;
        }

        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getLLMSchedule(event);
            // As in analyzeMessageText, an empty or null result is logged as an error and then
            // returned unchanged.
            if (TextUtils.isEmpty(result)) {
                LogUtil.error(TAG, "getLLMSchedule result error return");
            } else {
                LogUtil.info(TAG, "getLLMSchedule result: " + result);
            }
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getLLMSchedule error: " + e);
            return EMPTY_STRING;
        }
    }

    /**
     * 描述：垂类识别
     *
     * @param jsonInput 文本
     * @return 返回识别结果
     */
    public String getVerticalDomain(String jsonInput) {
        LogUtil.info(TAG, "getVerticalDomain start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return "";
        }

        // There is no empty-input check here, so null or empty input is sent to the remote service
        // as is.
        try {
            String result = NluServiceClientManager.getInstance().getNluServiceApi().getVerticalDomain(jsonInput);
            LogUtil.info(TAG, "getVerticalDomain result: " + result);
            return result;
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getVerticalDomain error: " + e);
            return "";
        }
    }

    /**
     * 描述：NER子识别器提取词条上述信息
     *
     * @param text 文本
     * @return 返回提取信息
     */
    public String getNormalizedExtendEntity(String text) {
        LogUtil.info(TAG, "getNormalizedExtendEntity start:");
        if (!hasConnected()) {
            LogUtil.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }

        // Returns "", which is the same value as EMPTY_STRING.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The text is wrapped in an object with its module set to sys.duration before it is sent.
        // Example: input "三天" becomes an object whose text field is "三天" and whose module field is
        // "sys.duration".
        InnerJsonObject inputJson = new InnerJsonObject();
        inputJson.put("text", text);
        inputJson.put("module", "sys.duration");
        // executeNluService checks the connection and empty input again; both checks pass here
        // because they were just done.
        String result = executeNluService("GET_NORMALIZED_EXTEND_ENTITY", inputJson.toString());
        LogUtil.info(TAG, "getNormalizedExtendEntity result: " + result);
        return result;
    }
}
