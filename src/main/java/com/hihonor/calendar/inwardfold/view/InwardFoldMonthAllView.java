/*
 * Hosts the inward-fold month screen: a month grid, an event list, a mode switch and title views,
 * all found by id in initViews. It decides which vertical drags it takes from its children and
 * sends them to the month grid. Until the month grid ends the drag, the event list keeps any drag
 * it can still scroll. The static accessors let the package helper classes read and change its
 * fields, such as the view mode and the indicator offset. Each of them reads its view mode through
 * these accessors.
 */
package com.hihonor.calendar.inwardfold.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.calendar.month.EventView;
import com.android.calendar.month.ModeSwitchView;
import com.android.calendar.month.MonthTranslationLinearLayout;
import com.android.calendar.month.MonthViewSwitcher;
import com.android.calendar.month.ViewModeProvider;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class InwardFoldMonthAllView extends FrameLayout implements ViewModeProvider {
    private EventView eventView;

    private InwardFoldMonthView monthView;

    private ModeSwitchView modeSwitchView;

    private MonthTranslationLinearLayout monthTranslationLayout;

    private HwTextView monthTitleView;

    private HwTextView dayCountView;

    /**
     * Y of the last ACTION_DOWN, used to measure how far a later move has travelled.
     */
    private float touchDownY = 0.0f;

    /**
     * Starts at 3, the same mode initViews gives the mode switch as its first mode.
     */
    private int viewMode = 3;

    private float lunarMarginBottom;

    private float agendaLineSpacing;

    private float modeAreaHeight;

    private float indicatorOffset;

    private View modeSwitchLayout;

    public InwardFoldMonthAllView(Context context) {
        this(context, null);
    }

    public InwardFoldMonthAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        // Height of the mode area: twice the vertical element spacing plus the mode-area height
        // itself.
        modeAreaHeight = resources.getDimension(R.dimen.magic_dimens_element_vertical_middle_2)
                * 2 + resources.getDimension(R.dimen.month_view_mode_area_height);
    }

    /**
     * Package-level static accessors, so listener and task classes in this package can reach
     * private state without public getters.
     */
    static int getViewMode(InwardFoldMonthAllView view) {
        return view.viewMode;
    }

    static MonthTranslationLinearLayout getTranslationLayout(InwardFoldMonthAllView view) {
        return view.monthTranslationLayout;
    }

    static HwTextView getDayCountView(InwardFoldMonthAllView view) {
        return view.dayCountView;
    }

    static float getIndicatorOffset(InwardFoldMonthAllView view) {
        return view.indicatorOffset;
    }

    static EventView getEventViewOf(InwardFoldMonthAllView view) {
        return view.eventView;
    }

    static float getLunarMarginBottom(InwardFoldMonthAllView view) {
        return view.lunarMarginBottom;
    }

    static float getModeAreaHeight(InwardFoldMonthAllView view) {
        return view.modeAreaHeight;
    }

    static ModeSwitchView getModeSwitchView(InwardFoldMonthAllView view) {
        return view.modeSwitchView;
    }

    static HwTextView getMonthTitleView(InwardFoldMonthAllView view) {
        return view.monthTitleView;
    }

    static InwardFoldMonthView getMonthViewOf(InwardFoldMonthAllView view) {
        return view.monthView;
    }

    static float getAgendaLineSpacing(InwardFoldMonthAllView view) {
        return view.agendaLineSpacing;
    }

    static void setViewMode(InwardFoldMonthAllView view, int mode) {
        view.viewMode = mode;
    }

    static void setIndicatorOffset(InwardFoldMonthAllView view, float offset) {
        view.indicatorOffset = offset;
    }

    public EventView getEventView() {
        return eventView;
    }

    public InwardFoldMonthView getMonthView() {
        return monthView;
    }

    /**
     * Starts the mode switch's touch-up translate animation on UP or CANCEL, but only while its
     * touch animation is running. A null event or missing switch does nothing.
     */
    private void startIndicateScaleToNormalAnimation(MotionEvent event) {
        if (event != null && modeSwitchView != null) {
            if (!modeSwitchView.isTouchAnimating()) {
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    modeSwitchView.startTouchUpTranslateAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final boolean isScrolling() {
        return monthView.isScrolling();
    }

    @Override
    public int getCurrentViewMode() {
        return viewMode;
    }

    @Override
    public boolean isMonthViewPaging() {
        // This view never reports paging.
        return false;
    }

    /**
     * Intentionally empty; the switcher is not kept.
     */
    public void setViewSwitcher(MonthViewSwitcher viewSwitcher) {
    }

    /**
     * Must run after the layout is inflated and before any touch arrives, because the touch
     * handlers use monthView and eventView without null checks.
     */
    public final void initViews() {
        monthView = findViewById(R.id.month_month_view);
        eventView = findViewById(R.id.month_event_view);
        eventView.setupView("monthView");
        monthTranslationLayout = findViewById(R.id.month_local_and_event_layout);
        monthTranslationLayout.setVisibility(View.VISIBLE);
        dayCountView = findViewById(R.id.day_count_view);
        // Loads the month grid's resources after the views are found and before the spacing
        // dimensions and listeners are set.
        monthView.loadResources();
        lunarMarginBottom = getResources().getDimension(
                R.dimen.month_view_lunar_day_text_area_margin_bottom);
        agendaLineSpacing = getResources().getDimension(
                R.dimen.agenda_list_item_line_spacing);
        // The month-info callback is registered but does nothing with the change.
        monthView.setOnMonthInfoChangeListener(new InwardFoldMonthView.MonthInfoChangeListener() {
            @Override
            public void onMonthInfoChanged(int oldMonth,
                    int currentScrollMonth, int eventsCount) {
            }
        });
        modeSwitchView = findViewById(R.id.month_mode_switch);
        // Binds the switch to this view so it can read the mode through the ViewModeProvider
        // methods.
        modeSwitchView.bindMonthAllView(this);
        modeSwitchView.setIsInwardFoldMainMode(true);
        monthView.setOnMonthModeChangeListener(new InwardFoldModeChangeListener(this));
        monthView.setOnSwitchModeViewDragListener(new InwardFoldDragListener(this));
        modeSwitchView.setOnClickListener(new InwardFoldModeSwitchClickListener(this));
        monthTitleView = findViewById(R.id.month_title);
        modeSwitchLayout = findViewById(R.id.month_mode_switch_layout);
        // Tells the switch to start in mode 3, the initial viewMode.
        modeSwitchView.setFirstInSwitchView(3);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        // getAction is not masked here, so pointer-down and pointer-up actions that carry a
        // pointer index fall to the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downY = ev.getY();
                // The down is recorded and passed to the month grid, but never intercepted, so the
                // children still get the start of the gesture.
                touchDownY = downY;
                monthView.onParentTouch(downY, ev);
                result = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves under 10 px stay with the children: a down at y=200 and a move to y=205
                // differ by 5, so nothing is intercepted.
                if (Math.abs(touchDownY - ev.getY()) < 10.0f) {
                    result = false;
                } else {
                    // True when the finger has moved up the screen.
                    final boolean isPull = ev.getY() < touchDownY;
                    // leave the move to the event list while it can still scroll that way
                    if (monthView.getViewMode() == 3
                            && monthView.getScrollMode() == 7) {
                        if (isPull) {
                            // Example: the finger moves up while the list can still scroll further
                            // down, so canScrollVertically(1) is true and the move stays with the
                            // list.
                            result = !eventView.canScrollVertically(1);
                        } else {
                            result = !eventView.canScrollVertically(-1);
                        }
                    } else {
                        // In any other mode or scroll state, every move past the threshold is
                        // taken and sent through onTouchEvent to the month grid.
                        result = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                result = false;
                break;
            default:
                // CANCEL and other actions end the indicator animation before the default
                // interception rule applies.
                startIndicateScaleToNormalAnimation(ev);
                result = super.onInterceptTouchEvent(ev);
                break;
        }
        return result;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Sends every event to the month grid and returns true, so this view keeps getting the
        // rest of an intercepted gesture.
        startIndicateScaleToNormalAnimation(event);
        monthView.onTouchEvent(event);
        return true;
    }
}
