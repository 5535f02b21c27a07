package app.scene;

import yv.a_2;

public enum Venue {
    Classroom,
    Theater,
    Hall;

    /**
     * ENTRIES is built once from values(), so it follows constant declaration order.
     */
    private static final a_2 ENTRIES = yv.b_2.a(values());
}
