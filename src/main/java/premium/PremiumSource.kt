/*
 * Parcelable value holding a required origin plus an optional sub-origin and element id.
 */
package premium

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PremiumSource(val origin: String, val subOrigin: String? = null, val elementId: String? = null) :
    Parcelable
