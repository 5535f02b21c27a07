/*
 * Builds a d_2 from an e_2, and its a() does nothing.
 */
package app.home.feed

import j2.d_2
import j2.e_2

fun e_2.toTelemetryListener(): d_2 =
    object : d_2 {
        override fun a() {
// Nothing to do
        }
    }
