package canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import app.ui.text.buildStaticLayout
import com.velmerel.model.UserQuote
import positioning.QuotePlacement
import theme.ThemeDetail
import theme.toAlignment
import theme.toTextPaint

/**
 * The quote in the theme's font, colour and alignment, as large as fits the canvas inside its
 * margins, centred vertically. darkText draws the text black instead of the theme's colour. A
 * placement moves the text's centre to its point (x and y as fractions of the canvas) and turns
 * it by its rotation around that point.
 */
class QuoteTextLayer(
    private val quote: UserQuote,
    private val theme: ThemeDetail,
    private val darkText: Boolean,
    private val placement: QuotePlacement? = null
) : CanvasLayer {

    override fun draw(context: Context, canvas: Canvas) {
        val paint = theme.toTextPaint(context)
        if (darkText) paint.color = Color.BLACK
        val margin = canvas.width / 10
        val width = canvas.width - 2 * margin
        val height = canvas.height - 2 * margin
        val text = quote.toShareFormat()
        val alignment = theme.toAlignment().toLayoutAlignment(context)
        // Steps the size down from a tenth of the width until the text fits the height.
        var textSize = canvas.width / 10f
        var layout = buildStaticLayout(text, width, paint.apply { this.textSize = textSize }, alignment)
        while (layout.height > height && textSize > MIN_TEXT_SIZE) {
            textSize -= 2f
            paint.textSize = textSize
            layout = buildStaticLayout(text, width, paint, alignment)
        }
        val saveCount = canvas.save()
        if (placement != null) {
            val centerX = placement.x * canvas.width
            val centerY = placement.y * canvas.height
            canvas.rotate(placement.rotation, centerX, centerY)
            canvas.translate(margin + centerX - canvas.width / 2f, centerY - layout.height / 2f)
        } else {
            canvas.translate(margin.toFloat(), (canvas.height - layout.height) / 2f)
        }
        try {
            layout.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private companion object {
        const val MIN_TEXT_SIZE = 12f
    }
}
