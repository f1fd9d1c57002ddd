/*
 * Judges whether a message reads as a balance notice and filters the entries extracted from it.
 * checkTriple looks for an amount near a balance keyword, or for a known notice phrase.
 * checkFields strips the entry values out of the session display name and tests what is left for
 * quantity units. normalize discards a redundant deadline entry, and any customer or name entry
 * that looks like neither a person, a masked name nor an organisation.
 */
package app.engine2;

import textregex.Regex;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 账单规则识别器——余额信息判定、字段检查与姓名项过滤
 *
 */
public final class BillRuleRecognizer extends BaseRule {
    /**
     * 少数民族姓名
     */
    public static final Regex.CompiledPattern ETHNIC_NAME_PATTERN = Regex.compile(".*(卓玛|央吉|拉姆|本玛|尼玛|泽仁|志玛|曲措|降措|达哇)");
    public static final Regex.CompiledPattern CHINESE_CHARS_PATTERN = Regex.compile("[\\u4E00-\\u9FFF]+");

    /**
     * First alternative: a number followed by 元 but not by 套餐. Second: a number right after a
     * balance keyword with optional 为, 是, colon or space, not followed by 套餐, 分 or 条.
     */
    public static final Regex.CompiledPattern BALANCE_PATTERN = Regex.compile(
            "(?:[\\d.]+\\s?元(?!套餐))|" +
            "(?:(?<=(?:余额|结余|剩余话费)为?是?:?\\s?)[\\d.]+(?!套餐|分|条))");
    public static final Regex.CompiledPattern DEDUCT_PATTERN = Regex.compile(
            "(?:扣除|扣缴)您?已产生的消费\\([\\d.]+元\\)后,您(?:当前|的|剩余)+(?:余额|结余|话费)[\\d.]+元");
    public static final Regex.CompiledPattern BALANCE_NOTICE_PATTERN = Regex.compile(
            "您的余额是:现金预存款[\\d.]+元|" +
            "^余额提醒:|" +
            "^\\[余额查询\\]|" +
            "[账帐]户余额[\\d.+\\-]+元.*实时话费[\\d.]+元"
    );

    public static final Regex.CompiledPattern COMPANY_PATTERN = Regex.compile("[\\u4E00-\\u9FA5]+(?:经营部|营业部|公司|商户|集团|司|局|所|院|街道|银行)");
    // 掩码正则
    public static final Regex.CompiledPattern MASK_PATTERN = Regex.compile("(\\*[\\u4E00-\\u9FA5]+)|(\\*{1,6})|([\\u4E00-\\u9FA5]{1,2}\\*{1,2})");
    public static final String[] BALANCE_KEYWORDS = {"余额", "结余", "剩余话费", "实时话费"};

    public BillRuleRecognizer(ServiceNode node) {
        super(node);
    }

    @Override // 判断是否为余额类信息
    public final boolean checkTriple(String fieldName, String fieldValue, String name) {
        // Only the amount search drops the leading bracketed tag; the phrase checks get the full
        // name, because one of them needs the [余额查询] prefix.
        String text = name.replaceAll("^\\[.*?\\]", "");
        Regex.PatternMatcher matcher = BALANCE_PATTERN.matcher(text);
        if (!matcher.find()) {
            return false;
        }
        if (DEDUCT_PATTERN.matcher(name).find() ||
                BALANCE_NOTICE_PATTERN.matcher(name).find()) {
            return true;
        }
        // 余额关键词与金额的位置相距不超过6个字符
        int pos = matcher.start() + 1;
        String cutText = text.substring(0, pos);
        for (String keyword : BALANCE_KEYWORDS) {
            int relPos = pos - cutText.lastIndexOf(keyword);
            if (cutText.contains(keyword) && relPos <= 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * 找到首个非截止时间/月份/积分/兑换类字段时，判断去掉各字段值后的名称是否不含数量单位
     */
    @Override
    public final boolean checkFields(RecognizeSession ctx, ArrayList entries) {
        Regex.CompiledPattern patternKeyWords = Regex.compile("(?:截止时间|月份|积分|兑换)");
        ArrayList keys = new ArrayList();
        ArrayList values = new ArrayList();
        for (final Object o : entries) {
            EntryList.Entry entry = (EntryList.Entry) o;
            final String value = entry.value;
            keys.add(entry.key);
            values.add(value);
        }
        // Only the first key outside the deadline, month, points and exchange group decides the
        // result; if there is no such key, or no entries, the result is false.
        for (final Object key : keys) {
            if (!patternKeyWords.matcher((String) key).find()) {
                final String testName = ctx.getDisplayName();
                // Longer values are removed first so that a shorter one inside them cannot spoil
                // their removal: removing 10 before 100 would turn 剩余100元 into 剩余0元.
                Collections.sort(values, new LengthDescComparator());
                String withoutParens = testName.replaceAll("\\(.*?\\)", "");
                String remaining = withoutParens.replaceAll("^\\[.*?\\]", "");
                for (final Object o : values) {
                    remaining = remaining.replaceFirst(escapeRegex((String) o), "");
                }
                String regix = "\\d+\\s*\\(?(?:[mMkK][bB]?|兆(?:字节)?|元|分钟|小时|秒|个(?!月)(?:T|M))(?!/)\\)?";
                return !androidx.appcompat.view.menu.a_2.l(regix, remaining);
            }
        }
        return false;
    }

    @Override
    public final boolean normalize(RecognizeSession ctx, ArrayList entries) {

        // 出现第二个截止时间时，处理值为当前/目前的那一项
        EntryList.Entry currentEntry, entry;
        currentEntry = null;
        int numOfKeyLimit = 0;
        for (final Object o : entries) {
            entry = (EntryList.Entry) o;
            if (entry.key.equals("截止时间")) {
                ++numOfKeyLimit;
                final String value = entry.value;
                if (value.equals("当前") || value.equals("目前")) {currentEntry = entry;}
                // The 当前 or 目前 entry seen so far is discarded when the second 截止时间 arrives, even
                // if it is that second entry; a single 截止时间 drops nothing.
                if (numOfKeyLimit != 2) continue;
                if (currentEntry != null) {
                    currentEntry.discard(10);
                }
                break;
            }
        }

        // 姓名检查模块
        for (final Object o : entries) {
            EntryList.Entry nameEntry = (EntryList.Entry) o;
            String key = nameEntry.key;
            String value = nameEntry.rawValue;
            if (!key.equals("客户") && !key.equals("姓名")) {
                continue;
            }
            int length = value.length();
            boolean keep = true;
            boolean hasName;
            // A name must be 2 to 4 characters long and either all CJK or ending in one of the
            // listed ethnic-name syllables.
            if (length <= 4 && value.length() >= 2) {
                if (ETHNIC_NAME_PATTERN.matcher(value).matches()) {
                    hasName = true;
                } else {
                    hasName = CHINESE_CHARS_PATTERN.matcher(value).matches();
                }
            } else {
                hasName = false;
            }
            if (!hasName) {
                if (MASK_PATTERN.matcher(value).matches()) {
                    hasName = true;
                }
                // A masked value is kept; an unmasked one is dropped unless it fully matches an
                // organisation name. For example, 张** and 某某科技有限公司 stay, while ABC123 is discarded
                // with code 9.
                if (hasName || !COMPANY_PATTERN.matcher(value).matches()) {
                    keep = hasName;
                }
            } else {
                keep = hasName;
            }
            if (!keep) {
                nameEntry.discard(9);
            }
        }

        return false;
    }

}
