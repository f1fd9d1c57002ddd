/*
 * Maps a view to a list of its children for use with Optional.map. A view that is not a ViewGroup
 * yields an empty list. An order that SharedElementTransitions.isValid rejects yields every direct
 * child in index order. A valid order yields only the child at that index.
 */
package com.hihonor.transitionengine.transition;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Function;

import transition.SharedElementTransitions;

// 获取 对应序号 的 子视图列表, 序号无效时返回全部子视图
public final class ChildViewsFunction implements Function {
    public final int order;

    public ChildViewsFunction(com.hihonor.transitionengine.transition.SceneTransitionBase2.SceneViewTransition sceneViewTransition, int order) {
        this.order = order;
    }

    @Override // java.util.function.Function
    public final Object apply(Object value) {
        View view = (View) value;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int order = this.order;
            View childAt = viewGroup.getChildAt(order);
            // ViewGroup.getChildAt returns null for an out-of-range index. With three children,
            // order 1 gives a one-element list holding the second child, while order 5 falls
            // through to the empty list.
            if (!SharedElementTransitions.isValid(order)) {
                ArrayList arrayList = new ArrayList();
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    arrayList.add(viewGroup.getChildAt(i));
                }
                return arrayList;
            }
            if (childAt != null) {
                return Arrays.asList(childAt);
            }
        }
        return Collections.emptyList();
    }
}
