package app.credits

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import app.common.util.premiumAsState

/**
 * The AI voice readings the user has left: premium users have them without limit, others none.
 */
@Composable
fun rememberVoiceCredits(): Int {
    val isPremium by premiumAsState()
    return if (isPremium) Int.MAX_VALUE else 0
}
