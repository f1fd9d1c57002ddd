/*
 * Wraps the animator view with id voice_view inside a given root and drives it. Showing makes it
 * visible, resumes it and returns it to idle, while hiding makes it GONE and pauses it. Before
 * going idle, the view is resized to a 72dp square unless setUseXMLSize(true) was called, in which
 * case the layout size is kept.
 */
package com.hihonor.calendar.ocr.screenshot.voiceball;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

public class VoiceBallAnimationManager {
    private static final String TAG = "VoiceBallAnimationManager";
    private static final float FLOAT_BALL_SIZE_SMALL = 72.0f;
    private static final float FLOAT_BALL_SIZE_LARGE = 86.0f;
    private static final long TIP_SHOW_DELAY_TIME = 100L;
    private VoiceAnimatorView mVoiceAnimatorView;
    /**
     * When true, transferToIdle leaves the size from the XML layout untouched instead of forcing
     * the small square size.
     */
    private boolean useXMLSize = false;
    private boolean mShowFlag;
    public VoiceBallAnimationManager(View root) {
        if (root == null) {
            return;
        }
        mVoiceAnimatorView = root.findViewById(R.id.voice_view);
    }

    public void transferToIdle() {
        if (!useXMLSize) {
            ViewGroup.LayoutParams layoutParams = mVoiceAnimatorView.getLayoutParams();
            layoutParams.width = dpToPx(FLOAT_BALL_SIZE_SMALL, Utils.getAppContext());
            layoutParams.height = dpToPx(FLOAT_BALL_SIZE_SMALL, Utils.getAppContext());
            mVoiceAnimatorView.setLayoutParams(layoutParams);
        }
        mVoiceAnimatorView.transferToIdle();
    }

    /**
     * Converts dp to whole pixels using the display density and truncates the fraction, so 72dp at
     * density 2.75 gives 198px; a null context gives 0.
     */
    public static int dpToPx(float dp, Context context) {
        int pxValue = 0;
        if (context != null) {
            pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
        return pxValue;
    }

    public void onResume(boolean force) {

        mVoiceAnimatorView.onResume();

        mVoiceAnimatorView.transferToIdle();
    }

    public void onPause() {
        Log.info(TAG , "onPause");
        mVoiceAnimatorView.onPause();
    }

    public void hideVoiceBallView() {
        // Only the visibility change is conditional; the animator is paused on every call, even
        // when the view was already hidden.
        if (mVoiceAnimatorView.getVisibility() == View.VISIBLE) {
            mVoiceAnimatorView.setVisibility(View.GONE);
        }
        Log.info(TAG , "hideVoiceBallView");
        mVoiceAnimatorView.onPause();
    }

    public void showVoiceBallView() {
        if (mVoiceAnimatorView.getVisibility() != View.VISIBLE) {
            Log.info(TAG , "change voice ball to visible");
            mVoiceAnimatorView.setVisibility(View.VISIBLE);
        }
        mVoiceAnimatorView.onResume();
        mVoiceAnimatorView.transferToIdle();
    }

    public void setUseXMLSize(boolean useXMLSize) {
        this.useXMLSize = useXMLSize;
    }

    public void transferToFail() {
        mVoiceAnimatorView.transferToFail();
    }
}
