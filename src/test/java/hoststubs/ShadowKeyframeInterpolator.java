package hoststubs;

import android.graphics.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.res.android.NativeObjRegistry;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeInterpolator;

/**
 * Stand-in for the platform's native key-frame interpolator (Skia's SkInterpolator behind
 * {@link Interpolator}), which Robolectric's legacy graphics leave out: there every time is
 * answered NORMAL, as if within the frames, so a view's scroll bars, which fade through it, never
 * end their fade and draw again on every frame, and the main looper never runs out of work. Here
 * the frames are kept and a time is answered as Skia does: before the first frame its values and
 * FREEZE_START, after the last its values and FREEZE_END, between two the values interpolated
 * linearly (the scroll bars set no blend, which Skia takes as linear).
 */
@Implements(value = Interpolator.class, shadowPicker = ShadowKeyframeInterpolator.Picker.class)
public class ShadowKeyframeInterpolator {
    private static final NativeObjRegistry<Frames> FRAMES = new NativeObjRegistry<>(Frames.class);

    private static final class Frames {
        final int[] times;
        final float[][] values;

        Frames(int valueCount, int frameCount) {
            times = new int[frameCount];
            values = new float[frameCount][valueCount];
        }
    }

    @Implementation
    protected static long nativeConstructor(int valueCount, int frameCount) {
        return FRAMES.register(new Frames(valueCount, frameCount));
    }

    @Implementation
    protected static void nativeDestructor(long instance) {
        FRAMES.unregister(instance);
    }

    @Implementation
    protected static void nativeSetKeyFrame(long instance, int index, int msec, float[] values, float[] blend) {
        Frames frames = FRAMES.getNativeObject(instance);
        frames.times[index] = msec;
        System.arraycopy(values, 0, frames.values[index], 0, frames.values[index].length);
    }

    @Implementation
    protected static int nativeTimeToValues(long instance, int msec, float[] values) {
        Frames frames = FRAMES.getNativeObject(instance);
        int last = frames.times.length - 1;
        int next = 0;
        while (next < last && frames.times[next] < msec) {
            next++;
        }
        int previous = frames.times[next] > msec && next > 0 ? next - 1 : next;
        float t = previous == next ? 0 : (msec - frames.times[previous])
                / (float) (frames.times[next] - frames.times[previous]);
        for (int i = 0; values != null && i < frames.values[next].length; i++) {
            values[i] = frames.values[previous][i] + t * (frames.values[next][i] - frames.values[previous][i]);
        }
        // Interpolator.Result: 0 NORMAL, 1 FREEZE_START, 2 FREEZE_END.
        return msec < frames.times[0] ? 1 : msec > frames.times[last] ? 2 : 0;
    }

    /** Legacy graphics take this stand-in; native graphics keep Robolectric's own. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowKeyframeInterpolator.class, ShadowNativeInterpolator.class);
        }
    }
}
