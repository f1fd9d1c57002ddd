/*
 * Drives each frame of a group's expand or collapse animation, given a progress value that runs
 * from 0 to 1 when expanding and from 1 to 0 when collapsing. A first pass over the group's child
 * rows sets each row's layout height to its full height times progress, measuring that full height
 * once and caching it in the row's tag. A second pass moves, fades and scales each row's contents
 * so they stack as if every row were scaled. The second pass depends on the tags the first pass
 * filled in, and ExpandAnimationListener clears those tags when the animation ends.
 */
package com.hihonor.calendar.myday.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.myday.adapter.CustomLinear;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MyDayEventListView view;
    final HashMap childViewsByGroup;
    final int groupPosition;
    final boolean expanding;

    ExpandUpdateListener(int groupPosition, final MyDayEventListView view, final HashMap childViewsByGroup, final boolean expanding) {
        this.view = view;
        this.childViewsByGroup = childViewsByGroup;
        this.groupPosition = groupPosition;
        this.expanding = expanding;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float progress = (Float) animator.getAnimatedValue();
        List childViews = (List) this.childViewsByGroup.get(this.groupPosition);
        if (childViews != null && childViews.size() != 0) {
            Iterator iterator = childViews.iterator();

            View child;
            // Resize every child row in proportion to the animation progress.
            while (iterator.hasNext()) {
                child = (View) iterator.next();
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                // Rows without layout params get a 0 by 0 set, which is applied below once the
                // computed height is positive.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(0, 0);
                }

                // Every frame marks CustomLinear rows as visible and animating;
                // ExpandAnimationListener clears the animating mark at the end.
                boolean isCustomLinear = child instanceof CustomLinear;
                if (isCustomLinear) {
                    CustomLinear linear = (CustomLinear) child;
                    linear.setIsVisible(true);
                    linear.setIsAnimating(true);
                }

                // Measured once per animation: the width is fixed to the list width less two
                // column margins and the height is left free, so getMeasuredHeight gives the row's
                // full height.
                if (child.getTag() == null) {
                    child.measure(View.MeasureSpec.makeMeasureSpec(this.view.getMeasuredWidth()
                                    - HnUtils.getCardTypeColumnMargin(MyDayEventListView.contextOf(this.view)) * 2, 1073741824),
                            View.MeasureSpec.makeMeasureSpec(0, 0));
                    child.setTag(Integer.valueOf(child.getMeasuredHeight()));
                }

                // For example, a 200 px row at progress 0.25 gets 50 px; the cast truncates, so
                // small progress values can round down to 0.
                int height = (int) (((Integer) child.getTag()).intValue() * progress);
                // A zero height is never applied, so the row keeps its last positive height. When
                // height reaches 0 near the end of a collapse, a CustomLinear row is hidden
                // instead and laid out again.
                if (layoutParams.height != height && height > 0) {
                    layoutParams.height = height;
                    child.setLayoutParams(layoutParams);
                }

                if (height == 0 && !this.expanding && isCustomLinear) {
                    ((CustomLinear) child).setIsVisible(false);
                    child.requestLayout();
                }
            }

            // Shift, fade and scale the row contents so they follow the shrinking or growing rows.
            int scaledTop = 0;
            int layoutTop = 0;
            Iterator contentIterator = childViews.iterator();

            while (contentIterator.hasNext()) {
                child = (View) contentIterator.next();
                // Scale runs from 0.6 at progress 0 to 1 at progress 1; progress 0.5 gives 0.8.
                float scale = 0.4F * progress + 0.6F;
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                View swipeLayout = child.findViewById(R.id.swipe_layout);
                View childLine = child.findViewById(R.id.timeline_child_line);
                View childTime = child.findViewById(R.id.timeline_child_time);
                // The translation is the gap between where the scaled rows above would stack this
                // row and where layout puts it. For example, take two 200 px rows at progress 0.5.
                // Row 0 is 100 px tall and does not move. Row 1 starts at 100 in layout but at 160
                // when scaled, so it moves down 60 px.
                swipeLayout.setTranslationY(scaledTop - layoutTop);
                int fullHeight = (Integer) child.getTag();
                layoutTop += layoutParams.height;
                scaledTop = (int) (fullHeight * scale + scaledTop);
                swipeLayout.setAlpha(progress);
                childLine.setAlpha(progress);
                childTime.setAlpha(progress);
                swipeLayout.setScaleX(scale);
                swipeLayout.setScaleY(scale);
                // The pivot sits at the top center, so the content shrinks toward its top edge,
                // which matches the top-down stacking computed above.
                swipeLayout.setPivotX(swipeLayout.getMeasuredWidth() * 0.5F);
                swipeLayout.setPivotY(0.0F);
            }

        }
    }
}
