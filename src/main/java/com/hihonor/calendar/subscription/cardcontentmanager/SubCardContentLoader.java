/*
 * Keeps the subscription cards for the selected calendar day up to date and hands the finished
 * card list to a view callback. One application-wide instance holds three per-service maps: cached
 * card data for the selected day, template metadata and template file text. These maps are filled
 * from the database by background tasks and by handlers for local broadcasts about template
 * downloads, card-data downloads and refresh requests. Every path ends in tryShowCardContentList,
 * which joins the three maps per subscribed service and either shows the sorted cards or hides the
 * list. Call subCardContentLoaderInit before the broadcasts matter, and call
 * subCardContentLoaderDestroy to unregister and reset state.
 */
package com.hihonor.calendar.subscription.cardcontentmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.SubServiceModule;
import com.hihonor.calendar.subscription.cardtemplate.CardTemplateManagerImpl;
import com.hihonor.calendar.subscription.db.CardTemplateDbHelper;
import com.hihonor.calendar.subscription.db.SubCacheDataDbHelper;
import com.hihonor.calendar.subscription.db.SubscriptionDbHelper;
import com.hihonor.calendar.subscription.model.BaseModel;
import com.hihonor.calendar.subscription.model.CardTemplateInfo;
import com.hihonor.calendar.subscription.model.SubCacheDataInfo;
import com.hihonor.calendar.subscription.model.SubscriptionInfo;
import com.hihonor.calendar.subscription.presenter.SubCardDataListPresenter;
import com.hihonor.calendar.subscription.presenter.task.DataAsyncTask;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.secure.android.common.intent.IntentUtils;
import com.hihonor.secure.android.common.intent.SafeBroadcastReceiver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SubCardContentLoader
 *
 */
public class SubCardContentLoader extends BaseModel {
    /**
     * REFRESH LIST TASK
     */
    public static final String ACTION_SUB_CARD_CONTENT_REFRESH_LIST = "hihonor.calendar.subscription.cardcontentmanager.refresh.cardlist";

    /**
     * REFRESH MAP TASK
     */
    public static final String ACTION_SUB_CARD_TEMPLATE_REFRESH_MAP = "hihonor.calendar.subscription.cardcontentmanager.refresh.templatemap";

    private static final String TAG = "SubCardContentLoader";

    /**
     * Initial capacity of each of the three per-service maps below.
     */
    private static final int HASH_MAP_DEFAULT_SIZE = 10;

    /**
     * Added to the CustTime month only for logging, so a month value of 0 is logged as 1.
     */
    private static final int CUST_TIME_ADJUST = 1;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SubCardContentLoader sSubCardContentLoader;

    /**
     * Application context taken in the constructor, so the long-lived singleton holds no activity
     * or other short-lived context.
     */
    private Context mContext;

    /**
     * Each receiver field stays null until subCardContentLoaderInit registers it and goes back to
     * null in subCardContentLoaderDestroy. The null check is what stops a second registration.
     */
    private TemplateReceiver mTemplateStatusReceiver = null;

    private CardCacheDataReceiver mCardCacheDataReceiver = null;

    private RefreshCardListReceiver mRefreshCardListReceiver = null;

    /**
     * Set on each loadSubCardContent call and dropped on destroy. While it is null, results are
     * discarded silently and reloadSubCardContent does nothing.
     */
    private SubCardDataListView.SubCardDataListViewCallback mSubCardListCallback;

    /**
     * Julian day whose card data the cache map holds. It is 0 before the first load and after
     * destroy. Cache queries and the broadcast day-range filter all read it.
     */
    private int mCurrentSelectDay = 0;

    // key: service id; value: card cache data
    private final Map<String, SubCacheDataInfo> mSubCacheDataMap = new ConcurrentHashMap<>(HASH_MAP_DEFAULT_SIZE);

    // key: service id; value: template info
    private final Map<String, CardTemplateInfo> mSubCardTemplateInfoMap = new ConcurrentHashMap<>(HASH_MAP_DEFAULT_SIZE);

    // key: service id; value: template file
    private Map<String, String> mSubCardTemplateFileMap = new ConcurrentHashMap<>(HASH_MAP_DEFAULT_SIZE);

    /**
     * List stored and returned by saveSubCardContent and getSubCardContent only. The display path
     * in tryShowCardContentList never touches it.
     */
    private ArrayList<SubCardContentInfo> mSubCardContentInfos = new ArrayList<>();

    /**
     * Taken when updateCurrentCacheData builds and swaps in a new cache map, in
     * updateSubCacheData, and when tryShowCardContentList copies the cache map.
     */
    private final Object mLock = new Object();

    private Handler mHandler = new Handler();

    /**
     * Get the SubCardContentLoader instance
     *
     * @param context param
     * @return return
     */
    public static SubCardContentLoader getInstance(final Context context) {
        // Double-checked locking. The context argument is used only by the call that creates the
        // instance, and later calls ignore it.
        if (sSubCardContentLoader == null) {
            synchronized (SubCardContentLoader.class) {
                if (sSubCardContentLoader == null) {
                    sSubCardContentLoader = new SubCardContentLoader(context);
                }
            }
        }
        return sSubCardContentLoader;
    }

    private SubCardContentLoader(final Context context) {
        // The caller's context is not kept itself; only its application context is.
        mContext = context.getApplicationContext();
        Log.info(TAG, "Construct sub card content success");
    }

    /**
     * Setting up local boradcast
     */
    public void subCardContentLoaderInit() {
        // Each receiver is registered only if its field is null, so calling this again while
        // registered adds no duplicate receivers.
        Log.info(TAG, "Register local broadcastManager.");
        if (mTemplateStatusReceiver == null) {
            mTemplateStatusReceiver = new TemplateReceiver();
            IntentFilter mintentFilter = new IntentFilter();
            mintentFilter.addAction("hihonor.calendar.subscription.template.download.status");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mTemplateStatusReceiver, mintentFilter);
        }

        if (mCardCacheDataReceiver == null) {
            mCardCacheDataReceiver = new CardCacheDataReceiver();
            IntentFilter cardCacheIntent = new IntentFilter();
            cardCacheIntent.addAction("hihonor.calendar.subscription.card.data.download.status");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mCardCacheDataReceiver, cardCacheIntent);
        }

        // One receiver handles both refresh actions and tells them apart by the intent action.
        if (mRefreshCardListReceiver == null) {
            mRefreshCardListReceiver = new RefreshCardListReceiver();
            IntentFilter refreshCardListIntent = new IntentFilter();
            refreshCardListIntent.addAction(ACTION_SUB_CARD_CONTENT_REFRESH_LIST);
            refreshCardListIntent.addAction(ACTION_SUB_CARD_TEMPLATE_REFRESH_MAP);
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mRefreshCardListReceiver, refreshCardListIntent);
        }
    }

    /**
     * Destroy local broadcast
     */
    public void subCardContentLoaderDestroy() {
        // Besides unregistering, this empties all three maps, resets the day to 0 and drops the
        // callback, so the next loadSubCardContent starts from an empty state.
        Log.info(TAG, "Unregister local broadcastManager.");
        if (mTemplateStatusReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTemplateStatusReceiver);
            mTemplateStatusReceiver = null;
        }

        if (mCardCacheDataReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCardCacheDataReceiver);
            mCardCacheDataReceiver = null;
        }

        if (mRefreshCardListReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mRefreshCardListReceiver);
            mRefreshCardListReceiver = null;
        }

        mSubCacheDataMap.clear();
        mSubCardTemplateFileMap.clear();
        mSubCardTemplateInfoMap.clear();
        mCurrentSelectDay = 0;
        mSubCardListCallback = null;
    }

    /**
     * subscription service launch to load card template background
     */
    public void loadSubCardTemplateBackground() {
        // When the feature is unsupported or off, nothing loads and no show or hide call is made.
        if (!SubServiceModule.isSupportClassicSubAndOpened(mContext)) {
            Log.info(TAG, "This device is not support subscript service");
            return;
        }

        Log.info(TAG, "Load card template background");
        // Refreshes the template of every subscribed service. Without subscriptions the task
        // reports false.
        DataAsyncTask<Boolean> dataAsyncTask = new DataAsyncTask<>();
        dataAsyncTask.setTaskListener(new DataAsyncTask.TaskListenerAdapter<Boolean>() {
            @Override
            public Boolean doInBackground(final Bundle params) {
                List<SubscriptionInfo> subscriptionInfoList = SubscriptionDbHelper.getInstance().queryAll(mContext);
                if (subscriptionInfoList == null || subscriptionInfoList.size() == 0) {
                    return false;
                }

                for (SubscriptionInfo info : subscriptionInfoList) {
                    updateCurrentCardTemplate(info.getServiceId());
                }

                return true;
            }

            @Override
            public void result(final Boolean aBoolean) {
                Log.info(TAG, "Load card template finish, isUpdate " + aBoolean);
                CalendarThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        tryShowCardContentList();
                    }
                });
            }
        });
        Bundle params = new Bundle();
        dataAsyncTask.executeOnExecutor(DataAsyncTask.DEFAULT_EXECUTOR, params);
    }

    /**
     * Runs the template update off the receiver on the calendar pool, and rebuilds the list only
     * when a new template file was actually stored.
     */
    private void receiveTemplateDownloadSuccess(final String serviceId) {
        Log.info(TAG, "receiveTemplateDownloadSuccess serviceId: " + serviceId);
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isUpdated = updateCurrentCardTemplate(serviceId);
                if (isUpdated) {
                    Log.info(TAG, "receiveTemplateDownloadSuccess tryShowCardContentList");
                    tryShowCardContentList();
                }
            }
        });

    }

    /**
     * Returns true only when new template file text was stored for the service. Example: the first
     * call for a service stores its info, reads the file and returns true if the text is
     * non-empty. A second call with an identical first row and a stored file returns false without
     * reading the file.
     */
    private boolean updateCurrentCardTemplate(String serviceId) {
        Log.info(TAG, "updateCurrentCardTemplate serviceId: " + serviceId);
        List<CardTemplateInfo> cardTemplateInfos = CardTemplateDbHelper.getInstance().queryByServiceId(mContext, serviceId);
        // Only the first template row is compared. When it matches the cached info and a file is
        // already stored, the file is not read again and false is returned. When there is no row
        // at all, the file is still read.
        if (cardTemplateInfos != null && cardTemplateInfos.size() > 0) {
            boolean isInfoUpdate = updateCurrentTemplateInfo(cardTemplateInfos.get(0));
            if (!isInfoUpdate && mSubCardTemplateFileMap.containsKey(serviceId)) {
                Log.info(TAG, "Card Template Info no change");
                return false;
            }
        }

        // An empty or null file result leaves any earlier file text in place and reports no
        // update.
        String fileContent = CardTemplateManagerImpl.getInstance().getCardTemplateFile(mContext, serviceId);
        if (TextUtils.isEmpty(fileContent)) {
            Log.info(TAG, "Load service " + serviceId + " card template file fail.");
            return false;
        }

        Log.info(TAG, "Load service " + serviceId + " card template file to current card content list.");
        synchronized (mSubCardTemplateFileMap) {
            mSubCardTemplateFileMap.put(serviceId, fileContent);
        }

        return true;
    }

    /**
     * Stores the row and returns true when the service had no cached info or the cached info
     * differs. Otherwise it keeps the old entry and returns false.
     */
    private boolean updateCurrentTemplateInfo(final CardTemplateInfo cardTemplateInfo) {
        Log.info(TAG, "updateCurrentTemplateInfo");
        String serviceId = cardTemplateInfo.getServiceId();

        CardTemplateInfo oldCardTemplateInfo = mSubCardTemplateInfoMap.get(serviceId);
        if (oldCardTemplateInfo == null) {
            Log.info(TAG, "Add service " + serviceId + " card template info to current card content list.");
            mSubCardTemplateInfoMap.put(serviceId, cardTemplateInfo);
            return true;
        }

        if (!isCardTemplateInfoSame(oldCardTemplateInfo, cardTemplateInfo)) {
            Log.info(TAG, "Update service " + serviceId + " card template info to current card content list.");
            mSubCardTemplateInfoMap.put(serviceId, cardTemplateInfo);
            return true;
        }

        Log.info(TAG, "Update service " + serviceId + " card template, but nothing changed.");

        return false;
    }

    /**
     * Counts as unchanged only when the old template id, version, file path and signature are all
     * non-empty and equal to the new ones, and the card orders match. Example: versions "2" and
     * "3" with everything else equal give false, so the template is reloaded.
     */
    private boolean isCardTemplateInfoSame(final CardTemplateInfo oldCardTemplateInfo,
                                           final CardTemplateInfo newCardTemplateInfo) {
        Log.info(TAG, "isCardTemplateInfoSame");
        // Missing old fields always count as a change, which forces the info to be replaced and
        // the file to be read again.
        if (TextUtils.isEmpty(oldCardTemplateInfo.getTemplateId())
                || TextUtils.isEmpty(oldCardTemplateInfo.getVersion())
                || TextUtils.isEmpty(oldCardTemplateInfo.getFilePath())) {
            return false;
        }

        if (TextUtils.isEmpty(oldCardTemplateInfo.getSignature())
                || !oldCardTemplateInfo.getSignature().equals(newCardTemplateInfo.getSignature())) {
            Log.info(TAG, "isCardTemplateInfoSame template signature not same");
            return false;
        }

        // Card order is part of the comparison because it decides sorting, so a reordered template
        // counts as changed even when its file is the same.
        if (oldCardTemplateInfo.getCardOrder() != newCardTemplateInfo.getCardOrder()) {
            Log.info(TAG, "isCardTemplateInfoSame template card order not same");
            return false;
        }

        return oldCardTemplateInfo.getTemplateId().equals(newCardTemplateInfo.getTemplateId())
                && oldCardTemplateInfo.getVersion().equals(newCardTemplateInfo.getVersion())
                && oldCardTemplateInfo.getFilePath().equals(newCardTemplateInfo.getFilePath());
    }

    /**
     * Only logs. Any template info and file already cached for the service stay in use.
     */
    private void receiveTemplateDownloadFail(final String serviceId) {
        Log.info(TAG, "Download card template fail, service id: " + serviceId);
    }

    /**
     * Dropping both entries means the next tryShowCardContentList finds no template info and tries
     * updateCurrentCardTemplate for that service again.
     */
    private void receiveTemplateInvalid(final String serviceId) {
        Log.info(TAG, "receiveTemplateInvalid");
        if (serviceId == null || serviceId.isEmpty()) {
            return;
        }

        mSubCardTemplateInfoMap.remove(serviceId);
        mSubCardTemplateFileMap.remove(serviceId);

    }

    /**
     * Load sub card cache data content
     *
     * @param requestDay          param 1
     * @param today               param 2
     * @param dataListViewService param 3
     */
    public void loadSubCardContent(final int requestDay, final int today,
                                   SubCardDataListView.SubCardDataListViewCallback dataListViewService) {
        // The Julian day is converted to a calendar date for the log line only.
        CustTime cacheRequestTime = new CustTime();
        cacheRequestTime.setJulianDay(requestDay);

        Log.info(TAG, "Load sub card content, select day: " + cacheRequestTime.getYear() + "\\"
                + (cacheRequestTime.getMonth() + CUST_TIME_ADJUST) + "\\" + cacheRequestTime.getMonthDay());
        // The callback is replaced before the support check, so later show or hide calls reach the
        // newest caller even when loading is skipped.
        mSubCardListCallback = dataListViewService;

        // Switching days empties the cache map so cards from the previous day cannot be shown.
        // Reloading the same day keeps the cached entries.
        if (mCurrentSelectDay != requestDay) {
            mCurrentSelectDay = requestDay;
            mSubCacheDataMap.clear();
            Log.info(TAG, "Set select day to " + mCurrentSelectDay + ", clear cache data list.");
        }

        if (!SubServiceModule.isSupportClassicSubAndOpened(mContext)) {
            Log.info(TAG, "This device is not support subscript service");
            return;
        }

        clearTask();

        // Unlike the template task, this one is built with the loader passed in.
        DataAsyncTask<Boolean> dataAsyncTask = new DataAsyncTask<Boolean>(SubCardContentLoader.this);
        dataAsyncTask.setTaskListener(new DataAsyncTask.TaskListenerAdapter<Boolean>() {
            @Override
            public Boolean doInBackground(final Bundle params) {

                List<SubscriptionInfo> subscriptionInfoList = SubscriptionDbHelper.getInstance().queryAll(mContext);
                if (subscriptionInfoList == null || subscriptionInfoList.size() == 0) {
                    return false;
                }

                // Refreshes cached card data for the selected day and may start a network fetch.
                // The result then rebuilds the list on the pool.
                loadCacheDataAndUpdate(subscriptionInfoList, today);

                return true;
            }

            @Override
            public void result(final Boolean aBoolean) {
                Log.info(TAG, "loadSubCardContent result");
                CalendarThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        tryShowCardContentList();
                    }
                });
            }
        });
        Bundle params = new Bundle();
        dataAsyncTask.executeOnExecutor(DataAsyncTask.DEFAULT_EXECUTOR, params);
    }

    /**
     * Refreshes the template of each subscribed service without rebuilding the card list. Null
     * entries in the query result are skipped.
     */
    private void updateTemplateInList() {
        List<SubscriptionInfo> subscriptionInfoList = SubscriptionDbHelper.getInstance().queryAll(mContext);
        if (subscriptionInfoList == null || subscriptionInfoList.size() == 0) {
            return;
        }

        for (int index = 0; index < subscriptionInfoList.size(); index++) {
            SubscriptionInfo info = subscriptionInfoList.get(index);
            if (info != null) {
                updateCurrentCardTemplate(info.getServiceId());
            }
        }
    }

    /**
     * Reads each service's cached row for the selected day, using that day as both the start and
     * the end of the range. A fetch for all services is needed if any service has no row, has the
     * marker "Unknown", or the selected day is before today. Example: today 2460000 and selected
     * 2459999 triggers a fetch even when every row holds real data.
     */
    private void loadCacheDataAndUpdate(List<SubscriptionInfo> subscriptionInfoList, final int today) {
        boolean isNeedUpdate = false;
        for (SubscriptionInfo info : subscriptionInfoList) {
            String serviceId = info.getServiceId();
            List<SubCacheDataInfo> subCacheDataList = SubCacheDataDbHelper.getInstance()
                    .queryByServiceIdAndTime(mContext, serviceId, mCurrentSelectDay, mCurrentSelectDay);

            if (subCacheDataList != null && subCacheDataList.size() != 0) {
                SubCacheDataInfo subCacheData = subCacheDataList.get(0);
                boolean isUnknownData = subCacheData.getCardData().equals("Unknown");
                if (isUnknownData) {
                    Log.info(TAG, "card data is unknown for select day " + mCurrentSelectDay);
                    isNeedUpdate = true;
                }

                boolean isPastDay = mCurrentSelectDay < today;
                if (isPastDay) {
                    Log.info(TAG, "past day, select day: " + mCurrentSelectDay + ", today: " + today);
                    isNeedUpdate = true;
                }

                // The in-memory entry is replaced only when new or when its card data text
                // differs, so identical data keeps the existing object.
                SubCacheDataInfo oldInfo = mSubCacheDataMap.get(serviceId);
                if (oldInfo == null) {
                    mSubCacheDataMap.put(serviceId, subCacheData);
                    Log.info(TAG, "Add service " + serviceId + " cache data to current card content list.");
                } else if (!oldInfo.getCardData().equals(subCacheData.getCardData())) {
                    mSubCacheDataMap.put(serviceId, subCacheData);
                    Log.info(TAG, "Update service " + serviceId + " cache data to current card content list.");
                }
            } else {
                Log.info(TAG, "query no data for select day " + mCurrentSelectDay);
                isNeedUpdate = true;
            }
        }

        Log.info(TAG, "loadCacheDataAndUpdate isNeedUpdate: " + isNeedUpdate + ".");

        // A needed fetch is skipped entirely when the network check fails. Otherwise one request
        // covers every subscription for the single selected day.
        if (isNeedUpdate && TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
            SubCardDataListPresenter dataListPresenter = new SubCardDataListPresenter(mContext);
            dataListPresenter.getSubCardDataListData(subscriptionInfoList, mCurrentSelectDay, mCurrentSelectDay);
        }
    }

    /**
     * Updates each listed service from the database and rebuilds the list once if any of them
     * changed.
     */
    private void receiveCardCacheDataDownloadSuccess(final ArrayList<String> subServiceIdList) {
        Log.info(TAG, "receiveCardCacheDataDownloadSuccess");
        if (subServiceIdList == null || subServiceIdList.size() == 0) {
            Log.warning(TAG, "download card cache data success, but no data");
            return;
        }

        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean isUpdated = false;
                ArrayList<String> serviceIdList = new ArrayList<>();
                // The ids are copied before the loop, so the loop runs over its own list on the
                // pool thread rather than the list passed in.
                serviceIdList.addAll(subServiceIdList);
                String serviceId;
                for (int index = 0; index < serviceIdList.size(); index++) {
                    serviceId = serviceIdList.get(index);
                    Log.info(TAG, "receive download data success, update service " + serviceId + " data");
                    boolean isServiceIdUpdated = updateCurrentCacheData(serviceId);
                    if (isServiceIdUpdated) {
                        isUpdated = true;
                        Log.info(TAG, "receive download data success, service " + serviceId + " data updated!");
                    }
                }

                if (isUpdated) {
                    Log.info(TAG, "receiveCardCacheDataDownloadSuccess isUpdated");
                    tryShowCardContentList();
                }
            }
        });
    }

    /**
     * Returns true only when the cache map gained or changed an entry for the service from the
     * database row for the selected day.
     */
    private boolean updateCurrentCacheData(final String serviceId) {
        List<SubCacheDataInfo> subCacheDataList = SubCacheDataDbHelper.getInstance()
                .queryByServiceIdAndTime(mContext, serviceId, mCurrentSelectDay, mCurrentSelectDay);

        if (subCacheDataList == null || subCacheDataList.size() == 0) {
            Log.info(TAG, "query no data for select day " + mCurrentSelectDay);
            return false;
        }

        SubCacheDataInfo subCacheData = subCacheDataList.get(0);
        if (subCacheData == null) {
            Log.info(TAG, "updateCurrentCacheData subCacheData is null for select day " + mCurrentSelectDay);
            return false;
        }

        // A row for another day is ignored. This covers a selected day that changed between the
        // download and this query.
        if (mCurrentSelectDay != subCacheData.getSelectTime()) {
            Log.info(TAG, "Ignore update cache data, current julian day " + mCurrentSelectDay + " select day " + subCacheData.getSelectTime());
            return false;
        }

        // The change is built on a copy and then swapped in as a whole by updateSubCacheData, all
        // under mLock.
        synchronized (mLock) {
            // The new map starts as a copy of the current one, gets the single change, and is
            // swapped in by updateSubCacheData. Equal card data returns false and leaves the map
            // as it was.
            Map<String, SubCacheDataInfo> tempSubCacheDataMap = new HashMap<>();
            tempSubCacheDataMap.putAll(mSubCacheDataMap);
            SubCacheDataInfo oldSubCacheData = tempSubCacheDataMap.get(serviceId);
            if (oldSubCacheData == null) {
                tempSubCacheDataMap.put(serviceId, subCacheData);
                updateSubCacheData(tempSubCacheDataMap);
                Log.info(TAG, "updateCurrentCacheData add service " + serviceId + " cache data to current card content list.");
                return true;
            }

            if (oldSubCacheData.getCardData().equals(subCacheData.getCardData())) {
                Log.info(TAG, "old cache data equals new card data");
                return false;
            }
            tempSubCacheDataMap.put(serviceId, subCacheData);
            updateSubCacheData(tempSubCacheDataMap);
        }

        Log.info(TAG, "Update service " + serviceId + " cache data to current card content list.");

        return true;
    }

    /**
     * Replaces the cache map contents with the given map. A null or empty argument leaves the
     * cache map empty. Reentrant locking lets updateCurrentCacheData call this while already
     * holding mLock.
     */
    private void updateSubCacheData(final Map<String, SubCacheDataInfo> tempSubCacheDataMap) {
        synchronized (mLock) {
            if (mSubCacheDataMap != null) {
                mSubCacheDataMap.clear();
                if (tempSubCacheDataMap != null && tempSubCacheDataMap.size() > 0) {
                    mSubCacheDataMap.putAll(tempSubCacheDataMap);
                }
            }
        }
    }

    /**
     * Only logs. Cached card data stays as it was.
     */
    private void receiveCardCacheDataDownloadFail() {
        Log.i(TAG, "Download card data fail");
    }

    /**
     * Builds the card list from copies of the three maps. A service gets a card only if it has
     * real card data, template info and template file text. Cards are sorted by card order, then
     * shown. An empty result hides the list.
     */
    private void tryShowCardContentList() {
        List<SubscriptionInfo> subscriptionInfoList = SubscriptionDbHelper.getInstance().queryAll(mContext);
        // No subscriptions means the list is hidden, whatever the maps hold.
        if (subscriptionInfoList == null || subscriptionInfoList.size() == 0) {
            Log.info(TAG, "tryShowCardContentList no list to show");
            showNoCardList();
            return;
        }

        ArrayList<SubCardContentInfo> subCardContentList = new ArrayList<>();

        Map<String, SubCacheDataInfo> tempCacheMap = new HashMap<>();
        Map<String, CardTemplateInfo> tempTemplateInfoMap = new HashMap<>();
        Map<String, String> tempTemplateFileMap = new HashMap<>();

        // Only the cache map copy is taken under mLock. The two template maps are copied without
        // it.
        synchronized (mLock) {
            tempCacheMap.putAll(mSubCacheDataMap);
        }
        tempTemplateInfoMap.putAll(mSubCardTemplateInfoMap);
        tempTemplateFileMap.putAll(mSubCardTemplateFileMap);
        for (SubscriptionInfo info : subscriptionInfoList) {
            String serviceId = info.getServiceId();

            SubCacheDataInfo currentCacheData = tempCacheMap.get(serviceId);
            if (currentCacheData == null || currentCacheData.getCardData() == null) {
                Log.info(TAG, "No card data for service " + serviceId);
                continue;
            }

            // The placeholders "NoData" and "Unknown" are matched ignoring case and never produce
            // a card.
            if ("NoData".equalsIgnoreCase(currentCacheData.getCardData())
                    || "Unknown".equalsIgnoreCase(currentCacheData.getCardData())) {
                Log.info(TAG, "Card data is NODATA/UNKNOWN for service " + serviceId);
                continue;
            }

            CardTemplateInfo currentTemplateData = tempTemplateInfoMap.get(serviceId);
            // The template is loaded on demand only when the copied info is missing or has no file
            // path. If that load stores nothing, the service is skipped.
            if ((currentTemplateData == null || currentTemplateData.getFilePath() == null)
                    && !updateCurrentCardTemplate(serviceId)) {
                Log.info(TAG, "No card template info for service " + serviceId);
                continue;
            }

            // A service whose template info or file was absent from the snapshot is skipped here
            // even if the load above just succeeded, and it shows on the next refresh.
            if (tempTemplateInfoMap.get(serviceId) == null || tempTemplateFileMap.get(serviceId) == null) {
                Log.info(TAG, "No card template file for service " + serviceId);
                continue;
            }

            // Every value comes from the copied maps, so all cards in one rebuild use the same
            // consistent set of data.
            subCardContentList.add(createSubCardContentInfo(tempCacheMap.get(serviceId).getCardData(),
                    tempTemplateInfoMap.get(serviceId).getCardOrder(), tempTemplateFileMap.get(serviceId),
                    getMinPlatformVersion(tempTemplateInfoMap.get(serviceId))));
            Log.info(TAG, "Add card content, service id " + serviceId);
        }

        if (subCardContentList.size() > 0) {
            // Ascending card order. List.sort is stable, so cards with equal order keep the order
            // of the subscription query.
            subCardContentList.sort(Comparator.comparingInt(SubCardContentInfo::getCardOrder));
            showCardContentList(subCardContentList);
        } else {
            showNoCardList();
        }
    }

    private SubCardContentInfo createSubCardContentInfo(String cardData, int cardOrder, String cardTemplate,
                                                        int minEngineVersion) {
        SubCardContentInfo subCardContentInfo = new SubCardContentInfo();
        subCardContentInfo.setCardData(cardData);
        subCardContentInfo.setCardOrder(cardOrder);
        subCardContentInfo.setCardTemplate(cardTemplate);
        subCardContentInfo.setMinEngineVersion(minEngineVersion);
        return subCardContentInfo;
    }

    /**
     * With no callback registered, the built list is dropped.
     */
    private void showCardContentList(final ArrayList<SubCardContentInfo> subCardContentInfoList) {
        Log.info(TAG, "show card list");
        if (mSubCardListCallback == null) {
            return;
        }
        mSubCardListCallback.showCardList(subCardContentInfoList);
    }

    /**
     * there is no list to show
     */
    public void showNoCardList() {
        Log.info(TAG, "show no card list");
        if (mSubCardListCallback == null) {
            return;
        }
        mSubCardListCallback.hideCardList();
    }

    /**
     * Missing info or an empty version string gives 0. Otherwise the string is parsed, with 0
     * passed as the fallback.
     */
    private int getMinPlatformVersion(final CardTemplateInfo cardTemplateInfo) {
        if (cardTemplateInfo == null || TextUtils.isEmpty(cardTemplateInfo.getMinPlatformVer())) {
            Log.error(TAG, "get min platform version fail, info is null.");
            return 0;
        }

        return Utils.parseInt(cardTemplateInfo.getMinPlatformVer(), 0);
    }

    /**
     * Refreshes both the template and the cached data of every subscribed service on the pool,
     * then always rebuilds the list even when nothing changed. It does nothing while no callback
     * is set.
     */
    private void reloadSubCardContent() {
        Log.info(TAG, "reloadSubCardContent");
        if (mSubCardListCallback == null) {
            Log.info(TAG, "call back is null");
            return;
        }
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<SubscriptionInfo> subscriptionInfoList = SubscriptionDbHelper.getInstance().queryAll(mContext);
                if (subscriptionInfoList == null || subscriptionInfoList.size() == 0) {
                    showNoCardList();
                    return;
                }

                Log.info(TAG, "update card data");
                for (SubscriptionInfo info : subscriptionInfoList) {
                    Log.info(TAG, "update service " + info.getServiceId());
                    updateCurrentCardTemplate(info.getServiceId());
                    updateCurrentCacheData(info.getServiceId());
                }
                Log.info(TAG, "reloadSubCardContent isUpdated");
                tryShowCardContentList();
            }
        });
    }

    /**
     * Keeps the caller's list object itself, so later changes by either side are seen by both.
     */
    public void saveSubCardContent(ArrayList<SubCardContentInfo> subCardContentInfos) {
        mSubCardContentInfos = subCardContentInfos;
    }

    /**
     * Returns the stored list object itself, not a copy.
     */
    public ArrayList<SubCardContentInfo> getSubCardContent() {
        return mSubCardContentInfos;
    }

    /**
     * clear subCardContentInfos
     */
    public void clearSaveSubCard() {
        // Empties the stored list in place, which also empties the list object the caller passed
        // to saveSubCardContent.
        if (mSubCardContentInfos != null) {
            mSubCardContentInfos.clear();
        }
    }

    /**
     * This receiver is used for receiving the template download status.
     */
    private class TemplateReceiver extends SafeBroadcastReceiver {

        /**
         * Checks the context, intent, action and both extras, then sends the template status to
         * the success, fail or invalid handler for the service.
         */
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (context == null || intent == null) {
                Log.error(TAG, "Receive template status broadcast, parameter is null!");
                return;
            }

            String action = intent.getAction();
            if (!TextUtils.equals(action, "hihonor.calendar.subscription.template.download.status")) {
                Log.error(TAG, "Receive not template status broadcast!");
                return;
            }

            // The service id and status come from string extras read through the safe intent
            // helpers. An empty value for either drops the broadcast.
            String serviceId = IntentUtils.safeGetStringExtra(intent, "sub_service_id");
            String templateStatus = IntentUtils.safeGetStringExtra(intent, "sub_template_status");

            if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(templateStatus)) {
                Log.error(TAG, "Receive template status broadcast, parameter is empty!");
                return;
            }

            Log.info(TAG, "Receive local broadcast " + templateStatus);
            // Status strings not listed here are logged and ignored.
            switch (templateStatus) {
                case "TEMPLATE_DOWNLOAD_SUCCESS":
                    receiveTemplateDownloadSuccess(serviceId);
                    break;
                case "TEMPLATE_DOWNLOAD_FAIL":
                    receiveTemplateDownloadFail(serviceId);
                    break;
                case "TEMPLATE_INVALID":
                    receiveTemplateInvalid(serviceId);
                    break;
                default:
                    Log.error(TAG, "Receive template status broadcast, status is " + templateStatus);
                    break;
            }
        }
    }

    /**
     * Handles the two refresh actions. A list refresh reloads templates and card data and rebuilds
     * the list. A template-map refresh only reloads templates on the pool.
     */
    private class RefreshCardListReceiver extends SafeBroadcastReceiver {

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (context == null || intent == null) {
                Log.error(TAG, "Receive refresh card list broadcast, parameter is null!");
                return;
            }

            Log.info(TAG, "receive refresh card list");

            String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_SUB_CARD_CONTENT_REFRESH_LIST)) {
                reloadSubCardContent();
            } else if (TextUtils.equals(action, ACTION_SUB_CARD_TEMPLATE_REFRESH_MAP)) {
                Log.info(TAG, "receive refresh template map");
                CalendarThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        updateTemplateInList();
                    }
                });
            } else {
                Log.info(TAG, "action is not valid");
            }
        }
    }

    /**
     * Receives card-data download results. It acts only when the selected day lies inside the
     * broadcast's day range and the status is success.
     */
    private class CardCacheDataReceiver extends SafeBroadcastReceiver {

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (context == null || intent == null) {
                Log.error(TAG, "Receive card cache data status broadcast, parameter is null!");
                return;
            }

            Log.info(TAG, "receive card cache data download broadcast");

            String action = intent.getAction();
            if (!TextUtils.equals(action, "hihonor.calendar.subscription.card.data.download.status")) {
                return;
            }

            try {
                // Here "sub_service_id" is read as a string list, unlike the single string in the
                // template broadcast.
                ArrayList<String> subServiceIdList = IntentUtils.safeGetStringArrayListExtra(intent, "sub_service_id");
                if (subServiceIdList == null || subServiceIdList.size() == 0) {
                    Log.error(TAG, "Receive card cache data status broadcast, parameter is empty!");
                    return;
                }

                String cardCacheDataStatus = IntentUtils.safeGetStringExtra(intent, "sub_card_data_status");

                if (TextUtils.isEmpty(cardCacheDataStatus)) {
                    Log.error(TAG, "Receive card cache data status broadcast, parameter is empty!");
                    return;
                }

                // A missing day extra reads as 0, so a broadcast without both extras passes the
                // range check only while the selected day is 0.
                int subCardBeginDay = IntentUtils.safeGetIntExtra(intent, "sub_card_begin_day", 0);
                int subCardEndDay = IntentUtils.safeGetIntExtra(intent, "sub_card_end_day", 0);

                // Inclusive range check. Example: begin 100 and end 106 accept a selected day of
                // 100 through 106 and ignore 107.
                if (mCurrentSelectDay < subCardBeginDay
                        || mCurrentSelectDay > subCardEndDay) {
                    Log.info(TAG, "Ignore card cache data status, begin day " + subCardBeginDay
                            + " end day " + subCardEndDay + " select day " + mCurrentSelectDay);
                    return;
                }

                Log.info(TAG, "Receive local broadcast " + cardCacheDataStatus);
                switch (cardCacheDataStatus) {
                    case "CARD_DATA_DOWNLOAD_SUCCESS":
                        receiveCardCacheDataDownloadSuccess(subServiceIdList);
                        break;
                    case "CARD_DATA_DOWNLOAD_FAIL":
                        receiveCardCacheDataDownloadFail();
                        break;
                    default:
                        Log.error(TAG, "Receive template status broadcast, status is " +
                                cardCacheDataStatus);
                        break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.error(TAG, "Receive template status broadcast ArrayIndexOutOfBoundsException");
            }
        }
    }
}
