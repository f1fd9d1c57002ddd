/*
 * Stand-in for the DingTalk open-auth SDK's web login page. The DingTalk login server can't be
 * reached here, so the page closes at once with RESULT_CANCELED, as for a user who did not sign in.
 */
package com.android.dingtalk.openauth.web;

import android.app.Activity;
import android.os.Bundle;

public class AuthWebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
