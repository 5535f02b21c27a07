/*
 * Kotlin function type whose invoke takes three arguments, returning Object.
 */
package kf;

public interface p_2 extends kotlin.Function {
    Object invoke(Object p1, Object p2, Object p3);
}
