/*
 * Starts, updates and stops the phone-to-watch display of calendar card data through the
 * interaction display service. displayData either updates a known instance or starts a new one.
 * startDisplay stores the instance id it gets back under businessId, and stopDisplayAll later
 * reads that id to stop the display. Every start and update also saves the latest payload string
 * under businessIdKey; a failed start removes it again.
 */
package com.android.calendar.wear;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.appclip.AppClipManager;
import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.interaction.display.InteractionMessage;
import com.hihonor.android.interaction.display.InteractionResult;
import com.hihonor.android.interaction.display.ServiceSwitch;
import com.hihonor.android.interaction.display.ServiceSwitchInfo;
import com.hihonor.android.interaction.model.AppClipData;
import com.hihonor.android.interaction.model.WatchData;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

public class WearClipManager {
    // 固定服务名称
    private static final String SERVICE_NAME = "Calendar_wear";

    // 固定卡片UUID
    public static final String UUID = "9d693f56-5c21-43b2-9f79-f07ca8e4e267";

    // 应用包名
    private static final String PACKAGE_NAME = "com.hihonor.calendar";

    private static final String TAG = "WearClipManager";

    /**
     * 开始/更新双端协同任务接口
     * @param context
     * @param businessId 需要开展的双端协同业务ID
     * @param businessIdKey 操作成功后生成的业务数据实例唯一标识对应的key
     * @param instanceId 已有的业务数据实例唯一标识
     * @param dataInfo 待同步数据体
     */
    public static void displayData(Context context, String businessId, String businessIdKey,
                                   String instanceId, WatchClipDataInfo dataInfo) {
        Log.i(TAG, "displayData businessId:" + businessId + "  instanceId:" + instanceId);
        // The id is looked up among all messages the display manager knows; an unknown or stale id
        // falls through to a fresh start.
        InteractionMessage message = InteractionDisplayManager.getAllInteractionMessage().get(instanceId);
        if (message != null) {
            updateDisplayData(context, instanceId, businessIdKey, dataInfo);
        } else {
            // 没有已存在的实例时重新拉起
            startDisplay(context, businessId, businessIdKey, dataInfo, new WatchClipDataInfo());
        }
    }

    /**
     * 开始双端协同
     *
     * @param context 此Context
     * @param businessId 业务ID
     * @param businessIdKey 业务数据实例唯一标识对应的key
     * @param tlvData 首次拉起UI待同步数据体
     * @param tlvDataNext 拉起成功后再次更新的数据体（为空则不更新）
     */
    public static void startDisplay(final Context context, final String businessId, final String businessIdKey,
                                    WatchClipDataInfo tlvData, final WatchClipDataInfo tlvDataNext) {
        Log.i(TAG, "startDisplay businessId:" + businessId);
        InteractionMessage interactionMessage = new InteractionMessage();
        interactionMessage.setServiceName(SERVICE_NAME);
        interactionMessage.setServiceId(businessId);
        interactionMessage.setSourcePackageName(PACKAGE_NAME);
        interactionMessage.setDegreeLevel("L32");

        AppClipData appClipData = new AppClipData();
        WatchData watchData = new WatchData();
        // The first payload travels inside the start request itself, while tlvDataNext is sent
        // only after the start succeeds.
        watchData.setData(tlvData.getWatchData());
        appClipData.setWatchData(watchData);
        interactionMessage.setAppClipData(appClipData);
        // WatchClipDataInfo设置sharedPference存储
        CommonUtils.setSharedPreference(context, businessIdKey, tlvData.toString());

        // Bundle设置额外携带业务信息
        Bundle bundle = new Bundle();
        bundle.putString("businessId_key", businessIdKey);
        interactionMessage.setExtra(bundle);

        // 设置卡片信息
        interactionMessage.setAppClipInfo(AppClipManager.queryAppClipInfo(UUID));

        // 设置关闭打开开关
        ServiceSwitchInfo serviceSwitchInfo = new ServiceSwitchInfo(SERVICE_NAME);
        // 添加开关开启类型(现有开关见ServiceSwitch)
        serviceSwitchInfo.addOpenedSwitch(new ServiceSwitch[]{ServiceSwitch.MULTIPLE_DEVICE});
        // 添加开关关闭类型(现有开关见ServiceSwitch)
        serviceSwitchInfo.addClosedSwitch(new ServiceSwitch[]{ServiceSwitch.NOTIFICATION,
                ServiceSwitch.LAUNCHER_CARD, ServiceSwitch.AOD});
        interactionMessage.setServiceSwitchInfo(serviceSwitchInfo);

        InteractionDisplayManager.startDisplay(interactionMessage, new InteractionDisplayManager.DisplayCallback() {
            @Override
            public void onResult(final InteractionResult interactionResult) {
                String instanceId = interactionResult.getInstanceId();
                int resultCode = interactionResult.getResultCode();
                Log.i(TAG, "startDisplay instanceId:" + instanceId + " resultCode:" + resultCode);
                // A resultCode of 0 means success. Only then is the instance id stored under
                // businessId, which is where stopDisplayAll looks for it.
                if (resultCode == 0) {
                    CommonUtils.setSharedPreference(context, businessId, instanceId);
                    // tlvDataNext must be non-null. displayData passes a newly constructed
                    // WatchClipDataInfo here, which is pushed only if isEmpty() returns false.
                    if (!tlvDataNext.isEmpty()) {
                        // 开启成功再次更新数据显示
                        updateDisplayData(context, instanceId, businessIdKey, tlvDataNext);
                    }
                } else {
                    // On failure, the payload saved before the start is removed. Any instance id
                    // already stored under businessId is left unchanged.
                    CommonUtils.removeSharedPreference(context, businessIdKey);
                }
            }
        });
    }

    /**
     * The payload string is saved under businessIdKey before it is sent, so the stored copy tracks
     * the latest data; no result callback is registered for the update.
     */
    private static void updateDisplayData(final Context context, final String instanceId, final String businessIdKey,
                                          WatchClipDataInfo tlvDataNext) {
        Log.i(TAG, "updateDisplayData instanceId:" + instanceId);
        // WatchClipDataInfo设置sharedPference存储
        CommonUtils.setSharedPreference(context, businessIdKey, tlvDataNext.toString());

        AppClipData appClipData = new AppClipData();
        WatchData watchData = new WatchData();
        watchData.setData(tlvDataNext.getWatchData());
        appClipData.setWatchData(watchData);

        InteractionDisplayManager.updateDisplayData(instanceId, appClipData);
    }

    /**
     * 停止双端协同
     * @param context 此Context
     * @param businessId 业务ID
     */
    public static void stopDisplayAll(final Context context, final String businessId) {
        Log.i(TAG, "stopDisplayAll businessId:" + businessId);
        // An empty result means nothing was started or the id was already cleared, so the method
        // returns without calling the service.
        String instanceId = CommonUtils.getSharedPreference(context, businessId, "");
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }
        // The stored id is removed before the stop request and regardless of its result. A failed
        // stop is only logged, and later calls find nothing to stop.
        CommonUtils.removeSharedPreference(context, businessId);

        InteractionDisplayManager.stopDisplay(instanceId, new InteractionDisplayManager.DisplayCallback() {
            @Override
            public void onResult(InteractionResult interactionResult) {
                int resultCode = interactionResult.getResultCode();
                Log.i(TAG, "stopDisplay instanceId:" + instanceId + "  result:" + resultCode);
            }
        });
    }
}
