/*
 * Kotlin function type whose invoke takes two arguments, returning Object.
 */
package kf;

public interface o_2 extends kotlin.Function {
    Object invoke(Object p1, Object p2);
}
