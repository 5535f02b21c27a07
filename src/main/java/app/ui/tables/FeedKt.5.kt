package app.ui.tables

import a1.f2_2
import a1.l_2
import a1.n1_2
import a1.n4_2
import a1.o0_2
import a1.q1_2
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.c_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.platform.o1_2
import androidx.compose.ui.platform.y3_2
import animations.DelayedAppearance
import colors.ThemeColors
import com.velmerel.managers.QuoteManager
import com.velmerel.model.Quote
import ui.theme.AppTheme
import ez.p0_2
import ez.z0_2
import i3.h_2
import k2.s_2
import m2.g_2
import pages.QuotePageState
import res.Raw
import rv.c1_2
import rv.v_2
import styles.ThemeStyles
import themes.Theme
import themes.Themes
import u1.v1_2
import w2.y0_2
import x0.t2_2

@Suppress("UNCHECKED_CAST")
fun showFirstSwipeQuotePage(
    quotePageState: QuotePageState,
    modifier: Modifier?,
    isSecondaryLanguage: Boolean,
    parentComposer: l_2,
    changed: Int,
    defaults: Int,
) {
    var dirty = changed
    var secondaryLanguage = isSecondaryLanguage
    val composer = parentComposer.i(1766336800)
    if ((changed and 6) == 0) {
        // Bit 3 of changed selects which of the two checks is used. The field becomes 4 when the
        // check is true and 2 otherwise, and is merged with the caller's bits.
        dirty = (if (if ((changed and 8) == 0) composer.W(quotePageState) else composer.E(quotePageState)) 4 else 2) or changed
    }
    val modifierDefault = defaults and 2
    var currentModifier: Modifier?
    if (modifierDefault != 0) {
        // An omitted modifier sets both bits of its field, which marks it as needing no
        // comparison.
        dirty = dirty or 0x30
        currentModifier = modifier
    } else if ((changed and 0x30) == 0) {
        currentModifier = modifier
        dirty = dirty or if (composer.W(modifier)) 32 else 16
    } else {
        currentModifier = modifier
    }
    val languageDefault = defaults and 4
    if (languageDefault != 0) {
        // An omitted language flag is treated the same way, and the body then forces it to false.
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer.a(secondaryLanguage)) 256 else 128
    }
    // The first argument is false only when every parameter field holds its "unchanged" value (2,
    // 16, 128, together 146) and bit 0 is clear. In that case the whole body is skipped and the
    // else branch runs.
    if (composer.o((dirty and 0x93) != 146, dirty and 1)) {
        currentModifier = if (modifierDefault != 0) Modifier else currentModifier
        if (languageDefault != 0) {
            secondaryLanguage = false
        }
        if (a1.o_2.J()) {
            a1.o_2.R(1766336800, dirty, -1, "com.velmerel.view.components.FirstSwipeQuotePage (Feed.kt:1165)")
        }
        val context = composer.s(AndroidCompositionLocals_androidKt.g()) as Context
        val quoteChanged = composer.W(quotePageState.quote)
        var rememberedQuote = composer.C()
        // The prepared Quote is rebuilt only when quoteChanged is true or the slot still holds the
        // empty marker. Otherwise the Quote stored on an earlier pass is reused.
        if (quoteChanged || rememberedQuote == l_2.a.a()) {
            rememberedQuote = QuoteManager.prepareQuote(quotePageState.quote, 0, false, 3, null)
            composer.t(rememberedQuote)
        }
        val quote = rememberedQuote as Quote

        composer.X(937592177)
        val bottomDensity = composer.s(o1_2.g()) as i3.d_2
        val insets = f0.o0_2.a
        // The navigation bar inset is converted through the current density before it is used as
        // padding.
        val navigationBarHeight = bottomDensity.D(f0.u0_2.c(insets, composer, 6).d(bottomDensity))
        composer.R()
        composer.X(937595530)
        val topDensity = composer.s(o1_2.g()) as i3.d_2
        val statusBarHeight = topDensity.D(f0.u0_2.e(insets, composer, 6).c(topDensity))
        composer.R()

        val empty = l_2.a
        var rememberedTopHeight = composer.C()
        // Each slot is filled once, starting at 0f. Later passes read back the same holder, so
        // measured heights and running offsets survive recomposition.
        if (rememberedTopHeight == empty.a()) {
            rememberedTopHeight = f2_2.a(0.0f)
            composer.t(rememberedTopHeight)
        }
        val topContentHeightPx = rememberedTopHeight as n1_2
        var rememberedBottomHeight = composer.C()
        if (rememberedBottomHeight == empty.a()) {
            rememberedBottomHeight = f2_2.a(0.0f)
            composer.t(rememberedBottomHeight)
        }
        val bottomContentHeightPx = rememberedBottomHeight as n1_2
        var rememberedTopOffset = composer.C()
        if (rememberedTopOffset == empty.a()) {
            rememberedTopOffset = y.b_2.b(0.0f, 0.0f, 2, null)
            composer.t(rememberedTopOffset)
        }
        val animatedTopContentOffset = rememberedTopOffset as y.a_2<Float, *>
        var rememberedBottomOffset = composer.C()
        if (rememberedBottomOffset == empty.a()) {
            rememberedBottomOffset = y.b_2.b(0.0f, 0.0f, 2, null)
            composer.t(rememberedBottomOffset)
        }
        val animatedBottomContentOffset = rememberedBottomOffset as y.a_2<Float, *>

        val compositionResult = u9.q_2.r(
            u9.m_2.a_2.a(u9.m_2.a_2.b(Raw.swipeAnimation)), null, null, null, null, null, composer, 0, 62,
        )
        val progress = u9.a_2.c(
            compositionOf(compositionResult), false, false, false, null, 0.0f, Int.MAX_VALUE, null, false, false,
            composer, 1572864, 958,
        )
        val theme = quotePageState.theme
        val themeStyle = ThemeStyles.styleOf(theme, null, 1, null)
        val textColor: Long
        // The secondary-language layout takes its colour from AppTheme; every other layout takes
        // it from the page theme's text colour.
        if (secondaryLanguage) {
            composer.X(-998496944)
            textColor = AppTheme.colors(composer, 6).contentPrimary()
            composer.R()
        } else {
            composer.X(-998441144)
            composer.R()
            textColor = ThemeColors.resolve(Themes.textColor(theme), context)
        }
        // SRC_ATOP keeps each animation layer's own alpha and paints textColor over it, so the
        // swipe hint matches the text colour chosen above.
        val colorFilter = PorterDuffColorFilter(v1_2.k(textColor), PorterDuff.Mode.SRC_ATOP)
        val dynamicProperties = u9.o_2.b(
            arrayOf(u9.o_2.c(q9.y_2.K, colorFilter, arrayOf("color", "**"), composer, 6)),
            composer,
            u9.p_2.d,
        )

        val topHeight = topContentHeight(topContentHeightPx)
        val bottomHeight = bottomContentHeight(bottomContentHeightPx)
        val offsetsChanged = composer.E(animatedTopContentOffset) or composer.E(animatedBottomContentOffset)
        var rememberedEffect = composer.C()
        if (offsetsChanged || rememberedEffect == empty.a()) {
            // Once both heights are known, centers the content and then starts the reveal.
            val effect: suspend p0_2.() -> Unit = {
                if (accessTopContentHeight(topContentHeightPx) > 0.0f && accessBottomContentHeight(bottomContentHeightPx) > 0.0f) {
                    // Worked example: a top height of 600 px and a bottom height of 200 px give a
                    // starting offset of (600 - 200) / 2 = 200, which is half the gap between
                    // them.
                    val offset = (accessTopContentHeight(topContentHeightPx) - accessBottomContentHeight(bottomContentHeightPx)) / 2
                    animatedTopContentOffset.t(offset)
                    animatedBottomContentOffset.t(0.0f)
                    // The centred state is held for 250 ms before the top offset returns to 0 and
                    // the bottom one moves to 1.
                    z0_2.b(250L)
                    ez.i_2.d(this, null, null, { animatedTopContentOffset.t(0.0f) }, 3, null)
                    ez.i_2.d(this, null, null, { animatedBottomContentOffset.t(1.0f) }, 3, null)
                }
            }
            rememberedEffect = effect
            composer.t(rememberedEffect)
        }
        // The effect is passed topHeight and bottomHeight, so a new measured height reaches it
        // through these arguments.
        o0_2.f(topHeight, bottomHeight, rememberedEffect as suspend p0_2.() -> Unit, composer, 0)

        val taggedModifier = y3_2.a(androidx.compose.foundation.layout.j0_2.f(currentModifier, 0.0f, 1, null), "main.welcome")
        var rememberedPageMeasure = composer.C()
        if (rememberedPageMeasure == empty.a()) {
            // The page's measured size feeds topContentHeightPx. The content branches below feed
            // bottomContentHeightPx.
            val onMeasured: (s_2) -> Unit = { coordinates -> onPageMeasured(topContentHeightPx, coordinates) }
            rememberedPageMeasure = onMeasured
            composer.t(rememberedPageMeasure)
        }
        val pageModifier = androidx.compose.ui.layout.c_2.a(taggedModifier, rememberedPageMeasure as (s_2) -> Unit)
        val alignments = n1.e_2.a
        val pagePolicy = androidx.compose.foundation.layout.h_2.g(alignments.e(), false)
        val pageHash = a1.h_2.a(composer, 0)
        val pageLocals = composer.q()
        val pageContent = androidx.compose.ui.c_2.e(composer, pageModifier)
        val nodes = g_2.v
        val pageNode = nodes.a()
        // A node can only be emitted when composer.k() is non-null. The check before emitting
        // guards that requirement.
        if (composer.k() == null) {
            a1.h_2.c()
        }
        composer.I()
        if (composer.g()) {
            composer.K(pageNode)
        } else {
            composer.r()
        }
        val pageUpdater = n4_2.a(composer)
        n4_2.b(pageUpdater, pagePolicy, nodes.c())
        n4_2.b(pageUpdater, pageLocals, nodes.e())
        val setPageHash = nodes.b()
        // The hash is written only for a newly created node or when the stored value differs from
        // pageHash. This avoids a redundant write on every pass.
        if (pageUpdater.g() || pageUpdater.C() != pageHash) {
            pageUpdater.t(pageHash)
            pageUpdater.Q(pageHash, setPageHash)
        }
        n4_2.b(pageUpdater, pageContent, nodes.d())
        val boxScope = androidx.compose.foundation.layout.j_2.a

        if (secondaryLanguage) {
            composer.X(-1391483551)
            val wordSpacing = androidx.compose.foundation.layout.d_2.a.o(h_2.m(8.0f))
            val wordsBase = androidx.compose.foundation.layout.d0_2.k(
                androidx.compose.foundation.layout.j0_2.h(Modifier, 0.0f, 1, null), h_2.m(20.0f), 0.0f, 2, null,
            )
            // The layer lambda is recreated only when either animated offset holder changes.
            // Otherwise the stored lambda is reused.
            val wordsLayerChanged = composer.E(animatedTopContentOffset) or composer.E(animatedBottomContentOffset)
            var rememberedWordsLayer = composer.C()
            if (wordsLayerChanged || rememberedWordsLayer == empty.a()) {
                val layer: (c_2) -> Unit = { scope -> wordsLayer(animatedTopContentOffset, animatedBottomContentOffset, scope) }
                rememberedWordsLayer = layer
                composer.t(rememberedWordsLayer)
            }
            val wordsLayered = androidx.compose.ui.graphics.b_2.a(wordsBase, rememberedWordsLayer as (c_2) -> Unit)
            var rememberedWordsMeasure = composer.C()
            if (rememberedWordsMeasure == empty.a()) {
                val onMeasured: (s_2) -> Unit = { coordinates -> onWordsMeasured(bottomContentHeightPx, coordinates) }
                rememberedWordsMeasure = onMeasured
                composer.t(rememberedWordsMeasure)
            }
            val wordsModifier = androidx.compose.ui.layout.c_2.a(wordsLayered, rememberedWordsMeasure as (s_2) -> Unit)
            val columnPolicy = androidx.compose.foundation.layout.k_2.a(wordSpacing, alignments.k(), composer, 6)
            val columnHash = a1.h_2.a(composer, 0)
            val columnLocals = composer.q()
            val columnContent = androidx.compose.ui.c_2.e(composer, wordsModifier)
            val columnNode = nodes.a()
            if (composer.k() == null) {
                a1.h_2.c()
            }
            composer.I()
            if (composer.g()) {
                composer.K(columnNode)
            } else {
                composer.r()
            }
            val columnUpdater = n4_2.a(composer)
            n4_2.b(columnUpdater, columnPolicy, nodes.c())
            n4_2.b(columnUpdater, columnLocals, nodes.e())
            val setColumnHash = nodes.b()
            if (columnUpdater.g() || columnUpdater.C() != columnHash) {
                columnUpdater.t(columnHash)
                columnUpdater.Q(columnHash, setColumnHash)
            }
            n4_2.b(columnUpdater, columnContent, nodes.d())
            composer.X(-634220285)
            val lines = ArrayList<Any?>()
            // word is listed before text, so when word is kept it takes index 0 and the title
            // style. If word is dropped, text moves to index 0 and gets the title style and
            // highlight colour instead.
            for (line in v_2.r(arrayOf(quote.word, quote.text)) as Iterable<*>) {
                // Entries rejected by this check are left out, so an empty list shows no lines.
                if (!az.s_2.m0(line as String)) {
                    lines.add(line)
                }
            }
            lines.forEachIndexed { index, line ->
                val lineText = az.s_2.o1(line as String).toString()
                val style: y0_2
                if (index == 0) {
                    composer.X(1554618947)
                    style = AppTheme.typography(composer, 6).title()
                } else {
                    composer.X(1554619970)
                    style = AppTheme.typography(composer, 6).body()
                }
                composer.R()
                val lineColor: Long
                if (index == 0) {
                    composer.X(1554622407)
                    lineColor = AppTheme.colors(composer, 6).contentHighlight()
                } else {
                    composer.X(1554623594)
                    lineColor = AppTheme.colors(composer, 6).contentPrimary()
                }
                composer.R()
                t2_2.b(
                    lineText, androidx.compose.foundation.layout.j0_2.h(Modifier, 0.0f, 1, null),
                    lineColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 48, 0, 65528,
                )
            }
            composer.R()
            // This closes the column node opened for the word and text lines.
            composer.v()
            composer.R()
        } else if (themeStyle == null) {
            composer.X(-1390378990)
            val text = quotePageState.text
            val textBase = androidx.compose.foundation.layout.d0_2.k(
                androidx.compose.foundation.layout.j0_2.h(Modifier, 0.0f, 1, null), h_2.m(16.0f), 0.0f, 2, null,
            )
            val textLayerChanged = composer.E(animatedTopContentOffset) or composer.E(animatedBottomContentOffset)
            var rememberedTextLayer = composer.C()
            if (textLayerChanged || rememberedTextLayer == empty.a()) {
                val layer: (c_2) -> Unit = { scope -> quoteTextLayer(animatedTopContentOffset, animatedBottomContentOffset, scope) }
                rememberedTextLayer = layer
                composer.t(rememberedTextLayer)
            }
            val textLayered = androidx.compose.ui.graphics.b_2.a(textBase, rememberedTextLayer as (c_2) -> Unit)
            var rememberedTextMeasure = composer.C()
            if (rememberedTextMeasure == empty.a()) {
                val onMeasured: (s_2) -> Unit = { coordinates -> onQuoteTextMeasured(bottomContentHeightPx, coordinates) }
                rememberedTextMeasure = onMeasured
                composer.t(rememberedTextMeasure)
            }
            QuoteViews.quoteText(
                quote, theme, androidx.compose.ui.layout.c_2.a(textLayered, rememberedTextMeasure as (s_2) -> Unit),
                text, null, false, composer, 0, 48,
            )
            composer.R()
        } else {
            composer.X(-1389829515)
            val styleProgress = ThemeStyles.progressOf(theme)
            val styledBase = androidx.compose.foundation.layout.j0_2.f(Modifier, 0.0f, 1, null)
            val styledLayerChanged = composer.E(animatedTopContentOffset) or composer.E(animatedBottomContentOffset)
            var rememberedStyledLayer = composer.C()
            if (styledLayerChanged || rememberedStyledLayer == empty.a()) {
                val layer: (c_2) -> Unit = { scope -> themedContentLayer(animatedTopContentOffset, animatedBottomContentOffset, scope) }
                rememberedStyledLayer = layer
                composer.t(rememberedStyledLayer)
            }
            val styledModifier = androidx.compose.ui.graphics.b_2.a(styledBase, rememberedStyledLayer as (c_2) -> Unit)
            // Top padding is statusBarHeight + actionSpacing, and bottom padding is bottomInset +
            // navigationBarHeight. Styled content therefore clears both system bars and the action
            // row.
            val contentPadding = androidx.compose.foundation.layout.d0_2.e(
                0.0f, h_2.m(statusBarHeight + actionSpacing), 0.0f, h_2.m(bottomInset + navigationBarHeight), 5, null,
            )
            QuoteViews.themedContent(
                themeStyle, styleProgress, styledModifier, contentPadding, 0.0f, null,
                i1.d_2.e(
                    1823280797, true,
                    { innerComposer: l_2, innerChanged: Int ->
                        themedContentBody(quotePageState, quote, theme, bottomContentHeightPx, innerComposer, innerChanged)
                    },
                    composer, 54,
                ),
                composer, 1572864, 48,
            )
            composer.R()
        }

        val bottomAlignments = n1.e_2.a
        val animationModifier = boxScope.a(Modifier, bottomAlignments.b())
        val animationPolicy = androidx.compose.foundation.layout.h_2.g(bottomAlignments.o(), false)
        val animationHash = a1.h_2.a(composer, 0)
        val animationLocals = composer.q()
        val animationContent = androidx.compose.ui.c_2.e(composer, animationModifier)
        val animationNodes = g_2.v
        val animationNode = animationNodes.a()
        if (composer.k() == null) {
            a1.h_2.c()
        }
        composer.I()
        if (composer.g()) {
            composer.K(animationNode)
        } else {
            composer.r()
        }
        val animationUpdater = n4_2.a(composer)
        n4_2.b(animationUpdater, animationPolicy, animationNodes.c())
        n4_2.b(animationUpdater, animationLocals, animationNodes.e())
        val setAnimationHash = animationNodes.b()
        if (animationUpdater.g() || animationUpdater.C() != animationHash) {
            animationUpdater.t(animationHash)
            animationUpdater.Q(animationHash, setAnimationHash)
        }
        n4_2.b(animationUpdater, animationContent, animationNodes.d())
        DelayedAppearance.show(
            2500L, 1000, null,
            i1.d_2.e(
                -1186152971, true,
                { innerComposer: l_2, innerChanged: Int ->
                    swipeAnimation(progress, dynamicProperties, textColor, compositionResult, innerComposer, innerChanged)
                },
                composer, 54,
            ),
            composer, 3126, 4,
        )
        // Two closes are needed here: one for the animation box and one for the outer page box
        // opened at the top of the body.
        composer.v()
        composer.v()
        if (a1.o_2.J()) {
            a1.o_2.Q()
        }
    } else {
        composer.M()
    }
    val updateScope = composer.l()
    if (updateScope != null) {
        // The restart lambda captures the values after defaults are applied, together with the
        // original changed and defaults. A restarted pass therefore sees the same inputs as this
        // one.
        val restartModifier = currentModifier
        val restartLanguage = secondaryLanguage
        updateScope.a { innerComposer: l_2, innerChanged: Int ->
            restartFirstSwipeQuotePage(
                quotePageState, restartModifier, restartLanguage, changed, defaults, innerComposer, innerChanged,
            )
        }
    }
}

private fun quotePageActions(
    theme: Theme,
    quotePageState: QuotePageState,
    firstAction: ActionItem,
    secondAction: ActionItem,
    thirdAction: ActionItem,
    fourthAction: ActionItem,
    onFirstAction: Function0<*>,
    onSecondAction: Function0<*>,
    onThirdAction: Function0<*>,
    onFourthAction: Function0<*>,
    actionsStyle: ActionsStyle,
    onAction: Function1<*, *>,
    actionsModifier: Modifier,
    composer: l_2,
    changed: Int,
) {
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = dirty or if (composer.W(actionsModifier)) 4 else 2
    }
    if (composer.o((dirty and 0x13) != 18, dirty and 1)) {
        if (a1.o_2.J()) {
            a1.o_2.R(1327584440, dirty, -1, "com.velmerel.view.components.QuotePage.<anonymous>.<anonymous> (Feed.kt:933)")
        }
        QuoteActions(
            quotePageState, actionsModifier, firstAction, secondAction, thirdAction, fourthAction,
            Themes.contentColor(theme, composer, 0), onFirstAction, onSecondAction, onThirdAction, onFourthAction,
            actionsStyle, onAction, composer, (dirty shl 3) and 0x70, 0, 0,
        )
        if (a1.o_2.J()) {
            a1.o_2.Q()
        }
    } else {
        composer.M()
    }
}

fun accessBottomContentHeight(state: n1_2): Float {
    return bottomContentHeight(state)
}

fun onPageMeasured(state: n1_2, coordinates: s_2) {
    measurePage(state, coordinates)
}

private fun compositionOf(result: u9.k_2): q9.i_2? {
    return result.value as q9.i_2?
}

private fun quotePageSlot(content: Function3<h_2, l_2, Int, *>, composer: l_2, changed: Int) {
    // The body is skipped only when the field equals 2 and bit 0 is clear.
    if (composer.o((changed and 3) != 2, changed and 1)) {
        if (a1.o_2.J()) {
            a1.o_2.R(-536224056, changed, -1, "com.velmerel.view.components.QuotePage.<anonymous>.<anonymous> (Feed.kt:983)")
        }
        // The content receives a zero offset.
        content.invoke(h_2.i(h_2.m(0.0f)), composer, 54)
        if (a1.o_2.J()) {
            a1.o_2.Q()
        }
    } else {
        composer.M()
    }
}

fun accessCurrentPageState(state: q1_2): QuotePageState {
    return currentPageState(state)
}

fun onQuotePageMeasured(positions: PagePositions, quotePageState: QuotePageState, coordinates: s_2) {
    measureQuotePage(positions, quotePageState, coordinates)
}

fun quotePageContent(
    primaryAction: Function0<*>,
    quotePageState: QuotePageState,
    quote: Quote,
    secondaryAction: Function0<*>,
    offset: h_2,
    composer: l_2,
    changed: Int,
) {
    renderQuotePageContent(primaryAction, quotePageState, quote, secondaryAction, offset, composer, changed)
}

private val basicCategories = c1_2.j(arrayOf("motivation", "iam", "biblewidgets"))
/**
 * This list contains every entry of basicCategories plus three more.
 */
private val allCategories = c1_2.j(arrayOf("biblewidgets", "vocabulary", "zalrovia", "iam", "motivation", "facts"))

private val defaultOnClick: () -> Float = { defaultValue() }
private val actionsInset = h_2.m(40.0f)
private val cardPaddingSmall = h_2.m(24.0f)
