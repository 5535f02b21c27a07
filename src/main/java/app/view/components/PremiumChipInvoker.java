/*
 * Keeps the fifteen inputs of one ChipsKt.premiumChipComposable call and makes that call from
 * invoke with the Composer and Integer it is given.
 */
package app.view.components;

import androidx.compose.ui.Modifier;

import premium2.PlanType;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

public final class PremiumChipInvoker implements Function2 {
    public final boolean enabled;
    public final boolean readOnly;
    public final int changedFlags;
    public final int changedFlags1;
    public final int maxLines;
    public final Function0 onClick;
    public final PremiumChipColors shape;
    public final String label;
    public final String hint;
    public final String placeholder;
    public final String supportingText;
    public final Modifier leadingContent;
    public final Modifier trailingContent;
    public final PlanType textStyle;
    public final boolean singleLine;

    /**
     * Field names here do not describe the types: leadingContent and trailingContent are
     * Modifiers, shape holds the PremiumChipColors and textStyle holds the PlanType. The last
     * three ints go to changedFlags, changedFlags1 and maxLines in that order. invoke forwards
     * every field in constructor order, so the names carry no meaning for the call.
     */
    public PremiumChipInvoker(Modifier modifier, Modifier modifier2, String str, String str2, String str3, String str4, Function0 function0, boolean z, boolean z2, PremiumChipColors premiumChipColors, PlanType premiumComposable, boolean z3, int i6, int i7, int i8) {
        this.leadingContent = modifier;
        this.trailingContent = modifier2;
        this.label = str;
        this.hint = str2;
        this.placeholder = str3;
        this.supportingText = str4;
        this.onClick = function0;
        this.enabled = z;
        this.readOnly = z2;
        this.shape = premiumChipColors;
        this.textStyle = premiumComposable;
        this.singleLine = z3;
        this.changedFlags = i6;
        this.changedFlags1 = i7;
        this.maxLines = i8;


    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // ClassCastException results if obj is not a Composer or obj2 is not an Integer.
        return ChipsKt.premiumChipComposable(this.leadingContent, this.trailingContent, this.label, this.hint, this.placeholder, this.supportingText, this.onClick, this.enabled, this.readOnly, this.shape, this.textStyle, this.singleLine, this.changedFlags, this.changedFlags1, this.maxLines, (Composer) obj, ((Integer) obj2));
    }

}
