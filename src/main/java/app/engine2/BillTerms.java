/*
 * Holds shared bill lookup tables and an alias map. resolveAlias returns a key's alias, or the key
 * itself when the key is null or has no alias.
 */
package app.engine2;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class BillTerms {
    public static final String[] units = new String[]{"M", "KB", "元", "条", "分钟"};
    public static final String[] balanceKeys = new String[]{"余额"};
    public static final List<String> skipCodes = Arrays.asList("0EFF76FF", "ADDRESS");
    public static final ConcurrentHashMap aliases = new ConcurrentHashMap();

    static {
        aliases.put("\u706b\u8f66\u591a\u7a0b\u7968", "\u706b\u8f66\u7968");
        aliases.put("\u98de\u673a", "\u673a\u7968");
    }

    public static String resolveAlias(String key) {
        String alias = null;
        // The null check is required because ConcurrentHashMap.get throws NullPointerException on
        // a null key.
        if (key != null) {
            alias = (String)aliases.get(key);
        }
        if (alias != null) {
            key = alias;
        }
        return key;
    }
}
