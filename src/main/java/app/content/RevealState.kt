/*
 * Two states, Idle and Revealed; the empty companion allows companion extensions.
 */
package app.content

enum class RevealState {
    Idle, Revealed;

    companion object
}
