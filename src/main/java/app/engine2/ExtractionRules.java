/*
 * Holds a rule set that Gson reads from JSON, and applies it to extracted entries.
 * applyDictionaries submits load tasks for dictionary and NLP loaders to the engine's executor and
 * binds table loaders to registered dict types. applyRules walks every entry of an EntryList and
 * runs the postprocessor found for its key. That chain trims, rewrites, filters by stop words,
 * length and patterns, validates, and can prepend table-lookup entries. Both methods return at
 * once until markReady sets the volatile ready flag. Static helpers, filters and comparators
 * search and order entry lists for other callers.
 */
package app.engine2;

import app.log.ActionDispatcher;
import androidx.appcompat.graphics.drawable.a_2;
import androidx.constraintlayout.motion.widget.q_2;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import app.rules.loader.Strings;
import app.engine2.EntryList.Entry;
import oi.TimeoutConfig;
import com.google.gson.annotations.SerializedName;

public final class ExtractionRules {

    public ArrayList segments;
    public ArrayList candidates;
    @SerializedName(value = "allExtractData")
    public ArrayList<app.engine2.Rule> allExtractData;

    @SerializedName(value = "nlp_extractor")
    public HashMap<String, DictLoader> nlp_extractor;

    public ArrayList extractors;
    public ArrayList tokens;
    public ArrayList<String> ruleOrder;
    /**
     * Transient fields are skipped by Gson, so the comparators here come only from the no-arg
     * constructor, which Gson runs before it fills the serialized fields.
     */
    transient public EntryTextComparator entryComparator;
    @SerializedName(value = "dictionary")
    public HashMap<String, DictLoader> dictionary;
    @SerializedName(value = "table")
    public HashMap<String, DictLoader> table;
    @SerializedName(value = "postProcessors")
    public HashMap<String, Postprocessor> postProcessors;

    transient public boolean hasTimeEntries;
    transient public EntryPositionComparator positionComparator;
    transient public EntryNumericComparator numericComparator;
    transient public ServiceNode parentEngine;
    /**
     * The constructor sets 2 and 35, and these stay in place when the JSON leaves these fields
     * out.
     */
    public int maxRuleLength;
    public int minRuleLength;

    /**
     * Maps a key with its trailing digits removed to its postprocessor; applyRules reads it and
     * does nothing per entry when it is null or empty.
     */
    transient public Map<String, Postprocessor> loadedRules;

    public ExtractionRules() {
        minRuleLength = 2;
        maxRuleLength = 35;
        entryComparator = new EntryTextComparator();
        positionComparator = new EntryPositionComparator();
        numericComparator = new EntryNumericComparator();
    }

    /**
     * Scans from startIndex for the first entry keyed segmentName, then collects that entry and
     * each directly following entry with the same key, setting flag 0x10 on each collected entry.
     * Scanning stops early at a non-special entry keyed stopName. Example: keys [A, B, B, C, B]
     * with segmentName B and start 0 give entries 1 and 2, and entry 4 is not reached. The result
     * is empty, never null, when nothing matches.
     */
    public static ArrayList<Entry> collectMatchingSegments(
            ArrayList<Entry> entries, String segmentName, String stopName, int startIndex) {
        int size = entries.size();
        ArrayList<Entry> result = new ArrayList(1);
        int i = startIndex;
        while (i < size) {
            Entry entry = entries.get(i);
            if (!entry.key.equals(segmentName)) {
                if (entry.key.equals(stopName) && !entry.isSpecial())
                    break;
                i++;
                continue;
            }

            result.add(entry);
            entry.flags = entry.flags | 0x10;
            i++;
            while (i < size) {
                entry = entries.get(i);
                if (!segmentName.equals(entry.key))
                    break;
                else
                    result.add(entry);
                entry.flags = entry.flags | 0x10;
                i++;
            }
            return result;
        }
        return result;
    }

    /**
     * Scans backward for the nearest entry whose display matches reference.rawValue and that ends
     * at most 2 characters before the reference starts. That entry gets discard code 6 and is
     * returned. Scanned entries that match but overlap or sit too far away get code 11,
     * non-matching ones get code 9. Returns null when none qualifies.
     */
    public static Entry findPreviousMatch(ArrayList<Entry> entries, Entry reference) {
        for (int i = entries.size() - 1; i >= 0; --i) {
            Entry entry = entries.get(i);
            if (TimeoutConfig.matches(reference.rawValue, entry.display)) {
                boolean discard = false;
                String source = entry.source;
                // A negative gap means the entry ends after the reference starts; it then stays
                // rejected.
                int gap = reference.start - entry.end;
                if (gap >= 0) {
                    if (gap > 2) {
                        if (source != null) {

                            int s = entry.end;
                            int e = reference.start - 1;

                            // Spaces at either edge of the text between the two entries do not
                            // count toward the gap. Example: end 10, start 15, text " 人民币 " (gap
                            // 5) loses both spaces to gap 3. The currency check below then drops
                            // it to 0, so the entry is accepted.
                            while (s < e && gap > 2) {
                                if (source.charAt(s) == 32) {
                                    s++;
                                    gap--;
                                } else if (source.charAt(e) == 32) {
                                    e--;
                                    gap--;
                                } else {
                                    break;
                                }
                            }
                            // Without source, a gap above 2 cannot be adjusted and the entry is
                            // rejected.
                            if (gap == 3) {
                                if (source.startsWith("人民币", entry.end)) {
                                    gap = 0;
                                }
                            }
                            if (gap > 2) {
                                if (source.substring(entry.end, reference.start).contains("人民币")) {
                                    gap = gap - 3;
                                }
                            }
                        }
                        // Despite its name, discard true means the entry is accepted and returned
                        // below.
                        discard = gap <= 2;
                    }else{
                        discard=true;
                    }
                }
                if (discard) {
                    entry.discard(6);
                    return entry;
                } else {
                    entry.discard(11);
                }
            } else {
                entry.discard(9);
            }
        }
        return null;
    }

    /**
     * Returns the first entry, in list order, whose key is one of the given keys, or null for an
     * empty list or no hit.
     */
    public static Entry findFirstOf(ArrayList<Entry> entries, String... keys) {

        if (entries.isEmpty())
            return null;

        List<String> targetKeys = Arrays.asList(keys);
        for (Entry entry : entries) {
            if (targetKeys.contains(entry.key))
                return entry;
        }
        return null;
    }

    /**
     * Returns the position of ruleName in ruleOrder, or fallback when the name or the list is
     * missing or empty, or the name is absent.
     */
    public final int indexOfRuleOrder(String ruleName, int fallback) {

        if (ruleName == null || ruleName.isEmpty() || ruleOrder == null || ruleOrder.isEmpty())
            return fallback;

        for (int i = 0; i < ruleOrder.size(); ++i) {
            if (ruleName.equals(this.ruleOrder.get(i)))
                return i;
        }
        return fallback;
    }

    /**
     * Unloads each non-null loader in the dictionary, table and NLP maps; maps that are null are
     * skipped.
     */
    public final void resetDictionaries() {

        if (dictionary != null) {
            for (Map.Entry<String, DictLoader> entry : dictionary.entrySet()) {
                DictLoader loader = entry.getValue();
                if (loader != null)
                    loader.unload();
            }
        }

        if (table != null) {
            for (Map.Entry<String, DictLoader> entry : table.entrySet()) {
                DictLoader loader = entry.getValue();
                if (loader != null)
                    loader.unload();
            }
        }

        if (nlp_extractor != null) {
            for (Map.Entry<String, DictLoader> entry : nlp_extractor.entrySet()) {
                DictLoader loader = entry.getValue();
                if (loader != null)
                    loader.unload();
            }
        }
    }

    /**
     * Dictionary and NLP loaders not yet loaded get a LoadTask on engine.executor, with the
     * dictionary folder or engine.modelPath as path. Table loaders are not loaded here but
     * attached to matching dict types.
     */
    public final void applyDictionaries(RecognitionEngine engine) {

        boolean needsDict;

        if (!this.ready)
            return;

        if (dictionary != null) {

            String dictPath;

            // A non-empty engine.dictName wins; otherwise the path is built from
            // engine.resourceDir and "dict".
            if (!Strings.isEmpty(engine.dictName)) {
                dictPath = engine.dictName;
            } else {
                dictPath = q_2.c(File.separator, "dict", new StringBuilder().append(engine.resourceDir));
            }

            for (Map.Entry<String, DictLoader> entry : dictionary.entrySet()) {

                DictLoader loader = entry.getValue();

                // The flag defaults to true, so when another thread holds the loader's lock no
                // task is queued on this pass. After tryLock the variable holds the loaded flag,
                // and a task is submitted only when it is false.
                needsDict = true;
                if (loader.lock.tryLock()) {
                    try {
                        needsDict = loader.loaded;
                    } finally {
                        loader.lock.unlock();
                    }
                }

                if (!needsDict) {
                    DictLoader.LoadTask loadDictTask = new DictLoader.LoadTask(loader, dictPath);
                    engine.executor.execute(loadDictTask);
                }
            }

        }

        if (table != null) {

            for (Map.Entry<String, DictLoader> entry : table.entrySet()) {

                DictLoader loader = entry.getValue();
                String key = entry.getKey();

                // Only registered types whose flag is set and whose dict is still null are bound,
                // so the first loader bound to a type stays.
                DictLoader.DictType type = (DictLoader.DictType) DictLoader.DICT_TYPES.get(key);

                if (type != null &&
                        type.flag && type.dict == null) {
                    type.dict = loader;
                }
            }
        }

        if (nlp_extractor != null) {

            String nlpPath = engine.modelPath;

            for (Map.Entry<String, DictLoader> entry : nlp_extractor.entrySet()) {

                DictLoader loader = entry.getValue();

                boolean isLoaded = true;
                // Same check as for dictionaries: a busy lock counts as loaded, and nothing is
                // queued.
                if (loader.lock.tryLock()) {
                    try {
                        isLoaded = loader.loaded;
                    } finally {
                        loader.lock.unlock();
                    }
                }

                if (!isLoaded) {
                    DictLoader.LoadTask loadNLPTask = new DictLoader.LoadTask(loader, nlpPath);
                    engine.executor.execute(loadNLPTask);
                }
            }
        }
    }


    /**
     * Visits every entry once. Entries with an empty value are discarded with code 8. Each
     * remaining entry runs its postprocessor chain, then gets its maxOrder from ruleOrder. The
     * chain is trim, regex rewrites, skip and stop words, length limits, skip pattern, match
     * validation, prefix and suffix rewrites, then table lookup.
     */
    public final void applyRules(EntryList entryList) {

        if (!this.ready)
            return;

        Entry currentGroup, current;
        // The list is a grid: nextGroup runs along one group, and when it ends the walk moves to
        // the group head's child. The walk ends when a head has no child.
        currentGroup = current = entryList.root;

        while (current != null) {

            if (Strings.isEmpty(current.value))
                current.discard(8);
            else {

                String key = current.key;
                Postprocessor postProcessor = null;

                if (loadedRules != null && loadedRules.size() > 0) {
                    Map<String, Postprocessor> rules = loadedRules;
                    // Trailing digits are stripped so numbered keys share one rule, e.g. "amount2"
                    // looks up "amount". An all-digit key becomes "".
                    if (!Strings.isEmpty(key)) {
                        int len = key.length();
                        while (len > 0 && Character.isDigit(key.charAt(len - 1))) {
                            --len;
                        }
                        if (len != key.length()) {
                            key = key.substring(0, len);
                        }
                    }
                    postProcessor = rules.get(key);
                }

                if (postProcessor != null) {

                    ServiceNode engine = this.parentEngine;

                    try {

                        // Trimming and regex rewrites run first, so every later check sees the
                        // rewritten value.
                        postProcessor.trimSpaces(current);
                        postProcessor.applyPostRules(current);

                        ArrayList<String> customStopWords;
                        boolean stopWordsMatched;

                        // An exact match in skipWords bypasses applyStopWords and the
                        // minimum-length check. The maximum length and skip pattern still apply.
                        if (postProcessor.skipWords == null ||
                                (customStopWords = postProcessor.skipWords).isEmpty() ||
                                !customStopWords.contains(current.value)) {
                            stopWordsMatched = false;
                        } else {
                            stopWordsMatched = true;
                        }

                        // When applyStopWords matches, it has already discarded the entry and
                        // reset the others, so the remaining steps are skipped.
                        if (stopWordsMatched ||
                                !postProcessor.applyStopWords(entryList, current)) {

                            // A null or non-positive limit disables that check.
                            int minLength = postProcessor.minLength == null ? 0 : postProcessor.minLength;
                            int maxLength = postProcessor.maxLength == null ? 0 : postProcessor.maxLength;

                            if (!stopWordsMatched && minLength > 0 && current.value.length() < minLength) {
                                current.discard(4);
                            } else if (maxLength > 0 && current.value.length() > maxLength) {
                                current.discard(5);

                            } else if (!Strings.isEmpty(postProcessor.skipPattern) &&
                                    TimeoutConfig.find(current.value, postProcessor.skipPattern)) {
                                current.discard(9);

                            } else {

                                DictLoader.DictType constraintType;
                                // matchPattern names a dict type. The entry passes when the name
                                // is empty or unregistered, or when that type's validate accepts
                                // it; otherwise the entry is left as is.
                                if (Strings.isEmpty(postProcessor.matchPattern) ||
                                        (constraintType = (DictLoader.DictType) DictLoader.DICT_TYPES.get(postProcessor.matchPattern)) == null ||
                                        constraintType.validate(engine, current)) {

                                    // 实体后处理
                                    postProcessor.applyReplacements(current);

                                    if (!current.isDiscarded()) {

                                        // tableRef.name selects the table loader, and
                                        // tableRef.value plus the looked-up text form a new entry.
                                        Pattern2 lookupSpec = postProcessor.tableRef;
                                        if (lookupSpec != null) {

                                            String valueForLookup = current.value;

                                            DictLoader tableLoader = engine.findEntry(lookupSpec.name);
                                            if (tableLoader != null) {

                                                String lookupResult = tableLoader.lookup(valueForLookup);
                                                if (lookupResult != null) {
                                                    Entry derived = new Entry(lookupSpec.value, lookupResult);
                                                    derived.index = 0x40;
                                                    derived.flags = 0x20;
                                                    // The derived entry is prepended at the root, ahead
                                                    // of the walk's current position. It is never
                                                    // reached by this pass, because the walk does not
                                                    // re-read entryList.root.
                                                    derived.nextGroup = entryList.root;
                                                    entryList.root = derived;
                                                    ++entryList.nodeCount;
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any exception ends this entry's chain only: it is printed, and the walk
                        // goes on to the ordering step and the next entry.
                        e.printStackTrace();
                    }
                }

                // Uses the original, unstripped key, and passes the current maxOrder as fallback,
                // so keys absent from ruleOrder keep their value.
                if (!current.isDiscarded())
                    current.maxOrder = indexOfRuleOrder(current.key, current.maxOrder);

            }

            current = current.nextGroup;
            if (current == null) {
                currentGroup = currentGroup.child;
                current = currentGroup;
            }
        }
    }

    /**
     * Builds a merged rule map by recursing through parentEngine.parent.result first, then adding
     * this set's postProcessors. A key defined at both levels keeps this set's rule. Each level
     * creates a fresh LinkedHashMap, so no postProcessors map is modified. Returns null when no
     * level has any rules.
     */
    public final Map<String, Postprocessor> collectLoadedRules() {
        Map<String, Postprocessor> rules = null;
        if (parentEngine != null) {
            ServiceNode node2 = parentEngine.parent;
            if (node2 != null) {
                ExtractionRules depExtraction = node2.result;

                if (depExtraction != null) {
                    rules = depExtraction.collectLoadedRules();
                }
            }
        }
        if (postProcessors != null && !postProcessors.isEmpty()) {
            if (rules == null) {
                rules = new LinkedHashMap<String, Postprocessor>(postProcessors.size());
            }
            rules.putAll(postProcessors);
        }
        return rules;
    }

    /**
     * Stores the list and sets hasTimeEntries when any enabled rule has kind 2, 3, 4 or 5.
     */
    public final void setExtractData(ArrayList<app.engine2.Rule> value) {
        allExtractData = value;

        if (allExtractData != null) {

            for (app.engine2.Rule entry : allExtractData) {
                if (!entry.disabled &&
                        (entry.kind == 3 || entry.kind == 2 ||
                                entry.kind == 5 || entry.kind == 4)) {
                    hasTimeEntries = true;
                }
            }
        }
    }

    /**
     * The ready field is volatile, so applyRules and applyDictionaries on other threads see this
     * write; until then both do nothing.
     */
    public final void markReady() {
        ready = true;
    }

    /**
     * Table lookup spec: name selects the table through ServiceNode.findEntry, and value becomes
     * the derived entry's first constructor argument.
     */
    public static final class Pattern2 {

        public String name;
        public String value;
    }

    public static final class Rule {

        public final String pattern;
        public final String target;
        public final String prefix;
        public final String suffix;
        public final boolean negated;


        public Rule(String pattern, String target, String prefix, String suffix, int order, boolean negated) {
            this.pattern = pattern;
            this.target = target;
            this.prefix = prefix;
            this.suffix = suffix;
            this.negated = negated;
        }

        // A leading '!' negates the result; second char 'R'/'r' means a regex, 'S'/'s' a list of
        // predicates (C/c, S/s, E/e, M/m with optional length) joined by '|' or '&'.
        public static boolean matches(String pattern, String inputText, String keyword) {
            // Returns false whenever pattern or inputText is null, even with a leading '!'. A
            // non-null pattern needs at least two characters.
            boolean result = false;

            if (pattern != null && inputText != null) {

                char negationChar = pattern.charAt(0);
                char modeChar = pattern.charAt(1);
                boolean resultValue = false;
                switch (modeChar) {
                    case 'S':
                    case 's':
                        predicates:
                        {
                            int patternLen = pattern.length();
                            int i = 2;
                            char operator = '\0';
                            while (i < patternLen) {
                                int opPos = i + 1;
                                char patternChar = pattern.charAt(i);
                                boolean predicateResult;
                                int next;
                                // Predicates combine strictly left to right with no precedence,
                                // and a trailing operator is ignored. Example: "+SS2&E2" with
                                // keyword "abcdef" and input "abxyz": S2 startsWith "ab" is true,
                                // E2 endsWith "ef" is false, and true && false gives false.
                                switch (patternChar) {
                                    case 'C':
                                    case 'c':
                                        predicateResult = inputText.contains(keyword);
                                        next = opPos;
                                        break;
                                    case 'E':
                                    case 'M':
                                    case 'S':
                                    case 'e':
                                    case 'm':
                                    case 's':
                                        next = opPos;
                                        while (next < patternLen) {
                                            int nextPos = next + 1;
                                            if (!Character.isDigit(pattern.charAt(next))) {
                                                break;
                                            }
                                            next = nextPos;
                                        }

                                        // Without digits the length is the whole keyword, which
                                        // always fails the check below, so a bare S, E or M yields
                                        // false.
                                        int targetLength;
                                        if (opPos < next) {
                                            targetLength = Integer.parseInt(pattern.substring(opPos, next));
                                        } else {
                                            targetLength = keyword.length();
                                        }

                                        // A length not shorter than the keyword aborts the whole
                                        // pattern as false, before negation. The same happens for
                                        // an unknown predicate letter or separator.
                                        if (targetLength >= keyword.length()) {
                                            resultValue = false;
                                            break predicates;
                                        }

                                        if (patternChar != 's' && patternChar != 'S') {
                                            if (patternChar == 'e' || patternChar == 'E') {
                                                int subStart = keyword.length();
                                                predicateResult = inputText.endsWith(keyword.substring(subStart - targetLength));
                                            } else {
                                                predicateResult = inputText.contains(keyword.substring(0, targetLength));
                                            }
                                        } else {
                                            predicateResult = inputText.startsWith(keyword.substring(0, targetLength));
                                        }
                                        break;
                                    default:
                                        resultValue = false;
                                        break predicates;
                                }

                                if (operator == '\0') {
                                    resultValue = predicateResult;
                                } else if (operator == '|') {
                                    resultValue = resultValue || predicateResult;
                                } else {
                                    resultValue = resultValue && predicateResult;
                                }

                                if (next < patternLen) {
                                    i = next + 1;
                                    operator = pattern.charAt(next);
                                    if (operator != '|' && operator != '&') {
                                        resultValue = false;
                                        break predicates;
                                    }
                                } else {
                                    i = next;
                                }
                            }
                        }
                        break;
                    case 'R':
                    case 'r':
                        resultValue = TimeoutConfig.matches(inputText, pattern.substring(2));
                        break;
                    default:
                        resultValue = false;
                        break;
                }

                // Negation applies after evaluation, so a pattern with '!' that aborts as false
                // returns true.
                if ((negationChar == '!') != resultValue) {
                    result = true;
                }
            }
            return result;
        }


    }

    /**
     * Per-key postprocessing settings read from JSON; applyRules uses them in a fixed order.
     */
    public static final class Postprocessor {


        public String ruleText;
        public String label;
        /**
         * Exact values that bypass the stop-word and minimum-length checks.
         */
        public ArrayList<String> skipWords;
        public Integer weight;
        public String skipPattern;
        /**
         * Patterns tried against the whole value; the first hit discards the entry with code 3.
         */
        public ArrayList<String> stopWords;
        /**
         * suffixSpec and replaceSpec hold a pattern key and the text added when it matches; their
         * keys are anchored in place on first use.
         */
        public KeyValue suffixSpec;
        public Pattern2 tableRef;
        public String trimSuffixPattern;
        public ArrayList postRules;
        public Integer maxLength;
        public String matchPattern;
        /**
         * Ordered regex-to-replacement pairs; applyPostRules feeds each one the previous one's
         * output.
         */
        public ArrayList<KeyValue> replacements;
        public String fallbackText;
        public String resultText;
        public String trimPrefixPattern;
        public ArrayList extraRules;
        public Integer minLength;
        public KeyValue replaceSpec;

        /**
         * Removes leading and trailing runs matched by the pattern and keeps the entry's offsets
         * in step. A match starting where the trimmed prefix ends extends the prefix and adds its
         * length to weight. A match ending at the value's end trims the suffix, adds its length to
         * score, and stops the search. Other matches are ignored. Example: "--abc--" with "-+"
         * gives "abc", start +2, end −2.
         */
        public static void trimAffixes(Entry entry, String pattern) {

            if (pattern != null && !pattern.isEmpty()) {

                TimeoutConfig.Pattern engine = TimeoutConfig.compile(pattern);
                if (engine == null)
                    return;

                String value = entry.value;
                TimeoutConfig.Match matcher = engine.matcher(value);

                int origLen = value.length();
                int kept = origLen;
                int trimmed = 0;

                while (true) {

                    if (!matcher.find()) {
                        break;
                    }

                    int start = matcher.start();
                    int end = matcher.end();

                    // Empty matches are skipped so they neither trim nor add weight.
                    if (start == end) {
                        continue;
                    }

                    if (start == trimmed) {
                        entry.weight = end - start + entry.weight;
                        trimmed = end;
                    } else if (kept == end) {
                        kept = kept - (end - start);
                        entry.score += end - start;
                        break;
                    }
                }

                matcher.release();
                engine.release();
                // True exactly when something was removed; only then are the value and offsets
                // rewritten.
                if (kept - trimmed != value.length()) {
                    entry.value = entry.value.substring(trimmed, kept);
                    entry.start += trimmed;
                    entry.end -= origLen - kept;
                }
            }

        }

        /**
         * Adds an alternative to the prefix-trim pattern, joining it with "|". A value already
         * present as a substring, e.g. "ab" inside "abc", is not added.
         */
        public final void addLabel(String value) {

            if (trimPrefixPattern == null) {
                trimPrefixPattern = value;
            } else {
                if (trimPrefixPattern.contains(value))
                    return;

                trimPrefixPattern = ActionDispatcher.appendThree(
                        trimPrefixPattern, "|", value, new StringBuilder()
                );
            }
        }

        /**
         * Values starting with replaceSpec's key are rebuilt with replaceSpec.value. Values ending
         * with suffixSpec's key get suffixSpec.value appended. Keys must be non-empty because
         * their first or last character is read.
         */
        public final void applyReplacements(Entry target) {

            KeyValue prefixReplacement = replaceSpec;
            KeyValue suffixReplacement = suffixSpec;
            String currentValue = target.value;

            if (prefixReplacement == null && suffixReplacement == null)
                return;

            // Anchors are written back into the shared KeyValue, so the leading '^' and trailing
            // '$' checks keep later calls from adding them again.
            if (prefixReplacement != null) {
                if (prefixReplacement.key.charAt(0) != '^') {
                    prefixReplacement.key = "^" + prefixReplacement.key;
                }

                if (TimeoutConfig.find(currentValue, prefixReplacement.key)) {
                    currentValue = q_2.c(prefixReplacement.value, currentValue, new StringBuilder());
                }
            }

            if (suffixReplacement != null) {

                String suffixPattern = suffixReplacement.key;
                if (suffixPattern.charAt(suffixPattern.length() - 1) != '$') {
                    suffixReplacement.key = q_2.c(suffixReplacement.key, "$", new StringBuilder());
                }

                if (TimeoutConfig.find(currentValue, suffixReplacement.key)) {
                    StringBuilder ab = a_2.h(currentValue);
                    currentValue = ab.append(suffixReplacement.value).toString();
                }
            }

            target.value = currentValue;
        }

        /**
         * On a stop-word hit, every entry still not discarded has a positive index reset to 0 and
         * its marked flag cleared. This uses the same group-and-child walk as applyRules. Returns
         * whether a stop word matched.
         */
        public final boolean applyStopWords(EntryList groupHolder, Entry entry) {
            boolean matched = false;
            Entry iter, it;
            if (stopWords != null && !stopWords.isEmpty()) {

                for (String word : stopWords) {
                    if (TimeoutConfig.matches(entry.value, word)) {
                        matched = true;
                        entry.discard(3);
                        break;
                    }
                }
                if (matched) {

                    iter = groupHolder.root;
                    it = iter;
                    while (iter != null) {
                        if (!iter.isDiscarded()) {
                            if (iter.index > 0)
                                iter.index = 0;
                            iter.marked = false;
                        }
                        iter = iter.nextGroup;
                        if (iter == null) {
                            it = it.child;
                            iter = it;
                        }
                    }
                }
            }
            return matched;
        }

        /**
         * Runs the prefix and suffix trim patterns, then strips ASCII spaces at both ends, moving
         * start forward and end back one per space. Example: " ab " becomes "ab" with start +1 and
         * end −1. An all-space value becomes "".
         */
        public final void trimSpaces(Entry entry) {

            trimAffixes(entry, this.trimPrefixPattern);
            trimAffixes(entry, this.trimSuffixPattern);
            String value = entry.value;
            int s = 0;
            int e = value.length();
            while (s < e) {
                if (value.charAt(s) != 32)
                    break;
                ++s;
                ++entry.start;
            }
            while (s < e && value.charAt(e - 1) == 32) {
                --e;
                --entry.end;
            }
            if (s > 0 || e < value.length())
                value = value.substring(s, e);
            entry.value = value;

        }


        /**
         * Patterns that fail to compile are skipped. Each match and pattern is released in finally
         * blocks even when a replacement throws.
         */
        public final void applyPostRules(Entry entry) {

            List<KeyValue> rules = replacements;
            if (rules != null && !rules.isEmpty()) {
                String value = entry.value;
                for (KeyValue rule : replacements) {
                    TimeoutConfig.Pattern regex = TimeoutConfig.compile(rule.key);
                    if (regex == null)
                        continue;
                    TimeoutConfig.Match match = regex.matcher(value);
                    try {
                        try {
                            Matcher javaMatcher = match.matcher;
                            String replaced = rule.value;
                            // Uses the java.util.regex matcher when the match carries one,
                            // otherwise the match's fallback matcher.
                            value = javaMatcher != null
                                    ? javaMatcher.replaceAll(replaced) : match.fallback.replaceAll(replaced);
                        } finally {
                            match.release();
                        }
                    } finally {
                        regex.release();
                    }
                }
                // source is cleared only when the text changed, since offsets into it no longer
                // fit the value. findPreviousMatch then skips its space and currency adjustments.
                if (!entry.value.equals(value)) {
                    entry.value = value;
                    entry.source = null;
                }
            }
        }


    }


    /**
     * Null-safe key filters: an entry or key that is null never matches, otherwise the key must
     * equal or contain the subject.
     */
    public static final ItemFilter<Entry, String> keyEquals;
    public static final ItemFilter<Entry, String> keyContains;
    /**
     * Compiled once when the class loads and shared by all callers.
     */
    public static final TimeoutConfig.Pattern contactKeywords;
    public static TimeoutConfig.Pattern timePattern;
    /**
     * Orders by end offset, ascending, by subtraction.
     */
    public static Comparator<Entry> endComparator;
    public static Comparator<Entry> spanComparator;
    public static Object sentinelA;
    public static Object sentinelB;


    static {
        keyEquals = new ItemFilter<Entry, String>() {
            @Override
            public final boolean matches(Entry entry, String subject) {
                boolean matched;
                if (entry != null) {
                    String e = entry.key;
                    if (e != null)
                        matched = e.equals(subject);
                    else
                        matched = false;
                } else
                    matched = false;
                return matched;
            }
        };
        keyContains = new ItemFilter<Entry, String>() {
            @Override
            public final boolean matches(Entry entry, String subject) {
                boolean matched;
                if (entry != null) {
                    String e = entry.key;
                    if (e != null)
                        matched = e.contains(subject);
                    else
                        matched = false;
                } else
                    matched = false;
                return matched;
            }
        };
        contactKeywords = TimeoutConfig.compile("手机号|时间|客户");

        timePattern = TimeoutConfig.compile("^(?:\\(下?(?:周|星期)[一二三四五六日]\\))?(?:早上|上午|中午|下午|傍晚|晚上)?[0-9一二三四五六七八九十]{1,2}[:时点?][0-9一二三四五六七八九十]{1,2}?分?");

        endComparator = new Comparator<Entry>() {
            @Override
            public final int compare(Entry left, Entry right) {
                int ltrval;
                ltrval = left.end - right.end;
                return ltrval;
            }
        };

        // Ranks two key entries by span length minus rank, then value length minus rank, then
        // index, then start. Example: spans 10–15 rank 1 and 10–14 rank 0 both give 4, so value
        // lengths decide.
        spanComparator = new Comparator<Entry>() {

            @Override
            public final int compare(Entry left, Entry right) {
                int lscope = 0;
                int rscope = 0;
                int k = 0;

                if (left.isKey() && right.isKey()) {
                    k = left.end - left.start - left.rank;
                    lscope += k;
                    k = right.end - right.start - right.rank;
                    rscope += k;
                    k = lscope - rscope;
                    if (k == 0) {
                        lscope = left.value.length() - left.rank;
                        rscope = right.value.length() - right.rank;
                        k = lscope - rscope;
                    }
                    if (k == 0) {
                        lscope = left.index;
                        rscope = right.index;
                        k = lscope - rscope;
                    }
                    if (k == 0) {
                        k = left.start - right.start;
                    }

                } else if (left.containsSpan(right)
                        || right.containsSpan(left)) {
                    // When one span contains the other, the entry with the longer value sorts
                    // first; otherwise entries sort by end offset.
                    k = right.value.length() - left.value.length();
                } else {
                    k = left.end - right.end;
                }
                return k;
            }
        };
        // Distinct anonymous instances that carry no state and can be told apart only by identity.
        sentinelA = new Object(){};
        sentinelB = new Object(){};
    }

    /**
     * Transient, so Gson never sets it; only markReady turns it on.
     */
    public transient volatile boolean ready;


}
