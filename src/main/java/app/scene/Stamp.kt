/*
 * Private holder pairing a Long time with a Double and a Float.
 */
package app.scene

private class Stamp(val time: Long, val w: Double, val s: Float)
