/*
 * Rule for one kind of message, with three entry points. checkFields decides whether the extracted
 * key/value fields fit the rule. normalize cleans keys and values in place and discards fields
 * that do not belong. checkTriple screens raw text. checkFields requires either that the display
 * name starts with the reminderPattern expression or that some field value looks like an amount.
 * It also forbids repeated long keys, and it fails when an amount remains in the text after every
 * value and unit-bearing key is removed from it.
 */
package app.engine2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import androidx.appcompat.view.menu.a_2;
import app.database.StringUtils2;
import app.rules.loader.Strings;
import regex.TimeoutConfig;

public final class TrafficRuleChecker extends BaseRule {
    /**
     * Anchored at the start, with two alternatives: an optionally WLAN-prefixed bracketed tag, or
     * the same phrase followed by a colon. checkTriple accepts any text this matches.
     */
    public static final TimeoutConfig.Pattern reminderPattern = TimeoutConfig.compile("^(?:\\[(?:(?i)WLAN)?\u6d41\u91cf\u63d0\u9192\\]|\u6d41\u91cf\u63d0\u9192:)");
    /**
     * These three arrays are the arguments passed to BaseRule.findRepeatedRun at the end of
     * checkFields.
     */
    public static final int[] levelCodes = new int[]{1, 2, 3};
    public static final String[] tipKeywords = new String[]{"\u63d0\u793a"};
    public static final String[] usedKeywords = new String[]{"\u5df2\u4f7f\u7528", "\u5269\u4f59"};

    public TrafficRuleChecker(ServiceNode node) {
        super(node);
    }

    @Override
    public final boolean checkFields(RecognizeSession session, ArrayList fields) {
        // Same expression as reminderPattern, but compiled again on each call.
        TimeoutConfig.Pattern reminder = TimeoutConfig.compile("^(?:\\[(?:(?i)WLAN)?\u6d41\u91cf\u63d0\u9192\\]|\u6d41\u91cf\u63d0\u9192:)");
        TimeoutConfig.Pattern service = TimeoutConfig.compile("\u5957\u9910\u6708?\u8d39");
        String text = session.getDisplayName();
        boolean hasReminderTag = reminder != null && reminder.matcher(text).find();
        TimeoutConfig.Pattern usage;
        if (hasReminderTag) {
            usage = null;
        } else {
            // Matches a number with a data unit or percent, such as "1.5 GB" or "80%", or matches
            // a fixed phrase.
            usage = TimeoutConfig.compile("(?:[\\d\\.]+\\s*(?:[GgMmKk][Bb]?|\u5146|%)|\u6d41\u91cf\u5df2\u7ecf?\u4f7f?\u7528[\u5b8c\u5c3d])");
        }
        HashMap nameCounter = new HashMap();
        Iterator it = fields.iterator();
        // Starts as true when the tag is present, so the scan below only tests values when there
        // is no tag.
        boolean hasUsageValue = hasReminderTag;
        while (it.hasNext()) {
            EntryList.Entry field = (EntryList.Entry) it.next();
            // Any key that matches the service pattern rejects the fields at once.
            if (service.matcher(field.key).find()) {
                return false;
            }
            // Two fixed key names are skipped in the search for a usage value. For other fields, a
            // value matching the usage pattern, or a key containing a fixed phrase, satisfies the
            // requirement.
            if (!(hasUsageValue || usage == null || "\u6d41\u91cf\u603b\u91cf".equals(field.key) || "\u5957\u9910\u540d\u79f0".equals(field.key))) {
                if (usage.matcher(field.value).find()) {
                    hasUsageValue = true;
                } else if (field.key.contains("\u6d41\u91cf\u8d39\u7528")) {
                    hasUsageValue = true;
                }
            }
            // Keys of 8 or more chars must be unique. For example, if the same 9-char key appears
            // twice, its count goes 1 then 2, and checkFields returns false. Shorter keys may
            // repeat.
            if (field.key.length() >= 8) {
                if (!nameCounter.containsKey(field.key)) {
                    nameCounter.put(field.key, Integer.valueOf(0));
                }
                nameCounter.put(field.key, Integer.valueOf(((Integer) nameCounter.get(field.key)).intValue() + 1));
                if (((Integer) nameCounter.get(field.key)).intValue() > 1) {
                    return false;
                }
            }
        }
        if (!hasUsageValue) {
            return false;
        }
        // Collects every text the fields account for: each cleaned value, a copy prefixed with 元
        // for one fixed key, and any key carrying a number with a unit.
        ArrayList riskKeywords = new ArrayList();
        TimeoutConfig.Pattern numericUnit = TimeoutConfig.compile("[\\d\\.]+\\s*(?:[GgMmKk][Bb]?|\u5146|%|\u6761|\u5206\u949f|\u5c0f\u65f6|\u5143)(?!/)");
        for (Object item : fields) {
            EntryList.Entry field = (EntryList.Entry) item;
            if (!field.isDiscarded()) {
                String key = field.key;
                // Bracketed segments are dropped first; for example, "A[x]B" becomes "AB".
                String value = field.value.replaceAll("\\[[^\\[]+?\\]", "");
                if ("\u5957\u9910\u540d\u79f0".equals(key) && !value.isEmpty() && value.charAt(0) != '\u5143') {
                    riskKeywords.add("\u5143" + value);
                }
                riskKeywords.add(value);
                if (numericUnit.matcher(key).find()) {
                    riskKeywords.add(key.replaceAll("\\[[^\\[]+?\\]", "").trim());
                }
            }
        }
        // Sorted longest first, so that removing a shorter keyword cannot split a longer one that
        // contains it.
        Collections.sort(riskKeywords, new LengthDescComparator2());
        // Drops bracketed segments from the display text, along with an unclosed bracket at its
        // end.
        String cleaned = text.replaceAll("(?:\\[.+?\\]|\\[[^\\]]+$)", "");
        TimeoutConfig.Pattern parenthesized = TimeoutConfig.compile("\\([^\\(]+\\)");
        // Repeats until no parenthesised group remains, so nesting is removed from the inside out:
        // "(a(b)c)" becomes "(ac)", then "".
        while (parenthesized.matcher(cleaned).find()) {
            cleaned = cleaned.replaceAll("\\([^\\(]+\\)", "");
        }
        Iterator riskIter = riskKeywords.iterator();
        while (riskIter.hasNext()) {
            // Each keyword is escaped to a literal and removes only its first occurrence.
            cleaned = cleaned.replaceFirst(BaseRule.escapeRegex((String) riskIter.next()), "");
        }
        TimeoutConfig.Pattern audit = TimeoutConfig.compile("[\\d\\.]+\\s*(?:[GgMmKk][Bb]?|\u5146|\u6761|\u5206\u949f|\u5c0f\u65f6|\u5143)(?!/)");
        // A number with a unit that is still left means the text holds an amount no field
        // explains, so the fields fail. 2G/3G/4G tokens and one fixed 5G phrase are stripped first
        // so that they do not count.
        if (audit != null && audit.matcher(cleaned.replaceAll("[234]G|5G\u5347\u7ea7\u5305", "")).find()) {
            return false;
        }
        // Reading get(0) needs at least one field in the list.
        if (((EntryList.Entry) fields.get(0)).key.equals("\u4f7f\u7528\u60c5\u51b5")) {
            return false;
        }
        // Passes only when findRepeatedRun returns null for these codes and keyword lists.
        return BaseRule.findRepeatedRun(fields, levelCodes, usedKeywords, tipKeywords) == null;
    }

    @Override
    public final boolean normalize(RecognizeSession session, ArrayList fields) {
        if (fields.size() == 0) {
            return false;
        }
        // Matches a key starting with a bracketed amount, such as "[500M]" or "[30%]".
        TimeoutConfig.Pattern quotaTag = TimeoutConfig.compile("^\\[[\\d\\.]+(?:(?i)MGP(?!RS)|[mMkKgG][bB]?|\u5146(?:\u5b57\u8282)?|%|T|\u5143|\u5206\u949f?|\u5c0f\u65f6|\u79d2|\u6761|\u4e2a(?!\u6708)(?:T|M)?)\\]");
        Iterator it = fields.iterator();
        EntryList.Entry previousField = null;
        while (it.hasNext()) {
            EntryList.Entry field = (EntryList.Entry) it.next();
            String key = field.key;
            String value = field.value;
            // A field is dropped as a tail when it has the same count as the previous kept field
            // and its key is a proper suffix of that field's key. For example, previous key "ABC"
            // with this key "BC" gets discard(2).
            if (previousField == null || previousField.count != field.count || !previousField.key.endsWith(key) || previousField.key.equals(field.key)) {
                if (quotaTag.matcher(key).find()) {
                    BaseRule.discardAll(fields);
                    break;
                }
                checks:
                {
                    // Square brackets are stripped from the key, and a key left blank is
                    // discarded.
                    if (BaseRule.containsAnyChar(field.key, "[]")) {
                        String t = field.key;
                        StringBuilder sb = new StringBuilder(32);
                        int len = t.length();
                        for (int i = 0; i < len; i++) {
                            if ("[]".indexOf(t.charAt(i)) < 0) {
                                sb.append(t.charAt(i));
                            }
                        }
                        field.key = sb.toString();
                        if (Strings.isBlank(field.key)) {
                            field.discard(9);
                            break checks;
                        }
                    }
                    // A bare 2G, 3G or 4G value is discarded unless the key ends with one of two
                    // fixed words. These tests use the key as it was before the brackets were
                    // stripped.
                    if (!(value.equals("2G") || value.equals("3G") || value.equals("4G"))
                            || key.endsWith("\u5269\u4f59") || key.endsWith("\u5df2\u4f7f\u7528")) {
                        if (key.startsWith("\u5ba2\u6237")) {
                            field.discard(9);
                        } else {
                            if ("\u5957\u9910\u540d\u79f0".equals(key.trim())) {
                                if (a_2.l("(?:\u5982\u4e0b|\u60c5\u51b5)", value)) {
                                    field.discard(9);
                                    break checks;
                                }
                                if (TimeoutConfig.compile("\u5957\u9910\u5957\u9910$").matcher(value.trim()).find()) {
                                    value = value.replaceAll("\u5957\u9910\\s*$", "");
                                    field.value = value;
                                }
                                if (a_2.l("^[\\u4e00-\\u9fa5]{2}\u7c7b", value)) {
                                    value = value.replaceAll("^[\\u4e00-\\u9fa5]{2}\u7c7b", "");
                                    field.value = value;
                                }
                            }
                            // A value ending in a closing parenthesis with no opening one loses
                            // that last char; for example, "abc)" becomes "abc".
                            if (BaseRule.containsAnyChar(value, ")\uff09") && a_2.l("^[^\\(\uff08]+[\\)\uff09]$", value)) {
                                value = value.replaceAll("[\\)\uff09]$", "");
                                field.value = value;
                            }
                            // A value ending in an underscore or hyphen is passed to
                            // StringUtils2.trimTail.
                            if (!(value == null || value.isEmpty() || "_-".indexOf(value.charAt(value.length() - 1)) < 0)) {
                                value = StringUtils2.trimTail(1, 0, value);
                                field.value = value;
                            }
                            if (BaseRule.containsAnyChar(value, "\u3001,")) {
                                // When a list separator is present, a leading item number such as
                                // "1," or "(2)" is removed.
                                value = value.replaceAll("^[\\(\uff08]?\\d{1,2}[\\)\uff09\u3001,]", "");
                                field.value = value;
                            }
                            // A number ending in a dot loses that dot; for example, "12.5."
                            // becomes "12.5".
                            if (a_2.l("^\\d[\\d\\.]+\\.$", value)) {
                                value = value.replaceAll("\\.$", "");
                                field.value = value;
                            }
                            // Repeats the parenthesis check on the value as the steps in between
                            // have changed it.
                            if (BaseRule.containsAnyChar(value, ")\uff09") && a_2.l("^[^\\(\uff08]+[\\)\uff09]$", value)) {
                                value = value.replaceAll("[\\)\uff09]$", "");
                                field.value = value;
                            }
                            // The last field is discarded with code 10 when it has the fixed key.
                            // Otherwise, a field is discarded when its value starts with a dot or
                            // is one digit plus one mark, such as "3.".
                            if (!it.hasNext() && field.key.equals("\u5957\u9910\u540d\u79f0")) {
                                field.discard(10);
                            } else if (value.startsWith(".")) {
                                field.discard(9);
                            } else if (a_2.l("^\\d[\\.\u3001\u3002,\\)]$", value)) {
                                field.discard(9);
                            }
                        }
                    } else {
                        field.discard(9);
                    }
                }
                // Only fields that went through the tail test become previousField, so a run of
                // tails is compared against the same head.
                previousField = field;
            } else {
                // the key repeats the tail of the previous field's key on the same line
                field.discard(2);
            }
        }
        // The last passes over two fixed names are done by BaseRule helpers.
        BaseRule.discardTrailingNames(fields, "\u622a\u6b62\u65f6\u95f4", "\u5957\u9910\u540d\u79f0");
        BaseRule.dedupeByName("\u622a\u6b62\u65f6\u95f4", fields);
        return false;
    }

    /**
     * name and value are ignored. Text matching reminderPattern passes. Otherwise, each find of a
     * number followed by one of three unit words adds groupCount() to a total, and the text passes
     * only while that total stays at most 1.
     */
    @Override
    public final boolean checkTriple(String name, String value, String text) {
        TimeoutConfig.Matcher matcher;
        if (reminderPattern.matcher(text).find()) {
            return true;
        }
        TimeoutConfig.Pattern match = TimeoutConfig.compile("(\\d+(?:分钟|条|小时))");
        int count = 0;
        matcher = match.matcher(text);
        while (matcher.find()) {
            count = matcher.groupCount() + count;
            if (count > 1) {
                break;
            }
        }
        return count <= 1;
    }
}
