/*
 * Builds eight fixed sample layouts from the ToonGameComponentsKt composables. Each one is stored
 * as a lambda made once by ComposableLambdaKt.composableLambdaInstance, with an integer key equal
 * to the number in its field name and false as its second argument. Every body follows one path:
 * it tests its incoming change flags through the composer's o call. When the test passes, it
 * optionally calls ComposerKt.R, builds rows and columns through a fixed sequence of composer and
 * Updater calls, calls the components with hard-coded text, numbers and colours, and optionally
 * calls ComposerKt.Q. When the test fails, it only calls M. Only the first lambda takes a value
 * argument and can be read from outside the object; the other seven are private.
 */
package app.quiz.toon

import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import app.res.Drawables
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.node.ComposeUiNode
import resources2.Alignment
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.ThemeColorsKt
import androidx.compose.material3.TextKt

/**
 * Composable lambda singletons used by the composables in ToonGameComponents.kt.
 */
object ToonGameSingletons {

    /**
     * The only lambda here that takes a value besides the composer and the flags: a size that is
     * forwarded, through its r call, to ToonSpacer. Its getter is public and its setter private,
     * so code outside the object can read it but not replace it. The returned instance is cast to
     * the three-argument function type the field declares.
     */
    var `lambda$-644062411`: (Dp, Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            -644062411,
            false,
            fun(size: Dp, `$composer`: Composer, `$changed`: Int) {
                // Kotlin parameters are read-only, so the incoming flags are copied into a local
                // var of the same name before any bits are added to it below.
                var `$changed` = `$changed`
                // The two bits under mask 0x6 are filled only when both are clear. For example,
                // flags 0 become 0x4 when b returns true for size.r(), and 0x2 otherwise. Flags
                // that already carry 0x2 or 0x4 are left as they came.
                if ((`$changed` and 0x6) == 0) {
                    `$changed` = `$changed` or (if (`$composer`.b(size.r())) 0x4 else 0x2)
                }
                // The body runs unless the bits under 0x13 are exactly 0x12. Flags 0x12 give 0x12,
                // so the else branch runs; flags 0x4 give 0, so the body runs; flags 0x13 give
                // 0x13, so the body runs because bit 0x1 is set. Bit 0x1 on its own is also passed
                // to o as the second argument.
                if (`$composer`.o((`$changed` and 0x13) != 0x12, `$changed` and 0x1)) {
                    // R is called only when J returns true. It receives this lambda's key, the
                    // current flags, -1 and a fixed string. The matching Q below is guarded by the
                    // same J test, so both calls are made or neither is.
                    if (ComposerKt.J()) {
                        ComposerKt.R(
                            -644062411,
                            `$changed`,
                            -1,
                            "com.velmerel.view.quiz.ComposableSingletons\$ToonGameComponentsKt.lambda\$-644062411.<anonymous> (ToonGameComponents.kt:924)"
                        )
                    }
                    // ToonSpacer gets the same size.r() value that the flag test above used, plus
                    // only the flag bits under 0xE. For example, flags 0x4 pass as 0x4, and flags
                    // 0x13 pass as 0x2, because 0x10 and 0x1 fall outside the mask. The null and
                    // the trailing 0x2 are passed as fixed values.
                    ToonGameComponentsKt.ToonSpacer(
                        size.r(),
                        null,
                        `$composer`,
                        `$changed` and 0xE,
                        0x2
                    )
                    // This closes the J-guarded pair begun by R above. Keeping both behind the
                    // same test means a body never calls Q without having called R.
                    if (ComposerKt.J()) {
                        ComposerKt.Q()
                    }
                } else {
                    // On this path no component is called and no flags are changed; M is the only
                    // call made.
                    `$composer`.M()
                }
            },
        ) as (Dp, Composer, Int) -> Unit
        private set

    /**
     * Lays out two ToonAvatar calls side by side in one row, built with fixed padding and spacing.
     * It has no value parameter, so the flag test uses only the two low bits.
     */
    private var `lambda$-1161398208`: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            -1161398208,
            false,
            fun(`$composer`: Composer, `$changed`: Int) {
                // The body is skipped only when the bits under 0x3 equal exactly 0x2. Flags 0x2
                // take the else branch, while 0x0, 0x1 and 0x3 all run the body. The same test
                // opens each of the seven lambdas without a value argument.
                if (`$composer`.o((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                    if (ComposerKt.J()) {
                        ComposerKt.R(
                            -1161398208,
                            `$changed`,
                            -1,
                            "com.velmerel.view.quiz.ComposableSingletons\$ToonGameComponentsKt.lambda\$-1161398208.<anonymous> (ToonGameComponents.kt:1584)"
                        )
                    }
                    // PaddingKt.m receives four values: 24f, 80f and 16f each go through Dp.m,
                    // while the third is a plain 0f. These are followed by the mask 0x4 and null.
                    // The result is only used when it is materialized further down.
                    val rowModifier = PaddingKt.m(
                        Modifier.Companion,
                        Dp.m(24f),
                        Dp.m(80f),
                        0f,
                        Dp.m(16f),
                        0x4,
                        null
                    )
                    // The row policy is built from an arrangement made from 40f and from
                    // Alignment.Companion.l(), with flag 0x6. It must exist before the node
                    // sequence starts, because Updater.b writes it as the first of the three
                    // values.
                    val measurePolicy = RowKt.b(
                        Arrangement.INSTANCE.o(Dp.m(40f)),
                        Alignment.Companion.l(),
                        `$composer`,
                        0x6
                    )
                    val compositeKeyHash = ComposablesKt.a(`$composer`, 0)
                    val localMap = `$composer`.q()
                    val materializedModifier = ComposedModifierKt.e(`$composer`, rowModifier)
                    val factory = ComposeUiNode.Companion.a()
                    // ComposablesKt.c() is called only when k returns null, and always before I,
                    // so that check comes first in each node sequence.
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    // g decides between K, which receives the factory built above, and r. The
                    // factory is only used on the K branch.
                    if (`$composer`.g()) {
                        `$composer`.K(factory)
                    } else {
                        `$composer`.r()
                    }
                    // Three values are written through Updater.b, each paired with a different
                    // ComposeUiNode.Companion accessor: the policy with c(), the local map with
                    // e(), and the materialized modifier with d(). The modifier write comes last,
                    // after the hash block.
                    val updater = Updater.a(`$composer`)
                    Updater.b(updater, measurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(updater, localMap, ComposeUiNode.Companion.e())
                    val setCompositeKeyHash = ComposeUiNode.Companion.b()
                    // t and Q get the hash only when g is true or C returns a value different from
                    // the hash read above. If C already holds the same hash and g is false, both
                    // calls are skipped.
                    if (updater.g() || updater.C() != compositeKeyHash) {
                        updater.t(compositeKeyHash)
                        updater.Q(compositeKeyHash, setCompositeKeyHash)
                    }
                    // The padded modifier from PaddingKt.m only takes effect through this write,
                    // because the row node itself was created without it.
                    Updater.b(updater, materializedModifier, ComposeUiNode.Companion.d())
                    // The first avatar passes false and Dp.m(0f), with flag values 0xC06 and 0x6.
                    // The second differs only in passing true and in its last two integers, 0xD86
                    // and 0x2.
                    ToonGameComponentsKt.ToonAvatar(
                        null,
                        null,
                        false,
                        Dp.m(0f),
                        `$composer`,
                        0xC06,
                        0x6
                    )
                    ToonGameComponentsKt.ToonAvatar(
                        null,
                        null,
                        true,
                        Dp.m(0f),
                        `$composer`,
                        0xD86,
                        0x2
                    )
                    `$composer`.v()
                    if (ComposerKt.J()) {
                        ComposerKt.Q()
                    }
                } else {
                    `$composer`.M()
                }
            },
        ) as (Composer, Int) -> Unit

    /**
     * Stacks two ToonProgressBar calls in a column padded by 16f and spaced by 16f, one at 0.4f
     * and one at 0.7f.
     */
    private var `lambda$1243347164`: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            1243347164,
            false,
            fun(`$composer`: Composer, `$changed`: Int) {
                if (`$composer`.o((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                    if (ComposerKt.J()) {
                        ComposerKt.R(
                            1243347164,
                            `$changed`,
                            -1,
                            "com.velmerel.view.quiz.ComposableSingletons\$ToonGameComponentsKt.lambda\$1243347164.<anonymous> (ToonGameComponents.kt:1595)"
                        )
                    }
                    // PaddingKt.i applies a single 16f value to Modifier.Companion. The column
                    // policy pairs an arrangement from 16f with Alignment.Companion.k().
                    val columnModifier = PaddingKt.i(Modifier.Companion, Dp.m(16f))
                    val measurePolicy = ColumnKt.a(
                        Arrangement.INSTANCE.o(Dp.m(16f)),
                        Alignment.Companion.k(),
                        `$composer`,
                        0x6
                    )
                    val compositeKeyHash = ComposablesKt.a(`$composer`, 0)
                    val localMap = `$composer`.q()
                    val materializedModifier = ComposedModifierKt.e(`$composer`, columnModifier)
                    val factory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(factory)
                    } else {
                        `$composer`.r()
                    }
                    val updater = Updater.a(`$composer`)
                    Updater.b(updater, measurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(updater, localMap, ComposeUiNode.Companion.e())
                    val setCompositeKeyHash = ComposeUiNode.Companion.b()
                    if (updater.g() || updater.C() != compositeKeyHash) {
                        updater.t(compositeKeyHash)
                        updater.Q(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(updater, materializedModifier, ComposeUiNode.Companion.d())
                    // The first bar passes 0.4f, false and 0, with integers 0x6 and 0xE. The
                    // second passes 0.7f and true, with 0x186 and 0xA, so only the value, the flag
                    // and the trailing integers differ between the two bars.
                    ToonGameComponentsKt.ToonProgressBar(
                        0.4f,
                        null,
                        false,
                        0,
                        `$composer`,
                        0x6,
                        0xE
                    )
                    ToonGameComponentsKt.ToonProgressBar(
                        0.7f,
                        null,
                        true,
                        0,
                        `$composer`,
                        0x186,
                        0xA
                    )
                    // Closes the column, so both bars sit inside it.
                    `$composer`.v()
                    if (ComposerKt.J()) {
                        ComposerKt.Q()
                    }
                } else {
                    `$composer`.M()
                }
            },
        ) as (Composer, Int) -> Unit

    /**
     * Shows one gap sentence twice in a padded column, first with both flags false and then with
     * both true.
     */
    private var `lambda$297799073`: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            297799073,
            false,
            fun(`$composer`: Composer, `$changed`: Int) {
                if (`$composer`.o((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                    if (ComposerKt.J()) {
                        ComposerKt.R(
                            297799073,
                            `$changed`,
                            -1,
                            "com.velmerel.view.quiz.ComposableSingletons\$ToonGameComponentsKt.lambda\$297799073.<anonymous> (ToonGameComponents.kt:1606)"
                        )
                    }
                    // SidePoint is given four strings, the last two being equal. Joining the first
                    // three gives "The " + "perspicacious" + " salesman earned a great living.",
                    // which matches the example sentence passed to AnswerFeedbackCard in the next
                    // lambda.
                    val sentence: SidePoint = SidePoint(
                        "The ",
                        "perspicacious",
                        " salesman earned a great living.",
                        " salesman earned a great living."
                    )
                    val columnModifier = PaddingKt.i(Modifier.Companion, Dp.m(16f))
                    val measurePolicy = ColumnKt.a(
                        Arrangement.INSTANCE.o(Dp.m(16f)),
                        Alignment.Companion.k(),
                        `$composer`,
                        0x6
                    )
                    val compositeKeyHash = ComposablesKt.a(`$composer`, 0)
                    val localMap = `$composer`.q()
                    val materializedModifier = ComposedModifierKt.e(`$composer`, columnModifier)
                    val factory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(factory)
                    } else {
                        `$composer`.r()
                    }
                    val updater = Updater.a(`$composer`)
                    Updater.b(updater, measurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(updater, localMap, ComposeUiNode.Companion.e())
                    val setCompositeKeyHash = ComposeUiNode.Companion.b()
                    if (updater.g() || updater.C() != compositeKeyHash) {
                        updater.t(compositeKeyHash)
                        updater.Q(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(updater, materializedModifier, ComposeUiNode.Companion.d())
                    // Both GapSentenceText calls receive the same SidePoint object. They differ
                    // only in the two booleans: false and false here, then true and true. Both
                    // pass 0x1B0 and 0x8.
                    ToonGameComponentsKt.GapSentenceText(
                        sentence,
                        false,
                        false,
                        null,
                        `$composer`,
                        0x1B0,
                        0x8
                    )
                    ToonGameComponentsKt.GapSentenceText(
                        sentence,
                        true,
                        true,
                        null,
                        `$composer`,
                        0x1B0,
                        0x8
                    )
                    `$composer`.v()
                    if (ComposerKt.J()) {
                        ComposerKt.Q()
                    }
                } else {
                    `$composer`.M()
                }
            },
        ) as (Composer, Int) -> Unit

    /**
     * Builds a column holding a row, made of a cross icon and an "Incorrect" label, followed by an
     * AnswerFeedbackCard for the word "perspicacious".
     */
    private var `lambda$-1688230536`: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            -1688230536,
            false,
            fun(`$composer`: Composer, `$changed`: Int) {
                if (`$composer`.o((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                    if (ComposerKt.J()) {
                        ComposerKt.R(
                            -1688230536,
                            `$changed`,
                            -1,
                            "com.velmerel.view.quiz.ComposableSingletons\$ToonGameComponentsKt.lambda\$-1688230536.<anonymous> (ToonGameComponents.kt:1618)"
                        )
                    }
                    val columnModifier = PaddingKt.i(Modifier.Companion, Dp.m(16f))
                    val measurePolicy = ColumnKt.a(
                        Arrangement.INSTANCE.o(Dp.m(16f)),
                        Alignment.Companion.k(),
                        `$composer`,
                        0x6
                    )
                    val compositeKeyHash = ComposablesKt.a(`$composer`, 0)
                    val localMap = `$composer`.q()
                    val materializedModifier = ComposedModifierKt.e(`$composer`, columnModifier)
                    val factory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(factory)
                    } else {
                        `$composer`.r()
                    }
                    val updater = Updater.a(`$composer`)
                    Updater.b(updater, measurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(updater, localMap, ComposeUiNode.Companion.e())
                    val setCompositeKeyHash = ComposeUiNode.Companion.b()
                    if (updater.g() || updater.C() != compositeKeyHash) {
                        updater.t(compositeKeyHash)
                        updater.Q(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(updater, materializedModifier, ComposeUiNode.Companion.d())

                    // Row with the icon and the "Incorrect" label
                    val verticalAlignment = Alignment.Companion.i()
                    // The inner row uses an arrangement from 12f and Alignment.Companion.i(). Its
                    // flag is 0x36, where the other rows in this file pass 0x6.
                    val rowMeasurePolicy = RowKt.b(
                        Arrangement.INSTANCE.o(Dp.m(12f)),
                        verticalAlignment,
                        `$composer`,
                        0x36
                    )
                    val rowKeyHash = ComposablesKt.a(`$composer`, 0)
                    val rowLocalMap = `$composer`.q()
                    // The row's modifier is Modifier.Companion with nothing added, unlike the
                    // padded outer column.
                    val rowModifier = ComposedModifierKt.e(`$composer`, Modifier.Companion)
                    val rowFactory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(rowFactory)
                    } else {
                        `$composer`.r()
                    }
                    val rowUpdater = Updater.a(`$composer`)
                    Updater.b(rowUpdater, rowMeasurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(rowUpdater, rowLocalMap, ComposeUiNode.Companion.e())
                    val rowSetKeyHash = ComposeUiNode.Companion.b()
                    if (rowUpdater.g() || rowUpdater.C() != rowKeyHash) {
                        rowUpdater.t(rowKeyHash)
                        rowUpdater.Q(rowKeyHash, rowSetKeyHash)
                    }
                    Updater.b(rowUpdater, rowModifier, ComposeUiNode.Companion.d())
                    // theme.colors is called again at each use with 0x6, rather than being kept in
                    // a local, so the icon and the label each read it separately.
                    val theme: AppTheme = AppTheme.INSTANCE
                    // The icon colour comes from ThemeColorsKt.colorFor, which picks
                    // ColorSchemeKind.Coral out of the theme colours. The null and 0f are passed
                    // as fixed values, with integers 0x6 and 0xC.
                    ToonGameComponentsKt.ToonIconImage(
                        ToonIcon.Cross,
                        ThemeColorsKt.colorFor(
                            theme.colors(`$composer`, 0x6),
                            ColorSchemeKind.Coral
                        ),
                        null,
                        0f,
                        `$composer`,
                        0x6,
                        0xC
                    )
                    // The body style from the theme typography goes to TextKt.b as its seventeenth
                    // argument, after sixteen positional slots. The text colour is textPrimary
                    // from the same theme.
                    val labelStyle = theme.typography(`$composer`, 0x6).body()
                    TextKt.b(
                        "Incorrect",
                        null,
                        theme.colors(`$composer`, 0x6).textPrimary(),
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        labelStyle,
                        `$composer`,
                        0x6,
                        0x0,
                        0xFFFA
                    )
                    // Only the inner row is closed here. The feedback card that follows lands in
                    // the outer column, below the row rather than beside it.
                    `$composer`.v()
                    // C's result is kept unless it equals Composer.Companion.a(). In that case a
                    // new empty lambda is made and passed to t. Either way, the value is then cast
                    // to a no-argument function for the card.
                    var onFeedbackClick = `$composer`.C()
                    if (onFeedbackClick == Composer.Companion.a()) {
                        onFeedbackClick = {}
                        `$composer`.t(onFeedbackClick)
                    }
                    // The card is given the word "perspicacious", true, three fixed labels and the
                    // full sentence, then the click lambda and two nulls, with integers 0x1B6DB6
                    // and 0x80.
                    ToonGameComponentsKt.AnswerFeedbackCard(
                        "perspicacious",
                        true,
                        "Correct answer",
                        "Example:",
                        "The perspicacious salesman earned a great living.",
                        onFeedbackClick as () -> Unit,
                        null,
                        null,
                        `$composer`,
                        0x1B6DB6,
                        0x80
                    )
                    `$composer`.v()
                    if (ComposerKt.J()) {
                        ComposerKt.Q()
                    }
                } else {
                    `$composer`.M()
                }
            },
        ) as (Composer, Int) -> Unit

    /**
     * Shows a review header above an inner column holding two ReviewAnswerRow calls, one in the
     * wrong state and one in the correct state.
     */
    private var `lambda$1611050978`: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            1611050978,
            false,
            fun(`$composer`: Composer, `$changed`: Int) {
                if (`$composer`.o((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                    if (ComposerKt.J()) {
                        ComposerKt.R(
                            1611050978,
                            `$changed`,
                            -1,
                            "com.velmerel.view.quiz.ComposableSingletons\$ToonGameComponentsKt.lambda\$1611050978.<anonymous> (ToonGameComponents.kt:1640)"
                        )
                    }
                    val columnModifier = PaddingKt.i(Modifier.Companion, Dp.m(16f))
                    val measurePolicy = ColumnKt.a(
                        Arrangement.INSTANCE.o(Dp.m(16f)),
                        Alignment.Companion.k(),
                        `$composer`,
                        0x6
                    )
                    val compositeKeyHash = ComposablesKt.a(`$composer`, 0)
                    val localMap = `$composer`.q()
                    val materializedModifier = ComposedModifierKt.e(`$composer`, columnModifier)
                    val factory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(factory)
                    } else {
                        `$composer`.r()
                    }
                    val updater = Updater.a(`$composer`)
                    Updater.b(updater, measurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(updater, localMap, ComposeUiNode.Companion.e())
                    val setCompositeKeyHash = ComposeUiNode.Companion.b()
                    if (updater.g() || updater.C() != compositeKeyHash) {
                        updater.t(compositeKeyHash)
                        updater.Q(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(updater, materializedModifier, ComposeUiNode.Companion.d())
                    // ReviewHeader gets a title and the integers 7 and 3, with null, 0x1B6 and
                    // 0x8.
                    ToonGameComponentsKt.ReviewHeader(
                        "Review your answers",
                        7,
                        3,
                        null,
                        `$composer`,
                        0x1B6,
                        0x8
                    )

                    // Inner column holding the reviewed answers
                    val reviewListModifier: Modifier = ToonGameComponentsKt.reviewCard(
                        Modifier.Companion
                    )
                    // The inner column uses Arrangement.INSTANCE.h() and flag 0x0, where the other
                    // columns here pass 0x6. Its modifier comes from
                    // ToonGameComponentsKt.reviewCard, applied to Modifier.Companion.
                    val listMeasurePolicy = ColumnKt.a(
                        Arrangement.INSTANCE.h(),
                        Alignment.Companion.k(),
                        `$composer`,
                        0x0
                    )
                    val listKeyHash = ComposablesKt.a(`$composer`, 0)
                    val listLocalMap = `$composer`.q()
                    val listModifier = ComposedModifierKt.e(`$composer`, reviewListModifier)
                    val listFactory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(listFactory)
                    } else {
                        `$composer`.r()
                    }
                    val listUpdater = Updater.a(`$composer`)
                    Updater.b(listUpdater, listMeasurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(listUpdater, listLocalMap, ComposeUiNode.Companion.e())
                    val listSetKeyHash = ComposeUiNode.Companion.b()
                    if (listUpdater.g() || listUpdater.C() != listKeyHash) {
                        listUpdater.t(listKeyHash)
                        listUpdater.Q(listKeyHash, listSetKeyHash)
                    }
                    Updater.b(listUpdater, listModifier, ComposeUiNode.Companion.d())
                    // Three callbacks are read in a fixed order — retry, speak, click — each with
                    // its own C call and a t call only when Composer.Companion.a() comes back. The
                    // same sequence runs every time the body runs.
                    val wrong: SectionState = SectionState.Wrong
                    var onWrongRetry = `$composer`.C()
                    if (onWrongRetry == Composer.Companion.a()) {
                        onWrongRetry = {}
                        `$composer`.t(onWrongRetry)
                    }
                    val wrongRetry = onWrongRetry as () -> Unit
                    var onWrongSpeak = `$composer`.C()
                    if (onWrongSpeak == Composer.Companion.a()) {
                        onWrongSpeak = {}
                        `$composer`.t(onWrongSpeak)
                    }
                    val wrongSpeak = onWrongSpeak as () -> Unit
                    var onWrongClick = `$composer`.C()
                    if (onWrongClick == Composer.Companion.a()) {
                        onWrongClick = {}
                        `$composer`.t(onWrongClick)
                    }
                    // The wrong row gets "specious", a null second label, "adj." and a definition.
                    // Its booleans are true and then false, followed by all three callbacks:
                    // retry, speak and click.
                    ToonGameComponentsKt.ReviewAnswerRow(
                        wrong,
                        "specious",
                        null,
                        "adj.",
                        "Seems correct or true, but actually wrong or false",
                        true,
                        false,
                        wrongRetry,
                        wrongSpeak,
                        onWrongClick as () -> Unit,
                        null,
                        `$composer`,
                        0x36DB6DB6,
                        0x0,
                        0x400
                    )
                    // The correct row reads only two callbacks, speak and click, and passes null
                    // where the wrong row passes its retry callback. Its booleans are reversed to
                    // false and then true, and it adds the "Correct answer" label.
                    val correct: SectionState = SectionState.Correct
                    var onCorrectSpeak = `$composer`.C()
                    if (onCorrectSpeak == Composer.Companion.a()) {
                        onCorrectSpeak = {}
                        `$composer`.t(onCorrectSpeak)
                    }
                    val correctSpeak = onCorrectSpeak as () -> Unit
                    var onCorrectClick = `$composer`.C()
                    if (onCorrectClick == Composer.Companion.a()) {
                        onCorrectClick = {}
                        `$composer`.t(onCorrectClick)
                    }
                    ToonGameComponentsKt.ReviewAnswerRow(
                        correct,
                        "perspicacious",
                        "Correct answer",
                        "adj.",
                        "Able to judge quickly and correctly",
                        false,
                        true,
                        null,
                        correctSpeak,
                        onCorrectClick as () -> Unit,
                        null,
                        `$composer`,
                        0x36DB6DB6,
                        0x0,
                        0x400
                    )
                    `$composer`.v()
                    `$composer`.v()
                    if (ComposerKt.J()) {
                        ComposerKt.Q()
                    }
                } else {
                    `$composer`.M()
                }
            },
        ) as (Composer, Int) -> Unit

    /**
     * Lays out a column containing three list items, a banner, a test prompt, a level result and
     * two rows of game tiles. Every callback is an empty lambda kept through the C and t pattern.
     */
    private var `lambda$-905607364`: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            -905607364,
            false,
            fun(`$composer`: Composer, `$changed`: Int) {
                if (`$composer`.o((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                    if (ComposerKt.J()) {
                        ComposerKt.R(
                            -905607364,
                            `$changed`,
                            -1,
                            "com.velmerel.view.quiz.ComposableSingletons\$ToonGameComponentsKt.lambda\$-905607364.<anonymous> (ToonGameComponents.kt:1662)"
                        )
                    }
                    val columnModifier = PaddingKt.i(Modifier.Companion, Dp.m(16f))
                    // This column pairs 16f padding with an arrangement from 12f, whereas the
                    // earlier columns use 16f for both.
                    val measurePolicy = ColumnKt.a(
                        Arrangement.INSTANCE.o(Dp.m(12f)),
                        Alignment.Companion.k(),
                        `$composer`,
                        0x6
                    )
                    val compositeKeyHash = ComposablesKt.a(`$composer`, 0)
                    val localMap = `$composer`.q()
                    val materializedModifier = ComposedModifierKt.e(`$composer`, columnModifier)
                    val factory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(factory)
                    } else {
                        `$composer`.r()
                    }
                    val updater = Updater.a(`$composer`)
                    Updater.b(updater, measurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(updater, localMap, ComposeUiNode.Companion.e())
                    val setCompositeKeyHash = ComposeUiNode.Companion.b()
                    if (updater.g() || updater.C() != compositeKeyHash) {
                        updater.t(compositeKeyHash)
                        updater.Q(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(updater, materializedModifier, ComposeUiNode.Companion.d())
                    // X with -41612034 is called before the loop and R right after it, so the
                    // three iterations fall between those two calls.
                    `$composer`.X(-41612034)
                    // There are always exactly three iterations. Each iteration reads its own
                    // callback through C, so the loop makes three C reads and at most three t
                    // calls.
                    for (title in listOf("Flash cards", "Your history", "Your mistakes")) {
                        // All three items share the same drawable and the same
                        // "il-for-you-history" string; only the title changes from one item to the
                        // next.
                        val itemIcon: Int = Drawables.il_for_you_history
                        var onItemClick = `$composer`.C()
                        if (onItemClick == Composer.Companion.a()) {
                            onItemClick = {}
                            `$composer`.t(onItemClick)
                        }
                        // Each item gets the modifier SizeKt.h(Modifier.Companion, 0f, 1, null),
                        // with integers 0x6C30 and 0x0.
                        ToonGameComponentsKt.IllustratedListItem(
                            title,
                            "il-for-you-history",
                            itemIcon,
                            onItemClick as () -> Unit,
                            SizeKt.h(Modifier.Companion, 0f, 1, null),
                            `$composer`,
                            0x6C30,
                            0x0
                        )
                    }
                    // Ends the bracket opened by X before the loop. Components after this call
                    // fall outside it.
                    `$composer`.R()
                    val shuffleIcon: Int = Drawables.ic_game_mix
                    var onShuffleClick = `$composer`.C()
                    if (onShuffleClick == Composer.Companion.a()) {
                        onShuffleClick = {}
                        `$composer`.t(onShuffleClick)
                    }
                    // The banner gets three labels, an icon name, the ic_game_mix drawable, true
                    // and the empty callback, with integers 0x1B0DB6 and 0x80.
                    ToonGameComponentsKt.GameBannerCard(
                        "Shuffle",
                        "All the games mixed",
                        "Start",
                        "ic-game-mix",
                        shuffleIcon,
                        true,
                        onShuffleClick as () -> Unit,
                        null,
                        `$composer`,
                        0x1B0DB6,
                        0x80
                    )
                    val testIcon: Int = Drawables.il_profile_stats
                    var onTakeTestClick = `$composer`.C()
                    if (onTakeTestClick == Composer.Companion.a()) {
                        onTakeTestClick = {}
                        `$composer`.t(onTakeTestClick)
                    }
                    // The test prompt follows the same shape as the banner but passes no boolean,
                    // with integers 0x30DB6 and 0x40.
                    ToonGameComponentsKt.TestPromptCard(
                        "Take a test",
                        "Measure your current level",
                        "Start",
                        "il-profile-stats",
                        testIcon,
                        onTakeTestClick as () -> Unit,
                        null,
                        `$composer`,
                        0x30DB6,
                        0x40
                    )
                    var onRetakeTestClick = `$composer`.C()
                    if (onRetakeTestClick == Composer.Companion.a()) {
                        onRetakeTestClick = {}
                        `$composer`.t(onRetakeTestClick)
                    }
                    // The level card gets 0x11 and 0x1E, which are 17 and 30 in decimal, together
                    // with a "Score" label and the retake callback.
                    ToonGameComponentsKt.LevelResultCard(
                        "Your current level is",
                        "Intermediate",
                        "Take test again",
                        0x11,
                        0x1E,
                        "Score",
                        onRetakeTestClick as () -> Unit,
                        null,
                        `$composer`,
                        0x1B6DB6,
                        0x80
                    )

                    // First row of game tiles
                    val rowMeasurePolicy = RowKt.b(
                        Arrangement.INSTANCE.o(Dp.m(8f)),
                        Alignment.Companion.l(),
                        `$composer`,
                        0x6
                    )
                    // The first tile row uses an arrangement from 8f and Alignment.Companion.l(),
                    // then follows the same node sequence as the column.
                    val rowKeyHash = ComposablesKt.a(`$composer`, 0)
                    val rowLocalMap = `$composer`.q()
                    val rowModifier = ComposedModifierKt.e(`$composer`, Modifier.Companion)
                    val rowFactory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(rowFactory)
                    } else {
                        `$composer`.r()
                    }
                    val rowUpdater = Updater.a(`$composer`)
                    Updater.b(rowUpdater, rowMeasurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(rowUpdater, rowLocalMap, ComposeUiNode.Companion.e())
                    val rowSetKeyHash = ComposeUiNode.Companion.b()
                    if (rowUpdater.g() || rowUpdater.C() != rowKeyHash) {
                        rowUpdater.t(rowKeyHash)
                        rowUpdater.Q(rowKeyHash, rowSetKeyHash)
                    }
                    Updater.b(rowUpdater, rowModifier, ComposeUiNode.Companion.d())
                    // The RowScopeInstance.INSTANCE held here is also used for the tiles in the
                    // second row, which is built after this row is closed.
                    val rowScope = RowScopeInstance.INSTANCE
                    val sprintIcon: Int = Drawables.ic_sprint
                    var onSprintClick = `$composer`.C()
                    if (onSprintClick == Composer.Companion.a()) {
                        onSprintClick = {}
                        `$composer`.t(onSprintClick)
                    }
                    // Every tile, in both rows, gets the modifier RowScope.d(rowScope,
                    // Modifier.Companion, 1f, false, 0x2, null). First-row tiles pass true, with
                    // 0x30C36 and 0x0.
                    ToonGameComponentsKt.GameTile(
                        "Sprint",
                        "ic-sprint",
                        sprintIcon,
                        onSprintClick as () -> Unit,
                        RowScope.d(rowScope, Modifier.Companion, 1f, false, 0x2, null),
                        true,
                        `$composer`,
                        0x30C36,
                        0x0
                    )
                    val rushIcon: Int = Drawables.ic_rush
                    var onRushClick = `$composer`.C()
                    if (onRushClick == Composer.Companion.a()) {
                        onRushClick = {}
                        `$composer`.t(onRushClick)
                    }
                    ToonGameComponentsKt.GameTile(
                        "Rush",
                        "ic-rush",
                        rushIcon,
                        onRushClick as () -> Unit,
                        RowScope.d(rowScope, Modifier.Companion, 1f, false, 0x2, null),
                        true,
                        `$composer`,
                        0x30C36,
                        0x0
                    )
                    val perfectionIcon: Int = Drawables.ic_perfection
                    var onPerfectionClick = `$composer`.C()
                    if (onPerfectionClick == Composer.Companion.a()) {
                        onPerfectionClick = {}
                        `$composer`.t(onPerfectionClick)
                    }
                    ToonGameComponentsKt.GameTile(
                        "Perfection",
                        "ic-perfection",
                        perfectionIcon,
                        onPerfectionClick as () -> Unit,
                        RowScope.d(rowScope, Modifier.Companion, 1f, false, 0x2, null),
                        true,
                        `$composer`,
                        0x30C36,
                        0x0
                    )
                    // Closes the first row. The second row therefore comes after it in the column
                    // rather than inside it.
                    `$composer`.v()

                    // Second row of game tiles
                    val secondRowMeasurePolicy = RowKt.b(
                        Arrangement.INSTANCE.o(Dp.m(8f)),
                        Alignment.Companion.l(),
                        `$composer`,
                        0x6
                    )
                    // The second row repeats the first row's policy arguments and node sequence,
                    // using its own hash, map and updater locals.
                    val secondRowKeyHash = ComposablesKt.a(`$composer`, 0)
                    val secondRowLocalMap = `$composer`.q()
                    val secondRowModifier = ComposedModifierKt.e(`$composer`, Modifier.Companion)
                    val secondRowFactory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(secondRowFactory)
                    } else {
                        `$composer`.r()
                    }
                    val secondRowUpdater = Updater.a(`$composer`)
                    Updater.b(secondRowUpdater, secondRowMeasurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(secondRowUpdater, secondRowLocalMap, ComposeUiNode.Companion.e())
                    val secondRowSetKeyHash = ComposeUiNode.Companion.b()
                    if (secondRowUpdater.g() || secondRowUpdater.C() != secondRowKeyHash) {
                        secondRowUpdater.t(secondRowKeyHash)
                        secondRowUpdater.Q(secondRowKeyHash, secondRowSetKeyHash)
                    }
                    Updater.b(secondRowUpdater, secondRowModifier, ComposeUiNode.Companion.d())
                    val translateIcon: Int = Drawables.ic_guess_definition
                    var onTranslateWordClick = `$composer`.C()
                    if (onTranslateWordClick == Composer.Companion.a()) {
                        onTranslateWordClick = {}
                        `$composer`.t(onTranslateWordClick)
                    }
                    // Second-row tiles pass false where first-row tiles pass true. They also use
                    // 0xC36 and 0x20 in place of 0x30C36 and 0x0.
                    ToonGameComponentsKt.GameTile(
                        "Translate word",
                        "ic-guess-definition",
                        translateIcon,
                        onTranslateWordClick as () -> Unit,
                        RowScope.d(rowScope, Modifier.Companion, 1f, false, 0x2, null),
                        false,
                        `$composer`,
                        0xC36,
                        0x20
                    )
                    val fillGapIcon: Int = Drawables.ic_complete_sentence
                    var onFillGapClick = `$composer`.C()
                    if (onFillGapClick == Composer.Companion.a()) {
                        onFillGapClick = {}
                        `$composer`.t(onFillGapClick)
                    }
                    ToonGameComponentsKt.GameTile(
                        "Fill in the gap",
                        "ic-complete-sentence",
                        fillGapIcon,
                        onFillGapClick as () -> Unit,
                        RowScope.d(rowScope, Modifier.Companion, 1f, false, 0x2, null),
                        false,
                        `$composer`,
                        0xC36,
                        0x20
                    )
                    // The first v closes the second row and the next closes the column, so all
                    // eight cards and tiles end up inside that column.
                    `$composer`.v()
                    `$composer`.v()
                    if (ComposerKt.J()) {
                        ComposerKt.Q()
                    }
                } else {
                    `$composer`.M()
                }
            },
        ) as (Composer, Int) -> Unit

    /**
     * Builds a column with a background colour, showing three GameModeResult calls and a
     * ToonIconBadge.
     */
    private var `lambda$-1984074106`: (Composer, Int) -> Unit =
        ComposableLambdaKt.composableLambdaInstance(
            -1984074106,
            false,
            fun(`$composer`: Composer, `$changed`: Int) {
                if (`$composer`.o((`$changed` and 0x3) != 0x2, `$changed` and 0x1)) {
                    if (ComposerKt.J()) {
                        ComposerKt.R(
                            -1984074106,
                            `$changed`,
                            -1,
                            "com.velmerel.view.quiz.ComposableSingletons\$ToonGameComponentsKt.lambda\$-1984074106.<anonymous> (ToonGameComponents.kt:1697)"
                        )
                    }
                    val theme: AppTheme = AppTheme.INSTANCE
                    // BackgroundKt.d wraps Modifier.Companion with the theme background colour
                    // first, and PaddingKt.i then wraps that result with 16f. This order is the
                    // one the column receives.
                    val columnModifier = PaddingKt.i(
                        BackgroundKt.d(
                            Modifier.Companion,
                            theme.colors(`$composer`, 0x6).background(),
                            null,
                            0x2,
                            null
                        ),
                        Dp.m(16f)
                    )
                    val measurePolicy = ColumnKt.a(
                        Arrangement.INSTANCE.o(Dp.m(12f)),
                        Alignment.Companion.k(),
                        `$composer`,
                        0x6
                    )
                    val compositeKeyHash = ComposablesKt.a(`$composer`, 0)
                    val localMap = `$composer`.q()
                    val materializedModifier = ComposedModifierKt.e(`$composer`, columnModifier)
                    val factory = ComposeUiNode.Companion.a()
                    if (`$composer`.k() == null) {
                        ComposablesKt.c()
                    }
                    `$composer`.I()
                    if (`$composer`.g()) {
                        `$composer`.K(factory)
                    } else {
                        `$composer`.r()
                    }
                    val updater = Updater.a(`$composer`)
                    Updater.b(updater, measurePolicy, ComposeUiNode.Companion.c())
                    Updater.b(updater, localMap, ComposeUiNode.Companion.e())
                    val setCompositeKeyHash = ComposeUiNode.Companion.b()
                    if (updater.g() || updater.C() != compositeKeyHash) {
                        updater.t(compositeKeyHash)
                        updater.Q(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater.b(updater, materializedModifier, ComposeUiNode.Companion.d())
                    // The Sprint mode is kept in a local because it is passed to two of the three
                    // results.
                    val sprint: GameMode = GameMode.Sprint
                    // The two Sprint results differ only in the float, 42f and then 4f; both pass
                    // 12 and 0.
                    ToonGameComponentsKt.GameModeResult(
                        sprint,
                        12,
                        42f,
                        0,
                        null,
                        `$composer`,
                        0xDB6,
                        0x10
                    )
                    ToonGameComponentsKt.GameModeResult(
                        sprint,
                        12,
                        4f,
                        0,
                        null,
                        `$composer`,
                        0xDB6,
                        0x10
                    )
                    // The Rush result passes 7, 0f and 0x2 where the Sprint results pass 12, a
                    // non-zero float and 0. All three use 0xDB6 and 0x10.
                    ToonGameComponentsKt.GameModeResult(
                        GameMode.Rush,
                        7,
                        0f,
                        0x2,
                        null,
                        `$composer`,
                        0xDB6,
                        0x10
                    )
                    // The badge gets the Check icon, a Mint colour from ThemeColorsKt.colorFor,
                    // the integer 3 and the string "3", null and true.
                    ToonGameComponentsKt.ToonIconBadge(
                        ToonIcon.Check,
                        ThemeColorsKt.colorFor(
                            theme.colors(`$composer`, 0x6),
                            ColorSchemeKind.Mint
                        ),
                        3,
                        "3",
                        null,
                        true,
                        `$composer`,
                        0x30D86,
                        0x10
                    )
                    // Closes the column, which was the only node this body opened.
                    `$composer`.v()
                    if (ComposerKt.J()) {
                        ComposerKt.Q()
                    }
                } else {
                    `$composer`.M()
                }
            },
        ) as (Composer, Int) -> Unit
}
