/*
 * Lets the Android account framework add an account of this type by handing back an intent for an
 * explicitly named add-account activity. Every other authenticator operation returns null and does
 * no work. The account manager calls addAccount and starts the returned intent, and the activity
 * receives the response object so it can report the outcome.
 */
package app.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CalendarAccountAuthenticator extends AbstractAccountAuthenticator {
    public CalendarAccountAuthenticator(Context context) {
        super(context);
    }

    @Override
    public final Bundle addAccount(
            AccountAuthenticatorResponse response,
            String accountType,
            String authTokenType,
            String[] requiredFeatures,
            Bundle options) {
        // The response is passed as an extra so the launched activity can send the account result
        // back to whoever asked for it. The requested account type, token type, features and
        // options are not used.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.hihonor.calendar",
                "com.hihonor.calendar.account.AddAccountActivity"));
        intent.putExtra("accountAuthenticatorResponse", response);
        Bundle contextBundle = new Bundle();
        // AccountManager.KEY_INTENT tells the framework to start this intent instead of treating
        // the bundle as a finished result.
        contextBundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return contextBundle;
    }

    @Override
    public final Bundle getAuthToken(
            AccountAuthenticatorResponse paramAccountAuthenticatorResponse,
            Account paramAccount,
            String paramString,
            Bundle paramBundle) {
        return null;
    }

    @Override
    public final String getAuthTokenLabel(String paramString) {
        return null;
    }

    @Override
    public final Bundle editProperties(
            AccountAuthenticatorResponse paramAccountAuthenticatorResponse, String paramString) {
        return null;
    }

    @Override
    public final Bundle confirmCredentials(
            AccountAuthenticatorResponse paramAccountAuthenticatorResponse,
            Account paramAccount,
            Bundle paramBundle) {
        return null;
    }

    @Override
    public final Bundle updateCredentials(
            AccountAuthenticatorResponse paramAccountAuthenticatorResponse,
            Account paramAccount,
            String paramString,
            Bundle paramBundle) {
        return null;
    }

    @Override
    public final Bundle hasFeatures(
            AccountAuthenticatorResponse paramAccountAuthenticatorResponse,
            Account paramAccount,
            String[] paramArrayOfString) {
        return null;
    }
}
