/*
 * Container of mark rules that MarkConfig parses from JSON rule files.
 */
package app.marks;

import java.util.ArrayList;

public final class RuleFile {
    public ArrayList<MarkRule> rules = new ArrayList();
}
