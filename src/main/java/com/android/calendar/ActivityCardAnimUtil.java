package com.android.calendar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.calendar.common.utils.Log;

/**
 * Keeps one snapshot of the view a card animation starts from, and passes card transition data to
 * WindowManagerEx.
 */
public class ActivityCardAnimUtil {
    private static final String TAG = "ActivityCardAnimUtil";

    private static final String CARD_TRANSITION_OPEN = "card_transition_open";

    private static final String CARD_TRANSITION_CLOSE = "card_transition_close";

    /**
     * Static, so only the latest saved view is kept. Each successful save replaces it, and it
     * stays null until the first save.
     */
    private static AnimTargetViewData sTargetData;

    public static void saveTargetViewData(View view, Rect rect, int statusBarColor, float radius) {
        if (view == null) {
            return;
        }
        // Bitmap.createBitmap throws on a zero or negative size, so an empty rect is only logged
        // and any earlier snapshot stays in place.
        if (rect.width() > 0 && rect.height() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view draws from its own origin into a rect-sized bitmap, so anything past the
            // rect's width or height is cut off.
            view.draw(canvas);
            sTargetData = new AnimTargetViewData(bitmap, rect, statusBarColor, radius);
        } else {
            Log.w(TAG, "rect is illegal");
        }
    }

    public static AnimTargetViewData getTargetViewData() {
        return sTargetData;
    }

    /**
     * set the transition type and bitmap size rect.
     *
     * @param actViewRect activity source view rect
     * @param bitmap target snapshot
     * @param isExit is close activity
     * @param cornerRadius the activity card corner radius
     * @param statusColor status bar color
     */
    public static void setCardTransitionInfo(Rect actViewRect, Bitmap bitmap, boolean isExit,
        float cornerRadius, int statusColor) {
        Bundle bundle = new Bundle();
        bundle.putInt("card_rect_left", actViewRect.left);
        bundle.putInt("card_rect_top", actViewRect.top);
        bundle.putInt("card_rect_right", actViewRect.right);
        bundle.putInt("card_rect_bottom", actViewRect.bottom);
        bundle.putFloat("card_radius", cornerRadius);
        bundle.putInt("card_color", statusColor);
        // isExit only chooses the open or close tag; the rect, radius and color use the same keys
        // either way.
        bundle.putString("card_transition", isExit ? CARD_TRANSITION_CLOSE : CARD_TRANSITION_OPEN);
        Log.i(TAG, "setCardTransitionInfo isExit = " + isExit + " " + actViewRect.toString());
        WindowManagerEx.setAppWindowExitInfo(bundle, bitmap);
    }

    /**
     * Plays the card transition with the saved snapshot, its rect centred on (centerX, centerY).
     * Does nothing while no card was saved.
     */
    public static void playAnimation(int centerX, int centerY, boolean isExit, float cornerRadius, int color) {
        AnimTargetViewData data = sTargetData;
        if (data == null || data.getTargetRect() == null || data.getTargetBitmap() == null) {
            return;
        }
        Rect rect = new Rect(data.getTargetRect());
        rect.offset(centerX - rect.centerX(), centerY - rect.centerY());
        setCardTransitionInfo(rect, data.getTargetBitmap(), isExit, cornerRadius, color);
    }
}
