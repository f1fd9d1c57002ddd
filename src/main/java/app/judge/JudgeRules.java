/*
 * Keeps a list of JudgeRule patterns and tests strings against them. The list comes from a JSON
 * file or is filled through addRule. The file constructor streams the top-level object with Gson
 * and passes the value under the allRoughtJudgeData key to RuleJsonParser. matches turns each rule
 * string into a TimeoutConfig matcher on first use and reuses it through the index-aligned
 * ruleCache on later calls.
 */
package app.judge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.helper.CommonUtils;

import app.rules.loader.RuleJsonParser;

import app.rules.loader.Strings;

import matching.TimeoutConfig;

public final class JudgeRules {
    /**
     * A raw list whose elements matches casts to JudgeRule; addRule creates it lazily.
     */
    public ArrayList rules;
    /**
     * Matchers stored by rule index; being transient, Gson and Java serialization skip it.
     */
    public transient TimeoutConfig.Matcher[] ruleCache = null;
    /**
     * Set only by the String constructor, so toString returns null for file-loaded instances.
     */
    public transient String source;

    public final void addRule(JudgeRule rule) {
        if (this.rules == null) {
            this.rules = new ArrayList();
        }
        this.rules.add(rule);
    }

    /**
     * Returns true on the first rule whose matcher matches input. Matchers are built on demand for
     * each rule index and kept in ruleCache. Null or empty rules never get one and are skipped on
     * every call. An absent or empty rule list gives false.
     */
    public final boolean matches(String input) {
        List list = this.rules;
        if (list == null || list.isEmpty()) {
            return false;
        }
        // All matchers are dropped only when the rule count differs from the cache length;
        // otherwise each cached matcher stays tied to its index position.
        if (this.ruleCache == null || this.ruleCache.length != this.rules.size()) {
            this.ruleCache = new TimeoutConfig.Matcher[this.rules.size()];
        }
        int size = this.rules.size();
        for (int i = 0; i < size; i++) {
            TimeoutConfig.Matcher matcher = this.ruleCache[i];
            if (matcher == null) {
                JudgeRule judgeRule = (JudgeRule) this.rules.get(i);
                if (judgeRule == null || Strings.isEmpty(judgeRule.value)) {
                    continue;
                }
                matcher = TimeoutConfig.createMatcher(judgeRule.value);
                this.ruleCache[i] = matcher;
            }
            if (matcher != null) {
                TimeoutConfig.Match match = matcher.match(input);
                // A matcher is reset only after a successful match, just before returning; the
                // match object is released on both paths.
                if (match.matched()) {
                    matcher.reset();
                    match.release();
                    return true;
                }
                match.release();
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return this.source;
    }

    public JudgeRules(File file) {
        com.google.gson.Gson gson = RuleJsonParser.gson;
        Object judgeData = null;
        // An empty file skips parsing, leaving judgeData null so rules becomes an empty list.
        if (file.length() != 0L) {
            InputStreamReader reader;
            try {
                FileInputStream stream = new FileInputStream(file);
                reader = new InputStreamReader(stream, StandardCharsets.UTF_8);
            } catch (FileNotFoundException e) {
                CommonUtils.BLSlog("file:" + file.getAbsolutePath());
                e.printStackTrace();
                reader = null;
            }
            com.google.gson.stream.JsonReader jsonReader = null;
            try {
                jsonReader = new com.google.gson.stream.JsonReader(reader);
                // Input whose top level is not an object is left unread and also yields an empty
                // list.
                if (jsonReader.peek() == com.google.gson.stream.JsonToken.BEGIN_OBJECT) {
                    jsonReader.beginObject();
                    while (true) {
                        com.google.gson.stream.JsonToken token = jsonReader.peek();
                        if (token == com.google.gson.stream.JsonToken.END_OBJECT) {
                            break;
                        }
                        // only property names are read, every other token is skipped
                        if (token.ordinal() != 4) {
                            jsonReader.skipValue();
                            continue;
                        }
                        // nextName consumes the key, and for any other key the next pass sees its
                        // value token and skips it. For example,
                        // {"x":1,"allRoughtJudgeData":[...]} skips 1 and parses the array. A
                        // repeated key overwrites the earlier result.
                        if ("allRoughtJudgeData".equals(jsonReader.nextName())) {
                            judgeData = RuleJsonParser.readJudgeRules(jsonReader);
                        }
                    }
                    jsonReader.endObject();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the JsonReader also closes the wrapped reader and file stream.
                if (jsonReader != null) {
                    try {
                        jsonReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // If readJudgeRules returns anything other than an ArrayList, this cast throws
        // ClassCastException.
        this.rules = (ArrayList) judgeData;
        if (judgeData == null) {
            this.rules = new ArrayList();
        }
    }

    public JudgeRules(String source) {
        this.source = source;
    }
}
