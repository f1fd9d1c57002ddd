/*
 * Data-binding mapper with no generated bindings of its own: layout and binding lookups find
 * nothing, and the base-adapters and operation SDK mappers are returned as dependencies. Only
 * binding-resource ids 0 to 2 map to names.
 */
package com.android.calendar;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Never filled, so every lookup yields 0; neither getDataBinder overload ever throws, and both
     * return null.
     */
    private static final SparseIntArray brIdFlags = new SparseIntArray(0);

    @Override  // androidx.databinding.DataBinderMapper
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.hihonor.osoperationsdk.DataBinderMapperImpl());
        return arrayList;
    }

    @Override  // androidx.databinding.DataBinderMapper
    public final String convertBrIdToString(int i) {
        // Ids outside 0 to 2 give null.
        return BrIdLookup.brIds.get(i);
    }

    @Override  // androidx.databinding.DataBinderMapper
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view,
                                               int i) {
        if (brIdFlags.get(i) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override  // androidx.databinding.DataBinderMapper
    public final int getLayoutId(String str) {
        Integer num;
        // The layout map is empty, so every name, null included, gives 0.
        if (str == null || (num = LayoutIdLookup.layoutIds.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override  // androidx.databinding.DataBinderMapper
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent,
                                               View[] viewArr, int i) {
        // Null or empty arrays return null before any element is read.
        if (viewArr == null || viewArr.length == 0 || brIdFlags.get(i) <= 0
                || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    private static final class LayoutIdLookup {
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    private static final class BrIdLookup {
        static final SparseArray<String> brIds;

        static {
            SparseArray<String> sparseArray = new SparseArray<>(3);
            brIds = sparseArray;
            sparseArray.put(0, "_all");
            brIds.put(1, "data");
            brIds.put(2, "hasButton");
        }
    }
}
