/*
 * Feeds the framework print flow with calendar pages. onLayout reports the page count taken from a
 * PrintPagerAdapter, and onWrite starts a background task that draws each requested page's print
 * view onto a PDF page and writes the result to the descriptor supplied by the print system. The
 * task copies the activity, print attributes and page source when it is built, so onFinish can
 * clear the adapter's fields and cancel an unfinished task without the running task losing them.
 * onLayout must run before onWrite, since it sets the attributes and page count the task uses.
 */
package com.android.calendar.print;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PDF print adapter for writing to pdf.
 */
public final class PdfPrintAdapter extends PrintDocumentAdapter {
    /**
     * Name given to the document info built in onLayout.
     */
    private String fileName;


    private PrintActivity activity;

    private PrintAttributes attributes;

    private PrintPagerAdapter pageSource;

    /**
     * Last count reported by onLayout; the write task caps each range's end at this count minus
     * one.
     */
    private int pageCount;

    private PdfWriteTask writeTask;

    /**
     * 0 gives the 1260 by 1782 page size; any other value swaps width and height.
     */
    private int orientation = 0;

    public PdfPrintAdapter(PrintActivity activity, PrintPagerAdapter pageSource) {
        if (activity == null || pageSource == null) {
            return;
        }
        this.activity = activity;
        fileName = "print_out_pdf.pdf";
        pageCount = 0;
        this.pageSource = pageSource;
    }

    public final void resetFileName() {
        if (TextUtils.isEmpty(null)) {
            fileName = "print_out_pdf.pdf";
        } else {
            fileName = null;
        }
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        // Only an unfinished task is cancelled; finished is set in onPostExecute.
        if (writeTask != null && !writeTask.isFinished()) {
            writeTask.cancel(true);
        }
        activity = null;
        pageSource = null;
        attributes = null;
        writeTask = null;
    }

    @Override
    public final void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
            CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        attributes = newAttributes;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintedPdfDocument pdfDocument = new PrintedPdfDocument(activity, newAttributes);
        try {
            if (pageSource != null) {
                pageCount = pageSource.getCount();
                if (pageCount > 0) {
                    PrintDocumentInfo info = new PrintDocumentInfo
                            .Builder(fileName)
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                            .setPageCount(pageCount)
                            .build();
                    // The layout counts as changed on the first call, when there are no old
                    // attributes, or when the attributes differ.
                    boolean isLayoutChanged = oldAttributes == null || !oldAttributes.equals(newAttributes);
                    callback.onLayoutFinished(info, isLayoutChanged);
                } else {
                    // A zero page count is reported as a layout failure.
                    callback.onLayoutFailed("Page count is error.");
                }
            }
        } finally {
            pdfDocument.close();
        }
    }

    @Override
    public final void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                              CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Each call replaces the stored task, and execute runs doInBackground off the main thread.
        writeTask = new PdfWriteTask(destination, pages, callback, cancellationSignal);
        writeTask.execute();
    }

    private final class PdfWriteTask extends AsyncTask<Void, Void, Void> {
        private ParcelFileDescriptor destination;

        private PageRange[] ranges;

        private WriteResultCallback resultCallback;

        private CancellationSignal cancellationSignal;

        private boolean finished = false;

        /**
         * These three initializers run when the task is constructed, capturing the outer fields at
         * that moment.
         */
        private final PrintActivity printActivity = activity;

        private final PrintAttributes printAttributes = attributes;

        private final PrintPagerAdapter printSource = pageSource;

        PdfWriteTask(ParcelFileDescriptor destination, PageRange[] ranges, WriteResultCallback resultCallback,
                     CancellationSignal cancellationSignal) {
            this.destination = destination;
            this.ranges = ranges;
            this.resultCallback = resultCallback;
            this.cancellationSignal = cancellationSignal;
        }

        public final boolean isFinished() {
            return finished;
        }

        @Override
        protected final Void doInBackground(Void... paramsUnused) {
            // Missing inputs end the task without any callback.
            if (resultCallback == null || printSource == null || ranges == null) {
                return null;
            }
            if (cancellationSignal.isCanceled()) {
                resultCallback.onWriteCancelled();
                return null;
            }
            PrintedPdfDocument pdfDocument = new PrintedPdfDocument(printActivity, printAttributes);
            // Page size is fixed in these units rather than read from the print attributes; a
            // landscape orientation just swaps the two.
            int width = orientation == 0 ? 1260 : 1782;
            int height = orientation == 0 ? 1782 : 1260;
            for (PageRange range : ranges) {
                CalendarLog.logInfo("Calendar.PrintAdapter",
                        "write page start:" + range.getStart() + " end:" + range.getEnd());
                // Range ends are inclusive, so 0..2 writes three pages, and no further than the
                // last page laid out (ALL_PAGES ends at Integer.MAX_VALUE). Each page is numbered
                // with its source index.
                int last = Math.min(range.getEnd(), pageCount - 1);
                for (int index = range.getStart(); index <= last; index++) {
                    View tmpView = printSource.getViewAt(index);
                    // A missing page view is logged and skipped, so the written document can have
                    // fewer pages than the ranges name.
                    if (tmpView == null) {
                        CalendarLog.logError("Calendar.PrintAdapter", "The " + index + " page view is null.");
                        continue;
                    }
                    // Only the print_view child of each page view is drawn.
                    View view = tmpView.findViewById(R.id.print_view);
                    PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                            width, height, index).create();
                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                    Canvas canvas = page.getCanvas();
                    canvas.save();
                    view.draw(canvas);
                    canvas.restore();
                    pdfDocument.finishPage(page);
                }
            }
            // These sizes come from the media in the print attributes, not from the pages drawn
            // above; a zero or negative size fails the write.
            int pdfWidth = pdfDocument.getPageWidth();
            int pdfHeight = pdfDocument.getPageHeight();
            if (pdfWidth <= 0 || pdfHeight <= 0) {
                resultCallback.onWriteFailed("page width or height less than 0");
                pdfDocument.close();
                return null;
            }
            FileOutputStream outputStream = null;
            try {
                // The PDF is written through a stream over the descriptor; an IOException reports
                // a failed write.
                outputStream = new FileOutputStream(destination.getFileDescriptor());
                pdfDocument.writeTo(outputStream);
                // Success reports the requested ranges as written, even when some page views were
                // skipped.
                resultCallback.onWriteFinished(ranges);
            } catch (IOException exception) {
                resultCallback.onWriteFailed("onWrite failed");
            } finally {
                // With a descriptor present, the document and the descriptor are closed together;
                // a close failure is only logged.
                if (destination != null) {
                    try {
                        pdfDocument.close();
                        destination.close();
                    } catch (IOException exception) {
                        CalendarLog.logError("Calendar.PrintAdapter", "onWrite, destination.close IOException.");
                    }
                }
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException exception) {
                    CalendarLog.logErrorDetail("Calendar.PrintAdapter", "close IOException");
                }
            }
            return null;
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            if (resultCallback != null) {
                resultCallback.onWriteCancelled();
            }
        }

        @Override
        protected final void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Marks completion, so a later onFinish does not cancel this task.
            finished = true;
        }
    }
}
