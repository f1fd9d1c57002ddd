/*
 * Checks and tidies entry lists for credit card repayment messages, with rules chosen by the
 * suffix of the session's current node name. checkFields first collects flagged entries from every
 * result list in the session context and rejects when more than one non-blank "账号" is found. It
 * then applies minimum content rules per node-name suffix. checkLengths skips BaseRule's length
 * checks and calls only checkFields, and normalize relabels entries and always returns false.
 */
package app.engine2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardRepaymentRule extends BaseRule {

	public CardRepaymentRule(final ServiceNode node) {
		super(node);
	}

	@Override
	public final boolean checkTriple(final String key, final String value, final String nextKey) {
		return true;
	}

	@Override
	public final boolean checkFields(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {
		// 账号不能超过一个
		final SuggestionCollector suggendPatterns = c.ctx;
		final ArrayList<EntryList.Entry> tmp = new ArrayList<EntryList.Entry>(suggendPatterns.candidateCount);
		for (final EntryList results : suggendPatterns.results) {
			final List<EntryList.Entry> tmp2a;
			if (results.nodeCount != 0) {
				final List<EntryList.Entry> tmp2 = new ArrayList<EntryList.Entry>(results.nodeCount);
				for (EntryList.Entry group = results.root; group != null; group = group.nextGroup) {
					for (EntryList.Entry entry = group; entry != null; entry = entry.child) {
						if ((entry.flags & 1) == 1) {
							tmp2.add(entry);
						}
					}
				}
				tmp2a = tmp2;
			} else {
				tmp2a = Collections.emptyList();
			}
			tmp.addAll(tmp2a);
		}
		final List<EntryList.Entry> results = BaseRule.filterByName(tmp, "账号", new RecordFilter());
		if (results != null && results.size() > 1) {
			return false;
		}

		// A lone entry is never enough for this rule, whatever it holds.
		if (fields.size() == 1) {
			return false;
		}

		String str = c.currentNode.name;
		final String[] txs = new String[]{
			"信用卡还款失败"
			, "信用卡还款提醒"
			, "信用卡还款成功"
			, "银行通知"
			, "信用卡额度调整成功"
		};
		boolean xftzs = false;
		for (final String b : txs) {
			if (str.endsWith(b)) {
				xftzs = true;
				break;
			}
		}

		// For example, a node name ending "银行通知" with exactly an "账号" and a "卡类型" is rejected as
		// carrying nothing else.
		if (xftzs && fields.size() == 2 && BaseRule.containsAnyName(fields, "账号") && BaseRule.containsAnyName(fields, "卡类型")) {
			return false;
		}
		str = "分期提醒";
		if (c.currentNode.name.endsWith(str) && BaseRule.containsAnyName(fields, "分期金额", "可分期金额", "首期还款额", "每期还款额") == false) {
			return false;
		}

		str = "交易提醒";
		if (c.currentNode.name.endsWith(str) && BaseRule.containsAnyName(fields, "交易金额") == false) {
			return false;
		}
		String departmentName = c.currentNode.name;

		final String[] lta = new String[]{
			"信用卡还款成功"
			, "信用卡还款提醒"
		};
		boolean bf = false;
		for (final String bop : lta) {
			if (departmentName.endsWith(bop)) {
				bf = true;
				break;
			}
		}
		// Names ending in "信用卡还款成功" or "信用卡还款提醒" need at least three entries.
		if (bf && fields.size() <= 2) {
			return false;
		}

		return true;
	}

	@Override
	public final String rewrite(final String body) {
		return body;
	}

	@Override
	public final boolean checkLengths(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {
		return this.checkFields(c, fields);
	}

	@Override
	public final boolean normalize(final RecognizeSession c, final ArrayList<EntryList.Entry> fields) {

		// 交易类型不能太长，过长的改为交易内容
		final EntryList.Entry pickedType = BaseRule.pickTransactionType(fields);

		// Unlike AmountRule, the picked value is not checked for null before its length is read.
		if (pickedType != null) {
			if (pickedType.value.length() > 6) {
				pickedType.key = "交易内容";
			}
		}

		// 账单月份含具体日期时改名为账单时间
		final EntryList.Entry en = BaseRule.findFirstByName("账单月份", fields);
		if (en != null) {
			if (en.value != null) {

				// A "账单月份" value such as "3月5日" names a day and is renamed "账单时间", unless a live
				// "账单时间" already exists. A value containing "本", such as "本月", is kept as is.
				if (en.value.contains("本") == false
					&& en.value.contains("日")) {

					// 账单月份改名
					if (BaseRule.containsAnyName(fields, "账单时间") == false) {
						en.key = "账单时间";
					}
				}

			}
		}
		return false;
	}
}
