package app.classify;

import java.util.ArrayList;

import app.engine2.ClassifierEngine.WhiteBlackListener;
import app.format.ClassifierLayout;
import app.judge.JudgeRule;
import app.judge.JudgeRules;
import app.report2.NetworkUtils;
import textfilter.RegexRangeFilter;
import app.upload.BinaryUploadBody;

public final class RuleSetParser {

    public static void parseRuleSet(BinaryUploadBody header, int id, MappedFileData data, WhiteBlackListener listener)
    {
        try {
            if(data == null || data.bytes == null || header == null || header.contentType == null)
            {
                listener.onError(1, "解析失败-未知原因");
                return;
            }

            ClassifierLayout hl = (ClassifierLayout)header.contentType;

            // each classifier record takes 100 bytes
            int record = id * 100;
            //  白名单
            hl.ruleOffsets.whiteLength = NetworkUtils.bytesToInt(ClassifierLayout.RuleOffsets.WHITE_LENGTH_OFFSET + record, data.bytes);
            hl.ruleOffsets.whitePosition = NetworkUtils.bytesToInt(ClassifierLayout.RuleOffsets.WHITE_POSITION_OFFSET + record, data.bytes);
            //  黑名单
            hl.ruleOffsets.blackLength = NetworkUtils.bytesToInt(ClassifierLayout.RuleOffsets.BLACK_LENGTH_OFFSET + record, data.bytes);
            hl.ruleOffsets.blackPosition = NetworkUtils.bytesToInt(ClassifierLayout.RuleOffsets.BLACK_POSITION_OFFSET + record, data.bytes);
            hl.ruleOffsets.pairLength = NetworkUtils.bytesToInt(ClassifierLayout.RuleOffsets.PAIR_LENGTH_OFFSET + record, data.bytes);
            hl.ruleOffsets.pairPosition = NetworkUtils.bytesToInt(ClassifierLayout.RuleOffsets.PAIR_POSITION_OFFSET + record, data.bytes);
            hl.ruleOffsets.regexLength = NetworkUtils.bytesToInt(ClassifierLayout.RuleOffsets.REGEX_LENGTH_OFFSET + record, data.bytes);
            hl.ruleOffsets.regexPosition = NetworkUtils.bytesToInt(record + ClassifierLayout.RuleOffsets.REGEX_POSITION_OFFSET, data.bytes);

            String ret = "";
            if(hl.ruleOffsets.whitePosition != -1)
            {
                if(data.inMemory)
                {
                    if(hl.ruleOffsets.whiteLength > 0)
                        ret = new String(data.bytes,  hl.ruleOffsets.whitePosition,  hl.ruleOffsets.whiteLength, "UTF-8");
                    else
                        ret = "";
                }
                else {
                    if(hl.ruleOffsets.whiteLength > 0) {
                        checkRange(hl.ruleOffsets.whitePosition, hl.ruleOffsets.whiteLength, data.mappedBuffer.limit());
                        byte[] rete = new byte[hl.ruleOffsets.whiteLength];
                        data.mappedBuffer.position(hl.ruleOffsets.whitePosition);
                        data.mappedBuffer.get(rete, 0, hl.ruleOffsets.whiteLength);
                        ret = new String(rete, 0, hl.ruleOffsets.whiteLength, "UTF-8");
                    }
                    else
                        ret = "";
                }
            }
            if(!ret.isEmpty())
            {
                JudgeRules wlist = listener.node.matchFilter;
                if(wlist == null)
                {
                    wlist = new JudgeRules("白名单正则");
                    listener.node.matchFilter = wlist;
                }
                JudgeRule wrule = new JudgeRule(ret);
                wlist.addRule(wrule);
            }

            if(hl.ruleOffsets.blackPosition != -1)
            {
                if(data.inMemory)
                {
                    if(hl.ruleOffsets.blackLength > 0)
                        ret = new String(data.bytes,  hl.ruleOffsets.blackPosition,  hl.ruleOffsets.blackLength, "UTF-8");
                    else
                        ret = "";
                }
                else {
                    if(hl.ruleOffsets.blackLength > 0) {
                        checkRange(hl.ruleOffsets.blackPosition, hl.ruleOffsets.blackLength, data.mappedBuffer.limit());
                        byte[] rete = new byte[hl.ruleOffsets.blackLength];
                        data.mappedBuffer.position(hl.ruleOffsets.blackPosition);
                        data.mappedBuffer.get(rete, 0, hl.ruleOffsets.blackLength);
                        ret = new String(rete, 0, hl.ruleOffsets.blackLength, "UTF-8");
                    }
                    else
                        ret = "";
                }

            }
            else
            {
                ret = "";
            }

            if(!ret.isEmpty())
            {
                JudgeRules blist = listener.node.excludeFilter;
                if(blist == null)
                {
                    blist = new JudgeRules("黑名单正则");
                    listener.node.excludeFilter = blist;
                }
                JudgeRule brule = new JudgeRule(ret);
                blist.addRule(brule);
            }

            if(hl.ruleOffsets.pairPosition != -1)
            {
                if(data.inMemory)
                {
                    if(hl.ruleOffsets.pairLength > 0)
                        ret = new String(data.bytes,  hl.ruleOffsets.pairPosition,  hl.ruleOffsets.pairLength, "UTF-8");
                    else
                        ret = "";
                }
                else {
                    if(hl.ruleOffsets.pairLength > 0) {
                        checkRange(hl.ruleOffsets.pairPosition, hl.ruleOffsets.pairLength, data.mappedBuffer.limit());
                        byte[] rete = new byte[hl.ruleOffsets.pairLength];
                        data.mappedBuffer.position(hl.ruleOffsets.pairPosition);
                        data.mappedBuffer.get(rete, 0, hl.ruleOffsets.pairLength);
                        ret = new String(rete, 0, hl.ruleOffsets.pairLength, "UTF-8");
                    }
                    else
                        ret = "";
                }

                // tab separated key/value pairs; a value starting with \u0002 stands for an empty value
                String[] pairlist = ret.isEmpty() ? new String[0] : ret.split("\t");
                int llen =pairlist.length;
                if(llen % 2 != 0)
                    listener.onError(1, "解析失败-未知原因");
                else {
                    for(int i= 0; i < llen; ) {
                        int ip1 = i + 1;
                        if(ip1 < llen) {
                            String key =pairlist[i];
                            String value = pairlist[ip1];

                            if(value.length() > 0 && value.charAt(0) == '\u0002')
                                value = "";

                            listener.addWhiteBlackRule(key, value);
                        }
                        i += 2;
                    }

                }
            }
            else
            {
                listener.addWhiteBlackRule("", "");
            }

            if(hl.ruleOffsets.regexPosition != -1)
            {
                ret = "";
                if(data.inMemory)
                {
                    if(hl.ruleOffsets.regexLength > 0)
                        ret = new String(data.bytes,  hl.ruleOffsets.regexPosition,  hl.ruleOffsets.regexLength, "UTF-8");
                }
                else {
                    if(hl.ruleOffsets.regexLength > 0) {
                        checkRange(hl.ruleOffsets.regexPosition, hl.ruleOffsets.regexLength, data.mappedBuffer.limit());
                        byte[] rete = new byte[hl.ruleOffsets.regexLength];
                        data.mappedBuffer.position(hl.ruleOffsets.regexPosition);
                        data.mappedBuffer.get(rete, 0, hl.ruleOffsets.regexLength);
                        ret = new String(rete, 0, hl.ruleOffsets.regexLength, "UTF-8");
                    }
                }
                String[] regex = ret.isEmpty() ? new String[0] : ret.split("\t");
                if(regex != null && regex.length != 0)
                {
                    if(listener.node.regexFilter == null)
                    {
                        listener.node.regexFilter = new RegexRangeFilter(listener.node);
                    }
                    for(String pattern : regex)
                    {
                        RegexRangeFilter filter = listener.node.regexFilter;
                        if(filter.patterns == null)
                        {
                            filter.patterns = new ArrayList<>(20);
                        }
                        filter.patterns.add(pattern);
                    }
                }
            }
        }
        catch (Throwable th)
        {
            throw rethrow(th);
        }
    }

    // Ensures that [position, position + length) lies within [0, limit)
    private static void checkRange(long position, long length, long limit) {
        if (position < 0 || length < 0 || position + length > limit)
            throw new IndexOutOfBoundsException("offset " + position + ", length " + length + ", limit " + limit);
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
