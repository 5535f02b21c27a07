/*
 * Holds one ad unit's load status and loaded ad. withError and withAd return copies that end
 * loading and keep only one outcome, so isReady is true only after a successful load.
 */
package ads

import com.google.android.gms.ads.AdError
import app.content.AdType

data class AdState(val adUnitId: String, val admobName: String, val type: AdType, val isLoading: Boolean = true, val error: AdError? = null, val ad: Any? = null) {
    fun isReady() = !isLoading && error == null && ad != null

    fun withError(error: AdError) = copy(isLoading = false, error = error, ad = null)

    fun withAd(value: Any) = copy(isLoading = false, error = null, ad = value)

    // States are identified by their ad unit id alone
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is AdState -> false
            // Type, name, loading flag, error and ad are ignored, so a set keeps one state per
            // unit.
            adUnitId != other.adUnitId -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return adUnitId.hashCode()
    }

}
