// Stand-in for the UI kit's position pair (vendor SDK, served by no registry).
package com.hihonor.uikit.hwrecyclerview.widget;

import android.util.Pair;

public class HwPositionPair extends Pair<Integer, Integer> {
    public HwPositionPair(Integer first, Integer second) {
        super(first, second);
    }
}
