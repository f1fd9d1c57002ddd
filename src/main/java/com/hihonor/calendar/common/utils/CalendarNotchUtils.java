package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.android.widget.HwCutoutUtil;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;

/**
 * Adjusts only horizontal padding or end margin so content clears a screen notch or curved edge;
 * top and bottom padding are always kept.
 */
public class CalendarNotchUtils {
    private static final String GESTURE_NAV_KEY = "secure_gesture_navigation";
    private static final int GESTURE_NAV_CLOSED = 0;
    private static final int GESTURE_NAV_OPEN = 1;
    private static final int ARRARYLIST_LENTH = 10;

    public static boolean isNavigationBarShown(Context context) {
        if (context == null) {
            return false;
        }
        return HwCutoutUtil.isNavigationBarExist(context) && !isGestureNavMode(context);
    }

    /**
     * Check if support gesture navigation.
     *
     * @param context the context of Activity Object.
     * @return True, if supports gesture navigation, False otherwise.
     */
    public static boolean isGestureNavMode(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as closed, so only the value 1 counts as gesture navigation.
        int mode = Settings.Secure.getInt(context.getContentResolver(), GESTURE_NAV_KEY, GESTURE_NAV_CLOSED);
        return mode == GESTURE_NAV_OPEN;
    }

    /**
     * set the window layout in display cutout mode to the default mode when the screen has a notch
     *
     * @param activity current Activity
     */
    public static void setNotchEnable(Activity activity) {
        if (activity == null) {
            return;
        }
        // Screens without a notch keep their current cutout mode.
        if (HwNotchSizeUtil.hasNotchInScreen()) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            activity.getWindow().setAttributes(attributes);
        }
    }

    private static void setPaddingOnNotch(final Activity activity, ArrayList<View> list) {
        if (activity == null || !isShouldAdaptNotch(activity) || list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            View view = list.get(i);
            if (view == null) {
                continue;
            }
            setSinglePaddingOnNotch(activity, view);
        }
    }

    /**
     * set notch adaptation with MultiWindow mode
     *
     * @param activity CalendarActivity
     * @param list     a view list for adaptation
     */
    public static void setPaddingOnNotchIncludeSplitWindow(final Activity activity, ArrayList<View> list) {
        // In multi-window or split window, notch offsets are cleared rather than applied.
        if (MultiWindowUtil.isInMultiWindow(activity) || MultiWindowUtil.isInNewSplitWindow(activity)) {
            resetPaddingForNotch(activity, list);
        } else {
            setPaddingOnNotch(activity, list);
        }
    }

    /**
     * set notch adaptation with MultiWindow mode
     *
     * @param activity CalendarActivity
     * @param view     the view need adaptation
     */
    public static void setSinglePaddingOnNotchIncludeSplitWindow(final Activity activity, View view) {
        if (MultiWindowUtil.isInMultiWindow(activity) || MultiWindowUtil.isInNewSplitWindow(activity)) {
            resetSinglePaddingForNotch(activity, view);
        } else {
            setSinglePaddingOnNotch(activity, view);
        }
    }

    /**
     * reset the padding for notch adaptation
     *
     * @param activity Calendar Activity
     * @param list     a view list for adaptation
     */
    private static void resetPaddingForNotch(final Activity activity, ArrayList<View> list) {
        // This uses isShouldAdaptNotchScreen, which does not exclude multi-window;
        // isShouldAdaptNotch would always return early on this path.
        if (activity == null || !isShouldAdaptNotchScreen(activity) || list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            View view = list.get(i);
            if (view == null) {
                continue;
            }
            resetSinglePaddingForNotch(activity, view);
        }
    }

    private static void resetSinglePaddingForNotch(final Activity activity, View view) {
        if (activity == null || !isShouldAdaptNotchScreen(activity) || view == null) {
            return;
        }
        // Scroll bar views are shifted by end margin, not padding, so the margin is the part to
        // reset.
        if (view instanceof HwScrollbarView) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMarginEnd(0);
                view.setLayoutParams(layoutParams);
            }
            view.setLayoutParams(layoutParams);
        } else {
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
        }
    }

    /**
     * get an arraylist which records the activities, these activities'layout should not be adapted to screen
     *
     * @return arraylist
     */
    private static ArrayList<String> getNotNeedAdaptActivity() {
        // Entries are compared with the full class name from getComponentName(), so they must be
        // fully qualified.
        ArrayList<String> list = new ArrayList<>(ARRARYLIST_LENTH);
        list.add("com.android.calendar.AllInOneActivity");
        list.add("com.android.calendar.EventInfoActivity");
        list.add("com.android.calendar.event.EditEventActivity");
        list.add("com.android.calendar.mapsdk.gaode.LocationSetupActivity");
        list.add("com.android.calendar.recurrencepicker.RecurrencePickerActivity");
        list.add("com.android.calendar.event.AttendeesActivity");
        list.add("com.android.calendar.CalendarSettingsActivity");
        list.add("com.android.calendar.hap.subscription.calendars.CalendarListActivity");
        return list;
    }

    /**
     * offset child view when curved screen has notch under the natural rotation
     *
     * @param activity Activity
     * @param childView view  of Activity
     * @param rotation current display rotation
     */
    private static void setChildViewPaddingOnNotch(final Activity activity, View childView, int rotation) {
        boolean isNeedAdaptCurve = false;
        String className = activity.getComponentName().getClassName();
        // Listed activities never get curved-edge padding.
        boolean isNotNeedAdaptCurveActivity = getNotNeedAdaptActivity().contains(className);
        if (rotation == Surface.ROTATION_0 && CurvedScreenInternal.isNeedAdaptCurvedScreen(activity)
                && !isNotNeedAdaptCurveActivity) {
            isNeedAdaptCurve = true;
        }
        // Any failing condition clears horizontal padding, so curved-edge padding from an earlier
        // rotation does not remain.
        if (!HwNotchSizeUtil.hasNotchInScreen()
                || !isNeedAdaptCurve
                || MultiWindowUtil.isInMultiWindow(activity)
                || MultiWindowUtil.isInNewSplitWindow(activity)) {
            childView.setPadding(0, childView.getPaddingTop(), 0, childView.getPaddingBottom());
            return;
        }
        childView.setPadding(CurvedScreenInternal.getStartLeft(),
                childView.getPaddingTop(), CurvedScreenInternal.getEndRight(), childView.getPaddingBottom());
    }

    /**
     * Expand the content to the notch.
     *
     * @param activity CalendarActivity
     * @param view     the view need adaptation
     */
    public static void setSinglePaddingOnNotch(final Activity activity, View view) {
        if (activity == null || !isShouldAdaptNotch(activity) || view == null) {
            return;
        }

        // This activity on the pad fold screen always gets zero horizontal padding.
        if ("com.android.calendar.event.EditEventActivity".equals(activity.getComponentName().getClassName())
                && isTetonPadValmeBex()) {
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            return;
        }

        // Clears an end margin left by adapt270View from an earlier rotation before the new
        // rotation is handled.
        if (view instanceof HwScrollbarView) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMarginEnd(0);
                view.setLayoutParams(layoutParams);
            }
            view.setLayoutParams(layoutParams);
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // At 90 the notch offset goes on the left. At 270 it goes on the right, unless a
        // navigation bar is shown; that case falls through to the curved-edge handling.
        if (HwNotchSizeUtil.hasNotchInScreen()) {
            if (rotation == Surface.ROTATION_90) {
                adapt90View(view);
                return;
            }
            if (rotation == Surface.ROTATION_270 && !isNavigationBarShown(activity)) {
                adapt270View(view);
                return;
            }
        }
        // Scroll bar views never receive curved-edge padding.
        if (view instanceof HwScrollbarView) {
            return;
        }
        setChildViewPaddingOnNotch(activity, view, rotation);
    }

    /**
     * 90 direction
     *
     * @param view the view need adaptation
     */
    private static void adapt90View(View view) {
        int[] notchSize = getNotchSize();
        if (view instanceof HwScrollbarView) {
            return;
        }
        // Index 1 of the notch size array is the offset used for both rotations.
        view.setPadding(notchSize[1], view.getPaddingTop(), 0, view.getPaddingBottom());
    }

    /**
     * get Notch Screen size
     *
     * @return notch screen size
     */
    public static int[] getNotchSize() {
        // On fold screens the size is looked up for the current display mode.
        if (ValmeBexUtil.isValmeBex()) {
            return HwNotchSizeUtil.getNotchSize(HwFoldScreenManagerEx.getDisplayMode());
        } else {
            return HwNotchSizeUtil.getNotchSize();
        }
    }

    /**
     * 270 direction
     *
     * @param view the view need adaptation
     */
    private static void adapt270View(View view) {
        int[] notchSize = getNotchSize();
        if (view instanceof HwScrollbarView) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMarginEnd(notchSize[1]);
                view.setLayoutParams(layoutParams);
            }
            return;
        }
        view.setPadding(0, view.getPaddingTop(), notchSize[1], view.getPaddingBottom());
    }

    /**
     * Whether it should adapt notch
     * 1, the device has notch
     * 2, the status of notch is open
     * 3, it's not in MultiWindow mode
     * 4, it's not in PC screen
     * @param context Context
     * @return true is should adapt
     */
    public static boolean isShouldAdaptNotch(Context context) {
        // Unlike isShouldAdaptNotchScreen, this excludes multi-window and split window but still
        // allows pads.
        return HwNotchSizeUtil.hasNotchInScreen()
                && HwCutoutUtil.getDisplayCutoutStatus(context)
                && !MultiWindowUtil.isInMultiWindow(context)
                && !MultiWindowUtil.isInNewSplitWindow(context)
                && !DeviceUtils.isInPCScreen(context);
    }

    /**
     * Unlike isShouldAdaptNotch, this allows multi-window but excludes pads; the reset paths
     * depend on that.
     */
    public static boolean isShouldAdaptNotchScreen(Context context) {
        return HwNotchSizeUtil.hasNotchInScreen()
                && HwCutoutUtil.getDisplayCutoutStatus(context)
                && !DeviceUtils.isPadDevice()
                && !DeviceUtils.isInPCScreen(context);
    }

    /**
     * Set notch adapter based on array list of views
     *
     * @param activity the Activity
     * @param list     the array list of Views
     */
    public static void setNotchValmeBexAdapter(Activity activity, ArrayList<View> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            View view = list.get(i);
            // Null elements reach the single-view overload, which ignores them.
            setNotchValmeBexAdapter(activity, view);
        }
    }

    /**
     * Set apply window inset listener Based on array list of views
     *
     * @param activity the Activity
     * @param list     the array list of Views
     */
    public static void setFoldOnApplyWindowListener(Activity activity, ArrayList<View> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            View view = list.get(i);
            setFoldOnApplyWindowListener(activity, view);
        }
    }

    /**
     * Set notch adapter based on array list of views
     *
     * @param activity  the Activity
     * @param childView the child view
     */
    public static void setNotchValmeBexAdapter(Activity activity, View childView) {
        if (activity == null || childView == null) {
            return;
        }
        int[] notchSize = getNotchSize();
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Outside the fold-notch case, padding is cleared only in natural rotation or in a new
        // split window on a full-display fold screen. Otherwise it is left untouched.
        if (!isNotchOfValmeBex(activity)) {
            if (rotation == Surface.ROTATION_0
                    || (MultiWindowUtil.isInNewSplitWindow(activity)
                    && ValmeBexUtil.isValmeBex()
                    && ValmeBexUtil.isFullDisplay())) {
                childView.setPadding(0, childView.getPaddingTop(), 0, childView.getPaddingBottom());
            }
            return;
        }
        if (rotation == Surface.ROTATION_90) {
            childView.setPadding(notchSize[1], childView.getPaddingTop(), 0, childView.getPaddingBottom());
        } else if (rotation == Surface.ROTATION_270) {
            childView.setPadding(0, childView.getPaddingTop(), notchSize[1], childView.getPaddingBottom());
        } else {
            childView.setPadding(0, childView.getPaddingTop(), 0, childView.getPaddingBottom());
        }
    }

    /**
     * Set apply window inset listener
     *
     * @param activity  the Activity
     * @param childView the child view
     */
    public static void setFoldOnApplyWindowListener(final Activity activity, View childView) {
        // isNotchOfValmeBexSplit still holds in a new split window, where the adapter then
        // clears the padding.
        if (activity == null || !isNotchOfValmeBexSplit(activity) || childView == null) {
            return;
        }
        // Applied once now, then again on every insets dispatch so the padding follows rotation
        // changes.
        setNotchValmeBexAdapter(activity, childView);
        childView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (v == null) {
                    return insets;
                }
                setNotchValmeBexAdapter(activity, v);
                // A listener replaces the view's default inset handling, so the insets are
                // forwarded to keep it.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    public static boolean isNotchOfValmeBex(Context context) {
        // The fold checks come first, so on a non-fold device a null context also yields false.
        if (!ValmeBexUtil.isValmeBex() || !ValmeBexUtil.isFullDisplay()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        return HwNotchSizeUtil.hasNotchInScreen(HwFoldScreenManagerEx.getDisplayMode())
                && HwCutoutUtil.getDisplayCutoutStatus(context)
                && !MultiWindowUtil.isInNewSplitWindow(context)
                && !MultiWindowUtil.isInMultiWindow(context);
    }

    /**
     * It is notch screen for fold screen in the status of Half Size/Quarter Size
     */
    public static boolean isNotchOfValmeBexSplit(Context context) {
        // The same as isNotchOfValmeBex, except a new split window does not block it.
        if (!ValmeBexUtil.isValmeBex() || !ValmeBexUtil.isFullDisplay()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        return HwNotchSizeUtil.hasNotchInScreen(HwFoldScreenManagerEx.getDisplayMode())
                && HwCutoutUtil.getDisplayCutoutStatus(context)
                && !MultiWindowUtil.isInMultiWindow(context);
    }

    /**
     * Is in notch screen
     * @return true if it is notch screen
     */
    public static boolean isInNotchScreen() {
        // Phone
        return HwNotchSizeUtil.hasNotchInScreen()
                && (!ValmeBexUtil.isValmeBex() || isTetonPhoneValmeBex());
    }

    /**
     * It is notch screen for phone fold screen
     * @return true if it is teton notch screen for phone
     */
    public static boolean isTetonPhoneValmeBex() {
        return ValmeBexUtil.isValmeBex()
                && DeviceUtils.isTetonValmeBex()
                && !ValmeBexUtil.isFullDisplay();
    }

    /**
     * It is notch screen for pad fold screen
     * @return true if it is teton notch screen for pad
     */
    public static boolean isTetonPadValmeBex() {
        return ValmeBexUtil.isValmeBex()
                && DeviceUtils.isTetonValmeBex()
                && ValmeBexUtil.isFullDisplay();
    }

    /**
     * Only takes effect when insets are dispatched.
     */
    public static void setSearchBarNotchListener(final Activity activity, View v, final int padding) {
        if (activity == null || v == null) {
            return;
        }
        v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (v == null) {
                    return insets;
                }
                // The padding goes on the left for Arabic and on the right otherwise. Top and
                // bottom are forced to 0, which discards any existing vertical padding.
                if (CommonUtils.isArabicLanguage()) {
                    v.setPadding(padding, 0, 0, 0);
                } else {
                    v.setPadding(0, 0, padding, 0);
                }
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    public static void setFoldPadPadding(ArrayList<View> viewList) {
        if (viewList == null) {
            return;
        }
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            setFoldPadPadding(viewList.get(i));
        }
    }

    /**
     * In the scenario of system fold screen expansion, the left boundary is unified and has no inset
     *
     * @param view need adapt fold pad
     */
    public static void setFoldPadPadding(View view) {
        if (view == null) {
            return;
        }
        // Top and bottom padding are kept; only left and right are cleared.
        view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
    }
}
