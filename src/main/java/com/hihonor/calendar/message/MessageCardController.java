/*
 * Hides the month view's message cards and posts card updates to the main thread. The hide call
 * reads both cards from the view switcher, so `setViewSwitcher` must run before
 * `hideMessageCards`. The card fields only hold what `setMessageCardViews` passes in.
 */
package com.hihonor.calendar.message;

import android.app.Activity;
import android.view.View;

import androidx.room.PostedActionRunnable;

import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthViewSwitcher;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

public final class MessageCardController {
    private Activity activity;
    private View currentCard;
    private View nextCard;
    private MonthViewSwitcher viewSwitcher;

    public MessageCardController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Throws NullPointerException if no switcher was set. The card lookups run before the null
     * checks, so the checks only decide whether visibility changes.
     */
    public static void hideMessageCards(MessageCardController messageCardController) {
        MonthAllView currentView = (MonthAllView) messageCardController.viewSwitcher.getCurrentView();
        MonthAllView nextView = (MonthAllView) messageCardController.viewSwitcher.getNextView();
        View messageCardView = currentView.getMessageCardView();
        View nextMessageCardView = nextView.getMessageCardView();
        if (messageCardView == null || nextMessageCardView == null || messageCardController.activity == null) {
            return;
        }
        // 8 is View.GONE. Both cards are hidden together, or neither is.
        messageCardView.setVisibility(8);
        nextMessageCardView.setVisibility(8);
    }

    public final void scheduleCardUpdate() {
        // When `isInChina` is false, nothing is posted and no update is scheduled.
        if (!CalendarHelper2.isInChina()) {
            return;
        }
        // The update runs later on the main thread, not inside this call.
        BackgroundTaskUtils.postMain(new PostedActionRunnable(this, 6));
    }

    public final void setMessageCardViews(View currentCard, View nextCard) {
        this.currentCard = currentCard;
        this.nextCard = nextCard;
    }

    public final void setViewSwitcher(MonthViewSwitcher viewSwitcher) {
        this.viewSwitcher = viewSwitcher;
    }
}
