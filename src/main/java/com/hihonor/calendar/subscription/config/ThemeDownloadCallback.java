/*
 * Receives the result of a festival theme package download. On success it clears the festival's
 * old resources, renames the downloaded zip and, only if the rename succeeds, saves the detail
 * with its config JSON and installs the package. Failures are only logged, and progress is
 * ignored.
 */
package com.hihonor.calendar.subscription.config;

import androidx.concurrent.futures.a_2;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.theme.FestivalResourceManager;
import com.hihonor.calendar.subscription.theme.FestivalThemeBean;
import com.hihonor.osoperationsdk.http.DownloadCallback;

final class ThemeDownloadCallback implements DownloadCallback {
    final FestivalThemeBean.FestivalDetail detail;
    final FestivalResourceManager manager;
    final String configJson;
    final FestivalThemeBean bean;

    ThemeDownloadCallback(FestivalThemeBean.FestivalDetail detail, FestivalResourceManager manager, String configJson,
            FestivalThemeBean bean) {
        this.detail = detail;
        this.manager = manager;
        this.configJson = configJson;
        this.bean = bean;
    }

    @Override
    public final void onFailure(int code, Exception e) {
        CalendarLog.debug("OsOperationService",
                androidx.appcompat.widget.c_2.f(code, "onFailure code = ", " id : ").append(detail.getId()).toString());
    }

    @Override
    public final void onProgress(long done, long total) {}

    @Override
    public final void onSuccess(int code, String path) {
        FestivalThemeBean.FestivalDetail current = detail;
        CalendarLog.infoAlways("OsOperationService", "onSuccess = " + current.getId() + " code = " + code);
        String id = current.getId();
        FestivalResourceManager festivalManager = manager;
        String zipName;
        // Example: id "spring" clears that festival and names the zip "spring_calendar_theme.zip";
        // with a null id nothing is cleared and the name is built from path.
        if (id != null) {
            festivalManager.clearFestivalResources(current.getId());
            zipName = current.getId() + "_calendar_theme.zip";
        } else {
            zipName = a_2.c(path, "_calendar_theme.zip");
        }
        // A failed rename leaves the saved detail and the installed theme unchanged.
        if (festivalManager.renameCloudZip(path, zipName)) {
            festivalManager.saveFestivalDetail(configJson, current);
            festivalManager.installFestivalPackage(current, bean, zipName);
        }
    }
}
