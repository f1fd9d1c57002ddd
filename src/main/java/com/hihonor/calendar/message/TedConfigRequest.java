/*
 * Downloads a configuration bundle for SMS parsing over HTTP and unpacks it into local storage.
 * getTedConfigVersion fetches a version text and returns its first non-empty line, while
 * saveRequestFile calls getTedFileVersion to open the bundle stream, writes it to ted.zip, then
 * calls tedZipDecompress to extract it. Both requests build the same header map with a fresh UTC
 * timestamp and set it on the shared OkHttpHelper before issuing a GET. The request URLs come from
 * string resources. The base directory is fixed at construction and is shared by the download and
 * extraction steps.
 */
package com.hihonor.calendar.message;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.google.android.collect.Maps;
import com.hihonor.calendar.OkHttpHelper;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import app.sms.ProcessorUtils;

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
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TedConfigRequest {

    private static final String TAG = "TedConfigRequest";

    private Context mContext;
    /**
     * Base directory resolved once from the context; ted.zip is written here and extraction goes
     * into a subfolder of it.
     */
    private String mDirectoryPath;
    private static final String CONTENT_TYPE_VALUE = "application/json;charset=UTF-8";
    private static final String APP_ID_VALUE = "Calendar";
    private static final String APP_ID = "APP-ID";
    private static final String APP_DATE = "APP-DATE";
    private static final String APP_SIGN = "APP-SIGN";
    /**
     * Produces a 16-character stamp: eight date digits, a literal T, six time digits and a literal
     * Z.
     */
    private static final String UTC_TIME_FORMAT_PATTERN = "yyyyMMdd'T'HHmmss'Z'";
    private static final String APP_KEY_VALUE = "YOUR_APP_KEY";

    public TedConfigRequest(Context mContext) {
        this.mContext = mContext;
        mDirectoryPath = ProcessorUtils.getDirectoryPath(mContext);
    }


    /**
     * get ted config version from the first non-empty line of the api response
     */
    public String getTedConfigVersion() {
        // Returns null when no client, context or response is available or the status is not 200,
        // and returns the first non-empty body line otherwise.
        Log.info(TAG, "get ted config");
        InputStream resultProcess = null;
        // Starts as an empty string, so an IOException thrown before the read completes makes the
        // method return "" rather than null.
        String content = "";

        try {
            OkHttpHelper okHelper = OkHttpHelper.getInstance();
            OkHttpClient mClient = okHelper.getOkHttpClient();
            if (mClient == null || mContext == null) {
                Log.error(TAG, "getTedConfigVersion, OkHttp Client is null.");
                return null;
            }
            String date = getUtcDateStr();
            // Headers are set on the helper before the get call so that the request carries the
            // current date stamp.
            Map<String, String> header = Maps.newHashMap();
            header.put(APP_ID, APP_ID_VALUE);
            header.put(APP_DATE, date);
            header.put(APP_SIGN, "");
            header.put("Content-Type", CONTENT_TYPE_VALUE);
            okHelper.setHeader(header);
            String url = mContext.getResources().getString(R.string.ted_sms_config_version_url);
            Response response = okHelper.get(url, null);
            if (response == null) {
                Log.info(TAG, "getTedConfigVersion response == null");
                return null;
            }
            int code = response.code();
            ResponseBody body = response.body();
            // For a non-200 status the body is read only to log it, and the method returns null.
            if (code != HttpURLConnection.HTTP_OK) {
                if (body != null) {
                    Log.error(TAG, "body :" + body.string());
                }
                return null;
            }
            if (body != null) {
                resultProcess = body.byteStream();
            }
            if (resultProcess != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(resultProcess))) {
                    String line = "";
                    // Skips blank lines; for a body of "\n\n1.2\n" the loop reads "", "", then
                    // "1.2" and stops.
                    do {
                        line = reader.readLine();
                    } while (line != null && TextUtils.isEmpty(line));
                    // If the body has no non-empty line, readLine ends with null, so null is
                    // returned.
                    content = line;
                }
            }
        } catch (IOException e) {
            Log.error(TAG, "get config IOException " + e.getMessage());
        }
        Log.info(TAG, "config version:" + content);
        return content;
    }

    /**
     * get zip file and save and decompress file
     */
    public boolean saveRequestFile() {
        // Null here covers a missing client or context, a null response, a non-200 status, a null
        // body or any exception during the request.
        InputStream resultProcess = getTedFileVersion();
        boolean isSuccess = false;
        if (resultProcess != null) {
            File destDir = new File(mDirectoryPath);
            // If the directory cannot be created, the download stream is closed before returning
            // false, because the finally block below is never reached.
            if (!destDir.exists()) {
                if (!destDir.mkdirs()) {
                    Log.error(TAG, "create new directory error, maybe storage is full.");
                    try {
                        resultProcess.close();
                    } catch (IOException exit) {
                        Log.error(TAG, "IOException: stream closed failed!");
                    }
                    return false;
                }
            }
            // Copies the stream in 4 KB chunks until read returns -1 at end of stream.
            byte[] read = new byte[1024 * 4];
            int len;
            FileOutputStream fos = null;
            try {
                destDir.setWritable(true);
                // Opens ted.zip in the base directory without append mode, so an existing file is
                // replaced.
                fos = new FileOutputStream(Utils.getFilePath(mDirectoryPath, "ted.zip"));
                while ((len = resultProcess.read(read)) != -1) {
                    fos.write(read, 0, len);
                }
                fos.flush();
                // Runs after flush so that the zip reader sees every written byte.
                // tedZipDecompress catches its own IOExceptions, so success here reflects only the
                // download and write.
                tedZipDecompress();
                isSuccess = true;
            } catch (IOException exception) {
                Log.error(TAG, "saveRequestFile IOException");
                // Removes the partly written ted.zip so that a truncated archive is not left
                // behind.
                File zipFile = new File(Utils.getFilePath(mDirectoryPath, "ted.zip"));
                if (zipFile.exists()) {
                    if (zipFile.delete()) {
                        Log.info(TAG, "success delete the exception file.");
                    }
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException exit) {
                        Log.error(TAG, "IOException: stream closed failed!");
                    }
                }
                // The response stream is closed on every path, whether the copy succeeded or
                // failed.
                try {
                    resultProcess.close();
                } catch (IOException exit) {
                    Log.error(TAG, "IOException: stream closed failed!");
                }
            }
        } else {
            Log.error(TAG, "result is null!");
        }
        return isSuccess;
    }

    /**
     * decompress the saved zip file into the unzip directory
     */
    private void tedZipDecompress() {
        int len = 0;
        byte[] read = new byte[1024 * 1];
        FileOutputStream fos = null;
        ZipInputStream zis = null;
        try {
            // Extraction target is a fixed subfolder of the base directory; mkdir creates only
            // this last level.
            String directUnzip = mDirectoryPath + "/backupbaolongconfig";
            File unzipDestDil = new File(directUnzip);
            if (!unzipDestDil.exists()) {
                unzipDestDil.mkdir();
            }
            zis = new ZipInputStream(new FileInputStream(
                    Utils.getFilePath(mDirectoryPath, "ted.zip")));
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {
                // Every file entry is written to the same bl.mot path, so with several file
                // entries the last one decides the content.
                File newFile = new File(directUnzip + File.separator + "bl.mot");
                // Directory entries only ensure that the extraction folder exists; their own names
                // are not used.
                if (ze.isDirectory()) {
                    unzipDestDil.mkdirs();
                } else {
                    fos = new FileOutputStream(newFile);
                    // Reads only the bytes of the current entry, because ZipInputStream returns -1
                    // at each entry's end.
                    while ((len = zis.read(read)) > 0) {
                        fos.write(read, 0, len);
                    }
                    fos.close();
                }
                ze = zis.getNextEntry();
            }
            zis.closeEntry();
        } catch (IOException exception) {
            Log.error(TAG, "IOException: tedZipDecompress");
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException exit) {
                    Log.error(TAG, "zis close in fail");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException exit) {
                    Log.error(TAG, "fos close in fail");
                }
            }
        }
    }

    /**
     * request the ted zip file and return its content stream
     */
    private InputStream getTedFileVersion() {
        // Returns the live body stream, which the caller must read and close.
        InputStream resultProcess = null;

        try {
            OkHttpHelper okHelper = OkHttpHelper.getInstance();
            OkHttpClient mClient = okHelper.getOkHttpClient();
            if (mClient == null || mContext == null) {
                Log.error(TAG, "sendRequestWithOkHttp3, OkHttp Client is null.");
                return null;
            }
            String date = getUtcDateStr();
            Map<String, String> header = Maps.newHashMap();
            header.put(APP_ID, APP_ID_VALUE);
            header.put(APP_DATE, date);
            header.put(APP_SIGN, "");
            header.put("Content-Type", CONTENT_TYPE_VALUE);
            okHelper.setHeader(header);
            String url = mContext.getResources().getString(R.string.ted_sms_config_url);
            Response response = okHelper.get(url, null);
            if (response == null) {
                Log.info(TAG, "sendRequestWithOkHttp3 response == null");
                return null;
            }
            int code = response.code();
            ResponseBody body = response.body();
            Log.error(TAG, "code :" + code + "  message:" + response.message());
            if (code != HttpURLConnection.HTTP_OK) {
                if (body != null) {
                    Log.error(TAG, "body :" + body.string().toString());
                }
                return null;
            }
            if (body != null) {
                resultProcess = body.byteStream();
            }
        } catch (Exception e) {
            Log.error(TAG, "get zip exception");
        }
        return resultProcess;
    }

    /**
     * Formats the current time in UTC for the APP-DATE header.
     */
    private static String getUtcDateStr() {
        SimpleDateFormat df = new SimpleDateFormat(UTC_TIME_FORMAT_PATTERN);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The US number format keeps the digits ASCII whatever the device locale is.
        df.setNumberFormat(NumberFormat.getInstance(Locale.US));
        // Holds milliseconds since the epoch, which is the unit the Date constructor expects.
        long nowTimeSeconds = System.currentTimeMillis();
        return df.format(new Date(nowTimeSeconds));
    }


}
