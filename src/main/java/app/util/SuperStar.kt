package app.util

import com.velmerel.motivation.R

/** The string id of the name the premium offers give their members, in the plural. */
fun pluralSuperStar(): Int = R.string.super_stars
