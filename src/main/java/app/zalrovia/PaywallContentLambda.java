/*
 * Captures the arguments of one QuizViewHolder.PaywallContent call in final fields, so the call
 * can be replayed later through o_2.invoke with a composer and an int. Each invoke forwards the
 * stored values in their original order and returns whatever PaywallContent returns. The stored
 * changed, changed1 and changed2 ints go through unchanged, next to the int that invoke receives.
 */
package app.zalrovia;

import a1.l_2;

import androidx.compose.ui.d_2;

import app.ui.tables.ContentSlot;

import fw.k_2;
import fw.o_2;

import kotlin.jvm.functions.Function0;

import logging.AdsFlags;

public final class PaywallContentLambda implements o_2 {
  public final AdsFlags title;
  public final String subtitle;
  public final d_2 modifier;
  public final boolean enabled;
  public final Function0 onPrimaryClick;
  public final Function0 onSecondaryClick;
  public final Function0 onTertiaryClick;
  public final Function0 onFourthClick;
  public final k_2 onFirstChange;
  public final k_2 onSecondChange;
  public final ContentSlot firstState;
  public final ContentSlot secondState;
  public final ContentSlot thirdState;
  public final boolean selected;
  public final ActionItem action;
  /**
   * These three ints are fixed at construction and reused on every invoke. The int passed to
   * invoke, by contrast, can differ from one call to the next.
   */
  public final int changed;
  public final int changed1;
  public final int changed2;

  /**
   * Each stored field is final and written exactly once here. The assignment order therefore has
   * no effect on what invoke later forwards.
   */
  public PaywallContentLambda(AdsFlags title, String subtitle, d_2 modifier, boolean enabled, Function0 onPrimaryClick, Function0 onSecondaryClick, Function0 onTertiaryClick, Function0 onFourthClick, k_2 onFirstChange, k_2 onSecondChange, ContentSlot firstState, ContentSlot secondState, ContentSlot thirdState, boolean selected, ContentOptions options, ActionItem action, int changed, int changed1, int changed2) {
    this.title = title;
    this.modifier = modifier;
    this.onPrimaryClick = onPrimaryClick;
    this.onSecondaryClick = onSecondaryClick;
    this.onTertiaryClick = onTertiaryClick;
    this.onFourthClick = onFourthClick;
    this.onFirstChange = onFirstChange;
    this.onSecondChange = onSecondChange;
    this.firstState = firstState;
    this.secondState = secondState;
    this.thirdState = thirdState;
    this.selected = selected;
    this.enabled = enabled;
    this.subtitle = subtitle;
    this.action = action;
    this.changed = changed;
    this.changed1 = changed1;
    this.changed2 = changed2;
  }
  
  @Override
  public final Object invoke(Object composer, Object changedFlags) {
    // Throws ClassCastException if composer is not an l_2 or changedFlags is not an Integer.
    // Throws NullPointerException if changedFlags is null, because it is unboxed with intValue.
    return QuizViewHolder.PaywallContent(this.title, this.subtitle, this.modifier, this.enabled, this.onPrimaryClick, this.onSecondaryClick, this.onTertiaryClick, this.onFourthClick, this.onFirstChange, this.onSecondChange, this.firstState, this.secondState, this.thirdState, this.selected, null, this.action, this.changed, this.changed1, this.changed2, (l_2)composer, ((Integer)changedFlags).intValue());
  }
}
