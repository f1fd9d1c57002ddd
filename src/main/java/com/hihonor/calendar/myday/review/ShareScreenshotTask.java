package com.hihonor.calendar.myday.review;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the review as a picture: the list is drawn on the main thread, written as a PNG to the
 * cache on a worker thread, and offered to the share sheet through the app's file provider.
 */
final class ShareScreenshotTask extends AsyncTask<Void, Void, File> {
    private static final String TAG = "ShareScreenshotTask";

    private final MonthReviewActivity activity;

    private Bitmap screenshot;

    ShareScreenshotTask(MonthReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        android.view.View view = MonthReviewActivity.getRecyclerView(activity);
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screenshot));
    }

    @Override
    protected File doInBackground(Void... voids) {
        if (screenshot == null) {
            return null;
        }
        File dir = new File(activity.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "month_review.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            CalendarLog.logError(TAG, "save screenshot failed");
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null || activity.isFinishing()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, "com.android.calendar.files", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        TextView title = MonthReviewActivity.getTitleView(activity);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title.getText().toString());
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
