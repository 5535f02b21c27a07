/*
 * Packs the seventeen arguments of one InputComponents.largeCounterField call into final fields
 * and makes that call from invoke, using the Composer and Integer the caller supplies. The same
 * field can then be drawn again from one stored object.
 */
package app.view.components;

import M.A_2;
import M.z_2;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.m_2;

import kotlin.jvm.functions.Function2;
import app.functions.k_2;

public final class LargeCounterFieldInvoker implements Function2 {
    public final String label;
    public final k_2 value;
    public final Modifier modifier;
    public final String hint;
    public final z_2 shape;
    public final A_2 colors;
    public final int maxLines;
    public final Function2 trailingContent;
    public final HintType hintType;
    public final m_2 focusState;
    public final TextFieldColors textStyle;
    public final TextFieldStyles fieldColors;
    public final boolean enabled;
    public final boolean readOnly;
    public final int indexFlags;
    public final int countFlags;
    public final int flags;

    /**
     * Several field names disagree with the stored types: shape holds the z_2 argument, colors
     * holds the A_2 argument, textStyle holds the TextFieldColors and fieldColors holds the
     * TextFieldStyles. Go by position, since invoke forwards the fields in exactly the
     * constructor's parameter order.
     */
    public LargeCounterFieldInvoker(String str, k_2 function1, Modifier modifier, String str2, z_2 clock, A_2 keyboardOptions, int i, Function2 function2, HintType hintType, m_2 focusState, TextFieldColors textFieldColors, TextFieldStyles textFieldStyles, boolean z, boolean z2, int i2, int i3, int i4) {
        this.label = str;
        this.value = function1;
        this.modifier = modifier;
        this.hint = str2;
        this.shape = clock;
        this.colors = keyboardOptions;
        this.maxLines = i;
        this.trailingContent = function2;
        this.hintType = hintType;
        this.focusState = focusState;
        this.textStyle = textFieldColors;
        this.fieldColors = textFieldStyles;
        this.enabled = z;
        this.readOnly = z2;
        this.indexFlags = i2;
        this.countFlags = i3;
        this.flags = i4;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // A non-Composer obj or a non-Integer obj2 raises ClassCastException before the call is
        // made.
        return InputComponents.largeCounterField(this.label, this.value, this.modifier, this.hint, this.shape, this.colors, this.maxLines, this.trailingContent, this.hintType, this.focusState, this.textStyle, this.fieldColors, this.enabled, this.readOnly, this.indexFlags, this.countFlags, this.flags, (Composer) obj, ((Integer) obj2));
    }

}
