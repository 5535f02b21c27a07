package gf

/** Told whether the rewarded ad a screen asked for (AdsHelper.showWatchAd) is ready, and its unit. */
interface AdCallback {
    fun onAdResult(loaded: Boolean, adUnitId: String)
}
