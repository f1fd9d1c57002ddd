package androidx.core.app;

import android.util.Log;

/**
 * The app's base for JobIntentServices. It sits in this package to reach dequeueWork, and turns
 * the SecurityException some platforms throw there once a job was stopped into "no more work".
 */
public abstract class SafetyJobIntentService extends JobIntentService {
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            Log.w("SafetyJobIntentService", "dequeueWork failed: " + e.getMessage());
            return null;
        }
    }
}
