/*
 * Decides whether the VIP recommendation card shows on the month view's current and next pages.
 * refreshVipCards reads the stored display count, then on a worker queries frequent attendees: a
 * count of 0 shows the card, and otherwise showVipCardIfRecommended compares them with a cached
 * email set. Visibility changes are posted to the main thread and applied by setVipCardsVisible to
 * both pages at once; it also wires close and confirm listeners that raise the count.
 * setViewSwitcher must be called before refreshVipCards or any visibility method.
 */
package com.hihonor.calendar.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthViewSwitcher;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class VipCardManager {
    private static final String TAG = "VipAddCard";

    /**
     * Only null-checked here; appContext serves preferences and the VIP screen launch.
     */
    private Activity activity;

    private Context appContext;

    /**
     * Set through setViewSwitcher; supplies the two month pages whose cards are kept in step.
     */
    private MonthViewSwitcher viewSwitcher;

    public VipCardManager(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static void hideVipCards(VipCardManager vipCardManager) {
        vipCardManager.setVipCardsVisible(false);
    }

    public static void showVipCards(VipCardManager vipCardManager) {
        vipCardManager.setVipCardsVisible(true);
    }

    static Context getAppContext(VipCardManager vipCardManager) {
        return vipCardManager.appContext;
    }

    /**
     * Worker-side check. With no cached vip_recommend_data set or fewer than 5 entries, the
     * current recommendations are saved through VipUtils and visibility is left alone. Otherwise
     * the card shows if any of the first five recommendations, in query order, has a cached email,
     * and hides if none does; for example, 5 cached emails with a match at index 3 shows it.
     */
    static void showVipCardIfRecommended(VipCardManager vipCardManager, ArrayList<VipAttendeeItem> recommendAttendees) {
        String cacheKey = "vip_recommend_data";
        String[] strings = null;
        Set<String> cache = CalendarHelper2.getPreferences(vipCardManager.appContext).getStringSet(cacheKey, null);
        if (cache != null) {
            strings = cache.toArray(new String[cache.size()]);
        }

        if (strings == null || strings.length < 5) {
            VipUtils.saveRecommendedEmails(vipCardManager.appContext, recommendAttendees);
            return;
        }
        HashSet<String> stringHashSet = new HashSet<>(Arrays.asList(strings));
        for (int i = 0; i < Math.min(recommendAttendees.size(), 5); i++) {
            if (stringHashSet.contains(recommendAttendees.get(i).getEmail())) {
                BackgroundTaskUtils.postMain(new ShowVipCardRunnable(vipCardManager));
                return;
            }
        }
        BackgroundTaskUtils.postMain(() -> hideVipCards(vipCardManager));
    }

    static void setVipCardsVisibleFor(VipCardManager vipCardManager, boolean isVipAppVis) {
        vipCardManager.setVipCardsVisible(isVipAppVis);
    }

    static void openVipActivityFor(VipCardManager vipCardManager, Context ctx) {
        vipCardManager.goToVipActivity(ctx);
    }

    /**
     * Read, add one and write back vip_display_times with default 0, so a first click stores 1;
     * nothing happens without an application context.
     */
    static void incrementDisplayCount(VipCardManager vipCardManager) {
        if (vipCardManager.appContext == null) {
            return;
        }
        int times = CalendarHelper2.getIntPreference(
                vipCardManager.appContext, 0, "vip_display_times");
        final int finalTimes = times + 1;
        CalendarHelper2.putIntPreference(
                vipCardManager.appContext, finalTimes, "vip_display_times");
        CalendarLog.logInfoDetail(
                TAG, "updateVipCardClickedTime success, current times: " + finalTimes);
    }

    /**
     * A null context is logged and the launch skipped.
     */
    private void goToVipActivity(Context ctx) {
        if (ctx == null) {
            CalendarLog.logErrorDetail(TAG, "goToVipActivity context is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ctx, VipAttendeesActivity.class);
        // 使用应用上下文启动Activity，需要指定FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CalendarHelper2.startActivitySafely(ctx, TAG, intent);
    }

    /**
     * Touches views, so callers post it to the main thread. Nothing changes unless both pages are
     * MonthAllView with VIP card views and activity is set. A visible message card on either page
     * hides both VIP cards whatever was asked. Showing attaches new shared listeners to both
     * pages' close and confirm buttons, so a tap on either page hides the card on both.
     */
    private void setVipCardsVisible(boolean isVipVisible) { // 若显示消息卡片需隐藏VIP卡片
        if (!(viewSwitcher.getCurrentView() instanceof MonthAllView)
                || !(viewSwitcher.getNextView() instanceof MonthAllView)) {
            return;
        }
        MonthAllView currentMonthAllView = (MonthAllView) viewSwitcher.getCurrentView();
        MonthAllView nextMonthAllView = (MonthAllView) viewSwitcher.getNextView();
        View currentVipCardView = currentMonthAllView.getVipAddCardView();
        View nextVipCardView = nextMonthAllView.getVipAddCardView();
        if (currentVipCardView == null || nextVipCardView == null || activity == null) {
            return;
        }
        View currentMessageCardView = currentMonthAllView.getMessageCardView();
        View nextMessageCardView = nextMonthAllView.getMessageCardView();
        if ((currentMessageCardView != null && currentMessageCardView.getVisibility() == View.VISIBLE)
                || (nextMessageCardView != null && nextMessageCardView.getVisibility() == View.VISIBLE)) {
            currentVipCardView.setVisibility(View.GONE);
            nextVipCardView.setVisibility(View.GONE);
            return;
        }
        if (!isVipVisible) {
            currentVipCardView.setVisibility(View.GONE);
            nextVipCardView.setVisibility(View.GONE);
            return;
        }
        currentVipCardView.setVisibility(View.VISIBLE);
        nextVipCardView.setVisibility(View.VISIBLE);
        // 关闭按钮监听器
        View currentCancel = currentVipCardView.findViewById(R.id.hnbannerpattern_tip_cancel);
        View nextCancel = nextVipCardView.findViewById(R.id.hnbannerpattern_tip_cancel);
        CancelVipCardListener cancelVipCardListener = new CancelVipCardListener(this, currentVipCardView, nextVipCardView);
        currentCancel.setOnClickListener(cancelVipCardListener);
        nextCancel.setOnClickListener(cancelVipCardListener);
        // 进入VIP设置按钮监听器
        View currentConfirm = currentVipCardView.findViewById(R.id.hnbannerpattern_tip_confirm);
        View nextConfirm = nextVipCardView.findViewById(R.id.hnbannerpattern_tip_confirm);
        ConfirmVipCardListener confirmVipCardListener = new ConfirmVipCardListener(this, currentVipCardView, nextVipCardView);
        currentConfirm.setOnClickListener(confirmVipCardListener);
        nextConfirm.setOnClickListener(confirmVipCardListener);
    }

    /**
     * Both pages are cast directly, so they are expected to be MonthAllView here. The count is
     * read before the worker starts and captured by the lambda. Without agreement the cards are
     * hidden, with no recommendations nothing changes, and a count of 0 shows the card without
     * touching the cache.
     */
    public final void refreshVipCards() {
        MonthAllView currentMonthAllView0 = (MonthAllView) viewSwitcher.getCurrentView();
        MonthAllView currentMonthAllView1 = (MonthAllView) viewSwitcher.getNextView();
        View currentVipCardView = currentMonthAllView0.getVipAddCardView();
        View nextVipCardView = currentMonthAllView1.getVipAddCardView();
        if (activity == null) {
            currentVipCardView.setVisibility(View.GONE);
            nextVipCardView.setVisibility(View.GONE);
            return;
        }
        int times = CalendarHelper2.getIntPreference(
                appContext, 0, "vip_display_times");
        ThreadPoolManager.getInstance().execute(() -> {
            if (!PrivacyUtil.isUserAgreed()) {
                BackgroundTaskUtils.postMain(() -> setVipCardsVisibleFor(this, false));
                return;
            }
            ArrayList<VipAttendeeItem> recommendAttendees =
                    VipAttendeesHelper.queryFrequentAttendees(
                            getAppContext(this), VipAttendeesHelper.getCalendarAccountEmails(getAppContext(this)));
            if (recommendAttendees.size() <= 0) {
                return;
            }
            // A first-time user sees the card outright; later calls go through the cached-email
            // comparison.
            if (times == 0) {
                BackgroundTaskUtils.postMain(new ShowVipCardRunnable(this));
            } else {
                showVipCardIfRecommended(this, recommendAttendees);
            }
        });
    }

    public void setViewSwitcher(MonthViewSwitcher viewSwitcher) {
        this.viewSwitcher = viewSwitcher;
    }
}
