package app.streaks.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.streak.Streak
import app.streak.animation
import app.view.components.toNormalDayDynamicProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties

/** The card a streak progress row sits in. */
data class StreakCardConfig(
    val contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
) {
    companion object {
        fun default(): StreakCardConfig = StreakCardConfig()
    }
}

/** The streak flame and the week's progress card, as onboarding shows them. */
object StreakProgress {

    /** The looping flame with the streak's day count. */
    @Composable
    fun flameLottieAnimation(modifier: Modifier, streak: Streak) {
        val composition by rememberLottieComposition(streak.animation())
        val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
        val dynamicProperties = rememberLottieDynamicProperties(*toNormalDayDynamicProperty(streak.streak.toString()))
        LottieAnimation(
            composition = composition,
            progress = { progress },
            modifier = modifier,
            enableMergePaths = true,
            dynamicProperties = dynamicProperties
        )
    }

    /** This week's row with its first day done, in the streak card. */
    @Composable
    fun streakProgressCard(config: StreakCardConfig) {
        StreakProgressCard(config.contentPadding) {
            StampStreakProgressOnboarding()
        }
    }
}
