package com.hihonor.transitionengine.transition;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.transition.TransitionValues;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.builder.ViewBuilder;
import app.ui.state.ViewIds;
import transition.anim.AlphaCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentCompatTransitionTest {
    /**
     * A view that fades out in a view switch is drawn from a snapshot. A 2048x1024 view is twice
     * the default budget of 1048576 pixels, so each side is scaled by the square root of one half.
     */
    @Test
    public void exitSnapshotOfALargeViewFillsThePixelBudget() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout outgoing = new FrameLayout(context);
        View child = new View(context);
        outgoing.addView(child, 2048, 1024);
        child.layout(0, 0, 2048, 1024);
        ViewBuilder set = ViewBuilder.create();
        set.setView(child);
        set.addItem(new AlphaCreator());
        FragmentCompatTransition transition = SceneTransitionBase.create("monthToYear");
        transition.addTarget(set);
        TransitionValues start = new TransitionValues(outgoing);
        TransitionValues end = new TransitionValues(new FrameLayout(context));
        transition.getTargetTransition().captureStartValues(start);
        transition.getTargetTransition().captureEndValues(end);

        transition.getTargetTransition().createAnimator(new FrameLayout(context), start, end);

        ImageView snapshot = (ImageView) child.getTag(ViewIds.transition_overlay_view);
        Bitmap bitmap = ((BitmapDrawable) snapshot.getDrawable()).getBitmap();
        assertEquals(1448, bitmap.getWidth());
        assertEquals(724, bitmap.getHeight());
    }
}
