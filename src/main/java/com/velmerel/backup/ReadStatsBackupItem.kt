/*
 * Read count that ReadBackupItem carries in its nullable stats field.
 */
package com.velmerel.backup

import androidx.annotation.Keep

@Keep
data class ReadStatsBackupItem(
    val readCount: Int,
)
