/*
 * Fetches a config version string and a config zip from URLs held in string resources, using the
 * shared HttpRequestClient with the same app id, UTC timestamp, sign and content-type headers.
 * downloadConfigZip copies a 200 response body to ted.zip under the directory from
 * ProcessorUtils.getTedDirectory and then calls unzipConfig, which writes the archive's file
 * entries to bl.mot inside the backupbaolongconfig subfolder of that directory. Headers are set on
 * the shared client instance just before each get call, so they must be set in that order.
 * Failures are logged and reported as null or false.
 */
package com.hihonor.calendar.message;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.google.android.collect.Maps;
import com.hihonor.calendar.HttpRequestClient;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.sms.ProcessorUtils;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TedConfigDownloader {
    private static final String TAG = "TedConfigRequest";

    /**
     * Starts with a slash so it can be appended straight to configDir to form the extraction
     * folder path.
     */
    private static final String TED_BACKUP_ZIP = "/backupbaolongconfig";

    private static final String HEADER_APP_SIGN = "";

    private static final String SIMPLE_DATE_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

    /**
     * Chunk size for streaming the downloaded body into ted.zip.
     */
    private static final int DEFAULT_BUFFER = 4096;

    private Context context;

    /**
     * Resolved once in the constructor; both ted.zip and the extraction folder live under it.
     */
    private String configDir;

    public TedConfigDownloader(Context context){
        this.context = context;
        configDir = ProcessorUtils.getTedDirectory(context);
    }

    /**
     * Reads the ted.zip that downloadConfigZip has just written, so it must run only after that
     * copy ends. Its errors are only logged, so the caller cannot tell whether extraction worked.
     */
    private void unzipConfig() {
        StringBuilder sb = new StringBuilder();
        String unzipFile = sb.append(configDir).append(TED_BACKUP_ZIP).toString();
        InputStream is;
        ZipInputStream zis = null;
        byte[] buffer = new byte[1024];
        FileOutputStream fos = null;
        ZipEntry ze;
        try {
            File f = new File(unzipFile);
            // mkdir creates only the last level, so configDir must already exist;
            // downloadConfigZip makes sure of that before it calls this method.
            if (!f.exists()) {
                f.mkdir();
            }
            final String archiveNamePath = CalendarUtils.joinPath(configDir, "ted.zip");
            is = new FileInputStream(archiveNamePath);
            zis = new ZipInputStream(is);
            ze = zis.getNextEntry();
            // every file entry is extracted to the same target file
            final String anotherUpzipFileName = unzipFile + File.separator + "bl.mot";
            while (ze != null){
                f = new File(anotherUpzipFileName);
                // A directory entry only makes sure the extraction folder exists; no subfolders
                // from the archive are created.
                if (ze.isDirectory()) {
                    new File(unzipFile).mkdirs();
                }else {
                    // Each file entry opens the same path anew, which truncates it, so with
                    // several file entries the last one is what remains in bl.mot.
                    fos = new FileOutputStream(f);
                    int len;
                    // read returns data only from the current entry and stops at its end, so each
                    // entry is copied separately.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
                ze = zis.getNextEntry();
            }
            zis.closeEntry();
        } catch (IOException e) {
            CalendarLog.logError(TAG, "IOException: tedZipDecompress");
        } finally {
            // Closing the zip stream also closes the FileInputStream it wraps.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    CalendarLog.logError(TAG, "zis close in fail");
                }
            }

            // Matters when an exception is thrown during a copy, because the close inside the loop
            // is then skipped.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    CalendarLog.logError(TAG, "fos close in fail");
                }
            }
        }
    }

    /**
     * Fetches the TED config version from the server.
     *
     * @return the first non-empty line of the response, or null on failure
     */
    public final String fetchConfigVersion() {
        CalendarLog.logInfoDetail(TAG, "get ted config");
        // Stays empty when a 200 response has no readable body; becomes null when the body holds
        // only blank lines.
        String result = "";
        try {
            HttpRequestClient httpRequestClient = HttpRequestClient.getInstance();
            OkHttpClient client = httpRequestClient.getClient();
            Response response = null;
            // With no client, no request is made and the caller gets null.
            if (client == null) {
                CalendarLog.logError(TAG, "getTedConfigVersion, OkHttp Client is null.");
                return null;
            } else {
                if (context != null) {
                    String params = null;
                    SimpleDateFormat sdf = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
                    // A Locale.US number format keeps the timestamp digits ASCII whatever the
                    // device locale. The pattern gives 8 date digits, a literal T, 6 time digits
                    // and a literal Z, formatted in UTC.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sdf.setNumberFormat(NumberFormat.getInstance(Locale.US));
                    String currentTime = sdf.format(new Date(System.currentTimeMillis()));
                    HashMap<String, String> headers = Maps.newHashMap();
                    headers.put("APP-ID", "Calendar");
                    headers.put("APP-DATE", currentTime);
                    headers.put("APP-SIGN", HEADER_APP_SIGN);
                    headers.put("Content-Type", "application/json;charset=UTF-8");
                    // Headers go onto the shared client instance, so they must be set before the
                    // get call that is meant to send them.
                    httpRequestClient.setHeaders(headers);
                    final String smsConfigVersionUrl = context.getResources()
                            .getString(R.string.ted_sms_config_version_url);
                    response = httpRequestClient.get(smsConfigVersionUrl, params);
                    if (response == null) {
                        CalendarLog.logInfoDetail(TAG, "getTedConfigVersion response == null");
                        return null;
                    }
                } else {
                    CalendarLog.logError(TAG, "getTedConfigVersion, OkHttp Client is null.");
                    return null;
                }
                int code = response.code();
                ResponseBody body = response.body();
                // Only a 200 response is read; any other code logs the error body and returns
                // null.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream is = null;
                    if (body != null) {
                        is = body.byteStream();
                    }
                    if (is != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        try {
                            // Reads lines until the first one that is not empty. For a body of
                            // "\n\n1.2\n" the two empty lines are skipped and result is "1.2"; a
                            // line holding only spaces counts as not empty and is returned as is.
                            while ((result = reader.readLine()) != null && TextUtils.isEmpty(result)) {
                                // skip empty lines
                            }
                        } finally {
                            try {
                                // Closing the reader also closes the body's byte stream.
                                reader.close();
                            } catch (IOException e) {
                                CalendarLog.logError(TAG, "reader close in fail");
                            }
                        }
                    }
                } else {
                    if (null != body) {
                        // body.string() reads the whole error body into memory so it can be
                        // logged.
                        CalendarLog.logError(TAG, "body :" + body.string());
                    }
                    return null;
                }
            }
        } catch (IOException e) {
            CalendarLog.logError(TAG, "get config IOException " + e.getMessage());
            return null;
        }
        CalendarLog.logInfoDetail(TAG, "config version:" + result);
        // A 200 response with no body returns the initial empty string.
        return result;
    }

    /**
     * Downloads the TED config zip and unpacks it.
     *
     * @return true if the zip was saved
     */
    public final boolean downloadConfigZip() {
        // The only link from the request section to the save section; when it is still null after
        // the request, the method returns false.
        InputStream inp = null;
        try {
            HttpRequestClient httpRequestClient = HttpRequestClient.getInstance();
            OkHttpClient client = httpRequestClient.getClient();
            Response response = null;
            // Unlike fetchConfigVersion, this does not return early; inp stays null and the method
            // ends in the "result is null" branch.
            if (client == null) {
                CalendarLog.logError(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
            } else {
                if (context != null) {
                    String params = null;
                    SimpleDateFormat sdf = new SimpleDateFormat(SIMPLE_DATE_FORMAT);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sdf.setNumberFormat(NumberFormat.getInstance(Locale.US));
                    String currentTime = sdf.format(new Date(System.currentTimeMillis()));
                    HashMap<String, String> headers = Maps.newHashMap();
                    headers.put("APP-ID", "Calendar");
                    headers.put("APP-DATE", currentTime);
                    headers.put("APP-SIGN", HEADER_APP_SIGN);
                    headers.put("Content-Type", "application/json;charset=UTF-8");
                    httpRequestClient.setHeaders(headers);
                    final String smsConfigVersionUrl = context.getResources()
                            .getString(R.string.ted_sms_config_url);
                    response = httpRequestClient.get(smsConfigVersionUrl, params);
                    if (response == null){
                        CalendarLog.logInfoDetail(TAG, "sendRequestWithOkHttp3 response == null");
                    } else {
                        int code = response.code();
                        ResponseBody body = response.body();
                        // Logged at error level for every response, including a 200.
                        CalendarLog.logError(TAG,"code :" + code + "  message:" + response.message());
                        if (code == HttpURLConnection.HTTP_OK) {
                            if (null != body){
                                inp = body.byteStream();
                            }
                        } else {
                            if (null != body) {
                                CalendarLog.logError(TAG, "body :" + body.string().toString());
                            }
                        }
                    }
                } else {
                    CalendarLog.logError(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
                }
            }
        } catch (Exception e) {
            CalendarLog.logError(TAG, "get zip exception");
        }

        if (inp != null) {
            File configFolder = new File(configDir);
            // mkdirs creates any missing parent folders; if the folder neither exists nor can be
            // made, the stream is closed and false is returned.
            if (configFolder.exists() || configFolder.mkdirs()) {
                byte[] byteReadAry = new byte[DEFAULT_BUFFER];
                int len;
                FileOutputStream outP = null;
                try {
                    configFolder.setWritable(true);
                    String archiveNamePath = CalendarUtils.joinPath(configDir, "ted.zip");
                    outP = new FileOutputStream(archiveNamePath);
                    // Copies until read returns -1, the end of the response body.
                    while ((len = inp.read(byteReadAry)) != -1) {
                        outP.write(byteReadAry, 0, len);
                    }
                    outP.flush();
                    // unzipConfig runs only when the copy finished without an IOException, and
                    // before outP is closed in the finally block.
                    unzipConfig();
                } catch (IOException e) {
                    CalendarLog.logError(TAG, "saveRequestFile IOException");
                    // Deletes the partial ted.zip so a truncated archive is not left in the config
                    // folder.
                    File zipFile = new File(CalendarUtils.joinPath(configDir, "ted.zip"));
                    if (zipFile.exists() && zipFile.delete()) {
                        CalendarLog.logInfoDetail(TAG, "success delete the exception file.");
                    }
                    // The finally block still runs after this return and closes both streams.
                    return false;
                } finally {
                    if (outP != null) {
                        try {
                            outP.close();
                        } catch (IOException e) {
                            CalendarLog.logError(TAG, "IOException: stream closed failed!");
                        }
                    }
                    try {
                        inp.close();
                    } catch (IOException e) {
                        CalendarLog.logError(TAG, "IOException: stream closed failed!");
                    }
                }
                // True means the zip was saved; it says nothing about whether unzipConfig
                // succeeded.
                return true;
            } else {
                CalendarLog.logError(TAG, "create new directory error, maybe storage is full.");
                try {
                    inp.close();
                } catch (IOException e) {
                    CalendarLog.logError(TAG, "IOException: stream closed failed!");
                }
                return false;
            }
        } else {
            // Reached for a null client, null context, null response, non-200 code, null body or
            // an exception during the request.
            CalendarLog.logError(TAG, "result is null!");
            return false;
        }
    }
}
