package com.hihonor.zalmeren.vision.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Bundle;

import norlalia.TextDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vision.detect.DetectOptions;

@RunWith(RobolectricTestRunner.class)
public class VisionDetectBaseTest {
    @Test
    public void scaleBitmapWithOnlyMaxWidthKeepsAspectRatio() {
        TextDetector detector = new TextDetector(new DetectOptions(new DetectOptions.Builder()));
        // The engine's ability bundle sets only a width limit.
        Bundle ability = new Bundle();
        ability.putInt("max_width", 1000);
        detector.ability = ability;

        Bitmap scaled = detector.scaleBitmap(
                ImageHolder.create(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888)));

        assertEquals(1000, scaled.getWidth());
        assertEquals(500, scaled.getHeight());
    }
}
