/*
 * Persists update-job state in a private SharedPreferences file and keeps a counter of pending
 * jobs for the whole process. getInstance creates one shared store bound to the first context it
 * receives and ignores later contexts. storePendingJob writes with apply, which is asynchronous,
 * while the other setters use commit, which is synchronous. getPrefs returns null when there is no
 * context.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class PendingUpdateStore {
    public static PendingUpdateStore instance = null;
    public Context context;

    public static final AtomicInteger pendingJobs = new AtomicInteger(0);
    public PendingUpdateStore(Context context) {
        this.context = context;
    }

    public static synchronized PendingUpdateStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new PendingUpdateStore(ctx);
        }
        return instance;
    }

    /**
     * The decrement never goes below zero: 3 becomes 2 and 0 stays 0. If another thread changes
     * the value between get and compareAndSet, the loop retries.
     */
    public static void updateJobCount(boolean added) {
        if (added) {
            pendingJobs.incrementAndGet();
        } else {
            Log.d("PendingDownloadJob", "decrement job count="+pendingJobs.get());
            int current;
            do {
                current = pendingJobs.get();
            } while (current > 0 && !pendingJobs.compareAndSet(current, current - 1));
        }
        Log.d("PendingDownloadJob","pending job count="+pendingJobs.get());
    }

    /**
     * Index and JSON are written through two separate editors, so they are not saved as one atomic
     * change.
     */
    public final void storePendingJob(int currentIndex, String json)
    {

        SharedPreferences prefs = getPrefs();
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("local_pending_index", currentIndex);
            editor.apply();
        }

        prefs = getPrefs();
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("local_pending_json", json);
            editor.apply();
        }
    }

    public final void storeCurrentIndex(int currentIndex)
    {
        SharedPreferences prefs = getPrefs();
        if(prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("local_current_index", currentIndex);
            editor.commit();
        }

    }

    public void storeUpdateIntervalTime(long intervalTime)
    {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("local_current_time", intervalTime);
            editor.commit();
        }
    }


    public final void storeDelayedFlag(boolean isDelayed)
    {
        SharedPreferences prefs = getPrefs();
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("local_is_exist_delayed", isDelayed);
            editor.commit();
        }

    }

    /**
     * Only the first positive start time is kept, because any stored value above zero returns
     * early.
     */
    public void storeFirstStartTime(long startTime)
    {
        long s = getPrefs().getLong("first_start_time", 0);
        if (s>0)
            return;
        SharedPreferences.Editor e = getPrefs().edit();
        e.putLong("first_start_time", startTime);
        e.commit();
    }

    public final SharedPreferences getPrefs()
    {
        return context != null?context.getSharedPreferences("key_update_seciton", Context.MODE_PRIVATE):null;
    }
}
