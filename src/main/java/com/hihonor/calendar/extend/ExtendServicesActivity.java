/*
 * A settings screen with switch cards for subscription, map, speech-to-text, speech enhancement
 * and personal services. Most cards appear only when their device, region or feature check passes.
 * onCreate finds the cards, fills each switch from stored settings, attaches listener objects, and
 * collects the visible cards in display order so setCardsType can style them. onResume builds that
 * card list again, syncs the switches with stored values, and reopens a close-confirmation dialog
 * if the static sPendingCloseFlag marks one as pending. updateServiceSettings writes one agreed
 * value across privacy, preference and task settings, then mirrors it on every switch that exists.
 */
package com.hihonor.calendar.extend;

import android.app.Activity;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toolbar;

import com.android.calendar.CalendarCallback;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ActionDispatcher;
import com.android.calendar.ConflictDialogListener;
import com.android.calendar.DialogCancelListener;
import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.hosex.AdTaskRunnable;
import com.hihonor.calendar.hosex.HosexHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.calendar.welcome.PrivacyChangeDialog;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import app.common.CommonUtils;
import dialogstyle.ButtonStyleHelper;
import calendar.analytics.LaunchStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Other code in this package reaches the private switches, dialogs and host through the static
 * helpers below.
 */
public class ExtendServicesActivity extends CalendarActivity {
    private static final String TAG = "ExtendServicesActivity";

    private static final String PREF_USE_SUBSCRIPTION_SERVICE = "use_subscription_service";

    private static final String PREF_USE_MAP_SERVICE = "use_map_service";

    private static final String PREF_SHOW_WEATHER_INFO = "checkbox_state_for_show_weather_info";

    /**
     * When the "from" extra equals this value, the toolbar title is blank and the extension
     * management view and privacy header are shown.
     */
    private static final int ENTRY_FROM_SPECIALCARE = 1;

    // Pending close dialog: 0 for subscription, 1 for map service, -1 for none
    private static int sPendingCloseFlag = -1;

    /**
     * Default for the "from" extra; any value other than ENTRY_FROM_SPECIALCARE gives the normal
     * expand-service title.
     */
    public static final int DEFAULT_ENTRY_FROM = 0;

    /**
     * Bundle keys under which onSaveInstanceState stores the two speech switch states.
     */
    private static final String SPEECH_TO_TEXT_SWITCH_STATE = "voice_to_text_switch_state";

    private static final String SPEECH_ENHANCEMENT_SWITCH_STATE = "voice_enhancement_switch_state";

    // My Review
    private static final String MONTH_VIEW_IS_ON = "sp_key_my_review_main";

    /**
     * Used when the review key has never been written, so the review state reads as opened until
     * something stores false.
     */
    private static final boolean IS_MY_REVIEW_SWITCH_OPEN = true;

    private int mEntryFrom;

    private AlertDialog mSubDisableDialog;

    private AlertDialog mMapDisableDialog;

    private HwSwitch mSubscriptionSwitch;

    private HwSwitch mMapServiceSwitch;

    private HwSwitch mSpeechToTextSwitch;

    private HwSwitch mSpeechEnhancementSwitch;

    private HnListCardLayout mSubscriptionLayout;

    private HnListCardLayout mMapLayout;

    private HnListCardLayout mSpeechToTextLayout;

    private HnListCardLayout mSpeechEnhancementLayout;

    private HnListCardLayout mMyReviewLayout;

    private HwTextView mReviewStates;

    /**
     * The visible cards in top-to-bottom order. setCardsType removes entries as it styles them, so
     * both onCreate and onResume clear the list and add the cards again before calling it.
     */
    private final ArrayList<HnListCardLayout> mViewList = new ArrayList<>();

    /**
     * Theme text color, read once in onCreate and passed to the personal protection dialog
     * builder.
     */
    private int mFontColor;

    private HwTextView mExtensionManagementView;

    private View mPrivacyImageView;

    private View mPrivacyTitleView;

    private View mPersonalItem;

    private View mPersonalServiceSummary;

    private HwSwitch mPersonalServiceSwitch;

    private AlertDialog mPersonalProtectDialog;

    /**
     * Set to this in onCreate; getHostActivity returns it and the dialogs are shown through it.
     */
    private ExtendServicesActivity mHostReference;

    /**
     * Started in onCreate and stopped with quitSafely in onDestroy.
     */
    private HandlerThread mThread;

    /**
     * Builds the screen, fills each eligible switch from its stored value, and attaches the
     * listeners.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail(TAG, "onCreate");
        mHostReference = this;
        CalendarUtils.setNavigationBarColor(
            this, getWindow(), false, R.color.magic_color_bg_cardview);
        mIsPrivacyWelcomeShowing = true;
        super.onCreate(savedInstanceState);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        setContentView(R.layout.extend_service_layout);
        mThread = new HandlerThread(TAG);
        mThread.start();
        // subscription service
        mSubscriptionLayout = (HnListCardLayout) findViewById(R.id.sub_layout_subscription);
        // map service
        mMapLayout = (HnListCardLayout) findViewById(R.id.sub_layout_map_service);
        // speech to text
        mSpeechToTextLayout = (HnListCardLayout) findViewById(R.id.speech_to_text_layout);
        // speech enhancement program
        mSpeechEnhancementLayout = (HnListCardLayout) findViewById(
            R.id.speech_to_text_enhancement_layout);
        // My Review setting layout
        mMyReviewLayout = (HnListCardLayout) findViewById(R.id.my_review_setting);
        mReviewStates = (HwTextView) findViewById(R.id.my_review_states);
        // Needs mMyReviewLayout and mReviewStates, which are found just above, so it must come
        // after those lookups.
        bindReviewSetting();
        // get intent extra
        mEntryFrom = IntentUtils.getIntExtra(getIntent(), "from",
            ExtendServicesActivity.DEFAULT_ENTRY_FROM);
        mFontColor = getColor(R.color.magic_theme_text_color);
        mExtensionManagementView = (HwTextView) findViewById(R.id.extention_management_id);
        mPrivacyImageView = findViewById(R.id.privacy_iv);
        mPrivacyTitleView = findViewById(R.id.privacy_title);
        mPersonalItem = findViewById(R.id.personal_item);
        mPersonalServiceSummary = findViewById(R.id.personal_summary);
        // set backButton in action bar and set the title
        Toolbar toolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        // Example: with from=1 the title is "" and the management view is shown; with from=0 the
        // string title is shown and that view is hidden.
        if (mEntryFrom != ENTRY_FROM_SPECIALCARE) {
            toolbar.setTitle(getString(R.string.expand_service));
            mExtensionManagementView.setVisibility(View.GONE);
        } else {
            toolbar.setTitle("");
            mExtensionManagementView.setVisibility(View.VISIBLE);
            mPrivacyImageView.setVisibility(View.VISIBLE);
            mPrivacyTitleView.setVisibility(View.VISIBLE);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

        // The order of the add calls below (subscription, map, speech to text, enhancement)
        // decides which card is styled first, middle or last.
        mViewList.clear();
        // initialize subscription service
        if (SubscriptionConfig.isDeviceEligible(getApplicationContext())) {
            mSubscriptionLayout.setVisibility(View.VISIBLE);
            // init subscription service switch
            mSubscriptionSwitch = (HwSwitch) findViewById(R.id.sub_switch_subscription);
            // The default is true, so a service whose preference was never written starts switched
            // on.
            final boolean isSubscriptionEnabled = CalendarHelper2.getBooleanPreference(
                this, PREF_USE_SUBSCRIPTION_SERVICE, true);
            mSubscriptionSwitch.setChecked(isSubscriptionEnabled);
            mSubscriptionSwitch.setOnClickListener(new SubscriptionSwitchListener(this));
            mViewList.add(mSubscriptionLayout);
        } else {
            mSubscriptionLayout.setVisibility(View.GONE);
        }
        // initialize map service
        if (MapUtils.isMapAvailable()) {
            mMapLayout.setVisibility(View.VISIBLE);
            // init map service switch
            final boolean isMapServiceEnabled = CalendarHelper2.getBooleanPreference(
                this, PREF_USE_MAP_SERVICE, true);
            mMapServiceSwitch = (HwSwitch) findViewById(R.id.sub_switch_map_service);
            mMapServiceSwitch.setChecked(isMapServiceEnabled);
            mMapServiceSwitch.setOnClickListener(new MapServiceSwitchListener(this));
            mViewList.add(mMapLayout);
        } else {
            mMapLayout.setVisibility(View.GONE);
        }
        // speech to text
        if (ExtendUtils.isSubscriptionEnabled()) {
            mSpeechToTextLayout.setVisibility(View.VISIBLE);
            // init speech to text service switch
            mSpeechToTextSwitch = (HwSwitch) findViewById(R.id.speech_to_text_switch);
            final boolean isSpeechFeatureEnabled = TaskPreferences.isSpeechToTextFeatureEnabled(
                this);
            mSpeechToTextSwitch.setChecked(isSpeechFeatureEnabled);
            mSpeechToTextSwitch.setOnClickListener(new TaskSyncSwitchListener(this));
            mViewList.add(mSpeechToTextLayout);
        } else {
            mSpeechToTextLayout.setVisibility(View.GONE);
        }
        // speech enhancement program
        if (CalendarHelper2.isInChina()) {
            mSpeechEnhancementSwitch = (HwSwitch) findViewById(
                R.id.speech_enhancement_program_switch);
            // The enhancement layout is added to mViewList even when its switch is not found, so
            // it still counts toward the card types.
            if (mSpeechEnhancementSwitch != null) {
                mSpeechEnhancementLayout.setVisibility(View.VISIBLE);
                final boolean isSpeechEnhancementEnabled =
                    TaskPreferences.isVoiceImprovementProgramEnabled(mHostReference);
                mSpeechEnhancementSwitch.setChecked(isSpeechEnhancementEnabled);
                mSpeechEnhancementSwitch.setOnClickListener(
                    new TaskReminderSwitchListener(this));
            }
            mViewList.add(mSpeechEnhancementLayout);
        } else {
            mSpeechEnhancementLayout.setVisibility(View.GONE);
        }
        // initialize cards type
        setCardsType();
        // A device mode of -1 means it is not known yet. It is then fetched on the thread pool
        // through AdTaskRunnable; otherwise the personal item's visibility is set right away.
        if (HosexHelper.getInstance().getDeviceMode() != -1) {
            updatePersonalUI();
        } else {
            HosexHelper hosexHelper = HosexHelper.getInstance();
            ConflictDialogListener listener = new ConflictDialogListener(this, 4);
            ThreadPoolManager.getInstance().execute(
                new AdTaskRunnable(hosexHelper, 0, this, listener));
        }
        // init personal service switch
        mPersonalServiceSwitch = findViewById(R.id.personal_service_switch);
        // The switch starts from the stored personal-info permission. Unlike the other switches,
        // it takes a checked-change listener.
        mPersonalServiceSwitch.setChecked(PrivacyUtil.isPersonalInfoAllowed(this));
        mPersonalServiceSwitch.setOnCheckedChangeListener(
            new CheckedChangeListener(this, 0));
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        DialogUtils.safeDialogDismiss(this, mSubDisableDialog);
        DialogUtils.safeDialogDismiss(this, mMapDisableDialog);
        DialogUtils.safeDialogDismiss(this, mPersonalProtectDialog);
        mThread.quitSafely();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        bindReviewSetting();
        mViewList.clear();
        boolean isSubscriptionEnabled = CalendarHelper2.getBooleanPreference(this,
            ExtendServicesActivity.PREF_USE_SUBSCRIPTION_SERVICE, true);
        boolean isMapServiceEnabled = CalendarHelper2.getBooleanPreference(this,
            ExtendServicesActivity.PREF_USE_MAP_SERVICE, true);
        CalendarHelper2.getBooleanPreference(this,
            ExtendServicesActivity.PREF_SHOW_WEATHER_INFO, true);
        // Finishes when none of subscription, map or weather is available. finish() does not
        // return early, so the rest of this method still runs.
        if (!SubscriptionConfig.isDeviceEligible(getApplicationContext())
            && !MapUtils.isMapAvailable() && !CommonUtils.isWeatherServiceAvailable()) {
            finish();
        }
        if (!SubscriptionConfig.isDeviceEligible(getApplicationContext())) {
            mSubscriptionLayout.setVisibility(View.GONE);
            // A null switch here makes the pending-dialog and setChecked steps below skip this
            // service.
            mSubscriptionSwitch = null;
        } else {
            mSubscriptionLayout.setVisibility(View.VISIBLE);
            mViewList.add(mSubscriptionLayout);
            mSubscriptionSwitch = (HwSwitch) findViewById(R.id.sub_switch_subscription);
        }
        // map service
        if (!MapUtils.isMapAvailable()) {
            mMapLayout.setVisibility(View.GONE);
            mMapServiceSwitch = null;
        } else {
            mMapLayout.setVisibility(View.VISIBLE);
            mViewList.add(mMapLayout);
            mMapServiceSwitch = (HwSwitch) findViewById(R.id.sub_switch_map_service);
        }
        // speech to text
        if (ExtendUtils.isSubscriptionEnabled()) {
            mViewList.add(mSpeechToTextLayout);
            final boolean isSpeechFeatureEnabled = TaskPreferences.isSpeechToTextFeatureEnabled(
                this);
            mSpeechToTextSwitch.setChecked(isSpeechFeatureEnabled);
        } else {
            mSpeechToTextLayout.setVisibility(View.GONE);
        }
        // Voice Enhancement Program
        if (CalendarHelper2.isInChina()) {
            mViewList.add(mSpeechEnhancementLayout);
            final boolean isSpeechEnhancementEnabled =
                TaskPreferences.isVoiceImprovementProgramEnabled(mHostReference);
            mSpeechEnhancementSwitch.setChecked(isSpeechEnhancementEnabled);
        } else {
            mSpeechEnhancementLayout.setVisibility(View.GONE);
        }
        // Must run after all the add calls above, because it styles the list and removes entries
        // from it.
        setCardsType();
        // A flag of 0 reopens the subscription dialog and 1 reopens the map dialog, but only while
        // that service is still stored as enabled. Example: the user taps the map switch, the
        // dialog sets the flag to 1, and the activity is recreated; the static flag survives, so
        // the map dialog is shown again here. In any other case both dialogs are dismissed.
        if (mSubscriptionSwitch != null && sPendingCloseFlag == 0 && isSubscriptionEnabled) {
            showSubscriptionCloseDialog();
        } else if (mMapServiceSwitch != null && sPendingCloseFlag == 1 && isMapServiceEnabled) {
            showMapCloseDialog();
        } else {
            DialogUtils.safeDialogDismiss(this, mSubDisableDialog);
            DialogUtils.safeDialogDismiss(this, mMapDisableDialog);
        }
        // The switches are synced with the stored preferences after the dialog step, so a switch
        // left in a pending state shows its stored value again.
        if (mSubscriptionSwitch != null) {
            mSubscriptionSwitch.setChecked(isSubscriptionEnabled);
        }
        if (mMapServiceSwitch != null) {
            mMapServiceSwitch.setChecked(isMapServiceEnabled);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        boolean switchState = mSpeechToTextSwitch.isChecked();
        outState.putBoolean(SPEECH_TO_TEXT_SWITCH_STATE, switchState);
        outState.putBoolean(SPEECH_ENHANCEMENT_SWITCH_STATE,
            mSpeechEnhancementSwitch != null && mSpeechEnhancementSwitch.isChecked());
    }

    /**
     * Closes the protection dialog, turns every service on, and initializes the recommendation
     * client.
     */
    public static void agreeAndEnablePersonalService(ExtendServicesActivity host) {
        DialogUtils.safeDialogDismiss(host, host.mPersonalProtectDialog);
        host.updateServiceSettings(true);
        HosexHelper.getInstance().initRecommendClient();
    }

    /**
     * Closes the protection dialog and turns every service off.
     */
    public static void declinePersonalService(ExtendServicesActivity host) {
        DialogUtils.safeDialogDismiss(host, host.mPersonalProtectDialog);
        host.updateServiceSettings(false);
    }

    /**
     * When agreed is true, showPersonalDialogIfNeeded runs first. If it shows the protection
     * dialog, that dialog's dismiss handling writes the settings. If it returns false, the
     * first-time flag decides: while "key_show_user_agreement_change_v2" is unset or true, a
     * PrivacyChangeDialog asks again; otherwise permission is granted at once. Either way the
     * switch change is reported as 1 for on or 0 for off.
     */
    public static void applyPersonalServiceChoice(ExtendServicesActivity host, boolean agreed) {
        if (agreed) {
            if (!host.showPersonalDialogIfNeeded()) {
                boolean isFirst = CalendarHelper2.getBooleanPreference(
                    host.mHostReference, "key_show_user_agreement_change_v2", true);
                if (isFirst) {
                    PrivacyChangeDialog dialog =
                        new PrivacyChangeDialog(host, new AgreementCallback(host));
                    dialog.showPrivacyDialog();
                } else {
                    PrivacyUtil.setPersonalInfoAllowed(host, true);
                    HosexHelper.getInstance().initRecommendClient();
                }
            }
            LaunchStatistics.reportPersonalSwitch(1);
        } else {
            PrivacyUtil.setPersonalInfoAllowed(host, false);
            LaunchStatistics.reportPersonalSwitch(0);
        }
    }

    /**
     * Does the same as declinePersonalService: closes the dialog and writes false to every service
     * setting.
     */
    public static void declinePersonalServiceFromDialog(ExtendServicesActivity host) {
        DialogUtils.safeDialogDismiss(host, host.mPersonalProtectDialog);
        host.updateServiceSettings(false);
    }

    /**
     * Lets package code apply the device-mode visibility rule once the mode is known.
     */
    public static void updatePersonalItemVisibility(ExtendServicesActivity host) {
        host.updatePersonalUI();
    }

    /**
     * Package-private accessor that returns the host stored in onCreate.
     */
    static ExtendServicesActivity getHostActivity(ExtendServicesActivity host) {
        return host.mHostReference;
    }

    /**
     * Package-private accessor; returns null when map is unavailable, because onResume clears the
     * field then.
     */
    static HwSwitch getMapServiceSwitch(ExtendServicesActivity host) {
        return host.mMapServiceSwitch;
    }

    static HwSwitch getPersonalServiceSwitch(ExtendServicesActivity host) {
        return host.mPersonalServiceSwitch;
    }

    /**
     * Package-private accessor; returns null when the device is not eligible for subscription.
     */
    static HwSwitch getSubscriptionSwitch(ExtendServicesActivity host) {
        return host.mSubscriptionSwitch;
    }

    static HwSwitch getSpeechEnhancementSwitch(ExtendServicesActivity host) {
        return host.mSpeechEnhancementSwitch;
    }

    static HwSwitch getSpeechToTextSwitch(ExtendServicesActivity host) {
        return host.mSpeechToTextSwitch;
    }

    /**
     * Not a plain query: this calls showPersonalDialogIfNeeded, which may show the protection
     * dialog, and returns true only when it did.
     */
    static boolean isPersonalDialogShown(ExtendServicesActivity host) {
        return host.showPersonalDialogIfNeeded();
    }

    static void showMapCloseDialogFromActivity(ExtendServicesActivity host) {
        host.showMapCloseDialog();
    }

    static void showSubscriptionCloseDialogFromActivity(ExtendServicesActivity host) {
        host.showSubscriptionCloseDialog();
    }

    /**
     * -1 means no close dialog is pending, so onResume will not reopen one.
     */
    static void resetPendingDialog() {
        ExtendServicesActivity.sPendingCloseFlag = -1;
    }

    /**
     * Writes a single value everywhere. Example: with agreed=false, the service mode,
     * personal-info permission, map and subscription preferences, My Review, speech-to-text and
     * voice improvement all become off. The four card switches are reported with source 2, the
     * review text is refreshed, and each switch that exists is unchecked.
     */
    private void updateServiceSettings(boolean agreed) {
        PrivacyUtil.setServiceMode(this, agreed);
        PrivacyUtil.setPersonalInfoAllowed(this, agreed);
        CalendarHelper2.putBooleanPreference(this, PREF_USE_MAP_SERVICE, agreed);
        CalendarHelper2.putBooleanPreference(this, PREF_USE_SUBSCRIPTION_SERVICE, agreed);
        if (agreed) {
            TaskPreferences.enableMyReview();
        } else {
            TaskPreferences.disableMyReview();
        }
        CalendarReporter.reportCardSwitch("collection", agreed, 2);
        CalendarReporter.reportCardSwitch("note", agreed, 2);
        CalendarReporter.reportCardSwitch("bill", agreed, 2);
        CalendarReporter.reportCardSwitch("city", agreed, 2);
        bindReviewSetting();
        TaskPreferences.setSpeechToTextFeatureEnabled(this, agreed);
        TaskPreferences.setVoiceImprovementProgram(this, agreed);

        if (mSubscriptionSwitch != null) {
            mSubscriptionSwitch.setChecked(agreed);
        }
        if (mMapServiceSwitch != null) {
            mMapServiceSwitch.setChecked(agreed);
        }
        // Both speech switches must exist. The enhancement switch is also enabled only when
        // agreed, so after a decline it cannot be turned on.
        if (mSpeechToTextSwitch != null && mSpeechEnhancementSwitch != null) {
            mSpeechToTextSwitch.setChecked(agreed);
            mSpeechEnhancementSwitch.setChecked(agreed);
            mSpeechEnhancementSwitch.setEnabled(agreed);
        }
        if (mPersonalServiceSwitch != null) {
            mPersonalServiceSwitch.setChecked(agreed);
        }
    }

    /**
     * Returns false without showing anything once the completion service is set. Otherwise it
     * builds the dialog only once and shows it. Its dismiss listener writes settings from the
     * completion state, so however the dialog closes, every switch ends up matching that state.
     */
    private boolean showPersonalDialogIfNeeded() {
        if (PrivacyUtil.getIsCompletionService()) {
            return false;
        }
        if (mPersonalProtectDialog == null) {
            mPersonalProtectDialog =
                PrivacyUtil.buildPersonalProtectDialog(this, mFontColor,
                    new DialogCancelListener(this, 3),
                    new ActionDispatcher(this, 7),
                    new CalendarCallback(this, 4));
            mPersonalProtectDialog.setOnDismissListener(dialog -> {
                boolean isCompleted = PrivacyUtil.getIsCompletionService();
                updateServiceSettings(isCompleted);
            });
        }
        DialogUtils.safeDialogShow(this, mPersonalProtectDialog, true, false);
        ButtonStyleHelper.applyStyle(this, mPersonalProtectDialog);
        return true;
    }

    /**
     * Device mode 1 hides the personal item and its summary; every other mode shows them.
     */
    private void updatePersonalUI() {
        if (HosexHelper.getInstance().getDeviceMode() == 1) {
            mPersonalItem.setVisibility(View.GONE);
            mPersonalServiceSummary.setVisibility(View.GONE);
        } else {
            mPersonalItem.setVisibility(View.VISIBLE);
            mPersonalServiceSummary.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Trace with 3 cards: the first gets type 1 and is removed, the last gets type 3 and is
     * removed, and the one left gets type 2. With 2 cards the loop does nothing; with 1 card it
     * gets type 0; with none, nothing happens. The list keeps only the middle cards afterwards.
     */
    private void setCardsType() {
        final int initvalue = 0;
        final int result = 1;
        final int result2 = 2;
        final int result3 = 3;
        if (mViewList.size() > 0) {
            if (mViewList.size() == 1) {
                HnUtils.setCardType(mViewList.get(initvalue), 0);
            } else if (mViewList.size() >= 2) {
                HnUtils.setCardType(mViewList.get(initvalue), result);
                mViewList.remove(initvalue);
                HnUtils.setCardType(mViewList.get(mViewList.size() - result), result3);
                mViewList.remove(mViewList.size() - result);
                if (mViewList.size() != 0) {
                    for (int i = 0; i < mViewList.size(); i++) {
                        HnUtils.setCardType(mViewList.get(i), result2);
                    }
                }

            } else {
                CalendarLog.logDebugPrefixed(TAG, "ExtendServices size error");
            }
        }
    }

    /**
     * Map service close dialog.
     */
    private void showMapCloseDialog() {
        // The dialog is built once; its confirm button goes to DialogClickListener, and discard
        // only closes it.
        if (mMapDisableDialog == null) {
            mMapDisableDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.close_map_service_text_with_task))
                .setNegativeButton(getString(R.string.discard_label), null)
                .setPositiveButton(getString(R.string.close_service_btn),
                    new DialogClickListener(this, 0)).create();
        }

        // The pending flag is set to 1 only when the dialog is actually shown on a valid activity,
        // and that flag is what lets onResume show it again.
        if (DialogUtils.isActivityValid(this)) {
            if (!mMapDisableDialog.isShowing()) {
                DialogUtils.safeDialogShow(mHostReference, mMapDisableDialog, true, false);
                sPendingCloseFlag = 1;
            }
        }
        // Set again on every call. On any dismissal it clears the pending flag and sets the switch
        // back to the stored map preference, so if the close is not confirmed the switch shows the
        // stored value again.
        mMapDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // clear dialog flag
                resetPendingDialog();
                // restore switch state from the stored preference
                mMapServiceSwitch.setChecked(CalendarHelper2.getBooleanPreference(
                    ExtendServicesActivity.this, PREF_USE_MAP_SERVICE, true));
            }
        });
    }

    /**
     * Subscription service close dialog.
     */
    private void showSubscriptionCloseDialog() {
        // Built once; the confirm button closes subscription through the host and then dismisses
        // the dialog.
        if (mSubDisableDialog == null) {
            mSubDisableDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.close_sub_service_text))
                .setNegativeButton(getString(R.string.discard_label), null)
                .setPositiveButton(getString(R.string.close_service_btn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            ExtendUtils.closeSubscription(
                                getHostActivity(ExtendServicesActivity.this));
                            dialog.dismiss();
                        }
                    }).create();
        }

        // Sets the pending flag to 0 only when the dialog really appears.
        if (DialogUtils.isActivityValid(this)) {
            if (!mSubDisableDialog.isShowing()) {
                DialogUtils.safeDialogShow(mHostReference, mSubDisableDialog, true, false);
                sPendingCloseFlag = 0;
            }
        }
        // Clears the pending flag and restores the subscription switch from the stored preference
        // whenever the dialog goes away.
        mSubDisableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // clear dialog flag
                resetPendingDialog();
                // restore switch state from the stored preference
                mSubscriptionSwitch.setChecked(CalendarHelper2.getBooleanPreference(
                    ExtendServicesActivity.this, PREF_USE_SUBSCRIPTION_SERVICE, true));
            }
        });
    }

    /**
     * Runs from onCreate, onResume and updateServiceSettings so the state text follows the stored
     * value. The review card itself is always set to GONE here.
     */
    private void bindReviewSetting() {
        mMyReviewLayout.setVisibility(View.GONE);
        String[] urlPrefixes = CalendarHelper2.urlPrefixes;
        final SharedPreferences sharedPreferences = getSharedPreferences(
            "com.android.calendar_preferences", Activity.MODE_PRIVATE);
        // Reads the key from "com.android.calendar_preferences"; when it is missing, the default
        // IS_MY_REVIEW_SWITCH_OPEN (true) gives the opened text.
        boolean isOpen = sharedPreferences.getBoolean(MONTH_VIEW_IS_ON, IS_MY_REVIEW_SWITCH_OPEN);
        if (mReviewStates != null) {
            mReviewStates.setText((isOpen) ? R.string.month_review_setting_opened
                : R.string.month_review_setting_closed);
        }
        // Replaced on every call. isOpen is captured when the listener is made, so a tap acts on
        // the value read at the last bind.
        mMyReviewLayout.setOnClickListener(new View.OnClickListener() {
            private final WeakReference mRef = new WeakReference(ExtendServicesActivity.this);

            @Override
            public void onClick(View view) {
                // The weak reference is checked so a tap does nothing once the activity is no
                // longer referenced.
                if ((ExtendServicesActivity) mRef.get() != null) {
                    // When the review is open, settings open directly. When it is closed, they
                    // open only if the personal dialog was not shown; if it was shown, that dialog
                    // takes over first.
                    if (isOpen) {
                        ExtendUtils.startReviewSettingActivity(getHostActivity(
                            ExtendServicesActivity.this));
                    } else {
                        if (!isPersonalDialogShown(ExtendServicesActivity.this)) {
                            ExtendUtils.startReviewSettingActivity(getHostActivity(
                                ExtendServicesActivity.this));
                        }
                    }
                }
            }
        });
    }
}
