package app.theme

import androidx.compose.ui.graphics.Color

/**
 * The three streak colours that Colors.streaksColors picks: the main colour, the second colour
 * and the second colour faded.
 */
data class AccountState(
    val color: Color,
    val secondColor: Color,
    val fadedColor: Color
)
