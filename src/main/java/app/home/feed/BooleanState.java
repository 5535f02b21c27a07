package app.home.feed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class BooleanState {
    /**
     * Starts false, and this class offers no way to change it.
     */
    private final MutableState<Boolean> state = SnapshotStateKt.j(Boolean.FALSE, null, 2, null);

    public final boolean isEnabled() {
        return ((Boolean)(this.state.getValue())).booleanValue();
    }
}
