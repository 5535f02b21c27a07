/*
 * Size tiers, each with an optional limit; Unlimited keeps -1.
 */
package com.velmerel.managers

enum class Shimmers(val limit: Int = -1) {
    Unlimited,
    Small(100),
    Medium(150),
    Long(1000);
}
