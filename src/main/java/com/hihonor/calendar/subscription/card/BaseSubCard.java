/*
 * Holds the state shared by the subscription cards (context, entity, type code, Julian day and
 * display order) and the jumpToPage routine that each card calls from its click handler.
 * Subclasses supply a report service id and bind their entity into a view that is passed in.
 * Callers set the entity and the Julian day before asking for a view. jumpToPage checks the
 * network, reports the outcome under the card's service id, then opens the URL through a deep link
 * or through the URL jumper.
 */
package com.hihonor.calendar.subscription.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.JumpUrlUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;

/**
 * Subscribe to the BaseClass of each card.
 */
public abstract class BaseSubCard<T> {
    private static final String TAG = "BaseSubCard";

    /**
     * Display positions 1 to 6, with LIMIT_ORDER last. cardOrder holds whichever value is passed
     * to setCardOrder.
     */
    public static final int ALMANAC_ORDER = 1;
    // Card order
    public static final int CONSTELLATION_ORDER = 2;
    public static final int SOLAR_ORDER = 3;
    public static final int FESTIVAL_ORDER = 4;
    public static final int HISTORY_ORDER = 5;
    public static final int LIMIT_ORDER = 6;

    protected Context mContext;
    protected T entity;
    protected int cardType;
    /**
     * Julian day of the date the card shows. Subclasses turn it into a CustTime for the text they
     * display and for the query they send.
     */
    protected int julianDay;

    protected int cardOrder;

    public int getCardOrder() {
        return cardOrder;
    }

    public void setCardOrder(int cardOrder) {
        this.cardOrder = cardOrder;
    }

    public BaseSubCard(Context context, int cardType) {
        mContext = context;
        this.cardType = cardType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int type) {
        cardType = type;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }

    /**
     * Only type 0 counts as the suggest template. The cards in this package pass 1, 5, 6 or 8 to
     * this constructor.
     */
    public boolean isSuggestTemplate() {
        return cardType == 0;
    }

    public abstract String getReportServiceId();
    public abstract View generateCardView(ViewGroup cardView, View convertView);

    public int getJulianDay() {
        return julianDay;
    }

    public void setJulianDay(int julianDay) {
        this.julianDay = julianDay;
    }

    /**
     * Overload for cards without a deep link. It always takes the URL-jump route.
     */
    protected void jumpToPage(Context context, String url, long timeInMillis, int sourceType) {
        jumpToPage(context, url, timeInMillis, sourceType, null, false);
    }

    protected void jumpToPage(Context context, String url, long timeInMillis, int sourceType,
                              String deepLinkName, boolean isDeepLinkAvailable) {
        // A null context means no report and no jump.
        if (context == null) {
            return;
        }

        String date = HnUtils.getFormatDate(timeInMillis);
        // When offline, a toast is shown, result -1 is reported and nothing opens. When online,
        // result 1 is reported before the jump, so it records the attempt rather than whether the
        // page opened.
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(context)) {
            Log.w(TAG, "Need connect to network.");
            ToastUtils.showToast(R.string.connect_network_to_use);
            SubReportHelper.getInstance().reportSerCardJump(mContext, getReportServiceId(), date, -1, sourceType);
            return;
        }
        SubReportHelper.getInstance().reportSerCardJump(mContext, getReportServiceId(), date, 1, sourceType);
        // The deep link uses the caller's context, while the URL jumper and both reports use the
        // card's stored mContext.
        if (isDeepLinkAvailable) {
            DeepLinkHelper.gotoFuYiApp(context, deepLinkName, url);
        } else {
            JumpUrlUtils.checkUrlAndJump(mContext, url, "card", "honor");
        }
    }
}
