/*
 * Fixed widget design: three marks on staggered delays, a default outfit, and a cycle of six
 * moods. The static block builds the marks first and then sets totalDuration to the largest mark
 * delay plus the 2.2 taken by the spring and fade phases. strengthAt moves each mark through a
 * spring rise and then a smooth fade, while layoutFor and offsetFor size and place the box against
 * the widget dimensions.
 */
package app.scene;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class WidgetDesign {
    public static final WidgetDesign INSTANCE = new WidgetDesign();
    public static final int MAX_MARKS = 8;
    private static final MascotOutfit config;
    private static final List<Mark> marks;
    private static final List moods;
    private static final double totalDuration;

    /**
     * Immutable mark in the same five terms as MarkGeometry but in doubles; equals compares each
     * field with Double.compare, matching Double.hashCode.
     */
    public static final class Mark {
        private final double x;
        private final double y;
        private final double size;
        private final double tilt;
        private final double delay;

        public Mark(double x, double y, double size, double tilt, double delay) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.tilt = tilt;
            this.delay = delay;
        }

        public final double getDelay() {
            return this.delay;
        }

        public final double getSize() {
            return this.size;
        }

        public final double getTilt() {
            return this.tilt;
        }

        public final double getX() {
            return this.x;
        }

        public final double getY() {
            return this.y;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Mark)) {
                return false;
            }
            Mark mark = (Mark) obj;
            if (Double.compare(this.x, mark.x) != 0) {
                return false;
            }
            if (Double.compare(this.y, mark.y) != 0) {
                return false;
            }
            if (Double.compare(this.size, mark.size) != 0) {
                return false;
            }
            if (Double.compare(this.tilt, mark.tilt) != 0) {
                return false;
            }
            return Double.compare(this.delay, mark.delay) == 0;
        }

        @Override
        public int hashCode() {
            return (((((((Double.hashCode(this.x) * 31) + Double.hashCode(this.y)) * 31) + Double.hashCode(this.size)) * 31) + Double.hashCode(this.tilt)) * 31) + Double.hashCode(this.delay);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Mark(x=");
            sb.append(this.x);
            sb.append(", y=");
            sb.append(this.y);
            sb.append(", size=");
            sb.append(this.size);
            sb.append(", tilt=");
            sb.append(this.tilt);
            sb.append(", delay=");
            sb.append(this.delay);
            sb.append(")");
            return sb.toString();
        }
    }

    private WidgetDesign() {
    }

    // Damped spring step response (overshoots, then settles at 1).
    private final double springResponse(double time) {
        // At time 0 the decay is 1, cos is 1 and sin is 0, so the result starts at 0. The sin
        // factor makes the starting slope zero, and as time grows the decay shrinks and the result
        // tends to 1.
        double dampedFrequency = Math.sqrt(1 - 0.48999999999999994d) * 12.566370614359172d;
        double decay = Math.exp(-8.79645943005142d * time);
        double phase = time * dampedFrequency;
        return 1 - (decay * (Math.cos(phase) + ((8.79645943005142d / dampedFrequency) * Math.sin(phase))));
    }

    /**
     * Cycles through the six moods by remainder, e.g. index 7 → 7 % 6 = 1 → Unsure. A negative
     * index gives a negative remainder, and List.get throws IndexOutOfBoundsException.
     */
    public final MoodSpec moodAt(int index) {
        return (MoodSpec) moods.get(index % moods.size());
    }

    /**
     * Returns half the width plus 60% of the height, e.g. width 200, height 100 → 160.
     */
    public final double offsetFor(double width, double height) {
        return (width / 2) + (height * 0.6d);
    }

    public final List<Mark> getMarks() {
        return marks;
    }

    public final double getTotalDuration() {
        return totalDuration;
    }

    public final MascotOutfit getConfig() {
        return config;
    }

    /**
     * Returns zero for negative time or before the delay, the spring response while elapsed is
     * below 1.85 (0.45 + 1.4), then a smoothstep fade from 1 to 0 over 0.35. E.g. elapsed 2.025 →
     * fade 0.5 → 1 − 0.25 × 2 = 0.5; from elapsed 2.2 onward the result is 0.
     */
    public final double strengthAt(double time, double delay) {
        double elapsed = time - delay;
        if (time < 0.0d || elapsed <= 0.0d) {
            return 0.0d;
        }
        // At 1.85 the spring's decay factor is about e^-16, so switching to the fade, which starts
        // at 1, leaves no visible jump.
        if (elapsed < 1.8499999999999999d) {
            return springResponse(elapsed);
        }
        double fadeTime = (elapsed - 0.45d) - 1.4d;
        double fade = fadeTime / 0.35d;
        if (fade >= 1.0d) {
            return 0.0d;
        }
        return 1 - ((fade * fade) * (3 - (fade * 2)));
    }

    /**
     * Makes the box 60% of the height tall and 4/5 as wide, centred horizontally, with its top at
     * 93% of the height minus scaleHeight(boxHeight). E.g. 400 × 300 gives a 144 × 180 box at x
     * 128, top 279 − 171.6 = 107.4.
     */
    public final MascotBox layoutFor(double width, double height) {
        double boxHeight = height * 0.6d;
        double boxWidth = 240.0f * boxHeight / 300.0f;
        double top = (height * 0.9299999999999999d) - LayoutMath.INSTANCE.scaleHeight(boxHeight);
        return new MascotBox((width - boxWidth) / 2, top, boxWidth, boxHeight);
    }

    static {
        List<Mark> markList = kotlin.collections.CollectionsKt.listOf(new Mark[]{
                new Mark(0.24d, -0.5d, 0.11d, 12.0d, 0.0d),
                new Mark(0.31d, -0.36d, 0.075d, -10.0d, 0.12d),
                new Mark(-0.26d, -0.45d, 0.09d, -14.0d, 0.24d)
        });
        marks = markList;
        // Outfit with EyeShape.Round and NeckAccessory.BowTie, and null for the other six
        // constructor arguments.
        config = new MascotOutfit(null, EyeShape.Round, NeckAccessory.BowTie, null, null, null, null, null);
        moods = kotlin.collections.CollectionsKt.listOf(new MoodSpec[]{MoodSpec.Thinking, MoodSpec.Unsure, MoodSpec.Curious, MoodSpec.Maybe, MoodSpec.Confused, MoodSpec.Searching});
        // Finds the largest mark delay. An empty mark list would throw NoSuchElementException here
        // and fail class initialization.
        Iterator it = markList.iterator();
        if (!it.hasNext()) {
            throw new NoSuchElementException();
        }
        double delay = ((Mark) it.next()).getDelay();
        while (it.hasNext()) {
            delay = Math.max(delay, ((Mark) it.next()).getDelay());
        }
        // With the marks above: 0.24 + 0.45 + 1.4 + 0.35 = 2.44.
        totalDuration = delay + 0.45d + 1.4d + 0.35d;
    }
}
