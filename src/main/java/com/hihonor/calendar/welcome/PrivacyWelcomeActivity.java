/*
 * Shows the privacy welcome screen and reports the user's choice back to the caller. onCreate
 * loads the text pieces, formats the full notice and wraps it in one SpannableStringBuilder.
 * updateLayout picks a layout for the current window, wires both buttons and sets bold and link
 * spans on that builder, and it runs again on every configuration change. The outcomes set result
 * 79 on the launch intent, with user_privacy_cancel true on cancel or back and false after
 * agreeing. On SDK 34 and later a back callback is registered in onCreate and removed in
 * onDestroy.
 */
package com.hihonor.calendar.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import com.android.calendar.CalendarUtils;
import com.android.calendar.DrawerState;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.PriorityRowClickListener;
import com.hihonor.calendar.BackPressCallback;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import dialog.ButtonStyleHelper;

public class PrivacyWelcomeActivity extends Activity {
    public static final int RESULT_NONE = 0;
    /**
     * Added to the fold width for both button margins in adjustButtonLayout.
     */
    private int horizontalMargin;
    /**
     * The launching intent, also sent back as the result; it is null until onCreate reads it after
     * the first layout pass.
     */
    private Intent requestIntent;
    private HwTextView useDeclarationTextView;
    private BackPressCallback backCallback;
    private String contentText;
    /**
     * Built once in onCreate from contentText and reused by every updateLayout pass.
     */
    private SpannableStringBuilder contentBuilder;
    private PrivacyPermissionAdapter privacyListener;
    private String personalServiceText;
    private String personalServiceMsg;
    private String welcomeChild3Text;
    private String welcomeChild4Text;
    private String welcomeChild5Text;
    private String internetNoticeText;
    private AlertDialog agreeDialog;
    /**
     * Built on first use by showPersonalProtectDialog and handed to safeDialogDismiss in
     * saveAndFinish, where it may still be null.
     */
    private AlertDialog confirmDialog;
    private int textColor;

    /**
     * Leaves the welcome flagged to show again and reports a cancellation; without a launch intent
     * the result carries no extras.
     */
    public static void cancelAndFinish(PrivacyWelcomeActivity activity) {
        PrivacyUtil.setShowPrivacyWelcome(activity, true);
        Intent intent = activity.requestIntent;
        if (intent != null) {
            intent.putExtra("user_privacy_cancel", true);
        }
        activity.setResult(79, activity.requestIntent);
        activity.finish();
    }

    /**
     * Records the agreements as all granted and finishes, then turns the service mode on; finish
     * only schedules the close, so the mode write still runs.
     */
    public static void agreeAndEnableState(PrivacyWelcomeActivity activity) {
        activity.saveAndFinish(true);
        PrivacyUtil.setServiceMode(activity, true);
    }

    /**
     * Same flow, but records the agreements as not all granted and turns the service mode off.
     */
    public static void agreeAndDisableState(PrivacyWelcomeActivity activity) {
        activity.saveAndFinish(false);
        PrivacyUtil.setServiceMode(activity, false);
    }

    public static void showPersonalProtectDialog(PrivacyWelcomeActivity activity) {
        // Taps that come within the rapid-click window do nothing at all.
        if (!com.hihonor.calendar.common.utils.CalendarHelper2.isRapidRepeatClick()) {
            // Built once and then reused; the three handlers are bound to this activity.
            if (activity.confirmDialog == null) {
                activity.confirmDialog = PrivacyUtil.buildPersonalProtectDialog(activity, activity.textColor,
                        new androidx.work.impl.c_2(activity), new DrawerState(activity, 10),
                        new com.hihonor.calendar.ActionDispatcher(activity, 7));
            }
            activity.confirmDialog.show();
            // The button styling is applied again after each show.
            ButtonStyleHelper.apply(activity, activity.confirmDialog);
        }
    }

    /**
     * Cancel of the service-choice dialog: the dialog closes itself and the welcome screen stays,
     * so the user can still agree or refuse.
     */
    public static void cancelPrivacy(PrivacyWelcomeActivity activity) {
        // Nothing to do: the dialog is kept and shown again on the next agree tap.
    }

    public static void agreeAndFinish(PrivacyWelcomeActivity activity) {
        activity.saveAndFinish(true);
    }

    /**
     * Package-level accessors that let other classes in this package read or replace the listener,
     * the agree dialog and the text colour.
     */
    static PrivacyPermissionAdapter getPrivacyListener(PrivacyWelcomeActivity activity) {
        return activity.privacyListener;
    }

    static AlertDialog getAgreeDialog(PrivacyWelcomeActivity activity) {
        return activity.agreeDialog;
    }

    static int getTextColor(PrivacyWelcomeActivity activity) {
        return activity.textColor;
    }

    static void setPrivacyListener(PrivacyWelcomeActivity activity, PrivacyPermissionAdapter listener) {
        activity.privacyListener = listener;
    }

    static void setAgreeDialog(PrivacyWelcomeActivity activity, AlertDialog dialog) {
        activity.agreeDialog = dialog;
    }

    @Override
    public final void onBackPressed() {
        PrivacyUtil.setShowPrivacyWelcome(this, true);
        if (requestIntent != null) {
            requestIntent.putExtra("user_privacy_cancel", true);
        }
        setResult(79, requestIntent);
        // The result is set first: on older releases the superclass may finish at once, and
        // finish() sends the result held at that moment.
        super.onBackPressed();
        finish();
    }

    static void adjustButtonLayout(PrivacyWelcomeActivity activity) {
        // Acts only when fold info was recorded and marked valid; otherwise the inflated layout
        // stays as it is.
        ValmeBexUtil.FoldInfo foldInfo = ValmeBexUtil.currentInfo;
        if (foldInfo != null && foldInfo.valid) {
            TextView agreeButton = (HwButton) activity.findViewById(R.id.agree_button);
            TextView cancelButton = (HwButton) activity.findViewById(R.id.cancel_button);
            View scrollView = activity.findViewById(R.id.scrollview_content);
            if (agreeButton != null && cancelButton != null && scrollView != null) {
                LinearLayout.LayoutParams agreeButtonLayoutParams = (LinearLayout.LayoutParams) agreeButton.getLayoutParams();
                // Each button is moved right by the fold width plus the standard horizontal
                // margin, and the scroll view height is fixed to the 72dp dimension. The casts
                // need the buttons inside a LinearLayout and the scroll view inside a
                // RelativeLayout.
                agreeButtonLayoutParams.leftMargin = ValmeBexUtil.getFoldWidth() + activity.horizontalMargin;
                agreeButton.setLayoutParams(agreeButtonLayoutParams);
                LinearLayout.LayoutParams cancelButtonLayoutParams = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
                cancelButtonLayoutParams.leftMargin = ValmeBexUtil.getFoldWidth() + activity.horizontalMargin;
                cancelButton.setLayoutParams(cancelButtonLayoutParams);
                RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                scrollViewLayoutParams.height = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_72dp);
                scrollView.setLayoutParams(scrollViewLayoutParams);
            }
        }
    }

    /**
     * Shared end of every agree path: stores the agreement choice, reports a non-cancel result,
     * dismisses the confirm dialog and closes.
     */
    private void saveAndFinish(boolean setAllAgreed) {
        PrivacyUtil.setAllAgreed(getApplicationContext(), setAllAgreed);
        if (requestIntent != null) {
            requestIntent.putExtra("user_privacy_cancel", false);
        }
        setResult(79, requestIntent);
        DialogUtils.safeDialogDismiss(this, confirmDialog);
        finish();
    }

    private void registerBackCallback() {
        // Only on SDK 34 and later; onDestroy unregisters this same callback object.
        if (CalendarUtils.isSdkAtLeast34()) {
            backCallback = new BackPressCallback(this, 1);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
        }
    }

    private void updateLayout() {
        // When not inward folded, any orientation lock from an earlier inward-folded pass is
        // released first, because only that branch sets a lock.
        boolean isInwardFolded = ValmeBexUtil.isInwardFolded();
        if (!isInwardFolded) {
            setRequestedOrientation(-1);
        }
        // Multi-window always uses the standard layout and a large screen the pad layout. A small
        // screen uses the landscape layout when in landscape and not inward folded, the external
        // layout when inward folded, and the standard layout otherwise.
        if (!isInMultiWindowMode()) {
            if (CalendarClipUtils.isSmallScreen(this)) {
                if (CalendarUtils.isLandscape(this) && !isInwardFolded) {
                    setContentView(R.layout.privacy_welcome_phone_land);
                } else if (isInwardFolded) {
                    setRequestedOrientation(1);
                    setContentView(R.layout.privacy_welcome_external);
                    // In the external layout, each insets pass refreshes the fold info before the
                    // buttons are adjusted, and the insets are returned unchanged.
                    getWindow().getDecorView().setOnApplyWindowInsetsListener(
                            new View.OnApplyWindowInsetsListener() {
                                @Override
                                public final WindowInsets onApplyWindowInsets(View view,
                                        WindowInsets windowInsets) {
                                    ValmeBexUtil.initFoldInfo(
                                            windowInsets, PrivacyWelcomeActivity.this);
                                    adjustButtonLayout(PrivacyWelcomeActivity.this);
                                    return windowInsets;
                                }
                            });
                    if (!DeviceUtils.isPcDisplayMode()
                            && !ValmeBexUtil.isFoldExpanded()) {
                        // Nothing here clears this window flag, so it stays on across later layout
                        // passes.
                        getWindow().addFlags(1024);
                    }
                } else {
                    setContentView(R.layout.pravicy_welcome);
                }
            } else {
                setContentView(R.layout.pravicy_welcome_pad);
            }
        } else {
            setContentView(R.layout.pravicy_welcome);
        }
        ((HwButton) findViewById(R.id.cancel_button)).setOnClickListener(
                new com.hihonor.adsdk.base.widget.web.f_2(this, 6));
        ((HwButton) findViewById(R.id.agree_button)).setOnClickListener(
                new PriorityRowClickListener(this, 10));
        useDeclarationTextView = (HwTextView) findViewById(R.id.use_declaration_text_view);
        // contentText was formatted with internetNoticeText, so it is expected to be found; the
        // bold and typeface spans cover exactly that piece.
        int indexOf = contentText.indexOf(internetNoticeText);
        contentBuilder.setSpan(new BoldTitleSpan(this),
                indexOf, internetNoticeText.length() + indexOf, 33);
        contentBuilder.setSpan(new TypefaceSpan("HnChinese-medium"),
                indexOf, internetNoticeText.length() + indexOf, 33);
        // Each of the four text pieces gets its own span type, placed by setLinkSpan according to
        // where the piece sits in contentText.
        PrivacyUtil.setLinkSpan(personalServiceMsg, contentBuilder,
                new PersonalServiceSpan(this), contentText);
        PrivacyUtil.setLinkSpan(welcomeChild3Text, contentBuilder,
                new WorkCenterPactSpan(this), contentText);
        PrivacyUtil.setLinkSpan(welcomeChild4Text, contentBuilder,
                new PermissionDialogSpan(this), contentText);
        PrivacyUtil.setLinkSpan(welcomeChild5Text, contentBuilder,
                new PermissionDetailSpan(this), contentText);
        useDeclarationTextView.setMovementMethod(HighlightLinkMovementMethod.getInstance(this));
        useDeclarationTextView.setText(contentBuilder);
    }

    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The whole layout is rebuilt for the new configuration, then the navigation bar setting
        // and edge-to-edge insets are applied again to the new root view.
        updateLayout();
        getWindow().setNavigationBarContrastEnforced(false);
        SystemBarUtils.applyEdgeToEdge(this, findViewById(R.id.privacy_welcome_layout));
    }

    @Override // android.app.Activity
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        internetNoticeText = getString(R.string.calendar_weather_notice_text_Internet);
        personalServiceMsg = getString(R.string.personal_service_msg);
        personalServiceText = getString(R.string.personal_service_content, personalServiceMsg);
        welcomeChild3Text = getString(R.string.privacy_welcome_content_child_3);
        welcomeChild4Text = getString(R.string.privacy_welcome_content_child_4);
        welcomeChild5Text = getString(R.string.privacy_welcome_content_child_5);
        contentText = getString(R.string.privacy_welcome_content_new,
                internetNoticeText, personalServiceText, welcomeChild3Text, welcomeChild4Text, welcomeChild5Text);
        textColor = getColor(R.color.magic_theme_text_color);
        contentBuilder = new SpannableStringBuilder(contentText);
        horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.magic_dimens_element_horizontal_middle);
        // The strings and the builder above must exist before this call, because updateLayout
        // reads them.
        updateLayout();
        // Read after the first layout pass; updateLayout does not use it.
        requestIntent = getIntent();
        registerBackCallback();
        getWindow().setNavigationBarContrastEnforced(false);
        SystemBarUtils.applyEdgeToEdge(this, findViewById(R.id.privacy_welcome_layout));
    }

    @Override
    protected final void onDestroy() {
        if (CalendarUtils.isSdkAtLeast34() && backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }
        // Removes the insets listener so it no longer holds this activity once destroyed.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        super.onDestroy();
    }

    @Override // android.app.Activity
    protected final void onResume() {
        super.onResume();
    }
}
