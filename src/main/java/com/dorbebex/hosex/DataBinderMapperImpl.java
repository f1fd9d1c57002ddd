/*
 * Maps the data-binding layout resources of six layouts to their binding classes, and translates
 * binding tags and variable ids. getDataBinder turns a layout resource id into a local index from
 * 1 to 6 through layoutIds, checks the root view's tag against the tag that layout expects, and
 * then constructs the matching binding class. getLayoutId does the reverse lookup from a tag
 * string to a resource id. convertBrIdToString names the binding variable ids. collectDependencies
 * adds the base adapters mapper so that the data-binding library consults it as well.
 */
package com.dorbebex.hosex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hihonor.osoperationsdk.databinding.ActivityWebViewBinding;
import com.hihonor.osoperationsdk.databinding.HosexDeepWidgetNoticeViewBinding;
import com.hihonor.osoperationsdk.databinding.HosexItemAdBigCoverBinding;
import com.hihonor.osoperationsdk.databinding.HosexItemAdBigCoverOrVideoBinding;
import com.hihonor.osoperationsdk.databinding.HosexItemAdLittleCoverBinding;
import com.hihonor.osoperationsdk.databinding.HosexItemSixElementsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are the local indices 1 to 6. SparseIntArray.get returns 0
     * for a missing key, so 0 is never used as an index, and callers test for a value above 0.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(6);

    static {
        layoutIds.put(R.layout.activity_web_view, 1);
        layoutIds.put(R.layout.hosex_deep_widget_notice_view, 2);
        layoutIds.put(R.layout.hosex_item_ad_big_cover, 3);
        layoutIds.put(R.layout.hosex_item_ad_big_cover_or_video, 4);
        layoutIds.put(R.layout.hosex_item_ad_little_cover, 5);
        layoutIds.put(R.layout.hosex_item_six_elements, 6);
    }

    /**
     * Returns the base adapters mapper in a one-element list, so the data-binding library merges
     * its layout and variable lookups with the ones in this class.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Returns null for any layout not in layoutIds. For a known layout, the view's tag must be
     * exactly layout/<name>_0. For example, hosex_item_ad_little_cover maps to index 5 and needs
     * the tag layout/hosex_item_ad_little_cover_0 to get a HosexItemAdLittleCoverBinding. A null
     * tag throws RuntimeException, and any other tag throws IllegalArgumentException naming the
     * value received.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with String.equals, so a tag that is not a String never
            // matches and ends in the IllegalArgumentException.
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/activity_web_view_0".equals(tag)) {
                        return new ActivityWebViewBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/hosex_deep_widget_notice_view_0".equals(tag)) {
                        return new HosexDeepWidgetNoticeViewBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for hosex_deep_widget_notice_view is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/hosex_item_ad_big_cover_0".equals(tag)) {
                        return new HosexItemAdBigCoverBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for hosex_item_ad_big_cover is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/hosex_item_ad_big_cover_or_video_0".equals(tag)) {
                        return new HosexItemAdBigCoverOrVideoBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for hosex_item_ad_big_cover_or_video is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/hosex_item_ad_little_cover_0".equals(tag)) {
                        return new HosexItemAdLittleCoverBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for hosex_item_ad_little_cover is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/hosex_item_six_elements_0".equals(tag)) {
                        return new HosexItemSixElementsBinding(view, component);
                    }
                    throw new IllegalArgumentException("The tag for hosex_item_six_elements is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * A null or empty array gives null. For a known layout, only the first view's tag is required
     * to be non-null. No binding is built here, so every path that does not throw returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Mirrors the tag check in getDataBinder: it maps a tag such as layout/activity_web_view_0 to
     * R.layout.activity_web_view, and returns 0 for a null or unrecognised tag.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * The tag-to-resource table read by getLayoutId. Its keys are the same strings that
     * getDataBinder expects, so a layout added to one table must also be added to the other and to
     * layoutIds.
     */
    public static final class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

        static {
            sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
            sKeys.put("layout/hosex_deep_widget_notice_view_0", R.layout.hosex_deep_widget_notice_view);
            sKeys.put("layout/hosex_item_ad_big_cover_0", R.layout.hosex_item_ad_big_cover);
            sKeys.put("layout/hosex_item_ad_big_cover_or_video_0", R.layout.hosex_item_ad_big_cover_or_video);
            sKeys.put("layout/hosex_item_ad_little_cover_0", R.layout.hosex_item_ad_little_cover);
            sKeys.put("layout/hosex_item_six_elements_0", R.layout.hosex_item_six_elements);
        }
    }
    /**
     * Names for binding variable ids 0, 1 and 2, read by convertBrIdToString.
     */
    public static final class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "data");
            sKeys.put(2, "hasButton");
        }
    }

    /**
     * SparseArray.get returns null for any id outside 0 to 2.
     */
    @Override
    public String convertBrIdToString(int id) {
        return InnerBrLookup.sKeys.get(id);
    }
}
