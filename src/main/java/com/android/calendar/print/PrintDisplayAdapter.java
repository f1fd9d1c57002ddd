/*
 * Writes a calendar printout as a PDF for the Android print framework. onLayout reads the page
 * count from the BasePagerAdapter and reports document info. onWrite starts a WriterAsyncTask that
 * draws the requested pages on a background thread and writes them to the destination. Each drawn
 * page is the view with id print_view from the adapter's page view, sized portrait or landscape
 * according to setMediaSize. onFinish calls release, which cancels an unfinished write and drops
 * the context, adapter and attributes.
 */
package com.android.calendar.print;

import android.content.Context;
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

import com.android.calendar.R;
import com.hihonor.calendar.common.utils.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Print adapter. PrintDisplayAdapter is used to get print document layout, drawing pdf. After the
 * pdf file is written, the parameter callback is notified.
 */
public class PrintDisplayAdapter extends PrintDocumentAdapter {
    private static final String TAG = "Calendar.PrintAdapter";
    private static final String DEFAULT_NAME = "print_out_pdf.pdf";
    private static final int PORTRAIT = 0;
    /**
     * Portrait page size in PDF points; the writer swaps the two values for landscape.
     */
    protected static final int PAGE_WIDTH = 1260;
    protected static final int PAGE_HEIGHT = 1782;
    private Context mContext;
    private BasePagerAdapter mAdapter;
    private PrintAttributes mAttributes;
    private WriterAsyncTask mWriterTask;
    private String mDocumentName;
    private int mPageCount;
    private int mDocumentType;
    private int mPageType = PORTRAIT;

    /**
     * Constructor.
     *
     * @param context Context
     * @param adapter {@link BasePagerAdapter}
     */
    public PrintDisplayAdapter(Context context, BasePagerAdapter adapter) {
        // With a null argument every field keeps its default, so mAdapter stays null.
        if (context == null || adapter == null) {
            return;
        }
        mContext = context;
        mDocumentName = DEFAULT_NAME;
        mPageCount = 0;
        mDocumentType = 0;
        mAdapter = adapter;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
            CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // Stored before the cancellation check so that the next WriterAsyncTask copies the most
        // recent attributes.
        mAttributes = newAttributes;
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintedPdfDocument document = new PrintedPdfDocument(mContext, newAttributes);
        try {
            if (mAdapter != null) {
                mPageCount = mAdapter.getCount();
                // A zero or negative count is reported as a layout failure instead of building a
                // PrintDocumentInfo.
                if (mPageCount > 0) {
                    PrintDocumentInfo info = new PrintDocumentInfo.Builder(mDocumentName)
                            .setContentType(mDocumentType)
                            .setPageCount(mPageCount)
                            .build();
                    // changed is true on the first layout, when there are no old attributes, or
                    // when the attributes differ, so the framework knows earlier output is stale.
                    boolean changed = oldAttributes == null || !oldAttributes.equals(newAttributes);
                    callback.onLayoutFinished(info, changed);
                } else {
                    callback.onLayoutFailed("Page count is error.");
                }
            }
        } finally {
            document.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        release();
    }

    private void release() {
        // cancel(true) interrupts a running write and leads to onCancelled, which reports
        // onWriteCancelled; the outer fields are cleared afterwards.
        if (mWriterTask != null && mWriterTask.isFinished() == false) {
            mWriterTask.cancel(true);
        }
        mContext = null;
        mAdapter = null;
        mAttributes = null;
        mWriterTask = null;
    }

    /**
     * Set document type.
     *
     * @param type PrintDocumentInfo.CONTENT_TYPE_DOCUMENT
     */
    public void setDocumentType(int type) {
        mDocumentType = type;
    }

    /**
     * Set document name.
     *
     * @param name pdf name
     */
    public void setDocumentName(String name) {
        // A null or empty name falls back to DEFAULT_NAME.
        if (TextUtils.isEmpty(name)) {
            mDocumentName = DEFAULT_NAME;
        } else {
            mDocumentName = name;
        }
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
            CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // The task keeps PDF drawing and file output off the main thread, and the field lets
        // release cancel it.
        mWriterTask = new WriterAsyncTask(destination, pages, callback, cancellationSignal);
        mWriterTask.execute();
    }

    /**
     * The writer reads this flag: 0 gives portrait pages, and any other value gives landscape
     * pages.
     */
    public void setMediaSize(int mediaSize) {
        mPageType = mediaSize;
    }

    private class WriterAsyncTask extends AsyncTask<Void, Void, Void> {
        private ParcelFileDescriptor mDestination;
        private PageRange[] mPageRanges;
        private CancellationSignal mCancellationSignal;
        private WriteResultCallback mCallback;
        /**
         * Set only in onPostExecute, so a cancelled task never reports itself finished.
         */
        private boolean mIsFinished = false;
        /**
         * These initializers read the outer fields when the task is built, so the task keeps its
         * own references after release sets the outer ones to null.
         */
        private final BasePagerAdapter mPagerAdapter = mAdapter;
        private final Context mTaskContext = mContext;
        private final PrintAttributes mTaskAttributes = mAttributes;

        WriterAsyncTask(ParcelFileDescriptor destination, PageRange[] pageRanges,
                WriteResultCallback callback, CancellationSignal signal) {
            mDestination = destination;
            mPageRanges = pageRanges;
            mCallback = callback;
            mCancellationSignal = signal;
        }

        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mCallback != null) {
                mCallback.onWriteCancelled();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mCallback == null || mPagerAdapter == null || mPageRanges == null) {
                return null;
            }
            // Checked once before any drawing; a cancel that arrives later does not stop the loop.
            if (mCancellationSignal.isCanceled()) {
                mCallback.onWriteCancelled();
                return null;
            }
            PrintedPdfDocument mDocument = new PrintedPdfDocument(mTaskContext, mTaskAttributes);
            // Landscape is the default (1782 wide, 1260 high), and the values are swapped back
            // only when mPageType is 0.
            int pageWidth = PAGE_HEIGHT;
            int pageHeight = PAGE_WIDTH;
            if (mPageType == 0) {
                pageWidth = PAGE_WIDTH;
                pageHeight = PAGE_HEIGHT;
            }
            for (int i = 0, length = mPageRanges.length; i < length; i++) {
                Log.i(TAG, "write page start:" + mPageRanges[i].getStart() + " end:"
                        + mPageRanges[i].getEnd());
                // Ranges are clamped to the laid-out count: for 0 to Integer.MAX_VALUE with
                // mPageCount 5, pages 0 to 4 are drawn.
                int end = Math.min(mPageRanges[i].getEnd(), mPageCount - 1);
                for (int j = mPageRanges[i].getStart(); j <= end; j++) {
                    drawPage(mDocument, pageWidth, pageHeight, j);
                }
            }
            // Checked after drawing, using the page size that PrintedPdfDocument takes from the
            // print attributes.
            if (mDocument.getPageHeight() <= 0 || mDocument.getPageWidth() <= 0) {
                mCallback.onWriteFailed("page width or height less than 0");
                return null;
            }
            FileOutputStream out = null;
            try {
                // onWriteFinished returns the requested ranges unchanged, as the pages written.
                out = new FileOutputStream(mDestination.getFileDescriptor());
                mDocument.writeTo(out);
                mCallback.onWriteFinished(mPageRanges);
            } catch (IOException e) {
                mCallback.onWriteFailed("onWrite failed");
            } finally {
                // The document is closed together with the destination, and the stream is closed
                // separately afterwards.
                if (mDestination != null) {
                    try {
                        mDocument.close();
                        mDestination.close();
                    } catch (IOException e) {
                        Log.e(TAG, "onWrite, destination.close IOException.");
                    }
                }
                closeQuietly(out);
            }
            return null;
        }

        private void drawPage(PrintedPdfDocument document, int pageWidth, int pageHeight,
                int pageNumber) {
            // A missing view is logged and skipped, so that page is left out of the PDF.
            View viewer = mPagerAdapter.getViewAtKey(pageNumber);
            if (viewer == null) {
                Log.e(TAG, "The " + pageNumber + " page view is null.");
                return;
            }
            View mPrintView = viewer.findViewById(R.id.print_view);
            // The page number in the PDF page info is the adapter key j.
            PdfDocument.PageInfo pageInfo =
                    new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNumber).create();
            PdfDocument.Page pdfPage = document.startPage(pageInfo);
            Canvas canvas = pdfPage.getCanvas();
            // save and restore keep any state the view changes from carrying over to later drawing
            // on the canvas.
            canvas.save();
            mPrintView.draw(canvas);
            canvas.restore();
            document.finishPage(pdfPage);
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            mIsFinished = true;
        }

        /**
         * Close failures are only logged, so cleanup in finally cannot throw.
         */
        private void closeQuietly(Closeable c) {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (IOException e) {
                Log.error(TAG, "close IOException");
            }
        }
    }
}
