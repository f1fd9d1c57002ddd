// Stand-in for the media material service SDK (not served): hears the categories of a type.
package com.hihonor.mediamaterial;

import java.util.List;

public interface CategoryQueryCallback {
    void onResult(int code, List<MultiCategoryInfo> categories);
}
