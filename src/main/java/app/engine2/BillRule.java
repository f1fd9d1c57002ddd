/*
 * Recognizes bill messages and tidies their extracted key/value lines for one service node.
 * checkTriple screens raw text: it looks for a currency amount near a bill keyword or header, or
 * else a settled-bill notice. checkFields accepts or rejects the parsed lines by their keys and
 * the display name. normalize edits values in place and discards lines with noise values or
 * malformed names.
 */
package app.engine2;

import app.report2.NetworkUtils;
import app.rules.loader.Strings;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BillRule
extends BaseRule {
    /**
     * checkTriple scans all of these with a fixed bound of 8, so that bound must track this
     * array's length.
     */
    public static final String[] billKeywords = new String[]{"话", "费", "账单", "出账", "款", "信誉度", "月租", "额度"};
    /**
     * Any of these 11 phrases anywhere in the text makes an amount count as a bill, even with no
     * nearby keyword; the loop bound of 11 must match this length.
     */
    public static final String[] billHeaders = new String[]{"扣费明细如下", "账单明细如下", "帐单明细如下", "扣除套餐月费", "月费用", "扣除套餐功能费", "扣除套餐月功能费", "扣除月费", "本月应扣", "账单如下", "账单信息"};
    /**
     * These three arrays are only passed together to BaseRule.findRepeatedRun in checkFields, and
     * a non-null result there rejects the lines.
     */
    public static final int[] headerIndexes = new int[]{1, 2, 3};
    public static final String[] usageLabels = new String[]{"已使用", "剩余"};
    public static final String[] noticeLabels = new String[]{"提示"};
    /**
     * Matches digits, dots and spaces ending in 元, but not when 送 plus up to 20 digits or dots
     * comes just before, nor when 套餐 follows; only the first match is used.
     */
    public static final Pattern amountPattern = Pattern.compile("(?<!送[\\d\\.]{0,20})[\\d\\. ]+元(?!套餐)");
    public static final Pattern settledPattern = Pattern.compile("\\d月(?:积分|流量|话费)账单已送达");

    public BillRule(ServiceNode serviceNode) {
        super(serviceNode);
    }

    @Override
    public final boolean checkTriple(String source, String name, String text) {
        Matcher matcher = amountPattern.matcher(text);
        if (matcher.find()) {
            boolean hasHeader = false;
            for (int n = 0; n < 11; ++n) {
                if (text.contains(billHeaders[n])) {
                    hasHeader = true;
                    break;
                }
            }
            // an amount shortly after a bill keyword counts as a bill
            int n = matcher.start() + 1;
            // The prefix ends one character into the amount. Example: in "话费50元" the amount starts
            // at 2, so n is 3 and the prefix is "话费5"; the last 费 is at 1 and 3 - 1 = 2 ≤ 6, so
            // the text is a bill.
            String prefix = text.substring(0, n);
            String[] keywords = billKeywords;
            for (int i = 0; i < 8; ++i) {
                if (prefix.lastIndexOf(keywords[i]) >= 0 && n - prefix.lastIndexOf(keywords[i]) <= 6) {
                    return true;
                }
            }
            return hasHeader;
        }
        // Only text with no amount at all reaches this settled-bill check.
        if (settledPattern.matcher(text).find()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean checkFields(RecognizeSession recognizeSession, ArrayList lines) {
        // Stays true only while every key is 截止时间 or contains 余额; an empty list keeps it true.
        boolean onlyBalanceLines = true;
        Pattern pattern = NetworkUtils.compilePattern("^\\[[\\d\\.]+(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|兆(?:字节)?|%|T|元|分钟?|小时|秒|条|个(?!月)(?:T|M)?)\\]");
        Iterator iterator = lines.iterator();
        while (iterator.hasNext()) {
            EntryList.Entry billLine = (EntryList.Entry)iterator.next();
            if (!billLine.key.equals("截止时间") && !billLine.key.contains("余额")) {
                onlyBalanceLines = false;
            }
            // compilePattern may yield null, and then this unit-key check is skipped here. Any key
            // that opens with a bracketed number and unit, such as "[50元]", rejects the lines.
            if (pattern == null || !pattern.matcher(billLine.key).find()) continue;
            return false;
        }
        String displayName = recognizeSession.getDisplayName();
        // Example: keys 截止时间 and 话费余额 are rejected unless the display name carries the tag.
        if (onlyBalanceLines && !displayName.contains("[翼支付]")) {
            return false;
        }
        if (BaseRule.findRepeatedRun(lines, headerIndexes, usageLabels, noticeLabels) != null) {
            return false;
        }
        Pattern pattern2 = Pattern.compile("^\\[[\\d\\.]+(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|兆(?:字节)?|%|T|元|分钟?|小时|秒|条|个(?!月)(?:T|M)?)\\]");
        Pattern pattern3 = Pattern.compile("(?:截止时间|月份|积分|兑换)");
        Iterator iterator2 = lines.iterator();
        while (iterator2.hasNext()) {
            EntryList.Entry billLine = (EntryList.Entry)iterator2.next();
            if (pattern2.matcher(billLine.key).find()) {
                return false;
            }
            if (pattern3.matcher(billLine.key).find()) continue;
            // The first key not matched by pattern3 accepts the lines; if every key matches, or
            // the list is empty, the result is false.
            return true;
        }
        return false;
    }

    @Override
    public final boolean normalize(RecognizeSession recognizeSession, ArrayList lines) {
        // The steps run in order on the updated value, so each edit sees the earlier ones. The
        // method always ends by returning false.
        Iterator iterator = lines.iterator();
        Pattern pattern = Pattern.compile("^[234]G$");
        Pattern pattern2 = Pattern.compile("(?:如下|情况)");
        Pattern pattern3 = Pattern.compile("套餐套餐$");
        Pattern pattern4 = Pattern.compile("^[\\u4e00-\\u9fa5]{2}类");
        while (iterator.hasNext()) {
            Matcher pattern5;
            Matcher pattern6;
            Matcher matcher;
            EntryList.Entry billLine = (EntryList.Entry)iterator.next();
            String value = billLine.value;
            String name = billLine.key;
            // A ￥ amount ending in '.' only loses the dot and skips every later step, including
            // the name bracket check.
            if (value.startsWith("￥") && value.endsWith(".")) {
                billLine.value = value.replaceAll("\\.$", "");
                continue;
            }
            if (pattern.matcher(value.trim()).find()) {
                billLine.discard(9);
                continue;
            }
            if ("套餐名称".equals(name.trim())) {
                if (pattern2.matcher(value).find()) {
                    billLine.discard(9);
                    continue;
                }
                // Example: "X套餐套餐" becomes "X套餐", because the replacement is anchored at the end
                // and removes only the last 套餐.
                if (pattern3.matcher(value.trim()).find()) {
                    billLine.value = value = value.replaceAll("套餐\\s*$", "");
                }
                if (pattern4.matcher(value).find()) {
                    billLine.value = value = value.replaceAll("^[\\u4e00-\\u9fa5]{2}类", "");
                }
            }
            if ((matcher = Pattern.compile("[_-]$").matcher(value)).find()) {
                billLine.value = value = value.replaceAll("[_-]$", "");
            }
            if ((pattern6 = Pattern.compile("^[^\\(（]+[\\)）]$").matcher(value)).find()) {
                billLine.value = value = value.replaceAll("[\\)）]$", "");
            }
            if (Pattern.compile("^[\\(（]?\\d{1,2}[\\)）、,]").matcher(value).find()) {
                billLine.value = value = value.replaceAll("^[\\(（]?\\d{1,2}[\\)）、,]", "");
            }
            if ((pattern5 = Pattern.compile("^\\d[\\d\\.]+\\.$").matcher(value)).find()) {
                billLine.value = value = value.replaceAll("\\.$", "");
            }
            // This repeats the earlier unmatched-closer check, because removing numbering can
            // expose a stray closer. Example: "(1)abc)" fails the first check because of its
            // leading "(", becomes "abc)" after numbering removal, and ends here as "abc".
            if ((matcher = Pattern.compile("^[^\\(（]+[\\)）]$").matcher(value)).find()) {
                billLine.value = value = value.replaceAll("[\\)）]$", "");
            }
            if (Pattern.compile("^\\.").matcher(value).find()) {
                billLine.discard(9);
                continue;
            }
            // Drops values that are one digit plus a punctuation mark, e.g. "3、".
            if (Pattern.compile("^\\d[\\.、。,\\)]$").matcher(value).find()) {
                billLine.discard(9);
                continue;
            }
            if (name.startsWith("(") || name.startsWith("客户")) {
                billLine.discard(10);
                continue;
            }
            String[] tokens = Strings.TOKENS;
            int n = name.length();
            LinkedList<Character> linkedList = new LinkedList<Character>();
            boolean unbalanced = false;
            // names with unbalanced brackets are discarded
            for (int i = 0; i < n; ++i) {
                // Only ASCII (), [] and {} are paired. Example: "a(b]" breaks as unbalanced, and
                // "a(b" ends with "(" still on the stack; both are discarded.
                char c = name.charAt(i);
                if (c == '(' || c == '[' || c == '{') {
                    linkedList.push(name.charAt(i));
                    continue;
                }
                c = name.charAt(i);
                if (c == ')' || c == ']' || c == '}') {
                    if (linkedList.isEmpty() || !linkedList.peek().equals(c == ')' ? '(' : c == ']' ? '[' : '{')) {
                        unbalanced = true;
                        break;
                    }
                    linkedList.pop();
                }
            }
            if (!unbalanced && linkedList.isEmpty()) continue;
            billLine.discard(10);
        }
        // These helpers run after every entry is cleaned, so they see the final values and
        // discards.
        BaseRule.discardTrailingNames(lines, "截止时间", "套餐名称");
        BaseRule.dedupeByName("截止时间", lines);
        return false;
    }
}
