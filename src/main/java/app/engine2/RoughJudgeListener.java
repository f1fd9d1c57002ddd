/*
 * Collects rough-judge patterns for one ServiceNode and logs parse errors with the node's name and
 * serial id.
 */
package app.engine2;

import app.classify.ParseErrorListener;
import app.judge.JudgeRule;
import app.judge.JudgeRules;

import static app.helper.CommonUtils.BLSlog;

/**
 * 初筛解析
 */
public final class RoughJudgeListener implements ParseErrorListener {

    public final ServiceNode node;

    public RoughJudgeListener(ServiceNode node) {
        this.node = node;
    }

    @Override
    public final void onError(int code, String tips) {
        BLSlog(node.name + " init rough judge error id:" + node.serialId);
    }

    /**
     * Ignores an empty value and returns false; otherwise it creates the node's includeFilter on
     * first use and appends a JudgeRule.
     */
    public final boolean addJudgeRule(String value) {
        if (value.isEmpty()) {
            return false;
        }
        final ServiceNode node = this.node;

        if (node.includeFilter == null) {
            node.includeFilter = new JudgeRules("分类正则");
        }
        JudgeRule judgeRule = new JudgeRule(value);
        node.includeFilter.addRule(judgeRule);
        return true;
    }
}
