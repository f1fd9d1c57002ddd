/*
 * Holds the state for one loaded classifier file (the upload context, the mapped data and helper
 * objects) and answers per-classifier queries against it. Callers assign the public fields after
 * construction. classify checks the id with checkClassifierId and then runs the DictSearcher on
 * either the in-memory bytes or the mapped data. readIntList reads a classifier's integer list
 * from its 100-byte record, and getClassifierText delegates to the layout's offsets object.
 */
package app.classify;

import java.util.ArrayList;

import app.engine2.ClassifierEngine.ExtractorErrorListener;
import app.format.ClassifierHeader;
import app.format.ClassifierLayout;
import app.report2.NetworkUtils;
import app.source.ClassifierSource;
import app.upload.BinaryUploadBody;

public final class ClassifierReader {

    public BinaryUploadBody context;

    public ClassifierSource source;

    public MappedFileData data;

    //  解析者
    public ClassifierParser parser;
    public RuleSetParser ruleParser;

    public DictSearcher handler;

    /**
     * Does nothing, so every field starts null and must be assigned before the query methods are
     * used.
     */
    public ClassifierReader() {

    }

    /**
     * Returns quietly when there is no handler or the text is empty. Id problems go to the
     * listener, and exceptions from the search are printed and swallowed.
     */
    public final void classify(int cid, String text, final ExtractorErrorListener listener) {
        if(handler == null || text == null || text.length() <= 0)
            return;

        if(checkClassifierId(cid, listener))
            return;

        try {
            // When the whole file is in memory the byte array is searched, and otherwise the
            // MappedFileData is passed so reads can go past the in-memory prefix.
            if(data.inMemory == true)
                handler.searchBytes(context, cid, text, data.bytes, listener);
            else
                handler.search(context, cid, text, data, listener);
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * A true result means an error was reported and the caller should stop. With classifierCount
     * 5, cid 5 yields code 3 and cid 4 yields false.
     */
    public final boolean checkClassifierId(int cid, final ParseErrorListener listener)
    {
        ClassifierHeader hd = null;
        if(data != null && data.bytes != null) {
            hd = (ClassifierHeader) context.bytes;
        }
        // Error code 1 covers missing data and a header that is absent or fails isValid.
        if(data == null || data.bytes == null || hd == null || (!hd.isValid())) {
            listener.onError(1, "解析失败-未知原因");
            return true;
        }

        int count = hd.classifierCount;
        if (count <= cid) {
            listener.onError(3, "解析失败-分类识别器Id越界");
            return true;
        }
        return false;
    }

    /**
     * Returns null when parser, context, layout offsets or data are missing, or when the record's
     * list offset is -1. It returns an empty list when the stored count is zero or less.
     */
    public final ArrayList<Integer> readIntList(int cid) {
        ArrayList<Integer> retList = null;
        if (parser == null) {
            return retList;
        }
        if (context == null || context.contentType == null) {
            return retList;
        }
        ClassifierLayout hl = (ClassifierLayout) context.contentType;
        if (hl.offsets == null) {
            return retList;
        }
        MappedFileData md = data;
        if (md == null || md.bytes == null) {
            return retList;
        }

        // each classifier record takes 100 bytes
        int offset = NetworkUtils.bytesToInt(cid * 100 + ClassifierLayout.ClassifierOffsets.ID_LIST_OFFSET, md.bytes);
        if (offset != -1) {
            if (md.inMemory) {
                // The list is a 4-byte count followed by that many 4-byte ids.
                int count = NetworkUtils.bytesToInt(offset, md.bytes);
                if (count <= 0)
                    retList = new ArrayList<Integer>();
                else {
                    // With offset 500 and count 3, this checks that bytes 504 up to 516 exist
                    // before any id is read.
                    checkRange(offset + 4L, count * 4L, md.bytes.length);
                    retList = new ArrayList<Integer>(count);
                    offset += 4;
                    for (int i = 0; i < count; i++) {
                        int id = NetworkUtils.bytesToInt(offset + i * 4, md.bytes);
                        retList.add(id);
                    }
                }
            } else {
                // In mapped mode the count and ids come from absolute getInt calls, so the buffer
                // position is not changed.
                int count = md.mappedBuffer.getInt(offset);
                if (count <= 0)
                    retList = new ArrayList<Integer>();
                else {
                    checkRange(offset + 4L, count * 4L, md.mappedBuffer.limit());
                    retList = new ArrayList<Integer>(count);
                    offset += 4;
                    for (int i = 0; i < count; i++) {
                        int id = md.mappedBuffer.getInt(offset + i * 4);
                        retList.add(id);
                    }
                }
            }
        }
        return retList;
    }


    // Ensures that [position, position + length) lies within [0, limit)
    private static void checkRange(long position, long length, long limit) {
        if (position < 0 || length < 0 || position + length > limit)
            throw new IndexOutOfBoundsException("offset " + position + ", length " + length + ", limit " + limit);
    }

    /**
     * Returns "" when parser is null or when readText throws.
     */
    public final String getClassifierText(int id)
    {
        if(parser == null)
            return "";
        String ret = "";
        try
        {
            ret = ((ClassifierLayout)context.contentType).offsets.readText(data, id);
        }
        catch(Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
        }
        return ret;
    }

}
