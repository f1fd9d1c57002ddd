/*
 * Streams a JSON rule configuration through Gson's JsonReader and turns it into an ExtractionRules
 * object, and also offers a generic Gson file loader and a reader for judge rules. parseConfig
 * walks the root object's names and hands each value to a reader method, which must start at that
 * value and stop just after it so the root loop can go on. The key-value and black-word readers
 * fill one postprocessor map created by parseConfig; when that map is non-empty at the end, it
 * replaces the map read from "postProcessors". Token switches compare JsonToken ordinals, which
 * follow the enum's declared order: 0 BEGIN_ARRAY, 1 END_ARRAY, 2 BEGIN_OBJECT, 3 END_OBJECT, 4
 * NAME, 5 STRING, 6 NUMBER, 7 BOOLEAN, 8 NULL, 9 END_DOCUMENT.
 */
package app.rules.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import app.engine2.DictLoader;
import app.engine2.DictLoader.NlpDictLoader;
import app.engine2.DictLoader.SortedListDict;
import app.engine2.DictLoader.TrieDict;
import app.engine2.ExtendRuleInfo;
import app.engine2.ExtractionRules;
import app.engine2.KeyConstraint;
import app.engine2.ExtractionRules.Pattern2;
import app.engine2.ExtractionRules.Postprocessor;
import app.engine2.KeyWord;
import app.engine2.KeyValue;
import app.engine2.Rule;
import app.engine2.Rule.RegexRule;
import app.engine2.Rule.TemplateRule;

import com.google.gson.Gson;

import app.judge.JudgeRule;

/**
 * Holds only static members, so a caller never creates an instance; the one piece of shared state
 * is the Gson instance used by readJsonFile.
 */
public final class RuleJsonParser {

    // Consumes the peeked token and tracks the object nesting depth
    public static int skipToken(JsonReader jsonReader, JsonToken peek, int depth) throws IOException {
        // Ordinals follow JsonToken's declared order, so 0 to 3 are the array and object brackets,
        // 4 is NAME and 5 to 8 are the scalar kinds; END_DOCUMENT falls to the default and nothing
        // is consumed.
        switch (peek.ordinal()) {
            case 0:
                jsonReader.beginArray();
                break;
            case 1:
                jsonReader.endArray();
                break;
            case 2:
                jsonReader.beginObject();
                // Only object brackets change the depth, never array brackets. readExtendRuleInfos
                // relies on this to know when the object it opened has closed.
                depth++;
                break;
            case 3:
                jsonReader.endObject();
                depth--;
                break;
            case 4:
                jsonReader.nextName();
                break;
            case 5:
                jsonReader.nextString();
                break;
            // NUMBER is consumed through nextString, which JsonReader allows, so numbers of any
            // size or precision are passed over without a numeric conversion that could fail.
            case 6:
                jsonReader.nextString();
                break;
            case 7:
                jsonReader.nextBoolean();
                break;
            case 8:
                jsonReader.nextNull();
                break;
            default:
                break;
        }
        // A caller that only wants the token consumed can pass any depth and ignore the result, as
        // readExtractRules and readJudgeRules do with 0.
        return depth;
    }

    /**
     * Every readJsonFile call binds through this one public instance, so assigning a differently
     * configured Gson here changes how all later files are mapped.
     */
    public static Gson gson = new Gson();

    static {
        Collections.emptyList();
        Collections.emptyList();
        new AtomicLong(0L);
        new AtomicInteger(0);
    }

    
    /**
     * Reads one root object and returns the rules built from it. It returns null when the first
     * token is not BEGIN_OBJECT, and it returns the partly filled rules if an IOException is
     * thrown midway. Unknown root names are skipped. Closing the JsonReader in the finally block
     * also closes the caller's Reader.
     */
    public static ExtractionRules parseConfig(Reader reader) {
        JsonReader jsonReader = null;
        ExtractionRules rules = null;
        // Filled as a side effect by readExtractRules (from per-key replace and delete settings)
        // and by readBlackWords, both of which get this same map, so settings for one key from
        // different parts of the file end up on one Postprocessor.
        HashMap keyPostProcessors = null;
        
        try {
            jsonReader = new JsonReader(reader);
            // Peeking before beginObject lets a file whose root is an array or scalar give null
            // instead of throwing IllegalStateException.
            if (jsonReader.peek() != JsonToken.BEGIN_OBJECT) {
                return null;
            }
            jsonReader.beginObject();
            rules = new ExtractionRules();
            keyPostProcessors = new HashMap();
            while (true) {
                JsonToken peek = jsonReader.peek();

                if (peek == JsonToken.END_OBJECT) {
                    break;
                }

                // Inside the root object a NAME always comes next, because every branch below
                // consumes the whole value that follows its name; the default only covers tokens
                // that fall outside that pattern.
                switch (peek.ordinal()) {
                    case 4:
                        String nextName = jsonReader.nextName();
                        if ("dictionary".equals(nextName)) {
                            rules.dictionary = readDictionary(jsonReader);
                        } else if ("nlp_extractor".equals(nextName)) {
                            rules.nlp_extractor = readNlpExtractor(jsonReader);
                        } else if ("primaryKeys".equals(nextName)) {
                            rules.extractors = readStringList(jsonReader);
                        } else if ("slightKeys".equals(nextName) || "invalidKeys".equals(nextName)) {
                            rules.candidates = readStringList(jsonReader);
                        } else if ("subTitleKeys".equals(nextName)) {
                            rules.segments = readStringList(jsonReader);
                        } else if ("siblings".equals(nextName)) {
                            rules.tokens = readStringList(jsonReader);
                        } else if ("sequenceKeys".equals(nextName)) {
                            rules.ruleOrder = readStringList(jsonReader);
                        } else if ("allExtractData".equals(nextName)) {
                            // Each regex rule's key-value list can register postprocessors in
                            // keyPostProcessors while it is read, so this must share the map
                            // created above.
                            rules.setExtractData(readExtractRules(jsonReader, keyPostProcessors));
                        } else if ("postProcessors".equals(nextName)) {
                            HashMap postProcessors = readPostProcessors(jsonReader);
                            // An empty "postProcessors" object leaves the field at whatever
                            // ExtractionRules set by default rather than putting an empty map
                            // there.
                            if (postProcessors.size() > 0) {
                                rules.postProcessors = postProcessors;
                            }

                        } else if ("table".equals(nextName)) {
                            rules.table = readTable(jsonReader);
                        } else if ("blackWords".equals(nextName)) {
                            // Has no return value. Every name:string pair is added as a stop word
                            // to the Postprocessor for that key in keyPostProcessors.
                            readBlackWords(jsonReader, keyPostProcessors);
                        } else if ("minKeySize".equals(nextName)) {
                            rules.minRuleLength = jsonReader.nextInt();
                        } else if ("maxKeySize".equals(nextName)) {
                            rules.maxRuleLength = jsonReader.nextInt();
                        } else {
                            // Skipping the value of an unknown name keeps the reader in step, so
                            // the next peek sees a NAME or END_OBJECT again.
                            jsonReader.skipValue();
                        }

                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }

            jsonReader.endObject();
            // Runs after the whole root is read, so it does not depend on where "allExtractData"
            // or "blackWords" sit in the file. For example, a file that has "postProcessors" and
            // also a kvPairList with a valueDeleteRule ends up with only the key-derived map.
            if (keyPostProcessors.size() > 0) {
                rules.postProcessors = keyPostProcessors;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != jsonReader) {
                    jsonReader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        }
        return rules;
    }

    /**
     * Maps a whole file onto the given Type with the shared Gson instance and returns null on any
     * failure after printing the stack trace. The cast to T is unchecked, so a mismatch between T
     * and type shows up only where the caller uses the result.
     */
    public static <T> T readJsonFile(File file, Type type) {
        JsonReader jsonReader = null;
        FileInputStream is = null;
        System.currentTimeMillis();

        try {
            is = new FileInputStream(file);
            // The bytes are always decoded as UTF-8, whatever the platform default charset is.
            jsonReader = new JsonReader(new InputStreamReader(is, "UTF-8"));
            T result = (T) gson.fromJson(jsonReader, type);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(file.getAbsolutePath());
            return null;
        } finally {
            try {
                // Closing the JsonReader closes the InputStreamReader and the FileInputStream
                // under it. The stream is closed directly only when the JsonReader was never
                // created.
                if (null != jsonReader) {
                    jsonReader.close();
                } else if (null != is) {
                    is.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Reads a kvPairList array into KeyWord objects and returns null when the value is not an
     * array or holds no objects. Besides building the list, it writes two rule-wide flags onto
     * regexRule and registers per-key Postprocessors in postProcessors whenever an entry carries
     * replace or delete settings.
     */
    public static ArrayList<KeyWord> readKeyValuePairs(JsonReader jsonReader, RegexRule regexRule, HashMap postProcessors) throws IOException {
        ArrayList<KeyWord> keyPairs = null;
        if (jsonReader.peek() != JsonToken.BEGIN_ARRAY) {
            return null;
        }
        jsonReader.beginArray();
        KeyWord keyValue = null;
        // These hold the current object's replace and delete settings until its END_OBJECT,
        // because "key" may come after them and the Postprocessor is looked up by keyValue.name.
        ArrayList allStringReplacePair = null;
        String valueDeleteRule = null;

        while (true) {
            JsonToken peek;
            while ((peek = jsonReader.peek()) != JsonToken.END_ARRAY) {
                switch (peek.ordinal()) {
                    case 0:
                        jsonReader.skipValue();
                        break;
                    case 1:
                        break;
                    case 2:
                        // Each object starts a new KeyWord and clears the pending settings, so one
                        // entry's replacements never carry over to the next.
                        jsonReader.beginObject();
                        keyValue = new KeyWord();
                        allStringReplacePair = null;
                        valueDeleteRule = null;
                        break;
                    case 3:
                        jsonReader.endObject();
                        // The list is created lazily with a small capacity, so an array with no
                        // objects gives null instead of an empty list.
                        if (keyPairs == null) {
                            keyPairs = new ArrayList<>(2);
                        }

                        keyPairs.add(keyValue);
                        // An empty valueDeleteRule counts as absent, so an entry whose only
                        // setting is "" creates no Postprocessor.
                        if (allStringReplacePair != null || (valueDeleteRule != null && !valueDeleteRule.isEmpty())) {
                            // Entries with the same key share one Postprocessor. A later entry's
                            // replacement list overwrites an earlier one, and its delete rule is
                            // added to the earlier state.
                            Postprocessor postProcessor = (Postprocessor) postProcessors.get(keyValue.name);
                            if (postProcessor == null) {
                                postProcessor = new Postprocessor();
                                postProcessors.put(keyValue.name, postProcessor);
                            }

                            if (allStringReplacePair != null) {
                                postProcessor.replacements = allStringReplacePair;
                            }

                            if (valueDeleteRule != null && !valueDeleteRule.isEmpty()) {
                                if (!valueDeleteRule.isEmpty()) {
                                    // The rule is routed by its shape. A leading '^' registers it
                                    // as a label only, a trailing '$' only as the suffix-trim
                                    // pattern, and any other string as both. For example, "^No\."
                                    // is a label only, "\s+$" only trims, and "abc" is both.
                                    if (valueDeleteRule.charAt(0) == '^') {
                                        postProcessor.addLabel(valueDeleteRule);
                                    } else if (valueDeleteRule.charAt(valueDeleteRule.length() - 1) == '$') {
                                        String trimSuffixPattern = postProcessor.trimSuffixPattern;
                                        if (trimSuffixPattern == null) {
                                            postProcessor.trimSuffixPattern = valueDeleteRule;
                                        } else if (!trimSuffixPattern.contains(valueDeleteRule)) {
                                            postProcessor.trimSuffixPattern = valueDeleteRule;
                                        }
                                    } else {
                                        postProcessor.addLabel(valueDeleteRule);
                                        String trimSuffixPattern = postProcessor.trimSuffixPattern;
                                        if (trimSuffixPattern == null) {
                                            postProcessor.trimSuffixPattern = valueDeleteRule;
                                        } else if (!trimSuffixPattern.contains(valueDeleteRule)) {
                                            postProcessor.trimSuffixPattern = valueDeleteRule;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                        String nextName = jsonReader.nextName();
                        if("key".equals(nextName)) {
                            keyValue.name = jsonReader.nextString();
                        } else if ("value".equals(nextName)) {
                            keyValue.value = jsonReader.nextString();
                            // A value such as "index#3" sets weight to 3 from the text after the
                            // six-character prefix. For "index#x" the NumberFormatException is
                            // swallowed and weight keeps its previous value, while value still
                            // holds the full string.
                            if (keyValue.value.startsWith("index#")) {
                                try {
                                    keyValue.weight = Integer.parseInt(keyValue.value.substring(6));
                                } catch (NumberFormatException e) {
                                }
                            }
                        } else if ("keyIndex".equals(nextName)) {
                            keyValue.category = jsonReader.nextString();
                        } else if ("tag".equals(nextName)) {
                            keyValue.position = jsonReader.nextInt();
                        } else if ("isStable".equals(nextName)) {
                            // Accepts true, "true" or "TRUE". Any other string or number gives
                            // false.
                            keyValue.stable = readLenientBoolean(jsonReader);
                        } else if ("isValueRepeat".equals(nextName)) {
                            // These two names set flags on the whole owning rule, not on this
                            // KeyWord. When regexRule is null their values are not read.
                            if (regexRule != null) {
                                regexRule.allMatches = readLenientBoolean(jsonReader);
                            }
                        }
                        else if ("isJudgeAll".equals(nextName)) {
                            if (regexRule != null) {
                                regexRule.multiple = readLenientBoolean(jsonReader);
                            }
                        } else if ("allStringReplacePair".equals(nextName)) {
                            // Null when the value is not an array or none of its objects has both
                            // a pattern and a replacement; in that case this entry adds no
                            // replacements.
                            allStringReplacePair = readReplacerList(jsonReader);
                        } else if ("valueDeleteRule".equals(nextName)) {
                            valueDeleteRule = jsonReader.nextString();
                        } else {
                            jsonReader.skipValue();
                        }
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }

            jsonReader.endArray();
            return keyPairs;
        }
    }

    /**
     * Reads the array of rule objects into Rule instances, attaching nested key-value lists,
     * extend infos and string rules along the way. The result stays null only when the array has
     * no objects. It also fills postProcessors through readKeyValuePairs.
     */
    public static ArrayList readExtractRules(JsonReader jsonReader, HashMap postProcessors) throws IOException {
        ArrayList rulesList = null;
        jsonReader.beginArray();
        // The current rule lives across loop turns and is handed to the list at its object's
        // END_OBJECT, then cleared so the next object starts fresh.
        RegexRule regexRule = null;

        while (true) {
            JsonToken peek;
            while ((peek = jsonReader.peek()) != JsonToken.END_ARRAY) {
                switch (peek.ordinal()) {
                    case 2:
                        jsonReader.beginObject();
                        break;
                    case 3:
                        jsonReader.endObject();
                        // The list is created on the first END_OBJECT even if no rule was built,
                        // so an array of empty objects gives an empty list while an empty array
                        // gives null.
                        if (rulesList == null) {
                            rulesList = new ArrayList<>(32);
                        }

                        if (regexRule != null) {
                            rulesList.add(regexRule);
                            regexRule = null;
                        }
                        break;
                    case 4:
                        String nextName = jsonReader.nextName();
                        if ("type".equals(nextName)) {
                            // A "type" name always builds a new rule from Rule.create with the
                            // given int, taking the place of any rule already held for this
                            // object.
                            regexRule = Rule.create(jsonReader.nextInt());
                            break;
                        }
                        // Any other name seen before a "type" creates a rule of type 0, so objects
                        // without "type" still produce a rule.
                        if (regexRule == null) {
                            regexRule = Rule.create(0);
                        }
                        if ("regexIndex".equals(nextName)) {
                            regexRule.note = jsonReader.nextString();
                        }  else if ("seq".equals(nextName)) {
                            regexRule.order = jsonReader.nextInt();
                        } else if ("weight".equals(nextName)) {
                            // The JSON "weight" goes into matchMode, which "SeatWeight" inside
                            // allExtractRule also writes; whichever comes later in the stream
                            // wins.
                            regexRule.matchMode = jsonReader.nextInt();
                        }
                        else if ("disabled".equals(nextName)) {
                            regexRule.disabled = readLenientBoolean(jsonReader);
                        }
                        else if ("name".equals(nextName)) {
                            String s = jsonReader.nextString();
                            // The exact text "DeFault" is compared case-sensitively and leaves
                            // text untouched; "default" would be stored.
                            if(!"DeFault".equals(s)) {
                                regexRule.text = s;
                            }
                        }
                        else if ("isOpen".equals(nextName)) {
                            // "isOpen" is the inverse of "disabled", and both write one field, so
                            // the later of the two decides. For example, isOpen true then disabled
                            // true ends disabled.
                            regexRule.disabled = !readLenientBoolean(jsonReader);
                        }
                        else if ("repeat".equals(nextName)) {
                            // Unlike "isValueRepeat" in the key-value lists, "repeat" and
                            // "matchAll" use nextBoolean strictly, so a quoted "true" throws
                            // IllegalStateException.
                            boolean repeat = jsonReader.nextBoolean();
                            if(regexRule != null) {
                                regexRule.allMatches = repeat;
                            }
                        }
                        else if ("matchAll".equals(nextName)) {
                            if(regexRule != null) {
                                boolean allBehindNotEmpty = jsonReader.nextBoolean();
                                regexRule.multiple = allBehindNotEmpty;
                            }
                        }
                        else if ("allRule".equals(nextName)) {
                            regexRule.addRules(readStringList(jsonReader));
                        } else if ("kvPairList".equals(nextName)) {
                            // A later "kvPairList" in the same object replaces the earlier list,
                            // but Postprocessors already registered from the earlier list stay in
                            // the shared map.
                            regexRule.keyWords = readKeyValuePairs(jsonReader, regexRule, postProcessors);
                        } else if ("dict".equals(nextName)) {
                            // Only template rules keep a dictionary name.
                            if (regexRule instanceof TemplateRule) {
                                ((TemplateRule)regexRule).dictionary = jsonReader.nextString();
                            }
                        }
                        else if ("allExtractRule".equals(nextName)) {
                            if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                                jsonReader.beginArray();
                                // only the first object of the array is read, later ones are skipped
                                boolean objectOpened = false;

                                JsonToken peek2;
                                while ((peek2 = jsonReader.peek()) != JsonToken.END_ARRAY) {
                                    switch (peek2.ordinal()) {
                                        case 0:
                                            jsonReader.skipValue();
                                            break;
                                        case 1:
                                            break;
                                        case 2:
                                            if (!objectOpened) {
                                                jsonReader.beginObject();
                                                objectOpened = true;
                                            } else {
                                                jsonReader.skipValue();
                                            }
                                            break;
                                        case 3:
                                            jsonReader.endObject();
                                            break;
                                        case 4:
                                            nextName = jsonReader.nextName();
                                            if ("RuleName".equals(nextName)) {
                                                regexRule.text =jsonReader.nextString();
                                            } else if ("SeatWeight".equals(nextName)) {
                                                try {
                                                    // The value is read with nextString, so both "12"
                                                    // and 12 give matchMode 12. A non-numeric value
                                                    // leaves matchMode as it was.
                                                    int seatWeight= Integer.parseInt(jsonReader.nextString());
                                                    regexRule.matchMode = seatWeight;
                                                } catch (NumberFormatException e) {
                                                }
                                            }
                                            else if ("allRule".equals(nextName)) {
                                                regexRule.addRules(readStringList(jsonReader));
                                            } else if ("kvPairList".equals(nextName)) {
                                                regexRule.keyWords = readKeyValuePairs(jsonReader, regexRule, postProcessors);
                                            } else if ("allExtendRuleInfo".equals(nextName)) {
                                                if (regexRule != null) {
                                                    // Replaces any children set earlier for this rule,
                                                    // whether from the outer object or from this nested
                                                    // one.
                                                    regexRule.children = readExtendRuleInfos(jsonReader);
                                                }
                                            } else if ("isOpen".equals(nextName)) {
                                                regexRule.disabled = !readLenientBoolean(jsonReader);
                                            } else {
                                                jsonReader.skipValue();
                                            }
                                            break;
                                        default:
                                            jsonReader.skipValue();
                                            break;
                                    }
                                }

                                jsonReader.endArray();
                            }


                        } else if ("allExtendRuleInfo".equals(nextName)) {
                            if (regexRule != null) {
                                regexRule.children = readExtendRuleInfos(jsonReader);
                            }
                        } else {
                            jsonReader.skipValue();
                        }
                        break;
                    default:
                        // The depth returned by skipToken is not needed here. Values of unknown
                        // names were already skipped whole in the NAME branch.
                        skipToken(jsonReader, peek, 0);
                        break;
                }
            }

            jsonReader.endArray();
            return rulesList;
        }
    }

    /**
     * Reads an array of objects into ExtendRuleInfo entries and keeps only objects that have all
     * of fileName, path and ruleName. An empty array gives null, while a non-empty array with no
     * complete object gives an empty list.
     */
    public static ArrayList<ExtendRuleInfo> readExtendRuleInfos(JsonReader jsonReader) throws IOException {
        String fileName = null;
        String path = null;
        String ruleName = null;
        jsonReader.beginArray();
        ArrayList<ExtendRuleInfo> extendRuleInfo = null;

        while (true) {
            while (jsonReader.hasNext()) {
                // The list is created on the first element, before anyone knows whether that
                // element is complete.
                if (extendRuleInfo == null) {
                    extendRuleInfo = new ArrayList<>();
                }
                jsonReader.beginObject();
                fileName = null;
                path = null;
                ruleName = null;
                // Depth starts at 1 for the object just opened. Nested objects raise it, and the
                // loop ends when the matching END_OBJECT brings it back to 0.
                int depthLevel = 1;

                while (depthLevel > 0) {
                    JsonToken peek = jsonReader.peek();

                    switch (peek.ordinal()) {
                        case 4:
                            // Names are matched at any depth, so a "fileName" inside a nested
                            // object also fills the field. The value of an unknown name is not
                            // skipped here; the default branch consumes it token by token on the
                            // following turns.
                            String nextName = jsonReader.nextName();
                            if ("fileName".equals(nextName)) {
                                fileName = jsonReader.nextString();
                            } else if ("path".equals(nextName)) {
                                path = jsonReader.nextString();
                            } else if ("ruleName".equals(nextName)) {
                                ruleName = jsonReader.nextString();
                            }
                            break;
                        default:
                            // Handles every non-NAME token, including scalars that follow an
                            // unmatched name and the brackets of nested values, so the walk stays
                            // in step without skipValue.
                            depthLevel = skipToken(jsonReader, peek, depthLevel);
                            break;
                    }
                }

                // For example, an object with fileName and ruleName but no path is dropped. The
                // three locals are reset when the next object starts, so nothing leaks between
                // elements.
                if (fileName != null && path != null && ruleName != null) {
                    ExtendRuleInfo info = new ExtendRuleInfo();
                    info.fileName = fileName;
                    // The JSON "path" is stored as ruleId.
                    info.ruleId = path;
                    info.ruleName = ruleName;
                    extendRuleInfo.add(info);
                    fileName = null;
                    path = null;
                    ruleName = null;
                }
            }

            jsonReader.endArray();
            return extendRuleInfo;
        }
    }


    /**
     * Reads an array of objects into JudgeRule instances, one per object, keeping only the
     * "roughtJudgeRule" string. A rule is created at the first name of each object, and the list
     * is never null.
     */
    public static ArrayList<JudgeRule> readJudgeRules(JsonReader jsonReader) throws IOException {
        JudgeRule rule = null;
        ArrayList<JudgeRule> ruleList = new ArrayList<>(5);
        jsonReader.beginArray();
        while (true) {
            JsonToken peek;
            while ((peek = jsonReader.peek()) != JsonToken.END_ARRAY) {
                switch (peek.ordinal()) {
                    case 2:
                        jsonReader.beginObject();
                        break;
                    case 3:
                        jsonReader.endObject();
                        // The rule is added at END_OBJECT and then cleared, so each object adds
                        // one entry.
                        ruleList.add(rule);
                        rule = null;
                        break;

                    case 4:
                        String nextName = jsonReader.nextName();
                        if (rule == null) {
                            rule = new JudgeRule();
                        }

                        // "ID" is read so the stream advances, then dropped. Values under other
                        // names are consumed token by token through skipToken on the following
                        // turns.
                        if ("ID".equals(nextName)) {
                            jsonReader.nextString();

                        } else if ("roughtJudgeRule".equals(nextName)) {
                            rule.value = jsonReader.nextString();

                        }
                        break;
                    default:
                        skipToken(jsonReader, peek, 0);

                }
            }

            jsonReader.endArray();
            return ruleList;
        }
    }



    /**
     * Maps each name in the object to a TrieDict built from the name and its string value. An
     * empty object gives null, and a repeated name keeps the later value.
     */
    public static HashMap readDictionary(JsonReader jsonReader) throws IOException {
        String nextName;
        String nextString;
        JsonToken peek;
        jsonReader.beginObject();
        HashMap dictionary = null;
        while (true) {
            peek = jsonReader.peek();
            if (peek == JsonToken.END_OBJECT) {
                jsonReader.endObject();
                return dictionary;
            } else if (peek != JsonToken.NAME) {
                jsonReader.skipValue();
            } else {
                if (dictionary == null) {
                    dictionary = new HashMap<>();
                }
                nextName = jsonReader.nextName();
                nextString = jsonReader.nextString();
                // reading the field makes sure DictLoader is initialized
                HashMap registry = DictLoader.DICT_TYPES;
                // The value must be a string or a number, because nextString throws for other
                // kinds.
                dictionary.put(nextName, new TrieDict(nextName, nextString));
            }
        }
    }

    /**
     * Same pattern as readDictionary, but each name:string pair becomes an NlpDictLoader. An empty
     * object gives null.
     */
    public static HashMap readNlpExtractor(JsonReader jsonReader) throws IOException {
        String nextName;
        String nextString;
        JsonToken peek;
        jsonReader.beginObject();
        HashMap extractors = null;
        while (true) {
            peek = jsonReader.peek();
            if (peek == JsonToken.END_OBJECT) {
                jsonReader.endObject();
                return extractors;
            } else if (peek != JsonToken.NAME) {
                jsonReader.skipValue();
            } else {
                if (extractors == null) {
                    extractors = new HashMap<>();
                }
                nextName = jsonReader.nextName();
                nextString = jsonReader.nextString();
                // reading the field makes sure DictLoader is initialized
                HashMap registry = DictLoader.DICT_TYPES;
                extractors.put(nextName, new NlpDictLoader(nextName, nextString));
            }
        }
    }

    /**
     * An array gives a list, empty if the array is, and any other value gives null. Each element
     * must be a string or a number, because nextString throws on objects, booleans and null.
     */
    public static ArrayList<String> readStringList(JsonReader jsonReader) throws IOException {
        ArrayList<String> strings = null;
        if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
            jsonReader.beginArray();
            strings = new ArrayList<>(16);
            while (jsonReader.hasNext()) {
                strings.add(jsonReader.nextString());
            }
            jsonReader.endArray();
        }
        return strings;
    }

    /**
     * Collects the replacers built by readReplacer from an array. Objects lacking a pattern or a
     * replacement are dropped, and the result is null when none is kept or the value is not an
     * array.
     */
    public static ArrayList<KeyValue> readReplacerList(JsonReader jsonReader) throws IOException {
        KeyValue replacer;
        ArrayList<KeyValue> replacers = null;
        if (jsonReader.peek() != JsonToken.BEGIN_ARRAY) {
            return null;
        }
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            replacer = readReplacer(jsonReader);
            if (replacer == null) {
                continue;
            }
            if (replacers == null) {
                replacers = new ArrayList<>(1);
            }
            replacers.add(replacer);
        }
        jsonReader.endArray();
        return replacers;
    }

    // Accepts a JSON boolean or a string that equals "true" ignoring case
    public static boolean readLenientBoolean(JsonReader jsonReader) throws IOException {
        // JsonReader throws IllegalStateException without consuming when the token is not a
        // boolean, so the same token can then be tried as a string.
        try {
            return jsonReader.nextBoolean();
        } catch (IllegalStateException e) {
            try {
                // Works for STRING and NUMBER tokens, so "True" gives true, while "yes" and 1 give
                // false.
                return "true".equalsIgnoreCase(jsonReader.nextString());
            } catch (IllegalStateException e2) {
                // Any other token kind, such as null or an object, ends up as false.
                return false;
            }
        }
    }

    /**
     * Builds a Postprocessor for each name in the object. The LinkedHashMap keeps the order in
     * which they appear in the file, and a repeated name replaces the earlier entry while keeping
     * its first position.
     */
    public static LinkedHashMap<String, Postprocessor> readPostProcessors(JsonReader jsonReader) throws IOException {
        LinkedHashMap<String, Postprocessor> postProcessors = new LinkedHashMap<>();

        jsonReader.beginObject();
        while (true) {
            JsonToken peek;
            while ((peek = jsonReader.peek()) != JsonToken.END_OBJECT) {
                switch (peek.ordinal()) {
                    case 4:
                        String nextName = jsonReader.nextName();
                        // Each name gets a new Postprocessor, so settings are never merged with an
                        // entry of the same name, unlike readBlackWords and readKeyValuePairs.
                        Postprocessor postProcessor = new Postprocessor();

                        jsonReader.beginObject();
                        JsonToken peek2;
                        while ((peek2 = jsonReader.peek()) != JsonToken.END_OBJECT) {
                            switch (peek2.ordinal()) {
                                case 4:
                                    String key = jsonReader.nextName();
                                    switch (key) {
                                        case "needKey":
                                            postProcessor.resultText = jsonReader.nextString();
                                            break;
                                        case "regexCheck":
                                            postProcessor.skipPattern = jsonReader.nextString();
                                            break;
                                        case "dictCheck":
                                            postProcessor.matchPattern = jsonReader.nextString();
                                            break;
                                        case "whiteWords":
                                            postProcessor.skipWords = readStringList(jsonReader);
                                            break;
                                        case "preComplement":
                                            postProcessor.replaceSpec = readReplacer(jsonReader);
                                            break;
                                        case "postComplement":
                                            postProcessor.suffixSpec = readReplacer(jsonReader);
                                            break;
                                        case "newKeyName":
                                            postProcessor.fallbackText = jsonReader.nextString();
                                            break;
                                        case "minLen":
                                            int len1 = jsonReader.nextInt();
                                            // 0 is treated as "not set" and leaves the
                                            // Postprocessor's default in place, so a configured
                                            // length of 0 cannot be stored; the same holds for
                                            // maxLen and needCount.
                                            if (len1 != 0) {
                                                postProcessor.minLength = len1;
                                            }
                                            break;
                                        case "maxLen":
                                            int len2 = jsonReader.nextInt();
                                            if (len2 != 0) {
                                                postProcessor.maxLength = len2;
                                            }
                                            break;
                                        case "needCount":
                                            int needCount = jsonReader.nextInt();
                                            if (needCount != 0) {
                                                postProcessor.weight = needCount;
                                            }
                                            break;
                                        case "tailDeleter":
                                            String tail1 = jsonReader.nextString();
                                            // Follows the same keep-if-contained rule as
                                            // valueDeleteRule in readKeyValuePairs: the stored
                                            // pattern is replaced unless it already contains the
                                            // new text.
                                            String tail2 = postProcessor.trimSuffixPattern;
                                            if (tail2 == null) {
                                                postProcessor.trimSuffixPattern = tail1;
                                            } else if (!tail2.contains(tail1)) {
                                                postProcessor.trimSuffixPattern = tail1;
                                            }
                                            break;
                                        case "headDeleter":
                                            // Head deleters become labels, the same way a '^'
                                            // valueDeleteRule does.
                                            postProcessor.addLabel(jsonReader.nextString());
                                            break;
                                        case "replacerList":
                                            postProcessor.replacements = readReplacerList(jsonReader);
                                            break;
                                        case "separator":
                                            postProcessor.ruleText = jsonReader.nextString();
                                            break;
                                        case "combinedSeparator":
                                            postProcessor.label = jsonReader.nextString();
                                            break;
                                        case "blackWords":
                                            ArrayList stopWords = readStringList(jsonReader);
                                            ArrayList stopWord = postProcessor.stopWords;
                                            // A second "blackWords" in the same object is appended
                                            // to the first list instead of replacing it.
                                            if (stopWord == null) {
                                                postProcessor.stopWords = stopWords;
                                            } else {
                                                stopWord.addAll(stopWords);
                                            }
                                            break;
                                        case "derivedKey":
                                            // Set only when the nested object gives both "key" and
                                            // "table". Otherwise tableRef becomes null, clearing
                                            // any earlier derivedKey for this postprocessor.
                                            Pattern2 tableRef = null;
                                            if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                                                jsonReader.beginObject();
                                                String tableName = null;
                                                String keyName = null;

                                                JsonToken peek3;
                                                while ((peek3 = jsonReader.peek()) != JsonToken.END_OBJECT) {
                                                    switch (peek3.ordinal()) {
                                                        case 4:
                                                            String field = jsonReader.nextName();
                                                            if ("key".equals(field)) {
                                                                keyName = jsonReader.nextString();
                                                            } else if ("table".equals(field)) {
                                                                tableName = jsonReader.nextString();
                                                            } else {
                                                                jsonReader.skipValue();
                                                            }
                                                            break;
                                                    }
                                                }

                                                jsonReader.endObject();
                                                // The table name goes into name and the key into
                                                // value.
                                                if (keyName != null && tableName != null) {
                                                    Pattern2 pattern = new Pattern2();
                                                    pattern.name = tableName;
                                                    pattern.value = keyName;
                                                    tableRef = pattern;
                                                }
                                            }

                                            postProcessor.tableRef = tableRef;
                                            break;
                                        case "combinedKeyList":
                                            ArrayList<String> stopWords2 = readStringList(jsonReader);
                                            postProcessor.extraRules = stopWords2;
                                            break;
                                        case "constraintKeyList":
                                            ArrayList<KeyConstraint> constraints = null;
                                            if (jsonReader.peek() != JsonToken.BEGIN_ARRAY) {
                                                jsonReader.skipValue();
                                            } else {
                                                jsonReader.beginArray();
                                                while (jsonReader.hasNext()) {
                                                    KeyConstraint constraint = null;
                                                    if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                                                        jsonReader.beginObject();
                                                        // Defaults used when a field is absent: not
                                                        // required, distance -1, a single-space separator
                                                        // and no left or right context.
                                                        boolean required = false;
                                                        int distance = -1;
                                                        String constraintKey = null;
                                                        String lc = null;
                                                        String rc = null;
                                                        String space = " ";

                                                        JsonToken peek4;
                                                        while ((peek4 = jsonReader.peek()) != JsonToken.END_OBJECT) {
                                                            if (peek4.ordinal() != 4) {
                                                                continue;
                                                            }
                                                            String constraintField = jsonReader.nextName();
                                                            switch (constraintField) {
                                                                case "required":
                                                                    required = jsonReader.nextBoolean();
                                                                    break;
                                                                case "k":
                                                                    constraintKey = jsonReader.nextString();
                                                                    break;
                                                                case "lc":
                                                                    lc = jsonReader.nextString();
                                                                    break;
                                                                case "rc":
                                                                    rc = jsonReader.nextString();
                                                                    break;
                                                                case "space":
                                                                    space = jsonReader.nextString();
                                                                    break;
                                                                case "distance":
                                                                    distance = jsonReader.nextInt();
                                                                    break;
                                                                default:
                                                                    jsonReader.skipValue();
                                                                    break;
                                                            }
                                                        }

                                                        jsonReader.endObject();
                                                        // Objects without "k" are dropped, so the list holds
                                                        // only constraints with a key. It stays null when
                                                        // none is kept.
                                                        if (constraintKey != null) {
                                                            constraint = new KeyConstraint(constraintKey, lc, rc, space, distance, required);
                                                        }
                                                    }

                                                    if (constraint == null) {
                                                        continue;
                                                    }
                                                    if (constraints == null) {
                                                        constraints = new ArrayList<>(1);
                                                    }
                                                    constraints.add(constraint);
                                                }

                                                jsonReader.endArray();
                                            }

                                            // Always assigned, so a non-array value or one with no
                                            // keyed objects sets postRules to null.
                                            postProcessor.postRules = constraints;
                                            break;
                                        default:
                                            jsonReader.skipValue();
                                            break;
                                    }
                                    break;
                                default:
                                    jsonReader.skipValue();
                                    break;
                            }
                        }

                        jsonReader.endObject();
                        // Registered only after the inner object has been read, so a partly parsed
                        // entry never reaches the map.
                        postProcessors.put(nextName, postProcessor);
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }

            jsonReader.endObject();
            return postProcessors;
        }
    }


    /**
     * Reads one {pattern, replacement} object into a KeyValue. "regex" and "match" set the
     * pattern, and "replacement" and "replace" set the replacement. A later alias overwrites an
     * earlier one, and other names are skipped.
     */
    public static KeyValue readReplacer(JsonReader jsonReader) throws IOException {
        JsonToken peek;
        if (jsonReader.peek() != JsonToken.BEGIN_OBJECT) {
            return null;
        }
        jsonReader.beginObject();
        String regex = null;
        String replacement = null;
        while ((peek = jsonReader.peek()) != JsonToken.END_OBJECT) {
            switch (peek.ordinal()) {
                case 4:
                    String nextName = jsonReader.nextName();
                    // The value is read with nextString, so a JSON null under any of these four
                    // names makes JsonReader throw instead of leaving the field unset.
                    if (!"regex".equals(nextName) && !"match".equals(nextName)) {
                        if (!"replacement".equals(nextName) && !"replace".equals(nextName)) {
                            jsonReader.skipValue();
                            break;
                        }
                        replacement = jsonReader.nextString();
                        break;
                    } else {
                        regex = jsonReader.nextString();
                        break;
                    }
            }
        }
        jsonReader.endObject();
        // Both parts are required, but an empty string counts as present, so
        // {"regex":"\\s","replace":""} gives a replacer that deletes whitespace.
        if (regex == null || replacement == null) {
            return null;
        }
        return new KeyValue(regex, replacement);
    }

    /**
     * Adds each string value as a stop word to the Postprocessor for its name in the shared map,
     * creating the entry and its list when missing. Repeated names build up: {"a":"x","a":"y"}
     * leaves stop words [x, y] on key a.
     */
    public static void readBlackWords(JsonReader jsonReader, HashMap postProcessors) throws IOException {
        JsonToken peek;
        jsonReader.beginObject();
        while (true) {
            peek = jsonReader.peek();
            if (peek == JsonToken.END_OBJECT) {
                jsonReader.endObject();
                return;
            } else if (peek == JsonToken.NAME) {
                String nextName = jsonReader.nextName();
                String nextString = jsonReader.nextString();
                // Shares entries with readKeyValuePairs, so black words and delete rules for the
                // same key land on one Postprocessor, whichever of them comes first.
                Postprocessor postProcessor = (Postprocessor) postProcessors.get(nextName);
                if (postProcessor == null) {
                    postProcessor = new Postprocessor();
                    postProcessors.put(nextName, postProcessor);
                }
                if (postProcessor.stopWords == null) {
                    postProcessor.stopWords = new ArrayList<>(1);
                }
                postProcessor.stopWords.add(nextString);
            }
        }
    }

    /**
     * Maps each name to a SortedListDict built from its string list. An empty object gives null,
     * and a repeated name keeps the later list.
     */
    public static HashMap readTable(JsonReader jsonReader) throws IOException {
        JsonToken peek;
        jsonReader.beginObject();
        HashMap table = null;
        while (true) {
            peek = jsonReader.peek();
            if (peek == JsonToken.END_OBJECT) {
                jsonReader.endObject();
                return table;
            } else if (peek != JsonToken.NAME) {
                jsonReader.skipValue();
            } else {
                if (table == null) {
                    table = new HashMap<>();
                }
                String nextName = jsonReader.nextName();
                // Null when the value is not an array, and the dictionary is then built with that
                // null.
                ArrayList<String> values = readStringList(jsonReader);
                // reading the field makes sure DictLoader is initialized
                HashMap registry = DictLoader.DICT_TYPES;
                table.put(nextName, new SortedListDict(nextName, values));
            }
        }
    }
}
