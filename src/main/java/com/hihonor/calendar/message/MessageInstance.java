/*
 * Process-wide singleton that, on internal builds, turns SMS message fences on and off to follow
 * the global "intelliability_enabled" setting. init first writes the one-time engine enable state,
 * then either registers fences for each business key on a pool thread and initialises the parser
 * engine, or only initialises the engine, and finally attaches a settings observer. The helpers
 * map holds the sub helpers created per key, so a key that already has helpers is re-registered
 * rather than rebuilt, and unregistering walks the same lists. parseBrainResult is a separate
 * static entry point that routes a fence result to the train or movie helper by business name.
 */
package com.hihonor.calendar.message;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;
import com.google.gson.JsonArray;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.message.base.BaseSubHelper;
import com.hihonor.calendar.message.flight.FlightSubHelper;
import com.hihonor.calendar.message.hotel.HotelSubHelper;
import com.hihonor.calendar.message.lend.LendSubHelper;
import com.hihonor.calendar.message.living.BroadbandSubHelper;
import com.hihonor.calendar.message.living.CarSubHelper;
import com.hihonor.calendar.message.living.LivingPaymentSubHelper;
import com.hihonor.calendar.message.movie.MovieSubHelper;
import com.hihonor.calendar.message.train.TrainBrainSubHelper;
import com.hihonor.calendar.message.train.TrainSubHelper;
import com.hihonor.calendar.message.utils.IntelliSwitchUtil;
import com.hihonor.calendar.message.utils.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class MessageInstance {
    private static final String TAG = "MessageInstance";

    /**
     * volatile is what makes the double-checked locking in getInstance safe, so other threads
     * never see a half-built instance.
     */
    private static volatile MessageInstance sInstance;
    /**
     * Stays null when the singleton was built with a null context, which makes init and
     * registerMessageFences return without doing anything.
     */
    private Context mContext;
    /**
     * The living key maps to three helpers and every other known key to one; entries are written
     * from pool threads and read from the observer thread.
     */
    private Map<String, List<BaseSubHelper>> helpers = new ConcurrentHashMap<>();
    /**
     * Last switch state acted on; onChange compares against it so that a notification carrying the
     * same value is ignored.
     */
    private boolean curIntelliSwitchStatus;

    private MessageInstance(Context context) {
        if (context == null) {
            return;
        }
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored
     * once the instance exists.
     */
    public static MessageInstance getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MessageInstance.class) {
                if (sInstance == null) {
                    sInstance = new MessageInstance(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Hands a fence parse result to the helper of the given business.
     *
     * @param context  context
     * @param business business name of the fence
     * @param fid      fence id
     * @param result   parsed result
     * @return true if the business is known
     */
    public static boolean parseBrainResult(Context context, String business, long fid, JsonArray result) {
        // TextUtils.equals tolerates null, so a null business falls through to the final branch
        // and returns false.
        if (TextUtils.equals(business, "trainFence")) {
            CalendarReporter.reportMessageFenceResult("3");
            // The train path passes the fence id on, while the movie path below drops it.
            TrainBrainSubHelper.getInstance(context).parseResult(result, fid);
            return true;
        } else if (TextUtils.equals(business, "movieFence")) {
            CalendarReporter.reportMessageFenceResult("9");
            MovieSubHelper.getInstance(context).parseResult(result);
            return true;
        } else {
            Log.w(TAG, "parseBrainResult business is unKnow");
            return false;
        }
    }

    public void init() {
        if (mContext == null || !Utils.isInternal()) {
            return;
        }
        // Runs before the switch is read so the engine enable state is already written when
        // initEngine runs.
        checkAndSetTedSettings();
        if (IntelliSwitchUtil.getIntelliSwitchStatus(mContext)) {
            curIntelliSwitchStatus = true;
            registerMessageFences();
        } else {
            // With the switch off, only the engine is initialised; fences wait until the observer
            // sees the switch turn on.
            CalendarThreadPool.getInstance().execute(() -> MessageParserEngine.getInstance(mContext).initEngine());
        }
        // The observer compares against curIntelliSwitchStatus, which is set from the status read
        // above.
        registerContentObserver();
    }

    private void checkAndSetTedSettings() {
        // The flag defaults to true and is written false at the end of the block, so this setup
        // runs only until that write succeeds.
        boolean firstUseMessageEngine = CommonUtils.getSharedPreference(mContext, "sp_key_first_message_engine", true);
        if (firstUseMessageEngine) {
            boolean isPermissionGranted = mContext.checkSelfPermission("android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED;
            boolean isInternalTestUser = CommonUtils.getSharedPreference(mContext, "sp_key_message_parser_engine", true);
            // Enabled (1) needs both READ_SMS granted and the test-user preference still true (its
            // default); for example, a first run with READ_SMS denied writes 0 and sets the
            // preference false.
            if (isPermissionGranted && isInternalTestUser) {
                MessageUtils.updateEngineEnableState(mContext, 1);
                CommonUtils.setSharedPreference(mContext, "sp_key_message_parser_engine", true);
            } else {
                MessageUtils.updateEngineEnableState(mContext, 0);
                CommonUtils.setSharedPreference(mContext, "sp_key_message_parser_engine", false);
            }
            CommonUtils.setSharedPreference(mContext, "sp_key_first_message_engine", false);
        }
    }

    private void registerMessageFences() {
        // Pad-only devices never get fences.
        if (mContext == null || DeviceUtils.isOnlyPadDevice()) {
            return;
        }

        // Clearing on the calling thread, before the pool task runs, forces
        // registerMessageFenceByKey to build fresh helpers instead of re-registering the old ones.
        if (helpers == null) {
            helpers = new HashMap<>();
        } else {
            helpers.clear();
        }

        CalendarThreadPool.getInstance().execute(() -> {
            // The five keys are registered only when isExitAwareness is true; the engine is
            // initialised either way.
            if (HnUtils.isExitAwareness(mContext)) {
                registerMessageFenceByKey("sp_key_hotel_calendar");
                registerMessageFenceByKey("sp_key_lend_calendar");
                registerMessageFenceByKey("sp_key_flight_calendar");
                registerMessageFenceByKey("sp_key_train_calendar");
                registerMessageFenceByKey("sp_key_living_calendar");
            }
            MessageParserEngine.getInstance(mContext).initEngine();
        });
    }

    private void unRegisterMessageFences() {
        if (helpers == null) {
            return;
        }

        // An empty map schedules nothing. Each key schedules its own pool task with the helpers
        // it holds now.
        if (helpers.size() > 0) {
            for (String key : helpers.keySet()) {
                unRegisterMessageFenceByKey(key);
            }
        }
    }

    public void unRegisterMessageFenceByKey(String key) {
        // Returns for an empty key, an empty map, or a key that never got helpers, such as an
        // unknown key.
        if (helpers == null || TextUtils.isEmpty(key) || helpers.size() <= 0 || helpers.get(key) == null) {
            return;
        }
        // The list is captured now, so the pool task unregisters these helpers even if the map is
        // cleared or refilled before it runs.
        List<BaseSubHelper> keyHelpers = helpers.get(key);
        CalendarThreadPool.getInstance().execute(
                () -> {
                    for (BaseSubHelper helper : Objects.requireNonNull(keyHelpers)) {
                        helper.unRegisterFence();
                    }
                }
        );
    }

    public void registerMessageFenceByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (helpers == null) {
            helpers = new HashMap<>();
        }

        // Helpers already created for this key only need their fences registered again
        List<BaseSubHelper> existing = helpers.get(key);
        if (existing != null) {
            // Re-registration runs on a pool thread, whereas newly built helpers below register on
            // the calling thread.
            CalendarThreadPool.getInstance().execute(
                    () -> {
                        for (BaseSubHelper subHelper : Objects.requireNonNull(existing)) {
                            subHelper.registerFence();
                        }
                    }
            );
        } else {
            // Each living helper registers its fence before being added, and the list of three is
            // stored only after all three are registered.
            if (TextUtils.equals(key, "sp_key_living_calendar")) {
                List<BaseSubHelper> livingList = new ArrayList<>();

                CarSubHelper carSubHelper = new CarSubHelper(mContext);
                carSubHelper.registerFence();
                livingList.add(carSubHelper);

                BroadbandSubHelper broadbandSubHelper = new BroadbandSubHelper(mContext);
                broadbandSubHelper.registerFence();
                livingList.add(broadbandSubHelper);

                LivingPaymentSubHelper livingPaymentSubHelper = new LivingPaymentSubHelper(mContext);
                livingPaymentSubHelper.registerFence();
                livingList.add(livingPaymentSubHelper);

                helpers.put(key, livingList);
            } else {
                BaseSubHelper helper = null;
                switch (key) {
                    case "sp_key_hotel_calendar":
                        helper = new HotelSubHelper(mContext);
                        break;
                    case "sp_key_lend_calendar":
                        helper = new LendSubHelper(mContext);
                        break;
                    case "sp_key_flight_calendar":
                        helper = new FlightSubHelper(mContext);
                        break;
                    case "sp_key_train_calendar":
                        helper = new TrainSubHelper(mContext);
                        break;
                    // An unknown key leaves helper null, so nothing is stored for it and a later
                    // unregister for that key does nothing.
                    default:
                        break;
                }

                if (helper != null) {
                    List<BaseSubHelper> list = new ArrayList<>();
                    helper.registerFence();
                    list.add(helper);

                    helpers.put(key, list);
                }
            }
        }
    }

    private void registerContentObserver() {
        Uri uri = Uri.parse("content://settings/global/intelliability_enabled");
        // onChange is delivered on the looper of the thread that calls init.
        ContentObserver contentObserver = new ContentObserver(new Handler(Looper.myLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (uri == null) {
                    Log.e(TAG, "setting item uri is null");
                    return;
                }
                Log.i(TAG, "onChange uri = " + uri);

                // The setting name and table are parsed from the changed URI; only a change to
                // "intelliability_enabled" has any effect.
                String settingItemName = IntelliSwitchUtil.getSettingItemName(uri.toString());
                String tableName = IntelliSwitchUtil.getTableName(uri.toString());
                IntelliSwitchUtil.SettingSwitchStatus statusHasValue = IntelliSwitchUtil.getSwitchStatusHasValue(
                        mContext, settingItemName, tableName);
                Log.i(TAG, "onChange: " + settingItemName + ", " + statusHasValue + ", cur switch status\uff1a" + curIntelliSwitchStatus);

                if ("intelliability_enabled".equals(settingItemName)) {
                    // A notification with an unchanged value returns here. For example, with the
                    // state false and a read of true, the state becomes true and
                    // registerMessageFences clears and rebuilds all helpers; a later read of false
                    // calls unRegisterMessageFences.
                    if (statusHasValue.isEnabled == curIntelliSwitchStatus) {
                        Log.i(TAG, "current intelliSwitchStatus not change: " + statusHasValue);
                        return;
                    }
                    curIntelliSwitchStatus = statusHasValue.isEnabled;
                    if (curIntelliSwitchStatus) {
                        registerMessageFences();
                    } else {
                        unRegisterMessageFences();
                    }
                }
            }
        };
        Log.i(TAG, "registerContentObserver " + uri);
        // Passing true also reports changes to URIs below this one, which is why the setting name
        // is checked in onChange.
        mContext.getContentResolver().registerContentObserver(uri, true, contentObserver);
    }
}
