/*
 * Renders a lottery card from a list of lottery entries and shows only the first. The card carries
 * a date label, the name, the period and draw time with an optional reason, a status and the drawn
 * numbers. fillLotteryNumbers splits the red and blue number strings into bubbles in a
 * LotteryNumLayout. A click goes to onLotteryClick, which builds the link from config or a format
 * resource, adds the date, the types stored by setTypes and the month-version query, and opens it
 * through the base card. An empty list or a null first entry returns the bare view with no click
 * listener.
 */
package subscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.CalendarUtils;
import calendar.analytics.LaunchStatistics;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.bean.LotteryEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.calendar.subscription.view.LotteryNumLayout;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * sub lottery
 *
 */
public class LotteryCard extends BaseSubCard<List<LotteryEntity>> {

    /**
     * LotteryCard
     *
     * @param context context
     */
    public LotteryCard(Context context) {
        // Passes 11 to the base constructor and caches the lottery thirdService for the launch
        // statistics.
        super(context, 11);
        thirdService = SubConfigHelper.getInstance().getLotteryConfig().getThirdService();
    }

    @Override
    public final String getCardKey() {
        return "honor_sub_11" + BaseSubCard.monthVersionSuffix();
    }

    /**
     * 多个彩票只设置最前面一个
     *
     * @param cardView 根视图
     */
    @Override
    protected final View createView(final ViewGroup cardView) {
        Context context = this.context;
        // With no entries, or a null first entry, the view is returned before any text or listener
        // is set.
        if (entity.isEmpty()) {
            return cardView;
        }

        LotteryEntity lotteryEntity = entity.get(0);
        if (lotteryEntity == null) {
            return cardView;
        }

        try {
            HwTextView tvLabel = cardView.findViewById(R.id.tv_label);
            HwTextView tvName = cardView.findViewById(R.id.tv_name);
            HwTextView tvStatus = cardView.findViewById(R.id.tv_status);
            HwTextView tvDate = cardView.findViewById(R.id.tv_date);
            HwTextView tvTime = cardView.findViewById(R.id.tv_time);
            LotteryNumLayout numLayout = cardView.findViewById(R.id.num_container);

            CalendarUtils.setTextResId(tvLabel, R.string.sub_lottery);

            // 日期
            String format = context.getString(R.string.sub_format_month_day);
            // The date is the card's dateTime formatted with the sub_format_month_day pattern and
            // wrapped by sub_lottery_date_name.
            CalendarUtils.setTextOrNull(tvDate, context.getString(R.string.sub_lottery_date_name,
                    SubscriptionUtils.formatMillis(dateTime.getMillis(), format)));

            // 名称
            String lotteryName = lotteryEntity.getName();
            // An empty name leaves whatever tvName already held.
            if (!TextUtils.isEmpty(lotteryName)) {
                CalendarUtils.setTextOrNull(tvName, lotteryEntity.getName());
            }

            // 第n-n期 开奖时间
            String period = lotteryEntity.getPeriod();
            String time = lotteryEntity.getTime();
            // Period and time must both be present, or tvTime is left unchanged. When a reason
            // exists, it is added after " | ".
            if (!TextUtils.isEmpty(period) && !TextUtils.isEmpty(time)) {
                String lotteryTime = context.getString(R.string.sub_lottery_time, period, time);
                String reason = lotteryEntity.getReason();
                if (!TextUtils.isEmpty(reason)) {
                    // reason说明
                    lotteryTime = lotteryTime + " | " + reason;
                }

                CalendarUtils.setTextOrNull(tvTime, lotteryTime);
            }

            // 开奖状态
            int status = lotteryEntity.getStatus();
            String lotteryStatus = lotteryEntity.getLotteryStatus();
            // Status 3, or an empty status text, hides the status view; otherwise the text is
            // shown.
            if (status == 3 || TextUtils.isEmpty(lotteryStatus)) {
                CalendarUtils.setViewVisibility(View.GONE, tvStatus);
            } else {
                CalendarUtils.setTextOrNull(tvStatus, lotteryStatus);
                CalendarUtils.setViewVisibility(View.VISIBLE, tvStatus);
            }

            // 号码填充
            fillLotteryNumbers(numLayout, lotteryEntity);
        } catch (Exception e) {
            // Failures while filling are logged, and the click listener below is still set.
            CalendarLog.logErrorWithException("LotteryCard", "generateCardView error.", e);
        }
        // The lambda captures this first entry, so a click opens that entry's type.
        cardView.setOnClickListener(view -> onLotteryClick(LotteryCard.this, lotteryEntity, view));
        return cardView;
    }

    /**
     * 点击彩票卡片打开对应彩票页面
     *
     * @param lotteryCard 彩票卡片
     * @param lotteryEntity 彩票实体
     * @param view View
     */
    public static void onLotteryClick(LotteryCard lotteryCard, LotteryEntity lotteryEntity, View view) {
        // Builds the target in steps: a fallback from lottery_sub_url with the entry type, an
        // optional feed redirect, a configured base link chosen by the resolved redirect flag, and
        // then the shared query parameters.
        CalendarTime dateTime = lotteryCard.dateTime;
        String lotteryUrlFormat = lotteryCard.context.getString(R.string.lottery_sub_url, lotteryEntity.getType());

        boolean skipToHiBoard = SubConfigHelper.getInstance().getLotteryConfig().isSkipToHiBoard();
        String channel = "";
        // The flag from resolveDefaultFeedUri replaces the config value. It also decides whether
        // getLinkHiBoard or getLink supplies the base.
        if (skipToHiBoard) {
            Pair<Boolean, String> uriPair = DeepLinkHelper.resolveDefaultFeedUri(lotteryCard.context);
            skipToHiBoard = uriPair.first;
            channel = uriPair.second;
        }

        String link = "";
        String url = null;
        String baseUrl = skipToHiBoard ? SubConfigHelper.getInstance().getLotteryConfig().getLinkHiBoard
                () : SubConfigHelper.getInstance().getLotteryConfig().getLink();
        // The configured url ends with File.separator, the entry type and "?fullScreen=true". The
        // scene code passed to openLink is getSceneCode of that url, with an empty result turned
        // into "".
        if (!TextUtils.isEmpty(baseUrl)) {
            url = androidx.appcompat.graphics.drawable.a_2.h(baseUrl)
                    .append(File.separator).append(lotteryEntity.getType())
                    .append("?fullScreen=true").toString();
            link = SubscriptionUtils.getSceneCode(url);
            if (TextUtils.isEmpty(link)) {
                link = "";
            }
        }

        // 拼接参数
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(url) ? lotteryUrlFormat : url);
        // The configured url already holds a '?', so date, types and the month-version query are
        // added with '&'. types is whatever setTypes stored; if it was never set, append writes
        // the text null.
        sb.append("&date=").append(TimeUtils.millsToYMD(dateTime.getMillis()))
                .append("&types=").append(lotteryCard.types)
                .append(BaseSubCard.monthVersionQuery());

        // open link
        lotteryCard.openLink(
                view.getContext(),
                sb.toString(),
                dateTime.getMillis(),
                link,
                skipToHiBoard,
                channel);

        // The resolved redirect flag is reported here, not the config value.
        LaunchStatistics.reportSwitchTo(lotteryCard.getCardKey(), lotteryCard.thirdService, skipToHiBoard);
        //上报卡片点击数据
        CalendarReporter.reportCardEntrySub("lottery");
    }

    /**
     * 填充Num布局
     *
     * @param numLayout 号码布局
     * @param entity    彩票实体
     */
    private void fillLotteryNumbers(LotteryNumLayout numLayout, LotteryEntity entity) {
        if (numLayout == null) {
            return;
        }
        // Clearing first means a repeated fill does not duplicate bubbles. Alignment and the 12dp
        // horizontal and 8dp vertical spacing are reset on every call.
        numLayout.removeAllViews();
        numLayout.setAlignRight(false);

        Context maContext = this.context;
        numLayout.setHorizontalSpacing(CalendarClipUtils
                .dpToPx(maContext, 12));
        numLayout.setVerticalSpacing(CalendarClipUtils
                .dpToPx(maContext, 8));

        List<LotteryEntity.LotteryNum> lotteryNums = new ArrayList<>();
        String redNums = entity.getRedNum();
        String blueNums = entity.getBlueNum();

        // 红球
        try {
            if (!TextUtils.isEmpty(redNums)) {
                // The string is split on commas and empty pieces are dropped, so "01,02,,05" gives
                // three red numbers. Red entries get type 1 and blue ones type 0, and all red
                // numbers come first.
                String[] redNumArr = redNums.split(",");
                for (String redNum : redNumArr) {
                    if (!TextUtils.isEmpty(redNum)) {
                        LotteryEntity.LotteryNum lotteryNum = new LotteryEntity.LotteryNum(redNum, 1);
                        lotteryNums.add(lotteryNum);
                    }
                }
            }
            // 蓝球
            if (!TextUtils.isEmpty(blueNums)) {
                String[] blueNumArr = blueNums.split(",");
                for (String blueNum : blueNumArr) {
                    if (!TextUtils.isEmpty(blueNum)) {
                        LotteryEntity.LotteryNum lotteryNum = new LotteryEntity.LotteryNum(blueNum, 0);
                        lotteryNums.add(lotteryNum);
                    }
                }
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException("LotteryCard", "get lottery num error.", e);
        }

        // In right-to-left locales the whole list is reversed, so the blue numbers come first and
        // each colour group runs in reverse.
        if (com.android.calendar.CalendarUtils.isRtlLocale()) {
            // RTL语言下倒序
            Collections.reverse(lotteryNums);
        }

        if (lotteryNums.isEmpty()) {
            return;
        }

        for (int i = 0; i < lotteryNums.size(); i++) {
            LotteryEntity.LotteryNum num = lotteryNums.get(i);
            // Entries with empty text are skipped, and a null context skips every entry.
            if (num == null || context == null || TextUtils.isEmpty(num.num)) {
                continue;
            }

            // The bubble is inflated against numLayout without attaching, so it gets layout params
            // from numLayout. It is added only when tv_num exists.
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.sub_layout_lottery_num, numLayout, false);
            TextView tvNum = itemView.findViewById(R.id.tv_num);
            if (tvNum != null) {
                tvNum.setText(num.num);
                // Type 1 gets the red background, and any other type the blue one.
                tvNum.setBackgroundResource(num.type == 1 ? R.drawable.sub_bg_lottery_red : R.drawable.sub_bg_lottery_blue);
                numLayout.addView(itemView);
            }
        }
    }

    /**
     * The lottery types set through setTypes, copied as they are into the click URL's types
     * parameter.
     */
    private String types;

    public final void setTypes(String mTypes) {
        this.types = mTypes;
    }
}
