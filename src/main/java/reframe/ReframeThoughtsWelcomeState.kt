/*
 * Welcome screen state; isPremium defaults to SettingsManager's value, which is read each time an
 * instance is constructed.
 */
package reframe

import app.billing2.AppProduct
import com.velmerel.managers.SettingsManager

data class ReframeThoughtsWelcomeState(
    val product: AppProduct? = null,
    val isPremium: Boolean = SettingsManager.isPremium(),
    val isRestoring: Boolean = false,
)
