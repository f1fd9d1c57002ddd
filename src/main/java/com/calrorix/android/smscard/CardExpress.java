/*
 * Holds the Chinese field labels an express-delivery SMS card can be read under, and exposes one
 * getter per field. Each getter passes a single label or a synonym array to the inherited find
 * lookup and returns the DataEntry it gives back. Array constants group labels that mean the same
 * field, while single-string constants name one label each. toString appends the inherited text,
 * then the recipient, waybill number, phone and pickup-code entries whose lookups are non-null.
 */
package com.calrorix.android.smscard;

public class CardExpress extends CardBase {

	/** 来源 */
	public final static String KEY_SOURCE = "来源";
	/** 收货人 */
	public static final String[] KEY_RECIPIENT = new String[] { "收件人", "签收人" };
	/** 时间 */
	public final static String KEY_TIME = "时间";
	/** 提示 */
	public static final String[] KEY_TIPS = new String[] { "提示", "取件提示" };
	/** 运单号 */
	public static final String[] KEY_EXPRESS_NUMBER = new String[] { "快递单号",
			"物流单号", "运单号" };
	/** 电话号码 */
	public static final String[] KEY_PHONE_NUMBER = new String[] { "联系电话",
			"快递员电话", "联系快递" };
	/**
	 * 快递员
	 */
	public static final String[] KEY_EXPRESS_SEND = new String[] { "发件人",
			"投递员", "揽投员", "派件员", "派送员", "配送员", "快递员" };
	/**
	 * 取件凭证 凭证可能为：取件号、取件密码、取件码、取件编号、取货号、取货密码、取货码、取货编号、密码、序号、开箱码、快递编号以及
	 * 提货密码、和提取码
	 */
	public static final String[] KEY_TAKE_EXPRESS_CODE = new String[] { "取件凭证",
			"取件号", "取件密码", "取件码", "取件编号", "取货号", "取货密码", "取货码", "取货编号", "密码", "序号",
			"开箱码", "快递编号", "快递编码", "提取码", "提货号", "提货码", "暗号", "编号", "领取编号",
			"提货密码" };

	/** 客服 */
	public final static String KEY_CUSTOMER_SERVICE = "客服";
	/** 寄递状态 */
	public final static String KEY_STATUS = "快递状态";
	/** 缴费 */
	public final static String KEY_PAYMENT = "支付方式";
	/** 取件地址 */
	public final static String[] KEY_TAKE_EXPRESS_ADDRESS = new String[] {
			"取件地址", "取货地址", "提货地址", "提货地点" };
	/** 取件时间 */
	public static final String[] KEY_TAKE_EXPRESS_TIME = new String[] {
			"取件时间", "提货时间" };
	/** 句尾提示语 */
	public static final String KEY_REMIND = "提醒";
	/** 快递公司 快递名称,配送公司 */
	public static final String[] KEY_EXPRESS_NAME = new String[] { "快递公司",
			"快递名称", "快递类型", "配送公司" };
	/** 到付金额 */
	public final static String[] KEY_PAYMENT_MONEY = new String[] { "到付金额",
			"到付款", "取件费" };
	/** 到付运费 */
	public final static String[] KEY_PAYMENT_SEND_MONEY = new String[] {
			"到付运费", "运费" };
	/** 包裹编号 */
	public final static String[] KEY_PACKAGE_ID = new String[] { "包裹编号", "包裹号" };

	/** 单号 */
	public static final String KEY_ORDER = "单号";
	/** 代收资金 */
	public static final String[] KEY_COLLECT_MONEY = new String[] { "代收金额",
			"代收款" };

	public static final String[] KEY_SIGN_FOR_EXPRESS_DATE = new String[] {
			"签收日期", "签收时间" };
	public static final String[] KEY_COURIERS_EXPRESS_TIME = new String[] {
			"派件时间", "配送时间" };
	/**
	 * The first entry has the same text as KEY_STATUS, so both constants name one label;
	 * getExpressStatus searches this whole array.
	 */
	public static final String[] KEY_EXPRESS_STATUS = new String[] { "快递状态",
			"寄件状态", "签收状态", "订单状态" };
	public static final String KEY_EXPRESS_MONEY = "寄件金额";
	/**
	 * Same text as the first entry of KEY_PHONE_NUMBER, so a lookup by either reaches the same
	 * field.
	 */
	public static final String KEY_DIAL = "联系电话";
	public static final String KEY_ORDER_STATUS = "订单状态";
	public static final String KEY_RECEIPT_TIME = "签收时间";
	public static final String KEY_RECEIPT_DATE = "签收日期";
	public static final String KEY_DATE = "日期";
	/**
	 * This label also appears in KEY_TAKE_EXPRESS_CODE, which is the array getTakeExpressCode
	 * actually searches.
	 */
	public static final String KEY_TAKE_NO = "取件号";
	public static final String KEY_TAKE_EXPRESS_PART = "取件员";
	public static final String KEY_RECOMMEND = "推荐";
	/**
	 * Same text as the second entry of KEY_RECIPIENT.
	 */
	public static final String KEY_RECEIVER = "签收人";

	public static final String KEY_EXTRACTION_CODE = "提取码";
	public static final String KEY_DELIVERY_CODE = "提货码";
	public static final String KEY_SERVICE_NUMBER = "客服电话";

	/**
	 * The array includes broad labels such as "密码", "序号" and "编号", so a field stored under any of
	 * them is reported as the pickup code.
	 */
	public DataEntry getTakeExpressCode() {
		return find(KEY_TAKE_EXPRESS_CODE);
	}

	public DataEntry getCouriersExpressTime() {
		return find(KEY_COURIERS_EXPRESS_TIME);
	}

	public DataEntry getSignForExpressDate() {
		return find(KEY_SIGN_FOR_EXPRESS_DATE);
	}

	/**
	 * Searches both recipient synonyms, which include the signer label "签收人".
	 */
	public DataEntry getPecipient() {

		return find(KEY_RECIPIENT);
	}

	public DataEntry getPhoneNUmber() {

		return find(KEY_PHONE_NUMBER);
	}

	public DataEntry getExpressNumber() {
		return find(KEY_EXPRESS_NUMBER);
	}

	/**
	 * 快递员
	 */

	public DataEntry getExpressSend() {
		return find(KEY_EXPRESS_SEND);
	}

	public DataEntry getTakeExpressTime() {
		return find(KEY_TAKE_EXPRESS_TIME);
	}

	/**
	 * 取件员
	 */
	public DataEntry getTakeExpressPart() {

		// KEY_TAKE_EXPRESS_PART is a single label that is not in KEY_EXPRESS_SEND, so this getter
		// and getExpressSend read different fields.
		return find(KEY_TAKE_EXPRESS_PART);
	}

	/**
	 * 取件地址
	 */
	public DataEntry getTakeExpressAddress() {
		return find(KEY_TAKE_EXPRESS_ADDRESS);
	}

	public DataEntry getExpressName() {
		return find(KEY_EXPRESS_NAME);
	}

	public DataEntry getPaymentMoney() {
		return find(KEY_PAYMENT_MONEY);
	}

	public DataEntry getPaymentSendMoney() {
		return find(KEY_PAYMENT_SEND_MONEY);
	}

	public DataEntry getPackageId() {
		return find(KEY_PACKAGE_ID);
	}

	public DataEntry getCollectMoney() {
		return find(KEY_COLLECT_MONEY);
	}

	/**
	 * Passes the single label KEY_EXPRESS_MONEY rather than an array.
	 */
	public DataEntry getExperssMoney() {
		return find(KEY_EXPRESS_MONEY);
	}

	public DataEntry getTips() {
		return find(KEY_TIPS);
	}

	public DataEntry getExpressStatus() {
		return find(KEY_EXPRESS_STATUS);
	}

	@Override
	public String toString() {
		// Each getter below is called up to three times per field (null test, key, value), and
		// every call runs a fresh find. A field is printed only when its lookup is non-null, as "
		// |  key:value", so a card with only a waybill number yields the header plus one such
		// segment.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(super.toString());
		stringBuffer.append("CardExpress\n");
		stringBuffer.append("DataEntry:\t");
		if (getPecipient() != null) {
			stringBuffer.append("  |  ").append(getPecipient().getKey())
					.append(":").append(getPecipient().getValue());
		}
		if (getExpressNumber() != null) {
			stringBuffer.append("  |  ")
					.append(getExpressNumber().getKey()).append(":")
					.append(getExpressNumber().getValue());
		}
		if (getPhoneNUmber() != null) {
			stringBuffer.append("  |  ")
					.append(getPhoneNUmber().getKey()).append(":")
					.append(getPhoneNUmber().getValue());
		}
		if (getTakeExpressCode() != null) {
			stringBuffer.append("  |  ")
					.append(getTakeExpressCode().getKey()).append(":")
					.append(getTakeExpressCode().getValue());
		}
		// The newline is appended even when none of the four fields was found, leaving just the
		// "DataEntry:\t" prefix on that line.
		stringBuffer.append("\n");

		return stringBuffer.toString();
	}

}
