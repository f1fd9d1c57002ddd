/*
 * A request body whose fields play different roles depending on the constructor. Built from text,
 * it stores the UTF-8 bytes in extra, reports their length and writes them in one call. Built with
 * no arguments, it holds a header and a section layout. In that form, readFileOffsets parses a
 * file header and replaces contentType with the list of offsets found at the header's index.
 */
package app.upload;

import android.text.TextUtils;

import app.classify.ClassifierHeader;
import app.classify.ClassifierLayout;
import app.classify.MappedFileData;
import app.report2.NetworkUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Objects;

public final class BinaryUploadBody implements UploadBody {
    public Serializable contentType;
    public Object extra;
    public Object bytes;

    /**
     * Creates empty containers: an empty list, a fresh header, and a layout with all three
     * sections present.
     */
    public BinaryUploadBody() {
        this.contentType = new ArrayList();
        this.extra = new ClassifierHeader();
        ClassifierLayout layout = new ClassifierLayout();
        int defaultValue = ClassifierLayout.Defaults.VALUE;
        layout.firstSection = new ClassifierLayout.FirstSection();
        layout.secondSection = new ClassifierLayout.SecondSection();
        layout.thirdSection = new ClassifierLayout.ThirdSection();
        this.bytes = layout;
    }

    @Override
    public String getContentType() {
        // The bytes field is taken as an explicit type. When it is null or empty, the type is
        // built from the charset in contentType, so the text constructor yields
        // application/json;charset=UTF-8.
        String type = (String) this.bytes;
        if (TextUtils.isEmpty(type)) {
            type = "application/json;charset=" + (String) this.contentType;
        }
        return type;
    }

    @Override
    public long getContentLength() {
        return ((byte[]) this.extra).length;
    }

    // Reads the table of offsets that follows the header's index position.
    public boolean readFileOffsets(MappedFileData mappedFileData) throws UnsupportedEncodingException {
        // Returns false without changing state when there is no data or the header fails to
        // initialise.
        if (mappedFileData == null || mappedFileData.bytes == null) {
            return false;
        }
        ClassifierHeader classifierHeader = (ClassifierHeader) this.extra;
        if (!classifierHeader.initFileHeader(mappedFileData.bytes)) {
            NetworkUtils.noop("initFileHeader 初始化错误");
            return false;
        }

        ArrayList paramList = null;
        // An index offset of -1 leaves paramList null, which is still stored and reported as
        // success.
        if (mappedFileData.bytes != null && classifierHeader.indexOffset != -1) {
            int offset;
            if (mappedFileData.inMemory) {
                // The index holds a count followed by that many 4-byte values. With indexOffset
                // 100 and a count of 3, entries are read at 104, 108 and 112; a count of zero or
                // less gives an empty list.
                int size = NetworkUtils.bytesToInt(classifierHeader.indexOffset, mappedFileData.bytes);
                if (size <= 0) {
                    paramList = new ArrayList();
                } else {
                    offset = classifierHeader.indexOffset + 4;
                    paramList = new ArrayList(size);
                    for (int i = 0; i < size; ++i) {
                        int paramIndexOffset = NetworkUtils.bytesToInt(offset + i * 4, mappedFileData.bytes);
                        paramList.add(paramIndexOffset);
                    }
                }
            } else {
                // Same layout, read through the mapped buffer when the data is not held in memory.
                int size = mappedFileData.mappedBuffer.getInt(classifierHeader.indexOffset);
                if (size <= 0) {
                    paramList = new ArrayList();
                } else {
                    offset = classifierHeader.indexOffset + 4;
                    paramList = new ArrayList(size);
                    for (int i = 0; i < size; ++i) {
                        int paramIndexOffset = mappedFileData.mappedBuffer.getInt(offset + i * 4);
                        paramList.add(paramIndexOffset);
                    }
                }
            }
        }

        this.contentType = paramList;
        Objects.toString(paramList);
        return true;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write((byte[]) this.extra);
        outputStream.flush();
    }

    public BinaryUploadBody(String text) throws UnsupportedEncodingException {
        this.contentType = "UTF-8";
        if (!TextUtils.isEmpty("UTF-8")) {
            String type = "UTF-8";
            this.contentType = type;
        }
        // The charset name in contentType sets both the encoding here and the charset that
        // getContentType reports.
        this.extra = text.getBytes((String) this.contentType);
    }
}
