package app.premium

import com.velmerel.managers.SettingsManager

/** The user's premium level: 1 with premium, 0 without. A level above zero unlocks premium choices. */
fun currentPremiumLevel(): Int = if (SettingsManager.isPremium()) 1 else 0
