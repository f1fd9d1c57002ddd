/*
 * Builds card data requests for a range of Julian days and hands them to SubCardDataListModel.
 * getSubCardDataListData turns each subscription into a CardDataReqItem. Each item carries the
 * formatted begin and end times, request parameters and one locally cached data version per day.
 * The items are packed into a Bundle with the day range and passed to the model, and nothing is
 * sent when there are no items. Task clearing goes to the same model, through either the inherited
 * clearTask or clearCurrentTask.
 */
package com.hihonor.calendar.subscription.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.db.SubCacheDataDbHelper;
import com.hihonor.calendar.subscription.model.BaseModel;
import com.hihonor.calendar.subscription.model.SubCacheDataInfo;
import com.hihonor.calendar.subscription.model.SubCardDataListModel;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import com.hihonor.calendar.subscription.request.CardDataReqItem;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.calendar.subscription.view.helper.SubRecommendService;
import com.hihonor.calendar.subscription.view.helper.SubServiceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 *     SubCardDataListPresent
 */
public class SubCardDataListPresenter extends BasePresenter {

    private static final String TAG = SubCardDataListPresenter.class.getSimpleName();

    private static final int CUST_TIME_ADJUST = 1;

    private Context mContext;

    private SubCardDataListModel mSubCardDataListModel;

    /**
     * Fails fast on a null context. mContext holds the application context when one exists and is
     * used for the database and service lookups, while the model receives the context exactly as
     * passed.
     */
    public SubCardDataListPresenter(final Context context) {
        if (context == null) {
            throw new NullPointerException("Construct sub card data list presenter error: context is null!");
        }
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mSubCardDataListModel = new SubCardDataListModel(context);
    }

    @Override
    protected BaseModel getBaseModel() {
        return mSubCardDataListModel;
    }

    /**
     * 获取基类,清空任务
     */
    public void clearCurrentTask() {
        mSubCardDataListModel.clearTask();
    }

    /**
     * <p>
     *     获取卡片数据列表
     * @param subscriptionInfoList  服务数据列表
     * @param beginTime  起始时间, Julian格式
     * @param endTime  结束时间, Julian格式
     */
    public void getSubCardDataListData(List<SubscriptionInfo> subscriptionInfoList,
        int beginTime, int endTime) {
        Bundle bundle = new Bundle();
        // 构建日订阅请求List
        ArrayList<CardDataReqItem> reqList =
            buildDailyCardDataRequestReqList(subscriptionInfoList, beginTime, endTime);
        // A null or empty subscription list yields an empty request list, so the model is not
        // called at all.
        if (reqList != null && reqList.size() > 0) {
            bundle.putParcelableArrayList("cardDataReqList", reqList);
            bundle.putInt("beginDay", beginTime);
            bundle.putInt("endDay", endTime);
            // 获取卡片数据
            mSubCardDataListModel.getSubCardDataList(bundle);
        }
    }

    // 构建日订阅请求List
    private ArrayList<CardDataReqItem> buildDailyCardDataRequestReqList(
        List<SubscriptionInfo> subscriptionInfoList, int beginTime, int endTime) {
        if (subscriptionInfoList == null || subscriptionInfoList.size() ==  0) {
            Log.w(TAG, "list is empty.");
            return new ArrayList<>(0);
        }
        // Both days are formatted once, and the same two strings are shared by every request item.
        CustTime beginTimeForCustTime = new CustTime();
        beginTimeForCustTime.setJulianDay(beginTime);
        String beginTimeStr = TrueSubscriptionUtils.getTimeString(beginTimeForCustTime);
        CustTime endTimeForCustTime = new CustTime();
        endTimeForCustTime.setJulianDay(endTime);
        String endTimeStr = TrueSubscriptionUtils.getTimeString(endTimeForCustTime);
        Log.info(TAG, "Get sub card data list, from " + beginTimeStr + " to " + endTimeStr);
        ArrayList<CardDataReqItem> reqList = new ArrayList<>();
        for (SubscriptionInfo subFeedData : subscriptionInfoList) {
            CardDataReqItem reqItem = new CardDataReqItem();
            reqItem.setServiceId(subFeedData.getServiceId());
            reqItem.setBeginTime(beginTimeStr);
            reqItem.setEndTime(endTimeStr);
            String parameters = subFeedData.getSettings();
            // Items whose service type is "100" ignore their stored settings. Their parameters are
            // rebuilt from the status of all subscriptions, with a new SubServiceManager created
            // for each such item.
            if (TextUtils.equals(subFeedData.getServiceType(), "100")) {
                SubServiceManager manager = new SubServiceManager(mContext);
                parameters = SubRecommendService.getRecommendParameters(manager.getAllSubStatus());
            }
            reqItem.setParameters(parameters);
            setDataVer(subFeedData.getServiceId(), beginTime, endTime, reqItem);
            reqList.add(reqItem);
        }
        return reqList;
    }

    // 获取本地数据版本号
    private void setDataVer(String serviceId, int beginTime, int endTime, CardDataReqItem reqItem) {
        // Collects the cached card version for every day from beginTime to endTime inclusive, in
        // day order. The list has endTime - beginTime + 1 entries, with an empty string where no
        // cached row matches that day, and it is empty when endTime is before beginTime. Example:
        // beginTime 100, endTime 102 and a single cached row for day 101 with version "v3" give
        // ["", "v3", ""].
        List<SubCacheDataInfo> subCacheDataInfoList =
            SubCacheDataDbHelper.getInstance().queryByServiceIdAndTime(mContext, serviceId, beginTime, endTime);
        ArrayList<String> list = new ArrayList<>();
        for (int index = beginTime; index <= endTime; ++index) {
            String dataVer = "";
            final int day = index;
            Iterator<SubCacheDataInfo> iterator = subCacheDataInfoList.iterator();
            while (iterator.hasNext()) {
                SubCacheDataInfo next = iterator.next();
                // Removing the matched row shortens the later scans. The break right after the
                // removal stops the loop from touching the iterator again, which would otherwise
                // throw ConcurrentModificationException. If two rows share a day, the first one in
                // query order wins.
                if (next.getSelectTime() == day) {
                    dataVer = next.getCardVer();
                    subCacheDataInfoList.remove(next);
                    break;
                }
            }
            list.add(dataVer);
        }
        reqItem.setDataVer(list);
    }
}
