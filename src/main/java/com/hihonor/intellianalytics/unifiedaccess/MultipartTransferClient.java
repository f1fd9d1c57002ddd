/*
 * Moves byte payloads to and from object storage. An upload first runs a synchronous PKI
 * authorization and fetches temporary credentials from a gateway, then builds a storage client.
 * Each file is then either split into parts uploaded in parallel on a shared pool and merged, or
 * put whole, and the result carries a presigned GET URL. A download of known size is split into
 * HTTP Range requests that run in parallel and are reassembled, with a single plain GET used when
 * the server ignores ranges. Both directions keep per-session state in a static map guarded by the
 * class lock: addNewCtx must run before a transfer, cancel may arrive before or during it, and the
 * entry is removed when the call ends.
 */
package com.hihonor.intellianalytics.unifiedaccess;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.bean.CosParam;
import com.hihonor.intellianalytics.unifiedaccess.bean.CustomPresignedUrlRequest;
import com.hihonor.intellianalytics.unifiedaccess.bean.ITransferCallback;
import com.hihonor.intellianalytics.unifiedaccess.bean.MultiPartTransferConfig;
import com.hihonor.intellianalytics.unifiedaccess.bean.ObsDownloadResult;
import com.hihonor.intellianalytics.unifiedaccess.bean.ObsFileInfo;
import com.hihonor.intellianalytics.unifiedaccess.bean.ObsUploadResult;
import com.hihonor.intellianalytics.unifiedaccess.bean.ProgressStatus;
import com.hihonor.intellianalytics.unifiedaccess.bean.TransferContext;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.MultipartTransferThreadPool;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.AbortMultiUploadRequest;
import com.tencent.cos.xml.model.object.CompleteMultiUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadRequest;
import com.tencent.cos.xml.model.object.InitMultipartUploadResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.UploadPartRequest;
import com.tencent.cos.xml.model.object.UploadPartResult;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Processor for handling cos related interactions
 *
 */
public class MultipartTransferClient {

    private static final String TAG = "MultipartTransferClient";

    /**
     * Bytes in one mebibyte, 1,048,576; also the smallest chunk size calculateChunks allows and
     * the divisor in convertToMb.
     */
    private static final int ONE_MB = 1024 * 1024;

    // 连接超时时间
    private static final int CONNECTION_TIME_OUT = 5000;

    /**
     * Read timeout in milliseconds for each download connection, 30 seconds, used with the
     * 5-second connect timeout.
     */
    private static final int READ_TIME_OUT = 30000;

    // 默认下载分片大小
    private static final int MAX_DOWNLOAD_TRUNK_SIZE = 2 * ONE_MB;

    // 默认传输超时时间
    private static final int DEFAULT_TRANSFER_TIME_OUT = 60 * 1000;

    /**
     * Timeout in milliseconds, 10 seconds, for the gateway request that returns storage
     * credentials.
     */
    private static final int GET_COS_TIME_OUT = 10000;

    // 单次请求重试次数
    private static final int MAX_RETRY = 1;

    // 签名url有效时间，单位：秒
    private static final int URL_VALID_TIME = 4 * 60 * 60;

    // 获取cos凭证接口地址
    private static final String GET_COS_CRED_ADDRESS =
            "/aicloud/data-analysis/ida-cv-scheduler/cv-serving/v1/info/get-cos-credentials";

    // 获取cos凭证接口地址(境外版)
    private static final String GET_COS_CRED_ADDRESS_OVERSEA =
            "/aicloud/data-analysis/ida-cv-scheduler-oversea/cv-serving/v1/info/get-cos-credentials";

    /**
     * Evaluated once at class load from the locale region property; getAsContext uses it to pick
     * the domestic or the overseas credential path.
     */
    public static final boolean IS_CHINA_VERSION =
            "CN".equals(SystemPropertiesEx.get("ro.product.locale.region"));

    /**
     * Size of the buffer used to drain each download response stream, 8 KiB.
     */
    private static final int RECV_BUF_SIZE = 8 * 1024;

    /**
     * Per-session transfer state keyed by session id. It is a plain HashMap, so every access goes
     * through a static synchronized method or a block synchronized on this class. An entry lives
     * from addNewCtx, or from an early cancel, until the transfer method removes it.
     */
    private static final Map<String, TransferContext> TRANS_CTX_MAP = new HashMap<>();

    /**
     * Used only to fetch credentials; when it is null, updateCosParam fails and uploadToObs
     * reports a credential failure.
     */
    private Context mContext;

    /**
     * Serialized as the credential request body and merged into the returned CosParam; it is
     * null-checked before any upload.
     */
    private MultiPartTransferConfig mMultiPartTransferConfig;

    /**
     * 构造函数
     *
     * @param context                  上下文
     * @param multiPartTransferConfig  多段传输配置
     */
    public MultipartTransferClient(Context context,
                                   MultiPartTransferConfig multiPartTransferConfig) {
        mContext = context;
        mMultiPartTransferConfig = multiPartTransferConfig;
    }

    /**
     * Returns null when the field is absent; the Optional map in getCosCredentials turns that into
     * an empty string.
     */
    private static JsonElement getMessage(JsonObject jsonObject) {
        return jsonObject.get("message");
    }

    private static JsonElement getCodeElement(JsonObject jsonObject) {
        return jsonObject.get("code");
    }

    /**
     * Builds a new request context on every call, so the x-trace-id header is the current time in
     * milliseconds. The headers read the application context from EnvironmentUtil, not this
     * client's context.
     */
    private static IntelligentAccessContext getAsContext() {
        // 构造请求的上下文实例
        return new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI)
                .setRequestGateWay("dataPlatformGateway")
                .setPath(IS_CHINA_VERSION ? GET_COS_CRED_ADDRESS : GET_COS_CRED_ADDRESS_OVERSEA)
                .setTimeOut(GET_COS_TIME_OUT)
                .setHeaders(genUnifiedHeader(EnvironmentUtil.getAppContext(),
                        String.valueOf(System.currentTimeMillis())))
                .build();
    }

    /**
     * Returns an empty string for a null context so genUnifiedHeader can skip the header. The
     * content resolver lookup may also return null, which genUnifiedHeader treats the same as
     * empty.
     */
    private static String getAndroidId(Context context) {
        if (context == null) {
            RunLog.e(TAG, "context is null");
            return "";
        }
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The LinkedHashMap keeps headers in insertion order. android_id is added only when a
     * non-empty id is found, so the map holds four or five entries.
     */
    private static Map<String, String> genUnifiedHeader(Context context, String traceId) {
        Map<String, String> headerMap = new LinkedHashMap<>();
        headerMap.put("x-trace-id", traceId);
        headerMap.put("deviceType", getDeviceTypeInner());
        headerMap.put("time_zone", TimeZone.getDefault().getID());
        headerMap.put("x-beta-flag", getLogTypeInner());
        String androidId = getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            RunLog.w(TAG, "androidId is empty");
        } else {
            headerMap.put("android_id", androidId);
        }
        return headerMap;
    }

    /**
     * Maps the build characteristics property to the header value: "default" gives phone, "tablet"
     * gives pad and "TV" in any case gives TV. Every other value, including the "phone" default
     * passed for an unset property, gives phone.
     */
    private static String getDeviceTypeInner() {
        String deviceType =
                SystemPropertiesEx.get("ro.build.characteristics", "phone");
        if ("default".equalsIgnoreCase(deviceType)) {
            return "phone";
        } else if ("tablet".equalsIgnoreCase(deviceType)) {
            return "pad";
        } else if ("TV".equalsIgnoreCase(deviceType)) {
            return "TV";
        }
        // 只有手机/pad/TV 机型
        return "phone";
    }

    /**
     * Yields "1" only when the user-type property is exactly "5" or "3", and "0" otherwise; "0" is
     * also the default passed for an unset property. The value is sent as the x-beta-flag header.
     */
    private static String getLogTypeInner() {
        String userType =
                SystemPropertiesEx.get("ro.logsystem.usertype", "0");
        if ("5".equals(userType)
                || "3".equals(userType)) {
            return "1";
        }
        return "0";
    }

  /**
   * Public builder for the access-service configuration; initIntelliAccessService uses it again on
   * every credential fetch.
   */
  public static IntelligentAccessConf createIntelliAccessConf(Context context) {
    return new IntelligentAccessConf.Builder(context)
        .setRequestGateWay(2)
        .setIsAuthV2(true)
        .build();
  }

    /**
     * Initializes the shared access service and then blocks on PKI authorization. It returns true
     * only for a non-null reply whose code equals ACCESS_SUCCESS, and it runs before every
     * credential request.
     */
    private static boolean initIntelliAccessService(Context context) {
        IntelligentAccessService.getInstance().init(createIntelliAccessConf(context));
        // 请求前先同步完成授权
        IntelligentAccessAuthResp authResp =
                IntelligentAccessService.getInstance().authSync(IntelligentAccessAuthType.PKI);
        if (authResp == null) {
            RunLog.e(TAG, "auth fail, authResp is null");
            return false;
        }
        if (authResp.getCode() != AccessCodeDesc.ACCESS_SUCCESS.getCode()) {
            RunLog.e(TAG, "auth fail, code:" + authResp.getCode());
            return false;
        }
        return true;
    }

    /**
     * Returns null on any failure: failed auth, a null or non-success transport reply, a body that
     * cannot be parsed, or a body code whose text differs from String.valueOf of the success code.
     * The body is JSON with code, message and data fields, and only data is mapped into CosParam.
     */
    private static CosParam getCosCredentials(Context context, MultiPartTransferConfig multiPartTransferConfig) {
        long startTime = System.currentTimeMillis();
        boolean authSuccess = initIntelliAccessService(context);
        if (!authSuccess) {
            return null;
        }
        // A null config is replaced by one with a default directory, so the request body and
        // CosParam always receive a config.
        if (multiPartTransferConfig == null) {
            // 默认存储路径
            multiPartTransferConfig = new MultiPartTransferConfig("cv_cos_default_dir");
        }
        // 使用同步调用
        IntelligentAccessResponse accessResponse = IntelligentAccessService.getInstance()
                .requestSync(getAsContext(), GsonUtils.parseObjectToStr(multiPartTransferConfig).get());
        if (accessResponse == null) {
            RunLog.e(TAG, "get cos cred fail, response is null or code is not success");
            return null;
        }
        if (accessResponse.getCode() != AccessCodeDesc.ACCESS_SUCCESS.getCode()) {
            RunLog.e(TAG, "get cos cred fail, code:" + accessResponse.getCode());
            return null;
        }
        Optional<JsonObject> jsonObjectOpt = GsonUtils.parseStrToObject(
                accessResponse.getResponseBody(), JsonObject.class);
        if (jsonObjectOpt.isPresent()) {
            String code = jsonObjectOpt.map(MultipartTransferClient::getCodeElement)
                    .map(CertResponseParser::covertStrFromJson)
                    .orElse("");
            if (!String.valueOf(AccessCodeDesc.ACCESS_SUCCESS.getCode()).equals(code)) {
                String message = jsonObjectOpt.map(MultipartTransferClient::getMessage)
                        .map(CertResponseParser::covertStrFromJson)
                        .orElse("");
                RunLog.e(TAG, "request cos cred code= " + code + ", message: " + message);
                return null;
            }
            // The data object is deserialized into CosParam, then the config values are merged in;
            // updateCosParam checks validity afterwards.
            JsonObject data = jsonObjectOpt.get().getAsJsonObject("data");
            CosParam cosParam = GsonUtils.createInstanceByDefault()
                    .fromJson(data, CosParam.class);
            cosParam.updateMultiPartTransferConfig(multiPartTransferConfig);
            // serverTime is in milliseconds. A missing or non-positive value falls back to the
            // local clock, so the credential start time and the URL signing time are never zero.
            cosParam.serverTime = cosParam.serverTime > 0 ? cosParam.serverTime : System.currentTimeMillis();
            long endTime = System.currentTimeMillis();
            RunLog.i(TAG, "cost time: " + (endTime - startTime) + ", cos param: " + cosParam.toString());
            return cosParam;
        } else {
            RunLog.e(TAG, "get cos cred fail, jsonObjectOpt is not present");
            return null;
        }
    }

    /**
     * Converts bytes to megabytes in float; for example 3,145,728 bytes gives 3.0.
     */
    private static float convertToMb(long bytes) {
        return (float) bytes / ONE_MB;
    }

    /**
     * Serves as the exceptionally handler of a chunk future. supplyAsync wraps the thrown
     * exception in a CompletionException, so the check looks at its cause. Only an
     * UnsupportedOperationException clears the range flag, but every failure becomes a null chunk,
     * which the next stage counts as failed.
     */
    private static byte[] markRangeUnsupported(AtomicBoolean atomicBoolean, Throwable throwable) {
        if (throwable.getCause() instanceof UnsupportedOperationException) {
            atomicBoolean.set(false);
        }
        return null;
    }

    /**
     * Makes a new object name on each call by inserting a random UUID before the last extension.
     * "a.b.jpg" splits into a, b and jpg and gives "b_<uuid>.jpg". "report" gives "report_<uuid>",
     * and an empty or null name gives the bare UUID.
     */
    private static String genUnifiedFileName(String originFileName) {
        // 生成unique id
        String uniqueId = UUID.randomUUID().toString();
        // 生成文件名（上传文件到对象存储时使用）
        if (TextUtils.isEmpty(originFileName)) {
            return uniqueId;
        }
        String[] splitStr = originFileName.split("\\.");
        // split drops trailing empty strings, so a name made only of dots, such as ".", yields an
        // empty array and falls back to the bare UUID.
        if (splitStr.length == 0) {
            return uniqueId;
        }
        if (splitStr.length == 1) {
            return new StringBuilder().append(splitStr[0])
                    .append("_").append(uniqueId).toString();
        }
        return new StringBuilder().append(splitStr[splitStr.length - 2])
                .append("_").append(uniqueId)
                .append(".").append(splitStr[splitStr.length - 1])
                .toString();
    }

    /**
     * Splits the file into inclusive byte ranges numbered from 1. The chunk size is maxTrunkSize
     * when positive, else 2 MiB, and never below 1 MiB. Example: 5,242,880 bytes at the default
     * size give a count of (5,242,880 + 2,097,151) / 2,097,152 = 3 and the ranges 0-2,097,151,
     * 2,097,152-4,194,303 and 4,194,304-5,242,879, the last clamped to fileSize - 1.
     */
    private static List<ObsFileInfo.Chunk> calculateChunks(
            int fileSize, MultiPartTransferConfig multiPartTransferConfig) {
        // 未配置分片大小时使用默认值
        long maxTrunkSize = multiPartTransferConfig.maxTrunkSize;
        int chunkSize = maxTrunkSize > 0 ? (int) maxTrunkSize : MAX_DOWNLOAD_TRUNK_SIZE;
        // 分片大小不小于1MB
        int realChunkSize = Math.max(chunkSize, ONE_MB);
        List<ObsFileInfo.Chunk> chunkList = new ArrayList<>();
        // 计算分片总数
        int chunkCount = (fileSize + realChunkSize - 1) / realChunkSize;
        // 生成分片范围
        for (int i = 0; i < chunkCount; i++) {
            int start = i * realChunkSize;
            int end = Math.min(start + realChunkSize - 1, fileSize - 1);
            chunkList.add(new ObsFileInfo.Chunk(start, end, i + 1));
        }
        return chunkList;
    }

    /**
     * Fetches one byte range, or the whole file when chunk is null, and returns the bytes or null.
     * MAX_RETRY of 1 allows at most two attempts. Only IOExceptions, including a short read, and
     * 5xx codes are retried; any other non-success code returns null at once.
     */
    private static byte[] downloadChunk(String sessionId,
                                        String fileUrl,
                                        ObsFileInfo.Chunk chunk) {
        int retryCount = 0;
        int chunkNumber = chunk == null ? 0 : chunk.chunkNumber;
        while (retryCount <= MAX_RETRY) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Records this connection in the session context before any request is sent. If
                // the session is missing or canceled, the method returns null without issuing the
                // request.
                if (!updateDownloadCtx(sessionId, null, conn)) {
                    return null;
                }
                if (chunk != null) {
                    // 设置 HTTP Range 头部以获取指定范围的数据
                    conn.setRequestProperty("Range", "bytes=" + chunk.start + "-" + chunk.end);
                }
                conn.setConnectTimeout(CONNECTION_TIME_OUT);
                conn.setReadTimeout(READ_TIME_OUT);
                conn.setRequestMethod("GET");
                int responseCode = conn.getResponseCode();
                RunLog.i(TAG, "download chunk number " + chunkNumber
                        + " retries: " + retryCount + ", code: " + responseCode);
                // 端侧请求支持断点续传但服务端不支持，直接用普通下载重试，不再重试分片下载
                if (chunk != null && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    // This exception is not an IOException, so the catch below does not retry it,
                    // though finally still disconnects. It escapes to the chunk future, and
                    // downloadFileByMultipart then switches to a whole-file GET once all chunks
                    // finish.
                    throw new UnsupportedOperationException("server not support range download");
                }
                // Only 206 for ranged requests and 200 for whole-file requests have their body
                // read.
                if (responseCode == HttpURLConnection.HTTP_PARTIAL
                        || responseCode == HttpURLConnection.HTTP_OK) {
                    // 读取下载的数据
                    try (InputStream in = conn.getInputStream();
                         ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                        byte[] buffer = new byte[RECV_BUF_SIZE];
                        int bytesRead;
                        // For a ranged request the expected size is the range length. For a
                        // whole-file request it is the Content-Length header. getContentLength
                        // returns -1 when that header is absent, and the size check is then skipped.
                        long expectedSize = chunk == null
                                ? conn.getContentLength()
                                : chunk.end - chunk.start + 1;
                        long totalRead = 0L;
                        while ((bytesRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, bytesRead);
                            totalRead += bytesRead;
                        }
                        // A body longer or shorter than expected fails the check. Range
                        // 2,097,152-4,194,303 expects 2,097,152 bytes; reading 2,000,000 throws,
                        // and the catch turns that into a retry.
                        if (expectedSize >= 0 && totalRead != expectedSize) {
                            RunLog.e(TAG, "chunk number " + chunkNumber
                                    + " download fail, totalRead: " + totalRead
                                    + ", expectedSize: " + expectedSize);
                            throw new IOException("download chunk not complete");
                        }
                        return out.toByteArray();
                    }
                }
                // A 5xx code counts toward retries; once retryCount passes MAX_RETRY the loop
                // exits and null is returned.
                if (responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    // 5xx错误，重试
                    ++retryCount;
                } else {
                    return null;
                }
            } catch (IOException e) {
                RunLog.e(TAG, "chunk number " + chunkNumber +
                        " download fail, + e: " + e.getCause() + ", retry");
                ++retryCount;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }

    /**
     * Starts one pool task per chunk and waits for all of them. Each result is copied into its own
     * disjoint slice of a shared array sized fileSize, so the copies need no lock. A failed chunk
     * becomes null and clears isAllSuccess, and a range refusal on any chunk clears
     * rangeSupported.
     */
    private static ObsDownloadResult downloadFileByMultipart(String sessionId, ObsFileInfo obsFileInfo) {
        AtomicBoolean isAllSuccess = new AtomicBoolean(true);
        AtomicBoolean rangeSupported = new AtomicBoolean(true);
        byte[] result = new byte[obsFileInfo.fileSize];
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (ObsFileInfo.Chunk chunk : obsFileInfo.chunkList) {
            CompletableFuture<Void> future = CompletableFuture.supplyAsync(() ->
                    downloadChunk(sessionId, obsFileInfo.fileUrl, chunk), MultipartTransferThreadPool.getThreadPool())
                    .exceptionally(throwable -> markRangeUnsupported(rangeSupported, throwable))
                    .thenAccept(tmp -> {
                        if (tmp != null) {
                            // The size check in downloadChunk makes tmp exactly end - start + 1
                            // bytes long, so the copy fills only this chunk's slice.
                            System.arraycopy(tmp, 0, result, chunk.start, chunk.end - chunk.start + 1);
                        } else {
                            isAllSuccess.set(false);
                        }
                    });
            futures.add(future);
        }
        RunLog.i(TAG, "thread pool status: " + MultipartTransferThreadPool.getThreadPool().toString());
        try {
            // The exceptionally stage has already turned chunk failures into null, so join throws
            // only when a later stage fails, and that case returns a failed result.
            CompletableFuture<Void> allOf = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
            allOf.join();
        } catch (Exception e) {
            RunLog.e(TAG, "downloadFileByMultipart fail, e: " + e.getCause());
            return new ObsDownloadResult(null,
                    obsFileInfo.fileUrl, AccessCodeDesc.ACCESS_FAILED.getCode());
        }
        // 如果不是所有的分片都支持断点续传，使用普通下载兜底
        if (!rangeSupported.get()) {
            // The fallback runs only after every chunk has finished and discards any ranges
            // already fetched.
            return downloadFile(sessionId, obsFileInfo);
        }
        return isAllSuccess.get()
                ? new ObsDownloadResult(result, obsFileInfo.fileUrl,
                        AccessCodeDesc.ACCESS_SUCCESS.getCode())
                : new ObsDownloadResult(null, obsFileInfo.fileUrl,
                        AccessCodeDesc.ACCESS_FAILED.getCode());
    }

    /**
     * Single unranged GET; a null body from downloadChunk maps to ACCESS_FAILED.
     */
    private static ObsDownloadResult downloadFile(String sessionId, ObsFileInfo obsFileInfo) {
        byte[] fileBytes = downloadChunk(sessionId, obsFileInfo.fileUrl, null);
        AccessCodeDesc accessCode = fileBytes == null
                ? AccessCodeDesc.ACCESS_FAILED : AccessCodeDesc.ACCESS_SUCCESS;
        return new ObsDownloadResult(fileBytes, obsFileInfo.fileUrl, accessCode.getCode());
    }

    /**
     * Uses ranged download when fileSize is positive and stores the computed chunks on the
     * caller's ObsFileInfo. A size of zero or less goes straight to a single GET. Runs in the
     * calling thread with no time limit.
     */
    private static ObsDownloadResult downloadSingleFileWithOutTimeout(String sessionId,
                                                                      ObsFileInfo obsFileInfo,
                                                                      MultiPartTransferConfig multiPartTransferConfig) {
        if (obsFileInfo.fileSize > 0) {
            obsFileInfo.chunkList = calculateChunks(obsFileInfo.fileSize, multiPartTransferConfig);
            RunLog.i(TAG, GsonUtils.createInstanceByDefault().toJson(obsFileInfo));
            return downloadFileByMultipart(sessionId, obsFileInfo);
        } else {
            return downloadFile(sessionId, obsFileInfo);
        }
    }

    /**
     * Runs the whole per-file download as one pool task and waits up to timeOut milliseconds, or
     * 60 seconds when the config value is not positive. The future is stored in the session
     * context first. Any wait failure, timeout included, cancels the task with interruption and
     * returns a failed result.
     */
    private static ObsDownloadResult downloadSingleFileWithTimeout(String sessionId,
                                                                   ObsFileInfo obsFileInfo,
                                                                   MultiPartTransferConfig multiPartTransferConfig) {
        // 放入下载线程池统一计时，超时则提前返回
        Future<ObsDownloadResult> futureResult = MultipartTransferThreadPool.getThreadPool().submit(
                () -> downloadSingleFileWithOutTimeout(sessionId, obsFileInfo, multiPartTransferConfig));
        // Fails when the session is missing or already canceled.
        if (!updateDownloadCtx(sessionId, futureResult, null)) {
            return new ObsDownloadResult(null, obsFileInfo.fileUrl, AccessCodeDesc.ACCESS_FAILED.getCode());
        }
        try {
            long timeOut = multiPartTransferConfig.timeOut > 0
                    ? multiPartTransferConfig.timeOut : DEFAULT_TRANSFER_TIME_OUT;
            return futureResult.get(timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException
                | RejectedExecutionException | CancellationException e) {
            futureResult.cancel(true);
            RunLog.e(TAG, "downloadWithTimeout fail, e: " + e.getCause());
            return new ObsDownloadResult(null, obsFileInfo.fileUrl, AccessCodeDesc.ACCESS_FAILED.getCode());
        }
    }

    /**
     * 从obs下载多个文件后返回多个结果
     *
     * @param sessionId                 请求id
     * @param obsFileInfoList           obs文件信息列表
     * @param multiPartTransferConfig   多段传输配置
     * @param transferCallback          上传/下载回调
     * @return ObsDownloadResult        下载结果
     */
    public static List<ObsDownloadResult> downloadFromObs(String sessionId,
                                                          List<ObsFileInfo> obsFileInfoList,
                                                          MultiPartTransferConfig multiPartTransferConfig,
                                                          ITransferCallback transferCallback) {
        List<ObsDownloadResult> resultList = new ArrayList<>();
        // An invalid call returns an empty list, not one failed entry per file.
        if (obsFileInfoList == null || obsFileInfoList.isEmpty() || multiPartTransferConfig == null) {
            RunLog.e(TAG, "downloadFromObs fail, obsFileInfos is null or empty or config is null");
            return resultList;
        }
        RunLog.i(TAG, sessionId
                + " downloadFromObs start, obsFileInfos size: " + obsFileInfoList.size()
                + ", need timeout: " + multiPartTransferConfig.needTimeOut
                + ", timeout: " + multiPartTransferConfig.timeOut
                + ", max trunk size: " + multiPartTransferConfig.maxTrunkSize);
        // Fails when any entry already exists for this id, for example one left by a cancel before
        // start; the call then returns an empty list.
        if (!addNewCtx(sessionId, ProgressStatus.Stage.DOWNLOADING)) {
            return resultList;
        }
        // Files are downloaded one after another, and parallel work happens only inside a file.
        // Every input, including null entries and empty URLs, adds exactly one result, in input
        // order.
        for (ObsFileInfo obsFileInfo : obsFileInfoList) {
            if (obsFileInfo == null) {
                RunLog.e(TAG, "downloadFromObs fail, obsFileInfo is null, continue");
                resultList.add(new ObsDownloadResult(null, null, AccessCodeDesc.ACCESS_FAILED.getCode()));
                continue;
            }
            if (TextUtils.isEmpty(obsFileInfo.fileUrl)) {
                RunLog.e(TAG, "downloadFromObs fail, fileUrl is null, continue");
                resultList.add(new ObsDownloadResult(null, null, AccessCodeDesc.ACCESS_FAILED.getCode()));
                continue;
            }
            long startTime = System.currentTimeMillis();
            ObsDownloadResult obsDownloadResult;
            if (multiPartTransferConfig.needTimeOut) {
                obsDownloadResult = downloadSingleFileWithTimeout(sessionId, obsFileInfo, multiPartTransferConfig);
            } else {
                obsDownloadResult = downloadSingleFileWithOutTimeout(sessionId, obsFileInfo, multiPartTransferConfig);
            }
            // downloadSize is the number of bytes actually returned, 0 on failure. downloadTime
            // covers the whole attempt, including any fallback or timeout wait.
            int downloadSize = obsDownloadResult.byteArray == null ? 0 : obsDownloadResult.byteArray.length;
            obsDownloadResult.downloadSize = downloadSize;
            long endTime = System.currentTimeMillis();
            obsDownloadResult.downloadTime = endTime - startTime;
            RunLog.i(TAG, "downloadFromObs end, fileSize: " + obsDownloadResult.downloadSize
                    + ", cost: " + obsDownloadResult.downloadTime);
            resultList.add(obsDownloadResult);
        }
        // Removes the session so the id can be used again; done under the class lock like every
        // other map access.
        synchronized (MultipartTransferClient.class) {
            TRANS_CTX_MAP.remove(sessionId);
        }
        return resultList;
    }

    /**
     * Fetches fresh credentials on each upload call and builds a new storage client from them. It
     * returns a pair of nulls when the context or config is missing, the fetch fails or
     * CosParam.isValid is false. The thread pool is set up with the server-supplied core size
     * before any upload task is queued.
     */
    private Pair<CosParam, CosXmlSimpleService> updateCosParam() {
        RunLog.i(TAG, "init::start , client: " + hashCode());
        if (mContext == null || mMultiPartTransferConfig == null) {
            RunLog.e(TAG, "init::context or multiPartTransferConfig is null");
            return new Pair<>(null, null);
        }
        CosParam cosParam = getCosCredentials(mContext, mMultiPartTransferConfig);
        if (cosParam == null || !cosParam.isValid()) {
            RunLog.e(TAG, "init::mCosParam is invalid");
            return new Pair<>(null, null);
        }
        // 多段上传线程池初始化
        MultipartTransferThreadPool.initThreadPool(cosParam.coreThreadSize);
        // The region comes from the credential reply, and HTTPS is always on.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(cosParam.region).isHttps(true).builder();

        CosXmlSimpleService cosXmlSimpleService =
                new CosXmlSimpleService(EnvironmentUtil.getAppContext(), serviceConfig,
                        new BasicLifecycleCredentialProvider() {
                            // Always rebuilds credentials from the same captured CosParam. The
                            // start time is serverTime converted from milliseconds to seconds, and
                            // expiredTime is passed on unchanged.
                            @Override
                            public QCloudLifecycleCredentials fetchNewCredentials() {
                                return new SessionQCloudCredentials(
                                        cosParam.tmpSecretId,
                                        cosParam.tmpSecretKey,
                                        cosParam.sessionToken,
                                        cosParam.serverTime / 1000,
                                        cosParam.expiredTime);
                            }
                        });
        return new Pair<>(cosParam, cosXmlSimpleService);
    }

    /**
     * Merges the parts under uploadId using the map from part number to eTag, then signs a GET URL
     * for the object. A failure in either step returns null instead of throwing.
     */
    private String combineAndGenSignedUrl(CosXmlSimpleService cosXmlSimpleService, CosParam cosParam,
                                          String fileName, Map<Integer, String> eTags) {
        try {
            // 合并分片
            CompleteMultiUploadRequest completeRequest =
                    new CompleteMultiUploadRequest(cosParam.bucket, cosParam.cosPath,
                            cosParam.uploadId, eTags);
            cosXmlSimpleService.completeMultiUpload(completeRequest);
            String url = genSignedUrl(cosXmlSimpleService, cosParam);
            RunLog.d(TAG, fileName + " upload url = " + url);
            return url;
        } catch (Exception e) {
            RunLog.e(TAG, "completeMultiUpload fail, e: " + e.getCause());
            return null;
        }
    }

    /**
     * Best-effort: a failure is only logged. It runs once per failed part, so the same upload can
     * be aborted several times.
     */
    private void abortMultiPartUpload(CosXmlSimpleService cosXmlSimpleService, String bucket, String cosPath,
                                      String uploadId) {
        RunLog.i(TAG, "abortMultiPartUpload, bucket: " + bucket + ", cosPath: " + cosPath + ", uploadId: " + uploadId);
        // 清理失败的分片
        AbortMultiUploadRequest abortMultiUploadRequest = new AbortMultiUploadRequest(bucket, cosPath, uploadId);
        try {
            cosXmlSimpleService.abortMultiUpload(abortMultiUploadRequest);
        } catch (Exception e) {
            RunLog.e(TAG, "abortMultiPartUpload fail, e: " + e.getCause());
        }
    }

    /**
     * Signs a GET for the current bucket and cosPath. The signature starts at the server time in
     * seconds and lasts URL_VALID_TIME, 14,400 seconds, so the window is based on server time
     * rather than the device clock.
     */
    private String genSignedUrl(CosXmlSimpleService cosXmlSimpleService,
                                CosParam cosParam) throws CosXmlClientException {
        CustomPresignedUrlRequest customPresignedUrlRequest =
                new CustomPresignedUrlRequest(cosParam.bucket, cosParam.cosPath);
        customPresignedUrlRequest.setRequestMethod("GET");
        // 签名起始时间为服务端时间
        customPresignedUrlRequest.setCustomKeyTime(
                cosParam.serverTime / 1000, URL_VALID_TIME);
        return cosXmlSimpleService.getPresignedURL(customPresignedUrlRequest);
    }

    /**
     * Tries one part at most MAX_RETRY + 1 = 2 times and returns its eTag, or null. The loop also
     * stops once isCanceled reports the session canceled or removed, so a canceled session makes
     * no further attempts.
     */
    private String uploadSinglePart(String sessionId, CosXmlSimpleService cosXmlSimpleService,
                                    CosParam cosParam, byte[] partBytes, int partNumber) {
        String eTag = null;
        int retry = 0;
        while (eTag == null && retry <= MAX_RETRY && !isCanceled(sessionId)) {
            try {
                UploadPartRequest uploadPartRequest =
                        new UploadPartRequest(cosParam.bucket, cosParam.cosPath, partNumber,
                                partBytes, cosParam.uploadId);
                UploadPartResult uploadPartResult = cosXmlSimpleService.uploadPart(uploadPartRequest);
                RunLog.d(TAG, "uploadByMultipart success, uploadId: "
                        + cosParam.uploadId +  ", partNumber: " + partNumber +
                        " eTag: " + uploadPartResult.eTag);
                eTag = uploadPartResult.eTag;
            } catch (Exception e) {
                RunLog.e(TAG, "uploadByMultipart fail, e: " + e.getCause()
                        + "uploadId: " + cosParam.uploadId + ", partNumber: " + partNumber
                        + ", retry: " + retry);
            }
            retry += 1;
        }
        return eTag;
    }

    /**
     * Uploads one file in parts on the shared pool. It first sets cosPath and uploadId on the
     * shared CosParam, which the part tasks read, so each CosParam must handle one file at a time.
     * If starting the multipart upload fails, it falls back to uploadSingleFile, which makes a new
     * object name.
     */
    private ObsUploadResult uploadSingleFileByMultipart(
            String sessionId, IntelliAccessByteRequest.FileBytesInfo fileBytesInfo,
            CosXmlSimpleService cosXmlSimpleService, CosParam cosParam) {
        String cosPath = cosParam.dir + genUnifiedFileName(fileBytesInfo.getFileName());
        cosParam.cosPath = cosPath;
        // 使用分片上传，initMultipartUpload失败，直接走普通上传流程，兜底
        try {
            InitMultipartUploadRequest initMultipartUploadRequest =
                    new InitMultipartUploadRequest(cosParam.bucket, cosParam.cosPath);
            InitMultipartUploadResult initMultipartUploadResult =
                    cosXmlSimpleService.initMultipartUpload(initMultipartUploadRequest);
            cosParam.uploadId = initMultipartUploadResult.initMultipartUpload.uploadId;
        } catch (CosXmlClientException | CosXmlServiceException e) {
            RunLog.e(TAG, "initMultipartUpload fail, e: " + e.getCause()
                    + ", switch to normal upload");
            return uploadSingleFile(fileBytesInfo, cosXmlSimpleService, cosParam);
        }
        // Every part is copied from one snapshot of the stream's bytes. fileSize is set here so
        // the caller can report uploadSize.
        byte[] fileBytes = fileBytesInfo.getByteArrayOutputStream().toByteArray();
        // 同步uploadPart返回结果，用于complete
        Map<Integer, String> eTags = new ConcurrentHashMap<>();
        int totalLength = fileBytes.length;
        fileBytesInfo.fileSize = totalLength;
        // The part size is maxTrunkSize from the merged CosParam. For example, 5,242,880 bytes
        // with a part size of 2,097,152 give parts 1 to 3 of 2 MiB, 2 MiB and 1 MiB.
        int partSize = (int) cosParam.maxTrunkSize;
        RunLog.d(TAG, "uploadByMultipart, fileName: "
                + fileBytesInfo.getFileName() + ", uploadId: " +  cosParam.uploadId + ", byte len = "
                + totalLength + ", chunk size = " + partSize + ", client: " + hashCode());
        int partNumber = 0;
        List<CompletableFuture<Void>> futures = new ArrayList<>();
        for (int start = 0; start < totalLength; start += partSize) {
            int realPartSize = Math.min(partSize, totalLength - start);
            byte[] partBytes = new byte[realPartSize];
            System.arraycopy(fileBytes, start, partBytes, 0, realPartSize);
            // Numbering starts at 1 and is captured per iteration, so each task and its eTag entry
            // keep their own number. After the loop, partNumber equals the part count.
            int curPartNumber = ++partNumber;
            CompletableFuture<Void> future = CompletableFuture.supplyAsync(
                    () -> uploadSinglePart(sessionId, cosXmlSimpleService, cosParam,
                            partBytes, curPartNumber),
                            MultipartTransferThreadPool.getThreadPool())
                    .thenAccept(eTag -> {
                        // A missing eTag aborts the whole multipart upload at once. The map then
                        // ends up short, and the count check below reports failure.
                        if (!TextUtils.isEmpty(eTag)) {
                            eTags.put(curPartNumber, eTag);
                        } else {
                            abortMultiPartUpload(cosXmlSimpleService, cosParam.bucket,
                                    cosParam.cosPath, cosParam.uploadId);
                        }
                    });
            futures.add(future);
        }
        // Publishes the service, an abort request for this upload and the part futures to the
        // session context once all parts are queued. A missing or canceled session returns a
        // name-only result.
        if (!updateUploadCtx(sessionId, cosXmlSimpleService, cosParam, null, futures)) {
            return new ObsUploadResult(fileBytesInfo.getFileName());
        }
        RunLog.d(TAG, "thread pool status: "
                + MultipartTransferThreadPool.getThreadPool().toString());
        try {
            CompletableFuture<Void> allOf = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
            allOf.join();
        } catch (Exception e) {
            RunLog.e(TAG, "uploadByMultipart fail, uploadId: " + cosParam.uploadId
                    + ", e: " + e.getCause());
            return new ObsUploadResult(fileBytesInfo.getFileName());
        }
        // Each successful part adds exactly one key, so a count below partNumber means at least
        // one part failed. For example, three parts with part 2 failing leave 2 eTags and return
        // no URL.
        if (eTags.size() != partNumber) {
            String logFormat = "uploadByMultipart fail, uploadId: %s, eTags size: %s, partNumber: %s, eTags: %s";
            RunLog.e(TAG, String.format(Locale.ROOT, logFormat, cosParam.uploadId, eTags.size(),
                    partNumber, eTags.toString()));
            return new ObsUploadResult(fileBytesInfo.getFileName());
        }
        return new ObsUploadResult(combineAndGenSignedUrl(cosXmlSimpleService, cosParam,
                fileBytesInfo.getFileName(), eTags), fileBytesInfo.getFileName());
    }

    /**
     * Puts the whole byte array under a new object name, then returns a signed GET URL; any
     * exception yields a result with only the file name. cosPath is stored on CosParam because
     * genSignedUrl reads it from there.
     */
    private ObsUploadResult uploadSingleFile(
            IntelliAccessByteRequest.FileBytesInfo fileBytesInfo,
            CosXmlSimpleService cosXmlSimpleService,
            CosParam cosParam) {
        RunLog.i(TAG, "uploadSingleFile, fileName: "
                + fileBytesInfo.getFileName() + ", client: " + hashCode());
        String cosPath = cosParam.dir + genUnifiedFileName(fileBytesInfo.getFileName());
        cosParam.cosPath = cosPath;

        byte[] fileBytes = fileBytesInfo.getByteArrayOutputStream().toByteArray();
        fileBytesInfo.fileSize = fileBytes.length;
        PutObjectRequest putObjectRequest = new PutObjectRequest(cosParam.bucket, cosPath, fileBytes);
        try {
            cosXmlSimpleService.putObject(putObjectRequest);
            String url = genSignedUrl(cosXmlSimpleService, cosParam);
            RunLog.i(TAG, fileBytesInfo.getFileName() + " upload url = " + url);
            return new ObsUploadResult(url, fileBytesInfo.getFileName());
        } catch (Exception e) {
            RunLog.e(TAG, "uploadSingleFile" + fileBytesInfo.getFileName()
                    + " fail, e: " + e.getCause());
            return new ObsUploadResult(fileBytesInfo.getFileName());
        }
    }

    /**
     * Picks multipart or a single put from the server's supportMultiPart flag, with no time limit.
     */
    private ObsUploadResult uploadSingleFileWithoutTimeOut(
            String sessionId, IntelliAccessByteRequest.FileBytesInfo fileBytesInfo,
            CosXmlSimpleService cosXmlSimpleService, CosParam cosParam) {
        return cosParam.supportMultiPart
                ? uploadSingleFileByMultipart(sessionId, fileBytesInfo, cosXmlSimpleService, cosParam)
                : uploadSingleFile(fileBytesInfo, cosXmlSimpleService, cosParam);
    }

    /**
     * Runs the per-file upload as one pool task and waits cosParam.timeOut milliseconds. The
     * future is recorded in the session context first. On a timeout or any other wait failure, the
     * task is canceled with interruption and a name-only result is returned.
     */
    private ObsUploadResult uploadSingleFileWithTimeout(
            String sessionId, IntelliAccessByteRequest.FileBytesInfo fileBytesInfo,
            CosXmlSimpleService cosXmlSimpleService, CosParam cosParam) {
        // 放入线程池统一计时，超时则提前返回
        Future<ObsUploadResult> futureResult = MultipartTransferThreadPool.getThreadPool().submit(
                () -> uploadSingleFileWithoutTimeOut(sessionId, fileBytesInfo, cosXmlSimpleService, cosParam));
        if (!updateUploadCtx(sessionId, null, null, futureResult, null)) {
            return new ObsUploadResult(fileBytesInfo.getFileName());
        }
        try {
            return futureResult.get(cosParam.timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException
                | RejectedExecutionException | CancellationException e) {
            futureResult.cancel(true);
            RunLog.e(TAG, "uploadWithTimeout fail, fileName: "
                    + fileBytesInfo.getFileName() + ", e: " + e.getCause());
            return new ObsUploadResult(fileBytesInfo.getFileName());
        }
    }

    /**
     * Refreshes a session's upload entry and returns false when the entry is missing or canceled.
     * The service and the sub-futures are always overwritten, even with null, while uploadFuture
     * keeps its old value when null is passed. A non-null CosParam also stores an abort request
     * for its current bucket, path and uploadId. The timeout wrapper passes only its future, and
     * the multipart step fills in the rest later.
     */
    public static synchronized boolean updateUploadCtx(String sessionId,
                                                       CosXmlSimpleService xmlSimpleService,
                                                       CosParam cosParam,
                                                       Future<ObsUploadResult> uploadFuture,
                                                       List<CompletableFuture<Void>> subUploadFutures) {
        TransferContext transferContext = TRANS_CTX_MAP.get(sessionId);
        if (transferContext == null || transferContext.isCanceled) {
            RunLog.i(TAG, "update upload ctx failed");
            return false;
        }
        transferContext.subUploadFutures = subUploadFutures;
        transferContext.cosXmlSimpleService = xmlSimpleService;
        transferContext.uploadFuture = uploadFuture == null ? transferContext.uploadFuture : uploadFuture;
        if (cosParam != null) {
            transferContext.abortMultiUploadRequest =
                    new AbortMultiUploadRequest(cosParam.bucket, cosParam.cosPath, cosParam.uploadId);
        }
        return true;
    }

    /**
     * Same contract for downloads: the future keeps its old value when null is passed, but the
     * connection is always replaced, so passing null clears it.
     */
    public static synchronized boolean updateDownloadCtx(String sessionId,
                                                         Future<ObsDownloadResult> downloadFuture,
                                                         HttpURLConnection urlConnection) {
        TransferContext transferContext = TRANS_CTX_MAP.get(sessionId);
        if (transferContext == null || transferContext.isCanceled) {
            RunLog.i(TAG, "update download ctx failed");
            return false;
        }
        transferContext.downloadFuture = downloadFuture == null ? transferContext.downloadFuture : downloadFuture;
        transferContext.urlConnection = urlConnection;
        return true;
    }

    // 传输未开始时先记录取消状态
    public static synchronized void cancel(String sessionId) {
        // A missing entry gets a pre-canceled one, which the next addNewCtx for this id consumes
        // and refuses to start. A cancel arriving after a transfer has removed its entry therefore
        // blocks the next start with that id. A live entry is handled by its own cancel method.
        TransferContext transferContext = TRANS_CTX_MAP.get(sessionId);
        if (transferContext == null) {
            RunLog.i(TAG, sessionId + " not start yet.");
            TRANS_CTX_MAP.put(sessionId, new TransferContext(true));
            return;
        }
        RunLog.i(TAG, "cancel " + sessionId + ", stage = " + transferContext.stage);
        transferContext.cancel();
    }

    // 已存在上下文（如已被取消）时返回false
    public static synchronized boolean addNewCtx(String sessionId, ProgressStatus.Stage stage) {
        // Uses remove rather than get, so any existing entry, canceled or not, is consumed and
        // false is returned; a pre-cancel blocks exactly one start attempt.
        TransferContext transferContext = TRANS_CTX_MAP.remove(sessionId);
        RunLog.d(TAG, sessionId + " start, "
                + TransferContext.print(transferContext) + ", stage: " + stage);
        if (transferContext != null) {
            return false;
        }
        TRANS_CTX_MAP.put(sessionId, TransferContext.builder().stage(stage).build());
        return true;
    }

    /**
     * A missing entry counts as canceled, so part loops stop once the session has ended or was
     * never registered.
     */
    public static synchronized boolean isCanceled(String sessionId) {
        TransferContext transferContext = TRANS_CTX_MAP.get(sessionId);
        return transferContext == null || transferContext.isCanceled;
    }

    /**
     * 上传文件到obs, 返回cos认证上传返回对象存储中文件url
     *
     * @param byteRequest 上传文件数据
     * @param transferCallback 上传/下载回调
     * @return 上传结果列表
     */
    public List<ObsUploadResult> uploadToObs(IntelliAccessByteRequest byteRequest,
                                             ITransferCallback transferCallback) {
        List<ObsUploadResult> resultList = new ArrayList<>();
        // A null request or file list returns an empty list.
        if (byteRequest == null || byteRequest.getFileBytesInfoList() == null) {
            RunLog.e(TAG, "uploadToObs fail, byteRequest is null or fileBytesInfoList is null");
            return resultList;
        }
        Pair<CosParam, CosXmlSimpleService> pair = updateCosParam();
        if (pair.first == null || pair.second == null) {
            // A credential failure returns a single entry carrying GET_CERT_FAILED_OF_COS, not one
            // entry per file.
            resultList.add(new ObsUploadResult("", AccessCodeDesc.GET_CERT_FAILED_OF_COS.getCode()));
            return resultList;
        }
        CosParam cosParam = pair.first;
        CosXmlSimpleService cosXmlSimpleService = pair.second;
        // A missing session id is replaced by a random UUID and written back to the request
        // object.
        byteRequest.sessionId = byteRequest.sessionId == null ? UUID.randomUUID().toString() : byteRequest.sessionId;
        RunLog.i(TAG, "uploadToObs start, fileBytesInfoList size: "
                + byteRequest.getFileBytesInfoList().size() + ", client: " + hashCode()
                + ", sessionId: " + byteRequest.sessionId);
        // Credentials are fetched before this check, so a pre-canceled session still costs one
        // credential request; the call then returns an empty list.
        if (!addNewCtx(byteRequest.sessionId, ProgressStatus.Stage.UPLOADING)) {
            return resultList;
        }

        // Files upload one after another and share cosParam, whose cosPath and uploadId each
        // upload overwrites. Each input adds exactly one result, in input order.
        for (IntelliAccessByteRequest.FileBytesInfo fileBytesInfo : byteRequest.getFileBytesInfoList()) {
            if (fileBytesInfo == null) {
                RunLog.e(TAG, "uploadToObs fail, fileBytesInfo is null, continue");
                resultList.add(new ObsUploadResult(""));
                continue;
            }
            if (fileBytesInfo.getByteArrayOutputStream() == null) {
                RunLog.e(TAG, "uploadToObs fail, ByteArrayOutputStream is null, continue");
                resultList.add(new ObsUploadResult(fileBytesInfo.getFileName()));
                continue;
            }
            long startTime = System.currentTimeMillis();
            ObsUploadResult obsUploadResult;
            if (cosParam.needTimeout) {
                obsUploadResult = uploadSingleFileWithTimeout(
                        byteRequest.sessionId, fileBytesInfo, cosXmlSimpleService, cosParam);
            } else {
                obsUploadResult = uploadSingleFileWithoutTimeOut(
                        byteRequest.sessionId, fileBytesInfo, cosXmlSimpleService, cosParam);
            }
            // uploadSize is the byte count that the upload path wrote into fileSize when it read
            // the stream.
            obsUploadResult.uploadSize = fileBytesInfo.fileSize;
            long endTime = System.currentTimeMillis();
            obsUploadResult.uploadTime = endTime - startTime;
            resultList.add(obsUploadResult);
            RunLog.i(TAG, "uploadToObs end, fileName: "
                    + fileBytesInfo.getFileName() + ", fileSize: " + fileBytesInfo.fileSize + ", cost: " + obsUploadResult.uploadTime);
        }
        // Removes the session entry under the class lock once every file is done.
        synchronized (MultipartTransferClient.class) {
            TRANS_CTX_MAP.remove(byteRequest.sessionId);
        }
        return resultList;
    }
}
