// Stand-in for the UI kit seek bar (vendor SDK, served by no registry): a plain SeekBar whose
// listener is told about the HwSeekBar.
package com.hihonor.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class HwSeekBar extends SeekBar {
    public HwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told of the user's moves of the bar. */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HwSeekBar seekBar);

        void onStopTrackingTouch(HwSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(HwSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(HwSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(HwSeekBar.this);
            }
        });
    }

    /** The value bubble over the thumb; a plain seek bar shows none. */
    public void setTip(boolean showTip, int tipNum, boolean showPoint) {
    }
}
