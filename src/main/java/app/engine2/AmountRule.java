/*
 * Validates and tidies entry lists for amount messages. checkLengths rejects any entry whose key
 * contains a character from BaseRule.punctuation, then defers to checkFields. checkFields requires
 * an amount key ("交易金额" or one of amountKeywords), allows at most one live entry each of "账号",
 * "交易时间" and "交易金额", and needs an "账号" when fewer than four entries are present. normalize
 * discards unwanted entries in one pass, then keeps a single transaction type through
 * BaseRule.pickTransactionType and relabels it if it is too long.
 */
package app.engine2;

import java.util.ArrayList;

public final class AmountRule extends BaseRule {

	public AmountRule(final ServiceNode node) {
		super(node);
	}

	@Override
	public final boolean checkTriple(final String key, final String value, final String nextKey) {
		return true;
	}

	@Override
	public final boolean checkFields(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {
		if (BaseRule.containsAnyName(fields, "交易金额") == false) {
			boolean found = false;
			for (final String name : amountKeywords) {
				if (BaseRule.containsAnyName(fields, name)) {
					found = true;
					break;
				}
			}
			if (found == false) {
				return false;
			}
		}
		if (BaseRule.countByName("账号", fields) > 1) {
			return false;
		}
		if (BaseRule.countByName("交易时间", fields) > 1) {
			return false;
		}
		if (BaseRule.countByName("交易金额", fields) > 1) {
			return false;
		}
		if (fields.size() < 4 && BaseRule.containsAnyName(fields, "账号") == false) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean checkLengths(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {
		for (final EntryList.Entry e : fields) {
			for (final String p : BaseRule.punctuation) {
				if (e.key.contains(p)) {
					return false;
				}
			}
		}
		return this.checkFields(c, fields);
	}

	/**
	 *
	 * 规整账单. 部分专有逻辑
	 */
	@Override
	public final boolean normalize(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {
		boolean isOneBicycle = false;
		boolean isDealtime = false;
		for (final EntryList.Entry e : fields) {
			//丢弃卡名 "银行卡"
			if (e.key.equals("卡类型") && e.value.equals("银行卡")) {
				e.discard(9);
			}

			// 丢弃短的交易金额
			if (e.key.equals("交易金额") && e.value.length() < 2) {
				e.discard(9);
			}

			for (final String a : amountKeywords) {
				//金额类型短于两位丢弃
				if (a.equals(e.key)) {
					if (e.value.length() < 2) {
						e.discard(9);
					}
				}
			}

			// 交易类型含"一笔"(前无"转出", 后无"工资交易")时丢弃
			if (e.key.equals("交易类型") && e.value.matches(".*(?<!转出)一笔(?!工资交易).*")) {
				e.discard(9);
				isOneBicycle = true;
			}

			// The regex is anchored at the end, so only one trailing comma or period is removed;
			// "12.." becomes "12.".
			if (e.value.endsWith(",") || e.value.endsWith(".")) {
				e.value = e.value.replaceAll("[,\\.]$", "");
			}

			//只保留第一个交易时间
			if (e.key.equals("交易时间")) {
				if (isDealtime) {
					e.discard(9);
				} else {
					isDealtime = true;
				}
			}
		}

		//交易类型不能太长，过长的改为交易内容
		final EntryList.Entry pickedType = BaseRule.pickTransactionType(fields);
		if (pickedType != null && pickedType.value != null) {
			if (pickedType.value.length() > 6) {
				pickedType.key = "交易内容";
			}
		}

		if (isOneBicycle && BaseRule.containsAnyName(fields, "交易类型")) {
			final EntryList.Entry e = BaseRule.findFirstByName("交易类型", fields);
			if (e != null) {
				if (e.value != null) {
					e.key = "交易类型";
				}
			}
		}
		return false;
	}

	/**
	 * Keys treated as amount keys. checkFields accepts them in place of "交易金额", and normalize
	 * discards those with values shorter than two characters.
	 */
	public static final String[] amountKeywords = new String[]{
		"未知金额"
		, "捷信金额"
		, "零扣金额"
		, "卡通金额"
		, "农村低保金额"
		, "卷烟金额"
		, "赎回金额"
		, "银行转证券金额"
		, "国工金额"
		, "泰康金额"
		, "POS个人金额"
		, "学费金额"
		, "定转活金额"
		, "联手金额"
		, "营业金额"
		, "ZFB金额"
		, "本年金额"
		, "理财金额"
		, "百糯通知金额"
		, "掌银账户金额"
		, "劳保费金额"
		, "短信费金额"
		, "团险金额",};

}
