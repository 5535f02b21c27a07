/*
 * Enumerates six toast placements across bottom and top positions. The static block caches the
 * entries from values() in declaration order once at class load.
 */
package app.view.components;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ToastPosition {
  BottomCenter,
  TopCenter,
  BottomLeft,
  BottomRight,
  TopLeft,
  TopRight;

  private static final EnumEntries<ToastPosition> entries;

  static {
    ToastPosition[] values = values();
    entries = EnumEntriesKt.enumEntries(values);
  }
}
