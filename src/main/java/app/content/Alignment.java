/*
 * Names three vertical text positions and converts each to an Android Gravity constant for placing
 * a TextView's text.
 */
package app.content;

import android.view.Gravity;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Alignment {
    Top, Center, Bottom;

    private static final EnumEntries<Alignment> entries = EnumEntriesKt.enumEntries(values());

    /** The vertical gravity of a TextView's text. */
    public int toGravity() {
        switch (this) {
            case Top: return Gravity.TOP;
            case Bottom: return Gravity.BOTTOM;
            // Center ends here, the only constant with no case of its own.
            default: return Gravity.CENTER_VERTICAL;
        }
    }
}
