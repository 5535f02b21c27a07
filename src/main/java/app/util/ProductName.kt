package app.util

import app.R

/** The string resource of the name the premium product goes by. */
fun productNameRes(): Int = R.string.premium_name
