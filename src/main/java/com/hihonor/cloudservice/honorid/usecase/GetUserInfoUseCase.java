/*
 * Fetches user info for the stored account, choosing its path from the per-user cookie cache: with
 * a cached value it sends the user-info request at once, and without one it first sends a
 * service-token auth request whose callback then asks for user info. Both the user-info result and
 * any auth error reach the CloudRequestHandler given at construction. Two specific auth error
 * codes are reported as one token-invalid error. RequestValues carries the account name and
 * parcels it as a single string.
 */
package com.hihonor.cloudservice.honorid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.cloudservice.common.handler.CloudRequestHandler;
import com.hihonor.honorid.UseCase;
import com.hihonor.honorid.cache.CookieCache;
import com.hihonor.honorid.core.data.HonorAccount;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;
import com.hihonor.honorid.http.request.cloud.account.GetUserInfoRequest;
import com.hihonor.honorid.http.request.cloud.account.ServiceTokenAuthRequest;

import honor.sdk.common.support.log.LogX;

public class GetUserInfoUseCase extends UseCase<GetUserInfoUseCase.RequestValues> {

    private Context context;

    private CloudRequestHandler requestHandler;

    private HonorAccount account;

    public GetUserInfoUseCase(Context context, HonorAccount account, CloudRequestHandler cloudRequestHandler) {
        this.context = context;
        this.account = account;
        this.requestHandler = cloudRequestHandler;
    }


    @Override
    protected void executeUseCase(RequestValues requestValues) {
        LogX.info("GetUserInfoUseCase", "GetUserInfoUseCase", true);
        // With no account the method returns before any request is sent, so neither handler is
        // called.
        if (account == null) {
            LogX.info("GetUserInfoUseCase", "mHnAccount is null", true);
            return;
        }
        // The cache is keyed by user ID; a null or empty value sends control to the service-token
        // path below.
        String st = CookieCache.getInstance(context).getCookie(account.getUserId());
        //memery has st,start get userinfo
        if (!TextUtils.isEmpty(st)) {
            LogX.info("GetUserInfoUseCase", "start getUserInfoRequest", true);
            requestUserInfo();
            return;
        }
        LogX.info("GetUserInfoUseCase", "memery has no cookie,need stauth", true);
        requestServiceToken();

    }

    private void requestUserInfo() {
        // The account name here comes from the request values, while sendRequest below uses the
        // stored account's own name.
        GetUserInfoRequest userInfoRequest = new GetUserInfoRequest(context, account.getUserId(),
                getRequestValues().accountName, null, account.getSiteId());
        // The caller's handler is passed straight through, so the user-info result goes to it with
        // no processing here.
        userInfoRequest.sendRequest(context, userInfoRequest, account.getAccountName(), requestHandler);
    }

    private void requestServiceToken() {
        ServiceTokenAuthRequest serviceTokenRequest = new ServiceTokenAuthRequest(context,
                account.getServiceToken(), account.getAppId(), account.getSiteId(),
                account.getDeviceId(), account.getDeviceType());
        TokenAuthCallback call = new TokenAuthCallback();
        // The inner callback is used instead of requestHandler, so a successful auth leads to the
        // user-info request rather than being reported.
        serviceTokenRequest.sendRequest(context, serviceTokenRequest, account.getAccountName(), call);
    }


    private class TokenAuthCallback implements CloudRequestHandler{

        @Override
        public void onFinish(Bundle bundle) {
            LogX.info("GetUserInfoUseCase", "finish ServiceTokenAuthRequest", true);
            // The Bundle from the auth reply is ignored; only success matters before the follow-up
            // request.
            requestUserInfo();
        }

        @Override
        public void onError(ErrorStatus status) {
            LogX.info("GetUserInfoUseCase", "ServiceTokenAuthRequest error", true);
            // A null status is dropped, so the caller hears nothing for that failure.
            if (status == null) {
                return;
            }
            int errorCode = status.getErrorCode();
            LogX.info("GetUserInfoUseCase", "service token error:" + errorCode, true);
            // Either of these two codes is replaced by code 4099 with reason "token invalid"; any
            // other status is forwarded unchanged.
            if (70002016 == errorCode || 70002015 == errorCode) {
                requestHandler.onError(new ErrorStatus(4099, "token invalid"));
                return;
            }
            requestHandler.onError(status);
        }
    }

    public static final class RequestValues extends UseCase.RequestValues{

        private String accountName;

        public RequestValues(String accountName) {
            this.accountName = accountName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accountName);
        }

        public static final Parcelable.Creator<GetUserInfoUseCase.RequestValues> CREATOR =
                new Parcelable.Creator<GetUserInfoUseCase.RequestValues>() {
                    @Override
                    public GetUserInfoUseCase.RequestValues createFromParcel(Parcel source) {
                        return new GetUserInfoUseCase.RequestValues(source);
                    }

                    @Override
                    public GetUserInfoUseCase.RequestValues[] newArray(int size) {
                        return new GetUserInfoUseCase.RequestValues[size];
                    }
                };

        /**
         * Reads the single string written by writeToParcel, so the two must stay in step.
         */
        protected RequestValues(Parcel in) {
            this.accountName = in.readString();
        }
    }
}
