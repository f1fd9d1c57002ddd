/*
 * Lets the user pick an event for a countdown widget card from a sheet that slides up from the
 * bottom, across four tabs (festival, schedule, important, birthday). onCreate reads the widget
 * id, default tab, title and use case from the launching intent, then builds the sheet, the
 * toolbar, the click listeners, and the four fragments behind a view pager driven by a radio
 * group. It then either refreshes the title and tab at once or, without privacy consent, shows a
 * loading dialog first. Setters store the chosen event's title, times, id and birthday flag, and
 * setOnActivityResultInfo packs that shared state into a result intent for
 * CountdownSheetLauncherActivity. The static helpers take the activity as an argument, read its
 * private fields directly, and hide the sheet or finish the activity depending on the sheet state.
 */
package com.hihonor.calendar.widget;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.common.CommonUtils;

import com.android.calendar.ClickRouter;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.agenda.ActionDispatcher;
import com.android.calendar.event.CalendarTransitionController;
import com.android.calendar.month.ActionClickListener;
import com.android.calendar.month.MonthActionAdapter;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.countdown.BackgroundData;
import com.hihonor.calendar.countdown.BitmapCache;
import com.hihonor.calendar.countdown.CountDownConstant;
import com.hihonor.calendar.countdown.CountdownSheetLauncherActivity;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwviewpager.widget.HwFragmentPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

/**
 * Bottom Sheet
 *
 */
public class EditPadgeActivity extends CalendarActivity
    implements View.OnClickListener, CalendarTransitionController.BirthdayProvider {
    // 卡片ID
    private int widgetId;
    public ArrayList<String> keywordList;
    // semitran窗口底部弹出view
    private CustomBottomSheet bottomSheet;
    /**
     * Parent of R.id.dragView, set in initView only when that parent is a View; it is the target
     * of the slide-in animation and otherwise stays null.
     */
    private View dragViewParent;
    // 创建时的显示模式
    private int themeSnapshot;
    // 事件的开始时间和结束时间
    private long eventStartTime;
    private long eventEndTime;
    // 事件标题
    private String eventTitle;
    // 底部标签menu
    private HnRadioGroup eventRadioGroup;
    HwViewPager viewPager;
    private FestivalFragment festivalFragment;
    private ImportantEventFragment scheduleFragment;
    private ImportantEventFragment birthdayFragment;
    private ImportantEventFragment importantFragment;
    // 卡片编辑弹窗
    private View cardInfoView;
    // 样式编辑弹窗
    private View styleInfoView;
    /**
     * Starts true and only clearCardStatus turns it false; the add-event button forwards it to
     * CardAddEventActivity as the "cardStatus" extra.
     */
    private boolean cardStatus = true;

    public static long[] dateTimestamps = {
            1672502400000L, 1672502400000L, 1674230400000L, 1674316800000L, 1675526400000L,
            1676304000000L, 1678204800000L, 1678550400000L, 1680278400000L, 1680624000000L,
            1682870400000L, 1683129600000L, 1683993600000L, 1687017600000L, 1685548800000L,
            1687363200000L, 1688140800000L, 1690819200000L, 1692633600000L, 1693324800000L,
            1694275200000L, 1695916800000L, 1696089600000L, 1697990400000L, 1698681600000L,
            1700755200000L, 1703347200000L, 1703433600000L, 1705507200000L, 1673625600000L,
            1673712000000L
    };

    // 选中事件样式详情
    private BackgroundData background;

    /**
     * Set through setBirthday; it picks the birthday title format in refreshContent, answers the
     * BirthdayProvider query, and is written to the result as "is_birthday".
     */
    private boolean isBirthday = false;

    // 底部菜单栏默认选中特定事件
    private int defaultTabIndex;
    /**
     * Read from the "use_case" extra (default 0) and passed back unchanged in
     * setOnActivityResultInfo.
     */
    private int useCase;
    /**
     * Only stored by setEventId and read by getEventId; nothing in this class derives it.
     */
    private long eventId;

    private View columnBubbleContainer;
    private HwToolbar toolbar;
    private View bubbleLayout;
    private HwTextView titleView;
    /**
     * Non-null only when privacy consent was missing in onCreate; onResume and onDestroy both
     * depend on that.
     */
    private AlertDialog loadingDialog;
    private ImageView calendarIconView;
    private View toolbarIcon;
    /**
     * Shared by toggleSheetWithDebounce and handleOutsideClick, so a click accepted by either one
     * starts the 500 ms window for both. onCreate seeds it with the creation time, so such clicks
     * in the first 500 ms are ignored.
     */
    private long lastClickTime;

    /**
     * semitran初次创建
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail("EditPadgeActivity", "onCreate start");
        // The enter animation and the no-title window feature are set before super.onCreate and
        // setContentView; Android requires window features to be requested before content is
        // added.
        overridePendingTransition(R.anim.activity_edit_card_in, 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 记录当前显示模式
        themeSnapshot = ValmeBexUtil.getDisplayMode();

        setContentView(R.layout.widget_tags);
        WindowManager manager = getSystemService(WindowManager.class);
        // Locks the activity to the orientation it opened in, mapping rotation to orientation; for
        // example ROTATION_90 gives LANDSCAPE, and ROTATION_180 or any other value falls to the
        // default, reverse portrait.
        int rotation = manager.getDefaultDisplay().getRotation();
        int orientation;
        switch (rotation) {
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_270:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
        }
        setRequestedOrientation(orientation);

        getWindow().setNavigationBarColor(getColor(R.color.calendar_fragment_background_color));
        getWindow().setStatusBarColor(getResources().getColor(R.color.calendar_fragment_background_color));
        // 点击卡片时携带卡片ID,标题，事件类型
        Intent intent = getIntent();
        // Missing extras give widgetId -1, defaultTabIndex -1, eventTitle "" and useCase 0. With a
        // -1 tab, setSelectedTab later finds no radio child to check.
        if (null != intent) {
            widgetId = IntentUtils.getIntExtra(intent, "appWidgetId", -1);
            defaultTabIndex = IntentUtils.getIntExtra(intent, "count_down_fragment_default",
                -1);
            eventTitle = IntentUtils.getStringExtraOrDefault(intent, "event_title", "");
            useCase = IntentUtils.getIntExtra(intent, "use_case", 0);
        }
        // 标题
        titleView = (HwTextView) findViewById(R.id.tag_name);
        // A preset background at index 0 is installed up front, so the add-event button and the
        // result intent always have style data to send.
        background = new BackgroundData(0, CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
        // Must run before the checks below, since it assigns bottomSheet, dragViewParent,
        // bubbleLayout and styleInfoView.
        initView();
        // Without READ_CALENDAR the sheet is not expanded here; the permission dialog gets
        // messageHandler, which finishes the activity on message 4.
        if (!CalendarHelper2.hasPermission(this, "android.permission.READ_CALENDAR")) {
            CalendarLog.logErrorDetail("EditPadgeActivity", "No Read Calendar permission");
            PermissionUtils.showCalendarPermissionDialog(getFragmentManager(), messageHandler);
        } else {
            if (bottomSheet == null) {
                CalendarLog.logError("EditPadgeActivity", "mSheet is null");
            } else {
                // Only a HIDDEN or COLLAPSED sheet is expanded; any other state is left as it is.
                if (bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN
                        || bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED) {
                    adjustBubbleLayoutWidth();
                    if (bottomSheet != null) {
                        bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
                        // 弹出时从底部滑入
                        View animationView = dragViewParent;
                        if (animationView != null) {
                            // Posting defers the animation until after layout, so
                            // getMeasuredHeight returns the real height. For an 800 px view,
                            // translationY runs from 800 to 0 over 350 ms, sliding the sheet up
                            // from just below its final place.
                            animationView.post(new Runnable() {
                                @Override
                                public void run() {
                                    float height = animationView.getMeasuredHeight();
                                    ObjectAnimator objectAnimator =
                                        ObjectAnimator.ofFloat(animationView,
                                            "translationY",
                                            new float[] {height, 0.0f}).setDuration(350);
                                    Interpolator interpolator =
                                        AnimationUtils.loadInterpolator(EditPadgeActivity.this, 34078883);
                                    objectAnimator.setInterpolator(interpolator);
                                    objectAnimator.start();
                                }
                            });
                        }
                    }
                }
            }
        }

        // styleInfoView is not null-checked, so the layout must contain R.id.style_info.
        // setupToolbar must run before toolbarIcon is looked up further down.
        styleInfoView.setOnClickListener(new StyleEditClickListener(this));
        setupToolbar();
        View contentView = findViewById(android.R.id.content);
        lastClickTime = System.currentTimeMillis();
        if (contentView != null) {
            // The content area, the sheet's parent and the drag area each get a listener built
            // from this activity plus an integer action code.
            contentView.setOnClickListener(new com.hihonor.adsdk.base.widget.base.ActionClickListener(this, 5));
        }


        // The result of findViewById is used without a null check, so R.id.edit_tag_root_view must
        // exist in the layout.
        ViewParent viewParent = findViewById(R.id.edit_tag_root_view).getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).setOnClickListener(new com.hihonor.adsdk.base.widget.web.ActionClickListener(this, 5));
        }
        if (dragViewParent != null) {
            dragViewParent.setOnClickListener(new ClickRouter(this, 10));
        }


        columnBubbleContainer = findViewById(R.id.column_bubble_container);
        if (columnBubbleContainer != null) {
            columnBubbleContainer.setOnClickListener(new EditPadgeClickListener(this));
        }
        View bottomIndicator = findViewById(R.id.sheet_indicate);
        bottomIndicator.setOnClickListener(new ActionClickListener(this, 7));

        // The toolbar's framework "icon2" view is found by name; it may be null, and
        // setSelectedTab checks for that before hiding it on tab 0.
        int undoButtonId = getResources().getIdentifier("icon2", "id", "android");
        toolbarIcon = toolbar.findViewById(undoButtonId);
        // Schedule gets no arguments, important gets type "1" and birthday gets type "2". All four
        // must exist before the adapter is set, because getItem returns these fields.
        festivalFragment = new FestivalFragment();
        scheduleFragment = new ImportantEventFragment();
        birthdayFragment = new ImportantEventFragment();
        Bundle birthdayBundle = new Bundle();
        birthdayBundle.putString("type", String.valueOf(2));
        birthdayFragment.setArguments(birthdayBundle);
        importantFragment = new ImportantEventFragment();
        Bundle importantBundle = new Bundle();
        importantBundle.putString("type", String.valueOf(1));
        importantFragment.setArguments(importantBundle);
        eventRadioGroup = (HnRadioGroup) findViewById(R.id.event_radio_group);
        viewPager = (HwViewPager) findViewById(R.id.event_type_viewpager);
        EventTypePagerAdapter adapter = new EventTypePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Page swipes and radio checks are both wired here; switchEventType keeps the pager in
        // step with the radio group.
        viewPager.addOnPageChangeListener(new StylePageChangeListener(this));
        if (eventRadioGroup != null) {
            eventRadioGroup.setOnCheckedChangeListener(new EditPadgeRadioListener(this));
        }
        // With consent, the title and tab are applied now. Otherwise the dialog is built and shown
        // once titleView is posted, and onResume refreshes after consent is given.
        if (PrivacyUtil.isUserAgreed()) {
            refreshContent();
        } else {
            loadingDialog = PrivacyUtil.buildAgendaSummaryDialog(this, new MonthActionAdapter(this, 5), new ActionDispatcher(this));
            titleView.post(new androidx.lifecycle.ShowLoadingDialogRunnable(this, 5));
        }
        // The thread pool task does nothing but hand FestivalListLoader to
        // BackgroundTaskUtils.postBackground.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // 卡片列表

                BackgroundTaskUtils.postBackground(
                    new FestivalListLoader(EditPadgeActivity.this));
            }
        });
        bottomSheet.setAnchorPoint(1.0f);
        bottomSheet.addSheetSlideListener(new HwBottomSheet.SheetSlideListener() {
            @Override
            public final void onSheetStateChanged(View sheetView, HwBottomSheet.SheetState oldState, HwBottomSheet.SheetState newState) {
                // A change from state value 4 to 3 finishes the activity. A change from 4 to
                // EXPANDED moves focus to the radio group. Other changes are only logged.
                if (oldState.getStateValue() == 4 && newState.getStateValue() == 3) {
                    finish();
                } else if (oldState.getStateValue() == 4 && newState == HwBottomSheet.SheetState.EXPANDED) {
                    eventRadioGroup.setFocusable(true);
                    eventRadioGroup.setFocusableInTouchMode(true);
                    eventRadioGroup.requestFocus();
                } else {
                    CalendarLog.logDebug("EditPadgeActivity", "no need handle");
                }
            }

            @Override
            public final void onSheetSlide(View sheetView, float slideOffset) {
            }
        });
        // Repeated here unconditionally, because the earlier call runs only on the expand path
        // that requires calendar permission.
        adjustBubbleLayoutWidth();
        SystemBarUtils.setupSystemBars(this, null, false, false);
    }

    /**
     * semitran停止时，显示模式改变则关闭
     */
    @Override
    protected final void onStop() {
        super.onStop();
        // If the display mode no longer matches the snapshot taken in onCreate, the activity
        // finishes instead of staying up with stale styling.
        int currentDisplayMode = ValmeBexUtil.getDisplayMode();
        if (themeSnapshot != currentDisplayMode) {
            finish();
        }
    }

    /**
     * semitran销毁
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Clears the list held by the shared BitmapCache singleton and dismisses the loading
        // dialog through the DialogUtils wrapper, which receives null when consent was given at
        // creation.
        BitmapCache.getInstance().clearBitmapList();
        DialogUtils.safeDialogDismiss(this, loadingDialog);
    }

    /**
     * 配置变化时关闭
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android only delivers changes the activity declares it handles; every such change ends
        // the activity rather than relaying out the sheet.
        super.onConfigurationChanged(newConfig);
        // 配置改变时销毁
        finish();
    }

    /**
     * 更新数据
     */
    @Override
    protected final void onResume() {
        super.onResume();
        // True only once: after the user agreed while the consent dialog was open, it is
        // dismissed, so later resumes skip the refresh.
        if (loadingDialog != null && PrivacyUtil.isUserAgreed() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            refreshContent();
        }
    }

    /**
     * No-op on a phone layout or when bubbleLayout is missing. Otherwise the margins are zeroed
     * and the width is set to the column system's suggested width for 12 columns, and only when
     * the params are MarginLayoutParams.
     */
    private void adjustBubbleLayoutWidth() {
        if (bubbleLayout == null) {
            return;
        }
        // 仅在非手机形态下调整宽度
        if (!DeviceUtils.isPhoneLayout(this)) {
            ViewGroup.LayoutParams layoutParams = bubbleLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginParams.leftMargin = 0;
                marginParams.rightMargin = 0;
                marginParams.width = HwColumnSystem.getSuggestWidth(this, 12);
                bubbleLayout.setLayoutParams(marginParams);
            }
        }
    }

    private void refreshContent() {
        if (festivalFragment != null) {
            // Selects the festival entry matching the current title before the title view and tab
            // are updated.
            festivalFragment.selectItem(eventTitle);
        }

        // 设置标题内容
        if (isBirthday) {
            // Birthdays wrap the title in the birthday_event_title format string; other types show
            // the raw title.
            titleView.setText(getResources().getString(R.string.birthday_event_title,
                eventTitle));
        } else {
            titleView.setText(eventTitle);
        }
        // 选中指定样卡事件类型
        setSelectedTab(defaultTabIndex);
    }

    /**
     * Serves a fixed four pages, reusing the same fragment instances: 0 festival, 1 schedule, 2
     * important, 3 birthday. Any other position also returns the festival fragment.
     */
    private final class EventTypePagerAdapter extends HwFragmentPagerAdapter {

        EventTypePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                return scheduleFragment;
            } else if (position == 2) {
                return importantFragment;
            } else if (position == 3) {
                return birthdayFragment;
            } else {
                return festivalFragment;
            }
        }
    }

    private void setupToolbar() {
        toolbar = (HwToolbar) findViewById(R.id.hwtoolbar);
        // Installed as the action bar before the title, icons and listeners are configured.
        setActionBar(toolbar);
        // 设置标题
        toolbar.setTitle(R.string.widget_select_classify);
        toolbar.setFocusable(true);
        Drawable navigationIcon =
            getDrawable(R.drawable.icsvg_public_toolbar_previous);
        // Auto-mirroring flips the back arrow in right-to-left layouts.
        navigationIcon.setAutoMirrored(true);
        // 设置返回图标
        toolbar.setNavigationIcon(navigationIcon);
        // 设置协作辅助信息
        toolbar.setNavigationContentDescription(R.string.calendar_talkback_action_bar_up);
        // 添加导航按钮点击监听器
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关闭底部弹框
                if (bottomSheet != null) {
                    // The back button hides the sheet instead of finishing directly, so closing
                    // goes through the sheet state.
                    hideBottomSheet();
                }
            }
        });
        Drawable toolIcon = getDrawable(R.drawable.icsvg_public_toolbar_add);
        toolbar.setEndIcon(true, toolIcon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarLog.logInfoDetail("EditPadgeActivity", "countdown card add new Event");
                // Opens the add-event screen with request code 1020, passing the widget id,
                // cardStatus, null title, location and rrule, no all-day flag, the current start
                // and end times, priority 0, and the current style. onActivityResult reacts to
                // result code 1021 whatever the request code.
                Intent intent = new Intent(EditPadgeActivity.this, CardAddEventActivity.class);
                intent.putExtra("cardId", widgetId);
                intent.putExtra("cardStatus", cardStatus);
                intent.putExtra("eventTitle", (String) null);
                intent.putExtra("eventLocation", (String) null);
                intent.putExtra("allDay", false);
                intent.putExtra("eventStart", eventStartTime);
                intent.putExtra("eventEnd", eventEndTime);
                intent.putExtra("eventRrule", (String) null);
                intent.putExtra("eventPriority", 0);

                if (background != null) {
                    intent.putExtra("style_color", background.getColorIndex());
                    intent.putExtra("style_image", background.getImage());
                    intent.putExtra("style_layout", background.getAlignType());
                    intent.putExtra("widget_data2", background.getTextColorIndex());
                }

                startActivityForResult(intent, 1020);
            }
        });
        ActionBarEx.setStartIcon(getActionBar(), toolbar, false,
            null, null);
    }

    private void initView() {
        CalendarLog.logInfo("EditPadgeActivity", "initView");
        // 卡片编辑弹窗
        cardInfoView = findViewById(R.id.card_info);
        // 样式编辑弹窗
        styleInfoView = findViewById(R.id.style_info);
        // 倒计时背景图
        HwImageView bgView = (HwImageView) findViewById(R.id.countdown_bg_image);
        bubbleLayout = findViewById(R.id.bubble_layout);
        calendarIconView = (ImageView) findViewById(R.id.calendar_icon);
        // Under the ZhiZhen theme the calendar icon view shows this app's own launcher icon; a
        // NameNotFoundException is only logged and the layout icon stays.
        if (HnUtils.isZhiZhenTheme()) {
            PackageManager pm = getPackageManager();
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(
                    getPackageName(), 0);
                Drawable appIcon = applicationInfo.loadIcon(pm);
                if (appIcon != null) {
                    calendarIconView.setImageDrawable(appIcon);
                }
            } catch (PackageManager.NameNotFoundException exception) {
                CalendarLog.logError("EditPadgeActivity", "no calendar package");
            }
        }
        // The cast assumes R.id.edit_tag_root_view is a CustomBottomSheet, and a
        // ClassCastException follows otherwise.
        bottomSheet = (CustomBottomSheet) findViewById(R.id.edit_tag_root_view);
        bottomSheet.setIsShrinkToBottom(true);
        // The gap is 40dp in pixels plus the system status bar height; for example, 120 px plus a
        // 72 px status bar gives 192 px.
        bottomSheet.setHeightGap(getResources().getDimensionPixelSize(R.dimen.dimen_40dp)
                + ((getResources() != null) ?
                        getResources().getDimensionPixelSize(getResources()
                        .getIdentifier("status_bar_height", "dimen", "android"))
                        : -1));
        View dragView = findViewById(R.id.dragView);
        if (dragView.getParent() instanceof View) {
            dragViewParent = (View) dragView.getParent();
        }
    }

    @Override
    public final boolean isBirthday() {
        return isBirthday;
    }

    /**
     * 根据传入的tab切换tab页以及切卡片信息
     */
    private void setSelectedTab(int tab) {
        if (eventRadioGroup != null) {
            HwRadioButton button = (HwRadioButton) eventRadioGroup.getChildAt(tab);
            if (button != null) {
                button.setChecked(true);
                button.onSaveInstanceState();
            }
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
        if (toolbarIcon != null) {
            if (tab == 0) {
                toolbarIcon.setClickable(false);
                toolbarIcon.setAlpha(0f);
            } else {
                toolbarIcon.setClickable(true);
                toolbarIcon.setAlpha(1.0f);
            }
        }
    }

    /**
     * 获取卡片标题，决定presenter选中的卡片
     *
     * @return 卡片名称
     */
    public final String getEventTitleText() {
        return eventTitle;
    }

    /**
     * 获取卡片id，决定更新卡片内容
     *
     * @return 卡片id
     */
    public final int getWidgetIdValue() {
        return widgetId;
    }

    /**
     * 获取event id，决定更新卡片内容
     *
     * @return event id
     */
    public final long getEventId() {
        return eventId;
    }

    public void setEventId(long evId) {
        eventId = evId;
    }

    /**
     * titleView
     *
     * @return title
     */
    public final HwTextView getTitleView() {
        return titleView;
    }

    /**
     * 设置事件开始和结束时间
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param title     标题
     */
    public final void setEventTimeAndTitle(long startTime, long endTime, String title) {
        // The stored title is the one with the notice prefix removed; that stripped form is later
        // matched in the festival list and sent in results.
        eventTitle = CommonUtils.removeNoticePrefix(0, title, true);
        eventStartTime = startTime;
        eventEndTime = endTime;
    }

    /**
     * 事件类型
     *
     * @param birthday true:生日，false：重要日，节假日
     */
    public final void setBirthday(boolean birthday) {
        isBirthday = birthday;
    }

    /**
     * semitran退出
     */
    @Override
    public final void finish() {
        // Overridden so that every finish path, including the sheet listener and messageHandler,
        // logs and plays the fade-out animation; setOnActivityResultInfo calls super.finish and
        // gets neither.
        CalendarLog.logInfoDetail("EditPadgeActivity", "finish");
        super.finish();
        // 退出特效，渐隐
        overridePendingTransition(0, R.anim.activity_edit_card_out);
    }

    /**
     * 自建卡片取消选中样式
     */
    public final void clearCardStatus() {
        // Only ever clears the flag; nothing in this class sets it back to true.
        this.cardStatus = false;
    }

    /**
     * 显示隐私弹窗
     */
    public static void showLoadingDialog(EditPadgeActivity activity) {
        // Static so it can run from a posted runnable; it shows loadingDialog through DialogUtils,
        // which also receives the activity.
        DialogUtils.safeDialogShow(activity, activity.loadingDialog, true, false);
    }

    /**
     * 弹窗隐藏或收起时关闭页面
     */
    public static void finishWhenSheetHidden(EditPadgeActivity activity) {
        // Finishes only when the sheet is hidden or collapsed; in any other state the click does
        // nothing.
        if (activity.bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN ||
                activity.bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED) {
            CalendarLog.logInfoDetail("EditPadgeActivity", "clickOutSide");
            activity.finish();
        }
    }

    /**
     * 关闭弹窗，返回原来页面
     */
    public static void finishWhenSheetCollapsed(EditPadgeActivity activity) {
        // Uses the same test as finishWhenSheetHidden: it finishes only for HIDDEN or COLLAPSED.
        if (activity.bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN ||
                activity.bottomSheet.getSheetState() == HwBottomSheet.SheetState.COLLAPSED) {
            CalendarLog.logInfoDetail("EditPadgeActivity", "clickOutSide");
            activity.finish();
        }
    }

    /**
     * 切换弹窗展开状态，500ms内的重复点击忽略
     */
    public static void toggleSheetWithDebounce(EditPadgeActivity activity) {
        // Worked example: with lastClickTime 1000, a click at 1400 is ignored and leaves the time
        // unchanged, while a click at 1500 passes and sets it to 1500. COLLAPSED and ANCHORED
        // expand; any other state, such as EXPANDED, hides the sheet.
        if (System.currentTimeMillis() - activity.lastClickTime >= 500L) {
            activity.lastClickTime = System.currentTimeMillis();
            ViewGroup sheetView = activity.bottomSheet;
            if (sheetView != null && sheetView.isEnabled() && activity.bottomSheet.isTouchEnabled()) {
                HwBottomSheet.SheetState sheetState = activity.bottomSheet.getSheetState();
                if (sheetState == HwBottomSheet.SheetState.COLLAPSED) {
                    activity.bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
                } else if (sheetState == HwBottomSheet.SheetState.ANCHORED) {
                    activity.bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
                } else {
                    activity.hideBottomSheet();
                }
            }
        }
    }

    /**
     * 根据选中的事件类型切换列表和页面
     */
    public static void switchEventType(EditPadgeActivity activity, int checkedId) {
        // Maps the checked radio id to a page index and gives that fragment's list view to the
        // sheet. The festival tab uses getListView and the others use getEventListView. An unknown
        // id moves to page 0 without changing the sheet's list view.
        int index;
        switch (checkedId) {
            case R.id.birthday_radio:
                activity.bottomSheet.setListView(activity.birthdayFragment.getEventListView());
                index = 3;
                break;
            case R.id.important_radio:
                activity.bottomSheet.setListView(activity.importantFragment.getEventListView());
                index = 2;
                break;
            case R.id.schedule_radio:
                activity.bottomSheet.setListView(activity.scheduleFragment.getEventListView());
                index = 1;
                break;
            case R.id.festvial_radio:
                activity.bottomSheet.setListView(activity.festivalFragment.getListView());
                index = 0;
                break;
            default:
                index = 0;
                break;
        }
        HwViewPager pager = activity.viewPager;
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * 切换弹窗展开状态
     */
    public static void toggleSheet(EditPadgeActivity activity) {
        // Behaves like toggleSheetWithDebounce but with no 500 ms guard, so every call acts; it
        // still requires the sheet to be enabled and touch-enabled.
        HwBottomSheet.SheetState sheetState = activity.bottomSheet.getSheetState();
        ViewGroup sheetView = activity.bottomSheet;
        if (sheetView != null && sheetView.isEnabled() && activity.bottomSheet.isTouchEnabled()) {
            if (sheetState == HwBottomSheet.SheetState.COLLAPSED) {
                activity.bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            } else if (sheetState == HwBottomSheet.SheetState.ANCHORED) {
                activity.bottomSheet.setSheetState(HwBottomSheet.SheetState.EXPANDED);
            } else {
                activity.hideBottomSheet();
            }
        }
    }

    /**
     * Static pass-throughs so callers holding the activity can trigger the private refreshContent.
     */
    public static void refreshActivityContent(EditPadgeActivity activity) {
        activity.refreshContent();
    }

    public static void refreshContentOf(EditPadgeActivity activity) {
        refreshActivityContent(activity);
    }

    /**
     * 点击弹窗外部：已隐藏则关闭页面，否则隐藏弹窗，500ms内的重复点击忽略
     */
    public static void handleOutsideClick(EditPadgeActivity activity) {
        // The debounce time is updated before the DRAGGING check, so an ignored click during a
        // drag still blocks clicks for the next 500 ms.
        if (System.currentTimeMillis() - activity.lastClickTime >= 500L) {
            activity.lastClickTime = System.currentTimeMillis();
            HwBottomSheet sheet = activity.bottomSheet;
            if (sheet != null && sheet.getSheetState() != HwBottomSheet.SheetState.DRAGGING) {
                if (activity.bottomSheet.getSheetState() == HwBottomSheet.SheetState.HIDDEN) {
                    CalendarLog.logInfoDetail("EditPadgeActivity", "clickOutSide");
                    activity.finish();
                } else {
                    activity.hideBottomSheet();
                }
            }
        }
    }

    /**
     * These static wrappers only forward to the helpers above or to the private setSelectedTab.
     */
    static void handleClick(EditPadgeActivity activity) {
        handleOutsideClick(activity);
    }

    static void selectEventType(EditPadgeActivity activity, int checkedId) {
        switchEventType(activity, checkedId);
    }

    static void setSelectedTabOf(EditPadgeActivity activity, int tab) {
        activity.setSelectedTab(tab);
    }

    /**
     * A card without a chosen event yet.
     */
    static boolean isEmptyCard(EditPadgeActivity activity) {
        // True for both null and "", so a card opened without an "event_title" extra counts as
        // empty.
        return TextUtils.isEmpty(activity.eventTitle);
    }

    /**
     * The static getters expose private fields to outside helpers; the values are read live, not
     * copied.
     */
    static Handler getMessageHandler(EditPadgeActivity activity) {
        return activity.messageHandler;
    }

    static String getEventTitle(EditPadgeActivity activity) {
        return activity.eventTitle;
    }

    static long getEventStartTime(EditPadgeActivity activity) {
        return activity.eventStartTime;
    }

    static long getEventEndTime(EditPadgeActivity activity) {
        return activity.eventEndTime;
    }

    static BackgroundData getBackground(EditPadgeActivity activity) {
        return activity.background;
    }

    static int getWidgetId(EditPadgeActivity activity) {
        return activity.widgetId;
    }

    /**
     * 关闭弹窗
     */
    public final void hideBottomSheet() {
        // Both branches request HIDDEN; the resulting state change reaches the slide listener
        // registered in onCreate, which decides whether to finish.
        if (bottomSheet == null) {
            return;
        }
        if (dragViewParent != null) {
            // 执行收起、关闭，通过view回调状态
            if (bottomSheet != null) {
                bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
            }
        } else {
            bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on result code 1021 regardless of request code. The title view shows
        // "key_event_title" when data is present, and the schedule fragment gets the result even
        // when data is null. Request codes 1105 and 1106 are silently ignored, and all others are
        // logged.
        if (resultCode == 1021) {
            CalendarLog.logInfoDetail("EditPadgeActivity", "result code EVENT_RESULT_CODE");
            if (data != null) {
                String showTitle = IntentUtils.getStringExtra(data, "key_event_title");
                titleView.setText(showTitle);
            }
            scheduleFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode != 1105 && requestCode != 1106) {
            CalendarLog.logInfoDetail("EditPadgeActivity", "onActivityResult No processing required");
        }
    }

    @Override
    public void onClick(View view) {
        // Finishes regardless of sheet state, unlike handleOutsideClick, which first hides a
        // visible sheet.
        CalendarLog.logInfoDetail("EditPadgeActivity", "clickOutSide");
        finish();
    }

    public void setOnActivityResultInfo(long start) {
        // Fields are snapshotted into locals, and the start argument is sent as "event_start_date"
        // next to the stored start and end times.
        String eventTitle = this.eventTitle;
        long eventStartTime = this.eventStartTime;
        long eventEndTime = this.eventEndTime;
        boolean isBirthday = this.isBirthday;
        BackgroundData background = this.background;
        int useCase = this.useCase;
        int widgetId = this.widgetId;
        long eventStartDate = start;
        Intent data = new Intent();
        data.setClass(this, CountdownSheetLauncherActivity.class);
        data.putExtra("event_title", eventTitle);
        data.putExtra("event_start_time", eventStartTime);
        data.putExtra("event_end_time", eventEndTime);
        data.putExtra("event_start_date", eventStartDate);
        data.putExtra("widget_id", widgetId);
        BackgroundData b = background;
        // Falls back to the preset background at index 0 so the result always carries a
        // background.
        if (b == null) {
            b = new BackgroundData(0,
                CountDownConstant.BACKGROUND_PRESET_IMAGE_LIST.get(0), 0);
        }
        data.putExtra("event_background", b);
        data.putExtra("use_case", useCase);
        data.putExtra("is_birthday", isBirthday);
        data.getStringExtra("event_title");
        // Result code 10 carries the intent; calling super.finish skips the overridden finish, so
        // no exit animation or log happens on this path.
        setResult(10, data);
        super.finish();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Message
     * 4 finishes the activity, other values are logged, and a null message is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 4) {
                    CalendarLog.logInfo("EditPadgeActivity", "msg.what:" + msg.what);
                    EditPadgeActivity.this.finish();
                } else {
                    CalendarLog.logInfoDetail("EditPadgeActivity", "unknown msg.");
                }
            }
        }
    };
}
