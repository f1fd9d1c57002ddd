/*
 * Shows a fixed third-party disclaimer text under a toolbar, and is opened through startDetail.
 */
package com.hihonor.calendar.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 第三方免责条款页面
 *
 */
public class ThirdDisclaimerActivity extends CalendarActivity {
    public static final int DEFAULT_CODE = 0;

    private HwToolbar toolbar;

    public static void startDetail(Context context) {
        // A null context is ignored rather than throwing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ThirdDisclaimerActivity.class);
        context.startActivity(intent, null);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The status and navigation bars are styled before super.onCreate, and curved-screen flags
        // right after it, all before setContentView.
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        CalendarUtils.setNavigationBarColor(this, getWindow(), false, com.hihonor.calendar.R.color.magic_color_bg_cardview);
        super.onCreate(savedInstanceState);
        if (CurvedScreenUtils.isCurvedScreenDevice()) {
            CurvedScreenUtils.setCurvedScreenWindowFlags(getWindow());
        }
        setContentView(com.hihonor.calendar.R.layout.activity_disclaimer);
        // Cutout mode is turned off only after setContentView has attached the layout.
        NotchUtils.disableCutoutMode(this);
        toolbar = findViewById(com.hihonor.calendar.R.id.hntoolbar);
        toolbar.setTitle("第三方免责条款");
        toolbar.setBackgroundColor(getColor(com.hihonor.calendar.R.color.magic_color_bg_cardview));
        // The toolbar becomes the action bar so the up arrow can be shown; its clicks go to the
        // listener set below, which receives this activity and 4.
        setActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new com.hihonor.adsdk.picturetextad.d.ActionClickListener(this, 4));
        HwTextView hwTextView = findViewById(com.hihonor.calendar.R.id.content_tv);
        // The disclaimer body is a hardcoded string rather than a resource.
        hwTextView.setText("为了向您提供更完善、更优质的产品和服务，日历内的订阅服务将由合作方提供。\n\n" +
                "请您理解并同意，本APP中所有第三方链接提供的内容和其行为均与我们无关，我们对于由第三方提供的内容、产品或服务的真实性" +
                "和可靠性都不提供承诺或担保，也不对由此产生的任何事项负责；任何您与第三方网站之间发生的活动或交易，本APP都不对此承担任何责任。" +
                "\n\n外链网站也可能会收集您的个人信息，但这类情况不受本APP控制，我们对第三方的隐私保护不承担任何责任。\n\n请您在访问第三方站点前请您仔细阅读" +
                "第三方网站提供的用户协议和隐私政策。");
    }
}
