/*
 * Derives the parameters for a layered glow animation from a time value f and a progress value f2.
 * The constructor mixes periodic sine terms in f with eased windows of f2 and of max = max(0, f2 −
 * 0.35). It builds three ColorWaveValues, at the eased values of f2, f2 − 0.3 and f2 − 0.35, to
 * supply hue levels, glow, total, offset and segments. Every result is stored in a final field
 * that a getter returns, and nothing is recomputed later.
 */
package app.ui.tables;

import java.util.List;

import kotlin.collections.CollectionsKt;

final class GlowCurveValues {
    private final float accentLevel;
    private final float accentSpread;
    private final float blendWeight;
    private final float dampenNegative;
    private final float dampenPositive;
    private final float edge;
    private final float fade;
    private final float gain;
    private final float heightA;
    private final float lift;
    private final float lowFloor;
    private final float mix;
    private final float offsetCurve;
    private final float phaseStrength;
    private final float primaryLevel;
    private final float sineWave;
    private final float sineWaveA;
    private final float sineWaveB;
    private final float sizeScale;
    private final List<RangeSegmenter> segments;
    private final float spike;
    private final float sweep;
    private final float tailLevel;
    private final float tertiaryLevel;

    public GlowCurveValues(float f, float f2) {
        float easeProgress = CodedAnimationsKt.easeProgress(f2, 0.0f, 0.4f);
        this.fade = easeProgress;
        // lift stays between 0.1 and 0.13: the sine is mapped to 0..1 and then scaled by 0.03.
        this.lift = ((((float) Math.sin(f * 1.1f)) * 0.5f) + 0.5f) * 0.03f + 0.1f;
        // gain is a ±5% sine ripple around 1, multiplied by 0.92 + 0.08·fade, which reaches 1.0
        // when fade is 1.
        this.gain = ((0.05f * ((float) Math.sin(0.9f * f))) + 1.0f) * (0.92f + (0.08f * easeProgress));
        float shifted = f2 - 0.35f;
        float max = Math.max(0.0f, shifted);
        float sin = (0.5f * ((float) Math.sin(f * 1.1f))) + 0.5f;
        // scaled gates the later part of the sequence. It eases over max from 1.9 to 3.1, which is
        // f2 from 2.25 to 3.45.
        float scaled = CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(max, 1.9f, 3.1f));
        ColorWaveValues colorWaveValues = new ColorWaveValues(CodedAnimationsKt.easeInValue(f2));
        ColorWaveValues colorWaveValues2 = new ColorWaveValues(CodedAnimationsKt.easeInValue(f2 - 0.3f));
        // The lagged gates shift max by 0.3 and by 0.35, so the accent levels and the offset
        // follow the main wave slightly later.
        float scaledLag = CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(max - 0.3f, 1.9f, 3.1f));
        float scaledOffsetLag = CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(max - 0.35f, 1.9f, 3.1f));
        // offset comes from a ColorWaveValues at the eased value of f2 − 0.35 and is multiplied by
        // the 0.35-lagged gate, so it is zero whenever that gate is zero.
        float offset = new ColorWaveValues(CodedAnimationsKt.easeInValue(shifted)).getOffset() * scaledOffsetLag;
        float easeProgress2 = CodedAnimationsKt.easeProgress(max, 0.1f, 0.44f);
        float easeOutBack3 = CodedAnimationsKt.easeOutBack3(CodedAnimationsKt.easeProgress(max, 0.44f, 0.72f));
        float easeProgress3 = CodedAnimationsKt.easeProgress(f2, 2.09f, 2.19f);
        float easeProgress4 = CodedAnimationsKt.easeProgress(f2, 2.19f, 2.8f);
        // pulse is a scaled rise over f2 from 2.09 to 2.19, multiplied by one minus a scaled fall
        // over f2 from 2.19 to 2.8.
        float pulse = CodedAnimationsKt.toScaledSize(easeProgress3) * (1.0f - CodedAnimationsKt.toScaledSize(easeProgress4));
        float glow = colorWaveValues.getGlow() * scaled;
        this.sineWave = CodedAnimationsKt.easeProgress2(CodedAnimationsKt.easeProgress(max, 0.58f, 1.78f));
        this.primaryLevel = scaled * colorWaveValues.getHueA();
        this.tertiaryLevel = scaled * colorWaveValues.getHueB();
        this.accentLevel = scaledLag * colorWaveValues2.getHueA();
        this.accentSpread = scaledLag * colorWaveValues2.getHueB();
        // Each dampen factor drops by 0.92 per unit of offset, but only for offset of its own
        // sign. An offset of 0.5 gives dampenPositive 0.54 and dampenNegative 1.
        this.dampenNegative = 1.0f - (0.92f * Math.max(0.0f, -offset));
        this.dampenPositive = 1.0f - (0.92f * Math.max(0.0f, offset));
        // heightA adds a base of 0.3, a ±0.15 sine, eased growth, pulse, glow and the scaled
        // total, then caps the sum at 1.
        this.heightA = Math.min(1.0f, (((0.3f + (0.15f * ((float) Math.sin((0.73f * f) + 1.1f)))) + (0.2f * CodedAnimationsKt.easeOutQuad(CodedAnimationsKt.easeProgress(max, 0.58f, 1.9f)))) + (pulse * 0.6f) + (0.35f * glow) + (colorWaveValues.getTotal() * 0.2f * scaled)));
        this.sweep = (0.3f + (0.15f * sin)) * CodedAnimationsKt.easeProgress(max, 1.6f, 2.3f);
        float sin2 = (float) Math.sin(0.9f * f);
        this.sineWaveA = (2.0f * sin2) * scaled;
        this.sineWaveB = 2.0f * ((float) Math.sin((f - 0.3f) * 0.9f)) * scaledLag;
        // The base term runs from 0.4 at sineWave 0 to 1.0 at sineWave 1. Pulse, glow and a small
        // sine-dependent term then nudge it.
        this.offsetCurve = ((0.6f * this.sineWave) + 0.4f) * (1.0f + (0.12f * pulse) + (0.05f * glow) + ((-0.03f) * sin2 * scaled));
        // spike is offset × 10, so an offset of −0.2 gives −2.
        this.spike = offset * 10.0f;
        this.edge = CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(max, 0.6f, 1.8f));
        // While max is below 2 (f2 below 2.35), one reversed, clipped segment ending at sineWave
        // is used, and phaseStrength grows with eased progress. From max = 2 on, the main
        // ColorWaveValues supplies both the segments and phaseStrength.
        if (max < 2.0f) {
            this.segments = CollectionsKt.listOf(new RangeSegmenter(this.sineWave, true, false));
            // Raising the eased value to the power 0.6 lifts small values before the 0.9 scale;
            // for example, 0.25^0.6 ≈ 0.435.
            this.phaseStrength = 0.9f * ((float) Math.pow(CodedAnimationsKt.easeOutQuad(CodedAnimationsKt.easeProgress(max, 0.58f, 1.95f)), 0.6f));
        } else {
            this.segments = colorWaveValues.getSegments();
            this.phaseStrength = colorWaveValues.getTail() * scaled;
        }
        float growth = CodedAnimationsKt.easeOutCurve(easeProgress2);
        // wobble is a ±5% sine around 1 with a period of 3.7 in f, and its amplitude follows
        // scaled.
        float wobble = (((float) Math.sin(((f * 2.0f) * 3.1415927f) / 3.7f)) * 0.05f * scaled) + 1.0f;
        float pulseBoost = pulse * 0.45f;
        float glowBoost = glow * 0.22f;
        // mix multiplies growth by 1 − 0.16·easeOutBack3, by 1 plus the pulse and glow boosts, and
        // by wobble.
        this.mix = growth * (1.0f - (0.16f * easeOutBack3)) * (pulseBoost + 1.0f + glowBoost) * wobble;
        this.lowFloor = CodedAnimationsKt.easeProgress(max, 0.1f, 0.2f);
        this.blendWeight = pulseBoost + glowBoost + (easeOutBack3 * 0.1f);
        float easeProgress6 = CodedAnimationsKt.easeProgress(f2, 0.47f, 1.3f);
        float easeOutValue = CodedAnimationsKt.easeOutValue(easeProgress6);
        // sizeScale is 8 when the eased value is 0 and 64 when it is 1 (8 + 56).
        this.sizeScale = 8.0f + (easeOutValue * 56.0f);
        // tailLevel is 0 whenever easeProgress6 is not positive. Otherwise it is 0.45 × the scaled
        // rise over the first 0.08 of that progress × (1 − easeOutValue).
        this.tailLevel = easeProgress6 > 0.0f ? CodedAnimationsKt.toScaledSize(CodedAnimationsKt.easeProgress(easeProgress6, 0.0f, 0.08f)) * 0.45f * (1.0f - easeOutValue) : 0.0f;
    }

    public final float getAccentLevel() {
        return this.accentLevel;
    }

    public final float getAccentSpread() {
        return this.accentSpread;
    }

    public final float getBlendWeight() {
        return this.blendWeight;
    }

    public final float getDampenNegative() {
        return this.dampenNegative;
    }

    public final float getDampenPositive() {
        return this.dampenPositive;
    }

    public final float getEdge() {
        return this.edge;
    }

    public final float getFade() {
        return this.fade;
    }

    public final float getGain() {
        return this.gain;
    }

    public final float getHeightA() {
        return this.heightA;
    }

    public final float getLift() {
        return this.lift;
    }

    public final float getLowFloor() {
        return this.lowFloor;
    }

    public final float getMix() {
        return this.mix;
    }

    public final float getOffsetCurve() {
        return this.offsetCurve;
    }

    public final float getPhaseStrength() {
        return this.phaseStrength;
    }

    public final float getPrimaryLevel() {
        return this.primaryLevel;
    }

    public final float getSineWaveA() {
        return this.sineWaveA;
    }

    public final float getSineWaveB() {
        return this.sineWaveB;
    }

    public final float getSizeScale() {
        return this.sizeScale;
    }

    public final List<RangeSegmenter> getSegments() {
        return this.segments;
    }

    public final float getSpike() {
        return this.spike;
    }

    public final float getSweep() {
        return this.sweep;
    }

    public final float getTailLevel() {
        return this.tailLevel;
    }

    public final float getTertiaryLevel() {
        return this.tertiaryLevel;
    }

    public final float getSineWave() {
        return this.sineWave;
    }
}
