/*
 * Supplies six fixed long color values through a singleton. Each is computed once at class load by
 * passing a literal long to u1.v1_2.d, and every getter returns that stored result.
 */
package app.scene;

final class CloudColors {
    /**
     * The constructor is private, so this instance is the only way to reach the getters.
     */
    public static final CloudColors INSTANCE = new CloudColors();
    private static final long cloudDeep = u1.v1_2.d(4283376410L);
    private static final long cloudEdge = u1.v1_2.d(4291666248L);
    private static final long cloudHighlight = u1.v1_2.d(4294834933L);
    private static final long cloudLight = u1.v1_2.d(4294159515L);
    private static final long cloudShade = u1.v1_2.d(4291919724L);
    private static final long cloudTint = u1.v1_2.d(4294235006L);

    private CloudColors() {
    }

    public final long getCloudTint() {
        return cloudTint;
    }

    public final long getCloudEdge() {
        return cloudEdge;
    }

    public final long getCloudLight() {
        return cloudLight;
    }

    public final long getCloudDeep() {
        return cloudDeep;
    }

    public final long getCloudShade() {
        return cloudShade;
    }

    public final long getCloudHighlight() {
        return cloudHighlight;
    }
}
