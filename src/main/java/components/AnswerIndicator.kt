/*
 * Draws a round badge with 6 dp of padding. Its colour and its icon both follow isCorrect, and the
 * white icon fills the space inside the padding.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.theme.AppTheme

/** One answer of a quiz: a check on the success colour, or a cross on the error colour. */
@Composable
fun AnswerIndicator(isCorrect: Boolean, modifier: Modifier = Modifier) {
    val colors = AppTheme.colorScheme
    Box(modifier.background(if (isCorrect) colors.successContainer else colors.errorContainer, CircleShape).padding(6.dp)) {
        // The wrong-answer icon is turned 45 degrees before it fills the badge, while the
        // correct-answer icon is drawn unturned. Neither icon has a content description.
        Icon(
            painter = painterResource(if (isCorrect) AppDrawables.correctAnswerIcon else AppDrawables.wrongAnswerIcon),
            contentDescription = null,
            modifier = if (isCorrect) Modifier.fillMaxSize() else Modifier.rotate(45f).fillMaxSize(),
            tint = Color.White
        )
    }
}
