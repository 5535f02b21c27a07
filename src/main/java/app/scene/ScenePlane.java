package app.scene;

import yv.a_2;

public enum ScenePlane {
    Sky,
    Land,
    Life;

    /**
     * Built once from values(), so reordering the constants changes the order seen here.
     */
    private static final a_2 entries = yv.b_2.a(values());

    public static a_2 getEntries() {
        return entries;
    }
}
