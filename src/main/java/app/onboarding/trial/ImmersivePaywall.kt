/*
 * Provides three onboarding visuals: a frosted card that blurs a shared graphics layer behind
 * itself, a full-screen theme background that slowly zooms still images, and a loader that fetches
 * a theme by id with fallbacks. The loader yields null until it finishes and may stay null. The
 * background handles null by drawing the plain scheme color.
 */
package app.onboarding.trial

import android.os.Build
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import app.themes2.ThemeCatalog
import app.theme.AppTheme
import app.view.components.ThemeBackgroundForTheme
import com.velmerel.managers.ServiceLocator
import theme.ThemeDetail

@Composable
fun GlassCard(
    blurLayer: GraphicsLayer,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(28.dp),
    tint: Color = Color.Black.copy(alpha = 0.28f),
    content: @Composable () -> Unit
) {
    // Holds the card's top-left in root coordinates and is refreshed after layout. It stays
    // Offset.Zero until the first positioning, so the earliest draw is unshifted.
    var position by remember { mutableStateOf(Offset.Zero) }

    // Modifier order matters here. Clip precedes drawBehind so the blur is cut to the shape, and
    // the tint and border come after so they draw over it.
    Box(
        modifier = modifier
            .onGloballyPositioned { position = it.positionInRoot() }
            .clip(shape)
            .drawBehind {
                // The blur effect needs API 31+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    blurLayer.renderEffect = BlurEffect(28f, 28f, TileMode.Decal)
                    // Shifting by the negative root position lines the layer up with the screen.
                    // For a card at (40, 300), layer pixel (40, 300) lands at the card's (0, 0).
                    translate(-position.x, -position.y) {
                        drawLayer(blurLayer)
                    }
                }
            }
            .background(tint)
            .border(1.dp, Color.White.copy(alpha = 0.22f), shape),
        contentAlignment = Alignment.TopStart
    ) { content() }
}

/* Fondo inmersivo (image o video) */
@Composable
fun ImmersiveThemeBackground(theme: ThemeDetail?) {
    // A null theme, including the loader's initial value, gets a plain fill in the scheme's
    // background color.
    if (theme == null) {
        Box(Modifier.fillMaxSize().background(AppTheme.colorScheme.background))
        return
    }

    when {
        theme.backgroundType == "video" -> {
            ThemeBackgroundForTheme(
                theme = theme,
                modifier = Modifier.fillMaxSize()
            )
        }
        theme.backgroundType == "image" -> {
            // Only images get the zoom. Scale runs linearly from 1 to 1.12 over 9000 ms and then
            // reverses, so one in-and-out cycle takes 18 seconds.
            val kenBurnsTransition = rememberInfiniteTransition(label = "ken_burns")
            val scale by kenBurnsTransition.animateFloat(
                initialValue = 1f,
                targetValue = 1.12f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 9000, easing = LinearEasing),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "ken_burns_scale"
            )
            val kenBurns = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = scale
                    scaleY = scale
                }
            ThemeBackgroundForTheme(
                theme = theme,
                modifier = kenBurns
            )
        }
        else -> {
            ThemeBackgroundForTheme(
                theme = theme,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/* Carga del tema para el onboarding */
@Composable
fun rememberOnboardingImmersiveTheme(themeId: String): ThemeDetail? {
    // Keyed on themeId, so loading restarts whenever the id changes. The returned value is null
    // until the loading finishes.
    return produceState<ThemeDetail?>(initialValue = null, themeId) {
        val repo = ServiceLocator.getThemesRepository()
        var theme = repo.getThemeAsset(themeId)
        if (theme == null) {
            // Any exception from ensureThemeFile is swallowed, and the lookup is then tried once
            // more.
            runCatching { repo.ensureThemeFile(themeId) }
            theme = repo.getThemeAsset(themeId)
            // Falls back to the default theme only when the requested id is not already the
            // default. The result can still be null.
            if (theme == null && themeId != ThemeCatalog.defaultTheme().id) {
                theme = repo.getThemeAsset(ThemeCatalog.defaultTheme().id)
            }
        }
        value = theme
    }.value
}
