/*
 * Holds highlight settings: a marker flag, the list of fields to highlight and an optional map
 * from name to Summary length and offset. Constructors without a flag fall back to "**", and the
 * lists and maps they receive pass through ApiTypeHelper.unmodifiable before being stored.
 */
package com.hihonor.smartsearch.dev.querydsl;

import com.hihonor.smartsearch.dev.util.ApiTypeHelper;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Highlight {
    private List<String> highlightFields;
    private String flag;
    private Map<String, Highlight.Summary> summaryConfig;

    public Highlight(List<String> fields) {
        this("**", fields);
    }

    public String flag() {
        return this.flag;
    }

    @Override
    public int hashCode() {
        // summaryConfig is left out of the hash, so two instances that differ only there hash
        // alike.
        return Objects.hash(new Object[]{this.flag == null ? 0 : this.flag, this.highlightFields == null ? 0 : this.highlightFields});
    }

    public List<String> highlightFields() {
        return this.highlightFields;
    }

    /**
     * Stores the list exactly as given, skipping the ApiTypeHelper.unmodifiable step the
     * constructors apply.
     */
    public void setHighlightFields(List<String> fields) {
        this.highlightFields = fields;
    }

    public Map<String, Highlight.Summary> summaryConfig() {
        return this.summaryConfig;
    }

    /**
     * Chains to the flag constructor with "**", then sets summaryConfig; the other constructors
     * leave it null.
     */
    public Highlight(List<String> fields, Map<String, Highlight.Summary> summaryConfig) {
        this("**", fields);
        this.summaryConfig = ApiTypeHelper.unmodifiable(summaryConfig);
    }

    public Highlight(String flag, List<String> fields) {
        this.flag = flag;
        this.highlightFields = ApiTypeHelper.unmodifiable(fields);
    }

    public static class Summary {
        private final int length;
        private final int offset;

        public Summary(int length, int offset) {
            this.length = length;
            this.offset = offset;
        }

        public int getLength() {
            return this.length;
        }

        public int getOffset() {
            return this.offset;
        }
    }
}
