/*
 * Obtains and stores an access token in two HTTP round trips: fetch a challenge, then post a
 * timestamp and an HMAC-SHA256 signature over header values and that challenge. The signing key is
 * decrypted from the configured public secret, a bundled asset file and the app package name.
 * authAsyncByPkiV3 validates configuration on the caller's thread and then runs auth on a pool
 * thread. auth blocks on postSync, which submits each request to the ThreadPoolExecutorUtil pool
 * and waits with a timeout. Every outcome reaches the callback as an IntelligentAccessAuthResp
 * code, and success also writes the token and its expiry into AccessTokenInfoHolder.
 */
package com.hihonor.intelligent.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessChallengeResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;
import com.hihonor.intelligent.voicekit.VoiceKitContext;
import com.hihonor.secure.android.common.encrypt.utils.HexUtil;
import com.hihonor.secure.android.common.tool.AppKeyUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthV3Util {
    private static final String TAG = "AuthV3Util";

    /**
     * Both paths are appended to AccessUrlUtil.getAccessUrl() inside postSync.
     */
    private static final String CHALLENGE_URL = "/aicloud/auth/v1/challenge/get";

    private static final String ACCESS_TOKEN_URL = "/aicloud/auth/v3/token/get";

    /**
     * Holder idiom: the class loader builds INSTANCE on the first getInstance call, so creation is
     * lazy and needs no locking.
     */
    private static class Holder {
        private static final AuthV3Util INSTANCE = new AuthV3Util();
    }

    public static AuthV3Util getInstance() {
        return AuthV3Util.Holder.INSTANCE;
    }

    private AuthV3Util() {
    }

    public static void runAuthAsync(
            AuthV3Util authV3Util, IntelliAccessAuthCallback languagePack, Context applicationContext) {
        // Runs auth on the calling thread and skips checkIsInvalid, so the call blocks until both
        // requests finish or time out.
        authV3Util.authAndDeliver(languagePack, applicationContext);
    }

    /**
     * 通过pki V3鉴权.
     *
     * @param context  Android 上下文
     * @param callback 鉴权结果回调
     */
    public void authAsyncByPkiV3(Context context, IntelliAccessAuthCallback callback) {
        LogUtil.info(TAG, "authAsyncByPkiV3...");
        // A present Optional means a required value is missing; failing here avoids any network
        // traffic.
        Optional<IntelligentAccessAuthResp> result = checkIsInvalid();
        if (result.isPresent()) {
            callback.onResult(result.get());
            return;
        }
        // The callback is invoked from the pool thread, not from the caller's thread.
        ThreadPoolExecutorUtil.getInstance()
                .getThreadPool()
                .execute(() -> authAndDeliver(callback, context));
    }


    private IntelligentAccessAuthResp auth(Context context) {
        // A non-null result means no network, so the method stops with NET_DISCONNECT before
        // building any request.
        IntelligentAccessAuthResp authNetState = checkAuth(context);
        if (authNetState != null) return authNetState;
        AccessHeader aiAccessHeader = new AccessHeader();
        // A system version from the SDK config takes precedence over the device value, the same
        // rule checkIsInvalid applies; it is sent as x-sys-version on both requests.
        String sysVersionSdkConfig = VoiceKitContext.getInstance().getSdkConfig().getSysVersion();
        String sysVersion;
        if (StringUtil.isEmpty(sysVersionSdkConfig)) {
            sysVersion = DeviceUtil.getSysVersion();
        } else {
            sysVersion = sysVersionSdkConfig;
        }
        Map<String, String> challengeHead = aiAccessHeader.toMap();
        challengeHead.put("x-sys-version", sysVersion);
        // The empty String body makes invokePost take its plain String branch. The 10_000 ms wait
        // applies to each request separately.
        Optional<String> challenge =
                AuthV3Util.getInstance()
                        .postSync(AccessUrlUtil.getAccessUrl(), CHALLENGE_URL, 10_000L, challengeHead, "");
        // An empty result covers an empty base URL, a timeout, no response or no body, and all of
        // these are reported as NET_DISCONNECT.
        if (!challenge.isPresent()) {
            LogUtil.error(TAG, "authAsyncByPkiV3 get challenge failed");
            return new IntelligentAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
        }
        String challengeString;
        try {
            // postSync wraps the server body under "respBody", so it is unwrapped before Gson
            // parses it; "httpCode" is not checked here.
            JSONObject jsonResult = new JSONObject(challenge.get());
            String responseBody = jsonResult.getString("respBody");
            AccessChallengeResp accessChallengeResp =
                    GsonUtils.createInstanceByDefault().fromJson(responseBody, AccessChallengeResp.class);
            if (accessChallengeResp == null) {
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }
            challengeString = accessChallengeResp.getData();
        } catch (JSONException | JsonSyntaxException | IllegalStateException e) {
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
        AccessHeader accessHeader = new AccessHeader();
        long timestamp = System.currentTimeMillis();
        // makeSignData reads x-trace-id, x-udid and x-app-pkg from this same map, and the map is
        // then sent as the token request headers, so the signed values match the sent ones.
        Map<String, String> hashMap = accessHeader.toMap();
        Optional<String> signData =
                AuthV3Util.getInstance().makeSignData("" + timestamp, hashMap, challengeString);
        // These headers are added after signing, so they are not part of the signed string.
        hashMap.put("x-auth-mode", "signMode");
        hashMap.put("challenge", challengeString);
        hashMap.put("x-sys-version", sysVersion);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("timeStamp", "" + timestamp);
        if (signData.isPresent()) {
            jsonObject.addProperty("sign", signData.get());
        }
        Optional<String> result =
                AuthV3Util.getInstance()
                        .postSync(AccessUrlUtil.getAccessUrl(), ACCESS_TOKEN_URL, 10_000L,
                                hashMap, jsonObject.toString());
        String accessToken;
        if (result.isPresent()) {
            LogUtil.info(TAG, "auth: result is present");

            JsonObject jsonResponse;
            try {
                jsonResponse = new Gson().fromJson(result.get(), JsonObject.class);
            } catch (IllegalStateException e) {
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }

            // Same unwrapping as for the challenge: the token JSON sits as a string inside
            // respBody.
            String respBody = jsonResponse.get("respBody").getAsString();

            AccessTokenAuthResp authResp;
            try {
                authResp =
                        GsonUtils.createInstanceByDefault().fromJson(respBody, AccessTokenAuthResp.class);
            } catch (JsonSyntaxException | IllegalStateException e) {
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }
            // Only code "0" counts as success; any other code or an unparsable body logs the whole
            // wrapped response and returns AUTH_FAILED.
            if (authResp != null && "0".equals(authResp.getCode())) {
                accessToken = authResp.getData().getAccessToken();
            } else {
                LogUtil.error(TAG, "auth: result failure :" + result.get());
                return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
            }
            // expireTime is taken as seconds; 300 s is subtracted as a margin and the result
            // converted to ms. Example: 3600 gives (3600 - 300) * 1000 = 3,300,000 ms, so the
            // token counts as expired 55 minutes from now. Values under 300 give an expiry already
            // in the past.
            long tokenExpireMilliseconds = (authResp.getData().getExpireTime() - 300L) * 1000;
            long tokenExpireTime = System.currentTimeMillis() + tokenExpireMilliseconds;
            // The absolute expiry in epoch ms is stored with the token under the "openAiGateway"
            // label.
            AccessTokenInfoHolder.getInstance()
                    .putAndStoreToSp(accessToken, tokenExpireTime, "openAiGateway");
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_SUCCESS);
        } else {
            LogUtil.info(TAG, "auth: result is null");
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
    }

    private void authAndDeliver(IntelliAccessAuthCallback administrator, Context appContext) {
        IntelligentAccessAuthResp resp = auth(appContext);
        administrator.onResult(resp);
    }

    /**
     * Null is ignored and an IOException on close is only logged, so callers can use this in
     * finally blocks without further handling.
     */
    private void close(Closeable closeable) {
        {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    LogUtil.error(TAG, "close: close IOException", e);
                }
            }
        }
    }

    /**
     * Returns null when connected so the caller continues; any non-null value is the response to
     * return at once.
     */
    private static IntelligentAccessAuthResp checkAuth(Context context) {
        if (!com.hihonor.intellianalytics.utils.terminal.NetworkUtil.isNetworkConnected(context)) {
            LogUtil.error(TAG, "auth: network is not connected");
            return new IntelligentAccessAuthResp(AuthCodeDesc.NET_DISCONNECT);
        }
        return null;
    }

    /**
     * Checks UDID, system version and public secret in that order and fails with AUTH_FAILED at
     * the first one that is empty. The public secret is later hex-decoded in getKeySecret.
     */
    private static Optional<IntelligentAccessAuthResp> checkIsInvalid() {
        LogUtil.info(TAG, "checkIsInvalid...");
        if (StringUtil.isEmpty(DeviceUtil.getUdid())) {
            LogUtil.error(TAG, "未获得UNDID，参数缺失。");
            return Optional.of(new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED));
        }
        String sysVersionSdkConfig = VoiceKitContext.getInstance().getSdkConfig().getSysVersion();
        String sysVersion;
        if (StringUtil.isEmpty(sysVersionSdkConfig)) {
            sysVersion = DeviceUtil.getSysVersion();
        } else {
            sysVersion = sysVersionSdkConfig;
        }
        if (StringUtil.isEmpty(sysVersion)) {
            LogUtil.error(TAG, "未获得合法的系统版本号，参数缺失。");
            return Optional.of(new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED));
        }

        String publicSecret = VoiceKitContext.getInstance().getSdkConfig().getPublicSecret();
        if (StringUtil.isEmpty(publicSecret)) {
            LogUtil.error(TAG, "未提供鉴权的参数，参数缺失。");
            return Optional.of(new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED));
        }
        return Optional.empty();
    }

    /**
     * 在线程池中发送请求并同步等待结果
     *
     * @param url     服务器的baseurl
     * @param path    api对应的path
     * @param timeout 超时时间
     * @param headers post请求的http的头
     * @param body    body可以是以下3种类型之一: String、IntelliAccessFileRequest、IntelliAccessByteRequest
     * @return 返回置为Optional类型的JSONObject {“respBody”: http内容, "httpCode": http状态码}
     */
    private Optional<String> postSync(
            String url, String path, long timeout, Map<String, String> headers, Object body) {
        // With no base URL nothing is submitted and the caller sees the same empty result as a
        // failed request.
        if (TextUtils.isEmpty(url)) {
            LogUtil.error(TAG, "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        LogUtil.info(TAG, "accessUrl: " + url);
        String postUrl = url + path;
        // The request runs on a pool thread while this thread waits up to timeout ms. The future
        // is not cancelled on timeout, so the request may still complete after this method has
        // returned empty.
        Callable<Optional<String>> callable = () -> postSync(postUrl, headers, body);
        Future<Optional<String>> future =
                ThreadPoolExecutorUtil.getInstance().getThreadPool().submit(callable);
        try {
            return future.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            LogUtil.error(TAG, "postSync " + e.getClass().getSimpleName(), e);
        }
        return Optional.empty();
    }

    /**
     * Returns the response as a JSON string {"respBody": body text, "httpCode": status}; it is
     * empty if no response arrived, the body was null, or reading or JSON building threw.
     */
    private Optional<String> postSync(
            String url, Map<String, String> headers, Object body) {
        Response response = null;
        String result = null;
        try {
            LogUtil.info(TAG, "trace id: " + headers.get("x-trace-id"));
            response = invokePost(url, headers, body).orElse(null);
            if (response == null) {
                return Optional.ofNullable(result);
            }
            LogUtil.debug(TAG, "post complete, response: " + response);
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                JSONObject respJson = new JSONObject();
                // The body is read into a string before the finally block closes the response,
                // because the body stream can be consumed only once.
                respJson.put("respBody", responseBody.string());
                respJson.put("httpCode", response.code());
                result = respJson.toString();
            }
        } catch (JSONException | IOException e) {
            LogUtil.error(TAG, "postSync " + e.getClass().getSimpleName(), e);
        } finally {
            close(response);
        }
        return Optional.ofNullable(result);
    }

    private Optional<Response> invokePost(
            String url, Map<String, String> headers, Object body) {
        // Dispatch is on the body's runtime type; any other type, null included, gives an empty
        // result with a warning.
        if (body instanceof String) {
            return Optional.ofNullable(HttpUtils.getInstance().post(url, headers, (String) body));
        } else if (body instanceof IntelliAccessFileRequest) {
            return Optional.ofNullable(
                    HttpUtils.getInstance().postFiles(url, headers, (IntelliAccessFileRequest) body));
        } else if (body instanceof IntelliAccessByteRequest) {
            return Optional.ofNullable(
                    HttpUtils.getInstance().postBytes(url, headers, (IntelliAccessByteRequest) body));
        }
        LogUtil.warning(TAG, "unsupported request type when invokePost");
        return Optional.empty();
    }

    private Optional<String> getKeySecret(Context context, String secret, String pkgName) {
        // The hex secret, the asset bytes and the UTF-8 package name together feed
        // AppKeyUtil.decryptAppKey. Each crypto failure is rethrown unchecked, so it propagates
        // through makeSignData and out of auth.
        byte[] pubKeyMode = HexUtil.hexStr2ByteArray(secret);
        try {
            byte[] keySecretByte =
                    AppKeyUtil.decryptAppKey(
                            getImageByte(context, "honordevs.png"),
                            pubKeyMode,
                            pkgName.getBytes(StandardCharsets.UTF_8));
            return Optional.of(new String(keySecretByte));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        } catch (IllegalBlockSizeException e) {
            throw new RuntimeException(e);
        } catch (BadPaddingException e) {
            throw new RuntimeException(e);
        } catch (NoSuchProviderException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Signs a string built from trace id, timestamp, udid, challenge and package name, joined with
     * no separators; for "t", "5", "u", "c", "p" it is "t5ucp". A missing header becomes the text
     * "null" through string concatenation.
     */
    private Optional<String> makeSignData(String timestamp, Map<String, String> hashMap, String it) {
        String trace_id = hashMap.get("x-trace-id");
        String udid1 = hashMap.get("x-udid");
        String pakName = hashMap.get("x-app-pkg");

        String signSource = trace_id + timestamp;
        if (!signSource.isEmpty()) {
            signSource = trace_id + timestamp + udid1 + it + pakName;
        }

        try {
            String publicSecret = VoiceKitContext.getInstance().getSdkConfig().getPublicSecret();
            Optional<String> keySecret =
                    AuthV3Util.getInstance()
                            .getKeySecret(VoiceKitContext.getInstance().getContext(), publicSecret, pakName);
            if (!keySecret.isPresent()) {
                return Optional.empty();
            }
            // The key is the decrypted secret's UTF-8 bytes. The 32-byte MAC becomes 64 uppercase
            // hex characters.
            String algorithm = "HmacSHA256";
            byte[] hmashaDigestByte =
                    digest2Byte(signSource, keySecret.get().getBytes(StandardCharsets.UTF_8), algorithm);
            return Optional.of(byte2HexStr(hmashaDigestByte));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] digest2Byte(
        String src, byte[] secKey, String algorithm)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // Standard JCA HMAC: the key spec carries the algorithm name, and Mac is looked up and
        // initialized with it before one doFinal over the UTF-8 source.
        byte[] srcBytes = src.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec signingKey = new SecretKeySpec(secKey, algorithm);
        Mac mac = Mac.getInstance(signingKey.getAlgorithm());
        mac.init(signingKey);
        return mac.doFinal(srcBytes);
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, for example 0x3C gives "3C".
     * Masking with 0xff before the shift keeps negative bytes such as -1 at index 15.
     */
    private static String byte2HexStr(byte[] b) {
        if (b == null) {
            return null;
        }

        final char[] hex = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };

        char[] ch = new char[b.length * 2];
        for (int i = 0; i < b.length; i++) {
            ch[i * 2] = hex[(b[i] & 0xff) >>> 4];
            ch[i * 2 + 1] = hex[b[i] & 0xf];
        }
        return new String(ch);
    }

    /**
     * Reads a whole asset in 8 KiB chunks. On an IOException, such as a missing asset, it logs and
     * returns null, and that null is what getKeySecret passes on for decryption.
     */
    protected static byte[] getImageByte(Context context, String certFile) {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = context.getResources().getAssets().open(certFile);
            bos = new ByteArrayOutputStream();
            byte[] read = new byte[8 * 1024];
            int buffer;
            while ((buffer = is.read(read)) != -1) {
                bos.write(read, 0, buffer);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            LogUtil.info(TAG, "get ImageByte IOException " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                LogUtil.info(TAG, "getImageByte InputStream IOException  " + e.getMessage());
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                LogUtil.info(TAG, "getImageByte ByteArrayOutputStream IOException " + e.getMessage());
            }
        }
        return null;
    }
}
