/*
 * Compose UI controls for picking numbers. reminderCounter turns an Int and a range into a stepper
 * with one-step buttons. reminderSlider and soundSlider map the Int to a fraction of the range end
 * for basicSlider, and map each reported fraction back to an Int. stepper chooses between
 * toonStepperRow and a plain row from the theme style; verticalSlider wraps g2_2.a in a layer
 * lambda and a custom measure, and basicSlider supplies palette-driven colors, thumb and track.
 * None of these functions holds the value: each reports new values through onValueChange, and the
 * caller must pass them back in. Each public function folds per-parameter checks into a dirty
 * bitmask with one 3-bit slot per parameter, fills any defaulted parameters, and then gives the
 * scope from restarted.l() a lambda that calls it again with the resolved arguments.
 */
package app.ui.tables

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Offset
import a1.l_2
import a1.n4_2
import a1.o2_2
import a1.o_2

import androidx.compose.ui.c_2
import androidx.compose.ui.d_2
import androidx.compose.ui.graphics.b_2

import f0.h0_2

import i3.h_2

import k2.t0_2

import resources2.e_2

import r2.i_2

import app.res.DrawableResources
import app.res.StringIds

import ui.theme.AppTheme
import theme.ToonIcon
import theme.defaultSliderPalette
import theme.isToonStyle
import theme.toonIcon

import u1.t1_2
import u1.x3_2

import w1.j_2

import w2.y0_2

import x0.d2_2
import x0.f2_2
import x0.g2_2
import x0.h2_2
import x0.t2_2

/**
 * Shows value in a stepper whose buttons report value + 1 or value − 1. The range is enforced only
 * through the enabled flags, not in the callbacks. range must be non-null unless bit 4 of defaults
 * is set, in which case 0..20 is used.
 */
fun reminderCounter(value: Int, modifier: d_2?, range: ClosedRange<Int>?, onValueChange: (Int) -> Unit, composer: l_2, changed: Int, defaults: Int) {
    var dirty = changed
    val restarted = composer.i(-1535540811)
    // The slots in dirty are value 0xe, modifier 0x70, range 0x380 and onValueChange 0x1c00. A
    // slot is filled here only when the caller left it zero in changed, and the check's result
    // picks the higher or lower code, for example 4 or 2 for value.
    if ((changed and 6) == 0) {
        dirty = (if (restarted.c(value)) 4 else 2) or changed
    }
    val modifierDefault = defaults and 2
    var modifier1 = modifier
    // A defaulted modifier gets the fixed code 0x30 without a check, because its value is replaced
    // below.
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restarted.W(modifier)) 32 else 16)
    }
    var range1 = range
    // range is checked only while bit 4 of defaults is clear; a defaulted range always takes code
    // 128.
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if ((defaults and 4) == 0 && restarted.W(range)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restarted.E(onValueChange)) 2048 else 1024)
    }
    // The first argument is false only when, within mask 0x493, exactly the bits of 1170 (0x492)
    // are set: the low-code bit of every slot on and bit 0 off. A single slot coded 4, such as a
    // changed value, makes it true. When it is false, restarted.M() runs instead of the body.
    if (restarted.o((dirty and 0x493) != 1170, dirty and 1)) {
        restarted.G()
        // Bit 0 of changed is set on the restart pass (see the lambda at the end). On that pass
        // the defaults are not reapplied, because the captured arguments already hold them, and
        // the defaulted range slot is cleared.
        if ((changed and 1) != 0 && !restarted.P()) {
            restarted.M()
            if ((defaults and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
        } else {
            if (modifierDefault != 0) {
                modifier1 = d_2.a_5
            }
            if ((defaults and 4) != 0) {
                // Clearing 0x380 leaves the defaulted range slot at 0, so later tests on that slot
                // do not rely on its old code.
                range1 = 0..20
                dirty = dirty and 0x380.inv()
            }
        }
        restarted.w()
        if (o_2.J()) {
            o_2.R(-1535540811, dirty, -1, "com.example.view.components.ReminderCounter (Counters.kt:113)")
        }
        val title = i_2.c(StringIds.reminderCountTitle, restarted, 0)
        // For example, value 3 gives "3x". range1!! below throws if range was null while bit 4 of
        // defaults was clear. With range 0..20 and value 20, plus is disabled and minus is
        // enabled.
        val valueText = "${value}x"
        // Each button is enabled only while a step in its direction stays within the range.
        val plusEnabled = value < range1!!.endInclusive
        val minusEnabled = value > range1.start
        val callbackBits = dirty and 0x1c00
        val valueBits = dirty and 0xe
        // Both cached click lambdas capture value and onValueChange. They are rebuilt when the
        // onValueChange slot holds 2048 or the value slot holds 4; otherwise a stored lambda would
        // report a step from an old value.
        val plusInvalid = callbackBits == 2048 || valueBits == 4
        var onPlus = restarted.C()
        // A new lambda is also built when restarted.C() returns the l_2.a.a() marker; otherwise
        // the stored one is reused.
        if (plusInvalid || onPlus == l_2.a.a()) {
            onPlus = { onPlusValue(onValueChange, value) }
            restarted.t(onPlus)
        }
        val minusInvalid = callbackBits == 2048 || valueBits == 4
        var onMinus = restarted.C()
        if (minusInvalid || onMinus == l_2.a.a()) {
            onMinus = { onMinusValue(onValueChange, value) }
            restarted.t(onMinus)
        }
        // (dirty shl 3) and 0x380 moves the modifier code from slot 0x70 here to slot 0x380, the
        // modifier's position in stepper's parameter list. Defaults 128 sets only 0x80, so stepper
        // falls back to a null iconName; its other slots are zero, so stepper checks them itself.
        stepper(title, valueText, modifier1, plusEnabled, minusEnabled, onPlus as () -> Unit, onMinus as () -> Unit, null, restarted, (dirty shl 3) and 0x380, 128)
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restarted.M()
    }
    // The restart lambda captures the resolved modifier and range, so a range defaulted to 0..20
    // stays non-null on the next pass.
    val scope = restarted.l()
    if (scope != null) {
        val finalModifier = modifier1
        val finalRange = range1
        scope.a { next, _ -> reminderCounter(value, finalModifier, finalRange, onValueChange, next, o2_2.a(changed or 1), defaults) }
    }
}

/**
 * No upper bound is applied here; reminderCounter keeps the value inside the range only by
 * disabling the plus button at range end.
 */
private fun onPlusValue(onValueChange: (Int) -> Unit, value: Int) {
    onValueChange(value + 1)
}

/**
 * Likewise, the lower bound relies on the minus button being disabled at range start.
 */
private fun onMinusValue(onValueChange: (Int) -> Unit, value: Int) {
    onValueChange(value - 1)
}

/**
 * All three are built with h_2.m. CounterSize sizes the toon icon tile, SpacingSmall spaces the
 * toon row, and SpacingXSmall spaces its inner controls.
 */
private val CounterSize = h_2.m(32)
private val SpacingSmall = h_2.m(12)
private val SpacingXSmall = h_2.m(8)

/**
 * Lays out a header with the title and the value text, then a basicSlider at value / range end,
 * then a row with the range start and end as labels. range defaults to 0..20 (bit 4) and palette
 * to defaultSliderPalette (bit 8). Both are dereferenced with !!, so a null whose default bit is
 * clear throws.
 */
fun reminderSlider(value: Int, modifier: d_2?, range: ClosedRange<Int>?, palette: SliderPalette?, onValueChange: (Int) -> Unit, composer: l_2, changed: Int, defaults: Int) {
    var dirty = changed
    val restarted = composer.i(312673661)
    if ((changed and 6) == 0) {
        dirty = (if (restarted.c(value)) 4 else 2) or changed
    }
    val modifierDefault = defaults and 2
    var modifier1 = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restarted.W(modifier)) 32 else 16)
    }
    var range1 = range
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if ((defaults and 4) == 0 && restarted.W(range)) 256 else 128)
    }
    var palette1 = palette
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if ((defaults and 8) == 0 && restarted.W(palette)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restarted.E(onValueChange)) 16384 else 8192)
    }
    // Five slots here: mask 0x2493 and target 9362 (0x2492) extend the same skip test, with
    // onValueChange in slot 0xe000.
    if (restarted.o((dirty and 0x2493) != 9362, dirty and 1)) {
        restarted.G()
        if ((changed and 1) != 0 && !restarted.P()) {
            restarted.M()
            if ((defaults and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
            // A defaulted palette slot is cleared in both branches, as the range slot is.
            if ((defaults and 8) != 0) {
                dirty = dirty and 0x1c00.inv()
            }
        } else {
            if (modifierDefault != 0) {
                modifier1 = d_2.a_5
            }
            if ((defaults and 4) != 0) {
                range1 = 0..20
                dirty = dirty and 0x380.inv()
            }
            if ((defaults and 8) != 0) {
                palette1 = defaultSliderPalette(AppTheme.colors(restarted, 6), restarted, 0)
                dirty = dirty and 0x1c00.inv()
            }
        }
        restarted.w()
        if (o_2.J()) {
            o_2.R(312673661, dirty, -1, "com.example.view.components.ReminderSlider (Counters.kt:251)")
        }
        // Three layout nodes follow, all built the same way. Each gets a policy, the a1.h_2 hash
        // and restarted.q() locals, and a modifier from c_2.e. The node is created through
        // restarted.K or reused through restarted.r, then updated with n4_2.b and closed by
        // restarted.v(). This outer one from k_2.a holds the header, the slider and the labels.
        val arrangement = androidx.compose.foundation.layout.d_2.a
        val top = arrangement.h()
        val alignment = e_2.a
        val columnPolicy = androidx.compose.foundation.layout.k_2.a(top, alignment.k(), restarted, 0)
        val columnHash = a1.h_2.a(restarted, 0)
        val columnLocals = restarted.q()
        val columnModifier = c_2.e(restarted, modifier1)
        val node = m2.g_2.v
        val columnFactory = node.a()
        // a1.h_2.c() is called whenever restarted.k() returns null, before the node is started.
        if (restarted.k() == null) {
            a1.h_2.c()
        }
        restarted.I()
        if (restarted.g()) {
            restarted.K(columnFactory)
        } else {
            restarted.r()
        }
        val columnUpdater = n4_2.a(restarted)
        n4_2.b(columnUpdater, columnPolicy, node.c())
        n4_2.b(columnUpdater, columnLocals, node.e())
        val setColumnHash = node.b()
        // The hash is written only when columnUpdater.g() is true or the stored hash differs, so
        // an unchanged hash skips node.b().
        if (columnUpdater.g() || columnUpdater.C() != columnHash) {
            columnUpdater.t(columnHash)
            columnUpdater.Q(columnHash, setColumnHash)
        }
        n4_2.b(columnUpdater, columnModifier, node.d())
        val columnScope = f0.g_2.a
        val headerArrangement = arrangement.e()
        val modifierCompanion = d_2.a_5
        // The header node comes from g0_2.b with arrangement.e() and a j0_2.h modifier on the
        // companion. It holds the title and the value text, for example "5x".
        val headerModifier = androidx.compose.foundation.layout.j0_2.h(modifierCompanion, 0.0f, 1, null)
        val headerPolicy = androidx.compose.foundation.layout.g0_2.b(headerArrangement, alignment.l(), restarted, 6)
        val headerHash = a1.h_2.a(restarted, 0)
        val headerLocals = restarted.q()
        val headerMaterialized = c_2.e(restarted, headerModifier)
        val headerFactory = node.a()
        if (restarted.k() == null) {
            a1.h_2.c()
        }
        restarted.I()
        if (restarted.g()) {
            restarted.K(headerFactory)
        } else {
            restarted.r()
        }
        val headerUpdater = n4_2.a(restarted)
        n4_2.b(headerUpdater, headerPolicy, node.c())
        n4_2.b(headerUpdater, headerLocals, node.e())
        val setHeaderHash = node.b()
        if (headerUpdater.g() || headerUpdater.C() != headerHash) {
            headerUpdater.t(headerHash)
            headerUpdater.Q(headerHash, setHeaderHash)
        }
        n4_2.b(headerUpdater, headerMaterialized, node.d())
        val headerScope = f0.i0_2.a
        val title = i_2.c(StringIds.reminderCountTitle, restarted, 0)
        val textStyles = CounterTextStyles
        val titleStyle = textStyles.title(restarted, 6)
        // palette1!! throws if palette was null while bit 8 of defaults was clear.
        t2_2.b(title, null, palette1!!.titleColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, restarted, 0, 0, 65530)
        val valueText = "${value}x"
        val valueStyle = textStyles.value(restarted, 6)
        t2_2.b(valueText, null, palette1.valueColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, valueStyle, restarted, 0, 0, 65530)
        // This closes the header node, so the slider that follows is added to the outer node.
        restarted.v()
        // The fraction runs from zero to the range end only; range.start does not enter. With
        // 0..20 and value 5 it is 0.25. An end of 0 gives NaN or infinity rather than an
        // exception, because the division is done in Float.
        val fraction = value.toFloat() / range1!!.endInclusive
        val callbackChanged = (0xe000 and dirty) == 16384
        // Range test traced: slot code 256 makes the second operand true directly. Code 128 gives
        // 0x80 xor 0x180 = 256, which is not above 256, so the test is false. A slot cleared to 0
        // by the default gives 384, so restarted.W(range1) decides.
        val rangeChanged = (((dirty and 0x380) xor 0x180) > 256 && restarted.W(range1)) || (dirty and 0x180) == 256
        var onFraction = restarted.C()
        // The cached lambda captures range and onValueChange, so a change to either rebuilds it.
        if (rangeChanged || callbackChanged || onFraction == l_2.a.a()) {
            val range2 = range1
            onFraction = { newFraction: Float -> onReminderSliderChange(onValueChange, range2, newFraction) }
            restarted.t(onFraction)
        }
        // Defaults 6 sets bits 2 and 4, so basicSlider takes its own default modifier and palette;
        // palette1 is not forwarded.
        basicSlider(fraction, null, null, onFraction as (Float) -> Unit, restarted, 0, 6)
        val labelsArrangement = arrangement.e()
        val labelsModifier = androidx.compose.foundation.layout.j0_2.h(modifierCompanion, 0.0f, 1, null)
        val labelsPolicy = androidx.compose.foundation.layout.g0_2.b(labelsArrangement, alignment.l(), restarted, 6)
        val labelsHash = a1.h_2.a(restarted, 0)
        val labelsLocals = restarted.q()
        val labelsMaterialized = c_2.e(restarted, labelsModifier)
        val labelsFactory = node.a()
        if (restarted.k() == null) {
            a1.h_2.c()
        }
        restarted.I()
        if (restarted.g()) {
            restarted.K(labelsFactory)
        } else {
            restarted.r()
        }
        val labelsUpdater = n4_2.a(restarted)
        n4_2.b(labelsUpdater, labelsPolicy, node.c())
        n4_2.b(labelsUpdater, labelsLocals, node.e())
        val setLabelsHash = node.b()
        if (labelsUpdater.g() || labelsUpdater.C() != labelsHash) {
            labelsUpdater.t(labelsHash)
            labelsUpdater.Q(labelsHash, setLabelsHash)
        }
        n4_2.b(labelsUpdater, labelsMaterialized, node.d())
        // The labels are the raw bounds, for example "0" and "20" for the default range.
        val minText = range1.start.toString()
        val minStyle = textStyles.rangeLabel(restarted, 6)
        t2_2.b(minText, null, palette1.labelColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, minStyle, restarted, 0, 0, 65530)
        val maxText = range1.endInclusive.toString()
        val maxStyle = textStyles.rangeLabel(restarted, 6)
        t2_2.b(maxText, null, palette1.labelColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, maxStyle, restarted, 0, 0, 65530)
        // The two closes end the labels node and then the outer node.
        restarted.v()
        restarted.v()
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restarted.M()
    }
    val scope = restarted.l()
    if (scope != null) {
        val finalModifier = modifier1
        val finalRange = range1
        val finalPalette = palette1
        scope.a { next, _ -> reminderSlider(value, finalModifier, finalRange, finalPalette, onValueChange, next, o2_2.a(changed or 1), defaults) }
    }
}

/**
 * Multiplies by the range end and truncates toward zero. A fraction of 0.25 on 0..20 gives 5,
 * while 0.24 gives 4.8, truncated to 4. range.start is ignored, matching the forward mapping.
 */
private fun onReminderSliderChange(onValueChange: (Int) -> Unit, range: ClosedRange<Int>, fraction: Float) {
    onValueChange((fraction * range.endInclusive.toFloat()).toInt())
}

/**
 * Shows a title, a minus button, the value text and a plus button. When isToonStyle accepts the
 * theme style, everything goes to toonStepperRow; otherwise a plain row is built here. Only the
 * toon variant uses iconName.
 */
fun stepper(title: String, value: String, modifier: d_2?, plusEnabled: Boolean, minusEnabled: Boolean, onPlusClick: () -> Unit, onMinusClick: () -> Unit, iconName: String?, composer: l_2, changed: Int, defaults: Int) {
    var dirty = changed
    val restarted = composer.i(-186577612)
    if ((changed and 6) == 0) {
        dirty = (if (restarted.W(title)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restarted.W(value)) 32 else 16)
    }
    val modifierDefault = defaults and 4
    var modifier1 = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restarted.W(modifier)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restarted.a(plusEnabled)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restarted.a(minusEnabled)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (restarted.E(onPlusClick)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (restarted.E(onMinusClick)) 1048576 else 524288)
    }
    val iconDefault = defaults and 0x80
    var iconName1 = iconName
    if (iconDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (restarted.W(iconName)) 8388608 else 4194304)
    }
    // Eight slots: 4793490 is 0x492492, the low-code bit of every slot.
    if (restarted.o((0x492493 and dirty) != 4793490, dirty and 1)) {
        // Unlike the counters, defaults are reassigned on every pass, restart included; both are
        // constants, so the result is the same.
        if (modifierDefault != 0) {
            modifier1 = d_2.a_5
        }
        if (iconDefault != 0) {
            iconName1 = null
        }
        if (o_2.J()) {
            o_2.R(-186577612, dirty, -1, "com.example.view.components.Stepper (Counters.kt:147)")
        }
        val theme = AppTheme
        if (isToonStyle(theme.style(restarted, 6))) {
            restarted.X(-645676059)
            // The packed value reorders slots to match toonStepperRow's parameters. iconName moves
            // from 0x1c00000 to 0x380 via shr 15, and modifier moves from 0x380 to 0x1c00000 via
            // shl 15. Title, value, both flags and both callbacks keep their slots, and defaults 0
            // is passed because modifier1 is already resolved.
            toonStepperRow(title, value, iconName1, plusEnabled, minusEnabled, onPlusClick, onMinusClick, modifier1, restarted,
                (dirty and 0x7e) or ((dirty shr 15) and 0x380) or (dirty and 0x1c00) or (dirty and 0xe000) or (0x70000 and dirty) or (0x380000 and dirty)
                        or (0x1c00000 and (dirty shl 15)), 0)
            val finalIconName = iconName1
            restarted.R()
            if (o_2.J()) {
                o_2.Q()
            }
            // This branch registers its own restart lambda and returns whether or not a scope
            // exists. The registration at the end of the function is therefore never reached, and
            // only one is made per pass.
            val scope = restarted.l()
            if (scope != null) {
                val finalModifier = modifier1
                scope.a { next, _ -> stepper(title, value, finalModifier, plusEnabled, minusEnabled, onPlusClick, onMinusClick, finalIconName, next, o2_2.a(changed or 1), defaults) }
                return
            }
            return
        }
        // The two branches open groups under distinct keys passed to restarted.X.
        restarted.X(-650110578)
        restarted.R()
        val centerVertically = e_2.a.i()
        val spaceBetween = androidx.compose.foundation.layout.d_2.a.d()
        // shifted6 serves both buttons: it places onMinusClick's 0x380000 slot at 0xe000 and
        // plusEnabled's 0x1c00 slot at 0x70.
        val shifted6 = dirty shr 6
        // The row uses d_2.a.d() and e_2.a.i(); the title and value modifiers come from h0_2.d
        // with factors 1.0 and 0.5.
        val rowPolicy = androidx.compose.foundation.layout.g0_2.b(spaceBetween, centerVertically, restarted, 54)
        val rowHash = a1.h_2.a(restarted, 0)
        val rowLocals = restarted.q()
        val rowModifier = c_2.e(restarted, modifier1)
        val node = m2.g_2.v
        val rowFactory = node.a()
        if (restarted.k() == null) {
            a1.h_2.c()
        }
        restarted.I()
        if (restarted.g()) {
            restarted.K(rowFactory)
        } else {
            restarted.r()
        }
        val rowUpdater = n4_2.a(restarted)
        n4_2.b(rowUpdater, rowPolicy, node.c())
        n4_2.b(rowUpdater, rowLocals, node.e())
        val setRowHash = node.b()
        if (rowUpdater.g() || rowUpdater.C() != rowHash) {
            rowUpdater.t(rowHash)
            rowUpdater.Q(rowHash, setRowHash)
        }
        n4_2.b(rowUpdater, rowModifier, node.d())
        val rowScope = f0.i0_2.a
        val titleStyle = theme.typography(restarted, 6).titleStyle
        val titleColor = theme.colors(restarted, 6).textColor
        val modifierCompanion = d_2.a_5
        t2_2.b(title, h0_2.d(rowScope, modifierCompanion, 1.0f, false, 2, null), titleColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, restarted, dirty and 0xe, 0, 65528)
        // (dirty shr 9) and 0x70 carries minusEnabled's code from 0xe000 into stepperButton's
        // second slot, and onMinusClick comes from shifted6.
        stepperButton(DrawableResources.minusIcon, minusEnabled, null, null, onMinusClick, restarted, ((dirty shr 9) and 0x70) or (shifted6 and 0xe000), 12)
        val valueStyle = CounterTextStyles.value(restarted, 6)
        val valueColor = theme.colors(restarted, 6).textColor
        val valueModifier = h0_2.d(rowScope, modifierCompanion, 0.5f, false, 2, null)
        val centerAlign = h3.i_2.h(h3.i_2.b.a())
        // shifted3 moves value's 0x70 code to 0xe for the text call, and moves onPlusClick's
        // 0x70000 code to 0xe000 for the plus button.
        val shifted3 = dirty shr 3
        t2_2.b(value, valueModifier, valueColor, 0L, null, null, null, 0L, null, centerAlign, 0L, 0, false, 0, 0, null, valueStyle, restarted, shifted3 and 0xe, 0, 65016)
        stepperButton(DrawableResources.plusIcon, plusEnabled, null, null, onPlusClick, restarted, (shifted6 and 0x70) or (shifted3 and 0xe000), 12)
        restarted.v()
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restarted.M()
    }
    val scope = restarted.l()
    if (scope != null) {
        val finalModifier = modifier1
        val finalIconName = iconName1
        scope.a { next, _ -> stepper(title, value, finalModifier, plusEnabled, minusEnabled, onPlusClick, onMinusClick, finalIconName, next, o2_2.a(changed or 1), defaults) }
    }
}

/**
 * The toon variant lays out an optional icon tile, the title, and then a nested group of minus
 * button, value text and plus button, with button labels built from the title. No tile is drawn
 * when iconName is null or when toonIcon returns null.
 */
private fun toonStepperRow(title: String, value: String, iconName: String?, plusEnabled: Boolean, minusEnabled: Boolean, onPlusClick: () -> Unit, onMinusClick: () -> Unit, modifier: d_2?, composer: l_2, changed: Int, defaults: Int) {
    var dirty = changed
    val restarted = composer.i(-1349566962)
    if ((changed and 6) == 0) {
        dirty = (if (restarted.W(title)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restarted.W(value)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restarted.W(iconName)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restarted.a(plusEnabled)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (restarted.a(minusEnabled)) 16384 else 8192)
    }
    if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (restarted.E(onPlusClick)) 131072 else 65536)
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (restarted.E(onMinusClick)) 1048576 else 524288)
    }
    val modifierDefault = defaults and 0x80
    var modifier1 = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((0xc00000 and changed) == 0) {
        dirty = dirty or (if (restarted.W(modifier)) 8388608 else 4194304)
    }
    if (restarted.o((0x492493 and dirty) != 4793490, dirty and 1)) {
        if (modifierDefault != 0) {
            modifier1 = d_2.a_5
        }
        if (o_2.J()) {
            o_2.R(-1349566962, dirty, -1, "com.example.view.components.ToonStepperRow (Counters.kt:208)")
        }
        val alignment = e_2.a
        val centerVertically = alignment.i()
        val arrangement = androidx.compose.foundation.layout.d_2.a
        val rowSpacing = arrangement.o(SpacingSmall)
        // RowPadding is applied to modifier1 through j0_2.k, and children are spaced by
        // SpacingSmall.
        val rowModifier = androidx.compose.foundation.layout.j0_2.k(modifier1, RowPadding, 0.0f, 2, null)
        val rowPolicy = androidx.compose.foundation.layout.g0_2.b(rowSpacing, centerVertically, restarted, 54)
        val rowHash = a1.h_2.a(restarted, 0)
        val rowLocals = restarted.q()
        val rowMaterialized = c_2.e(restarted, rowModifier)
        val node = m2.g_2.v
        val rowFactory = node.a()
        if (restarted.k() == null) {
            a1.h_2.c()
        }
        restarted.I()
        if (restarted.g()) {
            restarted.K(rowFactory)
        } else {
            restarted.r()
        }
        val rowUpdater = n4_2.a(restarted)
        n4_2.b(rowUpdater, rowPolicy, node.c())
        n4_2.b(rowUpdater, rowLocals, node.e())
        val setRowHash = node.b()
        if (rowUpdater.g() || rowUpdater.C() != rowHash) {
            rowUpdater.t(rowHash)
            rowUpdater.Q(rowHash, setRowHash)
        }
        n4_2.b(rowUpdater, rowMaterialized, node.d())
        val rowScope = f0.i0_2.a
        val icon: ToonIcon?
        if (iconName == null) {
            restarted.X(-802102925)
            restarted.R()
            icon = null
        } else {
            restarted.X(-802102924)
            icon = toonIcon(AppTheme.style(restarted, 6), iconName)
            restarted.R()
        }
        if (icon == null) {
            restarted.X(-802063307)
            restarted.R()
        } else {
            restarted.X(-802063306)
            // The tile's modifier comes from j0_2.r with CounterSize, and toonIconTile gets 48 and
            // 4 as its masks.
            toonIconTile(icon, androidx.compose.foundation.layout.j0_2.r(d_2.a_5, CounterSize), null, restarted, 48, 4)
            restarted.R()
        }
        val theme = AppTheme
        val titleStyle = theme.typography(restarted, 6).titleStyle
        val titleColor = theme.colors(restarted, 6).textColor
        val ellipsis = h3.q_2.a.b()
        val modifierCompanion = d_2.a_5
        t2_2.b(title, h0_2.d(rowScope, modifierCompanion, 1.0f, false, 2, null), titleColor, 0L, null, null, null, 0L, null, null, 0L, ellipsis, false, 1, 0, null, titleStyle, restarted, dirty and 0xe, 3120, 55288)
        // The inner controls node spaces its three children by SpacingXSmall and uses the plain
        // companion modifier.
        val controlsAlignment = alignment.i()
        val controlsPolicy = androidx.compose.foundation.layout.g0_2.b(arrangement.o(SpacingXSmall), controlsAlignment, restarted, 54)
        val controlsHash = a1.h_2.a(restarted, 0)
        val controlsLocals = restarted.q()
        val controlsMaterialized = c_2.e(restarted, modifierCompanion)
        val controlsFactory = node.a()
        if (restarted.k() == null) {
            a1.h_2.c()
        }
        restarted.I()
        if (restarted.g()) {
            restarted.K(controlsFactory)
        } else {
            restarted.r()
        }
        val controlsUpdater = n4_2.a(restarted)
        n4_2.b(controlsUpdater, controlsPolicy, node.c())
        n4_2.b(controlsUpdater, controlsLocals, node.e())
        val setControlsHash = node.b()
        if (controlsUpdater.g() || controlsUpdater.C() != controlsHash) {
            controlsUpdater.t(controlsHash)
            controlsUpdater.Q(controlsHash, setControlsHash)
        }
        n4_2.b(controlsUpdater, controlsMaterialized, node.d())
        val minusIcon = DrawableResources.minusIcon
        val minusLabel = "$title \u2212"
        // valueBits moves value's 0x70 code up to 0x1c00, stepperButton's fourth argument; both
        // buttons receive value and share it.
        val valueBits = (dirty shl 6) and 0x1c00
        val shifted6 = dirty shr 6
        stepperButton(minusIcon, minusEnabled, minusLabel, value, onMinusClick, restarted, ((dirty shr 9) and 0x70) or valueBits or (shifted6 and 0xe000), 0)
        // tabular figures keep the value width stable while it changes
        val valueStyle = y0_2.c(theme.typography(restarted, 6).numberStyle, 0L, 0L, null, null, null, null, "tnum", 0L, null, null, null, 0L, null,
                null, null, 0, 0, 0L, null, null, null, 0, 0, null, 16777151, null)
        val valueColor = theme.colors(restarted, 6).textColor
        val center = h3.i_2.b.a()
        val valueModifier = androidx.compose.foundation.layout.j0_2.w(modifierCompanion, ValueWidth)
        val centerAlign = h3.i_2.h(center)
        val shifted3 = dirty shr 3
        // (shifted3 and 0xe) or 0x30 forwards value's code and gives the modifier slot a fixed
        // code, because valueModifier is built here.
        t2_2.b(value, valueModifier, valueColor, 0L, null, null, null, 0L, null, centerAlign, 0L, 0, false, 1, 0, null, valueStyle, restarted, (shifted3 and 0xe) or 0x30, 3072, 56824)
        stepperButton(DrawableResources.plusIcon, plusEnabled, "$title +", value, onPlusClick, restarted, valueBits or (shifted6 and 0x70) or (shifted3 and 0xe000), 0)
        restarted.v()
        restarted.v()
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restarted.M()
    }
    val scope = restarted.l()
    if (scope != null) {
        val finalModifier = modifier1
        scope.a { next, _ -> toonStepperRow(title, value, iconName, plusEnabled, minusEnabled, onPlusClick, onMinusClick, finalModifier, next, o2_2.a(changed or 1), defaults) }
    }
}

/**
 * ValueWidth goes to the toon value text through j0_2.w, and RowPadding goes to the toon row
 * modifier.
 */
private val ValueWidth = h_2.m(64)
private val RowPadding = h_2.m(48)

/**
 * Uses the same Int-to-fraction mapping as reminderSlider, without the header or labels, and with
 * a default range of 0..100. With value 25 the slider gets 0.25, and a reported 0.25 comes back as
 * 25.
 */
fun soundSlider(value: Int, modifier: d_2?, range: ClosedRange<Int>?, onValueChange: (Int) -> Unit, composer: l_2, changed: Int, defaults: Int) {
    var dirty = changed
    val restarted = composer.i(-2037637425)
    if ((changed and 6) == 0) {
        dirty = (if (restarted.c(value)) 4 else 2) or changed
    }
    val modifierDefault = defaults and 2
    var modifier1 = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restarted.W(modifier)) 32 else 16)
    }
    var range1 = range
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if ((defaults and 4) == 0 && restarted.W(range)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restarted.E(onValueChange)) 2048 else 1024)
    }
    if (restarted.o((dirty and 0x493) != 1170, dirty and 1)) {
        restarted.G()
        if ((changed and 1) != 0 && !restarted.P()) {
            restarted.M()
            if ((defaults and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
        } else {
            if (modifierDefault != 0) {
                modifier1 = d_2.a_5
            }
            if ((defaults and 4) != 0) {
                range1 = 0..100
                dirty = dirty and 0x380.inv()
            }
        }
        restarted.w()
        if (o_2.J()) {
            o_2.R(-2037637425, dirty, -1, "com.example.view.components.SoundSlider (Counters.kt:349)")
        }
        val columnPolicy = androidx.compose.foundation.layout.k_2.a(androidx.compose.foundation.layout.d_2.a.h(), e_2.a.k(), restarted, 0)
        val columnHash = a1.h_2.a(restarted, 0)
        val columnLocals = restarted.q()
        val columnModifier = c_2.e(restarted, modifier1)
        val node = m2.g_2.v
        val columnFactory = node.a()
        if (restarted.k() == null) {
            a1.h_2.c()
        }
        restarted.I()
        if (restarted.g()) {
            restarted.K(columnFactory)
        } else {
            restarted.r()
        }
        val columnUpdater = n4_2.a(restarted)
        n4_2.b(columnUpdater, columnPolicy, node.c())
        n4_2.b(columnUpdater, columnLocals, node.e())
        val setColumnHash = node.b()
        if (columnUpdater.g() || columnUpdater.C() != columnHash) {
            columnUpdater.t(columnHash)
            columnUpdater.Q(columnHash, setColumnHash)
        }
        n4_2.b(columnUpdater, columnModifier, node.d())
        val columnScope = f0.g_2.a
        val fraction = value.toFloat() / range1!!.endInclusive
        // Here onValueChange sits in slot 0x1c00, so its changed code is 2048.
        val callbackChanged = (dirty and 0x1c00) == 2048
        val rangeChanged = (((dirty and 0x380) xor 0x180) > 256 && restarted.W(range1)) || (dirty and 0x180) == 256
        var onFraction = restarted.C()
        if (callbackChanged || rangeChanged || onFraction == l_2.a.a()) {
            val range2 = range1
            onFraction = { newFraction: Float -> onSoundSliderChange(onValueChange, range2, newFraction) }
            restarted.t(onFraction)
        }
        // Defaults 6 again leaves modifier and palette to basicSlider's own defaults.
        basicSlider(fraction, null, null, onFraction as (Float) -> Unit, restarted, 0, 6)
        restarted.v()
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restarted.M()
    }
    val scope = restarted.l()
    if (scope != null) {
        val finalModifier = modifier1
        val finalRange = range1
        scope.a { next, _ -> soundSlider(value, finalModifier, finalRange, onValueChange, next, o2_2.a(changed or 1), defaults) }
    }
}

/**
 * Same arithmetic as onReminderSliderChange: the fraction times the range end, truncated, with
 * range.start ignored.
 */
private fun onSoundSliderChange(onValueChange: (Int) -> Unit, range: ClosedRange<Int>, fraction: Float) {
    onValueChange((fraction * range.endInclusive.toFloat()).toInt())
}

/**
 * Wraps g2_2.a in a modifier built from rotateSliderLayer and measureRotated. Defaults bits 4 to
 * 0x100 select the fallbacks: the companion modifier, enabled true, range 0.0..1.0, steps 0, no
 * finish callback, a created interaction source, and colors from f2_2.a.e.
 */
fun verticalSlider(value: Float, onValueChange: (Float) -> Unit, modifier: d_2?, enabled: Boolean, range: ClosedFloatingPointRange<Float>?, steps: Int, onValueChangeFinished: (() -> Unit)?, interactionSource: d0.l_2?, colors: d2_2?, composer: l_2, changed: Int, defaults: Int) {
    var dirty = changed
    val restarted = composer.i(-782838194)
    if ((changed and 6) == 0) {
        dirty = (if (restarted.b(value)) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restarted.E(onValueChange)) 32 else 16)
    }
    val modifierDefault = defaults and 4
    var modifier1 = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x180
    } else if ((changed and 0x180) == 0) {
        dirty = dirty or (if (restarted.W(modifier)) 256 else 128)
    }
    val enabledDefault = defaults and 8
    var enabled1 = enabled
    if (enabledDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restarted.a(enabled)) 2048 else 1024)
    }
    var range1 = range
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if ((defaults and 0x10) == 0 && restarted.W(range)) 16384 else 8192)
    }
    val stepsDefault = defaults and 0x20
    var steps1 = steps
    if (stepsDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (restarted.c(steps)) 131072 else 65536)
    }
    val finishedDefault = defaults and 0x40
    var onValueChangeFinished1 = onValueChangeFinished
    if (finishedDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (restarted.E(onValueChangeFinished)) 1048576 else 524288)
    }
    val interactionDefault = defaults and 0x80
    if (interactionDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (restarted.W(interactionSource)) 8388608 else 4194304)
    }
    // colors is checked only while bit 0x100 of defaults is clear; a defaulted slot takes code
    // 33554432.
    if ((changed and 0x6000000) == 0) {
        dirty = dirty or (if ((defaults and 0x100) == 0 && restarted.W(colors)) 67108864 else 33554432)
    }
    // Declared without an initializer: every branch below assigns both, as Kotlin requires before
    // the restart lambda can capture them.
    val colors1: d2_2?
    val interactionSource1: d0.l_2?
    if (restarted.o((dirty and 0x2492493) != 38347922, dirty and 1)) {
        restarted.G()
        if ((changed and 1) != 0 && !restarted.P()) {
            restarted.M()
            if ((defaults and 0x10) != 0) {
                dirty = dirty and 0xe000.inv()
            }
            colors1 = colors
            dirty = if ((defaults and 0x100) != 0) dirty and 0x0e000000.inv() else dirty
            interactionSource1 = interactionSource
        } else {
            if (modifierDefault != 0) {
                modifier1 = d_2.a_5
            }
            if (enabledDefault != 0) {
                enabled1 = true
            }
            if ((defaults and 0x10) != 0) {
                range1 = 0.0f..1.0f
                dirty = dirty and 0xe000.inv()
            }
            if (stepsDefault != 0) {
                steps1 = 0
            }
            if (finishedDefault != 0) {
                onValueChangeFinished1 = null
            }
            if (interactionDefault != 0) {
                // The source is created only when restarted.C() returns the l_2.a.a() marker, and
                // is then stored with restarted.t, so later passes reuse the same object.
                var remembered = restarted.C()
                if (remembered == l_2.a.a()) {
                    remembered = d0.k_2.a()
                    restarted.t(remembered)
                }
                interactionSource1 = remembered as d0.l_2
            } else {
                interactionSource1 = interactionSource
            }
            if ((defaults and 0x100) != 0) {
                colors1 = f2_2.a.e(restarted, 6)
                dirty = dirty and 0x0e000000.inv()
            } else {
                colors1 = colors
            }
        }
        restarted.w()
        if (o_2.J()) {
            o_2.R(-782838194, dirty, -1, "com.example.view.components.VerticalSlider (Counters.kt:385)")
        }
        val modifierCompanion = d_2.a_5
        // Neither lambda captures anything, so each is built once and then reused from
        // restarted.C().
        var rotation = restarted.C()
        val composerCompanion = l_2.a
        if (rotation == composerCompanion.a()) {
            rotation = { layer: androidx.compose.ui.graphics.c_2 -> rotateSliderLayer(layer) }
            restarted.t(rotation)
        }
        val rotated = b_2.a(modifierCompanion, rotation as (androidx.compose.ui.graphics.c_2) -> Unit)
        var measure = restarted.C()
        if (measure == composerCompanion.a()) {
            measure = { layoutScope: k2.h0_2, measurable: k2.e0_2, constraints: i3.b_2 -> measureRotated(layoutScope, measurable, constraints) }
            restarted.t(measure)
        }
        // The layer modifier comes first, then the measure modifier, and modifier1 is appended
        // through e.
        val sliderModifier = androidx.compose.ui.layout.b_2.a(rotated, measure as (k2.h0_2, k2.e0_2, i3.b_2) -> k2.g0_2).e(modifier1)
        val singletons = CountersComposableSingletons
        // Slot remapping: value, onValueChange and enabled keep their slots. The finish callback
        // moves from 0x380000 to 0xe000, colors from 0xe000000 to 0x70000, the interaction source
        // from 0x1c00000 to 0x380000, and steps from 0x70000 to 0x1c00000. Range goes into the
        // second mask via shr 12. No modifier bits are forwarded, since sliderModifier is built
        // here.
        g2_2.a(value, onValueChange, sliderModifier, enabled1, onValueChangeFinished1, colors1, interactionSource1, steps1, singletons.thumb, singletons.track, range1, restarted,
            (dirty and 0xe) or 0x36000000 or (dirty and 0x70) or (dirty and 0x1c00) or ((dirty shr 6) and 0xe000) or ((dirty shr 9) and 0x70000)
                    or ((dirty shr 3) and 0x380000) or ((dirty shl 6) and 0x1c00000), (dirty shr 12) and 0xe, 0)
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restarted.M()
        // The skip path still has to assign both vals for the capture below, so the passed
        // arguments are used as they are.
        interactionSource1 = interactionSource
        colors1 = colors
    }
    val scope = restarted.l()
    if (scope != null) {
        val finalModifier = modifier1
        val finalEnabled = enabled1
        val finalRange = range1
        val finalSteps = steps1
        val finalOnValueChangeFinished = onValueChangeFinished1
        val finalInteractionSource = interactionSource1
        val finalColors = colors1
        scope.a { next, _ ->
            verticalSlider(value, onValueChange, finalModifier, finalEnabled, finalRange, finalSteps, finalOnValueChangeFinished, finalInteractionSource, finalColors, next,
                o2_2.a(changed or 1), defaults)
        }
    }
}

/**
 * Passes 270.0f to i, and an x3_2 built from (0, 0) to A0.
 */
private fun rotateSliderLayer(graphicsLayer: androidx.compose.ui.graphics.c_2) {
    graphicsLayer.i(270.0f)
    graphicsLayer.A0(x3_2.a(0.0f, 0.0f))
}

// measures the slider with swapped width and height so the rotated slider fits its bounds
private fun measureRotated(layoutScope: k2.h0_2, measurable: k2.e0_2, constraints: i3.b_2): k2.g0_2 {
    // The child is measured against constraints rebuilt from four readings of constraints.r(),
    // with the k reading used in both the second and fourth positions. The reported size is then
    // placeable.K0() by placeable.W0().
    val placeable = measurable.j0(i3.c_2.a(i3.b_2.m(constraints.r()), i3.b_2.k(constraints.r()), i3.b_2.n(constraints.r()), i3.b_2.k(constraints.r())))
    return k2.h0_2.x0(layoutScope, placeable.K0(), placeable.W0(), null, { placement: t0_2.a_2 -> placeRotated(placeable, placement) }, 4, null)
}

/**
 * The child is placed at x = -placeable.W0() and y = 0, offset by its W0 extent along x.
 */
private fun placeRotated(placeable: t0_2, placement: t0_2.a_2) {
    t0_2.a_2.h(placement, placeable, -placeable.W0(), 0, 0.0f, 4, null)
}

/**
 * Drives g2_2.a with colors from f2_2.a.f built on the palette, a thumb from sliderThumb and a
 * track from sliderTrack. Both lambdas receive the same palette2, so all three stay consistent.
 * palette defaults to defaultSliderPalette when bit 4 of defaults is set.
 */
fun basicSlider(value: Float, modifier: d_2?, palette: SliderPalette?, onValueChange: (Float) -> Unit, composer: l_2, changed: Int, defaults: Int) {
    var dirty = changed
    val restarted = composer.i(1765984747)
    if ((changed and 6) == 0) {
        dirty = (if (restarted.b(value)) 4 else 2) or changed
    }
    val modifierDefault = defaults and 2
    var modifier1 = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0x30
    } else if ((changed and 0x30) == 0) {
        dirty = dirty or (if (restarted.W(modifier)) 32 else 16)
    }
    var palette1 = palette
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if ((defaults and 4) == 0 && restarted.W(palette)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (restarted.E(onValueChange)) 2048 else 1024)
    }
    if (restarted.o((dirty and 0x493) != 1170, dirty and 1)) {
        restarted.G()
        if ((changed and 1) != 0 && !restarted.P()) {
            restarted.M()
            if ((defaults and 4) != 0) {
                dirty = dirty and 0x380.inv()
            }
        } else {
            modifier1 = if (modifierDefault != 0) d_2.a_5 else modifier1
            if ((defaults and 4) != 0) {
                palette1 = defaultSliderPalette(AppTheme.colors(restarted, 6), restarted, 0)
                dirty = dirty and 0x380.inv()
            }
        }
        restarted.w()
        if (o_2.J()) {
            o_2.R(1765984747, dirty, -1, "com.example.view.components.BasicSlider (Counters.kt:300)")
        }
        // thumbColor, activeTrackColor and inactiveTrackColor fill the first, second and fourth
        // color arguments; the 0L entries are left to f2_2.a.f.
        val sliderColors = f2_2.a.f(palette1!!.thumbColor, palette1.activeTrackColor, 0L, palette1.inactiveTrackColor, 0L, 0L, 0L, 0L, 0L, 0L, restarted, 0, 6, 1012)
        val palette2 = palette1
        // value keeps slot 0xe, onValueChange moves from 0x1c00 to 0x70 via shr 6, and modifier
        // moves from 0x70 to 0x380 via shl 3. 0x36000000 gives fixed codes to the thumb and track
        // slots, whose lambdas are built here.
        g2_2.a(value, onValueChange, modifier1, false, null, sliderColors, null, 0,
            i1.d_2.e(12498991, true, { state: h2_2, thumbComposer: l_2, thumbChanged: Int -> sliderThumb(palette2, state, thumbComposer, thumbChanged) }, restarted, 54),
            i1.d_2.e(156908686, true, { state: h2_2, trackComposer: l_2, trackChanged: Int -> sliderTrack(palette2, state, trackComposer, trackChanged) }, restarted, 54),
            null, restarted, (dirty and 0xe) or 0x36000000 or ((dirty shr 6) and 0x70) or ((dirty shl 3) and 0x380), 0, 1240)
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restarted.M()
    }
    val scope = restarted.l()
    if (scope != null) {
        val finalModifier = modifier1
        val finalPalette = palette1
        scope.a { next, _ -> basicSlider(value, finalModifier, finalPalette, onValueChange, next, o2_2.a(changed or 1), defaults) }
    }
}

/**
 * state is never read, so the thumb looks the same at every position: a box from a modifier sized
 * with h_2.m(20), colored with palette.thumbColor and shaped by n0.h_2.f().
 */
private fun sliderThumb(palette: SliderPalette, state: h2_2, composer: l_2, changed: Int) {
    if (composer.o((changed and 0x11) != 16, changed and 1)) {
        if (o_2.J()) {
            o_2.R(12498991, changed, -1, "com.example.view.components.BasicSlider.<anonymous> (Counters.kt:329)")
        }
        androidx.compose.foundation.layout.h_2.a(androidx.compose.foundation.b_2.c(r1.g_2.a(androidx.compose.foundation.layout.j0_2.r(d_2.a_5,
                h_2.m(20)), n0.h_2.f()), palette.thumbColor, n0.h_2.f()), composer, 0)
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        composer.M()
    }
}

private fun sliderTrack(palette: SliderPalette, state: h2_2, composer: l_2, changed: Int) {
    var dirty = changed
    if ((dirty and 6) == 0) {
        // Bit 8 of dirty chooses how state is checked: W when the bit is clear, E when it is set.
        dirty = dirty or (if (if ((dirty and 8) == 0) composer.W(state) else composer.E(state)) 4 else 2)
    }
    if (composer.o((dirty and 0x13) != 18, dirty and 1)) {
        if (o_2.J()) {
            o_2.R(156908686, dirty, -1, "com.example.view.components.BasicSlider.<anonymous> (Counters.kt:310)")
        }
        val trackModifier = androidx.compose.foundation.layout.j0_2.i(androidx.compose.foundation.layout.j0_2.h(d_2.a_5, 0.0f,
                1, null), h_2.m(4))
        // palette has no slot in the changed mask here, so composer.W(palette) runs on every pass.
        // state counts as changed when its slot holds 4, or when bit 8 is set and E reports it.
        val invalid = composer.W(palette) or ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composer.E(state)))
        var onDraw = composer.C()
        if (invalid || onDraw == l_2.a.a()) {
            onDraw = { drawScope: DrawScope -> drawSliderTrack(palette, state, drawScope) }
            composer.t(onDraw)
        }
        z.j_2.a(trackModifier, onDraw as (DrawScope) -> Unit, composer, 6)
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        composer.M()
    }
}

/**
 * Paints the whole area in inactiveTrackColor, then paints a shape in activeTrackColor whose first
 * extent is activeWidth.
 */
private fun drawSliderTrack(palette: SliderPalette, state: h2_2, drawScope: DrawScope) {
    // both corner radii are 16 px, packed into one value
    DrawScope.t1(drawScope, palette.inactiveTrackColor, 0L, 0L,
        t1.a_2.b((16.0f.toRawBits().toLong() shl 32) or (16.0f.toRawBits().toLong() and 0xffffffffL)),
        null, 0.0f, null, 0, 246, null)
    // The upper 32 bits of drawScope.b() are read as a Float and scaled by state.q() over the
    // range end. With q() = 0.25, an upper value of 400 and an end of 1.0, the active width is
    // 100; range start is ignored.
    val activeWidth = state.q() * Float.fromBits((drawScope.b() shr 32).toInt()) / state.r().endInclusive.toFloat()
    val activeColor = palette.activeTrackColor
    val cornerRadius = t1.a_2.b((16.0f.toRawBits().toLong() shl 32) or (16.0f.toRawBits().toLong() and 0xffffffffL))
    // t1.l_2.f replaces the first component of drawScope.b() with activeWidth, and the call uses
    // the same corner radius as the inactive track.
    DrawScope.t1(drawScope, activeColor, 0L, t1.l_2.f(drawScope.b(), activeWidth, 0.0f, 2, null), cornerRadius, null, 0.0f, null, 0, 242, null)
}

/**
 * Hands z.j_2.a a modifier from j0_2.h and j0_2.i with h_2.m(16), plus a cached lambda that calls
 * drawCachiporra.
 */
fun cachiporraTrack(composer: l_2, changed: Int) {
    val restarted = composer.i(999405994)
    // There are no parameters, so the only signal for the first argument is whether changed is
    // nonzero.
    if (restarted.o(changed != 0, changed and 1)) {
        if (o_2.J()) {
            o_2.R(999405994, changed, -1, "com.example.view.components.CachiporraTrack (Counters.kt:437)")
        }
        val trackModifier = androidx.compose.foundation.layout.j0_2.i(androidx.compose.foundation.layout.j0_2.h(d_2.a_5, 0.0f,
                1, null), h_2.m(16))
        var onDraw = restarted.C()
        // The draw lambda captures nothing, so it is built once and then reused.
        if (onDraw == l_2.a.a()) {
            onDraw = { drawScope: DrawScope -> drawCachiporra(drawScope) }
            restarted.t(onDraw)
        }
        z.j_2.a(trackModifier, onDraw as (DrawScope) -> Unit, restarted, 54)
        if (o_2.J()) {
            o_2.Q()
        }
    } else {
        restarted.M()
    }
    val scope = restarted.l()
    if (scope != null) {
        scope.a { next, _ -> cachiporraTrack(next, o2_2.a(changed or 1)) }
    }
}

/**
 * Traced with a 200 by 16 area: half is 8 and quarter is 4. A circle of radius 4 is drawn at (8,
 * 8), and one of radius 0 at (192, 8). The path runs (8, 4), (192, 0), (192, 16), (8, 12) and
 * closes, so it widens from 8 units at the left end to the full 16 at the right.
 */
private fun drawCachiporra(drawScope: DrawScope) {
    // Height comes from the lower 32 bits of drawScope.b() and width from the upper 32 bits, each
    // read as a Float.
    val height = Float.fromBits((drawScope.b() and 0xffffffffL).toInt())
    val width = Float.fromBits((drawScope.b() shr 32).toInt())
    val colorCompanion = t1_2.b
    val knobColor = colorCompanion.i()
    val half = height / 2.0f
    val knobCenter = Offset(half, half)
    val quarter = height / 4.0f
    DrawScope.q0(drawScope, knobColor, quarter, knobCenter, 0.0f, null, null, 0, 120, null)
    val headColor = colorCompanion.i()
    val headX = width - half
    DrawScope.q0(drawScope, headColor, 0.0f,
        Offset(headX, half), 0.0f,
        null, null, 0, 122, null)
    val path = Path()
    path.s(half, half - quarter)
    path.y(headX, 0.0f)
    path.y(headX, height)
    path.y(half, half + quarter)
    path.close()
    drawScope.drawPath(path, colorCompanion.i(), style = j_2.a)
}
