/*
 * Describes an event search record: getEventSchema lists a searchable long field for each of the
 * start and end dates, a long-text field under the road key for the location, an identifierType
 * field that is stored but not searchable, and the shared CommonItem fields. Instance accessors
 * read and write those keys on the underlying IndexData, with setters returning self() so calls
 * can be chained as EventItem.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.LongFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * EventItem
 */
public final class EventItem extends CommonSchema<EventItem> {

    private static final long serialVersionUID = 0;

    /**
     * 开始时间
     */
    public static final String START_DATE = "startDate";

    /**
     * 结束时间
     */
    public static final String END_DATE = "endDate";

    /**
     * 文件类型
     */
    public static final String IDENTIFIER_TYPE = "identifierType";

    static {
        GsonEx.registerTypeAdapter(EventItem.class, IndexData.D_SERIALIZER);
    }

    public EventItem() {
        super();
    }

    public EventItem(IndexData parent) {
        super(parent);
    }

    public static List<IndexForm> getEventSchema() {
        List<IndexForm> list = new ArrayList<>();
        list.add(setDateIndexForm(START_DATE));
        list.add(setDateIndexForm(END_DATE));
        // The location is kept under the road key, which setLocation and getLocation also use; the
        // analyzer name and 5.0f are passed through to CommonItem.setLongTextIndexForm.
        list.add(CommonItem.setLongTextIndexForm("road", "normalAnalyzer", 5.0f));
        list.add(new StringFieldForm(IDENTIFIER_TYPE, IndexForm.Store.YES, IndexForm.Search.NO));
        list.addAll(CommonItem.getCommonSchema());
        return list;
    }

    /**
     * Builds a LongFieldForm from only the name and Search.YES, the form used here for both date
     * fields.
     */
    public static LongFieldForm setDateIndexForm(String name) {
        return new LongFieldForm(name, IndexForm.Search.YES);
    }

    public Long getStartDate() {
        return super.getAsLong(START_DATE);
    }

    /**
     * Dates are stored as the Long values given; no conversion or unit check happens here, so the
     * unit is whatever callers put.
     */
    public EventItem setStartDate(Long startDate) {
        super.put(START_DATE, startDate);
        return self();
    }

    public Long getEndDate() {
        return super.getAsLong(END_DATE);
    }

    public EventItem setEndDate(Long endDate) {
        super.put(END_DATE, endDate);
        return self();
    }

    public EventItem setIdentifierType(String identifierType) {
        super.put(IDENTIFIER_TYPE, identifierType);
        return self();
    }

    public String getIdentifierType() {
        return super.getAsString(IDENTIFIER_TYPE);
    }

    public EventItem setLocation(String location) {
        super.put("road", location);
        return self();
    }

    public String getLocation() {
        return super.getAsString("road");
    }

    @Override
    public EventItem self() {
        return this;
    }
}
