/*
 * Stores highlight-stroke and inner-shadow settings and sends them to a
 * HnMAGETransparencySenseEngineProxy only when the next draw happens. The config methods just save
 * values and clear an applied flag. drawHighLightStroke calls applyToEngine, which re-sends
 * shadows or stroke when their flag is clear or the rect's width or height changed, and then asks
 * the proxy to draw inner shadows (if set) and then the stroke. Shadow gradient points are stored
 * relative to rect size and converted to pixels each time they are sent.
 */
package com.hihonor.uikit.hntransmode

import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import com.hihonor.uikit.hnlogger.widget.HnLogger
import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy
import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter
import java.util.WeakHashMap

class TransEngineAdapter {
    // 状态缓存
    private var innerShadowsApplied = false  // 内部阴影是否已应用
    /**
     * Keeps the Rect from the last draw. Only its width and height are compared, so moving the
     * view without resizing it does not re-send settings.
     */
    private var lastRect: Rect? = null       // 缓存最后的rect用于尺寸比较
    private var engineProxy: HnMAGETransparencySenseEngineProxy? = HnMAGETransparencySenseEngineProxy()
    private var strokeWidthPx = 0
    private var blendMode: BlendMode? = null
    private var innerShadows: ArrayList<HnMAGEInnerShadowParameter>? = null
    // Scaled gradient array -> unscaled array it was made from
    private val gradientBases = WeakHashMap<FloatArray, FloatArray>()
    /**
     * Decides which stroke call applyToEngine makes. The last of the two stroke config methods
     * sets it, and any other value sends no stroke settings.
     */
    private var highLightMode : Int = 0
    private var highLightStrokeApplied = false

    // 线性描边
    private var radius : Float = 0f
    private var colors : LongArray? = longArrayOf()
    private var positions: FloatArray? = floatArrayOf()

    // 旋转
    private var rotation: Int = 0
    private var centerX: Float = 0f
    private var centerY: Float = 0f

    /**
     * 配置效果(线性描边)
     *
     * @param strokeWidthPx - 描边宽度
     * @param radius - 描边圆角
     * @param colors - 描边颜色
     * @param positions - 描边位置
     */
    fun configHighLightStroke(strokeWidthPx: Int,
                              radius: Float,
                              colors : LongArray,
                              positions: FloatArray) {
        HnLogger.debug(TAG, "configHighLightStroke $engineProxy")
        if (engineProxy == null) {
            return
        }
        this.strokeWidthPx = strokeWidthPx
        this.radius = radius
        this.colors = colors
        this.positions = positions
        highLightMode = HighLightMode.HIGHLIGHT_MODE_LINE
        // Cleared so the next draw re-sends the stroke. strokeWidthPx, colors and positions are
        // shared with the rotating mode, so whichever config method ran last overwrites them.
        highLightStrokeApplied = false
    }

    /**
     * 配置高亮描边混合模式
     *
     * @param blendMode 混合模式
     */
    fun configHighLightStrokeBlendMode(blendMode: BlendMode?) {
        this.blendMode = blendMode
        // The blend mode is sent only together with the stroke settings, so the whole stroke block
        // is marked to be re-sent.
        this.highLightStrokeApplied = false
    }

    /**
     * 配置效果(旋转描边)
     *
     * @param strokeWidthPx - 描边宽度
     * @param rotation - 描边旋转角度
     * @param colors - 描边颜色
     * @param positions - 描边位置
     */
    fun configHighLightStrokeRotation(strokeWidthPx: Int,
                                      rotation: Int,
                                      colors : LongArray,
                                      positions: FloatArray) {
        HnLogger.debug(TAG, "configHighLightStrokeRotation $engineProxy $strokeWidthPx $rotation ")
        if (engineProxy == null) {
            return
        }
        this.strokeWidthPx = strokeWidthPx
        this.rotation = rotation
        this.colors = colors
        this.positions = positions
        highLightMode = HighLightMode.HIGHLIGHT_MODE_ROTATE
        highLightStrokeApplied = false
    }

    /**
     * 配置内部阴影
     * @param innerShadows 阴影参数
     */
    fun configInnerShadows(innerShadows: ArrayList<HnMAGEInnerShadowParameter>?) {
        this.innerShadows = innerShadows
        this.innerShadowsApplied = false
    }

    /**
     * 绘制高亮效果
     *
     * @param canvas 画布
     * @param path 路径
     * @param rect 区域范围
     */
    fun drawHighLightStroke(canvas: Canvas?, path: Path?, rect: Rect) {
        HnLogger.debug(TAG, "drawHighLightStroke $highLightMode ${innerShadows?.size}")
        applyToEngine(rect)
        // A null list skips shadow drawing, even if an earlier list was already sent to the proxy.
        if (innerShadows != null) {
            engineProxy?.drawInnerShadows(canvas, rect, path)
        }
        engineProxy?.drawHighLightStroke(canvas, path)
    }

    /**
     * 应用配置到引擎
     *
     * @param rect 区域范围
     */
    private fun applyToEngine(rect: Rect) {
        if (engineProxy == null) {
            return
        }
        // 检查是否需要应用内部阴影
        if (!innerShadowsApplied || hasSizeChanged(rect, lastRect)) {
            innerShadowsApplied = true
            val shadows = innerShadows
            if (shadows != null) {
                // Replaces the shadow arrays with scaled copies, which changes the caller's list too.
                // For example, an x of 0.5 at width 200 becomes 100.
                scaleGradients(shadows, rect)
                engineProxy!!.configInnerShadows(shadows)
            }
        }
        if (!highLightStrokeApplied || hasSizeChanged(rect, lastRect)) {
            highLightStrokeApplied = true
            if (highLightMode == HighLightMode.HIGHLIGHT_MODE_LINE) {
                engineProxy!!.configHighLightStroke(
                    strokeWidthPx,
                    radius,
                    rect,
                    colors,
                    positions
                )
            } else if (highLightMode == HighLightMode.HIGHLIGHT_MODE_ROTATE) {
                // Integer division happens before the conversion to float, and rect.left and
                // rect.top are not added. A 201 by 100 rect gives a center of (100.0, 50.0).
                centerX = (rect.width() / 2).toFloat()
                centerY = (rect.height() / 2).toFloat()
                engineProxy!!.configHighLightStroke(
                    strokeWidthPx,
                    rotation,
                    centerX, centerY,
                    colors,
                    positions
                )
            }
            // Sent for every mode, including none, whenever the stroke block runs.
            engineProxy!!.configHighLightStrokeBlendMode(blendMode)
        }
        // Updated only after both checks, so both compare against the same previous rect.
        lastRect = rect
    }

    private fun hasSizeChanged(rect: Rect, rect1: Rect?): Boolean {
        return if (rect1 == null) {
            true
        } else rect.width() != rect1.width() || rect.height() != rect1.height()
    }

    private fun scaleGradients(
        list: ArrayList<HnMAGEInnerShadowParameter>?, rect: Rect
    ) {
        // 缩放渐变参数
        if (list != null) {
            for (p in list) {
                val gs = p.gradientStart
                // Arrays with fewer than two values are left unchanged, because scaling reads
                // indexes 0 and 1.
                if (gs != null && gs.size > 1) {
                    p.gradientStart = scaledCopy(gs, rect)
                }
                val ge = p.gradientEnd
                if (ge != null && ge.size > 1) {
                    p.gradientEnd = scaledCopy(ge, rect) // 回写
                }
            }
        }
    }

    private fun scaledCopy(arr: FloatArray, rect: Rect): FloatArray {
        // Removing the base from the map and storing it under the new copy keeps scaling from
        // compounding. For example, base [0.5, 0.25] gives [100, 25] at 200 by 100, and scaling
        // that result again at 400 by 100 gives [200, 25]. Values after index 1 are copied
        // unchanged.
        val base = gradientBases.remove(arr) ?: arr
        val scaled = base.copyOf()
        scaled[0] = base[0] * rect.width().toFloat()
        scaled[1] = base[1] * rect.height().toFloat()
        gradientBases[scaled] = base
        return scaled
    }

    companion object {
        private const val TAG: String = "TransEngineAdapter"
    }
}
