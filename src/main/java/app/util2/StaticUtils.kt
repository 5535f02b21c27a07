/*
 * Declares an empty sealed class that cannot be instantiated directly.
 */
package app.util2

sealed class StaticUtils
