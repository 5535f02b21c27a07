package onboarding2;

import cf.b_2;

/**
 * lookup is built from values() when the class loads, in the order Forward, Backward.
 */
public enum Direction {
   Forward,
   Backward;

   private static final cf.a_2 lookup = b_2.a(values());
}
