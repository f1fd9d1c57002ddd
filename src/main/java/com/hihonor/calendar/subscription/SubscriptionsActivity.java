/*
 * Shows the subscription management screen as a vertical card list and saves the card order the
 * user sets by dragging. onCreate builds the list in this order: a header, the weather card, and
 * one card for each service whose config type is non-empty. A schedule item and a press-conference
 * item follow. The service cards are ordered by a JSON sort list taken from settings or from the
 * UI config. A long click on a service card starts a drag through the shared HnItemTouchHelper.
 * onDestroy serializes the adapter's order and compares it with both the saved list and
 * mShownSortJson, the order recorded when the screen was built, before writing it.
 */
package com.hihonor.calendar.subscription;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;
import com.hihonor.calendar.subscription.config.SubConfigHelper;
import com.hihonor.calendar.subscription.utils.CardDragCallback;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import app.subscription.CardCacheRefresh;
import calendar.analytics.LaunchStatistics;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsActivity extends CalendarActivity {

    /**
     * Adapter data in display order: the fixed header first, then the sortable service cards, then
     * two fixed items at the end.
     */
    private ArrayList<SubscriptionEntity> mEntities = new ArrayList<>();
    private HwRecyclerView mRecyclerView;
    SubscriptionAdapter mAdapter;
    View mExtendService;
    /**
     * JSON of the sort values actually displayed at creation; onDestroy compares against it so an
     * unchanged order is not saved as a custom one.
     */
    private String mShownSortJson;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail("ExampleSubscriptionsActivity", "onCreate");
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the layout inflation.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.subscription_services_layout);
        mExtendService = findViewById(R.id.extend_service);
        mRecyclerView = findViewById(R.id.subscription_recyclerView);

        // The press-conference item's subscribed state comes from its own setting, which defaults
        // to false; the item is added last, outside the sortable range.
        boolean isPressConferenceOn =
                SubscriptionHelper.getInstance(this).getSettingBoolean("HonorPressConference", false);

        Bitmap hnIc = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_press_conference);
        SubscriptionEntity deviceService = new SubscriptionEntity(
                hnIc, "\u793a\u4f8b\u53d1\u5e03\u4f1a", "\u793a\u4f8b\u65b0\u54c1\u53d1\u5e03\u4f1a",
                isPressConferenceOn, 3);

        mEntities.clear();
        String titleGeneral = "\u8ba2\u9605\u670d\u52a1";
        String contentGeneral = "\u957f\u6309\u5361\u7247\u5373\u53ef\u62d6\u52a8\u8c03\u6574\u5361\u7247\u987a\u5e8f";
        // Header entity with type 20, always at adapter position 0; the long-click listener relies
        // on that position to refuse drags on it.
        mEntities.add(new SubscriptionEntity(
                titleGeneral, contentGeneral, 20));

        ArrayList<SubscriptionEntity> otherEntities = new ArrayList<>();
        // The weather card is added unconditionally; every other service card appears only when
        // its config from SubConfigHelper has a non-empty type.
        otherEntities.add(createEntity(13));
        if (!TextUtils.isEmpty(SubConfigHelper.getInstance().getAlmanacConfig().getType())) {
            otherEntities.add(createEntity(1));
        }
        if (!TextUtils.isEmpty(SubConfigHelper.getInstance().getConstellationConfig().getType())) {
            otherEntities.add(createEntity(5));
        }
        if (!TextUtils.isEmpty(SubConfigHelper.getInstance().getSolarTermsConfig().getType())) {
            otherEntities.add(createEntity(4));
        }
        if (!TextUtils.isEmpty(SubConfigHelper.getInstance().getHistoryTodayConfig().getType())) {
            otherEntities.add(createEntity(6));
        }
        if (!TextUtils.isEmpty(SubConfigHelper.getInstance().getLimitCarConfig().getType())) {
            otherEntities.add(createEntity(7));
        }
        if (!TextUtils.isEmpty(SubConfigHelper.getInstance().getCourseScheduleConfig().getType())) {
            otherEntities.add(createEntity(9));
        }
        if (!TextUtils.isEmpty(SubConfigHelper.getInstance().getLotteryConfig().getType())) {
            otherEntities.add(createEntity(11));
        }
        if (!TextUtils.isEmpty(SubConfigHelper.getInstance().getSportConfig().getType())) {
            otherEntities.add(createEntity(12));
        }
        // SERVICE_TYPES supplies the default order; the loops below read its first nine entries,
        // so it must hold at least nine.
        int[] sortArray = SubscriptionHelper.SERVICE_TYPES;
        String sortJson;
        // Once the user has saved a custom order, the stored list wins over the configured
        // cardOrder. Without the custom flag, the configured order is used, and the stored list is
        // only a fallback when cardOrder is empty.
        if (SubscriptionHelper.getInstance(this)
                .getSettingBoolean("sub_card_sort_custom", false)) {
            sortJson = SubscriptionHelper.getInstance(this)
                    .getSettingString("sub_card_sort_list", "");
        } else {
            String cardOrder = SubConfigHelper.getInstance().getUiConfig().getCardOrder();
            sortJson = TextUtils.isEmpty(cardOrder)
                    ? SubscriptionHelper.getInstance(this).getSettingString("sub_card_sort_list", "")
                    : cardOrder;
        }
        // The code treats list elements as Double, both in the contains check and in the cast
        // below. An entity is added once for each entry equal to its getSortOrder() value, so an
        // entity whose value is absent from the list is not shown.
        ArrayList sortList = GsonUtil.gsonToList(sortJson);
        if (sortList == null || sortList.isEmpty()) {
            // With no usable sort list, cards follow the first nine SERVICE_TYPES entries; a card
            // whose sort value is not among them is left out.
            for (int i = 0; i < 9; i++) {
                for (SubscriptionEntity entities : otherEntities) {
                    if (sortArray[i] == entities.getSortOrder()) {
                        mEntities.add(entities);
                    }
                }
            }
        } else {
            // Append card types missing from the stored order and save it again
            if (sortList.size() != 9) {
                // Example: a stored list holding two of those values gets the other seven of the
                // first nine SERVICE_TYPES entries appended in that array's order. A list longer
                // than nine also enters this branch but gains nothing if all nine values are
                // already present.
                ArrayList<Double> addList = new ArrayList<>();
                for (int i = 0; i < 9; i++) {
                    if (!sortList.contains(Double.valueOf(sortArray[i]))) {
                        addList.add(Double.valueOf(sortArray[i]));
                    }
                }
                // The completed list is saved without setting the custom flag, so a non-empty
                // configured cardOrder still takes precedence on later launches.
                sortList.addAll(addList);
                String sortListJson = GsonUtil.listToJson(sortList);
                SubscriptionHelper.getInstance(this)
                        .putStringSetting("sub_card_sort_list", sortListJson);
            }
            // Iterates the possibly extended list, so the appended values place their cards after
            // the stored ones.
            for (int i = 0; i < sortList.size(); i++) {
                for (SubscriptionEntity entities : otherEntities) {
                    Double v = (Double) sortList.get(i);
                    if (v.intValue() == entities.getSortOrder()) {
                        mEntities.add(entities);
                    }
                }
            }
        }
        mEntities.add(new SubscriptionEntity("\u8ba2\u9605\u65e5\u7a0b", 21));
        mEntities.add(deviceService);
        mAdapter = new SubscriptionAdapter(this, mEntities);
        ArrayList<Integer> shownOrder = new ArrayList<>();
        // Collects the sort values of entities flagged by isSortCard() in display order, the same
        // way onDestroy does, so the two JSON strings can be compared directly.
        for (SubscriptionEntity entity : mEntities) {
            if (entity.isSortCard()) {
                shownOrder.add(entity.getSortOrder());
            }
        }
        mShownSortJson = GsonUtil.listToJson(shownOrder);

        // The same touch helper goes to the long-click listener, which starts drags itself after
        // rejecting the header and positions from getContentCount() onward.
        CardDragCallback cardItemDragCallback = new CardDragCallback(mAdapter);
        HnItemTouchHelper itemTouchHelper = new HnItemTouchHelper(cardItemDragCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // 由于rv避免底部被遮挡，需动态添加其item高度，根据具体需要设置。
        int result = getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_bottom_fixed);
        // The decoration adds the fixed bottom dimension below the last item only.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(result));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemLongClickListener(new SubscriptionsListener(this, itemTouchHelper));

        NotchUtils.disableCutoutMode(this);

        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        toolbar.setTitle(getString(R.string.calendar_subscription_management));
        toolbar.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }

        // Notch padding is applied now and again by InsetsListener each time window insets are
        // dispatched to the extended service view.
        NotchUtils.applyNotchPadding(this, mExtendService);
        mExtendService.setOnApplyWindowInsetsListener(new InsetsListener(this));
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
        NotchUtils.applyNotchInsets(this, mExtendService);
        SystemBarUtils.applyEdgeToEdge(this, null);
        LaunchStatistics.reportRecommendClick(31, 0);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        String oldList = SubscriptionHelper.getInstance(this).getSettingString("sub_card_sort_list", "");
        ArrayList<Integer> sortList = new ArrayList<>();
        // Builds the current order from the adapter's list, keeping only sort cards in their
        // present order; a null adapter or a null list leaves sortList null.
        if (mAdapter != null) {
            List<SubscriptionEntity> datas = mAdapter.getSubscriptions();
            if (datas != null) {
                for (SubscriptionEntity entity : datas) {
                    if (entity.isSortCard()) {
                        sortList.add(entity.getSortOrder());
                    }
                }
            } else {
                sortList = null;
            }
        } else {
            sortList = null;
        }
        String data = GsonUtil.listToJson(sortList);
        // Writes and refreshes the card cache only when the serialized order differs from both the
        // saved list and the order shown on open. Writing also sets the custom flag, so later
        // launches ignore the configured cardOrder.
        if (!TextUtils.equals(oldList, data) && !TextUtils.equals(mShownSortJson, data)) {
            // Example: dragging a card away and back yields the same JSON as mShownSortJson, so
            // nothing is written and the configured order stays in effect.
            SubscriptionHelper.getInstance(this)
                    .putStringSetting("sub_card_sort_list", data);
            SubscriptionHelper.getInstance(this)
                    .putBooleanSetting("sub_card_sort_custom", true);
            // The card cache is refreshed only on an actual save, after both settings are written.
            CardCacheRefresh.newBuilder().forActivity(this).refreshCache();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-as-up button, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Edge-to-edge layout is reapplied after configuration changes such as rotation.
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    /**
     * Maps a service type code to its card: display texts, icon, subscribed state and sort value.
     * The subscribed state reads a per-service setting whose default is that service's
     * isDefaultSub() from SubConfigHelper, except type 8, whose default is false. Sort values run
     * from 0 to 9 in case order, so type 5 gets 2. An unknown type gets the almanac texts, a null
     * icon, false and sort value 0.
     */
    private SubscriptionEntity createEntity(int type) {
        String title;
        String content;
        boolean isOpen;
        Bitmap bitmap;
        int sortOrder = 0;
        switch (type) {
            case 13:
                title = "\u5929\u6c14";
                content = "\u5b9e\u65f6\u6e29\u5ea6\uff0c\u8d34\u5fc3\u63d0\u793a";
                isOpen = SubscriptionHelper.getInstance(this)
                        .getSettingBoolean("weather", SubConfigHelper.getInstance().getWeatherConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_weather);
                sortOrder = 0;
                break;
            case 1:
                title = "\u9ec4\u5386";
                content = "\u9ec4\u5386\u76f8\u4f34\uff0c\u8fd0\u52bf\u7480\u74a8";
                isOpen = SubscriptionHelper.getInstance(this)
                        .getSettingBoolean("almanac", SubConfigHelper.getInstance().getAlmanacConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_almanac);
                sortOrder = 1;
                break;
            case 5:
                title = "\u661f\u5ea7";
                content = "\u661f\u5ea7\u8fd0\u52bf\uff0c\u9884\u89c1\u7f8e\u597d";
                isOpen = SubscriptionHelper.getInstance(this).getSettingBoolean("constellation",
                        SubConfigHelper.getInstance().getConstellationConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_constellation);
                sortOrder = 2;
                break;
            case 4:
                title = "\u8282\u6c14";
                content = "\u8282\u6c14\u66f4\u66ff\uff0c\u966a\u4f34\u63d0\u9192";
                isOpen = SubscriptionHelper.getInstance(this).getSettingBoolean("solar_terms",
                        SubConfigHelper.getInstance().getSolarTermsConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_solar_terms);
                sortOrder = 3;
                break;
            case 8:
                title = "\u8282\u65e5\u7eaa\u5ff5\u65e5";
                content = "\u8282\u65e5\u7eaa\u5ff5\uff0c\u63d0\u9192\u76f8\u4f34";
                isOpen = SubscriptionHelper.getInstance(this).getSettingBoolean("sub_festival", false);
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_festival);
                sortOrder = 4;
                break;
            case 6:
                title = "\u5386\u53f2\u4e0a\u7684\u4eca\u5929";
                content = "\u65f6\u5149\u6d41\u8f6c\uff0c\u5386\u53f2\u4eca\u671d";
                isOpen = SubscriptionHelper.getInstance(this).getSettingBoolean("history_today",
                        SubConfigHelper.getInstance().getHistoryTodayConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_history_today);
                sortOrder = 5;
                break;
            case 7:
                title = "\u9650\u884c";
                content = "\u8f66\u8f86\u9650\u884c\uff0c\u7075\u6d3b\u51fa\u884c";
                isOpen = SubscriptionHelper.getInstance(this)
                        .getSettingBoolean("limit_car", SubConfigHelper.getInstance().getLimitCarConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_limit_car);
                sortOrder = 6;
                break;
            case 9:
                title = "\u8bfe\u7a0b\u8868";
                content = "\u8bfe\u8868\u89c4\u5212\uff0c\u6210\u957f\u5f00\u6302";
                isOpen = SubscriptionHelper.getInstance(this).getSettingBoolean("course_schedule",
                        SubConfigHelper.getInstance().getCourseScheduleConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_course_schedule);
                sortOrder = 7;
                break;
            case 11:
                title = "\u5f69\u7968";
                content = "\u5f00\u5956\u516c\u544a\uff0c\u5f00\u542f\u5e78\u8fd0";
                isOpen = SubscriptionHelper.getInstance(this)
                        .getSettingBoolean("lottery", SubConfigHelper.getInstance().getLotteryConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_lottery);
                sortOrder = 8;
                break;
            case 12:
                title = "\u4f53\u80b2";
                content = "\u8d5b\u4e8b\u5168\u9762\uff0c\u5373\u65f6\u6bd4\u5206";
                isOpen = SubscriptionHelper.getInstance(this)
                        .getSettingBoolean("sport", SubConfigHelper.getInstance().getSportConfig().isDefaultSub());
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.subscription_sport);
                sortOrder = 9;
                break;
            default:
                title = "\u9ec4\u5386";
                content = "\u9ec4\u5386\u76f8\u4f34\uff0c\u8fd0\u52bf\u7480\u74a8";
                isOpen = false;
                bitmap = null;
                break;
        }
        return new SubscriptionEntity(bitmap, title, content,
                isOpen, type, true, sortOrder);
    }

    /**
     * Gives only the last adapter item a trailing margin equal to bottomOffset; since the
     * constructor fixes the orientation to vertical, that margin is at the bottom.
     */
    final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int bottomOffset;
        private final int orientation;
        public SpacingItemDecoration(int bottomOffset) {
            this.bottomOffset = bottomOffset;
            this.orientation = RecyclerView.VERTICAL;
        }

        @Override
        public final void getItemOffsets(Rect outRect,
                                         View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter == null) {
                return;
            }
            // getChildAdapterPosition returns NO_POSITION for views being removed, which never
            // equals the last index, so such views get no offset.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                if (orientation == RecyclerView.VERTICAL) {
                    outRect.bottom = bottomOffset;
                } else {
                    outRect.right = bottomOffset;
                }
            }
        }
    }

    /**
     * Holds the activity so it can reach mExtendService when insets arrive.
     */
    private class InsetsListener implements View.OnApplyWindowInsetsListener {

        private SubscriptionsActivity build;

        InsetsListener(SubscriptionsActivity buildIn) {
            build = buildIn;
        }

        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
            // Side widths for curved screens are refreshed from the new insets before notch
            // padding is recomputed; the insets are returned unconsumed.
            CurvedScreenUtils.updateSideWidths(windowInsets);
            NotchUtils.applyNotchPadding(build, build.mExtendService);
            return windowInsets;
        }

    }

    /**
     * Starts dragging a sortable card on long click.
     */
    class SubscriptionsListener implements SubscriptionAdapter.OnItemLongClickListener {

        HnItemTouchHelper mItemTouchHelper;

        SubscriptionsActivity mBuild;

        /**
         * Keeps the activity so the adapter's getContentCount() is read at click time, after
         * onCreate has assigned mAdapter.
         */
        SubscriptionsListener(SubscriptionsActivity buildIn, HnItemTouchHelper itemTouchHelper) {
            mBuild = buildIn;
            mItemTouchHelper = itemTouchHelper;
        }

        @Override
        public boolean onItemLongClick(@NonNull RecyclerView.ViewHolder viewHolder) {
            // itemCount holds the holder's adapter position. Example: with getContentCount()
            // returning 5, positions 1 to 4 can be dragged, while position 0 (the header) and
            // positions from 5 onward are refused.
            int itemCount = viewHolder.getAdapterPosition();
            // 第一项是订阅服务标题，所以咋们的可拖拽子项数量不包括这一项
            if (itemCount >= mBuild.mAdapter.getContentCount() || itemCount == 0) {
                return false;
            }
            mItemTouchHelper.startDrag(viewHolder);
            return false;
        }
    }
}
