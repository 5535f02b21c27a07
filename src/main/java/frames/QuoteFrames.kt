package frames

import androidx.annotation.DrawableRes
import theme.ThemeDetail

/** A frame drawn around a theme's quote: its image and the image's width-to-height ratio. */
class QuoteFrameArt(@DrawableRes val image: Int, val ratio: Float)

/** The frame that [theme] draws around its quote, or null: a theme's data names no frame. */
fun quoteFrameOf(theme: ThemeDetail): QuoteFrameArt? = null

/** The width-to-height ratio of [theme]'s frame, 1 without a frame. */
fun quoteFrameRatioOf(theme: ThemeDetail): Float = quoteFrameOf(theme)?.ratio ?: 1f
