package app.screensaver

import androidx.compose.runtime.Composable
import app.common.ui.TopBarScope

/**
 * Lambdas componibles fijas de la pantalla de introducción del salvapantallas.
 */
internal object ScreenSaverIntroComposables {

    /**
     * Empty lambda, so this screen's top bar draws nothing.
     */
    val topBarLambda: @Composable TopBarScope.() -> Unit = { }

    private val contentLambda: @Composable () -> Unit = {
        IntroductionScreen(
            onFinish = { },
            onLanguageSelected = { },
        )
    }
}
