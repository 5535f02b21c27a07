package app.ui.tables

import a1.l_2
import a1.n4_2
import a1.o2_2
import a1.o_2
import a1.q1_2
import android.content.Context
import androidx.compose.foundation.layout.d0_2
import androidx.compose.foundation.layout.j0_2
import androidx.compose.foundation.layout.k_2
import androidx.compose.ui.c_2
import androidx.compose.ui.d_2
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import conditions.ConditionType
import ez.p0_2
import f0.f_2
import premium.OnboardingMakeYoursHeroStyle
import pricing.PriceFormatter
import app.res.StringIds
import ui.theme.AppTheme
import voices.VoiceItem
import x0.t2_2

object BottomSheets {

    // ── 13. Sale Giant Price — private row helpers ────────────────────────

    private fun SalePriceText(context: Context, condition: ConditionType, composer: l_2, changed: Int) {
        if (composer.o((changed and 3) != 2, changed and 1)) {
            // o_2.R and o_2.Q are both guarded by o_2.J(), so they are entered and left together.
            // Keep them paired.
            if (o_2.J()) {
                o_2.R(
                    628489785, changed, -1,
                    "com.velmerel.view.components.SaleGiantPriceBottomSheet.<anonymous>.<anonymous>.<anonymous> (BottomSheets.kt:2699)"
                )
            }
            // The price text is built from the condition's own period and price.
            val salePriceText = PriceFormatter.format(
                context,
                condition.pricing().period(),
                condition.pricing().price(),
                StringIds.price_format
            )
            val theme = AppTheme
            val style = theme.typography(composer, 6).body()
            val color = theme.colors(composer, 6).textPrimary()
            val textAlign = h3.i_2.b.a()
            t2_2.b(
                salePriceText,
                d0_2.m(j0_2.h(d_2.a_5, 0.0f, 1, null), 0.0f, 0.0f, 0.0f, i3.h_2.m(8f), 7, null),
                color, 0L, null, null, null, 0L, null, h3.i_2.h(textAlign), 0L, 0, false, 0, 0, null, style,
                composer, 48, 0, 65016
            )
            if (o_2.J()) {
                o_2.Q()
            }
        } else {
            // When composer.o rejects the changed bits, the body is skipped and composer.M() is
            // called in its place.
            composer.M()
        }
    }

    private fun SaleGiantPriceSheetContent(
        prices: List<Any>,
        compact: Boolean,
        label: String,
        highlighted: Boolean,
        priceText: String,
        condition: ConditionType,
        onClose: () -> Unit,
        onContinue: () -> Unit,
        onSecondary: () -> Unit,
        onTertiary: () -> Unit,
        context: Context,
        composer: l_2,
        changed: Int,
    ) {
        if (composer.o((changed and 3) != 2, changed and 1)) {
            if (o_2.J()) {
                o_2.R(
                    -654022564, changed, -1,
                    "com.velmerel.view.components.SaleGiantPriceBottomSheet.<anonymous> (BottomSheets.kt:2675)"
                )
            }
            val alignment = n1.e_2.a.g()
            val modifier = d_2.a_5
            var header: i1.b_2? = null
            val fillWidth = j0_2.h(modifier, 0.0f, 1, null)
            val measurePolicy = k_2.a(androidx.compose.foundation.layout.d_2.a.h(), alignment, composer, 48)
            val compositeKeyHash = a1.h_2.a(composer, 0)
            val localMap = composer.q()
            val materialized = c_2.e(composer, fillWidth)
            val node = m2.g_2.v
            val factory = node.a()
            if (composer.k() == null) {
                a1.h_2.c()
            }
            composer.I()
            if (composer.g()) {
                composer.K(factory)
            } else {
                composer.r()
            }
            val updater = n4_2.a(composer)
            n4_2.b(updater, measurePolicy, node.c())
            n4_2.b(updater, localMap, node.e())
            val setCompositeKeyHash = node.b()
            // The key hash is written only when updater.g() is true or the stored value differs,
            // so an unchanged hash is not rewritten.
            if (updater.g() || updater.C() != compositeKeyHash) {
                updater.t(compositeKeyHash)
                updater.Q(compositeKeyHash, setCompositeKeyHash)
            }
            n4_2.b(updater, materialized, node.d())
            // The price list is framed by spacers only when there are prices to show.
            if (prices.isNotEmpty()) {
                // Each branch opens a group with its own key, and the single composer.R() after
                // the if/else closes whichever was opened.
                composer.X(489404241)
                // The same spacer height frames the list above and below: 32 when compact, 48
                // otherwise.
                f0.j0_2.a(j0_2.i(modifier, i3.h_2.m(if (compact) 32f else 48f)), composer, 0)
                // With a single price the label is blanked, so it only appears beside a list of
                // two or more prices; for example, one price and label "Yearly" passes "" here,
                // while two prices pass "Yearly".
                val shownLabel = if (prices.size > 1) label else ""
                val priceLabel: String
                // A non-empty label is merged with priceText through sale_price_format; an empty
                // label leaves priceText as shown. This check reads label itself, not shownLabel,
                // so a single-price list still gets the merged text.
                if (label.length > 0) {
                    composer.X(489753735)
                    priceLabel = r2.i_2.d(StringIds.sale_price_format, arrayOf<Any>(label, priceText), composer, 0)
                    composer.R()
                } else {
                    // This branch opens and closes an empty group so both branches leave the
                    // composer with the same group structure.
                    composer.X(489904891)
                    composer.R()
                    priceLabel = priceText
                }
                PremiumComponents.PriceList(prices, shownLabel, highlighted, priceLabel, null, composer, 0, 16)
                f0.j0_2.a(j0_2.i(modifier, i3.h_2.m(if (compact) 32f else 48f)), composer, 0)
            } else {
                composer.X(383335292)
            }
            composer.R()
            // The header is built only when both priceText and the condition's own price are
            // non-empty; otherwise it stays null and Content receives no header.
            if (priceText.length == 0 || condition.pricing().price().length == 0) {
                composer.X(490310711)
            } else {
                composer.X(490345618)
                header = i1.d_2.e(
                    628489785,
                    true,
                    { innerComposer: l_2, innerChanged: Int ->
                        saleGiantPriceLabel(
                            context,
                            condition,
                            innerComposer,
                            innerChanged
                        )
                    },
                    composer,
                    54
                )
            }
            composer.R()
            OnboardingMakeYoursHeroStyle.Content(
                null,
                header,
                null,
                onClose,
                onContinue,
                onSecondary,
                onTertiary,
                composer,
                0,
                5
            )
            // composer.v() must come after all children are emitted, matching composer.I() above.
            composer.v()
            if (o_2.J()) {
                o_2.Q()
            }
        } else {
            composer.M()
        }
    }

    // ── 14. What's New sheet ──────────────────────────────────────────────

    private fun WhatsNewBottomSheetContent(item: WhatsNewItem, composer: l_2, changed: Int) {
        if (composer.o((changed and 3) != 2, changed and 1)) {
            if (o_2.J()) {
                o_2.R(
                    1336692289, changed, -1,
                    "com.velmerel.view.components.WhatsNewBottomSheet.<anonymous> (BottomSheets.kt:2268)"
                )
            }
            if (item.animationRes() != null) {
                composer.X(-1536698561)
                // The !! relies on animationRes() returning the same non-null value as in the
                // check above.
                val animationRes = item.animationRes()!!
                val result = u9.q_2.r(
                    u9.m_2.a_2.a(u9.m_2.a_2.b(animationRes)),
                    null, null, null, null, null, composer, 0, 62
                )
                val progress = u9.a_2.c(
                    animationOf(result), false, false, false, null, 0.0f, Int.MAX_VALUE, null, false, false,
                    composer, 1572864, 958
                )
                val composition = animationOf(result)
                val progressChanged = composer.W(progress)
                var progressProvider = composer.C()
                // The progress lambda is rebuilt only when progress changed or nothing is stored
                // yet, so the same instance is reused across passes with equal progress.
                if (progressChanged || progressProvider == l_2.a.a()) {
                    progressProvider = { scaleOf(progress) }
                    composer.t(progressProvider)
                }
                // composer.C() returns an untyped value, so the remembered lambda needs this cast
                // before use.
                @Suppress("UNCHECKED_CAST")
                u9.e_2.a(
                    composition, progressProvider as () -> Float, j0_2.i(d_2.a_5, i3.h_2.m(300f)),
                    false, false, false, false, null, false, null, null, null, false, false, null, null, false,
                    composer, 384, 0, 131064
                )
                composer.R()
            } else {
                // An image is used only when there is no animation. With neither, an empty group
                // is still opened and closed so the structure stays balanced.
                if (item.imageRes() != null) {
                    composer.X(-1535975889)
                    val imageRes = item.imageRes()!!
                    z.y_2.a(
                        r2.d_2.c(imageRes, composer, 0), null,
                        j0_2.i(d_2.a_5, i3.h_2.m(300f)), null, null, 0.0f, null, composer,
                        432, 120
                    )
                } else {
                    composer.X(-1625381439)
                }
                composer.R()
            }
            if (o_2.J()) {
                o_2.Q()
            }
        } else {
            composer.M()
        }
    }

    // ── 15. AI Voices sheet ───────────────────────────────────────────────

    private fun AiVoicesBottomSheetContent(
        voices: List<Any>,
        scope: p0_2,
        context: Context,
        onVoiceSelected: () -> Unit,
        selectedVoice: q1_2<String>,
        cellState: q1_2<String>,
        previewState: q1_2<String>,
        composer: l_2,
        changed: Int,
    ) {
        if (composer.o((changed and 3) != 2, changed and 1)) {
            if (o_2.J()) {
                o_2.R(
                    -1733173013, changed, -1,
                    "com.velmerel.view.components.AiVoicesBottomSheet.<anonymous> (BottomSheets.kt:679)"
                )
            }
            val modifier = d_2.a_5
            val fillWidth = j0_2.h(modifier, 0.0f, 1, null)
            val measurePolicy = k_2.a(
                androidx.compose.foundation.layout.d_2.a.o(i3.h_2.m(12f)),
                n1.e_2.a.k(),
                composer,
                6
            )
            val compositeKeyHash = a1.h_2.a(composer, 0)
            val localMap = composer.q()
            val materialized = c_2.e(composer, fillWidth)
            val node = m2.g_2.v
            val factory = node.a()
            if (composer.k() == null) {
                a1.h_2.c()
            }
            composer.I()
            if (composer.g()) {
                composer.K(factory)
            } else {
                composer.r()
            }
            val updater = n4_2.a(composer)
            n4_2.b(updater, measurePolicy, node.c())
            n4_2.b(updater, localMap, node.e())
            val setCompositeKeyHash = node.b()
            if (updater.g() || updater.C() != compositeKeyHash) {
                updater.t(compositeKeyHash)
                updater.Q(compositeKeyHash, setCompositeKeyHash)
            }
            n4_2.b(updater, materialized, node.d())
            val columnScope: f_2 = f0.g_2.a
            val title = r2.i_2.c(StringIds.ai_voices_title, composer, 0)
            val theme = AppTheme
            val style = theme.typography(composer, 6).body()
            val color = theme.colors(composer, 6).textPrimary()
            t2_2.b(
                title, d0_2.k(modifier, 0.0f, i3.h_2.m(8f), 1, null), color, 0L, null, null, null, 0L, null,
                null, 0L, 0, false, 0, 0, null, style, composer, 48, 0, 65528
            )
            // This group wraps the whole loop and is closed after it, so the number of voices does
            // not unbalance the surrounding structure.
            composer.X(-1032581041)
            voices.forEachIndexed { index, element ->
                val voice = element as VoiceItem
                // A voice counts as selected only when its id equals the selected state's text
                // exactly.
                val isSelected = voice.voiceId() == textOf(selectedVoice)
                val cellContent = i1.d_2.e(
                    -52429633,
                    true,
                    { innerComposer: l_2, innerChanged: Int ->
                        aiVoiceCellContent(voice, cellState, innerComposer, innerChanged)
                    },
                    composer,
                    54
                )
                // Every value the tap lambda captures and that may change is checked here. A new
                // capture must be added to this check, or the remembered lambda keeps stale
                // values.
                val tapChanged = composer.E(voices) or composer.c(index) or composer.W(voice) or
                    composer.E(scope) or composer.E(context) or composer.W(onVoiceSelected)
                var onTap = composer.C()
                if (tapChanged || onTap == l_2.a.a()) {
                    onTap = {
                        onAiVoiceCellTapped(
                            voices, index, voice, columnScope, onVoiceSelected, cellState, scope, context,
                            selectedVoice, previewState
                        )
                    }
                    composer.t(onTap)
                }
                // This mirrors the tap check without onVoiceSelected, because the preview lambda
                // does not capture it.
                val previewChanged = composer.W(voice) or composer.E(voices) or composer.c(index) or
                    composer.E(scope) or composer.E(context)
                var onPreview = composer.C()
                if (previewChanged || onPreview == l_2.a.a()) {
                    onPreview = { onVoiceButtonTapped(voice, voices, index, selectedVoice, scope, context, previewState) }
                    composer.t(onPreview)
                }
                @Suppress("UNCHECKED_CAST")
                VoiceComponents.VoiceCell(
                    voice,
                    isSelected,
                    cellContent,
                    onTap as () -> Unit,
                    onPreview as () -> Unit,
                    composer,
                    384
                )
            }
            composer.R()
            composer.v()
            if (o_2.J()) {
                o_2.Q()
            }
        } else {
            composer.M()
        }
    }

    // ── 16. Daily Reminders ───────────────────────────────────────────────

    private fun renderDailyRemindersBottomSheet(
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
        changed: Int,
        composer: l_2,
        force: Int,
    ) {
        // Bit 0 of changed is always set before it passes through o2_2.a.
        DailyRemindersBottomSheet(onDismiss, onConfirm, composer, o2_2.a(changed or 1))
    }

    // ── 17. Practice / Push Reminder ──────────────────────────────────────

    private fun renderPushPracticeBottomSheet(
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
        changed: Int,
        composer: l_2,
        force: Int,
    ) {
        PracticeReminderBottomSheet(onDismiss, onConfirm, composer, o2_2.a(changed or 1))
    }

    // ── 18. Sale Giant Price ──────────────────────────────────────────────

    private fun renderSaleGiantPriceBottomSheet(
        onClose: () -> Unit,
        onContinue: () -> Unit,
        onSecondary: () -> Unit,
        onTertiary: () -> Unit,
        onShown: () -> Unit,
        condition: ConditionType,
        changed: Int,
        composer: l_2,
        force: Int,
    ) {
        SaleGiantPriceBottomSheet(
            onClose,
            onContinue,
            onSecondary,
            onTertiary,
            onShown,
            condition,
            composer,
            o2_2.a(changed or 1),
        )
    }

    // ── State readers ─────────────────────────────────────────────────────

    private fun textOf(state: q1_2<String>): String = state.value

    /**
     * The state value must be a Number, or this cast throws.
     */
    private fun readFloatState(state: u9.h_2): Float = (state.value as Number).toFloat()

    private fun invokeCallback2(callback: () -> Unit) = callback()

    /**
     * A null value passes through, but a non-null value that is not q9.i_2 throws.
     */
    private fun animationOf(result: u9.k_2): q9.i_2? = result.value as q9.i_2?

    // ── Analytics tracking ────────────────────────────────────────────────

    private fun trackDailyRemindersViewed() {
        AnalyticsManager.trackEvent("Bottom Sheet - Viewed", mapOf("type" to "Daily Reminders"))
    }

    private fun trackPushPracticeViewed() {
        AnalyticsManager.trackEvent(
            "Bottom Sheet - Viewed",
            mapOf("type" to "Push Practice Interruption")
        )
        val settings = SettingsManager
        // Showing this sheet also updates the last games activity visit date. The two timestamps
        // come from separate clock reads and can differ slightly.
        settings.setPracticeReminderBottomSheetShowedDate(System.currentTimeMillis())
        settings.setLastGamesActivityVisitDate(System.currentTimeMillis())
    }

    private fun trackDailyRemindersClosed(onClosed: () -> Unit) {
        // The event is sent before onClosed runs, so it is recorded even if the callback throws.
        AnalyticsManager.trackEvent("Bottom Sheet - Closed", mapOf("type" to "Daily Reminders"))
        onClosed()
    }

    private fun trackPushPracticeClosed(onClosed: () -> Unit) {
        AnalyticsManager.trackEvent(
            "Bottom Sheet - Closed",
            mapOf("type" to "Push Practice Interruption")
        )
        onClosed()
    }
}
