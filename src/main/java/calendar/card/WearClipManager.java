/*
 * Shows, updates and stops calendar data on a wearable through the interaction display service.
 * displayData looks up the given instance id among the service's current messages, then either
 * pushes new data to that instance or starts a new display. startDisplay builds the message and
 * keeps the serialized data in preferences under businessId. When the service reports success, it
 * stores the returned instance id under commonId. stopDisplayAll reads a stored instance id back,
 * clears it and asks the service to stop that instance.
 */
package calendar.card;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.calendar.wear.WatchClipDataInfo;
import com.hihonor.android.appclip.AppClipManager;
import com.hihonor.android.interaction.InteractionDisplayManager;
import com.hihonor.android.interaction.display.InteractionMessage;
import com.hihonor.android.interaction.display.InteractionResult;
import com.hihonor.android.interaction.display.ServiceSwitch;
import com.hihonor.android.interaction.display.ServiceSwitchInfo;
import com.hihonor.android.interaction.model.AppClipData;
import com.hihonor.android.interaction.model.WatchData;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class WearClipManager {
    // 显示新的Agenda数据到智能穿戴上
    static void refreshDisplayData(Context context, WatchClipDataInfo watchClipDataInfo, String instanceId,
                                   String serviceID) {
        updateDisplayData(context, watchClipDataInfo, instanceId, serviceID);
    }

    public static void displayData(Context context, String instanceId, WatchClipDataInfo watchClipDataInfo) {
        CalendarLog.logInfo("WearClipManager", "displayData businessId:1002  instanceId:" + instanceId);
        // Preference key under which the serialized data is kept, on both the update and the start
        // path.
        final String businessId = "tomorrow";
        InteractionMessage interactionMessage =
                (InteractionMessage) InteractionDisplayManager.getAllInteractionMessage().get(instanceId);
        // A message registered under this instance id means the service still knows the display,
        // so only its data is replaced.
        if (interactionMessage != null) {
            updateDisplayData(context, watchClipDataInfo, instanceId, businessId);
        } else {
            // Starts a new display with the fixed service id "1002" and a newly built
            // WatchClipDataInfo as refresh data. The callback refreshes only if that object's
            // isEmpty() returns false.
            startDisplay(context, "1002", businessId, watchClipDataInfo,
                    new WatchClipDataInfo());
        }
    }

    // 创建卡片
    public static void startDisplay(Context context, String commonId, String businessId,
                                    WatchClipDataInfo watchClipDataInfo, WatchClipDataInfo refreshInfo) {
        CalendarLog.logInfo("WearClipManager", "startDisplay businessId:".concat(commonId));
        final InteractionMessage interactionMessage = new InteractionMessage();
        interactionMessage.setServiceName("Calendar_wear");
        interactionMessage.setServiceId(commonId);
        interactionMessage.setSourcePackageName("com.hihonor.calendar");
        interactionMessage.setDegreeLevel("L32");
        AppClipData appClipData = new AppClipData();
        WatchData watchData = new WatchData();
        watchData.setData(watchClipDataInfo.getWatchData());
        appClipData.setWatchData(watchData);
        interactionMessage.setAppClipData(appClipData);
        final String businessKey = businessId;
        // The data is stored before the display starts, and the callback removes it again if the
        // result code is nonzero.
        CalendarHelper2.putStringPreference(context, businessKey, watchClipDataInfo.toString());
        Bundle bundle = new Bundle();
        // The business key travels with the message in its extras bundle under "businessId_key".
        bundle.putString("businessId_key", businessKey);
        interactionMessage.setExtra(bundle);
        interactionMessage.setAppClipInfo(
                AppClipManager.queryAppClipInfo("<app-clip-id>"));
        ServiceSwitchInfo serviceSwitchInfo =
                new ServiceSwitchInfo("Calendar_wear");
        // Opens the multi-device switch for this service and closes the notification, launcher
        // card and AOD switches.
        serviceSwitchInfo.addOpenedSwitch(new ServiceSwitch[]{ServiceSwitch.MULTIPLE_DEVICE});
        serviceSwitchInfo.addClosedSwitch(new ServiceSwitch[]{ServiceSwitch.NOTIFICATION, ServiceSwitch.LAUNCHER_CARD,
                ServiceSwitch.AOD});
        interactionMessage.setServiceSwitchInfo(serviceSwitchInfo);

        // 创建卡片
        InteractionDisplayManager.startDisplay(interactionMessage,
                new InteractionDisplayManager.DisplayCallback() {
                    @Override
                    public void onResult(InteractionResult interactionResult) {
                        String instanceId = interactionResult.getInstanceId();
                        final int resultCode = interactionResult.getResultCode();
                        CalendarLog.logInfo("WearClipManager",
                                "startDisplay instanceId:" + instanceId + " resultCode:" + resultCode);
                        // Result code 0 is the only success path. Storing the instance id under
                        // commonId lets later calls find the display.
                        if (resultCode == 0) {
                            CalendarHelper2.putStringPreference(context, commonId, instanceId);
                            if (!refreshInfo.isEmpty()) {
                                refreshDisplayData(context, refreshInfo, instanceId, businessKey);
                            }
                        } else {
                            CalendarHelper2.removePreference(context, businessKey);
                        }
                    }
                });
    }

    public static void stopDisplayAll(Context context, String businessId) {
        androidx.constraintlayout.motion.widget.h_2.g("stopDisplayAll businessId:", businessId, "WearClipManager");
        // Reads the value saved under the given key as the instance id; an empty or missing value
        // means there is nothing to stop.
        String instanceId = CalendarHelper2.getStringPreference(context, businessId, "");
        if (TextUtils.isEmpty(instanceId)) {
            return;
        }
        // The preference is removed before the stop request, whatever result the service later
        // reports; the callback only logs that result.
        CalendarHelper2.removePreference(context, businessId);
        InteractionDisplayManager.stopDisplay(instanceId, new InteractionDisplayManager.DisplayCallback() {
            @Override
            public void onResult(InteractionResult interactionResult) {
                final int resultCode = interactionResult.getResultCode();
                CalendarLog.logInfo("WearClipManager",
                        "stopDisplay instanceId:" + instanceId + "  result:" + resultCode);
            }
        });
    }

    /**
     * Overwrites the stored data first, then sends a new AppClipData that carries only the watch
     * data to the existing instance.
     */
    private static void updateDisplayData(Context context, WatchClipDataInfo watchClipDataInfo, String instanceId,
                                          String businessId) {
        CalendarLog.logInfo("WearClipManager", "updateDisplayData instanceId:" + instanceId);
        // 将最新表更新数据存入sp
        CalendarHelper2.putStringPreference(context, businessId, watchClipDataInfo.toString());
        // 填充数据，更新数据
        AppClipData appClipData = new AppClipData();
        WatchData watchData = new WatchData();
        watchData.setData(watchClipDataInfo.getWatchData());
        appClipData.setWatchData(watchData);
        InteractionDisplayManager.updateDisplayData(instanceId, appClipData);
    }

}
