/*
 * Computes a snapshot of motion and color parameters for a looping animation with an intro, from a
 * time value f. It combines an intro ramp over f from 0.1 to 1.05, a burst that decays after f =
 * 0.9, slow sine cycles, and repeating fractions of f with periods 3.7, 4.6, 5.3 and 6.9.
 * Everything is stored in final fields that the getters only read, so a new f needs a new
 * instance.
 */
package app.ui.tables;

final class WaveCurveValues {
    private final float rampValue;
    private final float intensity;
    private final float scale;
    private final float breathScale;
    private final float rotation;
    private final float glowRadius;
    private final float easeValue;
    private final float tilt;
    private final float waveAmplitude;
    private final float horizontalOffset;
    private final float verticalOffset;
    private final float cycleFraction;
    private final float fadeIn;
    private final float wobble;
    private final float hue;
    private final float pulseAmount;
    private final float peakA;
    private final float peakB;

    public WaveCurveValues(float f) {
        float easeProgress = CodedAnimationsKt.easeProgress(f, 0.1f, 1.05f);
        // easeOut is a cubic ease-out of the ramp, 1 − (1 − p)^3, so p = 0.5 gives 0.875.
        float easeOut = 1.0f - ((float) Math.pow(1 - easeProgress, 3));
        // exp is 1 up to f = 0.9 and decays after that; at f = 1.9 it is e^−1.6 ≈ 0.20.
        float exp = (float) Math.exp((-1.6f) * Math.max(0.0f, f - 0.9f));
        float sin = 3.0f * ((float) Math.sin(0.72f * f));
        // The wave blends two slow sines, faded in by easeOut, with a fast sine at rate 7.4 and
        // amplitude 9. That fast sine is at full strength until f = 0.9 and is damped by exp
        // afterwards.
        float sin2 = (sin + 0.9f * ((float) Math.sin(1.31f * f))) * easeOut + (9 * ((float) Math.sin(7.4f * f)) * exp);
        float sin3 = (0.5f * ((float) Math.sin(f * 1.1f))) + 0.5f;
        // f2 is the position within a cycle of length 3.7; for example, f = 5 gives about 0.351.
        float f2 = (f / 3.7f) % 1.0f;
        // sin4 traces one half-sine arch, which peaks at 1 when the eased value is 0.5.
        float sin4 = (float) Math.sin(3.1415927f * CodedAnimationsKt.easeProgress(f, 0.85f, 1.35f));
        this.rampValue = CodedAnimationsKt.easeProgress(f, 0.0f, 0.5f);
        // intensity is a base of 0.42 plus a 0.22-scaled sine and a 0.6-scaled burst from sin4,
        // capped at 1.
        this.intensity = Math.min(1.0f, (0.22f * sin3) + 0.42f + (0.6f * sin4));
        float f3 = (f / 4.6f) % 1.0f;
        this.scale = 1.0f + (0.05f * ((float) Math.sin(0.9f * f)));
        // breathScale is multiplied by a factor that goes from 0.86 at easeOut 0 to 1.0 at easeOut
        // 1.
        this.breathScale = ((0.04f * sin3) + 1.0f + (0.1f * sin4)) * (easeOut * 0.14f + 0.86f);
        this.rotation = 2.2f * f;
        this.glowRadius = CodedAnimationsKt.easeProgress(f, 0.3f, 1.2f) * (1.0f + (0.18f * sin4));
        this.easeValue = CodedAnimationsKt.easeProgress(f, 0.3f, 1.1f);
        this.tilt = 0.35f * sin2;
        this.waveAmplitude = sin2;
        // f4 shrinks from 26 to 0 as easeOut goes from 0 to 1, so the offsets slide from (−2, −78)
        // to (24, −52).
        float f4 = (1.0f - easeOut) * 26.0f;
        this.horizontalOffset = 24.0f - f4;
        this.verticalOffset = -52.0f - f4;
        this.cycleFraction = f2;
        // fadeIn is 0.14 at the start of a cycle and reaches its cap of 1 once cycleFraction hits
        // 0.86.
        this.fadeIn = Math.min(1.0f, 0.14f + this.cycleFraction);
        this.wobble = 0.75f * ((float) Math.sin(3.1415927f * this.cycleFraction));
        // For non-negative f, hue sweeps linearly from −120 to 120 over each cycle of length 4.6.
        this.hue = 240.0f * f3 + (-120.0f);
        this.pulseAmount = 0.9f * ((float) Math.sin(3.1415927f * f3));
        // Each peak is the larger of two values. One is a repeating half-sine blip with period
        // 5.3, or 6.9 shifted by 0.4 for peakB. The other is a single blip during the intro, at f
        // 1.0–1.3 for peakA or 1.12–1.42 for peakB.
        this.peakA = Math.max((float) Math.sin(CodedAnimationsKt.easeProgress((f / 5.3f) % 1.0f, 0.6f, 0.76f) * 3.1415927f), (float) Math.sin(CodedAnimationsKt.easeProgress(f, 1.0f, 1.3f) * 3.1415927f));
        this.peakB = Math.max((float) Math.sin(CodedAnimationsKt.easeProgress(((f / 6.9f) + 0.4f) % 1.0f, 0.42f, 0.58f) * 3.1415927f), (float) Math.sin(CodedAnimationsKt.easeProgress(f, 1.12f, 1.42f) * 3.1415927f));
    }

    public final float getScale() {
        return this.scale;
    }

    public final float getBreathScale() {
        return this.breathScale;
    }

    public final float getTilt() {
        return this.tilt;
    }

    public final float getVerticalOffset() {
        return this.verticalOffset;
    }

    public final float getPulseAmount() {
        return this.pulseAmount;
    }

    public final float getHue() {
        return this.hue;
    }

    public final float getRampValue() {
        return this.rampValue;
    }

    public final float getIntensity() {
        return this.intensity;
    }

    public final float getGlowRadius() {
        return this.glowRadius;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final float getEaseValue() {
        return this.easeValue;
    }

    public final float getCycleFraction() {
        return this.cycleFraction;
    }

    public final float getWobble() {
        return this.wobble;
    }

    public final float getFadeIn() {
        return this.fadeIn;
    }

    public final float getPeakA() {
        return this.peakA;
    }

    public final float getPeakB() {
        return this.peakB;
    }

    public final float getWaveAmplitude() {
        return this.waveAmplitude;
    }

    public final float getHorizontalOffset() {
        return this.horizontalOffset;
    }
}
