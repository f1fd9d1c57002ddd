/*
 * Describes a file or folder record for the search index, adding path, type, size, author, hash
 * and file keys to the shared CommonSchema fields. getDocumentSchema lists how each key is stored,
 * searched and sorted, then appends the common forms. The getters and setters read and write the
 * same keys. These setters return this directly rather than calling self(), which gives the same
 * object because self() returns this. isFolder is kept as a 0/1 Integer and converted to and from
 * Boolean.
 */
package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.FileFieldForm;
import com.hihonor.smartsearch.dev.index.IFile;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.LongFieldForm;
import com.hihonor.smartsearch.dev.index.StoreFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

public final class DocumentItem extends CommonSchema<DocumentItem> {
    public static final String AUTHOR = "author";
    public static final String CONTENT = "content";
    public static final String FILE = "file";
    public static final String FILE_MEDIA_TYPE = "fileMediaType";
    public static final String IS_FOLDER = "isFolder";
    public static final String MD5 = "md5";
    public static final String MIMETYPE = "mimeType";
    public static final String MODIFY_DATE = "modify_date";
    public static final String PARENT_PATH = "parent_path";
    public static final String PATH = "path";
    public static final String SIZE = "size";
    public static final String SUFFIX = "suffix";
    private static final long serialVersionUID = 0;

    public DocumentItem() {
    }

    public DocumentItem(IndexData indexData) {
        super(indexData);
    }

    static {
        // Registers IndexData.D_SERIALIZER with GsonEx for DocumentItem when the class is
        // initialised.
        GsonEx.registerTypeAdapter(DocumentItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Builds a new list on each call. modify_date is a long form with Search.NO, file uses
     * FileFieldForm, size is store-only, and CommonItem.getCommonSchema() is appended last.
     */
    public static List<IndexForm> getDocumentSchema() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new LongFieldForm(MODIFY_DATE, IndexForm.Search.NO));
        arrayList.add(new FileFieldForm(FILE));
        arrayList.add(new StringFieldForm(AUTHOR, IndexForm.Store.YES, IndexForm.Search.NO));
        arrayList.add(new StoreFieldForm(SIZE));
        // store, search and sort are reused by the next four forms, so all four are stored and
        // sortable. Only suffix, which passes Search.YES itself, is searchable, and changing
        // search here changes isFolder, mimeType and fileMediaType together.
        IndexForm.Store store = IndexForm.Store.YES;
        IndexForm.Search search = IndexForm.Search.NO;
        IndexForm.Sort sort = IndexForm.Sort.YES;
        arrayList.add(new StringFieldForm(IS_FOLDER, store, search, IndexForm.IndexSupport.supportNone(), sort));
        arrayList.add(new StringFieldForm(SUFFIX, store, IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), sort));
        arrayList.add(new StringFieldForm(MIMETYPE, store, search, IndexForm.IndexSupport.supportNone(), sort));
        arrayList.add(new StringFieldForm(FILE_MEDIA_TYPE, store, search, IndexForm.IndexSupport.supportNone(), sort));
        // path, parent_path and md5 are stored with search2, which is Search.NO, so they are kept
        // but not searchable.
        IndexForm.Search search2 = IndexForm.Search.NO;
        arrayList.add(new StringFieldForm(PATH, IndexForm.Store.YES, search2));
        arrayList.add(new StringFieldForm(PARENT_PATH, IndexForm.Store.YES, search2));
        arrayList.add(new StringFieldForm(MD5, IndexForm.Store.YES, search2));
        arrayList.addAll(CommonItem.getCommonSchema());
        return arrayList;
    }

    public String getAuthor() {
        return super.getAsString(AUTHOR);
    }

    public IFile getFile() {
        return super.getAsIFile(FILE);
    }

    public String getFileMediaType() {
        return super.getAsString(FILE_MEDIA_TYPE);
    }

    public Boolean getIsFolder() {
        // Same decoding as getVisible: null and 0 give false and any other value gives true, so 1
        // reads as true.
        Integer asInteger = super.getAsInteger(IS_FOLDER);
        if (asInteger == null) {
            return Boolean.FALSE;
        }
        if (asInteger.intValue() == 0) {
            return false;
        }
        return true;
    }

    public String getMd5() {
        return super.getAsString(MD5);
    }

    public String getMimeType() {
        return super.getAsString(MIMETYPE);
    }

    public Long getModifyDate() {
        return super.getAsLong(MODIFY_DATE);
    }

    public String getParentPath() {
        return super.getAsString(PARENT_PATH);
    }

    public String getPath() {
        return super.getAsString(PATH);
    }

    /**
     * size is held and returned as a String, matching setSize.
     */
    public String getSize() {
        return super.getAsString(SIZE);
    }

    public String getSuffix() {
        return super.getAsString(SUFFIX);
    }

    @Override // com.hihonor.searchservice.common.transport.CommonSchema
    public final DocumentItem self() {
        return this;
    }

    public DocumentItem setAuthor(String author) {
        super.put(AUTHOR, author);
        return this;
    }

    @Override // com.hihonor.searchservice.common.transport.CommonSchema
    public DocumentItem setContent(String content) {
        super.put("content", content);
        return this;
    }

    public DocumentItem setFile(IFile iFile) {
        super.put(FILE, iFile);
        return this;
    }

    public DocumentItem setFileMediaType(String fileMediaType) {
        super.put(FILE_MEDIA_TYPE, fileMediaType);
        return this;
    }

    public DocumentItem setIsFolder(Boolean bool) {
        // A null argument throws NullPointerException on unboxing; true becomes 1 and false
        // becomes 0, which getIsFolder reads back.
        super.put(IS_FOLDER, Integer.valueOf(bool.booleanValue() ? 1 : 0));
        return this;
    }

    public DocumentItem setMD5(String md5) {
        super.put(MD5, md5);
        return this;
    }

    /**
     * setMineType writes the mimeType key that getMimeType reads, and setMD5 pairs with getMd5 in
     * the same way.
     */
    public DocumentItem setMineType(String mineType) {
        super.put(MIMETYPE, mineType);
        return this;
    }

    public DocumentItem setModifyDate(Long modifyDate) {
        super.put(MODIFY_DATE, modifyDate);
        return this;
    }

    public DocumentItem setParentPath(String parentPath) {
        super.put(PARENT_PATH, parentPath);
        return this;
    }

    public DocumentItem setPath(String path) {
        super.put(PATH, path);
        return this;
    }

    public DocumentItem setSize(String size) {
        super.put(SIZE, size);
        return this;
    }

    public DocumentItem setSuffix(String suffix) {
        super.put(SUFFIX, suffix);
        return this;
    }
}
