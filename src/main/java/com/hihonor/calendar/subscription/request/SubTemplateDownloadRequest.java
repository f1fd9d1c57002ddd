/*
 * Downloads a card template file with a GET request and hands the body to CardFileSaveManager. Its
 * request type is REQUEST_TYPE_DOWNLOAD, so the base class skips interface reporting. The CDN info
 * and trace id go to the file saver instead.
 */
package com.hihonor.calendar.subscription.request;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.cardtemplate.CardFileSaveManager;
import com.hihonor.calendar.subscription.cardtemplate.CardFileUtils;
import com.hihonor.calendar.subscription.cardtemplate.CardTemplateManagerImpl;
import com.hihonor.calendar.subscription.model.CardTemplateInfo;

import okhttp3.ResponseBody;

public class SubTemplateDownloadRequest extends SubRequest<Boolean> {
    private static final String TAG = SubTemplateDownloadRequest.class.getSimpleName();
    private String mDownloadUrl;
    private CardTemplateInfo mCardTemplateInfo;
    private Context mContext;

    /**
     * The download URL is used exactly as given, with no host prefix.
     */
    public SubTemplateDownloadRequest(Context context, String url, CardTemplateInfo dataInfo){
        this.mContext = context;
        this.mDownloadUrl = url;
        this.mRequestMethod = "GET";
        this.mCardTemplateInfo = dataInfo;
        this.mRequestType = UrlConstants.REQUEST_TYPE_DOWNLOAD;
    }

    @Override
    public String buildRequestUrl() {
        return mDownloadUrl;
    }

    @Override
    public Boolean handleResponse(ResponseBody response) {
        // On each failure path it notifies CardTemplateManagerImpl through downloadCardFailure and
        // returns false; the null-info path passes that null along.
        if(response == null) {
            Log.i(TAG, "handleResponse responseBody == null");
            mResultCode = "-103";
            mResultMsg = "response body null";
            CardTemplateManagerImpl.getInstance().downloadCardFailure(mContext, mCardTemplateInfo);
            return false;
        }

        if(mCardTemplateInfo == null){
            Log.error(TAG, "handleResponse dataInfo == null");
            mResultCode = "-1001";
            mResultMsg = "card template info is null";
            CardTemplateManagerImpl.getInstance().downloadCardFailure(mContext, mCardTemplateInfo);
            return false;
        }

        // The save path is derived from the template's name.
        String pathName = CardFileUtils.getDownloadFilePathName(mContext, mCardTemplateInfo.getName());
        if(TextUtils.isEmpty(pathName)){
            Log.error(TAG, "handleResponse, pathName is null.");
            mResultCode = "-1003";
            mResultMsg = "path is empty";
            CardTemplateManagerImpl.getInstance().downloadCardFailure(mContext, mCardTemplateInfo);
            return false;
        }
        // True means only that the body was handed to the saver; the outcome of the save is not
        // reflected here.
        CardFileSaveManager.getInstance().saveFileAfterDownload(pathName,
                mCardTemplateInfo, response, getCdnInfo(), getTraceId());

        return true;
    }
}
