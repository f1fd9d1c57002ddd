/*
 * Client-side facade that lets an app use an LLM service reached through the
 * LLMServiceClientManager singleton. init stores the caller's callback, sets the local init flag
 * and asks the manager to connect. hasConnected combines that flag with the manager's state, and
 * every model operation checks it first. The deprecated methods call the service API directly. The
 * by-task methods send a named command through executeLlmService, which adds SDK version,
 * timestamp and calling package to a metadata map. Task info from setTaskInfo is added to load,
 * unload and infer by-task requests until resetTaskInfo clears it. The two availability checks
 * read package meta-data and query a content provider.
 */
package com.hihonor.zalmeren.llm.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.aipluginengine.llm.service.LLMServiceClientManager;
import com.hihonor.zalmeren.llm.iface.LLMInnerServiceInterface;
import com.hihonor.zalmeren.llm.iface.LLMResultListener;
import com.hihonor.zalmeren.llm.iface.LLMServiceConnectCallback;
import com.hihonor.zalmeren.llm.utils.LogUtils;
import com.hihonor.zalmeren.llm.utils.PluginDataUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LLMServiceClient implements LLMInnerServiceInterface {

    private static final String TAG = "LLMServiceClient";

    /**
     * Meta-data key read in getResDownloadAbility for the minimum memory, which is compared with
     * PluginDataUtil.getTotalMemorySize.
     */
    private static final String LLM_MODEL_SUPPORT_MIN_MEMORY = "llm_model_support_min_memory";

    /**
     * Content URI that both ability checks call with the method name "checkLLMAbility".
     */
    private static final String CHECK_PROVIDER_AUTHORITIES = "content"
        + "://com.hihonor.zalmeren.llm.service.LLMAbilityProvider";

    /**
     * Minimum memory used when the meta-data value is absent or zero.
     */
    private static final double EIGHT = 8.0;

    private static final String HAS_NOT_CONNECT_SERVER = "client is not init or service is unbind";

    private static final String EMPTY_STRING = "";

    /**
     * Set in init before the connect attempt and cleared in destroy; hasConnected needs it, so a
     * destroyed client reports not connected.
     */
    private boolean isInit;
    /**
     * Field shares its type's name; non-null only between init and destroy, and destroy uses it as
     * its already-destroyed guard.
     */
    private LLMServiceConnectCallback LLMServiceConnectCallback;

    /**
     * Task info added to load, unload and infer by-task requests; null before setTaskInfo and
     * after resetTaskInfo.
     */
    private String mTaskGroup;
    private String mTaskId;

    /**
     * 通过该方法去判断是否连接
     *
     * @return 返回连接状态
     */
    public boolean hasConnected() {
        // Both conditions must hold, so after destroy this returns false whatever the manager
        // reports.
        return isInit && LLMServiceClientManager.getInstance().hasConnected();
    }

    /**
     * init方法
     *
     * @param context context
     * @param serviceConnectCallback serviceConnectCallback
     * @return boolean
     */
    public boolean init(Context context, LLMServiceConnectCallback serviceConnectCallback) {
        // Null input returns false and leaves the state unchanged.
        if (context == null || serviceConnectCallback == null) {
            LogUtils.error(TAG, "context and serviceConnectCallback should not be null.");
            return false;
        }
        // Callback and flag are set before connectService, so isInit stays true even when
        // connectService returns false; hasConnected then depends on the manager alone.
        this.LLMServiceConnectCallback = serviceConnectCallback;
        this.isInit = true;
        return LLMServiceClientManager.getInstance().connectService(this, context);
    }

    /**
     * 获取ServiceConnectCallback
     *
     * @return ServiceConnectCallback
     */
    public LLMServiceConnectCallback getServiceConnectCallback() {
        return LLMServiceConnectCallback;
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // The callback doubles as the liveness marker, so a second destroy only logs a warning.
        if (LLMServiceConnectCallback == null) {
            LogUtils.warning(TAG, "llm service is already destroyed.");
            return;
        } else {
            // Disconnect happens while this client's state is still set, and the fields are
            // cleared afterwards.
            LLMServiceClientManager.getInstance().disconnectService(this);
            this.isInit = false;
            this.LLMServiceConnectCallback = null;
        }
    }

    /**
     * 检测模块是否可用方法
     * <p>
     * 该工具方法提供给调用方查询llm能力提供方的状态。
     * <p>
     *
     * @param context context
     * @return 插件的可用性状态
     */
    public int getLLMAbility(Context context) {
        LogUtils.debug(TAG, "getLLMAbility start");
        // 601 means the manager found no LLM package; the provider is not queried in that case.
        if (!LLMServiceClientManager.getInstance().isLLMExist(context)) {
            return 601;
        }
        Bundle response = null;
        Uri uri = Uri.parse(CHECK_PROVIDER_AUTHORITIES);
        // Clearing the binder identity makes the provider call run as this process rather than an
        // incoming binder caller; finally restores it even when the call throws.
        long callingIdentity = Binder.clearCallingIdentity();
        Bundle requestBundle = new Bundle();
        try {
            // Both caught exceptions leave response null, which becomes 606 below.
            response = context.getContentResolver().call(uri, "checkLLMAbility", EMPTY_STRING,
                requestBundle);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "IllegalArgumentException : " + e.getLocalizedMessage());
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "securityException no permission");
        } finally {
            Binder.restoreCallingIdentity(callingIdentity);
        }
        if (response == null) {
            LogUtils.error(TAG, "plugin check resource exist failed");
            return 606;
        }
        // A missing key reads as 0 and falls through to the boolean check; any non-zero provider
        // code is returned unchanged.
        int resultLLMAbility = response.getInt("bundle_result_llm_ability");
        if (resultLLMAbility != 0) {
            LogUtils.error(TAG, "resultLLMAbility : " + resultLLMAbility);
            return resultLLMAbility;
        }
        // getBoolean defaults to false, so a missing flag also yields 606.
        boolean isAbilityOk = response.getBoolean("bundle_result_is_ability_ok");
        if (!isAbilityOk) {
            LogUtils.error(TAG, "llm engine not support");
            return 606;
        }
        return 0;
    }

    /**
     * 加载大模型方法
     *
     * @return 返回大模型加载的结果
     */
    @Deprecated
    @Override
    public int loadBigModel() throws RemoteException {
        LogUtils.info(TAG, "call llm loadBigModel");
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            return 603;
        }
        // -1 is returned only when the remote call throws.
        int result = -1;
        try {
            result = LLMServiceClientManager.getInstance().getllmServiceApi().loadBigModel();
            LogUtils.info(TAG, "loadBigModel success");
        } catch (RemoteException e) {
            LogUtils.error(TAG, "loadBigModel error: " + e);
        }
        return result;
    }

    /**
     * 卸载大模型方法
     *
     * @return 返回大模型卸载的结果
     */
    @Deprecated
    @Override
    public int unloadBigModel() throws RemoteException {
        LogUtils.info(TAG, " enter unload llm bigModel");
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            return 603;
        }
        // Unlike loadBigModel, a RemoteException here is not caught and reaches the caller.
        int result = LLMServiceClientManager.getInstance().getllmServiceApi().unloadBigModel();
        LogUtils.info(TAG, " unload llm bigModel end");
        return result;
    }

    /**
     * 大模型推理方法
     *
     * @param prompt 大语言模型Prompt对象字符串
     * @param listener 大模型推理状态回调
     * @return 返回推理后的结果，未连接或prompt为空时返回空字符串
     */
    @Deprecated
    @Override
    public String infer(String prompt, LLMResultListener listener) {
        LogUtils.info(TAG, "big model start:");
        if (!hasConnected()) {
            LogUtils.error(TAG, HAS_NOT_CONNECT_SERVER);
            return EMPTY_STRING;
        }
        if (TextUtils.isEmpty(prompt)) {
            return EMPTY_STRING;
        }
        // The listener is wrapped before it is handed to the service API; unlike
        // executeLlmService, a null listener is wrapped too.
        LLMResultListenerAdapter listenerAdapter = new LLMResultListenerAdapter(listener);
        try {
            String result = LLMServiceClientManager.getInstance().getllmServiceApi().infer(prompt, listenerAdapter);
            if (TextUtils.isEmpty(result)) {
                LogUtils.error(TAG, "infer big model result error return");
            } else {
                LogUtils.info(TAG, "infer big model result: " + result);
            }
            // An empty result is still returned, so callers cannot tell it apart from the
            // not-connected empty string.
            return result;
        } catch (RemoteException e) {
            LogUtils.error(TAG, "infer big model error: " + e);
            return EMPTY_STRING;
        }
    }

    /**
     * 停止指定的任务
     *
     * @param taskGroup 包含一组任务的taskGroup
     * @param taskId 表示一个具体任务的Id
     * @return 请求结果，taskGroup为空时返回"-1"
     */
    @Override
    public String stopByTask(String taskGroup, String taskId) throws RemoteException {
        LogUtils.info(TAG, "stopByTask start:");
        Map<String, Object> metaInfo = new HashMap<>();
        // Checked before the connection check, so an empty group returns "-1" even when
        // disconnected; taskId may be null and is forwarded as is.
        if (taskGroup == null || taskGroup.length() == 0) {
            return "-1";
        }
        metaInfo.put("taskGroup", taskGroup);
        metaInfo.put("taskId", taskId);
        return executeLlmService("STOP_LLM_TASK", null, metaInfo, null);
    }

    /**
     * loadBigModelByTask, 作用于加载大模型。
     *
     * @param metaInfo 表示指令相关的一些配置信息
     * @return 请求结果
     */
    @Override
    public String loadBigModelByTask(Map<String, Object> metaInfo) {
        LogUtils.info(TAG, "loadBigModelByTask start:");
        // The caller's map is copied, not modified, and the task keys are written last. Example: a
        // caller value taskGroup "a" with setTaskInfo("b", ...) is sent as "b", and after
        // resetTaskInfo it is sent as null.
        Map<String, Object> metaData = new HashMap<>();
        if (metaInfo != null) {
            metaData.putAll(metaInfo);
        }
        metaData.put("taskGroup", mTaskGroup);
        metaData.put("taskId", mTaskId);
        return executeLlmService("LOAD_LLM_MODELS", null, metaData, null);
    }

    /**
     * unloadBigModelByTask, 作用于卸载大模型。
     *
     * @param metaInfo 表示指令相关的一些配置信息
     * @return 请求结果
     */
    @Override
    public String unloadBigModelByTask(Map<String, Object> metaInfo) {
        LogUtils.info(TAG, "unloadBigModelByTask start:");
        Map<String, Object> metaData = new HashMap<>();
        if (metaInfo != null) {
            metaData.putAll(metaInfo);
        }
        metaData.put("taskGroup", mTaskGroup);
        metaData.put("taskId", mTaskId);
        return executeLlmService("UNLOAD_LLM_MODELS", null, metaData, null);
    }

    /**
     * inferByTask, 作用于推理。
     *
     * @param Data 待推理的内容
     * @param listener 调用者传入的listener对象
     * @param metaInfo 模型推理时需要的一些配置信息
     * @return 返回推理的结果
     */
    @Override
    public String inferByTask(String Data, LLMResultListener listener, Map<String, Object> metaInfo) {
        LogUtils.info(TAG, "inferByTask start:");
        Map<String, Object> metaData = new HashMap<>();
        if (metaInfo != null) {
            metaData.putAll(metaInfo);
        }
        metaData.put("taskGroup", mTaskGroup);
        metaData.put("taskId", mTaskId);
        return executeLlmService("INFER_LLM_TEXT", Data, metaData, listener);
    }

    private String executeLlmService(String method, String body, Map<String, Object> metaInfo,
        LLMResultListener listener) {
        if (!hasConnected()) {
            LogUtils.error(TAG, "client is not init or service is unbind");
            return EMPTY_STRING;
        }
        // An adapter is created only for a non-null listener; otherwise null goes to the service.
        LLMResultListenerAdapter adaptedListener = null;
        if (listener != null) {
            adaptedListener = new LLMResultListenerAdapter(listener);
        }
        // Each caller passes a freshly built map, so the copy never receives null; the keys added
        // next replace any caller keys of the same name.
        Map<String, Object> requeseInfo = new HashMap<>(metaInfo);
        requeseInfo.put("llm-sdk-version", "1.0.4");
        // Milliseconds since the epoch, taken when the request is built.
        requeseInfo.put("timestamp", System.currentTimeMillis());
        try {
            // The calling package is sent twice, inside the map and as its own argument.
            String callingPkg = LLMServiceClientManager.getInstance().getCallingPkgFromContext();
            requeseInfo.put("callingPkg", callingPkg);
            String result = LLMServiceClientManager.getInstance()
                .getllmServiceApi()
                .executeLlmService(method, body, callingPkg, requeseInfo, adaptedListener);
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "executeLlmService end, serviceName is %s.", method));
            return result;
        } catch (RemoteException e) {
            LogUtils.error(TAG, "executeLlmService error: " + e);
            // Remote failures and the not-connected case both return the empty string.
            return EMPTY_STRING;
        }
    }

    /**
     * 重置TaskInfo, 之后的调用不再携带之前的TaskInfo。
     */
    public void resetTaskInfo() {
        // Affects later load, unload and infer by-task calls only; stopByTask and applyModelMemory
        // never read these fields.
        mTaskGroup = null;
        mTaskId = null;
    }

    /**
     * 设置TaskInfo, 之后的调用携带当前传入的TaskInfo。
     *
     * @param taskGroup 包含一组任务的taskGroup
     * @param taskId 表示一个具体任务的Id
     */
    public void setTaskInfo(String taskGroup, String taskId) {
        mTaskGroup = taskGroup;
        mTaskId = taskId;
    }

    /**
     * applyModelMemory, 作用于申请模型内存。
     *
     * @param metaInfo 表示指令相关的一些配置信息
     * @return 请求结果
     */
    @Override
    public String applyModelMemory(Map<String, Object> metaInfo) {
        LogUtils.info(TAG, "applyModelMemory start:");
        Map<String, Object> metaData = new HashMap<>();
        if (metaInfo != null) {
            metaData.putAll(metaInfo);
        }
        // Unlike the other by-task requests, no task info is added here.
        return executeLlmService("APPLY_LLM_MODELS_MEM", null, metaData, null);
    }

    /**
     * 根据设备总内存与模型所需最小内存以及引擎能力判断是否可下载资源
     *
     * @param context context
     * @return 插件的可用性状态
     */
    public int getResDownloadAbility(Context context) {
        LogUtils.debug(TAG, "getResDownloadAbility start");
        if (!LLMServiceClientManager.getInstance().isLLMExist(context)) {
            return 601;
        }
        double memoryNum;
        PackageManager packageManager = context.getPackageManager();
        Bundle bundle = null;
        try {
            // Reads the meta-data of the service package; if the package is not found, the catch
            // returns 606.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.hihonor.zalmeren",
                PackageManager.GET_META_DATA);
            bundle = applicationInfo.metaData;
            if (bundle == null) {
                LogUtils.error(TAG, "llm applicationInfo.metaData is null");
                return 601;
            }
            // Bundle.getInt returns a primitive that is boxed here, so number is never null; a
            // missing key reads as 0 and selects the 8.0 fallback.
            Integer number = bundle.getInt(LLM_MODEL_SUPPORT_MIN_MEMORY);

            if (number == null || number == 0) {
                LogUtils.info(TAG, "llm model support min memory configValues is empty");
                memoryNum = EIGHT;
            } else {
                // Example: meta-data 12 gives memoryNum 12.0.
                memoryNum = number;
                LogUtils.info(TAG, "llm model support min memory configValues from meta is " + memoryNum);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, "get availability error: " + e.getMessage());
            return 606;
        }
        double gigabate = PluginDataUtil.getTotalMemorySize();
        // For non-negative doubles the raw bit patterns order the same way as the values, so this
        // is a less-than-or-equal test. Example: total 8.0 with minimum 8.0 returns 604; total
        // 11.5 with minimum 8.0 goes on to the engine check.
        if (Double.doubleToLongBits(gigabate) <= Double.doubleToLongBits(memoryNum)) {
            LogUtils.warning(TAG, "get total memory size is less than " + memoryNum + " g");
            return 604;
        }
        // Once the memory check passes, the engine check decides between 0 and 606.
        return getLLMEngineAbility(context);
    }

    /**
     * Runs the same provider query as getLLMAbility but ignores bundle_result_llm_ability and
     * looks only at the boolean flag.
     */
    private int getLLMEngineAbility(Context context) {
        LogUtils.debug(TAG, "getLLMEngineAbility start");
        Bundle response = null;
        Uri uri = Uri.parse(CHECK_PROVIDER_AUTHORITIES);
        long callingIdentity = Binder.clearCallingIdentity();
        Bundle requestBundle = new Bundle();
        try {
            response = context.getContentResolver().call(uri, "checkLLMAbility", EMPTY_STRING,
                requestBundle);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "IllegalArgumentException : " + e.getLocalizedMessage());
        } catch (SecurityException exception) {
            LogUtils.error(TAG, "securityException no permission");
        } finally {
            Binder.restoreCallingIdentity(callingIdentity);
        }
        if (response == null) {
            LogUtils.error(TAG, "plugin check resource exist failed");
            return 606;
        }
        // A missing flag reads as false and returns 606.
        boolean isAbilityOk = response.getBoolean("bundle_result_is_ability_ok");
        if (!isAbilityOk) {
            LogUtils.error(TAG, "llm engine not support");
            return 606;
        }
        LogUtils.debug(TAG, "getLLMEngineAbility end");
        return 0;
    }
}
