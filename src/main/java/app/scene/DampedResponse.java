package app.scene;

public abstract class DampedResponse {
    /**
     * Returns 0 for t <= 0. The damping actually used is 1 - dampingRatio. So dampingRatio <= 0
     * takes the critically damped branch, and 2 or more makes the square root negative and the
     * result NaN.
     */
    public static final double dampedStep(double t, double periodSeconds, double dampingRatio) {
        double d;
        if (t <= 0.0d) {
            d = 0.0d;
        } else {
            double omega = (2 * Math.PI) / periodSeconds;
            int i = 1;
            double d2 = i - dampingRatio;
            double d3;
            if (d2 >= ((double) i)) {
                d3 = i - (Math.exp((-omega) * t) * (i + (omega * t)));
            } else {
                double d4 = i;
                double d5 = d2 * d2;
                double w = Math.sqrt(d4 - d5) * omega;
                double d6 = (-d2) * omega;
                double d7 = w * t;
                d3 = d4 - (Math.exp(d6 * t) * (Math.cos(d7) + (((d2 * omega) / w) * Math.sin(d7))));
            }
            d = d3;
        }
        return d;
    }
}
