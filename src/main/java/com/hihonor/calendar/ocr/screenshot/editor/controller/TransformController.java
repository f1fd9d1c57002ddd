package com.hihonor.calendar.ocr.screenshot.editor.controller;

/**
 * A pinch-zoom delegate that limits how far the image may be moved.
 */
public interface TransformController {
    /**
     * The part of the move (tX, tY) that is allowed, as {x, y}.
     */
    float[] adjustTranslation(float tX, float tY);
}
