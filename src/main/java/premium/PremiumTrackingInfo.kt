/*
 * Parcelable tracking fields, all nullable except fromSplash, turned into a Bundle and read back
 * by TrackingInfoBundles.kt.
 */
package premium

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PremiumTrackingInfo(
    val origin: String?,
    val originCategory: String?,
    val originTheme: String?,
    val subOrigin: String?,
    val fromSplash: Boolean,
) : Parcelable
