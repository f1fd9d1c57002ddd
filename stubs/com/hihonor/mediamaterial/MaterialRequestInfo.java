// Stand-in for the media material service SDK (not served): which page of which materials to query.
package com.hihonor.mediamaterial;

import java.util.List;

public class MaterialRequestInfo {
    private int type;
    private List<String> categories;
    private int pageSize;
    private int cursor;

    public void setType(int type) {
        this.type = type;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }
}
