package app.onboarding.data

import android.content.Context
import app.content.getScreens2
import app.common.util.logFailure
import app.serialization.defaultJson
import com.velmerel.model.OnboardingJsonResponse
import com.velmerel.model.OnboardingScreen

class AssetsOnboardingDatasource(
    private val context: Context
) {

    /**
     * Open, read and parse failures are logged and give an empty list. getScreens2 runs under map,
     * not mapCatching, so its exceptions still propagate.
     */
    private fun readAsset(asset: String): List<OnboardingScreen> {
        return runCatching { context.assets.open(asset) }
            .mapCatching { it.readBytes().decodeToString() }
            .mapCatching { defaultJson.decodeFromString<OnboardingJsonResponse>(it).config }
            .map { getScreens2(it) }
            .logFailure()
            .getOrNull() ?: emptyList()
    }

    fun loadOnboarding(): List<OnboardingScreen> {
        return readAsset("onboarding.json")
    }
}
