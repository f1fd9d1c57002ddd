/*
 * Report-info provider that contributes one fixed entry, a version string under the key
 * lite_version; NetworkClient registers one for each client it constructs.
 */
package network.client;

import report.ReportInfoProvider;

import java.util.HashMap;

public final class LiteVersionInfoProvider implements ReportInfoProvider {
    public final NetworkClient client;

    public LiteVersionInfoProvider(NetworkClient client) {
        this.client = client;
    }

    @Override
    public final HashMap getReportInfo() {
        HashMap result = new HashMap();
        result.put("lite_version", "1.9.0");
        return result;
    }
}
