/*
 * Describes an email search record: getEmailSchema lists the index field forms for email data, and
 * the instance methods read and write those same fields on the underlying IndexData by key. The
 * setters store values with put and return self(), so calls can be chained and stay typed as
 * EmailItem. Address, name and attachment fields hold String arrays, while identifierType holds a
 * single String. Each key used by an accessor must match the name registered in the schema, which
 * ends with the shared fields from CommonItem.getCommonSchema.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * EmailItem
 */
public final class EmailItem extends CommonSchema<EmailItem> {
    private static final long serialVersionUID = 0;

    /**
     * 发件人地址
     */
    public static final String SENDER_EMAIL = "senderEmail";

    /**
     * 发件人姓名
     */
    public static final String EMAIL_SENDER_NAME = "senderName";



    /**
     * 收件人地址
     */
    public static final String TO_EMAIL = "recipientEmail";

    /**
     * 收件人姓名
     */
    public static final String EMAIL_RECIPIENT_NAME = "recipientName";

    /**
     * 抄送地址
     */
    public static final String CC_EMAIL = "ccEmail";

    /**
     * 抄送姓名
     */
    public static final String CC_NAME = "ccName";

    /**
     * 密送地址
     */
    public static final String BCC_EMAIL = "bccEmail";

    /**
     * 密送姓名
     */
    public static final String BCC_NAME = "bccName";

    /**
     * 文件类型
     */
    public static final String IDENTIFIER_TYPE = "identifierType";

    static {
        // Runs once, when the class is initialized, and registers IndexData.D_SERIALIZER for
        // EmailItem with GsonEx, so the adapter exists only after EmailItem has been loaded.
        GsonEx.registerTypeAdapter(EmailItem.class, IndexData.D_SERIALIZER);
    }

    public EmailItem() {
        super();
    }

    public EmailItem(IndexData parent) {
        super(parent);
    }

    /**
     * Builds a new list on each call, so a caller may change the returned list without affecting
     * later calls.
     */
    public static List<IndexForm> getEmailSchema() {
        List<IndexForm> list = new ArrayList<>();
        // address fields are queried with a contains expression on the field itself
        list.add(new StringFieldForm(BCC_EMAIL, IndexForm.Store.YES, IndexForm.Search.YES,
            IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO,
            builder -> builder.contains(query -> query.field(BCC_EMAIL))));
        list.add(new StringFieldForm(CC_EMAIL, IndexForm.Store.YES, IndexForm.Search.YES,
            IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO,
            builder -> builder.contains(query -> query.field(CC_EMAIL))));
        list.add(new StringFieldForm(TO_EMAIL, IndexForm.Store.YES, IndexForm.Search.YES,
            IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO,
            builder -> builder.contains(query -> query.field(TO_EMAIL))));
        list.add(new StringFieldForm(SENDER_EMAIL, IndexForm.Store.YES, IndexForm.Search.YES,
            IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO,
            builder -> builder.contains(query -> query.field(SENDER_EMAIL))));
        // Name fields use the CommonItem short original-text form with sorting off, unlike the
        // address fields, which carry a contains query.
        list.add(CommonItem.setShortOriginalTextForm(BCC_NAME, IndexForm.Sort.NO));
        list.add(CommonItem.setShortOriginalTextForm(CC_NAME, IndexForm.Sort.NO));
        list.add(CommonItem.setShortOriginalTextForm(EMAIL_RECIPIENT_NAME, IndexForm.Sort.NO));
        list.add(CommonItem.setShortOriginalTextForm(EMAIL_SENDER_NAME, IndexForm.Sort.NO));
        // The attachment key is a literal repeated in getAttachment and setAttachment; renaming it
        // here without them would leave those accessors on a key the schema no longer lists.
        list.add(CommonItem.setShortHideTextForm("attachment", IndexForm.Sort.NO));
        // Stored but with Search.NO, so identifierType can be read back from a record but is not
        // declared as searchable.
        list.add(new StringFieldForm(IDENTIFIER_TYPE, IndexForm.Store.YES,
                IndexForm.Search.NO));
        // Shared fields are appended after the email-specific ones.
        list.addAll(CommonItem.getCommonSchema());
        return list;
    }

    public EmailItem setIdentifierType(String identifierType) {
        // Unlike the other setters this takes one String, matching getIdentifierType, which reads
        // it with getAsString.
        super.put(IDENTIFIER_TYPE, identifierType);
        return self();
    }

    public String[] getSenderEmail() {
        // Reads the same SENDER_EMAIL key that setSenderEmail writes and the schema indexes.
        return super.getStrings(SENDER_EMAIL);
    }

    public EmailItem setSenderEmail(String[] senderEmail) {
        super.put(SENDER_EMAIL, senderEmail);
        return self();
    }

    public String[] getSenderName() {
        return super.getStrings(EMAIL_SENDER_NAME);
    }

    public EmailItem setSenderName(String[] senderName) {
        super.put(EMAIL_SENDER_NAME, senderName);
        return self();
    }

    @Override
    public EmailItem setContent(String content) {
        // Writes to the literal content key rather than a constant declared in this class.
        super.put("content", content);
        return self();
    }


    public String[] getToEmail() {
        return super.getStrings(TO_EMAIL);
    }

    public EmailItem setToEmail(String[] toEmail) {
        super.put(TO_EMAIL, toEmail);
        return self();
    }

    public String[] getToName() {
        return super.getStrings(EMAIL_RECIPIENT_NAME);
    }

    public EmailItem setToName(String[] toName) {
        super.put(EMAIL_RECIPIENT_NAME, toName);
        return self();
    }

    public String[] getCcEmail() {
        return super.getStrings(CC_EMAIL);
    }

    public EmailItem setCcEmail(String[] ccEmail) {
        super.put(CC_EMAIL, ccEmail);
        return self();
    }

    public String[] getCcName() {
        return super.getStrings(CC_NAME);
    }

    public EmailItem setCcName(String[] ccName) {
        super.put(CC_NAME, ccName);
        return self();
    }

    public String[] getBccEmail() {
        return super.getStrings(BCC_EMAIL);
    }

    public EmailItem setBccEmail(String[] bccEmail) {
        super.put(BCC_EMAIL, bccEmail);
        return self();
    }

    public String[] getBccName() {
        return super.getStrings(BCC_NAME);
    }

    public EmailItem setBccName(String[] bccName) {
        super.put(BCC_NAME, bccName);
        return self();
    }

    public String getIdentifierType() {
        return super.getAsString(IDENTIFIER_TYPE);
    }

    public String[] getAttachment() {
        return super.getStrings("attachment");
    }

    public EmailItem setAttachment(String[] attachment) {
        super.put("attachment", attachment);
        return self();
    }

    @Override
    public EmailItem self() {
        return this;
    }
}
