/*
 * Stores the inputs of one ChipsKt.multipleSelectionChipComposable call, including the selected
 * flag and the onClick callback. It makes that call again each time invoke receives a Composer and
 * an Integer.
 */
package app.view.components;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

import androidx.compose.ui.graphics.Shape;

public final class MultipleSelectionChipInvoker implements Function2 {
    public final String label;
    public final boolean enabled;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean selected;
    public final TextChipColors colors;
    public final Shape shape;
    public final Function2 content;
    public final int indexFlags;
    public final int countFlags;

    /**
     * Parameters are kept in the order invoke passes them on. z is enabled and z2 is selected, so
     * the two booleans must not be swapped.
     */
    public MultipleSelectionChipInvoker(String str, boolean z, Function0 function0, Modifier modifier, boolean z2, TextChipColors textChipColors, Shape shape, Function2 function2, int i, int i2) {
        this.label = str;
        this.enabled = z;
        this.onClick = function0;
        this.modifier = modifier;
        this.selected = z2;
        this.colors = textChipColors;
        this.shape = shape;
        this.content = function2;
        this.indexFlags = i;
        this.countFlags = i2;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Throws ClassCastException if the arguments are not a Composer and an Integer.
        return ChipsKt.multipleSelectionChipComposable(this.label, this.enabled, this.onClick, this.modifier, this.selected, this.colors, this.shape, this.content, this.indexFlags, this.countFlags, (Composer) obj, ((Integer) obj2));
    }

}
