/*
 * Captures the arguments of one QuizViewHolder.PaywallHeader call in final fields, so that
 * o_2.invoke can later replay it with a composer and an int. The captured values include a style,
 * a width, texts, flags, four click callbacks, two change callbacks, three ContentSlot values, a
 * tag and an action. On each invoke they are forwarded in their original order, and
 * PaywallHeader's result is returned unchanged.
 */
package app.zalrovia;

import a1.l_2;

import androidx.compose.ui.d_2;

import app.ui.tables.ContentSlot;

import fw.k_2;
import fw.o_2;

import kotlin.jvm.functions.Function0;

public final class PaywallHeaderLambda implements o_2 {
  public final PairFactory style;
  public final float width;
  public final String label;
  public final String caption;
  public final boolean bold;
  public final boolean highlighted;
  public final boolean centered;
  public final Function0 onPrimaryClick;
  public final Function0 onSecondaryClick;
  public final Function0 onTertiaryClick;
  public final Function0 onFourthClick;
  public final d_2 modifier;
  public final k_2 onFirstChange;
  public final k_2 onSecondChange;
  public final ContentSlot firstState;
  public final ContentSlot secondState;
  public final ContentSlot thirdState;
  public final boolean visible;
  public final boolean enabled;
  public final String tag;
  public final ActionItem action;
  /**
   * The four changed ints are set once at construction and sent on every invoke, after the
   * captured values and before the composer and the per-call int.
   */
  public final int changed;
  public final int changed1;
  public final int changed2;
  public final int changed3;

  /**
   * Stores each captured argument once into its final field. The same instance can then be invoked
   * repeatedly with identical captured values.
   */
  public PaywallHeaderLambda(PairFactory style, float width, String label, String caption, boolean bold, boolean highlighted, boolean centered, Function0 onPrimaryClick, Function0 onSecondaryClick, Function0 onTertiaryClick, Function0 onFourthClick, d_2 modifier, k_2 onFirstChange, k_2 onSecondChange, ContentSlot firstState, ContentSlot secondState, ContentSlot thirdState, boolean visible, boolean enabled, ContentOptions options, String tag, ActionItem action, int changed, int changed1, int changed2, int changed3) {
    this.style = style;
    this.width = width;
    this.label = label;
    this.caption = caption;
    this.bold = bold;
    this.highlighted = highlighted;
    this.centered = centered;
    this.onPrimaryClick = onPrimaryClick;
    this.onSecondaryClick = onSecondaryClick;
    this.onTertiaryClick = onTertiaryClick;
    this.onFourthClick = onFourthClick;
    this.modifier = modifier;
    this.onFirstChange = onFirstChange;
    this.onSecondChange = onSecondChange;
    this.firstState = firstState;
    this.secondState = secondState;
    this.thirdState = thirdState;
    this.visible = visible;
    this.enabled = enabled;
    this.tag = tag;
    this.action = action;
    this.changed = changed;
    this.changed1 = changed1;
    this.changed2 = changed2;
    this.changed3 = changed3;
  }
  
  @Override
  public final Object invoke(Object composer, Object changedFlags) {
    // Throws ClassCastException if composer is not an l_2 or changedFlags is not an Integer.
    // Throws NullPointerException if changedFlags is null, since intValue unboxes it.
    return QuizViewHolder.PaywallHeader(this.style, this.width, this.label, this.caption, this.bold, this.highlighted, this.centered, this.onPrimaryClick, this.onSecondaryClick, this.onTertiaryClick, this.onFourthClick, this.modifier, this.onFirstChange, this.onSecondChange, this.firstState, this.secondState, this.thirdState, this.visible, this.enabled, null, this.tag, this.action, this.changed, this.changed1, this.changed2, this.changed3, (l_2)composer, ((Integer)changedFlags).intValue());
  }
}
