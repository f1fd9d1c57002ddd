/*
 * Manages a card prompting for the READ_SMS permission, shown on both pages of a month view
 * switcher and optionally on a standalone card set through setViewMsgCard. The static
 * isShouldShowCard decides whether the card is wanted, based on the China build check, the
 * READ_SMS grant and a stored flag. updateCardView posts work to the main thread that shows the
 * cards, hides the VIP add cards and wires the cancel and confirm buttons. Either button stores
 * false under the flag, hides every message card and reinitialises the VIP card.
 * setViewSwitcherAndVipCard must be called before any visibility method, because those methods
 * dereference the switcher.
 */
package com.hihonor.calendar.message;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.PermissionChecker;

import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthViewSwitcher;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.vip.VipAddCard;

public class MsgPermissionCardView {
    /**
     * Preference key for the show flag; once it is stored as false, isShouldShowCard returns
     * false.
     */
    private static final String MESSAGE_PERMISSION_CARD_SHOW = "message_permission_card_show";
    private Activity mActivity;
    private MonthViewSwitcher mViewSwitcher;
    private VipAddCard mVipCard;
    private View messageCardView;
    private View vipCardRight;

    public MsgPermissionCardView(Activity activity) {
        this.mActivity = activity;
    }

    public void setViewSwitcherAndVipCard(MonthViewSwitcher viewSwitcher, VipAddCard vipAddCard) {
        this.mViewSwitcher = viewSwitcher;
        this.mVipCard = vipAddCard;
    }

    /**
     * 是否显示短信权限提示 Card
     *
     * @param activity 上下文
     */
    public static boolean isShouldShowCard(Context activity) {
        // Non-China builds and a null context never get the card.
        if (!CommonUtils.getIsChinaVersion() || activity == null) {
            return false;
        }

        // With READ_SMS already granted, the prompt has nothing to ask for.
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // The shared preference is read with true passed next to the key, and its value becomes
        // the result.
        boolean shouldShowMessageCard = CommonUtils.getSharedPreference(
                activity, MESSAGE_PERMISSION_CARD_SHOW, true);
        return shouldShowMessageCard;
    }

    /**
     * initMessageCardView
     * <p>
     * Hides the message card on the main thread.
     */
    public void initMessageCardView() {
        if (!CommonUtils.getIsChinaVersion()) {
            return;
        }
        // The hide is posted to the main thread, so this can be called from any thread.
        BackgroundTaskUtils.postInMainThread(() -> {
            setCardViewVisibility(View.GONE);
        });
    }

    private void setCardViewVisibility(int visiable) {
        // Both casts require the switcher's current and next pages to be MonthAllView instances.
        MonthAllView currentView = (MonthAllView) mViewSwitcher.getCurrentView();
        MonthAllView nextView = (MonthAllView) mViewSwitcher.getNextView();
        View currentViewMsgCard = currentView.getMessageCardView();
        View nextViewMsgCard = nextView.getMessageCardView();
        // Visibility changes only when both pages have a card and the activity is set, so the two
        // pages are changed together.
        if (currentViewMsgCard == null || nextViewMsgCard == null || mActivity == null) {
            return;
        }

        currentViewMsgCard.setVisibility(visiable);
        nextViewMsgCard.setVisibility(visiable);
    }

    /**
     * Shows the message cards and binds their buttons; nothing is posted unless both pages have a
     * card and the activity is set.
     */
    private void updateCardView() {
        MonthAllView currentView = (MonthAllView) mViewSwitcher.getCurrentView();
        MonthAllView nextView = (MonthAllView) mViewSwitcher.getNextView();
        View currentViewMsgCard = currentView.getMessageCardView();
        View nextViewMsgCard = nextView.getMessageCardView();
        if (currentViewMsgCard == null || nextViewMsgCard == null || mActivity == null) {
            return;
        }

        BackgroundTaskUtils.postInMainThread(() -> {
            setCardViewVisibility(View.VISIBLE);
            if (messageCardView != null) {
                messageCardView.setVisibility(View.VISIBLE);
            }

            // The VIP add cards on both pages are hidden while the message card is visible.
            hideVipCard();

            // One listener is shared by both pages and the standalone card, so dismissing from any
            // of them hides all and stops later showings through the stored flag.
            View.OnClickListener cancelClickListener = view -> {
                updateMessageCardClickedTime();
                setCardViewVisibility(View.GONE);
                if (messageCardView != null) {
                    messageCardView.setVisibility(View.GONE);
                    vipCardRight.setVisibility(View.GONE);
                }
                if (mVipCard != null) {
                    mVipCard.initVipAddView();
                }
            };
            currentViewMsgCard.findViewById(R.id.hnbannerpattern_tip_cancel).setOnClickListener(cancelClickListener);
            nextViewMsgCard.findViewById(R.id.hnbannerpattern_tip_cancel).setOnClickListener(cancelClickListener);

            View.OnClickListener openClickListener = view -> {
                checkSmsPermission();
            };
            currentViewMsgCard.findViewById(R.id.hnbannerpattern_tip_confirm).setOnClickListener(openClickListener);
            nextViewMsgCard.findViewById(R.id.hnbannerpattern_tip_confirm).setOnClickListener(openClickListener);

            if (messageCardView != null) {
                View messageCancelView = messageCardView.findViewById(R.id.hnbannerpattern_tip_cancel);
                View messageConfirmView = messageCardView.findViewById(R.id.hnbannerpattern_tip_confirm);
                messageConfirmView.setOnClickListener(openClickListener);
                messageCancelView.setOnClickListener(cancelClickListener);
            }
        });
    }

    /**
     * Confirm path: stores the flag first, then hides every message card on the main thread and
     * reinitialises the VIP card.
     */
    private void clickOpen() {
        updateMessageCardClickedTime();
        BackgroundTaskUtils.postInMainThread(new Runnable() {
            @Override
            public void run() {
                setCardViewVisibility(View.GONE);
                if (messageCardView != null) {
                    messageCardView.setVisibility(View.GONE);
                    vipCardRight.setVisibility(View.GONE);
                }
            }
        });
        if (mVipCard != null) {
            mVipCard.initVipAddView();
        }
    }

    private void checkSmsPermission() {
        boolean hasSmsPermission = PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED;
        // The request runs if either check reports READ_SMS as not granted.
        if (mActivity.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                || !hasSmsPermission) {
            PermissionUtils.showSmsPermission(mActivity);
        }
        // clickOpen runs in both cases, so pressing confirm always dismisses the card, even when
        // permission is already held.
        clickOpen();
    }

    private void hideVipCard() {
        // Returns without changes unless both switcher pages are MonthAllView, which avoids the
        // casts below.
        if (!(mViewSwitcher.getCurrentView() instanceof MonthAllView)
                || !(mViewSwitcher.getNextView() instanceof MonthAllView)) {
            return;
        }
        MonthAllView currentView = (MonthAllView) mViewSwitcher.getCurrentView();
        MonthAllView nextView = (MonthAllView) mViewSwitcher.getNextView();
        View currentViewVipCard = currentView.getVipAddCardView();
        View nextViewVipCard = nextView.getVipAddCardView();
        if (currentViewVipCard == null || nextViewVipCard == null || mActivity == null) {
            return;
        }

        currentViewVipCard.setVisibility(View.GONE);
        nextViewVipCard.setVisibility(View.GONE);
    }

    private void updateMessageCardClickedTime() {
        if (mActivity == null) {
            return;
        }

        // Storing false is what makes isShouldShowCard return false from then on.
        CommonUtils.setSharedPreference(mActivity, MESSAGE_PERMISSION_CARD_SHOW, false);
    }

    /**
     * Stores the standalone message card and the view hidden with it; both are used only inside
     * the posted main-thread code.
     */
    public void setViewMsgCard(View msgCard, View vipCardRight) {
        this.messageCardView = msgCard;
        this.vipCardRight = vipCardRight;
    }
}
