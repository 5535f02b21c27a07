/*
 * Captures the arguments for one BottomSheets.showBasicBottomSheet call and makes that call again
 * each time it is invoked as a two-argument function. This lets the call be passed around and
 * repeated later without the caller holding the values.
 */
package app.view.components;

import Ve.v_2;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

import l0.c_2;

public final class BasicBottomSheetInvoker implements Function2 {
    public final String label;
    public final String hint;
    public final Function0 onClick;
    public final long animationDuration;
    public final boolean enabled;
    public final int maxLines;
    public final int minLines;
    public final Function2 leadingContent;
    public final Function2 trailingContent;

    public final v_2 supportingText;
    public final v_2 colors;
    public final c_2.b_2 textColors;

    /**
     * Constructor parameter order equals the order invoke passes the fields to
     * showBasicBottomSheet, so adding or moving a parameter means changing both in step.
     */
    public BasicBottomSheetInvoker(Function2 function2, Function2 function22, String str, String str2, v_2 pair, v_2 pair2, Function0 function0, c_2.b_2 bias, long j, boolean z, int i, int i2) {
        this.leadingContent = function2;
        this.trailingContent = function22;
        this.label = str;
        this.hint = str2;
        this.supportingText = pair;
        this.colors = pair2;
        this.onClick = function0;
        this.textColors = bias;
        this.animationDuration = j;
        this.enabled = z;
        this.maxLines = i;
        this.minLines = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 an Integer; any other type fails here with
        // ClassCastException.
        return BottomSheets.showBasicBottomSheet(this.leadingContent, this.trailingContent, this.label, this.hint, this.supportingText, this.colors, this.onClick, this.textColors, this.animationDuration, this.enabled, this.maxLines, this.minLines, (Composer) obj, ((Integer) obj2));
    }

}
