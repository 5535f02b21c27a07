package app.parameters

import android.content.Context
import app.common.util.logFailure
import app.serialization.getDefaultJson
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.managers.ServiceLocator

class BundledParametersSource(
    private val context: Context = ServiceLocator.context,
) {
    /**
     * Any failure to open or decode the bundled asset is logged and falls back to
     * RemoteParameters.Empty.
     */
    fun load(): RemoteParameters = runCatching {
        context.assets.open("parameters.json").bufferedReader().use { it.readText() }
            .let { getDefaultJson().decodeFromString(RemoteParameters.serializer(), it) }
    }.logFailure()
        .getOrElse { RemoteParameters.Empty }
}
