/*
 * Defines fixed lambdas, each built once through d_2.c with its own integer key and a false flag,
 * and stored as properties of one object. Every lambda has the same shape: it tests composer.o
 * with bits taken from changed and, when that test passes, runs its body between a guarded
 * a1.o_2.R call and a guarded a1.o_2.Q call; otherwise it calls composer.M(). Three bodies are
 * empty. The rest pass resources and handlers to helpers for a back icon, navigation icons, an
 * "Add" action, an empty state, a divider column and two switch previews. Every handler is a no-op
 * lambda.
 */
package app.ui.tables

import a1.l_2
import a1.n4_2
import androidx.compose.foundation.b_2
import androidx.compose.foundation.layout.d0_2
import androidx.compose.ui.c_2
import app.res.DrawableResources
import app.res.StringIds
import f0.f_2
import f0.h0_2
import fw.k_2
import fw.o_2
import fw.p_2
import i1.d_2
import i3.h_2
import kotlin.jvm.functions.Function0
import resources2.e_2
import r2.i_2
import ui.theme.AppTheme
import x0.r0_2

/**
 * As a Kotlin object, all properties are created together the first time the object is touched,
 * and every caller then gets the same instances.
 */
object ComposableSingletons {
    /**
     * The two-argument lambdas mask changed with 3. Only a result of 2, as with changed = 2 or 6,
     * makes the first argument to composer.o false; changed and 1 is passed as the second. This
     * body adds nothing between its trace calls.
     */
    val emptyContent: o_2<l_2, Int, *> =
        d_2.c(
            1028842740,
            false,
        ) { composer: l_2, changed: Int ->
            if (composer.o((changed and 3) != 2, changed and 1)) {
                // The key passed to R repeats the one given to d_2.c above, and the same holds in
                // every lambda here, so the two stay identical.
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        1028842740,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$1028842740.<anonymous> (Common.kt:144)",
                    )
                }
                // Q has its own J() check, mirroring the guard on R.
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                // Reached when composer.o returns false; both the body and the trace calls are
                // skipped.
                composer.M()
            }
            Unit
        }

    /**
     * The scoped three-argument lambdas mask changed with 0x11 instead. The first argument is
     * false only when that gives 16, as with changed = 16 or 18, while 17 keeps it true because
     * bit 0 is set. The h0_2 scope is never read, and the body is empty.
     */
    val emptyActions: p_2<h0_2, l_2, Int, *> =
        d_2.c(
            2022627666,
            false,
        ) { scope: h0_2, composer: l_2, changed: Int ->
            if (composer.o((changed and 0x11) != 16, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        2022627666,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$2022627666.<anonymous> (Common.kt:145)",
                    )
                }
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Same shape and empty body as emptyActions; only the key differs, so the two remain separate
     * instances.
     */
    val emptyTrailingActions: p_2<h0_2, l_2, Int, *> =
        d_2.c(
            -1341604700,
            false,
        ) { scope: h0_2, composer: l_2, changed: Int ->
            if (composer.o((changed and 0x11) != 16, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        -1341604700,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$-1341604700.<anonymous> (Common.kt:177)",
                    )
                }
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Builds its painter and tint on every run of the body and hands both to r0_2.b along with the
     * fixed string "Back".
     */
    val backIcon: o_2<l_2, Int, *> =
        d_2.c(
            -186197020,
            false,
        ) { composer: l_2, changed: Int ->
            if (composer.o((changed and 3) != 2, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        -186197020,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$-186197020.<anonymous> (Common.kt:486)",
                    )
                }
                val painter = r2.d_2.c(DrawableResources.backArrow, composer, 0)
                // The tint comes from AppTheme.colors(composer, 6).iconTint(), so it follows
                // whichever colour set AppTheme returns for this composer.
                val tint = AppTheme.colors(composer, 6).iconTint()
                // Arguments go in this order: painter, the "Back" text, a modifier from j0_2.r
                // applied to the bare companion with h_2.m(30), then the tint.
                r0_2.b(
                    painter,
                    "Back",
                    androidx.compose.foundation.layout.j0_2.r(androidx.compose.ui.d_2.a_5, h_2.m(30)),
                    tint,
                    composer,
                    432,
                    0,
                )
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Supplies closeNavigationIcon with a no-op close handler.
     */
    private val closeNavigationContent: o_2<l_2, Int, *> =
        d_2.c(
            1007651417,
            false,
        ) { composer: l_2, changed: Int ->
            if (composer.o((changed and 3) != 2, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        1007651417,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$1007651417.<anonymous> (Common.kt:572)",
                    )
                }
                // composer.C() is compared by identity with the l_2.a.a() sentinel. Only on a
                // match is a fresh no-op lambda built and passed to composer.t; any other returned
                // object is used as the handler as it stands.
                var onClose = composer.C()
                if (onClose === l_2.a.a()) {
                    onClose = { }
                    composer.t(onClose)
                }
                // Passes null and 0L ahead of the no-op handler.
                CommonComponentsKt.closeNavigationIcon(null, 0L, onClose as Function0<Unit>, composer, 384, 3)
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Same handler pattern as closeNavigationContent, but feeds backNavigationIcon, which takes
     * only the handler.
     */
    private val backNavigationContent: o_2<l_2, Int, *> =
        d_2.c(
            -549356478,
            false,
        ) { composer: l_2, changed: Int ->
            if (composer.o((changed and 3) != 2, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        -549356478,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$-549356478.<anonymous> (Common.kt:580)",
                    )
                }
                var onBack = composer.C()
                if (onBack === l_2.a.a()) {
                    onBack = { }
                    composer.t(onBack)
                }
                CommonComponentsKt.backNavigationIcon(onBack as Function0<Unit>, composer, 6)
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Matches backNavigationContent line for line apart from its key; being a separate instance,
     * it can be edited without touching the other.
     */
    private val secondaryBackNavigationContent: o_2<l_2, Int, *> =
        d_2.c(
            -764185631,
            false,
        ) { composer: l_2, changed: Int ->
            if (composer.o((changed and 3) != 2, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        -764185631,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$-764185631.<anonymous> (Common.kt:588)",
                    )
                }
                var onClick = composer.C()
                if (onClick === l_2.a.a()) {
                    onClick = { }
                    composer.t(onClick)
                }
                CommonComponentsKt.backNavigationIcon(onClick as Function0<Unit>, composer, 6)
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Scoped form using the 0x11 mask. It hands the label "Add" and a no-op handler to
     * actionNavigationText and leaves its h0_2 scope unread.
     */
    private val addActionContent: p_2<h0_2, l_2, Int, *> =
        d_2.c(
            1775267672,
            false,
        ) { scope: h0_2, composer: l_2, changed: Int ->
            if (composer.o((changed and 0x11) != 16, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        1775267672,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$1775267672.<anonymous> (Common.kt:593)",
                    )
                }
                var onClick = composer.C()
                if (onClick === l_2.a.a()) {
                    onClick = { }
                    composer.t(onClick)
                }
                CommonComponentsKt.actionNavigationText("Add", onClick as Function0<Unit>, composer, 54)
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Builds its empty-state helper call from two string ids and one drawable.
     */
    private val emptyStateContent: o_2<l_2, Int, *> =
        d_2.c(
            -1246167547,
            false,
        ) { composer: l_2, changed: Int ->
            if (composer.o((changed and 3) != 2, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        -1246167547,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$-1246167547.<anonymous> (Common.kt:615)",
                    )
                }
                // Both strings are resolved with i_2.c on each run of the body, then passed along
                // with the emptyStateImage drawable, false and null. Changing the text means
                // changing the StringIds entries, not this call.
                CommonComponentsKt.drawEmptyState(
                    i_2.c(StringIds.emptyStateTitle, composer, 0),
                    i_2.c(StringIds.emptyStateMessage, composer, 0),
                    DrawableResources.emptyStateImage,
                    false,
                    null,
                    composer,
                    0,
                    24,
                )
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Takes an f_2 scope it never reads and only calls previewColumnWithDivider with the composer.
     */
    private val previewColumnContent: p_2<f_2, l_2, Int, *> =
        d_2.c(
            1969561025,
            false,
        ) { scope: f_2, composer: l_2, changed: Int ->
            if (composer.o((changed and 0x11) != 16, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        1969561025,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$1969561025.<anonymous> (Common.kt:685)",
                    )
                }
                CommonComponentsKt.previewColumnWithDivider(composer, 0)
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Places three appSwitchWithState calls inside one layout node whose policy comes from g0_2.b;
     * the switches are passed the states true, false and true.
     */
    private val switchRowPreview: o_2<l_2, Int, *> =
        d_2.c(
            814281965,
            false,
        ) { composer: l_2, changed: Int ->
            if (composer.o((changed and 3) != 2, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        814281965,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$814281965.<anonymous> (Common.kt:1051)",
                    )
                }
                // The modifier starts from the bare companion, goes through b_2.d with the theme's
                // previewBackground colour, then through d0_2.i with h_2.m(16).
                val modifier = d0_2.i(
                    b_2.d(
                        androidx.compose.ui.d_2.a_5,
                        AppTheme.colors(composer, 6).previewBackground(),
                        null,
                        2,
                        null,
                    ),
                    h_2.m(16),
                )
                // The arrangement argument is built from h_2.m(12) and paired with e_2.a.l();
                // toggleColumnPreview uses layout.k_2.a here instead.
                val measurePolicy = androidx.compose.foundation.layout.g0_2.b(
                    androidx.compose.foundation.layout.d_2.a.o(h_2.m(12)),
                    e_2.a.l(),
                    composer,
                    6,
                )
                // Emits the row's layout node inline: creates or reuses it, then applies policy, locals and modifier.
                val compositeKeyHash = a1.h_2.a(composer, 0)
                val localMap = composer.q()
                val materializedModifier = c_2.e(composer, modifier)
                val nodeFactory = m2.g_2.v
                val constructor = nodeFactory.a()
                // A null composer.k() leads to a1.h_2.c() before composer.I() runs.
                if (composer.k() == null) {
                    a1.h_2.c()
                }
                composer.I()
                // composer.g() picks the branch. Only when it is true is the constructor from
                // nodeFactory.a() handed to composer.K; otherwise composer.r() is called.
                if (composer.g()) {
                    composer.K(constructor)
                } else {
                    composer.r()
                }
                // Updates run in a fixed order (measure policy, localMap, key hash, then
                // modifier), each paired with its own nodeFactory accessor: c, e, b and d.
                val updater = n4_2.a(composer)
                n4_2.b(updater, measurePolicy, nodeFactory.c())
                n4_2.b(updater, localMap, nodeFactory.e())
                val setCompositeKeyHash = nodeFactory.b()
                // The hash is written only when updater.g() is true or updater.C() holds a
                // different value. For example, a stored 42, a new hash of 42 and g() false skip
                // both t and Q.
                if (updater.g() || updater.C() != compositeKeyHash) {
                    updater.t(compositeKeyHash)
                    updater.Q(compositeKeyHash, setCompositeKeyHash)
                }
                n4_2.b(updater, materializedModifier, nodeFactory.d())
                val rowScope = f0.i0_2.a
                val composerCompanion = l_2.a
                // Each switch gets its own C/t pair with the same sentinel test, and the three
                // pairs run in a fixed order. The handlers ignore the Boolean they receive.
                var onFirstToggle = composer.C()
                if (onFirstToggle === composerCompanion.a()) {
                    onFirstToggle = { _: Boolean -> }
                    composer.t(onFirstToggle)
                }
                CommonComponentsKt.appSwitchWithState(
                    true,
                    onFirstToggle as k_2<Boolean, Unit>,
                    null,
                    false,
                    null,
                    composer,
                    54,
                    28,
                )
                var onSecondToggle = composer.C()
                if (onSecondToggle === composerCompanion.a()) {
                    onSecondToggle = { _: Boolean -> }
                    composer.t(onSecondToggle)
                }
                CommonComponentsKt.appSwitchWithState(
                    false,
                    onSecondToggle as k_2<Boolean, Unit>,
                    null,
                    false,
                    null,
                    composer,
                    54,
                    28,
                )
                var onThirdToggle = composer.C()
                if (onThirdToggle === composerCompanion.a()) {
                    onThirdToggle = { _: Boolean -> }
                    composer.t(onThirdToggle)
                }
                // The third call passes true like the first, but with 3126 and 20 as its trailing
                // ints, where the first two pass 54 and 28.
                CommonComponentsKt.appSwitchWithState(
                    true,
                    onThirdToggle as k_2<Boolean, Unit>,
                    null,
                    false,
                    null,
                    composer,
                    3126,
                    20,
                )
                // Comes after all three switches, closing the sequence opened at composer.I(); any
                // further child of this row belongs above this call.
                composer.v()
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }

    /**
     * Stacks two toggleSwitch calls, passing true then false, with an f0.j0_2.a call between them,
     * inside a node whose policy comes from layout.k_2.a.
     */
    private val toggleColumnPreview: o_2<l_2, Int, *> =
        d_2.c(
            -1053230262,
            false,
        ) { composer: l_2, changed: Int ->
            if (composer.o((changed and 3) != 2, changed and 1)) {
                if (a1.o_2.J()) {
                    a1.o_2.R(
                        -1053230262,
                        changed,
                        -1,
                        "com.example.view.components.ComposableSingletons\$CommonKt.lambda\$-1053230262.<anonymous> (Common.kt:1070)",
                    )
                }
                val modifierCompanion = androidx.compose.ui.d_2.a_5
                // There is no background step here, unlike switchRowPreview: only d0_2.i with
                // h_2.m(16) on the companion, which is also reused for the middle j0_2.i call.
                val modifier = d0_2.i(modifierCompanion, h_2.m(16))
                val measurePolicy = androidx.compose.foundation.layout.k_2.a(
                    androidx.compose.foundation.layout.d_2.a.h(),
                    e_2.a.k(),
                    composer,
                    0,
                )
                // Emits the column's layout node inline: creates or reuses it, then applies policy, locals and modifier.
                val compositeKeyHash = a1.h_2.a(composer, 0)
                // The node setup from here to composer.v() repeats switchRowPreview's steps in the
                // same order.
                val localMap = composer.q()
                val materializedModifier = c_2.e(composer, modifier)
                val nodeFactory = m2.g_2.v
                val constructor = nodeFactory.a()
                if (composer.k() == null) {
                    a1.h_2.c()
                }
                composer.I()
                if (composer.g()) {
                    composer.K(constructor)
                } else {
                    composer.r()
                }
                val updater = n4_2.a(composer)
                n4_2.b(updater, measurePolicy, nodeFactory.c())
                n4_2.b(updater, localMap, nodeFactory.e())
                val setCompositeKeyHash = nodeFactory.b()
                if (updater.g() || updater.C() != compositeKeyHash) {
                    updater.t(compositeKeyHash)
                    updater.Q(compositeKeyHash, setCompositeKeyHash)
                }
                n4_2.b(updater, materializedModifier, nodeFactory.d())
                val columnScope = f0.g_2.a
                val composerCompanion = l_2.a
                // Each toggleSwitch handler is created through its own C/t pair in order: the
                // first before the j0_2.a call, the second after it.
                var onFirstToggle = composer.C()
                if (onFirstToggle === composerCompanion.a()) {
                    onFirstToggle = { _: Boolean -> }
                    composer.t(onFirstToggle)
                }
                CommonComponentsKt.toggleSwitch(
                    true,
                    onFirstToggle as k_2<Boolean, Unit>,
                    null,
                    false,
                    composer,
                    54,
                    12,
                )
                // Placed between the two toggles; its modifier is j0_2.i applied to the bare
                // companion with h_2.m(12).
                f0.j0_2.a(
                    androidx.compose.foundation.layout.j0_2.i(modifierCompanion, h_2.m(12)),
                    composer,
                    6,
                )
                var onSecondToggle = composer.C()
                if (onSecondToggle === composerCompanion.a()) {
                    onSecondToggle = { _: Boolean -> }
                    composer.t(onSecondToggle)
                }
                CommonComponentsKt.toggleSwitch(
                    false,
                    onSecondToggle as k_2<Boolean, Unit>,
                    null,
                    false,
                    composer,
                    54,
                    12,
                )
                // Closes the column's sequence after the second toggle, matching composer.I()
                // above.
                composer.v()
                if (a1.o_2.J()) {
                    a1.o_2.Q()
                }
            } else {
                composer.M()
            }
            Unit
        }
}
