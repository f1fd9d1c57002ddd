/*
 * Handles the outcome of one service authorization. On success it applies the service theme,
 * fetches CalDAV account details with the returned token, parses them from JSON and starts a
 * CalDAV login under the calendar_lark key. On error it only reports a style value. The stored
 * activity is the context for the theme and the fetch, and it also owns the login presenter.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.calendar.fsdd.AuthResultListener;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;
import com.dorbebex.calendar.caldav.model.LarkCalDavBean;
import com.dorbebex.calendar.caldav.presenter.CalDavPresenter;
import app.json.GsonUtil;
import lark.LarkCalDavHelper;
import util.CalendarUtils;

final class LarkAuthListener implements AuthResultListener {
    final Activity activity;

    LarkAuthListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAuthError(String error, int result_code) {
        // The error text and result code are not used; only the fixed value 3 is reported, and
        // nothing is shown to the user.
        CalendarReporter.reportTypeStyle(3);
    }

    @Override
    public final void onAuthSuccess(TokenInfo tokenInfo, String serviceId, String honorId) {
        Activity activity = this.activity;
        CalendarUtils.applyServiceTheme(activity, 3, serviceId);
        String larkInfo = LarkCalDavHelper.fetchLarkCalDavInfo(activity, tokenInfo.getToken());
        // A null or empty fetch result ends the flow quietly: no login starts and nothing is
        // reported.
        if (!TextUtils.isEmpty(larkInfo)) {
            LarkCalDavBean larkCalDavBean = (LarkCalDavBean) GsonUtil.fromJson(LarkCalDavBean.class, larkInfo);
            String user_name = larkCalDavBean.getData().getUser_name();
            String password = larkCalDavBean.getData().getPassword();
            String server_address = larkCalDavBean.getData().getServer_address();
            Activity activity2 = this.activity;
            // The user name, password and server address all come from the parsed data. Each
            // success builds a fresh presenter and calls startLogin on it.
            new CalDavPresenter(activity2, user_name, password, server_address, serviceId,
                    "calendar_lark", honorId).startLogin();
        }
    }
}
