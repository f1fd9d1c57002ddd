// Stand-in for the on-device search SDK (not served): one hit of a search: the document, its id and its score.
package com.hihonor.smartsearch.dev.response;

import com.hihonor.smartsearch.dev.index.IndexData;

import java.io.Serializable;

public class HitDoc implements Serializable {
    private static final long serialVersionUID = 0L;

    private String docId;
    private IndexData doc;

    public String docId() {
        return docId;
    }

    public IndexData doc() {
        return doc;
    }
}
