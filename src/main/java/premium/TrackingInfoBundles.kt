/*
 * Converts PremiumTrackingInfo to a Bundle and rebuilds it from a SavedStateHandle, using the same
 * keys in both directions so a round trip keeps every field.
 */
package premium

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import app.common.util.IntentKeys

/**
 * Null fields are stored as null entries under their keys rather than being left out.
 */
fun PremiumTrackingInfo.toBundle(): Bundle = bundleOf(
    IntentKeys.EXTRA_ORIGIN to origin,
    IntentKeys.EXTRA_ORIGIN_CATEGORY to originCategory,
    IntentKeys.EXTRA_ORIGIN_THEME to originTheme,
    IntentKeys.EXTRA_SUBORIGIN to subOrigin,
    "from_splash" to fromSplash,
)

fun SavedStateHandle.fromSavedStateHandle(): PremiumTrackingInfo = PremiumTrackingInfo(
    origin = get<String>(IntentKeys.EXTRA_ORIGIN),
    originCategory = get<String>(IntentKeys.EXTRA_ORIGIN_CATEGORY),
    originTheme = get<String>(IntentKeys.EXTRA_ORIGIN_THEME),
    subOrigin = get<String>(IntentKeys.EXTRA_SUBORIGIN),
    fromSplash = get<Boolean>("from_splash") ?: false,
)
