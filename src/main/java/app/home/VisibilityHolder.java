/*
 * Holds one Compose snapshot Boolean, starting false and compared by structural equality, which
 * isVisible reads and unboxes.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class VisibilityHolder {
  private final MutableState<Boolean> visibleState = SnapshotStateKt.mutableStateOf(Boolean.valueOf(false), SnapshotStateKt.structuralEqualityPolicy());
  
  public final boolean isVisible() {
    return this.visibleState.getValue().booleanValue();
  }
}
