/*
 * Holds a domain's integer state code for DnsManager. A new instance reads 0 until resetState sets
 * it to 4.
 */
package net.zalrorix;

public final class DomainState {
    private int state;

    public final int getState() {
        return this.state;
    }

    public final void resetState() {
        this.state = 4;
    }

    public void setStateUpdateTime(long time) {
    }
}
