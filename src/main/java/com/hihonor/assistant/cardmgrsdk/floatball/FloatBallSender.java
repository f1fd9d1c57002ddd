package com.hihonor.assistant.cardmgrsdk.floatball;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgr.utils.YOYOCardUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/**
 * 负责出入参的封装和数据发送
 */
public class FloatBallSender {
    public final static String CONTENT_URL = "content://com.hihonor.assistant.business";
    private final static String TAG = "FloatBallSender";
    private static final String METHOD_HANDLE_FLOAT_BALL = "handleFloatBall";

    public void showFloatBall(Context context, FloatBallEvent event, long deadTime) {
        // On the main thread it logs and returns without sending, so callers get no error back.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtil.err(TAG, "can`t run in main thread!");
            return;
        }
        // Uses the shared YOYOCardUtil check; if it fails, nothing is sent.
        if (!YOYOCardUtil.checkAssistantPackage(context)) {
            LogUtil.err(TAG, "checkAssistantPackage ERROR!");
            return;
        }
        Bundle bundle = new Bundle();
        // The caller sets the display type on the event beforehand, and this is what tells create,
        // hide, redisplay and destroy apart.
        bundle.putInt(FloatBallFields.DISPLAY_TYPE, event.getDisplayType());
        bundle.putString(FloatBallFields.BUSINESS, event.getBusiness());
        bundle.putString(FloatBallFields.BUSINESS_ID, event.getBusinessId());
        bundle.putString(FloatBallFields.BUSINESS_NAME, event.getBusinessName());

        bundle.putLong(FloatBallFields.DEAD_LONG, deadTime);
        bundle.putStringArrayList(FloatBallFields.TITLES, event.getTitle());
        bundle.putStringArrayList(FloatBallFields.SUBTITLES, event.getSubtitle());

        bundle.putString(FloatBallFields.ICON_URL, event.getIconUrl());
        bundle.putParcelable(FloatBallFields.CLICK_PENDING_INTENT, event.getClickPendingIntent());
        bundle.putParcelable(FloatBallFields.NOTIFY_PENDING_INTENT, event.getNotifyPendingIntent());

        // A null bitmap is sent as "", so all three bitmap keys are always present.
        bundle.putString(FloatBallFields.ICON_BITMAP, bitmapToString(event.getIconBitmap()));
        bundle.putString(FloatBallFields.TOP_BITMAP, bitmapToString(event.getTopBitmap()));
        bundle.putString(FloatBallFields.BOTTOM_BITMAP, bitmapToString(event.getBottomBitmap()));

        bundle.putBoolean(FloatBallFields.IS_TEMP_BALL, event.isTempBall());
        // The call argument is null; everything travels in the extras Bundle.
        context.getContentResolver().call(Uri.parse(CONTENT_URL), METHOD_HANDLE_FLOAT_BALL, null, bundle);
    }

    /**
     * Reads the hidden privateFlags field by reflection and returns true only when bit 1<<20
     * (0x100000) is set; a missing package, a missing field or an access failure all give false.
     */
    private boolean checkAssistantPackage(Context context) {
        boolean isSignedWithPlatformKey = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.hihonor.assistant", 0);
            Field field = applicationInfo.getClass().getDeclaredField("privateFlags");
            if (field != null) {
                isSignedWithPlatformKey = true;
                field.setAccessible(true);
                int privateFlags = field.getInt(applicationInfo);
                isSignedWithPlatformKey = (privateFlags & (1 << 20)) != 0;
                LogUtil.info(TAG, "isSignedWithPlatformKey:" + isSignedWithPlatformKey);
            }
            return isSignedWithPlatformKey;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.err(TAG, "assistant not install!");
            return false;
        } catch (NoSuchFieldException e) {
            LogUtil.err(TAG, "NoSuchFieldException ,privateFlags  not found!");
            return false;
        } catch (IllegalAccessException e) {
            LogUtil.err(TAG, "method invoke error!");
            return false;
        }
    }



    /**
     * Sends only deadLong, businessId and businessName set to setContinuedTime, with no
     * displayType and no assistant package check.
     */
    public void  setContinuedTime(Context context, long time, String bid){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtil.err(TAG, "can`t run in main thread!");
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Bundle bundle = new Bundle();
        bundle.putLong(FloatBallFields.DEAD_LONG, time);
        bundle.putString(FloatBallFields.BUSINESS_ID, bid);
        bundle.putString(FloatBallFields.BUSINESS_NAME, FloatBallFields.SET_CONTINUED);
        contentResolver.call(Uri.parse(CONTENT_URL), METHOD_HANDLE_FLOAT_BALL, null, bundle);
    }

    /**
     * Bitmap.compress ignores the quality value for PNG, and Base64.DEFAULT adds line breaks to
     * the encoded string.
     */
    public String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            LogUtil.info(TAG, "no need bitmap!");
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString (b,  Base64.DEFAULT);
    }
}
