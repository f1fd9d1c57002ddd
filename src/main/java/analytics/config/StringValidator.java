/*
 * Checks that a string is non-empty and no longer than maxLength characters. On failure it logs
 * the caller's tag, naming which rule failed, and returns false.
 */
package analytics.config;

import android.text.TextUtils;

/**
 * 验证字符串
 */
public final class StringValidator {
    /**
     * 校验通用传入内容
     *
     * @param tag       标签
     * @param str       值
     * @param maxLength 最大长度
     *
     * @return 验证结果
     */
    public static boolean isValidString(String tag, String str, int maxLength) {
        // Null and "" both fail here before the length is read, so str.length() is never called on
        // null.
        if (TextUtils.isEmpty(str)) {
            StringBuilder sb = new StringBuilder();
            sb.append("checkString() Parameter is empty : ");
            sb.append(tag);
            Logger2.warnTagged("hmsSdk", sb.toString());
            return false;
        }
        int length = str.length();
        // The limit is inclusive and counts UTF-16 chars: with maxLength 5, "abcde" passes and
        // "abcdef" fails.
        if (length > maxLength) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("checkString() Failure of parameter length check! Parameter:");
            sb2.append(tag);
            Logger2.warnTagged("hmsSdk", sb2.toString());
            return false;
        }
        return true;
    }
}
