/*
 * Keeps work records in a map keyed by WorkId and creates each record on its first lookup;
 * insertion order is kept, so remove(workSpecId) returns its matches in that order.
 */
package workstate

import workmodel.WorkId

internal class InMemoryWorkStore : WorkStore {
    private val workSpecs = LinkedHashMap<WorkId, WorkRecord>()

    override fun getOrCreateTask(id: WorkId): WorkRecord {
        return workSpecs.getOrPut(id) { WorkRecord(id) }
    }

    override fun containsTask(id: WorkId): Boolean = workSpecs.containsKey(id)

    override fun removeTask(id: WorkId): WorkRecord? = workSpecs.remove(id)

    override fun remove(workSpecId: String): List<WorkRecord> {
        // The matches are copied out first, so removing them does not alter the map while it is
        // being filtered.
        val removed = workSpecs.filterKeys { it.workSpecId == workSpecId }
        removed.keys.forEach { workSpecs.remove(it) }
        return removed.values.toList()
    }
}
