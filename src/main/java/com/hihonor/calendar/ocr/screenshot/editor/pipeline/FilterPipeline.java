package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import ocr.bitmap.cache.BitmapCache2;

/**
 * What an edit step renders with: the bitmap pool its intermediate bitmaps come from and go to.
 */
public class FilterPipeline {
    private final BitmapCache2 bitmapCache;

    public FilterPipeline(BitmapCache2 bitmapCache) {
        this.bitmapCache = bitmapCache;
    }

    public BitmapCache2 getBitmapCache() {
        return bitmapCache;
    }
}
