package com.hihonor.calendar.welcome;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;


import com.android.calendar.AllInOneActivity;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.ViewClickDispatcher;
import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountCleanupTask;
import com.hihonor.calendar.account.CalDavCardUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceIdUtils;
import com.hihonor.calendar.common.utils.HighlightLinkMovementMethod;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.task.common.util.PreferenceUtil;
import com.hihonor.calendar.workcenter.WorkCenterPactActivity;
import com.hihonor.calendar.workcenter.WorkCenterPermissionDetailActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.time.LocalDate;
import java.util.HashSet;

public class AboutCalendarActivity extends Activity {
    public static final int NO_FLAG = 0;
    private HwTextView useDeclarationTextView;
    private HwTextView ipcTextView;
    private HwTextView copyRightTextView;
    /**
     * Read in onCreate from the FLAG_FROM_SETTINGS extra, and false when that extra is absent.
     */
    private boolean fromSettings = false;
    private boolean isChineseLocale;
    private int currentYear = 2026;
    /**
     * Refers to this same activity once onCreate has finished and is null before that;
     * disagreeAndExit passes it to most of its calls.
     */
    private AboutCalendarActivity selfActivity;
    private View disableButton;

    /**
     * Withdraws the user's consent: resets the stored agreements, cleans up the CalDAV accounts
     * and restarts the main screen with the exit flag.
     */
    public static void disagreeAndExit(AboutCalendarActivity activity) {
        // In code order, all stored state is reset before any account is touched or the relaunch
        // is issued.
        PrivacyUtil.setShowPrivacyWelcome(activity, true);
        PrivacyUtil.setUserAgreed(false);
        PrivacyUtil.setServiceMode(activity.selfActivity, true);
        PrivacyUtil.setPersonalInfoAllowed(activity.selfActivity, true);
        CalendarHelper2.putBooleanPreference(activity.selfActivity, "key_user_agree_new", false);
        CalendarHelper2.putBooleanPreference(activity.selfActivity, "key_media_agree_new", false);
        CalendarHelper2.putBooleanPreference(activity.selfActivity, "key_contact_agree_new", false);
        CalendarHelper2.removePreference(activity.selfActivity, "key_allow_user_agreement1");
        CalendarHelper2.removePreference(activity.selfActivity, "key_show_user_agreement_change_v2");
        CalendarHelper2.setSubscriptionAutoUpdate(activity.selfActivity, false);
        DeviceIdUtils.saveAndroidId(activity.selfActivity);
        PreferenceUtil.disagreeVoiceToTextService(activity.selfActivity);
        GaoDeMapUtils.setLocationPactStatus(activity, false);
        CalDavCardUtils.setShowPactDialog(activity.getApplicationContext(), false);
        CalendarHelper2.putStringPreference(activity.getApplicationContext(),
                "user_cancel_agree_work_center_service_time", String.valueOf(System.currentTimeMillis()));
        CalendarHelper2.removePreference(activity.getApplicationContext(), "mapProtocolVersionNumber");
        DeviceIdUtils.saveAndroidId(activity.getApplicationContext());
        CalendarHelper2.putBooleanPreference(activity.selfActivity, "checkbox_state_for_show_weather_info", false);
        // Only accounts whose type equals the CalDAV type string are collected. Each is copied
        // into a new Account with the same name and type, and the HashSet keeps one entry per
        // equal name and type pair, so a duplicate still gets a single cleanup task.
        Account[] accounts = AccountManager.get(activity).getAccounts();
        HashSet<Account> caldavAccounts = new HashSet<>();
        for (Account account : accounts) {
            if (TextUtils.equals(account.type, "com.dorbebex.calendar.caldav")) {
                caldavAccounts.add(new Account(account.name, account.type));
            } else {
                CalendarLog.info("AboutCalendarActivity", "has no caldav accounts");
            }
        }
        for (Account account : caldavAccounts) {
            // The tasks run on the shared thread pool, so accounts are cleaned in parallel and
            // this loop does not wait for them; finishing the activity below does not cancel an
            // AsyncTask.
            new AccountCleanupTask(account, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        // finish only schedules the close, so the relaunch below still runs; the main activity
        // gets a boolean exit extra set to true.
        activity.finish();
        Intent intent = new Intent(activity, AllInOneActivity.class);
        intent.putExtra("exit", true);
        intent.addFlags(67108864);
        CalendarHelper2.startActivitySafely(activity, "AboutCalendarActivity", intent);
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    /**
     * Makes the first occurrence of each entry of linkTexts in text clickable. Index 0 opens
     * WorkCenterPactActivity and every other index opens WorkCenterPermissionDetailActivity. Null
     * entries and entries not found in text are skipped, and a null text sets nothing.
     */
    private void setLinkSpans(String text, String[] linkTexts, SpannableStringBuilder spannableStringBuilder) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < linkTexts.length; i++) {
            String linkText = linkTexts[i];
            if (linkText != null) {
                // Only the first occurrence counts. Example: text "Terms and Details" with
                // linkTexts {"Terms", "Details"}: "Terms" is found at 0, so chars 0 to 5 open the
                // pact screen, and "Details" at 10, so chars 10 to 17 open the detail screen.
                int indexOf = text.indexOf(linkText);
                if (indexOf >= 0 && linkText.length() + indexOf <= text.length()) {
                    // i is copied into a final local so each span's click handler keeps its own
                    // entry index.
                    final int position = i;
                    ThemeTextSpan themeTextSpan = new ThemeTextSpan(this) {
                        @Override
                        public void onClick(View view) {
                            if (position == 0) {
                                Intent intent = new Intent();
                                intent.setClass(AboutCalendarActivity.this, WorkCenterPactActivity.class);
                                CalendarHelper2.startActivitySafely(AboutCalendarActivity.this,
                                        "AboutCalendarActivity", intent);
                            } else {
                                Intent detailIntent = new Intent();
                                detailIntent.setClass(AboutCalendarActivity.this, WorkCenterPermissionDetailActivity.class);
                                CalendarHelper2.startActivitySafely(AboutCalendarActivity.this,
                                        "AboutCalendarActivity", detailIntent);
                            }
                        }
                    };
                    // The offsets come from text but are applied to the caller's builder, so the
                    // builder must hold the same characters as text.
                    spannableStringBuilder.setSpan(themeTextSpan, indexOf, linkText.length() + indexOf, 33);
                }
            }
        }
    }

    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override // android.app.Activity
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        setContentView(R.layout.about_calendar);
        // Decides below whether the declaration shows the joined two-link sentence or only the
        // first link text.
        isChineseLocale = CalendarHelper2.isInChina();
        fromSettings = IntentUtils.getBooleanExtra(getIntent(), "FLAG_FROM_SETTINGS", false);
        ipcTextView = (HwTextView) findViewById(R.id.ipc_text);
        copyRightTextView = (HwTextView) findViewById(R.id.copy_right_text_view);
        useDeclarationTextView = (HwTextView) findViewById(R.id.use_declaration_text_view);
        ((HwTextView) findViewById(R.id.version_text_view)).setText(
                HnUtils.getVersionName(this, getPackageName()));
        String string = getString(R.string.ICP_website_address);
        String string2 = "\u7ca4ICP\u590720047157\u53f7-64A";
        String string3 = getString(R.string.calendar_ICP_number, "\u7ca4ICP\u590720047157\u53f7-64A");
        // The sentence is formatted with the fixed number string and then searched for it, so
        // indexOf gives where the number starts inside the localized sentence; this needs the
        // format result to contain that string.
        int indexOf = string3.indexOf(string2);
        int length = string3.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(string3);
        // The link and typeface spans run from the number's start to the end of the whole
        // sentence, so any words after the number belong to the link too; the link span is given
        // the website address from resources.
        spannableStringBuilder.setSpan(new AboutCalendarLinkSpan(this, string), indexOf,
                length, 33);
        spannableStringBuilder.setSpan(new TypefaceSpan("HnChinese-regular"), indexOf,
                length, 33);
        spannableStringBuilder.setSpan(new TypefaceSpan("HnChinese-medium"), indexOf,
                length, 33);
        ipcTextView.setMovementMethod(HighlightLinkMovementMethod.getInstance(this));
        ipcTextView.setText(spannableStringBuilder);
        String string4 = getString(R.string.privacy_welcome_content_child_3);
        String string5 = getString(R.string.privacy_welcome_content_child_5);
        String string6 = getString(R.string.calendar_privacy_connect_word, string4, string5);
        SpannableStringBuilder spannableStringBuilder2;
        // In a Chinese locale the joined sentence holds both link texts: index 0 opens the pact
        // screen and index 1 the permission detail screen. Elsewhere only the first text is shown,
        // with its pact link.
        if (isChineseLocale) {
            spannableStringBuilder2 = new SpannableStringBuilder(string6);
            setLinkSpans(string6, new String[]{string4, string5}, spannableStringBuilder2);
        } else {
            spannableStringBuilder2 = new SpannableStringBuilder(string4);
            setLinkSpans(string4, new String[]{string4}, spannableStringBuilder2);
        }
        int firstYear = 2021;
        useDeclarationTextView.setMovementMethod(HighlightLinkMovementMethod.getInstance(this));
        useDeclarationTextView.setText(spannableStringBuilder2);
        currentYear = LocalDate.now().getYear();
        copyRightTextView.setText(getString(R.string.copy_right_content_new, firstYear, currentYear));
        Toolbar toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        toolbar.setTitle(getString(R.string.user_agreement_settings_about));
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(12);
        }
        disableButton = findViewById(R.id.disable_button);
        // The first branch is taken when the screen was not opened from settings, or when
        // key_allow_user_agreement2 is false, which defaults to true when missing. Both views get
        // the same visibility in each branch, and only the first branch installs the button's
        // click listener.
        if (!fromSettings || !CalendarHelper2.getBooleanPreference(this,
                "key_allow_user_agreement2", true)) {
            disableButton.setVisibility(0);
            useDeclarationTextView.setVisibility(0);
            disableButton.setOnClickListener(new ViewClickDispatcher(this, 11));
        } else {
            disableButton.setVisibility(8);
            useDeclarationTextView.setVisibility(8);
        }
        // Assigned only after every view is set up, so code reading selfActivity sees a fully
        // built screen.
        selfActivity = this;
        SystemBarUtils.setupSystemBars(this, null, false, false);
    }

    @Override // android.app.Activity
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // A null item is reported as unhandled instead of being passed to the superclass.
        if (menuItem == null) {
            return false;
        }
        // Only this item id is handled here, by closing the screen; any other item goes to the
        // default handling.
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
