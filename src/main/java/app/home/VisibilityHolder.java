package app.home;

import a1.q1_2;
import a1.y3_2;

public final class VisibilityHolder {
  /**
   * The state starts as false, and isVisible reads its current value on every call.
   */
  private final q1_2 visibleState = y3_2.j(Boolean.valueOf(false), null, 2, null);
  
  public final boolean isVisible() {
    return ((Boolean)this.visibleState.getValue()).booleanValue();
  }
}
