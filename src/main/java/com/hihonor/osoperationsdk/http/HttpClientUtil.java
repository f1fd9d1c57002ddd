/*
 * Wraps two lazily built OkHttp clients: a general one for short GETs, and a download client with
 * long timeouts and a small per-host limit. The GET helpers return or post body text. downloadFile
 * buffers a body into a string and can also write it to a file, while downloadResource streams a
 * body into a file and reports progress. Each downloadResource call stays in mDownloadCallList
 * until it ends, so the cancel methods can reach it. When mobile data is disallowed, a Wi-Fi watch
 * built on the connectivityManager that isWifiConnected stores cancels the download and reports
 * -13.
 */
package com.hihonor.osoperationsdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.osoperationsdk.common.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClientUtil {
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_DEFAULT = 0;
    public static final int STATUS_DOWNLOAD_FAIL = 3;
    public static final int STATUS_DOWNLOAD_SUCCESS = 2;
    private static final String TAG = "HttpClientUtil";
    /**
     * Both clients are built on first use and then shared by every caller, each with its own
     * connection pool.
     */
    private static OkHttpClient okHttpClient, downloadClient;
    /**
     * Set only by isWifiConnected; registerNetworkCallback and releaseNetworkCallback read it.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Holds the watch of the most recent downloadResource call that registered one; a later
     * download overwrites it, so only that latest watch is reachable from
     * unrRegisterNetworkCallback.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Calls are added before enqueue and removed when they end; copy-on-write lets the cancel
     * loops iterate a snapshot while worker threads remove entries.
     */
    private static List<Call> mDownloadCallList = new CopyOnWriteArrayList<>();

    public static OkHttpClient getInstance() {
        // The outer test skips locking once the client exists; the inner test stops two racing
        // threads from each building one.
        if (okHttpClient == null) {
            synchronized (HttpClientUtil.class) {
                if (okHttpClient == null) {
                    // Connect waits up to 15 s and each read or write up to 20 s; the pool keeps
                    // up to 5 idle connections for 5 minutes.
                    okHttpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                            .addInterceptor(new LoggingInterceptor()).build();
                }
            }
        }
        return okHttpClient;
    }

    public static OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            synchronized (HttpClientUtil.class) {
                if (downloadClient == null) {
                    Dispatcher dispatcher = new Dispatcher();
                    // At most 10 downloads run at once and 2 per host; e.g. a third download from
                    // the same host waits in the dispatcher queue until one of the first two ends.
                    dispatcher.setMaxRequests(10);
                    dispatcher.setMaxRequestsPerHost(2);
                    // OkHttp read and write timeouts apply per operation, so 5 minutes bounds a
                    // stall between reads, not the whole download; HTTP/1.1 only gives each
                    // running download its own connection.
                    downloadClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(5, TimeUnit.MINUTES)
                            .writeTimeout(5, TimeUnit.MINUTES)
                            .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                            .dispatcher(dispatcher)
                            .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                            .addInterceptor(new LoggingInterceptor()).build();
                }
            }
        }
        return downloadClient;
    }

    /**
     * Blocks the calling thread, so it cannot run on the Android main thread. A non-2xx status
     * still returns its body text, null comes back only when there is no body, and
     * try-with-resources closes the response on every path.
     */
    public static String syncGet(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = getInstance().newCall(request).execute()) {
            return response.body() != null ? response.body().string() : null;
        }
    }

    /**
     * Both callback methods run on the main thread through a Handler on the main looper.
     */
    public static void asyncGet(String url, final HttpCallback callback) {
        Request request = new Request.Builder().url(url).build();

        getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures get their code from getCodeByException before being posted.
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(getCodeByException(e), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread, because string() does network I/O,
                // and only the finished text is posted; any status with a body, including an HTTP
                // error, reaches onSuccess.
                if (response.body() != null) {
                    String result = response.body().string();
                    new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
                } else {
                    // -66 here marks a response without a body.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(-66,
                            new IOException(response.code() + " " + response.message())));
                }
            }
        });
    }

    /**
     * Unlike the other async helpers, every callback here runs on the OkHttp worker thread, not
     * the main thread. The whole body is held in memory and handed to onSuccess as text.
     */
    public static void downloadFile(String url, File targetFile, final HttpCallback callback) {
        Request request = new Request.Builder().url(url).build();
        LogUtils.i(TAG, "downloadFile: " + url);
        getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "onFailure: " + e.getMessage());
                callback.onFailure(getCodeByException(e), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.i(TAG, "onResponse: " + response.code());
                // Non-2xx statuses report -66 with "code message" text, e.g. "404 Not Found".
                if (!response.isSuccessful()) {
                    callback.onFailure(-66,
                            new IOException(response.code() + " " + response.message()));
                    response.close();
                    return;
                }

                ByteArrayOutputStream contentBuilder = new ByteArrayOutputStream();
                FileOutputStream fos = null;
                InputStream inputStream = null;

                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        // A missing body reports -6, the same code getCodeByException uses as its
                        // fallback.
                        callback.onFailure(-6,
                                new IOException(response.code() + " " + response.message()));
                        return;
                    }

                    inputStream = responseBody.byteStream();
                    // The content is only written to disk when the target file already exists
                    if (targetFile != null && targetFile.exists()) {
                        // Opening the stream truncates the existing file before the new content is
                        // written.
                        fos = new FileOutputStream(targetFile);
                    }

                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        if (fos != null) {
                            fos.write(buffer, 0, read);
                        }
                        // Every chunk is also kept in memory, whether or not a file is being
                        // written.
                        contentBuilder.write(buffer, 0, read);
                    }

                    // toString decodes the collected bytes with the platform default charset.
                    callback.onSuccess(contentBuilder.toString());

                } catch (IOException e) {
                    callback.onFailure(-66, e);
                } finally {
                    try {
                        // Close failures are swallowed, so they cannot add a second callback after
                        // the one already sent.
                        if (fos != null) fos.close();
                        if (inputStream != null) inputStream.close();
                    } catch (Exception ignored) {}
                }
            }
        });
    }

    /**
     * Streams url into targetFile through the download client. Success and failure are posted to
     * the main thread, but onProgress runs on the worker thread for each chunk. The Wi-Fi watch
     * reports its -13 on the connectivity thread, and the call it cancels then reports a failure too.
     */
    public static void downloadResource(Context context, String url, File targetFile,
                                        boolean isMobileNetWorkDownloadSupported,
                                        String otaNetworkStatus, final OsDownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        LogUtils.i(TAG, "downloadFile: " + url);
        Call call = getDownloadClient().newCall(request);
        // Added before enqueue, so cancelDownloadResource can find the call even before it starts.
        mDownloadCallList.add(call);
        // Without mobile data allowed, a Wi-Fi watch reports -13 and cancels the call once Wi-Fi
        // goes. The watch belongs to this call and is released when the call ends.
        networkCallback = null;
        // registerNetworkCallback builds nothing while connectivityManager is still null, that is
        // before isWifiConnected has run, and the download then proceeds without a watch.
        if (!isMobileNetWorkDownloadSupported) {
            registerNetworkCallback(isMobileNetWorkDownloadSupported, call, callback);
        }
        // Because of the reset above, this captures null unless registerNetworkCallback just built
        // a watch, so a call never captures and later releases another download's watch; the local
        // copy survives the next download overwriting the field.
        final ConnectivityManager.NetworkCallback callWatch = networkCallback;

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.i(TAG, "onFailure: " + e.getMessage());
                // A call canceled before its response arrives ends here, so such calls also leave
                // the list and release their watch.
                mDownloadCallList.remove(call);
                releaseNetworkCallback(callWatch);
                // Failures always report 0 as the content length.
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(getCodeByException(e), 0L, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.i(TAG, "onResponse: " + response.code());
                // This path returns before the try, so it removes the call and releases the watch
                // itself; the finally below does not cover it.
                if (!response.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(
                            () -> callback.onFailure(-66, 0L,
                                    new IOException(response.code() + " " + response.message())));
                    response.close();
                    mDownloadCallList.remove(call);
                    releaseNetworkCallback(callWatch);
                    return;
                }

                FileOutputStream fos = null;
                InputStream inputStream = null;

                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        new Handler(Looper.getMainLooper()).post(
                                () -> callback.onFailure(-6, 0L,
                                        new IOException(response.code() + " "
                                                + response.message())));
                        // This return still runs the finally block, which removes the call and
                        // releases the watch.
                        return;
                    }

                    inputStream = responseBody.byteStream();
                    // Creates or truncates targetFile; a missing parent directory throws
                    // FileNotFoundException, which reaches the catch below and maps to -6.
                    fos = new FileOutputStream(targetFile);

                    byte[] buffer = new byte[4096];
                    int read;
                    long totalBytesRead = 0L;
                    // Each read returns at most 4096 bytes; e.g. reads of 4096, 4096 and 1808
                    // bytes report 4096, 8192 and 10000.
                    while ((read = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                        totalBytesRead += read;
                        long finalTotalBytesRead = totalBytesRead;
                        // totalBytes is contentLength(), which OkHttp gives as -1 when the server
                        // sends no length.
                        callback.onProgress(finalTotalBytesRead, responseBody.contentLength());
                    }
                    // Success always uses code 0 and carries the file's name, not its path.
                    new Handler(Looper.getMainLooper()).post(
                            () -> callback.onSuccess(0, targetFile.getName(), responseBody.contentLength()));
                } catch (IOException e) {
                    // A cancel during the read loop surfaces here as an IOException from read and
                    // is reported like any other failure.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(getCodeByException(e), 0L, e));
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ignored) {
                    }
                    // Runs on every exit from the try, including the null-body return, so each
                    // call is removed and its watch released exactly once.
                    mDownloadCallList.remove(call);
                    releaseNetworkCallback(callWatch);
                }
            }
        });
    }

    /**
     * Also stores the ConnectivityManager in the static field that registerNetworkCallback needs;
     * a null manager, no active network or no capabilities each return false.
     */
    public static boolean isWifiConnected(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            LogUtils.i(TAG, "isWifiConnected connectivityManager is null");
            return false;
        }
        // Only the active default network is checked, so a connected Wi-Fi that is not the default
        // network yields false.
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            LogUtils.i(TAG, "isWifiConnected network is null");
            return false;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities == null) {
            LogUtils.i(TAG, "isWifiConnected capabilities is null");
            return false;
        }
        boolean isWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        boolean hasInternetCapability =
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        boolean isValidated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        boolean isNotSuspended = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        LogUtils.i(TAG, "isWifiConnected" + " isWifi:" + isWifi + " hasInternetCapability:" + hasInternetCapability
                + " isValidated:" + isValidated + " isNotSuspended:" + isNotSuspended);
        // 网络需要同时满足以下条件：
        // 1. 网络能力标记 isWifi：设备使用Wi - Fi作为网络传输介质
        // 2. 网络能力标记 hasInternetCapability：网络连接具备互联网能力，不是仅限制本地访问
        // 3. 网络能力标记 isValidated：系统已验证网络能够实际连接到互联网
        // 4. 网络能力标记 isNotSuspended：网络当前不是暂停状态
        return isWifi && hasInternetCapability && isValidated && isNotSuspended;
    }

    /**
     * Builds this download's watch, stores it in networkCallback and registers it for Wi-Fi
     * networks only; its -13 paths fire only while downloadCall is set and mobile data is
     * disallowed.
     */
    private static void registerNetworkCallback(boolean isSupportMobileNetWorkDownload, Call downloadCall,
                                                OsDownloadCallback callback) {
        if (connectivityManager == null) {
            LogUtils.i(TAG, "registerNetworkCallback connectivityManager is null");
            return;
        }
        if (connectivityManager == null) {
            LogUtils.i(TAG, "registerNetworkCallback connectivityManager is null");
            return;
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                LogUtils.i(TAG, "registerNetworkCallback onAvailable ");
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // The request matches only Wi-Fi networks, so in practice the else branch means a
                // Wi-Fi network without the internet capability.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    LogUtils.i(TAG, "registerNetworkCallback network is WIFI");
                } else {
                    LogUtils.i(TAG, "registerNetworkCallback network is not WIFI");
                    if (downloadCall != null && !isSupportMobileNetWorkDownload) {
                        LogUtils.i(TAG, "registerNetworkCallback download resource failed -13");
                        callback.onFailure(-13, 0L,
                                new Exception("Download failed as the network is not currently connected to Wi-Fi"));
                        downloadCall.cancel();
                    }
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                LogUtils.i(TAG, "registerNetworkCallback onLost ");
                // The capabilities of a network that is already lost may be null; the request only
                // tracks Wi-Fi, so a lost network is a lost Wi-Fi network either way.
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities == null || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    LogUtils.i(TAG, "registerNetworkCallback download resource failed -13");
                    if (downloadCall != null && !isSupportMobileNetWorkDownload) {
                        LogUtils.i(TAG, "registerNetworkCallback download resource failed -13");
                        callback.onFailure(-13, 0L,
                                new Exception("Download failed as the network is not currently connected to Wi-Fi"));
                        downloadCall.cancel();
                    }
                }
            }
        };

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The registration stays active until releaseNetworkCallback or unrRegisterNetworkCallback
        // unregisters it.
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
    }

    /**
     * Unregisters only the watch now held in networkCallback, the latest download's; once that
     * download has ended, releaseNetworkCallback has already cleared the field and this does
     * nothing.
     */
    public static void unrRegisterNetworkCallback() {
        if (connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    /**
     * Releases one download call's Wi-Fi watch when the call ends; unrRegisterNetworkCallback then
     * skips it.
     */
    private static void releaseNetworkCallback(ConnectivityManager.NetworkCallback callWatch) {
        if (callWatch == null) {
            return;
        }
        // callWatch is non-null only after a registration, and registering required
        // connectivityManager to be set.
        connectivityManager.unregisterNetworkCallback(callWatch);
        // The field is cleared only while it still holds this call's watch; a later download may
        // have replaced it, and that newer watch must stay reachable.
        if (networkCallback == callWatch) {
            networkCallback = null;
        }
    }

    /**
     * Cancels every tracked call whose request URL, as OkHttp renders it, equals url exactly, so
     * duplicate downloads of one URL all stop. The canceled calls leave the list through their own
     * callbacks.
     */
    public static void cancelDownloadResource(String url) {
        if (TextUtils.isEmpty(url) || mDownloadCallList == null || mDownloadCallList.isEmpty()) {
            LogUtils.i(TAG, "cancelDownload url is empty or mDownloadCallList is null or empty");
            return;
        }
        for (Call call : mDownloadCallList) {
            if (call != null && call.request() != null && url.equals(call.request().url().toString())) {
                call.cancel();
            }
        }
    }

    /**
     * Each canceled call then ends through its failure path, which removes it from the list and
     * releases its watch.
     */
    public static void cancelAllDownloadResource() {
        if (mDownloadCallList == null || mDownloadCallList.isEmpty()) {
            LogUtils.i(TAG, "cancelDownload url is empty or mDownloadCallList is null or empty");
            return;
        }
        for (Call call : mDownloadCallList) {
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * Checks run in order and the first match wins; ConnectException is a SocketException, so it
     * is tested before the generic SocketException branch, or it would fall to -61 or -6.
     */
    private static int getCodeByException(IOException e) {
        if (e instanceof UnknownHostException) {
            LogUtils.i(TAG, "DNS解析失败或网络不可用");
            return -61;
        } else if (e instanceof SocketTimeoutException) {
            LogUtils.i(TAG, "网络连接超时");
            return -62;
        } else if (e instanceof SSLHandshakeException) {
            LogUtils.i(TAG, "SSL握手失败，可能是证书问题");
            return -63;
        } else if (e instanceof SSLPeerUnverifiedException) {
            LogUtils.i(TAG, "SSL证书校验失败");
            return -64;
        } else if (e instanceof ConnectException) {
            LogUtils.i(TAG, "服务器连接失败");
            return -65;
        } else if (e instanceof SocketException) {
            String message = e.getMessage();
            // Among other SocketExceptions, only this message maps to -61, the code shared with
            // UnknownHostException; e.g. "Connection reset" falls through to -6.
            if (message != null && message.contains("Software caused connection abort")) {
                return -61;
            }
        }
        // Fallback for every other IOException, including FileNotFoundException.
        return -6;
    }
}
