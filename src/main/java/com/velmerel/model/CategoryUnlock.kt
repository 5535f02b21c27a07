package com.velmerel.model

import com.velmerel.managers.ContentManager
import com.velmerel.managers.SettingsManager

/** A category is open to the user who is premium, or where the content is free in the country. */
fun Category.isUnlocked(): Boolean = SettingsManager.isPremium() || ContentManager.isFreeContentCountry()
