/*
 * Runs one login request against a remote account service and turns the returned code into either
 * a stored account or an ErrorStatus. b() picks one of two AIDL interfaces and hands it a callback
 * object; that callback later calls handleCallback, which saves the account and session on success
 * or maps the code to an error passed to a(). The b(ErrorStatus) override delivers a timeout error
 * instead. Each outcome except a RemoteException is also reported through
 * CalendarUtils2.reportBiEvent, with a cost measured from construction, the request code chosen
 * from the silentSignIn option, and the service type and transaction id.
 */
package app.login;

import geofence.GeofenceUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.q_2;

import app.calendar.util.CalendarUtils2;
import analytics.report.ReportKeyUtil;
import accountstore.AccountStore;
import accountutil.AccountUtils;
import session.SessionStore;
import account.CloudAccount;
import account.TaskCallback;

import com.hihonor.cloudservice.honorid.api.d_2;
import com.hihonor.honorid.core.data.HonorAccount;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import sdk.core.common.util.log.HnLogger2;

public final class LoginTask extends d_2 {

    protected Bundle options;
    protected String serviceType;
    protected String transId;

    private int requestCode;

    /**
     * Set at construction, so every reported cost includes the time before b() runs as well as the
     * wait for the remote callback.
     */
    private long startTime = System.currentTimeMillis();

    /**
     * options must be non-null, since it is read before any check; a missing transaction id
     * becomes the empty string.
     */
    public LoginTask(Context context, String serviceType, Bundle options, TaskCallback callback) {
        super(context, callback);
        boolean isShilence = options.getBoolean("silentSignIn", false);
        // The silentSignIn flag picks one of two request codes, and that code goes into every
        // report this task sends.
        requestCode = isShilence ? 907114521 : 907114505;
        this.serviceType = serviceType;
        this.options = options;
        this.transId = options.getString("bundle_key_transid", "");
    }


    /**
     * Gives the account a fallback name when the value from w() is empty or the text null in any
     * case; for example, if w() returns NULL, v() receives getDefaultName(0, c), or the empty
     * string if that returns null.
     */
    private void ensureAccountName(HonorAccount account) {
        String accountName = account.w();
        if (!TextUtils.isEmpty(accountName) && !"null".equalsIgnoreCase(accountName)) {
            return;
        }
        String defaultName = GeofenceUtils.getDefaultName(0, c);
        if (defaultName == null) {
            defaultName = "";
        }

        account.v(defaultName);
    }

    /**
     * Entry point for both callback classes. Cost is taken first so the early-return report and
     * the result reports share the same timing; when b.get() is true, the method only reports code
     * 4000 under api_ret and returns without calling d() or delivering any result.
     */
    static void handleCallback(LoginTask loginTask, int retCode, Bundle bundle) {
        loginTask.getClass();
        HnLogger2.c("LoginTask",  "getCallback retCode:" + retCode, true);
        long cost = System.currentTimeMillis() - loginTask.startTime;
        boolean has = loginTask.b.get();

        Bundle options = loginTask.options;
        if (has) {
            ReportKeyUtil instance = ReportKeyUtil.getInstance();
            instance.getClass();
            String message =  ReportKeyUtil.buildKey(cost,  options, "has cancelled by timeout, return directly");
            String serviceType = loginTask.serviceType;
            String transId = loginTask.transId;
            CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 4000, message, serviceType, transId, "api_ret");
            HnLogger2.c("LoginTask", "has cancelled by timeout, return directly", true);
            return;
        }
        // Runs before the outcome is handled, so it is called for every return code that gets past
        // the b.get() check.
        loginTask.d();
        ReportKeyUtil reportUtil = ReportKeyUtil.getInstance();
        reportUtil.getClass();
        String  returnMessage =  ReportKeyUtil.buildKey(cost,  options, "call honorid apk login return");
        CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 4000, returnMessage, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");

        String errMessage = "";
        // A code of -1 is the only success path: the account is built from the bundle, given a
        // name, stored, matched against the stored accounts and saved as the session, all before
        // the 200 report.
        if (retCode == -1) {
            HonorAccount account = new HonorAccount().a(bundle);
            loginTask.ensureAccountName(account);
            Context context = loginTask.c;
            AccountStore.getInstance(context).save(account);

            CloudAccount[] accounts = AccountUtils.getAccounts(context);
            // An empty c() falls back to errMessage, which is still the empty string at this
            // point.
            String name = TextUtils.isEmpty(account.c()) ? errMessage : account.c();
            HnLogger2.c("LoginTask", "loginResult", true);
            loginTask.c(accounts, AccountUtils.findAccount(accounts, name));
            SessionStore.getInstance(context).saveSession(context, account);

            ReportKeyUtil instance = ReportKeyUtil.getInstance();
            instance.getClass();
            String message = ReportKeyUtil.buildKey(cost, options, "ret onLogin");
            CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 200, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
            return;
        }
        // The remaining codes map to ErrorStatus values: 0 to 31, 1 to 29, 2 to 30, 15 to 55, 17
        // to 57, 18 to 5, and anything else to 58; code 16 takes its status from the bundle.
        if (retCode == 0) {
            loginTask.a(new ErrorStatus(31,"Account hasnot login"));
            ReportKeyUtil instance = ReportKeyUtil.getInstance();
            instance.getClass();
            String message = ReportKeyUtil.buildKey(cost, options, "Account hasnot login");
            CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 31, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
        } else {
            if (retCode == 1) {
                loginTask.a(new ErrorStatus(29,"Signature invalid"));
                ReportKeyUtil instance = ReportKeyUtil.getInstance();
                instance.getClass();
                String message = ReportKeyUtil.buildKey(cost, options, "Signature invalid");
                CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 29, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
            } else if (retCode == 2) {
                loginTask.a(new ErrorStatus(30, "serviceToken invalid"));
                ReportKeyUtil instance = ReportKeyUtil.getInstance();
                instance.getClass();
                String message = ReportKeyUtil.buildKey(cost, options, "serviceToken invalid");
                CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 30, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
            } else if (retCode == 15) {
                loginTask.a(new ErrorStatus( 55, "scopes not authorize"));
                ReportKeyUtil instance = ReportKeyUtil.getInstance();
                instance.getClass();
                String message = ReportKeyUtil.buildKey(cost, options, "scopes not authorize");
                CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 55, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
            } else if (retCode == 16) {
                // Without a bundle, the status is 56 with an empty message. With a bundle, errCode
                // 1101 becomes 67, 1202 becomes 68 and any other value passes through, so errCode
                // 403 gives ErrorStatus(403, errMsg). The report below still uses 56.
                int errCode = 56;
                if (bundle != null) {
                    errCode = bundle.getInt("errCode", 56);
                    errMessage = bundle.getString("errMsg", "access server return error");
                }
                HnLogger2.b("LoginTask", "loginResult : errCode = " + errCode + " errMsg = " + errMessage);
                if (1101 == errCode) {
                    loginTask.a(new ErrorStatus(67, errMessage));
                } else if (1202 == errCode) {
                    loginTask.a(new ErrorStatus(68, errMessage));
                } else {
                    loginTask.a(new ErrorStatus(errCode, errMessage));
                }
                ReportKeyUtil instance = ReportKeyUtil.getInstance();
                String msg = "access server return error \uff1a " + errMessage;
                instance.getClass();
                String message = ReportKeyUtil.buildKey(cost, options, msg);
                CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 56, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
            } else if (retCode == 17) {
                loginTask.a(new ErrorStatus(57, "Mcp check fail"));
                ReportKeyUtil instance = ReportKeyUtil.getInstance();
                instance.getClass();
                String message = ReportKeyUtil.buildKey(cost, options, "mcp check fail");
                CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 57, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
            } else if (retCode == 18) {
                // The report uses -1, while the delivered status is 5.
                loginTask.a(new ErrorStatus(5, "network unaviable"));
                ReportKeyUtil instance = ReportKeyUtil.getInstance();
                instance.getClass();
                String message = ReportKeyUtil.buildKey(cost, options, "network unaviable");
                CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, -1, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
            } else {
                // Any code not matched above, for example 3 or -2, ends here with status 58.
                HnLogger2.c("LoginTask",  "DONT KNOW RET_CODE:", true);
                loginTask.a(new ErrorStatus( 58, "Other errors"));
                ReportKeyUtil instance = ReportKeyUtil.getInstance();
                instance.getClass();
                String message = ReportKeyUtil.buildKey(cost, options, "DONT KNOW RET_CODE");

                CalendarUtils2.reportBiEvent(loginTask.c, loginTask.options, loginTask.requestCode, 58, message, loginTask.serviceType, loginTask.transId, "ret_hnid_apk");
            }
        }
    }

    /**
     * Delivers a timeout error through a(). A null status is replaced by code 39, while a non-null
     * status is passed on as given; the log line and the report always use the timeout text and
     * code 39.
     */
    @Override
    public void b(ErrorStatus status) {
        ErrorStatus result = status;
        if (result == null) {
            result = new ErrorStatus(39, "login timeout. retry again");
        }
        HnLogger2.c("LoginTask",  "login timeout. retry again", true);
        a(result);
        long cost =  System.currentTimeMillis() - this.startTime;
        ReportKeyUtil instance = ReportKeyUtil.getInstance();
        Bundle bundle = this.options;
        instance.getClass();
        String  message =  ReportKeyUtil.buildKey(cost,  bundle, "login timeout. retry again");
        CalendarUtils2.reportBiEvent(c, this.options, requestCode, 39, message, this.serviceType, this.transId, "api_ret");
    }

    /**
     * Delegates to the superclass unchanged; handleCallback calls it once for each callback that
     * passes the b.get() check.
     */
    @Override
    protected final void d() {
        super.d();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LoginTask{mServiceType='");
        return q_2.c(this.serviceType, "'}", sb);
    }

    /**
     * Starts the login. A null client manager is logged and reported with 5000, and the method
     * then returns without delivering any result to a().
     */
    @Override
    protected final void b() {
        HnLogger2.c("LoginTask", "LoginTask execute", true);

        com.hihonor.cloudservice.honorid.api.b_2 clientManager = com.hihonor.cloudservice.honorid.api.b_2.m(c);
        if (clientManager == null) {
            HnLogger2.b("LoginTask", "aidlClientManager is null");
            CalendarUtils2.reportBiEvent(c, options, requestCode, 5000, "aidlClientManager is null", serviceType, transId, "api_ret");
            return;
        }

        // p() decides which service interface and which callback class are used; both callbacks
        // end in handleCallback.
        boolean isHonorAidl = clientManager.p();
        HnLogger2.c("LoginTask", "execute : isHonorAIDL : " + isHonorAidl, true);
        try {
            // The start report is sent before the remote call, so it is recorded even if the call
            // throws.
            CalendarUtils2.reportBiEvent(c, options, requestCode, 3000, "call honorid apk login", serviceType, transId, "start_hnid_apk");
            Bundle options = this.options;
            String serviceType = this.serviceType;
            // The Honor and the Huawei ID services are reached through different AIDL interfaces
            if (isHonorAidl) {
                clientManager.n().r1(serviceType, options, new HonorIdCallback(this));
                return;
            }
            clientManager.o().u3(serviceType, options, new HuaweiIdCallback(this));
        } catch (RemoteException ex) {
            HnLogger2.c("LoginTask", "login remote exception", true);
        }
    }

}
