/*
 * Decides whether to show a card that offers to add frequent attendees. The card appears as two
 * copies, one on the current month page and one on the next month page of the view switcher.
 * initVipAddView reads a click counter from shared preferences, then checks privacy consent and
 * queries frequent attendees on a pool thread. It posts the outcome to the main thread, where
 * displayVipAddCardView sets the visibility of both copies together. A click on cancel or open in
 * either copy hides both, raises the counter and calls VipAttendeesHelper.updateAttendeeSp on a
 * pool thread. setViewSwitcher must be called before initVipAddView.
 */
package com.hihonor.calendar.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.calendar.Utils;
import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthViewSwitcher;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * vip卡片
 */
public class VipAddCard {
    /**
     * Key of a shared-preference counter that updateVipCardClickedTimes raises by one on each
     * cancel or open click; zero means neither button has been clicked yet.
     */
    private static final String VIP_CARD_DISPLAY_TIMES = "vip_display_times";
    /**
     * Serves as both the minimum number of stored recommendation entries needed before comparing
     * and the number of leading frequent attendees that are compared.
     */
    private static final int MAX_SP_SIZE = 5;
    private static final String TAG = "VipAddCard";
    /**
     * Supplies the current and next MonthAllView; it must be set before initVipAddView, which
     * dereferences it at once.
     */
    private MonthViewSwitcher mViewSwitcher;
    private Activity mActivity;
    private Context mContext;

    public VipAddCard(Activity mActivity) {
        this.mActivity = mActivity;
        // The application context is the one used for preference reads, pool-thread work and
        // starting the attendee activity.
        this.mContext = mActivity.getApplicationContext();
    }

    /**
     * 设置ViewSwitcher
     * @param switcher ViewSwitcher
     */
    public void setViewSwitcher(MonthViewSwitcher switcher) {
        this.mViewSwitcher = switcher;
    }

    /**
     * 初始化VIP添加View
     */
    public void initVipAddView() {
        // Both views are cast without an instanceof check, so a view of another type throws here,
        // while displayVipAddCardView checks first.
        MonthAllView mMonthAllView = (MonthAllView) mViewSwitcher.getCurrentView();
        MonthAllView mNextMonthAllView = (MonthAllView) mViewSwitcher.getNextView();
        View vipAddCard = mMonthAllView.getVipAddCardView();
        View nextVipAddCard = mNextMonthAllView.getVipAddCardView();

        // With no activity, both copies are hidden and no query is started.
        if (mActivity == null) {
            vipAddCard.setVisibility(View.GONE);
            nextVipAddCard.setVisibility(View.GONE);
            return;
        }
        // Read on the calling thread and captured by the runnable, so a click made before run()
        // starts does not change which branch it takes.
        int times = Utils.getSharedPreference(mContext, VIP_CARD_DISPLAY_TIMES, 0);
        CalendarThreadPool.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Without privacy consent the card is hidden on the main thread and no
                        // attendee query runs.
                        if (!PrivacyUtil.isUserAgree(mContext)) {
                            BackgroundTaskUtils.postInMainThread(() -> displayVipAddCardView(false));
                            return;
                        }
                        ArrayList<VipAttendeeItem> attendeeList = VipAttendeesHelper.queryFrequentAttendees(
                                mContext, VipAttendeesHelper.getCalendarAccountEmails(mContext));
                        // With no frequent attendees nothing is posted, so both copies keep their
                        // current visibility.
                        if (attendeeList == null || attendeeList.size() <= 0) {
                            return;
                        }
                        // 点击次数为0，即用户从没有点击VIP卡片，直接显示卡片
                        if (times == 0) {
                            BackgroundTaskUtils.postInMainThread(() -> displayVipAddCardView(true));
                        } else {
                            // Still on the pool thread; displayCardBySp posts its own result, or
                            // posts nothing.
                            displayCardBySp(attendeeList);
                        }
                    }
                });
    }

    /**
     * Runs on the pool thread once the counter is non-zero. For example, with at least five stored
     * emails and eight attendees, only the first five attendee emails are looked up: any match
     * hides the card, and no match shows it again.
     */
    private void displayCardBySp(ArrayList<VipAttendeeItem> attendeeList) {
        String[] spRecommendData = Utils.getSharedPreferenceArray(mContext, "vip_recommend_data", null);
        // With fewer than five stored entries, the current attendees are saved as the
        // recommendation list and nothing is posted, so the card is not shown on this pass.
        if (spRecommendData == null || spRecommendData.length < MAX_SP_SIZE) {
            VipUtils.saveRecommendedEmails(mContext, attendeeList);
            return;
        }
        boolean isVipAttendee = false;
        Set<String> attendeeSet = new HashSet<>(Arrays.asList(spRecommendData));
        // Bounded by the shorter list: three attendees means only three lookups.
        for (int i = 0; i < Math.min(attendeeList.size(), MAX_SP_SIZE); i++) {
            if (attendeeSet.contains(attendeeList.get(i).getEmail())) {
                isVipAttendee = true;
                break;
            }
        }
        if (isVipAttendee) {
            BackgroundTaskUtils.postInMainThread(() -> displayVipAddCardView(false));
        } else {
            // 前五个联系人均不在sp的推荐数据中
            BackgroundTaskUtils.postInMainThread(() -> displayVipAddCardView(true));
        }
    }

    /**
     * Runs on the main thread through postInMainThread.
     */
    private void displayVipAddCardView(boolean isShowCard) {
        // If either page is no longer a MonthAllView, it returns without touching visibility.
        if (!(mViewSwitcher.getCurrentView() instanceof MonthAllView)) {
            return;
        }
        if (!(mViewSwitcher.getNextView() instanceof MonthAllView)) {
            return;
        }
        MonthAllView mMonthAllView = (MonthAllView) mViewSwitcher.getCurrentView();
        MonthAllView mNextMonthAllView = (MonthAllView) mViewSwitcher.getNextView();
        View mVipAddCard = mMonthAllView.getVipAddCardView();
        View mNextVipAddCard = mNextMonthAllView.getVipAddCardView();

        if (mVipAddCard == null || mNextVipAddCard == null || mActivity == null) {
            return;
        }

        View mMessageCard = mMonthAllView.getMessageCardView();
        View mNextMessageCard = mNextMonthAllView.getMessageCardView();

        // A visible message card on either page takes priority, so both VIP copies are hidden
        // whatever isShowCard says.
        if ((mMessageCard != null && mMessageCard.getVisibility() == View.VISIBLE)
                || (mNextMessageCard != null && mNextMessageCard.getVisibility() == View.VISIBLE)) {
            mVipAddCard.setVisibility(View.GONE);
            mNextVipAddCard.setVisibility(View.GONE);
            return;
        }
        if (!isShowCard) {
            mVipAddCard.setVisibility(View.GONE);
            mNextVipAddCard.setVisibility(View.GONE);
            return;
        }
        mVipAddCard.setVisibility(View.VISIBLE);
        mNextVipAddCard.setVisibility(View.VISIBLE);
        // Listeners are installed each time the card is shown; every call replaces the earlier
        // listener on the same buttons.
        setCancelListener(mVipAddCard, mNextVipAddCard);
        setOpenListener(mVipAddCard, mNextVipAddCard);
    }

    private void setCancelListener(View currentVipAddCard, View nextVipAddCard) {
        View currentCancelButton = currentVipAddCard.findViewById(R.id.hnbannerpattern_tip_cancel);
        View nextCancelButton = nextVipAddCard.findViewById(R.id.hnbannerpattern_tip_cancel);

        // One listener is shared by both copies, so dismissing either one also hides its twin on
        // the other page.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentVipAddCard.setVisibility(View.GONE);
                nextVipAddCard.setVisibility(View.GONE);
                // Runs on the main thread before the pool task, so the counter is already non-zero
                // when the next initVipAddView reads it.
                updateVipCardClickedTimes();
                CalendarThreadPool.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                VipAttendeesHelper.updateAttendeeSp(mContext.getApplicationContext());
                            }
                        });
                // Report code 0 marks a cancel; the open listener reports 1.
                CalendarReporter.reportVipRecommendOperate(0);
            }
        };
        currentCancelButton.setOnClickListener(clickListener);
        nextCancelButton.setOnClickListener(clickListener);
    }

    private void setOpenListener(View currentVipAddCard, View nextVipAddCard) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateVipCardClickedTimes();
                CalendarThreadPool.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                VipAttendeesHelper.updateAttendeeSp(mContext.getApplicationContext());
                            }
                        });
                // Both copies are hidden before the activity starts, so the card is gone when the
                // user comes back.
                currentVipAddCard.setVisibility(View.GONE);
                nextVipAddCard.setVisibility(View.GONE);
                goToVipActivity(mContext);
                CalendarReporter.reportVipRecommendOperate(1);
            }
        };
        View currentOpenButton = currentVipAddCard.findViewById(R.id.hnbannerpattern_tip_confirm);
        View nextOpenButton = nextVipAddCard.findViewById(R.id.hnbannerpattern_tip_confirm);
        currentOpenButton.setOnClickListener(clickListener);
        nextOpenButton.setOnClickListener(clickListener);
    }

    /**
     * Read, add one, write back: a stored 2 becomes 3, and 3 is logged. A null context skips the
     * update.
     */
    private void updateVipCardClickedTimes() {
        if (mContext == null) {
            return;
        }
        int times = Utils.getSharedPreference(mContext, VIP_CARD_DISPLAY_TIMES, 0);
        CommonUtils.setSharedPreference(mContext, VIP_CARD_DISPLAY_TIMES, ++times);
        Log.info(TAG, "updateVipCardClickedTime success, current times: " + times);
    }

    private void goToVipActivity(Context context) {
        if (context == null) {
            Log.error(TAG, "goToVipActivity context is null.");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, VipAttendeesActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.safeStartActivity(context, intent, TAG);
    }
}
