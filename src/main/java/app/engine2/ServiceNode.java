/*
 * Represents one node of a rule tree read by Gson, which skips the transient fields; those fields
 * are filled in at run time. attach must run first: it links each enabled node to its parent,
 * index, filter context and engine, picks a BaseRule from the code and recurses through the
 * children in pre-order. load then obtains the node's ExtractionRules from the context, shares
 * them per serialId through the context cache for non-root nodes, and loads the related nodes
 * named by the result's tokens. isAccepted and isRejected screen text and store the rewritten
 * alias in the session. applyResults appends extracted records with running order numbers, and
 * unload drops the results again.
 */
package app.engine2;

import com.google.gson.annotations.SerializedName;
import app.cache.ResultCache;
import app.database.StringUtils2;
import app.judge.JudgeRules;
import app.report2.NetworkUtils;
import app.rules.loader.Strings;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import textfilter.RegexRangeFilter;
import textfilter.ReplaceRules;

public final class ServiceNode {
    public String name;
    public boolean enabled;
    @SerializedName(value="ID")
    public int serialId;
    /**
     * attach picks the rule from this code; a trailing '#' makes isAccepted test the session name
     * instead of the text.
     */
    public String code;
    public ArrayList children;
    /**
     * Built once in load from the nodes under the parent's children whose code key is listed in
     * result.tokens. For a root node it stays empty, because collectMatching receives null.
     */
    public ArrayList matchedChildren;
    /**
     * Matches a trailing CJK name plus 信用卡 and a bracketed tag, or a bracketed tag that contains
     * 信用卡.
     */
    public static Pattern CARD_SUFFIX_PATTERN = Pattern.compile("(?:[\\u4E00-\\u9FFF]+信用卡\\[[^\\]]+\\]|\\[.+信用卡\\])$");
    public transient ServiceNode parent;
    public transient int index;
    public transient BaseFilter context;
    public transient RecognitionEngine renderer;
    public transient JudgeRules includeFilter;
    public transient JudgeRules excludeFilter;
    public transient JudgeRules matchFilter;
    public transient RegexRangeFilter preProcessor;
    public transient ReplaceRules postProcessor;
    public transient BaseRule rule;
    public transient ExtractionRules result;
    public transient int depth;
    public transient File sourceFile;

    /**
     * Walks the tree depth-first and adds matches in pre-order. A disabled node is skipped
     * together with its whole subtree, and null or empty nodes or empty codes add nothing.
     */
    public static void collectMatching(ArrayList nodes, ArrayList matched, ArrayList codes) {
        if (nodes == null || nodes.isEmpty() || codes.isEmpty()) {
            return;
        }
        for (ServiceNode serviceNode : (ArrayList<ServiceNode>) nodes) {
            if (!serviceNode.enabled) continue;
            if (codes.contains(serviceNode.getCodeKey())) {
                matched.add(serviceNode);
            }
            ServiceNode.collectMatching(serviceNode.children, matched, codes);
        }
    }

    public ServiceNode() {
        this.result = null;
        this.enabled = true;
        this.serialId = 0;
        this.code = "";
        this.children = new ArrayList();
    }

    public final String getCodeKey() {
        if (this.code.endsWith("#")) {
            return StringUtils2.trimSuffix(1, 0, this.code);
        }
        return this.code;
    }

    /**
     * Looks in dictionary, then table, then nlp_extractor, and then recurses up the parents; the
     * result is null only if no node up to the root has the key. A node without a result goes
     * straight to its parent.
     */
    public final DictLoader findEntry(String key) {
        ExtractionRules result = this.result;
        DictLoader entry = null;
        if (result != null) {
            Map primary = result.dictionary;
            if (primary != null) {
                entry = (DictLoader) primary.get(key);
            }
            if (entry == null) {
                Map secondary = result.table;
                if (secondary != null) {
                    entry = (DictLoader) secondary.get(key);
                }
            }
            if (entry == null) {
                Map fallback = result.nlp_extractor;
                if (fallback != null) {
                    entry = (DictLoader) fallback.get(key);
                }
            }
        }
        // not found here: ask the parent node
        if (entry == null) {
            ServiceNode parent = this.parent;
            if (parent != null) {
                entry = parent.findEntry(key);
            }
        }
        return entry;
    }

    /**
     * Does nothing unless the result is ready and has extract data. For a header call, rootNode is
     * set first; each matched node then appends its records with this node's result as
     * linkPatterns and isHeader false, so only the header sets rootNode. The header's own records
     * come after theirs.
     */
    public final void applyResults(RecognizeSession ruleResult, ExtractionRules linkPatterns, boolean isHeader) {
        List<Rule> list;
        if (this.result == null || !this.result.ready || NetworkUtils.isEmptyList(list = this.result.allExtractData)) {
            return;
        }
        if (isHeader) {
            ruleResult.rootNode = linkPatterns == null ? this.result : linkPatterns;
            if (!NetworkUtils.isEmptyList(this.matchedChildren)) {
                for (ServiceNode serviceNode : (ArrayList<ServiceNode>) this.matchedChildren) {
                    serviceNode.applyResults(ruleResult, this.result, false);
                }
            }
        }
        if (list != null && !list.isEmpty()) {
            // Example: counterB at 3 and two records give orders 4 and 5; counterB is then reset
            // to the new size of itemsA.
            int n = ruleResult.counterB.get();
            for (Rule record : list) {
                record.order = ++n;
            }
            ruleResult.itemsA.addAll(list);
            ruleResult.counterB.lazySet(ruleResult.itemsA.size());
        }
    }

    public final void attach(ServiceNode parent, int index, BaseFilter basefilter, RecognitionEngine recognitionEngine) {
        // A disabled node keeps no parent, context or rule, and its children are never attached.
        if (!this.enabled) {
            return;
        }
        this.parent = parent;
        this.index = index;
        this.context = basefilter;
        this.renderer = recognitionEngine;
        BaseRule rule = null;
        if (!Strings.isEmpty(this.code)) {
            switch (this.code) {
                case "0FFF4EFF#": {
                    rule = new DiscountRule(this);
                    break;
                }
                case "070488FF": 
                case "07FF0AFF": 
                case "07FF36FF": 
                case "07FF37FF": 
                case "07FF43FF": 
                case "07FF46FF": 
                case "07FF48FF": 
                case "07FF49FF": 
                case "07FF80FF": 
                case "07FF97FF": 
                case "07FFFFFF": {
                    rule = new AmountRule(this);
                    break;
                }
                case "10FF53FF": {
                    rule = new TrafficRuleChecker(this);
                    rule.minKeyLength = 1;
                    rule.maxKeyLength = 20;
                    rule.minValueLength = 1;
                    break;
                }
                case "10FF02FF": {
                    rule = new MonthlyFeeRule(this);
                    rule.maxValueLength = 50;
                    rule.minValueLength = 1;
                    break;
                }
                case "10FF84FF": {
                    rule = new BillRule(this);
                    rule.minValueLength = 1;
                    rule.maxKeyLength = 22;
                    break;
                }
                case "10FF63FF": {
                    rule = new DataPlanParser(this);
                    rule.maxKeyLength = 40;
                    rule.minValueLength = 1;
                    rule.maxValueLength = 50;
                    break;
                }
                case "10FF03FF": {
                    rule = new DeadlineRule(this);
                    rule.maxValueLength = 50;
                    rule.minValueLength = 1;
                    break;
                }
                case "10FF7FFF": {
                    rule = new BillRuleRecognizer(this);
                    rule.minValueLength = 1;
                    break;
                }
                default: {
                    // Exact matches such as "0FFF4EFF#" are handled by the cases above, so only
                    // the other 0F codes reach here.
                    if (this.code.startsWith("0F")) {
                        rule = new CardRepaymentRule(this);
                        break;
                    }
                    if (!"0DFF60FF".equals(this.code) || !this.name.endsWith("水费通知")) {
                        rule = null;
                        break;
                    }
                    NluResultCallback waterRule = new NluResultCallback(this);
                    rule = waterRule;
                    waterRule.waterFeeNotice = true;
                }
            }
        }
        this.rule = rule;
        // The visit call comes after the rule is set but before the children are attached, which
        // gives a pre-order visit.
        basefilter.visit(this);
        if (!NetworkUtils.isEmptyList(this.children)) {
            int childCount = this.children.size();
            for (int i = 0; i < childCount; ++i) {
                ((ServiceNode)this.children.get(i)).attach(this, i, basefilter, recognitionEngine);
            }
        }
    }

    public final void load(boolean loadChildren) {
        // A root that already holds a result only reapplies its dictionaries: it loads no matched
        // nodes and touches no cache.
        if (this.parent == null) {
            ExtractionRules current = this.result;
            if (current != null) {
                current.applyDictionaries(this.renderer);
                return;
            }
        }
        BaseFilter context = this.context;
        ExtractionRules loaded = null;
        ResultCache cache = context.cache;
        // child nodes share their results through the cache
        if (cache != null && this.parent != null) {
            Integer key = this.serialId;
            Object cached = null;
            // The lock covers the lookup and the hit and miss counters.
            synchronized (cache) {
                Object entry = cache.entries.get(key);
                if (entry != null) {
                    cache.hitCount++;
                    cached = entry;
                } else {
                    cache.missCount++;
                }
            }
            // A cached result is reused as is: it is not recompiled, and its parentEngine still names
            // the node that first loaded it.
            loaded = (ExtractionRules) cached;
        }
        if (loaded == null) {
            loaded = context.createRule(this);
            if (loaded != null) {
                loaded.parentEngine = this;
                // loadedRules is collected only for ready results, and only for this freshly
                // created result, never for a cached one.
                if (loaded.ready) {
                    loaded.loadedRules = loaded.collectLoadedRules();
                }
                ResultCache resultCache = context.cache;
                if (resultCache != null && this.parent != null) {
                    resultCache.put(this.serialId, loaded);
                }
            }
        }
        this.result = loaded;
        if (loaded == null) {
            return;
        }
        loaded.applyDictionaries(this.renderer);
        ArrayList childCodes = this.result.tokens;
        if (childCodes != null && !childCodes.isEmpty()) {
            if (this.matchedChildren == null) {
                ArrayList list = this.matchedChildren = new ArrayList(childCodes.size());
                ServiceNode.collectMatching(this.parent != null ? this.parent.children : null, list, childCodes);
            }
            // Matched nodes are loaded with false, so they do not cascade into their own matched
            // nodes.
            if (loadChildren && !this.matchedChildren.isEmpty()) {
                for (ServiceNode serviceNode : (ArrayList<ServiceNode>) this.matchedChildren) {
                    serviceNode.load(false);
                }
            }
        }
    }

    /**
     * Returns true at the first failing check; only accepted text reaches the end, where it sets
     * count and alias on the session. The rule sees the parent's result as config before
     * checkTriple runs.
     */
    public final boolean isRejected(RecognizeSession ruleResult, String rawName) {
        String text = rawName;
        if (this.preProcessor != null) {
            text = this.preProcessor.filter(text);
        }
        if (this.excludeFilter != null && this.excludeFilter.matches(text)) {
            return true;
        }
        if (this.rule != null) {
            if (this.parent != null) {
                this.rule.config = this.parent.result;
            }
            if (!this.rule.checkTriple(ruleResult.sessionKey, ruleResult.name, text)) {
                return true;
            }
        }
        // move a trailing credit card tag to the front
        if (this.parent == null && this.isGroup()) {
            Matcher matcher = CARD_SUFFIX_PATTERN.matcher(text);
            if (matcher.find() && !text.replace((CharSequence)matcher.group(), "").matches(".*(信用卡|贷记卡).*")) {
                text = matcher.group() + " " + text;
            }
        }
        if (this.postProcessor != null) {
            text = this.postProcessor.applyRules(text);
        }
        String rewritten = text;
        if (this.rule != null) {
            rewritten = this.rule.rewrite(text);
        }
        ruleResult.count = this.index;
        ruleResult.alias = rewritten;
        return false;
    }

    /**
     * Returns the characters before the first digit, or the whole name when it has none. Example:
     * "Plan3" gives "Plan", and an empty name gives "".
     */
    public final String getNamePrefix() {
        int i;
        for (i = 0; i < this.name.length() && !Character.isDigit(this.name.charAt(i)); ++i) {
        }
        if (i > this.name.length()) {
            return this.name;
        }
        return this.name.substring(0, i);
    }

    /**
     * A root keeps its result and only resets the dictionaries. A non-root node drops its result,
     * so the next load fetches it again from the cache or the context.
     */
    public final void unload(boolean recursive) {
        if (this.parent == null) {
            if (this.result != null) {
                this.result.resetDictionaries();
            }
            return;
        }
        if (this.result != null) {
            this.result.resetDictionaries();
        }
        this.result = null;
        if (recursive && this.matchedChildren != null && this.matchedChildren.size() > 0) {
            Iterator iterator = this.matchedChildren.iterator();
            while (iterator.hasNext()) {
                ((ServiceNode)iterator.next()).unload(false);
            }
        }
    }

    /**
     * True when the text is accepted: the include filter, if any, passes and isRejected does not
     * reject. Codes ending in '#' test the session name instead of text.
     */
    public final boolean isAccepted(RecognizeSession ruleResult, String text) {
        String candidate = text;
        // Both filters and isRejected see this candidate, so for '#' codes the passed text is
        // ignored.
        if (this.code.endsWith("#")) {
            candidate = ruleResult.name;
        }
        if (this.includeFilter != null && !this.includeFilter.matches(candidate)) {
            return false;
        }
        return !this.isRejected(ruleResult, candidate);
    }

    /**
     * This is the same "0F" prefix for which attach builds a CardRepaymentRule, and root nodes
     * with it get the card tag handling in isRejected. A null code gives false.
     */
    public final boolean isGroup() {
        if (this.code == null) {
            return false;
        }
        return this.code.startsWith("0F");
    }

    /**
     * A null code gives false; every code that attach gives an explicit 10 rule starts with this
     * prefix.
     */
    public final boolean isServiceGroup() {
        if (this.code == null) {
            return false;
        }
        return this.code.startsWith("10");
    }

    @Override
    public final String toString() {
        return this.name;
    }

    public interface Visitor {
        void visit(ServiceNode node);
    }
}
