/*
 * Two onboarding outcomes, Landing and Success, with ENTRIES wrapping values().
 */
package app.home;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OnboardingResult {
  Landing, Success;
  
  private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
