/*
 * Abstract base for extraction rules, with static helpers over lists of EntryList.Entry.
 * Subclasses supply checkTriple, checkFields and normalize. The default checkLengths applies key
 * and value length bounds and punctuation rules before delegating to checkFields. Most helpers
 * skip discarded entries and mark losing entries through discard with a reason code: 2 for
 * duplicates in dedupeByName and pickTransactionType, and 10 in discardAll and
 * discardTrailingNames. filterByName gives reason 2 special treatment when a filter is passed.
 * findRepeatedRun scans keys for a block that repeats back to back.
 */
package app.engine2;

import app.helper.CommonUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import app.rules.loader.Strings;
import app.report2.NetworkUtils;

public abstract class BaseRule {

	/*
	 * 字段名中的标点
	 */
	public static final String[] punctuation = new String[]{
		","
		, "!"
		, "?"
		, ";"
		, "\""
		, "'"
		, "<"
		, ">"
		, "["
		, "]"
		, "="
		, "@"
		, "#"
		, "^"
		, "&"
		, "`"
		, "~"
		, "\\"
		, ":"
		, "？"
		, "，"
		, "："
		, "“"
		, "”"
		, "。"
		, "、"
		, "；"
		, "‘"
		, "！"
		, "—"
		, "《"
		, "》"
	};

	public ExtractionRules config;

	/**
	 * Bounds are inclusive and used only by the default checkLengths: a key of 2 to 15 characters
	 * and a value of 2 to 35 characters pass.
	 */
	public int minKeyLength = 2;

	public int maxKeyLength = 15;

	public int minValueLength = 2;

	public int maxValueLength = 35;

	public final ServiceNode serviceNode;

	public BaseRule(final ServiceNode serviceNode) {
		this.serviceNode = serviceNode;
	}

	/**
	 * Inserts a backslash before each character listed in regexSpecial. Backslash is replaced
	 * first, so the backslashes added for later characters are not escaped again; "a.b(" becomes
	 * "a\.b\(".
	 */
	public static String escapeRegex(String pattern) {
		for (int i = 0; i < regexSpecial.length; i++) {
			final String source = regexSpecial[i];
			final String replacement = "\\" + source;
			pattern = pattern.replace(source, replacement);
		}
		return pattern;
	}

	public abstract boolean checkTriple(String fieldName, String fieldValue, String nextFieldName);

	public abstract boolean checkFields(final RecognizeSession c, final ArrayList<EntryList.Entry> fields);

	public boolean checkLengths(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {
		for (final EntryList.Entry e : fields) {
			if (e.key.length() < this.minKeyLength) {
				return false;
			}
			if (e.key.length() > this.maxKeyLength) {
				return false;
			}
			// 过长的值去掉末尾括号说明后再比较
			if (e.value.length() > this.maxValueLength
				&& e.value.replaceAll("(.+)\\([^()]+\\)$", "$1").length() > this.maxValueLength) {
				return false;
			}
			if (e.value.length() < this.minValueLength) {
				return false;
			}
			for (final String p : BaseRule.punctuation) {
				// 名称含标点时, 只允许末尾带括号说明或套餐外费用合计的形式
				if (e.key.contains(p) && e.key.matches("[^\\" + p
					+ "]+\\([^()]+\\)$|(?:超出套餐|套餐外)的(?:[\\u4e00-\\u9fa5]{2,4}费,?){1,3}合计") == false) {
					return false;
				}
			}
		}
		return this.checkFields(c, fields);
	}

	/**
	 *
	 * 规整账单
	 */
	public abstract boolean normalize(final RecognizeSession c, final ArrayList<EntryList.Entry> fields);

	/**
	 * Identity by default; subclasses may override to alter text before use.
	 */
	public String rewrite(final String text) {
		return text;
	}

	/**
	 * 查找连续重复出现的key块: 对间隔n, 若连续n个位置的key都与其前n个位置的key相同, 则找到这n个key.
	 *
	 * @param fields 待检查的entry
	 * @param intervals 间隔组, 每个值须大于0
	 * @param skippables 间隔大于1时key须在其中, 为空数组时不限制
	 * @param allowedKeys 间隔为1时key不能在其中, 为空数组时不限制
	 * @return 首次找到的连续entry的key, 以逗号连接; 未找到时返回null
	 */
	public static String findRepeatedRun(
		final ArrayList<EntryList.Entry> fields,
		final int[] intervals,
		final String[] skippables,
		final String[] allowedKeys) {

		// 高16位为起始位置，低16位为连续项数量，0表示未找到
		int result = 0;
		// The labelled block lets a match break out of both loops at once. The result stays 0 when
		// nothing matches, since a match always records a count of at least 1.
		search:
		{
			if (NetworkUtils.isEmptyList(fields)) {
				return null;
			}

			// 最大间隔, 即需要保留的历史key个数
			int maxms = 0;
			for (final int n : intervals) {
				if (n <= 0) {
					throw new IllegalArgumentException("Interval must > 0");
				}
				if (n > maxms) {
					maxms = n;
				}
			}

			// 最近maxms个key的环形缓冲
			final String[] olds = new String[maxms];
			// 每个间隔: 高16位为比较位置，低16位为连续匹配次数
			final int[] ycs = new int[intervals.length];
			final int s = fields.size();

			List<? extends String> skippable;
			if (skippables.length > 0) {
				skippable = Arrays.asList(skippables);
			} else {
				skippable = null;
			}

			List<? extends String> allowed;
			if (allowedKeys.length > 0) {
				allowed = Arrays.asList(allowedKeys);
			} else {
				allowed = null;
			}

			// Keys are compared after trimming, but the returned keys are the untrimmed originals.
			olds[0] = fields.get(0).key.trim();
			for (int i = 1; i < s; i++) {
				final String key = fields.get(i).key.trim();
				for (int j = 0; j < intervals.length; j++) {
					int n = intervals[j];

					int ycsn = ycs[j];
					int index = (ycsn & 0xffff0000) >> 16;
					final int current = i - index;

					if (current == n) {
						boolean iz;
						if (n > 1) {
							iz = skippable == null || skippable.contains(key);
						} else {
							iz = allowed == null || !allowed.contains(key);
						}

						// The slot read holds the key at position i - n. Because n is at most
						// maxms, that slot is not overwritten until olds[i % maxms] is written
						// after this inner loop.
						if (key.equals(olds[index % maxms]) && iz) {
							ycsn = (ycsn & 0x0000ffff) + 1;
							// Example: keys A,B,A,B with interval 2. At i=2, A matches position 0
							// for a count of 1; at i=3, B matches position 1 for a count of 2. The
							// start is 2 and the method returns "A,B".
							if (ycsn == n) {
								result = ycsn;
								index = i - ycsn + 1;
								result += index << 16;
								break search;
							}
						} else {
							ycsn = 0;
						}
						index++;
						ycsn |= index << 16;
						ycs[j] = ycsn;
					}
				}

				olds[i % maxms] = key;
			}
		}

		if (result == 0) {
			return null;
		} else {
			final int startIndex = (result & 0xffff0000) >> 16;
			final int ychainSize = result & 0x0000ffff;
			// This range check on the unpacked start and count guards against a corrupted packed
			// value; on failure it logs and returns null.
			if (ychainSize > 0 && startIndex >= 0 && (startIndex + ychainSize <= fields.size())) {
				String ychain;
				if (ychainSize == 1) {
					ychain = fields.get(startIndex).key;
				} else {
					final StringBuilder sb = new StringBuilder();
					for (int j = 0; j < ychainSize; j++) {

						final EntryList.Entry node = fields.get(startIndex + j);
						sb.append(node.key);
						sb.append(',');
					}
					sb.setLength(sb.length() - 1);
					ychain = sb.toString();
				}
				return ychain;
			} else {
				final String message = "findFirstIndexAndCountOfSuccessiveSameKeys occur error, please check.";
				CommonUtils.BLSlog(message);
				return null;
			}
		}
	}

	/**
	 * 返回具有特定名称且值非空的entry, 相邻重复的只保留一个. 没有同名entry时返回null
	 *
	 * filter 非null时, 略过非因重复而丢弃的entry
	 */
	public static ArrayList<EntryList.Entry> filterByName(final ArrayList<EntryList.Entry> fields, final String name, final RecordFilter filter) {
		ArrayList<EntryList.Entry> entries = null;
		EntryList.Entry en = null;
		for (int i = 0; i < fields.size(); i++) {
			final EntryList.Entry e = fields.get(i);
			if (e.key.equals(name)) {
				if (filter != null) {
					if (e.isDiscarded() && e.discardReason != 2) {
						continue;
					}
				}
				if (entries == null) {
					entries = new ArrayList<EntryList.Entry>(2);
				}
				// 值空时忽略
				if (Strings.isBlank(e.value) == false) {
					// 重复时忽略
					if (en == null || en.sameSpan(e) == false) {
						entries.add(e);
						en = e;
						continue;
					}
				}
			}
		}

		return entries;
	}

	/**
	 *
	 * 去重. 同名时丢弃值较短的
	 */
	public static void dedupeByName(final String name, final ArrayList<EntryList.Entry> fields) {
		EntryList.Entry inst = null;

		for (final EntryList.Entry e : fields) {
			if (e.isDiscarded()) {
				continue;
			}
			if (e.key.equals(name) == false) {
				continue;
			}
			if (inst != null) {
				if (inst.value.length() < e.value.length()) {
					inst.discard(2);
					inst = e;
				} else {
					e.discard(2);
				}
			} else {
				inst = e;
			}
		}
	}

	/**
	 * 丢弃所有
	 *
	 */
	public static void discardAll(final ArrayList<EntryList.Entry> fields) {
		for (final EntryList.Entry entry : fields) {
			entry.discard(10);
		}
	}

	/** 数据中是否包含指定的任一字符 */
	public static boolean containsAnyChar(final String content, final String pattern) {
		if (content != null) {
			final int length = content.length();
			for (int i = 0; i < length; i++) {
				if (pattern.indexOf(content.charAt(i)) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 是否包含名称为以下字符串之一的名称
	 *
	 * cfgField 只要有任何一个值被包含，就返回true
	 * 已丢弃的entry略过不比较
	 */
	public static boolean containsAnyName(final List<? extends EntryList.Entry> fields, final String... cfgField) {
		if (fields != null) {
			final List<String> list = Arrays.asList(cfgField);
			for (final EntryList.Entry e : fields) {
				if (e.isDiscarded()) {
					continue;
				}
				if (list.contains(e.key)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 未丢弃且名称为name的entry个数
	 */
	public static int countByName(final String name, final ArrayList<EntryList.Entry> fields) {
		int i = 0;
		for (int j = 0; j < fields.size(); j++) {
			final EntryList.Entry e = fields.get(j);
			if (e.isDiscarded()) {
				continue;
			}
			if (e.key.equals(name)) {
				i++;
				continue;
			}
		}
		return i;
	}

	/**
	 *
	 * 从末尾起丢弃名称在列表中的连续entry
	 */
	public static void discardTrailingNames(final ArrayList<EntryList.Entry> fields, final String... cfgFields) {
		final int size = fields.size();
		final List<String> list = Arrays.asList(cfgFields);
		for (int i = size - 1; i >= 0; i--) {
			final EntryList.Entry e = fields.get(i);
			if (e.isDiscarded()) {
				continue;
			}
			if (list.contains(e.key)) {
				e.discard(10);
				continue;
			}
			break;
		}
	}

	/**
	 *
	 * 括号是否配对
	 */
	public static boolean isBracketBalanced(final String text) {
		final LinkedList<Character> stack = new LinkedList<Character>();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '(' || text.charAt(i) == '[') {
				stack.push(text.charAt(i));//将括号压入
			}
			if (text.charAt(i) == ')' || text.charAt(i) == ']') {
				if (stack.isEmpty()) {
					return false;
				}
				//不匹配
				if ((text.charAt(i) == ')' && stack.peek() == '(')
					|| (text.charAt(i) == ']' && stack.peek() == '[')) {
					stack.pop();
				} else {
					return false;
				}
			}
		}
		if (stack.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 规则中的特殊字符
	 */
	public static final String[] regexSpecial = new String[]{
		"\\",
		"(",
		")",
		"-",
		".",
		"+",
		"/",
		"[",
		"]",
		"?",
		"*",
		"|"
	};

	/**
	 * Returns the first live entry with the key, or null.
	 */
	public static EntryList.Entry findFirstByName(final String key, final List<EntryList.Entry> fields) {
		for (int i = 0; i < fields.size(); i++) {
			final EntryList.Entry e = fields.get(i);
			if (e.isDiscarded()) {
				continue;
			}
			if (e.key.equals(key) == false) {
				continue;
			}
			return e;
		}
		return null;
	}

	/**
	 * 挑选最好的交易类型.
	 * index较大者优先, index相同时保留value较长者, 其余丢弃
	 */
	public static EntryList.Entry pickTransactionType(final ArrayList<EntryList.Entry> fields) {
		EntryList.Entry ve = null;

		// 只保留一个交易类型
		final List<EntryList.Entry> cts = BaseRule.filterByName(fields, "交易类型", null);
		if (cts != null && cts.isEmpty() == false) {
			for (final EntryList.Entry e : cts) {
				if (e.isDiscarded()) {
					continue;
				}

				if (ve == null) {
					ve = e;
					continue;
				}

				final int d = ve.index - e.index;
				if (d != 0) {
					if (d > 0) {
						e.discard(2);
						continue;
					} else {
						ve.discard(2);
					}
				} else {
					if (ve.value.length() > e.value.length()) {
						e.discard(2);
						continue;
					} else {
						ve.discard(2);
					}
				}
				ve = e;
			} // for
		}

		return ve;
	}
}
