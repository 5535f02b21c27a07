/*
 * Kotlin function type whose invoke takes one argument, returning Object.
 */
package kf;

public interface k_2 extends kotlin.Function {
    Object invoke(Object p1);
}
