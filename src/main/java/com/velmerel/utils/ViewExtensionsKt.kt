package com.velmerel.utils

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.velmerel.model.Quote
import com.velmerel.model.Theme
import app.common.util.ColorSpec as ColorValue
import app.common.util.toColorInt
import androidx.core.content.ContextCompat
import app.content.Alignment as VerticalAlignment
import com.velmerel.motivation.R
import com.velmerel.utils.customviews.TextViewStroke

import app.content.FontSize

import app.common.util.LoggerRegistry as DebugFlags
import helpers.ViewTracker

import app.ui.StyledTypefaceSpan as TypefaceSpan

import fonts.FontProvider
import fonts.FontUtils

import androidx.palette.graphics.Palette

import app.view.components.applyTextCase as applyCase

import com.velmerel.managers.AppSettings

/**
 * Converts a [VerticalAlignment] to a vertical bias float value.
 *
 * Mapping:
 * - [VerticalAlignment.Top] → `0.4f`
 * - [VerticalAlignment.Bottom] → `0.6f`
 * - Any other value (or `null`) → `0.5f` (center)
 *
 * @param align A [VerticalAlignment] instance
 * @return A float representing the corresponding vertical bias
 */
fun getVerticalBias(align: VerticalAlignment?): Float = when (align) {
    VerticalAlignment.Top -> 0.4f
    VerticalAlignment.Bottom -> 0.6f
    else -> 0.5f
}

// =====================================
// Font and Text Utilities
// =====================================

/**
 * Sets the quote and its optional author with combined styling on the TextView.
 *
 * Applies text case and custom fonts to the quote, and appends the author
 * (if present) at 60% relative size.
 *
 * @param theme The [Theme] to apply text styling and fonts
 * @param quote The [Quote] object containing the text and optional author
 */
fun TextView.setQuoteWithAuthor(theme: Theme, quote: Quote) {
    // The case is applied to the raw text and again to the font-styled result, so both passes use
    // the same theme.textCase.
    val quoteText = quote.text.applyCase(theme.getTextCase())
    val fontStyledText = FontUtils.applyFont(quoteText, theme.currentFont(), context, FontProvider())

    // A null author stays null, and an empty result is skipped below, so only a non-empty author
    // is appended.
    val author = quote.author?.let { author ->
        FontUtils.applyAuthorFont(
            author,
            theme.currentFont(),
            context
        )
    }

    val ssb = SpannableStringBuilder()
    val typefaceSpan = TypefaceSpan("", theme.getTypeface())

    // Append quote
    val start = ssb.length
    ssb.append(fontStyledText.applyCase(theme.getTextCase()))

    // Append author (if present)
    if (!author.isNullOrEmpty()) {
        // The author is drawn at 60% of the quote size: 20sp quote text gives a 12sp author.
        val relativeSize = RelativeSizeSpan(0.60f)
        val authorStart = ssb.length
        ssb.append(author)
        ssb.setSpan(relativeSize, authorStart, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Apply style
    ssb.setSpan(typefaceSpan, start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // SpannedString copies the builder, so later changes to ssb cannot reach the displayed text.
    text = SpannedString(ssb)
}

/**
 * Same as [setQuoteWithAuthor]; [style] is currently not used.
 */
fun TextView.setQuoteWithAuthorStyled(theme: Theme, quote: Quote, style: String? = null) {
    val quoteText = quote.text.applyCase(theme.getTextCase())
    val fontStyledText = FontUtils.applyFont(quoteText, theme.currentFont(), context, FontProvider())

    val author = quote.author?.let { author ->
        FontUtils.applyAuthorFont(
            author,
            theme.currentFont(),
            context
        )
    }

    val ssb = SpannableStringBuilder()
    val typefaceSpan = TypefaceSpan("", theme.getTypeface())

    // Append quote
    val start = ssb.length
    // This follows the same steps as setQuoteWithAuthor; a change to one should be mirrored in the
    // other.
    ssb.append(fontStyledText.applyCase(theme.getTextCase()))

    // Append author (if present)
    if (!author.isNullOrEmpty()) {
        val relativeSize = RelativeSizeSpan(0.60f)
        val authorStart = ssb.length
        ssb.append(author)
        ssb.setSpan(relativeSize, authorStart, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Apply style
    ssb.setSpan(typefaceSpan, start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = SpannedString(ssb)
}

/**
 * Sets only the quote text on the TextView, styled with the selected theme.
 *
 * Excludes author display. Useful when showing quote and author separately.
 *
 * @param theme The [Theme] to apply font and text case
 * @param quote The quote text content
 */
fun TextView.setQuoteText(theme: Theme, quote: String) {
    val ssb = SpannableStringBuilder()
    val typefaceSpan = TypefaceSpan("", theme.getTypeface())

    // Append quote
    val start = ssb.length
    ssb.append(quote.applyCase(theme.getTextCase()))
    ssb.setSpan(typefaceSpan, start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = SpannedString(ssb)
}

fun TextView.setWatermark(theme: Theme, watermark: String, isSaveOperation: Boolean) {
    val ssb = SpannableStringBuilder()
    ssb.append(text)

    // This condition is repeated for the color below. Both must stay identical, or a real
    // watermark could end up transparent, or a placeholder tinted.
    val watermarkString = if (isSaveOperation && AppSettings.isWatermarkEnabled()) {
        watermark
    } else {
        // Blank placeholder, at least one space long
        " ".repeat(watermark.length.coerceAtLeast(1))
    }

    // The newline puts the watermark on its own line below the existing text.
    ssb.append('\n')
    val typefaceSpan = TypefaceSpan("", theme.getTypeface())
    // Both start values equal the length after the newline, so the typeface and the size spans
    // cover only the watermark, never the newline or the earlier text.
    val start = ssb.length

    val relativeSize = RelativeSizeSpan(0.60f)
    val watermarkStart = ssb.length
    ssb.append(watermarkString)
    ssb.setSpan(relativeSize, watermarkStart, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    ssb.setSpan(typefaceSpan, start, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = SpannedString(ssb)

    // textColor must be an eight-digit "#AARRGGBB" string: substring(3) drops the '#' and the two
    // alpha digits, so "#FF112233" becomes "#40112233".
    val watermarkColorHex = if (isSaveOperation && AppSettings.isWatermarkEnabled()) {
        "#40" + theme.getTextColor().substring(3) // 0x40 alpha
    } else {
        "#00FFFFFF" // Fully transparent
    }

    // This uses the watermark's length, not the placeholder's. Both lengths match for any
    // non-empty watermark, so the colored range covers whichever one was appended. For "Hi" and
    // watermark "abc", the text is "Hi\nabc" (6 chars) and the range starts at 3.
    val watermarkStartIndex = text.length - watermark.length

    // The text set above is an immutable SpannedString, so it is copied into a SpannableString
    // before the color span is added.
    val spannable: Spannable = SpannableString(text)

    spannable.setSpan(
        ForegroundColorSpan(Color.parseColor(watermarkColorHex)),
        watermarkStartIndex,
        text.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    // Set back to TextView
    text = spannable
}

// =====================================
// Visibility Utilities
// =====================================

fun View.setVisible(visible: Boolean) {
    if (visible) show() else hide()
}

// =====================================
// Dimension Utilities
// =====================================

/**
 * Converts device-independent pixels (dp) to actual pixels (px) based on screen density.
 *
 * @param dp The value in DP to convert
 * @param context The context to access display metrics
 * @return The corresponding pixel value
 */
fun dpToPx(dp: Int, context: Context): Int {
    // The result is truncated, not rounded: 1dp at density 2.625 gives 2.625, which becomes 2px.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

/**
 * Mirrors the current [Rect] horizontally.
 *
 * Swaps the left and right coordinates, creating a mirrored rect.
 *
 * @return This rect instance after mirroring.
 */
fun Rect.mirrorRect(): Rect {
    val oldLeft = left
    // The rect is changed in place and left ends up greater than right: (10,0,30,5) becomes left
    // 30, right 10, so width() returns -20.
    left = right
    right = oldLeft
    return this
}

/* =======================================
               Drawable
======================================= */

/**
 * Converts a [Drawable] into a [Bitmap].
 *
 * Creates a new ARGB_8888 [Bitmap] with the same intrinsic width and height
 * as the drawable and renders the drawable into the bitmap canvas.
 *
 * @return A [Bitmap] representation of this drawable.
 */
fun Drawable.drawableToBitmap(): Bitmap {
    // The drawable must report a positive intrinsic size. A ColorDrawable reports -1, and
    // createBitmap rejects widths or heights of 0 or less.
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // This changes the drawable's own bounds, which stay changed after the call returns.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/**
 * Applies a color tint to the drawable.
 *
 * Resolves the provided [ColorValue] using the given [Context]
 * and applies it as a [BlendModeCompat.SRC_IN] color filter.
 *
 * @param context The [Context] used to resolve the color.
 * @param colorValue The [ColorValue] representing the color source.
 */
fun Drawable.tintDrawable(context: Context, colorValue: ColorValue) {
    val color = colorValue.toColorInt(context)
    // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint.
    val filter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
    colorFilter = filter
}

/* =======================================
                 Spans
======================================= */

/**
 * Applies a strikethrough style to the first occurrence of the given text within the SpannableString.
 *
 * @param changeText The substring to be styled with a strikethrough.
 */
fun SpannableString.applyStrikethrough(changeText: String) {
    // Find the start and end indices of the substring in the SpannableString
    val startIndex = indexOf(changeText, 0, true)
    // The end is computed before the miss check, but it is only used after the check. The match
    // ignores case and styles only the first hit.
    val endIndex = startIndex + changeText.length

    if (startIndex == -1) return

    this.setSpan(
        StrikethroughSpan(),
        startIndex,
        endIndex,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * Applies a red text color to the first occurrence of the given text within the SpannableString.
 *
 * @param changeText The substring to be styled with red text.
 */
fun SpannableString.applyRedSpan(changeText: String) {
    // Find the start and end indices of the substring in the SpannableString
    val startIndex = indexOf(changeText, 0, true)
    val endIndex = startIndex + changeText.length

    if (startIndex == -1) return

    this.setSpan(
        ForegroundColorSpan(Color.RED),  // Apply red color
        startIndex,
        endIndex,
        0
    )
}

/**
 * Applies bold styling to the first occurrence of the given text within the SpannableString.
 *
 * @param changeText The substring to be styled with bold text.
 */
fun SpannableString.applyBoldSpan(changeText: String) {
    // Find the start and end indices of the substring in the SpannableString
    val startIndex = indexOf(changeText, ignoreCase = true)
    val endIndex = startIndex + changeText.length

    if(startIndex == -1) return

    this.setSpan(
        StyleSpan(Typeface.BOLD),  // Apply bold style
        startIndex,
        endIndex,
        0
    )
}

/**
 * Applies a text color span to the first occurrence of the specified text
 * within the SpannableString.
 *
 * The span flags are set to `0`.
 *
 * @param changeText The substring to be colored.
 * @param color The text color to apply.
 */
fun SpannableString.applyColorSpan(changeText: String, color: Int) {
    // Find the start and end indices of the substring in the SpannableString
    val startIndex = indexOf(changeText, 0, true)
    val endIndex = startIndex + changeText.length

    if (startIndex == -1) return

    this.setSpan(
        ForegroundColorSpan(color),  // Apply the given color
        startIndex,
        endIndex,
        0
    )
}


// =====================================
// Resource Lookup and Theming Utilities
// =====================================

/**
 * Loads a drawable resource by name and sets it as the background of this view.
 */
fun View.setBackgroundByName(resourceName: String?) {
    resourceName?.let {
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // removes the background. A null name leaves the background as it is.
        setBackgroundResource(resources.getIdentifier(it, "drawable", context.packageName))
    }
}

/**
 * Loads a drawable resource by name and sets it on this ImageView.
 */
fun ImageView.setImageByName(resourceName: String) {
    val resId = resources.getIdentifier(resourceName, "drawable", context.packageName)
    // A missing drawable is only logged, and only when debug flags are on. The call below still
    // runs with id 0.
    if (resId == 0 && DebugFlags.isEnabled()) {
        Log.d("ViewExtensions", "Error loading resource from drawable: $resourceName")
    }
    setImageResource(resId)
}

/**
 * Loads a raw animation resource by name and sets it on this [LottieAnimationView].
 */
fun LottieAnimationView.setAnimationByName(resourceName: String) {
    // A missing raw resource yields id 0, which is passed on unchecked.
    setAnimation(resources.getIdentifier(resourceName, "raw", context.packageName))
}

/**
 * Tints this ImageView with the theme color and shows the full or empty collection icon.
 */
fun ImageView.setCollectionIcon(theme: Theme, isInCollection: Boolean) {
    // SRC_ATOP tints only the icon's opaque pixels and leaves transparent areas clear.
    setColorFilter(theme.colorValue.toColorInt(context), PorterDuff.Mode.SRC_ATOP)
    setImageResource(if (isInCollection) R.drawable.ic_collection_full else R.drawable.ic_collection)
}

/**
 * Tints this ImageView with the theme color and shows the full or empty favorite icon.
 */
fun ImageView.setFavoriteIcon(theme: Theme, isFavorite: Boolean) {
    setColorFilter(theme.colorValue.toColorInt(context), PorterDuff.Mode.SRC_ATOP)
    setImageResource(if (isFavorite) R.drawable.ic_favorite_full_line else R.drawable.ic_favorites_line)
}

/* =======================================
                 Tinting
======================================= */

/**
 * Applies a tint color to the ImageView.
 *
 * Internally converts the integer color resource into a
 * [ColorValue.Computed] of the resource's colour and delegates tinting logic
 * to [setTintValue].
 *
 * @param color A color resource ID (e.g. R.color.primary).
 */
fun ImageView.setTint(@ColorRes color: Int) {
    setTintValue(ColorValue.Computed(ContextCompat.getColor(context, color)))
}

/**
 * Applies a computed tint to this ImageView.
 *
 * Resolves the final ARGB color from the given [ColorValue]
 * using the view's context and applies it as the image tint list.
 *
 * @param colorValue Abstract color definition used to resolve the final tint.
 */
fun ImageView.setTintValue(colorValue: ColorValue) {
    val color = colorValue.toColorInt(context)
    val tint = ColorStateList.valueOf(color)

    ImageViewCompat.setImageTintList(this, tint)
}

/**
 * Applies a tint color resolved from a theme attribute.
 *
 * Resolves the resource referenced by [attr]
 * and applies it as the ImageView tint via [setTintValue].
 *
 * @param attr A theme attribute resource (e.g. android.R.attr.colorPrimary).
 */
fun ImageView.setTintFromAttr(@AttrRes attr: Int) {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    // The attribute must reference a color resource: an inline color value leaves resourceId at 0.
    setTintValue(ColorValue.Computed(ContextCompat.getColor(context, typedValue.resourceId)))
}

/**
 * Sets the background color of the ImageView with a smooth animation.
 *
 * If the current background color cannot be determined, the new color is applied immediately.
 * Otherwise, an ARGB [ValueAnimator] transitions between the colors.
 *
 * @param newColor The target background color (ARGB format).
 */
fun ImageView.setBackgroundColorAnimated(@ColorInt newColor: Int) {
    val from = getBackgroundColor()

    // Only a color or bitmap background gives a start color; any other background switches to the
    // new color at once.
    if (from == null) {
        // Default: set color immediately if no valid background color is found
        setBackgroundColor(newColor)
    } else {
        // Smoothly animate color transition using ARGB interpolation
        val colorAnimator = ValueAnimator.ofArgb(from, newColor).apply {
            // Every frame replaces the background with a plain color, so a bitmap background is
            // gone after the first frame.
            addUpdateListener { updateBackgroundColor(it) }
        }
        colorAnimator.start()
    }
}

/**
 * Retrieves the current background color of the ImageView.
 *
 * @return The background color as an [Int], or `null` if the background is not a color or bitmap.
 */
@ColorInt
private fun ImageView.getBackgroundColor(): Int? {
    return when (val bg = background) {
        is BitmapDrawable -> Palette.from(bg.bitmap).generate().dominantSwatch?.rgb
        is ColorDrawable -> bg.color
        else -> null
    }
}

/**
 * Updates the ImageView's background color dynamically during animation.
 *
 * @param animator The animator providing the updated color value.
 */
private fun ImageView.updateBackgroundColor(animator: ValueAnimator) {
    // ofArgb produces Int values, so this cast holds.
    setBackgroundColor(animator.animatedValue as Int)
}

/* =======================================
                 States
======================================= */

/**
 * Sets the visibility of this view to [View.VISIBLE].
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Sets the visibility of all provided views to [View.VISIBLE].
 *
 * @param views Variable number of [View] instances to be shown.
 */
fun showAll(vararg views: View) {
    views.forEach { it.show() }
}

/**
 * Sets the visibility of this view to [View.GONE], removing it from layout calculations.
 */
fun View.hide() {
    // GONE frees the layout space; use invisible() to keep it.
    visibility = View.GONE
}

/**
 * Sets the visibility of all provided views to [View.GONE].
 *
 * @param views Variable number of [View] instances to be hidden.
 */
fun showViews(vararg views: View) = showAll(*views)

fun hideAll(vararg views: View) {
    views.forEach { it.hide() }
}

/**
 * Sets the visibility of this view to [View.INVISIBLE], hiding it while retaining layout space.
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/* =======================================
               Animations
======================================= */

/**
 * Animates the alpha transparency of a view.
 *
 * @param durationMS Animation duration in milliseconds (default: 750ms).
 * @param startDelayMS Delay before the animation starts (default: 500ms).
 * @param to Target alpha value (default: 1.0f).
 */
fun View.fadeTo(
    durationMS: Long = 750,
    startDelayMS: Long = 500,
    to: Float = 1f,
) {
    // Only alpha is animated: a GONE or INVISIBLE view stays hidden at any alpha.
    animate()
        .setDuration(durationMS)
        .setStartDelay(startDelayMS)
        .alpha(to)
}

/** Fades the view in to full alpha. */
fun View.fadeIn(durationMS: Long = 750, startDelayMS: Long = 500) = fadeTo(durationMS, startDelayMS, 1f)

/**
 * Applies the same fade animation to multiple views.
 *
 * @param durationMS Animation duration in milliseconds.
 * @param startDelayMS Delay before the animation starts.
 * @param to Target alpha value.
 * @param views Variable number of [View] objects to be animated.
 */
fun fadeAll(
    durationMS: Long,
    startDelayMS: Long,
    to: Float,
    vararg views: View,
) {
    views.forEach { it.fadeTo(durationMS, startDelayMS, to) }
}

/* =======================================
               Utilities
======================================= */

/**
 * Applies the fixed values 0.9f and 2.1f to the two given views through a constraint set
 * and applies it back to [viewMain].
 */
fun setConstraintBias(viewMain: ConstraintLayout, topId: Int, bottomId: Int) {

    val constraintSet = ConstraintSet()
    // The set is filled from viewMain before the two fixed values are written, and is handed back
    // to it only after both.
    constraintSet.clone(viewMain)
    constraintSet.setVerticalWeight(topId, 0.9f)
    constraintSet.setVerticalWeight(bottomId, 2.1f)
    constraintSet.applyTo(viewMain)
}


/**
 * Returns a [View] instance from a [RecyclerView.Recycler].
 *
 * The recycler looks in its scrap and cache first and makes a new view only when none is there.
 *
 * @param index The position to retrieve the view for.
 * @return The view at the specified position.
 */
fun RecyclerView.Recycler.getViewForPosition(index: Int): View {
    return getViewForPosition(index)
}


/* =======================================
                Extensions
======================================= */

/**
 * Applies properties and styles from the given [Theme] to this TextViewStroke.
 *
 * Sets text color and stroke, text alignment, a uniform auto-size range
 * based on the theme's font size level, and the text shadow.
 * [autosize] is currently not used.
 *
 * If [applyVerticalBias] is true, sets the gravity from the theme's vertical alignment
 * and, inside a [ConstraintLayout], a vertical bias capped at [heightFactor].
 */
fun TextViewStroke.applyTheme(
    theme: Theme,
    autosize: Boolean = false,
    heightFactor: Float = 0.6f,
    applyVerticalBias: Boolean = true
) {
    // Base text color + stroke
    setTextColorAndStroke(theme)

    // Alignment
    setTextAlignment(theme.getAlignment().toTextAlignment(context))

    // Responsive font size
    when (theme.getTextSize() - FontSize.S.value) {
        // The unit is TypedValue.COMPLEX_UNIT_PX, so the range runs from 6px up to the dimension
        // already converted to px, in 1px steps. Levels outside 0–4 leave the auto-size setup
        // unchanged.
        0 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, resources.getDimension(R.dimen.theme_font_s).toInt(), 1, TypedValue.COMPLEX_UNIT_PX)
        1 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, resources.getDimension(R.dimen.theme_font_m).toInt(), 1, TypedValue.COMPLEX_UNIT_PX)
        2 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, resources.getDimension(R.dimen.theme_font_l).toInt(), 1, TypedValue.COMPLEX_UNIT_PX)
        3 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, resources.getDimension(R.dimen.theme_font_xl).toInt(), 1, TypedValue.COMPLEX_UNIT_PX)
        4 -> TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, resources.getDimension(R.dimen.theme_font_xxl).toInt(), 1, TypedValue.COMPLEX_UNIT_PX)
    }

    // Text shadow and Layer
    val shadow = theme.getShadowColorValue()
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    if (shadow != null) {
        // The blur radius scales with the text: 36px text gives a 6px radius. The zero offsets
        // keep the shadow centred on the glyphs.
        setShadowLayer(textSize/6, 0f, 0f, shadow.toColorInt(context))
    } else {
        // A radius of 0 removes the shadow layer, so the color argument has no visible effect
        // here.
        setShadowLayer(0f, 0f, 0f, R.color.transparent)
    }

    // Vertical alignment
    if (applyVerticalBias) {
        // A null vertical alignment falls back to centred gravity.
        gravity = theme.verticalAlignment?.toGravity() ?: Gravity.CENTER_VERTICAL
        // When applyVerticalBias is true, the view must already have a ViewGroup parent, or this
        // cast throws.
        val group = parent as ViewGroup
        if (group is ConstraintLayout) {
            // The bias is capped at heightFactor. With the default 0.6 no mapping is changed; with
            // 0.5, Bottom's 0.6 becomes 0.5.
            val bias = getVerticalBias(theme.verticalAlignment).coerceAtMost(heightFactor)
            val set = ConstraintSet()
            set.clone(group)
            set.setVerticalBias(id, bias)
            set.applyTo(group)
        }
    }
}

/**
 * Returns a [LayoutInflater] from this view's context.
 *
 * @return The layout inflater for this view's context.
 */
fun ViewGroup.getLayoutInflater(): LayoutInflater = LayoutInflater.from(context)

/**
 * Ties a [ViewTracker] for [view] to the given lifecycle.
 *
 * - Registers the tracker on this RecyclerView when the lifecycle is created.
 * - Releases and unregisters it when the lifecycle is destroyed.
 *
 * @param lifecycle The lifecycle to observe.
 * @param view The view the tracker is created for.
 */
fun RecyclerView.attachDecorationToLifecycle(
    lifecycle: Lifecycle,
    view: View
) {
    val viewTracker = ViewTracker(view)
    // A new tracker is made on each call, and each one is tied to this lifecycle alone.
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            addOnScrollListener(viewTracker)
        }

        override fun onResume(owner: LifecycleOwner) {}

        override fun onPause(owner: LifecycleOwner) {}

        override fun onStop(owner: LifecycleOwner) {}

        override fun onDestroy(owner: LifecycleOwner) {
            // The tracker is released before it is removed from the list.
            viewTracker.release()
            removeOnScrollListener(viewTracker)
        }
    })
}

/**
 * Adds a collection of [RecyclerView.ItemDecoration] items to this view.
 *
 * @param list The list of items to be added.
 */
 fun RecyclerView.addItemDecorations(list: List<RecyclerView.ItemDecoration>) {
    // Items are added in list order; an empty list adds nothing.
    list.forEach { addItemDecoration(it) }
}

/**
 * Adds all provided [RecyclerView.ItemDecoration] items to this view.
 *
 * @param decorations The items to be added.
 */
fun RecyclerView.addItemDecorationsArray(vararg decorations: RecyclerView.ItemDecoration) {
    decorations.forEach { addItemDecoration(it) }
}

// The category mix selector's forms: the view first.
@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

@JvmName("addItemDecorationsTo")
fun addItemDecorationsArray(recyclerView: RecyclerView, vararg decorations: RecyclerView.ItemDecoration) =
    recyclerView.addItemDecorationsArray(*decorations)

// The incremental offer's forms: the span first.
@JvmName("strikethroughIn")
fun applyStrikethrough(span: SpannableString, changeText: String) = span.applyStrikethrough(changeText)

@JvmName("colorSpanIn")
fun applyColorSpan(span: SpannableString, changeText: String, color: Int) = span.applyColorSpan(changeText, color)
