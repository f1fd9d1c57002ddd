// Stand-in for the on-device search SDK (not served): the status every answer of the search service carries.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.util.WithJsonObjectBuilderBase;

public abstract class Response {
    private final int code;
    private final String message;
    private final boolean successful;

    protected Response(AbstractBuilder<?> builder) {
        this.code = builder.code;
        this.message = builder.message;
        this.successful = builder.successful;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public boolean successful() {
        return successful;
    }

    public abstract static class AbstractBuilder<B extends AbstractBuilder<B>> extends WithJsonObjectBuilderBase<B> {
        private int code;
        private String message;
        private boolean successful;

        public final B code(int value) {
            this.code = value;
            return self();
        }

        public final B message(String value) {
            this.message = value;
            return self();
        }

        public final B successful(boolean value) {
            this.successful = value;
            return self();
        }
    }
}
