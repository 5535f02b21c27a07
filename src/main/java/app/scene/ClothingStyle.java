package app.scene;

import yv.a_2;

public enum ClothingStyle {
    Mariniere,
    Flamenco,
    Kimono,
    Tee,
    Hoodie,
    Sweater,
    Overalls,
    Tuxedo,
    Jersey,
    Hawaiian;

    /**
     * ENTRIES is built once from values(), so it follows constant declaration order.
     */
    private static final a_2 ENTRIES = yv.b_2.a(values());
}
