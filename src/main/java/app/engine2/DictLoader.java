/*
 * Dictionaries that are loaded once, possibly on another thread, and then answer lookups under a
 * per-dictionary lock. Each DictLoader owns a ReentrantLock and a condition. LoadTask calls load
 * once while holding that lock, stores the outcome in loadOk, sets loaded and wakes waiters.
 * lookup and DictType.validate block on the condition until loaded is true. The subclasses are
 * backed by a MeetingParser, by a sorted in-memory list of tab-separated entries, or by a trie
 * file in one of two formats. DICT_TYPES maps four type names to DictType validators, which
 * discard extracted entries whose value does not fit that type's dictionary.
 */
package app.engine2;

import app.log3.AppLog;
import app.meeting.MeetingParser;
import app.report2.NetworkUtils;
import app.rules.loader.Strings;
import dictformat.TrieFormat;
import dictreader.TrieDecoder;
import dictreader.TrieWrapper;
import extraction.ExtractedItem;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import reducedtrie.ReducedTrie;
import source.ResultSource;
import source.SourceHolder;
import trieindex.TrieHolder;
import trieindex.TrieReader;

public abstract class DictLoader {
    /**
     * Endings a station value may carry after its matched dictionary text; in validate, any other
     * non-empty remainder fails the station rule.
     */
    public static final List<String> STATION_SUFFIXES = Arrays.asList("东", "西", "南", "北", "站", "东站", "西站", "南站", "北站");
    /**
     * Filled by the static initializer with one DictType each for surname, station, airport and
     * city. The map is raw, so callers must cast what they retrieve.
     */
    public static HashMap DICT_TYPES = new HashMap();
    public final String dirName;
    /**
     * Returned by toString; SortedListDict passes null here.
     */
    public final String fileName;
    /**
     * Guards the changes to loaded and loadOk, and is held for every match made through lookup.
     */
    public final ReentrantLock lock;
    /**
     * Signalled by LoadTask once loaded becomes true; waiters recheck loaded in a loop after each
     * wakeup.
     */
    public final Condition loadedCondition;
    /**
     * Outcome of the last load; it only has meaning once loaded is true.
     */
    public boolean loadOk;
    public volatile boolean loaded;

    /**
     * Performs one dictionary's load from the given base directory when handed to a thread or
     * executor.
     */
    public static final class LoadTask implements Runnable {
        public final DictLoader owner;
        public final String dirPath;

        public LoadTask(DictLoader dictLoader, String path) {
            this.owner = dictLoader;
            this.dirPath = path;
        }

        @Override
        public final void run() {
            this.owner.lock.lock();
            try {
                // Once loaded is set, a repeated task returns without loading again. Because a
                // failed load also sets loaded, it is not retried either.
                if (!this.owner.loaded) {
                    long st = System.currentTimeMillis();
                    // The time is measured into cost, but cost is not read again.
                    this.owner.loadOk = this.owner.load(this.dirPath);
                    long cost = System.currentTimeMillis() - st;
                    // Set even when load returned false, so that waiters wake up and then read
                    // loadOk.
                    this.owner.loaded = true;
                    this.owner.loadedCondition.signalAll();
                }
            } finally {
                this.owner.lock.unlock();
            }
        }
    }

    /**
     * Backed by a MeetingParser built from the path dirPath/dirName/fileName; it answers search
     * but not match.
     */
    public static final class NlpDictLoader extends DictLoader {
        public MeetingParser nlp;

        public NlpDictLoader(String dir, String file) {
            super(dir, file);
        }

        @Override
        public final boolean load(String dirPath) {
            // Any Throwable from the constructor is swallowed and leaves nlp null, so load then
            // reports false.
            try {
                this.nlp = new MeetingParser(dirPath + File.separator + this.dirName + File.separator + this.fileName);
            } catch (Throwable th) {
                th.toString();
            }
            return this.nlp != null;
        }

        @Override
        public final boolean release() {
            this.nlp = null;
            return true;
        }

        /**
         * Always null, since this type only answers through search.
         */
        @Override
        public final String match(String keyValue) {
            return null;
        }

        @Override
        public final List<SearchResult> search(String keyValue) {
            ArrayList<SearchResult> out = new ArrayList<>();
            // Read once into a local, so a concurrent release that nulls the field does not affect
            // this call.
            MeetingParser nlp = this.nlp;
            if (nlp == null) {
                return out;
            }
            try {
                // Each extracted item becomes one SearchResult keyed by its category. If an
                // exception is thrown, it is logged and the results gathered so far are returned.
                ArrayList<ExtractedItem> items = nlp.parse(keyValue);
                if (items.size() > 0) {
                    Iterator<ExtractedItem> iter = items.iterator();
                    while (iter.hasNext()) {
                        ExtractedItem item = iter.next();
                        out.add(new SearchResult(item.category, item.text));
                    }
                }
            } catch (Exception e) {
                AppLog.withTag("NLPDict").log(AppLog.severe, e.toString());
            }
            return out;
        }
    }

    /**
     * Validator for one dictionary type name. The no-argument constructor builds the surname type
     * with flag set to true; the other constructor sets flag to false.
     */
    public static final class DictType {
        public volatile DictLoader dict;
        public final String typeName;
        public final boolean flag;

        public DictType() {
            this.typeName = "surname";
            this.flag = true;
        }

        public DictType(String name) {
            this.typeName = name;
            this.flag = false;
        }

        /**
         * Returns true to keep the entry, and returns false after marking it with discard(9). A
         * surname value must first pass shape checks. After that, the node's dictionary for this
         * type must match a prefix of the value, and the rest of the value must satisfy the rule
         * for the type. Without a node, without a dictionary, or after a failed load, the entry is
         * kept.
         */
        public final boolean validate(ServiceNode node, EntryList.Entry info) {
            DictLoader dict = null;
            if ("surname".equals(this.typeName)) {
                String value = info.value;
                // A surname value must be 2 to 4 chars long and every char must be a CJK unified
                // ideograph.
                if (Strings.isBlank(value)) {
                    info.discard(9);
                    return false;
                } else if (value.length() > 4 || value.length() < 2) {
                    info.discard(9);
                    return false;
                } else {
                    int len = value.length();
                    // The loop steps by char index. At a surrogate, codePointAt gives a value
                    // above the range, so any supplementary character rejects the value.
                    for (int i = 0; i < len; i++) {
                        int codePoint = value.codePointAt(i);
                        // only CJK unified ideographs are accepted
                        if (codePoint < 19968 || codePoint > 40959) {
                            info.discard(9);
                            return false;
                        }
                    }
                    String matchedSuffix = null;
                    // A value that ends with any entry of Strings.suffixes is accepted here,
                    // without consulting the dictionary.
                    if (!Strings.isBlank(value) && value.length() >= 2) {
                        for (int i = 0; i < Strings.suffixes.length; i++) {
                            if (value.endsWith(Strings.suffixes[i])) {
                                matchedSuffix = Strings.suffixes[i];
                                break;
                            }
                        }
                    }
                    if (matchedSuffix != null) {
                        return true;
                    }
                }
            }
            // The dictionary is found on the node by type name. With no node, or no entry for that
            // name, the value is accepted.
            if (node != null) {
                dict = node.findEntry(this.typeName);
            }
            if (dict == null) {
                return true;
            }
            // Waits for the background load. An interrupt is treated like a failed load, and in
            // both cases validate returns true.
            dict.lock.lock();
            boolean loadFailed;
            try {
                while (!dict.loaded) {
                    dict.loadedCondition.await();
                }
                loadFailed = !dict.loadOk;
            } catch (InterruptedException e) {
                e.printStackTrace();
                loadFailed = true;
            } finally {
                dict.lock.unlock();
            }
            if (loadFailed) {
                return true;
            }
            // A blank match means the dictionary does not know the value, so the entry is
            // discarded.
            String prefix = dict.lookup(info.value);
            if (Strings.isBlank(prefix)) {
                info.discard(9);
                return false;
            }
            boolean result;
            String value = info.value;
            int idx;
            // Maps the type name to a rule index. Airport gets index 2, which has no case below,
            // so like an unknown name it takes the default and accepts any non-blank match.
            switch (this.typeName) {
                case "station":
                    idx = 0;
                    break;
                case "surname":
                    idx = 1;
                    break;
                case "airport":
                    idx = 2;
                    break;
                case "city":
                    idx = 3;
                    break;
                default:
                    idx = -1;
                    break;
            }
            switch (idx) {
                // Station rule: the value must start with the match, and any remainder must be
                // exactly one of STATION_SUFFIXES. For example, with match "AB", the value "AB站"
                // leaves "站" and passes, while "AB站口" leaves "站口", which is not listed, and fails.
                case 0: {
                    result = value.startsWith(prefix);
                    if (result && value.length() - prefix.length() > 0) {
                        String rest = value.substring(prefix.length());
                        if (!STATION_SUFFIXES.contains(rest)) {
                            result = false;
                        }
                    }
                    break;
                }
                // Surname rule: the remainder after the match must be 1 or 2 chars long. For
                // example, a 1-char match in a 3-char value leaves 2 and passes; an exact match
                // leaves 0 and fails.
                case 1: {
                    if (!value.startsWith(prefix)) {
                        result = false;
                        break;
                    }
                    int restLength = value.length() - prefix.length();
                    if (restLength == 0 || restLength > 2) {
                        result = false;
                    } else {
                        result = true;
                    }
                    break;
                }
                // City rule: an exact match passes; otherwise the only remainder allowed is a
                // single trailing 市.
                case 3: {
                    result = value.startsWith(prefix);
                    if (result) {
                        int restLength = value.length() - prefix.length();
                        if (restLength > 0) {
                            result = restLength == 1 && value.charAt(value.length() - 1) == '市';
                        }
                    }
                    break;
                }
                default:
                    result = true;
                    break;
            }
            if (result) {
                return true;
            }
            info.discard(9);
            return false;
        }
    }

    public static final class SearchResult {
        public final String key;
        public final String value;

        public SearchResult(String type, String text) {
            this.key = type;
            this.value = text;
        }
    }

    /**
     * In-memory dictionary over "key\tvalue" lines that must already be sorted in an order
     * consistent with PrefixComparator. It is loaded from construction. Because release returns
     * false, unload leaves it marked as loaded.
     */
    public static final class SortedListDict extends DictLoader {
        public final ArrayList lines;
        public PrefixComparator comparator = new PrefixComparator();

        public SortedListDict(String dirName, ArrayList lines) {
            super(dirName, null);
            this.lines = lines;
            this.loadOk = true;
            this.loaded = true;
        }

        @Override
        public final boolean load(String pathname) {
            return true;
        }

        @Override
        public final boolean release() {
            return false;
        }

        @Override
        public final String match(String target) {
            PrefixComparator comparator = this.comparator;
            ArrayList data = this.lines;
            // PrefixComparator treats an entry as equal when its key is a prefix of target. start
            // therefore lands on some entry whose key prefixes target, and when several do, the
            // search path decides which one.
            int start = Collections.binarySearch(data, target, comparator);
            if (start < 0) {
                return null;
            }
            int size = data.size();
            String value = (String) data.get(start);
            // take the longest following entry whose key is still a prefix of the target
            while (++start < size) {
                String item = (String) data.get(start);
                int pos = item.indexOf('\t');
                // Lines without a tab are skipped, but they do not end the scan.
                if (pos < 0) {
                    continue;
                }
                if (!target.startsWith(item.substring(0, pos))) {
                    break;
                }
                value = item;
            }
            // Returns the text after the first tab. If the chosen line has no tab, indexOf gives
            // -1 and the whole line is returned.
            return value.substring(value.indexOf('\t') + 1);
        }
    }

    /**
     * Dictionary read from a single file, with its leading magic bytes choosing the reader. A
     * "bsdict" header gets a TrieDecoder inside a TrieWrapper, and a "reducedTrie" header gets a
     * TrieReader inside a TrieHolder. load returns whatever the chosen ResultSource reports from
     * isReady.
     */
    public static final class TrieDict extends DictLoader {
        /**
         * Replaced as a whole by load and set to null by release.
         */
        public volatile SourceHolder trie;

        public TrieDict(String dir, String file) {
            super(dir, file);
        }

        @Override
        public final boolean load(String dirPath) {
            String path = androidx.appcompat.graphics.drawable.a_2.h(dirPath).append(File.separator).append(this.fileName).toString();
            SourceHolder holder = new SourceHolder();
            holder.source = null;
            byte[] data;
            try {
                // A read failure leaves data null. Like an empty file, this yields a holder with
                // no source, and load returns false.
                data = java.nio.file.Files.readAllBytes(new File(path).toPath());
            } catch (java.io.IOException e) {
                data = null;
            }
            boolean ready = false;
            if (data != null && data.length > 0) {
                boolean tempResult;
                try {
                    // If the file is shorter than the magic length, the String constructor throws;
                    // this is caught and treated as no match.
                    tempResult = new String(data, 0, TrieFormat.Config.magicLength, "UTF-8").equals("bsdict");
                } catch (Exception e) {
                    tempResult = false;
                }
                if (tempResult) {
                    TrieWrapper wrapper = new TrieWrapper();
                    wrapper.decoder = null;
                    TrieDecoder decoder = new TrieDecoder();
                    decoder.data = null;
                    decoder.valid = false;
                    decoder.mapped = false;
                    decoder.config = new TrieFormat.Config();
                    try {
                        // A decode failure, whether returned or thrown, leaves valid false. The
                        // wrapper is installed either way, and its isReady decides the result.
                        if (decoder.decode(data)) {
                            decoder.valid = true;
                        }
                    } catch (Exception e) {
                        // an undecodable file leaves the decoder not ready
                    }
                    wrapper.decoder = decoder;
                    holder.source = wrapper;
                    this.trie = holder;
                    // Returns here, so the reducedTrie header is never tested for a bsdict file.
                    ResultSource source = this.trie.source;
                    return source != null ? source.isReady() : ready;
                }
                boolean isReducedTrie;
                try {
                    isReducedTrie = new String(data, 0, ReducedTrie.Header.magicLength, "UTF-8").equals("reducedTrie");
                } catch (Exception e2) {
                    isReducedTrie = false;
                }
                if (isReducedTrie) {
                    TrieHolder trieHolder = new TrieHolder();
                    trieHolder.reader = null;
                    TrieReader reader = new TrieReader();
                    reader.data = null;
                    reader.loaded = false;
                    ReducedTrie reducedTrie = new ReducedTrie();
                    ReducedTrie.Header header = new ReducedTrie.Header();
                    header.magic = "reducedTrie";
                    reducedTrie.header = header;
                    reducedTrie.nodes = new ReducedTrie.NodeTable();
                    reader.trie = reducedTrie;
                    if (!reader.loaded) {
                        try {
                            // data is assigned before reader.load runs and cleared again if load
                            // returns false. If load throws, data stays set and loaded stays
                            // false.
                            reader.data = data;
                            if (!reader.load(data)) {
                                reader.data = null;
                            } else {
                                reader.loaded = true;
                            }
                        } catch (Exception e) {
                            // an unreadable file leaves the reader not loaded
                        }
                    }
                    trieHolder.reader = reader;
                    holder.source = trieHolder;
                }
            }
            // Reached for a reducedTrie file, and for an empty or unrecognised file; in the second
            // case source is null and load returns false.
            this.trie = holder;
            ResultSource source = this.trie.source;
            return source != null ? source.isReady() : ready;
        }

        @Override
        public final boolean release() {
            this.trie = null;
            return true;
        }

        /**
         * Returns the longest string from the source's query, or null when the source is not ready
         * or finds nothing. Among strings of equal length, the first one is kept.
         */
        @Override
        public final String match(String target) {
            String chosen = null;
            boolean ready;
            ResultSource source = this.trie.source;
            if (source == null) {
                ready = false;
            } else {
                ready = source.isReady();
            }
            if (!ready) {
                return null;
            }
            ResultSource querySource = this.trie.source;
            List matches = querySource == null ? new ArrayList() : querySource.query(target);
            if (matches != null) {
                Iterator it = matches.iterator();
                while (it.hasNext()) {
                    String candidate = (String) it.next();
                    if (chosen == null || chosen.length() < candidate.length()) {
                        chosen = candidate;
                    }
                }
            }
            return chosen;
        }

        /**
         * Returns the query list unchanged, or null when there is no ready source.
         */
        @Override
        public final List<String> suggest(String target) {
            ResultSource source = this.trie.source;
            if (source == null ? true : !source.isReady()) {
                return null;
            }
            ResultSource querySource = this.trie.source;
            if (querySource == null) {
                return new ArrayList<>();
            }
            return querySource.query(target);
        }
    }

    /**
     * Loads the dictionary from a base directory; LoadTask stores the result in loadOk.
     */
    public abstract boolean load(String str);

    public abstract String match(String str);

    /**
     * Reports whether the resources were dropped; unload clears loaded only when this returns
     * true.
     */
    public abstract boolean release();

    public DictLoader(String dirName, String fileName) {
        this.dirName = dirName;
        this.fileName = fileName;
        this.lock = new ReentrantLock();
        this.loadedCondition = this.lock.newCondition();
    }

    @Override
    public final String toString() {
        return this.fileName;
    }

    /**
     * Blocks until loaded, then calls match with the lock held, so lookups on one dictionary never
     * overlap each other, a load, or an unload. An interrupt makes it return null.
     */
    public final String lookup(String target) {
        this.lock.lock();
        try {
            while (!this.loaded) {
                this.loadedCondition.await();
            }
            String match = match(target);
            return match;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Default gives null; TrieDict overrides it.
     */
    public List<String> suggest(String target) {
        return null;
    }

    /**
     * Default gives null; NlpDictLoader overrides it.
     */
    public List<SearchResult> search(String target) {
        return null;
    }

    /**
     * After a successful release, loaded becomes false, so a later LoadTask will load the
     * dictionary again.
     */
    public final void unload() {
        this.lock.lock();
        try {
            if (this.loaded && release()) {
                this.loaded = false;
            }
        } finally {
            this.lock.unlock();
        }
    }

    static {
        // touching the units makes BillTerms initialize first
        String[] units = BillTerms.units;
        // These are registered under the same names that validate's switch tests; surname uses the
        // no-argument constructor.
        DictType station = new DictType("station");
        DictType surname = new DictType();
        DictType airport = new DictType("airport");
        DictType city = new DictType("city");
        DICT_TYPES.put("surname", surname);
        DICT_TYPES.put("station", station);
        DICT_TYPES.put("airport", airport);
        DICT_TYPES.put("city", city);
    }
}
