package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import ocr.bitmap.cache.BitmapCache;

/**
 * What an edit step renders with: the bitmap pool its intermediate bitmaps come from and go to.
 */
public class FilterPipeline {
    private final BitmapCache bitmapCache;

    public FilterPipeline(BitmapCache bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }
}
