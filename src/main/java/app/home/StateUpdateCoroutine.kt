/*
 * Writes each received LibraryItem into the MutableState held by the shared Ref. The Ref's element
 * is read on every call.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.library.LibraryItem
import kotlin.jvm.internal.Ref

class StateUpdateCoroutine(private val stateRef: Ref.ObjectRef<MutableState<LibraryItem?>>) : suspend (LibraryItem) -> Unit {
    override suspend fun invoke(item: LibraryItem) {
        stateRef.element.value = item
    }
}
