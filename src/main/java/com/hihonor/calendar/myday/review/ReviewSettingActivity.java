/*
 * Drives the review settings screen: one main switch and four feature switches (collection, note,
 * bill, city), each feature switch inside a card whose visibility follows the main switch.
 * onCreate restores switch states from SharedPreferences and only then attaches change listeners.
 * The static handlers enable a feature at once when its switch is checked, but turning one off
 * goes through showDialog, whose positive button gets a listener chosen by the switch's tag; for
 * the note switch that listener runs confirmNoteTurnOff. The confirm methods store the off state
 * and report it, and when all four feature keys are off they also turn the main switch off through
 * turnOffWithoutCallback.
 */
package com.hihonor.calendar.myday.review;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.android.calendar.CustomTimeConfirmListener;
import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.util.DialogClickDispatcher;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.DispatchClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.event.DialogClickListener;
import com.hihonor.calendar.extend.CheckedChangeListener;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

public class ReviewSettingActivity extends CalendarActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Each switch is tagged in onCreate with "main", "collection", "note", "bill" or "city";
     * showDialog and turnOffWithoutCallback dispatch on that tag, and the tag text is also the
     * card name passed to CalendarReporter.
     */
    private HwSwitch mainSwitch;
    private HwSwitch collectionSwitch;
    private HwSwitch citySwitch;
    private HwSwitch noteSwitch;
    private HwSwitch billSwitch;

    /**
     * Cards wrapping the four feature switches; all four are shown or hidden together, VISIBLE
     * when the main switch is on and GONE when it is off.
     */
    private HnListCardLayout collectionCard;
    private HnListCardLayout noteCard;
    private HnListCardLayout billCard;
    private HnListCardLayout cityCard;
    /**
     * Private "com.android.calendar_preferences" file opened in onCreate; it holds
     * sp_key_my_review_main plus one key per feature, the bill switch mapping to
     * sp_key_my_review_spend. Every read defaults to true when the key is absent.
     */
    private SharedPreferences preferences;

    /**
     * Sets up toolbar and system bars, looks up switches and cards, restores their state, and
     * attaches listeners last. Only the tagging is null-guarded; later calls such as setChecked
     * dereference the views directly, so every id used here must exist in review_setting_layout.
     */
    @Override
    protected final void onCreate(Bundle bundle) {

        CalendarLog.logInfoDetail("ReviewSettingActivity", "onCreate");
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, R.color.magic_color_bg_cardview);
        super.onCreate(bundle);

        CalendarHelper2.setTransparentStatusBar(this, this.getWindow());
        setContentView(R.layout.review_setting_layout);
        NotchUtils.disableCutoutMode(this);
        HwToolbar toolbar = (HwToolbar) this.findViewById(R.id.hntoolbar);
        // Without the toolbar the title and up-arrow setup is skipped; the rest of onCreate still
        // runs.
        if (toolbar == null) {
            CalendarLog.logError("ReviewSettingActivity", "null bar");
        } else {
            toolbar.setTitle(this.getString(R.string.month_review_menu_history_review));
            toolbar.setBackgroundColor(this.getColor(R.color.magic_color_bg_cardview));
            // The toolbar becomes the action bar, so getActionBar() below returns it.
            setActionBar(toolbar);
            ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                // Title plus up arrow; tapping the arrow arrives in onOptionsItemSelected as
                // android.R.id.home, which finishes the activity.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
            }
        }

        SystemBarUtils.applyEdgeToEdge(this, null);

        mainSwitch = (HwSwitch) findViewById(R.id.main_switch);
        if (mainSwitch != null) {
            mainSwitch.setTag("main");
        }

        collectionSwitch = (HwSwitch) findViewById(R.id.month_review_setting_collection_switch);
        if (collectionSwitch != null) {
            collectionSwitch.setTag("collection");
        }

        noteSwitch = (HwSwitch) findViewById(R.id.month_review_setting_note_switch);
        if (noteSwitch != null) {
            noteSwitch.setTag("note");
        }

        // The bill switch keeps the tag "bill" while its preference key is sp_key_my_review_spend.
        billSwitch = (HwSwitch) findViewById(R.id.month_review_setting_credit_switch);
        if (billSwitch != null) {
            billSwitch.setTag("bill");
        }

        citySwitch = (HwSwitch) findViewById(R.id.month_review_setting_city_switch);
        if (citySwitch != null) {
            citySwitch.setTag("city");
        }

        collectionCard = (HnListCardLayout) findViewById(R.id.setting_collection);
        noteCard = (HnListCardLayout) findViewById(R.id.setting_note);
        billCard = (HnListCardLayout) findViewById(R.id.setting_credit);
        cityCard = (HnListCardLayout) findViewById(R.id.setting_city);

        // Mode 0 is Context.MODE_PRIVATE.
        preferences = this.getSharedPreferences("com.android.calendar_preferences", 0);
        // A missing key counts as on, so with no stored value the main switch starts checked and
        // all cards are visible.
        boolean isMainOn = preferences.getBoolean("sp_key_my_review_main", true);

        mainSwitch.setChecked(isMainOn);

        // Card visibility follows only the main switch; the sub-switch states set in these
        // branches are replaced a few lines below.
        if (isMainOn) {
            // 主开关打开时，显示所有卡片和子开关
            collectionCard.setVisibility(View.VISIBLE);
            noteCard.setVisibility(View.VISIBLE);
            billCard.setVisibility(View.VISIBLE);
            cityCard.setVisibility(View.VISIBLE);

            collectionSwitch.setChecked(true);
            noteSwitch.setChecked(true);
            billSwitch.setChecked(true);
            citySwitch.setChecked(true);
        } else {
            // 主开关关闭时，隐藏所有卡片和子开关
            collectionCard.setVisibility(View.GONE);
            noteCard.setVisibility(View.GONE);
            billCard.setVisibility(View.GONE);
            cityCard.setVisibility(View.GONE);

            // 子开关也设置为关闭状态
            collectionSwitch.setChecked(false);
            noteSwitch.setChecked(false);
            billSwitch.setChecked(false);
            citySwitch.setChecked(false);
        }

        // Each sub-switch ends with its own stored value, defaulting to true; for example, main
        // stored off with no note key leaves the note switch checked inside a hidden card.
        boolean isCollectionOn = preferences.getBoolean("sp_key_my_review_collection", true);
        collectionSwitch.setChecked(isCollectionOn);

        boolean isNoteOn = preferences.getBoolean("sp_key_my_review_note", true);
        noteSwitch.setChecked(isNoteOn);

        boolean isSpendOn = preferences.getBoolean("sp_key_my_review_spend", true);
        billSwitch.setChecked(isSpendOn);

        boolean isCityOn = preferences.getBoolean("sp_key_my_review_city", true);
        citySwitch.setChecked(isCityOn);

        // Listeners are attached only after every setChecked call above, so restoring saved state
        // does not reach them. Each of the five switches gets a different listener class.
        mainSwitch.setOnCheckedChangeListener(new ReviewModeCheckListener(this, 0));
        collectionSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
        noteSwitch.setOnCheckedChangeListener(new CalendarCheckListener(this, 0));
        billSwitch.setOnCheckedChangeListener(new ReviewSettingToggleListener(this));
        citySwitch.setOnCheckedChangeListener(new ReviewSettingSwitchListener(this));
    }

    /**
     * True only when all four feature keys read false; an absent key reads as true and so counts
     * as on.
     */
    private boolean isAllSubSettingsOff() {
        boolean isCollectionOff = !preferences.getBoolean("sp_key_my_review_collection", true);
        boolean isNoteOff = !preferences.getBoolean("sp_key_my_review_note", true);
        boolean isSpendOff = !preferences.getBoolean("sp_key_my_review_spend", true);
        boolean isCityOff = !preferences.getBoolean("sp_key_my_review_city", true);
        return isCollectionOff && isNoteOff && isSpendOff && isCityOff;
    }

    /**
     * Builds and shows the turn-off confirmation for the given switch, chosen by its String tag.
     * The message is month_review_setting_turn_off formatted with the feature's label for both
     * arguments, or month_review_setting_turn_off_all for the main switch. The positive button
     * gets a listener picked per tag, the negative button one built from the switch itself. A null
     * switch or a non-String tag shows nothing.
     */
    private void showDialog(final HwSwitch view) {
        if (view == null) {
            return;
        }
        AlertDialog.Builder builder = null;
        DialogInterface.OnClickListener confirmListener;
        Object obj = view.getTag();
        if (obj instanceof String) {
            String key = (String) obj;
            CharSequence message = null;
            if (key.equals("collection")) { // 标签处于收藏
                 String str = getString(R.string.month_review_setting_turn_off,
                            getString(R.string.month_review_setting_collection),
                            getString(R.string.month_review_setting_collection));
                    message = str;
                confirmListener = new DialogClickListener(this, 1);
            } else if (key.equals("note")) { // 标签处于笔记
                 String str = getString(R.string.month_review_setting_turn_off, getString(R.string.month_review_setting_note), getString(R.string.month_review_setting_note));
                message =  str;
                 // This listener calls confirmNoteTurnOff when the positive button is clicked.
                 confirmListener = new NoteTurnOffDialogListener(this);

            } else if (key.equals("bill")) { // 标签处于账单
                 // The bill switch uses the spend card label, matching its spend preference key.
                 String str = getString(R.string.month_review_setting_turn_off,
                            getString(R.string.month_review_card_item_spend),
                            getString(R.string.month_review_card_item_spend));
                    message = str;
                   confirmListener = new DispatchClickListener(this, 2);
            } else if (key.equals("city")) { // 标签处于城市
                 String str = getString(R.string.month_review_setting_turn_off,getString(R.string.month_review_card_item_city), getString(R.string.month_review_card_item_city));
                message = str;
                confirmListener = new CustomTimeConfirmListener(this, 1);
            } else if (key.equals("main")) { // 标签处于开关
                 String str =  getString(R.string.month_review_setting_turn_off_all);
                message= str;
                confirmListener = new DialogClickDispatcher(this, 2);
            } else {
                confirmListener = null;
            }
            builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(this.getString(R.string.month_review_close_service_btn), confirmListener).setNegativeButton(
                    android.R.string.cancel, new com.hihonor.calendar.extend.DialogClickListener(view, 1));
            AlertDialog dialog = builder.create();
            DialogUtils.safeDialogShow(this, dialog, true, false);
            return;
        }
    }

    /**
     * Turns a switch off in the UI and in preferences without its change listener seeing it: the
     * listener is detached, the switch unchecked, the key matching the tag written false through
     * CalendarHelper2 with the application context, then a new listener attached. Each branch
     * attaches a listener class different from the one set in onCreate, so after this call that
     * other class serves the switch.
     */
    private void turnOffWithoutCallback(HwSwitch view) {
        if (view == null) {
            return;
        }
        Object obj = view.getTag();
        if (obj instanceof String) {
            String key = (String) obj;
            if ("collection".equals(key)) {
                // Detaching first keeps setChecked(false) from calling the listener, which would
                // otherwise receive an unchecked event for a change the code made itself.
                collectionSwitch.setOnCheckedChangeListener(null);
                collectionSwitch.setChecked(false);
                CalendarHelper2.putBooleanPreference( CalendarUtils.getAppContext(), "sp_key_my_review_collection", false);
                collectionSwitch.setOnCheckedChangeListener(new ReviewSettingCheckListener(this));
            } else if ("note".equals(key)) {
                noteSwitch.setOnCheckedChangeListener(null);
                noteSwitch.setChecked(false);
                CalendarHelper2.putBooleanPreference( CalendarUtils.getAppContext(), "sp_key_my_review_note", false);
                noteSwitch.setOnCheckedChangeListener(new ObjectCheckListener(this, 0));
            } else if ("bill".equals(key)) {
                billSwitch.setOnCheckedChangeListener(null);
                billSwitch.setChecked(false);
                CalendarHelper2.putBooleanPreference( CalendarUtils.getAppContext(), "sp_key_my_review_spend", false);
                billSwitch.setOnCheckedChangeListener(new ReviewSettingToggleDispatcher(this, 0));
            } else if ("city".equals(key)) {
                citySwitch.setOnCheckedChangeListener(null);
                citySwitch.setChecked(false);
                CalendarHelper2.putBooleanPreference( CalendarUtils.getAppContext(), "sp_key_my_review_city", false);
                citySwitch.setOnCheckedChangeListener(new CitySwitchChangeListener(this));
            } else if ("main".equals(key)) {
                mainSwitch.setOnCheckedChangeListener(null);
                mainSwitch.setChecked(false);
                CalendarHelper2.putBooleanPreference( CalendarUtils.getAppContext(), "sp_key_my_review_main", false);
                mainSwitch.setOnCheckedChangeListener(new ReviewSettingToggleTwoListener(this));
            } else {
                // Tags outside the five known values are only logged; no switch or preference
                // changes.
                CalendarLog.logError("ReviewSettingActivity", "unknown view");
            }
        }
    }


    /**
     * Applies a confirmed main turn-off: disables the review through TaskPreferences, reports each
     * of the four cards off with flag 1, hides the cards, then silently unchecks every sub-switch
     * and stores false for its key.
     */
    public static void confirmMainTurnOff(ReviewSettingActivity activity) {
        TaskPreferences.disableMyReview();
        CalendarReporter.reportCardSwitch(activity.collectionSwitch.getTag().toString(), Boolean.valueOf(false), 1);
        CalendarReporter.reportCardSwitch(activity.noteSwitch.getTag().toString(), Boolean.valueOf(false), 1);
        CalendarReporter.reportCardSwitch(activity.billSwitch.getTag().toString(), Boolean.valueOf(false), 1);
        CalendarReporter.reportCardSwitch(activity.citySwitch.getTag().toString(), Boolean.valueOf(false), 1);
        // Cards are hidden before the sub-switches are unchecked; turnOffWithoutCallback keeps
        // those unchecks away from their listeners.
        activity.collectionCard.setVisibility(View.GONE);
        activity.noteCard.setVisibility(View.GONE);
        activity.billCard.setVisibility(View.GONE);
        activity.cityCard.setVisibility(View.GONE);
        activity.turnOffWithoutCallback(activity.collectionSwitch);
        activity.turnOffWithoutCallback(activity.noteSwitch);
        activity.turnOffWithoutCallback(activity.billSwitch);
        activity.turnOffWithoutCallback(activity.citySwitch);
    }

    /**
     * Runs after the note turn-off is confirmed: stores the note key false, reports the note card
     * off with flag 0, and if all four feature keys are now off also turns off the main switch and
     * key and hides every card. Example: collection, spend and city already off, then note
     * confirmed off, and the main switch is unchecked too; with city still on, only the note key
     * changes.
     */
    public static void confirmNoteTurnOff(ReviewSettingActivity activity) {

        // apply() updates the in-memory preferences at once, so the isAllSubSettingsOff check
        // below already sees the note key as false.
        activity.preferences.edit().putBoolean("sp_key_my_review_note", false).apply();
        CalendarReporter.reportCardSwitch(activity.noteSwitch.getTag().toString(),
                Boolean.valueOf(false), 0);
        if (activity.isAllSubSettingsOff()) {
            // Unchecked without its listener, so no main-switch change callback runs for this
            // automatic change.
            activity.turnOffWithoutCallback(activity.mainSwitch);
            activity.preferences.edit().putBoolean("sp_key_my_review_main", false).apply();

            // 隐藏所有卡片
            activity.collectionCard.setVisibility(View.GONE);
            activity.noteCard.setVisibility(View.GONE);
            activity.billCard.setVisibility(View.GONE);
            activity.cityCard.setVisibility(View.GONE);

            // 所有子开关也设置为关闭状态
            activity.collectionSwitch.setChecked(false);
            activity.noteSwitch.setChecked(false);
            activity.billSwitch.setChecked(false);
            activity.citySwitch.setChecked(false);
        }
    }

    /**
     * Same flow as confirmNoteTurnOff for the city key and card.
     */
    public static void confirmCityTurnOff(ReviewSettingActivity activity) {

        activity.preferences.edit().putBoolean("sp_key_my_review_city", false).apply();
        CalendarReporter.reportCardSwitch(activity.citySwitch.getTag().toString(),
                Boolean.valueOf(false), 0);
        if (activity.isAllSubSettingsOff()) {
            activity.turnOffWithoutCallback(activity.mainSwitch);
            activity.preferences.edit().putBoolean("sp_key_my_review_main", false).apply();

            // 隐藏所有卡片
            activity.collectionCard.setVisibility(View.GONE);
            activity.noteCard.setVisibility(View.GONE);
            activity.billCard.setVisibility(View.GONE);
            activity.cityCard.setVisibility(View.GONE);

            // 所有子开关也设置为关闭状态
            activity.collectionSwitch.setChecked(false);
            activity.noteSwitch.setChecked(false);
            activity.billSwitch.setChecked(false);
            activity.citySwitch.setChecked(false);
        }
    }

    /**
     * Same flow as confirmNoteTurnOff for the collection key, except the main key is written
     * before the main switch is unchecked; both orders end with main off.
     */
    public static void confirmCollectionTurnOff(ReviewSettingActivity activity) {

        activity.preferences.edit().putBoolean("sp_key_my_review_collection", false).apply();
        CalendarReporter.reportCardSwitch(activity.collectionSwitch.getTag().toString(),
                Boolean.valueOf(false), 0);
        if (activity.isAllSubSettingsOff()) {
            activity.preferences.edit().putBoolean("sp_key_my_review_main", false).apply();
            activity.turnOffWithoutCallback(activity.mainSwitch);

            // 隐藏所有卡片
            activity.collectionCard.setVisibility(View.GONE);
            activity.noteCard.setVisibility(View.GONE);
            activity.billCard.setVisibility(View.GONE);
            activity.cityCard.setVisibility(View.GONE);

            // 所有子开关也设置为关闭状态
            activity.collectionSwitch.setChecked(false);
            activity.noteSwitch.setChecked(false);
            activity.billSwitch.setChecked(false);
            activity.citySwitch.setChecked(false);
        }
    }

    /**
     * Same flow as confirmNoteTurnOff for the spend key, reported under the bill switch's tag.
     */
    public static void confirmSpendTurnOff(ReviewSettingActivity activity) {

        activity.preferences.edit().putBoolean("sp_key_my_review_spend", false).apply();
        CalendarReporter.reportCardSwitch(activity.billSwitch.getTag().toString(),
                Boolean.valueOf(false), 0);
        if (activity.isAllSubSettingsOff()) {
            activity.turnOffWithoutCallback(activity.mainSwitch);
            activity.preferences.edit().putBoolean("sp_key_my_review_main", false).apply();

            // 隐藏所有卡片
            activity.collectionCard.setVisibility(View.GONE);
            activity.noteCard.setVisibility(View.GONE);
            activity.billCard.setVisibility(View.GONE);
            activity.cityCard.setVisibility(View.GONE);

            // 所有子开关也设置为关闭状态
            activity.collectionSwitch.setChecked(false);
            activity.noteSwitch.setChecked(false);
            activity.billSwitch.setChecked(false);
            activity.citySwitch.setChecked(false);
        }
    }

    /**
     * Main-switch change handler: checking re-enables the review, reports all four cards on with
     * flag 1, shows every card and checks every sub-switch; unchecking only opens the turn-off-all
     * dialog and changes nothing else here.
     */
    public static void onMainSwitchOn(ReviewSettingActivity activity,boolean isChecked) {

        if (isChecked) {
            TaskPreferences.enableMyReview();
            CalendarReporter.reportCardSwitch(activity.collectionSwitch.getTag().toString(),
                    Boolean.valueOf(true), 1);
            CalendarReporter.reportCardSwitch(activity.noteSwitch.getTag().toString(),
                    Boolean.valueOf(true), 1);
            CalendarReporter.reportCardSwitch(activity.billSwitch.getTag().toString(),
                    Boolean.valueOf(true), 1);
            CalendarReporter.reportCardSwitch(activity.citySwitch.getTag().toString(),
                    Boolean.valueOf(true), 1);
            activity.collectionCard.setVisibility(View.VISIBLE);
            activity.noteCard.setVisibility(View.VISIBLE);
            activity.billCard.setVisibility(View.VISIBLE);
            activity.cityCard.setVisibility(View.VISIBLE);

            // 所有子开关也设置为开启状态
            activity.collectionSwitch.setChecked(true);
            activity.noteSwitch.setChecked(true);
            activity.billSwitch.setChecked(true);
            activity.citySwitch.setChecked(true);
        } else {
            activity.showDialog(activity.mainSwitch);
        }
    }

    /**
     * Same behaviour as onMainSwitchOn.
     */
    public static void onMainSwitchToggled(ReviewSettingActivity activity,boolean isChecked) {

        if (isChecked) {
            TaskPreferences.enableMyReview();
            CalendarReporter.reportCardSwitch(activity.collectionSwitch.getTag().toString(),
                    Boolean.valueOf(true), 1);
            CalendarReporter.reportCardSwitch(activity.noteSwitch.getTag().toString(),
                    Boolean.valueOf(true), 1);
            CalendarReporter.reportCardSwitch(activity.billSwitch.getTag().toString(),
                    Boolean.valueOf(true), 1);
            CalendarReporter.reportCardSwitch(activity.citySwitch.getTag().toString(),
                    Boolean.valueOf(true), 1);
            activity.collectionCard.setVisibility(View.VISIBLE);
            activity.noteCard.setVisibility(View.VISIBLE);
            activity.billCard.setVisibility(View.VISIBLE);
            activity.cityCard.setVisibility(View.VISIBLE);

            // 所有子开关也设置为开启状态
            activity.collectionSwitch.setChecked(true);
            activity.noteSwitch.setChecked(true);
            activity.billSwitch.setChecked(true);
            activity.citySwitch.setChecked(true);
        } else {
            activity.showDialog(activity.mainSwitch);
        }
    }

    /**
     * Note switch handler: checking calls TaskPreferences.enableReviewFeature with the note key
     * and its turn-on-time key and reports the card on with flag 0; unchecking only opens the note
     * confirmation, whose positive button runs confirmNoteTurnOff.
     */
    public static void onNoteSwitchToggled(ReviewSettingActivity activity,boolean isChecked) {

        if (isChecked) {
            TaskPreferences.enableReviewFeature("sp_key_my_review_note",
                    "sp_key_my_review_note_turn_on_time");
            CalendarReporter.reportCardSwitch(activity.noteSwitch.getTag().toString(),
                    Boolean.valueOf(true), 0);
        } else {
            activity.showDialog(activity.noteSwitch);
        }
    }

    /**
     * Same behaviour as onNoteSwitchToggled.
     */
    public static void onNoteSwitchChanged(ReviewSettingActivity activity,boolean isChecked) {

        if (isChecked) {
            TaskPreferences.enableReviewFeature("sp_key_my_review_note",
                    "sp_key_my_review_note_turn_on_time");
            CalendarReporter.reportCardSwitch(activity.noteSwitch.getTag().toString(),
                    Boolean.valueOf(true), 0);
        } else {
            activity.showDialog(activity.noteSwitch);
        }
    }

    /**
     * Bill switch handler: checking enables the spend key with its turn-on-time key and reports
     * under the "bill" tag; unchecking opens the bill confirmation.
     */
    public static void onSpendSwitchToggled(ReviewSettingActivity activity,boolean isChecked) {
        if (isChecked) {
            TaskPreferences.enableReviewFeature("sp_key_my_review_spend",
                    "sp_key_my_review_spend_turn_on_time");
            CalendarReporter.reportCardSwitch(activity.billSwitch.getTag().toString(),
                    Boolean.valueOf(true), 0);
        } else {
            activity.showDialog(activity.billSwitch);
        }
    }

    /**
     * Same behaviour as onSpendSwitchToggled.
     */
    public static void onSpendSwitchChanged(ReviewSettingActivity activity,boolean isChecked) {
        if (isChecked) {
            TaskPreferences.enableReviewFeature("sp_key_my_review_spend",
                    "sp_key_my_review_spend_turn_on_time");
            CalendarReporter.reportCardSwitch(activity.billSwitch.getTag().toString(),
                    Boolean.valueOf(true), 0);
        } else {
            activity.showDialog(activity.billSwitch);
        }
    }

    /**
     * City switch handler on the same pattern: checking enables the city key with its turn-on-time
     * key, unchecking opens the city confirmation.
     */
    public static void onCitySwitchToggled(ReviewSettingActivity activity,boolean isChecked) {

        if (isChecked) {
            TaskPreferences.enableReviewFeature("sp_key_my_review_city",
                    "sp_key_my_review_city_turn_on_time");
            CalendarReporter.reportCardSwitch(activity.citySwitch.getTag().toString(),
                    Boolean.valueOf(true), 0);
        } else {
            activity.showDialog(activity.citySwitch);
        }
    }

    /**
     * Same behaviour as onCitySwitchToggled.
     */
    public static void onCitySwitchChanged(ReviewSettingActivity activity,boolean isChecked) {

        if (isChecked) {
            TaskPreferences.enableReviewFeature("sp_key_my_review_city",
                    "sp_key_my_review_city_turn_on_time");
            CalendarReporter.reportCardSwitch(activity.citySwitch.getTag().toString(),
                    Boolean.valueOf(true), 0);
        } else {
            activity.showDialog(activity.citySwitch);
        }
    }

    /**
     * Collection switch handler on the same pattern; its turn-on-time key,
     * my_review_collection_turn_on_time, has no sp_key_ prefix, unlike the other features.
     */
    public static void onCollectionSwitchToggled(ReviewSettingActivity activity,boolean isChecked) {

        if (isChecked) {
            TaskPreferences.enableReviewFeature("sp_key_my_review_collection",
                    "my_review_collection_turn_on_time");
            CalendarReporter.reportCardSwitch(activity.collectionSwitch.getTag().toString(),
                    Boolean.valueOf(true), 0);
        } else {
            activity.showDialog(activity.collectionSwitch);
        }
    }

    /**
     * Same behaviour as onCollectionSwitchToggled.
     */
    public static void onCollectionSwitchChanged(ReviewSettingActivity activity,boolean isChecked) {

        if (isChecked) {
            TaskPreferences.enableReviewFeature("sp_key_my_review_collection",
                    "my_review_collection_turn_on_time");
            CalendarReporter.reportCardSwitch(activity.collectionSwitch.getTag().toString(),
                    Boolean.valueOf(true), 0);
        } else {
            activity.showDialog(activity.collectionSwitch);
        }
    }

    /**
     * Finishes the activity on the toolbar's up arrow; a null item returns false and other items
     * go to the superclass.
     */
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

}
