/*
 * Coordinates recommendation cards through a single lazily created instance that tracks the child
 * mode setting, sets up RecommendCardClient once consent checks pass, requests a card view and
 * holds a primary and a secondary result set by callers. The device mode starts at -1 and is
 * filled from the childmode_status secure setting by updateModeThenRecommend or
 * initModeFromActivity. requestRecommendView checks agreement, then either reads the mode first,
 * hides cards in mode 1, or asks the client, whose results reach the caller through
 * RecommendLoadCallback. A 10-second request throttle is kept through markRequestTime and
 * isRefreshDue.
 */
package com.hihonor.calendar.hosex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.android.calendar.AppContext;
import com.android.calendar.CalendarApplication;
import com.android.calendar.configuration.dateprompt.DispatchRunnable;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.extend.ExtendServicesActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.osoperationsdk.info.RecommendCardParam;
import com.hihonor.osoperationsdk.info.RecommendResult;
import com.hihonor.osoperationsdk.listener.ClickListener;
import com.hihonor.osoperationsdk.listener.RecommendCallback;
import com.hihonor.osoperationsdk.manager.RecommendCardClient;
import com.hihonor.osoperationsdk.utils.FileUtils;
import com.hihonor.osoperationsdk.view.MediaAd;

import java.util.ArrayList;
import java.util.Iterator;

public final class HosexHelper {
    /**
     * Static and set only to true in this class, so one dislike click stays visible to every
     * caller.
     */
    public static boolean dislikeClicked;
    /**
     * Set only after RecommendCardClient.init has run in initRecommendClient.
     */
    public static boolean initialized;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile HosexHelper instance;
    /**
     * -1 means the setting has not been read; 1 hides recommendations; any other value lets
     * requests go to the client.
     */
    private volatile int deviceMode = -1;
    private ChildModeObserver childModeObserver;
    private Context context = AppContext.getAppContext();
    /**
     * Milliseconds from System.currentTimeMillis; it stays 0 until markRequestTime runs, so
     * isRefreshDue is true on the first check.
     */
    private long lastRequestTime;
    private RecommendResult primaryResult;
    private RecommendResult secondaryResult;

    private HosexHelper() {
    }

    public static void updateModeThenRecommend(HosexHelper helper, Context context, int i, RecommendListener recommendListener, DislikeListener dislikeListener) {
        try {
            // Falls back to 0 when the setting is absent; a SecurityException leaves deviceMode at
            // its earlier value.
            helper.deviceMode = Settings.Secure.getInt(context.getContentResolver(), "childmode_status", 0);
        } catch (SecurityException unused) {
            CalendarLog.logWarn("HosexHelper", "get minors has exception");
        }
        // Only a caller that passes -1, meaning the mode had not been read, gets the
        // DispatchRunnable posted to the main thread; this happens even when the read above
        // failed.
        if (i == -1) {
            BackgroundTaskUtils.postMain(new DispatchRunnable(helper, 2, recommendListener, dislikeListener));
        }
    }

    public static void refreshModeState(HosexHelper helper, ModeChangeListener modeChangeListener) {
        helper.refreshPersonalVisibility(modeChangeListener);
    }

    public static void initModeFromActivity(HosexHelper helper, ExtendServicesActivity extendServicesActivity, ModeChangeListener modeChangeListener) {
        try {
            helper.deviceMode = Settings.Secure.getInt(extendServicesActivity.getContentResolver(), "childmode_status", 0);
            // Posting happens only after a successful read; a SecurityException skips it and is
            // only logged.
            BackgroundTaskUtils.postMain(new androidx.room.e_2(5, helper, modeChangeListener));
        } catch (SecurityException unused) {
            CalendarLog.logWarn("HosexHelper", "get minors has exception");
        }
    }

    static int readDeviceMode(HosexHelper helper) {
        return helper.deviceMode;
    }

    public static HosexHelper getInstance() {
        if (instance == null) {
            synchronized (HosexHelper.class) {
                if (instance == null) {
                    instance = new HosexHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null list is ignored; each RecommendResult element has its media ad released, and elements
     * of other types are skipped.
     */
    public static void releaseAds(ArrayList arrayList) {
        if (arrayList == null) {
            return;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof RecommendResult) {
                ((RecommendResult) next).mMediaAd.release();
            }
        }
    }

    private void refreshPersonalVisibility(ModeChangeListener modeChangeListener) {
        modeChangeListener.onModeChanged();
    }

    public final int getDeviceMode() {
        return this.deviceMode;
    }

    public final void requestRecommendView(RecommendListener recommendListener, DislikeListener dislikeListener) {
        CalendarLog.logInfo("HosexHelper", "getRecommendView");
        Context context = this.context;
        // Both agreement checks must pass, or nothing runs, not even client setup.
        if (!CalendarHelper2.isSubscriptionAutoUpdateAgreed(context) || !CalendarHelper2.hasPreference(context, "key_show_user_agreement_change_v2")) {
            CalendarLog.logWarn("HosexHelper", "getRecommendView, user agreement not agree");
            return;
        }
        // Client setup is tried lazily here; the privacy gates inside it can leave initialized
        // false, and the request still goes on.
        if (!initialized) {
            initRecommendClient();
        }
        int i = this.deviceMode;
        // With the mode unknown, the read runs on a background executor and, because -1 is passed,
        // then posts a DispatchRunnable; no card is requested in this call.
        if (i == -1) {
            BackgroundExecutor.getInstance().execute(() -> {
                updateModeThenRecommend(this, context, -1, recommendListener, dislikeListener);
            });
            CalendarLog.logError("HosexHelper", "getRecommendView, deviceMode is init");
        } else if (i == 1) {
            CalendarLog.logInfo("HosexHelper", "current mode is minors mode, hide recommend view");
        } else {
            RecommendCardClient.getInstance().getRecommendView(context, 1, new RecommendLoadCallback(recommendListener, dislikeListener));
        }
    }

    /**
     * Search order: the secondary view whose Integer tag equals viewTag, then the primary view
     * with that tag, then an untagged primary view, then an untagged secondary view, else null.
     * For example, viewTag 3 with the secondary tagged 5 and the primary untagged returns the
     * primary view.
     */
    public final View findRecommendView(int viewTag) {
        MediaAd mediaAd;
        RecommendResult recommendResult = this.primaryResult;
        if (recommendResult == null) {
            recommendResult = null;
        }
        RecommendResult recommendResult2 = this.secondaryResult;
        if (recommendResult2 == null) {
            recommendResult2 = null;
        }
        MediaAd mediaAd2;
        View contentView;
        if (recommendResult2 != null && (mediaAd2 = recommendResult2.mMediaAd) != null && (contentView = mediaAd2.contentView) != null) {
            Object tag = contentView.getTag();
            if (tag instanceof Integer) {
                if (((Number) tag).intValue() == viewTag) {
                    return contentView;
                }
            }
        }
        MediaAd mediaAd3;
        View contentView2;
        if (recommendResult != null && (mediaAd3 = recommendResult.mMediaAd) != null && (contentView2 = mediaAd3.contentView) != null) {
            Object tag2 = contentView2.getTag();
            if (tag2 instanceof Integer) {
                if (((Number) tag2).intValue() == viewTag) {
                    return contentView2;
                }
            }
        }
        MediaAd mediaAd5;
        if (recommendResult != null && (mediaAd5 = recommendResult.mMediaAd) != null && mediaAd5.contentView != null && recommendResult.mMediaAd.contentView.getTag() == null) {
            return recommendResult.mMediaAd.contentView;
        }
        if (recommendResult2 == null || (mediaAd = recommendResult2.mMediaAd) == null || mediaAd.contentView == null || recommendResult2.mMediaAd.contentView.getTag() != null) {
            return null;
        }
        return recommendResult2.mMediaAd.contentView;
    }

    /**
     * The observer is registered once, whether or not the client ends up initialized.
     */
    public final void initRecommendClient() {
        Handler handler = new Handler(Looper.getMainLooper());
        Uri uriFor = Settings.Secure.getUriFor("childmode_status");
        Context context = this.context;
        // notifyForDescendants is false, so only the exact setting URI triggers the observer,
        // whose callbacks run on the main looper handler.
        if (this.childModeObserver == null) {
            this.childModeObserver = new ChildModeObserver(this, handler, uriFor, context);
            context.getContentResolver().registerContentObserver(uriFor, false, this.childModeObserver);
        }
        // Every gate must hold: not yet initialized, personal info allowed, completion service on,
        // auto-update agreed and key_personal_info present; otherwise a later call tries again.
        if (!initialized && PrivacyUtil.isPersonalInfoAllowed(context) && PrivacyUtil.getIsCompletionService() && CalendarHelper2.isSubscriptionAutoUpdateAgreed(context) && CalendarHelper2.hasPreference(context, "key_personal_info")) {
            CalendarLog.logInfo("HosexHelper", "sIsTestEnvironment: " + CalendarApplication.hasPendingSync);
            // App id and key come from the hosex.json config through FileUtils; the debug flag is
            // CalendarApplication.hasPendingSync, the value logged above.
            RecommendCardClient.getInstance().init(AppContext.getAppContext(), new RecommendCardParam.Builder().setAdAppOaid("").setAdAppId(FileUtils.getAdAppConfig(context, "appId", "hosex.json")).setAreaCode("CALENDAR_RECOMMEND_SERVICE").setDebug(CalendarApplication.hasPendingSync).setAdAppKey(FileUtils.getAdAppConfig(context, "appKey", "hosex.json")).build());
            initialized = true;
        }
    }

    /**
     * Example: with lastRequestTime at 1,000,000 ms, a check at 1,009,999 returns false and a
     * check at 1,010,000 returns true.
     */
    public final boolean isRefreshDue() {
        return System.currentTimeMillis() - this.lastRequestTime >= 10000;
    }

    public final void setPrimaryResult(RecommendResult recommendResult) {
        this.primaryResult = recommendResult;
    }

    public final void setSecondaryResult(RecommendResult recommendResult) {
        this.secondaryResult = recommendResult;
    }

    public final void markRequestTime() {
        this.lastRequestTime = System.currentTimeMillis();
    }

    public interface DislikeListener {
        void onDislikeClick();
    }

    public interface ModeChangeListener {
        void onModeChanged();
    }

    public interface RecommendActionListener {
    }

    public interface RecommendListener {
        void onRecommendLoaded(RecommendResult recommendResult);
    }

    static final class RecommendLoadCallback implements RecommendCallback<RecommendResult> {
        final RecommendListener recommendListener;
        final DislikeListener dislikeListener;

        RecommendLoadCallback(RecommendListener recommendListener, DislikeListener dislikeListener) {
            this.recommendListener = recommendListener;
            this.dislikeListener = dislikeListener;
        }

        @Override
        public final void loadFail(int i) {
            // Failures are only logged; the RecommendListener is not called, so callers get no
            // signal of a failed load.
            CalendarLog.logError("HosexHelper", "loadFail errorCode : " + i);
        }

        @Override
        public void loaded(RecommendResult recommendResult) {
            CalendarLog.logInfo("HosexHelper", "load success");
            this.recommendListener.onRecommendLoaded(recommendResult);
            // The RecommendListener has already received the result when this listener is
            // attached; onClick only logs, while onDislikeClick sets the static flag before
            // notifying the DislikeListener.
            new RecommendResult(recommendResult.mMediaAd, recommendResult.opsJson).mMediaAd.setClickListener(new ClickListener() {
                @Override
                public final void onClick() {
                    DislikeListener listener = RecommendLoadCallback.this.dislikeListener;
                    CalendarLog.logInfo("HosexHelper", "AD Item Click");
                }

                @Override
                public final void onDislikeClick() {
                    HosexHelper.dislikeClicked = true;
                    RecommendLoadCallback.this.dislikeListener.onDislikeClick();
                }
            });
        }
    }
}
