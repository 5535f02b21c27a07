/*
 * A scope interface plus a static helper that fills in default arguments for e. Mask bit 1 swaps
 * kinds for d_2.o, and bit 2 swaps filter for h_2.a_5.a(), so mask 3 replaces both.
 */
package kg;

import java.util.Collection;

public interface k_2 {
    Collection e(d_2 kinds, kf.k_2 filter);

    Af.h_2 f(Zf.f_2 key, If.b_2 source);

    abstract class a_2 {
        public static Collection a(k_2 scope, d_2 kinds, kf.k_2 filter, int mask, Object superCall) {
            // A non-null superCall always throws before e is reached.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContributedDescriptors");
            }
            return scope.e((mask & 1) != 0 ? d_2.o : kinds, (mask & 2) != 0 ? h_2.a_5.a() : filter);
        }
    }
}
