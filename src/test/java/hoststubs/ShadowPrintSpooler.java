package hoststubs;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the device's print service (the print spooler), which Robolectric lacks: a print
 * request is kept, so a test can ask its document adapter for the document as the spooler would.
 */
@Implements(PrintManager.class)
public class ShadowPrintSpooler {
    private static String sJobName;

    private static PrintDocumentAdapter sAdapter;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        sJobName = printJobName;
        sAdapter = documentAdapter;
        return null;
    }

    public static String getJobName() {
        return sJobName;
    }

    public static PrintDocumentAdapter getAdapter() {
        return sAdapter;
    }

    @Resetter
    public static void reset() {
        sJobName = null;
        sAdapter = null;
    }
}
