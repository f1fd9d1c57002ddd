/*
 * Collects white/black/normalize replacement pairs for one ServiceNode and logs parse errors with
 * the node name, serial id and message.
 */
package app.engine2;

import app.classify.ParseErrorListener;
import textfilter.ReplaceRules;

import java.util.ArrayList;

import static app.helper.CommonUtils.logBls;

/**
 * 黑白名单处理
 *
 */
public final class WhiteBlackListener implements ParseErrorListener {
    public final ServiceNode node;
    public WhiteBlackListener(ServiceNode node) {
        this.node = node;
    }

    @Override
    public final void onError(int code, String tips) {
        logBls(node.name + " init white/black/normalize error id:" + node.serialId + " s:" + tips);
    }

    /**
     * A null or empty orgText is ignored; otherwise postProcessor and its replacement list are
     * created on first use, and the pair is appended in call order.
     */
    public final void addWhiteBlackRule(String orgText, String rawText) {
        if (orgText == null || orgText.isEmpty()) {
            return;
        }
        final ServiceNode node = this.node;

        if (node.postProcessor == null) {
            node.postProcessor = new ReplaceRules();
        }
        ReplaceRules rules = node.postProcessor;
        if (rules.replacements == null) {
            rules.replacements = new ArrayList<>(25);
        }
        rules.replacements.add(new Replacement(orgText, rawText));
    }
}
