/*
 * Stores every argument of a FeedKt.showQuoteActions call and replays it when invoked with a
 * composer and an int, so the call can be handed around as a Function2. The four PopupState
 * fields, the seed, the four callbacks and the three ints are passed on unchanged, in constructor
 * order. Nothing here reads or changes the stored values.
 */
package app.view.components;

import androidx.compose.runtime.Composer;

import app.feed2.QuotePageState;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

public final class ComposableInvoker implements Function2 {
    public final QuotePageState layoutState;
    public final Modifier modifier;
    public final PopupState colors;
    public final PopupState shape;
    public final PopupState border;
    public final PopupState elevation;
    public final long seed;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onDismiss;
    public final Function0 onLoad;
    public final int width;
    public final int height;
    public final int padding;

    public ComposableInvoker(QuotePageState layoutState, Modifier modifier, PopupState colors, PopupState shape, PopupState border, PopupState elevation, long seed, Function0 onClick, Function0 onLongClick, Function0 onDismiss, Function0 onLoad, int width, int height, int padding) {
        this.layoutState = layoutState;
        this.modifier = modifier;
        this.colors = colors;
        this.shape = shape;
        this.border = border;
        this.elevation = elevation;
        this.seed = seed;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
        this.onLoad = onLoad;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Composer and the second an Integer. The lambda classes'
        // invoke accepts any Number, but here a Long or other non-Integer throws
        // ClassCastException. The result of showQuoteActions is returned as is.
        return FeedKt.showQuoteActions(layoutState, modifier, colors, shape, border, elevation, seed, onClick, onLongClick, onDismiss, onLoad, width, height, padding, (Composer) obj, ((Integer) obj2).intValue());
    }
}
