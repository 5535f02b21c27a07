package com.velmerel.utils

/** The older views code's name for a colour ([app.common.util.ColorSpec]), as ViewExtensionsKt imports it. */
typealias ColorValue = app.common.util.ColorSpec
