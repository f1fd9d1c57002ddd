/*
 * Picks which bind-a-service suggestion card to show in the month view and wires up its buttons.
 * An async calendar query finishes in onQueryComplete, which turns each row into a service-key
 * map. refreshSuggestCards checks up to four candidates against that map and against stored
 * preferences, then bindCards shows the head of the resulting list on the switcher's displayed and
 * hidden views, plus an optional extra card. Dismiss and bind clicks write counters and timestamps
 * back to preferences, drop the list head and rebind with the next item. The same list and views
 * are reused until the list is empty.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.month.MonthAllView;
import com.android.calendar.month.MonthViewSwitcher;
import com.android.calendar.month.eventholder.MonthRightScheduleFragment;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.calendars.CalendarItem;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Offers suggestion cards in the month view that prompt the user to bind a work calendar service:
 * ContosoWork, DingTalk, Lark or Kingsoft. A card is offered only for a service that is not
 * already among the calendars of account type "com.dorbebex.calendar.caldav". Each card is also gated
 * by a stored dismiss count and dismiss timestamp. Call initQueryHandler or
 * initScheduleQueryHandler and setViewSwitcher before starting a query.
 */
public final class CalDavSuggestCard {
    private static final String TAG = "CalDavSuggestCard";

    /**
     * Activity used for themed drawables, Toasts and starting service auth; bindCards logs a
     * warning and skips all icon and title setup when it is null.
     */
    private Activity activity;

    /**
     * Application context taken from the activity; every preference read, query setup and binding
     * returns early or skips work when it is null.
     */
    private Context context;

    /**
     * Created by initQueryHandler; queryCalDavCalendars does nothing while it is null.
     */
    private CalendarQueryHandler queryHandler;

    /**
     * Created by initScheduleQueryHandler; its results are refreshed with the schedule fragment's
     * right_ding view as the extra card.
     */
    private CalendarQueryHandler scheduleQueryHandler;

    /**
     * Optional second card; when set, bindCards also attaches dismiss and bind-now listeners to
     * its buttons.
     */
    private View secondaryCard;

    /**
     * Only set by the two-argument constructor; without it the schedule handler finishes its query
     * but never refreshes the cards.
     */
    private MonthRightScheduleFragment scheduleFragment;

    /**
     * Views from the extra card, reassigned on each bindCards call with a non-null otherCard and
     * kept otherwise, so a later bind without otherCard still updates the views found by an
     * earlier one.
     */
    private HwTextView titleContent;

    private HwTextView titleText;

    /**
     * Must be set before a query completes, otherwise refreshSuggestCards returns without touching
     * any view.
     */
    private MonthViewSwitcher viewSwitcher;

    private HwImageView iconView;

    /**
     * With this constructor only the month-view path is usable, because scheduleFragment stays
     * null.
     */
    public CalDavSuggestCard(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public CalDavSuggestCard(Activity activity, MonthRightScheduleFragment scheduleFragment) {
        this.activity = activity;
        this.scheduleFragment = scheduleFragment;
        this.context = activity.getApplicationContext();
    }

    /**
     * Must be called before bindCards runs for the secondary card's listeners to be attached.
     */
    public final void setSecondaryCard(View view) {
        this.secondaryCard = view;
    }

    /**
     * Builds the candidate list from the bound-service map and shows its first entry. Candidates
     * are checked in a fixed order, so that order decides which card shows first:
     * calendar_honor_E, then calendar_dingtalk, calendar_lark and calendar_kingsoft. Each getter
     * returns null when its card must be hidden.
     */
    private static void refreshSuggestCards(final CalDavSuggestCard suggestCard,
            HashMap<String, CalendarItem> calendarItemHashMap, final View otherCard) {
        // The whole card flow is limited to the China region; outside it nothing is shown or
        // hidden.
        if (!CalendarHelper2.isInChina()) {
            return;
        }

        if (suggestCard.viewSwitcher == null) {
            return;
        }

        // Both the current and the next switcher view must be MonthAllView instances; each gets
        // the same card content so the switch animation shows the same card.
        MonthAllView displayedView = (MonthAllView) suggestCard.viewSwitcher.getCurrentView();
        MonthAllView hiddenView = (MonthAllView) suggestCard.viewSwitcher.getNextView();
        final View suggestCardView = displayedView.getCardSuggestView();
        final View secondAnimView = hiddenView.getCardSuggestView();
        ArrayList<SuggestCardItem> list = new ArrayList<>();
        // 公司会议日历提醒卡片
        String honorE = suggestCard.getHonorEPackageInfo(calendarItemHashMap);
        // This card needs no package lookup because the getter returns the service key itself
        // rather than a package name.
        if (honorE != null) {
            SuggestCardItem card = new SuggestCardItem();
            card.setServiceKey(honorE);
            card.setServiceName("Contoso Work");
            list.add(card);
        }
        // 钉钉提醒卡片
        String dingDing = suggestCard.getDingDingPackageInfo(calendarItemHashMap);
        if (dingDing != null) {
            // getPackageInfoCard returns null only when the context is null, so a missing
            // installed app does not drop the card.
            SuggestCardItem card = suggestCard.getPackageInfoCard(dingDing);
            if (card != null) {
                card.setServiceKey("calendar_dingtalk");
                card.setServiceName(suggestCard.context.getString(R.string.ding_talk_service_name));
                list.add(card);
            }
        }
        // 飞书提醒卡片
        String feiShu = suggestCard.getFeiShuPackageInfo(calendarItemHashMap);
        if (feiShu != null) {
            SuggestCardItem card = suggestCard.getPackageInfoCard(feiShu);
            if (card != null) {
                card.setServiceKey("calendar_lark");
                card.setServiceName(suggestCard.context.getString(R.string.lark_service_name));
                list.add(card);
            }
        }
        // 金山文档提醒卡片
        String jinShan = suggestCard.getJinShanPackageInfo(calendarItemHashMap);
        if (jinShan != null) {
            SuggestCardItem card = suggestCard.getPackageInfoCard(jinShan);
            if (card != null) {
                card.setServiceKey("calendar_kingsoft");
                card.setServiceName(suggestCard.context.getString(R.string.wps_service_name));
                list.add(card);
            }
        }

        // When no candidate passes, both card views are handed to a runnable posted on the main
        // thread, and no listeners are bound.
        if (list.size() < 1) {
            // no card to show
            BackgroundTaskUtils.postMain(
                    new androidx.profileinstaller.PostedActionRunnable(
                            4,
                            suggestCardView, secondAnimView));
            return;
        }

        // The list passed here is later shared by every click listener, which removes its head on
        // each dismiss or bind.
        suggestCard.bindCards(suggestCardView, secondAnimView, list, list.get(0), otherCard);
    }

    /**
     * Wraps a package name in a card. The card is created before the lookup, so a
     * NameNotFoundException is only logged and the card is still returned with its package name
     * set.
     */
    private SuggestCardItem getPackageInfoCard(String packageName) {
        Context context = this.context;
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "get package info mContext is null");
            return null;
        }
        SuggestCardItem card = null;
        try {
            card = new SuggestCardItem();
            card.setPackageName(packageName);
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                packageManager.getApplicationIcon(
                        packageManager.getApplicationInfo(card.getPackageName(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logWarnMessage(TAG, "get package info occur NameNotFoundException");
        }
        return card;
    }

    /**
     * Returns the package name when the calendar_dingtalk card may be shown, else null. Three
     * gates apply in order: a stored value under the package name must exist, the service must not
     * already be bound, and the dismiss count and 7-day window must allow it.
     */
    private String getDingDingPackageInfo(HashMap<String, CalendarItem> calendarItemHashMap) {
        Context context = this.context;
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "getDingDingPackageInfo mContext is null");
            return null;
        }
        String packageName = "com.alibaba.android.rimet";
        // The preference keyed by the package name defaults to 0; a 0 means the card is never
        // offered.
        long packageTime = CalendarHelper2.getLongPreference(context, 0,
                packageName);
        boolean isBind = calendarItemHashMap.containsKey("calendar_dingtalk");
        if (packageTime == 0 || isBind) {
            if (isBind) {
                // When the service is already bound, the dismiss count is forced to 2 so the count
                // >= 2 check keeps the card hidden even if the binding later disappears.
                CalendarHelper2.putIntPreference(
                        context,
                        2, "DING_CARD_CANCEL_BUTTON_CLICKED_TIME");
                CalendarReporter.reportMessageSourceReason(1,
                        3);
            }
            return null;
        }

        int count = CalendarHelper2.getIntPreference(context, 0,
                "DING_CARD_CANCEL_BUTTON_CLICKED_TIME");
        long firstShowTime = CalendarHelper2.getLongPreference(context, 0,
                "ding_card_first_show_time");
        // 604800000 ms is 7 × 24 × 3600 × 1000, seven days. The value is false when no first-show
        // time is stored (0).
        boolean isMoreThan7Days =
                (firstShowTime > 0
                        && (System.currentTimeMillis() - firstShowTime)
                                > 604800000L);
        // Example: the first dismiss stores count 1 and the current time, so the card is hidden
        // for the next seven days. After that it shows again. A second dismiss raises the count to
        // 2 and hides it for good.
        if ((count >= 2) || (firstShowTime != 0 && !isMoreThan7Days)) {
            CalendarReporter.reportMessageSourceReason(
                    1,
                    2);
            return null;
        }
        return packageName;
    }

    /**
     * Same gating as the calendar_dingtalk card, using the calendar_lark map key and the fei_shu
     * preference keys.
     */
    private String getFeiShuPackageInfo(HashMap<String, CalendarItem> calendarItemHashMap) {
        Context context = this.context;
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "getFeiShuPackageInfo mContext is null");
            return null;
        }
        String packageName = "com.ss.android.lark";
        long packageTime = CalendarHelper2.getLongPreference(context, 0,
                packageName);

        boolean isBind = calendarItemHashMap.containsKey("calendar_lark");
        if (packageTime == 0 || isBind) {
            if (isBind) {
                CalendarHelper2.putIntPreference(
                        context,
                        2,
                        "fei_shu_card_cancel_button_clicked_time");
                CalendarReporter.reportMessageSourceReason(
                        2,
                        3);
            }
            return null;
        }

        int count = CalendarHelper2.getIntPreference(context, 0,
                "fei_shu_card_cancel_button_clicked_time");
        long firstShowTime = CalendarHelper2.getLongPreference(context, 0,
                "fei_shu_card_first_show_time");
        boolean isMoreThan7Days =
                (firstShowTime > 0
                        && (System.currentTimeMillis() - firstShowTime)
                                > 604800000L);
        if ((count >= 2) || (firstShowTime != 0 && !isMoreThan7Days)) {
            CalendarReporter.reportMessageSourceReason(
                    2,
                    2);
            return null;
        }
        return packageName;
    }

    /**
     * Same gating as the other package-based cards, using the calendar_kingsoft key and jin_shan
     * preferences; unlike them it sends no report when the card is suppressed.
     */
    private String getJinShanPackageInfo(HashMap<String, CalendarItem> calendarItemHashMap) {
        Context context = this.context;
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "getJinShanPackageInfo mContext is null");
            return null;
        }
        String packageName = "cn.wps.moffice_eng";
        long packageTime = CalendarHelper2.getLongPreference(context, 0,
                packageName);

        boolean isBind = calendarItemHashMap.containsKey("calendar_kingsoft");
        if (packageTime == 0 || isBind) {
            if (isBind) {
                CalendarHelper2.putIntPreference(
                        context,
                        2,
                        "jin_shan_card_cancel_button_clicked_time");
            }
            return null;
        }

        int count = CalendarHelper2.getIntPreference(context, 0,
                "jin_shan_card_cancel_button_clicked_time");
        long firstShowTime = CalendarHelper2.getLongPreference(context, 0,
                "jin_shan_card_first_show_time");
        boolean isMoreThan7Days =
                (firstShowTime > 0
                        && (System.currentTimeMillis() - firstShowTime)
                                > 604800000L);
        if ((count >= 2) || (firstShowTime != 0 && !isMoreThan7Days)) {
            return null;
        }
        return packageName;
    }

    /**
     * Gated by AccountHelper.isHonorEAvailable instead of a stored package time, with a dismiss
     * threshold of 3 instead of 2.
     */
    private String getHonorEPackageInfo(HashMap<String, CalendarItem> calendarItemHashMap) {
        Context context = this.context;
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "getHonorEPackageInfo mContext is null");
            return null;
        }
        if (!AccountHelper.isHonorEAvailable(context)) {
            return null;
        }
        // This is a service key, not a package; refreshSuggestCards stores it directly as the
        // card's service key.
        String packageName = "calendar_honor_E";

        int count = CalendarHelper2.getIntPreference(context, 0,
                "honorE_card_cancel_button_clicked_time");
        long firstShowTime = CalendarHelper2.getLongPreference(context, 0,
                "honorE_card_first_show_time");
        boolean isMoreThan7Days =
                (firstShowTime > 0
                        && (System.currentTimeMillis() - firstShowTime)
                                > 604800000L);
        // Three dismisses hide the card permanently; the seven-day window between dismisses works
        // as in the other getters.
        if (count >= 3 || (firstShowTime != 0 && !isMoreThan7Days)) {
            CalendarLog.logInfoDetail(
                    TAG,
                    "cancel button clicked "
                            + count
                            + " ContosoWork card first show time"
                            + firstShowTime
                            + " is more 7Days "
                            + isMoreThan7Days);
            CalendarReporter.reportMessageSourceReason(
                    4,
                    2);
            return null;
        }
        return packageName;
    }

    /**
     * Shows the given card on the displayed view, the hidden animation view and, when present, the
     * extra card, then attaches click listeners that capture this card and its service info. Each
     * click rebinds with the next list item, so listeners are replaced on every call.
     */
    private void bindCards(
            final View cardContent,
            final View secondAnimView,
            final ArrayList<SuggestCardItem> cardItems,
            SuggestCardItem card, final View otherCard) {
        Context context = this.context;
        // An empty list or null card leaves the views as they are; the caller has already decided
        // there is something to show.
        if (context == null || cardItems.size() < 1 || card == null) {
            return;
        }
        final SuggestCardItem item = card;
        IntServiceInfo info = new IntServiceInfo();
        info.setServiceKey(item.getServiceKey());
        info.setServiceName(item.getServiceName());
        // Replaces the bare key and name with the stored service record of the same key; if
        // several records match, the last one wins. With no match, info keeps only the key and
        // name set above.
        final List<IntServiceInfo> list = IntelligentDbHelper.getInstance().queryAll(context);
        if (list != null && list.size() != 0) {
            for (IntServiceInfo service : list) {
                if (service != null
                        && TextUtils.equals(service.getServiceKey(), info.getServiceKey())) {
                    info = service;
                }
            }
        }
        if (TextUtils.isEmpty(info.getServiceKey())) {
            return;
        }

        // Views are made visible before the activity check, so they show even when icon and title
        // setup is skipped.
        cardContent.setVisibility(View.VISIBLE);
        secondAnimView.setVisibility(View.VISIBLE);
        if (null != otherCard) {
            otherCard.setVisibility(View.VISIBLE);
        }

        if (null == activity) {
            CalendarLog.logWarnMessage(TAG, "context is null");
        } else {
            // The extra card's views are looked up again on each call so the fields follow the
            // otherCard passed in.
            if (otherCard != null) {
                titleText = otherCard.findViewById(R.id.title_text);
                titleContent = otherCard.findViewById(R.id.title_content);
                iconView = otherCard.findViewById(R.id.icon);
            }
            AppCompatImageView iconView = cardContent.findViewById(R.id.icon);
            TextView titleText = cardContent.findViewById(R.id.title_text);
            TextView titleContent = cardContent.findViewById(R.id.title_content);
            AppCompatImageView iconViewAnim = secondAnimView.findViewById(R.id.icon);
            TextView titleTextAnim = secondAnimView.findViewById(R.id.title_text);
            TextView titleContentAnim = secondAnimView.findViewById(R.id.title_content);
            // Each service branch sets the same drawable on up to three icons and fills
            // boot_card_title with the service name. Locale.ROOT keeps formatting independent of
            // the device locale.
            if ("calendar_lark".equals(item.getServiceKey())) {
                if (null != this.iconView) {
                    this.iconView.setImageDrawable(
                            context.getResources()
                                    .getDrawable(R.drawable.ic_feishu_orthogon, activity.getTheme()));
                }
                iconView.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.ic_feishu_orthogon, activity.getTheme()));
                iconViewAnim.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.ic_feishu_orthogon, activity.getTheme()));
                if (null != this.titleText) {
                    this.titleText.setText(
                            String.format(Locale.ROOT,
                                    context.getString(R.string.boot_card_title),
                                    context.getString(R.string.lark_service_name)));
                }
                titleText.setText(
                        String.format(Locale.ROOT, context.getString(R.string.boot_card_title),
                                context.getString(R.string.lark_service_name)));
                titleTextAnim.setText(
                        String.format(Locale.ROOT, context.getString(R.string.boot_card_title),
                                context.getString(R.string.lark_service_name)));
                CalendarReporter.reportModeValue(2);
            }
            if ("calendar_kingsoft".equals(item.getServiceKey())) {
                if (null != this.iconView) {
                    this.iconView.setImageDrawable(
                            context.getResources()
                                    .getDrawable(R.drawable.ic_jinshan_orthogon, activity.getTheme()));
                }

                iconView.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.ic_jinshan_orthogon, activity.getTheme()));
                iconViewAnim.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.ic_jinshan_orthogon, activity.getTheme()));
                if (null != this.titleText) {
                    this.titleText.setText(
                            String.format(Locale.ROOT,
                                    context.getString(R.string.boot_card_title),
                                    context.getString(R.string.wps_service_name)));
                }
                titleText.setText(String.format(
                        Locale.ROOT,
                        context.getString(R.string.boot_card_title),
                        context.getString(R.string.wps_service_name)));
                titleTextAnim.setText(String.format(
                        Locale.ROOT,
                        context.getString(R.string.boot_card_title),
                        context.getString(R.string.wps_service_name)));
                CalendarReporter.reportModeValue(3);
            }
            if ("calendar_dingtalk".equals(item.getServiceKey())) {
                if (null != this.iconView) {
                    this.iconView.setImageDrawable(
                            context.getResources()
                                    .getDrawable(R.drawable.ic_dingding_orthogon, activity.getTheme()));
                }
                iconView.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.ic_dingding_orthogon, activity.getTheme()));
                iconViewAnim.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.ic_dingding_orthogon, activity.getTheme()));
                titleText.setText(String.format(Locale.ROOT,
                        context.getString(R.string.boot_card_title),
                        context.getString(R.string.ding_talk_service_name)));
                titleTextAnim.setText(String.format(Locale.ROOT,
                        context.getString(R.string.boot_card_title),
                        context.getString(R.string.ding_talk_service_name)));
                if (null != this.titleText) {
                    this.titleText.setText(String.format(Locale.ROOT,
                            context.getString(R.string.boot_card_title),
                            context.getString(R.string.ding_talk_service_name)));
                }
                CalendarReporter.reportModeValue(1);
            }
            // This branch uses literal text and also fills the content line; the other branches
            // leave the content text unchanged.
            if ("calendar_honor_E".equals(item.getServiceKey())) {
                if (null != this.iconView) {
                    this.iconView.setImageDrawable(
                            context.getResources()
                                    .getDrawable(R.drawable.my_day_icon_honor_e, activity.getTheme()));
                }
                iconView.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.my_day_icon_honor_e, activity.getTheme()));
                iconViewAnim.setImageDrawable(
                        context.getResources()
                                .getDrawable(R.drawable.my_day_icon_honor_e, activity.getTheme()));
                titleText.setText("绑定ContosoWork日历");
                titleContent.setText("登录后立即同步Contoso公司会议通知到您的手机日历");
                titleTextAnim.setText("绑定ContosoWork日历");
                titleContentAnim.setText("登录后立即同步Contoso公司会议通知到您的手机日历");
                if (null != this.titleText) {
                    this.titleText.setText("绑定ContosoWork日历");
                }
                if (null != this.titleContent) {
                    this.titleContent.setText("登录后立即同步Contoso公司会议通知到您的手机日历");
                }
                CalendarReporter.reportModeValue(4);
            }
        }

        // The listener captures this call's item and serviceInfo; a later bindCards replaces it,
        // so the captured values always match the card on screen.
        View cancelVewById = cardContent.findViewById(R.id.no_need_button);
        final IntServiceInfo serviceInfo = info;
        cancelVewById.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The views are hidden before the empty check, so a click on an exhausted
                        // list still hides the card.
                        cardContent.setVisibility(View.GONE);
                        secondAnimView.setVisibility(View.GONE);
                        if (cardItems.isEmpty()) {
                            return;
                        }
                        // Records the dismiss (count + 1 and the current time) before removing the
                        // head. The next item is then bound into the same views; if none remains,
                        // the card stays hidden.
                        updateCancelRecord(CalDavSuggestCard.this, serviceInfo, false);
                        cardItems.remove(0);
                        if (cardItems.size() > 0) {
                            SuggestCardItem nextCard = cardItems.get(0);
                            bindCards(cardContent, secondAnimView, cardItems, nextCard, otherCard);
                        }
                        reportClickCancel(item);
                    }
                });

        cardContent
                .findViewById(R.id.bind_now_button)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (activity == null) {
                                    CalendarLog.logWarnMessage(TAG, "getActivity is null");
                                }

                                // When offline, only a Toast is shown; nothing is recorded or
                                // removed, so the card stays visible.
                                if (!CalendarHelper2.isNetworkAvailable(context)) {
                                    Toast.makeText(
                                                    activity,
                                                    R.string.connect_network_to_use,
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                reportCalDavCardClickBindNow(item);
                                // Starts auth for the stored service, then records a binding,
                                // which writes the dismiss threshold so the card is not offered
                                // again.
                                CalDavCardUtils.startServiceAuth(activity, serviceInfo);
                                cardContent.setVisibility(View.GONE);
                                secondAnimView.setVisibility(View.GONE);
                                updateCancelRecord(CalDavSuggestCard.this, serviceInfo, true);
                                cardItems.remove(0);
                                if (cardItems.size() > 0) {
                                    SuggestCardItem nextCard = cardItems.get(0);
                                    bindCards(
                                            cardContent, secondAnimView, cardItems, nextCard,
                                            otherCard);
                                }
                            }

                            // Sends bind-click reports for the calendar_lark, calendar_dingtalk
                            // and calendar_honor_E cards; any other key, including
                            // calendar_kingsoft, only logs a warning.
                            private void reportCalDavCardClickBindNow(final SuggestCardItem clicked) {
                                if (clicked == null) {
                                    return;
                                }
                                if ("calendar_lark".equals(clicked.getServiceKey())) {
                                    CalendarReporter.reportTypeOperateAlt(
                                            2,
                                            2);
                                    CalendarReporter.reportMessageSourceReason(
                                            2,
                                            1);
                                    CalendarReporter.reportAddAccountClick(
                                            3,
                                            3);
                                } else if ("calendar_dingtalk".equals(clicked.getServiceKey())) {
                                    CalendarReporter.reportTypeOperateAlt(
                                            1,
                                            2);
                                    CalendarReporter.reportMessageSourceReason(
                                            1,
                                            1);
                                    CalendarReporter.reportAddAccountClick(
                                            2,
                                            3);
                                } else if ("calendar_honor_E".equals(clicked.getServiceKey())) {
                                    CalendarReporter.reportTypeOperateAlt(
                                            4,
                                            2);
                                    CalendarReporter.reportMessageSourceReason(
                                            4,
                                            1);
                                    CalendarReporter.reportAddAccountClick(
                                            6,
                                            3);
                                } else {
                                    CalendarLog.logWarnMessage(
                                            TAG, "reportCalDavCardClickBindNow unknown card type");
                                }
                            }
                        });
        // Same dismiss and bind behaviour for the secondary card; when rebinding the next item, it
        // passes the secondary card as the main card view.
        if (null != this.secondaryCard) {
            this.secondaryCard.findViewById(R.id.no_need_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            secondaryCard.setVisibility(View.GONE);
                            secondAnimView.setVisibility(View.GONE);
                            if (cardItems.isEmpty()) {
                                return;
                            }
                            updateCancelRecord(CalDavSuggestCard.this, serviceInfo, false);
                            cardItems.remove(0);
                            if (cardItems.size() > 0) {
                                SuggestCardItem nextCard = cardItems.get(0);
                                bindCards(secondaryCard, secondAnimView, cardItems, nextCard,
                                        otherCard);
                            }
                            reportClickCancel(item);
                        }
                    });

            this.secondaryCard.findViewById(R.id.bind_now_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (activity == null) {
                                CalendarLog.logWarnMessage(TAG, "getActivity is null");
                            }

                            if (!CalendarHelper2.isNetworkAvailable(context)) {
                                Toast.makeText(
                                                activity, R.string.connect_network_to_use,
                                                Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            reportCalDavCardClickBindNow(item);
                            CalDavCardUtils.startServiceAuth(activity, serviceInfo);
                            secondaryCard.setVisibility(View.GONE);
                            secondAnimView.setVisibility(View.GONE);
                            updateCancelRecord(CalDavSuggestCard.this, serviceInfo, true);
                            cardItems.remove(0);
                            if (cardItems.size() > 0) {
                                SuggestCardItem nextCard = cardItems.get(0);
                                bindCards(
                                        secondaryCard, secondAnimView, cardItems, nextCard,
                                        otherCard);
                            }
                        }

                        private void reportCalDavCardClickBindNow(final SuggestCardItem clicked) {
                            if (clicked == null) {
                                return;
                            }
                            if ("calendar_lark".equals(clicked.getServiceKey())) {
                                CalendarReporter.reportTypeOperateAlt(
                                        2,
                                        2);
                                CalendarReporter.reportMessageSourceReason(
                                        2,
                                        1);
                                CalendarReporter.reportAddAccountClick(
                                        3,
                                        3);
                            } else if ("calendar_dingtalk".equals(clicked.getServiceKey())) {
                                CalendarReporter.reportTypeOperateAlt(
                                        1,
                                        2);
                                CalendarReporter.reportMessageSourceReason(
                                        1,
                                        1);
                                CalendarReporter.reportAddAccountClick(
                                        2,
                                        3);
                            } else if ("calendar_honor_E".equals(clicked.getServiceKey())) {
                                CalendarReporter.reportTypeOperateAlt(
                                        4,
                                        2);
                                CalendarReporter.reportMessageSourceReason(
                                        4,
                                        1);
                                CalendarReporter.reportAddAccountClick(
                                        6,
                                        3);
                            } else {
                                CalendarLog.logWarnMessage(
                                        TAG, "reportCalDavCardClickBindNow unknown card type");
                            }
                        }
                    });
        }
    }

    /**
     * Updates the preference record for the card's service. With isBinding true, the count is set
     * to that service's hide threshold: 2, or 3 for calendar_honor_E. With isBinding false, the
     * count goes up by one and the current time is stored as the start of the seven-day hide
     * window. Keys without a case write nothing.
     */
    private static void updateCancelRecord(CalDavSuggestCard suggestCard, IntServiceInfo serviceInfo,
            boolean isBinding) {
        Context context = suggestCard.context;
        if (context != null) {
            switch (serviceInfo.getServiceKey()) {
                case "calendar_lark":
                    int count =
                            CalendarHelper2.getIntPreference(context, 0,
                                    "fei_shu_card_cancel_button_clicked_time");
                    CalendarHelper2.putIntPreference(context,
                            isBinding
                                    ? 2
                                    : (count + 1),
                            "fei_shu_card_cancel_button_clicked_time");
                    if (!isBinding) {
                        CalendarHelper2.putLongPreference(context, System.currentTimeMillis(),
                                "fei_shu_card_first_show_time");
                    }
                    break;

                case "calendar_kingsoft":
                    int count2 =
                            CalendarHelper2.getIntPreference(context, 0,
                                    "jin_shan_card_cancel_button_clicked_time");
                    CalendarHelper2.putIntPreference(context,
                            isBinding
                                    ? 2
                                    : (count2 + 1),
                            "jin_shan_card_cancel_button_clicked_time");
                    if (!isBinding) {
                        CalendarHelper2.putLongPreference(context, System.currentTimeMillis(),
                                "jin_shan_card_first_show_time");
                    }
                    break;
                case "calendar_dingtalk":
                    int count3 =
                            CalendarHelper2.getIntPreference(context, 0,
                                    "DING_CARD_CANCEL_BUTTON_CLICKED_TIME");
                    CalendarHelper2.putIntPreference(context,
                            isBinding
                                    ? 2
                                    : (count3 + 1),
                            "DING_CARD_CANCEL_BUTTON_CLICKED_TIME");
                    if (!isBinding) {
                        CalendarHelper2.putLongPreference(context, System.currentTimeMillis(),
                                "ding_card_first_show_time");
                    }
                    break;

                case "calendar_honor_E":
                    int count4 =
                            CalendarHelper2.getIntPreference(context, 0,
                                    "honorE_card_cancel_button_clicked_time");
                    CalendarHelper2.putIntPreference(context,
                            isBinding
                                    ? 3
                                    : (count4 + 1),
                            "honorE_card_cancel_button_clicked_time");
                    if (!isBinding) {
                        CalendarHelper2.putLongPreference(context, System.currentTimeMillis(),
                                "honorE_card_first_show_time");
                    }
                    break;
            }
        }
    }

    /**
     * Cancel reports are sent only for calendar_lark and calendar_dingtalk; other keys just log a
     * warning.
     */
    private void reportClickCancel(final SuggestCardItem card) {
        if (card == null) {
            return;
        }
        if ("calendar_lark".equals(card.getServiceKey())) {
            CalendarReporter.reportTypeOperateAlt(
                    2,
                    1);

            CalendarReporter.reportMessageSourceReason(
                    2,
                    1);
        } else if ("calendar_dingtalk".equals(card.getServiceKey())) {
            CalendarReporter.reportTypeOperateAlt(
                    1,
                    1);
            CalendarReporter.reportMessageSourceReason(
                    1,
                    1);
        } else {
            CalendarLog.logWarnMessage(TAG, "reportClickCancel unknown card type");
        }
    }

    /**
     * Starts the async query whose completion drives the whole card refresh. Token 2 must match
     * the case handled in onQueryComplete. Nothing runs until the user has agreed to the privacy
     * terms.
     */
    public final void queryCalDavCalendars() {
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        if (queryHandler != null) {
            queryHandler.startQuery(2, null,
                    CalendarContract.Calendars.CONTENT_URI,
                    EventModelUtils.getCalendarProjection(),
                    "account_type= ?",
                    new String[] {"com.dorbebex.calendar.caldav"},
                    null);
        }
    }

    public final void queryScheduleCalDavCalendars() {
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        if (scheduleQueryHandler != null) {
            scheduleQueryHandler.startQuery(2,
                    null,
                    CalendarContract.Calendars.CONTENT_URI,
                    EventModelUtils.getCalendarProjection(), "account_type= ?",
                    new String[] {"com.dorbebex.calendar.caldav"},
                    null);
        }
    }

    /**
     * Must run before queryCalDavCalendars. The handler is built on the application context and,
     * on completion, refreshes the cards with no extra card.
     */
    public final void initQueryHandler() {
        Context context = this.context;

        if (context == null) {
            return;
        }
        queryHandler =
                new CalendarQueryHandler(context.getApplicationContext()) {
                    @Override
                    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
                        try {
                            switch (token) {
                                default:
                                    CalendarLog.logInfoDetail(TAG, "onQueryComplete default");
                                    break;
                                case 2:
                                    HashMap<String, CalendarItem> serviceInfo = new HashMap<>();
                                    if (null != cursor && cursor.getCount() > 0) {
                                        // Rewinds to before the first row so the moveToNext loop
                                        // visits every row.
                                        cursor.moveToPosition(-1);
                                        while (cursor.moveToNext()) {
                                            CalendarItem item = new CalendarItem();
                                            // The service-key and sync-id columns are read only
                                            // when HnUtils.isSupportCalDev() is true.
                                            if (HnUtils.isSupportCalDev()) {
                                                item.setServiceKey(cursor.getString(
                                                        cursor.getColumnIndexOrThrow(
                                                                "cal_sync4")));
                                                item.setSyncId(
                                                        cursor.getString(cursor.getColumnIndexOrThrow(
                                                                CalendarContract.Calendars._SYNC_ID)));
                                            }
                                            // A non-empty cal_sync4 value is used as the key.
                                            // Otherwise the sync id decides: one containing
                                            // "dingtalk" maps to calendar_dingtalk, "feishu" maps
                                            // to calendar_lark, and any other non-empty sync id,
                                            // such as "abc", maps to calendar_kingsoft. A later
                                            // row with the same key replaces an earlier one.
                                            if (!TextUtils.isEmpty(item.getServiceKey())) {
                                                serviceInfo.put(item.getServiceKey(), item);
                                            } else if (!TextUtils.isEmpty(item.getSyncId())) {
                                                if (item.getSyncId().contains("dingtalk")) {
                                                    serviceInfo.put(
                                                            "calendar_dingtalk",
                                                            item);
                                                } else if (item.getSyncId()
                                                        .contains("feishu")) {
                                                    serviceInfo.put(
                                                            "calendar_lark",
                                                            item);
                                                } else {
                                                    serviceInfo.put(
                                                            "calendar_kingsoft",
                                                            item);
                                                }
                                            }
                                        }
                                    }
                                    // Runs even with an empty map, so having no bound calendars
                                    // leaves every card eligible.
                                    refreshSuggestCards(CalDavSuggestCard.this, serviceInfo, null);
                                    break;
                            }
                        } catch (SQLiteException e) {
                            CalendarLog.logErrorDetail(
                                    TAG, "onQueryComplete analyse cursor data exception");
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                };
    }

    /**
     * Same row-to-key mapping as initQueryHandler; results are refreshed with the schedule
     * fragment's right_ding view as the extra card.
     */
    public final void initScheduleQueryHandler() {
        Context context = this.context;

        if (context == null) {
            return;
        }
        scheduleQueryHandler =
                new CalendarQueryHandler(context.getApplicationContext()) {
                    @Override
                    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
                        CalDavSuggestCard suggestCard = CalDavSuggestCard.this;
                        try {
                            switch (token) {
                                default:
                                    CalendarLog.logInfoDetail(TAG, "onQueryComplete default");
                                    break;
                                case 2:
                                    HashMap<String, CalendarItem> serviceInfo = new HashMap<>();
                                    if (null != cursor && cursor.getCount() > 0) {
                                        cursor.moveToPosition(-1);
                                        while (cursor.moveToNext()) {
                                            CalendarItem item = new CalendarItem();
                                            if (HnUtils.isSupportCalDev()) {
                                                item.setServiceKey(cursor.getString(
                                                        cursor.getColumnIndexOrThrow(
                                                                "cal_sync4")));
                                                item.setSyncId(
                                                        cursor.getString(cursor.getColumnIndexOrThrow(
                                                                CalendarContract.Calendars._SYNC_ID)));
                                            }
                                            if (!TextUtils.isEmpty(item.getServiceKey())) {
                                                serviceInfo.put(item.getServiceKey(), item);
                                            } else if (!TextUtils.isEmpty(item.getSyncId())) {
                                                if (item.getSyncId().contains("dingtalk")) {
                                                    serviceInfo.put(
                                                            "calendar_dingtalk",
                                                            item);
                                                } else if (item.getSyncId()
                                                        .contains("feishu")) {
                                                    serviceInfo.put(
                                                            "calendar_lark",
                                                            item);
                                                } else {
                                                    serviceInfo.put(
                                                            "calendar_kingsoft",
                                                            item);
                                                }
                                            }
                                        }
                                    }
                                    // Without a fragment the map is built but discarded, so no
                                    // card changes.
                                    if (suggestCard.scheduleFragment != null
                                            && suggestCard.scheduleFragment
                                                    instanceof
                                                    MonthRightScheduleFragment) {
                                        refreshSuggestCards(
                                                suggestCard,
                                                serviceInfo,
                                                ((MonthRightScheduleFragment)
                                                                suggestCard.scheduleFragment)
                                                        .getmView()
                                                        .findViewById(R.id.right_ding));
                                    }
                                    break;
                            }
                        } catch (SQLiteException e) {
                            CalendarLog.logErrorDetail(
                                    TAG, "onQueryComplete analyse cursor data exception");
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                };
    }

    /**
     * Passing null drops every pending callback and message on both handlers, so no queued
     * completion reaches the views afterwards.
     */
    public final void cancelPendingCallbacks() {
        if (queryHandler != null) {
            queryHandler.removeCallbacksAndMessages(null);
        }
        if (scheduleQueryHandler != null) {
            scheduleQueryHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setViewSwitcher(final MonthViewSwitcher viewSwitcher) {
        this.viewSwitcher = viewSwitcher;
    }

    /**
     * Holds one candidate card. serviceKey picks the bindCards branch and the stored service
     * record; packageName is set only by getPackageInfoCard.
     */
    static final class SuggestCardItem {
        private String packageName;
        private String serviceKey;
        private String serviceName;

        public final String getPackageName() {
            return packageName;
        }

        public final String getServiceKey() {
            return serviceKey;
        }

        public final String getServiceName() {
            return serviceName;
        }

        public final void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public final void setServiceKey(String serviceKey) {
            this.serviceKey = serviceKey;
        }

        public final void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
    }
}
