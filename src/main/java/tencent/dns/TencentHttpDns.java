/*
 * Resolves host names with an HTTP GET to a fixed server and turns the reply into DnsRecord
 * objects. createWithToken sends the names in plain text over https with a token and reads the
 * reply as it is. createWithKeys encrypts the name list with AES when an AES key is given, or with
 * DES otherwise, sends it over http, and decrypts the reply with the same cipher. lookupAll checks
 * the names, builds the URL, reads the body, decrypts it in key mode and passes it to
 * parseRecords, and lookup wraps it for one host.
 */
package tencent.dns;

import android.text.TextUtils;
import android.util.Base64;

import app.dns.record.DnsRecord;
import app.dns.resolver.DnsResolver;

import com.hihonor.hm.httpdns.utils.HttpDnsLogger;

import hex.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TencentHttpDns implements DnsResolver {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int DEFAULT_TIMEOUT = 2000;
    /**
     * Server addresses picked by getHost: encryptedHost for token-mode instances, plainHost for
     * key-mode ones.
     */
    private static final String encryptedHost;
    private static final String plainHost;
    private String aesKey;
    private String accountId;
    private String token;
    private String desKey;
    private int timeoutMillis = DEFAULT_TIMEOUT;
    /**
     * True only for instances from createWithToken; then the query goes out unencrypted and the
     * reply is not decrypted, while false selects the cipher path.
     */
    private boolean encrypted;
    /**
     * Set only when a non-empty AES key is given; otherwise desKey drives DES for both the query
     * and the reply.
     */
    private boolean useAes;


    static {
        plainHost = new String(Base64.decode("MTE5LjI5LjI5Ljk4", Base64.NO_WRAP), StandardCharsets.UTF_8);
        encryptedHost = new String(Base64.decode("MTE5LjI5LjI5Ljk5", Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Instances are created only through the two factories, which set the mode fields.
     */
    private TencentHttpDns() {
    }

    public static TencentHttpDns createWithToken(int timeoutMillis, String token) {
        int timeout = DEFAULT_TIMEOUT;
        try {
            // Converting milliseconds to milliseconds returns the argument unchanged, so the
            // timeout equals timeoutMillis; the default stays only if this throws.
            timeout = (int) TimeUnit.MILLISECONDS.toMillis(timeoutMillis);
        } catch (Exception e) {
            HttpDnsLogger.logWarn("TencentDns", e.getMessage());
        }
        TencentHttpDns dns = new TencentHttpDns();
        dns.encrypted = true;
        dns.token = token;
        dns.timeoutMillis = timeout;
        return dns;
    }

    public static TencentHttpDns createWithKeys(int timeoutMillis,
        String accountId, String aesKey, String desKey) {
        int timeout = DEFAULT_TIMEOUT;
        try {
            timeout = (int) TimeUnit.MILLISECONDS.toMillis(timeoutMillis);
        } catch (Exception e) {
            HttpDnsLogger.logWarn("TencentDns", e.getMessage());
        }
        TencentHttpDns dns = new TencentHttpDns();
        dns.encrypted = false;
        dns.accountId = accountId;
        dns.aesKey = aesKey;
        dns.desKey = desKey;
        dns.timeoutMillis = timeout;
        // A null or empty AES key leaves useAes false, so this instance uses DES.
        if (aesKey != null && aesKey.length() > 0) {
            dns.useAes = true;
        }
        return dns;
    }

    private String decryptResponse(String hexData) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (useAes) {
            return decryptAes(hexData, aesKey);
        }
        return decryptDes(hexData, desKey);
    }

    private static String decryptAes(String hexData, String key) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Reverses CipherUtils.encryptAes: after hex decoding, the first 16 bytes are the IV and
        // the rest is ciphertext. A reply shorter than 16 bytes makes the array size negative, and
        // the exception ends in lookupAll's catch.
        byte[] array = HexUtils.decode(hexData);
        byte[] iv = new byte[16];
        int length = array.length - iv.length;
        byte[] encrypted = new byte[length];
        System.arraycopy(array, 0, iv, 0, iv.length);
        System.arraycopy(array, iv.length, encrypted, 0, encrypted.length);
        byte[] rawKey = key.getBytes(StandardCharsets.UTF_8);
        Cipher decrypt = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ivParam = new IvParameterSpec(iv);
        // Mode 2 is Cipher.DECRYPT_MODE, with the same raw UTF-8 key bytes used for encryption.
        decrypt.init(2, new SecretKeySpec(rawKey, "AES"), ivParam);
        byte[] real = decrypt.doFinal(encrypted);
        return new String(real, StandardCharsets.UTF_8);
    }

    private static String decryptDes(String hexData, String keyStr) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encData = HexUtils.decode(hexData);
        // ECB mode takes no IV; the key comes from deriveDesKey exactly as in encryptDes, so both
        // directions agree.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] key = CipherUtils.deriveDesKey(keyStr);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
        byte[] data = cipher.doFinal(encData);
        return new String(data, StandardCharsets.UTF_8);
    }

    private String encryptQuery(String hosts) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (useAes) {
            return CipherUtils.encryptAes(hosts, aesKey);
        }
        return encryptDes(hosts, desKey);
    }

    private static String encryptDes(String data, String keyStr) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] key = CipherUtils.deriveDesKey(keyStr);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
        byte[] encData = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return new String(HexUtils.encode(encData), StandardCharsets.UTF_8);
    }

    private DnsRecord parseRecord(String host, String string) {
        // Expects "ips,ttl", with the addresses separated by ';'. Example: "a;b,300" gives ips [a,
        // b] and ttl 300. It returns null for empty input, a part count other than two, or an
        // address part of "0". A non-numeric ttl throws NumberFormatException, which empties the
        // whole lookupAll result.
        if (string == null || string.length() == 0) {
            return null;
        }
        String[] parts = string.split(",");
        if (parts.length != 2
                || parts[0] == null
                || parts[0].equals("0")) {
            return null;
        }
        DnsRecord.Builder builder = new DnsRecord.Builder(host);
        // The cname field is filled with the server address from getHost, not with a name taken
        // from the reply.
        builder.setType(2);
        builder.setTtl(Integer.parseInt(parts[1]));
        builder.setTimestamp(System.currentTimeMillis());
        List<String> ipList = Arrays.asList(parts[0].split(";"));
        builder.setIps(ipList);
        String cname = getHost();
        builder.setCname(cname);
        return builder.build();
    }

    private List parseRecords(String string, List hosts) {
        if (string == null || string.length() == 0) {
            return Collections.emptyList();
        }
        ArrayList records = new ArrayList();
        // With a single host, the whole reply is one record for that host. Otherwise each line is
        // split on the regex ".:" into a host and a record. Example: "a.com.:x;y,60" gives host
        // "a.com" and record "x;y,60". Lines that do not give exactly two parts are skipped.
        if (hosts.size() == 1) {
            String host = (String) hosts.get(0);
            DnsRecord rec = parseRecord(host, string);
            if (rec != null) {
                records.add(rec);
            }
        } else {
            String[] lines = string.split("\n");
            for (String line : lines) {
                String[] parts = line.split(".:");
                if (parts.length != 2) {
                    continue;
                }
                String host = parts[0];
                DnsRecord rec = parseRecord(host, parts[1]);
                if (rec != null) {
                    records.add(rec);
                }
            }
        }
        return records;
    }

    /**
     * Joins the names with commas, dropping the leading comma with substring(1); returns null for
     * a null or empty list. Example: [a.com, b.com] gives "a.com,b.com".
     */
    private static String joinHosts(List hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Iterator itr = hosts.iterator();
        while (itr.hasNext()) {
            String host = (String) itr.next();
            builder.append(",");
            builder.append(host);
        }
        return builder.substring(1);
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public List<DnsRecord> lookupAll(List<String> hosts) {
        HttpDnsLogger.logInfo("TencentDns", ">> start load Tencent HttpDns");
        // One invalid name, whether null or holding characters other than letters, digits, dots
        // and hyphens, aborts the whole batch; this also lets the names go into the query without
        // escaping.
        for (String host : hosts) {
            if (host == null || !host.matches("^[a-zA-Z0-9.-]+$")) {
                HttpDnsLogger.logDebug("TencentDns", "Invalid host: " + host);
                return Collections.emptyList();
            }
        }
        String url = null;
        if (encrypted) {
            // In token mode an empty host list gives a null join, so url stays null and an empty
            // list is returned.
            String hosts2 = joinHosts(hosts);
            if (!TextUtils.isEmpty(hosts2)) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("https://").append(getHost()).append("/d?dn=");
                urlBuilder.append(hosts2);
                urlBuilder.append("&token=");
                urlBuilder.append(token).append("&ttl=1");
                url = urlBuilder.toString();
            }
        } else {
            // In key mode the joined names are encrypted and sent as dn, with alg telling the
            // server which cipher to use; any encryption failure is logged and leaves url null.
            String hosts3 = joinHosts(hosts);
            try {
                String encHost = encryptQuery(hosts3);
                String alg = useAes ? "aes" : "des";
                url = "http://" + getHost()
                        + "/d?dn=" + encHost + "&ttl=1" + "&alg=" + alg + "&id=" + accountId;
            } catch (Exception e) {
                HttpDnsLogger.logError("getHttpQueryUrl error!", e);
            }
        }
        if (url == null) {
            return Collections.emptyList();
        }
        // the query part may carry the token, so only the address is logged
        String loggedUrl = url.substring(0, url.indexOf('?'));
        HttpDnsLogger.logInfo("TencentDns", ">> request url:" + loggedUrl);
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL target = new URL(url);
            // Only http and https URLs are opened; anything else returns an empty list.
            if (!target.getProtocol().equalsIgnoreCase("http")
                    && !target.getProtocol().equalsIgnoreCase("https")) {
                HttpDnsLogger.logDebug("TencentDns", "The url: <" + loggedUrl + "> is invalid.");
                return Collections.emptyList();
            }
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setRequestMethod("GET");
            conn.connect();
            int code = conn.getResponseCode();
            // A response code other than 200 skips parsing and falls through to the log and the
            // empty list at the end.
            if (code == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int n = in.read(buffer);
                    if (n == -1) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                String response = out.toString("UTF-8");
                // Only key-mode replies are encrypted, so decryption runs only when encrypted is
                // false.
                boolean isToken = encrypted;
                if (!isToken) {
                    response = decryptResponse(response);
                }
                HttpDnsLogger.logInfo("TencentDns", ">> response:" + response);
                // A malformed reply gives fewer records or none, rather than an error, except for
                // a bad ttl, which throws.
                List records = parseRecords(response, hosts);
                return records;
            }
            HttpDnsLogger.logInfo("TencentDns", ">> response is failed !");
        } catch (Exception e) {
            HttpDnsLogger.logError(">> response is failed with exception !", e);
            return Collections.emptyList();
        } finally {
            // The finally block runs on every path, including the early returns, closing the
            // stream and disconnecting.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns encryptedHost for token mode and plainHost for key mode; it serves both the request
     * URL and each record's cname.
     */
    public String getHost() {
        boolean empty = TextUtils.isEmpty(null);
        if (empty) {
            if (encrypted) {
                return encryptedHost;
            }
            return plainHost;
        }
        return null;
    }

    @Override
    public DnsRecord lookup(String host) {
        // Looks up one name through lookupAll and returns its first record, or null when nothing
        // resolved.
        List<String> hosts = Collections.singletonList(host);
        List records = lookupAll(hosts);
        if (records == null || records.isEmpty()) {
            return null;
        }
        return (DnsRecord) records.get(0);
    }
}
