/*
 * Stores each goal a flow emits in the MutableState held by a Ref, so composables reading it
 * recompose, and a null goal clears it.
 */
package app.home.feed

import androidx.compose.runtime.MutableState
import goals.Goal
import kotlin.jvm.internal.Ref

internal class StateCollector(private val state: Ref.ObjectRef<MutableState<Goal?>>) : suspend (Goal?) -> Unit {

    override suspend fun invoke(goal: Goal?) {
        // The Ref's element is read on every call.
        state.element.value = goal
    }
}
