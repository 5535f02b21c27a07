/*
 * Keeps the fourteen arguments of one InputComponents.roundedInputField call and runs that call
 * from invoke, using the Composer and Integer passed in. A stored instance can be invoked
 * repeatedly with the same field configuration.
 */
package app.view.components;

import M.A_2;
import M.z_2;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import app.functions.k_2;

public final class RoundedInputFieldInvoker implements Function2 {
    public final String label;
    public final k_2 value;
    public final Modifier modifier;
    public final Function2 leadingContent;
    public final String hint;
    public final z_2 shape;
    public final A_2 colors;
    public final Function2 trailingContent;
    public final TextFieldColors textStyle;
    public final TextFieldStyles fieldColors;
    public final boolean enabled;
    public final int maxLines;
    public final int minLines;

    public final int flags;

    /**
     * Argument position decides each field: clock becomes shape, keyboardOptions becomes colors,
     * the TextFieldColors becomes textStyle and the TextFieldStyles becomes fieldColors. The three
     * trailing ints are maxLines, minLines and flags, and invoke forwards all of them in this same
     * order.
     */
    public RoundedInputFieldInvoker(String str, k_2 function1, Modifier modifier, Function2 function2, String str2, z_2 clock, A_2 keyboardOptions, Function2 function22, TextFieldColors textFieldColors, TextFieldStyles textFieldStyles, boolean z, int i, int i2, int i3) {
        this.label = str;
        this.value = function1;
        this.modifier = modifier;
        this.leadingContent = function2;
        this.hint = str2;
        this.shape = clock;
        this.colors = keyboardOptions;
        this.trailingContent = function22;
        this.textStyle = textFieldColors;
        this.fieldColors = textFieldStyles;
        this.enabled = z;
        this.maxLines = i;
        this.minLines = i2;
        this.flags = i3;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // A non-Composer obj or a non-Integer obj2 throws ClassCastException.
        return InputComponents.roundedInputField(this.label, this.value, this.modifier, this.leadingContent, this.hint, this.shape, this.colors, this.trailingContent, this.textStyle, this.fieldColors, this.enabled, this.maxLines, this.minLines, this.flags, (Composer) obj, ((Integer) obj2));
    }

}
