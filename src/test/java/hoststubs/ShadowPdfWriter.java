package hoststubs;

import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's PDF writer (the platform's native PDF backend), which Robolectric
 * lacks: a page is drawn on a plain canvas and counted, and the written document is a minimal
 * PDF that names its page count.
 */
@Implements(PdfDocument.class)
public class ShadowPdfWriter {
    private int pageCount;

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right,
            int bottom) {
        return 1;
    }

    @Implementation
    protected void nativeFinishPage(long document) {
        pageCount++;
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        out.write(("%PDF-1.4\n% pages " + pageCount + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    protected void nativeClose(long document) {
    }
}
