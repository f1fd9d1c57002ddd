/*
 * Lets the user pick how an alarm or notification sound vibrates and reports the pick back to the
 * caller. onCreate reads the ringtone URI, caller category, current type and SIM card from the
 * intent, checks the matching radio button and saves that type. Each later pick stops any running
 * preview, plays the new pattern, sets a result code with isClicked and sim_card extras, and
 * stores the type in shared preferences under CLOCK_ALARM_VIBRATE_TYPE. For "systemmanager"
 * callers the stored type is then sent to a content provider call. Previews end on pause, on
 * destroy and before the next preview starts.
 */
package com.hihonor.calendar.clock.ring;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.android.calendar.SystemBarUtils;
import com.android.calendar.CalendarUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.util.Locale;

public class VibratorTypeSelectActivity extends CalendarActivity
        implements View.OnClickListener {
    /**
     * Caller category from the app_category extra; "hihonor_calendar_clock" and "systemmanager"
     * choose the haptic prefix, and only "systemmanager" has picks sent to the provider.
     */
    private String appCategory;

    /**
     * Resolved from ringtoneUri in onCreate; its title becomes part of the haptic effect name for
     * the follow-ringtone choice.
     */
    private Ringtone ringtone;

    /**
     * Read from the intent only for "systemmanager" callers and sent back unchanged in the
     * provider bundle, as is packageName.
     */
    private String channelId;

    private Uri ringtoneUri;

    private String packageName;

    /**
     * Recomputed from the saved type before each provider call; false only for "null_vibrator".
     */
    private boolean vibratorEnable;

    /**
     * Name of the last preview started, which stopVibrator uses to end it;
     * "follow_system_ringtone" means the effect built from prefix and ringtone title.
     */
    private String vibratorPattern;

    private String vibratorTitle;

    private String fontFamily;

    private String vibratorType;

    private String simCard;

    /**
     * True between starting a preview and stopVibrator, so a stop is only sent when something was
     * started.
     */
    private boolean vibrating = false;

    /**
     * Becomes true on the first user pick and is sent as the isClicked extra; the result set in
     * onCreate carries false.
     */
    private boolean clicked = false;

    private HwRadioButton defaultRadioButton;

    private HwRadioButton danceRadioButton;

    private HwRadioButton emergencyRadioButton;

    private HwRadioButton flickerRadioButton;

    private HwRadioButton knockRadioButton;

    private HwRadioButton nullRadioButton;

    private HwRadioButton standaryRadioButton;

    private HwRadioButton steamWhistleRadioButton;

    private HwRadioButton tickingRadioButton;

    private HwRadioButton woodpeckerRadioButton;

    private RadioGroup vibratorRadioGroup;

    /**
     * Colour and size for the second line of the default button's label; both stay 0 when the
     * theme attribute does not resolve.
     */
    private int secondaryTextColor;

    private int titleTextSize;

    /**
     * This is static and takes the activity because it runs from the null button's lambda. The
     * null button is checked before the group is cleared and the preview is stopped. clicked is
     * set first, so the intent carries true.
     */
    public static void resetToNoVibrator(VibratorTypeSelectActivity obj) {
        obj.nullRadioButton.setChecked(true);
        obj.clicked = true;
        obj.vibratorRadioGroup.clearCheck();
        obj.stopVibrator();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isClicked", obj.clicked);
        resultIntent.putExtra("sim_card", obj.simCard);
        // Result code 1003 marks no vibration; the other picks use 1001, 1002 and 1004 to 1010.
        obj.setResult(1003, resultIntent);
        saveVibratorType("null_vibrator");
        obj.sendVibratorToSystemManager();
    }

    /**
     * The clock category wins over the other tests: "haptic.alarm." for the clock,
     * "haptic.notice." for system manager or a "notification" title, otherwise null.
     */
    private String getHapticPrefix() {
        if ("hihonor_calendar_clock".equals(appCategory)) {
            return "haptic.alarm.";
        } else if ("systemmanager".equals(appCategory) ||
                "notification".equals(vibratorTitle)) {
            return "haptic.notice.";
        } else {
            return null;
        }
    }

    /**
     * Spaces become underscores so the title fits an effect name, e.g. "Step Ring" gives
     * "Step_Ring"; null when there is no ringtone or its title is empty.
     */
    private String getRingtoneTitle() {
        return (ringtone != null && !TextUtils.isEmpty(
                ringtone.getTitle(this))) ? ringtone.getTitle(this).replace(" ", "_") : null;
    }

    /**
     * Records the pattern and raises vibrating so the next stopVibrator call ends exactly this
     * preview.
     */
    private void previewPattern(String hapticPattern) {
        VibratorHelper.playStandardVibrator(hapticPattern, -1);
        vibratorPattern = hapticPattern;
        vibrating = true;
    }

    private void chooseVibratorCaseDance(Intent intent) {
        danceRadioButton.setChecked(true);
        previewPattern("haptic.pattern.type5");
        setResult(1004, intent);
        saveVibratorType("standard_vibrator_dance");
    }

    private void chooseVibratorCaseDefault(Intent intent) {
        defaultRadioButton.setChecked(true);
        String prefix = getHapticPrefix();
        // The effect name is prefix plus title, e.g. "haptic.notice." and "Whisper" give
        // "haptic.notice.Whisper"; when either part is missing nothing plays, but the type is
        // still saved and the result set.
        if (!TextUtils.isEmpty(getHapticPrefix()) && !TextUtils.isEmpty(getRingtoneTitle())) {
            (new VibratorEx()).setHwVibrator(new StringBuilder().append(prefix).
                    append(getRingtoneTitle()).toString());
        }
        // Marked as vibrating even when nothing started, so stopVibrator still sends a stop for
        // this pick.
        vibratorPattern= "follow_system_ringtone";
        vibrating = true;
        setResult(1001, intent);
        saveVibratorType("follow_system_ringtone");
    }

    private void chooseVibratorCaseFlicker(Intent intent) {
        flickerRadioButton.setChecked(true);
        previewPattern("haptic.pattern.type3");
        setResult(1006, intent);
        saveVibratorType("standard_vibrator_flicker");
    }

    private void chooseVibratorCaseStandary(Intent intent) {
        standaryRadioButton.setChecked(true);
        previewPattern("haptic.pattern.type1");
        setResult(1002, intent);
        saveVibratorType("standard_vibrator");
    }

    private void chooseVibratorCaseSteamWhistle(Intent intent) {
        steamWhistleRadioButton.setChecked(true);
        previewPattern("haptic.pattern.type2");
        setResult(1008, intent);
        saveVibratorType("standard_vibrator_steamwhistle");
    }

    private void chooseVibratorCaseTicking(Intent intent) {
        tickingRadioButton.setChecked(true);
        previewPattern("haptic.pattern.type4");
        setResult(1009, intent);
        saveVibratorType("standard_vibrator_ticking");
    }

    @Override
    public void onClick(View view) {
        // The group is cleared before the chosen button is checked, so only the new pick shows as
        // selected.
        vibratorRadioGroup.clearCheck();
        clicked = true;
        int viewId = view.getId();
        Intent intent = new Intent();
        intent.putExtra("sim_card", simCard);
        intent.putExtra("isClicked", clicked);
        // Must run before the new preview: vibratorPattern still names the old one, so stopping
        // after would end the pattern just started.
        stopVibrator();
        // The null button is unchecked on its own, apart from the group clear above.
        nullRadioButton.setChecked(false);
        switch (viewId) {
            case R.id.rb_default:
                chooseVibratorCaseDefault(intent);
                break;
            case R.id.rb_vibrator_standary:
                chooseVibratorCaseStandary(intent);
                break;
            case R.id.rb_vibrator_standary_dance:
                chooseVibratorCaseDance(intent);
                break;
            case R.id.rb_vibrator_standary_steamwhistle:
                chooseVibratorCaseSteamWhistle(intent);
                break;
            case R.id.rb_vibrator_standary_ticking:
                chooseVibratorCaseTicking(intent);
                break;
            case R.id.rb_vibrator_standary_woodpecker:
                woodpeckerRadioButton.setChecked(true);
                previewPattern("haptic.pattern.type7");
                setResult(1010, intent);
                saveVibratorType("standard_vibrator_woodpecker");
                break;
            case R.id.rb_vibrator_standary_knock:
                knockRadioButton.setChecked(true);
                previewPattern("haptic.pattern.type6");
                setResult(1007, intent);
                saveVibratorType("standard_vibrator_knock");
                break;
            case R.id.rb_vibrator_standary_emergency:
                emergencyRadioButton.setChecked(true);
                previewPattern("haptic.pattern.type8");
                setResult(1005, intent);
                saveVibratorType("standard_vibrator_emergency");
                break;
            case R.id.rb_vibrator_standary_flicker:
                chooseVibratorCaseFlicker(intent);
                break;
            // An unknown id changes neither result nor saved type, but the old preview is already
            // stopped and the saved type is still sent on.
            default:
                break;
        }
        // Runs after the save so the provider reads the new pick; it does nothing unless the
        // caller is "systemmanager".
        sendVibratorToSystemManager();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backing out without picking returns code 1011 with isClicked false.
        Intent initialResult = new Intent();
        initialResult.putExtra("isClicked", false);
        setResult(1011, initialResult);
        setContentView(R.layout.vibrator_type_select_activity);
        HwToolbar mToolbar = (HwToolbar)this.findViewById(R.id.hntoolbar);
        this.setActionBar(mToolbar);
        this.getActionBar().setTitle(this.getString(R.string.phone_vibrator));
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        HwScrollView scrollView = (HwScrollView)this.findViewById(R.id.sv_vibrator);
        this.vibratorRadioGroup = (RadioGroup) findViewById(R.id.rg_vibrator);
        nullRadioButton = (HwRadioButton) findViewById(R.id.rb_vibrator_null);
        // Layout direction is set opposite to the locale while text direction follows it; an RTL
        // locale gets LTR layout with RTL text, and the reverse otherwise.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL) {
            vibratorRadioGroup.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            vibratorRadioGroup.setTextDirection(View.TEXT_DIRECTION_RTL);
            nullRadioButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            nullRadioButton.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            vibratorRadioGroup.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            vibratorRadioGroup.setTextDirection(View.TEXT_DIRECTION_LTR);
            nullRadioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            nullRadioButton.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        this.defaultRadioButton = (HwRadioButton) this.findViewById(R.id.rb_default);
        this.standaryRadioButton = (HwRadioButton) this.findViewById(R.id.rb_vibrator_standary);
        this.danceRadioButton = (HwRadioButton) this.findViewById(
                R.id.rb_vibrator_standary_dance);
        this.emergencyRadioButton = (HwRadioButton) this.findViewById(
                R.id.rb_vibrator_standary_emergency);
        this.flickerRadioButton = (HwRadioButton) this.findViewById(
                R.id.rb_vibrator_standary_flicker);
        this.knockRadioButton = (HwRadioButton) this.findViewById(R.id.rb_vibrator_standary_knock);
        this.steamWhistleRadioButton = (HwRadioButton) this.findViewById(
                R.id.rb_vibrator_standary_steamwhistle);
        this.tickingRadioButton = (HwRadioButton) this.findViewById(
                R.id.rb_vibrator_standary_ticking);
        this.woodpeckerRadioButton = (HwRadioButton) this.findViewById(
                R.id.rb_vibrator_standary_woodpecker);
        this.defaultRadioButton.setOnClickListener(this);
        this.standaryRadioButton.setOnClickListener(this);
        this.danceRadioButton.setOnClickListener(this);
        this.emergencyRadioButton.setOnClickListener(this);
        this.flickerRadioButton.setOnClickListener(this);
        this.knockRadioButton.setOnClickListener(this);
        this.steamWhistleRadioButton.setOnClickListener(this);
        this.tickingRadioButton.setOnClickListener(this);
        this.woodpeckerRadioButton.setOnClickListener(this);
        // The null button goes through the static reset method instead of onClick, so its own
        // switch case is not needed.
        nullRadioButton.setOnClickListener(view -> resetToNoVibrator(this));
        VibratorHelper.isSupportLineMotor();
        // Hidden before the intent is read; setRadioButtonChecked later changes only its enabled
        // and checked state.
        defaultRadioButton.setVisibility(View.GONE);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.ringtoneUri = intent.getData();
            this.appCategory = intent.getStringExtra("app_category");
            this.vibratorTitle = intent.getStringExtra("vibrator_title");
            this.vibratorType = intent.getStringExtra("vibrator_type");
            this.simCard = intent.getStringExtra("sim_card");
            StringBuilder logBuilder = new StringBuilder("initData: intent is ").append(intent.toUri(0))
                    .append(" mAppCategory:").append(appCategory);
            CalendarLog.logInfoDetail("VibratorTypeSelectActivity", logBuilder.toString());
            if ("systemmanager".equals(appCategory)) {
                channelId = intent.getStringExtra("channelId");
                packageName = intent.getStringExtra("packageName");
                // A "default" type is replaced by the stored notification vibration setting before
                // the button is checked.
                if ("default".equals(vibratorType)) {
                    String vibrateSetting = VibratorHelper.getVibValueFromSetting(this,
                            "notification_vibrator_setting");
                    if (vibrateSetting == null) {
                        if (!SystemPropertiesEx.getBoolean("msc.vibrate.reserve", false)) {
                            if (VibratorHelper.isSystemRingtone(this, this.ringtoneUri, "notification_vibrator_setting")) {
                                VibratorHelper.isSupportLineMotor();
                            }
                        }
                        // A missing setting falls back to ticking and is written back, so later
                        // opens read the same value.
                        vibrateSetting = "standard_vibrator_ticking";
                        VibratorHelper.setVibratorValueToSetting(this,
                                "notification_vibrator_setting",
                                "standard_vibrator_ticking");
                    }
                    vibratorType = vibrateSetting;
                }
                vibratorEnable = intent.getBooleanExtra("vibrator_enable", true);
                // For system manager callers the clock category string is passed as appType, while
                // clock callers pass simCard below.
                setRadioButtonChecked(vibratorType, "hihonor_calendar_clock");
            }
            if ("hihonor_calendar_clock".equals(appCategory)) {
                setRadioButtonChecked(vibratorType, simCard);
            }
        } else {
            CalendarLog.logInfoDetail("VibratorTypeSelectActivity", "initData: intent == null");
        }
        // The default notification URI is resolved to the actual sound so its real title is used
        // for the haptic effect name.
        if (RingtoneHelper.defaultNotificationUri.equals(ringtoneUri)) {
            ringtone = RingtoneManager.getRingtone(this,
                    RingtoneManager.getActualDefaultRingtoneUri(this,
                            RingtoneManager.TYPE_NOTIFICATION));
        } else {
            ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        }
        TypedValue typedValue = new TypedValue();
        // text size attribute of the system theme
        if (this.getTheme().resolveAttribute(33620201,
                typedValue, true)) {
            // If the attribute does not resolve, titleTextSize stays 0 and the size span below
            // gets 0.
            titleTextSize = getResources().getDimensionPixelSize(typedValue.resourceId);
        }
        // The enabled state comes from setRadioButtonChecked, which marks it enabled only for a
        // system ringtone; a disabled button gets the tertiary colour.
        if (defaultRadioButton.isEnabled()) {
            if (getTheme().resolveAttribute(android.R.attr.textColorSecondary,
                    typedValue, true)) {
                secondaryTextColor = this.getResources().getColor(typedValue.resourceId);
            }
        } else {
            if (getTheme().resolveAttribute(android.R.attr.textColorTertiary,
                    typedValue, true)) {
                secondaryTextColor = this.getResources().getColor(typedValue.resourceId);
            }
        }
        // font family attribute of the system theme
        if (getTheme().resolveAttribute(33620207, typedValue, true)) {
            fontFamily = getResources().getString(typedValue.resourceId);
        }
        String followRingtone;
        // The button was set to GONE earlier in onCreate, so this takes the second branch: the
        // follow_ringtone label plus the default-tagged texts below.
        if (defaultRadioButton.isEnabled() && defaultRadioButton.getVisibility() == View.VISIBLE) {
            followRingtone = getString(R.string.follow_ringtone_defult);
        } else {
            followRingtone = getString(R.string.follow_ringtone);
            if (getHapticPrefix() != null) {
                // A notice prefix tags ticking as the default label, matching the ticking fallback
                // used for notification settings.
                if ("haptic.notice.".equals(getHapticPrefix())) {
                    tickingRadioButton.setText(
                            String.format(Locale.ENGLISH,
                                    getString(R.string.vibtator_default),
                            getString(R.string.vibrator_standary_ticking)));
                }
                if ("haptic.ringtone.".equals(getHapticPrefix())
                        || "haptic.alarm.".equals(getHapticPrefix())) {
                    standaryRadioButton.setText(String.format(Locale.ENGLISH,
                            getString(R.string.vibtator_default),
                            getString(R.string.standard_vibrator)));
                }
            }
            CalendarLog.logInfoDetail("VibratorTypeSelectActivity",
                    "initRadioButton mDefaultVibrate enable false or INVISIBLE");
        }
        String str = getString(R.string.just_support_system_or_slient);
        // Two lines: the follow-ringtone label, then a note shown in the secondary colour and
        // size.
        String radioText = followRingtone + System.lineSeparator() + str;
        SpannableString spannable = new SpannableString(radioText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(secondaryTextColor);
        // The +1 counts the one-character line separator, so the span covers it and the whole
        // second line; e.g. lengths 10 and 20 give the range 10 to 31, the full text.
        spannable.setSpan(colorSpan, followRingtone.length(), followRingtone.length()
                + 1 + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(titleTextSize, false);
        spannable.setSpan(sizeSpan, followRingtone.length(), followRingtone.length()
                + 1 + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        defaultRadioButton.setText(spannable);
        defaultRadioButton.setTypeface(Typeface.create(fontFamily, 0));
        defaultRadioButton.setMovementMethod(LinkMovementMethod.getInstance());
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Also stops here in case the activity is destroyed without an earlier pause having
        // stopped the preview.
        stopVibrator();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes at once; the caller gets the result set by the last pick, or 1011 if
            // none.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Ends a running preview when the screen leaves the foreground so it does not keep
        // vibrating.
        stopVibrator();
    }

    /**
     * The type sent is the pick saved under CLOCK_ALARM_VIBRATE_TYPE. vibrator_enable is false
     * only for "null_vibrator"; a missing setting gives true.
     */
    private void sendVibratorToSystemManager() {
        String vibrateSetting;
        if (!TextUtils.isEmpty(appCategory) && "systemmanager".equals(appCategory)) {
            Bundle bundle = new Bundle();
            // The ringtone URI is sent under the ringtone_type key along with the caller's package
            // and channel.
            bundle.putParcelable("ringtone_type", ringtoneUri);
            bundle.putString("packageName", packageName);
            bundle.putString("channelId", channelId);
            vibrateSetting = CalendarHelper2.getPreferences(CalendarUtils.getAppContext())
                    .getString("CLOCK_ALARM_VIBRATE_TYPE", null);
            // A missing setting is not "null_vibrator", so it yields true.
            if ("null_vibrator".equals(vibrateSetting)) {
                vibratorEnable = false;
            } else {
                vibratorEnable = true;
            }
            bundle.putString("vibrator_type", vibrateSetting);
            bundle.putBoolean("vibrator_enable", vibratorEnable);
            CalendarLog.logInfoDetail("VibratorTypeSelectActivity",
                    "sendVibtatorToSystemManager bundle is " + bundle);
            // Method name and bundle go to the system manager provider; the returned Bundle is
            // ignored.
            getContentResolver().call(Uri.parse(
                    "content://com.hihonor.systemmanager.NotificationDBProvider"),
                    "setRingtoneAndVibrate", null, bundle);
        }
    }

    /**
     * Checks the button for the stored type and saves that type again; a type matching no case
     * checks and saves nothing.
     */
    private void setRadioButtonChecked(String vibratorShowType, String appType) {
        Uri ringUri;
        if (RingtoneHelper.defaultNotificationUri.equals(ringtoneUri)) {
            // The default notification URI is resolved as in onCreate so isSystemRingtone judges
            // the real sound.
            ringUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION);
        } else {
            ringUri = ringtoneUri;
        }
        boolean isSystemRingTone = VibratorHelper.isSystemRingtone(this, ringUri, appType);
        CalendarLog.logInfoDetail("VibratorTypeSelectActivity",
                "setRadioButtonChecked, vibratorShowType is " + vibratorShowType + ", appType is " + appType
                        + " isSystemRingTone:" + isSystemRingTone);
        // The follow-ringtone choice is enabled only for a system ringtone.
        defaultRadioButton.setEnabled(isSystemRingTone);
        // && binds tighter than ||: standard is picked for "standard_vibrator", or for
        // "follow_system_ringtone" when the ringtone is not a system one. E.g. follow plus a
        // custom sound checks and saves standard.
        if (!defaultRadioButton.isEnabled() && "follow_system_ringtone".equals(vibratorShowType)
                || "standard_vibrator".equals(vibratorShowType)) {
            standaryRadioButton.setChecked(true);
            saveVibratorType("standard_vibrator");
        }
        // Follow with a system ringtone keeps the default button checked and saves follow.
        if ("follow_system_ringtone".equals(vibratorShowType) && VibratorHelper.isSystemRingtone(this, ringUri, appType)) {
            defaultRadioButton.setChecked(true);
            saveVibratorType("follow_system_ringtone");
        }
        if ("standard_vibrator_dance".equals(vibratorShowType)) {
            danceRadioButton.setChecked(true);
            saveVibratorType("standard_vibrator_dance");
        }
        if ("standard_vibrator_emergency".equals(vibratorShowType)) {
            emergencyRadioButton.setChecked(true);
            saveVibratorType("standard_vibrator_emergency");
        }
        if ("standard_vibrator_flicker".equals(vibratorShowType)) {
            flickerRadioButton.setChecked(true);
            saveVibratorType("standard_vibrator_flicker");
        }
        if ("standard_vibrator_knock".equals(vibratorShowType)) {
            knockRadioButton.setChecked(true);
            saveVibratorType("standard_vibrator_knock");
        }
        if ("standard_vibrator_steamwhistle".equals(vibratorShowType)) {
            steamWhistleRadioButton.setChecked(true);
            saveVibratorType("standard_vibrator_steamwhistle");
        }
        if ("standard_vibrator_ticking".equals(vibratorShowType)) {
            tickingRadioButton.setChecked(true);
            saveVibratorType("standard_vibrator_ticking");
        }
        if ("standard_vibrator_woodpecker".equals(vibratorShowType)) {
            woodpeckerRadioButton.setChecked(true);
            saveVibratorType("standard_vibrator_woodpecker");
        }
        if ("null_vibrator".equals(vibratorShowType)) {
            nullRadioButton.setChecked(true);
            saveVibratorType("null_vibrator");
        }
    }

    /**
     * Static so resetToNoVibrator can call it; every pick goes to one app-wide preference key.
     */
    private static void saveVibratorType(String vibratorType) {
        SharedPreferences.Editor editor = CalendarHelper2.getPreferences(
                CalendarUtils.getAppContext()).edit();
        editor.putString("CLOCK_ALARM_VIBRATE_TYPE", vibratorType);
        // apply updates the in-memory preferences at once and writes disk later, so the read in
        // sendVibratorToSystemManager right after sees the new pick.
        editor.apply();
    }

    private void stopVibrator() {
        if (vibrating) {
            // A follow-ringtone preview is stopped by its composed effect name, like
            // "haptic.alarm.Step_Ring"; others by their pattern, e.g. "haptic.pattern.type4".
            if ("follow_system_ringtone".equals(vibratorPattern) && getRingtoneTitle() != null) {
                new VibratorEx().stopHwVibrator(getHapticPrefix() + getRingtoneTitle());
            } else {
                new VibratorEx().stopHwVibrator(vibratorPattern);
            }
        }
        // Cleared even when nothing was running, so a second call sends no stop.
        vibrating = false;
    }
}
