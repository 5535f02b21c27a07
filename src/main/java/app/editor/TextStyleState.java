/*
 * Keeps a ColorSpec and an expanded flag in Compose snapshot state, so composables that read
 * either are invalidated when it changes. The color is set once by the constructor and only read
 * afterwards. The flag starts false, and expand, collapse and setExpanded all write it.
 */
package app.editor;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import app.common.util.ColorSpec;

public final class TextStyleState {
    private final MutableState<ColorSpec> value;
    private final MutableState<Boolean> expanded;

    public TextStyleState(ColorSpec value) {
        // The structural equality policy means that writing a value equal to the current one does
        // not count as a change and triggers no recomposition.
        this.value = SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
        this.expanded = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    }

    public final ColorSpec getValue() {
        return this.value.getValue();
    }

    public final void collapse() {
        this.setExpanded(false);
    }

    public final boolean isExpanded() {
        return this.expanded.getValue().booleanValue();
    }

    public final void setExpanded(boolean value) {
        this.expanded.setValue(value);
    }

    public final void expand() {
        this.setExpanded(true);
    }
}
