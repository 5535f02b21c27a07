/*
 * Builds spark states from elapsed time alone: each particle index gets a fixed period and start
 * offset from a sine hash, and moves outward and upward through repeating cycles. Because the
 * result depends only on its inputs, calling it every frame with the current time gives continuous
 * motion without stored state.
 */
package app.scene;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParticleGenerator {
    public static final ParticleGenerator INSTANCE = new ParticleGenerator();

    private ParticleGenerator() {
    }

    public final List generateParticles(double elapsed, double baseRadius) {
        Iterable indices = lw.n_2.z(0, 9);
        ArrayList particles = new ArrayList<>(rv.v_2.A(indices, 10));
        Iterator it = indices.iterator();
        while (it.hasNext()) {
            int i = ((rv.q0_2) it).nextInt();
            double index = i;
            ParticleGenerator generator = ParticleGenerator.INSTANCE;
            // Each particle's period is 1.2 to 1.9 time units, and the added noise offsets its
            // start so particles run out of step.
            double progress = elapsed / (generator.noise(index, 1.0d) * 0.7d + 1.2d) + generator.noise(index, 2.0d);
            double cycle = Math.floor(progress);
            double phase = progress - cycle;
            // Hashing the cycle number gives each cycle a new direction that stays fixed within
            // the cycle.
            double angle = generator.noise(cycle * 7.13d + index, 3.0d) * 6.283185307179586d;
            double one = 1;
            double two = 2;
            // Ease-out quad, e.g. phase 0.5 gives 0.75, so distance grows fast and slows toward
            // baseRadius+28.
            double eased = one - Math.pow(one - phase, two);
            double distance = baseRadius + 28.0d * eased;
            double arc = phase * 3.141592653589793d;
            double sin = Math.sin(arc);
            // y lifts by up to 8 as it eases; radius and alpha follow sin(phase*pi), so sparks
            // vanish at cycle ends, and radius scales between 0.55 and 1.0 of 6.5 times that.
            particles.add(new MascotTooltipSparkState(Math.cos(angle) * distance, Math.sin(angle) * distance - eased * 8.0d, 6.5d * sin * (generator.noise(index, 4.0d) * 0.45d + 0.55d), sin, arc / two, i % 2 == 0));
        }
        return particles;
    }

    // Pseudo-random value in [0, 1) derived from the inputs.
    public final double noise(double i, double channel) {
        double value = Math.sin((i * 12.9898d) + (channel * 78.233d)) * 43758.5453d;
        // Keeps only the fractional part; e.g. -3.2 gives 0.8, so negative values also land in [0,
        // 1).
        return value - Math.floor(value);
    }
}
