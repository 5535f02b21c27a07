package com.velmerel.managers

/** The outside pages under the name the paywalls use. */
typealias TermsLauncher = ExternalLinks
