/*
 * Lists animated and static media types, and flags themes that are random or not free.
 */
package app.content

import com.velmerel.model.Theme

val animatedTypes = listOf(
    MediaType2.lottie,
    MediaType2.video
)

private val staticTypes = listOf(
    MediaType2.image,
    MediaType2.color
)

private val allTypes = listOf(
    MediaType2.lottie,
    MediaType2.video,
    MediaType2.image,
    MediaType2.color
)

/**
 * A null isEligibleForFree does not count as premium.
 */
fun Theme.isRandomOrPremium(): Boolean =
    name == "random" || isEligibleForFree == false
