/*
 * Holds one rule pattern string, empty when built without one.
 */
package app.judge;

public final class JudgeRule {
    public String value;

    public JudgeRule(String value) {
        this.value = value;
    }

    public JudgeRule() {
        this.value = "";
    }
}
