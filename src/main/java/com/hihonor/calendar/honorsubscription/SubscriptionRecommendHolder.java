/*
 * Builds a swipeable recommendation card in a calendar list. On bind it picks which subscription
 * services to offer from stored settings, reorders them by a stored sort list, and shows one pager
 * page per service with a subscribe button. The holder keeps the entity lists, the current page
 * and the cached page views, and exposes them through static accessors so listener objects created
 * here can read or change them and ask for a refresh. refreshViews must run after the entity list
 * changes, because it drives the adapter rebuild, the indicator visibility and the hiding of the
 * whole card when nothing is left.
 */
package com.hihonor.calendar.honorsubscription;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.CalendarUtils;
import com.android.calendar.month.OnRangeSelectedListener;
import com.android.calendar.month.eventholder.BaseHolder;
import com.android.calendar.month.eventholder.EventHolderFactory;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.SolarTermFinder;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import subscription.BaseSubCard;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class SubscriptionRecommendHolder extends BaseHolder {
    /**
     * Entities backing the pager pages. It is rebuilt as a copy of candidateEntities at the end of
     * every bind, so both lists then hold the same elements in the same order and a page index
     * selects the same entity in either.
     */
    private List<SubscriptionEntity> displayEntities = new ArrayList<>();

    /**
     * Services eligible for recommendation. It is cleared and refilled on each bind, then replaced
     * by the stored-order list; handleCancelClick indexes it with selectedIndex.
     */
    private List<SubscriptionEntity> candidateEntities = new ArrayList<>();

    private HwDotsPageIndicator pageIndicator;

    private HwViewPager viewPager;

    /**
     * Inflated page views keyed by a fixed id per card kind (101 to 108), so each kind is inflated
     * once and reused whenever the adapter rebuilds its pages. destroyItem only detaches views and
     * never evicts them from here.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    private SubscriptionPagerAdapter pagerAdapter;

    /**
     * Kept so that a rebind can detach the previous listener before adding a new one.
     */
    private PageChangeListener pageChangeListener;

    /**
     * Page to show after the next refresh. It is ignored when it falls outside the current page
     * count.
     */
    private int pendingPage = 0;

    /**
     * Index of the page being shown, written through setSelectedIndex. It picks the entity whose
     * card is dismissed in handleCancelClick.
     */
    private int selectedIndex;

    private int bindPosition;

    private OnRangeSelectedListener rangeListener;

    private Context context;

    private EventHolderFactory.IOnCancelClick cancelClickListener;

    /**
     * Day this card belongs to. Every report converts it to a yyyy-MM-dd date in the device time
     * zone.
     */
    private int julianDay;

    /**
     * The parent context is passed to BaseHolder and is also kept for inflation, settings reads
     * and time zone lookups.
     */
    public SubscriptionRecommendHolder(Context parent, View itemView, int viewType,
                                       EventHolderFactory.IOnCancelClick cancelClickListener, int julianDay) {
        super(parent, itemView, viewType);
        this.context = parent;
        this.cancelClickListener = cancelClickListener;
        this.julianDay = julianDay;
    }

    // Accessors used by the page change and subscribe listeners.
    static SparseArray<View> getViewCache(SubscriptionRecommendHolder recommendHolder) {
        return recommendHolder.viewCache;
    }

    static OnRangeSelectedListener getRangeListener(SubscriptionRecommendHolder recommendHolder) {
        return recommendHolder.rangeListener;
    }

    static Context getHolderContext(SubscriptionRecommendHolder recommendHolder) {
        return recommendHolder.context;
    }

    static int getBindPosition(SubscriptionRecommendHolder recommendHolder) {
        return recommendHolder.bindPosition;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it are what the adapter
     * counts on the next refresh.
     */
    static List<SubscriptionEntity> getDisplayEntities(SubscriptionRecommendHolder recommendHolder) {
        return recommendHolder.displayEntities;
    }

    static void setPendingPage(SubscriptionRecommendHolder recommendHolder, int page) {
        recommendHolder.pendingPage = page;
    }

    static void setSelectedIndex(SubscriptionRecommendHolder recommendHolder, int index) {
        recommendHolder.selectedIndex = index;
    }

    /**
     * Lets listeners apply a changed displayEntities or pendingPage to the pager.
     */
    static void refreshPager(SubscriptionRecommendHolder recommendHolder) {
        recommendHolder.refreshViews();
    }

    /**
     * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page. The
     * indicator is then re-attached so it counts the new pages, and pendingPage is restored. With
     * one page the indicator is hidden and with none the whole card is hidden. For example, with 3
     * pages and pendingPage 5, setCurrentItem is skipped.
     */
    private void refreshViews() {
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.setViewPager(viewPager);
        if (pagerAdapter.getCount() == 1) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        if (pagerAdapter.getCount() > 0) {
            if (pendingPage < pagerAdapter.getCount() && pendingPage >= 0) {
                viewPager.setCurrentItem(pendingPage, false);
            }
        }
        if (pagerAdapter.getCount() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Items that are not BaseSubCard are ignored. Each bind re-finds the views, installs a fresh
     * page listener and adapter, rebuilds the candidates from settings, orders them and refreshes.
     * The dismiss button is then rebound with this bind's position.
     */
    @Override
    public void bindViewHolder(Object item, int position, String uuid, OnRangeSelectedListener listener) {
        if (!(item instanceof BaseSubCard)) {
            return;
        }
        bindPosition = position;
        rangeListener = listener;
        pageIndicator = itemView.findViewById(R.id.page_indicator);
        viewPager = itemView.findViewById(R.id.banner);
        viewPager.setPageMargin(CalendarClipUtils.dpToPx(context, 12));
        // Without this removal, each rebind of a recycled holder would stack one more listener on
        // the same pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new PageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter = new SubscriptionPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        candidateEntities.clear();
        // Recommend flags per service. Only the almanac flag defaults to true, so the almanac card
        // is left out unless that flag has been stored as false.
        boolean alamac =
                SubscriptionHelper.getInstance(context).getSettingBoolean("recommend_almanac", true);
        boolean festival =
                SubscriptionHelper.getInstance(context).getSettingBoolean("recommend_festival", false);
        boolean history =
                SubscriptionHelper.getInstance(context).getSettingBoolean("recommend_history", false);
        boolean limitCar =
                SubscriptionHelper.getInstance(context).getSettingBoolean("recommend_limit_car", false);
        boolean solarTerms =
                SubscriptionHelper.getInstance(context).getSettingBoolean("recommend_solar_terms", false);
        boolean constellation =
                SubscriptionHelper.getInstance(context).getSettingBoolean("recommend_constellation", false);
        boolean lottery =
                SubscriptionHelper.getInstance(context).getSettingBoolean("recommend_lottery", false);
        boolean sport =
                SubscriptionHelper.getInstance(context).getSettingBoolean("recommend_sport", false);
        // A card becomes a candidate only when its service setting reads false and its recommend
        // flag is also false. The service setting defaults to the config's isDefaultSub, or to
        // false for festivals. Candidates are added in the order of these checks.
        if (!SubscriptionHelper.getInstance(context).getSettingBoolean("almanac",
                SubConfigHelper.getInstance().getAlmanacConfig().isDefaultSub())) {  // 黄历
            if (!alamac) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sub_icon_almanac_s);
                SubscriptionEntity entity = new SubscriptionEntity(icon, "黄历", "黄历相伴，运势璀璨", false,
                        1, false, 1);
                candidateEntities.add(entity);
            }
        }
        if (!SubscriptionHelper.getInstance(context).getSettingBoolean("constellation",
                SubConfigHelper.getInstance().getConstellationConfig().isDefaultSub())) {   // 星座运势
            if (!constellation) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sub_icon_constellation_s);
                SubscriptionEntity entity = new SubscriptionEntity(icon, "星座", "星座运势，预见美好", false,
                        5, false, 2);
                candidateEntities.add(entity);
            }
        }
        if (!SubscriptionHelper.getInstance(context).getSettingBoolean(
                "solar_terms", SubConfigHelper.getInstance().getSolarTermsConfig().isDefaultSub())) { // 节气更替
            if (!solarTerms) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sub_icon_solar_term_s);
                SubscriptionEntity entity = new SubscriptionEntity(icon, "节气", "节气更替，陪伴提醒", false,
                        4, false, 3);
                candidateEntities.add(entity);
            }
        }
        if (!SubscriptionHelper.getInstance(context).getSettingBoolean(
                "sub_festival", false)) { // 节日纪念日
            if (!festival) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sub_icon_festival_s);
                SubscriptionEntity entity = new SubscriptionEntity(icon, "节日纪念日", "节日纪念，提醒相伴", false,
                        8, false, 4);
                candidateEntities.add(entity);
            }
        }
        if (!SubscriptionHelper.getInstance(context).getSettingBoolean("history_today",
                SubConfigHelper.getInstance().getHistoryTodayConfig().isDefaultSub())) { // 历史上的今天
            if (!history) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sub_icon_history_s);
                SubscriptionEntity entity = new SubscriptionEntity(icon, "历史上的今天", "时光流转，历史今朝", false,
                        6, false, 5);
                candidateEntities.add(entity);
            }
        }
        if (!SubscriptionHelper.getInstance(context).getSettingBoolean(
                "limit_car", SubConfigHelper.getInstance().getLimitCarConfig().isDefaultSub())) {  // 限行
            if (!limitCar) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sub_icon_limit_s);
                SubscriptionEntity entity = new SubscriptionEntity(icon, "限行", "车辆限行，灵活出行", false,
                        7, false, 6);
                candidateEntities.add(entity);
            }
        }
        if (!SubscriptionHelper.getInstance(context).getSettingBoolean(
                "lottery", SubConfigHelper.getInstance().getLotteryConfig().isDefaultSub())) { // 彩票
            if (!lottery) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sub_icon_lottery_s);
                SubscriptionEntity entity = new SubscriptionEntity(icon, "彩票", "开奖公告，开启幸运", false,
                        11, false, 8);
                candidateEntities.add(entity);
            }
        }
        if (!SubscriptionHelper.getInstance(context).getSettingBoolean(
                "sport", SubConfigHelper.getInstance().getSportConfig().isDefaultSub())) { // 体育
            if (!sport) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sub_icon_sport_s);
                SubscriptionEntity entity = new SubscriptionEntity(icon, "体育", "赛事全面，即时比分", false,
                        12, false, 9);
                candidateEntities.add(entity);
            }
        }
        displayEntities.clear();
        try {
            // The stored sort list is JSON of numeric ids read as Doubles. Each id is matched by
            // its intValue against each candidate's getSortOrder.
            ArrayList<Double> orderFromServer = GsonUtil
                    .gsonToList(SubscriptionHelper.getInstance(context).getSettingString("sub_card_sort_list", ""));
            List<SubscriptionEntity> orderViewList = new ArrayList<>();
            if (orderFromServer != null && !orderFromServer.isEmpty()) {
                // A list that does not hold exactly 9 ids gets each of the first 9 SERVICE_TYPES
                // ids it lacks appended, in that order, and the padded list is saved back. For
                // example, if a stored list of two ids holds two of those nine, the other seven
                // are appended.
                if (orderFromServer.size() != 9) {
                    ArrayList<Double> tempLossIds = new ArrayList<>();
                    for (int i = 0; i < 9; i++) {
                        double id = SubscriptionHelper.SERVICE_TYPES[i];
                        if (!orderFromServer.contains(id)) {
                            tempLossIds.add(id);
                        }
                    }
                    orderFromServer.addAll(tempLossIds);
                    String orderString = GsonUtil.listToJson(orderFromServer);
                    SubscriptionHelper.getInstance(context).putStringSetting(
                            "sub_card_sort_list", orderString);
                }
                // Candidates come out in stored-id order. A candidate whose sort order matches no
                // stored id is dropped, and an id listed twice adds its card twice.
                for (int i = 0; i < orderFromServer.size(); i++) {
                    int serverServiceId = orderFromServer.get(i).intValue();
                    for (SubscriptionEntity entity : candidateEntities) {
                        if (serverServiceId == entity.getSortOrder()) {
                            orderViewList.add(entity);
                            break;
                        }
                    }
                }
            }
            // If the list was empty or no stored id matched a candidate, the insertion order from
            // the settings checks is kept.
            if (!orderViewList.isEmpty()) {
                candidateEntities = orderViewList.stream().collect(Collectors.toList());
            }
        } catch (Exception exception) {
            CalendarLog.logErrorWithException("com.hihonor.calendar.honorsubscription.k", "", exception);
        }
        displayEntities = candidateEntities.stream().collect(Collectors.toList());
        refreshViews();
        // The dismiss listener is created on every bind so it carries this bind's adapter
        // position.
        itemView.findViewById(R.id.iv_suggest_cancel).setOnClickListener(new ItemRemoveListener(this, position));
    }

    @Override
    public void processItemClick(View view, int position, Object item) {

    }

    /**
     * Reports the dismiss exposure and forwards the entity of the current page to the cancel
     * listener. Nothing happens without a listener, with no candidates, or when selectedIndex is
     * not below the candidate count. For example, a stale index of 3 after the list shrank to 2 is
     * skipped.
     */
    static void handleCancelClick(SubscriptionRecommendHolder recommendHolder, int position) {
        EventHolderFactory.IOnCancelClick listener = recommendHolder.cancelClickListener;
        if (listener != null) {
            if (recommendHolder.candidateEntities.size() > 0) {
                if (recommendHolder.selectedIndex < recommendHolder.candidateEntities.size()) {
                    // julianDay is turned into a date in the device's time zone, so the report
                    // carries the card's day rather than today.
                    CalendarTime time = new CalendarTime(CalendarUtils.getTimeZoneId(recommendHolder.context, null));
                    time.setJulianDay(recommendHolder.julianDay);
                    SubscriptionReporter.getInstance().reportCloseDialogExpose(CalendarUtils.getAppContext(),
                            recommendHolder.candidateEntities.get(recommendHolder.selectedIndex).getServiceId(),
                            SubscriptionUtils.formatMillis(time.toMillis(), "yyyy-MM-dd"));
                    listener.onCancelClick(position, R.string.sub_recommend_off_dialog_msg_honor,
                            recommendHolder.candidateEntities.get(recommendHolder.selectedIndex));
                }
            }
        }
    }

    /**
     * Reports a subscribe tap with the entity's service id, the card's day (handled as in
     * handleCancelClick) and the page position. A null entity is ignored.
     */
    static void reportSubscribeClick(SubscriptionRecommendHolder recommendHolder,
                                     SubscriptionEntity subscriptionEntity, int position) {
        if (subscriptionEntity != null) {
            CalendarTime time = new CalendarTime(CalendarUtils.getTimeZoneId(recommendHolder.context, null));
            time.setJulianDay(recommendHolder.julianDay);
            SubscriptionReporter.getInstance().reportCardSubscribe(CalendarUtils.getAppContext(),
                    subscriptionEntity.getServiceId(),
                    SubscriptionUtils.formatMillis(time.toMillis(), "yyyy-MM-dd"), position);
        }
    }

    /**
     * Adapter over displayEntities. Each page's view object also serves as its key, which
     * isViewFromObject relies on.
     */
    class SubscriptionPagerAdapter extends HwPagerAdapter {
        final SubscriptionRecommendHolder recommendHolder = SubscriptionRecommendHolder.this;

        @Override
        public int getCount() {
            return (null == displayEntities) ? 0 : displayEntities.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always rebuilt on refresh
            return -2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are only detached here; they stay in viewCache for the next instantiateItem.
            if (container == null) {
                return;
            }
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // With no list or an out-of-range position, the container is returned and no page view
            // is added.
            if (null == displayEntities) {
                return container;
            }
            if (position < 0 || position >= displayEntities.size()) {
                return container;
            }
            View inflate;
            final SubscriptionEntity entity = displayEntities.get(position);
            // Each card kind uses its own layout and cache key. The default branch inflates the
            // festival layout, so type 8 and any type not listed get a festival card. The button
            // text and listener are set on every call because the cached view is reused across
            // rebinds with new entities and positions.
            switch (entity.getType()) {
                case 1:   // 黄历
                    inflate = viewCache.get(101);
                    if (null == inflate) {
                        inflate = LayoutInflater.from(context).inflate(R.layout.sub_recommend_almanac_item, null);
                        viewCache.put(101, inflate);
                    }
                    final HwButton btn = (HwButton) inflate.findViewById(R.id.btn_subscription);
                    btn.setText("订阅");
                    btn.setOnClickListener(new AlmanacSubscribeListener(position, this, entity));
                    break;
                default:  // 节日纪念日
                    inflate = viewCache.get(106);
                    if (null == inflate) {
                        inflate = LayoutInflater.from(context).inflate(R.layout.sub_recommend_festival_item, null);
                        viewCache.put(106, inflate);
                    }
                    final HwButton festivalbtn = (HwButton) inflate.findViewById(R.id.btn_subscription);
                    festivalbtn.setText("订阅");
                    festivalbtn.setOnClickListener(new FestivalSubscribeListener(position, this, entity));
                    break;
                case 4:   // 节气更替
                    inflate = viewCache.get(103);
                    if (null == inflate) {
                        inflate = LayoutInflater.from(context).inflate(R.layout.sub_recommend_solar_terms_item, null);
                        viewCache.put(103, inflate);
                    }
                    final HwButton solarTermsBtn = (HwButton) inflate.findViewById(R.id.btn_subscription);
                    solarTermsBtn.setText("订阅");
                    // The subscribe listener is attached only if a next solar term is found from
                    // the current time in the GMT zone; otherwise no listener is set here.
                    long currentTimeMillis = System.currentTimeMillis();
                    CalendarTime now = new CalendarTime(SolarTermFinder.gmtZone);
                    now.set(currentTimeMillis);
                    if (SolarTermFinder.findNextSolarTerm(context, now) != null) {
                        solarTermsBtn.setOnClickListener(new SolarTermsSubscribeListener(position, this, entity));
                    }
                    break;
                case 5:  // 星座运势
                    inflate = viewCache.get(102);
                    if (null == inflate) {
                        inflate = LayoutInflater.from(context).inflate(R.layout.sub_recommend_constellation_item, null);
                        viewCache.put(102, inflate);
                    }
                    final HwButton constellationBtn = (HwButton) inflate.findViewById(R.id.btn_subscription);
                    constellationBtn.setText("订阅");
                    constellationBtn.setOnClickListener(new ConstellationSubscribeListener(position, this, entity));
                    break;
                case 6:  // 历史上的今天
                    inflate = viewCache.get(105);
                    if (null == inflate) {
                        inflate = LayoutInflater.from(context).inflate(R.layout.sub_recommend_history_item, null);
                        viewCache.put(105, inflate);
                    }
                    final HwButton HistoryTodaybtn = (HwButton) inflate.findViewById(R.id.btn_subscription);
                    HistoryTodaybtn.setText("订阅");
                    HistoryTodaybtn.setOnClickListener(new
                            HistoryTodaySubscribeListener(position, this, entity));
                    break;
                case 7:  // 限行
                    inflate = viewCache.get(104);
                    if (null == inflate) {
                        inflate = LayoutInflater.from(context).inflate(R.layout.sub_recommend_limit_item, null);
                        viewCache.put(104, inflate);
                    }
                    final HwButton limitCarbtn = (HwButton) inflate.findViewById(R.id.btn_subscription);
                    limitCarbtn.setText("订阅");
                    limitCarbtn.setOnClickListener(new LimitCarSubscribeListener(position, this, entity));
                    break;
                case 11: // 彩票
                    inflate = viewCache.get(107);
                    if (null == inflate) {
                        inflate = LayoutInflater.from(context).inflate(R.layout.sub_recommend_lottery_item, null);
                        viewCache.put(107, inflate);
                    }
                    final HwButton lotteryCarbtn = (HwButton) inflate.findViewById(R.id.btn_subscription);
                    lotteryCarbtn.setText("订阅");
                    lotteryCarbtn.setOnClickListener(new LotterySubscribeListener(position, this, entity));
                    break;
                case 12: // 体育
                    inflate = viewCache.get(108);
                    if (null == inflate) {
                        inflate = LayoutInflater.from(context).inflate(R.layout.sub_recommend_sport_item, null);
                        viewCache.put(108, inflate);
                    }
                    final HwButton sportCarbtn = (HwButton) inflate.findViewById(R.id.btn_subscription);
                    sportCarbtn.setText("订阅");
                    sportCarbtn.setOnClickListener(new SportSubscribeListener(position, this, entity));
                    break;
            }
            // The returned view is the key that isViewFromObject matches against this page.
            container.addView(inflate);
            return inflate;
        }
    }
}
