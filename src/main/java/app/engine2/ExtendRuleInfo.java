/*
 * Carries a rule's id, file name and rule name, each defaulting to an empty string; toString shows
 * fileName and ruleName but not ruleId.
 */
package app.engine2;

import androidx.constraintlayout.motion.widget.q_2;

/**
 * 扩展规则基本信息
 */
public final class ExtendRuleInfo {
    public String ruleId = "";
    public String fileName = "";
    public String ruleName = "";

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ExtendRuleInfo{fileName='").append(fileName).append("', ruleName='");
        return q_2.c(ruleName, "'}", builder);
    }
}
