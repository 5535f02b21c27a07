package kf;

/**
 * Declares no members of its own and only adds the kotlin.Function supertype.
 */
public interface t_2 extends kotlin.Function {}
