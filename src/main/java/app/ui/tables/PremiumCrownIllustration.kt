package app.ui.tables

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import app.R

/** The premium crown, at the size that [modifier] gives; decorative, so it has no description. */
@Composable
fun PremiumCrownIllustration(modifier: Modifier = Modifier) {
    Image(painter = painterResource(R.drawable.premium_crown), contentDescription = null, modifier = modifier)
}
