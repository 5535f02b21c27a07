/*
 * Three-step priority scale, ordered low to high by declaration order.
 */
package app.content

enum class PriorityLevel {
    low,
    medium,
    high;

    companion object
}
