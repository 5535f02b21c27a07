/*
 * Implements e_2 so a() can be called without any effect.
 */
package app.home

import n5.e_2
import n5.f_2

/** Callback whose single method does nothing. */
class EmptyCallback(private val listener: f_2) : e_2 {
    override fun a() {}

}
