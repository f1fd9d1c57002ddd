/*
 * Clickable link span that opens its url either through ObreVoUtils or through an ordinary VIEW
 * intent, and colours itself by whether any activity resolves the url. The constructor resolves a
 * VIEW intent once and keeps the result in resolveInfo for updateDrawState. onClick prefers an
 * ObreVo url built from DEFAULT_OBREVO_URL when the url appears in OBREVO_APP. Otherwise, or when
 * nothing handles that intent, it falls back to launchUrl. ObreVoUtils is reached by reflection
 * through three private helpers, each of which logs the reflective exceptions it catches instead
 * of throwing them.
 */
package app.text;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.R;
import app.obrevo.ObreVoUtils;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

public final class ObreVoClickableSpan extends ClickableSpan {
    private static final String LOG_TAG = "HwClickableSpan";
    /**
     * Assigned only in the constructor, so the colour reflects which apps handled the url when the
     * span was created; it is null when nothing resolved.
     */
    protected ResolveInfo resolveInfo = null;
    private final Context context;
    private final String url;

    public ObreVoClickableSpan(Context context, String url) {
        this.url = url;
        this.context = context;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            // Built like launchUrl's fallback intent but without FLAG_ACTIVITY_NEW_TASK;
            // resolveActivity with flags 0 yields the handling activity, or null if there is none.
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            IntentExEx.addHwFlags(intent, 16);
            resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        }
    }

    private static String getObreVoField(String fieldName) {
        try {
            Class<?> obreVoUtilsClass = ObreVoUtils.class;
            // A new ObreVoUtils instance is made only to read the field, and a caught failure
            // yields the empty string, which onClick treats as no match.
            Object object = obreVoUtilsClass.newInstance();
            Field field = obreVoUtilsClass.getField(fieldName);
            return (String) field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException | InstantiationException exp) {
            CalendarLog.logWarnMessage(LOG_TAG, "class not found obrevo fileds");
        }
        return "";
    }

    private static boolean invokeObrevoMethod(Context context, String url) {
        try {
            Class<?> obreVoUtilsClass = ObreVoUtils.class;
            Object object = obreVoUtilsClass.newInstance();
            // getDeclaredMethod together with setAccessible reaches isObrevoAppExist even if it is
            // not public; a failure counts as false, which sends launchUrl to the plain VIEW
            // intent.
            Method method = obreVoUtilsClass.getDeclaredMethod("isObrevoAppExist", new Class[]{Context.class, String.class, String.class});
            method.setAccessible(true);
            return (boolean) method.invoke(object, context, url, LOG_TAG);
        } catch (IllegalAccessException | InstantiationException |
                 NoSuchMethodException | InvocationTargetException exp) {
            CalendarLog.logWarnMessage(LOG_TAG, "invokeObrevoMethod obrevo fileds");
        }
        return false;
    }

    private static void gotoObreVo(Context context, String url) {
        try {
            Class<?> obreVoUtilsClass = ObreVoUtils.class;
            Object object = obreVoUtilsClass.newInstance();
            Method method = obreVoUtilsClass.getDeclaredMethod("gotoObreVo", new Class[]{Context.class, String.class, String.class});
            method.setAccessible(true);
            // Any return value is ignored, and caught failures are only logged.
            method.invoke(object, context, url, LOG_TAG);
        } catch (IllegalAccessException | InstantiationException |
                 NoSuchMethodException | InvocationTargetException exp) {
            CalendarLog.logWarnMessage(LOG_TAG, "gotoObreVo obrevo fileds");
        }
    }

    /**
     * 以url为参数打开链接，WeLink可用时跳转WeLink，否则调用浏览器
     *
     * @param context 上下文
     * @param url     调用url
     */
    public static void launchUrl(Context context, String url) {
        // A null context or an empty url does nothing and logs nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            CalendarLog.logWarnMessage(LOG_TAG, "uri is null.");
            return;
        }
        // When isObrevoAppExist returns true, the VIEW intent below is never built.
        boolean isObreVoAppExist = invokeObrevoMethod(context, url);
        if (isObreVoAppExist) {
            gotoObreVo(context, url);
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentExEx.addHwFlags(intent, 16);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException exp) {
                CalendarLog.logErrorDetail(LOG_TAG, "launchUrl, start activity failed.");
            } catch (RuntimeException exp) {
                CalendarLog.logErrorDetail(LOG_TAG, "launchUrl, runtime exception");
            }
        }
    }

    @Override
    public void onClick(View widget) {
        if (context == null || TextUtils.isEmpty(url)) {
            CalendarLog.logWarnMessage(LOG_TAG, "onClick, context or url is null.");
            return;
        }
        String obreVoApps = getObreVoField("OBREVO_APP");
        // This is a substring test, so the url only has to occur somewhere inside obreVoApps.
        if (!TextUtils.isEmpty(obreVoApps) && obreVoApps.contains(url)) {
            String url1 = null;
            try {
                // The url is form-encoded and appended to DEFAULT_OBREVO_URL, so for example "a
                // b&c" becomes "a+b%26c".
                url1 = getObreVoField("DEFAULT_OBREVO_URL") +
                        URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException exp) {
                CalendarLog.logWarnMessage(LOG_TAG, "onClick -> encoding fail");
            }
            Uri uri1 = Uri.parse(url1);
            if (uri1 == null) {
                launchUrl(context, url);
                CalendarLog.logWarnMessage(LOG_TAG, "uri is null.");
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW", uri1);
            IntentExEx.addHwFlags(intent, 16);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("src", 203);
            intent.putExtra("target", 103);
            // The ObreVo intent is started only if some activity matches it. Otherwise the plain
            // url is opened through launchUrl.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && list.size() > 0) {
                CalendarHelper2.startActivitySafely(context, LOG_TAG, intent);
            } else {
                launchUrl(context, url);
            }
        } else {
            launchUrl(context, url);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // On this early return the paint keeps the link colour and underline set by ClickableSpan.
        if (context == null || context.getResources() == null) {
            CalendarLog.logWarnMessage(LOG_TAG, "updateDrawState, context or resources is null.");
            return;
        }
        int availableColor =
                context.getResources().getColor(R.color.magic_theme_text_color);
        int skyblueColor = context.getResources().getColor(
                R.color.color_foreground, context.getTheme());
        // magic_theme_text_color is used when the constructor resolved an activity, and
        // color_foreground from the current theme otherwise; the underline is turned off in either
        // case.
        if (resolveInfo != null) {
            textPaint.setColor(availableColor);
        } else {
            textPaint.setColor(skyblueColor);
        }
        textPaint.setUnderlineText(false);
    }
}
