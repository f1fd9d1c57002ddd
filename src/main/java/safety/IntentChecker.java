package safety;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Guards a screen started by another app: an intent whose extras can't be read closes the screen.
 */
public final class IntentChecker {
    private IntentChecker() {
    }

    public void check(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            intent.getStringExtra("type");
        } catch (RuntimeException e) {
            Log.w("IntentChecker", "unreadable intent extras");
            activity.finish();
        }
    }

    /**
     * Holds the one checker.
     */
    public static final class Holder {
        public static final IntentChecker INSTANCE = new IntentChecker();

        private Holder() {
        }
    }
}
