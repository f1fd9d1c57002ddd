/*
 * Keeps the local subscription table and its status table in step as services are subscribed,
 * changed or cancelled, always using the context given at construction. Subscribing replaces the
 * row for a service id (delete, then insert) and records a status. Changing settings also replaces
 * the row. Both then refresh card data for that service and, when it is not of the recommended
 * type, for every stored recommended service. Cancelling removes the card template and the
 * subscription row and records status "-1", which getRecommendParameters reports as a
 * cancellation. Reads use the first row found for a service id.
 */
package com.hihonor.calendar.subscription.view.helper;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.cardcontentmanager.SubAutoUpdateDataTask;
import com.hihonor.calendar.subscription.cardcontentmanager.SubCardContentLoader;
import com.hihonor.calendar.subscription.cardtemplate.CardTemplateManagerImpl;
import com.hihonor.calendar.subscription.db.SubscriptionDbHelper;
import com.hihonor.calendar.subscription.db.SubscriptionStatusDbHelper;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import com.hihonor.calendar.subscription.model.SubscriptionStatusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SubServiceManager
 */
public class SubServiceManager {
    private static final String TAG = SubServiceManager.class.getSimpleName();

    /**
     * The context passed to every database helper and card loader call made by this instance.
     */
    private Context mContext;

    /**
     * The function of constructor SubServiceManager.
     *
     * @param context The context
     */
    public SubServiceManager(Context context) {
        this.mContext = context;
    }

    /**
     * Subscript service based on subscription information.
     *
     * @param subscriptionInfo Configuration and operation information for service subscription
     * @param subStatus Subscript Status
     * @return bool
     */
    public boolean subscriptService(SubscriptionInfo subscriptionInfo, String subStatus) {
        if ((subscriptionInfo == null) || TextUtils.isEmpty(subStatus)) {
            return false;
        }
        Log.i(TAG, "subscript service " + subscriptionInfo.getServiceId()
            + " type " + subscriptionInfo.getServiceType());

        // Only the first row for the service id is compared. When its settings equal the new ones,
        // the stored row is kept and the status is still recorded, but no data refresh runs.
        List<SubscriptionInfo> oldInfos = SubscriptionDbHelper.getInstance()
                .queryByServiceId(mContext, subscriptionInfo.getServiceId());
        if (oldInfos != null && oldInfos.size() > 0) {
            SubscriptionInfo oldInfo = oldInfos.get(0);
            if ((oldInfo != null) && oldInfo.getSettings().equals(subscriptionInfo.getSettings())) {
                recordSubStatus(subscriptionInfo.getServiceId(), subStatus);
                return true;
            }
        }
        // Existing rows are deleted before the insert, so the service id ends up with only the
        // newly inserted row.
        SubscriptionDbHelper.getInstance().deleteByServiceId(mContext, subscriptionInfo.getServiceId());
        long index = SubscriptionDbHelper.getInstance().insert(mContext, subscriptionInfo);
        // A negative insert result returns false without recording a status or refreshing data.
        if (index < 0) {
            Log.i(TAG, "subscriptService failed");
            return false;
        }
        recordSubStatus(subscriptionInfo.getServiceId(), subStatus);
        updateDataAfterSubscriptService(subscriptionInfo);
        return true;
    }

    /**
     * Keeps one status row per service: the first existing row is updated, otherwise a new row is
     * inserted. An empty id or status writes nothing.
     */
    private void recordSubStatus(String serviceId, String subStatus){
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(subStatus)) {
            return;
        }

        List<SubscriptionStatusInfo> oldRecords =
                SubscriptionStatusDbHelper.getInstance().queryByServiceId(mContext, serviceId);
        SubscriptionStatusInfo subRecord = new SubscriptionStatusInfo();
        subRecord.setServiceId(serviceId);
        subRecord.setStatus(subStatus);

        if (oldRecords != null && oldRecords.size() > 0) {
            subRecord.copy(oldRecords.get(0));
            SubscriptionStatusDbHelper.getInstance().updateByServiceId(mContext, subRecord);
        } else {
            SubscriptionStatusDbHelper.getInstance().insert(mContext, subRecord);
        }
    }

    /**
     * cancel Subscription
     *
     * @param serviceId serviceId
     * @param serviceType serviceType
     * @return boolean
     */
    public boolean cancelSubscription(String serviceId, String serviceType) {
        if (TextUtils.isEmpty(serviceId)) {
            return false;
        }
        // Runs before the rows are deleted, because closeRecommendHandle may look up this
        // service's type in the subscription table when serviceType is empty.
        SubRecommendService.closeRecommendHandle(mContext, serviceId, serviceType);
        return cancelSubscription(serviceId);
    }

    /**
     * Cancel subscription based on sub id
     *
     * @param serviceId service list ID,Unique identification of service
     * @return bool
     */
    public boolean cancelSubscription(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return false;
        }
        // The card template is removed first, whatever the result of the row deletion.
        CardTemplateManagerImpl.getInstance().deleteCardTemplateInfo(mContext, serviceId);
        long rtn = SubscriptionDbHelper.getInstance().deleteByServiceId(mContext, serviceId);
        // Any result other than -1 counts as success, including zero rows deleted, and status "-1"
        // is then recorded.
        if (rtn != -1) {
            recordSubStatus(serviceId, "-1");
            return true;
        }
        return false;
    }

    /**
     * Check subscribed services.
     *
     * @return subscribed service information list
     */
    public List<SubscriptionInfo> checkSubRelation() {
        return SubscriptionDbHelper.getInstance().queryAll(mContext);
    }

    /**
     * Get the user setting information based on the sub id
     *
     * @param serviceId Service list ID,Unique identification of service
     * @return Service user setting information for specific content.
     */
    public String getSubSetting(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return "";
        }
        List<SubscriptionInfo> list = SubscriptionDbHelper.getInstance().queryByServiceId(mContext, serviceId);
        if (list != null && !list.isEmpty()) {
            // Returns the settings of the first matching row only, or "" for an empty id or when
            // no row exists.
            return list.get(0).getSettings();
        }
        return "";
    }

    /**
     * Set the user setting information.
     *
     * @param serviceId serviceId
     * @param settings settings
     * @return bool
     */
    public boolean setSubSetting(String serviceId, String settings) {
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(settings)) {
            return false;
        }
        List<SubscriptionInfo> oldInfos = SubscriptionDbHelper.getInstance().queryByServiceId(mContext, serviceId);
        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
        if (oldInfos != null && oldInfos.size() > 0) {
            SubscriptionInfo oldInfo = oldInfos.get(0);
            // Unchanged settings return true without touching the table or refreshing data.
            if ((oldInfo != null) && oldInfo.getSettings().equals(settings)) {
                return true;
            }
            // Existing fields are copied first, and the id and settings are set afterwards so the
            // new values are the ones stored. With no existing row, only the id and settings are
            // set.
            subscriptionInfo.copy(oldInfos.get(0));
        }
        SubscriptionDbHelper.getInstance().deleteByServiceId(mContext, serviceId);

        subscriptionInfo.setServiceId(serviceId);
        subscriptionInfo.setSettings(settings);

        // Unlike subscriptService, this method records no status row.
        long index = SubscriptionDbHelper.getInstance().insert(mContext, subscriptionInfo);
        if (index < 0) {
            Log.i(TAG, "subscriptService failed");
            return false;
        }
        updateDataAfterSubscriptService(subscriptionInfo);
        return true;
    }

    /**
     * Clears the saved card content, then asks SubAutoUpdateDataTask to refresh the changed
     * service. When that service is not of the recommended type, every stored recommended service
     * is refreshed with it. For example, changing a service of type "5" while two recommended
     * services are stored passes a list of three.
     */
    private void updateDataAfterSubscriptService(SubscriptionInfo subscriptionInfo) {
        SubCardContentLoader.getInstance(mContext).clearSaveSubCard();
        ArrayList<SubscriptionInfo> subscriptionInfoList = new ArrayList<>();
        subscriptionInfoList.add(subscriptionInfo);
        Log.i(TAG, "add service id " + subscriptionInfo.getServiceId());
        if (!TextUtils.equals(subscriptionInfo.getServiceType(), SubRecommendService.RECOMMEND_SERVICE_TYPE)) {
            List<SubscriptionInfo> recommendList = SubscriptionDbHelper.getInstance().queryByServiceType(mContext,
                    SubRecommendService.RECOMMEND_SERVICE_TYPE);
            if (recommendList != null) {
                for (int i = 0; i < recommendList.size(); i++) {
                    subscriptionInfoList.add(recommendList.get(i));
                    Log.i(TAG, " add service " + recommendList.get(i).getServiceId());
                }
            }
        }
        SubAutoUpdateDataTask.getInstance(mContext).updateCacheDataByService(subscriptionInfoList);
    }

    /**
     * Get the service type based on serviceId
     *
     * @param serviceId Service list ID,Unique identification of service
     * @return Service type.
     */
    public String getServiceType(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return "";
        }
        // Returns the type of the first matching row, or "" for an empty id or when no row exists.
        List<SubscriptionInfo> list = SubscriptionDbHelper.getInstance().queryByServiceId(mContext, serviceId);
        if (list != null && !list.isEmpty()) {
            return list.get(0).getServiceType();
        }
        return "";
    }

    /**
     * Check subscribed services Status.
     *
     * @return subscribed service information list
     */
    public List<SubscriptionStatusInfo> getAllSubStatus() {
        return SubscriptionStatusDbHelper.getInstance().queryAll(mContext);
    }
}
