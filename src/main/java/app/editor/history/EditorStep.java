/*
 * Base for one edit step: subclasses supply filters, rendering, identity checks and copying, while
 * this class holds one cached bitmap that reset gives back to a pool.
 */
package app.editor.history;

import android.graphics.Bitmap;

import com.hihonor.calendar.ocr.screenshot.editor.filters.FilterResult;
import com.hihonor.calendar.ocr.screenshot.editor.filters.FilterVisitor;
import com.hihonor.calendar.ocr.screenshot.editor.pipeline.FilterPipeline;
import ocr.bitmap.cache.BitmapCache;

import java.util.ArrayList;
import java.util.Vector;

/**编辑过程中的单次编辑数据类
 *
 */
public abstract class EditorStep {
    private Bitmap mCachedBitmap;

    public final void setBitmap(Bitmap bitmap) {
        mCachedBitmap = bitmap;
    }

    /** 获取该编辑步骤缓存的Bitmap */
    public final Bitmap getBitmap() {
        return mCachedBitmap;
    }

    public abstract Bitmap render(Bitmap base,FilterPipeline context);

    public abstract ArrayList getFilters();

    public abstract Vector<FilterResult> collectFilterResults(FilterVisitor visitor);

    public abstract boolean isIdentity();

    /** 编辑步骤重置为默认状态 */
    public void reset(BitmapCache bitmapPool) {
        resetCachedBitmap(bitmapPool);
    }

    /** 将缓存的Bitmap归还缓存池并清空 */
    public void resetCachedBitmap(BitmapCache bitmapPool) {
        if (bitmapPool == null){
            return;
        }
        bitmapPool.put(mCachedBitmap);
        mCachedBitmap = null;
    }

    public abstract CropStep copy();
}
