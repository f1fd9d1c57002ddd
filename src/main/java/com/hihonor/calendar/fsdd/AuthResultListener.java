package com.hihonor.calendar.fsdd;

import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;

/**
 * Authorization result listening
 *
 */
public interface AuthResultListener {

    /**
     * Parameter exception
     *
     */
    int PARAM_ERROR = 0;

    /**
     * The account has been added again and the authorization is completed
     *
     */
    int ACCOUNT_ALREADY_ADDED = 1;


    /**
     * Authorization failed
     *
     * @param errMsg  error message
     * @param errCode error code
     */
    void onAuthError(String errMsg, int errCode);

    /**
     * Authorization succeeded
     *
     * @param tokens      tokens
     * @param accountName accountName
     * @param accountType accountType
     */
    void onAuthSuccess(TokenInfo tokens, String accountName, String accountType);
}
