package app.chat2;

import cf.a_2;
import cf.b_2;

/**
 * The order of the constants fixes each one's ordinal and its position in the values() array.
 */
public enum ResponseStyle {
    VERSE,
    PRAYER,
    EXPLANATION,
    GUIDANCE,
    PLAIN;

    /**
     * Holds the result of b_2.a over values(), computed once when the enum class is initialised.
     */
    private static final a_2 entries = b_2.a(values());
}
