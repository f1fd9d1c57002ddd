/*
 * Describes a contact record for the search index: named keys for contact fields on top of the
 * shared CommonSchema fields, typed getters and chaining setters for them, and getContactSchema,
 * which lists how each key is stored and searched. Phone, email and ims get contains-query
 * builders through method references to the static helpers here, while website gets a
 * MappingFunction instance. The static initializer registers IndexData.D_SERIALIZER with GsonEx
 * for this class.
 */
package com.hihonor.searchservice.common.transport;

import com.android.calendar.FunctionDispatcher;
import com.android.calendar.MappingFunction;
import com.android.calendar.agenda.ResultMapper;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.querydsl.ContainsQuery;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import app.calendar.support.FunctionMapper;
import callbacks.ResponseMapperFunction;

import java.util.ArrayList;
import java.util.List;

public final class ContactItem extends CommonSchema<ContactItem> {
    public static final String ADDRESS = "address";
    public static final String COMPANY = "company";
    public static final String CONTACT_ID = "contact_id";
    /**
     * The key is spelled dispaly_name, and the schema, getDisplayName and setDisplayName repeat
     * that literal instead of using the constant. All four must stay identical, or values written
     * under one spelling will not be found under another.
     */
    public static final String DISPLAY_NAME = "dispaly_name";
    public static final String EMAIL = "email";
    public static final String IMS = "ims";
    public static final String NAME = "name";
    public static final String NICKNAME = "nickname";
    public static final String NOTE = "note";
    public static final String PHONE = "phone";
    public static final String PHONE_TYPE = "phone_type";
    public static final String POSITION = "position";
    public static final String WEBSITE = "website";
    private static final long serialVersionUID = 0;

    public ContactItem() {
    }

    public ContactItem(IndexData indexData) {
        super(indexData);
    }

    static {
        // Runs once when the class is initialised, which happens before any ContactItem can be
        // constructed.
        GsonEx.registerTypeAdapter(ContactItem.class, IndexData.D_SERIALIZER);
    }

    // Query builders used by the field forms of getContactSchema()
    public static ObjectBuilder emailContains(IndexForm.FormQueryBuilder formQueryBuilder) {
        // Hands formQueryBuilder.contains a FunctionDispatcher built with 6 and returns what
        // contains produces; getContactSchema attaches this method to the email field form.
        return formQueryBuilder.contains(new FunctionDispatcher(6));
    }

    public static ObjectBuilder emailField(ContainsQuery.Builder builder) {
        return builder.field(EMAIL);
    }

    public static ObjectBuilder imsContains(IndexForm.FormQueryBuilder formQueryBuilder) {
        // Same pattern as emailContains, but with a FunctionMapper built with 8; getContactSchema
        // attaches it to the ims field form.
        return formQueryBuilder.contains(new FunctionMapper(8));
    }

    public static ObjectBuilder imsField(ContainsQuery.Builder builder) {
        return builder.field(IMS);
    }

    public static ObjectBuilder phoneContains(IndexForm.FormQueryBuilder formQueryBuilder) {
        // Same pattern, used for the phone field form, with a ResponseMapperFunction built with 6.
        return formQueryBuilder.contains(new ResponseMapperFunction(6));
    }

    public static ObjectBuilder phoneField(ContainsQuery.Builder builder) {
        return builder.field(PHONE);
    }

    public static ObjectBuilder websiteContains(IndexForm.FormQueryBuilder formQueryBuilder) {
        // Same pattern with a ResultMapper built with 2; getContactSchema gives the website form a
        // MappingFunction instead of this method.
        return formQueryBuilder.contains(new ResultMapper(2));
    }

    public static ObjectBuilder websiteField(ContainsQuery.Builder builder) {
        return builder.field(WEBSITE);
    }

    /**
     * Builds a new list on each call: the contact forms come first in a fixed order, then every
     * entry of CommonItem.getCommonSchema() is appended at the end. The raw ArrayList is returned
     * as List<IndexForm>, so only IndexForm instances belong in it.
     */
    public static List<IndexForm> getContactSchema() {
        ArrayList arrayList = new ArrayList();
        // name and nickname both use twoGramAnalyzer through setShortTextIndexForm and differ in
        // the float argument: 6.0f for name and 5.0f for nickname.
        arrayList.add(CommonItem.setShortTextIndexForm(NAME, "twoGramAnalyzer", true, IndexForm.Sort.NO, 6.0f, false));
        // phone, email, ims and website are stored and searchable, are not sortable, have no extra
        // index support, and each carries its own contains-query builder.
        arrayList.add(new StringFieldForm(PHONE, IndexForm.Store.YES, IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO, ContactItem::phoneContains));
        arrayList.add(new StringFieldForm(EMAIL, IndexForm.Store.YES, IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO, ContactItem::emailContains));
        // address, note, company and position share normalAnalyzer and the float argument 1.0f
        // through setLongTextIndexForm.
        arrayList.add(CommonItem.setLongTextIndexForm(ADDRESS, "normalAnalyzer", 1.0f));
        arrayList.add(CommonItem.setLongTextIndexForm(NOTE, "normalAnalyzer", 1.0f));
        arrayList.add(CommonItem.setLongTextIndexForm(COMPANY, "normalAnalyzer", 1.0f));
        arrayList.add(CommonItem.setLongTextIndexForm(POSITION, "normalAnalyzer", 1.0f));
        arrayList.add(CommonItem.setShortTextIndexForm(NICKNAME, "twoGramAnalyzer", true, IndexForm.Sort.NO, 5.0f, false));
        arrayList.add(new StringFieldForm(IMS, IndexForm.Store.YES, IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO, ContactItem::imsContains));
        arrayList.add(new StringFieldForm(WEBSITE, IndexForm.Store.YES, IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.NO, new MappingFunction(6)));
        // phone_type and the display name are StoreFieldForm entries, while contact_id is stored
        // with Search.NO.
        arrayList.add(new StoreFieldForm(PHONE_TYPE));
        arrayList.add(new StoreFieldForm("dispaly_name"));
        arrayList.add(new StringFieldForm("contact_id", IndexForm.Store.YES, IndexForm.Search.NO));
        arrayList.addAll(CommonItem.getCommonSchema());
        return arrayList;
    }

    /**
     * address, email, ims, nickname, phone, phone_type and website are held as String arrays and
     * the rest as single strings; each getter uses the accessor that matches its setter's type.
     */
    public String[] getAddress() {
        return super.getStrings(ADDRESS);
    }

    public String getCompany() {
        return super.getAsString(COMPANY);
    }

    public String getContactId() {
        return super.getAsString("contact_id");
    }

    public String getDisplayName() {
        return super.getAsString("dispaly_name");
    }

    public String[] getEmail() {
        return super.getStrings(EMAIL);
    }

    public String[] getIms() {
        return super.getStrings(IMS);
    }

    public String getName() {
        return super.getAsString(NAME);
    }

    public String[] getNickName() {
        return super.getStrings(NICKNAME);
    }

    public String getNote() {
        return super.getAsString(NOTE);
    }

    public String[] getPhone() {
        return super.getStrings(PHONE);
    }

    public String[] getPhoneType() {
        return super.getStrings(PHONE_TYPE);
    }

    public String getPosition() {
        return super.getAsString(POSITION);
    }

    public String[] getWebsite() {
        return super.getStrings(WEBSITE);
    }

    @Override // com.hihonor.searchservice.common.transport.CommonSchema
    public final ContactItem self() {
        return this;
    }

    public ContactItem setAddress(String[] address) {
        super.put(ADDRESS, address);
        return self();
    }

    public ContactItem setCompany(String company) {
        super.put(COMPANY, company);
        return self();
    }

    public ContactItem setContactId(String contactId) {
        super.put("contact_id", contactId);
        return self();
    }

    public ContactItem setDisplayName(String displayName) {
        super.put("dispaly_name", displayName);
        return self();
    }

    public ContactItem setEmail(String[] email) {
        super.put(EMAIL, email);
        return self();
    }

    public ContactItem setIms(String[] ims) {
        super.put(IMS, ims);
        return self();
    }

    public ContactItem setName(String name) {
        super.put(NAME, name);
        return self();
    }

    public ContactItem setNickName(String[] nickName) {
        super.put(NICKNAME, nickName);
        return self();
    }

    public ContactItem setNote(String note) {
        super.put(NOTE, note);
        return self();
    }

    public ContactItem setPhone(String[] phone) {
        super.put(PHONE, phone);
        return self();
    }

    public ContactItem setPhoneType(String[] phoneType) {
        super.put(PHONE_TYPE, phoneType);
        return self();
    }

    public ContactItem setPosition(String position) {
        super.put(POSITION, position);
        return self();
    }

    public ContactItem setWebsite(String[] website) {
        super.put(WEBSITE, website);
        return self();
    }
}
