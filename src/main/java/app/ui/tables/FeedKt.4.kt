package app.ui.tables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.model.Quote
import state.QuotePageState

@Composable
private fun quoteContent(
    scaleProvider: () -> Float,
    state: QuotePageState,
    quote: Quote,
    onClick: () -> Unit,
    horizontalPadding: Dp
) {
    Column(
        modifier = Modifier
            .graphicsLayer {
                // Calling the provider inside the layer block defers reading the scale to the
                // layer update. If it reads Compose state, a change reruns only this block instead
                // of recomposing the column.
                applyScale(scaleProvider, this)
            },
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ThemeQuoteText(
            quote = quote,
            themePreview = state.themePreview,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding)
                .testTag("main.text.quote"),
            text = state.text,
            onClick = onClick,
            enabled = state.enabled
        )
    }
}

/**
 * Uses one factor for both axes so the text keeps its proportions. For example, 0.5f halves width
 * and height around the default centre pivot.
 */
private fun applyScale(scaleProvider: () -> Float, graphicsLayer: GraphicsLayerScope) {
    val scale = scaleProvider()
    graphicsLayer.scaleX = scale
    graphicsLayer.scaleY = scale
}
