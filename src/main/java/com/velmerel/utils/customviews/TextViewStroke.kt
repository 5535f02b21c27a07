package com.velmerel.utils.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.common.util.toColorInt
import app.content.ScaleLevel as StrokeLevel
import com.velmerel.model.Theme
import resources.R

class TextViewStroke(context: Context, set: AttributeSet?) : AppCompatTextView(context, set) {

    var strokeColor = 0
    var strokeSize = 0f

    override fun onDraw(canvas: Canvas) {
        // With no stroke, only the plain text pass is drawn and the outline pass is skipped.
        if (strokeSize == 0f) {
            super.onDraw(canvas)
            return
        }
        paint.style = Paint.Style.STROKE
        // Width scales with text size: 40px text at medium (0.025) gives a 1px outline.
        paint.strokeWidth = paint.textSize * strokeSize
        // The fill color is the view's text color; paint only takes it during a draw pass, so it
        // must be read before setTextColor overwrites it.
        val currentTextColorVal = currentTextColor
        // Draw the outline in the stroke color, then restore the fill color
        setTextColor(strokeColor)
        super.onDraw(canvas)
        setTextColor(currentTextColorVal)
        paint.style = Paint.Style.FILL
        super.onDraw(canvas)
    }

    fun setTextColorAndStroke(theme: Theme) {
        strokeSize = when(theme.stroke) {
            StrokeLevel.none -> 0f
            StrokeLevel.small -> 0.01f
            StrokeLevel.medium -> 0.025f
            StrokeLevel.large -> 0.05f
        }

        if(theme.stroke != StrokeLevel.none) {
            setTextColor(ContextCompat.getColor(context, R.color.stroke_text_color))
        } else {
            setTextColor(theme.colorValue.toColorInt(context))
        }

        strokeColor = theme.colorValue.toColorInt(context)

        invalidate()
    }
}
