/*
 * Reads the fields of a parcel-pickup message by handing label constants to the inherited find.
 * find is called with either one label or an array of alternative labels that a sender might use
 * for the same field. Each getter is a thin lookup, and the class keeps no instance state of its
 * own. toString builds a debug line from the parent's output plus the recipient, tracking number,
 * contact phone and pickup code, listing each only when its lookup is non-null.
 */
package app.bill;

public class CardExpress extends TicketData {

    /**
     * Alternative labels for the pickup code. The list spans specific wordings such as pickup
     * number and broad ones such as plain password, serial number or number, so a message using
     * any of them maps to this one field.
     */
    public static final String KEY_TAKE_EXPRESS_CODE[] = { "取件凭证", "取件号",
            "取件密码", "取件码", "取件编号", "取货号", "取货密码", "取货码", "取货编号", "密码",
            "序号", "开箱码", "快递编号", "快递编码", "提取码", "提货号", "提货码", "暗号", "编号",
            "领取编号", "提货密码" };
    public static final String KEY_TAKE_EXPRESS_ADDRESS[] = { "取件地址", "取货地址",
            "提货地址", "提货地点" };
    public static final String KEY_TAKE_EXPRESS_TIME[] = { "取件时间", "提货时间" };
    /**
     * The signing label here is also held alone by KEY_RECEIVER below.
     */
    public static final String KEY_RECIPIENT[] = { "收件人", "签收人" };
    public static final String KEY_EXPRESS_SEND[] = { "发件人", "投递员", "揽投员",
            "派件员", "派送员", "配送员", "快递员" };
    public static final String KEY_EXPRESS_NAME[] = { "快递公司", "快递名称", "快递类型",
            "配送公司" };
    public static final String KEY_EXPRESS_NUMBER[] = { "快递单号", "物流单号", "运单号" };
    public static final String KEY_PHONE_NUMBER[] = { "联系电话", "快递员电话",
            "联系快递" };
    public static final String KEY_TIPS[] = { "提示", "取件提示" };
    public static final String KEY_PACKAGE_ID[] = { "包裹编号", "包裹号" };
    /**
     * The cash-on-delivery amount is kept apart from the cash-on-delivery freight in
     * KEY_PAYMENT_SEND_MONEY and the collected-on-behalf sum in KEY_COLLECT_MONEY, and each has
     * its own getter.
     */
    public static final String KEY_PAYMENT_MONEY[] = { "到付金额", "到付款", "取件费" };
    public static final String KEY_PAYMENT_SEND_MONEY[] = { "到付运费", "运费" };
    public static final String KEY_COLLECT_MONEY[] = { "代收金额", "代收款" };
    /**
     * Includes the order-status label, which KEY_ORDER_STATUS also holds on its own.
     */
    public static final String KEY_EXPRESS_STATUS[] = { "快递状态", "寄件状态",
            "签收状态", "订单状态" };
    public static final String KEY_COURIERS_EXPRESS_TIME[] = { "派件时间", "配送时间" };
    public static final String KEY_SIGN_FOR_EXPRESS_DATE[] = { "签收日期", "签收时间" };
    /**
     * A single label, so getTakeExpressPart is looked up by this exact wording only.
     */
    public static final String KEY_TAKE_EXPRESS_PART = "取件员";

    /**
     * Single-label constants. Several repeat entries of the arrays above, such as the extraction
     * and delivery codes that also appear in KEY_TAKE_EXPRESS_CODE.
     */
    public static final String KEY_TIME = "时间";
    public static final String KEY_EXPRESS_MONEY = "寄件金额";
    public static final String KEY_STATUS = "快递状态";
    public static final String KEY_SOURCE = "来源";
    public static final String KEY_PAYMENT = "支付方式";
    public static final String KEY_RECEIVER = "签收人";
    public static final String KEY_RECEIPT_TIME = "签收时间";
    public static final String KEY_RECEIPT_DATE = "签收日期";
    public static final String KEY_CUSTOMER_SERVICE = "客服";
    public static final String KEY_DIAL = "联系电话";
    public static final String KEY_SERVICE_NUMBER = "客服电话";
    public static final String KEY_DATE = "日期";
    public static final String KEY_EXTRACTION_CODE = "提取码";
    public static final String KEY_DELIVERY_CODE = "提货码";
    public static final String KEY_REMIND = "提醒";
    public static final String KEY_RECOMMEND = "推荐";
    public static final String KEY_ORDER = "单号";
    public static final String KEY_ORDER_STATUS = "订单状态";
    public static final String KEY_TAKE_NO = "取件号";

    /**
     * Nothing to initialise, since every field of this class is a static label constant.
     */
    public CardExpress() {

    }

    public TicketField getTips() {
        return find(KEY_TIPS);
    }

    /**
     * The only money getter keyed by a single label; the other money getters take arrays.
     */
    public TicketField getExperssMoney() {
        return find(KEY_EXPRESS_MONEY);
    }

    public TicketField getPecipient() {
        return find(KEY_RECIPIENT);
    }

    public TicketField getExpressSend() {
        return find(KEY_EXPRESS_SEND);
    }

    public TicketField getExpressNumber() {
        return find(KEY_EXPRESS_NUMBER);
    }

    public TicketField getPhoneNUmber() {
        return find(KEY_PHONE_NUMBER);
    }

    public TicketField getTakeExpressCode() {
        return find(KEY_TAKE_EXPRESS_CODE);
    }

    public TicketField getPackageId() {
        return find(KEY_PACKAGE_ID);
    }

    public TicketField getPaymentSendMoney() {
        return find(KEY_PAYMENT_SEND_MONEY);
    }

    public TicketField getPaymentMoney() {
        return find(KEY_PAYMENT_MONEY);
    }

    public TicketField getCollectMoney() {
        return find(KEY_COLLECT_MONEY);
    }

    public TicketField getSignForExpressDate() {
        return find(KEY_SIGN_FOR_EXPRESS_DATE);
    }

    public TicketField getExpressName() {
        return find(KEY_EXPRESS_NAME);
    }

    public TicketField getTakeExpressPart() {
        return find(KEY_TAKE_EXPRESS_PART);
    }

    public TicketField getExpressStatus() {
        return find(KEY_EXPRESS_STATUS);
    }

    public TicketField getCouriersExpressTime() {
        return find(KEY_COURIERS_EXPRESS_TIME);
    }

    public TicketField getTakeExpressAddress() {
        return find(KEY_TAKE_EXPRESS_ADDRESS);
    }

    public TicketField getTakeExpressTime() {
        return find(KEY_TAKE_EXPRESS_TIME);
    }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        // The parent's description comes first, followed by the class header and a DataEntry
        // prefix.
        buffer.append(super.toString());
        buffer.append("CardExpress" + "\nDataEntry:\t");

        // 收件人
        final TicketField t1 = getPecipient();
        // Each block appends "  |  key:value" using the field's own key, so the output shows which
        // alternative label was found. A null lookup writes nothing.
        if (t1 != null) {
            buffer.append("  |  ");
            buffer.append(t1.key);
            buffer.append(":");
            buffer.append(t1.value);
        }

        // 快递运单号
        final TicketField t2 = getExpressNumber();
        if (t2 != null) {
            buffer.append("  |  ");
            buffer.append(t2.key);
            buffer.append(":");
            buffer.append(t2.value);
        }

        // 联系电话
        final TicketField t3 = getPhoneNUmber();
        if (t3 != null) {
            buffer.append("  |  ");
            buffer.append(t3.key);
            buffer.append(":");
            buffer.append(t3.value);
        }

        // 取件凭证
        final TicketField t8 = getTakeExpressCode();
        if (t8 != null) {
            buffer.append("  |  ");
            buffer.append(t8.key);
            buffer.append(":");
            buffer.append(t8.value);
        }
        // Ends the entry. For example, with only a recipient and a phone found, the text after
        // DataEntry: reads "  |  收件人:…  |  联系电话:…" and then a newline.
        buffer.append("\n");
        return buffer.toString();

    }

}
