/*
 * Shows a swipeable banner of subscription recommendation cards inside a month-view list item, and
 * handles subscribing to a card or dismissing it. On each bind, init wires a new pager adapter and
 * page listener. loadRecommendData then builds the candidate cards from preference flags, orders
 * them by a stored sort list and hands a copy to the banner through refreshBanner. Each card's
 * subscribe button saves the subscription and a recommended flag, removes the card, notifies the
 * list adapter through recommend, redraws the banner and reports the event. The cancel icon passes
 * the card on the current page to the cancel listener, and card views are cached per kind in
 * cacheView.
 */
package com.hihonor.calendar.honorsubscription;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.calendar.Utils;
import com.android.calendar.month.AdapterInterface;
import com.android.calendar.month.eventholder.BaseHolder;
import com.android.calendar.month.eventholder.EventHolderFactory;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;
import com.hihonor.calendar.subscription.card.BaseSubCard;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.utils.SolarTermUtils;
import com.hihonor.calendar.subscription.utils.SubUtils;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SubSuggestHolder extends BaseHolder {

    private static final String TAG = SubSuggestHolder.class.getName();
    /**
     * Toast texts shown after a subscription succeeds, one per card kind; the solar term card
     * shows its text even when the network check fails.
     */
    private static final String SUBSCRIPT_ALMANAC_SUCCESS_STRING = "黄历订阅成功";
    private static final String SUBSCRIPT_CONSTELLATION_SUCCESS_STRING = "星座订阅成功";
    private static final String SUBSCRIPT_SOLAR_SUCCESS_STRING = "节气订阅成功";
    private static final String SUBSCRIPT_LIMIT_SUCCESS_STRING = "限行订阅成功";
    private static final String SUBSCRIPT_HISTORY_SUCCESS_STRING = "历史上的今天订阅成功";
    private static final String SUBSCRIPT_FESTIVAL_SUCCESS_STRING = "节日纪念日订阅成功";
    /**
     * Keys into cacheView, one per card kind; they do not follow the type numbers, since type 4
     * uses VIEW_RECOMMEND_3 and type 5 uses VIEW_RECOMMEND_2.
     */
    private static final int VIEW_RECOMMEND_1 = 101;
    private static final int VIEW_RECOMMEND_2 = 102;
    private static final int VIEW_RECOMMEND_3 = 103;
    private static final int VIEW_RECOMMEND_4 = 104;
    private static final int VIEW_RECOMMEND_5 = 105;
    private static final int VIEW_RECOMMEND_6 = 106;
    /**
     * Cards the banner pages show, in page order; a subscribe click removes from it by index, and
     * the cancel icon reads it at mCurBannerPos.
     */
    private List<SubscriptionEntity> mRecommendCards = new ArrayList<>();
    /**
     * Candidate list that loadRecommendData rebuilds, sorts and then copies into mRecommendCards.
     */
    private List<SubscriptionEntity> mCurRecommendCards = new ArrayList<>();

    private CardBannerAdapter bannerAdapter;
    private HwViewPager mRecommendBanner;
    private HwDotsPageIndicator mDotsPageIndicator;
    /**
     * Page index last reported by onPageSelected; it can point past the end after a card is
     * removed, which the cancel click checks for.
     */
    private int mCurBannerPos;
    /**
     * Adapter position of this list item, passed on to recommend and onCancelClick.
     */
    private int mPosition;
    private int mHashCode;
    private Context mContext;
    /**
     * One inflated view per card kind, reused by getBannerItemView until that kind is subscribed.
     */
    private SparseArray<View> cacheView = new SparseArray<>();
    private EventHolderFactory.IOnCancelClick mCancelListener;
    private AdapterInterface mAdapterInterface;
    /**
     * Page to select on the next refreshBanner; set to the page before a removed card, and to -1
     * when the first card is removed.
     */
    private int lastIndex = 0;
    /**
     * Julian day of the cell this holder serves; used only to build the date sent with reports.
     */
    private int julianDay;
    /**
     * Kept so init can detach the previous listener before it attaches a new one.
     */
    private HwViewPager.OnPageChangeListener mPageChangeListener;

    public SubSuggestHolder(Context context, View rootView, int viewType, int hashCode,
                            EventHolderFactory.IOnCancelClick cancelListener, int julianDay) {
        super(context, rootView, viewType);
        mContext = context;
        mHashCode = hashCode;
        mCancelListener = cancelListener;
        this.julianDay = julianDay;
    }

    @Override
    public void bindViewHolder(Object bean, int position, String key, final AdapterInterface adapterInterface) {
        // A bean that is not a BaseSubCard leaves the view untouched; the bean is used only for
        // this check, because the cards come from preferences in loadRecommendData.
        if (!(bean instanceof BaseSubCard)) {
            return;
        }
        mPosition = position;
        mAdapterInterface = adapterInterface;
        // init runs on every bind, so the banner always reflects the current subscription state
        // rather than the state of an earlier bind.
        init(itemView);
        View cancelView = itemView.findViewById(R.id.iv_suggest_cancel);
        cancelView.setOnClickListener(view -> {
            // The size and index checks keep get from throwing when the list is empty or when
            // mCurBannerPos was not updated after the list shrank, e.g. 2 cards with page 1
            // selected, then one subscribed.
            if (mCancelListener != null && mRecommendCards.size() > 0 && mCurBannerPos < mRecommendCards.size()) {
                // The exposure report goes out before the listener runs, carrying the current
                // card's service id and this cell's date.
                SubReportHelper.getInstance().reportCloseDialogExpose(Utils.getAppContext(),
                    mRecommendCards.get(mCurBannerPos).getServiceId(), getCardDate());
                mCancelListener.onCancelClick(mPosition, R.string.sub_recommend_off_dialog_msg_honor, mRecommendCards.get(mCurBannerPos));
            }
        });
    }

    /**
     * Redraws the banner after mRecommendCards changes; because getItemPosition returns -2,
     * notifyDataSetChanged drops and rebuilds every page rather than keeping stale ones.
     */
    private void refreshBanner() {
        //更新View
        bannerAdapter.notifyDataSetChanged();
        mDotsPageIndicator.setViewPager(mRecommendBanner);
        // A single page needs no dots; with zero pages the dots stay visible, but the whole item
        // is hidden further down.
        if (bannerAdapter.getCount() == 1) {
            mDotsPageIndicator.setVisibility(View.GONE);
        } else {
            mDotsPageIndicator.setVisibility(View.VISIBLE);
        }
        // Restores the page only when lastIndex is a valid index, e.g. with 3 cards, subscribing
        // at position 2 leaves 2 and lastIndex 1, so page 1 shows; subscribing at position 0 gives
        // -1 and the pager keeps its own page.
        if (bannerAdapter.getCount() > 0 && lastIndex < bannerAdapter.getCount() && lastIndex >= 0) {
            mRecommendBanner.setCurrentItem(lastIndex, false);
        }
        // An empty list hides the whole list item, so nothing remains once every kind is booked or
        // already recommended.
        if (bannerAdapter.getCount() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager adapter that reads the holder's mRecommendCards directly and keeps no list of its own,
     * so it always sees the latest removal.
     */
    private class CardBannerAdapter extends HwPagerAdapter {

        @Override
        public int getCount() {
            if (mRecommendCards == null) {
                return 0;
            }
            return mRecommendCards.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (mRecommendCards == null) {
                return container;
            }
            if (position >= 0 && position < mRecommendCards.size()) {
                // The page view comes from the per-kind cache and is attached to the pager here;
                // destroyItem detaches it again when the page goes away.
                View view = getBannerItemView(position, mRecommendCards.get(position));
                container.addView(view);
                return view;
            }
            return container;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only View keys are removed; any other object is ignored.
            if (container == null || !(object instanceof View)) {
                return;
            }
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // pages are always recreated when the data changes
            return -2;
        }

        /**
         * Picks the layout by card type, reusing the cached view for that kind or inflating it
         * once, then sets a new subscribe listener that captures this position. Since every data
         * change rebuilds all pages, the captured position matches the card's index in
         * mRecommendCards when the click happens.
         */
        private View getBannerItemView(final int position, SubscriptionEntity entity) {
            switch (entity.getType()) {
                case 1:
                    View view = cacheView.get(VIEW_RECOMMEND_1);
                    if (view == null) {
                        // Inflated without a parent; instantiateItem adds it to the pager
                        // container.
                        view = LayoutInflater.from(mContext).inflate(R.layout.sub_recommend_almanac_item,null);
                        cacheView.put(VIEW_RECOMMEND_1, view);
                    }
                    HwButton button = view.findViewById(R.id.btn_subscription);
                    button.setText("订阅");
                    button.setOnClickListener(v -> {
                        //判断网路是否可用
                        if (CommonUtils.isNetworkAvailable(mContext)) {
                            // The card is removed by index before recommend is called, so the
                            // count passed is the number left, e.g. 3 cards become 2.
                            mRecommendCards.remove(position);
                            // Marks the service as subscribed, then sets the recommended flag that
                            // loadRecommendData checks, so this card is not offered again.
                            SubscriptionHelper.getInstance(mContext)
                                    .saveSubscriptionServiceSp("almanac", true);
                            SubscriptionHelper.getInstance(mContext).saveBooleanInConfigSp("recommend_almanac", true);
                            // recommend gets this item's position, the card type and the remaining
                            // card count.
                            mAdapterInterface.recommend(mPosition, 1, mRecommendCards.size());
                            ToastUtils.showToast(SUBSCRIPT_ALMANAC_SUCCESS_STRING);
                            // Selects the page before the removed one; refreshBanner skips the
                            // selection when this is -1.
                            lastIndex = position - 1;
                            refreshBanner();
                            // The cached view is dropped after the rebuild, since this kind is no
                            // longer in the list.
                            cacheView.remove(VIEW_RECOMMEND_1);
                            // Report type 0 marks a finished subscription; the offline branch
                            // reports 2 and leaves the card in place.
                            reportCardSub(entity, 0);
                        } else {
                            ToastUtils.showToast(R.string.connect_network_to_use);
                            reportCardSub(entity, 2);
                        }
                    });
                    return view;
                case 4:
                    // Solar terms are cached under VIEW_RECOMMEND_3.
                    View viewTerm = cacheView.get(VIEW_RECOMMEND_3);
                    if (viewTerm == null) {
                        viewTerm = LayoutInflater.from(mContext).inflate(R.layout.sub_recommend_solar_terms_item,null);
                        cacheView.put(VIEW_RECOMMEND_3, viewTerm);
                    }
                    HwButton termButton = viewTerm.findViewById(R.id.btn_subscription);
                    termButton.setText("订阅");
                    // When no next solar term is found for the current time, the view is returned
                    // without a new listener being set.
                    if (SolarTermUtils.getNextSolarTerm(mContext, System.currentTimeMillis()) == null) {
                        return viewTerm;
                    }
                    // Unlike the other kinds, this listener goes on to subscribe even without
                    // network; being offline only adds the network toast.
                    termButton.setOnClickListener(v -> {
                        //判断网路是否可用
                        if (!CommonUtils.isNetworkAvailable(mContext)) {
                            ToastUtils.showToast(R.string.connect_network_to_use);
                        }
                        //无论是否有网络，均上报
                        reportCardSub(entity, 0);
                        // Here the report is sent before the removal, whereas the other kinds
                        // report as their last step.
                        mRecommendCards.remove(position);
                        SubscriptionHelper.getInstance(mContext)
                                .saveSubscriptionServiceSp("solar_terms", true);
                        SubscriptionHelper.getInstance(mContext).saveBooleanInConfigSp("recommend_solar_terms", true);
                        mAdapterInterface.recommend(mPosition, 4, mRecommendCards.size());
                        ToastUtils.showToast(SUBSCRIPT_SOLAR_SUCCESS_STRING);
                        lastIndex = position - 1;
                        refreshBanner();
                        cacheView.remove(VIEW_RECOMMEND_3);
                    });
                    return viewTerm;
                case 5:
                    // Constellation is cached under VIEW_RECOMMEND_2.
                    View viewConstellation = cacheView.get(VIEW_RECOMMEND_2);
                    if (viewConstellation == null) {
                        viewConstellation = LayoutInflater.from(mContext).inflate(R.layout.sub_recommend_constellation_item,null);
                        cacheView.put(VIEW_RECOMMEND_2, viewConstellation);
                    }
                    HwButton constellationButton = viewConstellation.findViewById(R.id.btn_subscription);
                    constellationButton.setText("订阅");
                    constellationButton.setOnClickListener(v -> {
                        if (CommonUtils.isNetworkAvailable(mContext)) {
                            mRecommendCards.remove(position);
                            SubscriptionHelper.getInstance(mContext)
                                    .saveSubscriptionServiceSp("constellation", true);
                            SubscriptionHelper.getInstance(mContext).saveBooleanInConfigSp("recommend_constellation", true);
                            mAdapterInterface.recommend(mPosition, 5, mRecommendCards.size());
                            ToastUtils.showToast(SUBSCRIPT_CONSTELLATION_SUCCESS_STRING);
                            lastIndex = position - 1;
                            refreshBanner();
                            cacheView.remove(VIEW_RECOMMEND_2);
                            reportCardSub(entity, 0);
                        } else {
                            ToastUtils.showToast(R.string.connect_network_to_use);
                            reportCardSub(entity, 2);
                        }
                    });
                    return viewConstellation;
                case 6:
                    // History today is cached under VIEW_RECOMMEND_5.
                    View viewHistory = cacheView.get(VIEW_RECOMMEND_5);
                    if (viewHistory == null) {
                        viewHistory = LayoutInflater.from(mContext).inflate(R.layout.sub_recommend_history_item,null);
                        cacheView.put(VIEW_RECOMMEND_5, viewHistory);
                    }
                    HwButton historyButton = viewHistory.findViewById(R.id.btn_subscription);
                    historyButton.setText("订阅");
                    historyButton.setOnClickListener(v -> {
                        if (CommonUtils.isNetworkAvailable(mContext)) {
                            mRecommendCards.remove(position);
                            SubscriptionHelper.getInstance(mContext)
                                    .saveSubscriptionServiceSp("history_today", true);
                            SubscriptionHelper.getInstance(mContext).saveBooleanInConfigSp("recommend_history", true);
                            mAdapterInterface.recommend(mPosition, 6, mRecommendCards.size());
                            ToastUtils.showToast(SUBSCRIPT_HISTORY_SUCCESS_STRING);
                            lastIndex = position - 1;
                            refreshBanner();
                            cacheView.remove(VIEW_RECOMMEND_5);
                            reportCardSub(entity, 0);
                        } else {
                            ToastUtils.showToast(R.string.connect_network_to_use);
                            reportCardSub(entity, 2);
                        }
                    });
                    return viewHistory;
                case 7:
                    // Car limit is cached under VIEW_RECOMMEND_4.
                    View viewLimits = cacheView.get(VIEW_RECOMMEND_4);
                    if (viewLimits == null) {
                        viewLimits = LayoutInflater.from(mContext).inflate(R.layout.sub_recommend_limit_item,null);
                        cacheView.put(VIEW_RECOMMEND_4, viewLimits);
                    }
                    HwButton limitsButton = viewLimits.findViewById(R.id.btn_subscription);
                    limitsButton.setText("订阅");
                    limitsButton.setOnClickListener(v -> {
                        if (CommonUtils.isNetworkAvailable(mContext)) {
                            mRecommendCards.remove(position);
                            SubscriptionHelper.getInstance(mContext)
                                    .saveSubscriptionServiceSp("limit_car", true);
                            SubscriptionHelper.getInstance(mContext).saveBooleanInConfigSp("recommend_limit_car", true);
                            mAdapterInterface.recommend(mPosition, 7, mRecommendCards.size());
                            ToastUtils.showToast(SUBSCRIPT_LIMIT_SUCCESS_STRING);
                            lastIndex = position - 1;
                            refreshBanner();
                            cacheView.remove(VIEW_RECOMMEND_4);
                            reportCardSub(entity, 0);
                        } else {
                            ToastUtils.showToast(R.string.connect_network_to_use);
                            reportCardSub(entity, 2);
                        }
                    });
                    return viewLimits;
                default:
                    // Every type not matched above, including 8 for the festival card, lands here,
                    // so any other type also renders as the festival card and subscribes to
                    // sub_festival.
                    View viewFestival = cacheView.get(VIEW_RECOMMEND_6);
                    if (viewFestival == null) {
                        viewFestival = LayoutInflater.from(mContext).inflate(R.layout.sub_recommend_festival_item, null);
                        cacheView.put(VIEW_RECOMMEND_6, viewFestival);
                    }
                    HwButton festivalButton = viewFestival.findViewById(R.id.btn_subscription);
                    festivalButton.setText("订阅");
                    festivalButton.setOnClickListener(v -> {
                        if (CommonUtils.isNetworkAvailable(mContext)) {
                            mRecommendCards.remove(position);
                            SubscriptionHelper.getInstance(mContext)
                                    .saveSubscriptionServiceSp("sub_festival", true);
                            SubscriptionHelper.getInstance(mContext).saveBooleanInConfigSp("recommend_festival", true);
                            // Type 8 is passed explicitly because this branch is the default case
                            // rather than a numbered one.
                            mAdapterInterface.recommend(mPosition, 8, mRecommendCards.size());
                            ToastUtils.showToast(SUBSCRIPT_FESTIVAL_SUCCESS_STRING);
                            lastIndex = position - 1;
                            refreshBanner();
                            cacheView.remove(VIEW_RECOMMEND_6);
                            reportCardSub(entity, 0);
                        } else {
                            ToastUtils.showToast(R.string.connect_network_to_use);
                            reportCardSub(entity, 2);
                        }
                    });
                    return viewFestival;
            }
        }
    }

    /**
     * init
     *
     * @param itemView view
     */
    public void init(View itemView) {
        // Looks up the indicator and pager and sets a 12 dp gap between pages before wiring the
        // pager.
        mDotsPageIndicator = itemView.findViewById(R.id.page_indicator);
        mRecommendBanner = itemView.findViewById(R.id.banner);
        mRecommendBanner.setPageMargin(Utils.dipToPx(mContext, 12));
        // Removing the earlier listener keeps listeners from piling up, since init runs on every
        // bind of this holder.
        if (mPageChangeListener != null) {
            mRecommendBanner.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener =
            new HwViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the selected page is tracked; the cancel click reads this index.
                    mCurBannerPos = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
        mRecommendBanner.addOnPageChangeListener(mPageChangeListener);
        // A new adapter on every bind; it is set before the data loads, and the refreshBanner at
        // the end of loadRecommendData tells it about the new list.
        bannerAdapter = new CardBannerAdapter();
        mRecommendBanner.setAdapter(bannerAdapter);
        loadRecommendData();
    }

    /**
     * 加载推荐的卡片
     */
    public void loadRecommendData() {
        // Candidates are rebuilt from scratch on every load.
        mCurRecommendCards.clear();
        // Each flag is set to true by the matching subscribe click; the almanac read passes true
        // as the second argument where the others pass false.
        boolean hasRecommendedAlmanac = SubscriptionHelper.getInstance(mContext)
                .getBooleanInConfigSp("recommend_almanac", true);
        boolean hasRecommendedFestival = SubscriptionHelper.getInstance(mContext)
                .getBooleanInConfigSp("recommend_festival", false);
        boolean hasRecommendedHistory = SubscriptionHelper.getInstance(mContext)
                .getBooleanInConfigSp("recommend_history", false);
        boolean hasRecommendedLimit = SubscriptionHelper.getInstance(mContext)
                .getBooleanInConfigSp("recommend_limit_car", false);
        boolean hasRecommendedSolarTime = SubscriptionHelper.getInstance(mContext)
                .getBooleanInConfigSp("recommend_solar_terms", false);
        boolean hasRecommendedConstellation = SubscriptionHelper.getInstance(mContext)
                .getBooleanInConfigSp("recommend_constellation", false);
        // 黄历
        if (!SubscriptionHelper.getInstance(mContext).getBookedStatus("almanac", true) && !hasRecommendedAlmanac) {
            // Reached only when the almanac service is not booked and its flag is false; its
            // getBookedStatus call takes an extra true argument that the other kinds do not.
            Bitmap almanacbtm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sub_icon_almanac_s);
            // The fifth argument uses the same numbers as the cases in getBannerItemView and the
            // recommend calls (1 almanac, 5 constellation, 4 solar terms, 8 festival, 6 history, 7
            // limit); the last runs 1 to 6 in the order cards are added here.
            SubscriptionEntity almanacEntity = new SubscriptionEntity(
                    almanacbtm,
                    "黄历",
                    "黄历相伴，运势璀璨",
                    false, 1, false, 1);
            mCurRecommendCards.add(almanacEntity);
        }
        // 星座
        if (!SubscriptionHelper.getInstance(mContext).getBookedStatus("constellation") && !hasRecommendedConstellation) {
            Bitmap constellationbtm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sub_icon_constellation_s);
            SubscriptionEntity constellationEntity = new SubscriptionEntity(
                    constellationbtm,
                    "星座",
                    "星座运势，预见美好",
                    false, 5, false, 2);
            mCurRecommendCards.add(constellationEntity);
        }
        // 节气
        if (!SubscriptionHelper.getInstance(mContext).getBookedStatus("solar_terms") && !hasRecommendedSolarTime) {
            Bitmap solarbtm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sub_icon_solar_term_s);
            SubscriptionEntity solarEntity = new SubscriptionEntity(
                    solarbtm,
                    "节气",
                    "节气更替，陪伴提醒",
                    false, 4, false, 3);
            mCurRecommendCards.add(solarEntity);
        }
        // 节日
        if (!SubscriptionHelper.getInstance(mContext).getBookedStatus("sub_festival") && !hasRecommendedFestival) {
            Bitmap festivalbtm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sub_icon_festival_s);
            SubscriptionEntity festivalEntity = new SubscriptionEntity(
                    festivalbtm,
                    "节日纪念日",
                    "节日纪念，提醒相伴",
                    false, 8, false, 4);
            mCurRecommendCards.add(festivalEntity);
        }
        // 历史上的今天
        if (!SubscriptionHelper.getInstance(mContext).getBookedStatus("history_today") && !hasRecommendedHistory) {
            Bitmap historybtm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sub_icon_history_s);
            SubscriptionEntity historyEntity = new SubscriptionEntity(
                    historybtm,
                    "历史上的今天",
                    "时光流转，历史今朝",
                    false, 6, false, 5);
            mCurRecommendCards.add(historyEntity);
        }
        // 限行
        if (!SubscriptionHelper.getInstance(mContext).getBookedStatus("limit_car") && !hasRecommendedLimit) {
            Bitmap limitbtm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sub_icon_limit_s);
            SubscriptionEntity constellationEntity = new SubscriptionEntity(
                    limitbtm,
                    "限行",
                    "车辆限行，灵活出行",
                    false, 7, false, 6);
            mCurRecommendCards.add(constellationEntity);
        }
        // mRecommendCards is cleared here and reassigned at the end; if anything below throws, the
        // candidates are still shown in the order they were added.
        mRecommendCards.clear();
        try {
            // The stored order is a JSON array read back as Doubles, and each entry is compared to
            // sort orders after intValue.
            String recommendCardOrderSp = SubscriptionHelper.getInstance(mContext).getStringInConfigSp(
                    "sub_card_sort_list", "");
            List<Double> recommendList = GsonUtil.gsonToList(recommendCardOrderSp, Double.class);
            List<SubscriptionEntity> cardList = new ArrayList<>();
            // A missing or empty stored list skips sorting, leaving the candidates in the order
            // they were added above.
            if (recommendList != null && !recommendList.isEmpty()) {
                // When the stored list's length differs from ORDER_LIST, each ORDER_LIST value not
                // yet present is appended and the merged list is saved back, e.g. stored [3.0,
                // 1.0] with ORDER_LIST holding 1, 2 and 3 becomes [3.0, 1.0, 2.0].
                if (recommendList.size() != SubscriptionHelper.ORDER_LIST.length) {
                    List<Double> defaultList = new ArrayList<>();
                    for (int order : SubscriptionHelper.ORDER_LIST) {
                        double doubleOrder = Double.valueOf(order);
                        if (!recommendList.contains(doubleOrder)) {
                            defaultList.add(doubleOrder);
                        }
                    }
                    recommendList.addAll(defaultList);
                    String cardOrder = GsonUtil.beanToJson(recommendList);
                    SubscriptionHelper.getInstance(mContext).saveStringInConfigSp("sub_card_sort_list", cardOrder);
                }
                // Walks the stored order and takes the first candidate with each sort order, e.g.
                // order [3.0, 1.0] with almanac (1) and solar terms (3) as candidates gives solar
                // terms, then almanac; a candidate whose order is not listed is left out.
                for (int i = 0; i < recommendList.size(); i++) {
                    int sortOrder = recommendList.get(i).intValue();
                    for (SubscriptionEntity entity : mCurRecommendCards) {
                        if (sortOrder == entity.getSortOrder()) {
                            cardList.add(entity);
                            break;
                        }
                    }
                }
            }
            // Only a non-empty result replaces the candidates; if no stored order matched any
            // candidate, the unsorted list stays.
            if (!cardList.isEmpty()) {
                mCurRecommendCards = cardList.stream().collect(Collectors.toList());
            }
        } catch (Exception e) {
            // A failure while reading or parsing the order is logged, and the candidates keep the
            // order they were added in.
            Log.e(TAG, "", e);
        }
        // The banner works on its own copy. Removing a subscribed card changes mRecommendCards, which
        // the cancel listener also reads, but leaves mCurRecommendCards as loaded.
        mRecommendCards = mCurRecommendCards.stream().collect(Collectors.toList());
        // Rebuilds the pages, reselects lastIndex if it is still valid, and hides the item when no
        // card is left.
        refreshBanner();
    }

    @Override
    public void processItemClick(View view, int position, Object key) {

    }

    /**
     * Sends the card's service id, this cell's date and dialogType to SubReportHelper; a null
     * entity sends nothing. This file passes 0 for a subscription and 2 when the network check
     * fails.
     */
    private void reportCardSub(SubscriptionEntity entity, int dialogType) {
        if (entity == null) {
            return;
        }
        SubReportHelper.getInstance().reportCardSub(Utils.getAppContext(),
            entity.getServiceId(), getCardDate(), dialogType);
    }

    /**
     * Returns the holder's julianDay formatted as yyyy-MM-dd through SubUtils; the returned string
     * depends only on julianDay.
     */
    private String getCardDate() {
        CustTime custTime = new CustTime(Utils.getTimeZone(mContext, null));
        custTime.setJulianDay(julianDay);
        return SubUtils.getFormatDate(julianDay, "yyyy-MM-dd");
    }
}
