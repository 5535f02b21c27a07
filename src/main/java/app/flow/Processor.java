/*
 * Declares one method that processes a ThemeAction with a handler, a name, a callback and a
 * continuation.
 */
package app.flow;

import af.f_2;

import app.functions.k_2;
import app.functions.o_2;

import od.ThemeAction;

public interface Processor {
   Object process(ThemeAction action, o_2 handler, String name, k_2 callback, f_2 continuation);
}
