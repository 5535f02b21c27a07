/*
 * Forces the card's height from its measured width. Height is exactly width divided by 0.6,
 * rounded, so a card 300 px wide measures 500 px tall whatever height its parent offers.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import kotlin.math.roundToInt

class AspectRatioCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec((width / 0.6f).roundToInt(), MeasureSpec.EXACTLY)
        )
    }
}
