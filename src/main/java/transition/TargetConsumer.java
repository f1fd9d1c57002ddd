/*
 * A Consumer whose behavior is chosen by kind. With kind 0 the argument becomes the bitmap of an
 * ImageView target. With kind 1 the target is a Context and the argument a key, which is logged
 * and posted to the background with the context in a RunnableDispatcher. Other kinds ignore the
 * argument.
 */
package transition;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.calendar.RunnableDispatcher;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.map.GeoReciever;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.util.function.Consumer;

public final class TargetConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public TargetConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object argument) {
        // Target and argument are cast without checks, so a kind that does not match the target's
        // type throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((ImageView) this.target).setImageBitmap((Bitmap) argument);
                return;
            case 1:
                Context context = (Context) this.target;
                String key = (String) argument;
                int initialValue = GeoReciever.INITIAL_VALUE;
                CalendarLog.logInfo("GeoReciever", "recieve awareness broadcast , key : " + key);
                CalendarLog.logInfo("GeoReciever", "awarenessOnEvent");
                synchronized (GeoReciever.class) {
                }
                // The dispatcher is built with 4, the key and the context, and is handed to
                // BackgroundTaskUtils.postBackground.
                BackgroundTaskUtils.postBackground(new RunnableDispatcher(4, key, context));
                return;
            default:
                return;
        }
    }
}
