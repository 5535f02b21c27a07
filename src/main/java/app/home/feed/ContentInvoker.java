/*
 * Captures every argument of FeedScreenKt.feedItemContent so the call can be replayed later as a
 * two-argument function. Compose supplies the Composer and an integer of change flags at
 * invocation. The stored values are forwarded ahead of them in their declared order. All fields
 * are final, so each replay uses exactly the values given to the constructor.
 */
package app.home.feed;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

public final class ContentInvoker implements Function2 {
    public final PracticeTooltipsState model;
    public final boolean enabled;
    public final boolean selected;
    public final boolean checked;
    public final Modifier modifier;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onFocus;
    public final Function0 onHover;
    public final Function0 onDrag;
    public final Function0 onDrop;
    public final Function0 onScroll;
    /**
     * The three int flags are forwarded untouched; feedItemContent gives them their meaning.
     */
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;

    public ContentInvoker(PracticeTooltipsState model, boolean enabled, boolean selected, boolean checked,
                   Modifier modifier, Function0 onClick, Function0 onLongClick,
                   Function0 onFocus, Function0 onHover, Function0 onDrag, Function0 onDrop,
                   Function0 onScroll, int flagsA, int flagsB, int flagsC) {
        this.model = model;
        this.enabled = enabled;
        this.selected = selected;
        this.checked = checked;
        this.modifier = modifier;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onFocus = onFocus;
        this.onHover = onHover;
        this.onDrag = onDrag;
        this.onDrop = onDrop;
        this.onScroll = onScroll;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.flagsC = flagsC;
    }

    /**
     * Both arguments are cast without a check, so anything other than a Composer and an Integer
     * fails with ClassCastException before feedItemContent runs.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        return FeedScreenKt.feedItemContent(model, enabled, selected, checked, modifier, onClick,
                onLongClick, onFocus, onHover, onDrag, onDrop, onScroll, flagsA, flagsB, flagsC,
                (Composer) composer, (Integer) changed);
    }
}
