package kf;

/**
 * Declares no members of its own and only adds the Ve.i_2 supertype.
 */
public interface g_2 extends Ve.i_2 {}
