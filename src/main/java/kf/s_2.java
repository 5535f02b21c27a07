/*
 * Kotlin function type whose j method takes six arguments, returning Object.
 */
package kf;

public interface s_2 extends kotlin.Function {
    Object j(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6);
}
