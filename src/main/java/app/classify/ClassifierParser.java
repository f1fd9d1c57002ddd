/*
 * Reads classifier records out of a loaded classifier file, where each classifier id selects a
 * 100-byte record whose fields hold lengths and positions of strings stored elsewhere in the file.
 * readStrings collects the non-empty strings of every classifier, and parseClassifier reads one
 * classifier's rule list and hands each rule string to the listener. Strings are read from
 * data.bytes when the whole file is in memory, and otherwise from the mapped buffer after
 * checkRange bounds the read. Record fields are read from data.bytes in both modes. Throwables
 * inside parseClassifier leave through rethrow unchanged.
 */
package app.classify;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.engine2.ClassifierEngine.RoughJudgeListener;
import app.format.ClassifierHeader;
import app.format.ClassifierLayout;
import app.report2.NetworkUtils;
import app.upload.BinaryUploadBody;

public final class ClassifierParser {

    /**
     * Returns null for missing input or a classifier count of zero or less. Otherwise it returns a
     * list of at most classifierCount strings, and because empty strings are skipped, list
     * positions need not match classifier ids.
     */
    public static ArrayList<String> readStrings(BinaryUploadBody header, MappedFileData data) throws UnsupportedEncodingException {
        if (data == null || data.bytes == null || header == null || header.contentType == null) {
            return null;
        }

        // The parsed header object travels in the bytes field of the upload body, so a cast
        // recovers it.
        ClassifierHeader hd = (ClassifierHeader)header.bytes;
        int classifierCount = hd == null ? 0 : hd.classifierCount;
        if(classifierCount <= 0)
            return null;

        ArrayList<String> retList = new ArrayList<String>(classifierCount);
        for (int i=0; i<classifierCount; i++) {
            String data_string = "";
            if(data.bytes != null) {
                // each classifier record takes 100 bytes
                int record = i * 100;
                // For classifier 3 the record starts at byte 300, so the length is read at
                // LENGTH_OFFSET + 300.
                int strlen = NetworkUtils.bytesToInt(ClassifierLayout.ClassifierOffsets.LENGTH_OFFSET + record, data.bytes);
                if(strlen > 0) {
                    int strpos = NetworkUtils.bytesToInt(record + ClassifierLayout.ClassifierOffsets.POSITION_OFFSET, data.bytes);
                    // A position of -1 marks a classifier with no string, and that classifier is
                    // then skipped.
                    if(strpos != -1) {
                        if (data.inMemory)
                            data_string = new String(data.bytes, strpos, strlen, "UTF-8");
                        else {
                            // This throws IndexOutOfBoundsException, naming offset, length and
                            // limit, before the buffer's position is moved.
                            checkRange(strpos, strlen, data.mappedBuffer.limit());
                            // The buffer position is mutable state shared through MappedFileData,
                            // and it is set here right before the relative get reads from it.
                            data.mappedBuffer.position(strpos);
                            byte[] ret = new byte[strlen];
                            data.mappedBuffer.get(ret, 0, strlen);
                            data_string = new String(ret, 0, strlen, "UTF-8");
                        }
                    }
                }

            }
            // data_string starts as "" and is only replaced by a decoded string, so this test in
            // effect drops empty results.
            if(data_string != null && data_string.length() > 0) {
                retList.add(data_string);
            }
        }
        return retList;
    }


    /**
     * Expects id below the header's classifier count, which checkClassifierId in ClassifierReader
     * tests. Missing input is reported as error code 1.
     */
    public static void parseClassifier(BinaryUploadBody header, int id, MappedFileData data, final RoughJudgeListener listener)
    {
        try {
            String thread = Thread.currentThread().getName();
            if (data == null || data.bytes == null || header == null || header.contentType == null) {
                listener.onError(1, "解析失败-未知原因");
                return;
            }

            // each classifier record takes 100 bytes
            int record = id * 100;
            int strpos = NetworkUtils.bytesToInt(ClassifierLayout.ClassifierOffsets.POSITION_OFFSET + record, data.bytes);
            int strlen = NetworkUtils.bytesToInt(ClassifierLayout.ClassifierOffsets.LENGTH_OFFSET + record, data.bytes);
            String data_string = "";
            if (strpos != -1) {
                if (data.inMemory)
                    data_string = new String(data.bytes, strpos, strlen, "UTF-8");
                else {
                    checkRange(strpos, strlen, data.mappedBuffer.limit());
                    data.mappedBuffer.position(strpos);
                    byte[] ret = new byte[strlen];
                    data.mappedBuffer.get(ret, 0, strlen);
                    data_string = new String(ret, 0, strlen, "UTF-8");
                }
            }
            int rule_count = NetworkUtils.bytesToInt(ClassifierLayout.ClassifierOffsets.RULE_COUNT_OFFSET + record, data.bytes);
            int rule_list_index = NetworkUtils.bytesToInt(record + ClassifierLayout.ClassifierOffsets.RULE_LIST_OFFSET, data.bytes);

            // Short-circuit evaluation means addJudgeRule("") is called only when there is no rule
            // list, and the loop runs only when the listener accepts that empty rule.
            if ((rule_count > 0 && rule_list_index != -1) || listener.addJudgeRule("")) {
                thread = Thread.currentThread().getName();
                ClassifierHeader hd = (ClassifierHeader) header.bytes;
                // The header is needed for dataOffset below, so rules cannot be read without it.
                if (hd == null && rule_count > 0 && rule_list_index != -1) {
                    listener.onError(1, "解析失败-未知原因");
                    return;
                }
                for (int i = 0; rule_list_index != -1 && i < rule_count; i++) {

                    // each rule entry is a length followed by a position, 8 bytes in all
                    int index = rule_list_index + i * 8;
                    int sublen = 0, subpos = 0;
                    String sub_string = "";
                    if (data.inMemory) {
                        sublen = NetworkUtils.bytesToInt(index, data.bytes);
                        if (sublen > 0) {
                            subpos = NetworkUtils.bytesToInt(index + 4, data.bytes);
                            // Rule positions are relative to hd.dataOffset, unlike record
                            // positions, which are absolute. With dataOffset 4096 and subpos 10,
                            // reading starts at byte 4106.
                            sub_string = new String(data.bytes, hd.dataOffset + subpos, sublen, "UTF-8");
                        }
                    } else {
                        // In mapped mode the rule entry itself is read from the mapped buffer with
                        // absolute getInt, not from data.bytes.
                        sublen = (int) data.mappedBuffer.getInt(index);
                        if (sublen > 0) {
                            subpos = (int) data.mappedBuffer.getInt(index + 4);
                            // The long cast keeps dataOffset + subpos from wrapping around before
                            // the bounds check.
                            checkRange(hd.dataOffset + (long) subpos, sublen, data.mappedBuffer.limit());
                            byte[] ret = new byte[sublen];
                            data.mappedBuffer.position(hd.dataOffset + subpos);
                            data.mappedBuffer.get(ret, 0, sublen);
                            sub_string = new String(ret, 0, sublen, "UTF-8");
                            thread = Thread.currentThread().getName();
                        }
                    }
                    thread = Thread.currentThread().getName();
                    // A false return from the listener stops the remaining rules from being read.
                    if (!listener.addJudgeRule(sub_string))
                        break;
                }
            } else {
                // With no rule list and the empty rule refused, the message goes to
                // NetworkUtils.noop and the listener is not called.
                String threadName = Thread.currentThread().getName();
                String error_message = "thread id = " + threadName + " ClassifierId: " + id + " parseClassifier-无分类正则数据";
                NetworkUtils.noop(error_message);
            }
            thread = Thread.currentThread().getName();
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    // Ensures that [position, position + length) lies within [0, limit)
    private static void checkRange(long position, long length, long limit) {
        // Long arithmetic keeps position + length from overflowing when int values are passed in.
        if (position < 0 || length < 0 || position + length > limit)
            throw new IndexOutOfBoundsException("offset " + position + ", length " + length + ", limit " + limit);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable, checked or not, is thrown
        // as it is. The return type only lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
