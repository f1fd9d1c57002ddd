/*
 * Process-wide singleton that keeps message-parsing fences in step with the intelliability_enabled
 * global setting. registerSwitchObserver settles the engine preference on first run and reads the
 * setting. It then starts a rebuild or another pool task and registers an IntelliSwitchObserver,
 * which later flips intelliSwitchOn through the static accessors and calls onSwitchOn or
 * onSwitchOff. fenceGroups maps a group key to the BaseSubHelper objects whose fences were
 * registered for it. registerFenceGroup fills it, and unregisterFenceGroup schedules
 * unregisterHelpers, which reads it on a ThreadPoolManager thread.
 */
package com.hihonor.calendar.message;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.e_2;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.message.base.BaseSubHelper;

import app.flight.sms.FlightSubHelper;
import hotel.HotelSubHelper;
import app.lend.LendSubHelper;
import calendar.livingpayment.BroadbandSubHelper;
import calendar.livingpayment.CarSubHelper;
import calendar.livingpayment.LivingPaymentSubHelper;
import app.sms.IntelliSwitchUtil;
import app.sms.MessageUtils;
import calendar.analytics.ActionRunnable;
import app.train.TrainSubHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 短信解析
 */
public class MessageFenceManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MessageFenceManager instance;

    /**
     * Application context, or null when the manager was built with a null context. rebuildFences
     * and registerSwitchObserver then return at once.
     */
    private Context context;

    /**
     * Maps a group key to a List of BaseSubHelper. A key is added only after its helpers' fences
     * were registered.
     */
    private HashMap fenceGroups = new HashMap();

    /**
     * Cached switch state. It starts false and changes only through setIntelliSwitchOn.
     */
    private boolean intelliSwitchOn;

    private MessageFenceManager(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
    }

    /**
     * 获取实例化
     *
     * @param contextWrapper contextWrapper
     * @return 单例对象
     */
    public static MessageFenceManager getInstance(ContextWrapper contextWrapper) {
        // Only the first call's contextWrapper is used. Later arguments are ignored once the
        // instance exists.
        if (instance == null) {
            synchronized (MessageFenceManager.class) {
                if (instance == null) {
                    instance = new MessageFenceManager(contextWrapper);
                }
            }
        }
        return instance;
    }

    /**
     * 注册各类围栏并初始化解析引擎
     */
    public static void clearFences(MessageFenceManager manager) {
        // The five groups are registered only when HnUtils.isExitAwareness returns true, but the
        // parser engine is initialised either way.
        if (HnUtils.isExitAwareness(manager.context)) {
            manager.registerFenceGroup("sp_key_hotel_calendar");
            manager.registerFenceGroup("sp_key_lend_calendar");
            manager.registerFenceGroup("sp_key_flight_calendar");
            manager.registerFenceGroup("sp_key_train_calendar");
            manager.registerFenceGroup("sp_key_living_calendar");
        }
        MessageParserEngine.getInstance(manager.context).initEngine();
    }

    /**
     * 初始化解析引擎
     */
    public static void resetIntelliSwitch(MessageFenceManager manager) {
        MessageParserEngine.getInstance(manager.context).initEngine();
    }

    /**
     * 注销所有围栏分组
     */
    public static void unregisterAllGroups(MessageFenceManager manager) {
        // Each key only schedules its own unregistration on the pool. The map itself is not
        // emptied here.
        Iterator keyIterator = manager.fenceGroups.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            manager.unregisterFenceGroup(key);
        }
    }

    /**
     * 注销分组中的所有围栏
     */
    public static void unregisterHelpers(MessageFenceManager manager, String key) {
        List helpers = (List) manager.fenceGroups.get(key);
        // Throws NullPointerException for a key with no group. unregisterFenceGroup checks for the
        // key before scheduling this.
        Objects.requireNonNull(helpers);
        Iterator helperIterator = helpers.iterator();

        while (helperIterator.hasNext()) {
            BaseSubHelper subHelper = (BaseSubHelper) helperIterator.next();
            subHelper.unRegisterFence();
        }
    }

    /**
     * 注册分组中的所有围栏
     */
    public static void registerHelpers(MessageFenceManager manager, String key) {
        List helpers = (List) manager.fenceGroups.get(key);
        Objects.requireNonNull(helpers);
        Iterator helperIterator = helpers.iterator();

        while (helperIterator.hasNext()) {
            BaseSubHelper subHelper = (BaseSubHelper) helperIterator.next();
            subHelper.registerFence();
        }
    }

    /**
     * Package-level accessors that let IntelliSwitchObserver read and change this manager's
     * private state.
     */
    static boolean isIntelliSwitchOn(MessageFenceManager manager) {
        return manager.intelliSwitchOn;
    }

    static Context getContext(MessageFenceManager manager) {
        return manager.context;
    }

    static void setIntelliSwitchOn(MessageFenceManager manager, boolean on) {
        manager.intelliSwitchOn = on;
    }

    static void onSwitchOn(MessageFenceManager manager) {
        manager.rebuildFences();
    }

    static void onSwitchOff(MessageFenceManager manager) {
        HashMap groups = manager.fenceGroups;
        // When no group is registered there is nothing to tear down, so no task is submitted.
        if (groups != null && groups.size() > 0) {
            Runnable offTask = new androidx.room.ScreenActionRunnable(manager, 6);
            ThreadPoolManager.getInstance().execute(offTask);
        }
    }

    /**
     * rebuildFences
     */
    private void rebuildFences() {
        // Also skipped when DeviceUtils.isCurvedScreenActive() returns true; fenceGroups is then
        // left as it is.
        if (context == null || DeviceUtils.isCurvedScreenActive()) {
            return;
        }
        HashMap groups = this.fenceGroups;
        if (groups == null) {
            this.fenceGroups = new HashMap();
        } else {
            // Only the map is emptied. No helper's unRegisterFence is called here.
            groups.clear();
        }
        ThreadPoolManager.getInstance().execute(new e_2(this, 9));
    }

    /**
     * 注册开关修改监听，和自己开关发生变化时，则需要判断行为监听变化
     */
    public final void registerSwitchObserver() {
        // Does nothing without a context or outside a Chinese system locale.
        if (context == null || !CalendarUtils.isChineseSystemLocale()) {
            return;
        }
        Context context = this.context;
        String key = "sp_key_message_parser_engine";
        // First-run block. The flag defaults to true and is set to false at the end, so the block
        // runs once per preference store.
        if (CalendarHelper2.getBooleanPreference(context, "sp_key_first_message_engine", true)) {
            // checkSelfPermission returns 0 when READ_SMS is granted. The engine is enabled only
            // if that holds and the stored preference, which defaults to true, is still true.
            if (context.checkSelfPermission("android.permission.READ_SMS") == 0
                    && CalendarHelper2.getBooleanPreference(context, key, true)) {
                MessageUtils.updateEngineEnableState(1, context);
                CalendarHelper2.putBooleanPreference(context, key, true);
            } else {
                MessageUtils.updateEngineEnableState(0, context);
                CalendarHelper2.putBooleanPreference(context, key, false);
            }
            CalendarHelper2.putBooleanPreference(context, "sp_key_first_message_engine", false);
        }
        boolean switchOpen = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            IntelliSwitchUtil.SwitchState closeState = IntelliSwitchUtil.SwitchState.CLOSE;
            // An absent setting reads as CLOSE, so switchOpen stays false. A SecurityException
            // also leaves it false.
            int switchState = Settings.Global.getInt(resolver, "intelliability_enabled", closeState.ordinal());
            switchOpen = switchState == IntelliSwitchUtil.SwitchState.OPEN.ordinal();
        } catch (SecurityException e) {
            StringBuilder messageBuilder = (new StringBuilder()).append("SecurityException: ");
            String errorMessage = e.getMessage();
            messageBuilder.append(errorMessage);
            Log.e("IntelliSwitchUtil", messageBuilder.toString());
        }
        // intelliSwitchOn is not updated here, so the observer compares the first change against
        // its false default.
        if (switchOpen) {
            rebuildFences();
        } else {
            androidx.room.b_2 switchTask = new androidx.room.b_2(this, 7);
            ThreadPoolManager.getInstance().execute(switchTask);
        }
        Uri uri = Uri.parse("content://settings/global/" + "intelliability_enabled");
        // Looper.myLooper() must be non-null, so this needs to run on a thread with a Looper.
        // onChange is then delivered on that thread.
        Handler handler = new Handler(Looper.myLooper());
        ContentObserver observer = new IntelliSwitchObserver(this, handler);
        CalendarLog.logInfo("MessageInstance", "registerContentObserver " + uri);
        ContentResolver contentResolver = context.getContentResolver();
        // notifyForDescendants is true, and each call registers a new observer.
        contentResolver.registerContentObserver(uri, true, observer);
    }

    /**
     * 注册围栏
     *
     * @param groupKey groupKey
     */
    public final void registerFenceGroup(String groupKey) {
        List helpers;
        // Null or empty keys are ignored.
        if (TextUtils.isEmpty(groupKey)) {
            return;
        }
        if (this.fenceGroups == null) {
            this.fenceGroups = new HashMap();
        }

        HashMap groups = this.fenceGroups;
        // An existing group is not rebuilt. The key is handed to an ActionRunnable on the pool
        // instead.
        if (groups.get(groupKey) != null) {
            ActionRunnable registerTask = new ActionRunnable(2, this, groupKey);
            ThreadPoolManager.getInstance().execute(registerTask);
        } else if (TextUtils.equals(groupKey, "sp_key_living_calendar")) {
            // The living group holds three helpers, and each registers its fence before the list
            // is stored.
            helpers = new ArrayList();
            BaseSubHelper livingHelper = new CarSubHelper(this.context);
            livingHelper.registerFence();
            helpers.add(livingHelper);
            livingHelper = new BroadbandSubHelper(this.context);
            livingHelper.registerFence();
            helpers.add(livingHelper);
            livingHelper = new LivingPaymentSubHelper(this.context);
            livingHelper.registerFence();
            helpers.add(livingHelper);
            groups = this.fenceGroups;
            groups.put(groupKey, helpers);
        } else {
            int helperType;
            // Two-step mapping from key to helper. For example, "sp_key_train_calendar" gives 1
            // and so a TrainSubHelper. An unknown key gives -1, no helper and no map entry.
            switch (groupKey) {
                case "sp_key_hotel_calendar":
                    helperType = 0;
                    break;
                case "sp_key_train_calendar":
                    helperType = 1;
                    break;
                case "sp_key_lend_calendar":
                    helperType = 2;
                    break;
                case "sp_key_flight_calendar":
                    helperType = 3;
                    break;
                default:
                    helperType = -1;
            }
            BaseSubHelper helper;
            switch (helperType) {
                case 0:
                    helper = new HotelSubHelper(this.context);
                    break;
                case 1:
                    helper = new TrainSubHelper(this.context);
                    break;
                case 2:
                    helper = new LendSubHelper(this.context);
                    break;
                case 3:
                    helper = new FlightSubHelper(this.context);
                    break;
                default:
                    helper = null;
            }
            if (helper != null) {
                helpers = new ArrayList();
                helper.registerFence();
                helpers.add(helper);
                HashMap targetGroups = this.fenceGroups;
                targetGroups.put(groupKey, helpers);
            }
        }
    }

    /**
     * 注销围栏
     *
     * @param groupKey groupKey
     */
    public final void unregisterFenceGroup(String groupKey) {
        HashMap groups = this.fenceGroups;
        // Schedules unregistration only for a key with a non-null group. The helpers stay in the
        // map afterwards.
        if (groups != null && !TextUtils.isEmpty(groupKey) && groups.size() > 0 && groups.get(groupKey) != null) {
            Runnable stopTask = () -> unregisterHelpers(this, groupKey);
            ThreadPoolManager.getInstance().execute(stopTask);
        }
    }
}
