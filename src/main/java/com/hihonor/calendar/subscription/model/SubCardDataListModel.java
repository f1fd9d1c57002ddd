/*
 * Fetches subscription card data on a background task and announces success with a status
 * broadcast. getSubCardDataList skips the fetch when SubCardContentLoader already holds content.
 * Otherwise a DataAsyncTask runs SubCardDataRequest in doInBackground, and its result callback
 * turns the returned records into a list of service ids without repeats. That list, plus the begin
 * and end day copied from the request bundle, is broadcast under the public extra keys declared
 * here, which receivers must use to read it.
 */
package com.hihonor.calendar.subscription.model;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.calendar.common.utils.BundleUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.cardcontentmanager.SubCardContentLoader;
import com.hihonor.calendar.subscription.presenter.task.DataAsyncTask;
import com.hihonor.calendar.subscription.request.SubCardDataRequest;
import com.hihonor.calendar.subscription.security.SafeBroadcastSender;

import java.util.ArrayList;
import java.util.List;

/**
 * SubCardDataListModel
 */
public class SubCardDataListModel extends BaseModel {

    /**
     * ACTION_SUB_CARD_DATA_DOWNLOAD_STATUS
     */
    public static final String ACTION_SUB_CARD_DATA_DOWNLOAD_STATUS =
            "hihonor.calendar.subscription.card.data.download.status";

    private static final String TAG = SubCardDataListModel.class.getSimpleName();

    /**
     * The caller's request bundle must carry both of these keys; without them, a successful fetch
     * is only logged and no broadcast is sent.
     */
    private static final String CARD_REQ_BEGIN_DAY = "beginDay";

    private static final String CARD_REQ_END_DAY = "endDay";

    /**
     * SUB_SERVICE_ID_LIST
     */
    public static final String SUB_SERVICE_ID_LIST = "sub_service_id";

    /**
     * SUB_CARD_BEGIN_DAY
     */
    public static final String SUB_CARD_BEGIN_DAY = "sub_card_begin_day";

    /**
     * SUB_CARD_DATA_STATUS
     */
    public static final String SUB_CARD_DATA_STATUS = "sub_card_data_status";

    /**
     * SUB_CARD_END_DAY
     */
    public static final String SUB_CARD_END_DAY = "sub_card_end_day";

    /**
     * SUB_CARD_DATA_DOWNLOAD_SUCCESS
     */
    public static final String SUB_CARD_DATA_DOWNLOAD_SUCCESS = "CARD_DATA_DOWNLOAD_SUCCESS";

    /**
     * SUB_CARD_DATA_DOWNLOAD_FAIL
     */
    public static final String SUB_CARD_DATA_DOWNLOAD_FAIL = "CARD_DATA_DOWNLOAD_FAIL";

    private Context mContext;

    /**
     * SubCardDataListModel
     *
     * @param context context
     */
    public SubCardDataListModel(Context context) {
        mContext = context;
    }

    /**
     * 获取订阅卡片数据，下载成功后发送广播
     *
     * @param param param
     */
    public void getSubCardDataList(Bundle param) {
        SubCardContentLoader loader = SubCardContentLoader.getInstance(mContext);
        // Any content already loaded ends the method here, so no request is made and no broadcast
        // follows.
        if (loader.getSubCardContent() != null && loader.getSubCardContent()
                .size() > 0) {
            return;
        }
        DataAsyncTask task = new DataAsyncTask<>(this);
        task.setTaskListener(new DataAsyncTask.TaskListenerAdapter<List<SubCacheDataInfo>>() {
            @SuppressWarnings("unchecked")
            @Override
            public List<SubCacheDataInfo> doInBackground(Bundle param) {
                SubCardDataRequest request = new SubCardDataRequest(mContext, param);
                // The request result is cast without checking element types, so it must be a list
                // of SubCacheDataInfo.
                return (List<SubCacheDataInfo>) request.handleRequestCommand(mContext);
            }

            @Override
            public void result(List<SubCacheDataInfo> subCacheList) {
                // A null or empty result sends nothing.
                if (subCacheList != null && subCacheList.size() > 0) {
                    // Keeps service ids in first-seen order without repeats; for example, records
                    // for a, b, a give [a, b]. contains scans the list on every record.
                    ArrayList<String> idList = new ArrayList<>();
                    for (SubCacheDataInfo info : subCacheList) {
                        if (!idList.contains(info.getServiceId())) {
                            idList.add(info.getServiceId());
                        }
                    }
                    // 发送卡片数据下载成功广播，进行后续业务刷卡片内容
                    if (BundleUtils.containsKey(param, CARD_REQ_BEGIN_DAY)
                        && BundleUtils.containsKey(param, CARD_REQ_END_DAY)) {
                        int beginDay = BundleUtils.getInt(param, CARD_REQ_BEGIN_DAY, 0);
                        int endDay = BundleUtils.getInt(param, CARD_REQ_END_DAY, 0);
                        sendCardDataDownloadStatusBroadcast(mContext, idList, SUB_CARD_DATA_DOWNLOAD_SUCCESS, beginDay, endDay);
                    } else {
                        Log.error(TAG, "card data request has no begin day or end day");
                    }
                }
            }
        });
        // The bundle is passed as the task's single argument and reaches doInBackground that way.
        task.executeOnExecutor(DataAsyncTask.DEFAULT_EXECUTOR, new Bundle[] {param});
    }

    /**
     * sendCardDataDownloadStatusBroadcast 发送订阅卡片数据下载完成/失败通知，用于后续业务刷卡片内容
     *
     * @param context         上下文
     * @param serviceIds      服务号
     * @param downloadSuccess 下载失败/成功
     * @param beginDay        开始日
     * @param endDay          结束日
     */
    private void sendCardDataDownloadStatusBroadcast(Context context, ArrayList<String> serviceIds,
                                                     String downloadSuccess, int beginDay, int endDay) {
        // The log mentions only the context, but a null service id list also returns here without
        // sending.
        if (context == null || serviceIds == null) {
            Log.warning(TAG, "send card cache data broadcast fail, context is null.");
            return;
        }
        // Each extra uses the public key constants, and beginDay and endDay go out as ints.
        SafeBroadcastSender.build(ACTION_SUB_CARD_DATA_DOWNLOAD_STATUS)
            .putExtra(SUB_SERVICE_ID_LIST, serviceIds)
            .putExtra(SUB_CARD_DATA_STATUS, downloadSuccess)
            .putExtra(SUB_CARD_BEGIN_DAY, beginDay)
            .putExtra(SUB_CARD_END_DAY, endDay)
            .localSender(context)
            .send();
        Log.i(TAG, "Send card data download status broadcast " + downloadSuccess);
    }
}
