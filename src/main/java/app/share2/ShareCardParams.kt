package app.share2

import android.util.Size
import com.velmerel.model.UserQuote
import theme.ThemeDetail

/**
 * The size is the output bitmap in pixels. darkMode is passed on as darkText.
 */
class ShareCardParams(
    val size: Size,
    val quote: UserQuote,
    val theme: ThemeDetail,
    val darkMode: Boolean
)
