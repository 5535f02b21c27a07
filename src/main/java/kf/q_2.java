/*
 * Kotlin function type whose invoke takes four arguments, returning Object.
 */
package kf;

public interface q_2 extends kotlin.Function {
    Object invoke(Object p1, Object p2, Object p3, Object p4);
}
