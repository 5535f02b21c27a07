/*
 * Joins a fixed prefix with the target id: id "x" gives "advent-day.share.x".
 */
package app.advent.ui

import com.velmerel.advent.ShareTarget

object ShareLinks {
    fun shareLink(
        target: ShareTarget
    ): String {
        return "advent-day." + "share" + "." + target.id
    }
}
