/*
 * Holds extracted fields as linked Entry nodes and prints the ones still kept. toString starts at
 * root, follows each group head's child chain, then moves to that head's nextGroup, so the
 * structure is a list of groups, each with a chain of children. Each Entry carries a flags bit set
 * plus a numeric discard reason, and Entry.toString turns both into a status label. createEntry
 * builds entries from text spans with trimming, while the two-argument Entry constructor builds
 * merged entries with no span.
 */
package app.engine2;

import androidx.appcompat.widget.c_2;
import app.rules.loader.Strings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 识别信息（树结构）
 */
public final class EntryList {

    public Entry root;
    /**
     * Used by toString only as list capacity and as a zero test: with 0 nothing prints even if
     * root is set.
     */
    public int nodeCount;
    public ServiceNode context;
    public int depth;

    /**
     * 创建条目，去掉值两端的空格并相应调整起止位置
     */
    public static Entry createEntry(int start, int end, int i, String key, String value, boolean point) {
        // Input that Strings.isEmpty accepts still yields an entry, with value "" and already
        // discarded with reason 9.
        if (Strings.isEmpty(value)) {
            Entry out = new Entry(start, end, i, key, "", point);
            out.discard(9);
            return out;
        }
        int index = 0;
        int endIndex = value.length();
        // Only the plain space character is trimmed, and each leading one moves start right; e.g.
        // value "  ab " with start 10, end 15 leaves index 2 and start 12.
        while (index < endIndex) {
            if (value.charAt(index) != ' ')
                break;
            start++;
            index++;
        }
        // The guard on index keeps this loop from passing the leading run; in the example endIndex
        // becomes 4 and end 14, giving "ab" over 12..14.
        while (index < endIndex) {
            if (value.charAt(endIndex - 1) != ' ')
                break;
            endIndex--;
            end--;
        }
        String rawValue = null;
        if (index > 0 || endIndex < value.length()) {
            rawValue = value.substring(index, endIndex);
        } else rawValue = value;
        // If the trimmed text is judged empty, null is returned instead of an entry, so callers
        // must check for null.
        if (Strings.isEmpty(rawValue))
            return null;
        return new Entry(start, end, i, key, rawValue, point);
    }

    public static EntryList newEntryList(ServiceNode ruleNode, Entry root, int nodeCount) {
        EntryList list = new EntryList();
        list.root = root;
        list.nodeCount = nodeCount;
        list.context = ruleNode;
        return list;
    }

    public static boolean isMergeable(Entry entry) {
        return entry.kind == 4 || entry.kind == 5;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        List<Entry> entries;
        if (nodeCount != 0) {
            Entry current = root;
            entries = new ArrayList<>(nodeCount);
            // A child's own nextGroup is never followed; only group heads advance to the next
            // group.
            while (current != null) {
                Entry child = current;
                while (child != null) {
                    entries.add(child);
                    child = child.child;
                }
                current = current.nextGroup;
            }
        } else {
            entries = Collections.emptyList();
        }
        for (Entry entry : entries) {
            // Entries that only got reason 10 from a neighbour's discard still print, since that
            // does not set their DISCARD bit.
            if (entry.isDiscarded()) {
                continue;
            }
            sb.append("\t\t");
            sb.append(entry);
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * One extracted field: key and value text, its span in source with end exclusive, neighbour
     * and tree links, and flags read through the constants at the end of the class.
     */
    public final static class Entry {
        public String value;
        public String rawValue;
        // 原文
        public String source;
        public String display;
        public int group;
        public int start;
        public int end;
        public Entry nextGroup;
        public int score;
        public int kind;
        public int count;

        public int discardReason;
        public int weight;
        public int rank;
        public boolean marked;
        public int index;
        public String title;

        public String key;
        public Entry prevNeighbor;
        public Entry nextNeighbor;
        public int maxOrder;
        public Entry child;
        public int flags;

        /**
         * Span constructor: value and rawValue start equal, maxOrder starts at Integer.MAX_VALUE
         * and flags is 1, a bit none of the named constants use, so the entry prints as Normal.
         */
        public Entry(int start, int end, int index, String fieldName, String content, boolean special) {
            this.index = index;
            this.maxOrder = Integer.MAX_VALUE;
            this.key = fieldName;

            this.rawValue = content;
            this.marked = special;
            this.value = content;
            this.start = start;
            this.end = end;
            this.flags = 1;
        }

        /**
         * The value must not be null because trim is called; rawValue and source stay null and
         * start and end stay 0.
         */
        public Entry(String fieldName, String value) {
            this.index = 1;
            this.maxOrder = Integer.MAX_VALUE;
            this.key = fieldName;
            this.value = value.trim();
            this.flags = 4; // merged
        }

        /**
         * 获取识别的原始内容
         */
        public final String resolveText() {
            // For a kind 0 entry whose value length equals the span width, e.g. length 5 over
            // start 3, end 8, this returns source.substring(3, 8); otherwise value.
            if (source != null && kind == 0) {
                int keyLength = value.length();
                if (keyLength == end - start) {
                    return source.substring(start, end);
                }
            }
            return value;
        }

        /**
         * 丢弃提取结果，相邻条目标记为多余
         */
        public final void discard(int discardCode) {

            // Only this entry gets the DISCARD bit; neighbours receive reason 10 but keep their
            // flags.
            flags |= DISCARD;
            discardReason = discardCode;
            if (null != prevNeighbor) {
                prevNeighbor.discardReason = 10;
            }
            if (null != nextNeighbor) {
                nextNeighbor.discardReason = 10;
            }
        }

        /**
         * 是否已丢弃
         */
        public final boolean isDiscarded() {
            return (flags & DISCARD) > 0;
        }

        /**
         * 是否包含给定的结果
         */
        public final boolean containsSpan(Entry entry) {
            // Equal value lengths give false, even for identical spans.
            return value.length() > entry.value.length() &&
                    entry.start >= this.start && entry.end <= this.end;
        }

        public final boolean sameSpan(Entry entry) {
            // Unlike containsSpan, spans must match exactly and equal lengths pass, so an entry
            // compared with itself gives true.
            return value.length() >= entry.value.length() &&
                    entry.start == this.start && entry.end == this.end;
        }

        public final boolean isAspect() {
            return isKey() || isValue();
        }

        public final boolean isKey() {
            return Entry.KEY.equals(key);
        }

        public final boolean isValue() {
            return Entry.VALUE.equals(key);
        }

        public final boolean endsWithin(Entry entry) {
            // E.g. this over 0..6 and the given entry over 2..6 is true if this value is longer; a
            // shared start gives false.
            return value.length() > entry.value.length() &&
                    entry.start > this.start && entry.end == this.end;
        }

        public final boolean isSpecial() {
            return (flags & Entry.FROM_LIST) > 0;
        }

        @Override
        public final String toString() {
            String resultStatus;
            StringBuilder sb = new StringBuilder(64);
            sb.append(key);
            sb.append(':');
            sb.append(value);
            // rawValue is shown only for entries keyed "key" whose CLEAN bit is unset.
            if (isKey() && (flags & CLEAN) != 64) {
                sb.append("<:>(");
                sb.append(rawValue);
                sb.append(")");
            }
            sb.append("<:>");
            // Priority is DISCARD with its reason, then MERGED, DYNAMIC, DERIVED, else Normal; an
            // unlisted reason prints plain Discard.
            if ((flags & DISCARD) > 0) {
                switch (discardReason) {
                    case 1:
                        resultStatus = "Discard[内容重复]";
                        break;
                    case 10:
                        resultStatus = "Discard[多余]";
                        break;
                    case 2:
                        resultStatus = "Discard[Key重复]";
                        break;
                    case 4:
                        resultStatus = "Discard[内容太短]";
                        break;
                    case 5:
                        resultStatus = "Discard[内容太长]";
                        break;
                    case 9:
                        resultStatus = "Discard[内容有误]";
                        break;
                    case 3:
                        resultStatus = "Discard[黑名单]";
                        break;
                    case 11:
                        resultStatus = "Discard[距离不符]";
                        break;
                    case 8:
                        resultStatus = "Discard[空]";
                        break;
                    case 6:
                        resultStatus = "Discard[已合并]";
                        break;
                    case 7:
                        resultStatus = "Discard[合并错误]";
                        break;
                    default:
                        resultStatus = "Discard";
                        break;
                }
            } else if ((flags & MERGED) > 0) {
                resultStatus = "Merged";
            } else if ((flags & DYNAMIC) > 0) {
                resultStatus = "Dynamic";
            } else if ((flags & DERIVED) > 0) {
                resultStatus = "Derived";
            } else {
                resultStatus = "Normal";
            }
            sb.append(resultStatus);
            sb.append("<:>");
            sb.append(start);
            sb.append("<:>");
            sb.append(end);
            sb.append("<:>");
            sb.append(marked);
            sb.append("<:>");
            return c_2.e(sb, index, "<:>");
        }

        /**
         * Bit masks for flags; bit 0, set by the span constructor, has no name here.
         */
        public static final int DISCARD = 1 << 1;
        public static final int MERGED = 1 << 2;
        public static final int DYNAMIC = 1 << 3;
        public static final int FROM_LIST = 1 << 4;
        public static final int DERIVED = 1 << 5;
        public static final int CLEAN = 1 << 6;
        public static final String KEY = "key";
        public static final String VALUE = "value";
    }

}
