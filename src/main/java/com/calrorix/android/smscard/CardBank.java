/*
 * Exposes named fields of a bank card message as lookups by label: each getter hands one label or
 * an array of alternative labels to the inherited find and returns the DataEntry it yields. The
 * class holds no state of its own; every value comes from whatever CardBase already holds when a
 * getter is called. toString layers a summary of seven of these fields on top of the base class
 * text.
 */
package com.calrorix.android.smscard;

public class CardBank extends CardBase {

	/**
	 * Single-label keys: each of these constants is passed on its own to find, so its getter looks
	 * for exactly this one label.
	 */
	public static final String KEY_CAN_STAGE_NUM = "可分期期数";
	public static final String KEY_NO_BILL = "未出账单";
	public static final String KEY_DEAL_TYPE = "交易类型";
	public static final String KEY_STAGE_TIME = "分期时间";
	public static final String KEY_DEAL_TIME = "交易时间";
	public static final String KEY_DEAL_MONEY = "交易金额";
	public static final String KEY_INTEREST_MONEY = "应还利息";
	public static final String KEY_CURRENT_NUM = "当前期数";
	public static final String KEY_REPAYMENT_MONEY = "已还金额";
	public static final String KEY_FIRST_PRINCIPAL = "首期本金";
	public static final String KEY_FIRST_COUNTER_FEE = "首期手续费";
	public static final String KEY_NEED_SAVE_UP = "需存补额";
	public static final String KEY_ACCOUNT_BALANCE = "账户余额";
	public static final String KEY_AVAILABLE_INSTALMENT_AMOUNT = "可分期金额";
	public static final String KEY_TOTAL_COUNTER_RATE = "总手续费率";
	public static final String KEY_CURRENT_BILL_OVERDRAFT = "本期账单透支";
	/**
	 * Read by getBankCardType, which toString prints first among the CardBank fields.
	 */
	public static final String KEY_CARD_TYPE = "卡类型";// CardType DataEntry
	public static final String KEY_OVERDUE_AMOUNT = "逾期金额";

	/**
	 * Multi-label keys: each array lists alternative wordings of one field, and the getter hands
	 * the whole array to find, so a new wording is supported by appending it here rather than
	 * adding a getter. Entries reach find in the order listed; whether an earlier one wins over a
	 * later one is decided by find.
	 */
	public static final String[] KEY_ACCOUNT = { "账号", "贷款账号" };
	public static final String[] KEY_BILL_TIME = { "账单日期", "账单时间", "账单日" };
	public static final String[] KEY_BILL_MONTH = { "账单月份", "月份", "欠款月份" };
	public static final String[] KEY_LATE_TIME = { "逾期天数", "逾期时间" };
	public static final String[] KEY_BILL_MONEY = { "应还款额", "应还金额", "未还金额",
			"本期应还金额", "本期应还", "本期账单金额", "本期账单", "本期金额", "本期需还", "账单金额",
			"本期欠款金额" };

	public static final String[] KEY_ARREARS_MONEY = { "当前欠款", "总欠款金额", "总欠款",
			"拖欠金额", "欠款金额", "欠款余额", "欠款", "欠款总额" };
	public static final String[] KEY_LOAN_MONEY = { "贷款金额" };

	public static final String[] KEY_REMAIN_REPAY = { "仍需还款金额", "仍需还款额",
			"仍需还款 ", "余应还金额", "剩余应还额", "剩余应还", "剩余欠款", "剩余账单金额",
			"剩余还款金额", "剩余还款额", "剩余还款", "本期仍需还款", "还需还款", "账单仍需还款",
			"本期剩余应还", };
	public static final String[] KEY_MIN_REPAY = { "最低应还金额", "最低应还额",
			"最低还款额", "最低还款", "最小还款额", "外币最低还款额", "最低还款额" };
	public static final String[] KEY_REMAIN_MIN_REPAY = { "剩余最低应还金额",
			"剩余最低还款额", "剩余最低还款", "最低剩余应还额" };
	public static final String[] KEY_DUE_DAY = { "到期还款日", "欠款到期日",
			"还款到期日", "还款时间", "本期还款日", "本期到期还款日" };
	public static final String[] KEY_DEADLINE = { "最后还款日", "扣款截止时间",
			"缴款截止日", "缴纳截止日", "还款截止时间", "首期还款日" };

	public static final String[] KEY_STAGE_AMOUNT = { "分期总金额", "分期金额" };
	public static final String[] KEY_STAGE_COUNTER_FEE = { "分期手续费",
			"每月手续费", "每期手续费" };
	public static final String[] KEY_TOTAL_COUNTER_FEE = { "总手续费", "总计手续费",
			"手续费" };
	public static final String[] KEY_STAGE_NUM = { "分期期数", "期数" };
	public static final String[] KEY_RATE = { "分期费率", "每期手续费率", "每期手续费费率",
			"每期费率" };
	public static final String[] KEY_EACH_REPAY = { "每月应还金额", "每月还款金额",
			"每月还款额", "每期应还金额", "每期应还", "每期总还款金额", "每期还款金额", "每期还款额",
			"每期还款", "每月总还款金额" };
	public static final String[] KEY_EACH_PRINCIPAL = { "每期应还本金", "每期本金" };
	public static final String[] KEY_FIRST_STAGE_REPAY = { "首期应还金额", "首期还款额" };

	/**
	 * Output starts with the base class text, then the header, then one "  |  key:value" segment
	 * for each of the seven fields that is present, then a newline. For example, with only the
	 * bill amount and due day found, the CardBank part reads "CardBank\nDataEntry:\t  |
	 * <key>:<value>  |  <key>:<value>\n".
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("CardBank\nDataEntry:\t");

		// Each getter is called up to three times per field (check, key, value), and each call
		// runs find again, because nothing is cached here.
		if (getBankCardType() != null) {
			// A null result means the field was not found, so the segment is skipped instead of
			// throwing.
			sb.append("  |  ").append(getBankCardType().getKey()).append(":")
					.append(getBankCardType().getValue());
		}

		if (getAccout() != null) {
			sb.append("  |  ").append(getAccout().getKey()).append(":")
					.append(getAccout().getValue());
		}

		if (getBillMoney() != null) {
			sb.append("  |  ").append(getBillMoney().getKey()).append(":")
					.append(getBillMoney().getValue());
		}

		if (getRemainRepay() != null) {
			sb.append("  |  ").append(getRemainRepay().getKey()).append(":")
					.append(getRemainRepay().getValue());
		}

		if (getDueDay() != null) {
			sb.append("  |  ").append(getDueDay().getKey()).append(":")
					.append(getDueDay().getValue());
		}

		if (getDealType() != null) {
			sb.append("  |  ").append(getDealType().getKey()).append(":")
					.append(getDealType().getValue());
		}

		if (getDealTime() != null) {
			sb.append("  |  ").append(getDealTime().getKey()).append(":")
					.append(getDealTime().getValue());
		}

		// The trailing newline keeps the next object's text on its own line when several results
		// are concatenated.
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Every getter below follows the same pattern: it returns find's result for its key or key
	 * array directly, which may be null, as the checks in toString show, so callers must test
	 * before using getKey or getValue.
	 */
	public DataEntry getMonth() {
		return find(KEY_BILL_MONTH);
	}

	public DataEntry getLateTime() {
		return find(KEY_LATE_TIME);
	}

	public DataEntry getFirstStageRepay() {
		return find(KEY_FIRST_STAGE_REPAY);
	}

	public DataEntry getEachPrinpical() {
		return find(KEY_EACH_PRINCIPAL);
	}

	public DataEntry getEachRepay() {
		return find(KEY_EACH_REPAY);
	}

	public DataEntry getDealMoney() {
		return find(KEY_DEAL_MONEY);
	}

	public DataEntry getRepaymentMoney() {
		return find(KEY_REPAYMENT_MONEY);
	}

	public DataEntry getReminMinRepay() {
		return find(KEY_REMAIN_MIN_REPAY);
	}

	public DataEntry getRate() {
		return find(KEY_RATE);
	}

	public DataEntry getStageNum() {
		return find(KEY_STAGE_NUM);
	}

	public DataEntry getTotalCounterFee() {
		return find(KEY_TOTAL_COUNTER_FEE);
	}

	public DataEntry getAvailableStageAmount() {
		return find(KEY_AVAILABLE_INSTALMENT_AMOUNT);
	}

	public DataEntry getTotalCounterRate() {
		return find(KEY_TOTAL_COUNTER_RATE);
	}

	public DataEntry getFirstPrinpical() {
		return find(KEY_FIRST_PRINCIPAL);
	}

	public DataEntry getStageCounterFee() {
		return find(KEY_STAGE_COUNTER_FEE);
	}

	public DataEntry getNoBill() {
		return find(KEY_NO_BILL);
	}

	public DataEntry getNeedSaveUp() {
		return find(KEY_NEED_SAVE_UP);
	}

	public DataEntry getStageAmount() {
		return find(KEY_STAGE_AMOUNT);
	}

	public DataEntry getAccountBalence() {
		return find(KEY_ACCOUNT_BALANCE);
	}

	public DataEntry getInterestMoney() {
		return find(KEY_INTEREST_MONEY);
	}

	public DataEntry getStageTime() {
		return find(KEY_STAGE_TIME);
	}

	public DataEntry getCanStageNum() {
		return find(KEY_CAN_STAGE_NUM);
	}

	public DataEntry getCurrentNum() {
		return find(KEY_CURRENT_NUM);
	}

	public DataEntry getFirstCurrenterFee() {
		return find(KEY_FIRST_COUNTER_FEE);
	}

	public DataEntry getCurrentBillOverdraft() {
		return find(KEY_CURRENT_BILL_OVERDRAFT);
	}

	public DataEntry getBankCardType() {
		return find(KEY_CARD_TYPE);
	}

	public DataEntry getOverdueAmount() {
		return find(KEY_OVERDUE_AMOUNT);
	}

	public DataEntry getDealType() {
		return find(KEY_DEAL_TYPE);
	}

	public DataEntry getDealTime() {
		return find(KEY_DEAL_TIME);
	}

	/**
	 * Uses the KEY_ACCOUNT array, so a message labelled with either wording is served by this one
	 * getter.
	 */
	public DataEntry getAccout() {
		return find(KEY_ACCOUNT);
	}

	public DataEntry getBillTime() {
		return find(KEY_BILL_TIME);
	}

	/**
	 * The bill amount array is the longest list of wordings; extend it there when a new message
	 * format names this amount differently.
	 */
	public DataEntry getBillMoney() {
		return find(KEY_BILL_MONEY);
	}

	public DataEntry getArrearsMoney() {
		return find(KEY_ARREARS_MONEY);
	}

	public DataEntry getLoanMoney() {
		return find(KEY_LOAN_MONEY);
	}

	public DataEntry getRemainRepay() {
		return find(KEY_REMAIN_REPAY);
	}

	public DataEntry getMinRepay() {
		return find(KEY_MIN_REPAY);
	}

	public DataEntry getDueDay() {
		return find(KEY_DUE_DAY);
	}

	/**
	 * Kept apart from getDueDay: the two read different label arrays, so a message can carry both
	 * dates and each getter returns its own entry.
	 */
	public DataEntry getDeadLine() {
		return find(KEY_DEADLINE);
	}
}
