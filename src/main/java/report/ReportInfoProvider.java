/*
 * Supplies a map of extra report entries, which ReportManager.addReportInfoProvider merges into
 * its shared info map.
 */
package report;

import java.util.HashMap;

public interface ReportInfoProvider {
    HashMap getReportInfo();
}
