package com.velmerel.managers

/** The app's stored settings under the names the sale paywalls use. */
typealias PreferencesManager = SettingsManager

typealias LanguageHelper = SettingsManager
