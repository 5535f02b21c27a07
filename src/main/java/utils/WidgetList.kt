package utils

import com.velmerel.model.Widget

/** One entry per widget id, the first stored one kept, in stored order. */
fun List<Widget>.normalize(): List<Widget> = distinctBy { it.id }
