package app.home;

import yv.a_2;
import yv.b_2;

public enum OnboardingResult {
  Landing, Success;
  
  /**
   * ENTRIES wraps values() once, in declaration order: Landing, then Success.
   */
  private static final a_2 ENTRIES = b_2.a(values());
}
