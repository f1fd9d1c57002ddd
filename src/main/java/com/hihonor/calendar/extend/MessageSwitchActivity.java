/*
 * Settings screen that lets the user switch SMS-based calendar features on and off. It finishes at
 * once outside China or while a curved screen is active. With exit awareness it lists six fence
 * rows, each tied to a preference key, plus a parser row; otherwise it shows only the parser row.
 * Switch clicks end in saveServiceState, which stores the key, reports the change, and either
 * registers or unregisters a fence group or turns the parser engine on or off. READ_SMS is checked
 * or requested in requestSmsPermission. The outcome reaches parserEnabled and engineSwitch through
 * handler messages, onRequestPermissionsResult and onResume.
 */
package com.hihonor.calendar.extend;

import android.Manifest;
import android.app.ActionBar;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.android.calendar.CalendarUtils;
import com.android.calendar.PriorityRowClickListener;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.message.MessageFenceManager;
import com.hihonor.calendar.message.MessageParserEngine;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

import app.sms.MessageUtils;

/**
 * Message switch activity.
 */
public class MessageSwitchActivity extends CalendarActivity {
    private static final String LOG_TAG = "MessageSwitchActivity";

    /**
     * Preference keys for the six fence rows. saveServiceState also uses each one to pick a report
     * type and a sub type, and passes it to MessageFenceManager as the fence group name.
     */
    private static final String SP_KEY_LEND_CALENDAR = "sp_key_lend_calendar";

    private static final String SP_KEY_FLIGHT_CALENDAR = "sp_key_flight_calendar";

    private static final String SP_KEY_HOTEL_CALENDAR = "sp_key_hotel_calendar";

    private static final String SP_KEY_MOVIE_CALENDAR = "sp_key_movie_calendar";

    private static final String SP_KEY_TRAIN_CALENDAR = "sp_key_train_calendar";

    private static final String SP_KEY_LIVING_CALENDAR = "sp_key_living_calendar";

    /**
     * Stores whether the parser engine row is on. It defaults to false when unset, unlike the
     * fence rows.
     */
    private static final String SP_KEY_MESSAGE_PARSER_ENGINE = "sp_key_message_parser_engine";

    /**
     * Holds the time in milliseconds of the last parser switch change, written whether the switch
     * went on or off.
     */
    private static final String SP_KEY_PARSER_MESSAGE_DATE = "sp_key_parser_message_date";

    private LinearLayout messagesLayout;

    /**
     * Set only in createParserItem, so it stays null when onCreate finishes early;
     * setSwitchChecked checks for that.
     */
    private HwSwitch engineSwitch;

    /**
     * In-memory parser state that the handler, the permission result and onResume copy onto
     * engineSwitch.
     */
    private boolean parserEnabled;

    /**
     * Set by handler message 3. Once true, every later onResume re-checks READ_SMS.
     */
    private boolean permissionPending;

    /**
     * True only when the parser switch asked for permission. Fence switches set it false, so
     * onRequestPermissionsResult ignores their results.
     */
    private boolean pendingPermissionRequest;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread creating the
     * activity. requestSmsPermission hands it to PermissionUtils.showSmsPermission.
     */
    protected Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Messages 4 and 5 both turn the parser off, store false and uncheck the switch.
                case 4:
                case 5:
                    parserEnabled = false;
                    CalendarHelper2.putBooleanPreference(MessageSwitchActivity.this,
                            SP_KEY_MESSAGE_PARSER_ENGINE, false);
                    setSwitchChecked(parserEnabled);
                    break;
                default:
                    break;
            }
            // Checked separately from the switch above, so message 3 only marks that onResume must
            // re-check the permission.
            if (msg.what == 3) {
                permissionPending = true;
            }
        }
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail(LOG_TAG, "onCreate");
        CalendarUtils.setNavigationBarColor(this, getWindow(), false,
                R.color.magic_color_bg_cardview);
        super.onCreate(savedInstanceState);
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        setContentView(R.layout.message_services_layout);
        messagesLayout = findViewById(R.id.column_layout_messages_list);
        NotchUtils.disableCutoutMode(this);

        HwToolbar toolbar = findViewById(R.id.hntoolbar);
        toolbar.setTitle(getString(R.string.nlu_message_service));
        toolbar.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }

        // finish() does not return, so the rest of the method, including applyEdgeToEdge, still
        // runs on the finishing activity.
        if (!CalendarHelper2.isInChina() || DeviceUtils.isCurvedScreenActive()) {
            finish();
        } else {
            messagesLayout.setVisibility(View.VISIBLE);
            // Rows are only added while the list is empty, so the set is never built twice into
            // the same layout.
            if (messagesLayout.getChildCount() == 0) {
                // Card types follow row position: 1 for the first row, 2 for the middle ones, 3
                // for the last and 0 for a lone row. With exit awareness, lend gets 1, flight
                // through living get 2 and the parser row gets 3. Without it, only the parser row
                // is built, with 0.
                if (HnUtils.isExitAwareness(this)) {
                    // The lend name fills the title and, lowercased, both placeholders of the
                    // summary.
                    messagesLayout.addView(createSubscriptionItem(
                            1, SP_KEY_LEND_CALENDAR,
                            getString(R.string.nlu_message_fence_title,
                                    getString(R.string.nlu_message_lend)),
                            getString(R.string.nlu_message_fence_summary,
                                    getString(R.string.nlu_message_lend).toLowerCase(),
                                    getString(R.string.nlu_message_lend).toLowerCase())));
                    messagesLayout.addView(createSubscriptionItem(2,
                            SP_KEY_FLIGHT_CALENDAR, getString(R.string.nlu_message_fence_title,
                                    getString(R.string.nlu_message_flight)),
                            getString(R.string.nlu_message_fence_summary,
                                    getString(R.string.nlu_message_flight).toLowerCase(),
                                    getString(R.string.nlu_message_flight)
                                            .toLowerCase())));
                    messagesLayout.addView(createSubscriptionItem(2,
                            SP_KEY_HOTEL_CALENDAR, getString(R.string.nlu_message_fence_title,
                                    getString(R.string.nlu_message_hotel)),
                            getString(R.string.nlu_message_fence_summary,
                                    getString(R.string.nlu_message_hotel).toLowerCase(),
                                    getString(R.string.nlu_message_hotel_summary_service))));
                    messagesLayout.addView(createSubscriptionItem(2,
                            SP_KEY_MOVIE_CALENDAR, getString(R.string.nlu_message_fence_title,
                                    getString(R.string.nlu_message_movie)),
                            getString(R.string.nlu_message_movie_fence_summary)));
                    messagesLayout.addView(createSubscriptionItem(2,
                            SP_KEY_TRAIN_CALENDAR, getString(R.string.nlu_message_fence_title,
                                    getString(R.string.nlu_message_train)),
                            getString(R.string.nlu_message_train_fence_summary)));
                    messagesLayout.addView(createSubscriptionItem(2,
                            SP_KEY_LIVING_CALENDAR, getString(R.string.nlu_message_fence_title,
                                    getString(R.string.nlu_message_living)),
                            getString(R.string.nlu_message_living_fence_summary)));
                    messagesLayout.addView(
                            createParserItem(3,
                                    getString(R.string.nlu_message_appointment),
                                    getString(R.string.nlu_message_appointment_fence_summary)));
                } else {
                    messagesLayout.addView(
                            createParserItem(0,
                                    getString(R.string.nlu_message_appointment),
                                    getString(R.string.nlu_message_appointment_fence_summary)));
                }
            }
        }

        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Drops any queued handler messages so they cannot update the switch or preferences after
        // destroy.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // A null item is reported as not handled.
        if (item == null) {
            return false;
        }

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Builds one fence row. Its switch shows the stored value for subKey, true when unset. Its
     * click listener carries this switch and key so that saveServiceState gets both.
     */
    private View createSubscriptionItem(int cardType, String subKey, String title,
            String summary) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(this, R.layout.extend_item_message_service_layout, null);
        HnUtils.setCardType(view.findViewById(R.id.sub_layout_subscription), cardType);
        view.setLayoutParams(layoutParams);

        HwTextView itemTitle = view.findViewById(R.id.item_title);
        HwTextView itemSummary = view.findViewById(R.id.item_summary);
        HwSwitch itemSwitch = view.findViewById(R.id.item_sub_switch);
        itemSwitch.setChecked(CalendarHelper2.getBooleanPreference(this, subKey, true));
        itemSwitch.setOnClickListener(new MessageSwitchClickListener(this, itemSwitch, subKey));

        itemTitle.setText(title);
        itemSummary.setText(summary);
        return view;
    }

    /**
     * Builds the parser row. The switch starts off when nothing has been stored. It is kept in
     * engineSwitch so permission results can update it later, and clicks go to
     * click listener that calls saveParserSwitch.
     */
    private View createParserItem(int cardType, String title, String summary) {
        // Re-read from preferences each time the row is built, overwriting any in-memory value.
        parserEnabled = CalendarHelper2.getBooleanPreference(this,
                SP_KEY_MESSAGE_PARSER_ENGINE, false);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(this, R.layout.extend_item_message_service_layout, null);
        HnUtils.setCardType(view.findViewById(R.id.sub_layout_subscription), cardType);
        view.setLayoutParams(layoutParams);

        HwTextView itemTitle = view.findViewById(R.id.item_title);
        HwTextView itemSummary = view.findViewById(R.id.item_summary);
        engineSwitch = view.findViewById(R.id.item_sub_switch);
        engineSwitch.setChecked(parserEnabled);
        engineSwitch.setOnClickListener(new PriorityRowClickListener(this, 4));

        itemTitle.setText(title);
        itemSummary.setText(summary);

        return view;
    }

    /**
     * Save switch preference.
     *
     * @param activity activity that owns the switch
     * @param switchButton switch whose state is saved
     * @param spKey String spKey
     */
    public static void saveSwitchPref(MessageSwitchActivity activity, HwSwitch switchButton,
            String spKey) {
        // Reads the switch after the click has toggled it, so the new state is what gets saved.
        activity.saveServiceState(spKey, switchButton.isChecked());
    }

    /**
     * Stores the new state, reports it, then acts by sub type. Example: turning hotel on stores
     * true, reports (6, 1), maps to sub type 2, requests READ_SMS and registers the
     * "sp_key_hotel_calendar" fence group. An unknown key reports service type 0, gets sub type
     * -1, and is only stored and reported.
     */
    private void saveServiceState(String spKey, boolean checkedState) {
        // Written first, before permission is checked. For fence rows, no later step rewrites it.
        CalendarHelper2.putBooleanPreference(this, spKey, checkedState);
        int serviceType = 0;
        switch (spKey) {
            case SP_KEY_LEND_CALENDAR:
                serviceType = 3;
                break;
            case SP_KEY_FLIGHT_CALENDAR:
                serviceType = 1;
                break;
            case SP_KEY_HOTEL_CALENDAR:
                serviceType = 6;
                break;
            case SP_KEY_LIVING_CALENDAR:
                serviceType = 7;
                break;
            case SP_KEY_TRAIN_CALENDAR:
                serviceType = 4;
                break;
            case SP_KEY_MOVIE_CALENDAR:
                serviceType = 100;
                break;
            case SP_KEY_MESSAGE_PARSER_ENGINE:
                serviceType = 8;
                break;
            default:
                break;
        }
        // Reports 1 for on and 0 for off.
        CalendarReporter.reportMessageSwitchOperate(serviceType,
                checkedState ? 1 : 0);

        // Sub types use their own numbering. Movie maps to 6, which the dispatch below has no case
        // for, so the movie row is only stored and reported.
        int subType = -1;
        switch (spKey) {
            case SP_KEY_LEND_CALENDAR:
                subType = 0;
                break;
            case SP_KEY_FLIGHT_CALENDAR:
                subType = 1;
                break;
            case SP_KEY_HOTEL_CALENDAR:
                subType = 2;
                break;
            case SP_KEY_LIVING_CALENDAR:
                subType = 3;
                break;
            case SP_KEY_TRAIN_CALENDAR:
                subType = 4;
                break;
            case SP_KEY_MOVIE_CALENDAR:
                subType = 6;
                break;
            case SP_KEY_MESSAGE_PARSER_ENGINE:
                subType = 5;
                break;
            default:
                break;
        }

        switch (subType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                if (checkedState) {
                    // Cleared so that a permission result started here leaves the parser switch
                    // alone.
                    pendingPermissionRequest = false;
                    requestSmsPermission();
                    // Registered right after the request, without waiting for the permission
                    // answer.
                    MessageFenceManager.getInstance(this).registerFenceGroup(spKey);
                } else {
                    MessageFenceManager.getInstance(this).unregisterFenceGroup(spKey);
                }
                break;
            case 5:
                // In this call the value comes before the key. The time is recorded whether the
                // switch went on or off.
                CalendarHelper2.putLongPreference(CalendarUtils.getAppContext(),
                        System.currentTimeMillis(), SP_KEY_PARSER_MESSAGE_DATE);
                if (checkedState) {
                    // Set before the request so that a code 27 result updates the parser state.
                    pendingPermissionRequest = true;
                    requestSmsPermission();
                } else {
                    // The preference was already written false above; this step disables and
                    // releases the engine.
                    parserEnabled = false;
                    MessageUtils.updateEngineEnableState(0, this);
                    MessageParserEngine.getInstance(getApplicationContext()).release();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Save the state of the message parser engine switch.
     *
     * @param activity activity that owns the switch
     */
    public static void saveParserSwitch(MessageSwitchActivity activity) {
        activity.saveServiceState(SP_KEY_MESSAGE_PARSER_ENGINE, activity.engineSwitch.isChecked());
    }

    private void requestSmsPermission() {
        // Both this and the next check test READ_SMS. The engine is enabled and initialised only
        // if both report it granted; otherwise the request goes to PermissionUtils together with
        // handler.
        boolean isRequestedPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
        if (checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                && isRequestedPermission) {
            MessageUtils.updateEngineEnableState(1, this);
            MessageParserEngine.getInstance(getApplicationContext()).initEngine();
        } else {
            PermissionUtils.showSmsPermission(this, handler);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts only on request code 27, and only when the parser switch started the request.
        // Unlike onResume, this path does not rewrite the stored preference, so on denial the
        // switch turns off while the stored value stays as saveServiceState left it.
        if (requestCode == 27
                && pendingPermissionRequest) {
            // Re-reads the permission rather than using grantResults.
            boolean isFlightGranted = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            if (!isFlightGranted) {
                parserEnabled = false;
                MessageUtils.updateEngineEnableState(0, this);
            } else {
                parserEnabled = true;
                MessageUtils.updateEngineEnableState(1, this);
                MessageParserEngine.getInstance(getApplicationContext()).initEngine();
            }
            setSwitchChecked(parserEnabled);
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Runs on every resume once message 3 has arrived. If granted, it enables and initialises
        // the engine; if denied, it disables the engine and also stores false.
        if (permissionPending) {
            boolean isFlightGranted = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            if (!isFlightGranted) {
                parserEnabled = false;
                MessageUtils.updateEngineEnableState(0, this);
                CalendarHelper2.putBooleanPreference(this, SP_KEY_MESSAGE_PARSER_ENGINE,
                        parserEnabled);
            } else {
                parserEnabled = true;
                MessageUtils.updateEngineEnableState(1, this);
                MessageParserEngine.getInstance(getApplicationContext()).initEngine();
            }
            setSwitchChecked(parserEnabled);
        }
    }

    private void setSwitchChecked(boolean checked) {
        // engineSwitch is null when the parser row was never built, for example after the early
        // finish in onCreate.
        if (engineSwitch != null) {
            engineSwitch.setChecked(checked);
        }
    }
}
