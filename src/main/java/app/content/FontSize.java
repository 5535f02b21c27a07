/*
 * Ranks eight font sizes and scales a base size in sp by a multiplier per size. The Kotlin
 * default-argument bridge fills in a base of 24 when the caller omits it.
 */
package app.content;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FontSize {
    XXXS(-2),
    XXS(-1),
    XS(0),
    S(1),
    M(2),
    L(3),
    XL(4),
    XXL(5);

    private static final EnumEntries<FontSize> entries = EnumEntriesKt.enumEntries(values());
    /**
     * Runs from -2 to 5, and toSp's multiplier always equals 0.9 + 0.1 × value, so XS (0) gives
     * 0.9 and XXL (5) gives 1.4.
     */
    private final int value;

    FontSize(int value) {
        this.value = value;
    }

    public static EnumEntries<FontSize> getEntries() {
        return entries;
    }

    public final int getValue() {
        return this.value;
    }

    public final float toSp(float baseSize) {
        double multiplier;

        switch (this) {
            case XXXS:
                multiplier = 0.7;
                break;
            case XXS:
                multiplier = 0.8;
                break;
            case XS:
                multiplier = 0.9;
                break;
            case S:
                multiplier = 1.0;
                break;
            case M:
                multiplier = 1.1;
                break;
            case L:
                multiplier = 1.2;
                break;
            case XL:
                multiplier = 1.3;
                break;
            case XXL:
                multiplier = 1.4;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // The multiplier is narrowed to float before the product. M with base 24 gives about 26.4.
        return baseSize * ((float) multiplier);
    }

    /**
     * Bit 0 of mask set means baseSize was omitted. A non-null handler always throws.
     */
    public static /* synthetic */ float toSp$default(FontSize fontSize, float baseSize, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toSp");
        }
        if ((mask & 1) != 0) {
            baseSize = 24.0f;
        }
        return fontSize.toSp(baseSize);
    }
}
