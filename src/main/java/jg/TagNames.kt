package jg

import com.velmerel.model.Tag

/** The names of the followed tags, as the follow-tags event lists them. */
fun List<Tag>.toNames(): String = filter { it.isSelected }.mapNotNull { it.name }.joinToString(", ")
