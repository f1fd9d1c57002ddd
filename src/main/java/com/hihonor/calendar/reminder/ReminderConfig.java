/*
 * An immutable holder of an id and a ready flag, created through its nested Builder. The builder
 * takes the id in its constructor and collects flags through its mutators. build then passes the
 * builder to the constructor chain, which copies the id and ready values.
 */
package com.hihonor.calendar.reminder;

public class ReminderConfig {
    private final long id;
    private final boolean ready;

    private ReminderConfig(Builder builder) {
        boolean unused = builder.flagA;
        boolean unused2 = builder.flagB;
        this.id = builder.id;
        this.ready = builder.ready;
    }

    /**
     * The package-private entry used by build; the int argument is ignored.
     */
    ReminderConfig(Builder builder, int i) {
        this(builder);
    }

    public final long getId() {
        return this.id;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public static class Builder {
        private boolean flagA;
        private boolean flagB;
        private boolean ready;
        private final long id;

        public Builder(long id2) {
            this.id = id2;
        }

        public final ReminderConfig build() {
            return new ReminderConfig(this, 0);
        }

        public final void enableFlagA() {
            this.flagA = true;
        }

        public final void enableFlagB() {
            this.flagB = true;
        }

        public final void setReady(boolean ready2) {
            this.ready = ready2;
        }
    }
}
