/*
 * Hosts one month page: the month grid, the event list below it, the date and day-count header, a
 * stack of optional cards and the mode switch indicator. initViews must run after inflation and
 * before measuring or touch handling, since onMeasure and the touch handlers use the views it
 * caches. The grid reports events through OnEventChangeListener, which refreshes the event list on
 * a background executor and, for the visible page, the right-hand pane. onMeasure sizes the event
 * list from the height left after the header, mode area and cards. Drags are intercepted and
 * forwarded to the grid, and the view serves its mode to ModeSwitchView through ViewModeProvider.
 */
package com.android.calendar.month;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.calendar.event.GotoListener;
import com.android.calendar.ClickRouter;
import com.android.calendar.hap.subscription.calendars.CalendarRowInfo;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.suggest.SuggestCallback;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import subscription.AlmanacCard;

import java.util.ArrayList;

public class MonthAllView extends FrameLayout implements ViewModeProvider {

    public static final int DEFAULT_INDEX = 0;

    private static final String TAG = "MonthAllView";

    private View cardSuggestView;

    private View subscriptionCardSuggestView;

    private View channelCardContainer;

    private View vipAddCardView; // vip 权益日历卡片

    private View suggestCalendarCard; // 推荐日历卡片

    private GotoListener listener;

    /**
     * Y of the last ACTION_DOWN; moves are measured against it, not against the previous move.
     */
    private float lastTouchY = 0.0F;

    private HwTextView dayCountView;

    private View dayCountArrowView;

    private  View messageCardView;

    private HwTextView dateTitleView;

    private boolean showLunar;

    /**
     * View mode that ModeSwitchView reads through getCurrentViewMode; it starts at 1 and changes
     * only through setViewMode.
     */
    private int viewMode = 1;

    private MonthView monthView;

    private MonthFragment.RightFragmentDataProvider rightFragmentData;

    private EventView eventView;

    private LinearLayout dayCountAndLocalLayout;

    private MonthTranslationLinearLayout monthLocalAndEventLayout;

    /**
     * Dimensions in pixels. The three read in the constructor feed the event-list sizing, while
     * lunarDayMarginBottom and lineSpacing are read in initViews and exposed only through their
     * static accessors.
     */
    private float lunarDayMarginBottom;

    private float singleLineDayCellHeight;

    private float lunarDayHeight;

    private float lineSpacing;

    private float modeAreaHeight;

    /**
     * Height of the card container while any card is visible, otherwise 0. lastCardHeight keeps
     * the value from the previous measure, so only the change is applied to the empty view's
     * offset.
     */
    private float cardHeight;

    private float lastCardHeight;

    private ModeSwitchView modeSwitchView;

    private MonthViewSwitcher viewSwitcher;

    private Context context;

    public MonthAllView(Context context) {
        this(context, null);
    }

    public MonthAllView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        Resources r = context.getResources();

        singleLineDayCellHeight = r.getDimension(R.dimen.single_line_day_cell_height);
        lunarDayHeight = r.getDimension(R.dimen.month_view_lunar_day__height);
        modeAreaHeight = r.getDimension(R.dimen.month_view_mode_area_height);
    }

    /**
     * 点击订阅入口弹出日月历窗口
     *
     * @param monthAllView 当前月视图
     * @param view 被点击的视图
     */
    public static void showSelectedTimePopup(MonthAllView monthAllView, View view) {
        // Opens the almanac page for the grid's selected time, anchored on the clicked view; it
        // needs initViews to have set monthView.
        AlmanacCard almanacCard = new AlmanacCard(view.getContext());
        almanacCard.openAlmanacPage(view, monthAllView.monthView.getSelectedTime(), false);
    }

    /**
     * Static accessors that take the instance expose private state to other classes in the package
     * without making the fields public.
     */
    static float cardHeightOf(MonthAllView invoker) {
        return invoker.cardHeight;
    }

    static int viewModeOf(MonthAllView invoker) {
        return invoker.viewMode;
    }

    static MonthTranslationLinearLayout localAndEventLayoutOf(MonthAllView invoker) {
        return invoker.monthLocalAndEventLayout;
    }

    static LinearLayout dayCountAndLocalLayoutOf(MonthAllView invoker) {
        return invoker.dayCountAndLocalLayout;
    }

    static HwTextView dayCountViewOf(MonthAllView invoker) {
        return invoker.dayCountView;
    }

    /**
     * Measures the header row again at its current width with no height limit, so the result is
     * its natural height even if its content changed since the last layout pass. Before initViews
     * has found the layout, it falls back to lunarDayHeight.
     */
    private float getDataCountAndLocalHeight() {
        if (dayCountAndLocalLayout == null) {
            return lunarDayHeight;
        }
        // 重新测量以获取布局的实际高度
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(dayCountAndLocalLayout.getMeasuredWidth(),
                MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        dayCountAndLocalLayout.measure(widthMeasureSpec, heightMeasureSpec);
        return dayCountAndLocalLayout.getMeasuredHeight();
    }

    static EventView eventViewOf(MonthAllView invoker) {
        return invoker.eventView;
    }

    static float lunarDayMarginBottomOf(MonthAllView invoker) {
        return invoker.lunarDayMarginBottom;
    }

    static ModeSwitchView modeSwitchViewOf(MonthAllView invoker) {
        return invoker.modeSwitchView;
    }

    static MonthView monthViewOf(MonthAllView invoker) {
        return invoker.monthView;
    }

    static float lineSpacingOf(MonthAllView invoker) {
        return invoker.lineSpacing;
    }

    static MonthViewSwitcher viewSwitcherOf(MonthAllView invoker) {
        return invoker.viewSwitcher;
    }

    static MonthFragment.RightFragmentDataProvider rightFragmentDataOf(MonthAllView invoker) {
        return invoker.rightFragmentData;
    }

    static void setShowLunar(MonthAllView invoker, boolean showLunar) {
        invoker.showLunar = showLunar;
    }

    static HwTextView getDateTitleView(MonthAllView invoker) {
        return invoker.dateTitleView;
    }

    /**
     * The selected date, with its date in the calendar shown beside the Gregorian one (lunar or
     * alternate) when the month view gives one.
     */
    static CharSequence buildDateTitle(MonthAllView invoker, String date, String lunarText) {
        // Joins the two parts with one space when a second date exists: date D with text L gives
        // "D L", and null or empty text returns the date alone.
        return !TextUtils.isEmpty(lunarText) ? date + " " + lunarText : date;
    }

    /**
     * Lays out the event list again for the new date.
     */
    static void refreshAfterDateChange(MonthAllView invoker) {
        layoutEventView(invoker);
    }

    static void setViewMode(MonthAllView invoker, int viewMode) {
        invoker.viewMode = viewMode;
    }

    static void updateSubscriptionCard(MonthAllView invoker, boolean isShow) {
        // Does nothing on devices that are not eligible. Otherwise the arrow, the pressed
        // background and the click route are switched together, and only when the arrow's
        // visibility actually changes, so repeated calls with the same value leave them as they
        // are. A missing arrow view disables both branches.
        if (!(SubscriptionConfig.isDeviceEligible(invoker.getContext()))) {
            CalendarLog.logInfoDetail(TAG, "no support sub");
            return;
        }

        if (isShow) {
            if (invoker.dayCountArrowView != null &&
                    invoker.dayCountArrowView.getVisibility() != VISIBLE) {
                invoker.dayCountArrowView.setVisibility(VISIBLE);
                if (invoker.dayCountAndLocalLayout != null) {
                    invoker.dayCountAndLocalLayout.setBackgroundResource(
                            R.drawable.icon_item_press_background_selector);
                    // Clicks on the header go through ClickRouter, with 2 as its second argument.
                    invoker.dayCountAndLocalLayout.setOnClickListener(new ClickRouter(invoker, 2));
                }
            }
        } else {
            if (invoker.dayCountArrowView != null &&
                    invoker.dayCountArrowView.getVisibility() == VISIBLE) {
                invoker.dayCountArrowView.setVisibility(GONE);
                if (invoker.dayCountAndLocalLayout != null) {
                    invoker.dayCountAndLocalLayout.setBackgroundResource(
                            android.R.color.transparent);
                    invoker.dayCountAndLocalLayout.setOnClickListener(null);
                }
            }
        }
    }

    static SpannableStringBuilder buildDayCountText(MonthAllView invoker,
                                                    String suffixDay, String totalDay) {
        // 从主题中获取资源
        Context context = invoker.getContext();
        // Resolves a theme attribute, following references, to a resource id, then reads that id
        // as a dimension that sets the font size of both parts.
        TypedValue typedValue = new TypedValue();
        context.getTheme()
                .resolveAttribute(
                        33620201, typedValue, true);
        int topTextAppearance = typedValue.resourceId;
        int fontSize = invoker.getResources().getDimensionPixelSize(topTextAppearance);

        int color = invoker.getResources().getColor(R.color.month_day_count_view_text_color);

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize);

        // Color and absolute size each cover the whole of a part.
        SpannableStringBuilder suffixDaySpannable = new SpannableStringBuilder(suffixDay);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        suffixDaySpannable.setSpan(foregroundColorSpan, 0, suffixDay.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        suffixDaySpannable.setSpan(sizeSpan, 0, suffixDay.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // New span objects for the second part: append copies each part's spans into one builder,
        // and a single span object can hold only one range there.
        sizeSpan = new AbsoluteSizeSpan(fontSize);
        SpannableStringBuilder totalDaySpannable = new SpannableStringBuilder(totalDay);
        foregroundColorSpan = new ForegroundColorSpan(color);
        totalDaySpannable.setSpan(foregroundColorSpan, 0, totalDay.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalDaySpannable.setSpan(sizeSpan, 0, totalDay.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: "A" and "B" give "A B", with both parts styled and the joining space unstyled,
        // since exclusive spans do not grow over text appended at their end.
        return suffixDaySpannable.append(" ").append(totalDaySpannable);
    }

    /**
     * Gives the event list the height left for the grid. Example: a measured 2000 px minus a day
     * cell of 150, a header of 100, a mode area of 60 and a card of 200 leaves 1490 px; the cast
     * drops any fraction.
     */
    static void layoutEventView(MonthAllView invoker) {
        // eventview 大小跟随底部面板变化
        int allHeight = invoker.getMeasuredHeight();

        int monthViewHeight = (int) (allHeight
                - (invoker.singleLineDayCellHeight + invoker.getDataCountAndLocalHeight()
                + invoker.modeAreaHeight + invoker.cardHeight));

        invoker.eventView.setMonthViewSize(monthViewHeight, allHeight);
    }

    /**
     * 手指抬起或事件取消时，执行还原动画
     *
     * @param motionEvent in
     */
    private void startIndicateScaleToNormalAnimation(MotionEvent motionEvent) {
        // 空指针判断
        if (motionEvent == null || modeSwitchView == null) {
            return;
        }

        // 当前未在执行动画
        if (!modeSwitchView.isTouchAnimating()) {
            return;
        }

        // 如果在Modeswitch中进入还原动画
        int motionEventAction = motionEvent.getActionMasked();
        // Starts the indicator's revert on a release or cancel seen by this view; nothing happens
        // unless the indicator's touch animation is still running. UP falls through to CANCEL, and
        // every other action returns without change.
        switch (motionEventAction) {
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                modeSwitchView.startTouchUpTranslateAnimation();
                break;
            default:
                return;
        }
    }

    public final boolean isBusy() {
        return monthView.isBusy();
    }

    public View getCardSuggestView() {
        return cardSuggestView;
    }

    @Override
    public int getCurrentViewMode() {
        return viewMode;
    }

    @Override
    public boolean isMonthViewPaging() {
        // The grid counts as paging while its animation state is 2 or 4; this is false before
        // initViews sets monthView.
        return monthView != null && (monthView.animationState == 2 || monthView.animationState == 4);
    }

    public EventView getEventView() {
        return eventView;
    }

    /**
     * Stores the listener that getListener returns.
     */
    public void getGotoListener(GotoListener gotoListener) {
        this.listener = gotoListener;
    }

    public GotoListener getListener() {
        return listener;
    }

    public View getMessageCardView() {
        return messageCardView;
    }

    public MonthView getMonthView() {
        return monthView;
    }

    public View getSubsctiptionCardView() {
        return subscriptionCardSuggestView;
    }

    public View getVipAddCardView() {
        return vipAddCardView;
    }

    /**
     * 拦截滑动事件
     *
     * @param ev event
     * @return boolean
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean condition = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press is never intercepted, so children still receive the gesture, but the
                // grid sees it first through handleTouchBelow, and its Y is kept as the drag
                // origin.
                lastTouchY = ev.getY();
                monthView.handleTouchBelow(lastTouchY, ev);
                return false;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves under 10 px from the press point are left to the children. Example: a
                // press at 500 and a move to 495 is not intercepted, while a move to 480 is
                // checked further.
                if (Math.abs(lastTouchY - ev.getY()) < 10) {
                    break;
                }

                // Scroll is upward When Y getting smaller.
                condition = ev.getY() < lastTouchY;

                // scroll eventview
                if (monthView.getViewMode() == 3 && monthView.getScrollMode() == 7) {
                    // In grid mode 3 with scroll mode 7, the list keeps the drag while it can
                    // still scroll the way the finger moves: an upward finger needs
                    // canScrollVertically(1), a downward one canScrollVertically(-1). The drag is
                    // intercepted only when the list is at that end. In every other mode, any drag
                    // past the threshold is intercepted.
                    boolean hasEvents = condition ? eventView.canScrollVertically(1)
                            : eventView.canScrollVertically(-1);
                    // 事件列表还能继续滚动时不拦截
                    condition = !hasEvents;
                } else {
                    condition = true;
                }
                break;
            default:
                // Cancel and other actions, such as extra pointers, still give the indicator a
                // chance to revert before the default handling.
                startIndicateScaleToNormalAnimation(ev);
                return super.onInterceptTouchEvent(ev);
        }
        return condition;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        // Children are measured here, so the card container's measured height read below is
        // current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取所有的card和提醒的高度
        if (cardSuggestView != null && cardSuggestView.getVisibility() == VISIBLE) {
            // All five branches take the same container height, so the first visible card found
            // only decides that the height counts.
            cardHeight = channelCardContainer.getMeasuredHeight();
        } else if (messageCardView != null && messageCardView.getVisibility() == VISIBLE) {
            cardHeight = channelCardContainer.getMeasuredHeight();
        } else if (vipAddCardView != null && vipAddCardView.getVisibility() == VISIBLE) {
            cardHeight = channelCardContainer.getMeasuredHeight();
        } else if (suggestCalendarCard != null && suggestCalendarCard.getVisibility() == VISIBLE) {
            cardHeight = channelCardContainer.getMeasuredHeight();
        } else if (subscriptionCardSuggestView != null
                && subscriptionCardSuggestView.getVisibility() == VISIBLE) {
            cardHeight = channelCardContainer.getMeasuredHeight();
        } else {
            cardHeight = 0;
        }

        // 卡片高度变化时，调整空视图的偏移
        if (cardHeight != lastCardHeight) {
            // Shifts the empty view by the change: a card appearing with 180 px moves it by +180,
            // and the same card hiding later moves it by -180.
            eventView.setEmptyViewYOffsetByCard(cardHeight - lastCardHeight);
        }
        lastCardHeight = cardHeight;

        // eventview 大小跟随底部面板变化
        int allWidth = getMeasuredHeight();

        // The same sizing as layoutEventView, redone on each measure so the list follows card
        // changes.
        int monthViewHeight = (int) (allWidth
                - (singleLineDayCellHeight + getDataCountAndLocalHeight() + modeAreaHeight
                + cardHeight));

        eventView.setMonthViewSize(monthViewHeight, allWidth);
    }

    /**
     * This consumes all unused touch events
     *
     * @param event motionevent
     * @return boolean
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event that reaches this view, including those intercepted from children, goes to
        // the grid and is consumed here.
        startIndicateScaleToNormalAnimation(event);
        monthView.onTouchEvent(event);
        return true;
    }

    /**
     * show suggest card view
     *
     * @param isShow   in
     * @param row      in
     * @param callback in
     */
    public final void showSuggestCard(boolean isShow, CalendarRowInfo row,
                                      SuggestCallback callback) {
        // Without the card in the layout, the call does nothing.
        if (suggestCalendarCard == null) {
            return;
        }
        // The card is shown only when isShow is set and a row exists. Its title is hidden and its
        // content is formatted with the row's title name.
        if (isShow && row != null) {
            suggestCalendarCard.setVisibility(VISIBLE);
            HwTextView hwTextViewTitle = suggestCalendarCard.findViewById(
                    R.id.hnbannerpattern_tip_title);
            hwTextViewTitle.setVisibility(GONE);

            HwTextView hwTextViewContent = suggestCalendarCard.findViewById(
                    R.id.hnbannerpattern_tip_content);

            hwTextViewContent.setText(context
                    .getString(R.string.suggest_calendar_txt, row.getTitleName()));

            HwTextView hwTextViewOK = suggestCalendarCard.findViewById(
                    R.id.hnbannerpattern_tip_confirm);
            hwTextViewOK.setText(R.string.network_remind_bar_access);

            HwTextView hwTextViewCancel = suggestCalendarCard.findViewById(
                    R.id.hnbannerpattern_tip_cancel);
            hwTextViewCancel.setText(R.string.float_dialog_cancel);

            // 弹框确认
            hwTextViewOK.setOnClickListener(new ActionClickListener(callback, 0));
            // 弹框取消
            hwTextViewCancel.setOnClickListener(new SecondaryActionClickListener(callback, 0));
        } else {
            suggestCalendarCard.setVisibility(GONE);
        }
    }

    public void setShowRightFragmentData(MonthFragment.RightFragmentDataProvider rightFragmentData) {
        this.rightFragmentData = rightFragmentData;
    }

    public void setViewSwitcher(MonthViewSwitcher viewSwitcher) {
        this.viewSwitcher = viewSwitcher;
    }

    public final void initViews() {
        // 缓存所有的view
        monthView = findViewById(R.id.month_month_view);
        eventView = findViewById(R.id.month_event_view);
        // The event list is set up before any listener below can deliver events to it.
        eventView.setupView("monthView");

        // 订阅卡片初始化
        subscriptionCardSuggestView = findViewById(R.id.subscription_card_suggest_view);
        channelCardContainer = findViewById(R.id.channel_card_container);
        cardSuggestView = findViewById(R.id.month_card_suggest_view);

        // The VIP card's labels are set once here and the card starts hidden; the button with the
        // cancel id gets the cancel label, and the one with the confirm id gets the add label.
        vipAddCardView = findViewById(R.id.vip_hnbannerpattern_container);
        suggestCalendarCard = findViewById(R.id.suggest_calender_card);
        if (vipAddCardView != null) {
            HwTextView hwTextViewTitle = vipAddCardView
                    .findViewById(R.id.hnbannerpattern_tip_title);
            hwTextViewTitle.setText(R.string.add_vip_card_title);
            HwTextView hwTextViewContent = vipAddCardView
                    .findViewById(R.id.hnbannerpattern_tip_content);
            hwTextViewContent.setText(R.string.add_vip_card_content);

            HwTextView hwTextViewOK = vipAddCardView
                    .findViewById(R.id.hnbannerpattern_tip_cancel);
            hwTextViewOK.setText(R.string.float_dialog_cancel);

            HwTextView hwTextViewCancel = vipAddCardView
                    .findViewById(R.id.hnbannerpattern_tip_confirm);
            hwTextViewCancel.setText(R.string.boot_card_add_button);

            vipAddCardView.setVisibility(GONE);
        }
        boolean isShowMessageCard = false;
        // The message card is considered only when the isInChina check passes, a context exists
        // and the READ_SMS result is not PERMISSION_GRANTED. A stored preference, true by default,
        // then decides.
        if (CalendarHelper2.isInChina() && context != null
                && androidx.core.content.b_2.m(context,
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            isShowMessageCard = CalendarHelper2.getBooleanPreference(context,
                    "message_permission_card_show", true);
        }
        if (isShowMessageCard) {
            // The stub is inflated once; after inflation it leaves the hierarchy, so a later
            // lookup returns null and the null check prevents a second inflate.
            ViewStub messageVS = findViewById(R.id.message_card_vs);
            if (messageVS != null) {
                messageVS.inflate();
                messageCardView = findViewById(R.id.message_banner_pattern_container);
                if (messageCardView != null) {
                    HwTextView hwTextViewTitle = messageCardView
                            .findViewById(R.id.hnbannerpattern_tip_title);
                    hwTextViewTitle.setText(R.string.message_permission_card_title);
                    HwTextView hwTextViewContent = messageCardView
                            .findViewById(R.id.hnbannerpattern_tip_content);
                    hwTextViewContent.setVisibility(GONE);
                    HwTextView hwTextViewOK = messageCardView
                            .findViewById(R.id.hnbannerpattern_tip_cancel);
                    hwTextViewOK.setText(R.string.float_dialog_cancel);
                    HwTextView hwTextViewCancel = messageCardView
                            .findViewById(R.id.hnbannerpattern_tip_confirm);
                    hwTextViewCancel.setText(R.string.network_remind_bar_access);
                    messageCardView.setVisibility(GONE);
                }
            }
        }
        // 年月、天数统计、农历
        monthLocalAndEventLayout = findViewById(R.id.month_local_and_event_layout);
        dayCountAndLocalLayout = findViewById(R.id.month_day_count_and_local);
        dayCountView = findViewById(R.id.day_count_view);
        dateTitleView = findViewById(R.id.month_date_title);
        dayCountArrowView = findViewById(R.id.day_count_arrow_view);

        monthView.loadResources();

        lunarDayMarginBottom = getResources()
                .getDimension(R.dimen.month_view_lunar_day_text_area_margin_bottom);
        lineSpacing = getResources().getDimension(R.dimen.agenda_list_item_line_spacing);

        // 月视图绑定
        monthView.setOnEventChangeListener(new OnEventChangeListener() {
            @Override
            public void onEventChange(ArrayList dayEvents, int startDay, int endDay,
                                      boolean disruption) {
                // 更新下部面板中月视图数据
                if (dayEvents != null) {
                    // Events go to the list on the background executor whether or not this page is
                    // the one shown; a null list skips that update.
                    BackgroundExecutor.getInstance().execute(
                            new EventUpdateRunnable(eventView, dayEvents, startDay, endDay, disruption));
                }

                // When the switcher shows another page, the right-hand pane is left alone, so only
                // the visible page updates it.
                if (viewSwitcher != null && viewSwitcher.getCurrentView() != null
                        && viewSwitcher.getCurrentView() != MonthAllView.this) {
                    // 当前月视图非显示内容直接返回
                    return;
                }
                //大屏双分栏更新数据的方法
                if(rightFragmentData != null){
                    // The pane gets the same events and day range, including a null list.
                    MonthFragment.RightFragmentDataProvider rightFragment = rightFragmentData;
                    if(rightFragment.getRightValueProvider() != null){
                        rightFragment.getRightValueProvider().updateMonthEventView(dayEvents,
                                startDay, endDay);
                    }
                }
            }
        });

        // 月视图切换取消
        monthView.setOnDateChangeListener(new MonthAllViewBinder(this));

        // 下拉按钮
        modeSwitchView = findViewById(R.id.month_mode_switch);
        // Binding gives the indicator this view's mode before any touch on it, and must come
        // before updateModeSwitchVisibility, which sets this view's visibility.
        modeSwitchView.bindMonthAllView(this);
        // 月视图修改
        monthView.setOnMonthDateViewScrollListener(new MonthView.MonthDateScrollListener() {
            @Override
            public void monthScrollTo(float offset) {
                // As in the inward-fold month view: the layout below the grid moves to the
                // grid's drawn height, and the empty-state view sits below that and the mode switch.
                monthLocalAndEventLayout.setTranslationYOffset(offset);
                eventView.setEmptyViewYOffset(offset + modeSwitchView.getHeight());
            }
        });
        // 根据屏幕方向切换的时候隐藏或是显示modeSwitch.
        updateModeSwitchVisibility();
        // 视图切换
        monthView.setOnMonthModeChangeListener(new MonthAllViewListener(this));

        // 切换动画
        monthView.setOnSwitchModeViewDragListener(new MonthAllViewCallback(this));

        modeSwitchView.setOnClickListener(new SheetToggleClickListener(this));
    }

    public final void updateModeSwitchVisibility() {
        // The indicator is visible when the fold is expanded or in any orientation other than
        // landscape; it is hidden only in landscape with the fold not expanded.
        if (ValmeBexUtil.isFoldExpanded() || getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {
            modeSwitchView.setVisibility(VISIBLE);
        } else {
            // 非展开态且横屏时隐藏
            modeSwitchView.setVisibility(GONE);
        }
    }

    /**
     * event update listener
     */
    public interface OnEventChangeListener {
        /**
         * Called by the grid with the events of a day range; the implementation in initViews
         * accepts a null list.
         */
        void onEventChange(ArrayList dayEvents, int startDay, int endDay, boolean disruption);
    }

    /**
     * ondatechangelistener
     */
    public interface OnDateChangeListener {
    }

    /**
     * The month view's date change listener: it carries this view back to the month view.
     */
    static final class MonthAllViewBinder implements OnDateChangeListener {
        final MonthAllView monthAllView;

        MonthAllViewBinder(MonthAllView monthAllView) {
            this.monthAllView = monthAllView;
        }
    }

}
