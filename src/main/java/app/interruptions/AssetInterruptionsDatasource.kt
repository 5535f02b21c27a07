/*
 * Reads the bundled interruptions.json asset, decodes it as InterruptionsJson and maps each entry
 * to an Interruption, dropping entries whose mapping returns null.
 */
package app.interruptions

import app.common.util.logFailure
import app.interruption.Interruption
import app.interruption.toInterruption
import app.serialization.getDefaultJson
import android.content.Context
import com.velmerel.interruptions.model.InterruptionsJson

class AssetInterruptionsDatasource(private val context: Context) {
    private fun loadInterruptionsFile(fileName: String): List<Interruption> {
        // A missing or unreadable asset or undecodable JSON ends the Result chain as a failure,
        // which is logged and becomes an empty list instead of an exception.
        return runCatching {
            context.assets
                .open(fileName)
                .use { it.readBytes() }
                .decodeToString()
        }
            .mapCatching { rawJson ->
                getDefaultJson()
                    .decodeFromString(InterruptionsJson.serializer(), rawJson)
            }
            .map { dto ->
                dto.appInterruptions.mapNotNull { it.toInterruption() }
            }
            .logFailure()
            .getOrDefault(emptyList())
    }

    fun loadInterruptions() = loadInterruptionsFile("interruptions.json")
}
