/*
 * Base for subscription cards that render one day's data into a container and open links on click.
 * A caller sets entity, index and position, then calls bind, which turns index into a Julian day
 * with the current hour and minute, tags the container with a shown-report event and calls the
 * subclass createView. Subclasses supply the card key, and AlmanacCard and ConstellationCard also
 * set thirdService in their constructors. Clicks go through openLink, which checks the network,
 * reports the click, then opens a deep link or a web page.
 */
package subscription;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.ShownReportEvent;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.DeepLinkHelper;
import com.hihonor.calendar.subscription.utils.NetworkStateUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;

import unnamed.CalendarHelper;

import java.util.Calendar;

/**
 * 订阅card基类
 *
 */
public abstract class BaseSubCard<T> {

    protected String thirdService;

    /**
     * Null until setEntity is called, and bind does nothing while it is null.
     */
    protected T entity;
    /**
     * card排版位置
     */
    protected int position;

    /**
     * Read by bind as a Julian day number.
     */
    protected int index;

    /**
     * 0 counts as the default state; AlmanacCard passes 1 and ConstellationCard 5.
     */
    protected int type;

    protected Context context;

    /**
     * Assigned only in bind, so it stays null until a bind with an entity.
     */
    protected CalendarTime dateTime;

    /**
     * constructor
     *
     * @param context Context
     * @param type CardType
     */
    public BaseSubCard(Context context, int type) {
        this.context = context;
        this.type = type;
        SubscriptionHelper.getInstance(context);
    }

    /**
     * ui改版功能
     *
     */
    protected static String monthVersionQuery() {

        // With month version 2 this gives "&monthV=2", and monthVersionSuffix gives "_m2" for the
        // same value.
        return "&monthV=" + SubConfigHelper.getInstance().getUiConfig().getMonthVersion();
    }

    protected static String monthVersionSuffix() {

        return "_m" + SubConfigHelper.getInstance().getUiConfig().getMonthVersion();
    }

    /**
     * 绑定
     *
     * @param container container
     */
    public void bind(ViewGroup container) {
        if (entity == null) {
            return;
        } else {
            Calendar calendar = Calendar.getInstance();
            // A fresh CalendarTime is built on every bind, so listeners from an earlier bind keep
            // the old object.
            dateTime = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
            dateTime.setJulianDay(index);
            // Hour and minute come from the current clock, not from the card's day, so links carry
            // the present time of day on the chosen date.
            dateTime.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            dateTime.setMinute(calendar.get(Calendar.MINUTE));
            final ShownReportEvent event = new ShownReportEvent();
            event.setResourceId(getCardKey());
            event.setRecommendResultCode();
            event.setRecId(getCardKey());
            event.setDate(SubscriptionUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd"));
            event.setTimestamp(thirdService);
            // The event is only stored as a view tag here, not sent.
            container.setTag(R.id.report_shown_key,event);
        }
        // createView runs after dateTime is set, because subclasses read it while building their
        // views.
        createView(container);
    }

    /**
     * getPosition
     *
     * @return 位置的值
     */
    public final int getPosition() {
        return position;
    }

    /**
     * get card type
     *
     * @return card type
     */
    public final int getType() {
        return type;
    }

    /**
     * 是否为默认状态
     *
     * @return 是默认状态，返回true，否则返回false
     */
    public final boolean isDefaultType() {
        return type == 0;
    }

    protected abstract View createView(ViewGroup view);

    public abstract String getCardKey();

    /**
     * 跳转链接，并上报点击结果
     *
     * @param context context
     * @param link 跳转链接
     * @param time 跳转时间
     * @param key 跳转key
     * @param isOpenHiBoard 是否通过DeepLink打开
     * @param deepLinkPathTail DeepLink 尾部拼接参数
     */
    protected final void openLink(Context context, String link, long time, String key, boolean isOpenHiBoard,
        String deepLinkPathTail) {
        // A null context skips both the report and the navigation.
        if (context == null) {
            return;
        }

        String dateStr = HnUtils.getFormatDate(time);
        //判断是否连接网络
        if (!NetworkStateUtils.isNetworkAvailable(context)) {
            CalendarLog.logWarn("BaseSubCard", "Need connect to network.");
            com.google.android.material.internal.c_2.showToast(R.string.connect_network_to_use);
            // Reports and web loads use the card's own context; the passed-in context is used only
            // for the deep link.
            SubscriptionReporter.getInstance().reportServiceCardClick(this.context, getCardKey(), -1, 0, dateStr);
        } else {
            SubscriptionReporter.getInstance().reportServiceCardClick(this.context, getCardKey(), 1, 0, dateStr);

            if (isOpenHiBoard) {
                DeepLinkHelper.openDeepLink(context, key, link, deepLinkPathTail);
            } else {
                CalendarHelper.loadUrl(this.context, link);
            }
        }
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setEntity(T entity) {
        this.entity = entity;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
