/*
 * Decodes inappupdate.json from the app assets. Any error, such as a missing asset or malformed
 * JSON, is logged and turns into null, so the repository falls through to its built-in default.
 */
package inappupdate

import android.content.Context
import app.serialization.getDefaultJson
import app.common.util.logFailure
import com.velmerel.model.InAppUpdateJson
import kotlinx.serialization.decodeFromString

internal class AssetAppUpdatesDatasource(private val context: Context) {

    fun loadBundledUpdate(): InAppUpdateJson? {
        return loadAsset("inappupdate.json")
    }

    private fun loadAsset(fileName: String): InAppUpdateJson? {
        return runCatching {
            val assetString = context.assets.open(fileName)
                .use { it.readBytes() }
                .decodeToString()

            getDefaultJson().decodeFromString<InAppUpdateJson>(assetString)

        }.logFailure().getOrNull()
    }
}
