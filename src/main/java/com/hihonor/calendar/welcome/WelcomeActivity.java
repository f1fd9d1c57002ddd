/*
 * Onboarding screen of swipeable feature pages, each an image in one pager and a title and
 * description in a second pager, with a dot indicator bound to the image pager. onCreate picks the
 * layout, builds every page view once, drops the first page when OCR is unavailable, and wires
 * listeners that keep the text pager in step with the image pager. The three resource arrays are
 * indexed together, so one index is one page. onResume rewinds both pagers to the first page and
 * onDestroy drops the cached views.
 */
package com.hihonor.calendar.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedDispatcher;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.ImageView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.extend.ExtendUtils;
import com.hihonor.uikit.hwdotspageindicator.widget.HwDotsPageIndicator;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class WelcomeActivity extends Activity {
    /**
     * Read once when the class loads; it selects the tablet image set both here and in the reduced
     * set built in onCreate.
     */
    private static final boolean IS_TABLET = "tablet".equals(SystemProperties.get("ro.build.characteristics", ""));

    /**
     * 默认值
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * 图片资源id
     */
    private int[] imageResIds = IS_TABLET ? new int[] {
        R.drawable.pad_welcome_intelligent,
        R.drawable.welcome_myday,
        R.drawable.pad_welcome_share,
        R.drawable.welcome_sync
    } : new int[] {
        R.drawable.welcome_intelligent,
        R.drawable.welcome_myday,
        R.drawable.welcome_share,
        R.drawable.welcome_sync
    };

    /**
     * 标题资源id
     */
    private int[] titleResIds = {
        R.string.welcome_intelligence_title,
        R.string.welcome_my_day_title,
        R.string.welcome_share_title,
        R.string.welcome_sync_title
    };

    /**
     * 描述文字资源id
     */
    private int[] introResIds = {
        R.string.welcome_intelligence_introduce,
        R.string.welcome_my_day_introduce,
        R.string.welcome_share_introduce,
        R.string.welcome_sync_introduce
    };

    /**
     * 装载着图片的vp
     */
    private FlexibleViewPager viewPager;

    /**
     * 装载着标题和描述文字的vp
     */
    private FlexibleViewPager textViewPager;

    /**
     * 游标指示器
     */
    private HwDotsPageIndicator pageIndicator;

    /**
     * 当前页数
     */
    private int currentPage = DEFAULT_INDEX;

    /**
     * vp中图片的view
     */
    private View[] coverViews;

    /**
     * viewPager中的View；
     */
    private View[] textViews;

    /**
     * 拦截器
     */
    private WelcomeBackCallback backCallback;

    /**
     * 注册返回事件拦截器
     */
    static FlexibleViewPager getTextViewPager(WelcomeActivity activity) {
        // Static accessor for an instance's text pager; it is null before onCreate sets it and
        // after onDestroy clears it.
        return activity.textViewPager;
    }

    /**
     * A back callback is registered only on SDK 34 or later; on earlier releases none is
     * registered and back presses reach onBackPressed.
     */
    private void registerBackCallback() {
        if (CalendarUtils.isSdkAtLeast34()) {
            backCallback = new WelcomeBackCallback(this);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }
    }

    /**
     * 适配图片卡片的高度
     */
    private void adjustLayoutHeight() {
        // Sizes the image card to half the full screen height minus the status bar. Example:
        // heightPixels 2200, navigation bar 100, status bar 80 gives 2380, then 2380 / 2 - 80 =
        // 1110 pixels.
        int statusBarHeight = CalendarHelper2.getStatusBarHeight(getResources());
        int bottomNavigationBarHeight = CalendarUtils.getNavigationBarHeight(getResources());
        // 窗口高度加上底部导航栏和状态栏
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels + bottomNavigationBarHeight + statusBarHeight;
        // 适配
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = screenHeight / 2 - statusBarHeight;
        RelativeLayout imgCardStyle = findViewById(R.id.img_card_style);
        // When the current layout has no image card the resize is skipped instead of dereferencing
        // null.
        if (imgCardStyle != null) {
            imgCardStyle.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 79 for request 77 carrying a true user_privacy_cancel extra is acted on: the
        // same code and data pass to this activity's caller and the screen closes. Other results
        // leave it open.
        if (requestCode == 77 && resultCode == 79 && IntentUtils.getBooleanExtra(data, "user_privacy_cancel", false)) {
            setResult(79, data);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Before the default handling finishes this screen, AllInOneActivity starts with exit set
        // to true and FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance
        // of it in the task.
        Intent intent = new Intent(this, AllInOneActivity.class);
        intent.putExtra("exit", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the navigation bar contrast and edge-to-edge insets are reapplied; the layout
        // chosen in onCreate is not re-inflated here.
        super.onConfigurationChanged(newConfig);
        getWindow().setNavigationBarContrastEnforced(false);
        SystemBarUtils.applyEdgeToEdge(this,findViewById(R.id.activity_welcome_layout));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An expanded foldable, split screen and portrait all get the portrait layout with a
        // resized image card; only full-screen landscape uses the landscape layout, which is not
        // resized.
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) {
            setContentView(R.layout.activity_welcome);
            adjustLayoutHeight();
        } else {
            if (isInMultiWindowMode()) {
                // 分屏: 使用竖屏布局
                setContentView(R.layout.activity_welcome);
                adjustLayoutHeight();
            } else {
                // 非分屏: 横屏时使用横屏布局
                boolean isScreenOrientationLandscape = CalendarUtils.isLandscape(this);
                if (isScreenOrientationLandscape) {
                    setContentView(R.layout.activity_welcome_land);
                } else {
                    setContentView(R.layout.activity_welcome);
                    adjustLayoutHeight();
                }
            }
        }
        // A new instance starts with viewPager null, so this setup runs once per instance.
        if (viewPager == null) {
            viewPager = findViewById(R.id.viewPager);
            textViewPager = findViewById(R.id.viewPagerTextview);
            RootLinearLayout root = findViewById(R.id.root);
            root.setViewPagers(viewPager, textViewPager);
            root.setInMultiWindowMode(isInMultiWindowMode());
            // 指示器
            pageIndicator = findViewById(R.id.page_indicator);
            // 判断是否有ocr能力
            if (!HnUtils.isOcrAbilityAvailable()) {
                // Without OCR the first page is removed from all three arrays together, leaving
                // each at 3 entries instead of 4 so indices still line up.
                imageResIds = IS_TABLET ? new int[]{
                        R.drawable.welcome_myday,
                        R.drawable.pad_welcome_share,
                        R.drawable.welcome_sync
                } : new int[]{
                        R.drawable.welcome_myday,
                        R.drawable.welcome_share,
                        R.drawable.welcome_sync
                };
                titleResIds = new int[]{
                        R.string.welcome_my_day_title,
                        R.string.welcome_share_title,
                        R.string.welcome_sync_title
                };
                introResIds = new int[]{
                        R.string.welcome_my_day_introduce,
                        R.string.welcome_share_introduce,
                        R.string.welcome_sync_introduce
                };
            }
            // 图片vp
            coverViews = new View[titleResIds.length];
            // Both view arrays take their length from titleResIds, so the loops and both adapter
            // counts follow the title array.
            textViews = new View[titleResIds.length];
            for (int i = 0; i < titleResIds.length; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_welcome_cover, null);
                coverViews[i] = view;
                ImageView welcomeImage = view.findViewById(R.id.imgPhone);
                // The bound against imageResIds covers an image array shorter than the title
                // array; as the arrays are set above their lengths match, so each page gets an
                // image.
                if (welcomeImage != null && i >= DEFAULT_INDEX && i < imageResIds.length) {
                    welcomeImage.setImageResource(imageResIds[i]);
                }
            }
            // 文字vp
            for (int i = 0; i < titleResIds.length; i++) {
                // Inflated with no parent; the text adapter adds each view to the pager itself in
                // instantiateItem.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_welcome_textview, null);
                textViews[i] = view;
                HwTextView textTitle = view.findViewById(R.id.tvGesture);
                HwTextView textIntro = view.findViewById(R.id.tvSummary);
                if (i >= DEFAULT_INDEX && i < imageResIds.length) {
                    textTitle.setText(titleResIds[i]);
                    textIntro.setText(introResIds[i]);
                }
            }
            // 监听滑动事件
            viewPager.addOnPageChangeListener(new WelcomePageChangeListener());
            textViewPager.setAdapter(new WelcomeTextPagerAdapter());
            // 控制图片和文字联动效果
            if (textViewPager != null && viewPager != null) {
                // Landscape gets no touch listener; there the text pager is synced by
                // WelcomePageChangeListener when a scroll settles.
                if (!CalendarUtils.isLandscape(this)) {
                    // 竖屏模式 viewpager关联
                    viewPager.setOnTouchListener(new WelcomeTouchListener(this));
                }
            } else {
                LogUtils.e("WelcomeActivity", "setViewPagerLinkage error");
            }
            viewPager.setAdapter(new WelcomeImagePagerAdapter());
            pageIndicator.setViewPager(viewPager);
            // currentPage is still 0 here, so the pager opens on the first page.
            viewPager.setCurrentItem(currentPage);
        }
        // The button stores key_first_open as false and key_user_agree_deny_count as 1, then
        // finishes with transitions set to 0 so no exit animation plays.
        HwButton copingButton = findViewById(R.id.rectify_recover_button);
        copingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = WelcomeActivity.this;
                CalendarHelper2.putBooleanPreference(activity, "key_first_open", false);
                SubscriptionUtils.setInt(activity, "key_user_agree_deny_count", 1);
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });
        // 跳转到隐私协议欢迎页
        if (PrivacyUtil.isShowPrivacyWelcome() && savedInstanceState == null) {
            // Guarded by a null savedInstanceState, so a recreated activity does not open the
            // privacy welcome page again; the zero transition shows it without animation.
            ExtendUtils.startPrivacyWelcome(this);
            overridePendingTransition(0, 0);
        }
        // 注册后退拦截事件
        registerBackCallback();
        // Runs after setContentView, so the root view passed to applyEdgeToEdge can be found.
        getWindow().setNavigationBarContrastEnforced(false);
        SystemBarUtils.applyEdgeToEdge(this,findViewById(R.id.activity_welcome_layout));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Cached page views are released first, then the listener cleared and fields reset, so the
        // pagers and adapters stop holding this screen's views.
        if (titleResIds != null) {
            for (int i = 0; i < titleResIds.length; i++) {
                if (coverViews != null && i < coverViews.length) {
                    coverViews[i] = null;
                }
                if (textViews != null && i < textViews.length) {
                    textViews[i] = null;
                }
            }
        }
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager = null;
        }
        textViewPager = null;
        coverViews = null;
        textViews = null;
        pageIndicator = null;
        currentPage = DEFAULT_INDEX;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Each resume, including a return from a launched page, scrolls both pagers back to page 0
        // with animation; textViewPager is set together with viewPager, so it is non-null here as
        // well.
        if (viewPager != null) {
            currentPage = DEFAULT_INDEX;
            viewPager.setCurrentItem(currentPage, true);
            textViewPager.setCurrentItem(currentPage, true);
        }
    }

    /**
     * 适配textviewpager联动
     */
    class WelcomePageChangeListener implements HwViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 空实现
        }

        /**
         * Records the selected image page, which the idle handler below reads, and reloads that
         * page's image.
         */
        @Override
        public final void onPageSelected(int position) {
            currentPage = position;
            if (position >= DEFAULT_INDEX && position < imageResIds.length) {
                ImageView image = coverViews[position].findViewById(R.id.imgPhone);
                image.setImageResource(imageResIds[position]);
            }
        }

        /**
         * Acts only once scrolling becomes idle (state 0) in full-screen landscape, jumping the
         * text pager to currentPage without animation; portrait and split screen return early.
         */
        @Override
        public final void onPageScrollStateChanged(int state) {
            // 滑动停止
            if (state != 0) {
                return;
            }
            if (isInMultiWindowMode() || !CalendarUtils.isLandscape(WelcomeActivity.this)) {
                return;
            }
            textViewPager.setCurrentItem(currentPage, false);
        }
    }

    /**
     * 标题描述适配器
     */
    private class WelcomeTextPagerAdapter extends HwPagerAdapter {
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own view, so identity comparison matches a view to its key.
            return view == object;
        }

        @Override
        public final int getCount() {
            // After onDestroy the arrays are null and the pager sees 0 pages.
            if (textViews == null) {
                return DEFAULT_INDEX;
            }
            return textViews.length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // An out-of-range position or a destroyed screen adds nothing and returns the
            // container as the key.
            if (textViews == null || position < DEFAULT_INDEX || position >= textViews.length) {
                return container;
            }
            container.addView(textViews[position]);
            return textViews[position];
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Keys that are not Views are ignored; View keys are detached from the container.
            if (container == null || !(object instanceof View)) {
                return;
            }
            container.removeView((View) object);
        }
    }


    /**
     * 适配器
     */
    private class WelcomeImagePagerAdapter extends HwPagerAdapter {
        /**
         * Same logic as the text adapter over coverViews; the two adapters report equal counts
         * because both arrays are created with one length.
         */
        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public final int getCount() {
            if (coverViews == null) {
                return DEFAULT_INDEX;
            }
            return coverViews.length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            if (coverViews == null || position < DEFAULT_INDEX || position >= coverViews.length) {
                return container;
            }
            container.addView(coverViews[position]);
            return coverViews[position];
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null || !(object instanceof View)) {
                return;
            }
            container.removeView((View) object);
        }
    }
}
