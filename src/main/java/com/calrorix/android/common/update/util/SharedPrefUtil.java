/*
 * Stores update-scheduling state in one private SharedPreferences file: an interval timestamp, a
 * delayed-update flag, list indexes, a pending JSON string with its index, custom request
 * parameters and first-start data. It also keeps an in-memory count of pending download jobs.
 * getInstance creates one shared instance from the first Context it receives. Getters that check
 * getPrefs for null return 0, false or "" when no context is held; the custom-parameter and
 * first-start methods call getPrefs directly and need a non-null context.
 */
package com.calrorix.android.common.update.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class SharedPrefUtil {

    /**
     * Read on every getPrefs call; no SharedPreferences object is cached.
     */
    public Context context;
    public static SharedPrefUtil instance;

    /**
     * Static, so every instance shares it. It is never persisted and starts again at 0 in a new
     * process.
     */
    public static final AtomicInteger pendingJobCount = new AtomicInteger(0);

    /**
     * synchronized makes creation happen once across threads; later calls return the existing
     * instance and ignore their context argument.
     */
    public static synchronized SharedPrefUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefUtil(context);
        }
        return instance;
    }

    public SharedPrefUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns null only when context is null; the first group of store and get methods check for
     * that case.
     */
    public final SharedPreferences getPrefs() {
        if (null != context) {
            return context.getSharedPreferences("key_update_seciton", Context.MODE_PRIVATE);
        }
        return null;
    }

    public void storeUpdateIntervalTime(long localTime) {
        SharedPreferences prefs = getPrefs();
        if (null != prefs) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("local_current_time", localTime);
            // commit writes synchronously and returns only after the value is stored. apply, used
            // by the pending and custom-parameter methods, updates memory at once and writes to
            // disk later.
            edit.commit();
        }
    }

    public long getUpdateIntervalTime() {
        SharedPreferences prefs = getPrefs();
        if (null != prefs) {
            return prefs.getLong("local_current_time", 0);
        }
        return 0L;
    }

    /**
     * 是否有延迟升级
     *
     * @param existDelayedUpdate
     */
    public void storeExistDelayedUpdate(boolean existDelayedUpdate) {
        SharedPreferences prefs = getPrefs();
        if (null != prefs) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("local_is_exist_delayed", existDelayedUpdate);
            edit.commit();
        }
    }

    public boolean existDelayedUpdate() {
        SharedPreferences prefs = getPrefs();
        if (null != prefs) {
            return prefs.getBoolean("local_is_exist_delayed", false);
        }
        return false;
    }

    /**
     * 储存当前列表的下标
     *
     * @param localIndex
     */
    public void storeLocalIndex(int localIndex) {
        SharedPreferences prefs = getPrefs();
        if (null != prefs) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("local_current_index", localIndex);
            edit.commit();
        }
    }

    public int getLocalIndex() {
        SharedPreferences prefs = getPrefs();
        if (null != prefs) {
            return prefs.getInt("local_current_index", 0);
        }
        return 0;
    }

    /**
     * 保存待处理的index及index所在的json
     *
     * @param localIndex
     */
    public void storePendingIndexAndUJson(int localIndex, String json) {
        // The index and the JSON go through two separate editors, each applied on its own;
        // getPendingIndex and getPendingJson read them back independently.
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("local_pending_index", localIndex);
            editor.apply();
        }

        SharedPreferences prefs1 = getPrefs();
        if (prefs1 != null) {
            SharedPreferences.Editor editor = prefs1.edit();
            editor.putString("local_pending_json", json);
            editor.apply();
        }
    }

    /**
     * 获取还未完成的json中的index
     *
     * @return
     */
    public int getPendingIndex() {
        SharedPreferences prefs = getPrefs();
        if (null != prefs) {
            return prefs.getInt("local_pending_index", 0);
        }
        return 0;
    }


    public String getPendingJson() {
        SharedPreferences prefs = getPrefs();
        if (null != prefs) {
            return prefs.getString("local_pending_json", "");
        }
        return "";
    }

    /**
     * 需要自定义请求参数时，保存参数
     */
    public void storeCustomRequestParams(String json) {
        // Has no null check, so context must be non-null.
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putString("custom_request_params", json);
        edit.apply();
    }

    public String getCustomRequestParams() {
        // Returns null when nothing was stored, whereas getPendingJson defaults to "".
        return getPrefs().getString("custom_request_params", null);
    }

    /**
     * 记录第一次启动时间
     */
    public void storeFirstStartTime(long time) {
        // Only the first positive time is kept. After storing 5000, a later call with 8000 returns
        // here. A stored 0 or negative value does not block a later write.
        if (getFirstStartTime() > 0) { //如果储存过了就不在存储记录首次启动时间
            return;
        }
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong("first_start_time", time);
        edit.commit();
    }

    public long getFirstStartTime() {
        return getPrefs().getLong("first_start_time", 0);
    }

    public void storeFirstUpdateFlag(boolean bool) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean("first_update_flag", bool);
        edit.commit();
    }

    public boolean getFirstUpdateFlag() {
        // Defaults to true until storeFirstUpdateFlag writes a value.
        return getPrefs().getBoolean("first_update_flag", true);
    }

    /**
     * add 为 true 时计数加一，否则减一（不低于 0）
     *
     * @param add
     */
    public void storePendingDownloadJob(boolean add) {
        // The compare-and-set loop reads the count again and retries if another thread changed it
        // between get and compareAndSet. It stops at 0, so with a count of 1 and two decrements,
        // one moves it 1→0 and the other sees 0 and breaks, and the count never goes negative.
        if (!add) {
            Log.d("PendingDownloadJob", "decrement job count=" + pendingJobCount.get());
            int currentValue;
            int newValue;
            do {
                currentValue = pendingJobCount.get();
                if (currentValue <= 0) {
                    break;
                }
                newValue = currentValue - 1;
            } while (!pendingJobCount.compareAndSet(currentValue, newValue));
        } else {
            pendingJobCount.incrementAndGet();
        }
        // This log line reads the count afresh, so under concurrent calls it may differ from the
        // value this call just set.
        Log.d("PendingDownloadJob", "pending job count=" + pendingJobCount.get());
    }

    public boolean existPendingDownloadJob() {
        Log.d("PendingDownloadJob", "exist pending job count=" + pendingJobCount.get());
        return pendingJobCount.get() > 0;
    }
}
