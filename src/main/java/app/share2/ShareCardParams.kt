package app.share2

import android.util.Size
import com.velmerel.model.UserQuote
import positioning.QuotePlacement
import theme.ThemeDetail

/**
 * The size is the output bitmap in pixels. darkMode is passed on as darkText. showWatermark adds
 * the app's watermark; placement is where the user dragged the quote (null: centred).
 */
class ShareCardParams(
    val size: Size,
    val quote: UserQuote,
    val theme: ThemeDetail,
    val darkMode: Boolean,
    val showWatermark: Boolean = false,
    val placement: QuotePlacement? = null
)
