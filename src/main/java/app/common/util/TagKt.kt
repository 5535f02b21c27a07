/*
 * Joins tag ids with "+", such as "3+7", optionally only selected ones.
 */
package app.common.util

import com.velmerel.model.Tag

fun List<Tag>.joinEnabledTagIds(): String = filter { it.isSelected }.joinToString("+") { it.id.toString() }

fun List<Tag>.joinTagIds(): String = joinToString("+") { it.id.toString() }
