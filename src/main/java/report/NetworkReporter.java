/*
 * A process-wide statistics reporter that turns the entries of ReportManager's shared info map
 * into count statistics. The single instance is created on the first getInstance call.
 */
package report;

import android.content.Context;

import com.hihonor.hm.common.report.StatReporter;
import com.hihonor.hm.common.report.db.entity.StatInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkReporter extends StatReporter {
    /**
     * Declared volatile so the double-checked creation below publishes a fully constructed
     * instance to other threads.
     */
    private static volatile NetworkReporter instance;

    public NetworkReporter(Context context) {
        super(context);
    }

    /**
     * Only the Context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static NetworkReporter getInstance(Context context) {
        if (null == instance) {
            synchronized (NetworkReporter.class) {
                if (null == instance) {
                    instance = new NetworkReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Makes one count stat per map entry, labelled key + "_" + value; for example, battery_level =
     * 80 gives "battery_level_80". An empty map gives an empty list.
     */
    public static ArrayList<StatInfo> buildVersionStats(String version) {
        ConcurrentHashMap<String, Object> versionHashMap =
                ReportManager.getInstance().getInfoMap();
        ArrayList<StatInfo> statInfoList = new ArrayList<>();
        if (null != versionHashMap) {
            for (Map.Entry<String, Object> entry : versionHashMap.entrySet()) {
                StatInfo statInfo = StatInfo.newCount("NetworkKit", version,
                        "Version", entry.getKey() + "_" + entry.getValue());
                statInfoList.add(statInfo);
            }
        }
        return statInfoList;
    }

    @Override
    protected final String getTag() {
        return "NetworkKit";
    }
}
