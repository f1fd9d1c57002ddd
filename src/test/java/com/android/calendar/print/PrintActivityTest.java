package com.android.calendar.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;

import hoststubs.CalendarProviderInstaller;
import hoststubs.ShadowPdfWriter;
import hoststubs.ShadowPrintSpooler;
import hoststubs.ShadowWorkerAsyncQueryHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The day preview shows its page; printing it hands the system print service a one-page document, which it writes whole. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi",
        shadows = {ShadowWorkerAsyncQueryHandler.class, ShadowPrintSpooler.class, ShadowPdfWriter.class})
public class PrintActivityTest {
    @Test
    public void printHandsThePreviewPagesToPrinting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProviderInstaller.install();
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        // The preview shows the modes by name and the day's page below them.
        View page = activity.findViewById(R.id.print_view);
        String today = DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
        MainScreenTests.waitFor(() -> MainScreenTests.onScreen(page) && MainScreenTests.drawnTexts(page).contains(today));
        View screen = activity.getWindow().getDecorView();
        for (String mode : new String[] {"Day", "Week", "Month"}) {
            assertTrue(mode, MainScreenTests.onScreen(MainScreenTests.shownText(screen, mode)));
        }
        assertTrue(MainScreenTests.onScreen(page));
        assertTrue(MainScreenTests.drawnTexts(page).contains(today));
        activity.findViewById(R.id.print).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("calendar print", ShadowPrintSpooler.getJobName());
        PrintDocumentInfo[] layout = new PrintDocumentInfo[1];
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        ShadowPrintSpooler.getAdapter().onLayout(null, a4, new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        layout[0] = info;
                    }
                }, null);
        assertEquals(1, layout[0].getPageCount());
        assertEquals("Start", ((TextView) activity.findViewById(R.id.start_time).findViewById(R.id.main_text)).getText());
        assertEquals("End", ((TextView) activity.findViewById(R.id.end_time).findViewById(R.id.main_text)).getText());

        // The spooler asks for all pages, as it does for a plain print.
        File pdf = new File(app.getCacheDir(), "print.pdf");
        CountDownLatch written = new CountDownLatch(1);
        PageRange[][] pages = new PageRange[1][];
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE)) {
            ShadowPrintSpooler.getAdapter().onWrite(new PageRange[] {PageRange.ALL_PAGES}, out.dup(),
                    new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] writtenPages) {
                            pages[0] = writtenPages;
                            written.countDown();
                        }
                    });
            MainScreenTests.waitFor(() -> written.getCount() == 0);
        }
        assertEquals(PageRange.ALL_PAGES, pages[0][0]);
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII).contains("% pages 1\n"));
    }
}
