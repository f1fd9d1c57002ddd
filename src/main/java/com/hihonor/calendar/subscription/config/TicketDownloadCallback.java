/*
 * Handles the month theme archive download. On success it renames the downloaded file to
 * monthTip_month_theme.zip through the FestivalResourceManager and installs the theme only if the
 * rename worked. On failure it logs a warning with the code.
 */
package com.hihonor.calendar.subscription.config;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.theme.FestivalResourceManager;
import com.hihonor.osoperationsdk.http.DownloadCallback;

final class TicketDownloadCallback implements DownloadCallback {
    final FestivalResourceManager theme;

    @Override // com.hihonor.osoperationsdk.http.DownloadCallback
    public final void onProgress(long downloaded, long total) {
    }

    TicketDownloadCallback(FestivalResourceManager festivalResourceManager) {
        this.theme = festivalResourceManager;
    }

    @Override // com.hihonor.osoperationsdk.http.DownloadCallback
    public final void onSuccess(int i, String str) {
        androidx.appcompat.widget.c_2.g(i, "downloadTicketResource onSuccess ", "OsOperationService");
        FestivalResourceManager theme = this.theme;
        // installMonthTheme runs only after a successful rename, so a failed rename leaves the
        // theme uninstalled and logs nothing more here.
        if (theme.renameCloudZip(str, "monthTip_month_theme.zip")) {
            CalendarLog.logInfo("OsOperationService",
                    "downloadTicketResource renamed successfully to: monthTip_month_theme.zip");
            theme.installMonthTheme();
        }
    }

    @Override // com.hihonor.osoperationsdk.http.DownloadCallback
    public final void onFailure(int i, Exception exc) {
        CalendarLog.logWarn("OsOperationService", "downloadTicketResource onFailure code = " + i);
    }
}
