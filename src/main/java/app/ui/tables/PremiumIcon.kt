package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The premium crown on a round badge of [background], at the size that [modifier] gives. */
@Composable
fun PremiumIcon(modifier: Modifier = Modifier, background: Color) {
    Box(modifier.background(background, CircleShape), contentAlignment = Alignment.Center) {
        PremiumCrownIllustration(Modifier.fillMaxSize(0.6f))
    }
}
