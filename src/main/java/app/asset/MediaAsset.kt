/*
 * Holds one media asset's id, name, type, value and average color.
 */
package app.asset

class MediaAsset(
    val id: String,
    val name: String,
    val type: String,
    val value: String,
    val averageColor: String,
)
