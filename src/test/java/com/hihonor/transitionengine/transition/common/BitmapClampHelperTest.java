package com.hihonor.transitionengine.transition.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapClampHelperTest {
    /** The card background is padded with a vertical ratio of 0.3 to the card's shape. */
    @Test
    public void paddingAtRatio03MatchesTheTargetShape() {
        Bitmap source = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        Bitmap clamped = BitmapClampHelper.clampBitmap(source, 100, 100, 0.3f);
        assertEquals(100, clamped.getWidth());
        assertEquals(100, clamped.getHeight());
    }
}
