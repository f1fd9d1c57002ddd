// Stand-in for the on-device search SDK (not served): one hit of a search: the document, its id and its score.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.index.IndexData;

import java.io.Serializable;

public class HitDoc implements Serializable {
    private static final long serialVersionUID = 0L;

    private String docId;
    private float score;
    private IndexData doc;
    private Explanation explanation;

    public String docId() {
        return docId;
    }

    public float score() {
        return score;
    }

    public IndexData doc() {
        return doc;
    }

    public Explanation explanation() {
        return explanation;
    }
}
