package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import account.sdk.common.util.log.AccountSdkLog;
import app.calendar.support.AppHelper;
import app.geofence.AccountFileHelper;
import app.parse2.ParsedValue;
import app.report2.NetworkUtils;
import app.upload.UploadFile;

import com.google.android.exoplayer2.util.ParsableByteArray;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.honorid.core.data.HonorAccount;
import com.huawei.hms.framework.common.Logger;

import crypto.AccountCrypto;
import header.UploadHeader;
import http.DefaultHttpClient;
import http.HttpCall;
import http.HttpClient;
import http.HttpExecutor;
import http.HttpMethod;
import logging.LogConfig;
import net.ralmero.TlsSocketFactory;
import part.FilePart;
import request.FormData;
import request.UploadRequest;
import uploadlog.UploadLog;
import util.AccountUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Static helpers with no shared state; each method can be changed without affecting the others.
 */
public final class b_2 {

    /**
     * Returns the lowercase hex SHA-256 of the file at the given path, or null.
     *
     * @param filePath filePath
     * @return String
     */
    public static String a(String filePath) {
        // A null or empty path gives null, as do a missing file and a hashing failure, so callers
        // cannot tell these cases apart.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String fileHashHex = null;
        File file = new File(filePath);
        if (file.exists()) {
            try {
                byte[] fileHash = g(file);
                if (fileHash != null && fileHash.length != 0) {
                    StringBuilder sb = new StringBuilder(fileHash.length * 2);

                    for (byte b : fileHash) {
                        // toHexString widens the signed byte to an int. Byte 10 gives "a" and is
                        // padded to "0a"; byte -128 gives "ffffff80" and is cut to its last two
                        // digits, "80". Every byte therefore adds exactly two characters.
                        String hex = Integer.toHexString(b);
                        if (hex.length() == 1) {
                            sb.append("0");
                        } else if (hex.length() == 8) {
                            hex = hex.substring(6);
                        }

                        sb.append(hex);
                    }
                    fileHashHex = sb.toString();
                } else {
                    fileHashHex = null;
                }
                if (fileHashHex == null) {
                    return fileHashHex;
                }

                fileHashHex = fileHashHex.toLowerCase(Locale.ENGLISH);
                return fileHashHex;
            } catch (Exception e) {
                // The failure is logged and null is returned, never thrown.
                com.google.android.material.internal.c_2.c("FileUtil", "get file code: error ", e);
            }
        }

        return fileHashHex;
    }

    /**
     * Reads the accounts stored in accounts.xml in the app's files directory.
     *
     * @param context context
     * @return ArrayList
     */
    public static ArrayList b(Context context) {
        InputStream in = null;
        try {
            // e hands the same canonical files directory to the writer, so reader and writer must
            // keep using the same base path.
            String storagePath = context.getFilesDir().getCanonicalPath();
            String absPath = storagePath + "/accounts.xml";
            File file = new File(absPath);
            // A missing file yields an empty list. Every failure below does the same, so this
            // method never returns null.
            if (!file.exists()) {
                AccountSdkLog.logInfo("SDKAccountXmlImpl", " sdk filepath not exist", Boolean.TRUE);
                return new ArrayList();
            }
            in = new FileInputStream(file);
            XmlPullParser pullParser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the XML declaration.
            pullParser.setInput(in, null);
            // Any parse error, even after several accounts have been read, ends in the catch
            // blocks and discards them all.
            return c(pullParser, context);
        } catch (XmlPullParserException ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "XmlPullParserException read xml failed!");
            return new ArrayList();
        } catch (FileNotFoundException ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "FileNotFoundException read xml failed!");
            return new ArrayList();
        } catch (IOException ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "IOException read xml failed!");
            return new ArrayList();
        } catch (RuntimeException ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "RuntimeException read xml failed!");
            return new ArrayList();
        } catch (Exception ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "Exception read xml failed!");
            return new ArrayList();
        } finally {
            // The stream is closed on every path, including the returns inside the catch blocks.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ex) {
                    AccountSdkLog.logError("SDKAccountXmlImpl", "IOException  ");
                }
            }
        }
    }

    private static ArrayList c(XmlPullParser pullParser, Context context)
            throws IOException, XmlPullParserException {
        AccountSdkLog.logInfo("SDKAccountXmlImpl", "sdkaccount xml parseAccountsFromXml Start", Boolean.TRUE);

        // These are XmlPullParser event codes: 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG.
        int eventType = pullParser.getEventType();
        ArrayList<HonorAccount> accounts = new ArrayList<>();
        // One object collects child fields until the closing "account" tag stores it and starts a
        // fresh one. Fields before the first opening tag land on the first account, and fields
        // after the last closing tag are dropped.
        HonorAccount account = new HonorAccount();
        String name;
        String appId;
        while (1 != eventType) {
            name = pullParser.getName();
            switch (eventType) {
                case 2:
                    if ("account".equals(name)) {
                        appId = pullParser.getAttributeValue("", "appId");
                        // A missing appId falls back to the calling package, or to "" when context
                        // is null.
                        if (TextUtils.isEmpty(appId)) {
                            AccountSdkLog.logWarn("SDKAccountXmlImpl", "sdk authTokenType is null");
                            appId = context != null ? context.getPackageName() : "";
                        }
                        account.u(appId);
                    } else if ("accountName".equals(name)) {
                        // nextText leaves the parser on this element's end tag, and the next() at
                        // the bottom steps past it.
                        String temp = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.c(temp);
                    } else if ("userId".equals(name)) {
                        String temp = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.x(temp);
                    } else if ("deviceId".equals(name)) {
                        String temp = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.g(temp);
                    } else if ("subDeviceId".equals(name)) {
                        String temp = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.s(temp);
                    } else if ("deviceType".equals(name)) {
                        account.h(pullParser.nextText());
                    } else if ("serviceToken".equals(name)) {
                        String serviceToken = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.t(serviceToken);
                    } else if ("siteId".equals(name)) {
                        // A bad number is logged and skipped. The field keeps its previous value
                        // and the account is still stored.
                        try {
                            account.b(Integer.parseInt(pullParser.nextText()));
                        } catch (NumberFormatException ex) {
                            AccountSdkLog.logParseError("SDKAccountXmlImpl", "NumberFormatException: read accounts.xml parseInt error");
                        } catch (Exception ex) {
                            AccountSdkLog.logParseError("SDKAccountXmlImpl", "sdk read accounts.xml parseInt error");
                        }
                    } else if ("accountType".equals(name)) {
                        account.d(pullParser.nextText());
                    } else if ("loginUserName".equals(name)) {
                        // appId is reused here only to hold decrypted values.
                        appId = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.l(appId);
                    } else if ("countryIsoCode".equals(name)) {
                        appId = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.j(appId);
                    } else if ("serviceCountryCode".equals(name)) {
                        appId = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.q(appId);
                    } else if ("uuid".equals(name)) {
                        String uuid = AccountCrypto.decrypt(context, pullParser.nextText());
                        account.v(uuid);
                    } else if ("as_server_domain".equals(name)) {
                        appId = AccountCrypto.decrypt(context, pullParser.nextText());
                        // A domain that fails validation is stored as "" instead of rejecting the
                        // whole account.
                        if (!AccountUtils.isValidDomain(appId)) {
                            appId = "";
                        }
                        account.a(appId);
                    } else if ("cas_server_domain".equals(name)) {
                        appId = AccountCrypto.decrypt(context, pullParser.nextText());
                        if (!AccountUtils.isValidDomain(appId)) {
                            appId = "";
                        }
                        account.e(appId);
                    } else if ("siteDomain".equals(name)) {
                        appId = AccountCrypto.decrypt(context, pullParser.nextText());
                        if (!AccountUtils.isValidDomain(appId)) {
                            appId = "";
                        }
                        account.r(appId);
                    } else if ("homeZone".equals(name)) {
                        try {
                            // homeZone is stored encrypted, unlike siteId, so it is decrypted
                            // before parsing; h writes it the same way.
                            String mCountryZone = AccountCrypto.decrypt(context, pullParser.nextText());
                            account.a(Integer.parseInt(mCountryZone));
                        } catch (NumberFormatException ex) {
                            AccountSdkLog.logParseError("SDKAccountXmlImpl", "NumberFormatException: read accounts.xml parseInt error");
                        } catch (Exception ex) {
                            AccountSdkLog.logParseError("SDKAccountXmlImpl", "sdk read accounts.xml parseInt error");
                        }
                    }
                    break;
                case 3:
                    if ("account".equals(name)) {
                        AccountSdkLog.logInfo("SDKAccountXmlImpl", "parseAccountsFromXml add account:", Boolean.TRUE);
                        accounts.add(account);
                        account = new HonorAccount();
                    }
                    break;
                default:
                    break;
            }
            eventType = pullParser.next();
        }

        return accounts;
    }

    /**
     * 创建https的urlconnection
     *
     * @param baseContext context
     * @param url url
     * @param servicename service name
     *
     * @return HttpsURLConnection
     */

    public static HttpsURLConnection d(Context baseContext, String url, String servicename) throws IOException {

        // An empty URL and a non-HTTPS URL both give null, so callers must check the result before
        // use.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            URL connecturl = new URL(url);
            URLConnection urlConnection = connecturl.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection)urlConnection;
                try {
                    httpsConnection.setSSLSocketFactory(AppHelper.createSecureClient(baseContext));
                    httpsConnection.setHostnameVerifier(TlsSocketFactory.HOSTNAME_VERIFIER);
                } catch (IllegalArgumentException e) {
                    Logger.w("URLConnectionHelper", "init https ssl socket failed.");
                }

                // Connecting and reading each time out after 10000 ms, which is 10 s.
                httpsConnection.setConnectTimeout(10000);
                httpsConnection.setReadTimeout(10000);

                String userAgent;
                if (baseContext == null) {
                    userAgent = String.format(Locale.ROOT, "%s/%s", "NetworkKit-grs", "4.0.18.300");
                } else {
                    String packageName = baseContext.getPackageName();
                    PackageManager pm = baseContext.getPackageManager();
                    String versionName = "";
                    PackageInfo pi = null;

                    // If the package lookup fails, versionName stays "" and the header is still
                    // built.
                    try {
                        pi = pm.getPackageInfo(baseContext.getPackageName(), 16384);
                        versionName = pi.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.w("AgentUtil", "", e);
                    }

                    String osVersion = Build.VERSION.RELEASE;
                    String model = Build.MODEL;
                    String sdkVersion = "4.0.18.300";
                    servicename = TextUtils.isEmpty(servicename) ? "no_service_name" : servicename;
                    userAgent = String.format(Locale.ROOT, "%s/%s (Linux; Android %s; %s) %s/%s %s", packageName, versionName, osVersion, model, "NetworkKit-grs", sdkVersion, servicename);
                }

                Logger.d("URLConnectionHelper", "request to grs server with a User-Agent header is:" + userAgent);
                httpsConnection.setRequestProperty("User-Agent", userAgent);
                // The connection is configured but not opened; connecting is left to the caller.
                return httpsConnection;
            } else {
                Logger.w("URLConnectionHelper", "urlConnection is not an instance of HttpsURLConnection");
                return null;
            }
        }
    }

    /**
     * Drops the accounts that fail validation and writes the rest to the accounts file.
     *
     * @param context context
     * @param accounts accounts
     */
    public static void e(Context context, ArrayList<HonorAccount> accounts) {
        List<HonorAccount> validAccounts;
        // An empty list is treated like an all-invalid one: nothing is written and the existing
        // file stays as it was.
        if (accounts.isEmpty()) {
            validAccounts = null;
        } else {
            // Invalid accounts are collected first and removed after the loop, because removing
            // from a list while iterating over it throws ConcurrentModificationException.
            ArrayList<HonorAccount> invalidAccounts = new ArrayList<>();
            for (HonorAccount account : accounts) {
                if (!AccountUtils.isValidAccount(account)) {
                    invalidAccounts.add(account);
                }
            }
            try {
                if (!invalidAccounts.isEmpty() && accounts.containsAll(invalidAccounts)) {
                    accounts.removeAll(invalidAccounts);
                }
            } catch (Exception ex) {
                AccountSdkLog.logError("SDKAccountXmlImpl", "Exception");
            }
            // The caller's list is changed in place, so after this call it holds only the accounts
            // that passed validation.
            validAccounts = accounts;
        }
        if (validAccounts == null || validAccounts.isEmpty() || accounts.isEmpty()) {
            AccountSdkLog.logInfo("SDKAccountXmlImpl", "write accounts into file error", Boolean.TRUE);
            return;
        }

        StringWriter writer = new StringWriter();
        XmlSerializer xmlSerializer = Xml.newSerializer();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "accounts");
            // size is the count after filtering.
            xmlSerializer.attribute("", "size", accounts.size() + "");
            for (HonorAccount account : accounts) {
                h(context, account, xmlSerializer);
            }
            xmlSerializer.endTag("", "accounts");
            xmlSerializer.endDocument();
            boolean saveValue = AccountFileHelper.writeAccountsFile(context.getFilesDir().getCanonicalPath() + "/", AccountUtils.encodeContent(writer.toString()));
            AccountSdkLog.logInfo("SDKAccountXmlImpl", "write accounts into file :" + saveValue, Boolean.TRUE);
            if (saveValue) {
                // Version 3 is recorded only after the write reports success, so a failed write
                // leaves the stored version unchanged.
                AccountFileHelper.saveVersion(context, String.valueOf(3));
            }
        } catch (IllegalArgumentException ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "IllegalArgumentException write accounts failed!");
        } catch (IllegalStateException ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "IllegalStateException write accounts failed!");
        } catch (IOException ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "IOException write accounts failed!");
        } catch (RuntimeException ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "RuntimeException write accounts failed!");
        } catch (Exception ex) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "Exception write accounts failed!");
        } finally {
            try {
                writer.close();
            } catch (IOException ex) {
                AccountSdkLog.logError("SDKAccountXmlImpl", "IOException ");
            }
        }

    }

    /**
     * Uploads a file to the given URL; succeeds when the server answers with code 0.
     *
     * @param context context
     * @param appCachePath file path, relative to the files directory unless absolute
     * @param strURL upload URL
     * @param transId transaction id
     *
     * @return whether the upload succeeded
     */
    public static boolean f(Context context, String appCachePath, String strURL, String transId) {
        // A null context, an empty path or an empty URL falls through to the final return false.
        if (context == null || TextUtils.isEmpty(appCachePath) || TextUtils.isEmpty(strURL)) {
            int level = LogConfig.level;
            String tag = UploadLog.tag;
        } else {
            if (NetworkUtils.isWifiAllowed(transId)) {
                return false;
            }
            int code;
            try {
                String filePath;
                // A path without a leading separator is resolved against the files directory, so
                // "logs/a.zip" becomes "<filesDir>/logs/a.zip".
                if (!appCachePath.startsWith(File.separator)) {
                    filePath = context.getFilesDir().getAbsolutePath() + File.separator + appCachePath;
                } else {
                    filePath = appCachePath;
                }

                File file = new File(filePath);
                // A missing file returns false before any request is built.
                if (!file.exists()) {
                    return false;
                }

                UploadRequest request = new UploadRequest(strURL);

                String filename = file.getName();
                JSONObject jsonBody = UploadHeader.build(context);
                try {
                    jsonBody.put("file_name", filename);
                } catch (JSONException ex) {
                    // the header is sent without the file name
                }

                String body = jsonBody.toString();
                FormData.Field bodyParameter = new FormData.Field("file_header", body, false);
                request.bodyParams.add(bodyParameter);

                if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) {
                    request.fileParams.add(new FilePart("upload", file));
                } else {
                    request.fileParams.add(new FilePart("upload", new UploadFile(file)));
                }
                request.transId = transId;
                request.uploadMode = true;
                HttpClient client = NetworkUtils.getInstance();
                Class responseClass = Class.forName(ParsedValue.class.getName());
                Objects.requireNonNull(client);
                HttpMethod method = HttpMethod.POST;
                DefaultHttpClient.ResponseParser parser = new DefaultHttpClient.ResponseParser<>(responseClass);
                request.method = method;
                HttpCall call = new HttpCall<>(request, parser);
                Object responseObject = HttpExecutor.INSTANCE.execute(call);
                // A response that was not parsed into ParsedValue counts as a failure.
                if (!(responseObject instanceof ParsedValue)) {
                    return false;
                }
                ParsedValue response = (ParsedValue) responseObject;
                String tag = UploadLog.tag;
                String responseBody = response.body;
                try {
                    JSONObject responseJson = new JSONObject(responseBody);
                    // A missing "code", a non-numeric code or a body that is not JSON all map to
                    // -1. Only an explicit code 0 counts as success.
                    if (responseJson.has("code")) {
                        code = responseJson.getInt("code");
                    } else {
                        code = -1;
                    }
                } catch (JSONException ex) {
                    code = -1;
                }
            } catch (Throwable ex) {
                return false;
            }
            return code == 0;
        }
        return false;
    }

    /**
     * Computes the SHA-256 digest of the file.
     *
     * @param filePath file
     * @return byte
     */
    private static byte[] g(File filePath) {
        // Directories and missing paths give null.
        if (!filePath.isFile()) {
            return null;
        }
        // The file is read 16384 bytes at a time, so large files are hashed without loading them
        // whole.
        int bufSize = 16384;
        byte[] buf = new byte[bufSize];
        MessageDigest sd;
        try {
            try (FileInputStream fis = new FileInputStream(filePath)) {
                sd = MessageDigest.getInstance("SHA-256");
                int bLen;
                // read may return fewer bytes than requested, so only bLen bytes are fed to the
                // digest.
                while ((bLen = fis.read(buf, 0, buf.length)) != -1) {
                    sd.update(buf, 0, bLen);
                }
            }
        } catch (Exception e) {
            com.google.android.material.internal.c_2.c("FileUtil", "getFileHash: error ", e);
            return null;
        }

        // A SHA-256 digest is always 32 bytes, even for an empty file. That gives 64 hex
        // characters in a.
        return sd.digest();
    }

    private static void h(Context context, HonorAccount account, XmlSerializer xmlSerializer)
            throws IOException {
        AccountSdkLog.logInfo("SDKAccountXmlImpl", "SDKAccountXmlImpl start.", Boolean.TRUE);
        // A null entry writes no element and does not throw.
        if (account == null) {
            AccountSdkLog.logError("SDKAccountXmlImpl", "account is null.");
            return;
        }
        // Element names, and which values are encrypted, must stay in step with c. siteId,
        // deviceType, accountType and lastUpdateTime are plain; the other child values go through
        // AccountCrypto.
        xmlSerializer.startTag("", "account");
        xmlSerializer.attribute("", "appId", account.v());
        String accountName = AccountCrypto.encrypt(context, account.c());
        AccountFileHelper.writeTag(xmlSerializer, "accountName", accountName);
        String userId = AccountCrypto.encrypt(context, account.x());
        AccountFileHelper.writeTag(xmlSerializer, "userId", userId);
        String deviceId = AccountCrypto.encrypt(context, account.f());
        // If encryption yields null, an empty element is still written, so the reader sees the
        // tag.
        deviceId = deviceId == null ? "" : deviceId;
        AccountFileHelper.writeTag(xmlSerializer, "deviceId", deviceId);
        String subDeviceId = AccountCrypto.encrypt(context, account.t());
        subDeviceId = subDeviceId == null ? "" : subDeviceId;
        AccountFileHelper.writeTag(xmlSerializer, "subDeviceId", subDeviceId);
        String deviceType = account.g();
        deviceType = deviceType == null ? "" : deviceType;
        AccountFileHelper.writeTag(xmlSerializer, "deviceType", deviceType);
        String serviceToken = AccountCrypto.encrypt(context, account.u());
        AccountFileHelper.writeTag(xmlSerializer, "serviceToken", serviceToken);
        String loginUserName = AccountCrypto.encrypt(context, account.l());
        AccountFileHelper.writeTag(xmlSerializer, "loginUserName", loginUserName);
        String countryIsoCode = AccountCrypto.encrypt(context, account.j());
        AccountFileHelper.writeTag(xmlSerializer, "countryIsoCode", countryIsoCode);
        String siteId = "" + account.s();
        AccountFileHelper.writeTag(xmlSerializer, "siteId", siteId);
        String accountType = account.d();
        accountType = accountType == null ? "" : accountType;
        AccountFileHelper.writeTag(xmlSerializer, "accountType", accountType);
        String serviceCountryCode = AccountCrypto.encrypt(context, account.q());
        serviceCountryCode = serviceCountryCode == null ? "" : serviceCountryCode;
        AccountFileHelper.writeTag(xmlSerializer, "serviceCountryCode", serviceCountryCode);
        String uuid = AccountCrypto.encrypt(context, account.w());
        uuid = uuid == null ? "" : uuid;
        AccountFileHelper.writeTag(xmlSerializer, "uuid", uuid);
        String asServerDomain = account.a();
        // An empty domain is written as "" without encryption, so an empty value stays empty in
        // the file.
        if (!TextUtils.isEmpty(asServerDomain)) {
            asServerDomain = AccountCrypto.encrypt(context, asServerDomain);
        }
        AccountFileHelper.writeTag(xmlSerializer, "as_server_domain", !TextUtils.isEmpty(asServerDomain) ? asServerDomain : "");
        String casServerDomain = account.e();
        if (!TextUtils.isEmpty(casServerDomain)) {
            casServerDomain = AccountCrypto.encrypt(context, casServerDomain);
        }
        AccountFileHelper.writeTag(xmlSerializer, "cas_server_domain", !TextUtils.isEmpty(casServerDomain) ? casServerDomain : "");
        String siteDomain = account.r();
        if (!TextUtils.isEmpty(siteDomain)) {
            siteDomain = AccountCrypto.encrypt(context, siteDomain);
        }
        AccountFileHelper.writeTag(xmlSerializer, "siteDomain", !TextUtils.isEmpty(siteDomain) ? siteDomain : "");
        // homeZone is an int, turned into text before encryption, so 1 is encrypted as "1". c
        // decrypts the text and parses it back.
        AccountFileHelper.writeTag(xmlSerializer, "homeZone", "" + AccountCrypto.encrypt(context, "" + account.h()));
        String lastUpdateTime = account.k();
        AccountFileHelper.writeTag(xmlSerializer, "lastUpdateTime", TextUtils.isEmpty(lastUpdateTime) ? "" : lastUpdateTime);
        xmlSerializer.endTag("", "account");
    }

    /**
     * Throws IllegalArgumentException with the given message when the condition is false; true
     * passes silently.
     */
    public static void i(String message, boolean value) {
        if (!value) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void j(Object value) {
        k(value, "Argument must not be null");
    }

    /**
     * Throws NullPointerException with the given message when obj is null; j uses a fixed message.
     */
    public static void k(Object obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * 校验权限
     *
     * @param context Context
     * @param permission 权限
     * @param pid pid
     * @param uid uid
     * @param packageName 包名
     *
     * @return int
     */
    public static int l(Context context, String permission, int pid, int uid,
        String packageName) {
        // Results follow the platform codes: 0 is granted, -1 is denied, and -2 is denied by an
        // app-op.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        String op = androidx.core.app.AppOpsManagerCompat.permissionToOp(permission);
        // When permissionToOp gives null, the runtime grant alone decides, and the result is 0.
        if (op == null) {
            return 0;
        } else {
            // A null package name is replaced by the first package sharing the uid. A uid with no
            // packages is denied.
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
                if (packagesForUid != null && packagesForUid.length > 0) {
                    packageName = packagesForUid[0];
                } else {
                    return -1;
                }
            }
            // isSelf is true only when both the uid and the package are this app's own, and it
            // selects checkOrNoteProxyOp over noteProxyOpNoThrow.
            final boolean isSelf = android.os.Process.myUid() == uid && Objects.equals(context.getPackageName(),
                packageName);
            int mode = isSelf ? androidx.core.app.AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName) : androidx.core.app.AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
            // Any mode other than 0 is reported as -2.
            return (mode != 0) ? -2 : 0;
        }
    }

    /**
     * checkPermission
     *
     * @param context 上下文
     * @param permission 权限
     * @return int
     */
    public static int m(Context context, String permission) {
        // Checks the permission for this process's own pid, uid and package.
        return l(context, permission, android.os.Process.myPid(), android.os.Process.myUid(),
            context.getPackageName());
    }

    /**
     * 释放流对象
     *
     * @param fos 文件输出流
     */
    public static void n(FileOutputStream fos) {
        // null is allowed, and a failure to close is ignored.
        if (null != fos) {
            try {
                fos.close();
            } catch (IOException ioException) {
                // ignore exception,nothing to do
            }
        }
    }

    /**
     * 释放流对象
     *
     * @param ins 输入流对象
     */
    public static void o(InputStream ins) {
        // null is allowed, and a failure to close is ignored.
        if (null != ins) {
            try {
                ins.close();
            } catch (IOException ioException) {
                // ignore exception,nothing to do
            }
        }
    }

    /**
     * 释放流对象
     *
     * @param mChannel 文件操作通道
     */
    public static void p(FileChannel mChannel) {
        // null is allowed, and a failure to close is logged but not thrown.
        if (mChannel != null) {
            try {
                mChannel.close();
            } catch (IOException ioException) {
                CalendarLog.logErrorDetail("IOUtils", "closing occur io exception");
            }
        }
    }

    public static void q(String str, String msg) {
        // Every tag gets the fixed prefix before str, so str "Net" becomes "SecurityComp10105302:
        // Net".
        Log.e("SecurityComp10105302: ".concat(str), msg);
    }

    /**
     * Reads the 33-bit timestamp from the adaptation field of the packet at position i, or returns
     * -9223372036854775807 when the packet carries none for the given flag.
     */
    public static long r(ParsableByteArray packet, int i, int parseTimestampFlag) {
        packet.J(i);
        if (packet.a() < 5) {
            // This sentinel equals Long.MIN_VALUE + 1, which can never be a 33-bit timestamp.
            // Callers must compare against it rather than test for a negative value.
            return -9223372036854775807L;
        }
        int header = packet.j();
        // Bit 23 of header must be clear, and bits 8 to 20 (mask 2096896), shifted down by 8, must
        // equal parseTimestampFlag. Otherwise no timestamp is read.
        if ((8388608 & header) != 0 || ((2096896 & header) >> 8) != parseTimestampFlag) {
            return -9223372036854775807L;
        }
        // Bit 5 (mask 32) of header must be set, or the packet carries no timestamp.
        if ((32 & header) == 0 || packet.y() < 7 || packet.a() < 7 || (packet.y() & 16) != 16) {
            return -9223372036854775807L;
        }
        byte[] bytes = new byte[6];
        packet.i(bytes, 0, bytes.length);
        // This builds a 33-bit value from 8 + 8 + 8 + 8 + 1 bits, and masking with 255L stops
        // negative bytes from sign-extending. For example, bytes 00 00 00 01 80 give (1 << 1) |
        // (0x80 >> 7) = 3. Only the first five of the six bytes read are used.
        return (255L & bytes[0]) << 25 | (255L & bytes[1]) << 17 | (255L & bytes[2]) << 9 | (255L & bytes[3]) << 1 | (255L & bytes[4]) >> 7;
    }

    /**
     * Streams are closed from the outermost reader inward. Each close has its own try, so a
     * failure in one still closes the others, and null arguments are skipped.
     */
    public static void s(FileInputStream fileInputStream, InputStreamReader inputStreamReader, BufferedReader bufferedReader) {
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                CalendarLog.logErrorDetail("IOUtils", "import processor reader close fail");
            }
        }
        if (inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (IOException e2) {
                CalendarLog.logErrorDetail("IOUtils", "import processor isr close fail");
            }
        }
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e3) {
                CalendarLog.logErrorDetail("IOUtils", "import processor fin close fail");
            }
        }
    }
}
