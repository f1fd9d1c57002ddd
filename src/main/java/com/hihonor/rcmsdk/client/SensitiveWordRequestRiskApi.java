/*
 * Fetches one page of sensitive-word data from the risk host with an HMAC-signed POST and parses
 * the JSON reply; resetDatas turns the encoded payload fields of such a reply into plain lists.
 * Both methods read the RiskConfig through ScasCheckClient's static state. The request therefore
 * needs riskSdkInit to have set the URL, app id and decrypted signing key, and the decoding needs
 * the decrypted AES key.
 */
package com.hihonor.rcmsdk.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hihonor.rcmsdk.base.ConstantDefine;
import com.hihonor.rcmsdk.domain.ITRiskDeltaResult;
import com.hihonor.rcmsdk.domain.ITRiskSensitiveWordResponse;
import com.hihonor.rcmsdk.domain.RiskConfig;
import com.hihonor.rcmsdk.utils.AppKeyUtil;
import com.hihonor.rcmsdk.utils.CodeUtil;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SensitiveWordRequestRiskApi {
    static {
        Logger.getLogger(ScasCheckClient.class.getName());
    }

    // HMAC-SHA256 over method, path, body, app id and timestamp, Base64-encoded.
    private static String computeHmacSignature(HashMap<String, Object> mapFields, String key, long timestamp) throws InvalidKeyException, NoSuchAlgorithmException {
        String appId = mapFields.get("appId").toString();
        String data = "POST&" + "/scas/v1/querySensitiveWords" + "&&" + mapFields.get("data").toString() + "&" +
                "appid" + "=" + appId + "&" + "timestamp" + "=" + timestamp;
        byte[] message = data.getBytes(StandardCharsets.UTF_8);

        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        Mac mac = Mac.getInstance(secretKeySpec.getAlgorithm());
        mac.init(secretKeySpec);
        byte[] rawHmac = mac.doFinal(message);
        byte[] base64Bytes = Base64.getEncoder().encode(rawHmac);
        if (base64Bytes == null) return null;
        return new String(base64Bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns null on a non-2xx status or on any exception, so callers must treat null as failure.
     */
    public static ITRiskSensitiveWordResponse requestUpdateSensitiveWordsNew(long lastSyncTime, long lastDeltaSyncTime, long totalVersion, int pageNo, int pageSize) {
        try {
            RiskConfig riskConfig = ScasCheckClient.getRiskConfig();
            long timestamp = System.currentTimeMillis();
            String url = riskConfig.getRiskUrl() + "/scas/v1/querySensitiveWords";
            HashMap<String, Object> bodyParams = new HashMap<>();
            bodyParams.put("appId", riskConfig.getAppId());
            bodyParams.put("area", riskConfig.getArea());
            bodyParams.put("language", riskConfig.getLanguage());
            bodyParams.put("version", totalVersion);
            bodyParams.put("pageNum", pageNo);
            bodyParams.put("pageSize", pageSize);
            bodyParams.put("lastSyncTime", lastSyncTime);
            bodyParams.put("lastDeltaSyncTime", lastDeltaSyncTime);
            Gson gson = new Gson();
            // The body is serialized once, and that exact string is both sent and signed, so the
            // HashMap's iteration order cannot break the signature.
            String jsonBody = gson.toJson(bodyParams);
            CodeUtil.log("全量更新_子任务_开始", jsonBody);
            // "data" is added only after serialization, so it feeds the signature but is not part
            // of the request body.
            bodyParams.put("data", jsonBody);
            String signature = computeHmacSignature(bodyParams, riskConfig.getSingSecretKey(), timestamp);
            // The header carries the same app id and timestamp that went into the string-to-sign,
            // so the server can rebuild it.
            String authHeader = "CLOUDSOA-HMAC-SHA256 appid=" + riskConfig.getAppId() + ", timestamp=" + timestamp +
                    ",  signature=" + signature;

            // A new client is built for each call, with 10 s connect, read and write timeouts.
            final OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS).build();

            RequestBody body = RequestBody.create(jsonBody, ConstantDefine.MEDIA_TYPE);
            Request requestOK = (new Request.Builder()).url(url).post(body)
                    .addHeader("Content-type", "application/json")
                    .addHeader("Authorization", authHeader).build();

            Response resBody = client.newCall(requestOK).execute();
            CodeUtil.log("resBody status=", resBody.isSuccessful()+"===="+resBody.code());
            if (resBody.isSuccessful()) {
                // string() reads and closes the body, so only the failure branch closes the
                // response explicitly.
                String bodyStr = Objects.requireNonNull(resBody.body()).string();
                CodeUtil.log("resBody body=", bodyStr);
                return (new Gson()).fromJson(bodyStr, ITRiskSensitiveWordResponse.class);
            } else {
                CodeUtil.log("resBody final=", "failed");
                resBody.close();
            }
        } catch (Exception e) {
            CodeUtil.log("Request risk method:requestUpdateSensitiveWords failed exception：", e);
        }
        return null;
    }

    /**
     * Does nothing when the response or config is null or the AES key is empty. A field that is
     * null leaves its list unchanged.
     */
    private static void resetDatas(ITRiskSensitiveWordResponse itResponse) {
        if (itResponse == null)
            return;
        RiskConfig riskConfig = ScasCheckClient.getRiskConfig();
        if (riskConfig == null || CodeUtil.isEmpty(riskConfig.getAesKey()))
            return;
        if (itResponse.getEncryptTotalData() != null) {
            // Decodes using the UTF-8 bytes of the decrypted AES key string that riskSdkInit
            // placed in the config.
            String text = AppKeyUtil.xorHexDecode(itResponse.getEncryptTotalData(),
                    riskConfig.getAesKey().getBytes(StandardCharsets.UTF_8));
            // The TypeToken keeps the List<String> element type that erasure would otherwise drop,
            // so Gson builds strings rather than generic objects.
            List<String> totalData = (List<String>) (new Gson()).fromJson(text, (new TypeToken<List<String>>() {
            }).getType());
            itResponse.setTotalData(totalData);
        }
        if (itResponse.getEncryptUpdateDatas() != null) {
            String text = AppKeyUtil.xorHexDecode(itResponse.getEncryptUpdateDatas(),
                    riskConfig.getAesKey().getBytes(StandardCharsets.UTF_8));
            // Same decoding as above, but each element is parsed into an ITRiskDeltaResult.
            List<ITRiskDeltaResult> itRiskDeltaResults = (List<ITRiskDeltaResult>) (new Gson()).fromJson(text, (new TypeToken<List<ITRiskDeltaResult>>() {
            }).getType());
            itResponse.setUpdateDatas(itRiskDeltaResults);
        }
    }
}
