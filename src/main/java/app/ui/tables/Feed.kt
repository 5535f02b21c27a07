/*
 * Builds the paged quote feed in Jetpack Compose. QuotePage lays out one quote: it draws a tinted
 * background and, when asked, an animated background with an optional overlay. It then places a
 * shared quote slot and actions slot in one of three arrangements, and can add a bouncing scroll
 * hint that shifts the content with it. FeedPagerPage chooses, for each pager page, between an ad,
 * an ad slot with no loaded ad, a placeholder and a regular quote. It hands signals, the page
 * action and a pending event only to the page that is current. The helpers around them draw
 * particles, define the bounce keyframes, read and write small state holders, and run a coroutine
 * that animates before dispatching a Select action.
 */
package app.ui.tables

import a1.l_2
import a1.n4_2
import a1.o2_2
import a1.q1_2
import androidx.compose.foundation.layout.a0_2
import androidx.compose.ui.graphics.c_2
import androidx.compose.ui.platform.o1_2
import app.theme.images.backgroundImage
import app.theme.images.backgroundImageRatio
import app.theme.quoteTextColor
import app.ui.state.FeedItemState
import app.ui.state.QuotePageState
import com.velmerel.managers.prepareForDisplay
import com.velmerel.model.Quote
import fw.k_2
import fw.o_2
import fw.p_2
import i3.h_2
import m2.g_2
import y.i_2
import y.j_2
import y.s0_2
import y.u0_2
import y.w0_2
import y.x1_2
import actions.FeedActionHandler
import ads.AdsManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieAnimationState
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieDynamicProperties
import com.velmerel.managers.EventTracker
import com.velmerel.managers.QuoteAccessManager
import com.velmerel.model.FirebaseAd
import common.AdEvent
import common.IdHelper
import items.FeedContent
import items.FeedItem
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import resources.R
import styles.QuoteStyle
import ui.theme.AppTheme

/**
 * Wraps fullProgress, so it always yields 1.0; QuotePage uses it as progress when the caller
 * leaves progress at its default (defaults bit 0x10).
 */
private val defaultOnClick: Function0<Float> = { fullProgress() }
/**
 * Gap placed between the quote and the actions in the stacked layout that has no background image.
 */
private val actionsInset = h_2.m(40f)
/**
 * Added to the top inset to form the top value passed to ImageQuoteLayout.
 */
private val actionSpacing = h_2.m(16f)
/**
 * Added to the bottom inset for ImageQuoteLayout; the centered layout without an image lifts its
 * actions by a literal 120, so the two match only while both stay at 120.
 */
private val bottomOffset = h_2.m(120f)

/**
 * Calls QuoteActions again with the same values. Bit 0 of the first flag word is forced on before
 * both words go through o2_2.a, and defaults is passed as given.
 */
private fun restartQuoteActions(
    quotePageState: QuotePageState,
    modifier: androidx.compose.ui.d_2,
    firstAction: QuoteActionItem?,
    secondAction: QuoteActionItem?,
    thirdAction: QuoteActionItem?,
    fourthAction: QuoteActionItem?,
    color: Long,
    onFavoriteClick: Function0<*>,
    onCollectionClick: Function0<*>,
    onShareClick: Function0<*>,
    onInformationClick: Function0<*>,
    actionHint: ActionHint?,
    onActionEvent: k_2?,
    changed: Int,
    changed1: Int,
    defaults: Int,
    composer: l_2,
    ignoredChanged: Int,
): Unit {
    QuoteActions(
        quotePageState, modifier, firstAction, secondAction, thirdAction, fourthAction, color,
        onFavoriteClick, onCollectionClick, onShareClick, onInformationClick, actionHint, onActionEvent,
        composer, o2_2.a(changed or 1), o2_2.a(changed1), defaults
    )
}

/**
 * Same pattern for FeedQuoteItem: its single flag word gets bit 0 set before o2_2.a, and defaults
 * passes unchanged.
 */
private fun restartFeedQuoteItem(
    itemState: FeedItemState,
    style: QuoteItemStyle,
    text: String,
    onClick: Function0<*>,
    header: p_2,
    footer: o_2,
    body: p_2,
    animation: i_2,
    onEvent: k_2,
    changed: Int,
    defaults: Int,
    composer: l_2,
    ignoredChanged: Int,
): Unit {
    FeedQuoteItem(itemState, style, text, onClick, header, footer, body, animation, onEvent, composer, o2_2.a(changed or 1), defaults)
}

/**
 * Forwards every argument, ignoredChanged included, to restartHintContainer without change.
 */
fun restartHintContainerLambda(
    hint: ActionHint?,
    color: Long,
    modifier: androidx.compose.ui.d_2?,
    content: o_2?,
    changed: Int,
    defaults: Int,
    composer: l_2,
    ignoredChanged: Int,
): Unit {
    return restartHintContainer(hint, color, modifier, content, changed, defaults, composer, ignoredChanged)
}

/**
 * Reads the animatable's m() value, casts it to Number, and hands it as a Float to the layer's c.
 * A value that is not a Number makes the cast throw ClassCastException.
 */
private fun applyAnimatedAlpha(animatable: y.a_2, graphicsLayer: c_2): Unit {
    graphicsLayer.c((animatable.m() as Number).toFloat())
}

/**
 * Shows a quote over its themed background together with the quote actions.
 * [changed], [changed1] and [defaults] are the composer's change and default-argument flags.
 */
fun QuotePage(
    quotePageState: QuotePageState,
    modifier: androidx.compose.ui.d_2?,
    isActive: Boolean,
    showScrollHint: Boolean,
    progress: Function0<*>?,
    onFavoriteClick: Function0<*>,
    onCollectionClick: Function0<*>,
    onShareClick: Function0<*>,
    onSoundClick: Function0<*>,
    onInformationClick: Function0<*>,
    firstAction: QuoteActionItem?,
    secondAction: QuoteActionItem?,
    thirdAction: QuoteActionItem?,
    fourthAction: QuoteActionItem?,
    actionHint: ActionHint?,
    onActionEvent: k_2?,
    parentComposer: l_2,
    changed: Int,
    changed1: Int,
    defaults: Int,
) {
    // dirty and dirty1 start as the caller's flags and gain one small bit group per parameter.
    // These groups are tested together further down before the body runs.
    var dirty = changed
    var dirty1 = changed1
    // Flag word handed to every invocation of the two content slots below.
    val slotChanged: Int = 54
    val composer = parentComposer.i(-1066620525)
    // quotePageState owns bits 1–3 of dirty. When the caller left them zero, bit 8 of changed
    // picks the check: E when it is set, W otherwise. A true result sets 4 and a false one sets 2.
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) composer.W(quotePageState) else composer.E(quotePageState)) 4 else 2) or changed
    }
    // Each optional parameter follows the same rule: its default bit fills its whole group, here
    // 0x30. Otherwise, if the caller's group is empty, the composer check picks the upper bit (32)
    // or the lower one (16). For example, defaults = 2 leaves 0x30 in dirty whatever modifier is.
    val modifierDefault = defaults and 2
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.W(modifier)) 32 else 16)
    }
    val activeDefault = defaults and 4
    if (activeDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.a(isActive)) 256 else 128)
    }
    val scrollHintDefault = defaults and 8
    if (scrollHintDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.a(showScrollHint)) 2048 else 1024)
    }
    val progressDefault = defaults and 0x10
    var resolvedProgress = progress
    if (progressDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.E(progress)) 16384 else 8192)
    }
    // The five click callbacks have no default bits, so their groups, from 0x30000 up to
    // 0x30000000, are filled only when the caller left them empty.
    if ((changed and 0x30000) == 0) {
        dirty = dirty or (if (composer.E(onFavoriteClick)) 131072 else 65536)
    }
    if ((changed and 0x180000) == 0) {
        dirty = dirty or (if (composer.E(onCollectionClick)) 1048576 else 524288)
    }
    if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (composer.E(onShareClick)) 8388608 else 4194304)
    }
    if ((changed and 0x6000000) == 0) {
        dirty = dirty or (if (composer.E(onSoundClick)) 67108864 else 33554432)
    }
    if ((changed and 0x30000000) == 0) {
        dirty = dirty or (if (composer.E(onInformationClick)) 536870912 else 268435456)
    }
    // From here the groups go into dirty1, starting again at its low bits, while the default bits
    // carry on upward from 0x400 to 0x8000. This line assigns from changed1, which still equals
    // dirty1 at this point.
    val firstDefault = defaults and 0x400
    if (firstDefault != 0) {
        dirty1 = changed1 or 6
    } else if ((changed1 and 6) == 0) {
        dirty1 = changed1 or (if (composer.W(firstAction)) 4 else 2)
    }
    val secondDefault = defaults and 0x800
    if (secondDefault != 0) {
        dirty1 = dirty1 or 0x30
    } else if ((changed1 and 0x30) == 0) {
        dirty1 = dirty1 or (if (composer.W(secondAction)) 32 else 16)
    }
    val thirdDefault = defaults and 0x1000
    if (thirdDefault != 0) {
        dirty1 = dirty1 or 0x180
    } else if ((changed1 and 0x180) == 0) {
        dirty1 = dirty1 or (if (composer.W(thirdAction)) 256 else 128)
    }
    val fourthDefault = defaults and 0x2000
    if (fourthDefault != 0) {
        dirty1 = dirty1 or 0xc00
    } else if ((changed1 and 0xc00) == 0) {
        dirty1 = dirty1 or (if (composer.W(fourthAction)) 2048 else 1024)
    }
    val hintDefault = defaults and 0x4000
    if (hintDefault != 0) {
        dirty1 = dirty1 or 0x6000
    } else if ((changed1 and 0x6000) == 0) {
        dirty1 = dirty1 or (if (composer.W(actionHint)) 16384 else 8192)
    }
    val actionEventDefault = defaults and 0x8000
    if (actionEventDefault != 0) {
        dirty1 = dirty1 or 0x30000
    } else if ((changed1 and 0x30000) == 0) {
        dirty1 = dirty1 or (if (composer.E(onActionEvent)) 131072 else 65536)
    }
    // The caller's values are replaced by defaults only on the path where the body runs; the
    // restart lambda at the end reads these variables on either path.
    var resolvedActive = isActive
    var resolvedScrollHint = showScrollHint
    val resolvedModifier: androidx.compose.ui.d_2?
    val resolvedFirst: QuoteActionItem?
    val resolvedSecond: QuoteActionItem?
    val resolvedThird: QuoteActionItem?
    val resolvedFourth: QuoteActionItem?
    val resolvedHint: ActionHint?
    val resolvedOnActionEvent: k_2?
    if (composer.o((dirty and 0x12492493) != 306783378 || (0x12493 and dirty1) != 74898, dirty and 1)) {
        // Defaults: modifier falls back to d_2.a_5, both booleans to false and progress to
        // defaultOnClick. Every action, the hint and the event callback fall back to null.
        resolvedModifier = if (modifierDefault != 0) androidx.compose.ui.d_2.a_5 else modifier
        if (activeDefault != 0) {
            resolvedActive = false
        }
        if (scrollHintDefault != 0) {
            resolvedScrollHint = false
        }
        if (progressDefault != 0) {
            resolvedProgress = defaultOnClick
        }
        resolvedFirst = if (firstDefault != 0) null else firstAction
        resolvedSecond = if (secondDefault != 0) null else secondAction
        resolvedThird = if (thirdDefault != 0) null else thirdAction
        resolvedFourth = if (fourthDefault != 0) null else fourthAction
        resolvedHint = if (hintDefault != 0) null else actionHint
        resolvedOnActionEvent = if (actionEventDefault != 0) null else onActionEvent
        if (a1.o_2.J()) {
            a1.o_2.R(-1066620525, dirty, dirty1, "com.velmerel.view.components.QuotePage (Feed.kt:851)")
        }
        // The displayed quote is prepared again only when the state's quote changes.
        val quoteChanged = composer.W(quotePageState.quote)
        // The prepared quote lives in the composer slot. On a recomposition with the same quote it
        // is read back as is, so prepareForDisplay is not called again.
        var rememberedQuote = composer.C()
        if (quoteChanged || rememberedQuote === l_2.a.a()) {
            val prepared = quotePageState.quote.prepareForDisplay()
            composer.t(prepared)
            rememberedQuote = prepared
        }
        val quote = rememberedQuote as Quote
        val windowInsets = f0.o0_2.a
        // bottomInset is the bottom window inset converted through the density's D. It is added to
        // the 120 and 90 literals and to bottomOffset below, so the actions, the scroll hint and
        // ImageQuoteLayout's bottom value all grow with it.
        val bottomInsetPx = f0.u0_2.c(windowInsets, composer, 6).d(composer.s(o1_2.g()) as i3.d_2)
        val bottomInset = (composer.s(o1_2.g()) as i3.d_2).D(bottomInsetPx)
        // The top inset is read inside its own X/R pair. Every X call in this function is closed
        // by exactly one R on the same path, and new branches have to keep that pairing.
        composer.X(1474890013)
        val density = composer.s(o1_2.g()) as i3.d_2
        val topInset = density.D(f0.u0_2.e(windowInsets, composer, 6).c(density))
        composer.R()
        val theme = quotePageState.theme
        // Whether themeImage is null decides later between the two layouts without an image and
        // ImageQuoteLayout.
        val themeImage = theme.backgroundImage()
        // The background is drawn on every path, tinted with the theme's quote text color.
        QuotePageBackground(quoteTextColor(quotePageState.theme, composer, 0), composer, 0)
        val hintOffset: Float
        // With the scroll hint on, hintOffset follows an endlessly repeating animation between 0
        // and -24 in Restart mode. With it off, hintOffset is 0 and the layouts below stay in
        // place.
        if (resolvedScrollHint) {
            composer.X(-1522707022)
            val transition = u0_2.c(null, composer, 0, 1)
            val restOffset = h_2.i(h_2.m(0f))
            val raisedOffset = h_2.i(h_2.m(-24f))
            val converter = x1_2.b(h_2.b)
            // The keyframes lambda is created once and stored in the composer, so later
            // recompositions reuse the same instance.
            var keyframes = composer.C()
            if (keyframes === l_2.a.a()) {
                keyframes = k_2 { given -> bounceKeyframes(given as w0_2.b_2) }
                composer.t(keyframes)
            }
            hintOffset = (u0_2.b(
                transition, restOffset, raisedOffset, converter,
                j_2.e(j_2.f(keyframes as k_2), y.f1_2.Restart, 0L, 4, null), null, composer,
                y.t0_2.f or 0x1b0 or (s0_2.d shl 12), 16
            ).getValue() as h_2).r()
            composer.R()
        } else {
            composer.X(-1522119045)
            composer.R()
            hintOffset = h_2.m(0f)
        }
        val alignment = n1.e_2.a
        val boxPolicy = androidx.compose.foundation.layout.h_2.g(alignment.e(), false)
        val boxKeyHash = a1.h_2.a(composer, 0)
        val boxLocals = composer.q()
        val boxModifier = androidx.compose.ui.c_2.e(composer, resolvedModifier)
        val nodes = g_2.v
        val boxFactory = nodes.a()
        if (composer.k() == null) {
            a1.h_2.c()
        }
        composer.I()
        if (composer.g()) {
            composer.K(boxFactory)
        } else {
            composer.r()
        }
        val boxUpdater = n4_2.a(composer)
        n4_2.b(boxUpdater, boxPolicy, nodes.c())
        n4_2.b(boxUpdater, boxLocals, nodes.e())
        val setBoxKeyHash = nodes.b()
        // The key hash is written only when the node is new or when the stored hash differs.
        if (boxUpdater.g() || boxUpdater.C() != boxKeyHash) {
            boxUpdater.t(boxKeyHash)
            boxUpdater.Q(boxKeyHash, setBoxKeyHash)
        }
        n4_2.b(boxUpdater, boxModifier, nodes.d())
        val boxScope = androidx.compose.foundation.layout.j_2.a
        if (quotePageState.showAnimatedBackground) {
            composer.X(-1254455096)
            // The shift moves isActive's group from bits 7–9 (0x380) to bits 10–12 (0x1c00), where
            // AnimatedBackground's fourth parameter sits. The 0x30 fills the group of its second
            // parameter.
            AnimatedBackground(
                theme, androidx.compose.foundation.layout.j0_2.f(androidx.compose.ui.d_2.a_5, 0.0f, 1, null), false,
                resolvedActive, composer, ((dirty shl 3) and 0x1c00) or 0x30, 4
            )
            // The overlay is added only when the theme reports one, and only together with the
            // animated background.
            if (theme.hasOverlay) {
                composer.X(-1254257440)
                ThemeOverlay(theme.overlay, false, composer, 0, 2)
            } else {
                composer.X(-1294794187)
            }
            composer.R()
        } else {
            composer.X(-1294794187)
        }
        composer.R()
        // The quote content and the actions are each wrapped once and shared by all three layouts.
        // A change to what they show belongs in quoteSlotBody or actionsSlotBody, not in each
        // layout.
        val quoteContentSlot: p_2 = i1.d_2.e(
            1356311766, true,
            p_2 { given0, given1, given2 ->
                quoteSlotBody(resolvedProgress, quotePageState, quote, onSoundClick, given0 as h_2, given1 as l_2, given2 as Int)
            }, composer, 54
        )
        val actionsSlot: p_2 = i1.d_2.e(
            1327584440, true,
            p_2 { given0, given1, given2 ->
                actionsSlotBody(
                    theme, quotePageState, resolvedFirst, resolvedSecond, resolvedThird, resolvedFourth,
                    onFavoriteClick, onCollectionClick, onShareClick, onInformationClick, resolvedHint,
                    resolvedOnActionEvent, given0 as androidx.compose.ui.d_2, given1 as l_2, given2 as Int
                )
            }, composer, 54
        )
        // There are three layouts. No image and stacked gives a column. No image otherwise gives a
        // box with the actions pinned low. An image hands both slots to ImageQuoteLayout.
        if (themeImage == null) {
            composer.X(-1251974817)
            if (useStackedLayout()) {
                composer.X(-1251944561)
                // Quote above the actions, separated by a fixed gap.
                val columnModifier = a0_2.d(resolvedModifier, 0.0f, hintOffset, 1, null)
                val columnPolicy = androidx.compose.foundation.layout.k_2.a(
                    androidx.compose.foundation.layout.d_2.a.b(), alignment.g(), composer, 54
                )
                val columnKeyHash = a1.h_2.a(composer, 0)
                val columnLocals = composer.q()
                val materializedColumn = androidx.compose.ui.c_2.e(composer, columnModifier)
                val columnFactory = nodes.a()
                if (composer.k() == null) {
                    a1.h_2.c()
                }
                composer.I()
                if (composer.g()) {
                    composer.K(columnFactory)
                } else {
                    composer.r()
                }
                val columnUpdater = n4_2.a(composer)
                n4_2.b(columnUpdater, columnPolicy, nodes.c())
                n4_2.b(columnUpdater, columnLocals, nodes.e())
                val setColumnKeyHash = nodes.b()
                if (columnUpdater.g() || columnUpdater.C() != columnKeyHash) {
                    columnUpdater.t(columnKeyHash)
                    columnUpdater.Q(columnKeyHash, setColumnKeyHash)
                }
                n4_2.b(columnUpdater, materializedColumn, nodes.d())
                val columnScope = f0.g_2.a
                // 16 is the value given to the quote slot in both layouts without an image.
                quoteContentSlot.invoke(h_2.i(h_2.m(16f)), composer, slotChanged)
                val emptyModifier = androidx.compose.ui.d_2.a_5
                // The gap uses actionsInset, 40, placed between the two slots.
                f0.j0_2.a(androidx.compose.foundation.layout.j0_2.i(emptyModifier, actionsInset), composer, 6)
                actionsSlot.invoke(emptyModifier, composer, slotChanged)
                composer.v()
                composer.R()
            } else {
                composer.X(-1251428318)
                // Quote centered, actions pinned to the bottom above the navigation inset.
                val innerModifier = a0_2.d(resolvedModifier, 0.0f, hintOffset, 1, null)
                val innerPolicy = androidx.compose.foundation.layout.h_2.g(alignment.e(), false)
                val innerKeyHash = a1.h_2.a(composer, 0)
                val innerLocals = composer.q()
                val materializedInner = androidx.compose.ui.c_2.e(composer, innerModifier)
                val innerFactory = nodes.a()
                if (composer.k() == null) {
                    a1.h_2.c()
                }
                composer.I()
                if (composer.g()) {
                    composer.K(innerFactory)
                } else {
                    composer.r()
                }
                val innerUpdater = n4_2.a(composer)
                n4_2.b(innerUpdater, innerPolicy, nodes.c())
                n4_2.b(innerUpdater, innerLocals, nodes.e())
                val setInnerKeyHash = nodes.b()
                if (innerUpdater.g() || innerUpdater.C() != innerKeyHash) {
                    innerUpdater.t(innerKeyHash)
                    innerUpdater.Q(innerKeyHash, setInnerKeyHash)
                }
                n4_2.b(innerUpdater, materializedInner, nodes.d())
                quoteContentSlot.invoke(h_2.i(h_2.m(16f)), composer, slotChanged)
                // The actions are aligned by alignment.b() and moved by -(120 + bottomInset); with
                // an inset of 24 that is -144.
                actionsSlot.invoke(
                    a0_2.d(
                        boxScope.a(androidx.compose.ui.d_2.a_5, alignment.b()), 0.0f,
                        h_2.m(-h_2.m(h_2.m(120f) + bottomInset)), 1, null
                    ), composer, 48
                )
                composer.v()
                composer.R()
            }
            composer.R()
        } else {
            composer.X(-1251009849)
            // The top value is topInset + 16 and the bottom value is 120 + bottomInset, so insets
            // of 30 and 24 give 46 and 144.
            ImageQuoteLayout(
                themeImage, theme.backgroundImageRatio(), h_2.m(topInset + actionSpacing),
                h_2.m(bottomOffset + bottomInset), useStackedLayout(), a0_2.d(resolvedModifier, 0.0f, hintOffset, 1, null),
                i1.d_2.e(
                    -536224056, true,
                    o_2 { given0, given1 -> quoteSlotContent(quoteContentSlot, given0 as l_2, given1 as Int) }, composer, 54
                ),
                i1.d_2.e(
                    1096673673, true,
                    o_2 { given0, given1 -> actionsSlotContent(actionsSlot, given0 as l_2, given1 as Int) }, composer, 54
                ),
                composer, 14155776, 0
            )
            composer.R()
        }
        if (resolvedScrollHint) {
            composer.X(-1250475378)
            // The hint sits at -(90 + bottomInset), 30 lower than the actions in the centered
            // layout; with an inset of 24 that is -114.
            val hintModifier = a0_2.d(
                boxScope.a(androidx.compose.ui.d_2.a_5, alignment.b()), 0.0f,
                h_2.m(-h_2.m(h_2.m(90f) + bottomInset)), 1, null
            )
            ScrollHint(quoteTextColor(theme, composer, 0), hintModifier, composer, 0, 0)
        } else {
            composer.X(-1294794187)
        }
        composer.R()
        // Closes the outer container opened before the background was added.
        composer.v()
        if (a1.o_2.J()) {
            a1.o_2.Q()
        }
    } else {
        // Skipped path: M is called and the raw arguments are kept as the resolved ones, so a
        // later restart receives exactly what the caller passed.
        composer.M()
        resolvedModifier = modifier
        resolvedThird = thirdAction
        resolvedHint = actionHint
        resolvedOnActionEvent = onActionEvent
        resolvedFirst = firstAction
        resolvedSecond = secondAction
        resolvedFourth = fourthAction
    }
    // When the composer returns a scope, a lambda is registered on it. That lambda calls
    // restartQuotePage with the resolved values and the original changed, changed1 and defaults
    // words.
    val scope = composer.l()
    if (scope != null) {
        scope.a(o_2 { given0, given1 ->
            restartQuotePage(
                quotePageState, resolvedModifier, resolvedActive, resolvedScrollHint, resolvedProgress,
                onFavoriteClick, onCollectionClick, onShareClick, onSoundClick, onInformationClick,
                resolvedFirst, resolvedSecond, resolvedThird, resolvedFourth, resolvedHint, resolvedOnActionEvent,
                changed, changed1, defaults, given0 as l_2, given1 as Int
            )
        })
    }
}

/**
 * The progress value used when QuotePage receives no progress.
 */
private fun fullProgress(): Float {
    return 1.0f
}

/**
 * Passes the same m() value to both e and k, so the two always match.
 */
private fun applyAnimatedScale(animatable: y.a_2, graphicsLayer: c_2): Unit {
    graphicsLayer.e((animatable.m() as Number).toFloat())
    graphicsLayer.k((animatable.m() as Number).toFloat())
}

// Rests for five seconds, then bounces up by 24 and back within one second.
private fun configureBounceKeyframes(keyframes: w0_2.b_2): Unit {
    // Total duration 6000. The value holds at 0 from 0 to 5000, reaches -24 at 5250, is back at 0
    // by 5500 and holds until 6000, so the movement fills 500 of each cycle.
    keyframes.d(6000)
    val restOffset = 0f
    keyframes.f(h_2.i(h_2.m(restOffset)), 0)
    keyframes.f(h_2.i(h_2.m(restOffset)), 5000)
    keyframes.f(h_2.i(h_2.m(-24f)), 5250)
    keyframes.f(h_2.i(h_2.m(restOffset)), 5500)
    keyframes.f(h_2.i(h_2.m(restOffset)), 6000)
}

fun particleListOf(particlesState: q1_2): List<*> {
    return particleList(particlesState)
}

// Draws every particle moved outwards from the center, scaled, rotated and faded by the animation progress.
private fun drawParticles(progress: y.a_2, particlesState: q1_2, painter: z1.d_2, tint: Long, drawScope: w1.f_2): Unit {
    // progressValue feeds size and alpha through their factor functions, and distance and rotation
    // directly. At 0 every particle sits at the center with its start rotation.
    val progressValue = (progress.m() as Number).toFloat()
    val sizeFactor = particleSizeFactor(progressValue)
    val alphaFactor = particleAlphaFactor(progressValue)
    for (particle in particleList(particlesState) as List<Particle>) {
        val size = drawScope.y1(particle.size) * sizeFactor
        // Particles whose scaled size is zero or negative are not drawn.
        if (!(size <= 0.0f)) {
            val distance = drawScope.y1(particle.distance) * progressValue
            val center = drawScope.J()
            // The direction packs cos into the upper 32 bits and sin into the lower 32. The later
            // shifts read the upper half as the first coordinate and the lower half as the second,
            // so angle 0 points along the first axis.
            val cos = Math.cos(particle.angle.toDouble()).toFloat()
            val sin = Math.sin(particle.angle.toDouble()).toFloat()
            val cosBits = cos.toRawBits().toLong()
            val position = t1.f_2.q(
                center,
                t1.f_2.r(t1.f_2.e((sin.toRawBits().toLong() and 0xffffffffL) or (cosBits shl 32)), distance)
            )
            val half = size / 2.0f
            val halfBits = half.toRawBits().toLong()
            // half fills both halves, giving an offset with two equal coordinates that serves as
            // the rotation pivot.
            val halfOffset = t1.f_2.e((half.toRawBits().toLong() and 0xffffffffL) or (halfBits shl 32))
            val drawContext = drawScope.D1()
            // previousSize is read before drawing and handed back to f in the finally block, which
            // runs for every particle however painter.g ends. The e().w() call is matched by
            // e().o() there as well.
            val previousSize = drawContext.b()
            drawContext.e().w()
            try {
                val transform = drawContext.c()
                // Subtracting half from both coordinates centers the square on the computed
                // position: position (100, 50) with size 20 puts the corner at (90, 40).
                transform.d(
                    Float.fromBits((position shr 32).toInt()) - half,
                    Float.fromBits((position and 0xffffffffL).toInt()) - half
                )
                // Rotation is interpolated linearly: start 0, end 90 and progress 0.5 give 45.
                transform.i(particle.startRotation + (particle.endRotation - particle.startRotation) * progressValue, halfOffset)
                // size fills both halves, so each particle is drawn square. The alpha is
                // particle.alpha times alphaFactor, passed with the bounds 0 and 1, and the tint
                // goes through u1.u1_2.a_2.c.
                painter.g(
                    drawScope,
                    t1.l_2.d((size.toRawBits().toLong() shl 32) or (size.toRawBits().toLong() and 0xffffffffL)),
                    lw.n_2.o(particle.alpha * alphaFactor, 0.0f, 1.0f),
                    u1.u1_2.a_2.c(u1.u1_2.b, tint, 0, 2, null)
                )
            } finally {
                drawContext.e().o()
                drawContext.f(previousSize)
            }
        }
    }
}

private val featuredFlavors = setOf("motivation", "iam", "biblewidgets")

// Used in place of the page action on pages that are not the current one.
private val inactivePageAction: () -> Unit = { ignorePageAction() }

private val extendedFlavors = setOf("biblewidgets", "vocabulary", "zalrovia", "iam", "motivation", "facts")

/**
 * Stores the card's measured height, in pixels, as a Float in heightState.
 */
private fun onQuoteCardPositioned(heightState: MutableFloatState, coordinates: LayoutCoordinates) {
    setQuoteCardHeight(heightState, coordinates.size.height.toFloat())
}

/**
 * Pager page count. FeedPagerPage indexes feed.items with page directly, so page must stay below
 * this value.
 */
private fun pageCount(feed: FeedContent): Int = feed.items.size

/**
 * Copies the two animatables' current values to the layer's alpha and vertical translation on each
 * call.
 */
private fun applyRevealLayer(
    alpha: Animatable<Float, AnimationVector1D>,
    offset: Animatable<Float, AnimationVector1D>,
    layer: GraphicsLayerScope,
) {
    layer.alpha = alpha.value
    layer.translationY = offset.value
}

/**
 * Reads the item that FeedPagerPage records for the current page.
 */
private fun currentFeedItem(state: MutableState<FeedItem?>): FeedItem? = state.value

@Composable
private fun FirstSwipeQuoteContent(
    item: FeedItem,
    quote: Quote,
    style: QuoteStyle,
    heightState: MutableFloatState,
) {
    // The card fills the width and writes its measured height into heightState each time it is
    // positioned; readQuoteHeight reads it back.
    QuoteCard(
        quote,
        style,
        Modifier
            .fillMaxWidth()
            .onGloballyPositioned { onFirstSwipeCardPositioned(heightState, it) },
        item.backgroundImage,
    )
}

private fun setCurrentFeedItem(state: MutableState<FeedItem?>, item: FeedItem?) {
    state.value = item
}

private fun onFirstSwipeCardPositioned(heightState: MutableFloatState, coordinates: LayoutCoordinates) {
    setQuoteCardHeight(heightState, coordinates.size.height.toFloat())
}

private fun stateFlag(state: State<Boolean>): Boolean = state.value

@Composable
private fun FirstSwipeHint(
    animationState: LottieAnimationState,
    dynamicProperties: LottieDynamicProperties,
    textColor: Color,
    compositionResult: LottieCompositionResult,
) {
    // Animation and text are stacked and centered horizontally, lifted by 64.dp of bottom padding.
    Column(
        modifier = Modifier.padding(bottom = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        LottieAnimation(
            composition = lottieComposition(compositionResult),
            progress = { currentLottieProgress(animationState) },
            modifier = Modifier.size(120.dp),
            dynamicProperties = dynamicProperties,
        )
        Text(
            text = stringResource(R.string.first_swipe_hint),
            color = textColor,
            style = AppTheme.typography.body,
        )
    }
}

private fun animatedValue(animatable: Animatable<Float, AnimationVector1D>): Float = animatable.value

// Uniform value between the two bounds.
private fun Random.nextFloatBetween(from: Float, until: Float): Float = from + nextFloat() * (until - from)

private fun currentLottieProgress(state: LottieAnimationState): Float = lottieProgress(state)

private fun trackFavoriteDialog() {
    // Records a single named event; no parameters are attached.
    EventTracker.logEvent("Feed Favorite Dialog")
}

private fun selectCurrentQuote(
    pagerState: PagerState,
    feed: FeedContent,
    onAction: (FeedAction) -> Unit,
    actionHandler: FeedActionHandler,
) {
    val currentPage = pagerState.currentPage
    // An out-of-range current page returns without doing anything, and placeholder items are
    // ignored.
    val item = feed.items.getOrNull(currentPage) ?: return
    if (!IdHelper.isPlaceholder(item.userQuote)) {
        // Locked quotes are only routed to the callback in these flavors.
        if (listOf("vocabulary", "zalrovia").contains("motivation") &&
            QuoteAccessManager.accessFor(item.userQuote).isLocked
        ) {
            onAction(FeedAction.Restricted(item))
        } else {
            // Selected with the second argument true, as launchPageAnimation also does.
            actionHandler.dispatch(FeedAction.Select(item, true))
        }
    }
}

/**
 * The set contains "motivation", so this returns true as written.
 */
private fun isFeaturedFlavor(): Boolean = featuredFlavors.contains("motivation")

private fun readQuoteHeight(state: MutableFloatState): Float = state.floatValue

private fun openCurrentQuote(pagerState: PagerState, feed: FeedContent, actionHandler: FeedActionHandler) {
    val currentPage = pagerState.currentPage
    // Same guards as selectCurrentQuote: no item or a placeholder means no action; otherwise an
    // Open action is dispatched.
    val item = feed.items.getOrNull(currentPage) ?: return
    if (!IdHelper.isPlaceholder(item.userQuote)) {
        actionHandler.dispatch(FeedAction.Open(item, true))
    }
}

/**
 * The set contains "motivation", so this also returns true as written.
 */
private fun isExtendedFlavor(): Boolean = extendedFlavors.contains("motivation")

private fun writeHintHeight(state: MutableFloatState, height: Float) {
    state.floatValue = height
}

private fun launchPageAnimation(
    scope: CoroutineScope,
    pagerState: PagerState,
    feed: FeedContent,
    animatable: Animatable<Float, AnimationVector1D>,
    actionHandler: FeedActionHandler,
    animationSpec: AnimationSpec<Float>,
) {
    scope.launch {
        // The item is fixed when the coroutine starts, so a page change during the animation still
        // selects the page that was current at launch.
        val item = feed.items.getOrNull(pagerState.currentPage) ?: return@launch
        // snapTo(0) restarts from zero even when an earlier run stopped part-way.
        animatable.snapTo(0f)
        animatable.animateTo(1f, animationSpec)
        // Dispatch happens only after animateTo completes. If the scope is cancelled during the
        // animation, animateTo throws CancellationException and no Select is sent.
        actionHandler.dispatch(FeedAction.Select(item, true))
    }
}

@Composable
fun rememberFeedState(): FeedState = remember { FeedState() }

private fun readHintHeight(state: MutableFloatState): Float = state.floatValue

@Composable
private fun PagerScope.FeedPagerPage(
    feed: FeedContent,
    pagerState: PagerState,
    onAction: (FeedAction) -> Unit,
    feedState: FeedState,
    pageContent: (@Composable (FeedPageParams) -> Unit)?,
    onCurrentPageAction: () -> Unit,
    firstSignal: PageSignal,
    secondSignal: PageSignal,
    thirdSignal: PageSignal,
    fourthSignal: PageSignal,
    isInteractive: Boolean,
    placeholderContent: (@Composable (FeedItem) -> Unit)?,
    overlayContent: (@Composable () -> Unit)?,
    adEventState: MutableState<AdEvent?>,
    currentItemState: MutableState<FeedItem?>,
    actionHandler: FeedActionHandler,
    page: Int,
) {
    val context = LocalContext.current
    // feed.items[page] throws for any page at or beyond pageCount(feed).
    val item = feed.items[page]
    val currentPage = pagerState.currentPage
    // Only the current page clears the ad event and records itself as the current item, and it
    // does so on every composition of that page.
    if (currentPage == page) {
        setAdEvent(adEventState, null)
        setCurrentFeedItem(currentItemState, item)
    }
    if (IdHelper.isAd(item.userQuote)) {
        // remember(page) asks AdsManager once per page value, so recompositions of the same page
        // keep the same ad, or the same null.
        val ad: FirebaseAd? = remember(page) { AdsManager.feedAd(context) }
        if (ad != null) {
            FeedAdPage(
                ad,
                { adAction: AdAction -> onAdAction(onAction, adAction) },
                { link: String -> onAdLink(onAction, link) },
                { event: AdEvent -> onAdEvent(pagerState, page, adEventState, event) },
            )
        } else {
            // Without a loaded ad the slot shows the quote with the ad marker stripped.
            val adItem = item.copy(
                userQuote = item.userQuote.copy(quote = item.userQuote.quote.removePrefix("SHOW AD #")),
            )
            val isCurrent = pagerState.currentPage == page
            // Only the current page updates the feed theme, so off-screen pages never change it.
            if (isCurrent) {
                feedState.updateTheme(adItem.theme)
            }
            // A supplied pageContent replaces the built-in QuotePage and receives the item, the
            // signals and isCurrent through feedPageParams.
            if (pageContent != null) {
                pageContent(
                    feedPageParams(
                        firstSignal, secondSignal, thirdSignal, fourthSignal, isInteractive, page, pagerState,
                        actionHandler, onAction, feedState, adItem, isCurrent,
                    ),
                )
            } else {
                // Pages that are not current get inactivePageAction instead of
                // onCurrentPageAction.
                val onPageAction = if (isCurrent) onCurrentPageAction else inactivePageAction
                var pendingEvent = feedState.pendingEvent
                // A pending event is kept only on the current page and only when its quoteId
                // equals this quote's id; otherwise null is passed.
                if (pendingEvent == null || !isCurrent || pendingEvent.quoteId != adItem.userQuote.id) {
                    pendingEvent = null
                }
                // The four signals reach only the current page; every other page gets null for
                // each.
                val pageFirstSignal = if (page == pagerState.currentPage) firstSignal else null
                val pageSecondSignal = if (page == pagerState.currentPage) secondSignal else null
                val pageThirdSignal = if (page == pagerState.currentPage) thirdSignal else null
                val pageFourthSignal = if (page == pagerState.currentPage) fourthSignal else null
                QuotePage(
                    adItem,
                    Modifier.fillMaxSize(),
                    isCurrent,
                    isInteractive,
                    onPageAction,
                    { likeAdQuote(actionHandler, adItem) },
                    { shareAdQuote(actionHandler, adItem) },
                    { favoriteAdQuote(actionHandler, adItem) },
                    { collectAdQuote(actionHandler, adItem) },
                    { openAdQuoteMenu(onAction, adItem) },
                    pageFirstSignal,
                    pageSecondSignal,
                    pageThirdSignal,
                    pageFourthSignal,
                    pendingEvent,
                    { coordinates: LayoutCoordinates -> onAdQuotePositioned(feedState, adItem, coordinates) },
                )
            }
        }
    } else {
        // Placeholder items use placeholderContent when it is given, else PlaceholderQuotePage,
        // which is told whether overlayContent exists.
        if (IdHelper.isPlaceholder(item.userQuote)) {
            if (placeholderContent != null) {
                placeholderContent(item)
            } else {
                PlaceholderQuotePage(item = item, hasOverlay = overlayContent != null)
            }
        } else {
            // The regular quote path repeats the ad-slot path above, with item in place of adItem
            // and the regular quote handlers.
            val isCurrent = pagerState.currentPage == page
            if (isCurrent) {
                feedState.updateTheme(item.theme)
            }
            if (pageContent != null) {
                pageContent(
                    feedPageParams(
                        firstSignal, secondSignal, thirdSignal, fourthSignal, isInteractive, page, pagerState,
                        actionHandler, onAction, feedState, item, isCurrent,
                    ),
                )
            } else {
                val onPageAction = if (isCurrent) onCurrentPageAction else inactivePageAction
                var pendingEvent = feedState.pendingEvent
                // Example: a pending event with quoteId 7 on the current page whose quote id is 7
                // is passed on. The same event on a page whose quote id is 8, or on any page that
                // is not current, becomes null.
                if (pendingEvent == null || !isCurrent || pendingEvent.quoteId != item.userQuote.id) {
                    pendingEvent = null
                }
                val pageFirstSignal = if (page == pagerState.currentPage) firstSignal else null
                val pageSecondSignal = if (page == pagerState.currentPage) secondSignal else null
                val pageThirdSignal = if (page == pagerState.currentPage) thirdSignal else null
                val pageFourthSignal = if (page == pagerState.currentPage) fourthSignal else null
                QuotePage(
                    item,
                    Modifier.fillMaxSize(),
                    isCurrent,
                    isInteractive,
                    onPageAction,
                    { likeQuote(actionHandler, item) },
                    { shareQuote(actionHandler, item) },
                    { addToFavorites(actionHandler, item) },
                    { addToCollection(actionHandler, item) },
                    { openQuoteMenu(onAction, item) },
                    pageFirstSignal,
                    pageSecondSignal,
                    pageThirdSignal,
                    pageFourthSignal,
                    pendingEvent,
                    { coordinates: LayoutCoordinates -> onQuotePositioned(feedState, item, coordinates) },
                )
            }
        }
    }
}
