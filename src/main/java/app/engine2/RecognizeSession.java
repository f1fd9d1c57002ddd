/*
 * Holds the recognition state for one message: its text, name, alias, value and category fields,
 * the current rule set and node, and a SuggestionCollector for results. It also keeps two item
 * lists with counters and a fair lock with a condition. reset clears the results and working lists
 * so the object can be reused.
 */
package app.engine2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 会话实例
 *
 */
public class RecognizeSession {
    public final String sessionId;
    public final String sessionKey;
    public final boolean active;

    public int state;
    public int count;

    public String rawText;
    public String name;
    public String alias;
    public String value;
    public String unit;
    public String category;

    public ExtractionRules rootNode;
    public ServiceNode currentNode;
    public final SuggestionCollector ctx;
    public boolean flagged;

    /**
     * Fair lock: waiting threads acquire it in arrival order.
     */
    public final ReentrantLock sessionLock = new ReentrantLock(true);
    public final Condition sessionCondition = sessionLock.newCondition();

    public final ArrayList itemsA = new ArrayList(10);
    public final ArrayList itemsB = new ArrayList();
    public final AtomicInteger counterA = new AtomicInteger(0);
    public final AtomicInteger counterB = new AtomicInteger(0);

    public ItemOrderComparator itemComparator = new ItemOrderComparator();

    public RecognizeSession(String sessionId, String sessionKey) {
        SuggestionCollector collector = new SuggestionCollector();
        collector.results = new ArrayList(50);
        this.ctx = collector;
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.active = true;
    }

    /**
     * Clears results, candidate count, value, rootNode, both item lists and both counters; name,
     * alias, rawText, state, count, currentNode and flagged keep their values.
     */
    public void reset() {
        ctx.results.clear();
        ctx.candidateCount = 0;
        value = null;
        rootNode = null;

        itemsB.clear();
        itemsA.clear();
        counterB.set(0);
        counterA.set(0);
    }

    /**
     * 获取显示名称（优先使用别名）
     */
    public final String getDisplayName() {
        return alias == null ? name : alias;
    }

}
