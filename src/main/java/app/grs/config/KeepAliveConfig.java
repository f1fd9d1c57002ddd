/*
 * Has a private constructor that takes a Builder, and a toString that always reports
 * keepAliveSeconds and intervalSeconds as zero.
 */
package app.grs.config;

public class KeepAliveConfig {

    private KeepAliveConfig(Builder builder) {
        throw null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("KeepAliveConfig [keepAliveSeconds=");
        sb.append(0);
        sb.append(", intervalSeconds=");
        sb.append(0);
        sb.append("]");
        return sb.toString();
    }

    public static final class Builder {
        public Builder() {
        }
    }
}
