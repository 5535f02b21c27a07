/*
 * Saves the arguments of one FeedKt.showQuotePage call and makes that call each time invoke is
 * handed a Composer and an Integer. The arguments are a QuotePageState, a Modifier, two booleans,
 * five Function0 callbacks, four PopupState values and three ints.
 */
package app.view.components;

import androidx.compose.runtime.Composer;

import app.feed2.QuotePageState;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

public final class QuotePageInvoker implements Function2 {
    public final boolean enabled, readOnly;
    public final int flagsA, flagsB, flagsC;
    public final Function0 onDismiss, onConfirm, onCancel, onNext, onBack;
    public final PopupState firstItem, secondItem, thirdItem, fourthItem;
    public final QuotePageState state;
    public final Modifier modifier;

    /**
     * function0 through function05 fill onDismiss, onConfirm, onCancel, onNext and onBack in
     * order, and popupState through popupState4 fill firstItem to fourthItem. invoke passes them
     * on in that same order, so reordering the arguments reassigns the callbacks.
     */
    public QuotePageInvoker(QuotePageState quotePageState, Modifier modifier, boolean z, boolean z2, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, PopupState popupState, PopupState popupState2, PopupState popupState3, PopupState popupState4, int i, int i2, int i3) {
        this.state = quotePageState;
        this.modifier = modifier;
        this.enabled = z;
        this.readOnly = z2;
        this.onDismiss = function0;
        this.onConfirm = function02;
        this.onCancel = function03;
        this.onNext = function04;
        this.onBack = function05;
        this.firstItem = popupState;
        this.secondItem = popupState2;
        this.thirdItem = popupState3;
        this.fourthItem = popupState4;
        this.flagsA = i;
        this.flagsB = i2;
        this.flagsC = i3;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Arguments of the wrong types fail here with ClassCastException.
        return FeedKt.showQuotePage(this.state, this.modifier, this.enabled, this.readOnly, this.onDismiss, this.onConfirm, this.onCancel, this.onNext, this.onBack, this.firstItem, this.secondItem, this.thirdItem, this.fourthItem, this.flagsA, this.flagsB, this.flagsC, (Composer) obj, ((Integer) obj2));
    }

}
