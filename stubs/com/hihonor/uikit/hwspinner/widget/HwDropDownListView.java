// Stand-in for the UI kit drop-down list (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hwspinner.widget;

import android.content.Context;
import android.widget.ListView;

public class HwDropDownListView extends ListView {
    public HwDropDownListView(Context context) {
        super(context);
    }
}
