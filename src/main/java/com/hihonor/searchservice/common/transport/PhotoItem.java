/*
 * Describes a photo document for the search index. getPhotoSchema lists the field forms the index
 * is built with, and the chained getters and setters read and write the same named entries through
 * the CommonSchema base. setLocationFieldForm adds the location fields, and most of them are
 * copied into one combined address field. That field's query behaviour comes from formQuery, which
 * chains matchAddressCopyTo and phraseQueryDefaults. The static block registers the class with
 * GsonEx so that JSON conversion uses IndexData.D_SERIALIZER.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.IndexForm.FetchConfig;
import com.hihonor.smartsearch.dev.index.IndexForm.Homonym;
import com.hihonor.smartsearch.dev.index.IndexForm.IndexSupport;
import com.hihonor.smartsearch.dev.index.IndexForm.Phonetic;
import com.hihonor.smartsearch.dev.index.IndexForm.PhoneticFirstLetter;
import com.hihonor.smartsearch.dev.index.IndexForm.Pretreatment;
import com.hihonor.smartsearch.dev.index.IndexForm.Search;
import com.hihonor.smartsearch.dev.index.IndexForm.Sort;
import com.hihonor.smartsearch.dev.index.IndexForm.Store;
import com.hihonor.smartsearch.dev.index.IndexForm.Synonym;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.index.TextFieldForm;
import com.hihonor.smartsearch.dev.index.Vector;
import com.hihonor.smartsearch.dev.index.VectorFieldForm;
import com.hihonor.smartsearch.dev.querydsl.MatchPhraseQuery;
import com.hihonor.smartsearch.dev.querydsl.MatchQuery;
import com.hihonor.smartsearch.dev.querydsl.Operator;
import com.hihonor.smartsearch.dev.util.ObjectBuilder;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 图像schema
 */
public final class PhotoItem extends CommonSchema<PhotoItem> {
    /**
     * Each key string is both the schema field name and the map key used by the accessors, so
     * renaming one changes what is stored and searched.
     */
    public static final String FILE_PATH = "file_path";
    public static final String MEDIATYPE = "media_type";
    public static final String ALBUM_NAME = "album_name";
    public static final String DATE = "date";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String HOLIDAY = "holiday";
    public static final String DATETAKEN = "datetaken";
    public static final String SHOWDATETAKEN = "show_date_taken";

    /**
     * Location keys. Every one except LOCATION_KEY, SUB_ADMIN_AREA and LOCAL_SUB_ADMIN_AREA is
     * copied into ADDRESS_COPY_TO by setLocationFieldForm.
     */
    public static final String LOCATION_KEY = "location_key";
    public static final String COUNTRY_NAME = "country_name";
    public static final String ADMIN_AREA = "admin_area";
    public static final String SUB_ADMIN_AREA = "sub_admin_area";
    public static final String LOCALITY = "locality";
    public static final String SUB_LOCALITY = "sub_locality";
    public static final String THOROUGHFARE = "thoroughfare";
    public static final String SUB_THOROUGHFARE = "sub_thoroughfare";
    public static final String FEATURE_NAME = "feature_name";
    public static final String LOCAL_COUNTRY_NAME = "local_country_name";
    public static final String LOCAL_ADMIN_AREA = "local_admin_area";
    public static final String LOCAL_SUB_ADMIN_AREA = "local_sub_admin_area";
    public static final String LOCAL_LOCALITY = "local_locality";
    public static final String LOCAL_SUB_LOCALITY = "local_sub_locality";
    public static final String LOCAL_THOROUGHFARE = "local_thoroughfare";
    public static final String LOCAL_SUB_THOROUGHFARE = "local_sub_thoroughfare";
    public static final String LOCAL_FEATURE_NAME = "local_feature_name";
    /**
     * This is the target named by every copyTo call; it is declared as its own searchable text
     * form at the end of setLocationFieldForm.
     */
    public static final String ADDRESS_COPY_TO = "address_copy_to";

    public static final String RELATION_SHIP = "relationship";
    public static final String SHOOTING_MODE = "shooting_mode";
    public static final String PEOPLE_NAME = "people_name";
    public static final String OCR_TEXT = "ocr_text";
    public static final String TAG_TYPE = "tag_type";
    public static final String TAG_NAME = "tag_name";
    public static final String TAG_FEATURE = "tag_feature";
    public static final String TAG_ID = "tag_id";
    public static final String MEDIA_VECTOR = "media_vector";
    public static final String MODEL_TYPE = "model_type";
    public static final String MODEL_VERSION = "model_version";
    public static final String TOTAL_FACE = "totalface";
    public static final String COMMENT = "comment";

    private static final long serialVersionUID = 0L;

    public PhotoItem() {

    }

    public PhotoItem(IndexData source) {
        super(source);
    }

    /**
     * Returns this typed as PhotoItem, so fluent methods inherited from CommonSchema keep the
     * subtype.
     */
    @Override
    public PhotoItem self() {
        return this;
    }

    static {
        // Runs once when the class is initialised. JSON conversion that happens before PhotoItem
        // is loaded will not have this adapter registered.
        GsonEx.registerTypeAdapter(PhotoItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Returns a new list on each call, and the forms appear in the order they are added. The
     * location block lands between SHOWDATETAKEN and COMMENT.
     */
    public static List<IndexForm> getPhotoSchema() {
        final List<IndexForm> forms = new ArrayList<>();
        // FILE_PATH, DATE, YEAR and TAG_ID share one pattern: stored, Search.NO, no index support,
        // and sortable.
        forms.add(new StringFieldForm(FILE_PATH, Store.YES, Search.NO, IndexSupport.supportNone() , Sort.YES));
        forms.add(CommonItem.setShortHideTextForm(ALBUM_NAME, Sort.YES));
        forms.add(new StringFieldForm(DATE, Store.YES, Search.NO, IndexSupport.supportNone() , Sort.YES));
        forms.add(new StringFieldForm(YEAR, Store.YES, Search.NO, IndexSupport.supportNone(), Sort.YES));
        // MONTH and DAY use the overload that also takes Search.NO, unlike ALBUM_NAME and HOLIDAY.
        forms.add(CommonItem.setShortHideTextForm(MONTH, Sort.YES, Search.NO));
        forms.add(CommonItem.setShortHideTextForm(DAY, Sort.YES, Search.NO));
        // WEEK differs from the other plain string fields only in having Search.YES.
        forms.add(new StringFieldForm(WEEK, Store.YES, Search.YES, IndexSupport.supportNone() , Sort.YES));
        forms.add(CommonItem.setShortHideTextForm(HOLIDAY, Sort.YES));
        // DATETAKEN gets Search.NO, while SHOWDATETAKEN on the next line gets Search.YES and
        // Sort.YES.
        forms.add(CommonItem.setDateIndexForm(DATETAKEN, Search.NO));
        forms.add(CommonItem.setDateIndexForm(SHOWDATETAKEN, Search.YES, Sort.YES));
        // Appends to this same list in place, so its forms sit before COMMENT and the tag fields.
        setLocationFieldForm(forms);
        forms.add(CommonItem.setLongHideTextForm(COMMENT, Sort.YES));
        // TAG_FEATURE is built from its name alone as a store-only form, unlike the other tag
        // fields.
        forms.add(new StoreFieldForm(TAG_FEATURE));
        // A single boost of 5.0 is shared by TAG_TYPE, TAG_NAME, PEOPLE_NAME and OCR_TEXT, so
        // changing it changes all four.
        float nameBoost = 5.0f;
        forms.add(CommonItem.setShortTextIndexForm(TAG_TYPE, "normalAnalyzer", true, Sort.YES,
                nameBoost));
        forms.add(CommonItem.setShortTextIndexForm(TAG_NAME, "normalAnalyzer", true, Sort.YES,
                nameBoost));
        forms.add(new StringFieldForm(TAG_ID, Store.YES, Search.NO, IndexSupport.supportNone(), Sort.YES));
        forms.add(CommonItem.setShortTextIndexForm(PEOPLE_NAME, "normalAnalyzer", true, Sort.YES,
                nameBoost));
        // OCR_TEXT uses the long-text form but the same analyzer and boost as the short name
        // fields.
        forms.add(CommonItem.setLongTextIndexForm(OCR_TEXT, "normalAnalyzer", Sort.YES, nameBoost));
        forms.add(CommonItem.setShortHideTextForm(SHOOTING_MODE, Sort.YES));
        forms.add(new StringFieldForm(MEDIATYPE, Store.YES, Search.YES, IndexSupport.supportNone(), Sort.YES));
        // The form is kept in a variable so its fetch setting can be replaced with
        // FetchConfig.noFetch() before it is added.
        VectorFieldForm vectorField = new VectorFieldForm(MEDIA_VECTOR, Store.YES, Search.YES);
        vectorField.setFetch(FetchConfig.noFetch());
        forms.add(vectorField);
        // MODEL_TYPE and MODEL_VERSION are the only StringFieldForms in this list with Sort.NO.
        forms.add(new StringFieldForm(MODEL_TYPE, Store.YES, Search.YES, IndexSupport.supportNone(), Sort.NO));
        forms.add(new StringFieldForm(MODEL_VERSION, Store.YES, Search.YES, IndexSupport.supportNone(), Sort.NO));
        return forms;
    }

    /**
     * Adds the location forms to the caller's list in order. The ADDRESS_COPY_TO form is added
     * last, so every field that copies into it comes before it.
     */
    private static void setLocationFieldForm(List<IndexForm> indexFormList) {
        // LOCATION_KEY is a plain stored text form with Search.NO and is not copied to the address
        // field.
        indexFormList.add(new TextFieldForm(LOCATION_KEY, Store.YES, Search.NO));
        indexFormList.add(CommonItem.setShortHideTextForm(COUNTRY_NAME, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setShortHideTextForm(LOCAL_COUNTRY_NAME, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setShortHideTextForm(ADMIN_AREA, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setShortHideTextForm(LOCAL_ADMIN_AREA, Sort.YES).copyTo(ADDRESS_COPY_TO));
        // SUB_ADMIN_AREA has no copyTo call, so its text does not reach ADDRESS_COPY_TO.
        indexFormList.add(CommonItem.setShortHideTextForm(SUB_ADMIN_AREA, Sort.YES));
        // Built as a long hidden text form, then setSearch(false) is applied to the returned form.
        // It is also left out of the address copy.
        IndexForm localSubAdminArea = CommonItem.setLongHideTextForm(LOCAL_SUB_ADMIN_AREA, Sort.YES);
        localSubAdminArea.setSearch(false);
        indexFormList.add(localSubAdminArea);
        indexFormList.add(CommonItem.setShortHideTextForm(LOCALITY, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setShortHideTextForm(LOCAL_LOCALITY, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setShortHideTextForm(SUB_LOCALITY, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setShortHideTextForm(LOCAL_SUB_LOCALITY, Sort.YES).copyTo(ADDRESS_COPY_TO));
        // From THOROUGHFARE onward the long hidden text form is used, and these fields are still
        // copied to the address field.
        indexFormList.add(CommonItem.setLongHideTextForm(THOROUGHFARE, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setLongHideTextForm(LOCAL_THOROUGHFARE, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setLongHideTextForm(SUB_THOROUGHFARE, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setLongHideTextForm(LOCAL_SUB_THOROUGHFARE, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setLongHideTextForm(FEATURE_NAME, Sort.YES).copyTo(ADDRESS_COPY_TO));
        indexFormList.add(CommonItem.setLongHideTextForm(LOCAL_FEATURE_NAME, Sort.YES).copyTo(ADDRESS_COPY_TO));
        // The combined address form: stored, searchable, not sortable, indexed with
        // normalAnalyzer, and with Pretreatment as the only index support enabled.
        // PhotoItem::formQuery decides how queries on it are built.
        indexFormList.add(new TextFieldForm(ADDRESS_COPY_TO, Store.YES, Search.YES, Sort.NO,
                "normalAnalyzer",
                IndexForm.IndexSupport.support(Homonym.NO, Synonym.NO, Phonetic.NO,
                        PhoneticFirstLetter.NO, Pretreatment.YES),
                PhotoItem::formQuery));
    }

    /**
     * Sets Operator.And and points the match at ADDRESS_COPY_TO, then returns the same builder for
     * formQuery's chain.
     */
    public static ObjectBuilder matchAddressCopyTo(MatchQuery.Builder builder) {
        return builder.operator(Operator.And).field(ADDRESS_COPY_TO);
    }

    /**
     * The phrase side of the address query uses standardAnalyzer, while the address field itself
     * is declared with normalAnalyzer.
     */
    public static ObjectBuilder phraseQueryDefaults(MatchPhraseQuery.Builder builder) {
        return builder.standard(Boolean.TRUE).analyzer("standardAnalyzer").sourceField(Boolean.FALSE).slop(0);
    }

    public static ObjectBuilder formQuery(IndexForm.FormQueryBuilder formQueryBuilder) {
        // Applies both configurers to the same form-query builder, the match settings first and
        // then the phrase settings.
        return formQueryBuilder.match(PhotoItem::matchAddressCopyTo).matchPhrase(PhotoItem::phraseQueryDefaults);
    }

    /**
     * The accessors below read with getAsString or getAsVector and write with put under the
     * matching key constant. Each setter returns this so calls can be chained.
     */
    public String getFilePath() {
        return super.getAsString(FILE_PATH);
    }

    public PhotoItem setFilePath(String filePath) {
        super.put(FILE_PATH, filePath);
        return this;
    }

    /**
     * Reads MEDIATYPE; the matching setter is named setMediaType.
     */
    public String getMediatype() {
        return super.getAsString(MEDIATYPE);
    }

    public PhotoItem setMediaType(String mediaType) {
        super.put(MEDIATYPE, mediaType);
        return this;
    }

    /**
     * Reads LOCAL_THOROUGHFARE; its setter, setLocalThoroughfare, appears further down.
     */
    public String getlocalthoroughfare() {
        return super.getAsString(LOCAL_THOROUGHFARE);
    }

    public String getAlbumName() {
        return super.getAsString(ALBUM_NAME);
    }

    public PhotoItem setAlbumName(String albumName) {
        super.put(ALBUM_NAME, albumName);
        return this;
    }

    public String getDate() {
        return super.getAsString(DATE);
    }

    public PhotoItem setDate(String date) {
        super.put(DATE, date);
        return this;
    }

    public String getYear() {
        return super.getAsString(YEAR);
    }

    public PhotoItem setYear(String year) {
        super.put(YEAR, year);
        return this;
    }

    public String getMonth() {
        return super.getAsString(MONTH);
    }

    public PhotoItem setMonth(String month) {
        super.put(MONTH, month);
        return this;
    }

    public String getDay() {
        return super.getAsString(DAY);
    }

    public PhotoItem setDay(String day) {
        super.put(DAY, day);
        return this;
    }

    public String getWeek() {
        return super.getAsString(WEEK);
    }

    public PhotoItem setWeek(String week) {
        super.put(WEEK, week);
        return this;
    }

    public String getHoliday() {
        return super.getAsString(HOLIDAY);
    }

    public PhotoItem setHoliday(String holiday) {
        super.put(HOLIDAY, holiday);
        return this;
    }

    /**
     * DATETAKEN is declared in the schema with a date index form, but here it is read and written
     * as a String.
     */
    public String getDatetaken() {
        return super.getAsString(DATETAKEN);
    }

    public PhotoItem setDatetaken(String datetaken) {
        super.put(DATETAKEN, datetaken);
        return this;
    }


    public String getLocationKey() {
        return super.getAsString(LOCATION_KEY);
    }

    public PhotoItem setLocationKey(String locationKey) {
        super.put(LOCATION_KEY, locationKey);
        return this;
    }

    public String getCountryName() {
        return super.getAsString(COUNTRY_NAME);
    }

    public PhotoItem setCountryName(String countryName) {
        super.put(COUNTRY_NAME, countryName);
        return this;
    }

    public String getAdminArea() {
        return super.getAsString(ADMIN_AREA);
    }

    public PhotoItem setAdminArea(String adminArea) {
        super.put(ADMIN_AREA, adminArea);
        return this;
    }

    public String getSubAdminArea() {
        return super.getAsString(SUB_ADMIN_AREA);
    }

    public PhotoItem setSubAdminArea(String subAdminArea) {
        super.put(SUB_ADMIN_AREA, subAdminArea);
        return this;
    }

    public String getLocality() {
        return super.getAsString(LOCALITY);
    }

    public PhotoItem setLocality(String locality) {
        super.put(LOCALITY, locality);
        return this;
    }

    public String getSubLocality() {
        return super.getAsString(SUB_LOCALITY);
    }

    public PhotoItem setSubLocality(String subLocality) {
        super.put(SUB_LOCALITY, subLocality);
        return this;
    }

    public String getThoroughfare() {
        return super.getAsString(THOROUGHFARE);
    }

    public PhotoItem setThoroughfare(String thoroughfare) {
        super.put(THOROUGHFARE, thoroughfare);
        return this;
    }

    public String getSubThoroughfare() {
        return super.getAsString(SUB_THOROUGHFARE);
    }

    public PhotoItem setSubThoroughfare(String subThoroughfare) {
        super.put(SUB_THOROUGHFARE, subThoroughfare);
        return this;
    }

    public String getFeatureName() {
        return super.getAsString(FEATURE_NAME);
    }

    public PhotoItem setFeatureName(String featureName) {
        super.put(FEATURE_NAME, featureName);
        return this;
    }

    public String getLocalCountryName() {
        return super.getAsString(LOCAL_COUNTRY_NAME);
    }

    public PhotoItem setLocalCountryName(String localCountryName) {
        super.put(LOCAL_COUNTRY_NAME, localCountryName);
        return this;
    }

    public String getLocalAdminArea() {
        return super.getAsString(LOCAL_ADMIN_AREA);
    }

    public PhotoItem setLocalAdminArea(String localAdminArea) {
        super.put(LOCAL_ADMIN_AREA, localAdminArea);
        return this;
    }

    public String getLocalSubAdminArea() {
        return super.getAsString(LOCAL_SUB_ADMIN_AREA);
    }

    public PhotoItem setLocalSubAdminArea(String localSubAdminArea) {
        super.put(LOCAL_SUB_ADMIN_AREA, localSubAdminArea);
        return this;
    }

    public String getLocalLocality() {
        return super.getAsString(LOCAL_LOCALITY);
    }

    public PhotoItem setLocalLocality(String localLocality) {
        super.put(LOCAL_LOCALITY, localLocality);
        return this;
    }

    public String getLocalSubLocality() {
        return super.getAsString(LOCAL_SUB_LOCALITY);
    }

    public PhotoItem setLocalSubLocality(String localSubLocality) {
        super.put(LOCAL_SUB_LOCALITY, localSubLocality);
        return this;
    }


    public PhotoItem setLocalThoroughfare(String localThoroughfare) {
        super.put(LOCAL_THOROUGHFARE, localThoroughfare);
        return this;
    }

    public String getLocalSubThoroughfare() {
        return super.getAsString(LOCAL_SUB_THOROUGHFARE);
    }

    public PhotoItem setLocalSubThoroughfare(String localSubThoroughfare) {
        super.put(LOCAL_SUB_THOROUGHFARE, localSubThoroughfare);
        return this;
    }

    public String getLocalFeatureName() {
        return super.getAsString(LOCAL_FEATURE_NAME);
    }

    public PhotoItem setLocalFeatureName(String localFeatureName) {
        super.put(LOCAL_FEATURE_NAME, localFeatureName);
        return this;
    }

    public String getTagFeature() {
        return super.getAsString(TAG_FEATURE);
    }

    /**
     * TAG_FEATURE is a StoreFieldForm in the schema, unlike TAG_TYPE and TAG_NAME, which are
     * searchable text forms.
     */
    public PhotoItem setTagFeature(String tagFeature) {
        super.put(TAG_FEATURE, tagFeature);
        return this;
    }

    public String getTagType() {
        return super.getAsString(TAG_TYPE);
    }

    public PhotoItem setTagType(String tagType) {
        super.put(TAG_TYPE, tagType);
        return this;
    }

    public String getTagName() {
        return super.getAsString(TAG_NAME);
    }

    public PhotoItem setTagName(String tagName) {
        super.put(TAG_NAME, tagName);
        return this;
    }

    public String getTagId() {
        return super.getAsString(TAG_ID);
    }

    public PhotoItem setTagId(String tagId) {
        super.put(TAG_ID, tagId);
        return this;
    }

    public String getPeopleName() {
        return super.getAsString(PEOPLE_NAME);
    }

    public PhotoItem setPeopleName(String peopleNmae) {
        super.put(PEOPLE_NAME, peopleNmae);
        return this;
    }

    public String getOcrText() {
        return super.getAsString(OCR_TEXT);
    }

    public PhotoItem setOcrText(String ocrText) {
        super.put(OCR_TEXT, ocrText);
        return this;
    }

    public String getModelType() {
        return super.getAsString(MODEL_TYPE);
    }

    public PhotoItem setModelType(String modelType) {
        super.put(MODEL_TYPE, modelType);
        return this;
    }

    public String getModelVersion() {
        return super.getAsString(MODEL_VERSION);
    }

    public PhotoItem setModelVersion(String modelVersion) {
        super.put(MODEL_VERSION, modelVersion);
        return this;
    }

    /**
     * Read with getAsVector rather than getAsString, matching the VectorFieldForm declared for
     * MEDIA_VECTOR.
     */
    public Vector getMediaVector() {
        return super.getAsVector(MEDIA_VECTOR);
    }

    public PhotoItem setMediaVector(Vector vector) {
        super.put(MEDIA_VECTOR, vector);
        return this;
    }

    /**
     * Reads COMMENT, which is written by setComment.
     */
    public String getCOMMENT() {
        return super.getAsString(COMMENT);
    }

    public PhotoItem setComment(String comment) {
        super.put(COMMENT, comment);
        return this;
    }

    /**
     * SHOOTING_MODE is declared as a short hidden text form with Sort.YES.
     */
    public String getShootingMode() {
        return super.getAsString(SHOOTING_MODE);
    }

    public PhotoItem setShootingMode(String shootingMode) {
        super.put(SHOOTING_MODE, shootingMode);
        return this;
    }
}
