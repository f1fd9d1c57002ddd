package com.hihonor.calendar.map;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.calendar.mapsdk.MapInfo;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.awareness.client.AwarenessClient;
import com.hihonor.awareness.client.FenceBuilder$GeoLocationFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessFence;
import com.hihonor.awareness.client.serviceInterface.AwarenessRequest;
import com.hihonor.awareness.client.serviceInterface.WorkingEvent;
import com.hihonor.awareness.client.serviceInterface.WorkingEventListener;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.alert.Reminder;

/**
 * geo reminder contract.
 *
 * */
public final class GeoAlarmContract {

    /**
     * 创建地点提醒.
     *
     * @param context Context上下文
     * @param geoAlarm 地理围栏提醒
     * @return 创建结果
     */
    public static boolean addGeoReminder(LocationActivity context, Reminder geoAlarm) {
        if (null == context || null == geoAlarm) {
            CalendarLog.logInfo("GeoAlarmContract",
                    "try to add reminder while the reminder or the context is null");
            return false;
        }
        // Returns true whenever both arguments are non-null, including when registerGeoFence
        // returned early because awareness is missing.
        registerGeoFence(context, geoAlarm);
        buildReminderValues(geoAlarm);

        return true;
    }

    private static ContentValues buildReminderValues(Reminder geoAlarm) {
        CalendarLog.logInfo("GeoAlarmContract",
                "construct contentValues for reminder: " + geoAlarm);
        ContentValues contentValues = new ContentValues();
        String uuid = geoAlarm.getTaskUuid();
        // An empty uuid leaves alarmid out of the values.
        if (!TextUtils.isEmpty(uuid)) {
            contentValues.put("alarmid", uuid);
        }
        geoAlarm.constructFromReminderOperation(contentValues);
        return contentValues;
    }

    /**
     * 注册地理围栏.
     *
     * @param context Context
     * @param geoAlarm 地点提醒
     */
    public static void registerGeoFence(Context context, Reminder geoAlarm) {
        if (null == geoAlarm) {
            return;
        }
        if (!HnUtils.isExitAwareness(context)) {
            CalendarLog.logWarn("GeoAlarmContract", "awareness is not exist");
            return;
        }
        // The start time is set only when the awareness service exists.
        geoAlarm.setLocationReminderStartTime();
        MapInfo addressInfo = new MapInfo();
        // gaode map latlng is based on GCJ02
        double[] latLngForGeoAlarms = geoAlarm.getCoordinates();
        
        // Only boards whose platform starts with one of these prefixes get converted coordinates.
        // An unset property skips the conversion.
        String platform = SystemPropertiesEx.get("ro.board.platform", null);
        CalendarLog.logInfo("CalendarClipUtils", "current platform is:" + platform);
        if (!TextUtils.isEmpty(platform)
                && (platform.startsWith("bengal") || platform.startsWith("lahaina") || platform.startsWith("taro"))) {
            CalendarLog.logInfo("CalendarClipUtils", "current platform is qcom");
            CalendarLog.logInfo("GeoAlarmContract", "qcom platform, need conversion");
            // 计算GCJ02偏移量，再反向抵消
            double wgLat = latLngForGeoAlarms[0];
            double wgLon = latLngForGeoAlarms[1];
            double a = 6378245.0;
            double ee = 0.00669342162296594323;
            double aLat = wgLat - 35.0;
            double aLon = wgLon - 105.0;
            double dLat =
                    -100.0 + 2.0 * aLon + 3.0 * aLat + 0.2 * aLat * aLat + 0.1 * aLon * aLat
                            + 0.2 * Math.sqrt(Math.abs(aLon));
            dLat +=
                    (20.0 * Math.sin(6.0 * aLon * Math.PI) + 20.0 * Math.sin(
                            2.0 * aLon * Math.PI)) * 2.0 / 3.0;
            dLat +=
                    (20.0 * Math.sin(aLat * Math.PI) + 40.0 * Math.sin(
                            aLat / 3.0 * Math.PI)) * 2.0 / 3.0;
            dLat += (160.0 * Math.sin(aLat / 12.0 * Math.PI)
                    + 320 * Math.sin(aLat * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLon = 300.0 + aLon + 2.0 * aLat + 0.1 * aLon * aLon
                    + 0.1 * aLon * aLat + 0.1 * Math.sqrt(Math.abs(aLon));
            dLon +=
                    (20.0 * Math.sin(6.0 * aLon * Math.PI) + 20.0 * Math.sin(
                            2.0 * aLon * Math.PI)) * 2.0 / 3.0;
            dLon +=
                    (20.0 * Math.sin(aLon * Math.PI) + 40.0 * Math.sin(
                            aLon / 3.0 * Math.PI)) * 2.0 / 3.0;
            dLon +=
                    (150.0 * Math.sin(aLon / 12.0 * Math.PI) + 300.0 * Math.sin(
                            aLon / 30.0 * Math.PI)) * 2.0 / 3.0;
            double radLat = wgLat / 180.0 * Math.PI;
            double magic =
                    1 - ee * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            // These turn the offset terms into degrees, using the ellipsoid radii at this
            // latitude.
            dLat =
                    (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
            dLon =
                    (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
            double wgLatGcj = wgLat + dLat;
            double wgLonGcj = wgLon + dLon;
            // 2·wg − gcj equals wg − offset, so the offset is subtracted once. If dLat is 0.002, a
            // latitude of 30.0 becomes 29.998.
            latLngForGeoAlarms = new double[] {2 * wgLat - wgLatGcj, 2 * wgLon - wgLonGcj};
        }
        addressInfo.setLatitude(latLngForGeoAlarms[0]);
        addressInfo.setLongitude(latLngForGeoAlarms[1]);
        addressInfo.setFormattedAddress(geoAlarm.getFormattedAddress());

        // Without a uuid no fence is registered, but the address is still saved below.
        if (null != geoAlarm.getTaskUuid()) {
            // The radius is truncated to int, so 500.9 becomes 500.
            final AwarenessFence fence =
                    FenceBuilder$GeoLocationFence.enter(geoAlarm.getTaskUuid(),
                            addressInfo.getLatitude(), addressInfo.getLongitude(),
                            (int) geoAlarm.getRadius(), 1);
            final String uuid = geoAlarm.getTaskUuid();
            AwarenessRequest request;
            // From V onward, the fence names the receiver class. Earlier versions get a broadcast
            // PendingIntent instead.
            if (HnUtils.isAtLeastV()) {
                request =
                        AwarenessRequest.Builder.registerFenceWithReceiver(fence, GeoReciever.class.getName(),
                                "com.hihonor.calendar.action.GEO_ALARM_TRIGGERED_AWARENESS").build(context);
            } else {
                Intent intent =
                        new Intent(
                                "com.hihonor.calendar.action.GEO_ALARM_TRIGGERED_AWARENESS");
                // Setting the package limits the broadcast to this app.
                intent.setPackage(context.getPackageName());
                // Request code 0 with FLAG_UPDATE_CURRENT makes every registration reuse one
                // PendingIntent and replace its extras. FLAG_MUTABLE lets the sender add extras
                // when it fires.
                request =
                        AwarenessRequest.Builder.registerFenceWithIntent(fence,
                                        PendingIntent.getBroadcast(context,
                                                GeoReciever.INITIAL_VALUE, intent,
                                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE))
                                .build(context);
            }
            request.setWorkingEventListener(new AwarenessRegisterListener(uuid));
            AwarenessClient.getInstance(context).dispatchRequest(request);
        }

        // On the listed platforms, the saved address uses the converted coordinates.
        GaoDeMapUtils.addAddress(context, addressInfo);
    }

    /**
     * 反注册地理围栏.
     *
     * @param context Context
     * @param geoUuid 地理围栏id
     */
    public static void unregisterGeoFence(Context context, String geoUuid) {
        // Success or failure is only logged and never reported to the caller.
        AwarenessRequest request = AwarenessRequest.Builder.unregisterFence(geoUuid).build(context);
        request.setWorkingEventListener(new WorkingEventListener.WorkingEventListenerStub() {
            @Override
            public void onResult(WorkingEvent event) {
                if (event.getCode() == 10000) {
                    CalendarLog.logInfo("GeoAlarmContract", "unRegisterAwarenessFence success");
                } else {
                    CalendarLog.logError("GeoAlarmContract", "unRegisterAwarenessFence fail");
                }
            }
        });
        AwarenessClient.getInstance(context).dispatchRequest(request);
    }

    /**
     * update geo reminder.
     *
     * @param context Context上下文
     * @param geoAlarm 地理围栏提醒
     * @return update的结果
     */
    public static boolean updateGeoReminder(LocationActivity context, Reminder geoAlarm) {
        if (null == context || null == geoAlarm) {
            CalendarLog.logInfo("GeoAlarmContract",
                    "try to update reminder while the context or reminder is null");
            return false;
        }
        boolean isUpdateSuccess = true;
        String uuid = geoAlarm.getTaskUuid();
        // An empty uuid fails before any fence is touched.
        if (TextUtils.isEmpty(uuid)) {
            CalendarLog.logInfo("GeoAlarmContract",
                    "try to update reminder while the uuid is null");
            return false;
        }
        buildReminderValues(geoAlarm);
        try {
            // Unregister is dispatched before register for the same uuid.
            unregisterGeoFence(context, uuid);
            registerGeoFence(context, geoAlarm);
        } catch (IllegalArgumentException ex) {
            isUpdateSuccess = false;
            CalendarLog.logInfo("GeoAlarmContract",
                    "try to update reminder uuid: " + geoAlarm.getTaskUuid() + "failed");
        }
        CalendarLog.logInfo("GeoAlarmContract", "try to update reminder: " + geoAlarm);
        // Expiry is cleared and listeners are notified only on success.
        if (isUpdateSuccess) {
            Reminder.disExpired(context, geoAlarm);
            notifyDataSetChange(context);
        }
        return isUpdateSuccess;
    }

    static public void notifyDataSetChange(Context context) {

    }
}
