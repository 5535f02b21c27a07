/*
 * Draws a filled circle with an optional ring around its edge, sized as a square. Fill color,
 * stroke color and stroke width come from XML attributes or the setters, and each setter triggers
 * a redraw. Colors are stored as ColorValue and turned into color ints only at draw time.
 */
package com.velmerel.view.themes.editor.controller

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.velmerel.utils.ColorUtils
import com.velmerel.utils.ColorValue
import kotlin.math.max
import styleable.ColorStyleable

class CircleColor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var circleColor: ColorValue = ColorValue.ResourceColor(android.R.color.white)

    private var strokeColor: ColorValue = ColorValue.ResourceColor(android.R.color.darker_gray)

    /**
     * A value of 0 or less means no stroke is drawn.
     */
    private var strokeWidth: Int = -1

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    init {
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // With no attributes, the resource-color defaults above are kept. With attributes, unset
        // colors fall back to plain white and gray.
        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, ColorStyleable.CircleColor)

            // Indices within the CircleColor styleable: fill color, stroke color, stroke width
            circleColor = ColorValue.SolidColor(
                attributes.getColor(
                    0,
                    Color.WHITE
                )
            )

            strokeColor = ColorValue.SolidColor(
                attributes.getColor(
                    1,
                    Color.GRAY
                )
            )

            strokeWidth = attributes.getDimensionPixelOffset(2, -1)

            attributes.recycle()
        }
    }

    fun getCircleColor(): ColorValue = circleColor

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        fillPaint.color = ColorUtils.toColorInt(circleColor, context)

        canvas.drawCircle(
            width / 2f,
            height / 2f,
            width / 2f,
            fillPaint
        )

        if (strokeWidth > 0) {
            strokePaint.apply {
                color = ColorUtils.toColorInt(strokeColor, context)
                // Inside apply, the bare strokeWidth is the Paint's property, so the view's Int
                // field has to be qualified.
                strokeWidth = this@CircleColor.strokeWidth.toFloat()
                isDither = true
            }

            // The radius is inset by half the stroke width so the ring stays inside the view. For
            // example, width 100 and stroke 8 give radius 46, whose outer edge reaches 50.
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                width / 2f - strokeWidth / 2f,
                strokePaint
            )
        }
    }

    /**
     * Both measured sides take the larger requested size, whatever the spec mode. The circle's
     * radius is based on the width only.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = max(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec)
        )
        setMeasuredDimension(
            size,
            size
        )
    }

    fun setCircleColor(colorValue: ColorValue) {
        circleColor = colorValue
        invalidate()
    }

    fun setStrokeColor(colorValue: ColorValue) {
        strokeColor = colorValue
        invalidate()
    }

    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth
        invalidate()
    }
}
