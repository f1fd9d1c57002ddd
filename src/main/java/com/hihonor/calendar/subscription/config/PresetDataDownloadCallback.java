/*
 * Passes the outcome of a preset data download to the config manager. On success it calls
 * onPresetFileDownloaded with the stored owner, file name and data type; on failure it only logs
 * an error naming the type.
 */
package com.hihonor.calendar.subscription.config;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;

final class PresetDataDownloadCallback implements HttpClientHelper.ResultCallback {
    final String dataType;
    final String fileName;
    final SubscriptionConfigManager owner;

    @Override // com.hihonor.calendar.subscription.utils.HttpClientHelper.ResultCallback
    public void onFailed(Exception exc) {
        CalendarLog.logError("OsOperationService", "download preset data error. type: " + this.dataType);
    }

    /**
     * Argument order is owner, then file name, then data type. Swapping the two strings would
     * mislabel the downloaded file in onPresetFileDownloaded.
     */
    PresetDataDownloadCallback(SubscriptionConfigManager subscriptionConfigManager, String str, String str2) {
        this.owner = subscriptionConfigManager;
        this.fileName = str;
        this.dataType = str2;
    }

    @Override // com.hihonor.calendar.subscription.utils.HttpClientHelper.ResultCallback
    public final void onSuccess(String str) {
        // The response body is not used; onPresetFileDownloaded receives only the file name and type.
        SubscriptionConfigManager.onPresetFileDownloaded(this.owner, this.fileName, this.dataType);
    }
}
