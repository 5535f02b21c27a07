/*
 * Computes a step response that is 0 for t at or below 0 and moves toward 1 over time, with
 * periodSeconds setting omega as 2π divided by the period.
 */
package app.scene;

public abstract class DampedResponse {
    public static final double dampedStep(double t, double periodSeconds, double dampingRatio) {
        double result;
        if (t <= 0.0d) {
            result = 0.0d;
        } else {
            double omega = (2 * Math.PI) / periodSeconds;
            // damping is 1 minus dampingRatio, so a dampingRatio of 0 or less takes the
            // non-oscillating branch; for dampingRatio 0.4, damping is 0.6 and w is 0.8 times
            // omega.
            double damping = 1 - dampingRatio;
            if (damping >= 1) {
                result = 1 - (Math.exp((-omega) * t) * (1 + (omega * t)));
            } else {
                double w = Math.sqrt(1 - (damping * damping)) * omega;
                double phase = w * t;
                result = 1 - (Math.exp(((-damping) * omega) * t) * (Math.cos(phase) + (((damping * omega) / w) * Math.sin(phase))));
            }
        }
        return result;
    }
}
