/*
 * Sends NLU cloud requests and wraps each outcome's status code, description and body in a
 * ResponseData. Two routes go through VoiceAccessService with PKI auth and the service name as
 * path: requestSync blocks for the answer, and requestAsync hands it to a Callback. A third route,
 * requestDirectSync, posts straight to a URL through HttpUtils. Callers reach the single shared
 * instance through getInstance, since the constructor is private.
 */
package com.hihonor.voicekit.nlu.cloud;

import com.hihonor.voiceaccess.VoiceAccessAuthType;
import com.hihonor.voiceaccess.VoiceAccessService;
import com.hihonor.voiceaccess.access.VoiceAccessCallback;
import com.hihonor.voiceaccess.access.VoiceAccessContext;
import com.hihonor.voiceaccess.access.VoiceAccessResponse;
import com.hihonor.voiceaccess.http.HttpUtils;
import com.hihonor.voicekit.nlu.LogUtil;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * CloudClientUtil for NLU Cloud.
 */
public class CloudClientUtil {
    private static final String TAG = "CloudClientUtil";

    private static final int REQUEST_GATEWAY = 1;

    private volatile static boolean isInit = false;

    /**
     * Private, so the only instance is the one the Singleton holder creates.
     */
    private CloudClientUtil() {

    }

    /**
     * http response data class.
     */
    public class ResponseData {
        /**
         * Holds either the VoiceAccess response's code, description and body or, for direct
         * requests, the HTTP status code, message and body string. As an inner class it needs an
         * enclosing CloudClientUtil, which is why it is built only inside these instance methods.
         */
        private int code;
        private String desc;
        private String responseBody;

        ResponseData(int code, String desc, String responseBody) {
            this.code = code;
            this.desc = desc;
            this.responseBody = responseBody;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public String getResponseBody() {
            return responseBody;
        }
    }

    /**
     * synchronous request.
     *
     * @param serviceName service name
     * @param header request header
     * @param bodyContent post body
     * @param timeOut request timeout in milliseconds
     * @return ResponseData object
     */
    public ResponseData requestSync(String serviceName, Map<String, String> header,
        String bodyContent, long timeOut) {
        // The header map is applied only when it is non-null and has entries, so an empty map
        // leaves the builder's own default headers.
        VoiceAccessContext.Builder builder = new VoiceAccessContext.Builder(VoiceAccessAuthType.PKI);
        builder.setPath(serviceName);
        if (header != null && !header.isEmpty()) {
            builder.setHeaders(header);
        }
        builder.setTimeOut(timeOut);

        LogUtil.debug(TAG, "[ts]" + "start sync:%s." + bodyContent);
        // Blocks until VoiceAccessService answers, then copies its three fields into a new
        // ResponseData.
        VoiceAccessResponse resp =
            VoiceAccessService.getInstance().requestSync(new VoiceAccessContext(builder), bodyContent);
        LogUtil.debug(TAG, "[ts]" + "end sync result:" + "(" + resp.getCode() + ", " + resp.getDesc() + ")."
            + "Body:" + resp.getResponseBody());
        return new ResponseData(resp.getCode(), resp.getDesc(), resp.getResponseBody());
    }

    /**
     * post async request.
     *
     * @param serviceName service name
     * @param header request header
     * @param bodyContent request body
     * @param callback http async request callback of ResponseData
     */
    public void requestAsync(String serviceName,
        Map<String, String> header, String bodyContent, Callback callback) {
        // With no callback there is nowhere to deliver a result, so the request is never sent.
        if (callback == null) {
            LogUtil.error(TAG, "Async callback is null.");
            return;
        }
        // Unlike requestSync, no timeout is set on this builder.
        VoiceAccessContext.Builder builder = new VoiceAccessContext.Builder(VoiceAccessAuthType.PKI);
        builder.setPath(serviceName);
        if (header != null && !header.isEmpty()) {
            builder.setHeaders(header);
        }
        VoiceAccessCallback voiceCallback = new VoiceAccessCallback() {
            @Override
            public void onResult(VoiceAccessResponse resp) {
                // A null VoiceAccess response reaches the caller as a null ResponseData, so
                // Callback implementations must handle null.
                if (resp == null) {
                    LogUtil.error(TAG, "Async response is null.");
                    callback.onResult(null);
                    return;
                }
                ResponseData responseData = new ResponseData(resp.getCode(), resp.getDesc(), resp.getResponseBody());
                LogUtil.debug(TAG, "[ts]" + "end sync result:" + "(" + resp.getCode() + ", " + resp.getDesc()
                    + ")." + "Body:" + resp.getResponseBody());
                callback.onResult(responseData);
            }
        };
        LogUtil.debug(TAG, "[ts]" + "start async:%s." + bodyContent);
        VoiceAccessService.getInstance().requestAsync(new VoiceAccessContext(builder),
            bodyContent, voiceCallback);
    }

    /**
     * synchronous request to bypass VoiceAccess.
     *
     * @param url     request url
     * @param header  request header
     * @param content post body
     * @return ResponseData object
     */
    public ResponseData requestDirectSync(String url, Map<String, String> header, String content) {
        LogUtil.debug(TAG, "[ts]" + "start sync:%s." + content);
        // These defaults are what the caller gets when post returns null or throws IOException:
        // code -1 with empty description and body.
        String responseBody = "";
        int code = -1;
        String desc = "";
        Response response = null;
        try {
            response = HttpUtils.getInstance().post(url, header, content);
            if (response != null) {
                ResponseBody body = response.body();
                code = response.code();
                desc = response.message();
                // The body is read fully into a string here because the finally block closes the
                // response, after which it can no longer be read.
                responseBody = (body == null) ? "" : body.string();
                LogUtil.debug(TAG, "[ts]" + "end sync result:" + "(" + response.code() + ", "
                    + response.message() + ")." + "Body:" + responseBody);
            }
        } catch (IOException e) {
            LogUtil.error(TAG, "postSync " + e.getMessage());
        } finally {
            // Runs on success and after IOException alike; close ignores a null response.
            close(response);
        }
        return new ResponseData(code, desc, responseBody);
    }

    /**
     * Closing failures are logged and swallowed so they never replace the result being returned.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException exception) {
                LogUtil.error(TAG, "close: close IOException" + exception);
            }
        }
    }

    /**
     * CloudClientUtil getInstance.
     *
     * @return CloudClientUtil
     */
    public static CloudClientUtil getInstance() {
        // Holder idiom: INSTANCE is created when Singleton is first loaded, on the first
        // getInstance call, and JVM class initialisation runs only once.
        return Singleton.INSTANCE;
    }



    private static class Singleton {
        private static final CloudClientUtil INSTANCE = new CloudClientUtil();
    }

    /**
     * Receives the async result, or null when VoiceAccess delivered no response.
     */
    public interface Callback {
        public void onResult(ResponseData response);
    }

    /**
     * Mutable holder of a code, message and data string, filled through its setters.
     */
    public class ResponseBean {
        private int code;
        private String message;
        private String data;

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getData() {
            return data;
        }
    }


}
