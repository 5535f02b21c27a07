package preview

import android.util.Size
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.R
import app.view.components.ThemeBackgroundForTheme
import app.view.components.ThemeText
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import theme.ThemeDetail
import theme.composeColor

/**
 * The card being shared, as it will look: the theme's background, the quote in the theme's text,
 * and the watermark when shown, at the render size's proportions. Everything drawn is recorded in
 * [graphicsLayer], so captureBitmap can turn it into the shared image.
 */
@Composable
fun SharePreview(
    quote: UserQuote,
    theme: ThemeDetail,
    showWatermark: Boolean,
    renderSize: Size,
    graphicsLayer: GraphicsLayer,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .aspectRatio(renderSize.width.toFloat() / renderSize.height)
            .drawWithContent {
                graphicsLayer.record { this@drawWithContent.drawContent() }
                drawLayer(graphicsLayer)
            }
    ) {
        ThemeBackgroundForTheme(theme, Modifier.fillMaxSize())
        ThemeText(quote.toQuote(), theme, Modifier.align(Alignment.Center).padding(24.dp))
        if (showWatermark) {
            Text(
                text = stringResource(R.string.watermark),
                modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                color = Color(theme.composeColor())
            )
        }
    }
}
