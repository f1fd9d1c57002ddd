/*
 * Keeps a mutable int state starting at 3; isReady is true only when it equals 1.
 */
package app.status;

public final class StatusFlag {
    private int state = 3;

    public final boolean isReady() {
        return state == 1;
    }

    public final void setState(int i) {
        state = i;
    }

}
