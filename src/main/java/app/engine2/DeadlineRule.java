/*
 * Checks and cleans the fields extracted for a deadline notice: every sender and content pass
 * checkTriple, checkFields rejects a lone field keyed with 时间, and normalize only marks entries
 * discarded, returning false on every path.
 */
package app.engine2;

import app.engine2.EntryList.Entry;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 截止时间 (DeadlineRule) 规则
 */
public final class DeadlineRule extends BaseRule {

    public DeadlineRule(ServiceNode node) {
        super(node);
    }

    @Override
    public final boolean checkTriple(String sender, String content, String subject) {
        return true;
    }

    @Override
    public final boolean checkFields(RecognizeSession context, ArrayList<Entry> entries) {
        // Only a list of exactly one field can be rejected here, e.g. a lone 截止时间; empty lists and
        // lists of two or more always pass.
        if (entries.size() == 1) {
            if (entries.get(0).key.contains("时间")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean normalize(RecognizeSession context, ArrayList<Entry> entries) {
        if (entries.size() == 0) {
            return false;
        }
        entries.iterator();
        HashSet<String> seenKeys = new HashSet<>();
        for (Entry entry : entries) {
            // Later entries reusing an earlier key get reason 2 while the first keeps its key;
            // discard only sets flags, so this loop removes nothing.
            if (!seenKeys.add(entry.key)) {
                entry.discard(2);  // [Key重复]
            }
        }
        seenKeys.clear();
        BaseRule.dedupeByName("截止时间", entries);
        // 只检查第一个截止时间
        for (Entry entry : entries) {
            if (entry.key.equals("截止时间")) {
                // Only the first 截止时间 entry is tested, and the loop stops there whether or not it
                // was discarded.
                if (entry.value.contains("次日") || entry.value.contains("10086")) {
                    entry.discard(9);
                }
                break;
            }
        }
        // 仅剩一个元素且为提示、手机号、有效期或缴费截止日时丢弃
        if (entries.size() == 1) {
            Entry aimEnt = entries.get(0);
            if (aimEnt.key.equals("提示") || aimEnt.key.equals("手机号") || aimEnt.key.equals("有效期") || aimEnt.key.equals("缴费截止日")) {
                aimEnt.discard(10);  // [多余]
            }
        }
        return false;
    }

}
