/*
 * Keeps one stored template record per service id in CardTemplateDbHelper and keeps its downloaded
 * file in step with it. updateCardTemplateInfo inserts new records, replaces outdated ones and
 * starts downloads. downloadCardTemplate marks the service id as in flight, installs a save
 * listener on CardFileSaveManager and runs SubTemplateDownloadRequest on a background task. When
 * CardFileSaveManager reports a saved file, the listener checks the text against the record's
 * signature, stores the path or deletes the file, broadcasts the status and reports through
 * SubReportHelper. getCardTemplateFile returns the checked file text, starting a new download when
 * the path is missing or the check fails.
 */
package com.hihonor.calendar.subscription.cardtemplate;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.db.CardTemplateDbHelper;
import com.hihonor.calendar.subscription.model.CardTemplateInfo;
import com.hihonor.calendar.subscription.report.CdnInfo;
import com.hihonor.calendar.subscription.report.DownloadReportInfoBean;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.request.SubTemplateDownloadRequest;
import com.hihonor.calendar.subscription.security.SafeBroadcastSender;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 云卡模板资源处理类
 */
public class CardTemplateManagerImpl implements ICardTemplateManager {
    private static final String TAG = "CardTemplateManagerImpl";

    /**
     * 模板下载状态变化广播
     */
    public static final String ACTION_SUB_TEMPLATE_DOWNLOAD_STATUS =
            "hihonor.calendar.subscription.template.download.status";

    /**
     * 订阅目录id
     */
    public static final String SUB_SERVICE_ID = "sub_service_id";

    /**
     * 模板下载状态
     */
    public static final String SUB_TEMPLATE_STATUS = "sub_template_status";

    /**
     * 模板下载成功
     */
    public static final String SUB_TEMPLATE_DOWNLOAD_SUCCESS = "TEMPLATE_DOWNLOAD_SUCCESS";

    /**
     * 模板失效
     */
    public static final String SUB_TEMPLATE_DOWNLOAD_INVALID = "TEMPLATE_INVALID";

    /**
     * 模板下载失败
     */
    public static final String SUB_TEMPLATE_DOWNLOAD_FAIL = "TEMPLATE_DOWNLOAD_FAIL";

    private static final int TEMPLATE_SIZE_IN_DATABASE = 1;

    /**
     * Initial capacity for both the in-flight set and the report bean map.
     */
    private static final int HASH_SET_DEFAULT_SIZE = 10;

    /**
     * Returned by deleteCardTemplateInfo when the service id has no rows, so callers can tell it
     * apart from the value deleteByServiceId returns.
     */
    private static final long DB_NO_NEED_DELETE_CODE = 10000L;

    private static volatile CardTemplateManagerImpl sCardTemplateManagerImpl;

    /**
     * Holds service ids whose download has started and has not yet reached downloadCardSuccess or
     * downloadCardFailure; it is guarded by this instance's lock.
     */
    private HashSet<String> mRequestMap = new HashSet<>(HASH_SET_DEFAULT_SIZE); // 卡片下载请求队列

    /**
     * Report beans of the downloads in flight, keyed by service id and guarded by this instance's lock.
     */
    private HashMap<String, DownloadReportInfoBean> mReportBeanMap = new HashMap<>(HASH_SET_DEFAULT_SIZE);

    /**
     * 单例方法
     *
     * @return 单例对象
     */
    public static synchronized CardTemplateManagerImpl getInstance() {
        if (sCardTemplateManagerImpl == null) {
            synchronized (CardTemplateManagerImpl.class) {
                if (sCardTemplateManagerImpl == null) {
                    sCardTemplateManagerImpl = new CardTemplateManagerImpl();
                }
            }
        }
        return sCardTemplateManagerImpl;
    }

    @Override
    public void updateCardTemplateInfo(Context context, CardTemplateInfo templateInfo) {
        Log.info(TAG, "updateCardTemplateInfo");
        // A record needs a template id, a name and a url to be usable; an incomplete one is
        // dropped without touching the database.
        if (context == null || !isTemplateInfoComplete(templateInfo)) {
            Log.warning(TAG, "card template update fail, context is null or data is incomplete.");
            return;
        }

        final String serviceId = templateInfo.getServiceId();
        if (TextUtils.isEmpty(serviceId)) {
            Log.warning(TAG, "update fail, service id is null.");
            return;
        }
        CardTemplateDbHelper dbHelper = CardTemplateDbHelper.getInstance();
        // Yields the single stored record, or null after clearing duplicates, so the insert below
        // never adds a row beside stale ones.
        CardTemplateInfo cardTemplateInfo = getUsedInfoOrRemoveInvalid(context, serviceId, dbHelper);
        if (cardTemplateInfo == null) {
            Log.info(TAG, "old template is null, insert, serviceId is " + serviceId + ".");
            // The path is cleared before the insert, so the row only gets one after
            // downloadCardSuccess accepts a file.
            templateInfo.setFilePath(null);
            dbHelper.insert(context, templateInfo);
            downloadCardTemplate(context, templateInfo);
            return;
        }
        String oldPath = cardTemplateInfo.getFilePath();
        // When true, the stored record is replaced by the incoming one and its file is downloaded
        // again.
        boolean isTemplateUpdated = isNeedUpdateTemplate(cardTemplateInfo, templateInfo);
        if (isTemplateUpdated) {
            Log.info(TAG, "download new template.");
            setExpiredCallbackAndUpdateData(context, templateInfo, oldPath, dbHelper);
        }
        else if (TextUtils.isEmpty(oldPath)) {
            Log.info(TAG, "path name is null, start download, serviceId is " + serviceId + ".");
            downloadCardTemplate(context, cardTemplateInfo);
        }
        int oldCardOrder = cardTemplateInfo.getCardOrder();
        int newCardOrder = templateInfo.getCardOrder();
        // When the template was replaced, setExpiredCallbackAndUpdateData already wrote the new
        // object, including its card order, so only the unchanged case needs its own update; the
        // refresh broadcast goes out in both cases.
        if (oldCardOrder != newCardOrder) {
            cardTemplateInfo.setCardOrder(newCardOrder);
            if (!isTemplateUpdated) {
                dbHelper.updateByServiceId(context, cardTemplateInfo);
            }
            SafeBroadcastSender.build("hihonor.calendar.subscription.cardcontentmanager.refresh.templatemap")
                    .localSender(context).send();
        }
    }

    private CardTemplateInfo getUsedInfoOrRemoveInvalid(Context context, String serviceId,
            CardTemplateDbHelper dbHelper) {
        // Exactly one non-null row is returned as is. Two or more rows, or a single null row, are
        // treated as invalid: each file is deleted and all rows for the id are removed. Example:
        // two rows for id s1 lead to both files being deleted, the rows being removed and null
        // being returned, so the caller inserts a fresh record.
        List<CardTemplateInfo> cardLists = dbHelper.queryByServiceId(context, serviceId);
        if (cardLists == null || cardLists.size() == 0) {
            Log.info(TAG, "cardLists is null.");
            return null;
        }
        CardTemplateInfo info = cardLists.get(0);
        if (cardLists.size() == 1 && info != null) {
            return info;
        }
        for (CardTemplateInfo templateInfo : cardLists) {
            if (templateInfo != null) {
                CardFileUtils.deleteCardTemplateFile(templateInfo.getFilePath());
            }
        }
        dbHelper.deleteByServiceId(context, serviceId);
        return null;
    }

    private boolean isTemplateInfoComplete(CardTemplateInfo templateInfo) {
        if (templateInfo == null) {
            Log.error(TAG, "card template update fail, data is null.");
            return false;
        }
        // The service id is not checked here; updateCardTemplateInfo checks it separately after
        // this test.
        return !TextUtils.isEmpty(templateInfo.getTemplateId()) && !TextUtils.isEmpty(templateInfo.getName()) &&
                !TextUtils.isEmpty(templateInfo.getUrl());
    }

    private boolean isNeedUpdateTemplate(CardTemplateInfo oldInfo, CardTemplateInfo newInfo) {
        // A missing version on either side means no update. Otherwise a different template id or a
        // numerically larger new version triggers one, with versions parsed by Utils.parseInt and
        // a default of 0. Example: same id, old 3 and new 5 gives true; old 10 and new 9 gives
        // false.
        if (TextUtils.isEmpty(newInfo.getTemplateId()) || TextUtils.isEmpty(newInfo.getVersion()) ||
                TextUtils.isEmpty(oldInfo.getVersion())) {
            return false;
        }
        return  !newInfo.getTemplateId().equals(oldInfo.getTemplateId()) ||
                Utils.parseInt(newInfo.getVersion(), 0) > Utils.parseInt(oldInfo.getVersion(), 0);
    }

    private void setExpiredCallbackAndUpdateData(Context context, CardTemplateInfo info, String filePath,
            CardTemplateDbHelper dbHelper) {
        if (info == null) {
            return;
        }
        Log.info(TAG, "setExpiredCallbackAndUpdateData serviceId: " + info.getServiceId());
        // Receivers are told the template is invalid, then the row loses its path, then the old
        // file is deleted, and only then does a new download start, so the database never points
        // at the deleted file.
        sendCardTemplateDownloadStatusBroadcast(context, info.getServiceId(), SUB_TEMPLATE_DOWNLOAD_INVALID);
        info.setFilePath(null);
        dbHelper.updateByServiceId(context, info);
        CardFileUtils.deleteCardTemplateFile(filePath);
        downloadCardTemplate(context, info);
    }

    private void downloadCardTemplate(Context context, CardTemplateInfo cardTemplateInfo) {
        Log.info(TAG, "downloadCardTemplate");
        if (context == null || cardTemplateInfo == null) {
            Log.error(TAG, "download card template fail, context or data info is null.");
            return;
        }
        Log.info(TAG, "downloadCardTemplate serviceId: " + cardTemplateInfo.getServiceId());
        // The bean collects timing, url and template fields for one report; the early exits below
        // report it right away with codes -100 and -101.
        final DownloadReportInfoBean downloadReportInfoBean = new DownloadReportInfoBean();
        // 补充上报信息
        downloadReportInfoBean.setStartCallTime(System.currentTimeMillis());
        String templateDownloadUrl = cardTemplateInfo.getUrl() == null? "" : cardTemplateInfo.getUrl();
        downloadReportInfoBean.setUrl(templateDownloadUrl);
        downloadReportInfoBean.setTemplateId(cardTemplateInfo.getTemplateId());
        downloadReportInfoBean.setTemplateVer(cardTemplateInfo.getVersion());

        // 判断url是否有效
        if (TextUtils.isEmpty(templateDownloadUrl)) {
            Log.warning(TAG, "url is empty!");
            downloadReportInfoBean.setResultCode("-100");
            downloadReportInfoBean.setResultMsg("url is empty");
            SubReportHelper.getInstance().reportDownloadEvent(downloadReportInfoBean);
            return;
        }

        // 判断网络是否可用
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(context)) {
            Log.warning(TAG, "Network is not available!");
            downloadReportInfoBean.setResultCode("-101");
            downloadReportInfoBean.setResultMsg("no network");
            SubReportHelper.getInstance().reportDownloadEvent(downloadReportInfoBean);
            return;
        }

        // Checking and adding the id under one lock lets only the first of several concurrent
        // calls for a service id start a download. Later calls return until downloadCardSuccess or
        // downloadCardFailure removes the id. An empty id counts as existing, so no download
        // starts for it.
        synchronized (this) {
            if (isServiceIdExist(cardTemplateInfo.getServiceId())) {
                Log.info(TAG, "service id is exist.");
                return;
            }
            addServiceIdToList(cardTemplateInfo.getServiceId());
            mReportBeanMap.put(cardTemplateInfo.getServiceId(), downloadReportInfoBean);
        }
        // The listener is set before the request is posted. Only one listener is kept, so the save
        // callback looks up the report bean of each download by its service id.
        setDownloadListener(context, downloadReportInfoBean);

        // The network request runs off the calling thread; results come back through the save
        // listener and through requestForTemplate's own report when the request does not succeed.
        BackgroundTaskUtils.post(() -> {
            Log.info(TAG, "start download, service id is :" + cardTemplateInfo.getServiceId());
            requestForTemplate(context, cardTemplateInfo, downloadReportInfoBean);
        });
    }

    private void setDownloadListener(Context context, final DownloadReportInfoBean downloadReportInfoBean) {
        // Maps the saved data to a result code: -1004 for empty data, -1003 for an empty path, and
        // otherwise the code from downloadCardSuccess (0, -1001 or -1002). The data length is the
        // UTF-8 byte count of the text and stays 0 when the data is empty.
        CardFileSaveManager.getInstance().setSaveResourceListener((info, filePath, fileData, cdnInfo, traceId) -> {
            final DownloadReportInfoBean reportBean = getReportBean(info, downloadReportInfoBean);
            String downloadResult;
            String msg;
            long dataLength = 0;
            if (TextUtils.isEmpty(fileData)) {
                Log.info(TAG, "template download fail, fileData is empty.");
                downloadCardFailure(context, info);
                downloadResult = "-1004";
                msg = "file data is empty";
            } else if (TextUtils.isEmpty(filePath)) {
                Log.info(TAG, "template download fail, pathName is empty.");
                dataLength = fileData.getBytes(StandardCharsets.UTF_8).length;
                downloadCardFailure(context, info);
                downloadResult = "-1003";
                msg = "path is empty";
            } else {
                Log.info(TAG, "template download success.");
                dataLength = fileData.getBytes(StandardCharsets.UTF_8).length;
                downloadResult = downloadCardSuccess(context, info, filePath, fileData);
                if (TextUtils.equals(downloadResult, "-1002")) {
                    msg = "download file not valid";
                } else if (TextUtils.equals(downloadResult, "-1001")) {
                    msg = "card template info is null";
                } else {
                    msg = "download success";
                }
            }

            // 补充上报信息
            if (cdnInfo != null) {
                // CDN details passed to the callback replace any that requestForTemplate set on
                // the same bean.
                reportBean.setDlFrom(cdnInfo.getDlFrom());
                reportBean.setCdnDataLen(cdnInfo.getCdnContentLength());
            }
            reportBean.setResultCode(downloadResult);
            reportBean.setResultMsg(msg);
            reportBean.setDataLength(dataLength);
            reportBean.setTraceId(traceId);
            SubReportHelper.getInstance().reportDownloadEvent(reportBean);
        });
    }

    private synchronized DownloadReportInfoBean getReportBean(CardTemplateInfo info,
            DownloadReportInfoBean defaultBean) {
        // Removing the entry means each stored bean is used by the callback at most once; with no
        // entry, or a null info, the bean captured when the listener was set is used instead.
        DownloadReportInfoBean bean = info == null ? null : mReportBeanMap.remove(info.getServiceId());
        return bean == null ? defaultBean : bean;
    }

    private void requestForTemplate(Context context, CardTemplateInfo cardTemplateInfo,
            DownloadReportInfoBean downloadReportInfoBean) {
        SubTemplateDownloadRequest request = new SubTemplateDownloadRequest(context, cardTemplateInfo.getUrl(),
                cardTemplateInfo);
        // handleRequestCommand runs on this background thread, and a null result is handled like
        // false.
        Boolean downloadResult = request.handleRequestCommand(context);
        Log.info(TAG, "downloadCardTemplate downloadResult: " + downloadResult);
        downloadReportInfoBean.setTraceId(request.getTraceId());

        CdnInfo cdnInfo = request.getCdnInfo();
        if (cdnInfo != null) {
            downloadReportInfoBean.setDlFrom(cdnInfo.getDlFrom());
            downloadReportInfoBean.setCdnDataLen(cdnInfo.getCdnContentLength());
        } else {
            Log.info(TAG, "downloadCardTemplate cdnInfo == null");
        }

        // Only false or null results are reported here; a true result is left to the save
        // listener's report with its own result code.
        if (downloadResult == null ? true : !downloadResult) {
            SubReportHelper.getInstance().reportDownloadEvent(downloadReportInfoBean);
        }
    }

    private String downloadCardSuccess(Context context, CardTemplateInfo info, String filePath, String cardData) {
        if (info == null) {
            return "-1001";
        }
        // The id leaves the in-flight set before the check, so a later call can start a new
        // download whether or not this file is accepted.
        removeServiceIdInList(info.getServiceId());
        if (!checkDownloadCardTemplate(info, cardData)) {
            Log.info(TAG, "download success, but file check fail.");
            // A file that fails the check is deleted and its path is not stored, so the next
            // getCardTemplateFile call starts a new download.
            CardFileUtils.deleteCardTemplateFile(filePath);
            sendCardTemplateDownloadStatusBroadcast(context, info.getServiceId(), SUB_TEMPLATE_DOWNLOAD_FAIL);
            return "-1002";
        }
        info.setFilePath(filePath);
        CardTemplateDbHelper.getInstance().updateByServiceId(context, info);
        sendCardTemplateDownloadStatusBroadcast(context, info.getServiceId(), SUB_TEMPLATE_DOWNLOAD_SUCCESS);
        return "0";
    }

    private boolean checkDownloadCardTemplate(CardTemplateInfo info, String fileData) {
        // Without a stored signature no file can pass. The digest of the text from str2SHA256 is
        // compared with the signature, ignoring case.
        if (info == null || TextUtils.isEmpty(info.getSignature())) {
            Log.warning(TAG, "file check fail, signature is null.");
            return false;
        }
        String currentSignStr = TrueSubscriptionUtils.str2SHA256(fileData);
        return info.getSignature().equalsIgnoreCase(currentSignStr);
    }

    /**
     * 卡片下载失败
     *
     * @param context context
     * @param info templateInfo
     */
    public void downloadCardFailure(Context context, CardTemplateInfo info) {
        // Clears the in-flight id so that a later call can retry, then broadcasts the failure
        // status.
        if (context == null || info == null) {
            return;
        }
        Log.info(TAG, "download card fail.");
        removeServiceIdInList(info.getServiceId());
        sendCardTemplateDownloadStatusBroadcast(context, info.getServiceId(),
                SUB_TEMPLATE_DOWNLOAD_FAIL);
    }

    @Override
    public long deleteCardTemplateInfo(Context context, String serviceId) {
        CardTemplateDbHelper dbHelper = CardTemplateDbHelper.getInstance();
        // Broadcasts the invalid status and deletes the file of the first row, then removes every
        // row for the id; it returns DB_NO_NEED_DELETE_CODE (10000) when there are no rows.
        List<CardTemplateInfo> cardLists = dbHelper.queryByServiceId(context, serviceId);
        if (cardLists == null || cardLists.size() == 0) {
            Log.info(TAG, "cardLists is null, no need delete.");
            return DB_NO_NEED_DELETE_CODE;
        }
        CardTemplateInfo info = cardLists.get(0);
        if (info != null) {
            sendCardTemplateDownloadStatusBroadcast(context, info.getServiceId(),
                    SUB_TEMPLATE_DOWNLOAD_INVALID);
            boolean result = CardFileUtils.deleteCardTemplateFile(info.getFilePath());
            Log.info(TAG, "delete card file: " + result);
        }
        return dbHelper.deleteByServiceId(context, serviceId);
    }

    @Override
    public String getCardTemplateFile(Context context, String serviceId) {
        Log.info(TAG, "getCardTemplateFile serviceId: " + serviceId);
        if (context == null || TextUtils.isEmpty(serviceId)) {
            Log.warning(TAG, "get file fail, context or serviceId is null.");
            return "";
        }
        CardTemplateDbHelper dbHelper = CardTemplateDbHelper.getInstance();
        List<CardTemplateInfo> cardLists = dbHelper.queryByServiceId(context, serviceId);
        if (cardLists == null || cardLists.size() == 0 || cardLists.get(0) == null) {
            Log.info(TAG, "cardLists is null, card data is null, serviceId :" + serviceId);
            return "";
        }
        final CardTemplateInfo cardInfo = cardLists.get(0);
        String filePath = cardInfo.getFilePath();
        // With no saved file yet, a download is started and an empty string is returned now; the
        // text can be read on a later call after the success broadcast.
        if (TextUtils.isEmpty(filePath)) {
            Log.info(TAG, "getCardTemplateFile filePath is empty.");
            downloadCardTemplate(context, cardInfo);
            return "";
        }
        String fileData = CardFileUtils.getCardDataFromFile(filePath);
        // The file is checked on every read, so a changed or damaged file is invalidated and
        // downloaded again instead of being returned.
        if (checkDownloadCardTemplate(cardInfo, fileData)) {
            Log.info(TAG, "card template is checked.");
            return fileData;
        }
        setExpiredCallbackAndUpdateData(context, cardInfo, filePath, dbHelper);
        Log.info(TAG, "card template is invalid.");
        return "";
    }

    private void sendCardTemplateDownloadStatusBroadcast(Context context, String serviceId, String status) {
        // Without a context or a service id no broadcast is sent; receivers tell services apart by
        // the SUB_SERVICE_ID extra.
        if (context == null || TextUtils.isEmpty(serviceId)) {
            Log.warning(TAG, "send card temple expired broadcast fail, context is null.");
            return;
        }
        SafeBroadcastSender.build(ACTION_SUB_TEMPLATE_DOWNLOAD_STATUS)
                .putExtra(SUB_SERVICE_ID, serviceId).putExtra(SUB_TEMPLATE_STATUS, status).localSender(
                context).send();
        Log.info(TAG, "Send card template download " + serviceId + " status " + status);
    }

    private boolean isServiceIdExist(String serviceId) {
        // Uses the same lock as the synchronized block in downloadCardTemplate; Java locks are
        // reentrant, so calling this from inside that block does not block.
        synchronized (this) {
            if (!TextUtils.isEmpty(serviceId)) {
                return mRequestMap.contains(serviceId);
            } else {
                Log.info(TAG, "isServiceIdExist serviceId is empty.");
                return true;
            }
        }
    }

    private synchronized void addServiceIdToList(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        Log.info(TAG, "addServiceIdToList serviceId: " + serviceId);
        mRequestMap.add(serviceId);
    }

    /**
     * Removing an id that is not in the set does nothing, so both the success path and the failure
     * path can call this without checking first.
     */
    private synchronized void removeServiceIdInList(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        Log.info(TAG, "removeServiceIdInList serviceId: " + serviceId);
        mRequestMap.remove(serviceId);
    }
}
