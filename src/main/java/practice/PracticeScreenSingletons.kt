/*
 * One shared composable lambda draws a theme's background at full width, without a status bar
 * update and with brightness raised, then adds a vertical audio player only when the theme has
 * audio.
 */
package practice

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.view.components.ThemeBackgroundForTheme
import app.view.components.showAudioPlayer
import theme.ThemeDetail

internal object PracticeScreenSingletons {
	val practiceScreenLambda: @Composable (ThemeDetail) -> Unit = { theme ->
		ThemeBackgroundForTheme(theme, Modifier.fillMaxWidth(), updateStatusBar = false, shouldIncreaseBrightness = true)
		if (theme.hasAudio) showAudioPlayer(theme.id, vertical = true)
	}
}
