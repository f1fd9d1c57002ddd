/*
 * Clickable text span that opens its url in another app and colors itself by whether the url can
 * be handled. The constructor resolves a view activity into mResolveInfo, which updateDrawState
 * reads to pick the link color. On click, when a text field read by reflection from a helper class
 * contains the url, the click goes through a redirect url built from a second helper field;
 * otherwise launchUrl opens it. launchUrl first asks the helper, also by reflection, whether to
 * hand the url over, and only then sends a plain view intent. Reflection failures yield an empty
 * string or false, so without the helper the plain intent is used.
 */
package com.hihonor.calendar.common.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.calendar.common.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

/**
 * For clicking url
 */
public class HnClickableSpan extends ClickableSpan {
    private static final String TAG = "HwClickableSpan";
    /**
     * Fixed extra values sent with the redirect intent under KEY_OF_SRC and KEY_OF_TARGET.
     */
    private static final int DEFAULT_VALUE_TARGET = 103;
    private static final int DEFAULT_VALUE_SRC = 203;
    private static final String KEY_OF_SRC = "src";
    private static final String KEY_OF_TARGET = "target";
    /**
     * Activity resolved for the url at construction, or null when none matched; read by
     * updateDrawState to choose the link color.
     */
    protected ResolveInfo mResolveInfo;
    private final String mUrl;
    private final Context mContext;

    /**
     * <br> Creates the span and resolves the activity that handles the url </br>.
     *
     * @param context the Context to launch web browser
     * @param url the url to open
     */
    public HnClickableSpan(Context context, String url) {
        super();
        mUrl = url;
        mContext = context;
        Uri uri = Uri.parse(url);
        Intent intent;
        if (uri != null) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
            // Tags the intent with this app's package so a browser can reuse one window for links
            // from this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            IntentExEx.addHwFlags(intent, 16);
            // Null when no activity handles the view intent; this lookup alone decides the span's
            // color and is not repeated on click.
            mResolveInfo = context.getPackageManager()
                    .resolveActivity(intent, 0);
        }
    }

    @Override
    public void onClick(View widget) {
        // Nothing is launched for a null context or empty url; only a warning is logged.
        if ((mContext == null) || TextUtils.isEmpty(mUrl)) {
            Log.warning(TAG, "onClick, context or url is null.");
            return;
        }
        String obrevoUrl = null;
        // Empty string when the helper class or field cannot be read, which sends the click
        // straight to launchUrl.
        String obrevoApp = getObrevoFiled("OBREVO_APP");
        // A substring test on the field text, so the url only has to appear somewhere inside it.
        if (!TextUtils.isEmpty(obrevoApp) && obrevoApp.contains(mUrl)) {
            try {
                // The redirect url is the helper's prefix followed by the percent-encoded url, so
                // for example a b/c is appended as a+b%2Fc.
                obrevoUrl = getObrevoFiled("DEFAULT_OBREVO_URL") + URLEncoder.encode(mUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.warning(TAG, "onClick -> encoding fail");
            }

            Uri uri = Uri.parse(obrevoUrl);
            if (uri == null) {
                launchUrl(TAG, mUrl, mContext, false);
                Log.warning(TAG, "uri is null.");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            IntentExEx.addHwFlags(intent, 16);
            // NEW_TASK allows starting from a context that is not an activity; CLEAR_TOP removes
            // activities above an existing instance of the target in its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_OF_SRC, DEFAULT_VALUE_SRC);
            intent.putExtra(KEY_OF_TARGET, DEFAULT_VALUE_TARGET);

            // Checked before starting so that a redirect nobody can handle falls back to opening
            // the url directly.
            List<ResolveInfo> infoList = mContext.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if ((infoList != null) && (infoList.size() > 0)) {
                CommonUtils.safeStartActivity(mContext, intent, TAG);
            } else {
                launchUrl(TAG, mUrl, mContext, false);
            }
        } else {
            launchUrl(TAG, mUrl, mContext, false);
        }
    }

    /**
     * This interface is used to launch url
     */
    public static void launchUrl(String tag, String url, Context context, boolean mIsDarkMode) {
        // Returns silently, without logging, on a null context or empty url.
        if (null == context || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            Log.warning(tag, "uri is null.");
            return;
        }
        // False whenever the helper cannot be reflected, so the plain intent below is then used.
        if (invokeObrevoMethod(context, url, tag)) {
            gotoObreVo(context, url, tag);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        // NEW_TASK is needed because the context may be an application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentExEx.addHwFlags(intent, 16);
        // A missing handler or runtime failure is logged and swallowed, so the exception does not
        // reach the click caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.error(tag, "launchUrl, start activity failed.");
        } catch (RuntimeException exception) {
            Log.error(tag, "launchUrl, runtime exception");
        }
    }

    /**
     * <br> Update the text draw state. </br>
     *
     * @param ds Update the TextPaint
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the paint's link color and underline first; both are overridden below.
        super.updateDrawState(ds);
        if ((mContext == null) || (mContext.getResources() == null)) {
            Log.warning(TAG, "updateDrawState, context or resources is null.");
            return;
        }
        int localLinkTextColorId = R.color.magic_theme_text_color;
        int localLinkTextColor = mContext.getResources().getColor(localLinkTextColorId);
        int foregroundTextColor = mContext.getResources()
                .getColor(R.color.color_foreground, mContext.getTheme());
        // Resolvable urls use the theme text color and unresolvable ones the foreground color; the
        // choice rests only on the constructor's lookup.
        if (mResolveInfo != null) {
            ds.setColor(localLinkTextColor);
        } else {
            ds.setColor(foregroundTextColor);
        }
        ds.setUnderlineText(false);
    }

    /**
     * Creates the helper through its no-argument constructor and reads the named public field; any
     * caught reflection failure returns an empty string instead of throwing.
     */
    private String getObrevoFiled(String filedName) {
        try {
            String obrevoUrl = null;
            Class clazz = Class.forName("com.hihonor.calendar.helper.WebUriUtil");
            Object obj = clazz.newInstance();
            Field field = clazz.getField(filedName);
            obrevoUrl = (String) field.get(obj);
            return obrevoUrl;
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException
                | InstantiationException e) {
            Log.warning(TAG, "class not found obrevo fileds");
            return "";
        }
    }

    /**
     * Calls the helper's isObrevoAppExist with the context, url and tag; getDeclaredMethod plus
     * setAccessible reaches it even when not public, and any caught reflection failure leaves the
     * result false.
     */
    private static boolean invokeObrevoMethod(Context context, String phone, String tag) {
        boolean flag = false;
        try {
            Class clazz = Class.forName("com.hihonor.calendar.helper.WebUriUtil");
            Object obj = clazz.newInstance();

            Method method = clazz.getDeclaredMethod("isObrevoAppExist", Context.class, String.class,
                    String.class);
            method.setAccessible(true);
            flag = (boolean) method.invoke(obj, context, phone, tag);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | NoSuchMethodException | InvocationTargetException e) {
            Log.warning(TAG, "invokeObrevoMethod obrevo fileds");
        }
        return flag;
    }


    /**
     * Hands the url to the helper's gotoObreVo the same way; its outcome is not checked, and
     * reflection failures are only logged.
     */
    private static void gotoObreVo(Context context, String url, String tag) {
        try {
            Class clazz = Class.forName("com.hihonor.calendar.helper.WebUriUtil");
            Object obj = clazz.newInstance();

            Method method = clazz.getDeclaredMethod("gotoObreVo", Context.class, String.class,
                    String.class);
            method.setAccessible(true);
            method.invoke(obj, context, url, tag);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
                | NoSuchMethodException | InvocationTargetException e) {
            Log.warning(TAG, "gotoObreVo obrevo fileds");
        }
    }
}
