package com.velmerel.managers

/** The app's stored settings under the name many screens use. */
typealias AppSettings = SettingsManager
