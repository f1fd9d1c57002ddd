/*
 * Holds a process-wide map of report info and an event tracker. The map is filled by providers and
 * by collectDeviceInfo, and NetworkReporter.buildVersionStats reads it. The tracker is created
 * only in init, so init must run before onEvent or onEventNow. Both fields are accessed from any
 * thread: the map is concurrent, and reporter is volatile and created under a lock.
 */
package report;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.hihonor.hm.common.report.Event;
import com.hihonor.hm.common.report.TrackReporter;
import com.hihonor.hm.common.report.TrackReporterManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import util.Logger;
import com.hihonor.hm.networkkit.util.DeviceUtils;

@Deprecated
public final class ReportManager {
    private static volatile ReportManager instance;
    private volatile TrackReporter reporter;
    /**
     * The one shared map is returned as-is by getInfoMap and collectDeviceInfo, so callers see and
     * change live data.
     */
    private ConcurrentHashMap<String, Object> infoMap = new ConcurrentHashMap<>();

    public static ReportManager getInstance() {
        if (null == instance) {
            synchronized (ReportManager.class) {
                if (null == instance) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void addReportInfoProvider(ReportInfoProvider reportInfoProvider) {
        if (null == reportInfoProvider) {
            return;
        }

        WeakReference<ReportInfoProvider> weakObject = new WeakReference<>(reportInfoProvider);
        ReportInfoProvider provider = weakObject.get();
        if (null != provider) {
            HashMap<String, Object> hashMap = provider.getReportInfo();
            // The provider's entries are copied once at registration. Later changes to its own map
            // are not seen, and matching keys overwrite earlier values.
            infoMap.putAll(hashMap);
        } else {
            Logger.warn("ReportManager",
                    "IReportInfo object was garbage collected before use");
        }
    }

    public final ConcurrentHashMap<String, Object> getInfoMap() {
        return this.infoMap;
    }

    public void init(Context ctx) {
        // Double-checked creation: only the first init call builds the tracker, and later calls
        // keep it even if they pass a different Context.
        if (null == reporter) {
            Logger.debug("ReportManager", "[init]: The reporter is null, construct it.");
            synchronized (ReportManager.class) {
                if (null == reporter) {
                    reporter = TrackReporterManager.getTracker(ctx, "NetworkKit");
                }
            }
        }

    }

    public void onEventNow(Event event) {
        // reporter is set only by init, so this call depends on init having run first.
        reporter.onEventNow(event);
    }

    public void onEvent(Event event) {
        reporter.onEvent(event);
    }

    public final ConcurrentHashMap collectDeviceInfo(Context ctx) {
        ConcurrentHashMap infoMap = this.infoMap;
        BatteryManager batteryManager =
                (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        // The property gives the remaining battery capacity as a percentage.
        int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        infoMap.put("battery_level", batteryLevel);
        // If the brightness setting cannot be read, 125 is used instead.
        int brightnessValue =
                Settings.System.getInt(ctx.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        125);
        infoMap.put("screen_brightness", brightnessValue);
        String modelNumber = Build.MODEL;
        infoMap.put("model", modelNumber);
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(
                Context.TELEPHONY_SERVICE);
        SignalStrength signalStrength = telephonyManager.getSignalStrength();
        // With no signal reading available, 0 is stored.
        int signalLevel = null != signalStrength ? signalStrength.getGsmSignalStrength() : 0;
        infoMap.put("signal_strength", signalLevel);
        infoMap.put("network_type", DeviceUtils.getNetWorkType(ctx));
        // The values are written into the shared map, so they also appear in later version stats.
        return infoMap;
    }
}
