package app.ui.tables

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.CodedIllustration

/**
 * The illustrations the app draws in code rather than from a drawable (see components.CodedIllustration):
 * a target for aims, the tuning sliders, and the alert of the sale's dismiss dialog.
 */
enum class IllustrationVariant {
    AIM,
    TUNE,
    SALE_DISMISS_ALERT;

    /** This illustration as the art of a dialog (DoubleButtonMessageDialog's illustration), 96 dp. */
    fun resolve(): @Composable () -> Unit = { CodedIllustration(this, Modifier.size(96.dp)) }
}

/** [variant] drawn in code and moving without end, one cycle every 2.4 s. */
@Composable
fun showCodedAnimation(variant: IllustrationVariant, modifier: Modifier = Modifier) {
    val phase by rememberInfiniteTransition(label = "codedAnimation").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(2400, easing = LinearEasing)),
        label = "codedAnimationPhase",
    )
    CodedIllustration(variant, modifier, phase)
}
