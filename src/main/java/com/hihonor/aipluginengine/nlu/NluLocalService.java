/*
 * Singleton client that binds to a plugin service component in another package, obtains a split
 * binder from it, and exposes that remote NLU interface through blocking, string-returning wrapper
 * methods. bindService(Context, listener) records an application context and a listener and starts
 * an asynchronous bind. When the connection arrives, a single-thread executor resolves the remote
 * binder and stores it in daService, and reports 0 or -1 to the listener; daService being non-null
 * is the only test of the bound state. Each public query first calls checkAndBindService, which
 * rebinds if needed and polls for up to about half a second. A RemoteException from a query is
 * logged, not thrown, and the query falls back to an empty string or false. A context must have
 * been supplied once through bindService(Context, listener) before the queries can bind on their
 * own.
 */
package com.hihonor.aipluginengine.nlu;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.nlu.service.INLUService;
import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * NLU local service
 */
@Deprecated
public class NluLocalService {
    private static final String TAG = "NLULocalService";
    /**
     * Eagerly created single instance returned by getInstance; every field below is shared by all
     * callers of it.
     */
    private static final NluLocalService NLU_LOCAL_SERVICE = new NluLocalService();
    /**
     * Status codes passed to the listener: -1 for any bind failure, and 0 when the remote
     * interface was obtained or was already bound.
     */
    private static final int FAIL_CODE = -1;
    private static final int SUCCESS_CODE = 0;
    private static final String EMPTY_STRING = "";

    /**
     * Write half of bindLock, taken by every bind and unbind path. ReentrantReadWriteLock is
     * reentrant, so bindService(Context, ...) can call bindService(false) while it already holds
     * this lock.
     */
    private Lock bindWriteLock;

    /**
     * Application-level context used for binding and unbinding. It stays null until
     * bindService(Context, ...) is called with a non-null context, and queries cannot bind while
     * it is null.
     */
    private Context context = null;

    /**
     * Remote NLU interface; non-null means bound. It is set only on the executor thread after a
     * connection, and cleared on disconnect or unbind.
     */
    private INLUService daService;

    /**
     * Receives the bind status codes. It is replaced by each bindService(Context, ...) call that
     * gets past the already-bound checks, and may be null, in which case reports are dropped.
     */
    private OnResultListener<Integer> listener = null;

    private ReadWriteLock bindLock = new ReentrantReadWriteLock();

    private ExecutorService mExecutorService;

    private NluLocalService() {
        bindWriteLock = bindLock.writeLock();
        // One worker thread with a queue bounded at 8, so connection callbacks are handled one at
        // a time in arrival order. With the default rejection policy, a further task while 8 are
        // already waiting makes execute throw RejectedExecutionException.
        mExecutorService = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(8));
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.info(TAG, "enter onServiceConnected...");
            // The binder lookup runs on the executor thread, not on the thread that delivers this
            // callback. As a result, daService is set some time after this method returns.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    IPluginService pluginService = IPluginService.Stub.asInterface(service);
                    if (pluginService == null) {
                        LogUtil.error(TAG, "onServiceConnected:Get PluginService Failed");
                        reportBindStatus(FAIL_CODE);
                        return;
                    }
                    IBinder remoteBinder = null;
                    try {
                        LogUtil.info(TAG, "caller packageName is " + context.getPackageName());
                        // Inside the engine's own package, the split binder is fetched through the
                        // core service behind the host binder rather than directly from the plugin
                        // service. Both routes request the same split identifier.
                        if (context.getPackageName().equals("com.hihonor.aipluginengine")) {
                            ICoreService coreService = ICoreService.Stub.asInterface(pluginService.getHostBinder());
                            if (coreService == null) {
                                LogUtil.error(TAG, "onServiceConnected:Get coreService Failed");
                                reportBindStatus(FAIL_CODE);
                                return;
                            }
                            remoteBinder = coreService.getSplitBinder(197632);
                        } else {
                            remoteBinder = pluginService.getSplitBinder(197632);
                        }
                    } catch (RemoteException e) {
                        // After a RemoteException, remoteBinder is still null, so execution falls
                        // through to the null check below, which returns.
                        LogUtil.error(TAG, "onServiceConnected:Get NluService Failed");
                        reportBindStatus(FAIL_CODE);
                    }
                    if (remoteBinder == null) {
                        LogUtil.error(TAG, "bind service failed, because remoteBinder is null.");
                        reportBindStatus(FAIL_CODE);
                        return;
                    }
                    // Publishing daService makes isBind true, which ends any checkBindStatus loop
                    // waiting on another thread.
                    daService = INLUService.Stub.asInterface(remoteBinder);
                    if (daService != null) {
                        LogUtil.info(TAG, "bind service success");
                        reportBindStatus(SUCCESS_CODE);
                    } else {
                        LogUtil.error(TAG, "bind service failed, because daService is null.");
                        reportBindStatus(FAIL_CODE);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.info(TAG, "onServiceDisconnected...");
            // Clearing the interface makes isBind false, so the next query goes through
            // checkAndBindService and binds again.
            daService = null;
        }
    };

    /**
     * Polls isBind every millisecond while the bind completes asynchronously. times starts at 500
     * and the loop runs while it is at least 0, so there are at most 501 sleeps of 1 ms, about
     * half a second plus scheduling delay. An interrupt stops the wait early, and the final isBind
     * value is returned either way.
     */
    private boolean checkBindStatus() {
        long times = 500;

        while (!isBind() && (times >= 0)) {
            times--;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                LogUtil.info(TAG, "wait bind status exception:", e);
                break;
            }
        }

        final boolean bindStatus = isBind();
        LogUtil.info(TAG, "current bindStatus is " + bindStatus);
        return bindStatus;
    }

    /**
     * Forwards a status to the stored listener if one is set. It may be called on the executor
     * thread or on the thread that requested the bind.
     */
    private void reportBindStatus(int status) {
        if (NLU_LOCAL_SERVICE != null && NLU_LOCAL_SERVICE.listener != null) {
            this.listener.onResult(status);
        }
    }

    /**
     * getInstance
     *
     * @return NLULocalService instance
     */
    public static NluLocalService getInstance() {
        return NLU_LOCAL_SERVICE;
    }

    /**
     * bindService
     *
     * @param context  context
     * @param listener listener
     */
    public void bindService(Context context, OnResultListener<Integer> listener) {
        // Records the listener and context and starts a bind without waiting for it. The listener
        // learns the outcome later from the connection callback, or at once with -1 if the bind
        // request itself fails.
        LogUtil.info(TAG, "begin to bind service with context and onResultListener.");
        // Lock-free fast path: when already bound, the given listener gets 0 immediately, and the
        // stored listener and context stay unchanged.
        if (isBind()) {
            LogUtil.warning(TAG, "service is already bound,"
                    + " should not bind with context and onResultListener.");
            if (listener != null) {
                listener.onResult(SUCCESS_CODE);
            }
            return;
        }
        bindWriteLock.lock();
        try {
            // Checked again under the lock, because another thread may have finished binding
            // between the first check and acquiring the lock.
            if (isBind()) {
                LogUtil.warning(TAG, "service is already bound,"
                        + " should not bind with context and onResultListener.");
                return;
            }
            this.listener = listener;
            // With a null context nothing is bound and no status is reported, although the
            // listener has already been stored.
            if (context != null) {
                if (context instanceof Application) {
                    LogUtil.info(TAG, "input context is application context.");
                    this.context = context;
                } else {
                    LogUtil.info(TAG, "input context is not application context, now using it's application context.");
                    // A context that is not an Application is replaced by its application context,
                    // so the stored context is not tied to the lifetime of a passed-in activity or
                    // service.
                    this.context = context.getApplicationContext();
                }
                // false means this call does not wait for the connection, and its return value is
                // ignored here.
                bindService(false);
            }
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Starts a bind if one is needed. With checkBindStatus true, it polls for the connection while
     * holding the write lock; the connection callback never takes that lock, so it can still set
     * daService in the meantime. Returns false when no context is stored or the bind request is
     * refused.
     */
    private boolean bindService(boolean checkBindStatus) {
        LogUtil.info(TAG, "try to bind service, and checkBindStatus flag is " + checkBindStatus);
        if (this.context == null) {
            LogUtil.error(TAG, "local service not init.");
            return false;
        }
        if (isBind()) {
            LogUtil.info(TAG, "service is already bound.");
            return true;
        }
        bindWriteLock.lock();
        try {
            if (isBind()) {
                LogUtil.info(TAG, "service is already bound.");
                return true;
            }
            if (!triggerBindService()) {
                LogUtil.warning(TAG, "trigger bind service failed. ");
                return false;
            }
            if (checkBindStatus) {
                return checkBindStatus();
            }
            LogUtil.info(TAG, "current bindStatus is " + isBind());
            // true here only means the bind request was accepted; the service may still be unbound
            // at this point.
            return true;
        } finally {
            bindWriteLock.unlock();
        }
    }

    /**
     * Guard used by every query: it returns at once when bound, and otherwise binds and waits up
     * to the checkBindStatus limit.
     */
    private boolean checkAndBindService() {
        if (isBind()) {
            return true;
        }
        LogUtil.info(TAG, "service is not bound, now try to bind it.");
        return bindService(true);
    }

    private boolean triggerBindService() {
        try {
            LogUtil.info(TAG, "start bind NLPLocalService.");
            boolean result = startBindService();
            LogUtil.info(TAG, "trigger bind service result is " + result);
            return result;
        } catch (SecurityException e) {
            LogUtil.error(TAG, "bindService err SecurityException", e);
            reportBindStatus(FAIL_CODE);
            return false;
        }
    }

    private boolean isBind() {
        return daService != null;
    }

    /**
     * Requests a bind to the plugin service component with BIND_AUTO_CREATE, which lets the system
     * create the service if it is not running. When Context.bindService returns false, no
     * connection callback follows, so the failure is reported here.
     */
    private boolean startBindService() {
        Intent service = new Intent();
        service.setComponent(new ComponentName("com.hihonor.aipluginengine",
                "com.hihonor.aipluginengine.plugin.PluginService"));
        if (!this.context.bindService(service, mConnection, Context.BIND_AUTO_CREATE)) {
            reportBindStatus(FAIL_CODE);
            LogUtil.info(TAG, "NLPAPILocalService is not bound.");
            return false;
        }
        return true;
    }

    /**
     * unBindService
     */
    public void unBindService() {
        LogUtil.info(TAG, "try to unbind service, and current bindStatus is " + isBind());
        bindWriteLock.lock();
        try {
            // unbindService is called only while bound. daService is cleared afterwards in every
            // case, including when context is null.
            if (this.context != null) {
                if (isBind()) {
                    try {
                        this.context.unbindService(mConnection);
                    } catch (NoSuchElementException | NullPointerException e) {
                        LogUtil.warning(TAG, String.format(Locale.ENGLISH, "unlink death error."));
                    }
                }
            }
            daService = null;
        } finally {
            bindWriteLock.unlock();
            LogUtil.info(TAG, "unbind service successfully.");
        }
    }

    /**
     * checkGalleryCustomData
     *
     * @return boolean result
     */
    public boolean checkGalleryCustomData() {
        // Stays false when binding fails or the remote call throws.
        boolean result = false;
        try {
            if (!checkAndBindService()) {
                return result;
            }
            result = daService.checkGalleryCustomData();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "checkGalleryCustomData error: ", e);
        }
        return result;
    }

    /**
     * importGalleryCustomData
     *
     * @param content content
     */
    public void importGalleryCustomData(String content) {
        try {
            if (!checkAndBindService()) {
                return;
            }
            // The import is skipped without any report if binding does not succeed in time.
            daService.importGalleryCustomData(content);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "importGalleryCustomData error: ", e);
        }
    }

    /**
     * analyzeGalleryIntention
     *
     * @param content content
     * @return String
     */
    public String analyzeGalleryIntention(String content) {
        String intention = EMPTY_STRING;
        LogUtil.info(TAG, "analyzeGalleryIntention input:" + content);
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "analyzeGalleryIntention error return");
                return intention;
            }
            // A RemoteException leaves intention at the empty default.
            intention = daService.analyzeGalleryIntention(content);
            LogUtil.info(TAG, "analyzeGalleryIntention result: " + intention);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeGalleryIntention error: " + e);
        }
        return intention;
    }

    /**
     * Returns a copy of the JSON result, used only for logging, where itemValue is replaced by ***
     * for each contentArr entry whose itemKey is in piKeys. Example:
     * {"contentArr":[{"itemKey":"flightnum","itemValue":"X"}]} becomes the same text with
     * "itemValue":"***". Malformed JSON yields an empty string.
     */
    private String hidePersonalInformation(String result) {
        try {
            JsonObject jsonResult = JsonParser.parseString(result).getAsJsonObject();
            List<String> piKeys = new ArrayList<>(Arrays.asList("name_arr", "seat_arr",
                    "flightnum", "seat_train_arr"));

            if (jsonResult.has("contentArr")) {
                // The casts assume contentArr is an array of objects, each holding an itemKey
                // string.
                JsonArray contentArr = (JsonArray) jsonResult.get("contentArr");

                for (JsonElement element : contentArr) {
                    JsonObject item = (JsonObject) element;
                    if (piKeys.contains(item.get("itemKey").getAsString())) {
                        item.addProperty("itemValue", "***");
                    }
                }
            }
            return jsonResult.toString();
        } catch (JsonSyntaxException e) {
            return EMPTY_STRING;
        }
    }

    /**
     * analyzeMessageText
     *
     * @param text text
     * @return String
     */
    public String analyzeMessageText(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "analyzeMessageText start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "analyzeMessageText error return");
                return result;
            }
            result = daService.analyzeMessageText(text);
            // A null or empty remote result skips the masked logging and is returned as it is.
            if (TextUtils.isEmpty(result)) {
                LogUtil.error(TAG, "analyzeMessageText result error return");
                return result;
            }
            // Only the logged text is masked; the caller receives the unmasked result.
            LogUtil.info(TAG, "analyzeMessageText result: " + hidePersonalInformation(result));
        } catch (RemoteException e) {
            LogUtil.error(TAG, "analyzeMessageText error: " + e);
        }
        return result;
    }

    /**
     * getEntity
     *
     * @param text text
     * @return String
     */
    public String getEntity(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getEntity start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getEntity error return");
                return result;
            }
            result = daService.getEntity(text);
            // Only start and end are logged here, not the result.
            LogUtil.info(TAG, "getEntity end.");
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getEntity error: " + e);
        }
        return result;
    }

    /**
     * getWordSegment
     *
     * @param text text
     * @return String
     */
    public String getWordSegment(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getWordSegment start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getWordSegment error return");
                return result;
            }
            result = daService.getWordSegment(text);
            LogUtil.info(TAG, "getWordSegment result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordSegment error: " + e);
        }
        return result;
    }

    /**
     * getCommand
     *
     * @param text text
     * @return String
     */
    public String getCommand(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getCommand start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getCommand error return");
                return result;
            }
            // Same pattern as the other queries: bind or wait, make the remote call, log, and
            // return the empty default on failure.
            result = daService.getCommand(text);
            LogUtil.info(TAG, "getCommand result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getCommand error: " + e);
        }
        return result;
    }

    /**
     * getAddress
     *
     * @param text text
     * @return String
     */
    public String getAddress(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getAddress start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getAddress error return");
                return result;
            }
            result = daService.getAddress(text);
            LogUtil.info(TAG, "getAddress result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getAddress error: " + e);
        }
        return result;
    }

    /**
     * normalizeChinese
     *
     * @param text text
     * @return String
     */
    public String normalizeChinese(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "normalizeChinese start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "normalizeChinese error return");
                return result;
            }
            result = daService.normalizeChinese(text);
            LogUtil.info(TAG, "normalizeChinese result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "normalizeChinese error: " + e);
        }
        return result;
    }

    /**
     * getXYVersion
     *
     * @return String
     */
    public String getXYVersion() {
        // Takes no input, but still binds on demand like the text queries.
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getXYVersion start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getXYVersion error return");
                return result;
            }
            result = daService.getXYVersion();
            LogUtil.info(TAG, "getXYVersion result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getXYVersion error: " + e);
        }
        return result;
    }

    /**
     * getWordPerplexity
     *
     * @param text text
     * @return String
     */
    public String getWordPerplexity(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getWordPerplexity start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getWordPerplexity error return");
                return result;
            }
            result = daService.getWordPerplexity(text);
            LogUtil.info(TAG, "getWordPerplexity result: " + result);
        } catch (RemoteException e) {
            // Only the exception message is logged, not the whole exception.
            LogUtil.error(TAG, "getWordPerplexity error: " + e.getMessage());
        }
        return result;
    }

    /**
     * isVocabMatch
     *
     * @param text text
     * @return String
     */
    public String isVocabMatch(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "isVocabMatch start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "isVocabMatch error return");
                return result;
            }
            result = daService.isVocabMatch(text);
            LogUtil.info(TAG, "isVocabMatch result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "isVocabMatch error: " + e.getMessage());
        }
        return result;
    }

    /**
     * getEntityForMagicText
     *
     * @param text text
     * @return String
     */
    public String getEntityForMagicText(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getEntityForMagicText start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getEntityForMagicText error return");
                return result;
            }
            result = daService.getEntityForMagicText(text);
            // The result is not logged, only the end of the call.
            LogUtil.info(TAG, "getEntityForMagicText end.");
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getEntityForMagicText error: " + e);
        }
        return result;
    }

    /**
     * getWordPos
     *
     * @param text text
     * @return String
     */
    public String getWordPos(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getWordPos start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getWordPos error return");
                return result;
            }
            result = daService.getWordPos(text);
            LogUtil.info(TAG, "getWordPos result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordPos error: " + e);
        }
        return result;
    }

    /**
     * getWordPosWithCust
     *
     * @param text text
     * @return String
     */
    public String getWordPosWithCust(String text) {
        String result = EMPTY_STRING;
        LogUtil.info(TAG, "getWordPosWithCust start:");
        try {
            if (!checkAndBindService()) {
                LogUtil.error(TAG, "getWordPosWithCust error return");
                return result;
            }
            // Returns the empty default when unbound or when the remote call throws.
            result = daService.getWordPosWithCust(text);
            LogUtil.info(TAG, "getWordPosWithCust result: " + result);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getWordPosWithCust error: " + e);
        }
        return result;
    }
}
