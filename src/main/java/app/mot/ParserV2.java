/*
 * Runs queries against the current RecognitionEngine and turns its Recognition into a QueryResult
 * builder holding the category, titles and key/value pairs. parse holds the engine's lock and
 * waits on its condition while the engine state is 1. When the state is 0 or -1, it uses the
 * engine's default result instead. Loader hands reloads to the engine's executor as a ReinitTask.
 */
package app.mot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.engine2.RecognitionEngine;
import app.engine2.ReinitTask;
import app.engine2.RecognizeSession;
import app.log3.AppLog;
import app.model.Recognition;
import app.model.TextValues;
import app.parse.ResultHelper.KvEntry;
import app.parse.ResultHelper.QueryResult;
import app.parse.ReInitListener;

public class ParserV2 {

    public static final class ParserState {


    }

    public ParserV2(ExecutorService executor) {
    }

    /**
     * Set by ParserInitTask before any query. parse dereferences it directly, so init must come
     * first.
     */
    public volatile RecognitionEngine parser;
    public ParserState state = new ParserState();

    public final QueryResult.QueryResultBuilder parse(String query, String location) {
        Recognition result = null;
        boolean recognized = false;
        // A local copy ensures lock and unlock act on the same engine even if the field is
        // replaced mid-call.
        final RecognitionEngine parser = this.parser;
        // 在多线程阻塞
        parser.lock.lock();
        final Recognition defaultResult = parser.defaultResult;
        defaultResult.category = "null";
        defaultResult.subCategory = "null";
        defaultResult.title = "null";
        try {
            int state = parser.state;
            // For state 0 or -1, recognition is skipped. The default result, whose category is the
            // non-empty string "null", still produces a builder below.
            if (state != 0 && state != -1) {
                // 状态为1时等待，直到状态改变后再识别
                while (true) {
                    if (parser.state != 1) {
                        result = parser.recognize(
                                new RecognizeSession(query, location),
                                parser.recognizerTree.root,
                                parser.converter,
                                parser.formatter);
                        recognized = true;
                        break;
                    }
                    try {
                        // await releases the lock while waiting and reacquires it before the loop
                        // rechecks the state, which also covers spurious wakeups.
                        parser.stateCondition.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        // An interrupt stops waiting, and no result is returned.
                        return null;
                    }
                }
            }
            if (!recognized) {
                result = parser.defaultResult;
                result.category = "null";
                result.subCategory = "null";
                result.title = "null";
            }
        } finally {
            // 最后释放锁
            parser.lock.unlock();
        }

        QueryResult.QueryResultBuilder qb = null;
        // Null only when recognize itself returned null.
        if (result == null) {
            return qb;
        }
        AppLog.withTag("ParserV2").log(AppLog.finer, result.toString());
        final Map<String, TextValues> results = result.results;
        final String category = result.category;
        // A recognition with an empty or missing category yields a null builder.
        if (category == null || category.isEmpty()) {
            return qb;
        }
        // 处理识别结果
        qb = QueryResult.newBuilder();
        qb.code = result.code;
        qb.category = result.category;
        qb.title = result.title;
        qb.subCategory = result.subCategory;
        qb.cardEnable = result.valid;
        TextValues item = result.subTitle;
        if (item != null) {
            // Only the first value is used, so values must be non-empty or get(0) throws.
            qb.subTitle = QueryResult.createKV(item.showText, (String) item.values.get(0));
        }
        if (results != null && results.size() > 0) {
            List<KvEntry> list = new ArrayList<KvEntry>(results.size());
            for (Map.Entry<String, TextValues> entry : results.entrySet()) {
                // Each key is paired with its first value, in the map's iteration order.
                list.add(QueryResult.createKV(entry.getKey(), (String) entry.getValue().values.get(0)));
            }
            qb.kvList = list;
        } else {
            // An empty list rather than null, so callers can iterate without a check.
            qb.kvList = Collections.emptyList();
        }

        return qb;
    }

    public void setCallback(ReInitListener listener) {
    }

    /**
     * Reloads the engine from the resource directory of a config update.
     */
    public final Loader loader = new Loader();

    public final class Loader {
        public void load(String path, ParserRequest request) {
            RecognitionEngine engine = parser;
            // Before an engine exists, load does nothing.
            if (engine != null) {
                engine.executor.execute(new ReinitTask(engine, request));
            }
        }
    }
}
