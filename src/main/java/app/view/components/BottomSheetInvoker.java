/*
 * Holds every argument of one BottomSheets.showBottomSheet call and reruns that call each time
 * invoke is called with a Composer and an Integer. Compared with BasicBottomSheetInvoker it also
 * carries long-click and double-click callbacks, an o0_2 indicator and an extra flags int.
 */
package app.view.components;

import Ve.v_2;

import W.o0_2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

import l0.c_2;

public final class BottomSheetInvoker implements Function2 {
    public final boolean enabled;
    public final int maxLines;
    public final int minLines;

    public final int flags;
    public final String label;
    public final String hint;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onDoubleClick;
    public final o0_2 indicator;
    public final long animationDuration;
    public final Function2 leadingContent;
    public final Function2 trailingContent;

    public final v_2 supportingText;
    public final v_2 colors;
    public final c_2.b_2 textColors;

    /**
     * Parameters map one to one onto fields, and invoke forwards them in this same order.
     * function02 becomes onLongClick and function03 becomes onDoubleClick, so swapping two
     * Function0 arguments silently swaps their behaviour.
     */
    public BottomSheetInvoker(Function2 function2, Function2 function22, String str, String str2, v_2 pair, v_2 pair2, Function0 function0, Function0 function02, Function0 function03, c_2.b_2 bias, o0_2 indicator, long j, boolean z, int i, int i2, int i3) {
        this.leadingContent = function2;
        this.trailingContent = function22;
        this.label = str;
        this.hint = str2;
        this.supportingText = pair;
        this.colors = pair2;
        this.onClick = function0;
        this.onLongClick = function02;
        this.onDoubleClick = function03;
        this.textColors = bias;
        this.indicator = indicator;
        this.animationDuration = j;
        this.enabled = z;
        this.maxLines = i;
        this.minLines = i2;
        this.flags = i3;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Casts fail with ClassCastException when obj is not a Composer or obj2 is not an Integer.
        return BottomSheets.showBottomSheet(this.leadingContent, this.trailingContent, this.label, this.hint, this.supportingText, this.colors, this.onClick, this.onLongClick, this.onDoubleClick, this.textColors, this.indicator, this.animationDuration, this.enabled, this.maxLines, this.minLines, this.flags, (Composer) obj, ((Integer) obj2));
    }

}
