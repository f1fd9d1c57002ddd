/*
 * Static helpers for reading a redirect parameter, launching an external login app through an
 * intent, parsing IPv4 and IPv6 literals into bytes, querying content providers, reading assets
 * and looking up a value in an XML config asset. The instance side implements three callback
 * interfaces with inert behavior: the ExoPlayer SampleStream reports ready and end of stream on
 * the first read, the Gson ObjectConstructor builds an empty ArrayDeque, and the overscroll
 * callbacks do nothing. The helpers share no state; parseAddress feeds parseIpBytes, which calls
 * itself to parse a dotted IPv4 tail inside an IPv6 literal.
 */
package app.common2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import app.res.StringConfig;

import auth.AuthLog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.SampleStream;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityAccount;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.framework.common.IoUtils;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOnOverScrollListener;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import reminder2.TaskRepository;

import com.google.gson.internal.ObjectConstructor;

import taskcontract.AccountsContract;
import taskcontract.InstancesContract;

import dingtalk.DingTalkChecks;

/**
 * CommonUtils 工具类
 */
public final class CommonUtils implements HwOnOverScrollListener, SampleStream, ObjectConstructor {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final Object construct() {
        // Each call returns a new empty deque, so Gson gets a separate collection for each value
        // it builds.
        return new ArrayDeque();
    }

    @Override
    public void maybeThrowError() {
    }

    @Override
    public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        // Every read reports end of stream without filling any data, so a player consuming this
        // stream sees it end at once.
        buffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
        return C.RESULT_BUFFER_READ;
    }

    @Override
    public int skipData(long positionUs) {
        return 0;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void onLeftOverScroll(int i) {
    }

    @Override
    public void onRightOverScroll(int i) {
    }

    @Override
    public void onTopOverScroll(int i) {
    }

    @Override
    public void onBottomOverScroll(int i) {
    }

    /**
     * @param queryParameter uri
     */
    public static String getRedirectParam(Uri queryParameter, String key) {
        // Returns the parameter's value when it is present and non-empty. A missing key, an empty
        // value, or an exception from the Uri (for example a non-hierarchical one) all fall
        // through to the logged empty-string result.
        try {
            String queryParameter2 = queryParameter.getQueryParameter(key);
            if (!TextUtils.isEmpty(queryParameter2)) {
                return queryParameter2;
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("get redirect uri parameter fail, key : ");
            sb.append(key);
            sb.append(", exception : ");
            sb.append(e.getLocalizedMessage());
            AuthLog.log(sb.toString());
        }
        AuthLog.log("get redirect uri parameter fail, key : " + key + ", return empty");
        return "";
    }

    public static boolean startDingTalkAuth(Activity activity,
                                            StringConfig config,
                                            String packageName, String signature, Intent intent) {
        // The extras carry the caller's package and signature plus values from config: label as
        // the app id, text as the redirect uri and hint as the scope. State and nonce go out
        // empty, and the response type asks for a code.
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_PACKAGE_NAME", packageName);
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_SIGNATURE", signature);
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_APP_ID", config.label);
        DingTalkChecks.isDebug(activity);
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_AUTH_LOGIN_URL", "https://login.dingtalk.com/oauth2/auth?");
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_REDIRECT_URI", config.text);
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_STATE", "");
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_NONCE", "");
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_SCOPE", config.hint);
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_RESPONSE_TYPE", "code");
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_PROMPT", "login%20consent");
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_SDK_VERSION", 20210101);
        intent.putExtra("android.intent.ding.EXTRA_MESSAGE_DEBUG", DingTalkChecks.isDebug(activity));
        // In debug mode each activity that resolves the intent is logged, showing which handlers
        // could receive it.
        if (DingTalkChecks.isDebug(activity)) {
            Iterator<ResolveInfo> it = activity.getPackageManager().queryIntentActivities(intent, 0).iterator();
            while (it.hasNext()) {
                AuthLog.log("startActivity, info = " + it.next().activityInfo);
            }
        }
        if (activity != null) {
            // setFlags replaces any flags already on the intent instead of adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        // Any exception from launching, such as no matching activity, is logged and reported as
        // false; true means only that startActivity returned.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("startActivity fail : ");
            sb.append(e.getLocalizedMessage());
            AuthLog.log(sb.toString());
            return false;
        }
        AuthLog.log("startActivity success, intent : " + intent);
        return true;
    }

    /**
     * Maps the family codes from getAddressFamily to byte lengths, 1 to 4 for IPv4 and 2 to 16 for
     * IPv6; any other code throws.
     */
    public static int getAddressLength(int code) {
        if (code == 1) {
            return 4;
        }
        if (code == 2) {
            return 16;
        }
        throw new IllegalArgumentException("unknown address family");
    }

    public static int getAddressFamily(InetAddress address) {
        if ((address instanceof Inet4Address)) {
            return 1;
        }
        if ((address instanceof Inet6Address)) {
            return 2;
        }
        throw new IllegalArgumentException("unknown address family");
    }

    public static byte[] parseIpBytes(int count, String address) {
        if (count == 1) {
            byte[] bytes = new byte[4];
            int value = 0;
            int digits = 0;
            int tmp = 0;
            for (int i = 0; i < address.length(); i++) {
                int char1 = address.charAt(i);
                // Characters 48 to 57 are the digits '0' to '9'. A fourth digit, any digit after a
                // leading zero (as in "01"), or a value above 255 rejects the part.
                if (char1 >= 48 && char1 <= 57) {
                    if ((digits == 3) || ((digits > 0) && (value == 0)))
                        return null;
                    digits++;
                    value = value * 10 + char1 - 48;
                    if (value > 255)
                        return null;
                } else if ((char1 != 46) || (tmp == 3) || (digits == 0))
                    return null;
                else {
                    // Reached only on a dot that follows at least one digit and is among the first
                    // three; any other non-digit, an empty part or a fourth dot has already
                    // returned null.
                    bytes[tmp] = ((byte) value);
                    tmp++;
                    value = 0;
                    digits = 0;
                }
            }
            // The last part is stored after the loop, so exactly three dots and a non-empty final
            // part are required; "1.2.3" and "1.2.3." both give null.
            if ((tmp != 3) || (digits == 0))
                return null;
            bytes[tmp] = ((byte) value);
            return bytes;
        }
        if (count == 2) {
            byte[] memory = new byte[16];
            int gap = -1;
            int pos = 0;
            // The -1 limit keeps trailing empty strings, so a "::" at either end appears as empty
            // parts. For "::1" the parts are "", "" and "1", and length becomes the last index, 2.
            String[] parts = address.split(":", -1);
            int length = parts.length;
            length--;

            int start = 0;
            // A leading empty part is allowed only as half of a leading "::", so ":1" is rejected.
            // start then skips the first of the two empty parts, and the second becomes the gap.
            if (parts[0].length() == 0) {
                if ((length <= 0) || (parts[1].length() != 0))
                    return null;
                start = 1;
            }
            // Likewise, a trailing empty part needs another empty part before it, and length steps
            // back so that the remaining empty part becomes the gap.
            if (parts[length].length() == 0) {
                if (length - start <= 0) {
                    return null;
                }

                if (parts[(--length)].length() != 0) {
                    return null;
                }
            }
            // More than eight groups, counting the gap's empty part, cannot fit in 16 bytes.
            if (length - start + 1 > 8) {
                return null;
            }

            for (int index = start; index <= length; index++) {
                int n;
                // Only one empty group may stand for "::"; gap records how many bytes had been
                // written before it.
                if (parts[index].length() == 0) {
                    if (gap >= 0)
                        return null;
                    gap = pos;
                } else if (parts[index].indexOf('.') >= 0) {
                    // An embedded IPv4 part must be the last group and no later than the seventh,
                    // so that it fills the last four bytes. It is parsed by the IPv4 branch of
                    // this same method.
                    if ((index < length) || (index > 6))
                        return null;
                    byte[] ipv4 = parseIpBytes(1, parts[index]);
                    if (ipv4 == null) {
                        return null;
                    }
                    for (n = 0; n < 4; n++) {
                        memory[(pos++)] = ipv4[n];
                    }

                    break;
                } else {
                    try {

                        // Each character is checked as a hex digit first, because parseInt would
                        // also accept a leading sign.
                        for (n = 0; n < parts[index].length(); n++) {
                            if (Character.digit(parts[index].charAt(n), 16) < 0)
                                return null;
                        }
                        n = Integer.parseInt(parts[index], 16);
                        if ((n > 65535) || (n < 0)) {
                            return null;
                        }
                        // Each group is written big-endian as two bytes, so "abcd" gives 0xab and
                        // then 0xcd.
                        memory[(pos++)] = ((byte) (n >>> 8));
                        memory[(pos++)] = ((byte) (n & 0xFF));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            }
            // Without a gap, the groups must fill all 16 bytes.
            if ((pos < 16) && (gap < 0)) {
                return null;
            }
            if (gap >= 0) {
                // Moves the bytes written after the gap to the end and zero-fills the hole. For
                // "1::2", pos is 4 and gap is 2, so shift is 14: bytes 2..3 move to 14..15 and
                // bytes 2..13 become zero, giving 0001, twelve zero bytes, then 0002.
                int shift = 16 - pos + gap;
                System.arraycopy(memory, gap, memory, shift, pos - gap);

                for (int j = gap; j < shift; j++) {
                    memory[j] = 0;
                }
            }
            return memory;
        }
        throw new IllegalArgumentException("unknown address family");
    }

    /**
     * Needs at least four bytes. Masking with 0xFF prints each byte as unsigned, so the byte -64
     * appears as 192.
     */
    public static String formatIpv4(byte[] arr) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(arr[0] & 0xFF).append(".");

        buffer.append(arr[1] & 0xFF).append(".");

        buffer.append(arr[2] & 0xFF).append(".");

        buffer.append(arr[3] & 0xFF);
        return buffer.toString();
    }

    /**
     * Builds the address from the literal's bytes, with host as its host name, so no name lookup
     * happens. Malformed input throws UnknownHostException; other codes throw
     * IllegalArgumentException.
     */
    public static InetAddress parseAddress(int code, String host)
            throws java.net.UnknownHostException {
        if ((code == 1) || (code == 2)) {
            byte[] byteArr = parseIpBytes(code, host);
            if (byteArr == null) {
                throw new java.net.UnknownHostException("Invalid address: ".concat(host));
            }
            return InetAddress.getByAddress(host, byteArr);
        }
        throw new IllegalArgumentException("unknown address family");
    }

    /**
     * Queries the accounts content URI for rows whose uuid equals id and returns the first row
     * that EntityAccount.fromCursor turns into a non-null account. A null cursor, no match or any
     * exception gives Optional.empty(), with exceptions only logged; try-with-resources closes the
     * cursor.
     */
    public static Optional queryTaskByUuid(String id) {
        Uri uri = AccountsContract.ACCOUNTS_URI;
        try (Cursor cursor = app.common.CommonUtils.getAppContext().getContentResolver()
                .query(uri, EntityAccount.columnNames, "uuid = ?", new String[]{id}, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EntityAccount account = EntityAccount.fromCursor(cursor);
                    if (account != null) {
                        return Optional.of(account);
                    }
                }
            }
        } catch (NumberFormatException e) {
            CalendarLog.logErrorDetail("a", "getByUuid long num occur NumberFormatException");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail("a", "getByUuid Some permission error may happened!");
        } catch (Exception e) {
            CalendarLog.logErrorDetail("a", "getByUuid cursor query occur Exception");
        }

        return Optional.empty();
    }

    /**
     * Reads the whole asset into memory in 8 KB chunks and decodes it as UTF-8. An empty or null
     * file name, or any IOException such as a missing asset, returns the empty string; the finally
     * block passes both streams to IoUtils.closeSecure.
     */
    public static String readAssetText(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            byte[] bytes = new byte[8192];
            while (true) {
                int read = input.read(bytes);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(bytes, 0, read);
            }
            byteArrayOutputStream.flush();
            return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } catch (IOException e) {
            com.hihonor.framework.common.Logger.w("a", "local config file is not exist.filename is {%s}", fileName);
            return "";
        } finally {
            IoUtils.closeSecure(byteArrayOutputStream);
            IoUtils.closeSecure(input);
        }
    }

    public static ArrayList queryTasksByDay(int startDay) {
        // Selects instances with delete_flag 0 that start on the given day. Rows are sorted
        // all-day first, then by ascending due date, then by descending title.
        return TaskRepository.queryTaskInstances(InstancesContract.INSTANCES_URI, EntityTask.INSTANCE_PROJECTION, "delete_flag is ?  AND startDay = ? ", new String[]{Integer.toString(0), Integer.toString(startDay)}, "isAllDay DESC  , due_date ASC  , title DESC ");
    }

    /**
     * Scans from the current event to END_DOCUMENT. Returns the text of the first START_TAG
     * named string whose name attribute equals name, or null if none matches. name must not be
     * null.
     */
    private static String findStringValue(XmlPullParser xmlPullParser, String name) throws IOException, XmlPullParserException {
        for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser.next()) {
            if (eventType == XmlPullParser.START_TAG && "string".equals(xmlPullParser.getName())) {
                if (name.equals(xmlPullParser.getAttributeValue(null, "name"))) {
                    return xmlPullParser.nextText();
                }
            }
        }
        return null;
    }

    public static String readRemoteConfig(Application application, String app) {
        String value = null;
        try {
            // The parser runs with namespace processing off, and it detects the encoding itself
            // because the encoding argument is null.
            InputStream input = application.getAssets().open("hihonor/remoteconfig_urls.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(input, null);
            // A name with no matching string element leaves value null, which becomes the empty
            // string below; a parse or read error is logged and also yields the empty string.
            value = findStringValue(parser, app);
            input.close();
        } catch (XmlPullParserException e) {
            Log.e("RemoteConfigManager", "Error parsing XML", e);
        } catch (IOException e) {
            Log.e("RemoteConfigManager", "Error reading XML file", e);
        }
        return value != null ? value : "";
    }
}
