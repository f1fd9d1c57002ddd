/*
 * Feeds timed camera-motion samples from a sample stream to a listener installed through message
 * type 8. The per-frame method t reads samples into the buffer field until it runs about 100 ms
 * ahead of playback. It parses each 16-byte sample into three floats and reports them with the
 * stream offset removed. lastTimeUs and offsetUs are shared between t, G and K. G clears
 * lastTimeUs so reading is not held back, and both G and E send onReset.
 */
package app.camera.motion;

import com.google.android.exoplayer2.c1_2;
import com.google.android.exoplayer2.f2_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.util.g0_2;
import com.google.android.exoplayer2.util.x_2;

import java.nio.ByteBuffer;

import u1.BackgroundExecutor;

public final class CameraMotionRenderer extends f_2 {

    private final BackgroundExecutor buffer = new BackgroundExecutor(1);
    private final x_2 scratch = new x_2();

    private long offsetUs;
    private long lastTimeUs;
    private CameraMotionListener listener;

    public CameraMotionRenderer() {
        super(6);
    }

    @Override
    protected void E() {
        if (listener != null)
            listener.onReset();
    }

    @Override
    protected void G(long positionUs, boolean joining) {
        // Long.MIN_VALUE is below any positionUs + 100000, so the loop in t is not held back by a
        // timestamp from before the jump.
        lastTimeUs = Long.MIN_VALUE;
        if (listener != null)
            listener.onReset();
    }

    @Override
    protected void K(c1_2[] formats, long startPositionUs, long offsetUs) {
        // Stored so reported times are stream-relative: a sample at 5000000 with offsetUs 1000000
        // is delivered as 4000000.
        this.offsetUs = offsetUs;
    }

    @Override
    public void g(int messageType, Object message) {
        // Other message types are ignored; a type 8 message that is not a CameraMotionListener
        // throws ClassCastException.
        if (messageType == 8)
            listener = (CameraMotionListener) message;
    }

    @Override
    public int m(c1_2 format) {
        return "application/x-camera-motion".equals(format.l) ? f2_2.o(4, 0, 0) :
                f2_2.o(0, 0, 0);
    }

    @Override
    public String getName() {
        return "CameraMotionRenderer";
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public void t(long positionUs, long elapsedRealtimeUs) {
        // Example: at positionUs 2000000, samples keep being read while lastTimeUs is below
        // 2100000; the loop also ends once e() returns true.
        while (!e() && lastTimeUs < positionUs + 100000L) {
            buffer.clear();

            // Leaves this call when L returns anything but -4 or the sample marks end of stream;
            // lastTimeUs is left unchanged then.
            if (L(A(), buffer, 0) != -4 || buffer.isEndOfStream())
                return;

            lastTimeUs = buffer.timeUs;

            // Decode-only samples still advance lastTimeUs but are never delivered.
            if (listener != null && !buffer.isDecodeOnly()) {
                buffer.flip();
                float[] rotation = parseMetadata(buffer.data);
                // Null means the sample was not 16 bytes; such samples are dropped without a
                // callback.
                if (rotation != null) {
                    listener.onCameraMotion(lastTimeUs - offsetUs, rotation);
                }
            }
        }
    }

    // Reads three little floats after a 4-byte header from a 16-byte sample.
    private float[] parseMetadata(ByteBuffer buffer) {
        // Static read; value unused.
        int ignored = g0_2.a_6;

        // The 4 header bytes plus three 4-byte values make 16; any other size yields null.
        if (buffer.remaining() != 16)
            return null;

        byte[] data = buffer.array();
        int size = buffer.limit();
        scratch.H(size, data);
        // Starts at arrayOffset() plus the 4-byte header, so the three m() reads consume bytes 4
        // to 15 of the sample.
        scratch.J(buffer.arrayOffset() + 4);

        float[] eulerData = new float[3];

        for (int i = 0; i < 3; i++)
            eulerData[i] = Float.intBitsToFloat(scratch.m());

        return eulerData;
    }
}
