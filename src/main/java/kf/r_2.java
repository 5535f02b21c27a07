/*
 * Kotlin function type whose q method takes five arguments, returning Object.
 */
package kf;

public interface r_2 extends kotlin.Function {
    Object q(Object p1, Object p2, Object p3, Object p4, Object p5);
}
