/*
 * Shows an activity's content as a floating card inside a shadow frame that can switch to full
 * screen. Subclasses call initFloatView or initWithView to inflate or wrap the content, size the
 * card and register with ScreenImeNotifier for keyboard and full-screen events; onDestroy
 * unregisters. After layout, contentTop and contentToBottom record where the card sits, and
 * observerIme uses them with cardHeight to shrink the frame when the keyboard would cover it. Taps
 * outside the card go through handleTouch, which closes the card or dismisses a shown dialog.
 * Configuration changes resize the card, and multi-window changes recreate the activity.
 */
package com.hihonor.calendar.floatingview;

import android.animation.Animator;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.calendar.BaseActivity;
import com.android.calendar.CalendarUtils;
import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.drawer.DrawerNotchUtils;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;

import app.common.CommonUtils;

import app.listener.ScreenImeNotifier;
import app.listener.ImeListener;
import com.hihonor.calendar.common.interf.floatview.FullScreenObserverListener;

public class FloatViewActivity extends BaseActivity implements ImeListener, FullScreenObserverListener {
    /**
     * Zero constant read by FloatViewClickListener.onClick.
     */
    public static final int noFlag = 0;

    /**
     * Card content, inflated here or supplied by the subclass; it is wrapped by shadowLayout and
     * is the hit area for outside taps in card mode.
     */
    protected View contentView;

    /**
     * Frame set as the activity content; its padding, margins and height give the card's screen
     * bounds, and handlers skip their work while it is still null.
     */
    protected HnShadowLayout shadowLayout;

    protected HwToolbar toolbar;

    /**
     * Set by initFloatView and cleared on the switch to full screen; it selects the behaviour of
     * finish, configuration changes, keyboard insets and dialog gravity.
     */
    protected boolean isFloatView;

    protected Dialog dialog;

    /**
     * Content height returned by FloatWindowUtil.setFloatContentParam, refreshed on each
     * configuration change in card mode.
     */
    protected int cardHeight;

    /**
     * Top margin plus top padding of the shadow frame, read only after layout.
     */
    protected int contentTop;

    /**
     * Pixels between the card's bottom edge and the bottom of the real display.
     */
    protected int contentToBottom;

    /**
     * Last keyboard height received, replayed by calculateContentToBottom after the card geometry
     * changes.
     */
    private int imeHeight;

    protected boolean imeShown;

    /**
     * Lets subclasses stop keyboard insets from being forwarded by setImeListener.
     */
    protected boolean insetsEnabled = true;

    /**
     * Down and up points are shared between the ACTION_DOWN and ACTION_UP calls of handleTouch.
     */
    private int downX = 0;

    private int downY = 0;

    private int upX = 0;

    private int upY = 0;

    public final View getContentView() {
        return contentView;
    }

    public final boolean isFloatView() {
        return isFloatView;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    protected final void initFloatView(int id, boolean isAddKeyboard) {
        isFloatView = true;
        setTheme(R.style.calendar_edit_card_style);
        // An id of 0 skips inflation and keeps a contentView that was already set, as initWithView
        // does.
        if (id != 0) {
            contentView = View.inflate(this, id, null);
        }
        shadowLayout = FloatWindowUtil.createShadowLayout(this, contentView, isAddKeyboard);
        setContentView(shadowLayout);
        overridePendingTransition(isAddKeyboard ? R.anim.activity_float_card_in : R.anim.float_alpha_in, 0);
        Window window = getWindow();
        // Dimming is enabled but its amount is set to zero, so the window behind the card is not
        // darkened.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setDimAmount(0f);
        window.setAttributes(params);
        cardHeight = FloatWindowUtil.setFloatContentParam(this, contentView, shadowLayout);
        contentView.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        // Margins and padding are final only after layout, so contentTop is read in a posted
        // runnable; false means no keyboard height is replayed on first setup.
        shadowLayout.post(new Runnable() {
            @Override
            public void run() {
                contentTop = ((FrameLayout.LayoutParams) shadowLayout.getLayoutParams()).topMargin + shadowLayout
                    .getPaddingTop();
                calculateContentToBottom(false);
            }
        });
        // Registration must be matched by the removals in onDestroy.
        ScreenImeNotifier.getInstance().addIme(this);
        ScreenImeNotifier.getInstance().addFullScreen(this);
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(FloatViewActivity.this, event, contentView, false);
                // Returning false leaves the touch to the decor view; handleTouch only observes
                // it.
                return false;
            }
        });
    }

    /**
     * Uses a view the caller built; passing 0 makes initFloatView keep it, and isCard is the flag
     * that picks the entry animation and shadow setup.
     */
    protected final void initWithView(View view, boolean isCard) {
        contentView = view;
        initFloatView(0, isCard);
    }

    /**
     * Sets the card-mode 8dp toolbar top padding, then hides view and wires the item_full_screen
     * button to start the full-screen animation with that view.
     */
    protected final void setupFullScreenButton(View view) {
        if (toolbar != null) {
            int tipContentTop = (int) getResources().getDimension(R.dimen.dimen_8dp);
            toolbar.setPadding(
                toolbar.getPaddingLeft(), tipContentTop, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
        if (view != null) {
            view.setVisibility(View.GONE);
            findViewById(R.id.item_full_screen).setOnClickListener(new FloatViewClickListener(this, view));
        }
    }

    // A tap (not a drag) outside the content dismisses the dialog or closes the card.
    static void handleTouch(FloatViewActivity activity, MotionEvent event, View contentView,
            boolean isShowDailog) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                activity.upX = (int) event.getX();
                activity.upY = (int) event.getY();
                // Movement over 100 px on either axis counts as a drag and is ignored; e.g. down
                // at (10,10) and up at (150,20) moves 140 px in x, so nothing closes.
                if (Math.abs(activity.upX - activity.downX) > 100 || Math.abs(activity.upY - activity.downY) > 100) {
                    break;
                }
                if (isShowDailog) {
                    if (activity.dialog != null && activity.dialog.isShowing()) {
                        // In dialog mode the bounds run from 0 to the width and height of the
                        // dialog decor view; an up point outside them dismisses the dialog.
                        if (activity.upX < 0 || activity.upY < 0 || activity.upX > contentView.getWidth()
                            || activity.upY > contentView.getHeight()) {
                            activity.dialog.dismiss();
                            break;
                        }
                    }
                } else {
                    // In card mode the content bounds are built from the drawing rect's size
                    // offset by the view's screen location, and an up point outside them backs out
                    // of the activity.
                    Rect rect = new Rect();
                    contentView.getDrawingRect(rect);
                    int[] location = new int[2];
                    contentView.getLocationOnScreen(location);
                    rect.left = location[0];
                    rect.top = location[1];
                    rect.right += rect.left;
                    rect.bottom += rect.top;
                    if (!rect.contains(activity.upX, activity.upY)) {
                        activity.onBackPressed();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Records the start point that ACTION_UP compares against.
                activity.downX = (int) event.getX();
                activity.downY = (int) event.getY();
                break;
        }
    }

    /**
     * Uses the real display height, system bars included; e.g. a 2400 px display with a 1200 px
     * card at top 300 gives 900. isCalBottom re-sends the stored keyboard height so listeners
     * resize against the new geometry.
     */
    protected final void calculateContentToBottom(boolean isCalBottom) {
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        this.contentToBottom = realDisplayMetrics.heightPixels - this.cardHeight - this.contentTop;
        if (isCalBottom) {
            ScreenImeNotifier.getInstance().notifyImeChanged(imeHeight);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish: card-out when the shadow is shown, a fade
        // otherwise, and the default in full-screen mode.
        if (this.isFloatView) {
            if (shadowLayout.isShowShadow()) {
                this.overridePendingTransition(0, R.anim.activity_float_card_out);
            } else {
                this.overridePendingTransition(0, R.anim.float_alpha_out);
            }
        }
    }

    /**
     * Shrinks the frame so the card ends above the keyboard. When contentToBottom + 8dp − nav bar
     * ≤ keyboard height, the overlap is subtracted; e.g. padding 20, card 1000, no nav bar, gap
     * 300, 8dp = 24 px, keyboard 800: 324 ≤ 800, so the height is 40 + 1000 − (800 + 24 − 300) =
     * 516. Otherwise the frame keeps its full height.
     */
    @Override
    public void observerIme(int height) {
        imeHeight = height;
        ViewGroup.LayoutParams params = shadowLayout.getLayoutParams();
        int tipContentTop = (int) getResources().getDimension(R.dimen.dimen_8dp);
        int navBarHeight = NotchUtils.isNavigationBarVisible(this)
            ? CalendarUtils.getNavigationBarHeight(getResources()) : 0;
        // With the notch enabled and the screen rotated 180°, the notch size is added to the
        // keyboard height before the overlap test.
        if (NotchUtils.isActivityNotchEnabled(this) && getDisplay() != null
            && getDisplay().getRotation() == Surface.ROTATION_180) {
            height += HwNotchSizeUtil.getNotchSize()[1];
        }
        if (contentToBottom + tipContentTop - navBarHeight <= height) {
            params.height = shadowLayout.getPaddingTop() * 2 + cardHeight + navBarHeight
                - (height + tipContentTop - contentToBottom);
        } else {
            params.height = shadowLayout.getPaddingTop() * 2 + cardHeight;
        }
        shadowLayout.setLayoutParams(params);
    }

    /**
     * Marks the intent so that a recreated activity does not start as a card, then enlarges the
     * frame by its padding and sets negative margins so the padding lies off screen; e.g.
     * 1080×2400 with 20 px padding gives 1120×2440 at margin −20.
     */
    @Override
    public void observerFullScreen() {
        CalendarLog.logInfoDetail(this.getClass().getSimpleName(), "observerFullScreen");
        if (getIntent() != null) {
            getIntent().putExtra("isFloatView", false);
        }
        isFloatView = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int height = displayMetrics.heightPixels + shadowLayout.getPaddingTop() * 2;
        int width = displayMetrics.widthPixels + shadowLayout.getPaddingLeft() * 2;
        int left = -shadowLayout.getPaddingLeft();
        int top = -shadowLayout.getPaddingTop();
        int right = -shadowLayout.getPaddingRight();
        int bottom = -shadowLayout.getPaddingBottom();
        shadowLayout.getLayoutParams().height = height;
        shadowLayout.getLayoutParams().width = width;
        ((FrameLayout.LayoutParams) shadowLayout.getLayoutParams()).setMargins(left, top, right, bottom);
        shadowLayout.setCornerRadius(0);
        boolean hasNotchInScreen;
        // A failing notch query counts as no notch.
        try {
            hasNotchInScreen = HwNotchSizeUtil.hasNotchInScreen();
        } catch (Exception e) {
            CalendarLog.logError("DrawerNotchUtils", "hasNotchInScreen fail! ");
            hasNotchInScreen = false;
        }
        // Notch padding is applied only when the secure setting display_notch_status is 0 and the
        // rotation value is 1 or 3.
        if (hasNotchInScreen
                && Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0) == 0
                && (DrawerNotchUtils.getDisplayRotation(this) == 1 || DrawerNotchUtils.getDisplayRotation(this) == 3)) {
            NotchUtils.applyNotchPadding(this, contentView);
        }
        if (toolbar != null) {
            // Replaces the card-mode 8dp toolbar top padding with a theme dimension.
            int actionBarSize = CalendarHelper2.getThemeDimensionPixelSize(
                33620171, FloatViewActivity.this);
            toolbar.setPadding(
                toolbar.getPaddingLeft(), actionBarSize, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
        // Applies the new size and margins set on the existing layout params.
        shadowLayout.requestLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.shadowLayout != null) {
            // Card mode recomputes cardHeight and, after layout, contentTop and contentToBottom
            // with the keyboard height replayed, and dismisses any shown dialog; full-screen mode
            // re-applies full-screen sizing and drops horizontal content padding.
            if (this.isFloatView) {
                cardHeight = FloatWindowUtil.setFloatContentParam(this, contentView, shadowLayout);
                this.shadowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        contentTop = ((FrameLayout.LayoutParams) shadowLayout.getLayoutParams()).topMargin + shadowLayout
                            .getPaddingTop();
                        calculateContentToBottom(true);
                    }
                });
                if (toolbar != null) {
                    int actionBarSize = (int) getResources().getDimension(R.dimen.dimen_8dp);
                    toolbar.setPadding(
                        toolbar.getPaddingLeft(), actionBarSize, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else {
                FloatWindowUtil.setFloatContentFullScreen(this, contentView, shadowLayout);
                contentView.setPadding(0, contentView.getPaddingTop(), 0, contentView.getPaddingBottom());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the notifier from reaching this activity after it is destroyed.
        ScreenImeNotifier.getInstance().removeIme(this);
        ScreenImeNotifier.getInstance().removeFullScreen(this);
        super.onDestroy();
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (this.shadowLayout != null) {
            // Recreates the activity with the isFloatView extra set to false.
            if (getIntent() != null) {
                getIntent().putExtra("isFloatView", false);
            }
            recreate();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean isFocus) {
        super.onWindowFocusChanged(isFocus);
        // Only focus loss is handled, and only while a dialog is showing.
        if (isFocus) {
            return;
        }
        if (this.shadowLayout != null) {
            if (this.dialog != null && this.dialog.isShowing()) {
                Dialog dialog = this.dialog;
                boolean isLeft = this.isFloatView;
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // Card mode places the dialog at END, or at START when isRtlLayout is true; full
                // screen centers it.
                lp.gravity = isLeft ? (CommonUtils.isRtlLayout() ? Gravity.START : Gravity.END) : Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                if (this.dialog.getWindow() != null) {
                    final View decorView = this.dialog.getWindow().getDecorView();
                    // The dialog decor gets the same outside-tap handling in dialog mode, measured
                    // against its own size.
                    this.dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            handleTouch(FloatViewActivity.this, event, decorView, true);
                            return false;
                        }
                    });
                }
            }
        }
    }

    protected final void setImeListener() {
        // Reads the keyboard bottom inset on each insets pass; only in card mode with
        // insetsEnabled does it set imeShown and broadcast the height through ScreenImeNotifier,
        // where initFloatView registered this activity. The insets are returned unchanged.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                int paddingBottom = insets.getInsets(WindowInsets.Type.ime()).bottom;
                if (isFloatView && insetsEnabled) {
                    imeShown = paddingBottom != 0;
                    ScreenImeNotifier.getInstance().notifyImeChanged(paddingBottom);
                }
                return insets;
            }
        });
    }

    public void setToolBar(HwToolbar toolBar) {
        this.toolbar = toolBar;
    }

    /**
     * Clears isFloatView at once, then runs the transition. On end or cancel, view is hidden, the
     * corners are squared and a full-screen change is broadcast to registered listeners.
     */
    protected void startFullScreenAnime(final View view) {
        CalendarLog.logInfoDetail(this.getClass().getSimpleName(), "startFullScreenAnime");
        isFloatView = false;
        class FullScreenAnimatorListener implements Animator.AnimatorListener {
            @Override
            public void onAnimationStart(Animator animation) {
                CalendarLog.logInfoDetail(FullScreenAnimatorListener.class.getSimpleName(), "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                CalendarLog.logInfoDetail(FullScreenAnimatorListener.class.getSimpleName(), "onAnimationEnd");
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                shadowLayout.setCornerRadius(0);
                ScreenImeNotifier.getInstance().notifyFullScreenChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                CalendarLog.logInfoDetail(FullScreenAnimatorListener.class.getSimpleName(), "onAnimationCancel");
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                shadowLayout.setCornerRadius(0);
                ScreenImeNotifier.getInstance().notifyFullScreenChanged();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }
        Animator.AnimatorListener animatorListener = new FullScreenAnimatorListener();
        FloatWindowUtil.startFullScreenAnime(
            this, contentView, shadowLayout, view, animatorListener, toolbar);
    }

}
