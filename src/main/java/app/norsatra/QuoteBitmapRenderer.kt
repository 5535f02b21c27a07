/*
 * Turns quote text into bitmaps for display and loads a theme's background bitmap. Each render
 * entry point builds styled text with UserQuote.renderQuote, asks createFittedLayout for a
 * StaticLayout sized to the bitmap, then draws it centered on a fresh bitmap. renderText first
 * parses a raw string into a UserQuote, while renderQuoteWithDetail adds a second line before
 * fitting. Fitting shrinks the font from 200 in steps of 10, then scaledTextSize lowers it by a
 * priority-dependent percentage. loadBackground stands apart from the drawing path and turns a
 * Glide request into a suspending call.
 */
package app.norsatra

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.Size
import android.util.TypedValue
import androidx.core.graphics.createBitmap
import app.common.util.isSamsung
import app.common.util.parseDateInLocales
import app.common.util.recordException
import app.content.PriorityLevel
import app.ui.text.buildStaticLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import kotlinx.coroutines.suspendCancellableCoroutine
import app.sharing.renderQuote
import quotetext.containsPlaceholder
import theme.ThemeDetail
import theme.toAlignment
import theme.toTextPaint
import kotlin.coroutines.resume

object QuoteBitmapRenderer {

    /**
     * Compute a scaled-down font size from [baseSize] based on [priority].
     */
    private fun scaledTextSize(baseSize: Int, priority: PriorityLevel): Int {
        // Each triple gives the percentage removed for high, medium and low priority, and Samsung
        // devices get larger reductions.
        val (small, medium, large) = if (isSamsung()) {
            Triple(7.5f, 30f, 100f)
        } else {
            Triple(2.5f, 20f, 40f)
        }

        val percentage = when (priority) {
            PriorityLevel.high -> small
            PriorityLevel.medium -> medium
            PriorityLevel.low -> large
        }

        // Removes that percentage of baseSize and truncates toward zero: for baseSize 180 at
        // medium, 180 - 0.2 * 180 = 144 on most devices, or 180 - 0.3 * 180 = 126 on Samsung.
        return (baseSize - (percentage / 100f) * baseSize).toInt()
    }

    /**
     * Render [text] centered onto a Bitmap of the given [size].
     */
    fun renderText(
        context: Context,
        size: Size,
        themeLoad: ThemeDetail,
        text: String
    ): Bitmap {
        val textPaint = themeLoad.toTextPaint(context).apply {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,30f, context.resources.displayMetrics)
        }

        val bmp = createBitmap(size.width, size.height)
        // Drawing goes onto this mutable copy, and the copy is what gets returned, while bmp
        // itself is left untouched.
        val editableBmp = bmp.copy(bmp.config!!, true)
        val canvas = Canvas(editableBmp)

        // Regex for *[Name]* and delimiters for cleaning
        val authorTagRegex = Regex("\\*\\[(.*?)]\\*")
        // Strips only the delimiters, so "*[Poet]*" becomes "Poet".
        val authorDels = Regex("(\\*\\[|]\\*)")
        val pattern = "EEE, d MMMM yyyy"

        // 1. Extract Date and Raw Content
        val parts = text.split(" %% ")

        // Parse date if it exists, otherwise the quote date is 0L
        val dateMillis = if (parts.size > 1) {
            // Input is expected as "<date> %% <content>", and the first segment is parsed with the
            // pattern across the app's locales. A text without the separator skips parsing
            // entirely.
            parseDateInLocales(parts.first(), LanguageManager.getLocales(), pattern)
        } else null

        // The content is the last segment, so with no separator it is the whole text, and any
        // extra middle segments are dropped.
        val rawContent = parts.last()

        // 2. Extract Author/Name and Clean Text
        val match = authorTagRegex.find(rawContent)
        // Only the first tag found is used, and userName keeps its delimiters, for example
        // "*[Poet]*".
        val userName = match?.value ?: ""

        // If we found an author, we clean the text so the var "*name*" is used instead of raw "*[Name]*"
        val cleanText = if (userName.isNotEmpty()) {
            val placeholder = "*name*"
            // Replaces every occurrence of that exact tag, so "By *[Poet]*" becomes "By *name*",
            // while tags with a different name stay as they are.
            rawContent.replace(userName, placeholder)
        } else {
            rawContent
        }

        // Clean the name for the variable replacement (remove *[ ]*)
        val authorNameValue = authorDels.replace(userName, "")

        // 3. Construct UserQuote
        // We use the extracted Name and Cleaned Content
        val userQuote = if (userName.isNotEmpty()) {
            // The placeholder key is the same token written into cleanText, paired with the name
            // stripped of its delimiters.
            UserQuote(
                quote = cleanText,
                placeholder = listOf(Placeholder("*name*", authorNameValue)),
                date = dateMillis?.time ?: 0L
            )
        } else {
            // Fallback: Check if there are other *xxx* placeholders in the string
            val hasPlaceholders = rawContent.containsPlaceholder()
            if (hasPlaceholders) {
                val vars = if (authorNameValue.isNotEmpty()) {
                    listOf(Placeholder("*name*", authorNameValue))
                } else {
                    emptyList()
                }

                UserQuote(
                    quote = rawContent,
                    placeholder = vars,
                    date = dateMillis?.time ?: 0L
                )
            } else {
                UserQuote(
                    quote = rawContent,
                    date = dateMillis?.time ?: 0L
                )
            }
        }

        // 4. Build and Draw
        val spanned = userQuote.renderQuote(context, themeLoad)

        // Unlike renderQuote, alignment is always centered and the size adjustment always uses
        // medium, whatever the theme says.
        val layout = createFittedLayout(
            canvas = canvas,
            quoteText = spanned,
            paint = textPaint,
            alignment = Layout.Alignment.ALIGN_CENTER,
            baseFontSize = PriorityLevel.medium
        )

        // These offsets center the layout. If the layout is taller than the bitmap, which can
        // happen at the 10px floor, y is negative and the text is cut off equally above and below.
        val x = (editableBmp.width - layout.width) / 2f
        val y = (editableBmp.height - layout.height) / 2f

        // Saving before translate and restoring in finally leaves the canvas untransformed even if
        // draw throws.
        val saveCount = canvas.save()
        canvas.translate(x, y)
        try {
            layout.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }

        return editableBmp
    }

    /**
     * Render a quote onto a Bitmap from a UserQuote, centered.
     */
    fun renderQuote(
        context: Context,
        size: Size,
        themeLoad: ThemeDetail,
        userQuote: UserQuote,
        textSize: PriorityLevel
    ): Bitmap {
        val textPaint = themeLoad.toTextPaint(context)
        // Unlike renderText, alignment comes from the theme and the size priority from the caller.
        val alignment = themeLoad.toAlignment().toLayoutAlignment(context)

        val bmp = createBitmap(size.width, size.height)
        val editableBmp = bmp.copy(bmp.config!!, true)
        val canvas = Canvas(editableBmp)

        val quoteText = userQuote.renderQuote(context, themeLoad)

        val layout = createFittedLayout(
            canvas = canvas,
            quoteText = quoteText,
            paint = textPaint,
            alignment = alignment,
            baseFontSize = textSize
        )

        val x = (editableBmp.width - layout.width) / 2f
        val y = (editableBmp.height - layout.height) / 2f

        val saveCount = canvas.save()
        canvas.translate(x, y)
        try {
            layout.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }

        return editableBmp
    }

    /**
     * Create a StaticLayout that fits the canvas by iteratively reducing font size
     * until the text height fits, then applying the priority-based size adjustment.
     */
    fun createFittedLayout(
        canvas: Canvas,
        quoteText: CharSequence,
        paint: TextPaint,
        alignment: Layout.Alignment,
        baseFontSize: PriorityLevel
    ): StaticLayout {
        // The search starts large and works down, so the result is the biggest size, in steps of
        // 10, whose wrapped height fits the canvas height.
        var textSize = 200
        var fit = false

        do {
            // The caller's paint is changed in place and keeps the final size after this returns.
            paint.textSize = textSize.toFloat()

            val builder = buildStaticLayout(
                content = quoteText,
                width = canvas.width,
                textPaints = paint,
                alignment = alignment
            )

            // The loop stops at 10 even when the text still overflows, so it always ends. For
            // example, if 200 and 190 are too tall and 180 fits, textSize ends at 180.
            if (builder.height > canvas.height && textSize > 10) {
                textSize -= 10
            } else {
                fit = true
            }
        } while (!fit)

        // The priority reduction comes after fitting, so the final size is never larger than the
        // fitted one. A new layout is built because the last one in the loop used the unreduced
        // size.
        textSize = scaledTextSize(textSize, baseFontSize)
        paint.textSize = textSize.toFloat()

        return buildStaticLayout(
            content = quoteText,
            width = canvas.width,
            textPaints = paint,
            alignment = alignment
        )
    }

    /**
     * Load the theme's background image via Glide as a Bitmap, or null if loading fails.
     */
    suspend fun loadBackground(
        context: Context,
        size: Size,
        theme: ThemeDetail,
    ): Bitmap? {
        // The theme is reloaded by id, and its widget-optimized image is used as the source.
        val themeDetail = ThemePaths.loadThemeDetails(context, theme.id)

        // Suspends until Glide reports success or failure, and the bitmap arrives already cropped
        // to fill size through override plus CenterCrop.
        return suspendCancellableCoroutine { continuation ->
            val future = Glide.with(context)
                .asBitmap()
                .load(themeDetail.widgetOptimized)
                .override(size.width, size.height)
                .transform(CenterCrop())
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The isActive check avoids resuming a coroutine that was already
                        // cancelled.
                        if (continuation.isActive) {
                            continuation.resume(resource)
                        }
                        // Returning false lets Glide carry on with its normal target handling
                        // instead of treating the event as consumed.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Failures are recorded with the theme name and reported as a null result
                        // rather than as an exception.
                        e.recordException(mapOf("theme" to theme.name))
                        if (continuation.isActive) {
                            continuation.resume(null)
                        }
                        return false
                    }
                }).submit()
            // Cancelling the coroutine cancels the Glide request as well.
            continuation.invokeOnCancellation { future.cancel(true) }
        }
    }

    /**
     * renderQuote with [detail] (the word's transcription) on its own line under the quote. Only a
     * large widget has room for it; without a detail or room this is renderQuote.
     */
    fun renderQuoteWithDetail(
        context: Context,
        size: Size,
        themeLoad: ThemeDetail,
        userQuote: UserQuote,
        textSize: PriorityLevel,
        detail: String?,
        isLarge: Boolean
    ): Bitmap {
        // A null detail or a non-large widget falls back to renderQuote. An empty detail still
        // takes this path and adds an empty second line.
        if (detail == null || !isLarge) return renderQuote(context, size, themeLoad, userQuote, textSize)
        val textPaint = themeLoad.toTextPaint(context)
        val alignment = themeLoad.toAlignment().toLayoutAlignment(context)
        val bitmap = createBitmap(size.width, size.height)
        val canvas = Canvas(bitmap)
        // concat keeps the spans of the rendered quote, and the unstyled detail follows a newline,
        // so both lines are fitted together as one text.
        val quoteText = TextUtils.concat(userQuote.renderQuote(context, themeLoad), "\n", detail)
        val layout = createFittedLayout(canvas, quoteText, textPaint, alignment, textSize)
        val saveCount = canvas.save()
        canvas.translate((bitmap.width - layout.width) / 2f, (bitmap.height - layout.height) / 2f)
        try {
            layout.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
        return bitmap
    }
}
