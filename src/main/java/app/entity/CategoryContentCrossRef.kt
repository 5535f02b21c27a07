/*
 * Links category to content with sort order and optional per-cluster orders.
 */
package app.entity

data class CategoryContentCrossRef(
    val categoryId: Long,
    val contentId: Long,
    val sortOrder: Int,
    val sortCluster0: Int?,
    val sortCluster1: Int?,
    val sortCluster3: Int?,
    val sortClusterDef: Int?,
)
