/*
 * Shows the almanac card for one day and opens its detail pages. createView fills the yi and ji
 * lists, the lunar month and day, and the year's stem-branch label with the Chinese weekday, then
 * attaches listeners to both buttons and the whole card. A card click leads to openAlmanacPage,
 * which builds the detail URL, picks a deep link or a web load, and reports the switch. Both rely
 * on entity and dateTime, which bind sets before createView runs.
 */
package subscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.hap.LunarCalendar;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.AlmanacEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import calendar.analytics.LaunchStatistics;
import util.CalendarUtils;

import java.util.Locale;

/**
 * 日历-万年历
 *
 */
public class AlmanacCard extends BaseSubCard<AlmanacEntity> {

    /**
     * Type 1 goes to the base class, and the third-service tag is read from config once here and
     * reused in later reports.
     */
    public AlmanacCard(Context context) {
        super(context, 1);
        thirdService = SubConfigHelper.getInstance().getAlmanacConfig().getThirdService();
    }

    @Override
    protected final View createView(ViewGroup view) {
        HwTextView tiangandizhiText = view.findViewById(R.id.tian_gan_di_zhi);
        HwTextView ymdhData = view.findViewById(R.id.lunar_date);
        HwTextView yiText = view.findViewById(R.id.yi_text);
        HwTextView jiText = view.findViewById(R.id.ji_text);
        HwButton buttonJiri = view.findViewById(R.id.btn_jiri);
        HwButton buttonQuqian = view.findViewById(R.id.btn_quqian);
        String yi = entity.getYi();
        // Commas become spaces and the ends are trimmed, so "a,b,c" shows as "a b c".
        yi = yi.replace(",", " ");
        CalendarUtils.setTextOrNull(yiText, yi.trim());
        String ji = entity.getJi();
        ji = ji.replace(",", " ");
        CalendarUtils.setTextOrNull(jiText, ji.trim());

        LunarCalendar lunarCalendar = new LunarCalendar(context);
        // The month is passed as getMonth() plus one, so a getMonth() of 0 reaches setLunarDate as
        // 1.
        lunarCalendar.setLunarDate(dateTime.getYear(), dateTime.getMonth() + 1, dateTime.getDay());
        String yangLiRiQi = lunarCalendar.getChineseMonth() + lunarCalendar.getChineseDay();
        //月历显示
        CalendarUtils.setTextOrNull(ymdhData, TextUtils.isEmpty(yangLiRiQi) ? "--" : yangLiRiQi);
        //日历显示
        CalendarUtils.setTextOrNull(tiangandizhiText, context.getString(R.string.sub_lunar_year, entity
            .getTianganDizhi()) + "·" + SubscriptionUtils
            .formatMillisWithLocale(dateTime.toMillis(), "EEEE",
                Locale.CHINA));

        // This is the card's own CalendarTime reference, not a copy, so both listeners share that
        // one object.
        CalendarTime cloneDateTime = dateTime;
        SubConfigHelper.AlmanacConfig almanacConfig = SubConfigHelper.getInstance().getAlmanacConfig();

        // findViewById returns null when the id is missing from the container, so each listener is
        // attached only if its button exists.
        if (buttonJiri != null) {
            buttonJiri.setOnClickListener(new AlmanacButton1ClickListener(this, almanacConfig, cloneDateTime));
        }
        if (buttonQuqian != null) {
            buttonQuqian.setOnClickListener(new AlmanacButton2ClickListener(this, almanacConfig, cloneDateTime));
        }

        view.setOnClickListener(new AlmanacCardClickListener(this));
        return view;
    }

    @Override
    public final String getCardKey() {
        // With month version 2 the key is "honor_sub_1_m2".
        return "honor_sub_1" + monthVersionSuffix();
    }

    /**
     * 根据需要跳转万年历相关活动
     *
     * @param view 浮层view
     * @param time 跳转的时间CalendarTime
     * @param shouldReport 为true时按卡片key上报，否则上报key加_3后缀
     */
    public final void openAlmanacPage(View view, CalendarTime time, boolean shouldReport) {
        // first tells whether the feed deep link resolves, and second is the path tail passed on
        // to openLink.
        Pair<Boolean, String> isHiBoardDeepLink = DeepLinkHelper
            .resolveFeedUri(this.context, "calendarAlmanac");

        // The deep-link route is taken only when config allows it and the link resolves.
        boolean isHiBoard =
            SubConfigHelper.getInstance().getAlmanacConfig().isSkipToHiBoard()
                && isHiBoardDeepLink.first;

        // Holds time and timeZone, the latter formatted after convertLocalTime, both twelve
        // digits, then the app version code, month version and the stored web_fortune setting,
        // which defaults to empty.
        String jumpUrl = "&time=" + SubscriptionUtils.formatMillis(time.toMillis(), "yyyyMMddHHmm")
            + "&timeZone=" + SubscriptionUtils.formatMillis(TimeUtils.convertLocalTime(time.toMillis()),
            "yyyyMMddHHmm")
            + "&version=" + HnUtils.getVersionCode(this.context, context.getPackageName())
            + monthVersionQuery()
            + "&fortune=" + SubscriptionHelper.getInstance(context).getSettingString("web_fortune", "");


        String root = isHiBoard ? SubConfigHelper.getInstance().getAlmanacConfig().getLinkHiBoard() :
            SubConfigHelper.getInstance().getAlmanacConfig().getLink();
        // An empty config link falls back to the default_sub_url_h5 resource, even when the
        // deep-link route was chosen.
        if (TextUtils.isEmpty(root)) {
            root = context.getString(R.string.default_sub_url_h5);
        }

        // "?from=honor_hl" opens the query, and the collected parameters, each starting with "&",
        // follow it.
        jumpUrl = root + "?from=honor_hl" + jumpUrl;

        String finalUrl = jumpUrl;
        openLink(view.getContext(), finalUrl, time.toMillis(), "calendarAlmanac", isHiBoard,
            isHiBoardDeepLink.second);

        // The chosen route is reported along with the key.
        if (shouldReport) {
            LaunchStatistics.reportSwitchTo(getCardKey(), thirdService, isHiBoard);
        } else {
            LaunchStatistics.reportSwitchTo(getCardKey() + "_3", thirdService, isHiBoard);
        }

        CalendarReporter.reportCardEntrySub("almanac");
    }
}
