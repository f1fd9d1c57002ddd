/*
 * Cleans and checks the labelled rows that a recognition pass pulled from one billing message.
 * normalize tidies each row's label and value, moves rows between the customer, customer-code,
 * reading-date and billing-month labels, and may split a reading date off a meter-reading row. It
 * then drops blank rows and runs a chain of plausibility checks, storing the verdict in active.
 * The name, address and tail-position helpers serve those checks and read the text fields that
 * normalize sets, so normalize must run before them. checkLengths and checkFields then combine
 * active with a count of flagged rows.
 */
package app.engine2;

import app.database.StringUtils2;
import app.engine2.EntryList.BillLine;
import app.regex.Regex;
import app.rules.loader.Strings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class BillParser extends BaseRule {
    /**
     * Set true at the start of normalize, then cleared by any failed check; only a row set that
     * passes every check leaves it true.
     */
    public boolean active;
    /**
     * Taken from the session's display name; the validation step scans it for fee amounts and
     * parenthesized digit runs.
     */
    public String rawText;
    /**
     * Taken from session.category; date checks use it for value positions and for where a payment
     * record starts.
     */
    public String fullText;
    /**
     * Taken from session.name; isNearTail measures against its length, so it must be set before
     * that helper runs.
     */
    public String headerText;
    /**
     * The list passed to normalize, edited in place: rows are relabelled, one may be appended and
     * blank ones are removed. hasEnoughMarkedRows reads its size.
     */
    public ArrayList<BillLine> rows;

    /**
     * One list for every instance. Each isNameLike call clears and refills it, so its contents
     * hold only until the next call.
     */
    public static final ArrayList<String> splitParts = new ArrayList();
    /**
     * Finds a run of text ending in one or more place suffixes from a fixed list (ASCII forms
     * include digits followed by '#'), plus any trailing characters outside an excluded set.
     */
    public static final Regex.Compiled addressPattern = Regex
            .compile("(?:[^\u5ba2\u6237\u60a8\u597d\u7f16\u53f7\\s,:;\\.?!]+(?:\u7701|\u57ce|\u5e02|\u5dde|\u53bf|\u4e61|\u9547|\u65d7|\u76df|\u90e1|\u6751|\u5e84|\u5904|\u5821|\u5c40|\u752b|\u5c45|\u697c|\u8def|\u8857|\u9053|\u5df7|\u5f04|\u91cc|(?<![\u6b64\u672c\u8fd9])\u6761|\\d+\u53f7|\\d+#|\u533a|\u9647|\u5c0f\u533a|\u6865|\u7ec4|\u961f|\u68af|\u5c6f|\u574a|\u5e97|\u5b66\u6821|\u5927\u5b66|\u4e2d\u5b66|\u9ad8\u4e2d|\u521d\u4e2d|\u5c0f\u5b66\u5355\u5143|\u9662|\u680b|\u5e62|\u5ea7|\u623f|\u53a6|\u5546|\u94fa|\u6e2f|\u6e7e|\u6c9f|\u6ee8|\u95e8|\u53e3|\u5f2f|\u5cf0|\u59d4|\u7ad9|\u573a|\u9986|\u5ba4|\u5382|\u82d1|\u5ead|\u533b|\u5199\u5b57|\u56ed|\u5b85|\u5e9c|\u90b8|\u5885|\u516c\u5bd3|\u5761|\u6cca|\u6da7|\u5858|\u5802|\u8f69|\u5bfa|\u5e99|\u4e2d\u5fc3|\u7891|\u89d2|\u56fd\u9645|\u576a|\u575d|\u7acb\u4ea4|\u4ed3|\u820d|\u4e0a|\u4e0b|\u585d|\u5634|\u5480|\u5c4b|\u57ad|\u5806|\u6cb1|\u7a9d|\u51fc|\u8361|\u5751|\u6d3c|\u7a74|\u6d1e|\u69fd|\u5be8|\u78a5|\u5934|\u6ee9|\u6cbf|\u5e93|\u5787|\u5773|\u574e|\u67b6|\u5854|\u7960|\u4e95|\u811a|\u5305|\u5c9b|\u57fa|\u5927\u53a6|\u5c42|\u4fe1\u7bb1|\u4e4b\u5bb6|\u767e\u8d27|\u5427|\u6240|\u7801\u5934|\u5824|[\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341]+\u4e2d|\u7a91|\u575f|\u6dc0|\u5730|\u5d16|\u62d0|\u6392|\u5bf9[\u9762\u8fc7]|(?:\u4e1c\u897f\u5357\u5317)\u4fa7|\u9633\u53f0)+[^\u672c\u5f53\u4e0a\u5ba2\u8d35\u60a8\u7684\u6c34\u8868\\s,:;\\.]*)");
    /**
     * One or more groups, each a run of non-digit, non-separator characters followed by letters,
     * digits or hyphens.
     */
    public static final Regex.Compiled nameCodePattern = Regex.compile("([^\u5ba2\u6237\u60a8\u597d\u7f16\\s,:;\\.?!0-9]+[a-zA-Z0-9\\-]+)+");
    /**
     * Optional letters then three or four digits; with find(), "AB1234" matches, "12" does not.
     */
    public static final Regex.Compiled digitCodePattern = Regex.compile("([A-Za-z]*[0-9]{3,4})");
    /**
     * Room-style tokens such as "12-3#": letters, digits or hyphens, then one or more marker
     * characters, then up to four digits.
     */
    public static final Regex.Compiled roomNumberPattern = Regex.compile("([0-9a-zA-Z\\-]+[#\u53f7\u5ba4\u95e8\u5ea7\u5355\u5143]+)+[0-9]{0,4}");
    /**
     * Anchored at the label start, with three alternatives: a connector character not followed by
     * fee words, a leading punctuation or range character, or a fixed current-period prefix.
     */
    public static final Regex.Compiled leadingConnectorPattern = Regex.compile("(^[\u540e\u8ba1\u8d39\u548c\u4ee5\u53ca](?![\u8d39\u7528]))|(^[\u5143\u3001!\\.\\?\\{\\}\\-\\+/\\|,\u5230\u81f3])|^(\u672c[\u6708\u6b21\u671f][\u6c34\u8d39\u7528]*\u540e)");
    public static final Regex.Compiled stopWordPattern = Regex.compile("\u6237\u53f7|\u8d35\u6237|\u4f9b\u6c34|\u73b0\u91d1|\u5ba2\u6237|\u5361\u53f7|\u6c34\u4ef7|\u5236\u5ea6|\u8c03\u6574|\u5df2|\u5230|\u53bb|\u5176\u4e2d|\u4f4d\u4e8e|\u5730\u5740|[\u5212\u7f34\u4ea4\u4ed8\u6263][\u8d26\u5e10\u9664\u8d39\u6b3e\u94b1]|\u4e4b\u524d|\\d\u65e5|\u60a8|\u8bf7|\u7684|\u6c34\u8868|\u63d0\u9192|\u5c0a\u656c\u7684|\u7528\u6c34|\u8d26\u5355|\u8c22\u8c22|\u94f6\u884c|\u81ea\u6765\u6c34|\u4ee3[\u7f34\u6263]|\\d[\u5e74\u6708\u65e5]|\\s|\\!|\\.|\\?|\\{|\\}|<|>|,");
    /**
     * Same list as stopWordPattern but without whitespace and with three extra alternatives, so
     * multi-word address values are not rejected for containing spaces.
     */
    public static final Regex.Compiled cityNoisePattern = Regex.compile("\u94b1|\u6237\u53f7|\u8d35\u6237|\u4f9b\u6c34|\u73b0\u91d1|\u5ba2\u6237|\u5361\u53f7|\u5b9e\u884c|\u8fdb\u884c|\u6c34\u4ef7|\u5236\u5ea6|\u8c03\u6574|\u5df2|\u5230|\u53bb|\u5176\u4e2d|\u4f4d\u4e8e|\u5730\u5740|[\u5212\u7f34\u4ea4\u4ed8\u6263][\u8d26\u5e10\u9664\u8d39\u6b3e\u94b1]|\u4e4b\u524d|\\d\u65e5|\u60a8|\u8bf7|\u7684|\u6c34\u8868|\u63d0\u9192|\u5c0a\u656c\u7684|\u7528\u6c34|\u8d26\u5355|\u8c22\u8c22|\u94f6\u884c|\u81ea\u6765\u6c34|\u4ee3[\u7f34\u6263]|\\d[\u5e74\u6708\u65e5]|\\!|\\.|\\?|\\{|\\}|<|>|,");
    /**
     * Three alternatives: a leading punctuation character, any listed keyword anywhere in the
     * value, or a trailing punctuation character.
     */
    public static final Regex.Compiled keywordNoisePattern = Regex.compile("(^[\u5143|\u3001|!|\\.|\\?|\\{|\\}|\\-|\\+|/|\\||,|\u5230|\u81f3])|(.*(\u6c34\u8868|\u8868\u53f7|\u5ba2\u6237|\u5730\u5740|\u8bf7|\u60a8|\u4f4d\u4e8e|\u5176\u4e2d|\u53bb|\u5df2|\u5c0a\u656c\u7684|\u63d0\u9192|\u7528\u6c34|[\u8d26\u5e10][\u53f7\u4e0a]|\u5361\u53f7|\u6237\u53f7|\u8d35\u6237|\u8c22\u8c22|\u73b0\u91d1|\u4f9b\u6c34|[\u5b58\u5212\u5165\u652f\u4ed8\u7f34\u8d39\u4ea4\u6b3e\u6263\u9664]{2,}).*)|([\u3001|!|\\.|\\?|\\{|\\}|\\-|\\+|/|\\|\u5230|\u81f3]$)");
    /**
     * True when the text ends in a lone digit: "A5" matches, "A15" does not, because the last
     * digit must not follow another digit.
     */
    public static final Regex.Compiled endsWithDigitPattern = Regex.compile(".*((?<![0-9])[0-9])$");
    /**
     * Amounts with a unit, optionally negative, parenthesized or given as a range, with an
     * optional second parenthesized amount. Values with thousands commas accept only one unit. A
     * match is refused when certain characters, a hyphen or a digit follow.
     */
    public static final Regex.Compiled feeAmountPattern = Regex
            .compile("\u7ea6?:?\\(?(?:(?:\\-?(?:\\d+,\\d+){1,}(?:\\.\\d+)?\\)?\u5143)|(?:\\-?\\d+(?:\\.\\d+)?(?:\\-\\d+(?:\\.\\d+)?)?\\)?\\s*(?:\u5143|\u5428|\u65b9|\u7acb\u65b9\u7c73|\u7acb\u65b9|m\u00b3|m3|\u4e2a\u6708|\u671f|\u5ea6)(?:\\(?\\-?\\d+(?:\\.\\d+)?\\)?\\s*(?:\u5143|\u5428|\u65b9|\u7acb\u65b9\u7c73|\u7acb\u65b9|m\u00b3|m3|\u4e2a\u6708|\u671f|\u5ea6)\\)?)?(?!\u7b14|\u5e74|\u6708|\u65e5|\\-|[0-9])))");
    /**
     * Three or more letters followed by three or more digits or hyphens: "ABC123" matches, "AB123"
     * does not.
     */
    public static final Regex.Compiled accountCodePattern = Regex.compile("[A-Za-z]{3,}[0-9\\-]{3,}");
    /**
     * Group 1 is the number inside the parentheses, so "(12.5)" yields "12.5".
     */
    public static final Regex.Compiled parenNumberPattern = Regex.compile("\\(([0-9\\.]+)\\)");
    /**
     * One bracket group with no nested bracket of the same kind inside it.
     */
    public static final Regex.Compiled bracketPattern = Regex.compile("(?:\\([^\\(\\)]+\\))|(?:\\[[^\\[\\]]+\\])");

    static {
        Regex.compile(".+([\\(\\[][^\\)\\]]+)$");
    }

    /**
     * Used with matches(), so the whole value must be six or more letters, digits or hyphens, or
     * five or more digits.
     */
    public static final Regex.Compiled customerCodePattern = Regex.compile("[0-9a-zA-Z\\-]{6,}|[0-9]{5,}");
    public static final Regex.Compiled parenDigitsPattern = Regex.compile("\\([0-9]{5,}\\)");
    public static final Regex.Compiled alnumPattern = Regex.compile("[0-9a-zA-Z\\-]+");

    static {
        Regex.compile("[0-9]+");
    }

    /**
     * Used with matches(): "7" and "42" match, as does any run of nine or more digits; "123" does
     * not.
     */
    public static final Regex.Compiled shortNumberPattern = Regex.compile("[0-9]{1,2}|[0-9]{9,}");
    public static final Regex.Compiled chineseThenCodePattern = Regex.compile("([\\u4E00-\\u9FA5]+)([0-9a-zA-Z\\-]{4,})");
    public static final Regex.Compiled codeThenChinesePattern = Regex.compile("([0-9a-zA-Z\\-]{4,})([\\u4E00-\\u9FA5]+)");
    /**
     * Anchored at the start: one or two digits or commas, an optional comma and digits, a month
     * marker, then an optional day.
     */
    public static final Regex.Compiled monthDayPattern = Regex.compile("^[0-9,]{1,2}(?:,\\d{1,2})?\u6708(?:[0-9]{1,2}\u65e5?)?");
    /**
     * The greedy .* runs to the last closing parenthesis, so everything from the conditional
     * opener to the end of the last group is matched.
     */
    public static final Regex.Compiled conditionalPattern = Regex.compile("\\((\u5982\u679c?|\u82e5).*\\)");
    public static final Regex.Compiled deductPattern = Regex.compile("\u6263[^\u540e\u9664\u7f34]+\u8d39");
    public static final Regex.Compiled monthRangePattern = Regex.compile("(\\d+\u6708\\-\\d+\u6708)|(\\d+\u5e74\\d+\\-\\d+\u6708)");
    /**
     * A year from 2010 to 2029 followed by two or three digits, a hyphen and one or two digits, or
     * a dot and a month number, e.g. "202305", "2023-5", "2023.12".
     */
    public static final Regex.Compiled yearMonthPattern = Regex.compile("20[12][0-9]\\d{2,3}|20[12][0-9]\\-\\d{1,2}|20[12][0-9]\\.[01]?[0-9]");
    public static final Regex.Compiled separatorPattern = Regex.compile("[,\u3001\"\\(\\)\\[\\]<>]");
    /**
     * Masked forms: a star then CJK text, one to six stars alone, or one or two CJK characters
     * then one or two stars.
     */
    public static final Regex.Compiled starPattern = Regex.compile("(\\*[\\u4E00-\\u9FA5]+)|(\\*{1,6})|([\\u4E00-\\u9FA5]{1,2}\\*{1,2})");
    /**
     * With matches() this is true only when the text ends in five or more digits.
     */
    public static final Regex.Compiled longNumberPattern = Regex.compile(".*[0-9]{5,}");
    /**
     * A date or day prefix, then characters that are not digits or amount words, then one or more
     * payment verbs; its match start marks where a payment record begins.
     */
    public static final Regex.Compiled paymentKeywordPattern = Regex
            .compile("(([0-9]{1,4}[\u5e74\u6708\u65e5\u53f7\u5929\\-])+|(\u5e95\u521d\u672c\u6708\u4e0b)+|([\u6bcf\u672c\u4e0b\u6708]\\d+\u53f7))[^0-9,.\\(\\)\u5e94\u6b20\u9700\u5171\u5408\u8ba1\u7528\u6c34\u91cf\u8d39\u5143\u5428]*(\u8865[\u6263\u4ea4\u6b3e\u7f34]|\u7ed3[\u6e05\u6b3e\u5e10]|[\u6253\u4ed8\u5b58][\u5165\u6b3e\u94b1]|\u6263[\u6536\u8d39\u6b3e\u94b1\u9664\u51cf]|[\u7f34\u4ea4][\u6b3e\u8d39\u6e05\u5b58\u7eb3\u94b1]|\u6e05[\u5e10\u7f34]|\u6210\u529f|\u4ee3\u6263|\u6263|\u9884[\u5b58\u4ea4\u7f34]|\u5145\u503c)+");

    /**
     * Length must be 2 to 4. A fixed list of name endings wins outright. Otherwise the text must
     * be all CJK and start with the "surname" dictionary's entry: a one-character entry allows at
     * most 3 characters, a two-character entry allows 4.
     */
    public final boolean isPersonName(String input) {
        boolean nameLike;
        if (input == null || input.length() > 4 || input.length() < 2) {
            nameLike = false;
        } else if (Regex.compile(".*(\u5353\u739b|\u592e\u5409|\u62c9\u59c6|\u672c\u739b|\u5c3c\u739b|\u6cfd\u4ec1|\u5fd7\u739b|\u66f2\u63aa|\u964d\u63aa|\u8fbe\u54c7|\u6b21\u4ec1|\u5a1c\u4ec1|\u666e\u8d64|\u8273\u6728|\u4e50\u739b)")
                .matcher(input)
                .matches()) {
            nameLike = true;
        } else if (!Regex.compile("[\\u4E00-\\u9FFF]+").matcher(input).matches()) {
            nameLike = false;
        } else {
            DictLoader dict = Dictionaries.get("surname");
            if (dict == null) {
                nameLike = false;
            } else {
                String surnameEntry = dict.lookup(input);
                // E.g. a 4-character input whose entry has one character fails, because
                // one-character entries need input length 3 or less.
                nameLike = !Strings.isEmpty(surnameEntry) && input.startsWith(surnameEntry)
                        && (surnameEntry.length() == 1 && input.length() <= 3 || surnameEntry.length() == 2);
            }
        }

        // Masked names such as "X*" also count as names
        return nameLike || starPattern.matcher(input).matches();
    }

    /**
     * Splits the value into a main part and side parts, then reports whether either looks like a
     * personal name. Splitting tries four ways in turn and stops at the first that produces parts:
     * separators, CJK-then-code, code-then-CJK, then the last room-number match.
     */
    public final boolean isNameLike(String input) {
        splitParts.clear();
        String s = input;
        // String.split uses the pattern's text as a regex; a single element means no separator was
        // found, so nothing is kept and the next stage runs.
        String[] parts = s.split(separatorPattern.pattern());
        if (parts.length > 1) {
            splitParts.addAll(Arrays.asList(parts));
        }

        if (splitParts.size() == 0) {
            // Group 2 is the code; removing it leaves the CJK text in s for the name test.
            Regex.Compiled pattern = chineseThenCodePattern;
            Regex.Match matcher = pattern.matcher(s);
            if (matcher.find()) {
                String str = matcher.group(2);
                s = s.replace(str, "");
                splitParts.add(str);
                pattern.pattern();
            }
        }

        int index;
        if (splitParts.size() == 0) {
            // Here group 2 is the CJK run, so it becomes the side part and s keeps the code.
            Regex.Compiled pattern = codeThenChinesePattern;
            Regex.Match matcher = pattern.matcher(s);
            if (matcher.find()) {
                String str = matcher.group(2);
                s = s.replace(str, "");
                splitParts.add(str);
                pattern.pattern();
            }
        }

        if (splitParts.size() == 0) {
            Regex.Compiled pattern = roomNumberPattern;
            Regex.Match matcher = pattern.matcher(s);
            index = -1;
            String match = null;
            // Keep the last room-number match; the rest after it is split off
            while (matcher.find()) {
                index = matcher.start();
                match = matcher.group();
            }

            if (index >= 0 && match != null) {
                splitParts.add(s.substring(match.length() + index));
                s = s.substring(0, match.length() + index);
                pattern.pattern();
            }
        }

        // s is checked first even after a separator split, where it is still the whole input.
        if (isPersonName(s)) {
            return true;
        }

        for (String part : splitParts) {
            if (isPersonName(part)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps each bracket group intact and removes stray bracket characters from the text between
     * groups, recursing on the text before and after the first match. E.g. "a(b)c]" gives "a" +
     * "(b)" + "c" = "a(b)c".
     */
    public static String splitAroundMatch(String input, Regex.Compiled pattern) {
        StringBuilder result = new StringBuilder();

        Regex.Match matcher = pattern.matcher(input);
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String before = input.substring(0, start);
            String after = input.substring(end, input.length());
            result.append(splitAroundMatch(before, pattern));
            result.append(matcher.group());
            result.append(splitAroundMatch(after, pattern));
            return result.toString();
        } else {
            result.append(input.replaceAll("\\(|\\)|\\[|\\]", ""));
            return result.toString();
        }

    }

    /**
     * True when the first row with this label has a value found in headerText past index 0 that
     * ends within the last 10 characters. E.g. header length 50 and a 4-character value at index
     * 38: 38 + 4 = 42 >= 40, so it is near the tail.
     */
    public final boolean isNearTail(String fieldName, ArrayList<BillLine> fields) {
        if (fields != null) {
            BillLine field = BaseRule.findFirstByName(fieldName, fields);
            if (field != null) {
                String value = field.value;
                int index = headerText.indexOf(value);
                if (index > 0 && index + value.length() >= (headerText.length() - 10)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * True if any of the three address, name-code or digit-code patterns finds a match anywhere in
     * the input.
     */
    public static boolean looksLikeAddress(String input) {
        return addressPattern.matcher(input).find()
                || nameCodePattern.matcher(input).find()
                || digitCodePattern.matcher(input).find();
    }

    /**
     * The size test reads this.rows, set by normalize, while the flag count reads the argument: at
     * least 12 rows and at least 3 lines with flag bit 4 set.
     */
    public final boolean hasEnoughMarkedRows(ArrayList<BillLine> lines) {
        if (rows.size() >= 12) {
            int count = 0;
            for (BillLine line : lines) {
                if ((line.flags & 4) > 0) {
                    count++;
                }
            }

            if (count >= 3) {
                return true;
            }

        }
        return false;
    }

    public BillParser(ServiceNode serviceNode) {
        super(serviceNode);
    }

    @Override
    public final boolean normalize(RecognizeSession session, ArrayList<BillLine> rows) {
        // Reset for this call; the checks below may clear it again.
        active = true;
        rawText = session.getDisplayName();
        fullText = session.category;
        headerText = session.name;
        this.rows = rows;
        boolean addressFlag = false;

        String lline;
        for (BillLine row : rows) {
            String label = row.label;
            String value = row.value;
            String category = row.category;

            // A "null" label is only cleaned here, so the deduct and after-address rules skip that
            // row.
            if (label.contains("null")) {
                row.label = label.replace("null", "");
            } else {
                // A full deduct-pattern match drops the label's first character.
                if (deductPattern.matcher(label).matches()) {
                    row.label = label.substring(1);
                } else if (row.type == 1 && addressFlag) {
                    row.discard(2);
                }
            }

            if (row.label.equals("地址") && !addressFlag) {
                addressFlag = true;
            }

            if (category != null) {
                // Unwrap parenthesized numbers and clean spaces/null
                if (!category.equals("客户") && !label.equals("地址")) {
                    Regex.Match parenMatcher = parenNumberPattern.matcher(value);
                    if (parenMatcher.find()) {
                        value = value.replace(parenMatcher.group(), parenMatcher.group(1));
                    }
                }

                if (!category.equals("客户")
                        && !category.equals("缴费时间") && !category.equals("缴费截止日")
                        && !category.equals("抄表日期") && !category.equals("抄表日期")
                        && !category.equals("缴费时间") && !category.equals("缴费截止日")
                        && !category.equals("地址")) {
                    // Spaces and "null" are removed only for categories outside this exclusion
                    // list.
                    value = value.replaceAll(" ", "").replaceAll("null", "");
                }

                if (category.equals("计费时段")) {
                    value = value.replace("|", "-");
                }

                if (category.equals("客户") && value.length() <= 3) {
                    value = value.replace(" ", "");
                }
            }

            // Each trailing mark is checked once, in this order, so "x.," loses both the comma and
            // the period.
            if (value.endsWith(",")) {
                value = StringUtils2.trimEnds(1, 0, value);
            }

            if (value.endsWith(".")) {
                value = StringUtils2.trimEnds(1, 0, value);
            }

            if (value.endsWith("、")) {
                value = StringUtils2.trimEnds(1, 0, value);
            }

            // Cut off conditional parenthetical content
            Regex.Match conditionalMatcher = conditionalPattern.matcher(value);
            if (conditionalMatcher.find()) {
                value = value.substring(0, conditionalMatcher.start());
            }

            String aline = splitAroundMatch(value, bracketPattern);
            // If the whole result is one wrapped group, such as "(123)", one character is trimmed
            // from each end.
            if ((!aline.startsWith("(") || !aline.endsWith(")"))
                    && (!aline.startsWith("[") || !aline.endsWith("]"))) {
                lline = aline;
            } else {
                lline = StringUtils2.trimEnds(1, 1, aline);
            }

            row.value = lline;
        }

        // Relabel code-like address/customer values as the customer code, and back again when a card number exists
        Regex.Compiled customerPattern = customerCodePattern;
        // Code-like "地址" or "客户" values become "客户编号" only when no such row exists yet; if both
        // qualify, both are relabelled.
        if (!BaseRule.containsAnyName(this.rows, "客户编号")) {
            BillLine addressRow = BaseRule.findFirstByName("地址", this.rows);
            if (addressRow != null && customerPattern.matcher(addressRow.value).matches()) {
                addressRow.label = "客户编号";
            }

            BillLine customerRow = BaseRule.findFirstByName("客户", this.rows);
            if (customerRow != null && customerPattern.matcher(customerRow.value).matches()) {
                customerRow.label = "客户编号";
            }
        }

        // When a card-number row also exists, the first code-labelled row goes back to "客户", so
        // the card number is not paired with a second code.
        if (BaseRule.containsAnyName(this.rows, "客户编号") && BaseRule.containsAnyName(this.rows, "卡号")
                && customerPattern.matcher(BaseRule.findFirstByName("客户编号", this.rows).value).matches()) {
            BillLine customerRow = BaseRule.findFirstByName("客户编号", this.rows);
            if (customerRow != null) {
                customerRow.label = "客户";
            }
        }

        BillLine dateRow = BaseRule.findFirstByName("抄表日期", this.rows);
        Regex.Compiled monthPattern = yearMonthPattern;
        Regex.Compiled monthRangePat = monthRangePattern;
        if (dateRow != null) {
            String dateValue = dateRow.value;
            // A month range takes precedence over a plain month value.
            if (monthRangePat.matcher(dateValue).find()) {
                dateRow.label = "计费时段";
            } else if (dateValue.endsWith("月") || monthPattern.matcher(dateValue).matches()) {
                dateRow.label = "账单月份";
            }
        } else {
            String dateStr = null;
            int matchCount = 0;
            BillLine lastMatched = null;
            String lastMatchStr = null;

            // Counts "表底" rows whose label starts with a month-day prefix, remembering the last
            // one.
            for (int i = 0; i < this.rows.size(); i++) {
                BillLine rowx = this.rows.get(i);
                String text = rowx.label;
                String group = rowx.category;
                if ("表底".equals(group)) {
                    Regex.Match dateMatcher = monthDayPattern.matcher(text);
                    if (dateMatcher.find()) {
                        matchCount++;
                        dateStr = dateMatcher.group();
                        lastMatched = rowx;
                        lastMatchStr = text;
                    }
                }
            }

            // A single date prefix on a meter reading label becomes its own reading-date row
            if (matchCount < 2 && dateStr != null) {
                // The span is located in the source text of the matched row, not in its label.
                int start = lastMatched.sourceText.indexOf(dateStr);
                int end = dateStr.length() + start;
                String containerText = lastMatched.sourceText;
                BillLine newRow = EntryList.createEntry(start, end, 1, "抄表日期", dateStr, false);
                if (newRow != null) {
                    newRow.category = "抄表日期";
                    newRow.type = 0;
                    newRow.value = dateStr;
                    newRow.rawValue = dateStr;
                    newRow.sourceText = containerText;
                }

                if (newRow != null) {
                    if (dateStr.endsWith("月") || monthPattern.matcher(dateStr).matches()) {
                        newRow.label = "账单月份";
                    }

                    // The new row is linked right after the matched row in the next chain but
                    // appended at the end of the list.
                    BillLine oldNext = lastMatched.next;
                    lastMatched.next = newRow;
                    newRow.next = oldNext;
                    this.rows.add(newRow);
                    lastMatched.label = lastMatchStr.replace(dateStr, "");
                }
            }
        }

        BillLine addressRow = BaseRule.findFirstByName("地址", this.rows);
        if (addressRow != null) {
            if (isNearTail("地址", this.rows)) {
                // Its value is blanked, so the blank-row pass below removes it before validation.
                addressRow.discard(9);
                addressRow.value = "";
            } else {
                // Relabelled to "客户" with type 2, which lets a later customer check pass it even
                // when it is not address-like.
                if (!BaseRule.containsAnyName(this.rows, "客户") && 1 != addressRow.type && isNameLike(addressRow.value)) {
                    addressRow.label = "客户";
                    addressRow.type = 2;
                }
            }
        }

        BillLine dueDateRow = BaseRule.findFirstByName("缴费截止日", this.rows);
        if (dueDateRow != null) {
            String dueDateVal = dueDateRow.value;
            // "之前" and "以前" lose two characters; a bare "前" loses one.
            if (!dueDateVal.endsWith("之前") && !dueDateVal.endsWith("以前")) {
                if (dueDateVal.endsWith("前")) {
                    dueDateRow.value = StringUtils2.trimEnds(1, 0, dueDateVal);
                }
            } else {
                dueDateRow.value = StringUtils2.trimEnds(2, 0, dueDateVal);
            }
        }

        // Removal goes through the iterator so the list can shrink during the walk.
        Iterator<BillLine> rowIter = this.rows.iterator();
        while(rowIter.hasNext()) {
            BillLine rowx = rowIter.next();
            String text = rowx.value;
            if (text.trim().length() == 0) {
                rowIter.remove();
            }
        }

        // The outcome is kept in active; this method always returns false
        if (this.rows.size() > 1) {
            // A fee amount found in rawText skips every check below and ends with active cleared.
            Regex.Match feeMatcher = feeAmountPattern.matcher(this.rawText);
            validation:
            {
                if (!feeMatcher.find()) {
                    Regex.Match parenMatcher = parenDigitsPattern.matcher(this.rawText);
                    if (parenMatcher.find()) {
                        String matchStr = parenMatcher.group();
                        // A parenthesized 5+ digit run followed by more than 5 characters also
                        // clears active. E.g. length 30, start 10, length 8 leaves 12.
                        if (this.rawText.length() - parenMatcher.start() - matchStr.length() > 5) {
                            break validation;
                        }
                    }

                    BillLine customerRow = BaseRule.findFirstByName("客户", this.rows);
                    if (customerRow != null) {
                        lline = customerRow.value;
                        int field = customerRow.type;
                        // Rejects single characters, values over 28 characters, stop words and a
                        // lone trailing digit.
                        if (lline.length() == 1 || lline.length() > 28 || stopWordPattern.matcher(lline).find() || endsWithDigitPattern
                                .matcher(lline).find()) {
                            active = false;
                            return false;
                        }

                        // A value that is not name-like must look like an address or carry type 2;
                        // a short address-like value must be purely alphanumeric.
                        if (!isNameLike(lline)) {
                            if (!looksLikeAddress(lline)) {
                                if (2 != field) {
                                    active = false;
                                    return false;
                                }
                            } else if (lline.length() < 4 && !alnumPattern.matcher(lline).matches()) {
                                active = false;
                                return false;
                            }
                        } else if (isNearTail("客户", this.rows)) {
                            active = false;
                            return false;
                        }
                    }

                    BillLine customerCodeRow = BaseRule.findFirstByName("客户编号", this.rows);
                    if (customerCodeRow != null) {
                        lline = customerCodeRow.value;
                        // Rejects codes of 3 characters or fewer, letter-prefixed account codes
                        // and codes placed near the end of headerText.
                        if (lline.length() <= 3 || accountCodePattern.matcher(lline).find()
                                || isNearTail("客户编号", this.rows)) {
                            active = false;
                            return false;
                        }
                    }

                    BillLine addressRow1 = BaseRule.findFirstByName("地址", this.rows);
                    if (addressRow1 != null && !addressRow1.isDiscarded()) {
                        lline = addressRow1.value;
                        // Lengths outside 4 to 100 are rejected outright.
                        if (lline.length() >= 4 && lline.length() <= 100) {
                            if (cityNoisePattern.matcher(lline).find()) {
                                active = false;
                                return false;
                            }

                            if (!looksLikeAddress(lline)) {
                                active = false;
                                return false;
                            }

                            // Address values ending in five or more digits are rejected.
                            if (longNumberPattern.matcher(lline).matches()) {
                                active = false;
                                return false;
                            }
                        } else {
                            active = false;
                            return false;
                        }
                    }

                    // Reject bare short/long numbers as dates, and reading dates placed late in the text
                    // or exactly where a payment record starts
                    for (BillLine row : this.rows) {
                        String label = row.label;
                        String value = row.value;
                        // A date-type label whose value is a bare 1–2 or 9+ digit number is
                        // rejected; other rows go on to the position test only for "抄表日期" and
                        // "账单月份".
                        if (!label.equals("抄表日期") && !label.equals("账单月份")
                                && !label.equals("截止时间") && !label.equals("缴费时间")
                                && !label.equals("缴费截止日") || !shortNumberPattern.matcher(value).matches()) {
                            if (!label.equals("抄表日期") && !label.equals("账单月份")) {
                                continue;
                            }

                            float position = this.fullText.indexOf(value);
                            // E.g. fullText length 100 and value at index 80 gives 0.8 > 0.73, a
                            // rejection; a value not found (-1) passes this test.
                            if (!(position / this.fullText.length() > 0.73F)) {
                                Regex.Match payMatcher = paymentKeywordPattern.matcher(this.fullText);
                                float paymentStart;
                                if (payMatcher.find()) {
                                    paymentStart = payMatcher.start();
                                } else {
                                    paymentStart = 0.0F;
                                }

                                // Rejected only when a payment keyword match starts past index 0
                                // exactly where the value was found.
                                if (!(paymentStart > 0.0F) || paymentStart != position) {
                                    continue;
                                }
                            }
                        }

                        active = false;
                        return false;
                    }

                    for (BillLine row : this.rows) {
                        String label = row.label;
                        String category = row.category;
                        // Rejects single-character labels, and labels that differ from their
                        // category and start with a connector. Other rows are rejected when the
                        // value shows noise, unless their category or label is exempt.
                        if (label.length() != 1 && (label.equals(category) || !leadingConnectorPattern.matcher(label).find())) {
                            if ("费用".equals(category) || "账户余额".equals(category)
                                    || "已欠水费".equals(category) || label.equals("提示")) {
                                continue;
                            }

                            String value = row.value;
                            if (!keywordNoisePattern.matcher(value).find()) {
                                continue;
                            }
                        }

                        active = false;
                        return false;
                    }

                    // Any one of these labels counts as identifying the bill.
                    boolean hasIdentity = BaseRule.containsAnyName(this.rows, "客户编号")
                            || BaseRule.containsAnyName(this.rows, "水表编号")
                            || BaseRule.containsAnyName(this.rows, "原表号")
                            || BaseRule.containsAnyName(this.rows, "合同号")
                            || BaseRule.containsAnyName(this.rows, "客户")
                            || BaseRule.containsAnyName(this.rows, "地址")
                            || BaseRule.containsAnyName(this.rows, "卡号");
                    boolean hasAmount = false;
                    int amountCount = 0;
                    for (BillLine row : this.rows) {
                        String category = row.category;
                        if (!"费用".equals(category) && !"表底".equals(category)
                                && !"账户余额".equals(category) && !"已欠水费".equals(category)
                                && !"欠费时长".equals(category)
                                && !"成功充值水费".equals(category)) {
                            continue;
                        }

                        amountCount++;
                        hasAmount = true;
                    }

                    // Passes with active still true when there is an identity plus one amount row,
                    // or two amount rows on their own.
                    if (hasIdentity && hasAmount || amountCount >= 2) {
                        return false;
                    }

                    active = false;
                    return false;
                }

                feeMatcher.group();
            }

            // Reached after a fee match or the paren-digit break; a single remaining row takes the
            // else branch instead.
            active = false;
        } else {
            active = false;
        }

        return false;
    }

    @Override
    public final boolean checkLengths(RecognizeSession session, ArrayList<BillLine> lines) {
        // Fails early when normalize rejected the rows; otherwise fails only when
        // hasEnoughMarkedRows is true.
        if (!active) {
            return false;
        }

        return !this.hasEnoughMarkedRows(lines);
    }

    @Override
    public final boolean checkFields(RecognizeSession session, ArrayList<BillLine> lines) {
        // Unlike checkLengths, this ignores active and depends only on the flagged-row count.
        return !this.hasEnoughMarkedRows(lines);
    }

    @Override
    public final boolean checkTriple(String param1, String param2, String param3) {
        // Accepts every triple; the arguments are not read.
        return true;
    }
}
