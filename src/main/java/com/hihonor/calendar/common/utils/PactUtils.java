/*
 * Shows a contact-us sentence in an HwTextView and, outside the setup wizard, turns the URL inside
 * it into a tappable link. setContactUsViewText builds the displayed URL from a string resource.
 * addClickableWebContent locates that URL in the text, attaches a ClickableSpan through
 * clickWebUrlSetSpan and installs MyLinkMovementMethod. On tap, the span resolves a base domain
 * through the GRS client, caching it in a static field with the string resource as fallback, and
 * opens that domain plus the contact path in an external viewer. The link is drawn in a theme
 * colour without underline.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hihonor.calendar.common.R;
import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * PactUtils
 *
 */

public class PactUtils {
    private static final String TAG = "PactUtils";

    /**
     * Path appended both to the displayed URL and to the resolved domain that is opened on tap.
     */
    private static final String CONTACT_US_URL = "/cn/contact-us/";

    private static final String SERVICE_NAME = "com.hihonor.cloud.HwCalendarPrivacy";

    private static final String SERVICE_PRIVACY_KEY = "hwPrivacy";

    private static final int TYPE_CONTACT_US = 1;

    private static final int FAILURE_DEFAULT = -1;

    private static GrsBaseInfo sGrsBaseInfo;

    /**
     * Cached base domain. Once it is non-empty, whether it came from GRS or the fallback resource,
     * it is reused for every later tap in the process.
     */
    private static String sHonorUrl;

    private PactUtils() {

    }

    /**
     * setContactUsViewText
     *
     * @param context context
     * @param contentText contentText
     * @param strKey strKey
     */
    public static void setContactUsViewText(Context context, HwTextView contentText, String strKey) {
        if (context == null || contentText == null || TextUtils.isEmpty(strKey)) {
            Log.error(TAG, "context is null.");
            return;
        }
        String strConsumerUrl = context.getString(R.string.consumer_url);
        // With a resource value of D, the link text is D followed by /cn/contact-us/. The text
        // produced from strKey must contain this exact string for a link to be made.
        String contactUsUrl = strConsumerUrl + CONTACT_US_URL;
        String privacyContent = ResourceUtils.getString(context, strKey, contactUsUrl);
        // 开机向导状态下只显示文本，不设置可点击链接
        if (CommonUtils.isOOBEState(TAG, context)) {
            contentText.setText(privacyContent);
        } else {
            addClickableWebContent(context, contentText, privacyContent, contactUsUrl, TYPE_CONTACT_US);
        }
    }

    private static void addClickableWebContent(Context context, HwTextView contentText, String globalContent,
        String httpContent, int type) {
        if (TextUtils.isEmpty(globalContent) || TextUtils.isEmpty(httpContent)) {
            return;
        }
        // Only the first occurrence is linked. When the URL is absent, or either string is empty,
        // the method returns before setText, leaving the view's previous text.
        int mRandomStart = globalContent.indexOf(httpContent);
        if (mRandomStart == FAILURE_DEFAULT) {
            return;
        }
        SpannableString spString = new SpannableString(globalContent);
        clickWebUrlSetSpan(context, httpContent, mRandomStart, spString, type);
        contentText.setText(spString);
        // 这里需要使用自己 重写过得MethodInstance, 。系统的会导致长按TextView能获取SelectionSpan
        contentText.setMovementMethod(MyLinkMovementMethod.getInstance(context));
    }

    private static void clickWebUrlSetSpan(final Context context, final String httpContent, final int mRandomStart,
        SpannableString spString, final int type) {
        // 设置哪一段是可以点击的
        spString.setSpan(
            new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint textPaint) {
                    setLinkHighLight(context, textPaint);
                }

                @Override
                public void onClick(View view) {
                    setGlobalUrlDomain(context);
                    String url = "";
                    if (type == TYPE_CONTACT_US) {
                        // The opened address is rebuilt from the resolved domain, so it can differ
                        // from the URL shown in the text.
                        url = sHonorUrl + CONTACT_US_URL;
                    }
                    if (TextUtils.isEmpty(url)) {
                        Log.warning(TAG, "url is null.");
                        return;
                    }
                    Uri mUri = Uri.parse(url);
                    if (mUri == null) {
                        Log.warning(TAG, "uri is null.");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    // 跳转外部页面
                    CommonUtils.safeStartActivity(context, intent, TAG);
                }
            },
            mRandomStart, mRandomStart + httpContent.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void initGrsBaseInfo() {
        if (sGrsBaseInfo == null) {
            Log.info(TAG, "sGrsBaseInfo == null");
            sGrsBaseInfo = new GrsBaseInfo();
            sGrsBaseInfo.setAppName("calendarHonor");
        }
    }

    private static void setGlobalUrlDomain(Context context) {
        if (context == null) {
            return;
        }
        // The base info is created once and shared. The config name and a new GrsClient are set up
        // on every call, but the lookup runs only while no domain is cached.
        initGrsBaseInfo();
        GrsApp.getInstance().setAppConfigName("grs_calendar_global_route_config.json");
        GrsClient grsClient = new GrsClient(context, sGrsBaseInfo);
        if (TextUtils.isEmpty(sHonorUrl)) {
            sHonorUrl = grsClient.synGetGrsUrl(SERVICE_NAME, SERVICE_PRIVACY_KEY);
        }
        if (TextUtils.isEmpty(sHonorUrl)) {
            // Falls back to the same resource used for the displayed URL when GRS yields nothing.
            sHonorUrl = context.getString(R.string.consumer_url);
        }
    }

    private static void setLinkHighLight(Context context, TextPaint textPaint) {
        if (context == null || context.getResources() == null) {
            return;
        }
        // 设置链接颜色
        textPaint.setColor(context.getResources().getColor(R.color.magic_theme_text_color));
        // 设置链接不带下划线
        textPaint.setUnderlineText(false);
    }
}
