/*
 * Login screen for adding a CalDAV or iCloud calendar account, chosen by the "account_type" intent
 * extra. onCreate builds the form, sets the toolbar with an optional help icon, and attaches
 * listeners to the username, password and server fields. The static helpers take the activity as a
 * parameter, so separate listener and callback classes can reach its private fields. startLogin
 * shows a progress dialog and passes the entered credentials in a Bundle to CalDavLoginHelper.
 * onLoginResult closes that dialog, then either finishes with a toast or shows an error dialog.
 */
package com.hihonor.calendar.account;

import android.widget.Toast;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.android.calendar.ViewClickDispatcher;
import com.android.calendar.ViewClickDispatcher2;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

public class CalDavICloudLoginActivity extends CalendarActivity {
    private HwEditText usernameEdit;
    private HwEditText passwordEdit;
    private HwEditText serverEdit;
    private HwButton loginButton;
    private String accountType;
    /**
     * Written only through markLoginInProgress and clearLoginInProgress, and read through
     * isLoginInProgress.
     */
    private boolean loginInProgress;
    private AlertDialog progressDialog;

    /**
     * Starts as UNDEFINED, so the first defined orientation reported to onConfigurationChanged
     * counts as a change.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;
    private boolean passwordVisible = false;
    /**
     * Created with this activity and handed to CalDavLoginHelper in startLogin.
     */
    private CalDavICloudLoginCallback loginCallback = new CalDavICloudLoginCallback(this);

    /**
     * Handles touches on the password field. Only an ACTION_UP inside the end drawable's area
     * toggles visibility, and only that case consumes the event.
     */
    public static boolean onPasswordDrawableTouch(CalDavICloudLoginActivity activity, MotionEvent event) {

        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // Index 2 of the relative drawables array is the end slot, which holds the eye icon set in
        // onCreate.
        Drawable drawableEnd = activity.passwordEdit.getCompoundDrawablesRelative()[2];
        if (drawableEnd == null) {
            return false;
        }
        int drawableWidth = drawableEnd.getBounds().width();
        float touchX = event.getX();
        boolean isRtl = activity.passwordEdit.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // The hit area is the drawable width plus 16 px of slack. In RTL the end drawable sits on
        // the left, so the test measures from x = 0. For example, with an LTR field 600 px wide
        // and a 48 px icon, touches at x >= 536 toggle.
        boolean isInDrawableArea = isRtl
                ? touchX <= (drawableWidth + 16)
                : touchX >= (activity.passwordEdit.getWidth() - drawableWidth - 16);
        if (isInDrawableArea) {
            activity.passwordVisible = !activity.passwordVisible;
            // Visible passwords use plain text. Hidden passwords add the password variation, which
            // masks the characters.
            int newInputType = activity.passwordVisible
                    ? InputType.TYPE_CLASS_TEXT
                    : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            activity.passwordEdit.setInputType(newInputType);
            Drawable newDrawable = activity.passwordVisible
                    ? activity.getResources().getDrawable(R.drawable.eye_open_icon)
                    : activity.getResources().getDrawable(R.drawable.eye_close_icon);
            activity.passwordEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, newDrawable, null);
            // Places the cursor back at the end of the text after the input type change.
            activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
            return true;
        }
        return false;
    }

    /**
     * The dialog is dismissed before the finishing check, so it is closed even when the result
     * arrives after the activity has begun to finish.
     */
    public static void onLoginResult(CalDavICloudLoginActivity activity, int result) {
        CalendarLog.logInfo("CalDavAddAccountActivity", "longin result code:" + result);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            CalendarLog.logWarn("CalDavAddAccountActivity", "mLoginCallback, receive callback,"
                    + "but this activity has finished");
            return;
        }
        // Codes 0 and 3 each show their own success toast and close the screen. Codes 1, 2, 4 and
        // any other value show the same error dialog and keep the form open.
        switch (result) {
            case 0:
                Toast.makeText(activity, R.string.toast_add_success_syncing, Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 1:
                activity.showLoginErrorDialog();
                break;
            case 2:
                activity.showLoginErrorDialog();
                break;
            case 3:
                Toast.makeText(activity, R.string.account_added, Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 4:
                activity.showLoginErrorDialog();
                break;
            default:
                activity.showLoginErrorDialog();
                break;
        }
    }

    /**
     * Hides the keyboard first. When the network is unavailable it toasts and returns before any
     * dialog is shown.
     */
    public static void startLogin(CalDavICloudLoginActivity activity) {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (!CalendarHelper2.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.toast_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is built once and then reused on later attempts.
        if (activity.progressDialog == null) {
            View progressView = View.inflate(activity, R.layout.caldav_progress_dialog_layout, null);
            activity.progressDialog = new AlertDialog.Builder(activity)
                    .setView(progressView)
                    .create();
        }
        activity.progressDialog.show();
        // Username and server are trimmed but the password is passed as typed. A null field or
        // null text becomes "".
        String username = activity.usernameEdit != null && activity.usernameEdit.getText() != null
                ? activity.usernameEdit.getText().toString().trim() : "";
        String password = activity.passwordEdit != null && activity.passwordEdit.getText() != null
                ? activity.passwordEdit.getText().toString() : "";
        String serverUrl = activity.serverEdit != null && activity.serverEdit.getText() != null
                ? activity.serverEdit.getText().toString().trim() : "";
        boolean isICloud = "calendar_icloud".equals(activity.accountType);
        com.dorbebex.calendar.caldav.presenter.CalDavLoginHelper helper = new com.dorbebex.calendar.caldav.presenter.CalDavLoginHelper(
                activity.getApplicationContext(), activity.loginCallback);
        Bundle bundle = androidx.core.app.m_2.b("user_name", username, "pass_word", password);
        // host_url and is_icloud are added to the bundle before it is passed to helper.login.
        bundle.putString("host_url", serverUrl);
        bundle.putBoolean("is_icloud", isICloud);
        helper.login(bundle);
    }

    /**
     * Opens the system tips page. CalDAV gets the base feature id, and every other account type
     * gets the _a04 variant.
     */
    public static void showHelp(CalDavICloudLoginActivity activity) {
        Intent tipsIntent = new Intent();
        String featureId = "SF-10044689_f114";
        if (!"calendar_caldav".equals(activity.accountType)) {
            featureId = "SF-10044689_f114_a04";
        }
        tipsIntent.setAction("com.hihonor.android.tips.ACTION_FEATURE_ID")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("featureId", featureId);
        CalendarHelper2.startActivitySafely(activity, "CalDavAddAccountActivity", tipsIntent);
    }

    public static void markLoginInProgress(CalDavICloudLoginActivity activity) {
        activity.loginInProgress = true;
    }

    static HwEditText getPasswordField(CalDavICloudLoginActivity activity) {
        return activity.passwordEdit;
    }

    static boolean isLoginInProgress(CalDavICloudLoginActivity activity) {
        return activity.loginInProgress;
    }

    static void clearLoginInProgress(CalDavICloudLoginActivity activity) {
        activity.loginInProgress = false;
    }

    /**
     * The button is enabled only when all three trimmed fields are non-empty. For iCloud the
     * server is prefilled with "icloud.com", so username and password are enough. A password of
     * only spaces keeps the button disabled, even though startLogin would send it untrimmed.
     */
    static void updateLoginButton(CalDavICloudLoginActivity activity) {
        String username = activity.usernameEdit.getText().toString().trim();
        String password = activity.passwordEdit.getText().toString().trim();
        String server = activity.serverEdit.getText().toString().trim();
        boolean enabled = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(server);
        activity.loginButton.setEnabled(enabled);
    }

    /**
     * In PC display mode the window flags are left alone. Otherwise landscape sets fullscreen and
     * any other orientation clears it.
     */
    private void applyFullscreenForOrientation() {
        if (DeviceUtils.isPcDisplayMode()) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showLoginErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.login_error_dialog_title));
        builder.setMessage(getString(R.string.login_error_dialog_message));
        builder.setPositiveButton(getString(R.string.study_button_know), null);
        builder.create().show();
    }

    private void initActionBar(ActionBar actionBar) {
        // Any account type other than calendar_caldav gets the iCloud title.
        int titleRes = "calendar_caldav".equals(this.accountType)
                ? R.string.account_caldav_title
                : R.string.account_icloud_title;
        actionBar.setTitle(getResources().getString(titleRes));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fullscreen is reapplied only when the orientation becomes a defined value that differs
        // from the last one seen.
        if (newConfig.orientation != Configuration.ORIENTATION_UNDEFINED
                && newConfig.orientation != this.lastOrientation) {
            applyFullscreenForOrientation();
        }
        this.lastOrientation = newConfig.orientation;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The transparent status bar is set up before super.onCreate.
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        this.accountType = getIntent().getStringExtra("account_type");
        // Only calendar_caldav and calendar_icloud are accepted. Any other value calls finish().
        if (!"calendar_caldav".equals(this.accountType)) {
            if (!"calendar_icloud".equals(this.accountType)) {
                finish();
            }
        }
        setContentView(R.layout.caldav_icloud_login_layout);
        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
        String tipsPackageName = "com.hihonor.tips";
        PackageManager packageManager = getPackageManager();
        // The help icon is added only when the tips package is installed. NameNotFoundException
        // means no icon is shown.
        try {
            packageManager.getPackageInfo(tipsPackageName, PackageManager.GET_ACTIVITIES);
            ActionBarEx.setEndIcon(actionBar, toolbar, true, getDrawable(R.drawable.help_icon),
                    new ViewClickDispatcher2(this, 4));
        } catch (PackageManager.NameNotFoundException e) {
            // No operation
        }
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        initActionBar(actionBar);
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        serverEdit = findViewById(R.id.et_server);
        loginButton = findViewById(R.id.btn_login);
        if ("calendar_caldav".equals(this.accountType)) {
            this.usernameEdit.setHint(getString(R.string.caldav_username_hint));
            this.passwordEdit.setHint(getString(R.string.caldav_password_hint));
        } else {
            this.usernameEdit.setHint(getString(R.string.icloud_username_hint));
            this.passwordEdit.setHint(getString(R.string.icloud_password_hint));
            this.serverEdit.setText("icloud.com");
        }
        this.serverEdit.setHint(getString(R.string.server_hint));
        this.loginButton.setOnClickListener(new ViewClickDispatcher(this, 7));

        // One watcher serves username and server. The password field gets CalDavLoginTextWatcher
        // instead.
        LoginTextWatcher textWatcher = new LoginTextWatcher(this);
        this.usernameEdit.addTextChangedListener(textWatcher);
        this.serverEdit.addTextChangedListener(textWatcher);

        // The closed-eye icon matches the initial passwordVisible of false. The 16 px padding fits
        // the slack used in onPasswordDrawableTouch.
        this.passwordEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.eye_close_icon), null);
        this.passwordEdit.setCompoundDrawablePadding(16);
        this.passwordEdit.setOnTouchListener(new CalendarActivityTouchListener(this, 0));
        this.passwordEdit.setOnLongClickListener(new CalDavICloudLongClickListener(this));
        this.passwordEdit.addTextChangedListener(new CalDavLoginTextWatcher(this));
        applyFullscreenForOrientation();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            CalendarHelper2.finishActivitySafely(this, "CalDavAddAccountActivity");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
