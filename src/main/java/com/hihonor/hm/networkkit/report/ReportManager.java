/*
 * Collects key-value report data by merging the maps of all registered IReportInfo providers and
 * then adding device readings from DeviceUtils and Build.MODEL. One shared instance, reached
 * through getInstance, holds the provider list, so a provider must be added before getReportInfo
 * is called for its data to appear.
 */
package com.hihonor.hm.networkkit.report;

import android.content.Context;
import android.os.Build;

import com.hihonor.hm.networkkit.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportManager {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile ReportManager reportManager = null;
    private static final String EVENT_DATA_BATTERY_LEVEL = "battery_level";
    private static final String EVENT_DATA_SCREEN_BRIGHTNESS = "screen_brightness";
    private static final String EVENT_DATA_MODEL = "model";
    private static final String EVENT_DATA_SIGNAL_STRENGTH = "signal_strength";
    private static final String EVENT_DATA_NETWORK_TYPE = "network_type";
    public List<IReportInfo> iReportInfoList = new ArrayList<>();

    public static ReportManager getInstance() {
        if (reportManager == null) {
            synchronized (ReportManager.class) {
                if (reportManager == null) {
                    reportManager = new ReportManager();
                }
            }
        }
        return reportManager;
    }

    public void addReportInfoProvider(IReportInfo iReportInfo) {
        this.iReportInfoList.add(iReportInfo);
    }

    /**
     * Providers are merged in the order they were added, so a later provider overwrites an earlier
     * one's equal key. Device fields are written last and replace any provider value under
     * battery_level, screen_brightness, model, signal_strength or network_type. With no providers,
     * the map holds just the five device fields.
     */
    public Map<String, Object> getReportInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        for (IReportInfo iReportInfo : this.iReportInfoList) {
            map.putAll(iReportInfo.getReportInfo());
        }
        getDeviceInfo(context, map);
        return map;
    }

    /**
     * 获取当前设备的环境参数信息
     *
     * @param context 上下文
     * @param eventData 打点数据
     */
    private void getDeviceInfo(Context context, Map<String, Object> eventData) {
        // 获取电量
        eventData.put(EVENT_DATA_BATTERY_LEVEL, DeviceUtils.getBatteryPercentage(context));
        // 获取屏幕亮度
        eventData.put(EVENT_DATA_SCREEN_BRIGHTNESS, DeviceUtils.getScreenBrightness(context));
        // 获取终端型号
        eventData.put(EVENT_DATA_MODEL, Build.MODEL);
        // 获取信号
        eventData.put(EVENT_DATA_SIGNAL_STRENGTH, DeviceUtils.getSignalStrength(context));
        // 获取网络类型
        eventData.put(EVENT_DATA_NETWORK_TYPE, DeviceUtils.getNetWorkType(context));
    }
}
