/*
 * Decodes one sample of image-based subtitle data into a list of bitmap cues. Data starting with
 * 0x78 goes through g0_2.A with an Inflater, which is created lazily and kept across calls, and on
 * success decoding continues from inflatedBuffer's bytes. decode then walks type-and-length
 * segments and feeds palette, object and window segments into one shared PgsState. On each 0x80
 * segment it turns the collected state into a Cue and clears it. All cues of the sample end up in
 * a single PgsSubtitle.
 */
package app.subtitle;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.util.g0_2;
import com.google.android.exoplayer2.util.x_2;

import text.Cue;
import text.SimpleSubtitleDecoder;
import text.Subtitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;

public final class PgsDecoder extends SimpleSubtitleDecoder {
    private Inflater inflater;
    private final x_2 buffer = new x_2();
    private final x_2 inflatedBuffer = new x_2();
    private final PgsState state = new PgsState();

    @Override
    protected Subtitle decode(byte[] data, int size, boolean reset) {
        x_2 buffer = this.buffer;
        buffer.H(size, data);
        if (buffer.a() > 0 && buffer.h() == 0x78) {
            if (inflater == null) inflater = new Inflater();
            if (g0_2.A(buffer, this.inflatedBuffer, this.inflater)) {
                var d = this.inflatedBuffer.d();
                buffer.H(inflatedBuffer.f(), d);
            }
        }
        var state = this.state;
        // Clearing here means nothing decoded from an earlier sample can leak into this one.
        state.reset();

        List<Cue> cues = new ArrayList<>();
        // The loop runs only while at least 3 bytes remain, enough for the type and len that head
        // each segment.
        while (buffer.a() >= 3) {
            int limit = buffer.f();
            int type = buffer.y();
            int len = buffer.E();
            int next = buffer.e() + len;
            // next is where this segment would end, so a segment claiming more bytes than limit
            // allows is not parsed at all.
            if (next > limit) {
                buffer.J(limit);
                continue;
            }
            Cue cue = null;
            // Segment types other than these four are ignored.
            switch (type) {
                case 0x14:
                    PgsState.readPalette(state, buffer, len);
                    break;
                case 0x15:
                    PgsState.readObjectData(state, buffer, len);
                    break;
                case 0x16:
                    PgsState.readWindow(state, buffer, len);
                    break;
                case 0x80:
                    cue = state.buildBitmap();
                    // Because of this clear, a second display set in the same sample must bring
                    // its own palette, window and object again.
                    state.reset();
                    break;
            }
            // Readers may return early on a short len, but the loop still resumes from next,
            // computed before the switch.
            buffer.J(next);
            if (cue != null) {
                cues.add(cue);
            }
        }
        return new PgsSubtitle(Collections.unmodifiableList(cues));
    }

    /**
     * Collects one display set's palette, pixel bytes, frame size and window position until
     * buildBitmap turns them into a Cue.
     */
    private static final class PgsState {
        private final x_2 data;
        /**
         * buildBitmap draws nothing unless a palette segment has been read since the last reset.
         */
        private boolean hasPalette;
        /**
         * 256 ARGB colours; any slot a palette segment does not set stays 0, which is fully
         * transparent.
         */
        private final int[] palette;

        private int frameWidth;
        private int frameHeight;
        private int windowX;
        private int windowY;
        private int bitmapHeight;
        private int bitmapWidth;

        public PgsState() {
            this.data = new x_2();
            this.palette = new int[256];
        }

        // Palette entries are YCrCb with alpha; stored as ARGB.
        static void readPalette(PgsState state, x_2 buffer, int len) {
            // Only lengths of 2 plus whole 5-byte entries are accepted: len 12 gives 12 % 5 == 2
            // and 12 / 5 == 2 entries.
            if (len % 5 != 2) return;
            buffer.K(2);
            var palette = state.palette;
            // Earlier entries are wiped, so a new palette fully replaces the old one.
            Arrays.fill(palette, 0);
            for (int i = 0, l = len / 5; i < l; i++) {
                int index = buffer.y();
                int y = buffer.y();
                int cr = buffer.y();
                int cb = buffer.y();
                int a = buffer.y();
                double y1 = y;
                double cr1 = cr - 0x80;
                double cb1 = cb - 0x80;
                // With Y = Cr = Cb = 128 the offsets are 0, so each channel passed to g0_2.j is
                // 128, a mid grey.
                int q = g0_2.j((int) (y1 + 1.402D * cr1), 0, 0xFF);
                int w = g0_2.j((int) (y1 - 0.34414D * cb1 - cr1 * 0.71414D), 0, 0xFF);
                int e = g0_2.j((int) (y1 + 1.772D * cb1), 0, 0xFF);
                palette[index] = (a << 24) | (q << 16) | (w << 8) | e;
            }
            state.hasPalette = true;
        }

        static void readObjectData(PgsState state, x_2 buffer, int len) {
            // The first 4 bytes form a header whose last byte carries the first-fragment flag in
            // bit 0x80.
            if (len < 4) return;
            buffer.K(3);
            boolean isFirst = (buffer.y() & 0x80) != 0;
            len -= 4;
            var data = state.data;
            if (isFirst) {
                // A first fragment needs 7 more bytes for mark and both sizes; len 20 leaves 16
                // after the header and then 9 bytes of pixel data.
                if (len < 7) return;
                int mark = buffer.B();
                // A mark below 4 would make mark - 4 negative.
                if (mark < 4) return;
                state.bitmapWidth = buffer.E();
                state.bitmapHeight = buffer.E();
                data.G(mark - 4);
                len -= 7;
            }
            int s = data.e();
            int e = data.f();
            // At most e - s bytes are copied, so pixel bytes past what data was sized for are
            // dropped, and later fragments append from s.
            if (s < e && len > 0) {
                int ll = Math.min(len, e - s);
                buffer.i(data.d(), s, ll);
                data.J(s + ll);
            }
        }

        static void readWindow(PgsState state, x_2 buffer, int len) {
            // At least 19 bytes are required, and only the frame size and the window position are
            // kept.
            if (len < 19) return;
            state.frameWidth = buffer.E();
            state.frameHeight = buffer.E();
            buffer.K(11);
            state.windowX = buffer.E();
            state.windowY = buffer.E();
        }

        public Cue buildBitmap() {
            // Nothing is drawn unless a window segment and a first object fragment have both set
            // nonzero sizes.
            if (frameWidth == 0 || frameHeight == 0 || bitmapWidth == 0 || bitmapHeight == 0) {
                return null;
            }
            var data = this.data;
            int e = data.f();
            int p = data.e();
            // If p has not reached e, some announced pixel bytes never arrived, so a partial
            // object is dropped.
            if (e == 0 || p != e || !hasPalette) {
                return null;
            }
            data.J(0);
            long pixelCount = (long) bitmapWidth * bitmapHeight;
            // Guards the int array size: 50000 by 50000 is 2,500,000,000 pixels, above
            // Integer.MAX_VALUE, so null is returned.
            if (pixelCount > Integer.MAX_VALUE) {
                return null;
            }
            int[] bitmap = new int[(int) pixelCount];
            int cur = 0;
            while (cur < bitmap.length) {
                // Run-length decoding: a nonzero value is one pixel of that palette colour, and a
                // zero starts an escape whose flag value says what follows.
                int v = data.y();
                if (v != 0) {
                    bitmap[cur++] = palette[v];
                    continue;
                }
                int flag = data.y();
                // A flag of 0 adds no pixels and is skipped.
                if (flag == 0) continue;
                int len;
                // Bit 0x40 selects a 14-bit length made of the low 6 bits and the next value: flag
                // 0xC1 followed by 0x05 gives (1 << 8) | 5 = 261 pixels.
                if ((flag & 0x40) == 0) {
                    len = flag & 0x3F;
                } else {
                    len = ((flag & 0x3F) << 8) | data.y();
                }
                v = 0;
                // Without bit 0x80 the run is filled with 0, a transparent pixel, instead of a
                // palette colour.
                if ((flag & 0x80) != 0) {
                    v = palette[data.y()];
                }
                // Runs are clipped at the bitmap's end, so an oversized length cannot overrun the
                // array.
                int runEnd = Math.min(cur + len, bitmap.length);
                Arrays.fill(bitmap, cur, runEnd, v);
                cur = runEnd;
            }

            var bm = Bitmap.createBitmap(bitmap, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            var builder = new Cue.Builder();
            builder.setBitmap(bm);
            // Position and size are fractions of the frame: windowX 480 in a 1920-wide frame gives
            // position 0.25.
            float fw = (float) frameWidth;
            float fh = (float) frameHeight;
            builder.setPosition(windowX / fw);
            builder.setPositionAnchor(0);
            builder.setLine(windowY / fh, 0);
            builder.setLineAnchor(0);
            builder.setSize(bitmapWidth / fw);
            builder.setBitmapHeight(bitmapHeight / fh);
            return builder.build();
        }

        /**
         * Called at the start of each decode and after each end segment, so one display set never
         * draws with another's sizes, palette or pixels.
         */
        public void reset() {
            frameWidth = 0;
            frameHeight = 0;
            windowX = 0;
            windowY = 0;
            bitmapWidth = 0;
            bitmapHeight = 0;
            data.G(0);
            hasPalette = false;
        }
    }
}
