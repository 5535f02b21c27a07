/*
 * Holds one Compose snapshot flag that starts false and is exposed read-only through isEnabled.
 */
package app.home.feed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class BooleanState {
    private final MutableState<Boolean> state = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());

    public final boolean isEnabled() {
        return this.state.getValue().booleanValue();
    }
}
