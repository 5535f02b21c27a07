package app.ui.tables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import app.skin.Appearance
import app.skin.Persona
import kotlin.math.hypot
import kotlin.math.max

/** What one page of the skin picker shows: the persona, the appearance and whether it is dark. */
data class SkinSnapshot(val persona: Persona, val appearance: Appearance, val isDark: Boolean)

/**
 * One page of the transition: [current] is what it shows, [previous] what it replaces (null for
 * the first page), [origin] the key of the control that was tapped for it.
 */
class SkinLayer internal constructor(
    val id: Int,
    val current: SkinSnapshot,
    val previous: SkinSnapshot?,
    internal val origin: Any?,
)

/**
 * The pages of the skin picker: each change lays a new page over the old ones, revealed from the
 * control that was tapped; the pages below are dropped once it covers them.
 */
class SkinTransition internal constructor(initial: SkinSnapshot) {
    internal val layers = mutableStateListOf(SkinLayer(0, initial, null, null))
    /** The centre of each origin control in the root, by its key. */
    internal val origins = mutableMapOf<Any, Offset>()

    val current: SkinSnapshot get() = layers.last().current

    internal fun moveTo(next: SkinSnapshot, origin: Any?) {
        if (next == current) return
        layers.add(SkinLayer(layers.last().id + 1, next, current, origin))
    }

    internal fun settle(layer: SkinLayer) {
        val index = layers.indexOf(layer)
        if (index > 0) layers.removeRange(0, index)
    }
}

/**
 * The selection of the skin picker. [isSystemDark] tells whether the app is dark when the
 * appearance is AUTO.
 */
class SkinPickerState(
    persona: Persona,
    appearance: Appearance,
    private val isSystemDark: () -> Boolean,
) {
    var persona by mutableStateOf(persona)
        private set
    var appearance by mutableStateOf(appearance)
        private set

    val isDark: Boolean
        get() = when (appearance) {
            Appearance.LIGHT -> false
            Appearance.DARK -> true
            Appearance.AUTO -> isSystemDark()
        }

    val transition = SkinTransition(snapshot())

    private fun snapshot() = SkinSnapshot(persona, appearance, isDark)

    /** Selects [persona]; false when it was selected already. */
    fun selectPersona(persona: Persona): Boolean {
        if (persona == this.persona) return false
        this.persona = persona
        transition.moveTo(snapshot(), persona)
        return true
    }

    /** Selects [appearance]; false when it was selected already. */
    fun selectAppearance(appearance: Appearance): Boolean {
        if (appearance == this.appearance) return false
        this.appearance = appearance
        transition.moveTo(snapshot(), appearance)
        return true
    }
}

/** Marks this control as the origin of the reveal that selecting [key] starts. */
fun Modifier.skinTransitionOrigin(transition: SkinTransition, key: Any, isActive: Boolean): Modifier =
    onGloballyPositioned { coordinates ->
        // Only the page on top is tapped; the pages below it must not move the origins.
        if (isActive) transition.origins[key] = coordinates.boundsInRoot().center
    }

/**
 * Lays the pages of [transition] one over the other. A new page grows as a circle from the control
 * that was tapped (from the centre when there is none) and [onSnapshotChanged] gets its snapshot;
 * only the page on top is active.
 */
@Composable
fun SkinTransitionLayout(
    transition: SkinTransition,
    modifier: Modifier,
    isDarkTheme: Boolean,
    onSnapshotChanged: (SkinSnapshot) -> Unit,
    content: @Composable (SkinLayer, Boolean) -> Unit,
) {
    val onChanged by rememberUpdatedState(onSnapshotChanged)
    var position by remember { mutableStateOf(Offset.Zero) }

    // The app's dark mode changed: a page on AUTO follows it.
    LaunchedEffect(isDarkTheme) {
        transition.layers.last().let { top ->
            if (top.current.appearance == Appearance.AUTO && top.current.isDark != isDarkTheme) {
                transition.moveTo(top.current.copy(isDark = isDarkTheme), null)
            }
        }
    }

    Box(modifier.onGloballyPositioned { position = it.positionInRoot() }) {
        val layers = transition.layers.toList()
        layers.forEachIndexed { index, layer ->
            key(layer.id) {
                val progress = remember { Animatable(if (layer.previous == null) 1f else 0f) }
                LaunchedEffect(Unit) {
                    if (progress.value < 1f) {
                        onChanged(layer.current)
                        progress.animateTo(1f, tween(durationMillis = 450))
                    }
                    transition.settle(layer)
                }
                val origin = layer.origin?.let { transition.origins[it] }
                Box(
                    Modifier
                        .fillMaxSize()
                        .drawWithContent {
                            if (progress.value >= 1f) {
                                drawContent()
                            } else {
                                val center = origin?.minus(position) ?: this.center
                                val radius = max(
                                    max(hypot(center.x, center.y), hypot(size.width - center.x, center.y)),
                                    max(hypot(center.x, size.height - center.y), hypot(size.width - center.x, size.height - center.y))
                                ) * progress.value
                                val circle = Path().apply {
                                    addOval(Rect(center, radius))
                                }
                                clipPath(circle) { this@drawWithContent.drawContent() }
                            }
                        }
                ) {
                    content(layer, index == layers.lastIndex)
                }
            }
        }
    }
}
