// Stand-in for the media material service SDK (not served): hears a page of materials.
package com.hihonor.mediamaterial;

import java.util.List;

public interface MaterialQueryCallback {
    void onResult(int code, List<? extends MaterialBasic> materialBasic, int cursor);
}
