/*
 * Logs a classification error for one extraction rule, together with the error code and that
 * rule's text.
 */
package app.engine2;

import app.classify.ParseErrorListener;

import static app.helper.CommonUtils.BLSlog;

/**
 * 初始化分类器解析错误
 *
 */
public final class ExtractorErrorListener implements ParseErrorListener {
    public final Rule rule;

    public ExtractorErrorListener(Rule rule) {
        this.rule = rule;
    }

    @Override
    public final void onError(int code, String tips) {
        BLSlog("initRootExtractorList error:" + tips + " id:" + code + " extractorName:" + rule.text);
    }
}
