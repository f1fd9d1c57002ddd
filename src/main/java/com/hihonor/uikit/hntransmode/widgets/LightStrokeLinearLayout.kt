/*
 * A LinearLayout that draws its normal content and then draws a rounded-rectangle highlight stroke
 * and inner shadows through a TransEngineAdapter. The caller can register an adapter, or one is
 * created on the first configuration call. Only setHighLightStrokeConfig turns drawing on.
 * unRegisterEngineAdapter turns it off and drops the adapter. Registering an adapter after
 * configuring replaces the configured one together with its settings.
 */
package com.hihonor.uikit.hntransmode.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.hihonor.uikit.hntransmode.TransEngineAdapter
import com.hihonor.uikit.hntransmode.wrapper.HnMAGETransparencySenseEngineProxy.HnMAGEInnerShadowParameter

/**
 * 自定义LinearLayout
 *
 * ```
 * 添加高亮描边效果
 * 使用方法
 * 1.在代码中配置com.hihonor.uikit.hntransmode.TransEngineAdapter
 * 2.在代码中调用linearLayout.registerEngineAdapter(transEngineAdapter)
 * 传入一个TransEngineAdapter对象
 * 3.用transEngineAdapter.configHighLightStrokeRotation配置高亮效果(旋转描边)
 * 或3.用transEngineAdapter.configHighLightStroke配置高亮效果(线性描边)
 * 4.用transEngineAdapter.configInnerShadows配置阴影
 * ```
 *
 */
class LightStrokeLinearLayout
/**
 * LightStrokeLinearLayout 构造函数
 *
 * @param context 上下文
 * @param attrs 属性集
 * @param defStyle 指定默认的样式
 */ @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), ILightStrokeView {
    // 高亮描边引擎适配器
    private var engineAdapter: TransEngineAdapter? = null
    // Setting this directly changes only the path inset in draw, not the stroke width already
    // given to the adapter.
    var strokeWidthPx = 0 // 变化描边宽度

    // 是否启用高亮描边
    var isHighLightStrokeEnable = false

    // 变化描边圆角半径
    var radiusX = 0f
    var radiusY = 0f
    private val path: Path by lazy { Path() }

    // Shadows alone do not turn drawing on; isHighLightStrokeEnable keeps its current value.
    override fun configInnerShadows(innerShadows: ArrayList<HnMAGEInnerShadowParameter>?) {
        if (engineAdapter == null) {
            engineAdapter = TransEngineAdapter()
        }
        engineAdapter?.configInnerShadows(innerShadows)
    }

    override fun registerEngineAdapter(adapter: TransEngineAdapter) {
        this.engineAdapter = adapter
    }

    /**
     * 配置旋转方式的高亮描边颜色
     *
     * @param strokeWidthPx - 描边宽度
     * @param rotation - 描边旋转角度
     * @param positions - 配置定位信息
     * @param colors - 描边颜色
     * @param radiusX - 圆角X
     * @param radiusY - 圆角Y
     */
    fun setHighLightStrokeConfig(
        strokeWidthPx: Int, rotation: Int,
        positions: FloatArray, colors: LongArray,
        radiusX: Float, radiusY: Float
    ) {
        if (engineAdapter == null) {
            engineAdapter = TransEngineAdapter()
        }
        engineAdapter!!.configHighLightStrokeRotation(
            strokeWidthPx,
            rotation,
            colors,
            positions
        )
        this.strokeWidthPx = strokeWidthPx
        this.isHighLightStrokeEnable = true
        this.radiusX = radiusX
        this.radiusY = radiusY
    }

    /**
     * 画变化描边
     *
     * @param canvas - 画布
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // 如果描边不可用，直接返回
        if (!isHighLightStrokeEnable) {
            return
        }
        // 绘制画布参数
        val inset = strokeWidthPx.div(2.0f)
        val rectF = RectF(
            inset, inset,
            (width - inset), (height - inset)
        )
        // 配置描边圆角
        path.reset()
        path.addRoundRect(rectF, radiusX, radiusY, Path.Direction.CW)
        // A new Rect of the full view size is passed on each frame. The adapter re-sends its
        // settings only when that size differs from the previous frame.
        engineAdapter?.drawHighLightStroke(canvas, path, Rect(0, 0, width, height))
    }

    override fun unRegisterEngineAdapter() {
        isHighLightStrokeEnable = false
        engineAdapter = null
        // Requests a redraw so the stroke is removed right away.
        invalidate()
    }
}
