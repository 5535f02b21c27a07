/*
 * Provides the onboarding flow's composables: a remembered screen-flow holder, a legal footer with
 * terms and privacy links, a free-trial label, a timed paywall close control, and an animated
 * container that switches screens. OnboardingAnimatedContent keys each screen by its instance key
 * and index. It picks a plain slide, a fade or a push transition from the theme and the
 * reduce-motion setting. Push mode works in two parts: contentTransform moves the pages, and
 * pagePushLayer fills or dims everything below the reveal header. The free-trial label shows only
 * when onboardingFreeTrialDays returns a positive count, which depends on the flag and premium
 * status.
 */
package app.ui.tables

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.velmerel.managers.ProductPreferences
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ExternalLinks
import app.res.StringIds
import app.flags.FeatureFlags
import app.flags.FeatureFlag
import app.scene.OffsetHolder
import ui.theme.AppTheme
import theme.PageTransition
import theme.background
import util.SlugLanguageTransform
import onboarding.DelayedReveal
import app.onboarding.rememberReduceMotion
import onboarding.OnboardingNavDirection
import widget.InstallWidgetFlow
import kotlinx.coroutines.delay
import java.util.LinkedHashMap
import kotlin.math.roundToInt

/**
 * Dims the receding page in push mode; pagePushLayer scales its alpha to at most 0.1.
 */
private val overlayColor = Color.Black

/**
 * Height of the top band that pagePushLayer leaves unfilled and undimmed; the progress header gets
 * the same value through defaultRevealHeight.
 */
private val revealHeightDp: Dp = 84.dp

val defaultRevealHeight: Dp = revealHeightDp

/**
 * The flow is remembered without keys, so it is built once per call site; later changes to
 * screens, callbacks or installWidget are ignored. Because the block vararg comes before the
 * callbacks, onFinish, onTryWidget and installWidget must be passed by name.
 */
@Composable
fun rememberOnboardingState(
    screens: List<OnboardingScreen> = ArrayList(),
    vararg block: OnboardingScreen,
    onFinish: () -> Unit,
    onTryWidget: () -> Unit,
    installWidget: InstallWidgetFlow? = null
): OnboardingScreenFlow {
    return remember {
        OnboardingScreenFlow(
            screens,
            block.toList(),
            onFinish,
            onTryWidget
        ).also {
            // A null installWidget leaves the flow's own value untouched.
            if (installWidget != null) {
                it.installWidget = installWidget
            }
        }
    }
}

@Composable
fun OnboardingWelcomeLegalFooter(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colorScheme.primary
) {
    val context = LocalContext.current
    val terms = stringResource(StringIds.terms)
    val privacy = stringResource(StringIds.privacy)
    val agree = stringResource(StringIds.agree)

    // Keyed on context so the click lambdas stay the same across recompositions and are rebuilt
    // only when the context changes.
    val onTerms = remember(context) {
        {
            ExternalLinks.openUrl(context, SlugLanguageTransform.terms(context))
        }
    }
    val onPrivacy = remember(context) {
        {
            ExternalLinks.openUrl(context, SlugLanguageTransform.privacy(context))
        }
    }

    // Both links are drawn bold in the same color as the surrounding text.
    val text = buildLegalFooterText(
        terms,
        privacy,
        agree,
        color,
        onTerms,
        onPrivacy,
        TextLinkStyles(SpanStyle(color = color, fontWeight = FontWeight.Bold))
    )
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = color,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.body
    )
}

@Composable
fun OnboardingPaywallCloseReveal(
    revealMs: Long,
    modifier: Modifier = Modifier,
    delayMs: Int = 300,
    content: @Composable () -> Unit
) {
    val isInspection = LocalInspectionMode.current
    // Keyed on Unit, so the timer starts once when this enters composition and is cancelled if it
    // leaves before revealMs has passed.
    LaunchedEffect(Unit) {
        if (!isInspection) {
            delay(revealMs)
            SettingsManager.setDateOpen(false)
        }
    }
    // The same revealMs drives both the visual reveal and the settings write above.
    DelayedReveal(revealMs, delayMs, modifier.testTag("onboarding.paywall.close"), content)
}

@Composable
fun OnboardingAnimatedContent(
    state: OnboardingScreenFlow,
    offsetHolder: OffsetHolder? = null,
    content: @Composable AnimatedContentScope.(OnboardingScreen) -> Unit
) {
    // The index is part of the key, so the same screen reached at another position counts as new
    // content and animates.
    val animationState2 = ScreenKey(state.currentScreen, state.currentIndex)
    val isPush = AppTheme.layout.pageTransition == PageTransition.Push
    val isReduceMotion = rememberReduceMotion()
    // Used only by the push transition, so that it mirrors its slides in right-to-left layouts.
    val layoutSign = if (LocalLayoutDirection.current != LayoutDirection.Rtl) 1 else -1
    // Z-index reached by each screen, keyed by its state key
    val map = remember { LinkedHashMap<String, Float>() }
    AnimatedContent(
        targetState = animationState2,
        modifier = Modifier.fillMaxSize().clipToBounds(),
        transitionSpec = {
            val isForward = state.direction == OnboardingNavDirection.Forward
            if (!isPush) {
                // Full-width slides: forward brings the new screen in from the right and sends the
                // old one off to the left; backward does the reverse.
                when (state.direction) {
                    OnboardingNavDirection.Forward ->
                        slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
                    OnboardingNavDirection.Backward ->
                        slideInHorizontally { -it } togetherWith slideOutHorizontally { it }
                }
            } else if (isReduceMotion) {
                fadeIn(tween(220)) togetherWith fadeOut(tween(220))
            } else {
                // Each target is placed one layer above or below the screen it replaces. From a
                // key at 0, forward gives the target 1, a second forward gives 2, and going back
                // from 2 gives 1, so forward pages draw on top and backward targets draw
                // underneath.
                val previous = map[initialState.stateKey] ?: 0f
                val zIndex = previous + if (isForward) 1f else -1f
                map[targetState.stateKey] = zIndex
                contentTransform(isForward, layoutSign, zIndex)
            }
        },
        label = "onboarding_content",
        contentKey = { it.stateKey }
    ) { animationState ->
        val modifier = if (isPush && !isReduceMotion) {
            // Matches the transitionSpec branch; the fade and plain-slide modes get no extra
            // drawing.
            pagePushLayer(Modifier, transition, state.direction == OnboardingNavDirection.Forward)
        } else {
            Modifier
        }
        // The progress header is drawn only when a viewport comes back for this offsetHolder.
        val viewport = ProgressIndicators.rememberViewport(offsetHolder)
        CompositionLocalProvider(ProgressIndicators.LocalViewport provides viewport) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("onboarding.screen." + animationState.screen.id)
                    .then(modifier)
            ) {
                if (viewport != null) {
                    ProgressIndicators.ProgressHeader(viewport, defaultRevealHeight)
                }
                content(this@AnimatedContent, animationState.screen)
            }
        }
    }
}

@Composable
private fun pagePushLayer(
    modifier: Modifier,
    transition: Transition<EnterExitState>,
    forward: Boolean
): Modifier {
    val bg = AppTheme.colorScheme.background
    // Reaches 1 for the covered page: the exiting page going forward, or the page entering from
    // beneath going backward. It uses the same spring as the slides, so the dimming follows the
    // motion.
    val recede by transition.animateFloat(
        transitionSpec = { spring(dampingRatio = 1f, stiffness = 484f) },
        label = "onboarding_page_recede"
    ) { enterExit ->
        when (enterExit) {
            EnterExitState.Visible -> 0f
            EnterExitState.PreEnter -> if (forward) 0f else 1f
            EnterExitState.PostExit -> if (forward) 1f else 0f
        }
    }
    // The page sliding over the other one gets a solid background below the header
    val fillBelowHeader = transition.currentState != transition.targetState &&
        transition.targetState == (if (forward) EnterExitState.Visible else EnterExitState.PostExit)
    // Everything is measured in pixels from revealHeightDp, so the header band always shows
    // through uncovered.
    return modifier.drawWithContent {
        val revealPx = revealHeightDp.toPx()
        // Painting the background under the content hides the page beneath while this one slides
        // over it.
        if (fillBelowHeader) {
            drawRect(
                color = bg,
                topLeft = Offset(0f, revealPx),
                size = Size(size.width, size.height - revealPx)
            )
            drawContent()
        } else if (recede > 0f) {
            // Dim the receding page below the header
            clipRect(left = 0f, top = revealPx, right = size.width, bottom = size.height) {
                this@drawWithContent.drawContent()
                // Example: recede 0.5 gives alpha 0.05; the clamp keeps spring overshoot within
                // range.
                drawRect(overlayColor, alpha = recede.coerceIn(0f, 1f) * 0.1f)
            }
        } else {
            drawContent()
        }
    }
}

/**
 * nudge is the layout sign and slide the z-index. Going forward in left-to-right layout at width
 * 1000, the new page enters from 1000 while the old one moves to -300. Going backward, the new
 * page starts at -300 and the old one leaves to 1000. sizeTransform is null, so the container size
 * is not animated.
 */
private fun contentTransform(
    forward: Boolean,
    nudge: Int,
    slide: Float
): ContentTransform {
    val spec = spring(
        dampingRatio = 1f,
        stiffness = 484f,
        visibilityThreshold = IntOffset.VisibilityThreshold
    )
    return ContentTransform(
        targetContentEnter = if (forward) slideInHorizontally(spec) { it * nudge } else slideInHorizontally(spec) { -(it * 0.3f).roundToInt() * nudge },
        initialContentExit = if (forward) slideOutHorizontally(spec) { -(it * 0.3f).roundToInt() * nudge } else slideOutHorizontally(spec) { it * nudge },
        targetContentZIndex = slide,
        sizeTransform = null
    )
}

/**
 * Used both as the contentKey and as the z-index map key.
 */
private val ScreenKey.stateKey: String get() = "${screen.instanceKey}_${index}"
