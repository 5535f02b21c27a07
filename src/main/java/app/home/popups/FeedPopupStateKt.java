/*
 * Returns the object composer.C() yields, unless it is the same object as l_2.a.a(). In that case
 * a new FeedPopupState is made, passed to composer.t, then returned. The o_2.R and o_2.Q calls run
 * as a pair, only when o_2.J() is true.
 */
package app.home.popups;

import a1.l_2;
import a1.o_2;

public abstract class FeedPopupStateKt {
  public static final FeedPopupState rememberFeedPopupsState(l_2 composer, int changed) {
    if (o_2.J())
      o_2.R(262050318, changed, -1, "com.velmerel.view.home.popups.rememberFeedPopupsState (FeedPopupState.kt:52)"); 
    Object remembered = composer.C();
    if (remembered == l_2.a.a()) {
      remembered = new FeedPopupState();
      composer.t(remembered);
    } 
    FeedPopupState feedPopupState = (FeedPopupState)remembered;
    if (o_2.J())
      o_2.Q(); 
    return feedPopupState;
  }
}
