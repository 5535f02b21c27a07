/*
 * Fixed scene tables of six greetings, six placements and three stamp size tiers, plus two
 * helpers: one clamps a point into a unit box around a centre, the other picks the first tier
 * whose total width fits.
 */
package app.scene;

import java.util.Iterator;
import java.util.List;

public abstract class SceneData {
    private static final List GREETINGS = kotlin.collections.CollectionsKt.listOf(new WelcomeGreeting[]{new WelcomeGreeting("es", "hola"), new WelcomeGreeting("it", "ciao"), new WelcomeGreeting("fr", "bonjour"), new WelcomeGreeting("de", "hallo"), new WelcomeGreeting("pt", "olá"), new WelcomeGreeting("ja", "やあ")});
    /**
     * One placement per greeting by position; x alternates between negative and positive while y
     * rises from -0.37 to 0.36.
     */
    private static final List ANCHORS = kotlin.collections.CollectionsKt.listOf(new GreetingPlacement[]{new GreetingPlacement(-0.83d, -0.37d, -9.0d), new GreetingPlacement(0.96d, -0.2d, 8.0d), new GreetingPlacement(-1.0d, -0.05d, 6.0d), new GreetingPlacement(1.0d, 0.11d, -7.0d), new GreetingPlacement(-0.87d, 0.27d, -6.0d), new GreetingPlacement(0.9d, 0.36d, 7.0d)});
    /**
     * Ordered from largest first value to smallest, so tierFor tries bigger stamps before smaller
     * ones.
     */
    private static final List TIERS = kotlin.collections.CollectionsKt.listOf(new StreakStampMetrics[]{new StreakStampMetrics(40.0d, 8.0d), new StreakStampMetrics(32.0d, 4.0d), new StreakStampMetrics(24.0d, 2.0d)});

    public static final TiltOffset normalizedPoint(double x, double y, double cx, double cy, double rx, double ry) {
        // Maps the box to [-1, 1] on each axis and clamps; e.g. x = cx + 2rx gives 1. A zero rx or
        // ry gives an infinity clamped to ±1, or NaN when the point is on the centre.
        double nx = Math.min(Math.max((x - cx) / rx, -1.0d), 1.0d);
        double ny = Math.min(Math.max((y - cy) / ry, -1.0d), 1.0d);
        return new TiltOffset(nx, ny);
    }

    // First tier whose total width fits, otherwise the smallest one.
    public static final StreakStampMetrics tierFor(double maxWidth, int count) {
        Iterator it = TIERS.iterator();
        while (true) {
            if (!it.hasNext()) {
                // Reached only when no tier fits, so the returned tier can exceed maxWidth.
                return (StreakStampMetrics) kotlin.collections.CollectionsKt.last(TIERS);
            }
            StreakStampMetrics metrics = (StreakStampMetrics) it.next();
            // A width exactly equal to maxWidth counts as fitting.
            if (metrics.totalWidth(count) <= maxWidth) {
                return metrics;
            }
        }
    }
}
