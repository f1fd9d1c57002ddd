/*
 * Turns paged print views into a document and hands it to a printer. While the print assistant
 * package is found, or its split check passes, each page of the PrintPagerAdapter is drawn into an
 * in-memory PDF. That PDF is written to the cache directory, and its content URI is sent to the
 * assistant's preview activity. Otherwise, or when writing the file fails, the system PrintManager
 * drives a PdfPrintAdapter instead. No state is kept between calls apart from the singleton.
 */
package com.android.calendar.print;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;

import androidx.core.content.FileProvider;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class PrintHelper {
    /**
     * Guards lazy creation in getInstance; every other method is static.
     */
    private static final Object lock = new Object();

    private static PrintHelper instance;

    /**
     * Renders one adapter page into the document. A null page view is logged and skipped, leaving
     * the PDF one page shorter. startPage and finishPage must stay paired, since a PdfDocument
     * allows only one open page at a time.
     */
    private static void drawPage(PrintPagerAdapter adapter, PrintedPdfDocument document, int pageWidth, int pageHeight,
            int pageNumber) {
        View pageView = adapter.getViewAt(pageNumber);
        if (pageView == null) {
            CalendarLog.logError("PrintHelper", "The " + pageNumber + " page view is null.");
            return;
        }

        // Only the print_view child is drawn, not the whole page view.
        View printView = pageView.findViewById(R.id.print_view);
        PdfDocument.PageInfo page = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
        PdfDocument.Page pdfPage = document.startPage(page);
        Canvas canvas = pdfPage.getCanvas();
        canvas.save();
        printView.draw(canvas);
        canvas.restore();
        document.finishPage(pdfPage);
    }

    public static PrintHelper getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new PrintHelper();
            }
            return instance;
        }
    }

    /**
     * Gives true only when the package is installed and one of its split names contains the base
     * split string. Both sides are lowercased, so the match ignores case. No splits, a null
     * package info or a missing package all give false.
     */
    private static boolean isHonorPrintInstalled(PrintActivity activity) {
        if (activity == null) {
            return false;
        }

        try {
            String honorPrintPackageName = "com.hihonor.printassistant";
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(honorPrintPackageName,
                    1048576);
            if (packageInfo == null) {
                CalendarLog.logInfoDetail("PrintHelper", "packageInfo is null");
                return false;
            }
            String[] splitNames = packageInfo.splitNames;
            if (splitNames == null || splitNames.length == 0) {
                return false;
            }
            String honorPrintBase = "HonorPrintBase".toLowerCase(Locale.ROOT);
            for (String item : splitNames) {
                if (item != null && item.toLowerCase(Locale.ROOT).contains(honorPrintBase)) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logErrorDetail("PrintHelper", "PackageManager.NameNotFoundException");
            return false;
        }
    }

    /**
     * Orientation 1 switches the media size to landscape, and orientation 0 picks the portrait
     * page size on the self-rendered route. Any RuntimeException from either route is logged and
     * swallowed, so the caller gets no failure signal.
     */
    public static void print2(PrintActivity activity, PrintPagerAdapter adapter, int orientation) {
        if (activity == null) {
            CalendarLog.logErrorDetail("PrintHelper", "Print context is null");
            return;
        }
        try {
            PdfPrintAdapter pdfPrintAdapter = new PdfPrintAdapter(activity, adapter);
            PrintAttributes.Builder printerAttrBuilder = new PrintAttributes.Builder();
            printerAttrBuilder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
            printerAttrBuilder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            PrintAttributes.Margins margins = new PrintAttributes.Margins(0, 0, 0, 0);
            printerAttrBuilder.setMinMargins(margins);
            if (orientation == 1) {
                printerAttrBuilder.setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
            }
            PrintAttributes printAttributes = printerAttrBuilder.build();
            // Starts enabled; only a null or failed lookup triggers the stricter split check,
            // which can turn it off.
            boolean isHonorPrintEnabled = true;
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.hihonor.printassistant",
                        1048576);
                if (packageInfo == null) {
                    CalendarLog.logErrorDetail("PrintHelper", "packageInfo is null");
                    isHonorPrintEnabled = isHonorPrintInstalled(activity);
                }
            } catch (PackageManager.NameNotFoundException e) {
                CalendarLog.logErrorDetail("PrintHelper", e.getMessage());
                isHonorPrintEnabled = isHonorPrintInstalled(activity);
            }
            CalendarLog.logInfoDetail("PrintHelper", "isHonorPrintEnabled:" + isHonorPrintEnabled);

            if (!isHonorPrintEnabled) {
                CalendarLog.logInfoDetail("PrintHelper", "Google Native Services Started");
                // The adapter is prepared the same way here as in the write-failure fallback
                // below.
                pdfPrintAdapter.resetFileName();
                pdfPrintAdapter.setOrientation(orientation);
                Object object = activity.getSystemService(Context.PRINT_SERVICE);
                if (object instanceof PrintManager) {
                    ((PrintManager) object).print("calendar print", pdfPrintAdapter, printAttributes);
                }

                return;
            }
            PrintedPdfDocument pdfDocument = new PrintedPdfDocument(activity, printAttributes);
            try {
                CalendarLog.logInfoDetail("PrintHelper", "Honor self-developed service started");
                // Width and height are swapped by orientation: 0 gives 1260 x 1782, and any other
                // value gives 1782 x 1260.
                int pageWidth = orientation == 0 ? 1260 : 1782;
                int pageHeight = orientation == 0 ? 1782 : 1260;
                int pageCount = adapter.getCount();
                for (int i = 0; i < pageCount; i++) {
                    drawPage(adapter, pdfDocument, pageWidth, pageHeight, i);
                }
                // A fixed cache file name means each print replaces the previous output. The URI
                // comes from the FileProvider authority and is later granted to the preview
                // packages.
                File file = new File(activity.getCacheDir(), "/" + "print_out.pdf");
                Uri uri = FileProvider.getUriForFile(activity, "com.android.calendar.files", file);
                if (file.exists()) {
                    file.delete();
                }
                // try-with-resources closes the stream before either the preview launch or the
                // fallback.
                try (FileOutputStream fso = new FileOutputStream(file)) {
                    pdfDocument.writeTo(fso);
                } catch (IOException e) {
                    // Writing the PDF failed, fall back to the system print service
                    CalendarLog.logWarn("PrintHelper", "IOException" + e.getClass());
                    pdfPrintAdapter.resetFileName();
                    pdfPrintAdapter.setOrientation(orientation);
                    Object object = activity.getSystemService(Context.PRINT_SERVICE);
                    if (object instanceof PrintManager) {
                        ((PrintManager) object).print("calendar print", pdfPrintAdapter, printAttributes);
                    }
                    return;
                }
                launchPreview(activity, uri);
            } finally {
                // Runs even after the fallback return, so a created document is closed on every
                // path.
                pdfDocument.close();
            }
        } catch (RuntimeException e) {
            CalendarLog.logWarn("PrintHelper", "document type has occur error");
        }
    }

    /**
     * Read access on the URI is granted to both print packages directly and also through the
     * intent flag. The URI travels as a one-element list in the choose_uri extra.
     */
    private static void launchPreview(PrintActivity activity, Uri uri) {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.print.acton.PREVIEW");
        activity.grantUriPermission("com.hihonor.printassistant", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.grantUriPermission("com.hihonor.printservice", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ArrayList<Uri> uriList = new ArrayList<>();
        uriList.add(uri);
        intent.putParcelableArrayListExtra("choose_uri", uriList);
        CalendarHelper2.startActivitySafely(activity, "PrintHelper", intent);
    }
}
