/*
 * Shows one image file for preview, reading its path from the fragment arguments under
 * "image_path". onCreate stores the path. onCreateView inflates the layout, then either shows a
 * loading message when there is no path or decodes the file into the image view. onDestroy
 * recycles the decoded bitmap. The bitmap is kept in a field so onDestroy can free it.
 */
package com.android.calendar.agenda;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.CommonUtils;

import com.hihonor.android.widget.HwTextView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 照片预览界面
 */
public class PhotoPreviewFragment extends Fragment {
    private static final String LOG_TAG = "PhotoPreviewFragment";

    private Bitmap previewBitmap;
    private View rootView;
    private String imagePath;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // imagePath stays null when there are no arguments, which onCreateView treats as no
            // image to show.
            imagePath = CommonUtils.getString(bundle, "image_path");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        CalendarLog.info(LOG_TAG, " onCreateView");
        rootView = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        // 空指针拦截
        if (TextUtils.isEmpty(imagePath)) {
            ((HwScrollView) rootView.findViewById(R.id.image_Preview_ScrollView)).setVisibility(View.GONE);
            HwTextView loadingTextView = (HwTextView) rootView.findViewById(R.id.loading_textview);
            loadingTextView.setVisibility(View.VISIBLE);
            loadingTextView.setText(R.string.loading);
            CalendarLog.e(LOG_TAG, "No image available to show.");
        } else {
            // Called only after rootView has been inflated above, which loadImages depends on.
            loadImages(imagePath);
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 及时释放bitmap
        if (previewBitmap != null) {
            // Recycling frees the pixel memory right away, and clearing the field keeps a later
            // onDestroy from recycling the same bitmap twice.
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    private void loadImages(String previewPath) {
        CalendarLog.info(LOG_TAG, "loadImages.");
        if (TextUtils.isEmpty(previewPath)) {
            CalendarLog.e(LOG_TAG, "imagePath is null. Can not load image.");
            return;
        }
        // 空指针拦截
        if (rootView == null) {
            CalendarLog.e(LOG_TAG, "mRootView is null");
            return;
        }
        ((HwTextView) rootView.findViewById(R.id.loading_textview)).setVisibility(View.GONE);
        ((HwScrollView) rootView.findViewById(R.id.image_Preview_ScrollView)).setVisibility(View.VISIBLE);
        // Decoding at sample size 1, without density scaling and in ARGB_8888, keeps full
        // resolution at 4 bytes per pixel; a 4000 x 3000 photo takes about 48 MB.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inScaled = false;
        options.inSampleSize = 1;
        // decodeFile returns null when the file cannot be decoded; the image view then shows
        // nothing and onDestroy skips the recycle.
        previewBitmap = BitmapFactory.decodeFile(previewPath, options);
        ((HwImageView) rootView.findViewById(R.id.sharing_image)).setImageBitmap(previewBitmap);
    }
}
