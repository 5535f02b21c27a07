package app.ui.tables

import kotlin.random.Random

/** A float drawn evenly between [start] and [endInclusive]. */
fun Random.randomFloat(start: Float, endInclusive: Float): Float = start + nextFloat() * (endInclusive - start)

/** A float drawn evenly by [random] between [from] and [to]. */
fun randomInRange(random: Random, from: Float, to: Float): Float = random.randomFloat(from, to)
