/*
 * Maps layout resource ids to their generated data-binding classes. getDataBinder first turns a
 * resource id into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then switches on
 * that constant and checks that the inflated root view carries the tag expected for that layout
 * before it builds the binding. getLayoutId goes the other way, from a root tag to a resource id,
 * and convertBrIdToString turns BR ids into property names. Static initializers fill the lookup
 * tables before any lookup runs.
 */
package com.hihonor.osoperationsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.osoperationsdk.databinding.ActivityWebViewBindingImpl;
import com.hihonor.osoperationsdk.databinding.HosexDeepWidgetNoticeViewBindingImpl;
import com.hihonor.osoperationsdk.databinding.HosexItemAdBigCoverBindingImpl;
import com.hihonor.osoperationsdk.databinding.HosexItemAdBigCoverOrVideoBindingImpl;
import com.hihonor.osoperationsdk.databinding.HosexItemAdLittleCoverBindingImpl;
import com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local constants start at 1 because SparseIntArray.get returns 0 for an unknown key, and
     * getDataBinder treats 0 as not handled.
     */
    private static final int LAYOUT_ACTIVITYWEBVIEW = 1;

    private static final int LAYOUT_HOSEXDEEPWIDGETNOTICEVIEW = 2;

    private static final int LAYOUT_HOSEXITEMADBIGCOVER = 3;

    private static final int LAYOUT_HOSEXITEMADBIGCOVERORVIDEO = 4;

    private static final int LAYOUT_HOSEXITEMADLITTLECOVER = 5;

    private static final int LAYOUT_HOSEXITEMSIXELEMENTS = 6;

    /**
     * Sized for the six layouts registered below; keys are R.layout ids and values are the LAYOUT_
     * constants.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hosex_deep_widget_notice_view, LAYOUT_HOSEXDEEPWIDGETNOTICEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hosex_item_ad_big_cover, LAYOUT_HOSEXITEMADBIGCOVER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hosex_item_ad_big_cover_or_video, LAYOUT_HOSEXITEMADBIGCOVERORVIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hosex_item_ad_little_cover, LAYOUT_HOSEXITEMADLITTLECOVER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hosex_item_six_elements, LAYOUT_HOSEXITEMSIXELEMENTS);
    }

    /**
     * Returns the base-adapters mapper as the single dependency, so it is consulted alongside this
     * mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Returns null for any id other than 0, 1 and 2, because SparseArray.get yields null for a
     * missing key.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId) {
        // An unregistered layout id maps to 0 and falls through to the final return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The root tag is needed to tell which layout was inflated, so a missing tag is
            // reported as a RuntimeException rather than as a null result.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYWEBVIEW: {
                    // The tag must match exactly, including the _0 suffix; for example, a view
                    // tagged "layout/activity_web_view_1" reaches the IllegalArgumentException
                    // below.
                    if("layout/activity_web_view_0".equals(tag)) {
                        return new ActivityWebViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HOSEXDEEPWIDGETNOTICEVIEW: {
                    if("layout/hosex_deep_widget_notice_view_0".equals(tag)) {
                        return new HosexDeepWidgetNoticeViewBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hosex_deep_widget_notice_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HOSEXITEMADBIGCOVER: {
                    if("layout/hosex_item_ad_big_cover_0".equals(tag)) {
                        return new HosexItemAdBigCoverBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hosex_item_ad_big_cover is invalid. Received: " + tag);
                }
                case  LAYOUT_HOSEXITEMADBIGCOVERORVIDEO: {
                    if("layout/hosex_item_ad_big_cover_or_video_0".equals(tag)) {
                        return new HosexItemAdBigCoverOrVideoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hosex_item_ad_big_cover_or_video is invalid. Received: " + tag);
                }
                case  LAYOUT_HOSEXITEMADLITTLECOVER: {
                    if("layout/hosex_item_ad_little_cover_0".equals(tag)) {
                        return new HosexItemAdLittleCoverBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hosex_item_ad_little_cover is invalid. Received: " + tag);
                }
                case  LAYOUT_HOSEXITEMSIXELEMENTS: {
                    if("layout/hosex_item_six_elements_0".equals(tag)) {
                        return new HosexItemSixElementsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for hosex_item_six_elements is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 before any lookup, and an unknown tag also gives 0 through the null
        // check on the boxed value.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup .sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
            int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        // Only the first view's tag is checked, and only for registered layouts; every path that
        // does not throw ends at return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Holds the names for the BR ids in a nested class, so the table is built the first time
     * convertBrIdToString uses it.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "data");
            sKeys.put(2, "hasButton");
        }
    }

    /**
     * The reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by root tag; for example,
     * "layout/hosex_item_six_elements_0" yields R.layout.hosex_item_six_elements.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

        static {
            sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
            sKeys.put("layout/hosex_deep_widget_notice_view_0", R.layout.hosex_deep_widget_notice_view);
            sKeys.put("layout/hosex_item_ad_big_cover_0", R.layout.hosex_item_ad_big_cover);
            sKeys.put("layout/hosex_item_ad_big_cover_or_video_0", R.layout.hosex_item_ad_big_cover_or_video);
            sKeys.put("layout/hosex_item_ad_little_cover_0", R.layout.hosex_item_ad_little_cover);
            sKeys.put("layout/hosex_item_six_elements_0", R.layout.hosex_item_six_elements);
        }
    }
}
