package app.onboarding.data

import android.content.Context
import app.content.screens
import app.common.util.logFailure
import app.serialization.getDefaultJson
import com.velmerel.model.OnboardingJsonResponse
import com.velmerel.model.Screen

class AssetsOnboardingDatasource(
    private val context: Context
) {

    /**
     * Open, read and parse failures are logged and give an empty list. screens is read under map,
     * not mapCatching, so its exceptions still propagate.
     */
    private fun readAsset(asset: String): List<Screen> {
        return runCatching { context.assets.open(asset) }
            .mapCatching { stream -> stream.use { it.readBytes().decodeToString() } }
            .mapCatching { getDefaultJson().decodeFromString<OnboardingJsonResponse>(it).config }
            .map { it.screens }
            .logFailure()
            .getOrNull() ?: emptyList()
    }

    fun loadOnboarding(): List<Screen> {
        return readAsset("onboarding.json")
    }
}
