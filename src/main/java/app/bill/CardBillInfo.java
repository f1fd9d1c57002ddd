/*
 * Holds the label vocabulary for bank-card and loan bill entries, and gives one getter per bill
 * attribute on top of the inherited TicketData lookup. Each constant is either one label or an
 * array of alternative labels for the same attribute. Every getter only hands its constant to
 * find, so the class adds no state of its own. toString prints the inherited text followed by
 * seven of these attributes, skipping any whose getter returns null.
 */
package app.bill;

/**
 * 银行卡账单TicketDataEntry
 *
 */
public class CardBillInfo extends TicketData {

  /**
   * The card account label and the loan account label share this one array, so getAccout answers
   * for either kind of bill.
   */
  public static final String[] KEY_ACCOUNT =
      new String[] {
          "账号",
          "贷款账号"
      };
  public static final String[] KEY_BILL_TIME =
      new String[] {
          "账单日期",
          "账单时间",
          "账单日"
      };
  /**
   * This key and the other single-String keys up to KEY_DEAL_MONEY pass a lone String to find
   * instead of an array.
   */
  public static final String KEY_CARD_TYPE = "卡类型";
  public static final String KEY_DEAL_TYPE = "交易类型";
  public static final String KEY_DEAL_TIME = "交易时间";
  public static final String KEY_DEAL_MONEY = "交易金额";
  /**
   * Includes the bare label 月份 besides the two qualified ones, although getMonth's Javadoc names
   * only 欠款月份.
   */
  public static final String[] KEY_BILL_MONTH =
      new String[] {
          "账单月份",
          "月份",
          "欠款月份"
      };
  public static final String[] KEY_LATE_TIME =
      new String[] {
          "逾期天数",
          "逾期时间"
      };
  /**
   * Eleven labels for the amount due this period. 本期欠款金额 is here, while plain 欠款金额 belongs to
   * KEY_ARREARS_MONEY, so the two attributes read different labels.
   */
  public static final String[] KEY_BILL_MONEY =
      new String[] {
          "应还款额",
          "应还金额",
          "未还金额",
          "本期应还金额",
          "本期应还",
          "本期账单金额",
          "本期账单",
          "本期金额",
          "本期需还",
          "账单金额",
          "本期欠款金额"
      };
  /**
   * Eight labels for the outstanding debt, read by getArrearsMoney and kept apart from the current
   * bill amount above.
   */
  public static final String[] KEY_ARREARS_MONEY =
      new String[] {
          "当前欠款",
          "总欠款金额",
          "总欠款",
          "拖欠金额",
          "欠款金额",
          "欠款余额",
          "欠款",
          "欠款总额"
      };
  public static final String[] KEY_LOAN_MONEY =
      new String[] {
          "贷款金额"
      };
  /**
   * Fifteen labels for what is still owed, read by getRemainRepay and printed by toString.
   */
  public static final String[] KEY_REMAIN_REPAY =
      new String[] {
          "仍需还款金额",
          "仍需还款额",
          "仍需还款 ",
          "余应还金额",
          "剩余应还额",
          "剩余应还",
          "剩余欠款",
          "剩余账单金额",
          "剩余还款金额",
          "剩余还款额",
          "剩余还款",
          "本期仍需还款",
          "还需还款",
          "账单仍需还款",
          "本期剩余应还"
      };
  /**
   * The foreign-currency label 外币最低还款额 is in this array, so getMinRepay does not tell it apart
   * from the ordinary minimum.
   */
  public static final String[] KEY_MIN_REPAY =
      new String[] {
          "最低应还金额",
          "最低应还额",
          "最低还款额",
          "最低还款",
          "最小还款额",
          "外币最低还款额",
          "最低还款额"
      };
  /**
   * Each label here contains 剩余, and the array is separate from KEY_MIN_REPAY, so getReminMinRepay
   * and getMinRepay are distinct lookups.
   */
  public static final String[] KEY_REMAIN_MIN_REPAY =
      new String[] {
          "剩余最低应还金额",
          "剩余最低还款额",
          "剩余最低还款",
          "最低剩余应还额"
      };
  /**
   * Due-date labels. getDueDay is one of the seven getters toString prints, while the deadline
   * labels below have their own getter and are not printed.
   */
  public static final String[] KEY_DUE_DAY =
      new String[] {
          "到期还款日",
          "欠款到期日",
          "还款到期日",
          "还款时间",
          "本期还款日",
          "本期到期还款日",
      };
  /**
   * Cutoff-date labels, including 首期还款日, read by getDeadLine.
   */
  public static final String[] KEY_DEADLINE =
      new String[] {
          "最后还款日",
          "扣款截止时间",
          "缴款截止日",
          "缴纳截止日",
          "还款截止时间",
          "首期还款日"
      };
  /**
   * The installment arrays start here: total amount, per-period and total fees, period count,
   * rate, per-period repayment, principal and first-period repayment each get their own array.
   */
  public static final String[] KEY_STAGE_AMOUNT =
      new String[] {
          "分期总金额",
          "分期金额"
      };
  public static final String[] KEY_STAGE_COUNTER_FEE =
      new String[] {
          "分期手续费",
          "每月手续费",
          "每期手续费"
      };
  /**
   * The bare label 手续费 is in the total-fee array, not in KEY_STAGE_COUNTER_FEE.
   */
  public static final String[] KEY_TOTAL_COUNTER_FEE =
      new String[] {
          "总手续费",
          "总计手续费",
          "手续费"
      };
  public static final String[] KEY_STAGE_NUM =
      new String[] {
          "分期期数",
          "期数"
      };
  /**
   * These are per-period rate labels; the total fee rate has its own single key,
   * KEY_TOTAL_COUNTER_RATE.
   */
  public static final String[] KEY_RATE =
      new String[] {
          "分期费率",
          "每期手续费率",
          "每期手续费费率",
          "每期费率"
      };
  /**
   * Ten labels mix monthly and per-period wording, so getEachRepay serves both kinds of schedule.
   */
  public static final String[] KEY_EACH_REPAY =
      new String[] {
          "每月应还金额",
          "每月还款金额",
          "每月还款额",
          "每期应还金额",
          "每期应还",
          "每期总还款金额",
          "每期还款金额",
          "每期还款额",
          "每期还款",
          "每月总还款金额"
      };
  public static final String[] KEY_EACH_PRINCIPAL =
      new String[] {
          "每期应还本金",
          "每期本金"
      };
  public static final String[] KEY_FIRST_STAGE_REPAY =
      new String[] {
          "首期应还金额",
          "首期还款额"
      };
  /**
   * From here to the end of the constants each key is one String, and each has exactly one getter
   * that passes it to find on its own.
   */
  public static final String KEY_INTEREST_MONEY = "应还利息";
  public static final String KEY_ACCOUNT_BALANCE = "账户余额";
  public static final String KEY_AVAILABLE_INSTALMENT_AMOUNT = "可分期金额";
  public static final String KEY_CAN_STAGE_NUM = "可分期期数";
  public static final String KEY_CURRENT_NUM = "当前期数";
  public static final String KEY_FIRST_PRINCIPAL = "首期本金";
  public static final String KEY_FIRST_COUNTER_FEE = "首期手续费";
  public static final String KEY_NO_BILL = "未出账单";
  public static final String KEY_OVERDUE_AMOUNT = "逾期金额";
  public static final String KEY_NEED_SAVE_UP = "需存补额";
  public static final String KEY_CURRENT_BILL_OVERDRAFT = "本期账单透支";
  public static final String KEY_REPAYMENT_MONEY = "已还金额";
  public static final String KEY_TOTAL_COUNTER_RATE = "总手续费率";
  public static final String KEY_STAGE_TIME = "分期时间";

  public CardBillInfo() {
    super();
  }


  /**
   * getStageAmount:. <br/>
   *
   * @return TicketField 分期金额
   */
  public TicketField getStageAmount() {
    // Like every getter here, this returns find's answer for its constant unchanged, so callers
    // should expect null, as toString does by checking before use.
    return find(KEY_STAGE_AMOUNT);
  }

  /**
   * getStageNum:. <br/>
   *
   * @return TicketField 分期期数
   */
  public TicketField getStageNum() {
    return find(KEY_STAGE_NUM);
  }

  /**
   * getEachPrinpical:. <br/>
   *
   * @return TicketField 每期应还本金
   */
  public TicketField getEachPrinpical() {
    return find(KEY_EACH_PRINCIPAL);
  }

  /**
   * getFirstPrinpical:. <br/>
   *
   * @return TicketField 首期本金
   */
  public TicketField getFirstPrinpical() {
    return find(KEY_FIRST_PRINCIPAL);
  }

  /**
   * getRate:. <br/>
   *
   * @return TicketField 分期费率
   */
  public TicketField getRate() {
    return find(KEY_RATE);
  }

  /**
   * getStageCounterFee. <br/>
   *
   * @return TicketField 分期手续费
   */
  public TicketField getStageCounterFee() {
    return find(KEY_STAGE_COUNTER_FEE);
  }

  /**
   * getTotalCounterFee. <br/>
   *
   * @return TicketField 总手续费
   */
  public TicketField getTotalCounterFee() {
    return find(KEY_TOTAL_COUNTER_FEE);
  }

  /**
   * getFirstCurrenterFee. <br/>
   *
   * @return TicketField 首期手续费
   */
  public TicketField getFirstCurrenterFee() {
    return find(KEY_FIRST_COUNTER_FEE);
  }

  /**
   * getMinRepay:. <br/>
   *
   * @return TicketField 最低应还金额
   */
  public TicketField getMinRepay() {
    return find(KEY_MIN_REPAY);
  }

  /**
   * getReminMinRepay:. <br/>
   *
   * @return TicketField 剩余最低应还金额
   */
  public TicketField getReminMinRepay() {
    return find(KEY_REMAIN_MIN_REPAY);
  }

  /**
   * getDealType:. <br/>
   *
   * @return TicketField 交易类型
   */
  public TicketField getDealType() {
    return find(KEY_DEAL_TYPE);
  }

  /**
   * getBankCardType:. <br/>
   *
   * @return TicketField 卡类型
   */
  public TicketField getBankCardType() {
    return find(KEY_CARD_TYPE);
  }

  /**
   * getDealTime:. <br/>
   *
   * @return TicketField 交易时间
   */
  public TicketField getDealTime() {
    return find(KEY_DEAL_TIME);
  }

  /**
   * getDealMoney:. <br/>
   *
   * @return TicketField 交易金额
   */
  public TicketField getDealMoney() {
    return find(KEY_DEAL_MONEY);
  }

  /**
   * getAccout:. <br/>
   *
   * @return TicketField 账号
   */
  public TicketField getAccout() {
    return find(KEY_ACCOUNT);
  }

  /**
   * getMonth:. <br/>
   *
   * @return TicketField 欠款月份
   */
  public TicketField getMonth() {
    // Passes all three KEY_BILL_MONTH labels, not only the 欠款月份 named in the Javadoc.
    return find(KEY_BILL_MONTH);
  }

  /**
   * getLateTime:. <br/>
   *
   * @return TicketField 逾期时间
   */
  public TicketField getLateTime() {
    return find(KEY_LATE_TIME);
  }

  /**
   * getBillMoney:. <br/>
   *
   * @return TicketField 应还金额
   */
  public TicketField getBillMoney() {
    // Passes the whole eleven-label KEY_BILL_MONEY array, though the Javadoc names only 应还金额.
    return find(KEY_BILL_MONEY);
  }

  /**
   * getBillTime:. <br/>
   *
   * @return TicketField 账单时间
   */
  public TicketField getBillTime() {
    return find(KEY_BILL_TIME);
  }

  /**
   * getArrearsMoney:. <br/>
   *
   * @return TicketField 欠款金额
   */
  public TicketField getArrearsMoney() {
    return find(KEY_ARREARS_MONEY);
  }

  /**
   * getLoanMoney:. <br/>
   *
   * @return TicketField 贷款金额
   */
  public TicketField getLoanMoney() {
    return find(KEY_LOAN_MONEY);
  }

  /**
   * getRemainRepay:. <br/>
   *
   * @return TicketField 仍需还款金额
   */
  public TicketField getRemainRepay() {
    return find(KEY_REMAIN_REPAY);
  }

  /**
   * getDueDay:. <br/>
   *
   * @return TicketField 欠款到期日
   */
  public TicketField getDueDay() {
    // Passes all six KEY_DUE_DAY labels, 还款时间 among them, not only the 欠款到期日 in the Javadoc.
    return find(KEY_DUE_DAY);
  }

  /**
   * getDeadLine:. <br/>
   *
   * @return TicketField 扣款截止时间
   */
  public TicketField getDeadLine() {
    // Passes all six KEY_DEADLINE labels, not only 扣款截止时间.
    return find(KEY_DEADLINE);
  }

  public TicketField getEachRepay() {
    return find(KEY_EACH_REPAY);
  }

  public TicketField getCanStageNum() {
    return find(KEY_CAN_STAGE_NUM);
  }

  public TicketField getTotalCounterRate() {
    return find(KEY_TOTAL_COUNTER_RATE);
  }

  public TicketField getFirstStageRepay() {
    return find(KEY_FIRST_STAGE_REPAY);
  }

  public TicketField getStageTime() {
    return find(KEY_STAGE_TIME);
  }

  public TicketField getCurrentNum() {
    return find(KEY_CURRENT_NUM);
  }

  public TicketField getNoBill() {
    return find(KEY_NO_BILL);
  }

  public TicketField getOverdueAmount() {
    return find(KEY_OVERDUE_AMOUNT);
  }

  public TicketField getAvailableStageAmount() {
    return find(KEY_AVAILABLE_INSTALMENT_AMOUNT);
  }

  public TicketField getAccountBalence() {
    return find(KEY_ACCOUNT_BALANCE);
  }

  public TicketField getNeedSaveUp() {
    return find(KEY_NEED_SAVE_UP);
  }

  public TicketField getCurrentBillOverdraft() {
    return find(KEY_CURRENT_BILL_OVERDRAFT);
  }

  public TicketField getRepaymentMoney() {
    return find(KEY_REPAYMENT_MONEY);
  }

  public TicketField getInterestMoney() {
    return find(KEY_INTEREST_MONEY);

  }

  @Override
  public String toString() {
    // The text is built in this order: the inherited toString, the literal CardBank, a newline,
    // DataEntry: and a tab, one segment per present field, and a final newline.
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    buffer.append("CardBank");
    buffer.append("\n");
    buffer.append("DataEntry:");
    buffer.append("\t");
    // Each block calls its getter three times: once for the null check and once each for key and
    // value. An absent field adds nothing, not even the separator.
    if (getBankCardType() != null) {
      buffer.append("  |  ");
      buffer.append(getBankCardType().key);
      buffer.append(":");
      buffer.append(getBankCardType().value);
    }
    if (getAccout() != null) {
      buffer.append("  |  ");
      buffer.append(getAccout().key);
      buffer.append(":");
      buffer.append(getAccout().value);
    }
    // Example: the amount field has key 本期应还 and value 100.00, and the other six are absent. The
    // entry line is then DataEntry:, a tab, then "  |  本期应还:100.00", then the closing newline.
    if (getBillMoney() != null) {
      buffer.append("  |  ");
      buffer.append(getBillMoney().key);
      buffer.append(":");
      buffer.append(getBillMoney().value);
    }
    if (getRemainRepay() != null) {
      buffer.append("  |  ");
      buffer.append(getRemainRepay().key);
      buffer.append(":");
      buffer.append(getRemainRepay().value);
    }
    if (getDueDay() != null) {
      buffer.append("  |  ");
      buffer.append(getDueDay().key);
      buffer.append(":");
      buffer.append(getDueDay().value);
    }
    // Deal type and deal time come last. Min repay, arrears, installment and the single-label
    // amounts are never printed here.
    if (getDealType() != null) {
      buffer.append("  |  ");
      buffer.append(getDealType().key);
      buffer.append(":");
      buffer.append(getDealType().value);
    }
    if (getDealTime() != null) {
      buffer.append("  |  ");
      buffer.append(getDealTime().key);
      buffer.append(":");
      buffer.append(getDealTime().value);
    }

    // This newline ends the entry line even when no field was found, which leaves just DataEntry:
    // and a tab.
    buffer.append("\n");
    return buffer.toString();
  }

}
