/*
 * Two data origins, Remote and Default, with ENTRIES wrapping values().
 */
package source;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DataSource {
  Remote, Default;
  
  private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
