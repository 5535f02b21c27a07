/*
 * Captures every argument of a single-selection chip call so the call can be replayed later as a
 * two-argument function taking a composer and an int. invoke forwards the stored fields in
 * constructor order, appends the composer and the int, and returns whatever
 * ChipsKt.singleSelectionChipComposable returns.
 */
package app.view.components;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

import graphics.Shape;

public final class AppButtonInvoker implements Function2 {
    public final String text;
    public final boolean enabled;
    public final Function0 onClick;
    public final Modifier modifier;
    public final boolean selected;
    public final TextChipColors colors;
    public final Shape textStyle;
    public final Function2 content;
    public final int width;
    public final int height;

    /**
     * All fields are final and set only here, so every invocation replays the same values.
     */
    public AppButtonInvoker(String text, boolean enabled, Function0 onClick, Modifier modifier, boolean selected, TextChipColors colors, Shape textStyle, Function2 content, int width, int height) {
        this.text = text;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.selected = selected;
        this.colors = colors;
        this.textStyle = textStyle;
        this.content = content;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 an Integer; any other type throws ClassCastException,
        // and a null obj2 throws NullPointerException when unboxed.
        return ChipsKt.singleSelectionChipComposable(text, enabled, onClick, modifier, selected, colors, textStyle, content, width, height, (Composer) obj, ((Integer) obj2).intValue());
    }
}
